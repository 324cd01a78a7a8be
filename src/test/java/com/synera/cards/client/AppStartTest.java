package com.synera.cards.client;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the Application from the manifest, then the launcher activity; prints the screen shown. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsWelcomeScreen() throws Exception {
        MApplication app = TestBackend.start();
        Activity shown = TestBackend.launch(app);
        TestBackend.settle(500);
        System.out.println(TestBackend.screen(shown));
        assertEquals(WelcomeActivity.class, shown.getClass());
    }
}
