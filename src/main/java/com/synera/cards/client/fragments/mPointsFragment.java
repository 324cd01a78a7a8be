/*
 * Shows a card's point balance and history and turns scanned QR codes into point redemptions or
 * ticket submissions. onAttach stores the host and any QR it is holding. onCreateView binds the
 * views, reads the card id and starts loader 1, and onLoadFinished fills the balance label,
 * records lastPoint and only then runs any pending QR through UsePoint, which checks the balance
 * and card before opening a confirm dialog. Scanner results come back through onActivityResult.
 * After a point use, showUsedResultDialog builds a receipt and saves it as an image, deferring the
 * save behind a storage permission request when needed.
 */
package com.synera.cards.client.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.CreditsTextWatcher;
import com.synera.cards.client.DialogDismissListener;
import com.synera.cards.client.QrScannerActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.ThaiIdTextWatcher;
import com.synera.cards.client.adapters.PointHistoryAdapter;
import com.synera.cards.client.holders.LoadPointHolder;
import com.synera.cards.client.interfaces.CardInformationInterface;
import com.synera.cards.client.loaders.PointsLoader;
import com.synera.cards.client.newhome.PointList;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.mAddPointTicketTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.MyRecyclerView;
import com.santalu.widget.MaskEditText;

import java.text.NumberFormat;
import java.util.List;

/**
 * Most state is public because the listener objects built with this fragment, such as
 * MemberPointsClickListener and the dialog button listeners, receive the fragment itself.
 */
public class mPointsFragment extends BaseScreenFragment implements LoaderManager.LoaderCallbacks<LoadPointHolder>, SwipeRefreshLayout.OnRefreshListener {
    public Activity activity;
    public TextView pointView;
    public MyRecyclerView historyList;
    public CardInformationInterface cardInfo;
    public PointHistoryAdapter historyAdapter;
    public SwipeRefreshLayout refreshLayout;
    public AlertDialog confirmDialog = null;
    public AlertDialog successDialog;

    /**
     * Transaction id of the dialog opened by ConfirmDialgog; dismissDialog closes the dialog only
     * for a matching id.
     */
    public String tid;
    public boolean loaded = false;
    public TextView useButton, getPointButton;
    public TextView rewardButton;
    /**
     * Balance from the last successful load, taken from data.now whatever filter is active;
     * UsePoint rejects any QR asking for more than this.
     */
    public int lastPoint;
    public View reloadLayout;
    /**
     * When true, onActivityResult sends scanned codes to mAddPointTicketTask instead of the
     * point-use flow.
     */
    public boolean ticketMode = false;
    /**
     * A QR waiting for the first completed load, so that it is checked against a real balance
     * rather than the initial zero.
     */
    public boolean pendingQr = false;
    public String pendingQrCode = null;
    public TextView noHistoryView;
    public PopupMenu filterMenu;
    public TextView labelView;
    public PointList pointList = null;
    public String qrParam = null;
    public String cardId;

    public static final String ARG_CARDID = "card_id";
    public static final String ARG_QRPARAM = "qrparam";

    public View rootView;
    public Bitmap cardImage;
    /**
     * Receipt view and code held while the storage permission request with code 1247 is pending.
     */
    public String pendingReceiptCode;
    public View pendingReceiptView;

    /**
     * Null shows all history; onLoadFinished also handles "G" and "U", and refresh passes the
     * value to the loader.
     */
    public String filter = null;

    /**
     * The card id is read back from the arguments in onCreateView, which must happen before the
     * points loader starts.
     */
    public static mPointsFragment newInstance(String cardId) {
        mPointsFragment fragment = new mPointsFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_CARDID, cardId);

        fragment.setArguments(bundle);

        return fragment;

    }

    /**
     * The QR parameter is copied into pendingQrCode in onViewCreated and runs after the first
     * successful load.
     */
    public static mPointsFragment newInstance(String cardId, String qrParam) {
        mPointsFragment fragment = new mPointsFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_CARDID, cardId);
        bundle.putString(ARG_QRPARAM, qrParam);

        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser)
            refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loaders 2 and 3, the same ids startQR and startQrScan clear, are torn down on every
        // resume; loader 1 for points is kept.
        LoaderManager manager = getLoaderManager();
        manager.destroyLoader(2);
        manager.destroyLoader(3);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs after onCreateView has read qrParam from the arguments, so a
        // non-empty value is queued here for onLoadFinished.
        if (qrParam != null && !qrParam.isEmpty()) {
            pendingQr = true;
            pendingQrCode = qrParam;

        }

    }

    /**
     * Restarts loader 1 so any running load is replaced; a non-null filter travels in the args
     * bundle, where onCreateLoader reads it back.
     */
    public void refresh() {
        if (cardId != null) {
            LoaderManager manager = getLoaderManager();
            if (filter == null) {
                manager.restartLoader(1, null, this);
            } else {
                Bundle args = new Bundle();
                args.putString("filter", filter);
                manager.restartLoader(1, args, this);
            }
        }
    }

    public void setProgressIndicator(boolean active) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(active);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        try {
            cardInfo = (CardInformationInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implements CardInformationInterface");
        }

        if (activity instanceof PointList) {
            pointList = (PointList) activity;
        }

        // The host must also be a CardHomeActivity, because this cast has no guard. A QR it holds
        // is queued rather than used at once, since no balance has loaded yet.
        CardHomeActivity homeActivity = (CardHomeActivity) activity;
        pendingQrCode = homeActivity.hasQR();
        if (pendingQrCode != null) {
            Log.d("mymy qr", pendingQrCode);
            pendingQr = true;

        } else {
            Log.d("mymy qr", "null");
        }


    }

    public PointProductTarget productConfirm;

    /**
     * The tid is stored first so that a later dismissDialog call with the same id can close this
     * dialog. Both buttons get listeners that hold this fragment.
     */
    public void ConfirmDialgog(final int point, final String tid, String remark) {

        Log.d("mymy try to use point show", "" + point + ";");

        this.tid = tid;

        String msg = activity.getString(R.string.confirm_use_point_alert, point, remark);

        confirmDialog = new AlertDialog.Builder(activity)
                .setMessage(msg).setCancelable(false)
                .setPositiveButton(
                        getString(android.R.string.yes), new PointsPositiveReloadListener(this))
                .setNegativeButton(
                        getString(android.R.string.no), new PointsNegativeReloadListener(this))

                .show();

    }

    /**
     * The full product request is kept in productConfirm, where the positive listener, which
     * receives this fragment, can reach it. Unlike ConfirmDialgog, this method leaves tid
     * unchanged.
     */
    public void ConfirmDialogProduct(final int point, final String tid, final String productId,
                                     final String remark, final String title, final String cardName) {

        Log.d("mymy try to use point show", "" + point + ";");

        productConfirm = new PointProductTarget(
                this, point, tid, productId, getContext(), title, cardName, remark);

        String msg = activity.getString(R.string.confirm_use_point_alert, point, remark);

        confirmDialog = new AlertDialog.Builder(activity)
                .setMessage(msg).setCancelable(false)
                .setPositiveButton(
                        getString(android.R.string.yes), new PointsLoaderResetListener(this))
                .setNegativeButton(
                        getString(android.R.string.no), new DialogDismissListener(8)).show();

    }

    /**
     * Asks the host for a pending confirmation, a bundle with point, tid and remark; null means
     * nothing to confirm.
     */
    public void showConfirm() {
        BaseBundle bundle = cardInfo.wantConfirm();
        if (bundle != null) {

            int point = bundle.getInt("point");
            String tid = bundle.getString("tid");
            String remark = bundle.getString("remark");

            ConfirmDialgog(point, tid, remark);
        }

    }

    public void UsePoint(String qrcode) {
        if (qrcode.length() > 9 && "ldcd://UP".equalsIgnoreCase(qrcode.substring(0, 9))) {
            Log.d("mymy qr scaning check3 member", "yoyo");
            qrcode = qrcode.substring(10);

            // At least 4 colon-separated fields are needed: card, tid, points, title. Codes with
            // fewer fields or non-numeric card or point fields are rejected as a wrong QR.
            String[] data = qrcode.split(":");
            if (data.length < 4) {
                UTIL.createAlertDialog("Wrong QR", activity);
                return;
            }
            String cardID;
            int point;
            try {
                cardID = data[0].substring(1);
                // Parsing through Integer drops leading zeros, so "00123" becomes "123" and
                // matches cardId "OL123".
                cardID = String.valueOf(Integer.valueOf(cardID));
                point = Integer.valueOf(data[2]);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                UTIL.createAlertDialog("Wrong QR", activity);
                return;
            }

            String tid = data[1];
            // The fourth field serves as both the title and the remark shown in the confirm
            // message.
            String title = data[3];
            String cardName = cardInfo.getCardName();
            String remark = data[3];
            Log.d("mymy qr scaning check4 remark", cardName + ";" + remark+";"+cardID+";"+cardId);

            // The balance check runs before the card check, so an over-cost code on the wrong card
            // reports insufficient points.
            if (point > lastPoint) {
                UTIL.createAlertDialog(
                        activity.getString(R.string.not_enough_point), getActivity());
                return;
            }

            if (cardId.contentEquals("OL" + cardID))
                ConfirmDialogProduct(point, tid, cardID, remark, title, cardName);
            else {
                UTIL.createAlertDialog("Wrong Card", getActivity());
                return;
            }

        } else {
            UTIL.createAlertDialog("Wrong QR", activity);
        }
    }

    public void dismissDialog(String tid) {
        // Only a dialog still showing for the same tid is closed; a null id is ignored.
        if (tid == null) {
            return;
        }
        if (tid.contentEquals(this.tid) && confirmDialog != null && confirmDialog.isShowing())
            confirmDialog.dismiss();
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // dialog_code is inflated without a parent and kept in fields; its Thai ID and three
        // credit fields each get a watcher.
        View view = inflater.inflate(R.layout.fragment_mpoint, container, false);

        dialogCodeView = inflater.inflate(R.layout.dialog_code, null);
        thaiIdEdit = dialogCodeView.findViewById(R.id.thaiid);
        creditFirst = (EditText) dialogCodeView.findViewById(R.id.credit_first);
        creditSecond = (EditText) dialogCodeView.findViewById(R.id.credit_second);
        creditThird = (EditText) dialogCodeView.findViewById(R.id.credit_third);
        thaiIdEdit.addTextChangedListener(new ThaiIdTextWatcher(thaiIdEdit));
        creditPassIcon = (ImageView) dialogCodeView.findViewById(R.id.ic_credit_pass);
        // The pass icon starts hidden. Each credit watcher below is given all three fields and the
        // icon, along with its own length and flag arguments.
        creditPassIcon.setVisibility(View.INVISIBLE);

        creditSecond.addTextChangedListener(new CreditsTextWatcher(
                creditSecond, getActivity(), 2, false, creditFirst, creditSecond, creditThird, creditPassIcon));
        creditFirst.addTextChangedListener(new CreditsTextWatcher(
                creditFirst, getActivity(), 4, true, creditFirst, creditSecond, creditThird, creditPassIcon));
        creditThird.addTextChangedListener(new CreditsTextWatcher(
                creditThird, getActivity(), 4, false, creditFirst, creditSecond, creditThird, creditPassIcon));

        rootView = view;

        ImageButton filterButton = (ImageButton) view.findViewById(R.id.filter);
        noHistoryView = (TextView) view.findViewById(R.id.nohistory);
        // The filter menu is anchored to the filter button; the click code passed to the shared
        // listener selects its action. Codes 0, 1, 3, 4 and 5 are wired in this method, and 2 on
        // the result dialog's done button.
        filterMenu = new PopupMenu(activity, filterButton);
        MenuInflater inflater1 = filterMenu.getMenuInflater();
        inflater1.inflate(R.menu.filter_points, filterMenu.getMenu());
        filterMenu.setOnMenuItemClickListener(new PointsFilterMenuListener(this));

        filterButton.setOnClickListener(new MemberPointsClickListener(this, 3));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.accent));
        // This call replaces the single colour set on the line above.
        refreshLayout.setColorSchemeResources(R.color.accent, R.color.accent, R.color.accent,
                android.R.color.white);
        refreshLayout.setOnRefreshListener(this);

        // cardId and labelView must both be set before initLoader below, because onCreateLoader
        // writes the loading label and passes cardId to PointsLoader.
        cardId = getArguments().getString(ARG_CARDID);
        qrParam = getArguments().getString(ARG_QRPARAM);
        reloadLayout = view.findViewById(R.id.reload_layout);

        pointView = (TextView) view.findViewById(R.id.point_point);
        labelView = (TextView) view.findViewById(R.id.point_label);
        pointView.setOnClickListener(new MemberPointsClickListener(this, 4));
        historyList = (MyRecyclerView) view.findViewById(R.id.point_history);
        getLoaderManager().initLoader(1, null, this);
        // Read now and acted on at the end of the method, once every button has been bound.
        BaseBundle bundle = cardInfo.wantConfirm();

        historyList.setNestedScrollingEnabled(true);

        useButton = (TextView) view.findViewById(R.id.point_use_buttonn);
        rewardButton = (TextView) view.findViewById(R.id.point_get_rewardn);
        Drawable drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_reward_point);
        rewardButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Stays disabled until onLoadFinished reports a successful load.
        rewardButton.setEnabled(false);
        rewardButton.setOnClickListener(new MemberPointsClickListener(this, 5));

        getPointButton = (TextView) view.findViewById(R.id.point_get_buttonn);

        Drawable drawableAddPoint = AppCompatResources.getDrawable(activity, R.drawable.ic_add_point);
        getPointButton.setCompoundDrawablesWithIntrinsicBounds(drawableAddPoint, null, null, null);

        Drawable drawableUsePoint = AppCompatResources.getDrawable(activity, R.drawable.ic_use_point);
        useButton.setCompoundDrawablesWithIntrinsicBounds(drawableUsePoint,
                null, null, null);
        useButton.setOnClickListener(new MemberPointsClickListener(this, 0));

        getPointButton.setOnClickListener(new MemberPointsClickListener(this, 1));

        Log.d("mymy try to use point", pointView + ";");

        if (bundle != null) { // show dialog confirm
            int point = bundle.getInt("point");
            String tid = bundle.getString("tid");
            String remark = bundle.getString("remark");

            ConfirmDialgog(point, tid, remark);

        }
        return view;
    }

    /**
     * Static and given the fragment explicitly. On success it builds a receipt view, saves it as
     * an image and shows a custom dialog; on failure it shows the failure message in that dialog.
     */
    public static void showUsedResultDialog(mPointsFragment fragment, int point, boolean result, String reward,
                                            BitmapDrawable bImage, String rewardName, String cardName,
                                            String description) {
        String title, msg, button;
        // The current time in epoch seconds, formatted below as the date the coupon was used.
        int mExpireDate = (int) (System.currentTimeMillis() / 1000L);

        if (result) /* Use reward point successful. */ {
            title = fragment.getResources().getString(R.string.activity_coupon_alert_use_point_successful_title);
            msg = fragment.getResources().getString(R.string.activity_coupon_alert_use_point_successful_msg);

            View rewardReceiptLayout = LayoutInflater.from(fragment.getContext()).inflate(R.layout.reward_used, null);
            ImageView iRewardImage = (ImageView) rewardReceiptLayout.findViewById(R.id.img_reward);
            iRewardImage.setImageDrawable(bImage);
            ImageView iCardImage = (ImageView) rewardReceiptLayout.findViewById(R.id.img_card);
            TextView tRewardName = (TextView) rewardReceiptLayout.findViewById(R.id.reward_name);
            TextView tCardName = (TextView) rewardReceiptLayout.findViewById(R.id.card_name);
            TextView tRewardCode = (TextView) rewardReceiptLayout.findViewById(R.id.reward_code);
            TextView tUsername = (TextView) rewardReceiptLayout.findViewById(R.id.reward_username);
            TextView tDescription = (TextView) rewardReceiptLayout.findViewById(R.id.tv_description_detail);
            TextView tvUseCouponSuccess = (TextView) rewardReceiptLayout.findViewById(R.id.tv_use_coupon_success);
            tDescription.setText(description);
            tvUseCouponSuccess.setText(String.format(fragment.getString(R.string.used_reward_successfully), point));

            //  Check & show date coupon used.
            TextView dateCoupon = (TextView) rewardReceiptLayout.findViewById(R.id.coupon_date);
            ImageView mImgQRCode = (ImageView) rewardReceiptLayout.findViewById(R.id.img_qrcode);

            // The reward code is drawn as an 800-pixel QR image; the "" + reward concatenation
            // turns a null code into the text "null".
            mImgQRCode.setImageBitmap(NGUTIL.StringToQR("" + reward, 800));
            tDescription.setText(description);
            if (fragment.cardImage != null) {
                iCardImage.setImageBitmap(fragment.cardImage);
                Log.d("cardimage ", "" + iCardImage.getWidth() + ";" + iCardImage.getHeight());
            }
            tRewardName.setText(rewardName);
            tCardName.setText(cardName);
            tRewardCode.setText(reward);
            tUsername.setText(UTIL.getUsername(fragment.activity));
            dateCoupon.setText(UTIL.dateCouponformate(mExpireDate,
                    fragment.getResources().getConfiguration().locale));

            // With storage permission the receipt is saved at once. If Android says a rationale is
            // due, only an explanation is shown and nothing is saved. Otherwise the view and code
            // are stashed and the request, made through the fragment, returns to
            // onRequestPermissionsResult with code 1247.
            if (fragment.activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                UTIL.saveBitmapFromView(fragment.getContext(), fragment.rootView, rewardReceiptLayout,
                        fragment.getString(R.string.savereceipt), fragment.cardId,
                        "Saved an image for transaction " + reward + "(used points)");
            } else if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                UTIL.createAlertPermission(fragment.getView(), "For save image please enable storage permission",
                        fragment.activity);
            } else {
                fragment.pendingReceiptView = rewardReceiptLayout;
                fragment.pendingReceiptCode = reward;
                fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1247);
            }

            // Fills the message's format placeholder with an HTML code line, or a blank when there
            // is no reward code.
            if (reward != null)
                msg = String.format(msg, "<br>\n<p><b>Code :</b>" + reward + "</p>");
            else
                msg = String.format(msg, " ");

            button = fragment.getResources().getString(R.string.done);

        } else {
            title = fragment.getResources().getString(R.string.activity_coupon_alert_use_coupon_fail_title);
            msg = fragment.getResources().getString(R.string.activity_coupon_alert_use_coupon_fail_msg);
            button = fragment.getResources().getString(R.string.cancel);
        }

        // Show a dialog here.
        final AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getContext());
        alert.setTitle(title);
        LayoutInflater mInflate = (LayoutInflater) fragment.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflate.inflate(R.layout.dialog_custom_alert_layout, null);
        ImageView mImgAlertQRCode = (ImageView) mView.findViewById(R.id.image_alert_qrcode);
        alert.setView(mView);

        if (reward != null) {
            mImgAlertQRCode.setImageBitmap(NGUTIL.StringToQR(reward, 800));
        }

        fragment.successDialog = alert.create();
        // A transparent window background lets the custom layout draw its own shape.
        fragment.successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        fragment.successDialog.show();

        // These lookups run after show(), once the dialog has installed its content view.
        TextView mTxtView = (TextView) fragment.successDialog.findViewById(R.id.tv_were_success);
        TextView mTxtCouponCodeUse = (TextView) fragment.successDialog.findViewById(R.id.tv_coupon_code_use);
        if (result) {
            mTxtView.setText(String.format(fragment.getText(R.string.used_point_successfully).toString(), point));
            mTxtCouponCodeUse.setText("Code: " + reward);
        } else {
            // On failure the message replaces the success line and the code line is hidden.
            mTxtView.setText(msg);
            mTxtCouponCodeUse.setVisibility(View.GONE);
        }

        Button mDone = (Button) fragment.successDialog.findViewById(R.id.bt_done);
        mDone.setOnClickListener(new MemberPointsClickListener(fragment, 2));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("mymy qr scaning check", "" + requestCode+";"+resultCode);
        String result = null, code = null;

        if (null != data) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                result = extras.getString("result");
                code = extras.getString("code");
            }
            if (null != code && !code.isEmpty()) {
                String title = "";
                // The title comes from the sixth colon-separated field when the code has more than
                // five fields, and otherwise stays empty.
                String[] cds = code.split(":");
                if (null != cds && cds.length > 5)
                    title = cds[5];


                if (ticketMode) {
                    // In ticket mode the whole code is sent as the serial, together with the
                    // current card id, and the point-use flow is skipped.
                    AsyncTask<Bundle, Bundle, Bundle> mMAddPointTicketTask = new mAddPointTicketTask(getActivity(), (myTask.TaskCallbacks) getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("serial", code);
                    bundle.putString("cardId", cardId);
                    mMAddPointTicketTask.execute(bundle);
                    return;
                }

                Log.d("mymy qr scaning check3 member", "yoyo");
                // Example: cardId "OL123" gives "123", and "OL" + "123" matches again below. Every
                // "OL" is removed, so "OL12OL" gives "12" and reports a wrong card.
                String cardID = cardId.replace("OL", "");
                Log.d("mymy qr scaning check4 remark", "Code;" + cardID + ";" + cardId);

                String tid = code;
                String cardName = "";
                // Fixed at -1, so the balance check passes for any lastPoint of -1 or more; the
                // whole code serves as the tid.
                int point = -1;

                if (point > lastPoint) {
                    UTIL.createAlertDialog(
                            activity.getString(R.string.not_enough_point), getActivity());
                    return;
                }

                if (cardId.contentEquals("OL" + cardID)) {
                    final String[] projection = {"name"};
                    // The card name is looked up in CardProvider by the full cardId. A missing row
                    // leaves the name empty, and the cursor is closed either way.
                    final String selection = " card_id like ? ";

                    final String[] selectionArgs = {cardId};
                    Cursor cursor = getActivity().getContentResolver()
                            .query(CardProvider.CONTENT_URI, projection, selection, selectionArgs, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        cardName = cursor.getString(0);
                    }
                    if (cursor != null)
                        cursor.close();

                    ConfirmDialogProduct(point, tid, cardID, "Code", title, cardName);
                } else {
                    UTIL.createAlertDialog("Wrong Card", getActivity());
                    return;
                }

            } else if (null != result) {
                if (ticketMode) {

                    // A ticket result must start with "TK" and hold its serial as the second
                    // colon-separated field.
                    if (result.startsWith("TK") && result.contains(":")) {

                        String ticket = result.split(":")[1];

                        AsyncTask<Bundle, Bundle, Bundle> mMAddPointTicketTask = new mAddPointTicketTask(getActivity(), (myTask.TaskCallbacks) getActivity());
                        Bundle bundle = new Bundle();
                        bundle.putString("serial", ticket);
                        bundle.putString("cardId", cardId);
                        mMAddPointTicketTask.execute(bundle);
                    } else {
                        UTIL.createAlertDialog("Wrong QR", activity);
                    }
                } else {
                    // Outside ticket mode a result string goes through the full point-use parse
                    // and checks.
                    UsePoint(result);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader e) {

    }

    @Override
    public Loader<LoadPointHolder> onCreateLoader(int id, Bundle bundle) {

        // Shows a grey loading label while the load runs. The filter arrives only through the
        // bundle that refresh builds; initLoader passes none.
        labelView.setText(getString(R.string.loading));
        labelView.setTextColor(Color.parseColor("#aaaaaa"));
        if (bundle != null) {
            String filter = bundle.getString("filter");
            return new PointsLoader(getActivity(), cardId, filter);
        } else
            return new PointsLoader(getActivity(), cardId, null);

    }

    @Override
    public void onLoadFinished(Loader<LoadPointHolder> arg0, LoadPointHolder data) {
        // Hides the reload layout and stops the swipe spinner on every result, including failures.
        reloadLayout.setVisibility(View.GONE);
        setProgressIndicator(false);
        if (data.status) {
            List items = data.listdata;
            // Uses the default locale's grouping, e.g. 12345 shows as "12,345" in a US locale.
            pointView.setText(NumberFormat.getInstance().format(data.now));
            pointView.setTextColor(Color.BLACK);
            int expire = data.expiring;
            String format_expire = getString(R.string.current_point_label);

            String mCardId = this.cardId;
            if (mCardId.contentEquals("OL171"))
                format_expire = getString(R.string.aurora_point_show);

            int colorAdd = ResourcesCompat.getColor(getResources(), R.color.color_filter_add, null);
            int colorUse = ResourcesCompat.getColor(getResources(), R.color.color_filter_use, null);

            // With no filter, the label shows the current balance, or the expiring amount in the
            // use colour when expire is non-zero. "G" prefixes "+" and uses the add colour. "U"
            // prefixes "-" only for positive values.
            if (filter == null) {
                if (expire == 0) {
                    labelView.setText(format_expire);
                    labelView.setTextColor(Color.BLACK);

                } else {
                    labelView.setText(getResources().getString(R.string.expire_point_label, NumberFormat.getInstance().format(expire)));
                    labelView.setTextColor(colorUse);

                }
            } else if (filter.contentEquals("G")) {
                if (expire == 0) {
                    labelView.setText(R.string.received_point_label);
                    labelView.setTextColor(colorAdd);
                    pointView.setText("+" + NumberFormat.getInstance().format(data.now));

                    pointView.setTextColor(colorAdd);
                } else {
                    labelView.setText(getResources().getString(R.string.expire_point_label, NumberFormat.getInstance().format(expire)));
                    labelView.setTextColor(colorUse);

                }

            } else if (filter.contentEquals("U")) {
                pointView.setTextColor(colorUse);
                if(data.now > 0){
                    pointView.setText("-"+NumberFormat.getInstance().format(data.now));
                }else {
                    pointView.setText(NumberFormat.getInstance().format(data.now));
                }

                labelView.setText(R.string.used_point_label);
                labelView.setTextColor(colorUse);
            }

            Log.d("mymy qr scaning check point", ""+lastPoint+";");

            // lastPoint is updated before the pending QR below runs, so UsePoint checks against
            // this load's value.
            lastPoint = data.now;

            loaded = true;

            rewardButton.setEnabled(true);

            // The flag is cleared before UsePoint so the queued code runs only once, even if that
            // call leads to another load.
            if (pendingQr && pendingQrCode != null) {
                pendingQr = false;
                UsePoint(pendingQrCode);
                pendingQrCode = null;
            }
            // A non-empty list gets a fresh adapter and an empty one shows the no-history text; a
            // null list leaves both views as they were.
            if (items != null && items.size() > 0) {
                Log.d("mymy onloadfinished", "yoyo0");
                Log.d("mymy onloadfinished", "yoyo1" + items.size());
                historyAdapter = new PointHistoryAdapter(activity, items);
                historyList.setVisibility(View.VISIBLE);
                historyList.setAdapter(historyAdapter);

                historyAdapter.notifyDataSetChanged();
                noHistoryView.setVisibility(View.GONE);

            } else if (items != null && items.size() == 0) {
                historyList.setVisibility(View.GONE);
                noHistoryView.setVisibility(View.VISIBLE);
            }
        } else {
            // A failed load keeps the previous balance and lastPoint and shows a red network error
            // in the label.
            labelView.setTextColor(Color.RED);
            labelView.setText(getString(R.string.MSG_NETWORK_ERROR));
        }

    }

    /**
     * Static version of startQR that checks camera permission first. When no rationale is due, the
     * request goes through the activity, so its result with code 1235 returns to the activity
     * rather than to this fragment.
     */
    public static void startQrScan(mPointsFragment fragment) {
        if (fragment.activity.checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            fragment.getLoaderManager().destroyLoader(2);
            fragment.getLoaderManager().destroyLoader(3);
            Intent intent = new Intent(fragment.activity, QrScannerActivity.class);
            intent.putExtra("arg_title", fragment.getString(R.string.scan_qr_ticket));
            fragment.startActivityForResult(intent, 120);
        } else if (fragment.activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            UTIL.createAlertPermission(fragment.getView(),"For qr scan please allow camera permission",fragment.activity);


        } else {
            fragment.activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                    1235);
        }

    }

    /**
     * Opens the scanner with request code 120 and no permission check; the result comes back
     * through onActivityResult.
     */
    public void startQR() {
        getLoaderManager().destroyLoader(2);
        getLoaderManager().destroyLoader(3);

        Intent intent = new Intent(activity, QrScannerActivity.class);
        intent.putExtra("arg_title", getString(R.string.scan_qr_ticket));
        startActivityForResult(intent, 120);

    }

    @Override
    public void onRefresh() {
        setProgressIndicator(true);
        refresh();

    }

    public View dialogCodeView;
    public EditText creditFirst;
    public EditText creditSecond;
    public EditText creditThird;
    public ImageView creditPassIcon;
    public MaskEditText thaiIdEdit;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Completes the receipt save deferred by showUsedResultDialog, using the view and code
        // stashed there; a denial shows a popup instead. Other request codes are ignored.
        if (requestCode == 1247) {        //save receiptCode
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UTIL.saveBitmapFromView(getContext(), rootView, pendingReceiptView, getString(R.string.savereceipt), cardId,
                        "Saved an image for transaction " + pendingReceiptCode + "(used points)");

            } else {
                UTIL.createAlertPopupDialog("For save image please enable storage permission",activity);
            }
        }
    }
}
