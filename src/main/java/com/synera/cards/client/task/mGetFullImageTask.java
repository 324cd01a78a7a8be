/*
 * Stages a full-size image for display in the provider's temporary images table. It first copies
 * any cached copy, keyed by the MD5 hex of the URL, into that table. It then downloads the image,
 * writes the new bytes there, and stores them in the permanent images table if no row has that key
 * yet. The temporary table holds at most one row, because each write first deletes every row in
 * it. doInBackground sets resolver, which saveImage needs, so saveImage must run after that.
 */
package com.synera.cards.client.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class mGetFullImageTask extends myTask<Bundle> {
    public static final String TASK = "fullimage";
    /**
     * Null until doInBackground assigns it from mContext.
     */
    public ContentResolver resolver;

    public mGetFullImageTask(Context context, TaskCallbacks callback) {
        super(context, callback);
    }

    @Override
    public Bundle doInBackground(Bundle... params) {
        Bundle pm = params[0];
        Bundle b = new Bundle();
        String img_url = pm.getString("url");
        this.resolver = mContext.getContentResolver();
        Log.d("mymy loadFromDB", img_url);
        // md5 returns null only if UTF-8 or MD5 is unavailable, and then nothing is staged or
        // downloaded, though status is still true.
        String image_id = md5(img_url);
        if (image_id != null) {
            // The key is plain lowercase hex with no wildcards, so LIKE here matches only that
            // exact id.
            Cursor cursor = this.resolver.query(CardProvider.CONTENT_IMAGES_URI, new String[] {"img"}, "image_id LIKE ?", new String[] { image_id }, null);
            if (cursor != null) {
                // Each matching row replaces the temporary row, so the last row read is the one
                // left.
                while (cursor.moveToNext()) {
                    byte[] imgbyte = cursor.getBlob(cursor.getColumnIndex("img"));
                    ContentValues values = new ContentValues();
                    values.put("img", imgbyte);
                    resolver.delete(CardProvider.CONTENT_IMAGES_TMP_URI, null, null);
                    resolver.insert(CardProvider.CONTENT_IMAGES_TMP_URI, values);
                }
                cursor.close();
            }
            // download the current version and save it
            try {
                // Download or read errors are printed and swallowed, leaving any cached copy
                // staged above, and status stays true either way.
                InputStream is = openStream(img_url);
                try {
                    saveImage(img_url, is);
                } finally {
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        b.putString("task", TASK);
        b.putBoolean("status", true);
        super.doInBackground(params);
        return b;
    }

    /**
     * Opens a connection with a form content type and a Basic Authorization header built from a
     * fixed credential string by the project's Base64 helper. It allows caching, connects, and
     * returns the body stream, which the caller must close.
     */
    public static InputStream openStream(String url) throws IOException {
        URL mUrl = new URL(url);
        URLConnection connection = mUrl.openConnection();
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString("USERNAME:PASSWORD".getBytes(), 2));
        connection.setUseCaches(true);
        connection.connect();
        return connection.getInputStream();
    }
    
    /**
     * Returns the digest as 32 lowercase hex characters. Masking with 0xff stops negative bytes
     * from sign-extending, so byte -1 becomes "ff", not "ffffffff".
     */
    public static String md5(String s) {
        try {
            byte[] bytesOfMessage = s.getBytes("UTF-8");
            // Use MD5 algorithm
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] data = messageDigest.digest(bytesOfMessage);
            StringBuilder sb = new StringBuilder();
            for (byte bt : data) {
                sb.append(String.format("%02x", bt & 0xff));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronized on the task instance and buffers the whole stream in memory before any provider
     * write.
     */
    public final synchronized void saveImage(String img_url, InputStream bmis) {
        byte[] image = null;
        String image_id = md5(img_url);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads the whole stream in 1 KB chunks. A read error stops the save, so nothing is
            // written.
            while ((len = bmis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            image = baos.toByteArray();
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("image_id", image_id);
        values.put("img_url", img_url);
        values.put("img", image);
        Cursor cursor = this.resolver.query(CardProvider.CONTENT_IMAGES_URI, new String[] { "image_id" }, "image_id LIKE ?", new String[] { image_id }, null);
        // A row is inserted only when none has this id, so an existing cached image keeps its old
        // bytes even though the temporary table gets the new ones.
        if (cursor == null || cursor.getCount() <= 0) {
            this.resolver.insert(CardProvider.CONTENT_IMAGES_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        // also store it in the temporary images table
        ContentValues values2 = new ContentValues();
        values2.put("img", image);
        resolver.delete(CardProvider.CONTENT_IMAGES_TMP_URI, null, null);
        resolver.insert(CardProvider.CONTENT_IMAGES_TMP_URI, values2);
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

}
