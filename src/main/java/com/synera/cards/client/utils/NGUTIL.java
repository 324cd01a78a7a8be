package com.synera.cards.client.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.synera.cards.client.R;

public class NGUTIL {

    /**
     * The uid ("uid" user data) of each signed-in account of this app's type; with no account the
     * single element is null.
     */
    public static String[] getAccountUID(Context context) {
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType(context.getString(R.string.account_type));
        String[] uids = new String[Math.max(accounts.length, 1)];
        for (int i = 0; i < accounts.length; i++)
            uids[i] = manager.getUserData(accounts[i], "uid");
        return uids;
    }

    /**
     * A black-on-white QR code of text, size pixels square; null if the text cannot be encoded.
     */
    public static Bitmap StringToQR(String text, int size) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
