/*
 * Logs in with the "user" and "pass" values from the first bundle and keeps them in the public
 * fields. It returns the host's Login bundle with the password copied back under "pass" and the
 * task key "login".
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

public class mLoginTask extends myTask <Bundle> {
    public String username;
    public String password;

    public mLoginTask(Context context, TaskCallbacks callbacks){
        super(context, callbacks); 
    }
    
    @Override
    public Bundle doInBackground(Bundle... params) {
        Bundle pm = params[0];
        this.username = pm.getString("user");
        this.password = pm.getString("pass");
        Bundle b = new Bundle();
        b = myHost.Login(username, password);
        b.putString("pass", password);
        b.putString("task", "login");
        // The parent's doInBackground runs after the result is ready, and its return value is
        // discarded.
        boolean resultstatus = b.getBoolean("status");
        super.doInBackground(params);
        return b;
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
