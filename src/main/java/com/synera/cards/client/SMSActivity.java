/*
 * Sets up a screen with two buttons that act on one fixed OnlineCard, which is also handed to a
 * PaymentProcess that reports back to this activity. The progress, consent, delete and payment
 * callbacks all do nothing.
 */
package com.synera.cards.client;

import android.os.Bundle;
import android.widget.Button;

import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.task.deleteTask;
import com.synera.cards.client.utils.PaymentProcess;

public class SMSActivity extends BaseAppActivity implements deleteTask.OnDeleteListener, PaymentProcess.OnPaymentReceiveListener {

    public PaymentProcess mPayment;
    public OnlineCard cc ;
    public Button mAdd;
    public Button mAdd2;
    /**
     * A reference to the activity itself, set in onCreate.
     */
    public SMSActivity mSelf;

    @Override
    public void createProgress() {

    }

    @Override
    public void dismisProgress() {

    }

    @Override
    public void onConsentConfirm(String consentLink) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_sms);


        mAdd = (Button) findViewById(R.id.add_card);
        mAdd2 = (Button) findViewById(R.id.remove_card);
        mSelf = this;
        // The card is filled with fixed values and must be complete before PaymentProcess receives
        // it.
        cc = new OnlineCard();
        cc.id = "OL45";
        cc.isSubscribed = false;
        cc.price = 10;
        cc.description = "asfsafsaf";
        cc.expireStatus = 1433548799L;


        // The two buttons share one listener class and differ only in the action code, 0 for
        // remove and 1 for add.
        mAdd2.setOnClickListener(new SmsActionClickListener(this, 0));


        mPayment = new PaymentProcess(this,cc,this);


        mAdd.setOnClickListener(new SmsActionClickListener(this , 1));

    }

    @Override
    public void onDeleteSuccess(String deleted_id) {

    }

    @Override
    public void onPaymentSuccess(String id) {

    }

    @Override
    public void onPaymentWaiting(String dealId) {

    }

    @Override
    public void onPaymentForgotPass() {

    }

    @Override
    public void onPaymentFail(String id) {

    }
}
