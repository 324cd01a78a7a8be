/*
 * Review and place-order step of checkout, using the same OrderNGViewmodel that CheckoutActivity
 * holds for the cart step. Observers fill in the item list, prices and delivery fee, the
 * place-order response, errors and the result. The place-order button shows the progress view and
 * hands the typed address to placeOrder along with this fragment and the activity. The progress
 * view is hidden again by dismisProgress, which onActivityResult calls. startOrderDetail opens the
 * placed order in OrderHistoryActivity and closes checkout with RESULT_OK.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.CheckoutActivity;
import com.synera.cards.client.OrderHistoryActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.adapters.CheckoutReviewAdapter;
import com.synera.cards.client.models.OrderNGViewmodel;
import com.synera.cards.client.models.PaymentMethod;
import com.synera.cards.client.models.ShipmentMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Review step of checkout: payment and shipment choice, address, items and the total with the
 * delivery fee, and the place-order button.
 */
public class CheckoutReviewFragment extends BaseScreenFragment {
    public TextView totalPriceText;
    public RecyclerView recyclerView;
    public CheckoutReviewAdapter reviewAdapter;
    public OrderNGViewmodel orderViewmodel, resultStore;
    public CheckoutActivity checkoutActivity;
    /**
     * Both fields refer to this fragment itself.
     */
    public CheckoutReviewFragment adapterCallback = this, decorationCallback = this;
    public Activity activity;
    public EditText addressInput;
    public View progressView;

    public CheckoutReviewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_checkout_review, container, false);
        activity = getActivity();
        checkoutActivity = (CheckoutActivity) activity;
        orderViewmodel = checkoutActivity.viewModel;
        resultStore = orderViewmodel;
        totalPriceText = root.findViewById(R.id.total_price);
        progressView = root.findViewById(R.id.progress);
        addressInput = root.findViewById(R.id.address);
        addressInput.setText(orderViewmodel.getAddress());
        recyclerView = root.findViewById(R.id.checkout_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        View placeOrder = root.findViewById(R.id.checkout_button);
        // Read once, when the view is created; a later change to canChange has no effect on the
        // button until the view is rebuilt.
        placeOrder.setEnabled(checkoutActivity.canChange);
        placeOrder.setOnClickListener(v -> {
            progressView.setVisibility(View.VISIBLE);
            // Placing the order always shows the progress view first; it stays up until
            // dismisProgress is called.
            orderViewmodel.placeOrder(this, activity, addressInput.getText().toString());
        });
        orderViewmodel.getOrdersData().observe(getViewLifecycleOwner(), new CheckoutReviewObserver(this));
        orderViewmodel.getOrderAllPrice().observe(getViewLifecycleOwner(), new CheckoutDeliveryFeeObserver(this));
        orderViewmodel.getOrderDFee().observe(getViewLifecycleOwner(), new CheckoutTotalPriceObserver(this));
        orderViewmodel.getPlaceOrderResponse().observe(getViewLifecycleOwner(), new CartUpdateObserver(this));
        orderViewmodel.getError().observe(getViewLifecycleOwner(), new CheckoutErrorObserver(this));
        orderViewmodel.getResult().observe(getViewLifecycleOwner(), new ResultObserver(this, 1));
        return root;
    }

    public void dismisProgress() {
        if (progressView != null) progressView.setVisibility(View.GONE);
    }

    /** Opens the placed order in the order history and closes checkout. */
    public void startOrderDetail(String id) {
        Intent intent = new Intent(activity, OrderHistoryActivity.class);
        intent.putExtra(OrderHistoryActivity.ARG_CARDID, orderViewmodel.getCardID());
        intent.putExtra(OrderHistoryActivity.ARG_ORDERID, id);
        intent.putExtra(OrderHistoryActivity.ARG_SHOWDIALOG, true);
        // The cart is updated before the history screen starts. Finishing with RESULT_OK then
        // tells the activity that started checkout that the order went through.
        orderViewmodel.updateCart();
        startActivity(intent);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /** Lists the active payment (pickType 0) or shipment methods for PaymentShipmentPickListener. */
    public void showPicker(int pickType) {
        // Inactive methods are left out, so a dialog index counts only active entries and isn't an
        // index into the full method list. A null list gives an empty dialog.
        List<String> names = new ArrayList<>();
        if (pickType == 0) {
            List<PaymentMethod> list = orderViewmodel.getListPaymentmethod();
            if (list != null) for (PaymentMethod m : list) if (m.isActive) names.add(m.name);
        } else {
            List<ShipmentMethod> list = orderViewmodel.getListShipmentmethod();
            if (list != null) for (ShipmentMethod m : list) if (m.isActive) names.add(m.name);
        }
        new AlertDialog.Builder(activity).setItems(names.toArray(new String[0]), new PaymentShipmentPickListener(this, pickType)).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Card payment (300) and LINE Pay finish with RESULT_OK once the order is placed and shown.
        dismisProgress();
        // Any other request code, and any result other than RESULT_OK, only hides the progress
        // view and leaves checkout open.
        if (resultCode == Activity.RESULT_OK && (requestCode == 300 || requestCode == com.synera.cards.client.LinePayActivity.REQUEST_CODE)) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
