/*
 * Shows a form for adding a child or editing an existing one, chosen by the "method" intent extra.
 * In edit mode the form is filled from a serialized child record passed as "data"; otherwise it
 * starts empty with the boy box checked. The submit button checks that both names and a birthday
 * are present. It then posts every field, with the user's id and token, to the student endpoint
 * and closes the screen once the success dialog is confirmed.
 */
package com.syrovio.tree.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.DatePickerDialogUtil;
import com.syrovio.tree.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.DialogUtils;

public class AddBabyActivity extends BaseTitleActivity {
    @Override
    public int getContentLayout() {
        return R.layout.activity_add_baby;
    }

    private EditText etNameCh;
    private EditText etNameEn;
    private CheckBox checkMan;
    private CheckBox checkWoman;
    private TextView etDate;
    private TextView tvBtn;

    /**
     * Kept from setTitleBar so that initView can set the title, which needs setTitleBar to have
     * run before initView.
     */
    TitleBarView titleBar;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Gender code sent to the server: "1" for boy and "2" for girl; it starts as "1" to match the
     * box checked by default.
     */
    String sex = "1";
    String birthday = "";
    String cn_name = "";
    String en_name = "";
    /**
     * Sent in both modes; it stays empty when adding and takes the record's id when editing.
     */
    String student_id = "";
    String method = "";
    String tipText = "";
    BabyBean.DataBean.ListBean bean;

    @Override
    public void initView(Bundle savedInstanceState) {
        etNameCh = findViewById(R.id.et_name_ch);
        etNameEn = findViewById(R.id.et_name_en);
        checkMan = findViewById(R.id.check_man);
        checkWoman = findViewById(R.id.check_woman);
        etDate = findViewById(R.id.et_date);
        tvBtn = findViewById(R.id.tv_btn);

        // Any method value other than "edit" gets the add title and defaults, and the same value
        // is sent to the server unchanged.
        method = getIntent().getStringExtra("method");
        if (method.equals("edit")) {
            titleBar.setTitleMainText("编辑寶寶");
            bean = (BabyBean.DataBean.ListBean) getIntent().getSerializableExtra("data");
            if (bean != null) {
                student_id = bean.getStudent_id();
                etNameCh.setText(bean.getCn_name());
                etNameEn.setText(bean.getEn_name());
                etDate.setText(bean.getBirthday());
                // Any gender other than "1" checks the girl box, but sex keeps the record's own
                // value until one of the boxes is clicked.
                sex = bean.getGender();
                if ("1".equals(sex)) {
                    checkMan.setChecked(true);
                    checkWoman.setChecked(false);
                } else {
                    checkWoman.setChecked(true);
                    checkMan.setChecked(false);
                }
            }

        } else {
            titleBar.setTitleMainText("添加寶寶");
            checkMan.setChecked(true);
            checkWoman.setChecked(false);
        }


        // The two boxes act as a radio pair: each click forces its own box on and the other off,
        // and updates sex to match.
        checkMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMan.setChecked(true);
                checkWoman.setChecked(false);
                sex = "1";
            }
        });

        checkWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMan.setChecked(false);
                checkWoman.setChecked(true);
                sex = "2";
            }
        });

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCalendar();
            }
        });

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in this order: Chinese name, English name, then birthday, and
                // the first empty one stops the submit with a dialog. Names made only of spaces
                // count as empty because of trim().
                cn_name = etNameCh.getText().toString().trim();
                if (TextUtils.isEmpty(cn_name)) {
                    UIDialogUtils.showUIDialog(mContext, "請填寫中文名");
                    return;
                }
                en_name = etNameEn.getText().toString().trim();
                if (TextUtils.isEmpty(en_name)) {
                    UIDialogUtils.showUIDialog(mContext, "請填寫英文名");
                    return;
                }
                birthday = etDate.getText().toString().trim();
                if (TextUtils.isEmpty(birthday)) {
                    UIDialogUtils.showUIDialog(mContext, "請選擇出生日期");
                    return;
                }

                submitData();
            }
        });
    }

    private void submitData() {
        showLoading();
        // Common request params are built from a per-endpoint key string; the user's customer id
        // and token are added next, so a logged-in user is required here.
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!student$#!");
        PostRequest request = ViseHttp.POST("/api/V1/student.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("cn_name", cn_name)
                .addParam("en_name", en_name)
                .addParam("gender", sex)
                .addParam("method", method)
                .addParam("birthday", birthday)
                .addParam("student_id", student_id);
        request.request(new ACallback<CommentBean>() {

            @Override
            public void onSuccess(CommentBean data) {
                // Status 1 means success; any other status shows the server's message and leaves
                // the form open.
                if (data.getStatus() == 1) {

                    // Only "add" gets the add wording; every other method value gets the other
                    // text.
                    if (method.equals("add")) {
                        tipText = "成功添加";
                    } else {
                        tipText = "编辑添加";
                    }
                    DialogUtils.showConfirmDialog(mContext, tipText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                } else {
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });

    }

    /**
     * Calendar.getInstance() gives the current time and is passed to the picker. The picked date
     * arrives as yyyy-MM-dd and is shown as dd/MM/yyyy, so 2019-03-05 becomes 05/03/2019, and that
     * shown text is what gets submitted as the birthday. If parsing fails, the field keeps its
     * previous text.
     */
    private void getCalendar() {

        Calendar cal = Calendar.getInstance();
        new DatePickerDialogUtil().showDatePickerDialog(mContext, new DatePickerDialogUtil.DatePickerClick() {
            @Override
            public void getdate(String date) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date datetime = sdf.parse(date);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                    date = sdf2.format(datetime);
                    etDate.setText(date);
                } catch (ParseException e) {

                }

            }

            @Override
            public void getClear() {

            }
        }, cal);
    }

}
