/*
 * Shows one orderable product in a WebView with pull-to-refresh, a cart count badge and a
 * circular-reveal success overlay. onCreate restores the Order from saved state or the intent,
 * configures and loads the product page, wires the click and observer helpers, and finishes at
 * once if OrderNGViewmodel has no instance. The badge follows the view model's order count through
 * updateHotCount. Checkout is opened with request code 3478, and an OK result from it closes this
 * screen with OK as well. The scroll listener is added in onStart and removed in onStop, so it
 * exists only while the activity is visible.
 */
package com.synera.cards.client;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.synera.cards.client.models.Order;
import com.synera.cards.client.models.OrderNGViewmodel;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.ImageBackgroundDownloader;
import com.synera.cards.client.view.ToolAppActivity;

public class OrderDetailActivity extends ToolAppActivity implements SwipeRefreshLayout.OnRefreshListener {

    public WebView detailWeb;
    public Order order;
    public SwipeRefreshLayout swipeContainer;
    public ProgressBar progressBar;
    public View successView;
    public View blackView;
    public TextView cartCountView;
    /**
     * Latest cart count; negative values are stored but no update is posted.
     */
    public int hotCount = 0;
    public OrderNGViewmodel viewModel;
    // The same views under the names the shared helpers read them by.
    public View loadingView, animatedView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView hotCountView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // ceil of the density: 1.5 gives 2, 2.625 gives 3, and a density at or below 1 keeps 1.
        float density = getResources().getDisplayMetrics().density;
        int rez = 1;
        if (density > 1)
            rez = (int) Math.ceil(density);

        // HostSync is asked for a token and a device id on the base host before the layout is
        // built.
        HostSync syncher = new HostSync(this, Host.url_no);
        syncher.getToken();
        syncher.getUUID();

        ImageBackgroundDownloader.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState != null) {
            // The order must be stored as "product" in either saved state or the intent extras;
            // onSaveInstanceState writes it back under the same key.
            order = (Order) savedInstanceState.getSerializable("product");
        } else {
            Intent t = getIntent();
            Bundle bb = t.getExtras();
            order = (Order) bb.getSerializable("product");
        }
        // order is dereferenced here, so a missing "product" entry fails at this point.
        this.getSupportActionBar().setTitle(order.product_name);
        swipeContainer = findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.accent));

        progressBar = findViewById(R.id.ProgressBarWeb);
        successView = findViewById(R.id.success_view);
        blackView = findViewById(R.id.black);
        detailWeb = findViewById(R.id.detail_web);
        loadingView = progressBar;
        animatedView = successView;
        swipeRefreshLayout = swipeContainer;
        // Remote debugging of the WebView is enabled only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        WebSettings webSettings = detailWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // With the cache off, every load and pull-to-refresh fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationDatabasePath(this.getFilesDir().getPath());
        // A fixed mobile user agent replaces the WebView default for every request.
        String ua = "Mozilla/5.0 (Linux; U; Android 4.0.3; de-ch; HTC Sensation Build/IML74K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        webSettings.setUserAgentString(ua);

        // generateURL ignores its argument; the URL depends only on order.credit_product_id, so id
        // 17 gives Host.url_no + "onlinecard/product/17".
        detailWeb.loadUrl(generateURL("dddd"));
        detailWeb.setWebChromeClient(new WebChromeEventHandler(this, 0));
        detailWeb.setWebViewClient(new ActivityWebViewClient(this, 2));
        // An order that cannot be bought keeps its button visible but disabled;
        // onCreateOptionsMenu also hides the toolbar add action.
        if (!order.canbuy)
            findViewById(R.id.add_order).setEnabled(false);
        findViewById(R.id.add_order).setOnClickListener(new OrderDetailClickHandler(this, 1));


        // Without a shared view model the screen closes before any observer is attached.
        viewModel = OrderNGViewmodel.getInstance();
        if (viewModel==null){
            finish();
            return;
        }
        viewModel.getOrdersNumber().observe(this, new ActivityLiveDataObserver(this, 1));
        viewModel.getOrderAllPrice().observe(this, new NumberChangeObserver(0));
    }


    @Override
    public void onStart() {
        super.onStart();
        // The listener is kept in scrollListener so that onStop removes the same instance.
        swipeContainer.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new OrderDetailScrollListener(this));
    }

    public String generateURL(String transaction) {
        return Host.url_no + "onlinecard/product/" + order.credit_product_id;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("product", order);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        detailWeb.loadUrl(generateURL("ddd"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.order_detail, menu);

        // The add-order item's action view hosts the count badge and its click handler.
        View actionView = menu.findItem(R.id.action_add_order).getActionView();
        if (!order.canbuy)
            menu.findItem(R.id.action_add_order).setVisible(false);

        cartCountView = (TextView) actionView.findViewById(R.id.txtCount);
        hotCountView = cartCountView;
        updateHotCount(hotCount++);

        actionView.setOnClickListener(new OrderDetailClickHandler(this, 0));
        // The view model's count replaces the stored one once the menu exists.
        if (viewModel!=null)
            updateHotCount(viewModel.getOrdersNumber().getValue());
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stores the count and, when it is zero or more, posts OrderDetailUpdateTask to the UI thread.
     */
    public void updateHotCount(final int new_hot_number) {
        hotCount = new_hot_number;
        if (new_hot_number < 0) return;
        this.runOnUiThread(new OrderDetailUpdateTask(this, 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3478 is the request code used by both checkout launchers; an OK result is passed on to
        // this screen's caller before it finishes.
        if (requestCode == 3478 && resultCode == RESULT_OK) {
            try {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception ex) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens checkout with ARG_CHANGE set to false; showCheckOutActivity opens it without that
     * extra.
     */
    public void showReview() {
        Intent i = new Intent(this, CheckoutActivity.class);
        i.putExtra(CheckoutActivity.ARG_CHANGE, false);
        startActivityForResult(i, 3478);
    }

    public void showCheckOutActivity() {
        Intent i = new Intent(this, CheckoutActivity.class);
        startActivityForResult(i, 3478);
    }

    public void hideSuccess() {
        try {
            // The circle is centred on the view, and the radius hypot(cx, cy) reaches the corners;
            // a 400×300 view gives centre (200,150) and radius 250.
            int cx = successView.getWidth() / 2;
            int cy = successView.getHeight() / 2;

            float finalRadius = (float) Math.hypot(cx, cy);

            // shrink the view from its full radius down to zero
            float initialRadius = (float) Math.hypot(cx, cy);
            // The reveal runs backwards from the full radius to 0, hiding the overlay, while the
            // backdrop is hidden at once.
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(successView, cx, cy, initialRadius, 0);

            anim.addListener(new AnimationEndListener(this, 1));
            anim.start();
            blackView.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepareHide() {
        // Runs OrderDetailUpdateTask(this, 1) one second later on the calling thread's looper.
        new Handler().postDelayed(new OrderDetailUpdateTask(this, 1), 1000);
    }


    public void showSuccess() {
        // The backdrop appears first, then the overlay grows from radius 0; the view must already
        // be laid out, since a zero size gives a zero final radius.
        blackView.setVisibility(View.VISIBLE);


        int cx = successView.getWidth() / 2;
        int cy = successView.getHeight() / 2;

        // get the final radius for the clipping circle
        float finalRadius = (float) Math.hypot(cx, cy);

        // create the animator for this view (the start radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(successView, cx, cy, 0, finalRadius);
        // make the view visible and start the animation
        successView.setVisibility(View.VISIBLE);
        anim.addListener(new AnimationEndListener(this, 0));
        anim.start();
    }

    @Override
    public void onStop() {
        // Removal pairs with the registration in onStart.
        swipeContainer.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onStop();
    }


    public OrderDetailScrollListener scrollListener;
}
