/*
 * Drives the app's start and sign-in screens under Robolectric, each test against the backend that
 * TestBackend.start prepares, checking what lands in AccountManager, shared preferences, the card
 * content provider and the activities started. Helpers create a signed-in account straight through
 * HostSync, poll the main looper until background work posts back, and pick a started activity out
 * of the shadow activity's queue by class. Screens are reached either through TestBackend.launch,
 * which returns the activity the launcher shows, or by building an activity from an intent
 * captured on an earlier screen. Such activities are not linked to their caller, so results are
 * passed on by calling onActivityResult by hand.
 */
package com.synera.cards.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.preference.PreferenceFragmentCompat;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.services.CardSyncAdapterService;
import com.synera.cards.client.services.CheckVersionService;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

/** Start and sign-in jobs, from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The e-mail that signs in with password "demo1234"; the tests expect uid "1001" for it, from
     * form login, Facebook id "fb-1001" and the code "oneid-code-1001" alike.
     */
    private static final String USER = "demo@example.com";
    /**
     * Fresh for each test, from setUp; every helper and test reads AccountManager, preferences and
     * the provider through it.
     */
    private MApplication app;
    /**
     * Read from resources so that accounts() and signedIn() use the same account type as the app.
     */
    private String type;

    @Before
    public void setUp() {
        app = TestBackend.start();
        LoginActivity.progressDialog = null; // static: a dialog of an earlier test's screen
        // Resolved after start so the string comes from the application the tests act on.
        type = app.getString(R.string.account_type);
    }

    /**
     * Tests count these to tell whether a flow added an account or a sign-out removed it.
     */
    private Account[] accounts() {
        return AccountManager.get(app).getAccountsByType(type);
    }

    /** A signed-in account as the app stores it, with a token the stand-in issued. */
    private Account signedIn() {
        // Logs in through HostSync against Host.url with no screen involved, so the token stored
        // below is one the backend itself issued.
        Bundle login = new HostSync(app, Host.url).Login(USER, "demo1234");
        // A false status means the login was refused; asserting here reports that at once instead
        // of failing later on a null token.
        assertTrue(login.getBoolean("status"));
        Account account = new Account(USER, type);
        AccountManager am = AccountManager.get(app);
        // Added with an empty password: the account carries its credentials only as the "token"
        // and "uid" user data, the same keys the sign-in tests read back.
        am.addAccountExplicitly(account, "", null);
        am.setUserData(account, "token", login.getString("token"));
        am.setUserData(account, "uid", login.getString("uid"));
        return account;
    }

    /** Idles the main looper until cond holds (background tasks posting back), at most 5 s. */
    private static void until(BooleanSupplier cond) {
        // Wall-clock deadline of 5000 ms; each round idles for 20 ms. If cond never holds, until
        // just returns, so callers must assert afterwards, as startedForResult does.
        long end = System.currentTimeMillis() + 5000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) TestBackend.settle(20);
    }

    /** The intent by which a started an activity of class cls (waits for it; fails if none). */
    private static Intent started(Activity a, Class<?> cls) {
        // Only the intent is kept; use startedForResult where the request code matters.
        return startedForResult(a, cls).intent;
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity a, Class<?> cls) {
        // A one-element array because the lambda can only capture effectively final locals, so the
        // match is written into it.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        until(() -> {
            ShadowActivity.IntentForResult i;
            // Each poll takes queued starts off the shadow's queue, so intents of other classes,
            // or with no component such as an implicit ACTION_VIEW, are consumed and lost to later
            // lookups. The loop stops at the first match, leaving later starts queued.
            while (found[0] == null && (i = shadowOf(a).getNextStartedActivityForResult()) != null)
                if (i.intent.getComponent() != null && cls.getName().equals(i.intent.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        // Reached after the 5 s wait; the message names the class that never started.
        assertNotNull(cls.getName() + " not started", found[0]);
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start, resume and making it visible, so views
        // and listeners are ready for clicks.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String dialogText() {
        // Takes the most recent dialog of any screen; the cast throws if that one is not an
        // AlertDialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return shadowOf(d).getMessage().toString();
    }

    private static WebResourceRequest request(String url) {
        // A minimal request for shouldOverrideUrlLoading: a main-frame GET with a gesture, no
        // redirect and no headers, where only the URL varies.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void openWithoutAccountResetsPrefsAndWipesGuestData() throws Exception {
        // Seeds a card id preference and a provider row, as a guest session would leave them, so
        // the launch can be seen to clear both.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cardid", "OL1").commit();
        ContentValues card = new ContentValues();
        card.put("card_id", "OL1");
        card.put("name", "Guest card");
        app.getContentResolver().insert(CardProvider.CONTENT_URI, card);

        Activity shown = TestBackend.launch(app);
        // Lets work the launch posted run before the checks.
        TestBackend.settle(0);

        assertEquals(WelcomeActivity.class, shown.getClass());
        assertFalse(shown.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("cardid"));
        // Zero rows shows the launch emptied the provider, not just the preference.
        assertEquals(0, app.getContentResolver().query(CardProvider.CONTENT_URI, null, null, null, null).getCount());
        assertTrue(TestBackend.texts(shown).contains(app.getString(R.string.welcome_sign_in)));
    }

    @Test
    public void anUnsupportedVersionIsSentToTheStore() throws Exception {
        // The version check (CheckVersionService, which the sign-in starts) keeps this version and flags an old one.
        Robolectric.buildService(CheckVersionService.class).create().get().onHandleIntent(null);
        // With the real version name the check leaves the upgrade flag off.
        assertFalse(UTIL.getUpgrade(app));
        // Lowers the version the package manager reports, so the next check sets the flag.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "6.9.0";
        Robolectric.buildService(CheckVersionService.class).create().get().onHandleIntent(null);
        assertTrue(UTIL.getUpgrade(app));

        // With the flag set, launching shows the upgrade dialog rather than the usual start
        // screen.
        Activity shown = TestBackend.launch(app);
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_upgrade_version_message), shadowOf(upgrade).getMessage().toString());
        // The positive button opens the store page built from the application id and closes the
        // launcher screen.
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.settle(0);
        Intent store = shadowOf(shown).getNextStartedActivity();
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void openWithAccountRoutesToWebHome() throws Exception {
        signedIn();
        Activity shown = TestBackend.launch(app);
        // An existing account skips the welcome screen; the home intent must carry an "extra.id".
        Intent home = started(shown, WebActivity.class);
        assertNotNull(home.getStringExtra("extra.id"));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void signInFromWelcomeAddsAccountAndRoutesOn() throws Exception {
        Activity welcome = TestBackend.launch(app);
        welcome.findViewById(R.id.welcome_button_signin).performClick();
        ShadowActivity.IntentForResult started = startedForResult(welcome, LoginActivity.class);
        // Request code 1 is the one the welcome screen uses for its sign-in.
        assertEquals(1, started.requestCode);

        // Built from the captured intent so it gets the same extras the welcome screen sent.
        LoginActivity login = open(LoginActivity.class, started.intent);
        ((EditText) login.findViewById(R.id.login_input_username)).setText(USER);
        ((EditText) login.findViewById(R.id.login_input_password)).setText("demo1234");
        login.findViewById(R.id.login_button_login).performClick();
        // Waits out the background login until the home screen is started.
        started(login, WebActivity.class);
        TestBackend.settle(0);

        Account[] list = accounts();
        assertEquals(1, list.length);
        assertEquals(USER, list[0].name);
        assertEquals("1001", AccountManager.get(app).getUserData(list[0], "uid"));
        assertNotNull(AccountManager.get(app).getUserData(list[0], "token"));
        // Sign-in also turns on automatic sync for the app's authority.
        assertTrue(ContentResolver.getSyncAutomatically(list[0], app.getString(R.string.account_authority)));
        assertTrue(login.isFinishing());
        assertTrue(welcome.isFinishing()); // closed by the "close_welcome" broadcast
    }

    @Test
    public void syncAdapterFillsCardsOfTheAccount() {
        Account account = signedIn();
        // Called directly with no provider client and a fresh SyncResult; the backend's card "OL1"
        // is expected as a provider row and the "lastsync" preference is expected to be set.
        new CardSyncAdapterService.CardSyncAdapter(app).onPerformSync(account, new Bundle(),
                app.getString(R.string.account_authority), null, new SyncResult());
        Cursor cards = app.getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"card_id"}, null, null, null);
        assertTrue(cards.moveToFirst());
        assertEquals("OL1", cards.getString(0));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("lastsync"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldDisablesLogin() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        EditText email = login.findViewById(R.id.login_input_username);
        EditText pass = login.findViewById(R.id.login_input_password);
        Button button = login.findViewById(R.id.login_button_login);
        // The button stays disabled until both fields hold text: empty, then e-mail only, then
        // both.
        assertFalse("an empty form can't be sent", button.isEnabled());

        email.setText(USER);
        assertFalse(button.isEnabled());
        pass.setText("wrong");
        assertTrue(button.isEnabled());
        button.performClick();
        // The button is enabled again once the login request returns, so it serves as the done
        // signal.
        until(button::isEnabled);

        // The dialog shows the server's own message text.
        assertEquals("Wrong e-mail or password, or no account yet", dialogText());
        assertEquals(0, accounts().length);
        assertTrue(button.isEnabled());
        assertFalse(login.isFinishing());
    }

    /** What the SDK does on a Facebook login: the login callback, then the Graph "me" reply. */
    private void facebookLogin(WelcomeActivity welcome, String fbUid, String email) throws Exception {
        // Token string "fb-token" for user fbUid and the app id from resources; the remaining
        // fields are left null.
        AccessToken token = new AccessToken("fb-token", app.getString(R.string.facebook_app_id), fbUid,
                null, null, null, null, null, null, null);
        // Saved so the SDK's executor can be put back once the callback has run.
        Executor sdk = FacebookSdk.getExecutor();
        // A no-op executor swallows the Graph request the callback issues, so the reply below is
        // the only one it sees.
        FacebookSdk.setExecutor(r -> { }); // the Graph request can't reach Facebook: its reply is made here
        WelcomeFacebookLoginCallback callback = new WelcomeFacebookLoginCallback(welcome);
        callback.onSuccess(new LoginResult(token, Collections.emptySet(), Collections.emptySet()));
        // Restored right away so later SDK use in the same run is unaffected.
        FacebookSdk.setExecutor(sdk);
        JSONObject me = new JSONObject().put("id", fbUid).put("email", email);
        // Feeds the Graph "me" reply with id and email to the callback, as the SDK would once the
        // request completed.
        new FacebookGraphCallback(callback).onCompleted(me, new GraphResponse(new GraphRequest(token, "me"), null, me.toString(), me));
    }

    @Test
    public void facebookLoginWithKnownUserAddsAccount() throws Exception {
        WelcomeActivity welcome = (WelcomeActivity) TestBackend.launch(app);
        // Facebook id "fb-1001" with USER's e-mail signs in as uid "1001" with no profile step.
        facebookLogin(welcome, "fb-1001", USER);

        started(welcome, WebActivity.class);
        assertEquals(1, accounts().length);
        assertEquals("1001", AccountManager.get(app).getUserData(accounts()[0], "uid"));
    }

    @Test
    public void facebookLoginWithNewUserOpensProfileAndItsResultSignsIn() throws Exception {
        WelcomeActivity welcome = (WelcomeActivity) TestBackend.launch(app);
        facebookLogin(welcome, "fb-777", "new@example.com");

        ShadowActivity.IntentForResult started = startedForResult(welcome, ProfileActivity.class);
        assertEquals(0, accounts().length);
        // An unknown Facebook user gets the profile page with request code 100 and no account yet.
        // The social token joins "fb", the token, the Facebook id and the app id with colons, as
        // in "fb:fb-token:fb-777:" plus the app id.
        assertEquals(100, started.requestCode);
        assertEquals("fb:fb-token:fb-777:" + app.getString(R.string.app_id), started.intent.getStringExtra("socialtoken"));
        assertEquals("new@example.com", started.intent.getStringExtra("email"));

        ProfileActivity profile = open(ProfileActivity.class, started.intent);
        WebView web = profile.webView;
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Host.app_user_url + "profile?"));
        // The redirect path holds e-mail, token, uid and name: "new%40example.com", "tok-9",
        // "2001", "New". With a name given, the account is named "New", not by the e-mail.
        shadowOf(web).getWebViewClient().onPageStarted(web, "synera://card/register/new%40example.com/tok-9/2001/New", null);
        assertTrue(profile.isFinishing());
        // Passed by hand because the profile screen was built apart from the welcome screen.
        welcome.onActivityResult(100, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());

        Account[] list = accounts();
        assertEquals(1, list.length);
        assertEquals("New", list[0].name);
        assertEquals("tok-9", AccountManager.get(app).getUserData(list[0], "token"));
        assertEquals("2001", AccountManager.get(app).getUserData(list[0], "uid"));
        started(welcome, WebActivity.class); // goes on as a known Facebook user does
    }

    @Test
    public void registerPageRedirectReturnsLoginExtras() throws Exception {
        WelcomeActivity welcome = (WelcomeActivity) TestBackend.launch(app);
        welcome.findViewById(R.id.welcome_button_newaccount).performClick();
        ShadowActivity.IntentForResult started = startedForResult(welcome, RegisterActivity.class);
        // Request code 200 marks new-account results.
        assertEquals(200, started.requestCode);

        RegisterActivity register = open(RegisterActivity.class, started.intent);
        assertEquals(Host.new_account_url, shadowOf(register.webView).getLastLoadedUrl());
        shadowOf(register.webView).getWebViewClient().onPageStarted(register.webView,
                "synera://card/register/friend%40example.com/tok-2/1002/", null);
        assertTrue(register.isFinishing());
        Intent result = shadowOf(register).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("friend@example.com", result.getStringExtra("user"));
        assertEquals("tok-2", result.getStringExtra("token"));
        assertEquals("1002", result.getStringExtra("uid"));

        // The welcome screen turns the register extras into an account whose token is "tok-2".
        welcome.onActivityResult(200, Activity.RESULT_OK, result);
        assertEquals("friend@example.com", accounts()[0].name);
        assertEquals("tok-2", AccountManager.get(app).getUserData(accounts()[0], "token"));
    }

    @Test
    public void oneIdCodeSignsInOrOpensProfile() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        // Request code 300 carries the "code" extra. "bad-code" matches no user, so the profile
        // page opens with request code 400 and social token "oneid", an empty field, the code and
        // Host.oneId joined by colons.
        login.onActivityResult(300, Activity.RESULT_OK, new Intent().putExtra("code", "bad-code"));
        ShadowActivity.IntentForResult profile = startedForResult(login, ProfileActivity.class);
        assertEquals(400, profile.requestCode);
        assertEquals("oneid::bad-code:" + Host.oneId, profile.intent.getStringExtra("socialtoken"));
        assertEquals(0, accounts().length);

        // A code the backend knows signs in as USER and moves on to the home screen.
        login.onActivityResult(300, Activity.RESULT_OK, new Intent().putExtra("code", "oneid-code-1001"));
        started(login, WebActivity.class);
        assertEquals(USER, accounts()[0].name);
    }

    @Test
    public void forgotPasswordOpensTheForgotPage() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The forgot button hands Host.getForgotUrl() to an outside viewer through ACTION_VIEW,
        // while the in-app forgot screen loads forgot_pass_url with a locale query.
        login.findViewById(R.id.login_button_forgot).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Host.getForgotUrl(), browser.getDataString());

        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent(app, ForgotPasswordActivity.class));
        assertTrue(shadowOf(forgot.webView).getLastLoadedUrl().startsWith(Host.forgot_pass_url + "?locale="));
    }

    /** Signs in from the launcher through LoginActivity's own fields and button. */
    private LoginActivity loginFromLauncher(String user, String pass) throws Exception {
        // Goes through the welcome button so the login screen has the intent the app itself
        // builds.
        Activity welcome = TestBackend.launch(app);
        welcome.findViewById(R.id.welcome_button_signin).performClick();
        LoginActivity login = open(LoginActivity.class, started(welcome, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_input_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_input_password)).setText(pass);
        // Returns right after the click, without waiting; callers wait with started or
        // startedForResult.
        login.findViewById(R.id.login_button_login).performClick();
        return login;
    }

    @Test
    public void consentApproveCompletesAndRoutesOn() throws Exception {
        LoginActivity login = loginFromLauncher("newbie@example.com", "newbie1234"); // the seed: no consent yet
        ShadowActivity.IntentForResult started = startedForResult(login, ConsentActivity.class);
        // This seed user has no consent yet, so the login screen asks for it with request code
        // 11201.
        assertEquals(11201, started.requestCode);

        ConsentActivity consent = open(ConsentActivity.class, started.intent);
        // The consent page is loaded with the session token in its query.
        assertTrue(shadowOf(consent.webView).getLastLoadedUrl().startsWith(Host.url_no + "privateweb/consent?token="));
        // Intercepting the approve URL finishes the consent screen, sets "consentComplete" and
        // lets the login go on to the home screen.
        shadowOf(consent.webView).getWebViewClient().shouldOverrideUrlLoading(consent.webView,
                request(Host.url_no + "privateweb/consent/approve"));

        assertTrue(consent.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("consentComplete", false));
        started(login, WebActivity.class);
    }

    @Test
    public void consentCloseSignsOut() throws Exception {
        LoginActivity login = loginFromLauncher("newbie@example.com", "newbie1234");
        ConsentActivity consent = open(ConsentActivity.class, started(login, ConsentActivity.class));
        // The account already exists at this point, so closing must remove it.
        assertEquals(1, accounts().length);
        // The close URL signs out: the account goes and the login screen finishes as well.
        shadowOf(consent.webView).getWebViewClient().shouldOverrideUrlLoading(consent.webView,
                request(Host.url_no + "privateweb/consent/close"));

        assertEquals(0, accounts().length);
        assertTrue(login.isFinishing());
    }

    @Test
    public void settingsShowEntriesAndSignOutClearsAccount() throws Exception {
        signedIn();
        PreferencesActivity settings = open(PreferencesActivity.class, new Intent(app, PreferencesActivity.class));
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fm_content);
        assertEquals(app.getString(R.string.pref_about), fragment.findPreference("about").getTitle().toString());

        fragment.findPreference("about").performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about screen shows the app name then the version formatted into pref_about_version,
        // here "7.1.78".
        assertTrue(TestBackend.texts(open(AboutActivity.class, about)).contains(
                app.getString(R.string.app_name) + " " + app.getString(R.string.pref_about_version, "7.1.78")));

        fragment.findPreference("signout").performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog removes the account and finishes settings with "signed_out" set in
        // its result.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.settle(0);

        assertEquals(0, accounts().length);
        assertTrue(settings.isFinishing());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("signed_out", false));
    }

    @Test
    public void profilePageSignOutFromSettingsReturnsToWelcome() {
        signedIn();
        PreferencesActivity settings = open(PreferencesActivity.class, new Intent(app, PreferencesActivity.class));
        settings.findViewById(R.id.iv_avatar).performClick();
        ShadowActivity.IntentForResult started = startedForResult(settings, ProfileActivity.class);
        // Tapping the avatar opens the profile page with request code 100 and the account's uid,
        // "1001" for USER.
        assertEquals(100, started.requestCode);
        assertEquals("1001", started.intent.getStringExtra("uid"));

        ProfileActivity profile = open(ProfileActivity.class, started.intent);
        assertTrue(shadowOf(profile.webView).getLastLoadedUrl().contains("uid=1001"));
        shadowOf(profile.webView).getWebViewClient().onPageStarted(profile.webView, "synera://card/login/", null);
        TestBackend.settle(0);

        assertEquals(0, accounts().length);
        started(profile, WelcomeActivity.class);
        assertTrue(profile.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void debugScreenTurnsShopOffAndWelcomeThenOpensCardList() throws Exception {
        DebugActivity debug = open(DebugActivity.class, new Intent(app, DebugActivity.class));
        assertEquals(Host.url_no, ((EditText) debug.findViewById(R.id.baseurl)).getText().toString());
        ((Switch) debug.findViewById(R.id.switch1)).setChecked(false);
        debug.findViewById(R.id.button2).performClick();
        assertTrue(debug.isFinishing());
        assertFalse(UTIL.isShop(app));
        assertEquals(Host.url_no, app.getSharedPreferences("debugconfig", Context.MODE_PRIVATE).getString("baseurl", null));

        signedIn();
        Activity welcome = TestBackend.launch(app);
        // With the shop off a signed-in launch opens the card list instead of the web home; one
        // card row is expected in the provider.
        started(welcome, MycardsActivity.class);
        Cursor rows = app.getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"card_id"}, null, null, null);
        assertEquals(1, rows.getCount());
    }

    @Test
    public void accountWithoutProfileSeesTheProfilePromptOnCardHome() throws Exception {
        // This seed user has an unfinished profile, which card home reports in a snackbar.
        LoginActivity login = loginFromLauncher("friend@example.com", "friend1234"); // the seed: profile not complete
        started(login, WebActivity.class);
        // Card "OL1" with status 0 is enough for card home to build the snackbar.
        CardHomeActivity home = open(CardHomeActivity.class, new Intent(app, CardHomeActivity.class)
                .putExtra(CardHomeActivity.CARDID_ARG, "OL1").putExtra(CardHomeActivity.ARG_CARD_STATUS, 0));
        assertNotNull(home.snackbar);
        assertTrue(home.snackbar.isShownOrQueued());
        // The snackbar text is read from the Material library's own text view id.
        assertEquals(app.getString(R.string.prevent), ((android.widget.TextView) home.snackbar.getView()
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }
}
