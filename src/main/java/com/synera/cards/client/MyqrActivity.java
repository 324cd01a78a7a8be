package com.synera.cards.client;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.NGUTIL;

public class MyqrActivity extends BaseAppActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myqr);

		// %08d zero-pads to eight digits, e.g. 42 gives "Referrer: 00000042". The uid string is
		// parsed first, as %08d needs an integral value.
		String UID = String.format("Referrer: %08d", Integer.parseInt(NGUTIL.getAccountUID(this)[0]));
		((TextView)findViewById(R.id.refererer)).setText(UID);

		ImageView qr_code = findViewById(R.id.qr_image);
		// QR payload is "un:" + UID + ":" + device UUID.
		Bitmap qr = NGUTIL.StringToQR("un:" + NGUTIL.getAccountUID(this)[0] + ":" + HostSync.getUUID(this), 200);
		qr_code.setImageBitmap(qr);
	}
}
