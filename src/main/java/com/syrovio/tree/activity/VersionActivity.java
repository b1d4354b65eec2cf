/*
 * Shows the installed version name and asks the server for the latest Android version record. It
 * displays that record's content and number and hands the response to VersionUtils.checkVersion.
 * The request runs once when the screen opens and again on taps on the version row, with
 * OnNoDoubleClickListener filtering repeated taps. If VersionUtils reports success through its
 * callback, the activity finishes.
 */
package com.syrovio.tree.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.CallBack;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.VersionBean;
import com.syrovio.tree.utils.UIDialogUtils;
import com.syrovio.tree.utils.VersionUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

public class VersionActivity extends BaseTitleActivity {
    LinearLayout ll_version;
    private ImageView logo;
    private TextView versionName;
    private TextView tv_data;
    private TextView tv_version_no;

    @Override
    public int getContentLayout() {
        return R.layout.activity_version_info;
    }

    @Override
    public void setTitleBar(TitleBarView mTitleBarView) {
        mTitleBarView.setTitleMainText("版本信息");
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        ll_version = findViewById(R.id.ll_version);
        logo = findViewById(R.id.logo);
        versionName = findViewById(R.id.version_name);
        tv_data = findViewById(R.id.tv_data);
        tv_version_no = findViewById(R.id.tv_version_no);
        checkVersion();
        // This no-argument overload fills only the local version label. It is separate from the
        // lifecycle initView(Bundle) that calls it.
        initView();
        ll_version.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkVersion();
            }
        });
    }

    private void initView() {
        logo.setPadding(3, 3, 5, 5);
        // The setting_v format string gets the installed version name read by VersionUtils.
        versionName.setText(String.format(getString(R.string.setting_v), VersionUtils.getVersionName(mContext)));
    }

    private void checkVersion() {
        showLoading();
        // The common request parameters are built with the key string this endpoint uses.
        Map<String, String> map = RequestParamsUtils.getCommonParams("@!versionAndroid$#!");
        ViseHttp.POST("/api/V1/version/versionAndroid.php")
                .addParams(map)
                .request(new ACallback<VersionBean>() {
                    @Override
                    public void onSuccess(VersionBean data) {
                        if (data.getStatus() == 1) {
                            // Only the first record in the list is shown and checked. A null or
                            // empty list, or a status other than 1, leaves the labels unchanged
                            // and just hides the loading indicator.
                            if (data.getData() != null && !data.getData().isEmpty()) {
                                tv_data.setText(data.getData().get(0).getVersion_content());
                                tv_version_no.setText(data.getData().get(0).getVersion_no());
                                VersionUtils.checkVersion(mContext, data, true, new CallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // Success reported by VersionUtils closes this screen,
                                        // while its failure callback does nothing.
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String message) {

                                    }
                                });
                            }

                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A network or parse failure hides loading and shows the generic failure
                        // dialog.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });


    }
}
