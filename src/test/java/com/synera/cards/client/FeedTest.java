/*
 * Drives the app's screens under Robolectric against the server from TestBackend.start(). Covered
 * are the card feed with likes and sharing, post comments with and without a picture, news links,
 * the helpdesk, photo cards, the image viewers, and the picker with its crop step. Before each
 * test, signIn logs in as the demo user, adds the account and fetches the card list. Screens are
 * opened through open, which runs the activity to resumed and then calls settle; settle lets
 * background work post back and then idles the main looper so lists lay out new rows. Picker
 * answers go in through ShadowActivity.receiveResult. Results are read from views, from the
 * intents of started activities, and from CardProvider tables through column. DecoderShadow
 * replaces two ImageDecoder methods so that pictures can be decoded under the test runtime.
 */
package com.synera.cards.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.synera.cards.client.fragments.mHelpdeskFragment;
import com.synera.cards.client.newhome.HelpdeskList;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.imagepickercropper.PickActivity;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Feed, comments, news, helpdesk, photo cards, image viewers and the picker against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * A new application for every test, taken from TestBackend.start() in signIn.
     */
    private MApplication app;

    /** Signs in as the seed account the way LoginActivity does and fetches the card list. */
    @Before
    public void signIn() {
        app = TestBackend.start();
        HostSync sync = new HostSync(app, Host.url);
        Bundle login = sync.Login("demo@example.com", "demo1234");
        AccountManager am = AccountManager.get(app);
        // The account name is fixed to the demo address rather than taken from the login reply.
        Account account = new Account("demo@example.com", app.getString(R.string.account_type));
        am.addAccountExplicitly(account, "", null);
        am.setUserData(account, "token", login.getString("token"));
        am.setUserData(account, "uid", login.getString("uid"));
        // The card list is fetched before any screen opens, so card screens start with it already
        // fetched.
        sync.getCards();
    }

    /**
     * Sets the component on the caller's own intent and runs the activity through setup() to
     * resumed. It then settles 800 ms so the first loads reach the views.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(app, cls);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle(800);
        return a;
    }

    /** Lets background work post back, then runs a frame so lists lay out their new rows. */
    private static void settle(long millis) {
        TestBackend.settle(millis);
        // Runs even for settle(0), so every call gives at least one 100 ms layout pass.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A small JPEG in the cache, as a picked picture. */
    private Uri picture(String name) throws Exception {
        // The file goes into the app's cache dir and is overwritten if the name is reused.
        // Uri.fromFile gives a file: Uri, not a content Uri.
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 40 by 30 bitmap, compressed as JPEG at quality 80.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return Uri.fromFile(f);
    }

    /** Answers the picker that activity started for a result with the picture. */
    private void pick(Activity activity, Uri picture) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Takes the next activity started for a result, so pick must follow the click that opened
        // the picker. The component check confirms that activity was PickActivity.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PickActivity.class.getName(), started.getComponent().getClassName());
        // Answers that same request with RESULT_OK and the picture's Uri as data.
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent().setData(picture));
        settle(100);
    }

    /**
     * The same lookup as DataLayerTest.one, through the application's resolver: the first row's
     * column value, or null.
     */
    private String column(Uri uri, String col, String where, String... args) {
        try (Cursor c = app.getContentResolver().query(uri, new String[]{col}, where, args, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Whether the list shows the text on some row, scrolling through it as the user would. */
    private static boolean shown(Activity a, android.widget.ListView list, String text) {
        // Selects each row in turn and idles 50 ms so the ListView binds it. It returns true at
        // the first index where the text is among the screen texts, and false after the last row.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (TestBackend.texts(a).contains(text)) return true;
        }
        return false;
    }

    /** The text view showing the text. */
    private static View row(View root, String text) {
        // A depth-first search from root for the first TextView whose text equals the string
        // exactly. It returns null when none matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = row(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row (direct child of a list) holding the view. */
    private static View rowOf(View textView) {
        View v = textView;
        while (!(v.getParent() instanceof RecyclerView || v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    private String serverLikes(String feedId) {
        // A new HostSync refetches OL1's feed into the feeds table, so the values read next come
        // from the server, not from the screen.
        new HostSync(app, Host.url).getFeeds("OL1", 0, 0, 0);
        // Gives like_count and liked joined by a slash. For example, 1/1 after one like by this
        // user and 0/0 after the unlike; a missing row gives null/null.
        return column(CardProvider.CONTENT_FEEDS_URI, "like_count", "feed_id = ?", feedId) + "/"
                + column(CardProvider.CONTENT_FEEDS_URI, "liked", "feed_id = ?", feedId);
    }

    /** Opens the card's feed and taps a view in the row of post F1; the activity that starts. */
    private Intent fromFeedPost(int viewId) {
        CardHomeActivity home = open(CardHomeActivity.class, new Intent().putExtra("card_id", "OL1").putExtra("tab_id", 1));
        // Finds post F1 by its text, climbs to its list row and clicks the given view inside that
        // row.
        rowOf(row(home.getWindow().getDecorView(), "New diver collection has arrived.")).findViewById(viewId).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        // TestBackend.screen(home) is the failure message, shown when nothing was started.
        assertNotNull(TestBackend.screen(home), next);
        return next;
    }

    @Test
    public void feedShowsPostsAndLikeAndUnlikeReachTheServer() {
        CardHomeActivity a = open(CardHomeActivity.class, new Intent().putExtra("card_id", "OL1").putExtra("tab_id", 1));
        View post = row(a.getWindow().getDecorView(), "New diver collection has arrived.");
        assertNotNull(TestBackend.screen(a), post);
        assertNotNull(column(CardProvider.CONTENT_FEEDS_URI, "feed_id", "feed_id = ?", "F1"));
        // Each of the two clicks is followed by settle(500), so the request finishes before
        // serverLikes asks the server.
        View like = rowOf(post).findViewById(R.id.feed_like_button);
        like.performClick();
        settle(500);
        assertEquals("1/1", serverLikes("F1"));
        like.performClick();
        settle(500);
        assertEquals("0/0", serverLikes("F1"));

        rowOf(post).findViewById(R.id.feed_share_button).performClick();
        // Sharing starts ACTION_SEND whose text is Host.url_no, then onlinecard/post/, then the
        // feed id.
        Intent share = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Host.url_no + "onlinecard/post/F1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void postCommentsLoadAndCommentsAreAddedWithAndWithoutPictureAndDeleted() throws Exception {
        // The comment button of post F1 gives the intent that opens TestCommentActivity for that
        // post.
        TestCommentActivity a = open(TestCommentActivity.class, fromFeedPost(R.id.feed_comment_button));
        assertTrue(TestBackend.screen(a), shown(a, a.feedList, "Looks great!"));

        a.commentText.setText("Is it waterproof?");
        a.sendButton.performClick();
        settle(800);
        assertTrue(shown(a, a.feedList, "Is it waterproof?"));

        a.addImageButton.performClick();
        // The image button opens the picker, and pick answers it with comment.jpg before the text
        // is sent.
        pick(a, picture("comment.jpg"));
        a.commentText.setText("My strap");
        a.sendButton.performClick();
        settle(800);
        assertTrue(shown(a, a.feedList, "My strap"));
        // The comments are refetched from the server, so the image column holds the path the
        // server stored, under img/comment/.
        new HostSync(app, Host.url).getPostComments("F1", 0);
        String image = column(CardProvider.CONTENT_POSTCOMMENT_URI, "image", "comment = ?", "My strap");
        assertTrue(String.valueOf(image), image != null && image.startsWith("img/comment/"));

        // own comment: check it in the list's action mode and delete it
        Cursor comments = a.commentAdapter.getCursor();
        int position = 0;
        // Walks the adapter's cursor from before its first row, counting rows until the comment
        // matches. If the text is absent, position ends at the row count.
        comments.moveToPosition(-1);
        while (comments.moveToNext() && !"Is it waterproof?".equals(comments.getString(comments.getColumnIndex("comment")))) position++;
        a.feedList.setItemChecked(position + 1, true);   // the post is the list's header row
        // FakeMode stands in for the list's action mode, so the delete item can be clicked without
        // a real one.
        a.onActionItemClicked(new FakeMode(), new RoboMenuItem(R.id.action_delete));
        settle(800);
        assertFalse(shown(a, a.feedList, "Is it waterproof?"));
        assertTrue(shown(a, a.feedList, "My strap"));
        // The deleted comment stays in the table with mdelete 1, even though the list no longer
        // shows it.
        assertEquals("1", column(CardProvider.CONTENT_POSTCOMMENT_URI, "mdelete", "comment = ?", "Is it waterproof?"));
    }

    @Test
    public void aCommentTheServerRefusesKeepsTheTextForAnotherTry() {
        // as from a push notification for a post that is gone
        TestCommentActivity a = open(TestCommentActivity.class, new Intent().putExtra("pid", "F404").putExtra("cardid", "OL1")
                .putExtra("cardname", "Expert Watch"));
        a.commentText.setText("Hello?");
        a.sendButton.performClick();
        settle(800);
        // The refusal shows MSG_NETWORK_ERROR in the latest alert dialog. The typed text is kept
        // and the send button stays enabled.
        assertEquals(app.getString(R.string.MSG_NETWORK_ERROR),
                Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Hello?", a.commentText.getText().toString());
        assertTrue(a.sendButton.isEnabled());
    }

    @Test
    public void newsListLoadsAndALinkOpens() {
        NewsActivity a = open(NewsActivity.class, new Intent());
        assertTrue(TestBackend.screen(a), TestBackend.texts(a).contains("Expert Watch joins Synera Cards"));
        // A news row with a web link starts ACTION_VIEW on that address. A row tied to a card
        // starts CardHomeActivity with its card_id.
        rowOf(row(a.getWindow().getDecorView(), "Noodle House opens")).performClick();
        Intent web = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/noodle", web.getDataString());
        rowOf(row(a.getWindow().getDecorView(), "Expert Watch joins Synera Cards")).performClick();
        Intent card = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CardHomeActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("OL1", card.getStringExtra("card_id"));
    }

    @Test
    public void helpdeskMessagesLoadAndAMessageWithPictureIsSent() throws Exception {
        HelpdeskList a = open(HelpdeskList.class, new Intent().putExtra("card_id", "OL1"));
        assertTrue(TestBackend.screen(a), TestBackend.texts(a).contains("Welcome! Ask us anything here."));
        // The helpdesk screen's fragment, found by the tag mytags, holds the buttons and the text
        // field.
        mHelpdeskFragment f = (mHelpdeskFragment) a.getSupportFragmentManager().findFragmentByTag("mytags");
        f.imageButton.performClick();
        pick(a, picture("helpdesk.jpg"));
        // Picking a picture enables send before any text has been typed.
        assertTrue(f.sendButton.isEnabled());
        f.textMessage.setText("Is my watch repaired?");
        f.sendButton.performClick();
        settle(1000);
        assertTrue(TestBackend.screen(a), TestBackend.texts(a).contains("Is my watch repaired?"));
        // The message row stores the server's picture path under img/msg/. The text field is
        // cleared once the message is sent.
        String image = column(CardProvider.CONTENT_MSGS_URI, "image", "msg = ?", "Is my watch repaired?");
        assertTrue(String.valueOf(image), image != null && image.startsWith("img/msg/"));
        assertEquals("", f.textMessage.getText().toString());
    }

    @Test
    public void photoCardPhotosAreAddedReorderedRemovedWithUndoAndSaved() throws Exception {
        ContentValues card = new ContentValues();
        // A card id beginning TMP, with only card_id and name set.
        card.put("card_id", "TMP1");
        card.put("name", "My photos");
        app.getContentResolver().insert(CardProvider.CONTENT_URI, card);
        PhotoCardEdit a = open(PhotoCardEdit.class, new Intent().putExtra("card_id", "TMP1"));
        Uri first = picture("first.jpg"), second = picture("second.jpg");
        pick(a, first);   // an empty card opens the picker at once
        // addPhoto opens the picker again, for the second picture.
        a.addPhoto();
        pick(a, second);
        assertEquals(2, a.imageList.getCount());

        // Dragging item 1 to position 0 puts second.jpg first, which the saved img_order confirms
        // later.
        a.dropListener.drop(1, 0);
        View row = a.imageList.getChildAt(0);
        // Slides the first row out as a swipe removal. Idling one second lets the removal finish,
        // leaving one photo until undo restores it.
        a.imageList.slideOutView(row, row, 0, true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, a.imageList.getCount());
        a.imageList.undoButton.performClick();
        assertEquals(2, a.imageList.getCount());

        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        android.app.Dialog ask = ShadowDialog.getLatestDialog();   // a TMP card with photos asks to save
        // button1 is the dialog's positive button, the one that saves.
        ask.findViewById(android.R.id.button1).performClick();
        settle(0);
        assertTrue(a.isFinishing());
        try (Cursor c = app.getContentResolver().query(CardProvider.CONTENT_IMAGES_URI, new String[]{"img_url"},
                "card_id = ? and status not like 'D%'", new String[]{"TMP1"}, "img_order asc")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertTrue(c.getString(0).endsWith("second.jpg"));
        }
        org.robolectric.android.controller.ActivityController<PhotoFullActivity> fullScreen = Robolectric.buildActivity(
                PhotoFullActivity.class, new Intent(app, PhotoFullActivity.class).putExtra("cardid", "TMP1")).setup();
        settle(800);
        PhotoFullActivity full = fullScreen.get();
        assertEquals(2, ((ViewPager) full.findViewById(R.id.view_pager)).getAdapter().getCount());
        fullScreen.pause().resume();   // one logout receiver after coming back, none once closed
        // receiversOf counts the receivers still registered for the activity: one after the pause
        // and resume, none after destroy.
        assertEquals(1, TestBackend.receiversOf(full));
        fullScreen.pause().stop().destroy();
        assertEquals(0, TestBackend.receiversOf(full));
    }

    @Test
    public void imageViewersOpenFromAPost() {
        // Clicking the post's image starts ImageFullViewActivity. Its cardurl extra is then passed
        // to ImageFullActivity as image_url, giving a pager of one image.
        Intent view = fromFeedPost(R.id.item_feed_image);
        assertEquals(ImageFullViewActivity.class.getName(), view.getComponent().getClassName());
        ImageFullViewActivity full = open(ImageFullViewActivity.class, view);
        assertNotNull(full.mImageView);
        assertFalse(full.isFinishing());

        ImageFullActivity pager = open(ImageFullActivity.class, new Intent()
                .putExtra("image_url", view.getStringExtra("cardurl")).putExtra("card_id", "OL1"));
        assertEquals(1, pager.adapter.getCount());
    }

    /**
     * Robolectric's legacy ImageDecoder shadow lacks the file-descriptor source of SDK 35 (the picker decodes a
     * content Uri that way); it is read as a stream here, and the descriptor is left to the collector, as closing
     * it needs reflection into java.io. Native graphics has no Linux Arm build. robolectric.properties sets it for all tests.
     */
    @Implements(ImageDecoder.class)
    public static class DecoderShadow extends org.robolectric.shadows.ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(java.io.FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source source) {
            // Wraps the descriptor in a FileInputStream and hands it, with an 8 KB buffer, to the
            // stream form of nCreate.
            return nCreate(new java.io.FileInputStream(fd), new byte[8192], preferAnimation, source);
        }

        @Implementation
        protected void close() {
        }
    }

    @Test
    public void pickerReturnsTheCroppedPicture() throws Exception {
        PickActivity a = open(PickActivity.class, new Intent());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();   // Gallery
        settle(0);
        ShadowActivity shadow = Shadows.shadowOf(a);
        // The gallery request is answered with a cache JPEG. The picker then starts UCropActivity
        // for a result.
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture("gallery.jpg")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop activity is actually run. Its own result code and intent go back to the picker,
        // which finishes with RESULT_OK and a Uri to a non-empty file.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ShadowActivity cropShadow = Shadows.shadowOf(cropper);
        shadow.receiveResult(crop, cropShadow.getResultCode(), cropShadow.getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        File cropped = new File(shadow.getResultIntent().getData().getPath());
        assertTrue(cropped.length() > 0);
    }

    /** The action mode the list hands its menu clicks with. */
    private static final class FakeMode extends ActionMode {
        @Override public void setTitle(CharSequence title) {}
        @Override public void setTitle(int resId) {}
        @Override public void setSubtitle(CharSequence subtitle) {}
        @Override public void setSubtitle(int resId) {}
        @Override public void setCustomView(View view) {}
        @Override public void invalidate() {}
        @Override public void finish() {}
        @Override public Menu getMenu() { return null; }
        @Override public CharSequence getTitle() { return null; }
        @Override public CharSequence getSubtitle() { return null; }
        @Override public View getCustomView() { return null; }
        @Override public MenuInflater getMenuInflater() { return null; }
    }

    @Test
    public void theFeedTabsNewPostsBadgeIsADot() {
        CardHomeActivity home = open(CardHomeActivity.class, new Intent().putExtra("card_id", "OL1").putExtra("tab_id", 1));
        com.google.android.material.bottomnavigation.BottomNavigationView bar = home.findViewById(R.id.bottom_bar);
        // The bar's first child holds the item views, and idToPosition gives the feed tab's index
        // among them.
        View feedTab = ((ViewGroup) bar.getChildAt(0)).getChildAt(home.idToPosition(CardHomeActivity.TAB_FEED));
        assertEquals(feedTab, home.badgeView.getParent());
        home.badgeView.setVisibility(View.VISIBLE);
        // Measuring at exactly 1080 px wide with free height, then laying out, gives the badge a
        // real size. The checks then require a square with a GradientDrawable background.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        assertTrue(home.badgeView.getWidth() > 0);
        assertEquals(home.badgeView.getWidth(), home.badgeView.getHeight());
        assertTrue(home.badgeView.getBackground() instanceof android.graphics.drawable.GradientDrawable);
    }

    @Test
    public void helpdeskPictureFromTheCameraComesBackCroppedThroughTheAppsFileProvider() throws Exception {
        HelpdeskList a = open(HelpdeskList.class, new Intent().putExtra("card_id", "OL1"));
        mHelpdeskFragment f = (mHelpdeskFragment) a.getSupportFragmentManager().findFragmentByTag("mytags");
        f.imageButton.performClick();
        // The helpdesk image button starts the picker for a result. The test then runs
        // PickActivity itself on that same intent.
        Intent toPicker = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        // Camera permission is granted before the picker starts, so choosing Camera goes on to the
        // capture intent.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        PickActivity picker = Robolectric.buildActivity(PickActivity.class, toPicker).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();   // Camera
        settle(0);
        ShadowActivity shadow = Shadows.shadowOf(picker);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT is a content Uri under the app's FileProvider authority, not a file Uri.
        assertEquals("com.synera.cards.expertwatch.provider", photo.getAuthority());
        // the device's camera writes the photo to the Uri it was given, then answers OK
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The capture answer carries no data, so the picker must read the photo from the Uri it
        // handed out.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        ShadowActivity cropShadow = Shadows.shadowOf(Robolectric.buildActivity(UCropActivity.class, crop).setup().get());
        shadow.receiveResult(crop, cropShadow.getResultCode(), cropShadow.getResultIntent());
        // The picker's final result goes back to the helpdesk screen, which sets currrentTempImage
        // to a non-empty file and enables send.
        Shadows.shadowOf(a).receiveResult(toPicker, shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(String.valueOf(f.currrentTempImage), new File(f.currrentTempImage).length() > 0);
        assertTrue(f.sendButton.isEnabled());
    }
}
