/*
 * Shows a card's store locations in a WebView map page and lets the user share a selected store.
 * When the view is created, the card's ooi and tags are looked up in CardProvider, trying the
 * online-cards table before the local one, and one of them picks the map URL. Location fixes from
 * MyLocationManager reload the same page with lat and lon added. The menu's share action asks the
 * page for the selected store, and the page's JSON comes back through the "android" JavaScript
 * bridge into onData, which opens a share chooser.
 */
package com.synera.cards.client.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.synera.cards.client.ActivityWebViewClient;
import com.synera.cards.client.BranchesActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.WebChromeEventHandler;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.MyLocationManager;
import com.synera.cards.client.utils.UTIL;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class mMapAppFragment extends BaseScreenFragment implements MyLocationManager.LocationCallbackListener {
    /**
     * Set by every newInstance call, so it holds the most recently created fragment.
     */
    public static mMapAppFragment instance;
    /**
     * Explicit ooi passed as a fragment argument; when non-null it takes priority over ooiId and
     * tags in both map URLs.
     */
    public String ooi = null;
    /**
     * ooi_id read from CardProvider in onCreateView, with the same online-then-local fallback as
     * getTags.
     */
    public String ooiId;

    public double latitude;
    public double longitude;
    /**
     * Set by clickLocation, even when no location manager exists yet.
     */
    public boolean locationRequested;
    /** A location fix arrived: the map moves to it once the page has loaded. */
    public boolean pendingMove;

    public static final String ARG_CARDID = "CARDID";
    public static final String ARG_CARDOOI = "CARDOOI";

    public String cardId;

    public MyLocationManager locationManager;

    public Activity activity;
    /**
     * Cached tags, refreshed in onCreateView and onPrepareOptionsMenu and read by onLocationUpdate
     * when it rebuilds the URL.
     */
    public String tags;
    public ContentResolver cr;
    public View rootView;
    public WebView webView;
    public ProgressBar progressBar;

    public static mMapAppFragment newInstance(String cardId) {
        return mMapAppFragment.newInstance(cardId, null);
    }

    /**
     * The card id and ooi go into the arguments Bundle, and onCreateView reads them back from
     * there.
     */
    public static mMapAppFragment newInstance(String cardId, String  ooi) {
        instance = new mMapAppFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CARDID, cardId);
        args.putString(ARG_CARDOOI, ooi);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Uses cr, which is only assigned in onCreateView, so this must run after the view is created.
     */
    public final String getTags()
    {
        String temp = ""+"";
        String[] projection = {"tags"};
        Cursor cursor = cr.query(CardProvider.CONTENT_CARDSONLINE_URI, projection, "_id like ?", new String[] { this.cardId }, null);
        // The last matching row wins if several rows match; with no rows the result stays "".
        while (cursor.moveToNext()) {
            temp = cursor.getString(0);

        }
        cursor.close();
        // Null, the literal text "null" and an empty value all count as missing, so the local
        // cards table is queried by card_id instead; if that also finds nothing, "" is returned.
        if(temp == null||temp.contentEquals("null")||temp.length()<1)
        {
            temp = "";
            cursor = cr.query(CardProvider.CONTENT_URI, projection, "card_id like ?", new String[] { this.cardId }, null);
            while (cursor.moveToNext()) {
                temp = cursor.getString(0);

            }
            cursor.close();
        }
        return temp;
    }

    public void clickLocation(){
        if(locationManager!=null)
        {
            locationManager.getSingleCurrentLocation();
        }

        // The flag is set whether or not a request was made.
        locationRequested = true;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        locationManager = new MyLocationManager(this.activity, this);
        // A fix can arrive before onCreateView has created webView; onLocationUpdate ignores it in
        // that case.
        locationManager.getSingleCurrentLocation();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cr = getActivity().getContentResolver();

        // A rootView kept from an earlier creation is detached from its old parent so it can be
        // returned again; otherwise the layout is inflated.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        else {

            rootView = inflater.inflate(R.layout.fragment_mmap, container, false);
        }
        cardId = getArguments().getString(ARG_CARDID);
        ooi = getArguments().getString(ARG_CARDOOI);

        // The WebView is set up and loaded only once; when the view is created again, the page
        // already loaded is kept.
        if (webView==null) {

            webView = (WebView) rootView.findViewById(R.id.maplayout);
            progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBarWeb);

            // Remote debugging of the page is turned on only when the app is built debuggable.
            webView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);

            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setBuiltInZoomControls(false);
            settings.setUseWideViewPort(false);
            settings.setSupportZoom(false);
            settings.setSupportMultipleWindows(false);

            settings.setDomStorageEnabled(true);
            // Exposes this fragment's @JavascriptInterface methods to the page as the global
            // object "android"; onShare depends on this name.
            webView.addJavascriptInterface(this, "android");

            String tags = getTags();
            this.tags = tags;
            String temp = "";
            String[] projection = {"ooi_id"};

            Cursor cursor = cr.query(CardProvider.CONTENT_CARDSONLINE_URI, projection, "_id like ?", new String[]{this.cardId}, null);
            while (cursor.moveToNext()) {
                temp = cursor.getString(0);

            }
            cursor.close();
            // Same fallback rule as getTags: a null, "null" or empty ooi_id from the online table
            // falls back to the local cards table.
            if (temp == null || temp.contentEquals("null") || temp.length() < 1) {
                temp = "";
                cursor = cr.query(CardProvider.CONTENT_URI, projection, "card_id like ?", new String[]{this.cardId}, null);
                while (cursor.moveToNext()) {
                    temp = cursor.getString(0);

                }
                cursor.close();
            }
            this.ooiId = temp;

            String loc = UTIL.getCurrentLocale(this.getContext());

            String strURL = "";


            // Priority: the ooi argument, then a stored ooiId longer than 4 characters, then tags
            // longer than 2 characters. Example: ooi null, ooiId "1234" (only 4 characters) and
            // tags "food" give "&tag=food". If no case matches, strURL stays "".
            if (this.ooi!=null){  strURL = Host.url_no + "sites/all/modules/longdocard/card_v2/store_map.php?card_id=" + Uri.encode(cardId) + "&ooi=" + Uri.encode(this.ooi)+"&locale="+Uri.encode(loc);}
            else if (ooiId!=null && ooiId.length()>4 && !ooiId.contentEquals("null")){  strURL = Host.url_no + "sites/all/modules/longdocard/card_v2/store_map.php?card_id=" + Uri.encode(cardId) + "&ooi=" + Uri.encode(ooiId)+"&locale="+Uri.encode(loc);}
            else if (tags!=null && tags.length()>2 && !tags.contentEquals("null")){  strURL = Host.url_no + "sites/all/modules/longdocard/card_v2/store_map.php?card_id=" + Uri.encode(cardId) + "&tag=" + Uri.encode(tags)+"&locale="+Uri.encode(loc);}

            Log.d("show map", strURL);

            // The files directory is given to WebSettings as the path for its geolocation
            // database.
            settings.setGeolocationDatabasePath(getActivity().getFilesDir().getPath());
            settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.0.3; de-ch; HTC Sensation Build/IML74K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");


            webView.loadUrl(strURL);

            webView.setWebChromeClient(new WebChromeEventHandler(this, 2));

            webView.setWebViewClient(new ActivityWebViewClient(this, 3));
            // Touch events on the map are handled by HorizontalSwipeTouchListener.
            webView.setOnTouchListener(new HorizontalSwipeTouchListener(this));

        }

        return rootView;
    }

    // Called from the page's JavaScript with the selected store as JSON
    @JavascriptInterface
    public void onData(String data){
        // Runs when the page calls android.onData, which onShare triggers; WebView calls bridge
        // methods on a background thread, not the UI thread. Null or empty input is ignored.
        if (data == null || data.isEmpty()) return;

        try {
            JSONObject obj = new JSONObject(data);

            String uri;

            // Builds a geo: URI from the JSON keys lat, lon, name and id, adding z only when
            // showlevel is present. Example: lat 13.7, lon 100.5, name "A B", id 42, showlevel 15
            // gives "geo:13.7,100.5?q=A%20B&z=15&ooiid=42".
            if (obj.has("showlevel")) {
                uri = "geo:"+obj.getString("lat")+","+obj.getString("lon")+"?q="+ Uri.encode(obj.getString("name"))+"&z="+ obj.getString("showlevel")+ "&ooiid="+obj.getString("id");
            }else{
                uri = "geo:"+obj.getString("lat")+","+obj.getString("lon")+"?q="+ Uri.encode(obj.getString("name"))+"&ooiid="+obj.getString("id");
            }
            // Web link for the same store, built from the JSON id, which is shared as plain text.
            String uri2 = "https://map.synera.com/p/"+obj.getString("id");

            // When an English name exists and the locale is not "th", the URI is rebuilt from
            // name_en alone, dropping z and ooiid.
            if (obj.has("name_en"))
                if(!(UTIL.getCurrentLocale(this.getContext()).equalsIgnoreCase("th")))
                    uri = "geo:"+obj.getString("lat")+","+obj.getString("lon")+"?q="+ Uri.encode(obj.getString("name_en"));

            Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            PackageManager pm = getActivity().getPackageManager();

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_TEXT, uri2);

            // Each installed activity that can open the geo: URI becomes a LabeledIntent with its
            // own label and icon. If none is found, the array is empty and the chooser lists only
            // plain-text share targets.
            List<ResolveInfo> launchables = pm.queryIntentActivities(shareIntent, 0);
            Intent[] extraIntents = new Intent[launchables.size()];

            for (int i = 0; i < launchables.size(); i++) {
                ResolveInfo ri = launchables.get(i);
                String packageName = ri.activityInfo.packageName;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                CharSequence label = ri.loadLabel(pm);
                extraIntents[i] = new LabeledIntent(intent, packageName, label, ri.icon);
            }

            // The chooser is built around the text-share intent, and the map apps are added to it
            // as initial intents.
            Intent pickIntent = Intent.createChooser(emailIntent, "Share");
            pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            startActivity(pickIntent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationUpdate(double latitude, double longitude) {
        // Fixes arriving before the WebView exists are dropped without storing the coordinates.
        if(webView!=null)
        {
            String strURL = "";
            if (ooi!=null){  strURL = Host.url_no+"sites/all/modules/longdocard/card_v2/store_map.php?card_id="+Uri.encode(cardId)+"&ooi="+Uri.encode(ooi); }
            else
            if (ooiId!=null && ooiId.length()>4 && !ooiId.contentEquals("null")){  strURL = Host.url_no+"sites/all/modules/longdocard/card_v2/store_map.php?card_id="+Uri.encode(cardId)+"&ooi="+Uri.encode(ooiId); }
            else
            if (tags!=null && tags.length()>2 && !tags.contentEquals("null")){  strURL = Host.url_no+"sites/all/modules/longdocard/card_v2/store_map.php?card_id="+Uri.encode(cardId)+"&tag="+Uri.encode(tags); }

            // Adds the fix and the locale to the same page URL chosen in onCreateView, so the page
            // loads again centred on the new position; the locale is appended here without
            // Uri.encode.
            strURL = strURL+"&lat="+latitude+"&lon="+longitude+"&locale="+UTIL.getCurrentLocale(this.getContext());
            webView.loadUrl(strURL);

            this.latitude = latitude;
            this.longitude = longitude;
            // Coordinates and the flag are set only after the reload has been started.
            pendingMove = true;

        }

    }

    /**
     * Does nothing, so the page stays as it was first loaded.
     */
    @Override
    public void onLocationUnavailable() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.action_search:

                // Opens BranchesActivity with freshly queried tags and the card id, under the
                // extras keys "tags" and "cardid".
                Intent intent = new Intent(getContext(), BranchesActivity.class);

                Bundle b = new Bundle();

                b.putString("tags", getTags());
                b.putString("cardid", cardId);
                intent.putExtras(b);

                startActivity(intent);

                break;

            case R.id.action_share:
                onShare();
                break;
            default:
                break;
        }

        // The superclass is called for every item, handled or not, and its result is returned.
        return super.onOptionsItemSelected(item);
    }




    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);

        String tags = getTags();
        this.tags = tags;
        // The search item is hidden when the tags are null, "null" or shorter than 2 characters.
        // Each menu preparation queries the tags again and refreshes the cached value.
        if (tags!=null && tags.length()>=2 && !tags.contentEquals("null")){}   else
        {
            item.setVisible(false);
        }
    }

    public void onShare(){
        // Calls the page's getStore() and passes its result back through the bridge to onData.
        // webView is assigned only in onCreateView, so this must run after the view exists.
        webView.loadUrl("javascript:android.onData(getStore())");

    }


}
