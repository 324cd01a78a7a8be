/*
 * Posts a comment on a card, with an optional image file path, through the inherited myHost. It
 * reads card_id, msg and image from the first Bundle and builds a new result bundle tagged with
 * TASK.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.synera.cards.client.utils.UTIL;

public class mAddCommentTask extends mPostTask{
    public static final String TASK = "addcomments";

    @Override
    public Bundle doInBackground(Bundle... params) {
        Log.d("mymy mGetFeedTask ", "running");
        String card_id = params[0].getString("card_id");
        String msg = params[0].getString("msg");
        String imgfilepath = params[0].getString("image");
        String response = myHost.addCardComment(card_id, msg, imgfilepath);
        
        Bundle b = new Bundle();
        // Only the exact reply "Success" counts as success, and only then is the image path passed
        // to UTIL.removeWhenExist.
        if (response.contentEquals("Success")){
            b.putBoolean("status", true);
            UTIL.removeWhenExist(imgfilepath);
        }else{
            b.putBoolean("status", false);
        }
        
        b.putString("task", TASK);
        // msg carries the raw server reply whether the post succeeded or not.
        b.putString("msg", response);
        // The parent's doInBackground runs after the result is built, and its return value is
        // discarded.
        super.doInBackground(params);
        return b;
    }

    public mAddCommentTask(Context context, TaskCallbacks callback) {
        super(context, callback);
    }
    
}
