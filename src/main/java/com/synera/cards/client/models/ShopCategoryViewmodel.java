/*
 * Fetches one card's shop categories and publishes them as LiveData. init stores the card and
 * context, sets the static instance and starts the first fetch. update() runs getShopCategoryTask,
 * whose callback publishes the list only when the task succeeds.
 */
package com.synera.cards.client.models;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.synera.cards.client.datasource.OrderDataFactory;
import com.synera.cards.client.task.getShopCategoryTask;

import java.util.List;

public class ShopCategoryViewmodel extends ViewModel implements getShopCategoryTask.ShopCategoryListener{

    private String CardID;
    private Context mContext;
    private MutableLiveData<List<ShopCategory>> shopCategory = new MutableLiveData<>();
    private MutableLiveData<ResultResponse> showerror = new MutableLiveData<>();
    OrderDataFactory mFactory;
    public static ShopCategoryViewmodel instance;
    private CartUpdateResponse currentSuccessResponse;

    public static ShopCategoryViewmodel getInstance() {
        return instance;
    }

    public void init(Context context, String CardID) {
        instance = this;
        this.CardID = CardID;
        this.mContext = context;
        update();
    }

    public LiveData<List<ShopCategory>> getCategory() {
        return shopCategory;
    }
    public LiveData<ResultResponse> getError() {
        return showerror;
    }

        public List<PaymentMethod> getListPaymentmethod(){
        if(currentSuccessResponse!= null)
            return currentSuccessResponse.paymentMethods;

        return null;
    }

    @Override
    public void onShopFinished(boolean status, String msg,List<ShopCategory> categorieslist) {
        if(status) {
            shopCategory.setValue(categorieslist);
        }
    }
    /**
     * Publishes an error of code -2 with no message in place of the current one.
     */
    public void resetError(){
        ResultResponse error = new ResultResponse();
        error.code=-2;
        showerror.setValue(error);
    }
    public void update(){

        getShopCategoryTask task = new getShopCategoryTask(mContext, this,CardID);
        // Runs on the shared AsyncTask thread pool instead of the default serial executor, so this
        // fetch need not wait behind other queued tasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

}
