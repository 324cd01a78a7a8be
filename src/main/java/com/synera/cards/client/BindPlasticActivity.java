/*
 * Binds a physical plastic card code to an online card, or removes it, for the card id given in
 * the intent or saved state. setupViews reads the online cards provider to pick the mode: a stored
 * plastic code means bound and the button removes it, no code means unbound and the button adds
 * one. The bind button, a QR scan result, or an intent code while unbound open showConfirmDialog.
 * The request runs as a PlasticTask through a retained TaskFragment, and onPostExecute flips the
 * mode, refreshes the card description, returns result 2 and finishes. Error 311 while adding
 * routes through ProfileActivity and retries with the profile flag.
 */
package com.synera.cards.client;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.PlasticTask;
import com.synera.cards.client.task.mGetOnlineDescriptionTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.ImageBackgroundDownloader;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.ToolAppActivity;

public class BindPlasticActivity extends ToolAppActivity implements View.OnClickListener, myTask.TaskCallbacks<Bundle>
{
    /**
     * Key for the card id in the intent, the saved state and the task bundle.
     */
    public static final String CARDID_ARG = "card_id";
    public static final String CODE_ARG = "code";
    /**
     * Online card id, matched with LIKE against the provider's _id column; it is the only value
     * kept across recreation.
     */
    public String cardId;
    /**
     * Read only on first creation; after a recreation it is null, so the intent code is not
     * applied and its dialog is not shown again.
     */
    public String initialCode;
    public EditText plasticIdInput;
    public ProgressDialog progressDialog;
    public Button bindButton;
    public TaskFragment taskFragment;
    /**
     * True when the card already has a plastic code, false when a code must be entered; set by
     * setupViews and flipped by onPostExecute on success.
     */
    public boolean isBound = true;
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialCode = null;
        setContentView(R.layout.activity_bind_plastic);
        
        if (savedInstanceState != null) {
            cardId = savedInstanceState.getString(CARDID_ARG);
        }
        else {
            Intent intent = getIntent();
            cardId = intent.getStringExtra(CARDID_ARG);
            initialCode = intent.getStringExtra(CODE_ARG);
        }
        
        setupViews();

        FragmentManager fm = getSupportFragmentManager();
        taskFragment = (TaskFragment) fm.findFragmentByTag("task");

        // If the Fragment is non-null, then it is currently being
        // retained across a configuration change.
        if (taskFragment == null) {
            // Added without a view under the tag "task", so the lookup in the next onCreate finds
            // it.
            taskFragment = new TaskFragment();
            fm.beginTransaction().add(taskFragment, "task").commit();
        }
        
    }

    /**
     * Opens the QR scanner with request code 120 when the camera is allowed; otherwise shows a
     * rationale alert or asks with request code 1235, which onRequestPermissionsResult handles.
     */
    public final void requestCameraPermission()
    {
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(BindPlasticActivity.this, QrScannerActivity.class);
            startActivityForResult(intent, 120);
        }
        else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                UTIL.createAlertPermission(findViewById(R.id.content), "For qr scan please allow camera permission", this);
            }
            else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1235);
            }
        }
    }

    /**
     * profile is true only for the retry made after ProfileActivity returns RESULT_OK.
     */
    public final void bindPlastic(Boolean profile) {

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus, since its window token is needed.
        if (inputManager != null && getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        Bundle bundle = new Bundle();
        bundle.putString(CARDID_ARG, cardId);
        // When bound, the stored code is sent so it can be removed; otherwise the typed code is
        // sent. isbind is the inverse of isBound, so true means add.
        bundle.putString("plastic", isBound ? getPlasticCode() : plasticIdInput.getText().toString());
        bundle.putBoolean("isbind", !isBound);
        bundle.putBoolean("profile", profile);

        // The task reports back through this activity's TaskCallbacks methods, starting with
        // onPreExecute.
        PlasticTask task = new PlasticTask(BindPlasticActivity.this, this);
        if (taskFragment != null) {
            taskFragment.exec(bundle, task);
        }
    }

    /**
     * Returns the first row's plastic_code with every space removed, e.g. "1234 5678" becomes
     * "12345678"; returns null when no row matches or the query or replace throws.
     */
    public final String getPlasticCode() {
        try {
            Cursor cursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"plastic_code"}, "_id like ? ", new String[]{cardId}, null);
            if (null != cursor && cursor.moveToFirst()) {
                String code = cursor.getString(0);
                cursor.close();
                code = code.replace(" ", "");
                return  code;
            }
            else if (cursor != null) {
                cursor.close();
            }
        }
        catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Picks the mode from the stored code and shows the card image: the back image when unbound,
     * the front image when bound, each built as Host.url_no plus the stored path with plastic_card
     * as the placeholder.
     */
    public final void setupViews()
    {
        bindButton = (Button) findViewById(R.id.bind_plastic);
        bindButton.setOnClickListener(this);

        View scan = findViewById(R.id.barcode_scan);
        scan.setOnClickListener(this);

        plasticIdInput = (EditText) findViewById(R.id.plastic_id);
        String code = getPlasticCode();
        // The literal text "null" counts as no code, the same as null or empty.
        if (code == null || code.isEmpty() || code.contentEquals("null")) {
            bindButton.setText(getString(R.string.add_pastic));
            plasticIdInput.setVisibility(View.VISIBLE);
            String image = null;
            // With no card id the back image is not looked up and the image stays at its default.
            if (cardId != null) {
                Cursor cursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"plastic_card_back_img"}, "_id like ? ", new String[]{cardId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    image = Host.url_no + cursor.getString(0);
                    cursor.close();
                }
                else if (cursor != null) {
                    cursor.close();
                }
            }
            if (image != null && !image.isEmpty()) {
                ImageView plastic = (ImageView) findViewById(R.id.plastic_img);
                ImageBackgroundDownloader.getInstance(this).loadDrawable(image, plastic, R.drawable.plastic_card, 0, 0, 2);
            }
            isBound = false;
        }
        else {
            isBound = true;
            bindButton.setText(getString(R.string.remove_plastic));
            plasticIdInput.setVisibility(View.GONE);

            ImageView plastic = (ImageView) findViewById(R.id.plastic_img);
            String image = null;
            Cursor cursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"plastic_card_img"}, "_id like ? ", new String[]{cardId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                image = Host.url_no + cursor.getString(0);
                cursor.close();
            }
            else if (cursor != null) {
                cursor.close();
            }
            ImageBackgroundDownloader.getInstance(this).loadDrawable(image, plastic, R.drawable.plastic_card, 0, 0, 2);

        }

        // A code from the intent fills the input; if the card is already bound only an alert is
        // shown, otherwise the add confirmation opens at once.
        if (initialCode != null) {
            plasticIdInput.setText(initialCode);

            if (isBound)
                UTIL.createAlertDialog(getString(R.string.MSG_AREADY_BIND), this);
            else
                showConfirmDialog();
        }

        TextChangeWatcher textChangeWatcher = new TextChangeWatcher(this, 1);
        plasticIdInput.addTextChangedListener(textChangeWatcher);
        // Adding with an empty input starts with the button disabled; when bound the button stays
        // enabled because no input is needed.
        if (plasticIdInput.length() <= 0 && !isBound) {
            bindButton.setEnabled(false);
        }
    }
    /**
     * Shows an add or remove confirmation matching isBound; No just closes it and OK is handed to
     * BaseAppDialogListener with mode 0.
     */
    public final void showConfirmDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BindPlasticActivity.this);
        String title = getString(R.string.alert_title_confirm_add);
        String msg = getString(R.string.alert_msg_confirm_add);
        if(isBound) {
            title = getString(R.string.alert_title_confirm_remove);
            msg = getString(R.string.alert_msg_confirm_remove);
        }
        alertDialog.setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.ok, new BaseAppDialogListener(this, 0));
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
    @Override public void onSaveInstanceState(Bundle outState) {
        if (cardId != null)
            outState.putString(CARDID_ARG, cardId);
        super.onSaveInstanceState(outState);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 comes back from ProfileActivity.
        if (requestCode == 100) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if(bundle!=null) {
                    String url = bundle.getString("url");
                    String[] separated = url.split("/");
                    String uidLogin = separated[7];
                    UTIL.setUsername(this, uidLogin);
                }
                // The bind is retried with profile true only when the profile screen reports
                // RESULT_OK.
                if (resultCode == RESULT_OK) {
                    bindPlastic(true);
                }
            }
        }
        else if (requestCode == 120) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("result");
                        String code = bundle.getString("code");
                        if (code != null && !code.isEmpty()) {

                            plasticIdInput.setText(code);
                            showConfirmDialog();

                        }
                        else if (result.startsWith("ldcd://BP")) {
                            String[] extid = result.split(":");
                            String cardid = extid[2];
                            String plastic = extid[3];
                            String onlineCardId = "OL" + Integer.valueOf(cardid.substring(1));

                            if (onlineCardId.contentEquals(cardId)) {
                                plasticIdInput.setText(plastic);
                                showConfirmDialog();
                            }
                            else {
                                UTIL.createAlertDialog("Use wrong plastic cards", this);
                            }
                        }
                        else {
                            plasticIdInput.setText(result);
                            showConfirmDialog();
                        }
                    }
                }
            }
        }
    }

    @Override public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1235) {
            // An empty grantResults array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(BindPlasticActivity.this, QrScannerActivity.class);
                startActivityForResult(intent, 120);
            }
            else {
                UTIL.createAlertPopupDialog(getString(R.string.ask_qr_permission), this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // Home returns at once; the add-photo item starts the camera permission flow and then
        // still falls through to the superclass.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        else if (itemId == R.id.action_add_photo) {
            requestCameraPermission();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.bind_plastic) {
            showConfirmDialog();
        }
        else if (id == R.id.barcode_scan) {
            requestCameraPermission();
        }
    }

    @Override
    public void onPreExecute()
    {
        // Shown before each task runs; onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.binding));
    }

    @Override
    public void onProgressUpdate(Bundle data)
    {

    }

    @Override
    public void onPostExecute(Bundle result)
    {
        // The update broadcast is sent only if the progress dialog was still showing.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            UTIL.broadcastAction(this, "updateinformation");
        }

        // Results named bindplastic drive the mode change; results of any other task rebuild the
        // screen from the provider.
        String task = result.getString("task");
        if (task.contentEquals("bindplastic")) {
            Intent intent;
            boolean status = result.getBoolean("status");
            // On success the mode flips, a description refresh for this card starts, and the
            // activity returns result code 2 with MESSAGE=refresh before finishing.
            if (status) {
                if (isBound) {
                    bindButton.setText(getString(R.string.add_pastic));
                    plasticIdInput.setVisibility(View.VISIBLE);
                    isBound = false;
                }
                else {
                    isBound = true;
                    bindButton.setText(getString(R.string.remove_plastic));
                    plasticIdInput.setVisibility(View.GONE);
                }
                Bundle bundle = new Bundle();
                bundle.putString("CardID", cardId);

                myTask getOnlineCardDescriptionTask = new mGetOnlineDescriptionTask(BindPlasticActivity.this, this);
                taskFragment.exec(bundle, getOnlineCardDescriptionTask);

                intent = new Intent();
                intent.putExtra("MESSAGE", "refresh");
                setResult(2, intent);
                finish();
            }
            else {
                int code = result.getInt("code");
                // Code 311 while adding opens ProfileActivity for the first account uid with
                // request code 100; onActivityResult continues from there.
                if (!isBound && result.getInt("code") == 311) {
                    String[] uid = NGUTIL.getAccountUID(this);
                    intent = new Intent(getBaseContext(), ProfileActivity.class);
                    intent.putExtra("uid", uid[0]);
                    intent.putExtra("cardid", cardId);
                    intent.putExtra("profile", true);
                    startActivityForResult(intent, 100);
                }
                else {
                    // Any other failure, including any failure while removing, shows the returned
                    // msg text.
                    String message = result.getString("msg");
                    UTIL.createAlertDialog(message, this);
                }
            }
        }
        else {
            setupViews();
        }
    }

    @Override
    public void onCancelled()
    {

    }

    @Override
    public void onAllFinished()
    {

    }

    @Override
    public void onAttatchAgain()
    {

    }
}
