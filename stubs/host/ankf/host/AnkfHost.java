// Stand-in for the Android host: runs the app inside Robolectric as a device would run it. It
// starts the activities and services that the app asks for, answers permission requests as a user
// who grants them, lets the main looper run, and prints the screen it reaches. Used by the start
// command (main) and by the tests.
package ankf.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ankf.stub.AnkfStubServer;

import static org.robolectric.Shadows.shadowOf;

public class AnkfHost {
    /** The activities started so far, newest last; finished ones stay in the list. */
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Intents that no activity of the app answers (install, settings), in order. */
    public final List<Intent> foreignIntents = new ArrayList<>();
    /** Whether permission requests are granted; a test may set false. */
    public boolean grant = true;
    private Object answeredRequest;
    private ActivityController<? extends Activity> top;

    public AnkfHost() {
        // Retrofit hands its callbacks to the main looper, as on a device, only where the VM is "Dalvik".
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // As on a device, the public folders (Downloads) lie in the external storage, FileProvider's external-path.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Each test is a new process: FileProvider must not keep the roots of the previous test's folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // WorkManager runs work only in the app's default process and on a validated network, as a device has them.
        app().getApplicationInfo().processName = app().getPackageName();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    public static AnkfStubServer startServer(String dataFile) {
        AnkfStubServer server = AnkfStubServer.start(0, Paths.get(dataFile));
        String address = "http://127.0.0.1:" + server.getPort() + "/";
        app().getSharedPreferences("options", Context.MODE_PRIVATE).edit()
                .putString("SERVER_IP", address).putString("STAT_URL", address).commit();
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        // As the system does, the activity on top goes to the background under the new one.
        if (top != null && !top.get().isFinishing()) {
            top.pause().stop();
        }
        // As the system does, FLAG_ACTIVITY_CLEAR_TASK finishes the app's activities under the new one.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : activities) {
                if (!controller.get().isFinishing()) {
                    controller.get().finish();
                    controller.destroy();
                }
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        top = controller;
        return controller.get();
    }

    /** The newest activity that is not finished. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Runs the app until nothing has happened for quietMillis, or maxMillis have passed. */
    public Activity run(long quietMillis, long maxMillis) throws Exception {
        long start = System.currentTimeMillis();
        long lastEvent = start;
        while (System.currentTimeMillis() - lastEvent < quietMillis
                && System.currentTimeMillis() - start < maxMillis) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step()) {
                lastEvent = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        return current();
    }

    @SuppressWarnings("unchecked")
    private boolean step() throws Exception {
        boolean happened = false;
        // A finished activity on top is destroyed, and the one under it comes back to the foreground.
        if (top != null && top.get().isFinishing()) {
            top.pause().stop().destroy();
            top = null;
            for (int i = activities.size() - 1; i >= 0 && top == null; i--) {
                if (!activities.get(i).get().isFinishing()) {
                    top = activities.get(i).restart().resume();
                }
            }
            happened = true;
        }
        Activity activity = current();
        if (activity != null) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answeredRequest) {
                answeredRequest = request;
                int[] results = new int[request.requestedPermissions.length];
                if (grant) {
                    shadowOf(app()).grantPermissions(request.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                // As the system's dispatch does, this ends the pending request: the activity may ask again.
                ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                happened = true;
            }
        }
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            happened = true;
            Class<?> type = appClass(intent);
            if (type == null) {
                foreignIntents.add(intent);
            } else {
                launch((Class<? extends Activity>) type, intent);
            }
        }
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            happened = true;
            Service service = Robolectric.buildService((Class<? extends Service>) appClass(intent), intent).create().get();
            service.onStartCommand(intent, 0, 1);
            if (service instanceof IntentService) {
                // An IntentService handles its intent on its own worker thread, as on a device;
                // the host waits until that thread has handled it.
                shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
            }
        }
        return happened;
    }

    private static Class<?> appClass(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            return null;
        }
        return Class.forName(intent.getComponent().getClassName());
    }

    /** The screen: the activity's class and title, then the texts shown, dialogs' last. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName())
                .append(" «").append(activity.getTitle()).append("»\n");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    /** The start: AnkfApplication, then the manifest's launcher activity. */
    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            AnkfStubServer server = startServer("stubs/ankf-data.json");
            try {
                AnkfHost host = new AnkfHost();
                host.launch(com.pribetra.ui.splashscreen.SplashScreen.class, null);
                System.out.println(describe(host.run(3000, 30000)));
            } finally {
                server.stop();
            }
        }
    }
}
