/*
 * Shows one loyalty card's web pages in a WebView and registers the activity with page scripts as
 * "Android", so a page can save coupon or reward slips, take screenshots, share text and trigger
 * reloads. The target page comes from buildCardUrl, which combines cardId, viewType and detailId
 * with the sync token, device UUID and locale. The card's local CardProvider row supplies the pin
 * (star) state and card image URL, and toggling the star writes that row back and broadcasts an
 * update. onCreate reads intent extras only on a fresh start; after recreation the ids come from
 * the saved bundle and the page history from the WebView's own restored state. onResume starts a
 * sync, re-registers a logout/kill receiver and starts a description refresh, while other
 * callbacks handle scan results, back navigation, permission results and external links.
 */
package com.synera.cards.client;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.getOnlineDescriptionTask;
import com.synera.cards.client.task.getTryProductTask;
import com.synera.cards.client.utils.DrawerUtils;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.RoundedCornersTransformation;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class WebActivity extends AppCompatActivity implements getTryProductTask.LoadTryListener,
        getOnlineDescriptionTask.OnlineDescriptionListener {

    /**
     * Request code for the page's file chooser; onActivityResult hands the picked files to
     * uploadMessage when it sees this code.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Cache for getPackageNameToUse: once it holds a package name the lookup is skipped, but a
     * null result is not cached, so a failed lookup runs again on the next call.
     */
    public String chromePackageName;

    /**
     * Both views are passed to UTIL.saveBitmapFromView when a storage permission result with code
     * 1246 or 1247 arrives; coordinatorView is looked up in onCreate.
     */
    public View captureView,coordinatorView;
    public String transactionId;
    public Bitmap bitmap;


    /**
     * cardId is stored without its "OL" prefix, so the prefix is added back here to form the id
     * InformationActivity receives.
     */
    public static void openCardInfo(WebActivity select){
        Intent intent = new Intent(select, InformationActivity.class);
        intent.putExtra(InformationActivity.ARG_CARD_ID, "OL"+select.cardId);
        intent.putExtra(InformationActivity.ARG_SELF, true);
        select.startActivity(intent);
    }

    /**
     * Set to the newest instance in onCreate and cleared by the overridden finish, so it is null
     * once this activity has finished.
     */
    public static WebActivity currentInstance = null;

    /**
     * Goes through the overridden finish, so currentInstance is cleared as well.
     */
    public void Killall(){
        this.finish();
    }

    /**
     * Starts the welcome screen before logging out of Facebook and finishing, so a screen remains
     * after this one closes.
     */
    public void Logout(){
        Intent intent = new Intent(this,
                WelcomeActivity.class);
        startActivity(intent);
        UTIL.callFacebookLogout(this);
        this.finish();
    }

    /**
     * Any nonzero newStar counts as pinned: the icon and starState become 1, but the write-back
     * compares the raw argument with the old state. For example, with starState 0 and newStar 1
     * the icon turns active, the row gets pin and changed set to the current epoch seconds and
     * flag "P", and an update is broadcast. When newStar equals the old state only the icon is
     * refreshed, which is how onCreateOptionsMenu syncs the icon without writing.
     */
    public void ToggleStar(int newStar){

        int oldState = starState;

        // Before the options menu exists starMenuItem is null and starState is left untouched, but
        // the database update below still runs if the value changed.
        if (starMenuItem!=null)
            if (newStar==0){
                starState=0;
                starMenuItem.setIcon(R.drawable.ic_star_menu);
            }else{
                starState=1;
                starMenuItem.setIcon(R.drawable.ic_star_active);
            }
        if (newStar!=oldState){
            // Epoch seconds cast to int, which is the value stored both as the pin marker and as
            // the change time.
            int timex = (int) (System.currentTimeMillis() / 1000);
            ContentValues values = new ContentValues();
            if (newStar==0){
                values.put("pin", 0);
                values.put("flag", "U");
            }else{
                values.put("pin", timex);
                values.put("flag", "P");
            }
            values.put("changed", timex);

            Uri updateuri = CardProvider.CONTENT_URI;
            String where = "card_id like ?";
            // Provider rows are keyed with the "OL" prefix, while cardId holds only the bare id.
            String[] whereArgs = {"OL" + cardId};
            contentResolver.update(updateuri, values, where, whereArgs);

            // Listeners registered for action_update_card with the account authority category
            // learn that this card's pin changed.
            Intent intent = new Intent();
            intent.setAction(getString(R.string.action_update_card));
            intent.addCategory(getString(R.string.account_authority));
            sendBroadcast(intent);

        }
    }

    /**
     * 0 means unpinned and 1 pinned after ToggleStar runs, but right after getPin it holds the raw
     * pin column value, which can be a timestamp.
     */
    public int starState = 0;
    public MenuItem starMenuItem;

    public WebView webView;
    public WebActivity self;
    public String url = "";
    public String detailId = "";
    public String cardId = "";
    public boolean isRootView = true;
    public FirebaseAnalytics analytics = null;
    public ValueCallback<Uri []> uploadMessage;
    public String qrCode = null;
    public ConnectivityReceiver receiver;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public ContentResolver contentResolver;
    /**
     * Filled in onCreate to match any authority with a path of "card" followed by one numeric
     * segment, and returns 100 for that; onBackPressed uses it to detect the card root page.
     */
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final String EXTRA_QR = "extra.qr";
    public static final String EXTRA_ID = "extra.id";
    public static final String EXTRA_DETAIL_ID = "extra.detail_id";
    public static final String EXTRA_VIEW = "extra.view";
    /**
     * Selects the page template in buildCardUrl, from 0 (card root) to 7; any other value yields
     * an empty URL.
     */
    public int viewType = 0;

    public DrawerUtils drawerUtils;

    /**
     * The WebView restores its own history here, so nothing is reloaded. viewType is not in the
     * saved bundle, so after recreation it keeps its field default 0 and isRootView becomes true.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
        cardId = savedInstanceState.getString(EXTRA_ID);
        detailId = savedInstanceState.getString(EXTRA_DETAIL_ID);
        // starState has to be read again because field values are lost when the activity is
        // recreated.
        starState = getPin();
        isRootView = viewType==0;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView back/forward history next to the ids; url and viewType are not saved.
        webView.saveState(outState);
        outState.putString(EXTRA_ID, cardId);
        outState.putString(EXTRA_DETAIL_ID,detailId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // self is set before super.onCreate so that anything running during base-class creation
        // can already use it.
        self=this;
        uriMatcher.addURI("*","/card/#",100);

        currentInstance=this;
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_web);
        View contentView = findViewById(android.R.id.content);
        // Pads the content view by the status bar height and consumes the insets, so child views
        // don't apply the same inset a second time.
        ViewCompat.setOnApplyWindowInsetsListener(contentView, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                contentView.setPadding(0, statusBarHeight, 0, 0);
                return WindowInsetsCompat.CONSUMED;
            }
        });

        coordinatorView = findViewById(R.id.coordinatorlayout);
        toolbar = (Toolbar) findViewById(R.id.mToolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        webView = (WebView)findViewById(R.id.webview);
        contentResolver = getContentResolver();
        // Only a fresh start reads the intent; with a saved bundle the ids come from
        // onRestoreInstanceState and the page from the restored WebView history.
        if (savedInstanceState==null) {
            cardId = getIntent().getStringExtra(EXTRA_ID);
            // Without a card id there is no page to build, so the activity closes and returns
            // before any view or WebView setup runs.
            if (cardId == null) {
                this.finish();
                return;
            }
            detailId = getIntent().getStringExtra(EXTRA_DETAIL_ID);
            qrCode = getIntent().getStringExtra(EXTRA_QR);
            viewType = getIntent().getIntExtra(EXTRA_VIEW,0);
            // Strips every "OL" from the id, so "OL42" becomes "42"; each provider query in this
            // class adds the prefix back.
            cardId = cardId.replace("OL","");

            // Read before the options menu exists, so the value is applied to the icon later in
            // onCreateOptionsMenu.
            starState = getPin();

            url = buildCardUrl();

            isRootView = viewType==0;
        }
        Log.d("testweb",url);

        appBarLayout.setOutlineProvider(null);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Remote inspection of the WebView is switched on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Only in shop mode is drawerUtils non-null, and onPostCreate, onResume and the home
        // button all check for that.
        if (UTIL.isShop(this)){
            drawerUtils = new DrawerUtils(this);
            drawerUtils.setUpShopMenu(LayoutInflater.from(this));
        }
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess( true );
        // Registered before loadUrl, so the first page load can already see the "Android" object
        // and its @JavascriptInterface methods.
        webView.addJavascriptInterface(this, "Android");
        webView.callOnClick();
        settings.setLightTouchEnabled(false);
        settings.setTextZoom(100);
        webView.setOnTouchListener(null);
        settings.setSupportZoom(false);
        // Replaces the plain WebViewClient set earlier, so navigation events go to
        // WebViewUrlClient.
        webView.setWebViewClient(new WebViewUrlClient(this));
        // The chrome client handles events such as file choosing and geolocation prompts for this
        // WebView.
        webView.setWebChromeClient(new WebChromeEventHandler(this,1));
        toolbar.getMenu().findItem(android.R.id.home);
        // A recreated activity already has its history from restoreState, so the URL is loaded
        // only on a fresh start.
        if (savedInstanceState==null){
            webView.loadUrl(url);
        }

        checkNotiPermission();
    }

    /**
     * Lets the shop drawer sync its toggle state once the activity's own post-create work is
     * finished.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerUtils!=null)
            drawerUtils.onPostCreate();
    }

    /**
     * Runs WebBackRunnable in mode 1 after a 2000 ms delay.
     */
    @JavascriptInterface
    public void refreshClientWebView() {
        new Handler().postDelayed(new WebBackRunnable(this, 1),2000);
    }

    /**
     * Interface methods are called on a WebView background thread, so the runnable is posted to
     * the WebView to run on the UI thread.
     */
    @JavascriptInterface
    public void canGoBack() {
        webView.post(new WebBackRunnable(this, 2));
    }

    /**
     * Integer.valueOf throws NumberFormatException when "at" or "amount" is missing or not
     * numeric. For example, "?at=1&amount=50&reward_id=9…" leads to saveRewardSlip(1, name,
     * remark, txn, "9", 50).
     */
    public void saveReward(Uri uri){
        String reward_id = uri.getQueryParameter("reward_id");
        String amount = uri.getQueryParameter("amount");
        String lang = uri.getQueryParameter("at");
        String reward_name = uri.getQueryParameter("reward_name");
        String reward_remark = uri.getQueryParameter("reward_remark");
        String transaction_id = uri.getQueryParameter("transaction_id");
        saveRewardSlip(Integer.valueOf(lang),reward_name,reward_remark,transaction_id,reward_id,Integer.valueOf(amount));
    }

    /**
     * Same pattern as saveReward without an amount; the coupon text comes from the "coupon_detail"
     * parameter.
     */
    public void saveCoupon(Uri uri){
        String coupon_id = uri.getQueryParameter("coupon_id");
        String lang = uri.getQueryParameter("at");
        String coupon_remark = uri.getQueryParameter("coupon_detail");
        String transaction_id = uri.getQueryParameter("transaction_id");
        saveCouponSlip(Integer.valueOf(lang),coupon_remark,transaction_id,coupon_id);
    }

    /**
     * Reads the name column of the first matching row and assumes that such a row exists.
     */
    public final String getCardName(){
        float s = getResources().getDisplayMetrics().density;
        Cursor c = contentResolver.query(CardProvider.CONTENT_URI, new String[] { "name" }, "card_id like ?",
                new String[] { "OL" + cardId }, null);
        c.moveToFirst();
        int title = c.getColumnIndex("name");
        String name = c.getString(title);
        return name;
    }
    /**
     * Builds url_no + thumb_id + "/" + truncated density + "/" + img_update, and appends "?level="
     * when level_id is non-empty and not "0". For example, thumb "t9", density 2.75 (giving 2),
     * update "5" and level "3" produce url_no + "t9/2/5?level=3".
     */
    public final String getCardImageUrl(){
        float s = getResources().getDisplayMetrics().density;
        Cursor c = contentResolver.query(CardProvider.CONTENT_URI, new String[] { "level_id", "img_update" ,"name","status",
                        "card_type","thumb_id","unread_feeds","card_id","card_description","pin","created","expire_date", "nears" }, "card_id like ?",
                new String[] { "OL" + cardId }, null);
        c.moveToFirst();
        int levelIdI = c.getColumnIndex("level_id");
        int imgUrlI = c.getColumnIndex("thumb_id");
        int updateI = c.getColumnIndex("img_update");
        String levelId = c.getString(levelIdI);
        String thumbId = c.getString(imgUrlI);
        String imgUpdate = c.getString(updateI);
        String name ="";
        String imgUrl = Host.url_no+thumbId+"/"+String.valueOf((int)s)+"/"+imgUpdate;
        if (levelId!=null&&!levelId.isEmpty()&&!levelId.contentEquals("0")) {
            name = imgUrl+"?level="+levelId;
        } else {
            name = imgUrl;
        }
        return name;
    }
    /**
     * Glide loads the card image as a rounded bitmap and hands it to WebLogoTarget together with
     * the slip text and the coupon image URL; the millisecond "time" parameter makes that URL
     * different on each call.
     */
    @JavascriptInterface
    public void saveCouponSlip(int lang,String coupon_remark, String transaction_id, String coupon_id){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.transform(RoundedCornersTransformation.getInstance(this));

        Glide.with(this)
                .asBitmap()
                .load(getCardImageUrl()).apply(requestOptions).into(new WebLogoTarget(this,
                        lang,
                        coupon_remark,
                        transaction_id,
                        Host.url_no +"client/getappimg/"+ this.cardId + "/coupon/" + coupon_id + "?time=" + System.currentTimeMillis()));
    }

    /**
     * Works like saveCouponSlip, but the target is WebCouponImageTarget, which also receives the
     * reward name and point amount, and the image URL points to the point-product path.
     */
    @JavascriptInterface
    public void saveRewardSlip(int lang,String reward_name,String reward_remark,String transaction_id, String reward_id,int amount){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.transform(RoundedCornersTransformation.getInstance(this));

        Glide.with(this)
                .asBitmap()
                .load(getCardImageUrl()).apply(requestOptions).into(new WebCouponImageTarget(this,
                        lang,
                        reward_name,
                        reward_remark,
                        transaction_id,
                        Host.url_no +"client/getappimg/"+ this.cardId + "/pointproduct/" + reward_id + "?time=" + System.currentTimeMillis(),
                        amount));
    }

    /**
     * The listener's progress hooks do nothing here, so no progress UI is shown.
     */
    @Override
    public void createProgress(){

    }

    @Override
    public void dismisProgress(){

    }

    /**
     * isSuccess and errorMessage are not checked; the order, the product list and the position are
     * always passed to LongRouteActivity.
     */
    @Override
    public void onLoadTryFinished(boolean isSuccess,String errorMessage,Order order,ArrayList<Order> product , int position){
        Intent intent = new Intent(WebActivity.this, LongRouteActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("product",order);
        args.putSerializable("products", product);
        args.putInt("position",position);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * The message is stored before any check so that WebReceiptSaver can read it. If the rationale
     * should be shown, an alert appears instead of a save; otherwise the saver is posted even
     * without the permission, and no request is made from here.
     */
    @JavascriptInterface
    public void takeScreenshot(String textToScreenshotMessage) {
        this.savedMessage = textToScreenshotMessage;
        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            webView.post(new WebReceiptSaver(this));
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                View mLayout = findViewById(R.id.content);
                UTIL.createAlertPermission(mLayout,"For save image please enable storage permission",this);
            } else {
                webView.post(new WebReceiptSaver(this));
            }
        }
    }

    /**
     * Sends the text through a system chooser with a fixed "Share" subject.
     */
    @JavascriptInterface
    public void share(final String sharemessage){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Share";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, sharemessage);
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    /**
     * Reuses this activity for another card or view. For a non-root view the card root page is
     * loaded first, so it sits in the WebView history before WebBackRunnable mode 0 runs 2000 ms
     * later; view 0 loads the built URL directly.
     */
    public void updateParam(String cardId1,String detailId1,int view) {
        cardId = cardId1;
        detailId = detailId1;
        cardId = cardId.replace("OL","");
        viewType = view;
        url = buildCardUrl();
        if (viewType!=0){
            String getBackUrl = Host.url_client + "card/" + cardId + "?token=" + HostSync.getToken(this) + "&uuid=" + HostSync.getUUID(this)+"&locale="+UTIL.getCurrentLocale(this);
            webView.loadUrl(getBackUrl);
            new Handler().postDelayed(new WebBackRunnable(this, 0),2000);
        } else{
            if (webView!=null)
                webView.loadUrl(url);
        }
    }
    /**
     * When the stored token is null, UTIL.setToken is called with that same token value before the
     * URL is built.
     */
    public final String buildCardUrl(){
        if (HostSync.getToken(this)==null){
            UTIL.setToken(self,HostSync.getToken(self));
        }
        String url = "";
        // Each case is url_client + "card/" + cardId + a view path + the shared token, uuid and
        // locale query. For example, view 2 with card "42" and detail "7" gives url_client +
        // "card/42/coupon-detail/7?token=…&uuid=…&locale=…".
        switch (viewType){
            case 0:
                url = Host.url_client + "card/" + cardId + "?token=" + HostSync.getToken(this) + "&uuid=" + HostSync.getUUID(this)+"&locale="+UTIL.getCurrentLocale(this);
            break;
            case 1:
                url = Host.url_client + "card/" + cardId + "/booking/detail/"+detailId+"?token=" + HostSync.getToken(this) + "&uuid=" + HostSync.getUUID(this)+"&locale="+UTIL.getCurrentLocale(this);
            break;
            case 2:
                url = Host.url_client + "card/" + cardId + "/coupon-detail/"+detailId+"?token=" + HostSync.getToken(this) + "&uuid=" + HostSync.getUUID(this)+"&locale="+UTIL.getCurrentLocale(this);
            break;
            case 3:
                url = Host.url_client + "card/" + cardId + "/shop/order-detail/"+detailId+"?token=" + HostSync.getToken(this) + "&uuid=" + HostSync.getUUID(this)+"&locale="+UTIL.getCurrentLocale(this);
            break;
            case 4:
                url = Host.url_client + "card/" + cardId + "/activity?token=" + HostSync.getToken(this) + "&uuid=" + HostSync.getUUID(this)+"&locale="+UTIL.getCurrentLocale(this);
            break;
            case 5:
                url = Host.url_client + "card/" + cardId + "/credit?token=" + HostSync.getToken(this) + "&uuid=" + HostSync.getUUID(this)+"&locale="+UTIL.getCurrentLocale(this);
            break;
            case 6:
                url = Host.url_client + "card/" + cardId + "/credit-detail/"+detailId+"?token=" + HostSync.getToken(this) + "&uuid=" + HostSync.getUUID(this)+"&locale="+UTIL.getCurrentLocale(this);
            break;
            case 7:
                url = Host.url_client + "card/" + cardId + "/updates?token=" + HostSync.getToken(this) + "&uuid=" + HostSync.getUUID(this)+"&locale="+UTIL.getCurrentLocale(this);
            break;
        }
        return url;
    }
    /**
     * Runs on each return to the foreground: it starts a sync, activates Facebook app events,
     * rebuilds the menu so the star icon is synced again, refreshes the drawer account,
     * re-registers the receiver and starts a description refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        new HostSync(this,Host.url_no).requestSync();

        String card_id = getIntent().getStringExtra(EXTRA_ID);
        int view = getIntent().getIntExtra(EXTRA_VIEW,0);
        String LOGOUT_ACTION = getResources().getString(R.string.action_logout);
        AppEventsLogger.activateApp(getApplication());
        supportInvalidateOptionsMenu();
        if (drawerUtils!=null)
        drawerUtils.setDrawerAccount();

        IntentFilter inf = new IntentFilter();
        inf.addAction(LOGOUT_ACTION);
        inf.addAction("force_kill");
        inf.addCategory(getString(R.string.account_authority));
        // Drop the receiver of an earlier resume, so only one is registered.
        if (receiver!=null)
            this.unregisterReceiver(receiver);
        // The receiver reacts to the logout action and "force_kill" broadcasts in the app's
        // account authority category.
        receiver = new ConnectivityReceiver(this, LOGOUT_ACTION,1);

        // From Android 13 a receiver registered at runtime must be marked exported or not; older
        // versions take no flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver,inf,Context.RECEIVER_EXPORTED);
        }else {
            this.registerReceiver(receiver,inf);
        }
        // Refreshes the card description under its "OL" id; both description callbacks in this
        // class are empty.
        getOnlineDescriptionTask card = new getOnlineDescriptionTask(this,"OL"+this.cardId, true,"autorefresh");
        card.execute(0);

    }

    @Override
    public void onDestroy() {
        // The reference is cleared after unregistering, so a later unregister is not tried on the
        // same receiver.
        if (receiver!=null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Clears the static reference on every finish path, including Killall and Logout.
     */
    @Override
    public void finish() {
        currentInstance=null;
        super.finish();
    }

    /**
     * The star item stays hidden; ToggleStar(starState) still sets its icon and turns a raw pin
     * timestamp into 1 without writing to the provider.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.newhomecard, menu);
        starMenuItem = menu.findItem(R.id.action_star);
        starMenuItem.setVisible(false);
        ToggleStar(starState);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // Flips between 0 and 1 and consumes the event.
            case R.id.action_star:
                if (starState==1)
                    ToggleStar(0);
                else
                    ToggleStar(1);
                return true;
            // With a drawer, the event is consumed only if the drawer handles it; without one, the
            // activity finishes with a slide animation, and both cases fall through to the super
            // call.
            case android.R.id.home:
                if (drawerUtils!=null){
                    if (drawerUtils.drawerItemSelected(item))
                        return true;
                }else{
                    this.finish();
                    overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseResult turns the chooser result into a Uri array, or null when cancelled; the
        // callback is cleared so the next chooser can install a new one.
        if(requestCode == REQUEST_SELECT_FILE){
            if (requestCode == REQUEST_SELECT_FILE){
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            }
        } else if (requestCode==120&&resultCode==Activity.RESULT_OK){
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String cardResult = extras.getString("result");
                    String codeResult = extras.getString("code");
                    // Fall back to the "code" extra when no scan result was returned
                    if ((cardResult==null||cardResult.isEmpty()) && codeResult!=null && !codeResult.isEmpty()) {
                        cardResult = codeResult;
                    }

                    if (cardResult.startsWith("ldcd://SO")) {
                        if (checkQR(cardResult)) {
                            String[] items = cardResult.split(":");
                            String card_id = String.valueOf(Integer.valueOf(items[2].substring(1)));
                            String detail_id = items[3];
                            Intent intent = new Intent(this, WebActivity.class);
                            intent.putExtra(WebActivity.EXTRA_ID, card_id);
                            intent.putExtra(WebActivity.EXTRA_VIEW, 3);
                            intent.putExtra(WebActivity.EXTRA_DETAIL_ID, detail_id);
                            startActivity(intent);
                        } else {
                            UTIL.createAlertDialog("Invalid Card",this);
                        }
                    } else if (cardResult.startsWith("ldcd://BP")) {
                        String[] items = cardResult.split(":");
                        String card_id = String.valueOf(Integer.valueOf(items[2].substring(1)));
                        String code = items[3];

                        Intent intent1 = new Intent(this, BindPlasticActivity.class);
                        Bundle args = new Bundle();
                        if (card_id.contentEquals(this.cardId)) {
                            args.putString("card_id", "OL" + this.cardId);
                            args.putString("code", code);
                            intent1.putExtras(args);
                            startActivity(intent1);
                        } else {
                            UTIL.createAlertDialog("Invalid Card",this);
                        }
                    } else {
                        // The second argument of Uri.encode lists characters left unescaped.
                        // Encoding twice turns "a b" into "a%20b" and then into "a%2520b", and the
                        // output has no quotes, so it fits inside the double-quoted script string.
                        final String encoded = Uri.encode(Uri.encode(cardResult, "UTF-8"), "UTF-8");
                        webView.loadUrl("javascript:processQRCodeResult(\"" + encoded + "\", 1);");
                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the card root page, back leaves the activity instead of navigating the web history
        if (webView!=null) {
            Uri uri = Uri.parse(webView.getUrl());
            // A match returns 100 only when the path is exactly card plus a numeric id, so
            // subpages fall through to history navigation.
            if (uriMatcher.match(uri)==100) {
                super.onBackPressed();
                return;
            }
        }
        if (webView!=null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    public boolean checkQR(String qrCode){
        boolean returnValue = true;
        String noLD = "";
        if (qrCode.startsWith("ldcd://")) {
            noLD = qrCode.replace("ybatqbpneq:", "");
            String[] items = noLD.split(":");
            if (items.length < 3) {
                returnValue = false;
            } else {
                int card_id = Integer.valueOf(items[2].substring(1));
                if (!cardId.contentEquals(String.valueOf(card_id))) {
                    returnValue = false;
                }
            }
        } else {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Resolves the default handler of a generic https view intent, then keeps each handler that
     * also answers the Custom Tabs service action. None leaves null, exactly one is chosen
     * directly, and with several a fixed order of browser packages decides.
     */
    public String getPackageNameToUse(Context context) {
        if(chromePackageName != null) return chromePackageName;

        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://test.example"));
        ResolveInfo defaultResolveInfo = pm.resolveActivity(activityIntent, 0);
        String defaultBrowserPackageName = null;
        if (defaultResolveInfo != null)
            defaultBrowserPackageName = defaultResolveInfo.activityInfo.packageName;

        List<ResolveInfo> allBrowserInfo = pm.queryIntentActivities(activityIntent, 0);
        ArrayList<String> packagesSupportingCustomTabs = new ArrayList<>();

        for (ResolveInfo info: allBrowserInfo) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null)
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
        }

        if(packagesSupportingCustomTabs.isEmpty()) chromePackageName = null;
        else if(packagesSupportingCustomTabs.size() == 1) chromePackageName = packagesSupportingCustomTabs.get(0);
        else {
            // The default browser is only preferred when no app has a specialized handler for the URL
            boolean hasSpecializedHandler = false;
            if (!TextUtils.isEmpty(defaultBrowserPackageName)) {
                try {
                    List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(
                            activityIntent,PackageManager.GET_RESOLVED_FILTER);
                    if (handlers != null && handlers.size() != 0) {
                        for (ResolveInfo resolveInfo : handlers) {
                            IntentFilter filter = resolveInfo.filter;
                            if (filter == null) continue;
                            // Handlers that declare no host or no path are generic browsers, so
                            // only a filter with both counts as specialized.
                            if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue;
                            if (resolveInfo.activityInfo == null) continue;
                            hasSpecializedHandler = true;
                            break;
                        }
                    }
                } catch (RuntimeException e) {
                    Log.e("mymy", "Runtime exception while getting specialized handlers");
                }
            }
            // If none of the listed packages is installed, chromePackageName stays null and
            // openCustomTab falls back.
            if(!TextUtils.isEmpty(defaultBrowserPackageName) && !hasSpecializedHandler
                    && packagesSupportingCustomTabs.contains(defaultBrowserPackageName))
                chromePackageName = defaultBrowserPackageName;
            else if(packagesSupportingCustomTabs.contains("com.android.chrome"))
                chromePackageName = "com.android.chrome";
            else if(packagesSupportingCustomTabs.contains("com.chrome.beta"))
                chromePackageName = "com.chrome.beta";
            else if(packagesSupportingCustomTabs.contains("com.chrome.dev"))
                chromePackageName = "com.chrome.dev";
            else if(packagesSupportingCustomTabs.contains("com.google.android.apps.chrome"))
                chromePackageName = "com.google.android.apps.chrome";
        }

        return chromePackageName;
    }


    /**
     * Returns the pin column of the first matching row, or 0 when there is no row; ToggleStar
     * stores epoch seconds there when pinned, so any nonzero value means starred.
     */
    public final int getPin(){
        Cursor c = contentResolver.query(CardProvider.CONTENT_URI, new String[] { "pin" },"card_id LIKE ?",
                new String[]{"OL"+cardId},null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            int pinIndex = c.getColumnIndex("pin");
            int pin = c.getInt(pinIndex);
            c.close();
            return pin;
        }
        return 0;
    }

    @Override
    public void loadDescriptionSuccess(String msg, boolean earning, boolean promotion, String point, OnlineCard onlineCard) {

    }

    @Override
    public void loadDescriptionFail(String msg, String code, ResultResponse result) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stored so that onRequestPermissionsResult can answer the WebView's geolocation prompt once
     * request 1147 returns.
     */
    public GeolocationPermissions.Callback locationCallback;
    public String origin="";
    /**
     * If coarse location is already granted, the origin is allowed and remembered at once. When
     * rationale is due for both location permissions, only an alert is shown and the callback is
     * not called; otherwise both permissions are requested under code 1147.
     */
    public void showPermissionDialog(String origin1, GeolocationPermissions.Callback callback) {
        origin=origin1;
        locationCallback = callback;
        if (ContextCompat.checkSelfPermission(this.getBaseContext(),
                "android.permission.ACCESS_COARSE_LOCATION")
                == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin1, true, true);
        } else {
            boolean fineLocation = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
            boolean coarseLocation = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (fineLocation && coarseLocation) {
                UTIL.createAlertPermission(webView, "For your convenion please enable location permission",this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1147);
            }
        }

    }

    /**
     * Default screenshot text, replaced by takeScreenshot before WebReceiptSaver runs.
     */
    public String savedMessage ="Saved an qr";

    /**
     * Codes 1246–1248 are storage saves and 1147 is location; any other code, including 1245 from
     * checkNotiPermission, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode != 1246 && requestCode != 1247 && requestCode!=1248) {
            if (requestCode == 1147) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationCallback.invoke(origin, true, true);
                } else {
                    // From Android 10 a denial still grants the origin, the same as a grant.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        locationCallback.invoke(origin, true, true);
                    }else{
                        View mLayout = webView;
                        UTIL.createAlertPermission(mLayout,"For your convenion please enable location permission",this);
                    }
                }
            }
        } else {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    if (requestCode==1246)
                        UTIL.saveBitmapFromView(WebActivity.this, coordinatorView, captureView,getString(R.string.savereceipt),cardId,"Saved an image for transaction "+this.transactionId+"(used coupon)");
                    else if (requestCode==1247)
                        UTIL.saveBitmapFromView(WebActivity.this, coordinatorView, captureView,getString(R.string.savereceipt),cardId,"Saved an image for transaction "+this.transactionId+"(used coupon)");
                    else if (requestCode==1248)
                        webView.post(new WebReceiptSaver(this));
                } else {
                    // From Android 10 a denied storage request still runs the matching save; on
                    // older versions only an alert is shown.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (requestCode == 1246)
                            UTIL.saveBitmapFromView(WebActivity.this, coordinatorView, captureView, getString(R.string.savereceipt), cardId, "Saved an image for transaction " + this.transactionId + "(used coupon)");
                        else if (requestCode == 1247)
                            UTIL.saveBitmapFromView(WebActivity.this, coordinatorView, captureView, getString(R.string.savereceipt), cardId, "Saved an image for transaction " + this.transactionId + "(used coupon)");
                        else if (requestCode == 1248)
                            webView.post(new WebReceiptSaver(this));
                    } else {
                        String text = "For save image please enable storage permission";
                        UTIL.createAlertPopupDialog(text,this);
                    }
                }
            }
        }

    }

    /**
     * Without a Custom Tabs browser, http(s) links open in WebviewActivity and other schemes go
     * through openUri. With one, the tab is pinned to that package, and a missing activity also
     * falls back to openUri.
     */
    public void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri) {
        String packageName = getPackageNameToUse(activity);
        if (packageName == null) {
            if (uri.toString().startsWith("http://")||uri.toString().startsWith("https://")){
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("extra.url", uri.toString());
                activity.startActivity(intent);
            } else{
                openUri(uri);
            }
        } else {
            try {
                customTabsIntent.intent.setPackage(packageName);
                customTabsIntent.launchUrl(activity, uri);
            } catch (ActivityNotFoundException e) {
                openUri(uri);
            }
        }
    }
    /**
     * An intent: URI is parsed with Intent.parseUri and reduced so it can reach only browsable
     * activities picked by the system, with no component, no selector and no URI permission
     * grants. Other schemes open as a plain view intent. Both go through a chooser, and a parse
     * error is only logged.
     */
    public final void openUri(Uri uri){
        lastUri = uri;
        if (uri.getScheme().equals("intent")){
            String intentlm = uri.toString().replace(";","&");
            String[] items = uri.toString().split(";");
            Uri uritry = Uri.parse(intentlm);
            // items[1] and items[2] assume at least three ";"-separated parts, so a shorter intent
            // URI throws before parsing starts.
            String newScheme = items[1].replace("scheme=","");
            String newPackage = items[2].replace("package=","");
            Uri uriNew =  Uri.parse(items[0].replace("intent",newScheme));
            try {
                Intent parsedIntent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                parsedIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                parsedIntent.setComponent(null);
                parsedIntent.setSelector(null);
                parsedIntent.setFlags(parsedIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                startActivity(Intent.createChooser(parsedIntent, "View"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }else{
            Intent intent = new Intent(Intent.ACTION_VIEW, lastUri);
            startActivity(Intent.createChooser(intent, "View"));
        }
    }
    public Uri lastUri = null;
    /**
     * Gated at Android 12, while POST_NOTIFICATIONS is a runtime permission from Android 13. A due
     * rationale shows an alert; otherwise the permission is requested under 1245.
     */
    public void checkNotiPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // Show a dialog with rationale.
                    View mLayout = findViewById(R.id.content);
                    UTIL.createAlertPermission(mLayout,"For show Notification please enable notification permission",this);
                } else {
                    // Permission has not been granted yet. Request it directly.
                    String[] perms = {Manifest.permission.POST_NOTIFICATIONS};
                    requestPermissions(perms, 1245);
                }
            }
        }
    }
}
