/*
 * Handles the two buttons of the long preview screen, chosen by position. Position 0 copies the
 * temporary preview image in the cache directory to its final name, broadcasts finishlongtong,
 * opens LongTryActivity with the preview's extras and closes. Any other position deletes the
 * temporary image and closes.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class PreviewSaveClick implements View.OnClickListener {

   public final int position;
   public final LongPreviewActivity activity;

   public PreviewSaveClick(LongPreviewActivity context,int p) {
      position = p;
      activity=context;
   }

   @Override
   public void onClick(View v) {
      switch (position)
      {
         case 0:
            File from = new File(activity.getCacheDir() + "/previewImagetmp.jpg");
            File to = new File(activity.getCacheDir() + "/previewImage.jpg");
            FileChannel inChannel ;
            FileChannel outChannel ;
            try {
               inChannel = new FileInputStream(from)
                       .getChannel();
               outChannel = new FileOutputStream(to)
                       .getChannel();
               // If the copy throws, the error is only printed and the flow still broadcasts and
               // moves on. The next screen may then find an old or absent final image.
               inChannel.transferTo(0, inChannel.size(),
                       outChannel);
               inChannel.close();
               outChannel.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setAction("finishlongtong");
            activity.activity.sendBroadcast(intent);

            Intent next = new Intent(activity.activity,LongTryActivity.class);
            // Extras are copied only when the preview has some, so null extras leave the next
            // intent without any.
            if(activity.intentExtras!=null)
               next.putExtras(activity.intentExtras);
            activity.startActivity(next);
            activity.finish();
            break;
         default:
            File tmp = new File(activity.getCacheDir() + "/previewImagetmp.jpg");
            tmp.delete();
            activity.finish(); // just go back
      }

   }
}
