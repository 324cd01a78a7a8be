/*
 * Signs the user in and hands a session token on to the card list. onCreate first looks in
 * AccountManager for a stored token, then wires the form, whose submit runs mLoginTask through a
 * TaskFragment that calls back onPreExecute and onPostExecute here. Each success path, from that
 * task or from the activities started for request codes 100, 200, 300 and 400, fills loginResult
 * and ends in saveAccountAndSync. That method stores the account, starts background services and
 * sync, and routes on to the card list or the shop flow. loginResult is copied into the saved
 * state so it survives recreation.
 */
package com.synera.cards.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.facebook.appevents.AppEventsLogger;
import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.models.ConsentViewmodel;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.services.CheckVersionService;
import com.synera.cards.client.services.GcmBackWorker;
import com.synera.cards.client.services.GcmRegisterServiceForground;
import com.synera.cards.client.task.LoginOneTask;
import com.synera.cards.client.task.getOnlineDescriptionTask;
import com.synera.cards.client.task.mLoginTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.EspressoIdlingResource;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.AccountAuthenticatorActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Receives task callbacks typed on Bundle, touch events from the password field, and the outcome
 * of getOnlineDescriptionTask.
 */
public class LoginActivity extends AccountAuthenticatorActivity implements
        myTask.TaskCallbacks<Bundle>, View.OnTouchListener,getOnlineDescriptionTask.OnlineDescriptionListener{
    public static String ARG_USERNAME = "username";

    /**
     * Static, so it is shared by every instance; createProgress reuses it while it is showing and
     * onDestroy clears it.
     */
    public static ProgressDialog progressDialog;
    public EditText emailInput;
    public EditText passwordInput;
    public Button loginButton;
    public Button forgotButton;
    public LoginActivity contextActivity;
    public LoginActivity serviceContext;
    public Bundle loginResult;
    public TaskFragment taskFragment;
    /**
     * Set to true in onCreate; nothing in this class sets it back.
     */
    public static boolean isRunning = false;
    /**
     * Token read from the stored account during onCreate, or null when there is no account or no
     * token.
     */
    public String cachedToken = null;
    /**
     * Holds the code returned for request 300, reused to build the social token when the onelogin
     * task fails.
     */
    public String oneLoginAccessToken = "";
    public ConsentViewmodel consentViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        consentViewModel = new ConsentViewmodel();
        // The view model is put into login mode before its response is observed, and the observer
        // is bound to this activity's lifecycle.
        consentViewModel.setModeLogin();
        consentViewModel.getResponse().observe(this, new LoginStateObserver(this));
        isRunning = true;
        // onSaveInstanceState copies every key of loginResult into the saved state, so a saved
        // bundle holding those keys stands in for loginResult here.
        if(savedInstanceState != null && (savedInstanceState.containsKey("token")
                || savedInstanceState.containsKey("task"))){
            loginResult = savedInstanceState;
        }

        setContentView(R.layout.activity_login);

        // determine if the user is already logged in
        AccountManager manager = AccountManager.get(this);
        // Only the first account of this type is checked; a stored token opens the card list
        // with it as the "token" extra.
        Account[] accounts = manager.getAccountsByType(getResources().getString(R.string.account_type));
        if (accounts.length > 0) {
            cachedToken = manager.getUserData(accounts[0], "token");
            if(cachedToken != null){
                Intent intent = new Intent(this, MycardsActivity.class);
                intent.putExtra("token", cachedToken);
                startActivity(intent);
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        // Looking the fragment up by its tag reuses the one already attached after recreation, so
        // only one TaskFragment runs tasks for this screen.
        taskFragment = (TaskFragment) fm.findFragmentByTag("task");
        if(taskFragment == null){
            taskFragment = new TaskFragment();
            fm.beginTransaction().add(taskFragment, "task").commit();
        }

        emailInput = (EditText) findViewById(R.id.login_input_username);
        passwordInput = (EditText) findViewById(R.id.login_input_password);
        loginButton = (Button) findViewById(R.id.login_button_login);
        forgotButton = (Button) findViewById(R.id.login_button_forgot);
        forgotButton.setEnabled(true);

        // Both fields point at this activity and are passed to mLoginTask as its two constructor
        // arguments.
        contextActivity = this;
        serviceContext = this;

        TextChangeWatcher textWatcher = new TextChangeWatcher(this, 2);
        emailInput.addTextChangedListener(textWatcher);
        // onTouch handles taps on the end icon of the password field to show or hide the text.
        passwordInput.setOnTouchListener(this);
        passwordInput.addTextChangedListener(textWatcher);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginTask(LoginActivity.this);
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either action id 111 or IME_ACTION_DONE submits and consumes the event; any
                // other action returns false so the keyboard keeps its default handling.
                if (actionId == 111 || actionId == EditorInfo.IME_ACTION_DONE) {
                    startLoginTask(LoginActivity.this);
                    return true;
                }
                return false;
            }
        });

        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled after opening the browser until createAlertDialog runs
                // with retry set to true.
                forgotButton.setEnabled(false);
                UTIL.openBrowser(LoginActivity.this, Host.getForgotUrl());
            }
        });


        final Intent initializer = getIntent();
        // Default focus goes to the email field and then to the password field, so the password
        // field ends up focused.
        Runnable focusRunner = new Runnable() {
            @Override
            public void run() {
                emailInput.requestFocus();
                passwordInput.requestFocus();
            }
        };

        Handler mainHandler = new Handler();
        if (initializer != null && initializer.hasExtra(ARG_USERNAME)) {
            // prefill the username
            String username = initializer.getStringExtra(ARG_USERNAME);
            emailInput.setText(username);
            // With a username supplied, only the password field is focused.
            focusRunner = new Runnable() {
                @Override
                public void run() {
                    passwordInput.requestFocus();
                }
            };
        }
        // Posting defers the focus change until the queued message runs, after onCreate has
        // returned and the layout is set.
        mainHandler.post(focusRunner);
    }

    @Override
    public void onPreExecute() {
        // Shows the spinner when a task starts; onAttatchAgain does the same when a running task
        // reattaches, and createProgress skips a second dialog.
        createProgress();
    }

    @Override
    public void onProgressUpdate(Bundle stats) {

    }

    @Override
    public void onAttatchAgain() {
        createProgress();
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onPostExecute(Bundle stats) {

        // Each result bundle carries task, status and msg. On success, login and onelogin keep the
        // bundle as loginResult and save the account, online does nothing, and getcards treats msg
        // as the token for the card list.
        String task = stats.getString("task");
        boolean status = stats.getBoolean("status");
        String msg = stats.getString("msg");

        // The login button is re-enabled for every result, success or failure.
        if(loginButton != null)
            loginButton.setEnabled(true);

        if (status) {
            if (task.contentEquals("login")) {
                loginResult = stats;
                saveAccountAndSync();
            } else if (task.contentEquals("online")) {

            } else if(task.contentEquals("onelogin")) {
                loginResult = stats;
                saveAccountAndSync();
            } else if(task.contentEquals("getcards")){
                gotoMycardsActivity(msg);
            }
        } else {
            dismisProgress();

            // A failed onelogin sends the user to ProfileActivity with request 400: for the code
            // abc the extra reads oneid::abc: followed by Host.oneId. Other failures show msg in
            // an alert.
            if(task.contentEquals("onelogin")){
                String socialtoken = "oneid::" + oneLoginAccessToken + ":" + Host.oneId;
                Intent mProfile = new Intent(LoginActivity.this, ProfileActivity.class);
                mProfile.putExtra("socialtoken", socialtoken);
                startActivityForResult(mProfile, 400);
            } else{
                createAlertDialog(msg, true);
            }
        }
    }

    @Override
    public void onAllFinished() {

    }

    /**
     * Static and driven by the given activity: it disables the login button, hides the keyboard
     * and sends the raw field text as user and pass to mLoginTask.
     */
    public static void startLoginTask(LoginActivity activity) {
        EspressoIdlingResource.increment(); // App is busy until further notice


        if(activity.loginButton != null)
            activity.loginButton.setEnabled(false);

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only when an input method manager and a focused view both exist.
        if (imm != null && activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        Bundle args = new Bundle();
        args.putString("user", activity.emailInput.getText().toString());
        args.putString("pass", activity.passwordInput.getText().toString());

        myTask task = new mLoginTask(activity.serviceContext, activity.contextActivity);
        // Without a TaskFragment the task is never started and the login button stays disabled.
        if(activity.taskFragment != null)
            activity.taskFragment.exec(args, task);
    }

    public void createAlertDialog(String msg, boolean retry) {
        // A null message falls back to the generic network error text.
        if (msg == null) {
            msg = getString(R.string.MSG_NETWORK_ERROR);
        }
        UTIL.createAlertDialog(msg, this);
        // Only with retry is the forgot button enabled again.
        if (retry)
            forgotButton.setEnabled(true);
    }

    @Override
    public void createProgress() {

        // An already showing dialog is kept, so repeated calls from onPreExecute and
        // onAttatchAgain leave one spinner.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.login_progress));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            progressDialog = null;
        }

    }

    @Override
    public void dismisProgress() {
        if (progressDialog != null) {
            try {
                // cancel fires any cancel listener before dismiss; an IllegalArgumentException,
                // thrown when the dialog's window is no longer attached, is logged and swallowed.
                progressDialog.cancel();
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void gotoMycardsActivity(String msg) {
        // msg becomes the token extra. The caller gets result code 1, the close_welcome broadcast
        // goes out, and this screen finishes.
        Intent mycards = new Intent(getApplicationContext(), MycardsActivity.class);
        mycards.putExtra("token", msg);
        startActivity(mycards);
        setResult(1, null);
        UTIL.broadcastAction(this, "close_welcome");
        dismisProgress();
        this.finish();
    }

    /**
     * Requires loginResult holding user, token and uid. It saves the token, keeps a single account
     * of this type, starts push registration and the version check, turns on periodic sync, then
     * routes to the card list or the shop flow.
     */
    public final void saveAccountAndSync() {
        String token = loginResult.getString("token");
        String accountType = this.getString(R.string.account_type);
        String user = loginResult.getString("user");
        String callerUid = loginResult.getString("uid");

        Account account = new Account(user, accountType);
        AccountManager am = AccountManager.get(LoginActivity.this);

        // Only a non-empty token is passed to UTIL.setToken; the account's user data below gets
        // the token even when it is null or empty.
        if (token != null && !token.isEmpty()) {
            UTIL.setToken(LoginActivity.this, token);
        }

        Account accounts[] = AccountManager.get(this)
                .getAccounts();
        // Every other existing account of this type is removed first, so only the new login remains.
        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i].type.intern().contentEquals(this.getString(R.string.account_type))
                    && !accounts[i].equals(account)) {
                AccountManager.get(this).removeAccount(accounts[i], null,
                        null);
            }
        }

        // save the account
        Bundle accountBundle = new Bundle();
        accountBundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        accountBundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        accountBundle.putString("callerUid", callerUid);
        // The account is added with an empty password; the token travels in the bundle and in the
        // user data.
        accountBundle.putString(AccountManager.KEY_PASSWORD, "");
        accountBundle.putString(AccountManager.KEY_AUTHTOKEN, token);

        // addAccountExplicitly returns false when the account already exists; the user data is
        // written either way.
        am.addAccountExplicitly(account, "", accountBundle);
        am.setUserData(account, "token", token);
        am.setUserData(account, "uid", callerUid);
        setAccountAuthenticatorResult(accountBundle);

        // Push registration starts only when GcmRegisterServiceForground reports it is not already
        // running.
        boolean isFGrun = GcmRegisterServiceForground.getIsRuning();

        if (!isFGrun) {
            Intent mServiceIntent = new Intent(this, GcmRegisterServiceForground.class);
            // From API 31 (S) a one-time GcmBackWorker tagged BACKUP_WORKER_TAG is queued through
            // WorkManager; below that the foreground service is started with the intent built
            // above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                OneTimeWorkRequest backupWorkerRequest = new OneTimeWorkRequest.Builder(GcmBackWorker.class)
                        .addTag("BACKUP_WORKER_TAG")
                        .build();

                WorkManager.getInstance(serviceContext)
                        .enqueue(backupWorkerRequest);
            } else {
                startForegroundService(mServiceIntent);
            }
        }

        // The version check service is started on every call.
        Intent mIntent = new Intent(this, CheckVersionService.class);
        startService(mIntent);

        // periodic sync of the account
        long period = 1000;
        ContentResolver.setIsSyncable(account, getString(R.string.account_authority), 1);
        // This switches on automatic sync for the whole device, not only for this account.
        ContentResolver.setMasterSyncAutomatically(true);
        ContentResolver.setSyncAutomatically(account, getString(R.string.account_authority), true);
        ContentResolver.addPeriodicSync(account, getString(R.string.account_authority), new Bundle(), period);

        String msg = loginResult.getString("msg");
        // In the shop flow msg is not used. With consent done, the app description is fetched and
        // answered through loadDescriptionSuccess or loadDescriptionFail; otherwise
        // ConsentActivity opens with request 11201. Other builds go straight to the card list.
        if(UTIL.isShop(this)){
            if(UTIL.isConsentComplete(this)){
                new getOnlineDescriptionTask(
                        this,
                        UTIL.getAppID(this),
                        true, "normal")
                        .execute(new Integer[]{0});
            } else {
                Intent intent = new Intent(this, ConsentActivity.class);
                startActivityForResult(intent, 11201);
            }
        } else {
            gotoMycardsActivity(msg);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports app activation to the Facebook events logger on each resume, using the ad id
        // string resource.
        AppEventsLogger.activateApp(getApplication(),getString(R.string.facebook_adid));
    }

    @Override
    public void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        if (requestCode == 100){
            if (resultCode == RESULT_OK) {

                createProgress();
                if (data != null) {
                    Bundle bundle = data.getExtras();

                    String mUrl = bundle.getString("url");
                    String email = "";
                    Log.d("DataResponseLogin",bundle.toString());
                    try {
                        mUrl = URLDecoder.decode(mUrl, "UTF-8");
                        String[] s = mUrl.split("/");
                        email = s.length > 7 ? s[7] : null;
                        if(email == null){
                            email = s[4];
                        }

                        // An existing loginResult keeps its token and uid; only user is replaced.
                        if(loginResult == null){
                            loginResult = new Bundle();
                            String token = s[5];
                            String callerUid = s[6];
                            loginResult.putString("token",token);
                            loginResult.putString("uid",callerUid);
                        }
                        loginResult.putString("user",email);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Runs even when data is null, using whatever loginResult already holds.
                saveAccountAndSync();

            } else {
                UTIL.createAlertDialog("Login Fail", this);
            }
        } else if(requestCode == 200){
            // Request 200 replaces loginResult with the returned extras, but only when they hold a
            // token.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if(bundle != null && bundle.getString("token") != null){
                    loginResult = bundle;
                    saveAccountAndSync();
                }
            }
        } else if(requestCode == 300){
            // Request 300 returns a code used as the onelogin access token; LoginOneTask sends it
            // with the app id, and its result comes back to onPostExecute as task onelogin.
            if (resultCode == RESULT_OK) {
                //onelogin
                Bundle data2 = data.getExtras();
                oneLoginAccessToken = data2.getString("code");

                Bundle bundle = new Bundle();
                bundle.putString("access_token",oneLoginAccessToken);
                bundle.putString("appid",getString(R.string.app_id));
                myTask task = new LoginOneTask(this,this);
                if(taskFragment != null)
                    taskFragment.exec(bundle, task);
            } else {
                Log.d("ddd", "ohon");
            }
        } else if(requestCode == 400){
            // Request 400 is the return from ProfileActivity after a failed onelogin. The URL is
            // read as for request 100, but the email comes only from s[7]; any exception is logged
            // and the account is saved regardless.
            if (resultCode == RESULT_OK) {

                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String mUrl = bundle.getString("url");
                    String email = "";
                    try {
                        mUrl = URLDecoder.decode(mUrl, "UTF-8");
                        String[] s = mUrl.split("/");
                        email = s[7];
                        if(loginResult == null){
                            loginResult = new Bundle();
                            String token = s[5];
                            String callerUid = s[6];
                            loginResult.putString("token",token);
                            loginResult.putString("uid",callerUid);
                        }
                        loginResult.putString("user",email);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e2){
                        e2.printStackTrace();
                    }
                }
                saveAccountAndSync();
            }
        } else if (requestCode != 11201) {
            //wrong request code
            Log.d("ddd", "ohon");
        }
        // Every request code, 11201 included, also reaches the parent's onActivityResult.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The static dialog is dismissed and cleared, so a later instance of this activity builds
        // its own.
        dismisProgress();
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        if(loginResult != null){
            // All keys of loginResult go into the top level of the saved bundle, which onCreate
            // reads back.
            outstate.putAll(loginResult);
        }
        super.onSaveInstanceState(outstate);
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Index 2 of getCompoundDrawables is the right-hand icon; a finger lifted within its width
        // of the field's right edge toggles visibility.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && motionEvent.getRawX() >= (passwordInput.getRight() - passwordInput.getCompoundDrawables()[2].getBounds().width())) {
            // A null transformation means the text is visible, so it is masked again with the show
            // icon; otherwise the mask is removed and the hide icon is shown.
            if (passwordInput.getTransformationMethod() == null) {
                passwordInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password, 0, R.drawable.ic_showpass_all, 0);
                passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            } else {
                passwordInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password, 0, R.drawable.ic_hidepass, 0);
                passwordInput.setTransformationMethod(null);
            }
        }
        // Returning false lets the field still handle the touch for focus and cursor placement.
        return false;
    }

    @Override
    public void loadDescriptionSuccess(String id, boolean istrip, boolean isweb, String action,OnlineCard onlineCard) {
        // Opens WebActivity for the returned id, sends close_welcome and finishes this screen.
        dismisProgress();

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("extra.id", id);

        UTIL.broadcastAction(this, "close_welcome");
        startActivity(intent);
        this.finish();
    }

    @Override
    public void loadDescriptionFail(String id, String action,ResultResponse resultResponse) {
        // The failure message comes from the response object, and the spinner is closed.
        UTIL.createAlertDialog(resultResponse.msg,this);
        dismisProgress();
    }
}
