/*
 * setUpShopMenu must run after the activity's content view is set. It takes the first child of
 * android.R.id.content, inflates drawer_shop, makes that screen the drawer's first child and puts
 * the drawer in its place, then registers for menu clicks, binds the header's account name and
 * creates the ActionBarDrawerToggle. The activity then calls onPostCreate and forwards option-item
 * clicks to drawerItemSelected; both use drawerToggle, which is null until setUpShopMenu has run.
 */
package com.synera.cards.client.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.synera.cards.client.MyqrActivity;
import com.synera.cards.client.NewsActivity;
import com.synera.cards.client.PreferencesActivity;
import com.synera.cards.client.R;

import app.ui.LogoutClickListener;

/**
 * Navigation drawer of the shop build (WebActivity, CardHomeActivity): the screen's content is
 * put into a DrawerLayout whose menu opens news, the member QR code and the settings, or signs
 * out; the action bar's home button opens it.
 */
public class DrawerUtils implements NavigationView.OnNavigationItemSelectedListener {
    public final Context context;
    public final AppCompatActivity activity;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public TextView accountName;

    public DrawerUtils(Activity activity) {
        this.context = activity;
        // The cast requires an AppCompatActivity; any other Activity throws ClassCastException
        // here.
        this.activity = (AppCompatActivity) activity;
    }

    public void setUpShopMenu(LayoutInflater inflater) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View screen = content.getChildAt(0);
        content.removeView(screen);
        drawerLayout = (DrawerLayout) inflater.inflate(R.layout.drawer_shop, content, false);
        // Index 0 makes the screen the main content child, below the navigation view.
        drawerLayout.addView(screen, 0);
        content.addView(drawerLayout);

        NavigationView navigationView = drawerLayout.findViewById(R.id.shop_nav);
        navigationView.setNavigationItemSelectedListener(this);
        accountName = navigationView.getHeaderView(0).findViewById(R.id.account_name);

        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        if (activity.getSupportActionBar() != null)
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The header shows the stored username from the start; call setDrawerAccount again after
        // the name changes.
        setDrawerAccount();
    }

    public void onPostCreate() {
        drawerToggle.syncState();
    }

    public void setDrawerAccount() {
        accountName.setText(UTIL.getUsername(context));
    }

    public boolean drawerItemSelected(MenuItem item) {
        // True means the tap was the home button and toggled the drawer, so the activity stops
        // handling it.
        return drawerToggle.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every item, including unknown ids, and true marks the item as
        // selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_news) {
            context.startActivity(new Intent(context, NewsActivity.class));
        } else if (id == R.id.nav_myqr) {
            context.startActivity(new Intent(context, MyqrActivity.class));
        } else if (id == R.id.nav_settings) {
            context.startActivity(new Intent(context, PreferencesActivity.class));
        } else if (id == R.id.nav_logout) {
            // Signing out happens only through the dialog's yes button, which runs
            // LogoutClickListener with this helper.
            new AlertDialog.Builder(context)
                    .setMessage(R.string.confirm_signing_out)
                    .setPositiveButton(R.string.yes, new LogoutClickListener(this))
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
        return true;
    }
}
