/*
 * Checks that the application, started by Robolectric from the manifest, has Firebase, WorkManager
 * and analytics ready. It then checks that rerunning onCreate after debug URLs are written to the
 * "debugconfig" preferences rebuilds every Host URL from them.
 */
package com.synera.cards.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.work.WorkManager;
import com.google.firebase.FirebaseApp;
import com.synera.cards.client.utils.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MApplicationTest {
    @Test
    public void applicationStartsFromManifestWithItsSdksAndDebugUrls() {
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        // At least one FirebaseApp must exist, so Firebase was initialised during the
        // application's start.
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        // getInstance throws if WorkManager was never initialised, so reaching the next line is
        // itself the check.
        WorkManager.getInstance(app);
        assertTrue(MApplication.mFirebaseAnalytics != null);

        // commit() writes synchronously, so the three overrides are stored before onCreate reads
        // them below; apply() could still be pending.
        app.getSharedPreferences("debugconfig", Context.MODE_PRIVATE).edit()
                .putString("baseurl", "http://127.0.0.1:9/").putString("clientbaseurl", "http://127.0.0.1:9/web/")
                .putString("baseloginurl", "http://127.0.0.1:9/login/").commit();
        // Host is rebuilt from the overrides. baseurl plus "clientjson" gives Host.url, baseurl
        // without its trailing slash gives url_nos, and baseloginurl plus "forgotpassword" gives
        // forgot_pass_url.
        app.onCreate();
        assertEquals("http://127.0.0.1:9/clientjson", Host.url);
        assertEquals("http://127.0.0.1:9", Host.url_nos);
        assertEquals("http://127.0.0.1:9/web/", Host.url_client);
        assertEquals("http://127.0.0.1:9/login/forgotpassword", Host.forgot_pass_url);
    }
}
