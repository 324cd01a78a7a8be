package com.synera.cards.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import stubs.server.BackendServer;

/** Starts the backend stand-in afresh from its seed for each test, points the app's "debugconfig" URLs at it, boots activities. */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {}

    public static synchronized MApplication start() {
        try {
            if (server != null) server.stop();
            server = new BackendServer(0).start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // each test has a new app and database files: drop the helper that still points at the last test's
        com.synera.cards.client.utils.dbHelper.instance = null;
        com.synera.cards.client.fragments.mHelpdeskFragment.clean();   // and the helpdesk fragment still in the last test's screen
        try {   // and FileProvider's paths, kept per authority, that point at the last test's directories
            java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + server.getPort() + "/";
        app.getSharedPreferences("debugconfig", Context.MODE_PRIVATE).edit().putString("baseurl", base)
                .putString("clientbaseurl", base + "webclient/").putString("baseloginurl", base + "user/").commit();
        app.onCreate();
        return app;
    }

    /** The manifest's launcher activity, created and resumed with the launch intent. */
    public static Activity launch(Context app) throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** How many ActionReceivers the screen has registered. */
    public static long receiversOf(Activity screen) {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver() instanceof ActionReceiver && ((ActionReceiver) w.getBroadcastReceiver()).target == screen)
                .count();
    }

    /** Runs the main looper until background work (tasks on other threads) has posted back, or time is up. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible views of an activity, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static String screen(Activity activity) {
        return "Screen: " + activity.getClass().getName() + "\n  " + String.join("\n  ", texts(activity));
    }
}
