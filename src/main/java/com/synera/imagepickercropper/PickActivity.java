/*
 * Lets the user pick or capture a photo, shrinks it, crops it with UCrop and returns the cropped
 * URI as the activity result. onCreate registers two result launchers and shows a Gallery/Camera
 * dialog whose buttons go to listener classes. The chooseImage path stores the camera target in
 * imageUri and starts a chooser under request 11002. onActivityResult then settles imageUri, calls
 * scaleAndSaveBitmap and startCrop, and later handles UCrop.REQUEST_CROP by setting the result and
 * finishing. imageUri is the state these steps share.
 */
package com.synera.imagepickercropper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.synera.cards.client.R;
import com.yalantis.ucrop.UCrop;

import listeners.CancelListener;
import listeners.GalleryClickListener;
import listeners.CameraFrameState;
import listeners.ActionReceiver;
import listeners.PermissionSnackbarCallback;
import listeners.HelpdeskImageClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PickActivity extends AppCompatActivity {

  /**
   * Set by chooseImage to the camera output target. It is replaced in onActivityResult when the
   * picker returns a URI, and startCrop reads it as the crop source.
   */
  public Uri imageUri;
  public ActivityResultLauncher takePictureLauncher;
  public Context appContext;

  public static final int RESULT_NONE = 0;
  public View rootView;

  /**
   * The callback is added before show so that it also receives this snackbar's dismissal; the
   * SETTING action goes to HelpdeskImageClickListener.
   */
  public static void createAlertPermission(View rootView, String message, Context applicationContext, BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
    Snackbar snackBar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).setAction("SETTING", new HelpdeskImageClickListener(applicationContext));
    snackBar.addCallback(callback);
    snackBar.show();

  }

  public static void toPermission(Context context) {
    Intent i = new Intent();
    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The package: URI with this app's package name selects which app's details screen the system
    // opens.
    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
    i.setData(uri);
    context.startActivity(i);
  }



  /**
   * The plain camera intent and each per-app copy put the same imageUri in EXTRA_OUTPUT, so any
   * camera the user picks writes to that one file.
   */
  public void chooseImage() {
    PackageManager packageManager = getPackageManager();
    Intent galleryIntent = new Intent(Intent.ACTION_PICK);
    galleryIntent.setType("image/*");

    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    String fileName = getTemporaryImagePath();
    String authorities = getApplicationContext().getPackageName() + ".provider";
    // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority is
    // declared and its paths cover the external cache directory.
    imageUri = FileProvider.getUriForFile(this, authorities, new File(fileName));
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    List<ResolveInfo> cameraIntentList = packageManager.queryIntentActivities(cameraIntent, 0);
    List<Intent> galleryIntents = new ArrayList<Intent>();
    // Each resolved camera activity becomes a LabeledIntent pinned to its component, with its own
    // label and icon. If no camera app resolves, the array is empty and the chooser lists only
    // gallery targets.
    Intent[] cameraOptions = new Intent[cameraIntentList.size()];
    for (int i = 0; i < cameraIntentList.size(); i++) {
      ResolveInfo info = cameraIntentList.get(i);
      String packageName = info.activityInfo.packageName;
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
      intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
      CharSequence label = info.loadLabel(packageManager);
      int icon = info.icon;
      cameraOptions[i] = new LabeledIntent(intent, packageName, label, icon);
    }
    Intent chooserIntent = Intent.createChooser(galleryIntent, "Choose image from?");
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraOptions);


    startActivityForResult(chooserIntent, 11002);
  }




  /**
   * The file is named from the current time in milliseconds, so two calls in the same millisecond
   * return the same path.
   */
  public String getTemporaryImagePath() {
    String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
    File fileWithinMyDir = new File(this.getExternalCacheDir(), fileName);
    String outUriStr = fileWithinMyDir.getAbsolutePath();
    return outUriStr;
  }

  /**
   * Decodes with ImageDecoder on API 28 and above, otherwise with BitmapFactory, then caps the
   * longer side at 2048. For example, 4000x3000 gives scale 0.512 and 2048x1536, while 1000x800
   * keeps scale 1. The JPEG at quality 75 overwrites cacheDir/tmp_crop.jpg. A null BitmapFactory
   * decode writes nothing, and decode or write failures propagate as IOException.
   */
  public final void scaleAndSaveBitmap(PickActivity context, Uri uri) throws IOException {
    Bitmap bitmap = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(), uri);
      bitmap = ImageDecoder.decodeBitmap(source);
    } else {
      try (InputStream in = context.getContentResolver().openInputStream(uri)) {
        bitmap = BitmapFactory.decodeStream(in);
      }
    }
    if (bitmap != null) {
      //scale bitmap
      int w = bitmap.getWidth();
      int h = bitmap.getHeight();

      int targetSize = 2048;
      float scale = 1;
      int s = Math.max(w, h);
      if (s > targetSize) {
        scale = (float) targetSize / (float) s;
      }
      int newWidth = Math.round((float) w * scale);
      int newHeight = Math.round((float) h * scale);
      // Passing false turns off bilinear filtering, so resizing uses nearest-neighbour sampling.
      Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

      //make bitmap to jpeg bytearray
      ByteArrayOutputStream bs = new ByteArrayOutputStream();
      scaled.compress(Bitmap.CompressFormat.JPEG, 75, bs);
      byte[] byteArray = bs.toByteArray();


      try (FileOutputStream fo = new FileOutputStream(new File(this.getCacheDir(), "tmp_crop.jpg"))) {
        fo.write(byteArray);
        fo.flush();
      }
      bitmap.recycle();
      scaled.recycle();
    }

  }

  /**
   * Free-style crop, JPEG at quality 75 and output capped at 2048x2048, written to a new
   * time-named file in cacheDir. imageUri must already be set, and the result arrives under
   * UCrop.REQUEST_CROP.
   */
  public final void startCrop() {
    // start croping
    UCrop.Options options = new UCrop.Options();
    options.setFreeStyleCropEnabled(true);
    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
    options.setCompressionQuality(75);
    String fileName = System.currentTimeMillis() + ".jpg";
    UCrop ucrop = UCrop.of(imageUri, Uri.fromFile(
        new File(this.getCacheDir(), fileName)));
    ucrop.withMaxResultSize(2048, 2048);

    ucrop.withOptions(options).start(this);
  }



  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    Log.d("result",requestCode+";" +resultCode+";");
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == UCrop.REQUEST_CROP) {
      // The activity finishes whether or not the crop succeeded, but RESULT_OK with the cropped URI
      // is set only when the crop succeeded and data is present.
      if (resultCode == Activity.RESULT_OK && data != null) {
        final Uri resultUri = UCrop.getOutput(data);
        final Uri sourceUri = data.getData();
        Intent intent = new Intent();
        intent.setData(resultUri);
        this.setResult(Activity.RESULT_OK, intent);
      }
      finish();
    } else if (requestCode == 11002) {
      if (resultCode == Activity.RESULT_OK) {
        Uri selectedImage = null;
        // A gallery pick returns its URI in data, while a camera capture written through
        // EXTRA_OUTPUT often returns none, so imageUri from chooseImage is the fallback.
        if (data != null) {
          selectedImage = data.getData();
        }
        if (selectedImage == null) {
          selectedImage = imageUri;
        }

        Uri resultUri = selectedImage;

        if (resultUri != null) {
          imageUri = resultUri;
        }
        if (imageUri != null) {
          // An IOException finishes the activity without calling setResult, so the caller gets
          // RESULT_CANCELED.
          try {
            scaleAndSaveBitmap(this, imageUri);
            startCrop();
          } catch (IOException e) {
            e.printStackTrace();
            finish();
          }
        } else {
          finish();
        }
      } else {
        finish();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    appContext = getApplicationContext();
    setContentView(R.layout.activity_pick);

    // The title is blanked because the action bar is present but no title is needed above the
    // picker dialog.
    final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle("");
    }

    rootView = findViewById(R.id.main);

    // Launchers must be registered before the activity starts. The 0 and 1 passed to
    // CancelListener tell the TakePicture result apart from the GetContent result.
    takePictureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new CancelListener(this, 0));
    ActivityResultLauncher pickVisualMediaLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new CancelListener(this, 1)); // PickVisualMedia is not in the served androidx.activity 1.3.1
    // The dialog is shown on every onCreate, including recreation. Gallery gets
    // pickVisualMediaLauncher, Camera goes to ActionReceiver, and dismissing the dialog goes to
    // CameraFrameState.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Select Photo");
    builder.setPositiveButton("Gallery", new GalleryClickListener(pickVisualMediaLauncher));
    builder.setOnCancelListener(new CameraFrameState(this));
    builder.setNegativeButton("Camera", new ActionReceiver(this));
    builder.show();


  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 11005 is the only request code handled here. An empty grantResults, as with a cancelled
    // request, counts as a denial and shows the snackbar instead of calling chooseImage.
    if (requestCode == 11005) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
        chooseImage();
      } else {
        createAlertPermission(rootView, "Please allow permission", PickActivity.this, new PermissionSnackbarCallback(this));
      }
    }
  }
}
