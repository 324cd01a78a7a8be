/*
 * Holds the state of a consent step and starts the matching subscription request when the user
 * confirms. A caller first picks a mode with one of the setMode methods, which stores that mode's
 * parameters and posts a false progress flag. setOK then branches on the stored mode, either
 * launching a background task with this object as its listener or posting the result 1 at once.
 * Task callbacks clear the progress flag and post 1 to response, while setCancel posts 2.
 */
package com.synera.cards.client.models;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.synera.cards.client.task.mSubscribePrivateTask;
import com.synera.cards.client.task.mSubscribeTicketTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.task.subscribeTask;

public class ConsentViewmodel extends ViewModel implements subscribeTask.OnSubscribeListener, myTask.TaskCallbacks<Bundle> {

    /**
     * Result codes posted here are 1 for a finished or confirmed step and 2 for a cancel.
     */
    private MutableLiveData<Integer> response = new MutableLiveData<>();
    private MutableLiveData<Boolean> progressStatus = new MutableLiveData<>();
    private int mode;
    private SubscribeParam sParam;
    private SubscribePrivate pParam;
    private SubscribeTicket tParam;
    /**
     * Assigned by the constructor, so getInstance returns the most recently constructed view
     * model, or null before any exists.
     */
    private static ConsentViewmodel instance;

    public ConsentViewmodel() {
        instance = this;
    }

    public static ConsentViewmodel getInstance() {
        return instance;
    }

    @Override
    public void confirmSMS(String cardID, String to, String refcode, String otp) {

    }

    @Override
    public void showConsent(String cardid) {

    }

    @Override
    public void loadSubscribeSuccess(String cardid, String level) {
        // setValue must run on the main thread, so this callback is expected there, unlike
        // createProgress and dismisProgress, which use postValue and can be called from a worker
        // thread.
        progressStatus.setValue(false);
        response.setValue(1);
    }

    @Override
    public void watingSMS(String to, String refcode, String cardID) {

    }

    @Override
    public void createProgress() {
        progressStatus.postValue(true);
    }

    @Override
    public void dismisProgress() {
        progressStatus.postValue(false);
    }

    public int getMode() {
        return mode;
    }

    public SubscribePrivate getPParam() {
        return pParam;
    }

    public MutableLiveData<Boolean> getProgressStatus() {
        return progressStatus;
    }

    public MutableLiveData<Integer> getResponse() {
        return response;
    }

    public SubscribeParam getSParam() {
        return sParam;
    }

    public SubscribeTicket getTParam() {
        return tParam;
    }

    public void setCancel() {
        response.setValue(2);
    }

    public void setModeLogin() {
        // Mode values are 0 login, 1 version, 2 subscribe, 3 ticket and 4 private, and setOK only
        // branches on 2, 3 and 4.
        mode = 0;
        progressStatus.postValue(false);
    }

    public void setModePrivate(String cardID, String password, String level) {
        mode = 4;
        pParam = new SubscribePrivate(cardID, password, level);
        progressStatus.postValue(false);
    }


    public void setModeSubscrib(String cardID) {
        mode = 2;
        // Removes every "OL" in the ID, so "OL1234" becomes "1234" and "AOLB" becomes "AB".
        sParam = new SubscribeParam(cardID.replace("OL", ""));
        progressStatus.postValue(false);
    }

    public void setModeTicket(String serial, String code) {
        mode = 3;
        tParam = new SubscribeTicket(serial, code);
        progressStatus.postValue(false);

    }

    public void setModeVersion() {
        mode = 1;
        progressStatus.postValue(false);
    }

    public void setOK(Context context) {
        if (mode == 2) {
            progressStatus.setValue(true);
            // Passes this as the listener, so completion arrives through loadSubscribeSuccess.
            new subscribeTask(context, sParam.cardId, "", "", null, this).execute(0);
        } else if (mode == 4) {
            progressStatus.setValue(true);
            AsyncTask<Bundle, Bundle, Bundle> task = new mSubscribePrivateTask(context, this);
            Bundle bundle = new Bundle();
            // The task reads these bundle keys, and the stored totp value is sent under "otp".
            bundle.putString("CardID", pParam.cardId);
            bundle.putString("otp", pParam.totp);
            bundle.putString("level", pParam.level);
            task.execute(bundle);
        } else if (mode == 3) {
            AsyncTask<Bundle, Bundle, Bundle> task = new mSubscribeTicketTask(context, this);
            Bundle bundle = new Bundle();
            bundle.putString("serial", tParam.serial);
            task.execute(bundle);
        } else {
            // Login, version and any unrecognised mode complete immediately without a background
            // request.
            response.setValue(1);
        }

    }

    @Override
    public void onPostExecute(Bundle bundle) {
        // The returned bundle's "task" string identifies which request finished, and any other
        // value leaves both LiveData fields unchanged.
        if (bundle.getString("task").contentEquals("privatecardsub")) {
            progressStatus.setValue(false);
            response.setValue(1);
        } else if (bundle.getString("task").contentEquals("ticketcardsub")) {
            progressStatus.setValue(false);
            response.setValue(1);
        }
    }

    @Override
    public void onProgressUpdate(Bundle progress) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onAttatchAgain() {

    }

    @Override
    public void onAllFinished() {

    }
}
