/*
 * Runs the dictionary sync and screens end to end against the stub server. The cases cover the
 * first sync filling the vendor, product, component and link tables, a later partial sync, failed
 * link requests, browsing the three lists, and the shelf-life text. Worker runs are started by
 * hand so that a test can await one run or watch it fail, instead of waiting for the periodic
 * schedule. Table contents are compared as text lists in ID order, which checks both the stored
 * values and the row IDs the sync assigns.
 */
package com.pribetra.dictionary;

import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.WorkForegroundUpdater;
import androidx.work.impl.utils.WorkProgressUpdater;

import com.google.common.util.concurrent.ListenableFuture;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.pribetra.HostedTest;
import com.pribetra.core.dm.model.Component;
import com.pribetra.core.dm.model.ComponentLink;
import com.pribetra.core.dm.model.Product;
import com.pribetra.core.dm.model.ProductLink;
import com.pribetra.core.dm.model.Vendor;
import com.pribetra.core.worker.RepositorySyncWork;
import com.pribetra.dictionary.ui.DictionaryActivity;
import com.pribetra.dictionary.util.DataFormatterHelper;
import com.pribetra.ui.main.Ankf;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import ankf.host.AnkfHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class DictionaryJobsTest extends HostedTest {

    /** One more run of the worker, built and started as WorkManager's Processor does. */
    private static ListenableFuture<ListenableWorker.Result> startSyncWorker() {
        // WorkerParameters are built from the live WorkManagerImpl's executors, database,
        // processor and factory, with a fresh random id, empty input, no tags and run attempt 0,
        // so the worker sees the same services as a scheduled run.
        WorkManagerImpl wm = WorkManagerImpl.getInstance(AnkfHost.app());
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0,
                wm.getConfiguration().getExecutor(), wm.getWorkTaskExecutor(), wm.getConfiguration().getWorkerFactory(),
                new WorkProgressUpdater(wm.getWorkDatabase(), wm.getWorkTaskExecutor()),
                new WorkForegroundUpdater(wm.getWorkDatabase(), wm.getProcessor(), wm.getWorkTaskExecutor()));
        // createWorkerWithDefaultFallback tries the configured factory and falls back to
        // reflection on the class name, so RepositorySyncWork is created as in the app.
        ListenableWorker worker = wm.getConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(AnkfHost.app(), RepositorySyncWork.class.getName(), params);
        // startWork returns the future without blocking; callers either wait for success or expect
        // it to fail.
        return worker.startWork();
    }

    private static void runSyncWorker() throws Exception {
        // Waits at most 30 s; a non-success result or a timeout fails the test.
        assertEquals(ListenableWorker.Result.success(), startSyncWorker().get(30, TimeUnit.SECONDS));
    }

    private static <T> List<String> all(Class<T> type, Function<T, String> text) {
        List<String> out = new ArrayList<>();
        // listAll ordered by ID returns rows in ID order, so the expected lists below fix both the
        // IDs and the values.
        for (T t : SugarRecord.listAll(type, "ID")) {
            out.add(text.apply(t));
        }
        return out;
    }

    private static List<String> rows(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        // Only the rows the RecyclerView has laid out as children are read, so a row that is not
        // laid out would be missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    @Test
    public void ankfStartsTheSyncThatFillsTheDictionary() throws Exception {
        session();
        host.launch(Ankf.class, null);
        // Opening the main screen with a session must enqueue exactly one unique work named
        // Reposync.
        List<WorkInfo> infos = WorkManagerImpl.getInstance(AnkfHost.app()).getWorkInfosForUniqueWork("Reposync").get();
        assertEquals(1, infos.size());
        // The spec is read on another thread through supplyAsync; it must name the sync worker, an
        // 8-hour period and a connected-network constraint.
        WorkSpec spec = CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(AnkfHost.app())
                .getWorkDatabase().workSpecDao().getWorkSpec(infos.get(0).getId().toString())).get();
        assertEquals(RepositorySyncWork.class.getName(), spec.workerClassName);
        assertEquals(TimeUnit.HOURS.toMillis(8), spec.intervalDuration);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
        // The work is already ENQUEUED before its first run, so the loop also needs stored
        // component links; together the two conditions mean a run has finished and the periodic
        // work is waiting again, with a 30 s limit.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (ComponentLink.count(ComponentLink.class) == 0
                || WorkManagerImpl.getInstance(AnkfHost.app()).getWorkInfoById(infos.get(0).getId()).get().getState() != WorkInfo.State.ENQUEUED)) {
            host.run(50, 100);
        }
        assertEquals(List.of("1 СтройМаркет", "2 Уралкабель", "3 СтройМаркет", "4 Печатник"),
                all(Vendor.class, v -> v.getId() + " " + v.getPublicName()));
        assertEquals(List.of("1 Эмаль ПФ-115", "2 Штукатурка гипсовая", "3 Кабель ВВГнг-LS 3х2,5", "4 Грунтовка ГФ-021"),
                all(Product.class, p -> p.getId() + " " + p.getProductName()));
        assertEquals(List.of("1 Диоксид титана 3 years", "2 Алкидная смола 1 year", "3 Гипсовое вяжущее 6 months",
                "4 Медная токопроводящая жила 25 years"), all(Component.class, c -> c.getId() + " " + c.getName() + " " + c.getExpirationDate()));
        // Product links read as vendor:product, so vendor 1 has products 1 and 4, vendor 3 has
        // products 1 and 2, and vendor 2 has product 3; the component links below read as
        // product:component.
        assertEquals(List.of("1:1", "1:4", "3:1", "3:2", "2:3"), all(ProductLink.class, l -> l.getVendorId() + ":" + l.getProductId()));
        assertEquals(List.of("1:1", "1:2", "4:2", "2:3", "3:4"), all(ComponentLink.class, l -> l.getProductId() + ":" + l.getComponentId()));
    }

    @Test
    public void laterSyncBringsOnlyTheChangedRecordsAndReplacesTheLinks() throws Exception {
        session();
        runSyncWorker();
        // Only this product's modificationDate is raised, to a value above the stored one, so the
        // next sync should bring its new name.
        editData("\"productName\": \"Грунтовка ГФ-021\", \"productDoc\": \"ГОСТ 25129-82\", \"replacedBy\": 0, \"productExpiration\": \"1 year 6 months\", \"modificationDate\": 1648771200",
                "\"productName\": \"Грунтовка ГФ-021М\", \"productDoc\": \"ГОСТ 25129-82\", \"replacedBy\": 0, \"productExpiration\": \"1 year 6 months\", \"modificationDate\": 1700000000");
        editData("\"productName\": \"Эмаль ПФ-115\"", "\"productName\": \"Эмаль ПФ-115 (не изменена)\"");
        // These two edits keep their records' dates; the asserts below find product 1 and
        // component 3 unchanged, so a sync fetches only records with a newer date.
        editData("\"name\": \"Гипсовое вяжущее\"", "\"name\": \"Вяжущее\"");
        // Link 5 is replaced by link 6 with other ends; afterwards the fifth row reads 2:4 instead
        // of 2:3, and 4:1 instead of 3:4, so the links are replaced as a whole rather than merged.
        editData("{\"id\": 5, \"vendorId\": 2, \"productId\": 3}", "{\"id\": 6, \"vendorId\": 2, \"productId\": 4}");
        editData("{\"id\": 5, \"productId\": 3, \"componentId\": 4}", "{\"id\": 6, \"productId\": 4, \"componentId\": 1}");
        runSyncWorker();
        assertEquals(List.of("Эмаль ПФ-115", "Штукатурка гипсовая", "Кабель ВВГнг-LS 3х2,5", "Грунтовка ГФ-021М"),
                all(Product.class, Product::getProductName));
        assertEquals("Гипсовое вяжущее", Component.findById(Component.class, 3L).getName());
        assertEquals(List.of("1:1", "1:4", "3:1", "3:2", "2:4"), all(ProductLink.class, l -> l.getVendorId() + ":" + l.getProductId()));
        assertEquals(List.of("1:1", "1:2", "4:2", "2:3", "4:1"), all(ComponentLink.class, l -> l.getProductId() + ":" + l.getComponentId()));
    }

    @Test
    public void failedLinksRequestFailsTheSyncAndKeepsTheStoredLinks() throws Exception {
        session();
        runSyncWorker();
        // Setting componentLinks to 0 and moving the old array under another key keeps the JSON
        // valid but breaks the response; the worker's future then fails with ExecutionException,
        // and the five stored component links remain.
        editData("\"componentLinks\": [", "\"componentLinks\": 0, \"was\": [");
        assertThrows(ExecutionException.class, () -> startSyncWorker().get(30, TimeUnit.SECONDS));
        assertEquals(List.of("1:1", "1:2", "4:2", "2:3", "3:4"), all(ComponentLink.class, l -> l.getProductId() + ":" + l.getComponentId()));
        // The product links are broken the same way, and the stored product links must also stay
        // as they were.
        editData("\"productLinks\": [", "\"productLinks\": 0, \"was\": [");
        assertThrows(ExecutionException.class, () -> startSyncWorker().get(30, TimeUnit.SECONDS));
        assertEquals(List.of("1:1", "1:4", "3:1", "3:2", "2:3"), all(ProductLink.class, l -> l.getVendorId() + ":" + l.getProductId()));
    }

    @Test
    public void browseVendorsProductsAndComponents() throws Exception {
        session();
        runSyncWorker();
        DictionaryActivity dictionary;
        SearchView search;
        // Sugar's database is held, so the vendor list is still loading when the user types ("а" is in both names).
        synchronized (ReflectionHelpers.callInstanceMethod(SugarContext.getSugarContext(), "getSugarDb")) {
            dictionary = host.launch(DictionaryActivity.class, null);
            Toolbar toolbar = dictionary.findViewById(R.id.dictionaryActivityToolBar);
            search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
            search.setQuery("а", false);
        }
        // After the lock is released the query applies: vendors 1 and 3 share a name and show as
        // one row, and vendor 4 is absent.
        host.run(500, 10000);
        RecyclerView vendors = dictionary.findViewById(R.id.companies_rv);
        assertEquals(List.of("СтройМаркет", "Уралкабель"), rows(vendors, R.id.string_element));
        // The upper-case query still matches, so the filter ignores case.
        search.setQuery("УРАЛ", false);
        host.run(500, 10000);
        assertEquals(List.of("Уралкабель"), rows(vendors, R.id.string_element));
        search.setQuery("", false);
        host.run(500, 10000);
        // Clearing the query restores the list; the first row opens that vendor's products, and
        // the header shows the vendor name.
        vendors.getChildAt(0).performClick();
        host.run(500, 10000);
        assertEquals("СтройМаркет", ((TextView) dictionary.findViewById(R.id.productHeaderText)).getText().toString());
        RecyclerView products = dictionary.findViewById(R.id.products_rv);
        // Products 1, 2 and 4 are shown, which is the union of the links of vendors 1 and 3 that
        // share the clicked name, in name order.
        assertEquals(List.of("Грунтовка ГФ-021", "Штукатурка гипсовая", "Эмаль ПФ-115"), rows(products, R.id.string_element));
        // Row 2 is product 1, whose component links point to components 1 and 2; they are shown in
        // name order with their shelf life formatted.
        products.getChildAt(2).performClick();
        host.run(500, 10000);
        assertEquals("Эмаль ПФ-115", ((TextView) dictionary.findViewById(R.id.productName)).getText().toString());
        assertEquals("ГОСТ 6465-76", ((TextView) dictionary.findViewById(R.id.techConditionValue)).getText().toString());
        RecyclerView components = dictionary.findViewById(R.id.componentsView);
        assertEquals(List.of("Алкидная смола", "Диоксид титана"), rows(components, R.id.componentNameValue));
        assertEquals(List.of("1 год  ", "3 года  "), rows(components, R.id.expDateValue));
        // Each back press pops one level: details, then products; on the vendor list it finishes
        // the activity.
        dictionary.onBackPressed();
        host.run(500, 10000);
        assertEquals(3, ((RecyclerView) dictionary.findViewById(R.id.products_rv)).getChildCount());
        dictionary.onBackPressed();
        host.run(500, 10000);
        assertEquals(2, ((RecyclerView) dictionary.findViewById(R.id.companies_rv)).getChildCount());
        dictionary.onBackPressed();
        assertTrue(dictionary.isFinishing());
    }

    @Test
    public void shelfLifeTakesTheRussianPluralForms() {
        // Years, months and days fill three slots separated by single spaces, and an empty slot
        // still leaves its space. The Russian plural is chosen by the number: 1 and 21 take год, 3
        // and 22 take года or месяца, 4 takes дня, while 5, 11, 12 and 14 take лет, месяцев or
        // дней.
        String[][] cases = {{"1 year", "1 год  "}, {"3 years", "3 года  "}, {"5 years", "5 лет  "}, {"11 years", "11 лет  "},
                {"21 years", "21 год  "}, {"1 month", " 1 месяц "}, {"12 months", " 12 месяцев "}, {"22 months", " 22 месяца "},
                {"1 day", "  1 день"}, {"4 days", "  4 дня"}, {"14 days", "  14 дней"}, {"1 year 6 months 2 days", "1 год 6 месяцев 2 дня"}};
        for (String[] c : cases) {
            // The input is passed as the assert message, so a failure names its case.
            assertEquals(c[0], c[1], DataFormatterHelper.Companion.expirationDateMap(c[0]).toString());
        }
    }
}
