/*
 * Opens the RegisterActivity screen with url_prefix set to the forgot-password address plus the
 * device's language code, assigned before the inherited onCreate runs.
 */
package com.synera.cards.client;

import android.os.Bundle;

import com.synera.cards.client.utils.Host;

import java.util.Locale;

public class ForgotPasswordActivity extends RegisterActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String lang=Locale.getDefault().getLanguage();
		url_prefix=Host.forgot_pass_url+"?locale="+lang;
		super.onCreate(savedInstanceState);
	}

}
