package com.pribetra;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import com.pribetra.core.dm.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import ankf.host.AnkfHost;
import ankf.stub.AnkfStubServer;

import static org.junit.Assert.assertTrue;

/**
 * The app under Robolectric, hosted by AnkfHost, against the stub server on a copy of its data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected AnkfHost host = new AnkfHost();
    protected AnkfStubServer server;
    protected Path data;

    @Before
    public void startServer() throws Exception {
        data = folder.getRoot().toPath().resolve("ankf-data.json");
        Files.copy(Paths.get("stubs/ankf-data.json"), data);
        server = AnkfHost.startServer(data.toString());
    }

    @After
    public void stopServer() {
        server.stop();
        // Each test starts a new AnkfApplication, which initialises WorkManager again: drop the last
        // test's instance (WorkManager keeps it as its default) and constraint trackers, both bound to the old app.
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        Trackers.setInstance(null);
    }

    /** Rewrites the stub's data: replaces the first occurrence of one text with another. */
    protected void editData(String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
        if (!text.contains(from)) {
            throw new AssertionError("not in the data: " + from);
        }
        Files.write(data, text.replaceFirst(java.util.regex.Pattern.quote(from), to).getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the app run until done holds, 20 s at most, and fails if it does not. */
    protected void until(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(20, 20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until a check of the UID is saved, lets the app show it, and returns it. */
    protected Marker saved(String uid) throws Exception {
        until(() -> !Marker.find(Marker.class, "UID = ?", uid).isEmpty());
        host.run(300, 5000);
        return Marker.find(Marker.class, "UID = ?", uid).get(0);
    }

    protected static SharedPreferences options() {
        return AnkfHost.app().getSharedPreferences("options", Context.MODE_PRIVATE);
    }

    /** A logged-in session of the stub's user ivanov, as LoginPresenter stores it. */
    protected static void session() {
        options().edit().putString("login", "ivanov").putString("password", "Ivanov2022")
                .putLong("expire", System.currentTimeMillis() / 1000 + 3600).commit();
    }
}
