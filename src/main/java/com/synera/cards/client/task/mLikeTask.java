/*
 * Likes or unlikes a feed item depending on the boolean "like" in the first bundle. A missing flag
 * reads as false and so unlikes. Only feed_id goes to the host, and the host's bundle is returned
 * tagged with TASK.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

public class mLikeTask extends myTask <Bundle> {
    public static final String TASK = "Like";

    public mLikeTask(Context context, TaskCallbacks callbacks){
        super(context, callbacks); 
    }
    
    @Override
    public Bundle doInBackground(Bundle... params) {
        Bundle pm = params[0];
        String card_id = pm.getString("card_id");
        String feed_id = pm.getString("feed_id");
        boolean like = pm.getBoolean("like");
        Bundle b = new Bundle();
        if (like){
            b = myHost.likedFeeds(feed_id);
        }else{
            b = myHost.unlikeFeeds(feed_id);
        }
        b.putString("task", TASK);
        super.doInBackground(params);
        return b;
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
