/*
 * Backs an order history screen for one card by running background requests and exposing their
 * outcomes as LiveData. init stores the card ID, registers this object as the static instance and
 * starts the first history load. The other loaders reuse that card ID and run on the shared thread
 * pool with this object as the listener. Successful callbacks fill the list, details or reorder
 * LiveData, and failures post a ResultResponse with code 123 to the error stream.
 */
package com.synera.cards.client.models;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.synera.cards.client.task.OnReorderListener;
import com.synera.cards.client.task.ReorderTask;
import com.synera.cards.client.task.getOrderByIDTask;
import com.synera.cards.client.task.getOrderHistoryTask;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class OrderHistoryViewmodel extends ViewModel implements getOrderHistoryTask.OrderHistoryListener, getOrderByIDTask.OnGetOrderLisetner, OnReorderListener {

    private MutableLiveData<List<CartOrder>> orderlist;
    private MutableLiveData<CartUpdateResponse> orderdetails;
    private MutableLiveData<ResultResponse> showerror;
    private MutableLiveData<CartUpdateResponse> reorder;
    private String CardID;
    /**
     * Set only in init, so getInstance returns null until init has run.
     */
    private static OrderHistoryViewmodel instance;
    /**
     * Remembered by LoadOrderWithId so that reloadOrder can fetch the same order again.
     */
    public String OrderID = null;

    public OrderHistoryViewmodel() {
        orderlist = new MutableLiveData<>();
        orderdetails = new MutableLiveData<>();
        showerror = new MutableLiveData<>();
        reorder = new MutableLiveData<>();
    }

    public static OrderHistoryViewmodel getInstance() {
        return instance;
    }

    public void LoadOrderWithId(String orderid, Context context) {
        this.OrderID = orderid;
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other loads instead of waiting
        // behind them on AsyncTask's default serial executor.
        new getOrderByIDTask(CardID, orderid, context, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    public String getCardID() {
        return CardID;
    }

    public LiveData<ResultResponse> getError() {
        return showerror;
    }

    public LiveData<CartUpdateResponse> getOrderDetails() {
        return orderdetails;
    }

    public LiveData<List<CartOrder>> getOrderHistory() {
        return orderlist;
    }

    public LiveData<CartUpdateResponse> getReorder() {
        return reorder;
    }

    public void init(Context context, String cardID) {
        // The card ID must be set here before LoadOrderWithId, refresh or reorder are used,
        // because they all read it.
        this.CardID = cardID;
        instance = this;
        new getOrderHistoryTask(cardID, context, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    @Override
    public void onGetOrderFinish(CartUpdateResponse response) {
        if (response.status) {
            // setValue requires the main thread, so these callbacks are expected to arrive there.
            orderdetails.setValue(response);
        } else {
            ResultResponse rr = new ResultResponse();
            rr.msg = response.msg;
            // Code 123 marks a request failure, while resetError posts -2 for the cleared state.
            rr.code = 123;
            showerror.setValue(rr);
        }
    }

    @Override
    public void onLoadOrderFinish(Response<List<CartOrder>> response) {
        if (response.status) {
            orderlist.setValue(response.data);
        } else {
            ResultResponse rr = new ResultResponse();
            rr.msg = response.msg;
            rr.code = 123;
            showerror.setValue(rr);
        }
    }

    @Override
    public void onReorderFinish(@Nullable CartUpdateResponse response) {
        if (response.status) {
            reorder.setValue(response);
        } else {
            ResultResponse rr = new ResultResponse();
            rr.msg = response.msg;
            rr.code = 123;
            showerror.setValue(rr);
        }
    }

    public void refresh(Context context) {
        new getOrderHistoryTask(CardID, context, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

    }

    public void reloadOrder(Context context, String mallid) {
        // Does nothing without a context, and otherwise refetches the last stored OrderID through
        // the overload that also takes a mall ID.
        if (context != null)
            new getOrderByIDTask(CardID, OrderID, context, mallid, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    public void reloadOrderHistory(Context context) {
        new getOrderHistoryTask(CardID, context, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    public void reorder(Context context, String orderid) {
        new ReorderTask(context, orderid, CardID, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    public void resetError() {
        ResultResponse rr = new ResultResponse();
        // Replaces the last error with a -2 code, so observers that attach later do not receive
        // the old error again.
        rr.code = -2;
        showerror.setValue(rr);
    }

    public void resetReorder() {
        CartUpdateResponse rr = new CartUpdateResponse();
        // Overwrites a previous successful reorder result with a status-false response, so it is
        // not redelivered to new observers.
        rr.status = false;
        this.reorder.setValue(rr);
    }


}
