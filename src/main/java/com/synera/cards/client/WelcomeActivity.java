/*
 * Runs the login screen. It first opens any link passed in the launch intent, and lets the
 * presenter build the view. When checkAccount finds a stored account with a token, it sends the
 * user either to the card list or, in shop mode, through consent to a single card's web page.
 * Login results arrive by several paths: onPostExecute from background tasks, onActivityResult
 * from the profile and consent screens, and the description-task listener. Most of them create a
 * local Android account from a token and uid and then choose the same next screen. loginResult is
 * the state these paths share, and it must be filled before createLocalAccount runs.
 */
package com.synera.cards.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.synera.cards.client.Presenters.WelcomePresenter;
import com.synera.cards.client.contractors.WelcomeContractor;
import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.models.ConsentViewmodel;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.services.CheckVersionService;
import com.synera.cards.client.services.GcmBackWorker;
import com.synera.cards.client.services.GcmRegisterServiceForground;
import com.synera.cards.client.task.getOnlineDescriptionTask;
import com.synera.cards.client.task.mGetCardsTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.EspressoIdlingResource;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.AccountAuthenticatorActivity;
import com.synera.cards.client.view.CustomImageSpan;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

import me.leolin.shortcutbadger.ShortcutBadger;

public class WelcomeActivity extends AccountAuthenticatorActivity implements
        myTask.TaskCallbacks<Bundle>,
        DialogInterface.OnClickListener,
        getOnlineDescriptionTask.OnlineDescriptionListener,
        WelcomeContractor.View {
    public static final int NO_REQUEST = 0;
    public WelcomeContractor.Presenter presenter;
    /**
     * Registered in onResume for the close_welcome action, then unregistered and nulled in onPause
     * or onDestroy. Nulling it keeps the later of those from unregistering a second time, which
     * Android rejects with IllegalArgumentException.
     */
    public ActionReceiver closeReceiver;

    /**
     * Holds token, uid and user for the account to be created. It is set from the Facebook login
     * task result or from the URL the profile screen returns, and createLocalAccount and
     * onPostExecute read it.
     */
    public Bundle loginResult;
    /**
     * Facebook SDK callback registry; the login button's callback only fires because
     * onActivityResult forwards every result to it.
     */
    public CallbackManager callbackManager;
    public ProgressDialog progressDialog;
    /**
     * Obtained lazily by setUpTaskManager; checkAccount uses it to run the card download.
     */
    public TaskFragment taskFragment;

    public String appId;
    public WelcomeActivity selfActivity;
    public WelcomeActivity activity;
    public ConsentViewmodel consentViewModel;

    /**
     * Read only in the failed Facebook-login branch of onPostExecute; if still null there, each
     * one becomes the text null inside the social token.
     */
    public String facebookUid = null;
    public String userEmail = null;
    public String facebookToken = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);


        appId = getString(R.string.app_id);
        // The model is put in login mode before observing, and observe(this, ...) ties delivery of
        // its responses to this activity's lifecycle.
        consentViewModel = new ConsentViewmodel();
        consentViewModel.setModeLogin();
        consentViewModel.getResponse().observe(this,new WelcomeStateObserver(this));


        Intent data = getIntent();

        if (data != null) {
            String url = data.getStringExtra("url");
            String link = data.getStringExtra("link");

            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            // A non-empty url extra wins over link, and link is used whenever it is present, even
            // if empty. finish() does not return from this method, so the layout, presenter and
            // insets below are still set up before the activity closes.
            if (null != url && !url.isEmpty()) {
                myIntent.setData(Uri.parse(url));
                startActivity(myIntent);
                finish();
            } else if (null != link) {
                myIntent.setData(Uri.parse(link));
                startActivity(myIntent);
                finish();
            }
        }


        setContentView(R.layout.activity_welcome);
        selfActivity = this;

        // Must exist before versionPass registers the Facebook login callback on it.
        callbackManager = CallbackManager.Factory.create();

        // initView also runs in every onStart, so on first launch it runs twice, once here and
        // once right after in onStart.
        presenter = WelcomePresenter.getInstance(this);
        presenter.initView();

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.bottombar), new DividerInsetsListener(this));

    }


    /**
     * Compares the app-usable display size with the real size. Bottom example: usable 1080x2220
     * and real 1080x2340 give (1080, 120). A narrower usable width returns the fixed (1, 1), and
     * equal sizes return (0, 0).
     */
    public static Point getNavigationBarSize(Context context) {
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        // navigation bar on the right
        if (appUsableSize.x < realScreenSize.x) {
            return new Point(1, 1);
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }
    /**
     * getSize leaves out system decorations such as the navigation bar, so it can be smaller than
     * getRealSize.
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    @Override
    public void onStart() {
        // Raises the Espresso idling counter so UI tests wait while this screen works.
        EspressoIdlingResource.increment();
        super.onStart();
        if (presenter != null) {
            presenter.initView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * Request code 100 sends the profile screen's result to the URL-parsing branch of
     * onActivityResult.
     */
    public void onProfile(String user) {
        Intent intent = new Intent(WelcomeActivity.this, ProfileActivity.class);
        intent.putExtra("uid", user);

        startActivityForResult(intent, 100);
    }

    public void setUpPowerBySynera() {
        TextView textPoweredby = null;
        ImageView imagePowerdBy = null;
        textPoweredby = (TextView) findViewById(R.id.welcome_text_powered_by);
        imagePowerdBy = (ImageView) findViewById(R.id.welcome_powered_by);

        // In shop mode the text view shows the Powered by text with the logo drawn inline as an
        // image; otherwise the text is hidden. The separate image view is hidden in both cases.
        if (isShop()) {
            String poweredBy = "Powered by ";
            CustomImageSpan imageSpan = null;
            String subject;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Two spaces end the text, and the image span covers the last of them, so the logo
            // replaces that character.
            subject = poweredBy + " ";
            ssb.append(subject);

            imageSpan = new CustomImageSpan(this, R.drawable.loga_powered, -12);

            ssb.setSpan(imageSpan, ssb.length() - 1, ssb.length(), 0);

            if (textPoweredby != null)
                textPoweredby.setText(ssb);
            if (imagePowerdBy != null)
                imagePowerdBy.setVisibility(android.view.View.GONE);
        } else {
            if (textPoweredby != null)
                textPoweredby.setVisibility(android.view.View.GONE);
            if (imagePowerdBy != null)
                imagePowerdBy.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Uses only the first account of this app's type, and does nothing when that account has no
     * token. Non-shop users get automatic sync and push registration, then either a card fetch
     * (when a new sync is marked) or the card list directly. Shop users go through consent and
     * then to a single card. With no account at all, the data of any earlier guest session is
     * wiped.
     */
    public void checkAccount() {
        //Setup account
        AccountManager am = AccountManager.get(activity);
        String accountType = getResources().getString(R.string.account_type);
        Account[] accounts = am.getAccountsByType(accountType);

        if (accounts != null && accounts.length > 0) {
            Account account = accounts[0];
            if (account != null) {
                // Skip when the account has no token.
                final String token = am.getUserData(account, "token");
                if (token != null) {
                    if (!isShop()) {
                        ContentResolver.setSyncAutomatically(account, getString(R.string.account_authority), true);
                        startRegistrationService();
                        // When a new sync is marked, the cards are fetched first through the task
                        // fragment. The fragment is created on demand and can still be null if the
                        // fragment manager is already destroyed; then nothing runs.
                        if (UTIL.getNewSync(activity)) {
                            Bundle data = new Bundle();
                            data.putString("token", token);
                            mGetCardsTask task = new mGetCardsTask(activity, activity);
                            if (taskFragment == null) {
                                setUpTaskManager();
                            }
                            if (taskFragment != null) {
                                taskFragment.exec(data, task);
                            }
                        } else {
                            Intent i = new Intent(activity, MycardsActivity.class);
                            i.putExtra("token", token);
                            activity.startActivity(i);
                            finish();
                        }
                    } else {
                        // isShop
                        // Check Consent
                        if (UTIL.isConsentComplete(this)) {
                            ContentResolver.setSyncAutomatically(account, getString(R.string.account_authority), true);
                            startRegistrationService();
                            // A card already stored both locally and as an online card opens at
                            // once. Otherwise its description is fetched, with this activity as
                            // the listener whose success handler opens it.
                            if (hasLocalCards())
                                onCardSelected();
                            else
                                new getOnlineDescriptionTask(this, UTIL.getAppID(this), true, "normal").execute(0);
                        } else {
                            // onActivityResult has no case for 11201, so when consent returns only
                            // the super call and the Facebook forwarding run.
                            startActivityForResult(new Intent(this, ConsentActivity.class), 11201);


                        }
                    }
                }
            }
        } else {

            //Shortcutbadger
            ShortcutBadger.applyCount(activity, 0);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();

            //Check Cards exist
            boolean isGuest = false;
            // Any stored card means an earlier guest session left data behind; the cursor is
            // closed before the wipe starts.
            Cursor cardsCursor = this.getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"card_id"}, null, null, null);

            if (cardsCursor != null && cardsCursor.getCount() > 0) {
                isGuest = true;
            }
            if (cardsCursor != null) cardsCursor.close();

            //Clear manually data for guest.
            if (isGuest) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
                editor = preferences.edit();
                editor.clear();
                editor.commit();

                final ContentResolver resolver = getContentResolver();
                // Each delete has no selection, so it removes every row of that table.
                resolver.delete(CardProvider.CONTENT_URI, null, null);
                resolver.delete(CardProvider.CONTENT_IMAGES_TMP_URI, null, null);
                resolver.delete(CardProvider.CONTENT_IMAGES_URI, null, null);
                resolver.delete(CardProvider.CONTENT_NEWS_URI, null, null);
                resolver.delete(CardProvider.CONTENT_URI_CATEGORIES, null, null);
                resolver.delete(CardProvider.CONTENT_CARDSONLINE_URI, null, null);
                resolver.delete(CardProvider.CONTENT_IMAGES_TMP_URI, null, null);
                resolver.delete(CardProvider.CONTENT_FEEDS_URI, null, null);
                resolver.delete(CardProvider.CONTENT_MSGS_URI, null, null);
                resolver.delete(CardProvider.CONTENT_FEEDS_URI, null, null);
                resolver.delete(CardProvider.CONTENT_FEEDSCOMMENT_URI, null, null);
                resolver.delete(CardProvider.CONTENT_FEEDSCOUPON_URI, null, null);

                // Only the files directly inside the offlineMap folder are deleted.
                File f = new File(this.getExternalFilesDir("offlineMap").toString());
                if (f.exists() && f.isDirectory()) {
                    File files[] = f.listFiles();
                    for (File file : files) file.delete();
                }

                // Log out of Facebook
                LoginManager.getInstance().logOut();
            }
        }
    }

    /**
     * Wires the sign-in, new-account and Facebook buttons. The Facebook button asks for
     * public_profile and email and reports through callbackManager.
     */
    public void versionPass() {
        Button buttonLogin = (Button) findViewById(R.id.welcome_button_signin);
        buttonLogin.setOnClickListener(new WelcomeLoginClickListener(this));

        Button buttonAccount = (Button) findViewById(R.id.welcome_button_newaccount);
        buttonAccount.setOnClickListener(new ActivityActionClickListener(this, 5));

        LoginButton loginButton = (LoginButton) findViewById(R.id.authButton);
        loginButton.setPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new WelcomeFacebookLoginCallback(this));
    }

    public void checkVersion() {
        // startService can throw IllegalStateException when the app is in the background on
        // Android 8 and later; here the exception is only logged.
        try {
            startService(new Intent(this, CheckVersionService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        super.onPause();
    }

    public boolean hasNavBar(Resources resources) {
        // getIdentifier returns 0 when the platform lacks this resource, so such devices report no
        // navigation bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public void onResume() {

        super.onResume();

        // Checked on every resume, so the upgrade dialog comes back each time the screen returns
        // while the flag is set.
        if (shouldUpgrade()) showUpgradeDialog();


        AppEventsLogger.activateApp(getApplication(), getString(R.string.facebook_adid));

        IntentFilter filter = new IntentFilter();
        filter.addAction("close_welcome");
        filter.addCategory(getString(R.string.account_authority));
        // Removing any earlier receiver first keeps exactly one registration, even if onPause did
        // not run.
        if (closeReceiver != null)
            unregisterReceiver(closeReceiver);
        closeReceiver = new ActionReceiver(this, 10);

        // The flag overload exists from API 33. RECEIVER_EXPORTED lets broadcasts from other apps
        // reach the receiver as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code so the Facebook SDK can pick out its own login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // RESULT_FIRST_USER from the screen started with code 1 closes this screen too;
                // gotoMycardsActivity reports that same code.
                if (resultCode == RESULT_FIRST_USER) {
                    finish();
                    break;
                }
                break;
            case 1007:
                if (resultCode == RESULT_OK) {
                    finish();
                } else {
                    UTIL.createAlertDialog("Login Fail", this);
                }
                break;
            case 100:
                if (resultCode == this.RESULT_OK) {
                    if(data != null){
                        Bundle extras = data.getExtras();
                        String url = extras.getString("url");

                        try {
                            String encodeUrl = URLDecoder.decode(url,"UTF-8");

                            String[] pathTokens = encodeUrl.split("/");
                            String token = pathTokens[5];
                            String uid = pathTokens[6];
                            String userName = pathTokens[7];

                            // An existing loginResult keeps its token and uid; only the user name
                            // is replaced.
                            if(loginResult == null) {
                                loginResult = new Bundle();
                                loginResult.putString("token", token);
                                loginResult.putString("uid", uid);
                            }

                            loginResult.putString("user" , userName);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // createLocalAccount does nothing if loginResult is still null at this point.
                    createLocalAccount();
                    // The new account goes on as a known Facebook user does: consent, or home.
                    checkAccount();
                } else {
                    // Any non-OK result from the profile screen also signs out of Facebook.
                    UTIL.createAlertDialog("Login Fail", this);
                    LoginManager.getInstance().logOut();
                }
                break;
            case 200:
                if (resultCode == RESULT_OK) {
                    Bundle bd = data.getExtras();
                    // Without a token, no account is created and the screen does not change.
                    if (bd == null || bd.getString("token") == null) {
                        break;
                    }

                    // Consent is marked complete first, so a later checkAccount skips the consent
                    // screen.
                    UTIL.setConsentComplete(activity, true);
                    String token = bd.getString("token");

                    String accountType = getString(R.string.account_type);
                    String name = bd.getString("user");
                    String uid = bd.getString("uid");

                    // Get an instance of the Android account manager
                    final Account newAccount = new Account(name, accountType);
                    AccountManager am = AccountManager.get(this);
                    // addAccountExplicitly returns false, for example when the account already
                    // exists. The user data and authenticator result are then skipped, but the
                    // version check and sync setup below still run.
                    boolean result = am.addAccountExplicitly(newAccount, "", null);
                    if (result) {
                        am.setUserData(newAccount, "token", token);
                        am.setUserData(newAccount, "uid", uid);

                        // Set up the authenticator
                        Bundle r = new Bundle();
                        String log = newAccount.name + ";" + newAccount.type + ";" + uid;
                        Log.d("mymy myaccount", log);
                        r.putString(AccountManager.KEY_ACCOUNT_NAME, newAccount.name);
                        r.putString(AccountManager.KEY_ACCOUNT_TYPE, newAccount.type);
                        // Unlike createLocalAccount, this result also carries the uid under
                        // KEY_CALLER_UID.
                        r.putString(AccountManager.KEY_CALLER_UID, uid);
                        r.putString(AccountManager.KEY_AUTHTOKEN, token);
                        this.setAccountAuthenticatorResult(r);

                        startRegistrationService();
                    }

                    // Check Version
                    startService(new Intent(this, CheckVersionService.class));

                    // Run sync
                    if (!isShop()) {
                        ContentResolver.setIsSyncable(newAccount, getString(R.string.account_authority), 1);
                        ContentResolver.setSyncAutomatically(newAccount, getString(R.string.account_authority), true);
                        // Periodic sync every 1000 seconds, with empty extras.
                        ContentResolver.addPeriodicSync(newAccount, getString(R.string.account_authority), new Bundle(), 1000);
                    }

                    // Here the msg, not the token, is what gotoMycardsActivity puts into its token
                    // extra.
                    String msg = bd.getString("msg");
                    if (isShop()) {
                        if (hasLocalCards())
                            onCardSelected();
                        else
                            new getOnlineDescriptionTask(this, UTIL.getAppID(this), true, "normal").execute(0);
                    } else {
                        gotoMycardsActivity(msg);
                    }
                }
        }
    }

    /**
     * True only when the configured card id matches a row in both the local card table and the
     * online-card table; a null id gives false. The id is passed to LIKE, so any % or _ in it
     * would act as wildcards.
     */
    public final boolean hasLocalCards() {

        String advID = UTIL.getCardID(activity);

        if (advID != null) {
            Cursor cursor = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"card_id"}
                    , "card_id like ?", new String[]{advID}, null);

            boolean exist = (cursor != null && cursor.getCount() > 0);

            cursor.close();

            //check online
            cursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"_id"}
                    , "_id like ?", new String[]{advID}, null);

            exist = exist && (cursor != null && cursor.getCount() > 0);
            cursor.close();

            return exist;
        } else {
            return false;
        }
    }

    public final void startRegistrationService() {

        // Skipped while the foreground service reports that it is running. Android 12 restricts
        // starting foreground services from the background, so from that release the work goes to
        // a WorkManager job tagged BACKUP_WORKER_TAG instead.
        if (!GcmRegisterServiceForground.getIsRuning()) {
            Intent intent = new Intent(this, GcmRegisterServiceForground.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(GcmBackWorker.class).addTag("BACKUP_WORKER_TAG").build();
                WorkManager.getInstance(activity).enqueue(workRequest);
            } else {
                startForegroundService(intent);
            }

        }

    }

    /**
     * Needs loginResult with user, token and uid, and does nothing when it is null. The account
     * gets an empty password, and the token and uid are kept as user data; checkAccount later
     * reads the token back under that key.
     */
    public final void createLocalAccount() {
        if (loginResult != null) {
            String accountType = getString(R.string.account_type);
            String name = loginResult.getString("user");
            String token = loginResult.getString("token");
            String uid = loginResult.getString("uid");

            // Get an instance of the Android account manager
            final Account newAccount = new Account(name, accountType);

            AccountManager am = AccountManager.get(this);
            boolean result = am.addAccountExplicitly(newAccount, "", null);
            if (result) {
                am.setUserData(newAccount, "token", token);
                am.setUserData(newAccount, "uid", uid);

                // Set up the authenticator
                Bundle r = new Bundle();
                r.putString(AccountManager.KEY_ACCOUNT_NAME, newAccount.name);
                r.putString(AccountManager.KEY_ACCOUNT_TYPE, newAccount.type);
                r.putString(AccountManager.KEY_AUTHTOKEN, token);
                this.setAccountAuthenticatorResult(r);
                startRegistrationService();
            }
            // Check Version
            checkVersion();

            // Run sync
            if (!isShop()) {
                ContentResolver.setIsSyncable(newAccount, getString(R.string.account_authority), 1);
                ContentResolver.setSyncAutomatically(newAccount, getString(R.string.account_authority), true);
                ContentResolver.addPeriodicSync(newAccount, getString(R.string.account_authority), new Bundle(), 1000);
            }
        }
    }

    public boolean shouldUpgrade() {
        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        Uri data = intent.getData();

        // The decision comes from the stored upgrade flag read by UTIL.getUpgrade.
        return UTIL.getUpgrade(this);
    }

    public void showUpgradeDialog() {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.alert_upgrade_version));
        alertDialog.setMessage(getString(R.string.alert_upgrade_version_message));
        // The activity itself handles the OK button, so onClick below opens the store page,
        // broadcasts logout and finishes.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), this);
        alertDialog.show();
    }

    /**
     * Also receives clicks from any other dialog that sets this activity as its listener. A
     * missing store app is only logged; the logout broadcast and finish still happen.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + this.getPackageName())
            ));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        String actionLogout = activity.getResources().getString(R.string.action_logout);
        UTIL.broadcastAction(activity, actionLogout);

        finish();
    }

    public void checkLocaleChange() {
        String locale = UTIL.getCurrentLocale(this);
        String oldLocale = UTIL.getOldLocale(this);

        // When the current locale differs from the saved one, a new sync is marked and the new
        // locale is saved, so each change is acted on once.
        if (!locale.contentEquals(oldLocale)) {
            UTIL.setMarkNewSync(activity, true);

            UTIL.setOldLocale(this, locale);

        }
    }

    /**
     * Reuses a fragment already registered under the tag task, for example after the activity is
     * recreated. A new one is added only while the manager is alive, because committing to a
     * destroyed manager throws.
     */
    public void setUpTaskManager() {
        FragmentManager fm = getSupportFragmentManager();
        taskFragment = (TaskFragment) fm.findFragmentByTag("task");

        if (taskFragment == null && !fm.isDestroyed()) {
            taskFragment = new TaskFragment();
            fm.beginTransaction().add(taskFragment, "task").commit();
        }
    }

    public boolean isShop() {
        return UTIL.isShop(this);
    }

    public boolean checkPlayService() {
        return true;
    }

    @Override
    public void onPreExecute() {
        // Dismissing first drops any earlier dialog, so the field refers to the only one showing.
        dismisProgress();
        createProgress();
    }


    @Override
    public void onProgressUpdate(Bundle bundle) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onPostExecute(Bundle bundle) {
        // Task results carry task, status and msg. On success only loginfacebook, online and
        // getcards are acted on; on failure any task other than loginfacebook shows an alert.
        String task = bundle.getString("task");
        boolean status = bundle.getBoolean("status");
        String message = bundle.getString("msg");

        if (status) {
            if (task.contentEquals("loginfacebook")) {
                // The whole task bundle becomes loginResult, so it must hold user, token and uid
                // for createLocalAccount.
                loginResult = bundle;

                createLocalAccount();


                if (isShop()) {
                    if (UTIL.isConsentComplete(this)) {
                        if (hasLocalCards())
                            onCardSelected();
                        else
                            new getOnlineDescriptionTask(this, UTIL.getAppID(this), true, "normal").execute(0);

                    } else {
                        startActivityForResult(new Intent(this, ConsentActivity.class), 11201);
                    }
                } else {
                    String token = loginResult.getString("token");
                    gotoMycardsActivity(token);
                }
            } else if (task.contentEquals("online")) {
                if (isShop()) {
                    if (hasLocalCards())
                        onCardSelected();
                    else
                        new getOnlineDescriptionTask(this, UTIL.getAppID(this), true, "normal").execute(0);
                } else {
                    gotoMycardsActivity(message);
                }
            } else if (task.contentEquals("getcards")) {
                gotoMycardsActivity(message);
            }
        } else {
            // A failed Facebook login hands over to the profile screen to finish sign-up. The
            // social token joins fb, the Facebook token, the user id and the app id with colons,
            // so token T, id U and app id A give fb:T:U:A. The email is passed only when it is
            // known, and the result comes back under request code 100.
            if (task.contentEquals("loginfacebook")) {
                String token = facebookToken;
                String facebookUserId = facebookUid;

                String accountType = getString(R.string.app_id);
                String socialToken = "fb:" + token + ":" + facebookUserId + ":" + accountType;
                if(userEmail != null){
                    Intent intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("socialtoken", socialToken);
                    intent.putExtra("email", userEmail);
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("socialtoken", socialToken);
                    startActivityForResult(intent, 100);
                }
            } else {
                // Shows msg, or the network error text when msg is null.
                createAlertDialog(message);
            }
        }
        // Runs on every outcome, including after another screen has been started.
        dismisProgress();
    }

    public void onAttatchAgain() {
    }

    public void onAllFinished() {
    }

    public void createAlertDialog(String message) {
        UTIL.createAlertDialog(message == null ? getString(R.string.MSG_NETWORK_ERROR) : message, this);
    }

    public void createProgress() {
        // Any exception while building or showing the dialog is ignored.
        try {
            progressDialog = new ProgressDialog(WelcomeActivity.this);
            progressDialog.setMessage(getString(R.string.login_progress));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    public void dismisProgress() {
        if (progressDialog != null) {
            // dismiss can throw IllegalArgumentException once the dialog's window is no longer
            // attached; that is logged, and other exceptions are ignored.
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void loadDescriptionSuccess(String onlineId, boolean tab, boolean calendar, String Cate, OnlineCard card) {
        // The parameters are ignored; the card to open comes from UTIL.getCardID.
        onCardSelected();
    }

    public void onCardSelected() {

        String advID = UTIL.getCardID(activity);
        // Every occurrence of OL is removed, so OL42 becomes 42, and that id goes to WebActivity
        // as extra.id.
        advID = advID.replace("OL", "");

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("extra.id", advID);
        startActivity(intent);
        finish();
    }

    @Override
    public void loadDescriptionFail(String error, String onlineId, ResultResponse resultResponse) {

        // Shows only the response's msg; error and onlineId are not used.
        UTIL.createAlertDialog(resultResponse.msg, this);
    }




    /**
     * The argument lands in the token extra whatever it holds; callers pass either a token or a
     * server message. RESULT_FIRST_USER is the code the case 1 branch of onActivityResult finishes
     * on.
     */
    public void gotoMycardsActivity(String token) {

        Intent i = new Intent(getApplicationContext(), MycardsActivity.class);

        i.putExtra("token", token);
        startActivity(i);
        setResult(RESULT_FIRST_USER, null);
        dismisProgress();
        finish();

    }
}
