/*
 * Shows the contact phone number, loading it from the Contact API with the common signed params
 * once the view is set up. Status 1 puts the returned telephone into tvPhone; any other status
 * leaves it unchanged, and a request failure shows the generic failure dialog.
 */
package com.syrovio.tree.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.ContactBean;
import com.syrovio.tree.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;

public class ContactActivity extends BaseTitleActivity {

    private TextView tvPhone;

    @Override
    public void setTitleBar(TitleBarView mTitleBar) {
        mTitleBar
                .setTitleMainText("聯絡我們");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvPhone = findViewById(R.id.tv_phone);
        getData();
    }

    private void getData() {
        showLoading();
        Map<String,String > signMap = RequestParamsUtils.getCommonParams("@!Contact$#!");
        ViseHttp.POST("/api/V1/Contact.php")
                .addParams(signMap)
                .request(new ACallback<ContactBean>() {
                    @Override
                    public void onSuccess(ContactBean data) {
                        if (data.getStatus() == 1){
                            tvPhone.setText(data.getTelephone());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
                    }
                });
    }




    @Override
    public int getContentLayout() {
        return R.layout.activity_contact;
    }
}
