/*
 * Detail page for one order, reading from the OrderHistoryViewmodel that the host activity holds.
 * onCreateView looks up every field view and hooks up the buttons: reload, LINE Pay and reorder go
 * through OrderHistoryClickListener, and the transfer QR button opens QrDialogFragment and reloads
 * the order. Observers on the order details, errors and reorder result bring in the data, and
 * returning from another activity reloads the order. The static helpers take the fragment as an
 * argument, so the listener and observer classes can act on it.
 */
package com.synera.cards.client.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.synera.cards.client.R;
import com.synera.cards.client.models.OrderHistoryViewmodel;
import com.synera.cards.client.utils.Host;

/**
 * One order of the history: status, items, payment (LINE Pay or bank-transfer QR), shipment,
 * totals, note and address, with reload and reorder.
 */
public class HistoryOrderDetail extends BaseScreenFragment {
    /**
     * Both names refer to the same activity-scoped view model.
     */
    public OrderHistoryViewmodel orderViewmodel, viewModel;
    public String reorderData, orderId;
    public boolean shouldOpenQr;
    /**
     * Created on first use and reused after that, so refreshQrDialog always updates the same
     * instance.
     */
    public QrDialogFragment qrDialog;
    public LayoutInflater inflater;
    public View snackbarAnchor, progressView, cancelledView, trackingLabel, paymentActionLayout, lineButton,
            transferQrButton, transferInfoView, transferSlipButton, subtotalLabel, shippingFeeLabel;
    public TextView statusRemarkView, statusView, orderIdView, dateView, trackingNumberView, paymentMethodView,
            paymentRemarkView, shipmentMethodView, shipmentRemarkView, grandTotalView, subtotalView, shippingFeeView,
            deliveryFeeView, noteView, addressView;
    public ViewGroup orderContainer;
    public ImageView coverImageView;

    public HistoryOrderDetail() {
    }

    /** Opens the bank-transfer QR dialog once the order is shown. */
    public void setShowDialog() {
        shouldOpenQr = true;
    }

    /**
     * Called once a reload begins; the spinner stays up until something hides progressView.
     */
    public static void onReloadStarted(HistoryOrderDetail detail) {
        detail.progressView.setVisibility(View.VISIBLE);
    }

    public static void openQrDialog(HistoryOrderDetail detail) {
        // The isAdded check keeps a dialog that is already showing from being shown again when the
        // button is tapped a second time.
        if (detail.qrDialog == null) detail.qrDialog = new QrDialogFragment();
        // The dialog is filled by the order reload that follows, once it shows.
        if (!detail.qrDialog.isAdded()) detail.qrDialog.show(detail.getParentFragmentManager(), "qr");
    }

    public String generateURL(String image) {
        // Builds an image address by putting Host.url_no in front of the path it is given; a path
        // of "a.png" gives Host.url_no followed by "a.png".
        return Host.url_no + image;
    }

    public void refreshQrDialog() {
        // Does nothing until openQrDialog has created the dialog.
        if (qrDialog != null) qrDialog.update();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.fragment_history_order_detail, container, false);
        // The view model is scoped to the activity, so this page shares its state with the
        // activity's other screens. OrderID is read only once, when the view is created.
        viewModel = ViewModelProviders.of(requireActivity()).get(OrderHistoryViewmodel.class);
        orderViewmodel = viewModel;
        reorderData = viewModel.OrderID;
        snackbarAnchor = root;
        progressView = root.findViewById(R.id.progress);
        statusRemarkView = root.findViewById(R.id.status_remark);
        statusView = root.findViewById(R.id.status);
        cancelledView = root.findViewById(R.id.cancelled);
        orderIdView = root.findViewById(R.id.order_id);
        dateView = root.findViewById(R.id.date);
        orderContainer = root.findViewById(R.id.order_container);
        coverImageView = root.findViewById(R.id.cover);
        trackingNumberView = root.findViewById(R.id.tracking_number);
        trackingLabel = root.findViewById(R.id.tracking_label);
        paymentMethodView = root.findViewById(R.id.payment_method);
        paymentActionLayout = root.findViewById(R.id.payment_action);
        lineButton = root.findViewById(R.id.line_button);
        transferQrButton = root.findViewById(R.id.transfer_qr_button);
        transferInfoView = root.findViewById(R.id.transfer_info);
        transferSlipButton = root.findViewById(R.id.transfer_slip_button);
        paymentRemarkView = root.findViewById(R.id.payment_remark);
        shipmentMethodView = root.findViewById(R.id.shipment_method);
        shipmentRemarkView = root.findViewById(R.id.shipment_remark);
        grandTotalView = root.findViewById(R.id.grand_total);
        subtotalView = root.findViewById(R.id.subtotal);
        shippingFeeView = root.findViewById(R.id.shipping_fee);
        subtotalLabel = root.findViewById(R.id.subtotal_label);
        shippingFeeLabel = root.findViewById(R.id.shipping_fee_label);
        deliveryFeeView = root.findViewById(R.id.delivery_fee);
        noteView = root.findViewById(R.id.note);
        addressView = root.findViewById(R.id.address);
        // One listener class serves all three buttons, and the number tells it which button was
        // pressed.
        root.findViewById(R.id.reload_button).setOnClickListener(new OrderHistoryClickListener(this, 0));
        lineButton.setOnClickListener(new OrderHistoryClickListener(this, 1));
        root.findViewById(R.id.reorder_button).setOnClickListener(new OrderHistoryClickListener(this, 2));
        // The dialog opens first, so that the reload it triggers can fill it in.
        transferQrButton.setOnClickListener(v -> {
            openQrDialog(this);
            viewModel.reloadOrder(getContext(), "true");
        });
        // These observers are tied to the view's lifecycle, so a rebuilt view doesn't receive
        // updates twice.
        viewModel.getOrderDetails().observe(getViewLifecycleOwner(), new OrderDetailUpdateObserver(this));
        viewModel.getError().observe(getViewLifecycleOwner(), new OrderDetailResultObserver(this, 0));
        viewModel.getReorder().observe(getViewLifecycleOwner(), new OrderDetailResultObserver(this, 1));
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // The order is reloaded whatever the request or result code is.
        super.onActivityResult(requestCode, resultCode, data);
        // Back from LINE Pay: show the order's new state.
        viewModel.reloadOrder(getContext(), "true");
    }
}
