/*
 * Holds the shopping cart and checkout state of one card for the UI, exposes it as LiveData, and
 * keeps it in step with a server through background tasks. User edits such as addOrder, maxItem,
 * minItem, addItemNumber and deleteItem change the local order list at once, recompute totals
 * through updateCartStatus(), and send the new quantity to the server with a stamp from
 * newTransaction. The reply comes back through onUpdateCartFinish and is accepted only if its
 * updated stamp is not older than the latest local stamp. The last accepted reply,
 * currentSuccessResponse, is shared state that supplies payment and shipment methods, currency and
 * the item total. init must run before the edit and checkout methods, because it sets the card id,
 * the context and the zeroed totals they read.
 */
package com.synera.cards.client.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import co.solvilix.android.api.Client;
import co.solvilix.android.api.Request;
import co.solvilix.android.api.RequestListener;
import co.solvilix.android.models.Capability;
import co.solvilix.android.ui.PaymentCreatorActivity;

import com.synera.cards.client.CreditCardActivity;
import com.synera.cards.client.LinePayActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.datasource.OrderDataFactory;
import com.synera.cards.client.task.AuthorizationReturnCheckTask;
import com.synera.cards.client.task.LinePlaceOrderTask;
import com.synera.cards.client.task.PlaceOrderTask;
import com.synera.cards.client.task.getCurrentCartTask;
import com.synera.cards.client.task.getShopCategoryTask;
import com.synera.cards.client.task.getTryProductTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.task.updateCartTask;
import com.synera.cards.client.utils.UTIL;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the callback target for every task it starts, so each task's result returns into one of
 * the listener methods below on the thread the task delivers it on.
 */
public class OrderNGViewmodel extends ViewModel implements myTask.TaskCallbacks<Bundle>, getShopCategoryTask.ShopCategoryListener,
        getCurrentCartTask.OnCurrentCartListener, updateCartTask.OnUpdateCartListener, PlaceOrderTask.OnPlaceOrderListener, LinePlaceOrderTask.OnPlaceOrderListener {
    /**
     * Stamp, in seconds, of the latest local cart change or fetched cart. newTransaction keeps it
     * strictly increasing, and updateCartStatus(result) discards replies whose updated value is
     * below it.
     */
    private long mTransactionTime;
    private String CardID;
    private String CardName;
    /**
     * Cart lines as the UI sees them. The edit methods mutate the Order objects in place, and
     * updateCartStatus() then publishes a list without lines whose numorder is 0.
     */
    private MutableLiveData<List<Order>> hasOrderDatas = new MutableLiveData<>();

    /**
     * Number of cart lines with a non-zero quantity, not the sum of quantities: 3 of one product
     * and 1 of another give 2.
     */
    private MutableLiveData<Integer> ordersItem = new MutableLiveData<>();
    /**
     * Item total only, without any shipment fee.
     */
    private MutableLiveData<Float> ordersAllPrice = new MutableLiveData<>();
    /**
     * Shipment fee from the server's shipment_fee when it is present, otherwise the selected
     * shipment method's own fee.
     */
    private MutableLiveData<Float> orderFee = new MutableLiveData<>();
    /**
     * Fee of the selected shipment method alone. placeOrder adds this value, not orderFee, to the
     * item total for its limit check.
     */
    private MutableLiveData<Float> orderDFee = new MutableLiveData<>();
    private MutableLiveData<Bundle> resultcheckout = new MutableLiveData<>();
    private MutableLiveData<Bundle> resultauthorize = new MutableLiveData<>();
    private MutableLiveData<CartUpdateResponse> resultPlaceOrder = new MutableLiveData<>();
    private MutableLiveData<LineResponse> lineResponse = new MutableLiveData<>();
    private MutableLiveData<List<ShopCategory>> shopCategory = new MutableLiveData<>();
    private MutableLiveData<String[]> suggestData = new MutableLiveData<>();
    private LiveData<PagedList<Order>> mOrder;
    OrderDataFactory mFactory;
    private Executor executor;
    private Context mContext;
    private String mAddress;
    /**
     * Error channel. Cart fetch and update failures use id "0", ordering and payment failures use
     * id "1", and resetError posts code -2.
     */
    private MutableLiveData<ResultResponse> showerror = new MutableLiveData<>();
    private String currency;
    private getCurrentCartTask.OnCurrentCartListener mcartcallback;
    /**
     * Last server cart reply accepted by updateCartStatus(result), or one set directly. It is the
     * source for the method lists, the selected methods, the currency and the stored total_price.
     */
    private CartUpdateResponse currentSuccessResponse;
    private String noteTmp;
    /**
     * Points at the view model on which init ran most recently. getInstance returns null until
     * then.
     */
    public static OrderNGViewmodel instance;
    /**
     * Starts both strings empty, so getAddress and getUnit return non-null values before any reply
     * arrives.
     */
    public OrderNGViewmodel() {
        currency = "";
        mAddress = "";
    }

    /**
     * Routes a direct order reply. On success the reply goes to getPlaceOrderResponse. On failure
     * it becomes an error on getError, with its code translated as below.
     */
    @Override
    public void onPlaceorderFinish(CartUpdateResponse result) {
        if (result.status) {
            resultPlaceOrder.setValue(result);

        } else {
            // For code 288, the error also carries authorize_uri and return_uri in its data
            // bundle, so the observer can continue with those URIs.
            if (result.code == 288) {
                ResultResponse resultResponse = new ResultResponse();
                resultResponse.code = result.code;
                resultResponse.msg = result.msg;
                resultResponse.id = "1";
                Bundle b = new Bundle();
                b.putString("authorize_uri", result.authorize_uri);
                b.putString("return_uri", result.return_uri);
                resultResponse.data = b;
                showerror.setValue(resultResponse);

            } else if (result.code == 123) {
                ResultResponse resultResponse = new ResultResponse();
                resultResponse.code = 203;
                resultResponse.msg = "network problem";
                resultResponse.id = "1";
                showerror.setValue(resultResponse);
            } else {
                ResultResponse resultResponse = new ResultResponse();
                resultResponse.code = result.code;
                resultResponse.msg = result.msg;
                resultResponse.id = "1";
                showerror.setValue(resultResponse);
            }
        }
    }

    //Line pay


    public void placeOrderLine(Activity act, String refid) {
         // Passes an empty token. Like the overload below, it expects both getCurrentPaymentmethod
         // and getCurrentShipmentMethod to return a method, because their ids are read without a
         // null check.
         new LinePlaceOrderTask(CardID, noteTmp, String.valueOf(getCurrentPaymentmethod().id), String.valueOf(getCurrentShipmentMethod().id), refid, act
                , "", this).execute(0);

    }

    public void placeOrderLine(Activity act, String refid, String omisetoken) {
        new LinePlaceOrderTask(CardID, noteTmp, String.valueOf(getCurrentPaymentmethod().id), String.valueOf(getCurrentShipmentMethod().id), refid, act
                , omisetoken, this).execute(0);

    }

    public void updateCartStatus() {
        List<Order> datas = hasOrderDatas.getValue();
        List<Order> realdatas = new ArrayList<>();
        float tprice = 0;
        // Expects hasOrderDatas to already hold a list. Before any cart data is set, getValue
        // returns null and the loop throws.
        for (Order item : datas) {
            tprice += item.numorder * item.product_price;
            if (item.numorder > 0) realdatas.add(item);
        }
        if (currentSuccessResponse != null) {
            // Keeps the cached server response in step, so setCurrentShipmentmethod shows this
            // local total.
            currentSuccessResponse.total_price = tprice;
        }
        hasOrderDatas.setValue(realdatas);
        ordersAllPrice.setValue(tprice);
        ordersItem.setValue(realdatas.size());

    }

    // responses older than the last local change are ignored
    public void updateCartStatus(CartUpdateResponse result) {
        if (result.status) {
            // For example, a local edit stamped 101 makes a reply with updated 100 stale, so the
            // screen keeps the newer local state. A reply with updated 101 or later replaces it.
            if (result.updated >= mTransactionTime) {
                currentSuccessResponse = result;
                List<Order> realdatas = new ArrayList<>();
                if (result.orders != null) {
                    for (Order item : result.orders) {
                        realdatas.add(item);
                    }
                }
                currency = result.currency;
                hasOrderDatas.setValue(realdatas);
                // Reading the current shipment method can also write a fallback active method id
                // back into the reply, so later reads return the same method.
                ShipmentMethod current = getCurrentShipmentMethod();
                float dfee = 0f;
                if (current != null) dfee = (float) current.fee;
                orderDFee.setValue(dfee);
                Double v = currentSuccessResponse.shipment_fee;
                // Prefers the fee the server computed, and falls back to the method fee dfee when
                // the reply has none.
                float fee = v != null ? v.floatValue() : dfee;
                ordersAllPrice.setValue(result.total_price);
                orderFee.setValue(fee);
                ordersItem.setValue(realdatas.size());
            }
        } else {
            ResultResponse resultResponse = new ResultResponse();
            resultResponse.msg = result.msg;
            resultResponse.code = result.code;
            resultResponse.id = "0";
            showerror.setValue(resultResponse);
        }
    }

    //myTask
    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(Bundle result) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onPostExecute(Bundle result) {
        // Dispatches on the bundle's "task" string. contentEquals is called on that value
        // directly, so every bundle delivered here is expected to carry one. Other task names are
        // ignored.
        String mTask = result.getString("task");
        boolean mStatus = result.getBoolean("status");
        if (mTask.contentEquals("UseCoupon")) {
            resultcheckout.setValue(result);
        } else if (mTask.contentEquals("authorizationretuncheck")) {
            resultauthorize.setValue(result);
        }

    }

    @Override
    public void onAllFinished() {

    }

    @Override
    public void onAttatchAgain() {

    }

    //shopCategory
    @Override
    public void onShopFinished(boolean status, String msg, List<ShopCategory> datas) {
        // A failed category load leaves the previously published categories in place.
        if (status) shopCategory.setValue(datas);
    }

    @Override
    public void onGetCartFinish(CartUpdateResponse result) {
        Log.d("mymy", "dd");
        // Takes the fetched cart's own stamp as the baseline, so this reply always passes the
        // updated >= mTransactionTime check in updateCartStatus(result).
        mTransactionTime = result.updated;
        updateCartStatus(result);
    }

    @Override
    public void onUpdateCartFinish(CartUpdateResponse result) {
        Log.d("mymy", "dd");
        updateCartStatus(result);
    }

    @Override
    public void onPlaceorderFinish(LineResponse result) {
        // Only code 200 counts as success for a Line order. Any other code becomes an error with
        // id "1".
        if (result.code == 200) {
            lineResponse.setValue(result);
        } else {
            ResultResponse resultResponse = new ResultResponse();
            resultResponse.code = result.code;
            resultResponse.msg = result.msg;
            resultResponse.id = "1";
            showerror.setValue(resultResponse);
        }
    }

    /**
     * Static bridge used from the capability callback to reach the private launcher on the given
     * view model.
     */
    public static void launchPaymentCreator(OrderNGViewmodel viewmodel, Activity activity, Fragment fragment, String publicKey, Capability capability) {

        viewmodel.showPaymentCreatorActivity(activity, fragment, publicKey, capability);

    }

    public static OrderNGViewmodel getInstance() {
        return instance;
    }

    private void getSolvilixCapability(Activity act, Fragment frag, String pkey) {
        // Asks the payment client for its capabilities with the given public key. Only a
        // successful reply opens the payment creator screen. A failure prints the stack trace and
        // does nothing else.
        Request<Capability> request = new Capability.GetCapabilitiesRequestBuilder().build();

        Client client = new Client(pkey);
        client.send(request, new RequestListener<Capability>() {
            @Override
            public void onRequestSucceed(@NotNull Capability capability) {
                OrderNGViewmodel.launchPaymentCreator(OrderNGViewmodel.this, act, frag, pkey, capability);
            }

            @Override
            public void onRequestFailed(@NotNull Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Returns a strictly increasing stamp, even for several edits within one second. With
     * mTransactionTime 100 and a clock of 100, it returns 101. With a clock of 105, it returns
     * 105.
     */
    private long newTransaction() {
        long t = System.currentTimeMillis() / 1000L;
        if (mTransactionTime >= t) mTransactionTime = mTransactionTime + 1;
        else mTransactionTime = System.currentTimeMillis() / 1000L;
        return mTransactionTime;
    }



    /**
     * The result returns to the fragment's onActivityResult under request code 300.
     */
    private void showCreditCard(Activity act, Fragment fragment, String pkey) {
        Intent aintent = new Intent(act, CreditCardActivity.class);
        aintent.putExtra("SolvilixActivity.publicKey", pkey);
        fragment.startActivityForResult(aintent, 300);
    }

    private void showLinePay(Activity act, Fragment fragment) {
        Intent aintent = new Intent(act, LinePayActivity.class);

        // Uses the request code defined by LinePayActivity, so the fragment can tell its result
        // apart from card entry's 300.
        fragment.startActivityForResult(aintent, LinePayActivity.REQUEST_CODE);

    }
    /**
     * Passes the key, a fixed amount, a currency and the capability as extras, and uses request
     * code 300, the same code as showCreditCard.
     */
    private void showPaymentCreatorActivity(Activity act, Fragment fragment, String pkey, Capability cabpability) {

        Intent aintent = new Intent(act, PaymentCreatorActivity.class);
        aintent.putExtra("SolvilixActivity.publicKey", pkey);
        aintent.putExtra("SolvilixActivity.amount", 150000L);
        aintent.putExtra("SolvilixActivity.currency", "thb");
        aintent.putExtra("SolvilixActivity.capability", cabpability);
        fragment.startActivityForResult(aintent, 300);
    }

    /**
     * Sets a product's quantity directly. Only a positive numorder is applied. Otherwise, or when
     * the product is not in the list, the server is sent quantity 0 while the local line stays
     * unchanged until the reply arrives.
     */
    public void addItemNumber(String product_id, int numorder) {
        List<Order> datas = hasOrderDatas.getValue();
        int newquantity = 0;
        for (Order item : datas) {
            if (item.credit_product_id.contentEquals(product_id) && numorder > 0) {
                item.numorder = numorder;
                newquantity = item.numorder;
                break;
            }
        }
        updateCartStatus();
        new updateCartTask(CardID, product_id, newquantity, newTransaction(), mContext, this).execute(0);
    }

    /**
     * Adds one of a product. A product already in the cart has its quantity raised. A new product
     * is appended with quantity 1 and then sent to the server.
     */
    public void addOrder(Order product) {
        List<Order> original = hasOrderDatas.getValue();
        List<Order> datas = new ArrayList<>();
        int newquantity = 0;
        boolean isnew = true;
        // A null list is treated as an empty cart, so the first add simply appends the product.
        if (original != null)
            for (Order item : original) {
                if (item.credit_product_id.contentEquals(product.credit_product_id)) {
                    // The loop has no break, so every line with this product id is incremented,
                    // and the last one's quantity is sent.
                    newquantity = ++item.numorder;
                    isnew = false;
                }
                datas.add(item);
            }

        if (isnew) {
            product.numorder = 1;
            newquantity = 1;
            datas.add(product);

        }
        new updateCartTask(CardID, product.credit_product_id, newquantity, newTransaction(), mContext, this).execute(0);
        // Publishes a new list object before updateCartStatus() recomputes totals from it.
        hasOrderDatas.setValue(datas);

        updateCartStatus();
    }

    /**
     * Starts the authorization check with the card id. Its bundle returns through onPostExecute,
     * which forwards it to getResultAuthorize when its task name is "authorizationretuncheck".
     */
    public void authorizeUri(Activity act, String creditID) {

        Bundle param = new Bundle();
        param.putString("CardID", creditID);
        new AuthorizationReturnCheckTask(act, this).execute(param);

    }

    /**
     * Runs the same check task with the same parameters as authorizeUri.
     */
    public void checkLinePayResult(Activity act, String creditID) {
        Bundle param = new Bundle();
        param.putString("CardID", creditID);
        new AuthorizationReturnCheckTask(act, this).execute(param);
    }

    /**
     * Zeroes the counters and totals only. The order list and the cached server reply are left
     * unchanged.
     */
    public void clearItem() {
        ordersItem.postValue(0);
        ordersItem.setValue(0);
        ordersAllPrice.setValue(0f);
        orderFee.setValue(0f);
        orderDFee.setValue(0f);

    }

    /**
     * Marks the product's lines with quantity 0 and sends 0 to the server. updateCartStatus() then
     * drops those lines from the published list.
     */
    public void deleteItem(String product_id) {
        List<Order> datas = hasOrderDatas.getValue();
        List<Order> realdatas = new ArrayList<>();
        if (datas != null)
            for (Order item : datas) {
                if (item.credit_product_id.contentEquals(product_id)) {
                    item.numorder = 0;
                }
                realdatas.add(item);

            }

        new updateCartTask(CardID, product_id, 0, newTransaction(), mContext, this).execute(0);
        hasOrderDatas.setValue(realdatas);
        updateCartStatus();
    }

    public void deleteOrder(Order model) {
        deleteItem(model.credit_product_id);


    }

    public String getAddress() {
        return mAddress;
    }

    public String getCDID() {
        return "";
    }

    public String getCardID() {
        return CardID;
    }

    public LiveData<List<ShopCategory>> getCategory() {
        return shopCategory;
    }

    public String getCreditName() {
        return "";
    }
    /**
     * Reads the currency of the cached reply and returns null before one exists, whereas getUnit
     * returns the field, which starts empty.
     */
    public String getCurrency() {
        if (currentSuccessResponse != null) return currentSuccessResponse.currency;
        else return null;

    }

    public String getCurrentNote() {
        return noteTmp;
    }

    /**
     * Picks the payment method whose id matches the stored payment_method. Failing that, it picks
     * the first active one. When payment_method is null or not numeric, Integer.valueOf throws and
     * the inner catch falls back to the first active method. Unlike the shipment lookup, it does
     * not store the fallback id. Any other exception, or no match at all, yields null.
     */
    public PaymentMethod getCurrentPaymentmethod() {
        try {
            if (currentSuccessResponse != null) {

                try {
                    int current = Integer.valueOf(currentSuccessResponse.payment_method);
                    for (PaymentMethod item : currentSuccessResponse.paymentMethods) {
                        if (item.id == current) return item;
                    }
                    for (PaymentMethod item : currentSuccessResponse.paymentMethods) {
                        if (item.isActive) return item;
                    }


                } catch (Exception e) {

                    for (PaymentMethod item : currentSuccessResponse.paymentMethods) {
                        if (item.isActive) return item;
                    }
                }

            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same selection as the payment lookup, with one difference: a fallback active method has its
     * id written into shipment_method, so the choice sticks for later calls and for the order
     * tasks.
     */
    public ShipmentMethod getCurrentShipmentMethod() {
        try {
            if (currentSuccessResponse != null) {
                try {
                    int current = Integer.valueOf(currentSuccessResponse.shipment_method);
                    for (ShipmentMethod item : currentSuccessResponse.shipmentMethods) {
                        if (item.id == current) return item;
                    }
                    for (ShipmentMethod item : currentSuccessResponse.shipmentMethods) {
                        if (item.isActive) {
                            currentSuccessResponse.shipment_method = String.valueOf(item.id);
                            return item;
                        }
                    }
                } catch (Exception e) {

                    for (ShipmentMethod item : currentSuccessResponse.shipmentMethods) {
                        if (item.isActive) {
                            currentSuccessResponse.shipment_method = String.valueOf(item.id);
                            return item;

                        }
                    }
                }

            }
        } catch (Exception e) {

        }
        return null;
    }

    public LiveData<ResultResponse> getError() {
        return showerror;
    }

    public LiveData<LineResponse> getLineResponse() {
        return lineResponse;
    }

    public List<PaymentMethod> getListPaymentmethod() {
        if (currentSuccessResponse != null) return currentSuccessResponse.paymentMethods;
        else return null;

    }

    public List<ShipmentMethod> getListShipmentmethod() {
        if (currentSuccessResponse != null) return currentSuccessResponse.shipmentMethods;
        else return null;

    }

    /**
     * Returns null until updateOrder has created the data factory.
     */
    public MutableLiveData<NetworkState> getNetworkstate() {
        if (mFactory != null) return mFactory.getNetworkState();
        else return null;
    }

    public LiveData<Float> getOrderAllPrice() {
        return ordersAllPrice;
    }

    public LiveData<Float> getOrderDFee() {

        return orderDFee;
    }

    public LiveData<Float> getOrderFee() {
        return orderFee;
    }

    public LiveData<List<Order>> getOrdersData() {
        return hasOrderDatas;
    }

    public LiveData<Integer> getOrdersNumber() {
        return ordersItem;
    }

    public LiveData<CartUpdateResponse> getPlaceOrderResponse() {
        return resultPlaceOrder;
    }

    public LiveData<Bundle> getResult() {
        return resultcheckout;
    }

    public LiveData<Bundle> getResultAuthorize() {

        return resultauthorize;
    }

    public LiveData<String[]> getSuggestData() {
        return suggestData;
    }

    public String getUnit() {
        return currency;
    }

    /**
     * Must run before the other methods. The zeroed LiveData values give placeOrder numbers to
     * unbox, and the card id, context and callback are set here for the tasks.
     */
    public void init(Context context, String cardID, String cardName) {

        ordersItem.postValue(0);

        ordersItem.setValue(0);
        ordersAllPrice.setValue(0f);
        orderFee.setValue(0f);
        orderDFee.setValue(0f);
        instance = this;
        CardID = cardID;
        mContext = context;
        CardName = cardName;
        mcartcallback = this;
        // Loads saved product suggestions for this card into getSuggestData.
        suggestData.setValue(UTIL.getProductSuggest(context, cardID));
    }

    public void loadTry(Context context, String pro_id, getTryProductTask.LoadTryListener lis) {
        new getTryProductTask(context, lis, CardID, pro_id).execute(0);


    }

    /**
     * Adds one to the first matching line. If the product is absent, quantity 0 is sent.
     */
    public void maxItem(String product_id) {
        List<Order> datas = hasOrderDatas.getValue();
        int newquantity = 0;
        for (Order item : datas) {
            if (item.credit_product_id.contentEquals(product_id)) {
                newquantity = ++item.numorder;
                break;
            }
        }
        updateCartStatus();
        new updateCartTask(CardID, product_id, newquantity, newTransaction(), mContext, this).execute(0);
    }

    /**
     * Subtracts one only from a line above 0. At 1 the line drops to 0 and leaves the published
     * list. An absent product or a zero line sends quantity 0.
     */
    public void minItem(String product_id) {
        List<Order> datas = hasOrderDatas.getValue();
        int newquantity = 0;
        for (Order item : datas) {
            if (item.credit_product_id.contentEquals(product_id) && item.numorder > 0) {
                newquantity = --item.numorder;
                break;
            }
        }
        updateCartStatus();
        new updateCartTask(CardID, product_id, newquantity, newTransaction(), mContext, this).execute(0);
    }

    /**
     * Starts checkout with the selected payment method. A null method, which happens for example
     * before any cart reply, is reported as a network error with code 203.
     */
    public void placeOrder(Fragment fragment, Activity act, String refid) {
        PaymentMethod current = getCurrentPaymentmethod();
        // The refid argument is stored as the address before any check.
        setAddress(refid);
        if (current != null) {

            int max = current.max;
            int min = current.min;
            float indata = orderDFee.getValue();
            float allprice = ordersAllPrice.getValue();
            allprice = allprice + indata;
            // The limit check applies only when both min and max are non-negative. For example,
            // with min 100 and max 5000, items costing 80 plus a fee of 10 give 90, which is below
            // 100, so a 203 error with the limit message is posted and nothing is opened.
            if ((max >= 0 && min >= 0) && (allprice < min || allprice > max)) {

                ResultResponse resultResponse = new ResultResponse();
                resultResponse.code = 203;
                resultResponse.msg = act.getString(R.string.limit_payment, UTIL.currencyFormat(act, min), UTIL.numberFormat(act, max));
                resultResponse.id = "1";
                showerror.setValue(resultResponse);
                return;
            }
            // Solvilix payments open card entry using the second configured value as the key. Line
            // payments open LinePayActivity. All other methods place the order directly with no
            // token.
            if (current.type.contentEquals("solvilix"))
                showCreditCard(act, fragment, current.values.get(1));
            else if (current.type.contentEquals("line")) {
                    showLinePay(act, fragment);

            } else {

                // Passes a null token for methods that need no card or Line step.
                new PlaceOrderTask(CardID, noteTmp, String.valueOf(getCurrentPaymentmethod().id), String.valueOf(getCurrentShipmentMethod().id), refid, null, act, this).execute(0);
            }
        } else {
            ResultResponse resultResponse = new ResultResponse();
            resultResponse.code = 203;
            resultResponse.msg = act.getString(R.string.MSG_NETWORK_ERROR);
            resultResponse.id = "1";
            showerror.setValue(resultResponse);
        }



    }

    /**
     * Places the order with the token obtained from card entry. Like placeOrderLine, it expects
     * both selected methods to be non-null.
     */
    public void placeOrderSolvilix(Activity act, String refid, String omisetoken) {

        new PlaceOrderTask(CardID, noteTmp, String.valueOf(getCurrentPaymentmethod().id), String.valueOf(getCurrentShipmentMethod().id), refid, omisetoken, act, this).execute(0);

    }

    /**
     * Clearing to null keeps the stored value from being delivered again to a new observer, since
     * LiveData replays its last value.
     */
    public void resetAuthorize() {
        resultauthorize.setValue(null);
    }

    /**
     * Posts a non-null response with code -2 rather than null, so getError observers get an object
     * with that code after a reset.
     */
    public void resetError() {
        ResultResponse resultResponse = new ResultResponse();
        resultResponse.code = -2;
        showerror.setValue(resultResponse);
    }

    public void resetPlaceOrderResponse() {
        resultPlaceOrder.setValue(null);
    }

    public void resetResult() {
        resultcheckout.setValue(null);
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * Also saves the note in preferences under "Note_" plus the card id.
     */
    public void setCurrentNote(String noteStr) {
        noteTmp = noteStr;
        UTIL.setStringPreference(mContext, "Note_" + CardID, noteStr);
    }

    /**
     * Stores the id only. Totals are not recomputed, and before any reply the call does nothing.
     */
    public void setCurrentPaymentmethod(int id) {
        if (currentSuccessResponse != null) currentSuccessResponse.payment_method = String.valueOf(id);
    }

    /**
     * Selects a shipment method and republishes the method fee, the effective fee and the item
     * total. Before any reply the call does nothing.
     */
    public void setCurrentShipmentmethod(int id) {
        if (currentSuccessResponse != null) {
            currentSuccessResponse.shipment_method = String.valueOf(id);
            ShipmentMethod current = getCurrentShipmentMethod();
            float fee = 0f;
            if (current != null) fee = (float) current.fee;
            orderDFee.setValue(fee);
            Double v = currentSuccessResponse.shipment_fee;
            // The server's shipment_fee overrides the method fee in orderFee, while orderDFee
            // keeps the method fee.
            if (v != null) fee = v.floatValue();
            // As in updateCartStatus(result), this is the items' total; the observers and placeOrder
            // add the fee. It uses the stored total_price, which updateCartStatus() keeps current.
            float allprice = currentSuccessResponse.total_price;
            ordersAllPrice.setValue(allprice);
            orderFee.setValue(fee);
        }
    }

    /**
     * Replaces the cached reply directly, without the stamp check and without updating any
     * LiveData.
     */
    public void setCurrentSuccessResponse(CartUpdateResponse result) {
        currentSuccessResponse = result;
    }

    /**
     * Has no effect until updateOrder has created the factory.
     */
    public void testRefresh() {
        if (mFactory != null) {
            mFactory.refresh();
        }

    }

    public void updateCart() {
        new getCurrentCartTask(CardID, mContext, this).execute(0);

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the worker pool that updateOrder may have created. The check also covers the case
        // where the executor was never created.
        if (executor instanceof ExecutorService) ((ExecutorService) executor).shutdown();
    }

    public void updateOrder(Context context) {
        // The pool is created once and reused when updateOrder runs again, while the factory and
        // pager are rebuilt on each call.
        if (executor == null) executor = Executors.newFixedThreadPool(5);
        // Without a card name, no factory or pager is built, and getNetworkstate keeps returning
        // the previous factory's state or null.
        if (CardName != null) {
            mFactory = new OrderDataFactory(context, CardID, CardName);
            PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false).
                    setInitialLoadSizeHint(10).setPageSize(10).build();

            // The pager loads 10 orders per page without placeholders, and fetches pages on the
            // pool rather than on the main thread.
            mOrder = (new LivePagedListBuilder<>(mFactory, config)).setFetchExecutor(executor).build();
        }
    }
}
