/*
 * LiveData observer that renders a CartUpdateResponse into the order detail fragment's views, and
 * only when its status is true; otherwise no view changes. It fills the status text and color,
 * order ID and date, one inflated row per product, tracking info, payment and shipment methods
 * with their remarks, the fee and total lines, the note and the address. The payment and shipment
 * methods are looked up by ID in the response's own lists. Payment type and cart status then
 * decide which payment actions show and whether the QR dialog is opened, refreshed or dismissed.
 */
package com.synera.cards.client.fragments;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;

import com.synera.cards.client.R;
import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.models.PaymentMethod;
import com.synera.cards.client.models.ShipmentMethod;
import com.synera.cards.client.utils.GlideApp;
import com.synera.cards.client.utils.UTIL;

public final class OrderDetailUpdateObserver implements Observer {
	public final HistoryOrderDetail detail;

	public OrderDetailUpdateObserver(HistoryOrderDetail fragment) {
		detail = fragment;
	}

	@Override
	public final void onChanged(Object o) {
		CartUpdateResponse response = (CartUpdateResponse) o;
		Log.d("mymy", ";" + response.code);
		if (response.status) {
			detail.progressView.setVisibility(View.GONE);
			detail.statusRemarkView.setText(response.status_remark);
			detail.statusView.setText(response.status_name);
			String status = response.status_cart;

			if (status.contentEquals("P")) {
				detail.statusView.setTextColor(Color.parseColor("#63a2eb"));
			} else if (status.contentEquals("N")) {
				detail.statusView.setTextColor(Color.parseColor("#fb4a4a"));
			} else if (status.contentEquals("C")) {
				detail.statusView.setTextColor(Color.parseColor("#42b88e"));
			} else if (status.contentEquals("R")) {
				detail.statusView.setTextColor(Color.parseColor("#F5a623"));
			} else if (status.contentEquals("I")) {
				detail.statusView.setTextColor(Color.parseColor("#9b9b9b"));
			} else {
				detail.statusView.setTextColor(ResourcesCompat.getColor(detail.statusView.getResources(), R.color.accent, null));
			}
			detail.orderId = response.id;
			// A cancelled order (C) hides the status remark and shows the cancelled marker; every
			// other status does the reverse.
			if (response.status_cart.contentEquals("C")) {
				detail.statusRemarkView.setVisibility(View.GONE);
				detail.cancelledView.setVisibility(View.VISIBLE);
			} else {
				detail.statusRemarkView.setVisibility(View.VISIBLE);
				detail.cancelledView.setVisibility(View.GONE);
			}

			detail.orderIdView.setText("Order ID:" + response.id);
			detail.dateView.setText(UTIL.dateCouponformate((int) response.updated, UTIL.getCurrentLocaleL(detail.getContext())));

			// Both method IDs arrive as strings; Integer.valueOf throws NumberFormatException on
			// non-numeric text, including an empty string.
			int orderPM = Integer.valueOf(response.payment_method);
			int orderSM = Integer.valueOf(response.shipment_method);
			PaymentMethod paymentMethodObj = null;
			ShipmentMethod shipmentObj = null;

			// The loop has no break, so if IDs are duplicated the last match wins. No match leaves
			// the object null, and its section below is skipped.
			for (PaymentMethod method : response.paymentMethods) {
				if (method.id == orderPM) {
					paymentMethodObj = method;
				}
			}

			for (ShipmentMethod method : response.shipmentMethods) {
				if (method.id == orderSM) {
					shipmentObj = method;
				}
			}
			// Old rows are cleared first so each update rebuilds the product list instead of
			// appending to it.
			detail.orderContainer.removeAllViews();
			int idx = 0;
			String imageUrl = null;
			for (Order order : response.orders) {
				View view = detail.inflater.inflate(R.layout.item_order_history, detail.orderContainer, false);
				ImageView imageView = (ImageView) view.findViewById(R.id.imageview);

				TextView titleView = (TextView) view.findViewById(R.id.title);
				TextView detailView = (TextView) view.findViewById(R.id.detail);
				TextView priceView = (TextView) view.findViewById(R.id.total_price);
				TextView numberView = (TextView) view.findViewById(R.id.total_number);
				View line = view.findViewById(R.id.line);
				titleView.setText(order.product_name);
				// Only the first row hides its divider, so lines appear between rows but not above
				// the list.
				if(idx==0){
					line.setVisibility(View.GONE);
				} else {
					line.setVisibility(View.VISIBLE);
				}
				if (order.description.isEmpty()) {
					detailView.setVisibility(View.GONE);
				} else {
					detailView.setText(order.description);
					detailView.setVisibility(View.VISIBLE);
				}
				// For example, numorder 3 is shown as "x3".
				numberView.setText(String.format("x%d", order.numorder));
				priceView.setText(UTIL.currencyFormatNoFree(detail.getContext(), order.product_price, order.currency));
				String image = detail.generateURL(order.image);
				// Only the first product's URL is kept for the cover. With no orders, imageUrl
				// stays null for the cover load below.
				if (imageUrl == null) imageUrl = image;
				GlideApp.with(detail.getContext()).load(image).placeholder(R.drawable.post_load_icon).into(imageView);
				detail.orderContainer.addView(view);
				idx++;
			}

			// The first product's image is used as the order cover
			GlideApp.with(detail.getContext()).load(imageUrl).placeholder(R.drawable.post_load_icon).into(detail.coverImageView);

			String trackingNo = response.tracking_number;
			// Tracking shows only when a number is present, and it is clickable only when a URL is
			// present too. The listener is set to null otherwise, so one left from an earlier
			// update is removed.
			if (trackingNo != null && !trackingNo.isEmpty()) {
				detail.trackingNumberView.setText(response.tracking_number);
				detail.trackingLabel.setVisibility(View.VISIBLE);
				detail.trackingNumberView.setVisibility(View.VISIBLE);
				String url = response.tracking_url;
				if (url != null && !url.isEmpty()) {
					detail.trackingNumberView.setTag(response.tracking_url);
					detail.trackingNumberView.setOnClickListener(new ActionClickListener(this, 3));
				} else {
					detail.trackingNumberView.setOnClickListener(null);
				}
			} else {
				detail.trackingLabel.setVisibility(View.GONE);
				detail.trackingNumberView.setVisibility(View.GONE);
			}

			// The fee starts at 0 and may be replaced by the shipment method's fee. A non-null
			// response.shipment_fee then overrides both.
			float shipmentFee = 0;

			if (paymentMethodObj != null) {
				detail.paymentMethodView.setText(paymentMethodObj.name);
				boolean orderCancled = response.status_cart.contentEquals("C");
				boolean isPaid = response.status_cart.contentEquals("P");

				// Transfer actions need an order that is neither cancelled nor paid, plus
				// non-empty values at indexes 1 and 2. values must hold at least three entries, or
				// get throws IndexOutOfBoundsException.
				if (!orderCancled && !isPaid && paymentMethodObj.type.contentEquals("transfer")
						&& !paymentMethodObj.values.get(2).isEmpty() && !paymentMethodObj.values.get(1).isEmpty()) {

					// shouldOpenQr opens the QR dialog once. It is cleared after the order reload
					// and the dialog open, so a later update does not reopen the dialog.
					if (detail.shouldOpenQr) {
						detail.viewModel.reloadOrder(detail.getContext(), "true");
						HistoryOrderDetail.openQrDialog(detail);
						detail.shouldOpenQr = false;
					}

					detail.paymentActionLayout.setVisibility(View.VISIBLE);
					detail.lineButton.setVisibility(View.GONE);
					detail.transferQrButton.setVisibility(View.VISIBLE);
					detail.transferInfoView.setVisibility(View.VISIBLE);
					detail.transferSlipButton.setVisibility(View.VISIBLE);

				} else if (!orderCancled && !isPaid && paymentMethodObj.type.contentEquals("line")) {
					detail.paymentActionLayout.setVisibility(View.VISIBLE);
					detail.lineButton.setVisibility(View.VISIBLE);
					detail.transferQrButton.setVisibility(View.GONE);
					detail.transferInfoView.setVisibility(View.GONE);
					detail.transferSlipButton.setVisibility(View.GONE);

				} else {
					// In every other case an open QR dialog is dismissed, the pending-open flag is
					// cleared and all payment actions are hidden.
					QrDialogFragment qrFragment = detail.qrDialog;
					if (qrFragment != null && qrFragment.isShowing()) {
						qrFragment.dismiss();
					}

					detail.shouldOpenQr = false;
					detail.lineButton.setVisibility(View.GONE);
					detail.paymentActionLayout.setVisibility(View.GONE);
					detail.transferQrButton.setVisibility(View.GONE);
					detail.transferInfoView.setVisibility(View.GONE);
					detail.transferSlipButton.setVisibility(View.GONE);
				}

				String remark = paymentMethodObj.remark;
				// The literal text "null" counts as absent, the same as null or empty, and "-" is
				// shown instead.
				if (remark != null && !remark.isEmpty() && !paymentMethodObj.remark.contentEquals("null")) {
					detail.paymentRemarkView.setText(paymentMethodObj.remark);
				} else {
					detail.paymentRemarkView.setText("-");
				}
			}

			if (shipmentObj != null) {
				detail.shipmentMethodView.setText(shipmentObj.name);

				String remark = shipmentObj.remark;
				if (remark != null && !remark.isEmpty() && !shipmentObj.remark.contentEquals("null")) {
					detail.shipmentRemarkView.setText(shipmentObj.remark);
					// The method's fee is taken only inside this branch. A shipment method with no
					// usable remark therefore adds no fee unless response.shipment_fee is set.
					shipmentFee = (float) shipmentObj.fee;
				} else {
					detail.shipmentRemarkView.setText("-");
				}
			}

			if (response.shipment_fee != null) {
				shipmentFee = response.shipment_fee.floatValue();
			}
			// Example: total_price 100 with a fee of 50 shows a grand total of 150, a subtotal of
			// 100 and a shipping line of 50.
			detail.grandTotalView.setText(UTIL.currencyFormatNoFree(detail.getContext(), response.total_price + shipmentFee, response.currency));
			detail.subtotalView.setVisibility(View.VISIBLE);
			detail.shippingFeeView.setVisibility(View.VISIBLE);

			detail.subtotalLabel.setVisibility(View.VISIBLE);
			detail.shippingFeeLabel.setVisibility(View.VISIBLE);
			detail.deliveryFeeView.setVisibility(View.VISIBLE);

			detail.subtotalView.setText(UTIL.currencyFormatNoFree(detail.getContext(), response.total_price, response.currency));
			detail.shippingFeeView.setText(UTIL.currencyFormatNoFree(detail.getContext(), shipmentFee, response.currency));
			detail.deliveryFeeView.setText(detail.getString(R.string.delivery_fee_format, UTIL.currencyFormat(detail.getContext(), shipmentFee, response.currency)));

			QrDialogFragment qrFragment = detail.qrDialog;
			// A QR dialog that is already open is refilled from payment values at indexes 1
			// through 4 and the grand total. The total is formatted as THB whatever
			// response.currency holds.
			if (qrFragment != null && qrFragment.isShowing() && paymentMethodObj != null) {

				qrFragment.setBankAccount(paymentMethodObj.values.get(1));
				qrFragment.setBankQrExpire(paymentMethodObj.values.get(4));
				qrFragment.setTotalValue(UTIL.currencyFormatNoFree(detail.getContext(), response.total_price + shipmentFee, "THB"));
				qrFragment.setCardId(detail.viewModel.getCardID());
				qrFragment.setBankId(paymentMethodObj.values.get(2));
				qrFragment.setQr(paymentMethodObj.values.get(3));
				detail.refreshQrDialog();
			}

			String noted = response.noted;
			// Uses the same absent-value rule as the remarks: null, empty or the text "null" all
			// show "-".
			if (noted != null && !noted.contentEquals("null") && !noted.isEmpty()) {
				detail.noteView.setText(response.noted);
			} else {
				detail.noteView.setText("-");
			}

			detail.addressView.setText(response.shipment_address);
		}
	}
}
