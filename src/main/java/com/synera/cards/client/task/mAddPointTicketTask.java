/*
 * Sends a point ticket serial for a card through myHost.add_point_ticket in the background. It
 * returns the host's own bundle with only the task key added, so the shared callback can tell
 * which task finished. Callers pass the serial under ARG_SERIAL and the card id under ARG_CARDID.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

public class mAddPointTicketTask extends myTask<Bundle> {
    public static final String TASK = "addpointticket";

    public static final String ARG_SERIAL = "serial";
    public static final String ARG_CARDID = "cardId";

    public mAddPointTicketTask(Context context, TaskCallbacks callback) {
        super(context, callback);
    }

    @Override
    public Bundle doInBackground(Bundle... params) {
        String serial = params[0].getString(ARG_SERIAL);
        String cardid = params[0].getString(ARG_CARDID);
        Bundle b = myHost.add_point_ticket(serial, cardid);
        b.putString("task", TASK);
        return b;
    }
    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

}
