/*
 * Tests the watch try-on path: a try link in the web home goes through LongRouteActivity to the
 * camera screen when the cache directory has no previewImage.jpg, otherwise straight to the try-on
 * screen. Device parts are fed by hand: the picture is handed to CameraView's listeners by
 * reflection, touches are built as MotionEvents, and MediaStore writes land in registered output
 * streams. The screens share state through cache files: the camera writes previewImagetmp.jpg, Use
 * gives previewImage.jpg the same contents, and sharing composes images/image.jpg. Each test
 * starts from a server restarted by TestBackend.start.
 */
package com.synera.cards.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.utils.Host;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Watch try-on: routing from the web home's try link, camera, preview, try-on and save. */
@RunWith(RobolectricTestRunner.class)
public class TryOnTest {
    /**
     * The application from TestBackend.start, used for the cache directory, permissions and the
     * content resolver.
     */
    private MApplication app;

    @Before
    public void setUp() {
        // Restarts the seeded server and the app before each test, so its try list and URLs are
        // fresh.
        app = TestBackend.start();
    }

    /** The web home's "/try/W1" link: the real getTryProductTask fetches the try list, LongRouteActivity routes on. */
    private Intent tryLink() {
        // The home page is opened for card OL1, and the try link is passed straight to its
        // WebViewClient.
        Intent web = new Intent(app, WebActivity.class).putExtra(WebActivity.EXTRA_ID, "OL1");
        WebActivity home = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView view = home.findViewById(R.id.webview);
        // WebResourceRequest has no public implementation, so an anonymous one describes a
        // main-frame GET with a user gesture and no redirect.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(Host.url_client + "card/1/try/W1"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        // true means the app takes the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request));
        long end = System.currentTimeMillis() + 5000;
        while (!isRoute(shadowOf(home).peekNextStartedActivity()) && System.currentTimeMillis() < end) TestBackend.settle(50);
        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals(LongRouteActivity.class.getName(), route.getComponent().getClassName());
        LongRouteActivity router = Robolectric.buildActivity(LongRouteActivity.class, route).setup().get();
        // The router finishes as soon as it has started the next screen, whose intent is returned.
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }

    private static boolean isRoute(Intent i) {
        // Null-safe: no started intent, or one without a component, does not count.
        return i != null && i.getComponent() != null && LongRouteActivity.class.getName().equals(i.getComponent().getClassName());
    }

    private static void writeJpeg(File f) throws Exception {
        // A 40×60 solid-colour bitmap saved as JPEG at quality 90, so every file written here
        // decodes as a real picture.
        Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The camera is a device: the picture comes as CameraView's own PictureResult to the listeners the screen added. */
    @SuppressWarnings("unchecked")
    private static void deliverPicture(CameraView camera, byte[] jpeg) throws Exception {
        // PictureResult can only be built from a nested class, and neither has a public
        // constructor, so reflection creates the holder, sets its data to the JPEG bytes and wraps
        // it.
        Class<?> stubClass = Class.forName("com.otaliastudios.cameraview.PictureResult$Stub");
        Constructor<?> sc = stubClass.getDeclaredConstructor();
        sc.setAccessible(true);
        Object stub = sc.newInstance();
        Field data = stubClass.getDeclaredField("data");
        data.setAccessible(true);
        data.set(stub, jpeg);
        Constructor<PictureResult> rc = PictureResult.class.getDeclaredConstructor(stubClass);
        rc.setAccessible(true);
        PictureResult result = rc.newInstance(stub);
        // The listeners are copied into a new list before the loop, so a listener that removes
        // itself does not break the iteration.
        Field lf = CameraView.class.getDeclaredField("mListeners");
        lf.setAccessible(true);
        for (CameraListener l : new ArrayList<>((List<CameraListener>) lf.get(camera))) l.onPictureTaken(result);
    }

    @Test
    public void withoutPictureTheCameraShootsThenPreviewUseOpensTryOn() throws Exception {
        // Removing any earlier preview makes the router send the user to the camera, with product
        // W1 in the product extra.
        new File(app.getCacheDir(), "previewImage.jpg").delete();
        Intent next = tryLink();
        assertEquals(LongCameraLegacyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("W1", ((Order) next.getSerializableExtra("product")).credit_product_id);

        org.robolectric.android.controller.ActivityController<LongCameraLegacyActivity> cameraScreen =
                Robolectric.buildActivity(LongCameraLegacyActivity.class, next).setup();
        LongCameraLegacyActivity camera = cameraScreen.get();
        // Pausing and resuming must not leave a second receiver registered, which the count of one
        // checks.
        cameraScreen.pause().resume();   // the user leaves the camera and comes back: one close receiver
        assertEquals(1, TestBackend.receiversOf(camera));
        // The swap button turns the camera to the back lens, and this screen's home menu item
        // turns the flash to torch.
        camera.findViewById(R.id.swapcamera).performClick();
        assertEquals(com.otaliastudios.cameraview.controls.Facing.BACK, camera.cameraView.getFacing());
        assertTrue(shadowOf(camera).clickMenuItem(android.R.id.home));
        assertEquals(com.otaliastudios.cameraview.controls.Flash.TORCH, camera.cameraView.getFlash());
        // Robolectric takes no real picture, so the bytes are delivered to the listeners by hand;
        // the screen writes them to previewImagetmp.jpg and opens the preview.
        camera.findViewById(R.id.take).performClick();
        File tmp = new File(app.getCacheDir(), "t.jpg");
        writeJpeg(tmp);
        byte[] jpeg = java.nio.file.Files.readAllBytes(tmp.toPath());
        deliverPicture(camera.cameraView, jpeg);
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(LongPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(jpeg.length, new File(app.getCacheDir(), "previewImagetmp.jpg").length());

        LongPreviewActivity shown = Robolectric.buildActivity(LongPreviewActivity.class, preview).setup().get();
        // Use gives previewImage.jpg the same length, opens the try-on screen and finishes the
        // preview.
        shown.findViewById(R.id.use).performClick();
        assertEquals(jpeg.length, new File(app.getCacheDir(), "previewImage.jpg").length());
        Intent tryOn = shadowOf(shown).getNextStartedActivity();
        assertEquals(LongTryActivity.class.getName(), tryOn.getComponent().getClassName());
        assertTrue(shown.isFinishing());
        // The camera screen finishes only after the main looper has run, hence the settle before
        // checking it.
        TestBackend.settle(100);
        assertTrue(camera.isFinishing());
        // Destroying the camera screen has to unregister its receiver, leaving none.
        cameraScreen.pause().stop().destroy();
        assertEquals(0, TestBackend.receiversOf(camera));
    }

    @Test
    public void retakeDiscardsThePicture() throws Exception {
        // The preview is built with no intent, and its retake button deletes the pending picture
        // and closes the screen.
        File tmp = new File(app.getCacheDir(), "previewImagetmp.jpg");
        writeJpeg(tmp);
        LongPreviewActivity shown = Robolectric.buildActivity(LongPreviewActivity.class).setup().get();
        shown.findViewById(R.id.retake).performClick();
        assertTrue(!tmp.exists() && shown.isFinishing());
    }

    private LongTryActivity openTryOn() throws Exception {
        // A picture already in previewImage.jpg makes the router skip the camera and open the
        // try-on screen.
        writeJpeg(new File(app.getCacheDir(), "previewImage.jpg"));
        Intent next = tryLink();
        assertEquals(LongTryActivity.class.getName(), next.getComponent().getClassName());
        LongTryActivity tryOn = Robolectric.buildActivity(LongTryActivity.class, next).setup().get();
        // Gives the try products time to load from the server.
        TestBackend.settle(200);
        return tryOn;
    }

    @Test
    public void tryOnListsTryProductsAndSelectsOne() throws Exception {
        LongTryActivity tryOn = openTryOn();
        assertEquals("Diver 200", tryOn.productName.getText().toString());
        RecyclerView list = tryOn.productList;
        // The seeded server offers one try product, Diver 200; tapping it keeps that name and
        // marks its row selected.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals("Diver 200", tryOn.productName.getText().toString());
        assertTrue(list.getChildAt(0).isSelected());

        shadowOf(tryOn).clickMenuItem(R.id.camera_retake);
        // Retake reopens the camera for the same product, W1.
        Intent retake = shadowOf(tryOn).getNextStartedActivity();
        assertEquals(LongCameraLegacyActivity.class.getName(), retake.getComponent().getClassName());
        assertEquals("W1", ((Order) retake.getSerializableExtra("product")).credit_product_id);
    }

    private static MotionEvent event(long down, int action, float[][] points) {
        // Each pointer's id is its index, with pressure and size 1; all events share one down
        // time, and meta state, buttons, device, edges, source and flags are 0 with precision 1.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void watchMovesScalesAndTurns() throws Exception {
        LongTryActivity tryOn = openTryOn();
        View area = tryOn.outputLayout, watch = tryOn.overlay;
        float x0 = watch.getX(), y0 = watch.getY();
        long t = SystemClock.uptimeMillis();
        // A one-finger drag from (100,100) to (130,120) moves the watch by (30,20) and hides the
        // preview label.
        area.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, new float[][]{{100, 100}}));
        area.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, new float[][]{{130, 120}}));
        area.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, new float[][]{{130, 120}}));
        assertEquals(tryOn.labelPreview.getVisibility(), View.GONE);
        assertEquals(x0 + 30, watch.getX(), 0.5f);
        assertEquals(y0 + 20, watch.getY(), 0.5f);

        t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, new float[][]{{100, 100}}));
        // The pointer index 1 is shifted into the action to mark the second finger going down at
        // (300,100), 200 px from the first.
        area.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[][]{{100, 100}, {300, 100}}));
        // The distance grows to 300 px, then 400 px, so the scale ends well above 1.2.
        area.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, new float[][]{{100, 100}, {400, 100}}));
        // The second finger swings from straight right of the first to straight below it, a 90°
        // turn that becomes the rotation.
        area.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, new float[][]{{100, 100}, {100, 500}}));
        assertTrue(watch.getScaleX() > 1.2f);
        assertEquals(90f, watch.getRotation(), 1f);
    }

    @Test
    public void shareOffersSaveWhichStoresTheComposedPicture() throws Exception {
        LongTryActivity tryOn = openTryOn();
        // Write permission is granted first; share composes the picture into images/image.jpg and
        // opens a chooser.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tryOn.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(tryOn).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File composed = new File(new File(app.getCacheDir(), "images"), "image.jpg");
        assertTrue(composed.length() > 0);
        Parcelable[] extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // SaveActivity is the last of the chooser's extra initial intents.
        Intent save = (Intent) extra[extra.length - 1];
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());

        // MediaStore is a device store: Robolectric's insert answers .../media/<n>, where the composed picture is written.
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // The same stream is registered for ids 0 to 20 so the save lands in it whichever of these
        // ids the insert returns.
        for (int id = 0; id <= 20; id++)
            shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), stored);
        // Saving writes the composed picture, opens it with ACTION_VIEW and finishes the screen.
        SaveActivity saver = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        assertTrue(stored.size() > 0);
        Intent view = shadowOf(saver).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(saver.isFinishing());
    }
}
