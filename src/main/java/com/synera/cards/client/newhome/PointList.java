/*
 * Shows a card's points either as a native points fragment or as a web page, depending on the
 * card's menu configuration. createAllView reads the card's menu_config JSON from CardProvider,
 * takes the uri of the first entry whose icon is "point" as the web URL, and adds the matching
 * fragment under the tag "mytags". While the activity is resumed, a PointBroadcastReceiver listens
 * for point-related broadcasts. updatePoint refreshes whichever fragment type holds the tag, and
 * createProgress and dismisProgress show and hide a blocking spinner; dismisProgress also reloads
 * the web fragment. onDestroy clears the locked card id and releases the receiver.
 */
package com.synera.cards.client.newhome;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.appevents.AppEventsLogger;
import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.adapters.CardHomePagerAdapter;
import com.synera.cards.client.fragments.WebFragment;
import com.synera.cards.client.fragments.mPointsFragment;
import newhome.listeners.PointBroadcastReceiver;
import com.synera.cards.client.providers.CardProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointList extends CardHomeActivity
{

    /**
     * Intent extra whose non-empty value selects the QR-use path in createAllView; the value is
     * also passed to the points fragment.
     */
    public static final String ARG_USEPOINT_QR = "arg_use_qr";
    /**
     * Set only when createAllView shows a web page, so that dismisProgress can refresh it.
     */
    public WebFragment webFragment = null;
    public ProgressDialog progressDialog;
    public PointBroadcastReceiver pointReceiver;

    @Override
    public void onCreate(Bundle savedInstance)
    {

        isFullScreen = false;
        super.onCreate(savedInstance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onDestroy()
    {
        // The receiver registered by the latest onResume is released here and the field cleared,
        // so nothing stays registered after the activity ends.
        CardHomeActivity.setLockCardId(null);
        if (pointReceiver != null)
        {
            unregisterReceiver(pointReceiver);
            pointReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public int idToPosition(int menu_id)
    {

        int result = 0;

        return result;
    }

    @Override
    public <T extends Fragment> T findFragmentByPosition(int position, Class<T> classface)
    {

        try
        {

            Fragment match;
            FragmentManager fragmentManager;

            fragmentManager = this.getSupportFragmentManager();

            match = fragmentManager.findFragmentByTag("mytags");

            return classface.cast(match);

        }
        catch (ClassCastException e)
        {

            return null;
        }
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(R.layout.activity_ccouponlist);
    }


    @Override
    public void updatePoint()
    {

        // a) update point balance
        mPointsFragment pointfragment;

        // idToPosition returns 0, so position is always 0 and both checks below depend only on the
        // lookups.
        int position = idToPosition(4);

        // If the tagged fragment has another type, the cast inside findFragmentByPosition fails
        // and yields null, so the matching block is skipped.
        pointfragment = (mPointsFragment) findFragmentByPosition(position, mPointsFragment.class);

        if (position >= 0 && pointfragment != null)
        {
            pointfragment.refresh();
        }

        WebFragment webfragment;
        webfragment = (WebFragment) findFragmentByPosition(position, WebFragment.class);
        if (position >= 0 && webfragment != null)
        {
            webfragment.refresh();
        }
    }

    @Override
    public void createProgress()
    {
        try
        {

            progressDialog = new ProgressDialog(PointList.this);
            progressDialog.setMessage(getString(R.string.MSG_WAITING));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // The dialog is not cancelable, so the spinner stays until dismisProgress is called.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void dismisProgress()
    {

        // The web page is reloaded before the spinner is dismissed, so finishing a point operation
        // also refreshes the web view.
        if (webFragment != null)
        {
            webFragment.refresh();
        }
        if (progressDialog != null)
        {
            // Errors from dismiss are caught and do not propagate; only an
            // IllegalArgumentException gets its stack trace printed.
            try
            {
                progressDialog.dismiss();
            }
            catch (final IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (final Exception e)
            {
            }
        }

    }

    @Override
    public void createAllView()
    {

        Log.d("mymy", "cardhomenew");
        final Fragment targetFragment = getSupportFragmentManager().findFragmentByTag("mytags");

        Cursor cursor;

        Bundle args;

        FragmentTransaction action = null;

        FragmentTransaction action2 = null;

        final String[] cardsProjection = new String[]{
                "menu_config"
        };

        String url = null;

        // CardID is used as a LIKE pattern, and the sort clause appends "limit 1", so at most one
        // row is read.
        cursor = getContentResolver().query(CardProvider.CONTENT_URI, cardsProjection, "card_id LIKE ?", new String[]{CardID},
                "card_id asc limit 1");

        if (cursor != null && cursor.moveToNext()) {
            String menuconfig = cursor.getString(0);;

            if (menuconfig != null) {
                if (!menuconfig.isEmpty()) {


                    //Check point
                    JSONArray arr = null;

                    try {
                        arr = new JSONArray(menuconfig);

                        // The first entry whose icon is "point" wins: for
                        // [{icon:"shop"},{icon:"point",uri:"u"}] the url is "u". Every entry
                        // checked must have name, icon and uri, because getString throws on a
                        // missing key and the JSONException ends the scan with url still null.
                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject obj = arr.getJSONObject(i);

                            String title = obj.getString("name");
                            String icon = obj.getString("icon");
                            String uri = obj.getString("uri");

                            //point
                            if (icon.contentEquals("point")) {
                                url = uri;
                                break;
                            }

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }

        }
        if (cursor != null)
        {
            cursor.close();
        }

        args = new Bundle();
        // Built even when url is null; it is only handed to a WebFragment on the paths where url
        // is non-empty.
        args.putString("ARG_URL", url);


        Intent intent = this.getIntent();
        // Fragments are added only once; when "mytags" already exists, no transaction is made and
        // the URL lookup above has no effect.
        if (targetFragment == null)
        {

            String option = intent.getStringExtra(ARG_USEPOINT_QR);
            if(intent.getStringExtra("custom_name") != null && !intent.getStringExtra("custom_name").isEmpty()){
                getSupportActionBar().setTitle(intent.getStringExtra("custom_name"));
            }

            // Without the QR option, one fragment is added: the native points fragment when no
            // point URL was found, otherwise the web fragment.
            if (option == null || option.isEmpty())
            {
                if (url == null || url.isEmpty())
                {

                    action = getSupportFragmentManager().beginTransaction().add(R.id.container, mPointsFragment.newInstance(CardID, option), "mytags");

                }
                else
                {

                    webFragment = WebFragment.newInstance(args);
                    action = getSupportFragmentManager().beginTransaction().add(R.id.container, webFragment, "mytags");

                }
            }
            else
            {

                mPointsFragment pointFrag = findFragmentByPosition(0, mPointsFragment.class);

                if (url == null || url.isEmpty())
                {

                    action = getSupportFragmentManager().beginTransaction().add(R.id.container, mPointsFragment.newInstance(CardID, option), "mytags");
                }
                else
                {  //web

                    // With the QR option and a web URL, a points fragment that carries the option
                    // is also added to container_hide, while the web page fills the visible
                    // container; both fragments carry the tag "mytags".
                    action2 = getSupportFragmentManager().beginTransaction().add(R.id.container_hide, mPointsFragment.newInstance(CardID, option), "mytags");

                    webFragment = WebFragment.newInstance(args);
                    action = getSupportFragmentManager().beginTransaction().add(R.id.container, webFragment, "mytags");
                }

            }

            // Commits are skipped once the fragment manager is destroyed; action2 is committed
            // first, so the hidden points fragment is added before the web fragment.
            if (!getSupportFragmentManager().isDestroyed()) {

                if(action2 != null)
                    action2.commit();

                if(action != null)
                    action.commit();
            }
            mAdapter = new CardHomePagerAdapter(getSupportFragmentManager());

        }
    }

    @Override
    public void onResume()
    {

        super.onResume();
        AppEventsLogger.activateApp(this.getApplication());

        // update MenuItem after resume
        supportInvalidateOptionsMenu();

        // register point receiver
        final IntentFilter filters = new IntentFilter();
        filters.addAction("updatepoint");
        filters.addAction("dismiss_point");
        filters.addAction("confirm_point");
        filters.addAction(ACTION_LOGOUT);
        filters.addCategory(getString(R.string.account_authority));

        // drop the receiver of an earlier resume before registering a new one
        if (pointReceiver != null)
        {
            unregisterReceiver(pointReceiver);
        }
        // A fresh receiver bound to this activity is registered on every resume, after any earlier
        // one has been unregistered.
        pointReceiver = new PointBroadcastReceiver(this);
        registerReceiver(pointReceiver, filters);
    }
}
