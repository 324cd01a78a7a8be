/*
 * Holds the card shop's cart and its paged product list for the screens, which observe them as
 * LiveData. Cart edits (addOrder, maxItem, minItem, deleteItem) change the local order list at
 * once, recompute totals through updateCartStatus(), and send the new quantity to the server with
 * a stamp from newTransaction(). Server replies come back through the listener callbacks and
 * replace the local list unless they are older than the latest local stamp. The paged list is
 * rebuilt by createPageList() whenever the keyword or category changes, so observers must
 * subscribe to getOrder() again. Most calls rely on the context, card ID and paged list that init
 * sets up.
 */
package com.synera.cards.client.models;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.synera.cards.client.datasource.OrderDataFactory;
import com.synera.cards.client.task.PlaceOrderTask;
import com.synera.cards.client.task.getCurrentCartTask;
import com.synera.cards.client.task.getShopCategoryTask;
import com.synera.cards.client.task.getTryProductTask;
import com.synera.cards.client.task.mUseCouponTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.task.updateCartTask;
import com.synera.cards.client.utils.UTIL;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the listener interfaces of the background tasks it starts, so each task reports
 * straight back to this instance.
 */
public class OrderViewmodel extends ViewModel implements myTask.TaskCallbacks<Bundle>, getShopCategoryTask.ShopCategoryListener, getCurrentCartTask.OnCurrentCartListener, updateCartTask.OnUpdateCartListener, PlaceOrderTask.OnPlaceOrderListener {

    private String keyword = null;
    private String category_id = null;
    private String CardID, CardName;
    private Context mContext;
    private LiveData<PagedList<Order>> mOrder;
    private Executor executor;
    private MutableLiveData<List<Order>> hasOrderDatas = new MutableLiveData<>();
    private MutableLiveData<Integer> ordersItem = new MutableLiveData<>();
    private MutableLiveData<Integer> ordersAllPrice = new MutableLiveData<>();
    private MutableLiveData<Bundle> resultcheckout = new MutableLiveData<>();
    private MutableLiveData<CartUpdateResponse> resultPlaceOrder = new MutableLiveData<>();
    private MutableLiveData<List<ShopCategory>> shopCategory = new MutableLiveData<>();
    private MutableLiveData<String[]> suggestData = new MutableLiveData<>();
    private MutableLiveData<ResultResponse> showerror = new MutableLiveData<>();
    /**
     * Stamp in seconds of the newest local cart edit or fetched cart; cart replies whose updated
     * value is lower are dropped.
     */
    private long mTransactionTime;
    private String currency = "";
    OrderDataFactory mFactory;
    /**
     * Set by init to the most recently initialized instance; null before any init.
     */
    public static OrderViewmodel instance;
    /**
     * Last successful cart reply; the payment method getters and setter read and change it.
     */
    private CartUpdateResponse ORDERPARAMS;
    private getCurrentCartTask.OnCurrentCartListener mcartcallback;
    private String noteTmp;


    /**
     * Recomputes the totals from the local list: the price is the sum of numorder times
     * product_price, and lines whose numorder is 0 are dropped. Example: lines of 2×15 and 0×10
     * give a price of 30 and a list and count of one. Expects hasOrderDatas to already hold a
     * list.
     */
    public void updateCartStatus() {
        List<Order> ordersList = hasOrderDatas.getValue();
        List<Order> listUpdate = new ArrayList<>();
        int price = 0;
        for (Iterator<Order> it = ordersList.iterator(); it.hasNext(); ) {
            Order proload2 = it.next();
            price = (int) (proload2.numorder * proload2.product_price + price);

            if (proload2.numorder > 0)
                listUpdate.add(proload2);

        }
        hasOrderDatas.setValue(listUpdate);
        ordersAllPrice.setValue(price);
        ordersItem.setValue(listUpdate.size());
    }

    /**
     * Applies a server cart reply. On success the server's orders, currency and total replace the
     * local ones. On failure its message and code are published as an error.
     */
    public void updateCartStatus(CartUpdateResponse result) {
        if (result.status) {
            // ignore responses older than the latest local transaction
            if (result.updated < mTransactionTime)
                return;

            // Kept so the payment method getters see the latest accepted reply.
            ORDERPARAMS = result;
            List<Order> ordersList = result.orders;
            List<Order> listUpdate = new ArrayList<>();
            if (ordersList != null)
                for (Iterator<Order> it = ordersList.iterator(); it.hasNext(); ) {
                    Order proload2 = it.next();
                    listUpdate.add(proload2);
                }
            currency = result.currency;
            hasOrderDatas.setValue(listUpdate);
            // The total is rounded to the nearest whole number, so 12.5 becomes 13.
            ordersAllPrice.setValue(Math.round(result.total_price));
            ordersItem.setValue(listUpdate.size());
        } else {
            ResultResponse error = new ResultResponse();
            error.msg = result.msg;
            error.code = result.code;
            // Cart errors carry id "0" and place-order errors carry id "1", so observers can tell
            // them apart.
            error.id = "0";
            showerror.setValue(error);
        }
    }

    public static OrderViewmodel getInstance() {
        return instance;
    }

    /**
     * Each call makes a new factory carrying the keyword and category filters, but only those that
     * are set. It loads pages of 10 without placeholders and keeps the factory in mFactory so
     * testRefresh can reload it. Needs executor to exist already; reloadOrderList and updateOrder
     * create it, while setKeyword and setShopCategory do not.
     */
    private LiveData<PagedList<Order>> createPageList() {

        OrderDataFactory factory = new OrderDataFactory(mContext, CardID, CardName);
        if (keyword != null) {
            factory.setKeyword(keyword);
        }
        if (category_id != null)
            factory.setCat(category_id);

        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(10)
                .setPageSize(10).build();
        mFactory = factory;
        return (new LivePagedListBuilder<>(factory, config))
                .setFetchExecutor(executor)
                .build();

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(Bundle percent) {

    }

    @Override
    public void onCancelled() {

    }

    /**
     * Only the coupon task's result is published, through getResult(); results from other tasks
     * are ignored. Expects every bundle to carry a "task" string.
     */
    @Override
    public void onPostExecute(Bundle result) {
        String task = result.getString("task");
        boolean status = result.getBoolean("status");
        if (task.contentEquals("UseCoupon"))
            resultcheckout.setValue(result);
    }

    @Override
    public void onAttatchAgain() {

    }

    @Override
    public void onAllFinished() {

    }


    /**
     * A fetched cart becomes the new baseline. Copying its updated value into mTransactionTime
     * first means this reply always passes the age check, and later replies must be at least as
     * new.
     */
    @Override
    public void onGetCartFinish(CartUpdateResponse result) {
        Log.d("mymy","dd");
        mTransactionTime = result.updated;
        updateCartStatus(result);

    }

    @Override
    public void onShopFinished(boolean status, String msg, List<ShopCategory> cat) {
        if (status)
            shopCategory.setValue(cat);
    }

    /**
     * Replies to single cart updates go through the age check, so a reply older than a newer local
     * edit is ignored.
     */
    @Override
    public void onUpdateCartFinish(CartUpdateResponse result) {
        Log.d("mymy","dd");
        updateCartStatus(result);
    }

    /**
     * Success is published for the checkout screen. Code 123 is reported as code 203 with a fixed
     * network message; any other failure keeps its own code and message.
     */
    @Override
    public void onPlaceorderFinish(CartUpdateResponse result) {

        if (result.status) {
            resultPlaceOrder.setValue(result);

        } else {

            if(result.code==123){
                ResultResponse error = new ResultResponse();
                error.code=203;
                error.msg="network problem";
                error.id="1";
                showerror.setValue(error);
            }else {
                ResultResponse error = new ResultResponse();
                error.code=result.code;
                error.msg=result.msg;
                error.id="1";
                showerror.setValue(error);

            }
        }
    }

    /**
     * Reloads share one 5-thread pool. A null owner skips removeObservers, which init
     * relies on because mOrder is still null there. Callers must observe getOrder() again
     * afterwards.
     */
    public void reloadOrderList(LifecycleOwner lifecycleOwner) {

        if (executor == null)
            executor = Executors.newFixedThreadPool(5);

        if (lifecycleOwner != null)
            mOrder.removeObservers(lifecycleOwner);
        mOrder = createPageList();

    }

    public LiveData<PagedList<Order>> getOrder() {
        return mOrder;
    }

    public LiveData<List<Order>> getOrdersData() {
        return hasOrderDatas;
    }

    public LiveData<Integer> getOrdersNumber() {
        return ordersItem;
    }

    public LiveData<Integer> getOrderAllPrice() {
        return ordersAllPrice;
    }

    public LiveData<Bundle> getResult() {
        return resultcheckout;
    }

    public LiveData<CartUpdateResponse> getPlaceOrderResponse() {
        return resultPlaceOrder;
    }
    /**
     * LiveData replays its last value to new observers, so clearing it stops a handled order
     * result from being delivered again.
     */
    public void resetPlaceOrderResponse() {  this.resultPlaceOrder.setValue(null);}


    public LiveData<List<ShopCategory>> getCategory() {
        return shopCategory;
    }

    public LiveData<ResultResponse> getError() {
        return showerror;
    }

    public LiveData<String[]> getSuggestData() {
        return suggestData;
    }

    /**
     * Replaces the current error with one of code -2 and no message, so an observer attaching
     * later sees code -2 rather than the old error.
     */
    public void resetError() {
        ResultResponse error = new ResultResponse();
        error.code = -2;
        showerror.setValue(error);
    }

    public void resetResult() {
        resultcheckout.setValue(null);
    }

    public String getOrderQR() {
        return "";
    }

    public String getCardID() {
        return CardID;
    }

    public String getCreditName() {
        return "";
    }

    public String getCDID() {
        return "";
    }

    public String getUnit() {
        return currency;
    }

    /**
     * Sends the getOrderQR() value to the coupon task; its result returns through onPostExecute.
     */
    public void usecoupon() {
        mUseCouponTask task = new mUseCouponTask(mContext, this);
        Bundle bundle = new Bundle();
        bundle.putString("code", getOrderQR());
        task.execute(bundle);
    }

    /**
     * Must run on the main thread, since setValue only works there. Registers the static instance,
     * restores the saved note and search suggestions for this card, and builds the first paged
     * list. It passes a null owner because no list exists yet to detach.
     */
    public void init(Context context, String CardID, String CardName) {
        ordersItem.postValue(0);
        this.ordersItem.setValue(0);
        ordersAllPrice.setValue(0);
        instance = this;
        this.CardID = CardID;
        this.mContext = context;
        this.CardName = CardName;
        mcartcallback = this;
        noteTmp =  UTIL.getStringPreference(mContext,"Note_"+CardID);
        suggestData.setValue(UTIL.getProductSuggest(context, CardID));
        reloadOrderList(null);
    }

    /**
     * Rebuilds the list only when the keyword changes. A non-null keyword that differs from the
     * current non-null one replaces it; an empty one is applied but not saved as a suggestion.
     * When no keyword is set, only a non-empty one is accepted. A null or unchanged keyword does
     * nothing, and once set the keyword cannot go back to null here. Callers must observe
     * getOrder() again.
     */
    public void setKeyword(LifecycleOwner lifecycleOwner, String keyword) {
        if (keyword != null && this.keyword != null && !this.keyword.contentEquals(keyword)) {
            this.keyword = keyword;
            mOrder.removeObservers(lifecycleOwner);
            mOrder = createPageList();
            if (mContext != null && !keyword.isEmpty()) {
                UTIL.addProductSuggest(mContext, CardID, keyword);
                suggestData.setValue(UTIL.getProductSuggest(mContext, CardID));
            }
        } else if (this.keyword == null && keyword != null && !keyword.isEmpty()) {
            this.keyword = keyword;
            mOrder.removeObservers(lifecycleOwner);
            mOrder = createPageList();
            UTIL.addProductSuggest(mContext, CardID, keyword);
            suggestData.setValue(UTIL.getProductSuggest(mContext, CardID));
        }
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Rebuilds the list even when the category is unchanged; a null cat_id drops the category
     * filter. Callers must observe getOrder() again.
     */
    public void setShopCategory(LifecycleOwner lifecycleOwner, String cat_id) {
        this.category_id = cat_id;
        mOrder.removeObservers(lifecycleOwner);
        mOrder = createPageList();
    }

    public void updateCategory() {

        getShopCategoryTask task = new getShopCategoryTask(mContext, this, CardID);
        task.execute(0);
    }

    public void updateCart() {
        getCurrentCartTask task = new getCurrentCartTask(CardID, mContext, this);
        task.execute(0);
    }

    /**
     * Raises the quantity of the line with the same credit_product_id in place, or appends the
     * item with quantity 1. It then sends the resulting quantity and publishes the list and
     * totals. Example: with A×2 in the cart, addOrder(A) sends 3.
     */
    public void addOrder(Order item) {

        List<Order> ordersList = hasOrderDatas.getValue();
        List<Order> listUpdate = new ArrayList<>();
        boolean isNew = true;

        int quantity=0;
        if (ordersList != null)
            for (Iterator<Order> it = ordersList.iterator(); it.hasNext(); ) {
                Order proload = it.next();
                if (proload.credit_product_id.contentEquals(item.credit_product_id)) {
                    isNew = false;
                    proload.numorder++;
                    quantity=proload.numorder;
                }
                listUpdate.add(proload);
            }

        if (isNew) {
            item.numorder = 1;
            listUpdate.add(item);
            quantity=1;
        }

        // The stamp is taken before the request, so a reply for an older edit can be told apart
        // from one for a newer edit.
        updateCartTask task = new updateCartTask(CardID, item.credit_product_id, quantity, newTransaction(), mContext, this);
        task.execute(0);
        hasOrderDatas.setValue(listUpdate);
        updateCartStatus();
    }

    /**
     * Returns a stamp in seconds that is always above the previous one: the current time if that
     * is later, otherwise the last stamp plus one. Example: two edits within second 1000 get 1000
     * and then 1001.
     */
    private long newTransaction() {
        long vasOriginal = System.currentTimeMillis()/1000;
        if (mTransactionTime >= vasOriginal ) ++mTransactionTime;
        else {
            mTransactionTime = System.currentTimeMillis()/1000;
        }
        return mTransactionTime;
    }

    public void deleteOrder(Order item) {

        deleteItem(item.credit_product_id);
    }

    /**
     * Raises the first matching line in place and recomputes the totals, then sends that line's
     * new quantity.
     */
    public void maxItem(String item) {

        List<Order> ordersList = hasOrderDatas.getValue();
        int q=0;
        for (Iterator<Order> it = ordersList.iterator(); it.hasNext(); ) {
            Order proload = it.next();
            if (proload.credit_product_id.contentEquals(item)) {
                proload.numorder++;
                q=proload.numorder;
                break;
            }
        }
        updateCartStatus();
        updateCartTask task = new updateCartTask(CardID, item,q, newTransaction(), mContext, this);
        task.execute(0);
    }

    /**
     * Lowers the first matching line that is above 0. A line that reaches 0 is then removed from
     * the list by updateCartStatus(). Example: A×1 sends 0, and A disappears.
     */
    public void minItem(String item) {

        List<Order> ordersList = hasOrderDatas.getValue();
        int q=0;
        for (Iterator<Order> it = ordersList.iterator(); it.hasNext(); ) {
            Order proload = it.next();
            if (!proload.credit_product_id.contentEquals(item))
                continue;
            if (proload.numorder > 0) {
                proload.numorder--;
                q=proload.numorder;
                break;
            }
        }
        updateCartStatus();
        updateCartTask task = new updateCartTask(CardID, item,q, newTransaction(), mContext, this);
        task.execute(0);
    }

    /**
     * Sets matching lines to 0 and sends 0; updateCartStatus() then removes them from the list.
     */
    public void deleteItem(String item) {

        List<Order> ordersList = hasOrderDatas.getValue();
        List<Order> listUpdate = new ArrayList<>();
        if (ordersList != null)
            for (Iterator<Order> it = ordersList.iterator(); it.hasNext(); ) {
                Order proload = it.next();
                if (proload.credit_product_id.contentEquals(item))
                    proload.numorder=0;
                listUpdate.add(proload);

            }
        updateCartTask task = new updateCartTask(CardID, item, 0, newTransaction(), mContext, this);
        task.execute(0);
        hasOrderDatas.setValue(listUpdate);
        updateCartStatus();
    }

    public void loadTry(Context context, String productId, getTryProductTask.LoadTryListener loadTryListener) {
        getTryProductTask t = new getTryProductTask(context, loadTryListener, CardID, productId);
        t.execute(0);
    }

    /**
     * Builds the same paged list as createPageList but with the given context and no keyword or
     * category filter. It does this only when CardName is set, and it leaves observers attached to
     * the previous list.
     */
    public void updateOrder(Context context) {
        if (executor == null)
            executor = Executors.newFixedThreadPool(5);
        if (CardName != null) {
            OrderDataFactory factory = new OrderDataFactory(context, CardID, CardName);
            mFactory = factory;
            PagedList.Config config = (new PagedList.Config.Builder())
                    .setEnablePlaceholders(false)
                    .setInitialLoadSizeHint(10)
                    .setPageSize(10).build();
            mOrder = (new LivePagedListBuilder<>(factory, config))
                    .setFetchExecutor(executor)
                    .build();
        }
    }

    /**
     * Shuts down the shared pool so its threads end with the ViewModel; loads already queued still
     * run.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (executor instanceof ExecutorService)
            ((ExecutorService) executor).shutdown();
    }

    /**
     * The note is kept in memory and saved per card under "Note_"+CardID, which init reads back.
     */
    public void setCurrentNote(String note) {
        noteTmp=note;
        UTIL.setStringPreference(mContext,"Note_"+CardID,note);
    }
    public String getCurrentNote() {
        return noteTmp;
    }


    /**
     * Invalidates the current data source so the paged list reloads; it does nothing before a list
     * has been built.
     */
    public void testRefresh() {
        if (mFactory != null)
            mFactory.refresh();
    }

    public List<PaymentMethod> getListPaymentmethod(){
        if(ORDERPARAMS!= null)
            return ORDERPARAMS.paymentMethods;

        return null;
    }

    /**
     * Returns the method whose id equals payment_method read as an integer, or null if none
     * matches. If that parse throws, it returns the first active method instead. The outer catch
     * turns any other failure into null.
     */
    public PaymentMethod getCurrentPaymentmethod(){
        try {
            if(ORDERPARAMS!= null) {
                try {
                    int mp2 = Integer.valueOf(ORDERPARAMS.payment_method);
                    for (Iterator<PaymentMethod> it = ORDERPARAMS.paymentMethods.iterator(); it.hasNext(); ) {
                        PaymentMethod pm = it.next();
                        if (pm.id == mp2) {
                            return pm;
                        }
                    }
                } catch (Exception e) {
                    // no usable selection: fall back to the first active method
                    for (Iterator<PaymentMethod> it = ORDERPARAMS.paymentMethods.iterator(); it.hasNext(); ) {
                        PaymentMethod pm = it.next();
                        if (pm.isActive) {
                            return pm;
                        }
                    }
                }
            }
        }catch (Exception mmm){}

            return null;
    }
    /**
     * Changes only the stored selection; no request is sent, and it does nothing before a cart
     * reply has arrived.
     */
    public void setCurrentPaymentmethod(int pm){
           if(ORDERPARAMS!= null)
            ORDERPARAMS.payment_method = String.valueOf(pm);

    }
}
