package com.synera.cards.client.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.synera.cards.client.R;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;

/**
 * Bank-transfer QR of an order: the QR, bank, account, total and QR expiry. Save stores the shown
 * dialog as an image; the setters refresh the views while the dialog is open.
 */
public class QrDialogFragment extends DialogFragment {
    public String bankAccount, bankQrExpire, totalValue, cardId, bankId, qr;
    public View rootView;
    private boolean shown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_qr, container, false);
        rootView.findViewById(R.id.qr_save).setOnClickListener(new QrDialogClickListener(this, 0));
        rootView.findViewById(R.id.qr_close).setOnClickListener(new QrDialogClickListener(this, 1));
        update();
        return rootView;
    }

    public final void update() {
        if (rootView == null)
            return;
        ((TextView) rootView.findViewById(R.id.qr_bank_account)).setText(bankAccount);
        ((TextView) rootView.findViewById(R.id.qr_bank_id)).setText(bankId);
        ((TextView) rootView.findViewById(R.id.qr_total)).setText(totalValue);
        ((TextView) rootView.findViewById(R.id.qr_expire)).setText(bankQrExpire);
        if (qr != null && !qr.isEmpty())
            ((ImageView) rootView.findViewById(R.id.qr_image)).setImageBitmap(NGUTIL.StringToQR(qr, 800));
    }

    public void save() {
        UTIL.saveBitmapFromView(getContext(), rootView, getString(R.string.savereceipt),
                "Saved the QR for transfer to " + bankAccount);
    }

    /**
     * True from show() until the dialog is dismissed, also while show()'s transaction is still to
     * commit: values set meanwhile are kept and fill the views once they exist.
     */
    public boolean isShowing() {
        return shown;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        shown = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        shown = false;
        super.onDismiss(dialog);
    }

    public void setBankAccount(String value) {
        bankAccount = value;
        update();
    }

    public void setBankQrExpire(String value) {
        bankQrExpire = value;
        update();
    }

    public void setTotalValue(String value) {
        totalValue = value;
        update();
    }

    public void setCardId(String value) {
        cardId = value;
    }

    public void setBankId(String value) {
        bankId = value;
        update();
    }

    public void setQr(String value) {
        qr = value;
        update();
    }
}
