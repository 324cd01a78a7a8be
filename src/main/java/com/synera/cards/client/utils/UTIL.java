/*
 * Static helpers for a card client app. They cover locale-aware money, number and date text,
 * notifications posted on one shared channel, and saving rendered views or bitmaps to shared
 * picture storage followed by a notice. They also read and write flags and identity values kept in
 * default preferences, in a private "debugconfig" file and in account user data. Several paths
 * chain through one another: saveBitmap calls sendImageNotification, which calls sendNotification,
 * which calls getCardName, whose answer depends on isShop and getCardID. The only mutable static
 * state is the lazily built Retrofit instance; everything else lives in preferences or system
 * services.
 */
package com.synera.cards.client.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import newhome.listeners.ActionClickListener;

import com.facebook.login.LoginManager;
import com.google.android.material.snackbar.Snackbar;
import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.DialogDismissListener;
import com.synera.cards.client.InformationActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.receiver.PaymentReceiver;

import app.ui.IntentClickListener;
import app.ui.NotificationBitmapTarget;
import app.ui.NotificationIconTask;
import app.ui.PixelCopySaveListener;
import app.ui.ResizeTextListener;

import background.LogoutThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A class that holds common utility functions.
 *
 */
public class UTIL {

    /**
     * Return codes of isNetworkOnline; WIFI wins over MOBILE when both are connected.
     */
    public static final int NETWORK_STATUS_DISCONNECTED = -1;
    public static final int NETWORK_STATUS_WIFI = 1;
    public static final int NETWORK_STATUS_MOBILE = 2;

    /**
     * Cached by getRetrofitClient on first use and reused afterwards.
     */
    public static Retrofit retrofit = null;

    public static final String new_account_url = "https://secure.cardsapp.example/iregister/?lang=th";

    /**
     * The category is the account authority string, so only receivers whose filter lists that
     * category (and the action) match. An intent filter matches only when every category of the
     * intent is declared in it. Point and remark travel as string extras.
     */
    public static void broadcastAction(Context context, String action, String point, String remark) {
    	Intent intent = new Intent();
    	intent.setAction(action);
    	intent.putExtra("point", point);
    	intent.putExtra("remark", remark);
    	intent.addCategory(context.getString(R.string.account_authority));
		Log.d("mymy send action", action+";"+context.getString(R.string.account_authority));

    	context.sendBroadcast(intent);
	}    

    /**
     * Same routing as the point/remark overload, but carries a single "msg" string extra.
     */
    public static void broadcastAction(Context context, String action, String msg) {
    	Intent intent = new Intent();
    	intent.setAction(action);
    	intent.putExtra("msg", msg);
    	intent.addCategory(context.getString(R.string.account_authority));
		Log.d("mymy send action", action+";"+context.getString(R.string.account_authority));

    	context.sendBroadcast(intent);
	}

    /**
     * Bare action with the authority category and no extras.
     */
    public static void broadcastAction(Context context, String action) {
    	Intent intent = new Intent();
    	intent.setAction(action);
    	intent.addCategory(context.getString(R.string.account_authority));
    	context.sendBroadcast(intent);
	}

    /**
     * Width in dp is pixels divided by density; a 10 dp margin is removed and the rest is split
     * into 101 dp columns, truncated. Example: 1080 px at density 2.625 gives 411.43 dp, (411.43 -
     * 10) / 101 = 3.97, so 3 columns. Screens narrower than 111 dp give 0.
     */
    public static int calculateNoOfColumns(Context context) {
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
	    float db_c_width = 10;
	    float c_width = 101;
	    int noOfColumns = (int) ((dpWidth-db_c_width) / c_width);
	    return noOfColumns;
	}
    
    /**
     * Non-cancelable dialog with only an OK button that runs the given listener. Failures while
     * building or showing, such as a window that is already gone, are printed and swallowed, so
     * the caller gets no signal.
     */
    public static void createAlertDialog(final String p_message, Context p_context,
                                         DialogInterface.OnClickListener p_alistener) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(p_context).create();
            alertDialog.setMessage(p_message);
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, p_context.getString(android.R.string.ok), p_alistener);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thin wrappers over Resources.getString; the second one fills a single format argument.
     */
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String getString(Context context, int resId, Object arg) {
        return context.getResources().getString(resId, arg);
    }

    /**
     * Defaults the currency to Thai baht.
     */
    public static String currencyFormat(Context context, float number) {
    	return currencyFormat(context, number, "THB");
	}    
    /**
     * Anything not above 0.00001, including zero and negatives, returns the Free_Currency string
     * instead of a price. An unknown currency code makes Currency.getInstance throw, and that
     * exception reaches the caller.
     */
    public static String currencyFormat(Context context, float number, String currency_code) {
		if(number> 0.00001) {
			// Rounding is only used to test for a whole number: 12.5 rounds to 13, differs by 0.5
			// and gets two decimals; 12.0 differs by 0 and gets none.
			int intValue = Math.round(number);
			    Currency currency = Currency.getInstance(currency_code);
			    NumberFormat format = NumberFormat.getCurrencyInstance(getCurrentLocaleL(context));
			    if (Math.abs(intValue - number) > 0.00001) {
			        format.setMinimumFractionDigits(2);
			    } else {
			        format.setMinimumFractionDigits(0);
			    }
			    format.setCurrency(currency);
			    String output = format.format(number);
			// The symbol is taken for the same locale the formatter used, so it matches the text
			// inside output.
			String symbol = format.getCurrency().getSymbol(getCurrentLocaleL(context));
			
			// When the locale glued the symbol to the digits, it is padded on both sides and the
			// ends trimmed. For example "X12.50" becomes "X 12.50", where X is the symbol.
			// String.replace pads every occurrence of the symbol.
			if(!output.contains(" "+symbol) && !output.contains(symbol+" ")) {
				output = output.replace(symbol, " "+symbol+" ").trim();
			}
			    return output;
		}else {
			return context.getString(R.string.Free_Currency);

		}
	}
    /**
     * The int is widened to float and formatted with the baht default, so 0 still yields the free
     * label.
     */
    public static String currencyFormat(Context context, int number) {
    	return currencyFormat(context, number, "THB");
	}  

    /**
     * Same formatting as currencyFormat but with no free-label branch, so 0 and negatives are
     * printed as amounts. Any exception, such as an unknown currency code, yields the literal "0".
     */
    public static String currencyFormatNoFree(Context context, float number, String currency_code) {
		try {
			int intValue = Math.round(number);
			Currency currency = Currency.getInstance(currency_code);
			NumberFormat format = NumberFormat.getCurrencyInstance(getCurrentLocaleL(context));
			if (Math.abs(intValue - number) > 0.00001) {
				format.setMinimumFractionDigits(2);
			} else {
				format.setMinimumFractionDigits(0);
			}
			format.setCurrency(currency);
			String output = format.format(number);
			String symbol = format.getCurrency().getSymbol(getCurrentLocaleL(context));

			if(!output.contains(" "+symbol) && !output.contains(symbol+" ")) {
				output = output.replace(symbol, " "+symbol+" ").trim();
			}
			return output;
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Builder creation sits outside the try, so only failures of show() are caught. The dismiss
	 * listener is constructed with the code 10.
	 */
	public static void createAlertDialog(final String p_title, final String p_message,
										 Context p_context) {
		AlertDialog alertDialog = new AlertDialog.Builder(p_context).create();
		alertDialog.setMessage(p_message);
		alertDialog.setTitle(p_title);
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, p_context.getString(android.R.string.ok),
				new DialogDismissListener(10));
		try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	/**
	 * Both ends use the coupon pattern and are joined with " - "; each call looks the locale up
	 * again.
	 */
	public static String dateCouponRangeFormat(Context context, int start, int end) {
		return dateCouponformate(start, getLocale(context)) + " - " + dateCouponformate(end, getLocale(context));
	}
    /**
     * Times are epoch seconds. The cast to long happens before multiplying by 1000, because an int
     * product overflows for any date after early 1970 (for example 1,700,000,000 × 1000).
     * SimpleDateFormat renders in the device's default time zone.
     */
    public static String dateformate(int time, Locale locale){
        Date date =new Date((long)time*1000);
        SimpleDateFormat sdf=new SimpleDateFormat("d MMM yyyy", locale);
        return sdf.format(date);
    }
    /**
     * Same conversion as dateformate but with a 24-hour time after two spaces.
     */
    public static String dateCouponformate(int time, Locale locale){
        Date date =new Date((long)time*1000);
        SimpleDateFormat sdf=new SimpleDateFormat("d MMM yyyy  HH:mm", locale);
        return sdf.format(date);
    }
    /**
     * Takes epoch seconds already as long, so no cast is needed; adds seconds to the coupon
     * pattern.
     */
    public static String dateQrformate(long time, Locale locale){
        Date date =new Date(time*1000);
        SimpleDateFormat sdf=new SimpleDateFormat("d MMM yyyy  HH:mm:ss", locale);
        return sdf.format(date);
    }

    /**
     * Caller-supplied SimpleDateFormat pattern; an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String dateformate(String frmt, int time, Locale locale){
        Date date =new Date((long)time*1000);
        SimpleDateFormat sdf=new SimpleDateFormat(frmt, locale);
        return sdf.format(date);
    }
    
    /**
     * The returned text comes solely from DateUtils.getRelativeTimeSpanString against the current
     * clock, with minimum resolution 0 and abbreviated units. A time three hours back therefore
     * yields a short "hours ago" phrase, and future times yield an "in ..." phrase.
     */
    public static String timeformat(int time, Locale locale){
        SimpleDateFormat sdf2 = new SimpleDateFormat("d MMM yyyy", locale);
        SimpleDateFormat sdf1=new SimpleDateFormat("d MMM HH:mm", locale);
        SimpleDateFormat sdf1a = new SimpleDateFormat("HH:mm", locale);
        Date date =new Date((long)time*1000);
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis((long)time*1000);
        // clear hours;        
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String time_format = "";
    	time_format =  DateUtils.getRelativeTimeSpanString((long)time*1000, System.currentTimeMillis(), (long)0, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        return time_format;
    }
    /**
     * Zero-padded day/month/year, for example 5 March reads 05/03/yyyy.
     */
    public static String dateSortformate(int time, Locale locale){
        Date date =new Date((long)time*1000);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", locale);
        return  sdf2.format(date);
    }

    	
    /**
     * Locale grouping with at most two decimals; an int never shows decimals, so 1234567 prints as
     * 1,234,567 in an English locale.
     */
    public static String numberFormat(Context context, int i_num){
        NumberFormat myFormat = NumberFormat.getNumberInstance(getCurrentLocaleL(context));
        myFormat.setMaximumFractionDigits(2);
        return  myFormat.format(i_num);
    }

    /**
     * Fractions beyond two digits are rounded half-even by the default DecimalFormat rounding, so
     * 3.14159 prints as 3.14.
     */
    public static String numberFormat(Context context, Double d_num){
        NumberFormat myFormat = NumberFormat.getNumberInstance(getCurrentLocaleL(context));
        myFormat.setMaximumFractionDigits(2);
        return  myFormat.format(d_num);
    }

	/**
	 * The view must already be laid out, because Bitmap.createBitmap throws for a zero width or
	 * height. The copy region is the WebView's rectangle in window coordinates, taken from the
	 * window's surface, so anything drawn over the WebView is captured too.
	 */
	public static void takeWebivewScreen(Context context, Window wnd, final android.webkit.WebView webView, String p_filename, String p_title) {
        // create bitmap screen capture
            final Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        int[] location = new int[2];
        webView.getLocationInWindow(location);
        final android.graphics.Rect srcRect = new android.graphics.Rect(location[0], location[1], location[0] + webView.getWidth(),
                location[1] + webView.getHeight());
        android.view.PixelCopy.OnPixelCopyFinishedListener listener = new PixelCopySaveListener(context, bitmap, p_filename, p_title);
        // PixelCopy fills the bitmap asynchronously; the listener receives the result on the main
        // looper together with the bitmap, file name and title it was built with.
        android.view.PixelCopy.request(wnd, srcRect, bitmap, listener, new android.os.Handler(android.os.Looper.getMainLooper()));
	}

    /**
     * Posting again with the same num replaces the notification shown under that id.
     */
    public static void publish(NotificationManager mNotifyMgr, NotificationCompat.Builder nb, int num){
        mNotifyMgr.notify(num, nb.build());
    }

    /**
     * Uses the white launcher icon as the bitmap and no extra style.
     */
    public static void sendNotification(Context context, String card_id, String message, Intent intent, Class<? extends Activity> p_intent ) {
        sendNotification(context, card_id, message, intent, p_intent, BitmapFactory.decodeResource(context.getResources(),
		                R.drawable.ic_launcher_white), null);
    }
    /**
     * Passes an empty raw title, so the title comes only from the card name lookup when a card id
     * is given.
     */
    public static void sendNotification(Context context, String card_id, String message, Intent intent, Class<? extends Activity> p_intent, Bitmap loub, NotificationCompat.Style style ) {
        sendNotification(context, card_id, message, "", intent, p_intent, loub, style);
    }
    /**
     * When card_id is non-empty the title is replaced by getCardName, which can itself be "" in
     * shop mode.
     */
    public static void sendNotification(Context context, String card_id, String message, String raw_title, Intent intent, Class<? extends Activity> p_intent, Bitmap loub, NotificationCompat.Style style ) {
        String ntitle = raw_title;
		if(card_id != null && !card_id.isEmpty()){
			ntitle = getCardName(context, card_id);
			
		}
		Log.d("mymy noti title", ntitle + ":"+card_id);

        // Ids cycle through 0..9999 with the clock; for example 1700000012345 ms gives 2345. A
        // later notification landing on the same value replaces the earlier one.
        int nid = (int)(System.currentTimeMillis()%10000);
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // A null intent leaves the back stack empty, and the pending intent below is then null, so
        // tapping opens nothing.
        if(intent != null) {
		    stackBuilder.addNextIntent(intent);
        }

		// The channel ID of the notification.
		String id = "my_channel_01";
		// Create a notification channel
		CharSequence name = "Cards Notification";
		String description = "Cards Notification";
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		NotificationChannel mChannel = new NotificationChannel(id, name, importance);
		// Configure the notification channel.
		mChannel.setDescription(description);
		mChannel.enableLights(true);
		mChannel.setLightColor(Color.RED);
		mChannel.enableVibration(true);
		mChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });
		// The channel is registered on every post. Registering an existing id does not reset the
		// sound or vibration settings already stored for it.
		mNotifyMgr.createNotificationChannel(mChannel);

		// The request code is the notification id, so each notification keeps its own pending
		// intent. FLAG_UPDATE_CURRENT refreshes extras when a code repeats; FLAG_IMMUTABLE stops
		// receivers from altering it.
		PendingIntent resultPendingIntent = intent == null ? null :
                stackBuilder.getPendingIntent(
                        nid,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        //Build notification using NotificationCompat.Builder
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context, id);

		nb.setSound(alarmSound);
        	nb.setSmallIcon(R.drawable.ic_launcher_white)
                .setTicker(ntitle)
				.setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(ntitle)
                .setStyle(
                        new NotificationCompat.BigTextStyle().bigText(message))
                .setColor(context.getResources().getColor(R.color.accent));

		nb.setVibrate(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 })
				.setLights(Color.RED, 1000, 500);
        nb.setContentText(message)
                .setContentIntent(resultPendingIntent);
		// A caller style, such as a big picture, overrides the BigTextStyle set above.
		if(ntitle != null) {
		    nb.setContentTitle(ntitle);
        }
		if(style != null) {
		    nb.setStyle(style);
        }
		if(card_id != null && !card_id.isEmpty()) {
		    // the card icon is loaded first, the notification is posted when it is ready
		    new Handler(Looper.getMainLooper()).post(new NotificationIconTask(context, card_id, nid, mNotifyMgr, nb));
		}else {
			mNotifyMgr.notify(nid, nb.build());
		}
    }

    /**
     * The target icon size is 64 dp in pixels, for example 192 px at density 3. Loading through
     * the application context keeps the request independent of any activity's lifecycle. The
     * bitmap target is handed the manager, builder and id, so posting happens in its callback.
     */
    public static void setIcon(Context context, String url, int nid, NotificationManager mNotifyMgr, NotificationCompat.Builder nb) {
        int padding = Math.round(context.getResources().getDisplayMetrics().density * 64);
        NotificationBitmapTarget nbt = new NotificationBitmapTarget(
                            mNotifyMgr,
                            nb, nid);

		GlideApp.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .override(padding, padding)
                .into(nbt);
    }
    /**
     * getColumnIndex returns -1 for an unknown column, which makes getInt throw. The cursor must
     * already be positioned on a row.
     */
    public static int cInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }
	/**
	 * Same column lookup rule as cInt, for text columns.
	 */
	public static String cString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	/**
	 * Tolerates null and already-closed cursors, so it can be called unconditionally in cleanup.
	 */
	public static void CloseCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * dst is created or truncated. The nested finally blocks close the output before the input,
	 * and each stream is closed even when a read or write throws.
	 */
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop; each chunk is at most
				// 1024 bytes.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Clears the SDK's login session synchronously, then starts LogoutThread and returns without
	 * waiting for it.
	 */
	public static void callFacebookLogout(Context context) {
		LoginManager.getInstance().logOut();
        LogoutThread lt = new LogoutThread();
        lt.start();
	}
	
	/**
	 * Subtracts an 8 dp margin before dividing. With columnWidthDp 180 on a 411.43 dp screen,
	 * (411.43 - 8) / 180 = 2.24, which truncates to 2. columnWidthDp must be positive.
	 */
	public static int calculateNoOfColumns(Context context, float columnWidthDp) { // For example columnWidthdp=180
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
	    int noOfColumns = (int) ((screenWidthDp-8) / columnWidthDp);
	    return noOfColumns;
	}

	/**
	 * The sample size divides each dimension: low density uses 4, medium uses 2, and all other
	 * densities use 1. RGB_565 stores 2 bytes per pixel with no alpha. A 1000×800 image on a
	 * medium screen decodes to 500×400, about 400,000 bytes. Undecodable data returns null; a null
	 * array throws.
	 */
	public static Bitmap decodeByteArray(byte[] data, int densityDpi) {
		// low density screens get a smaller sample
		int sampleSize = 1;
		if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			sampleSize = 4;
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			sampleSize = 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Same sampling and pixel format as decodeByteArray; the stream is not closed here and stays
	 * with the caller.
	 */
	public static Bitmap decodeStream(InputStream in, int densityDpi) {
		int sampleSize = 1;
		if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			sampleSize = 4;
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			sampleSize = 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeStream(in, null, options);
	}

	/**
	 * Creates the "SAMPLE STORE" folder under the external storage root, including any missing
	 * parents. A failed mkdirs is not reported.
	 */
	public static void fixMediaDir() {
	    File sdcard = Environment.getExternalStorageDirectory();
	    if (sdcard != null) {
	        File toBe = new File(sdcard, "SAMPLE STORE");
	        if (!toBe.exists()) {
	        	toBe.mkdirs();
	        }
	    }
	}

	/**
	 * Returns "" when the key is absent.
	 */
	public static String getStringPreference(Context context, String resource) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(resource, "");
	}

	public static void setStringPreference(Context context, String resource,
			String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor mEditor = prefs.edit();
		// commit writes synchronously, so the value is on disk when this returns.
		mEditor.putString(resource, value).commit();
	}

	/**
	 * Inserts a placeholder card row through the card provider and returns its id, "TMP" followed
	 * by the current milliseconds (for example TMP1700000000000). Two calls in the same
	 * millisecond produce the same id.
	 */
	public static String addmockCard(Context context) {
		Long time = System.currentTimeMillis();
		String tmpid = "TMP"+time;
		
		ContentValues values = new ContentValues();
		values.put("card_id", tmpid);
        values.put("created", time);
        values.put("changed", time);
        values.put("category", "others");
        values.put("cat_id", 8);
        values.put("unread_feeds", 0);
        values.put("card_description", "");
        values.put("has_helpdesk", 0);
        values.put("card_type", 1);
        values.put("name", context.getResources().getString(R.string.activity_photocard_edit_untitled_card_name));
        values.put("status", "D");
        values.put("flag", "D");
        values.put("expire_date", 0);
        values.put("unique_id", time);
        
		context.getContentResolver().insert(CardProvider.CONTENT_URI, values);
        
        return tmpid;    
	}

    /**
     * Returns "" for a null id. The id is normalised to an "OL" prefix, so "123" is looked up as
     * "OL123".
     */
    public static String getCardName(Context context, String lid) {
		String card_title = "";
		Cursor cn;
		
		if(lid == null) {
			return "";
			
		}
		
		if(!lid.startsWith("OL")) {
			lid = "OL"+lid;
		}
		
		String current = UTIL.getCardID(context);
		Log.d("mymy current id", current + ";");

		// In shop mode (the default) only the card stored by setCardID gets a name; any other id,
		// or no stored id, returns "".
		if(UTIL.isShop(context) && (current == null || !current.contentEquals(lid))) {
    		return "";
    	}
		
		// LIKE with no wildcards acts as an exact match unless the id itself contains % or _.
		cn = context.getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"name"}, 
				"card_id like ? ", 
				new String[]{lid},
				null);
		if (cn != null && cn.moveToFirst()) {
			card_title = cn.getString(0);
		} 
		CloseCursor(cn);

		// Falls back to the online card table, which keys by _id. If neither table has a row, the
		// result stays "" or, when the first name column was null, null.
		if(card_title == null || card_title.isEmpty()) {
			cn = context.getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"name"}, 
					"_id like ? ", 
					new String[]{lid},
					null);
			if (cn != null && cn.moveToFirst()) {
				card_title = cn.getString(0);
			} 
			CloseCursor(cn);
		}
		
		return card_title;
	}

    /**
     * Language code of the first configured locale, for example "th".
     */
    public static String getCurrentLocale(Context context){
    	return getLocale(context).getLanguage();
	}    	  
    public static Locale getCurrentLocaleL(Context context){
    	return getLocale(context);
	}    	   

    /**
     * Configuration.getLocales needs API 24; the first entry is the user's top preference.
     */
    public static Locale getLocale(Context context){
    	return context.getResources().getConfiguration().getLocales().get(0);
	}

    /**
     * Stored in the private "debugconfig" file, not the default preferences; falls back to the
     * default_app_id string resource.
     */
    public static String getAppID(Context context){
        SharedPreferences preferences = context.getSharedPreferences("debugconfig", Context.MODE_PRIVATE);
    	return preferences.getString("debugappid", context.getString(R.string.default_app_id));
    }
    
    public static void setAppID(Context context, String myappid){
        SharedPreferences preferences = context.getSharedPreferences("debugconfig", Context.MODE_PRIVATE);
    	SharedPreferences.Editor ed =preferences.edit();
        ed.putString("debugappid", myappid);
    	ed.commit();
	}    
    
    public static void setCardID(Context context, String myappid){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor ed =preferences.edit();
        ed.putString("cardid", myappid);
    	ed.commit();
	}    
    
    /**
     * Returns null when no card was stored; getCardName treats that as "no match" in shop mode.
     */
    public static String getCardID(Context context){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getString("cardid", null);
	}    

    public static void setUUID(Context context, String myappid){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor ed =preferences.edit();
        ed.putString("muuid", myappid);
    	ed.commit();
	}    
    public static String getUUID(Context context){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getString("muuid", null);
	}   
    public static void setToken(Context context, String myappid){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor ed =preferences.edit();
        ed.putString("token", myappid);
    	ed.commit();
	}    
    public static String getToken(Context context){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getString("token", null);
	}   
    public static void setUsername(Context context, String myappid){
    	try {
			myappid = URLDecoder.decode(myappid,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor ed =preferences.edit();
        ed.putString("username", myappid);
    	ed.commit();
	}    
    /**
     * A stored username wins. Otherwise the name of the first account of the app's account type is
     * used, and "" when there is none.
     */
    public static String getUsername(Context context){
        String oemail = "";
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType(context.getResources().getString(R.string.account_type));
        if(accounts != null && accounts.length>0){
            Account account = accounts[0];
            oemail = account.name ;
        }
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getString("username", oemail);
	}
    /**
     * Generic keyed int store. SharedPreferences throws ClassCastException when a key written as
     * int is read as long, so setMark pairs with getMarkInt and setMarkLong with getMarkLong.
     */
    public static void setMark(Context context, String resource, int mMark){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor ed =preferences.edit();
    	ed.putInt(resource, mMark);
    	ed.commit();
	}    
    public static void setMarkLong(Context context, String resource, long mMark){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor ed =preferences.edit();
    	ed.putLong(resource, mMark);
    	ed.commit();
	}     	

    public static int getMarkInt(Context context, String resource, int defult){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getInt(resource, defult);
	}
    public static long getMarkLong(Context context, String resource, long defult){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getLong(resource, defult);
	}
    public static void setNewUpdate(Context context, int mMark){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor ed =preferences.edit();
    	ed.putInt("newupdates", mMark);
    	ed.commit();
	}    

    public static int getNewUpdate(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getInt("newupdates", 0);
	}

    public static void setMarkNewSync(Context context, boolean mMark){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed =preferences.edit();
        ed.putBoolean("newsync", mMark);
        ed.commit();
    }

    /**
     * Defaults to true when the key was never written.
     */
    public static boolean getNewSync(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("newsync", true);
    }

    public static void setOnline(Context context, boolean mMark){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed =preferences.edit();
        ed.putBoolean("online", mMark);
        ed.commit();
    }

    /**
     * Defaults to false; returned boxed.
     */
    public static Boolean getOnline(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("online", false);
    }

    /**
     * Written by setShouldUpgrade under the same "upgrade" key.
     */
    public static boolean getUpgrade(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("upgrade", false);
    }

    /**
     * Ignores null paths and missing files; a failed delete is not reported.
     */
    public static void removeWhenExist(String str_image_path) {
		if(str_image_path != null) {
			File file = new File(str_image_path);
			if(file.exists())
			  file.delete() ;
		}
	}

    /**
     * Density picks a scale step: above 3 gives 4, above 2 gives 3, above 1 gives 2, and anything
     * else gives 1. Density 2.625 gives 3, and exactly 3.0 also gives 3.
     */
    public static String ImageOnlineURL(Context context, String card_id, String imsize) {
    	String url = null;
    	float density = context.getResources().getDisplayMetrics().density;
    	int over = 1;
    	
    	if(density>3) {
    		over = 4;
    	}else     	if(density>2) {
    		over = 3;
    	}else if(density>1) {
    		over= 2;
    	}else {
    		over = 1;
    	}
		String yo = null;
    	boolean for_backup = false;
    	
    	String levelID = "", levelUrl = "";

    	// card_id is matched as-is against _id, unlike getCardName, which adds the "OL" prefix
    	// itself.
    	Cursor cursor = context.getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, 
    			new String[]{"image", "img_updated", "level", "level_id"}, 
    			"_id like ?", new String[]{card_id}, null);
    	String yoyo = Host.url_no+"client/getcardimg/";
    	if(cursor != null && cursor.getCount()>0){
    		cursor.moveToFirst();
    		String tmp = cursor.getString(0);
			// When a row exists, the URL is the image path with "full" and "crop" replaced by
			// imsize, then "/scale/", then the img_updated value.
			yo = Host.url_nos;
			//replace crop and full
			yo += tmp.replace("full", imsize).replace("crop", imsize);
    		yo += "/"+over+"/";
    		
    		yo = yo + cursor.getString(1);

			levelID = cursor.getString(2);
			levelUrl = cursor.getString(3);

			// The "level" column decides whether a query is added; the value appended is the
			// "level_id" column.
			if(levelID != null && !levelID.isEmpty()) {
				yo += "?level="+levelUrl;
			}
    		for_backup=true;
    	}

    	if(cursor != null) {
    		cursor.close();
    	}
    	if(for_backup) {
    		url = yo;
    	}else {
    		// Without a row the server endpoint is built from the id with every "OL" removed. For
    		// example "OL55", size "crop" at density 2 gives client/getcardimg/55/crop/2/.
    		url = yoyo + card_id.replace("OL", "") +"/"+imsize+"/"+over+"/";
    	}
    	
		return url;
	}
    /**
     * SharedPreferences has no double type, so each coordinate is stored as its raw 64-bit pattern
     * and restored bit for bit by getLat and getLon.
     */
    public static void setLocation(Context context, double lat, double lon){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	Editor ed =preferences.edit();
    	ed.putLong("lat", Double.doubleToRawLongBits(lat));
    	ed.putLong("lon", Double.doubleToRawLongBits(lon));
    	ed.commit();
	}    
    

    /**
     * Returns 999.0 when no location was stored, a value outside the ±90 latitude range.
     */
    public static double getLat(Context context){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return Double.longBitsToDouble(preferences.getLong("lat", Double.doubleToLongBits(999)));
	}
    /**
     * Returns 999.0 when nothing was stored, outside the ±180 longitude range.
     */
    public static double getLon(Context context){
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return Double.longBitsToDouble(preferences.getLong("lon", Double.doubleToLongBits(999)));
	}
    
    public static void setShop(Context context, boolean myappid){
        SharedPreferences preferences = context.getSharedPreferences("debugconfig", Context.MODE_PRIVATE);
    	SharedPreferences.Editor ed =preferences.edit();
        ed.putBoolean("debugisshop", myappid);
    	ed.commit();
	}
    /**
     * Defaults to true, so shop mode is on until setShop(false) is written.
     */
    public static boolean isShop(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("debugconfig", Context.MODE_PRIVATE);
		return preferences.getBoolean("debugisshop", true);
        
	}
	
	/**
	 * Decodes the saved image for a big-picture notification. A decode IOException leaves the
	 * bitmap null, and the notification is still sent.
	 */
	public static void sendImageNotification(Context context, Uri uri, String message, String tbm) {
		Bitmap bm=null;
	    try {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
		        bm = ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.getContentResolver(), uri));
		    } else {
		        bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
		    }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    Intent intent = new Intent();

		intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "image/*");
		// message is passed on in the card-id slot, which drives the title and the icon lookup,
		// and tbm becomes the body text.
		sendNotification(context, message, tbm, intent, CardHomeActivity.class, bm,
                    new NotificationCompat.BigPictureStyle().bigPicture(bm));
	}

	/**
	 * Prefers the two-letter SIM country. Otherwise, on non-CDMA phones, it uses the network
	 * country, lower-cased in both cases. It returns null when neither is available or when any
	 * exception occurs.
	 */
	public static String getUserCountry(Context context) {
	    try {
	        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        final String simCountry = tm.getSimCountryIso();
	        if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
	            return simCountry.toLowerCase(Locale.US);
	        }
	        else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not 3G (would be unreliable)
	            String networkCountry = tm.getNetworkCountryIso();
	            if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
	                return networkCountry.toLowerCase(Locale.US);
	            }
	        }
	    }
	    catch (Exception e) { }
	    return null;
	}
	
	/**
	 * Requires an Activity; any other context fails the cast, the exception is printed and no
	 * dialog appears. Nothing is shown while the activity is finishing. This dialog stays
	 * cancelable.
	 */
	public static void createAlertDialog(final String p_message, Context p_context) {
		try {
			if(!((Activity) p_context).isFinishing()) {
			     //show dialog
			     AlertDialog alertDialog = new AlertDialog.Builder(p_context).create();
			     alertDialog.setMessage(p_message);
			     alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, p_context.getString(android.R.string.ok),
			    		 new DialogDismissListener(11));
			     alertDialog.show();
			}
	     } catch (Exception e) {
	          e.printStackTrace();
	     }
	}
	
	/**
	 * Shows the message in the dialog_custom layout as a long custom-view Toast rather than a
	 * dialog, so it needs no user action.
	 */
	public static void createAlertPopupDialog(final String p_msg, Context p_context) {
  LayoutInflater inflater = ( LayoutInflater ) p_context.
            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.dialog_custom,
            null );

    TextView tv = (TextView)layout.findViewById(R.id.dialog_msg);
    tv.setText(p_msg);

    Toast toast = new Toast(p_context);
    toast.setDuration(Toast.LENGTH_LONG);

    toast.setView(layout);
    toast.show();
 }
	
	/**
	 * Long snackbar whose white "SETTING" action runs an ActionClickListener built with code 2.
	 */
	public static void createAlertPermission(final View v, final String p_message, Context p_context) {
		try {
			Snackbar.make(v, p_message, Snackbar.LENGTH_LONG).setAction("SETTING", new ActionClickListener(p_context, 2)).setActionTextColor(0xffffffff).show();
			
	     } catch (Exception e) {
	          e.printStackTrace();
	     }
	}
	
	
	/**
	 * Opens this app's details screen in system settings. Launched without FLAG_ACTIVITY_NEW_TASK,
	 * it needs an Activity context.
	 */
	public static void toPermission(Context p_context) {
		Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", p_context.getPackageName(), null);
        intent.setData(uri);
        p_context.startActivity(intent);
	}

	/**
	 * Indefinite, so it stays until dismissed; the snackbar is returned so the caller can dismiss
	 * it.
	 */
	public static Snackbar createSnackAlert(View anchor, String page_str, String action, Context p_Context,View.OnClickListener listener) {
		Snackbar snackbar = Snackbar.make(anchor, page_str, Snackbar.LENGTH_INDEFINITE).setAction(action, listener);
		
		snackbar.show();
		return snackbar;
	}

	/**
	 * Saturation 0 maps each colour to its luminance. The filter is set on the drawable passed in,
	 * and that same instance is returned.
	 */
	public static Drawable convertToGrayscale (Drawable drawable){
	    ColorMatrix matrix = new ColorMatrix();
	    matrix.setSaturation(0);

	    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
	    drawable.setColorFilter(filter);

	    return drawable;
	}

    /**
     * Indefinite dark-red bar moved to the top, with a CLOSE action built with code 1. The
     * layout-params cast requires Snackbar to have found a CoordinatorLayout above v_; a plain
     * content frame would throw ClassCastException.
     */
    public static void showSaveSlip(View v_, String p_msg) {
		Snackbar snackbar = Snackbar
                .make(v_, p_msg, Snackbar.LENGTH_INDEFINITE);
		snackbar.setActionTextColor(Color.WHITE);
		
		View sbView = snackbar.getView();
		sbView.setBackgroundColor(Color.parseColor("#a02c2c"));
		
		 CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
		 params.gravity = Gravity.TOP;
         sbView.setLayoutParams(params);
		 
		snackbar.setAction("CLOSE", new ActionClickListener(snackbar, 1)).show();
    	
    }


    /**
     * Measuring with unspecified specs lets the view take its full content size, and layout at the
     * origin applies that size. This lets a view larger than the screen be drawn completely. A
     * zero measured size makes createBitmap throw.
     */
    public static void saveBitmapFromView(Context context, View own_container, View anchor, String fileName, String cardid, String title) {
		anchor.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
      			    View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));

		Log.d("mymy measure", anchor.getMeasuredHeight()+";"+anchor.getMeasuredWidth());
		    //Assign a size and position to the view and all of its descendants
		anchor.layout(0, 0, anchor.getMeasuredWidth(), anchor.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(anchor.getWidth(), anchor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        anchor.draw(canvas);
        saveBitmap(context, bitmap, fileName, cardid, title, own_container);
    }

    /**
     * Reads the fixed cache file images/image.jpg, not data_path; decodeFile returns null when it
     * is missing. The arguments are passed on shifted: data_path becomes the snackbar text,
     * raw_title the card id and key_title the title.
     */
    public static Uri saveBitmapFromFile(Context context, String raw_title, String data_path, String key_title) {
		final String FOLDER = new File(context.getCacheDir(), "images") + "/image.jpg";
		Bitmap bitmap = BitmapFactory.decodeFile(FOLDER);
		return saveBitmap(context, bitmap, data_path, raw_title, key_title, null);
	}

    /**
     * On Android 10 and later the JPEG is streamed into a new MediaStore row under Pictures/SAMPLE
     * STORE. On older versions it is first written to a temp file in the external folder, and a
     * row pointing at that file is inserted. A write error after the row exists still returns that
     * uri; errors before it return null.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName, String cardid, String title, View own_container) {
		Uri baseUri = null;
		byte[] bitmapdata = null;
		try {
			File file = null;
			String relativePath = "";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				relativePath = Environment.DIRECTORY_PICTURES + File.separator + "SAMPLE STORE";
	        } else {
				fixMediaDir();
	            File sdcard = Environment.getExternalStorageDirectory();
				File dir = new File(sdcard, "SAMPLE STORE");
				if (!dir.exists()) {
					dir.mkdir();
				}
				// createTempFile appends a random part to "LDC", so repeated saves never overwrite
				// each other.
				file = File.createTempFile("LDC", ".jpg", dir);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bitmapdata = bos.toByteArray();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(bitmapdata);
					fos.flush();
				} finally {
					fos.close();
				}
	        }

			ContentValues contentValues = new ContentValues(7);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "LDC"+System.currentTimeMillis()+".jpg");
				contentValues.put(MediaStore.Images.ImageColumns.TITLE, title);
				contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativePath);
			} else {
				baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				contentValues.put(MediaStore.Images.ImageColumns.TITLE, getCardName(context, cardid));
				contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
				contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				contentValues.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
				contentValues.put(MediaStore.Images.ImageColumns.SIZE, bitmapdata.length);
				// DATE_ADDED is in seconds while DATE_TAKEN is in milliseconds, as MediaStore
				// defines them.
				contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
				contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
			}
			Uri uri = context.getContentResolver().insert(baseUri, contentValues);

			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					if (uri == null) {
						throw new IOException("Failed to create new MediaStore record.");
					}

					try (OutputStream stream = context.getContentResolver().openOutputStream(uri)) {
						if (stream == null) {
							throw new IOException("Failed to get output stream.");
						}

						if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
							throw new IOException("Failed to save bitmap.");
						}
					}
				}

				// Each successful save posts an image notification. The "Show" snackbar appears
				// only when an Activity context and a container view are given.
				if(uri != null) {
					sendImageNotification(context, uri, cardid, title);
					if (context instanceof Activity && own_container != null) {
						Activity activity = (Activity) context;
						Snackbar snackbar = Snackbar.make(own_container, fileName, Snackbar.LENGTH_LONG);
						snackbar.setAction("Show", new IntentClickListener(context, uri));
						snackbar.show();
					}
				}
				return uri;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return uri;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the given title with no card lookup, posts immediately, sets no sound and uses a short
	 * two-step vibration. intent must be non-null, since it is added to the back stack
	 * unconditionally.
	 */
	public static void sendNotificationtitle(Context context, String title, String message, Intent intent, Class<? extends Activity> p_intent, Bitmap loub, NotificationCompat.Style style ) {
		int nid = (int)(System.currentTimeMillis()%10000);
		NotificationManager mNotifyMgr =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntent(intent);
		int resultCode = nid;

		// The channel ID of the notification.
		String id = "my_channel_01";
		// Create a notification channel
		CharSequence name = "Cards Notification";
		String description = "Cards Notification";
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		NotificationChannel mChannel = new NotificationChannel(id, name, importance);
		// Configure the notification channel.
		mChannel.setDescription(description);
		mChannel.enableLights(true);
		mChannel.setLightColor(Color.RED);
		mChannel.enableVibration(true);
		mChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });
		mNotifyMgr.createNotificationChannel(mChannel);

		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						resultCode,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		//Build notification using NotificationCompat.Builder
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context, id);

		nb.setSmallIcon(R.drawable.ic_launcher_white)
				.setTicker(title)
				.setWhen(0)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(message))
				.setColor(context.getResources().getColor(R.color.accent));

		nb.setVibrate(new long[] { 100, 200 })
				.setLights(Color.RED, 1000, 500);
		nb.setContentText(message)
				.setContentIntent(resultPendingIntent);
		if(title != null) {
			nb.setContentTitle(title);
		}
		if(style != null) {
			nb.setStyle(style);
		}
		mNotifyMgr.notify(nid, nb.build());

	}
	
	/**
	 * Separators go only between elements: {"a","b","c"} with "," gives "a,b,c". An empty array
	 * gives "" and a null element is written as "null".
	 */
	static public String implode(String separator, String[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
             //data.length - 1 => to not add separator at the end
             if (i < data.length - 1)
                sb.append(data[i] + separator);
             else
                sb.append(data[i]);
        }
        return sb.toString();
	}
	
	/**
	 * lid drives the title lookup and card_id is what InformationActivity receives. Log.d throws
	 * on a null message, so card_id and message must be non-null.
	 */
	public static void sendNotification(Context context, String lid, String message, String card_id) {
        Intent intent = new Intent(context, InformationActivity.class);
        Log.d("mymy noti cardId", card_id);
		Log.d("mymy noti msg", message);
		intent.putExtra(InformationActivity.ARG_CARD_ID, card_id);
		UTIL.sendNotification(context, lid, message, intent, InformationActivity.class);
    }

	/**
	 * Registers the shared channel and builds, but does not post, a notification with an empty
	 * title and no content intent; posting is left to the caller.
	 */
	public static Notification getNotification(Context context, String message) {
		NotificationManager mNotifyMgr =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// The channel ID of the notification.
		String id = "my_channel_01";
		// Create a notification channel
		CharSequence name = "Cards Notification";
		String description = "Cards Notification";
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		NotificationChannel mChannel = new NotificationChannel(id, name, importance);
		// Configure the notification channel.
		mChannel.setDescription(description);
		mChannel.enableLights(true);
		mChannel.setLightColor(Color.RED);
		mChannel.enableVibration(true);
		mChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });
		mNotifyMgr.createNotificationChannel(mChannel);

		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context, id);

		nb.setSound(alarmSound);
		nb.setSmallIcon(R.drawable.ic_launcher_white)
				.setTicker("")
				.setWhen(0)
				.setAutoCancel(true)
				.setContentTitle("")
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(message))
				.setColor(context.getResources().getColor(R.color.accent));

		nb.setVibrate(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 })
				.setLights(Color.RED, 1000, 500);
		nb.setContentText(message);
		nb.setContentTitle("");
		return nb.build();

	}
	
	/**
	 * AlarmManager.set is inexact on newer platforms, so the broadcast may come later than 30 s.
	 * The PendingIntent uses request code 0 and intents that compare equal, since extras are
	 * ignored, so a repeated call replaces the pending alarm and the 30 s count restarts.
	 */
	public static void setOnetimeTimer(Context context){
	     int checkby = 30000; //30 sec delay ;    
	     AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	     Intent intent = new Intent(context, PaymentReceiver.class);
         intent.putExtra("cancel", true);
	     PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	     am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + checkby, pi);
	}

	/**
	 * The package lookup only decides between the fixed string literal and "", which is returned
	 * if lookup fails; the installed versionName is not read.
	 */
	public static String getAppVersionAbout(Context context) {
		String versionName = "";
		try {
			context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = "7.1.78";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

    /**
     * Installed versionName, or "" when the package lookup fails; it may be null if the manifest
     * declares none.
     */
    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Defaults to false until registration is recorded.
	 */
	public static Boolean isSuccessRegister(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean("successregister", false);
  	    
  	}
  	public static void setSuccessRegister(Context context, boolean active) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = preferences.edit();
		ed.putBoolean("successregister", active);
  	    ed.commit(); 
  	}
  	/**
  	 * Defaults to true when never written.
  	 */
  	public static Boolean isProfileComplete(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
  	    return preferences.getBoolean("profileComplete", true);
  	    
  	}
  	public static void setProfileComplete(Context context, Boolean active) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
  	    Editor ed = preferences.edit();
  	    ed.putBoolean("profileComplete", active);
  	    ed.commit(); 
  	}

  	/**
  	 * Defaults to true, so a renewal is requested until false is stored.
  	 */
  	public static Boolean shouldRenewFcm(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean("shouldRenewFcm", true);

	}
	public static void setShouldRenewFcm(Context context, boolean active) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = preferences.edit();
		ed.putBoolean("shouldRenewFcm", active);
		ed.commit();
	}

	public static void setShouldUpgrade(Context context, boolean active) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = preferences.edit();
		ed.putBoolean("upgrade", active);
		ed.commit();
	}

  	public static void setConsentComplete(Context context, Boolean active) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
  	    Editor ed = preferences.edit();
  	    ed.putBoolean("consentComplete", active);
  	    ed.commit();
  	}
  	
  	/**
  	 * Defaults to true when never written.
  	 */
  	public static Boolean isConsentComplete(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
  	    return preferences.getBoolean("consentComplete", true);
  	}
  	
  	public static void setOldLocale(Context context, String active) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = preferences.edit();
		ed.putString("oldlocale", active);
		ed.commit();
	}

	/**
	 * Returns "" when no previous locale was stored.
	 */
	public static String getOldLocale(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("oldlocale", "");
	}
	
	/**
	 * This URL override and the two that follow are kept in "debugconfig"; each getter returns the
	 * caller's default when nothing is stored.
	 */
	public static void setBaseURL(Context context, String active) {
        SharedPreferences preferences = context.getSharedPreferences("debugconfig", Context.MODE_PRIVATE);
  	    Editor ed = preferences.edit();
  	    ed.putString("baseurl", active);
  	    ed.commit();
  	}
  	
  	public static String getBaseURL(Context context, String def) {
        SharedPreferences preferences = context.getSharedPreferences("debugconfig", Context.MODE_PRIVATE);
        return preferences.getString("baseurl", def);
  	}
  	public static void setBaseLoginURL(Context context, String active) {
        SharedPreferences preferences = context.getSharedPreferences("debugconfig", Context.MODE_PRIVATE);
  	    Editor ed = preferences.edit();
  	    ed.putString("baseloginurl", active);
  	    ed.commit();
  	}
  	
  	public static String getBaseLoginURL(Context context, String def) {
        SharedPreferences preferences = context.getSharedPreferences("debugconfig", Context.MODE_PRIVATE);
        return preferences.getString("baseloginurl", def);
  	}

  	public static void setClientURL(Context context, String active) {
        SharedPreferences preferences = context.getSharedPreferences("debugconfig", Context.MODE_PRIVATE);
  	    Editor ed = preferences.edit();
  	    ed.putString("clientbaseurl", active);
  	    ed.commit();
  	}
  	
  	public static String getClientURL(Context context, String def) {
        SharedPreferences preferences = context.getSharedPreferences("debugconfig", Context.MODE_PRIVATE);
        return preferences.getString("clientbaseurl", def);
  	}

    /**
     * Mobile is checked first and Wi-Fi second, so when both are connected the result is
     * NETWORK_STATUS_WIFI. Any exception leaves NETWORK_STATUS_DISCONNECTED.
     */
    public static int isNetworkOnline(Context context) {
        int status = NETWORK_STATUS_DISCONNECTED;
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(networkInfo != null && networkInfo.getState()==NetworkInfo.State.CONNECTED)
            {
                status= NETWORK_STATUS_MOBILE;
            }
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(networkInfo != null && networkInfo.getState()==NetworkInfo.State.CONNECTED)
            {
                status= NETWORK_STATUS_WIFI;
            }
            return status;

        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Unlike the six-argument version, no measure or layout is done, so the view must already have
     * a size. No container is passed, so no snackbar appears, and the card id passed on is "".
     */
    public static void saveBitmapFromView(Context context, View anchor, String raw_title, String key_title) {
        Bitmap bitmap = Bitmap.createBitmap(anchor.getWidth(), anchor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        anchor.draw(canvas);
        saveBitmap(context, bitmap, raw_title, "", key_title, null);
    }

    /**
     * Built once with the host URL current at that moment; later host changes do not affect the
     * cached instance. Retrofit rejects a base URL that does not end in "/".
     */
    public static Retrofit getRetrofitClient() {
        if (retrofit == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            retrofit = new Retrofit.Builder()
                    .baseUrl(Host.url_no)
					.addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();
        }
        return retrofit;
    }

    /**
     * Tints the resource with the accent colour; the drawable returned is the one obtained from
     * ResourcesCompat.
     */
    public static Drawable getTintDrawable(Resources resources, @DrawableRes int drawableId) {
        Drawable icon = ResourcesCompat.getDrawable(resources, drawableId,null);
        ColorStateList color_list = ColorStateList.valueOf(resources.getColor(R.color.accent));
        DrawableCompat.setTint(icon, color_list.getDefaultColor());
        return icon;
    }

    /**
     * Order follows the stored set and is not defined; a missing key gives an empty array.
     */
    public static String[] getProductSuggest(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> set = preferences.getStringSet("search_history_"+ key, null);
        if(set == null) {
            return new String[]{};
        }else {
            return set.toArray(new String[0]);
        }
    }
    /**
     * The set returned by getStringSet must not be modified, so it is copied before adding. A
     * value already present causes no write.
     */
    public static void addProductSuggest(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> searchHistorySet = preferences.getStringSet("search_history_" + key, null);
        if (searchHistorySet == null) {
            searchHistorySet = new HashSet<>();
        } else {
            searchHistorySet = new HashSet<>(searchHistorySet);
        }
        if (!searchHistorySet.contains(value)) {
            searchHistorySet.add(value);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet("search_history_" + key, searchHistorySet);
            editor.commit();
        }
    }

    /**
     * The original text is saved in the tag only once, so later calls keep the full text even
     * after the view shows a shortened form. The actual trimming happens in the layout listener
     * once the view has been measured.
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }

        ViewTreeObserver vto = (ViewTreeObserver) tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ResizeTextListener(tv, maxLine, expandText, viewMore));
    }

    public static void setButtonBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * With no app able to handle the URL, ActivityNotFoundException reaches the caller.
     */
    public static void openBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Debug-screen identity: values are given first, the context last. uid and token go to the
     * user data of the signed-in accounts (where NGUTIL and the push service read them), the token
     * also to the "token" preference; the user name and device id go to their preferences.
     */
    public static void saveUID(CharSequence uid, Context context) {
        // Stored in account user data under "uid".
        saveAccountData(context, "uid", uid.toString());
    }

    public static void saveUSER(CharSequence user, Context context) {
        setUsername(context, user.toString());
    }

    public static void saveAPPUUID(CharSequence uuid, Context context) {
        setUUID(context, uuid.toString());
    }

    /**
     * The token is written to both the "token" preference and account user data.
     */
    public static void saveTOKEN(CharSequence token, Context context) {
        setToken(context, token.toString());
        saveAccountData(context, "token", token.toString());
    }

    /**
     * Writes to every account of the app's account type; with no such account nothing is stored.
     */
    public static void saveAccountData(Context context, String key, String value) {
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccountsByType(context.getString(R.string.account_type))) {
            manager.setUserData(account, key, value);
        }
    }

    /**
     * Writes the shop flag and the app id to "debugconfig" in that order.
     */
    public static void setSHOPAPPID(boolean isShop, String appId, Context context) {
        setShop(context, isShop);
        setAppID(context, appId);
    }

    /**
     * B writes "baseurl", H writes "clientbaseurl" and L writes "baseloginurl".
     */
    public static void saveBURL(String url, Context context) {
        setBaseURL(context, url);
    }

    public static void saveHURL(String url, Context context) {
        setClientURL(context, url);
    }

    public static void saveLURL(String url, Context context) {
        setBaseLoginURL(context, url);
    }
}
