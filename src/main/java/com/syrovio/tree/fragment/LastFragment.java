/*
 * Profile tab that loads the signed-in account from the server, shows its name, phone and QR code,
 * and routes each menu row to another screen. initView binds the views, starts the account request
 * only when a user is logged in, and wires the clicks. onActivityResult and onEvent re-run the
 * same getData request, so the header stays current after edits. onAttach requires a host that
 * implements LastFragmentListener, which onClick and onEvent then use to switch the host's tab.
 * The fingerprint switch mirrors a boolean preference, which updateFingerprintState writes after
 * checking device support.
 */
package com.syrovio.tree.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.syrovio.tree.R;
import com.syrovio.tree.activity.AddressActivity;
import com.syrovio.tree.activity.ChangePWDActivity;
import com.syrovio.tree.activity.ContinueActivity;
import com.syrovio.tree.activity.EditUserDataActivity;
import com.syrovio.tree.activity.LeaveRecordActivity;
import com.syrovio.tree.activity.LoginActivity;
import com.syrovio.tree.activity.MessageActivity;
import com.syrovio.tree.activity.MyBabyActivity;
import com.syrovio.tree.activity.MyBillActivity;
import com.syrovio.tree.activity.MyMatchActivity;
import com.syrovio.tree.activity.QrCodeActivity;
import com.syrovio.tree.activity.ReservationActivity;
import com.syrovio.tree.activity.SettingActivity;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.constant.Constants;
import com.syrovio.tree.entity.UserDataBean;
import com.syrovio.tree.event.ChangeEvent;
import com.syrovio.tree.impl.LastFragmentListener;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.PreferencesUtil;
import com.syrovio.tree.utils.UIDialogUtils;
import com.syrovio.tree.utils.WebViewHelper;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;
import tech.com.commoncore.entity.BaseTResp;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;
import tech.com.commoncore.widget.CircleImageView;

public class LastFragment extends BaseTitleFragment implements View.OnClickListener {
    private  CircleImageView imgHead;
    private  TextView tvUserName;
    private  TextView tvUserPhone;
    private  LinearLayout ll_xt;
    /**
     * Set in onAttach from the host activity. The throw there guarantees it is non-null before any
     * click or event handler calls it.
     */
    LastFragmentListener lastFragmentListener;
    private  LinearLayout llInfoMy;
    private Switch switchFingerprint;
    private  LinearLayout llPassworkMy;
    private  LinearLayout llMineLogout;
    private  LinearLayout llMineContact;
    private  LinearLayout ll_about_my;
    private  LinearLayout ll_my_baby;
    private  LinearLayout llBookingList;
    private  LinearLayout ll_my_bill;
    private  LinearLayout llMyCourse;
    private  LinearLayout llMyMatch;
    private  LinearLayout llLeaveRecord;
    private ImageView imgEdit;
    private ImageView imgSetting;
    private  ImageView imgQrCode;
    /**
     * QR code value from the last successful account response, passed as the "img" extra to
     * QrCodeActivity. It stays empty until getData succeeds.
     */
    String strQrCode="";

    @Override
    public int getContentLayout() {
        return R.layout.fragment_last;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        imgHead=mContentView.findViewById(R.id.img_head);
        tvUserName= mContentView.findViewById(R.id.tv_user_name);
        ll_xt=mContentView.findViewById(R.id.ll_xt);
        tvUserPhone=mContentView.findViewById(R.id.tv_user_phone);
        llLeaveRecord=mContentView.findViewById(R.id.ll_leaveRecord);
        imgEdit=mContentView.findViewById(R.id.img_edit);
        imgSetting=mContentView.findViewById(R.id.img_setting);
        llInfoMy=mContentView.findViewById(R.id.ll_info_my);
        ll_my_baby=mContentView.findViewById(R.id.ll_my_baby);
        ll_about_my=mContentView.findViewById(R.id.ll_about_my);
        llBookingList=mContentView.findViewById(R.id.ll_booking_list);
        llPassworkMy=mContentView.findViewById(R.id.ll_passwork_my);
        switchFingerprint=mContentView.findViewById(R.id.switch_default);
        llMineContact=mContentView.findViewById(R.id.ll_mine_contact);
        llMineLogout=mContentView.findViewById(R.id.ll_mine_logout);
        ll_my_bill=mContentView.findViewById(R.id.ll_my_bill);
        imgQrCode=mContentView.findViewById(R.id.img_qr_code);
        llMyCourse=mContentView.findViewById(R.id.ll_my_course);
        llMyMatch=mContentView.findViewById(R.id.ll_my_match);
        // The account request needs the current user's token and customer id, so it is skipped
        // when nobody is logged in and the header keeps its layout defaults.
        if (UserGlobal.getUserImp().isLogin()){
            getData();
        }

        // The stored state is applied before the listener is attached, so restoring it neither
        // calls updateFingerprintState nor rewrites the preference.
        switchFingerprint.setChecked(PreferencesUtil.getBoolean(mContext, "pref_fingerprint_state"));
        switchFingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateFingerprintState(isChecked);
            }
        });
        imgEdit.setOnClickListener(this);
        mContentView.findViewById(R.id.tv_address).setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        llPassworkMy.setOnClickListener(this);
        llMineContact.setOnClickListener(this);
        llInfoMy.setOnClickListener(this);
        ll_about_my.setOnClickListener(this);
        llMineLogout.setOnClickListener(this);
        llBookingList.setOnClickListener(this);
        llMyCourse.setOnClickListener(this);
        llMyMatch.setOnClickListener(this);
        ll_my_baby.setOnClickListener(this);
        // These rows use OnNoDoubleClickListener instead of the shared onClick, so a quick second
        // tap does not open a second copy of the screen.
        ll_my_bill.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext,MyBillActivity.class));
            }
        });
        ll_xt.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext,ContinueActivity.class));
            }
        });
        llLeaveRecord.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, LeaveRecordActivity.class));
            }
        });
        imgQrCode.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent=new Intent(mContext,QrCodeActivity.class);
                intent.putExtra("img", strQrCode);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the shared request parameters, the token and the customer id to the account endpoint,
     * then fills the header from the reply. The loading indicator is hidden on every callback
     * path: success, business error or network failure.
     */
    private void getData(){
        showLoading();
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!getAccount$#!");
        ViseHttp.POST("/api/V1/account/getAccount.php")
                .addParams(paramsMap)
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .request(new ACallback<BaseTResp<UserDataBean>>() {
                    @Override
                    public void onSuccess(BaseTResp<UserDataBean> data) {
                        // Only status 1 with a non-null body counts as success. Any other reply
                        // shows the server's msg in a dialog and leaves the header unchanged.
                        if (data.status==1&&data.data!=null){
                            tvUserName.setText(data.data.getName());
                            strQrCode=data.data.getQrcode();
                            // The phone number is shown after a fixed label prefix, e.g. telephone
                            // 91234567 becomes "賬號：91234567".
                            tvUserPhone.setText("賬號："+data.data.getTelephone());
                        }else {
                            UIDialogUtils.showUIDialog(mContext,data.msg);
                        }
                        hideLoading();
                    }
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext,mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * Checks device support before storing true, and resets the switch on each failed check.
     * setChecked(false) fires onCheckedChanged again with false, so every failed check ends in the
     * bottom branch and writes false to the preference. Setting the switch to the value it already
     * has does not fire the listener, which stops this from looping.
     */
    private void updateFingerprintState(boolean isChecked) {
        if (isChecked) {
            //処理用于兼容指纹API23
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }

            FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            // getSystemService can return null when the service is absent; that case is handled
            // the same way as missing hardware.
            if (null == fingerprintManager) {
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                switchFingerprint.setChecked(false);
                return;
            }

            if (!fingerprintManager.isHardwareDetected()) {
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                switchFingerprint.setChecked(false);
                return;
            }

            // Hardware alone is not enough: at least one enrolled fingerprint is required, and a
            // separate message tells the user that none are set up.
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                ToastUtil.show(getString(R.string.fingerprint_no));
                switchFingerprint.setChecked(false);
                return;
            }
            switchFingerprint.setChecked(true);
            PreferencesUtil.putBoolean(mContext, "pref_fingerprint_state", true);
            return;
        }

        switchFingerprint.setChecked(false);
        PreferencesUtil.putBoolean(mContext, "pref_fingerprint_state", false);
    }

    /**
     * Handles the views registered with this in initView. The profile row and the edit icon share
     * request code 22, which onActivityResult uses to reload the header.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_setting://設置
                startActivity(new Intent(mContext,SettingActivity.class));
                break;
            case R.id.img_edit:
            case R.id.ll_info_my:
                startActivityForResult(new Intent(mContext, EditUserDataActivity.class),22);
                break;
            case R.id.ll_passwork_my:
                startActivity(new Intent(mContext,ChangePWDActivity.class));
                break;
            case R.id.tv_address:
                startActivity(new Intent(mContext,AddressActivity.class));
                break;
            case R.id.ll_booking_list:
                startActivity(new Intent(mContext, ReservationActivity.class));
                break;
            case R.id.ll_about_my:
                WebViewHelper.intentWebView(mContext,"關於我們","http://www.studio.example/AboutUs?app=1");
                break;
            case R.id.ll_mine_contact:
                WebViewHelper.intentWebView(mContext,"聯絡我們","http://www.studio.example/ContactUs?app=1");
                break;
            case R.id.ll_my_baby://我的寶寶
                startActivity(new Intent(mContext,MyBabyActivity.class));
                break;
            case R.id.ll_my_course:
                // Asks the host to switch to its tab index 2 instead of opening a new screen.
                lastFragmentListener.onLastFragment(2);
                break;
            case R.id.ll_mine_logout://登出
                showLogoutDialog();
                break;
            case R.id.ll_my_match://我的賽事
                startActivity(new Intent(mContext,MyMatchActivity.class));
                break;
        }
    }

    /**
     * Purple bar with a left title. The icon on the right opens the message list and is guarded
     * against double taps.
     */
    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setLeftText("我的")
                .setTextColor(Color.WHITE)
                .setRightTextDrawable(getResources().getDrawable(R.mipmap.news_mine))
                .setOnRightTextClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        startActivity(new Intent(mContext,MessageActivity.class));
                    }
                })
                .setBackgroundColor(Color.parseColor("#BE1ECE"));
    }
    UIAlertDialog logoutDialog;
    /**
     * Builds a new confirm dialog on each call; the negative button only dismisses it. Confirming
     * clears the login through UserGlobal and opens LoginActivity with Constants.LOGOUT_CONSTANT
     * as the request code, so the host can handle the result.
     */
    private void showLogoutDialog() {
        logoutDialog=null;
        if (logoutDialog == null) {
            logoutDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage("退出登錄？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            UserGlobal.getUserImp().logout();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivityForResult(intent, Constants.LOGOUT_CONSTANT);

                        }
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create();
            // Dims the content behind the dialog by a factor of 0.6.
            logoutDialog.setDimAmount(0.6f);
        }
        logoutDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit-profile request (code 22) with returned data triggers a reload. An edit
        // that returns no intent leaves the header as it is.
        if (requestCode==22&&data!=null){
            getData();
        }
    }

    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof ChangeEvent) {
            if (((ChangeEvent) event).getNum()==10){
                lastFragmentListener.onLastFragment(0);
            }else {
                getData();
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LastFragmentListener) {
            lastFragmentListener = (LastFragmentListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implements LastFragmentListener");
        }
    }
}
