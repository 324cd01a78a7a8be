package com.synera.cards.client;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.facebook.appevents.AppEventsLogger;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.ToolAppActivity;

import java.util.Calendar;

public class AboutActivity extends ToolAppActivity
{

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        ActionBar actionBar = getSupportActionBar();
        // The version is formatted into the pref_about_version resource string, so the text shown
        // in both places is identical.
        String subtitle = getResources().getString(R.string.app_name)+" "+getResources().getString(R.string.pref_about_version, UTIL.getAppVersionAbout(this));
        actionBar.setSubtitle(subtitle);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.shop_name)).setText(subtitle);
        ((TextView) findViewById(R.id.copyright)).setText(getString(R.string.copyright, Calendar.getInstance().get(Calendar.YEAR)));

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // This runs on every resume, not only on creation, so each return to the screen is
        // reported.
        AppEventsLogger.activateApp(getApplication(), getString(R.string.facebook_adid));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
                break;
        }

        // Home still falls through, so after finish() the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }
}
