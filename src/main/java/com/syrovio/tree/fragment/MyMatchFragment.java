/*
 * Shows the signed-in user's match entries in a vertical list. When that list comes back empty, it
 * shows a two-column grid of recommended matches instead. initView builds both adapters, loads the
 * user's students and then requests my_match. Pull-to-refresh, onResume and a SendIdEvent all
 * repeat that request. The grid's sign-up button opens a popup fed by the student list. Photo
 * capture goes through a permission-checking TakePhoto proxy: takeSuccess sends the compressed
 * image to RotationAngleActivity under request code 1001, and onActivityResult uploads the path
 * that screen returns.
 */
package com.syrovio.tree.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aries.ui.widget.action.sheet.UIActionSheetDialog;
import com.syrovio.tree.R;
import com.syrovio.tree.activity.RotationAngleActivity;
import com.syrovio.tree.activity.UpImageActivity;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.api.UpImageRest;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.entity.MatchListBean;
import com.syrovio.tree.entity.MyMatchBean;
import com.syrovio.tree.event.SendIdEvent;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.syrovio.tree.widget.CommentPopup;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tech.com.commoncore.base.BaseFragment;
import tech.com.commoncore.manager.GlideManager;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

public class MyMatchFragment extends BaseFragment implements TakePhoto.TakeResultListener, InvokeListener {
    private TextView tvTitle;
    private RecyclerView rv;
    private LinearLayout llLayout;
    SmartRefreshLayout mRefreshLayout;
    private TextView tvNotData;
    private RecyclerView rvRecommended;
    /**
     * Students loaded from student.php and handed to the sign-up popup. It is only replaced when
     * the server returns a non-empty list, so an empty reply keeps whatever was loaded before.
     */
    private ArrayList<BabyBean.DataBean.ListBean> babyList = new ArrayList<>();
    /**
     * Backs mMatchAdapter; the adapter holds this same list instance, so updates clear and refill
     * it in place and then notify rather than assigning a new list.
     */
    private ArrayList<MatchListBean.DataBean.ListBean> mMatchList = new ArrayList<>();
    private CommonAdapter<MatchListBean.DataBean.ListBean> mMatchAdapter;
    /**
     * Backs mSAdapter in the same in-place way; it is refilled from each successful my_match
     * reply.
     */
    private ArrayList<MyMatchBean.ListBean> mList = new ArrayList<>();

    private CommonAdapter<MyMatchBean.ListBean> mSAdapter;
    /**
     * Screen width minus 20dp; each grid image is a square of half this value. For example, at a
     * density where 20dp is 60px, a 1080px-wide screen gives 1020, so each image is 510 by 510.
     */
    int widthPixels = 0;
    /**
     * Empty until a SendIdEvent arrives; it is sent as student_id on every my_match request.
     */
    String student_id = "";
    /**
     * Role passed to newInstance; it is sent as the my_match type parameter, and "1" selects pos
     * "1" for the upload screen while any other value selects "3".
     */
    String type = "";
    private UIActionSheetDialog pickPhotoDialog;
    TakePhoto takePhoto;
    /**
     * Holds the pending TakePhoto call when the permission check in invoke answers WAIT.
     */
    InvokeParam invokeParam;

    TResult result;
    int mIndex;
    /**
     * Last edited-image path returned under request code 1001.
     */
    String imgPath;

    /**
     * The role is stored under the "type" argument key, which initView reads back into the type
     * field.
     */
    public static MyMatchFragment newInstance(String role) {
        Bundle bundle = new Bundle();
        bundle.putString("type", role);
        MyMatchFragment tabFragment = new MyMatchFragment();
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_my_march;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle = mContentView.findViewById(R.id.tv_title);
        rv = mContentView.findViewById(R.id.rv);
        llLayout = mContentView.findViewById(R.id.ll_layout);
        mRefreshLayout = mContentView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        tvNotData = mContentView.findViewById(R.id.tv_not_data);
        rvRecommended = mContentView.findViewById(R.id.rv_recommended);
        // The recommendation block stays hidden until a my_match reply reports an empty list.
        llLayout.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthPixels = (displayMetrics.widthPixels - DensityUtil.dp2px(20f));
        type = getArguments().getString("type");
        showMatchRv();
        showRv();
        getBabyData();
        getMatch();

        // finishRefresh is called right away rather than when the reply arrives; the loading
        // dialog opened by getMatch covers the wait.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMatch();
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Posts method my_match with the current user's id and token, the selected student_id and the
     * role type, with an empty match_sign_id.
     */
    private void getMatch() {
        showLoading("");
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!match$#!");
        final PostRequest req = ViseHttp.POST("/api/V1/match.php")
                .addParams(params).addParam("method", "my_match")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("student_id", student_id)
                .addParam("type", type)
                .addParam("match_sign_id", "");
        req.request(new ACallback<MyMatchBean>() {
            @Override
            public void onSuccess(MyMatchBean data) {
                // This endpoint signals success with status 1, unlike getData and getBabyData,
                // which check for 200. Any other status leaves both lists as they were.
                if (data.getStatus() == 1) {
                    mList.clear();
                    mList.addAll(data.getList());
                    mSAdapter.notifyDataSetChanged();
                    // With entries present, the empty notice and recommendations are hidden and
                    // the grid is emptied. With none, both are shown and getData loads the
                    // recommendations.
                    if (data.getList().size() > 0) {
                        tvNotData.setVisibility(View.GONE);
                        llLayout.setVisibility(View.GONE);
                        mMatchList.clear();
                        mMatchAdapter.notifyDataSetChanged();
                    } else {
                        tvNotData.setVisibility(View.VISIBLE);
                        llLayout.setVisibility(View.VISIBLE);
                        getData();
                    }

                }

                // Runs for every status, so the loading dialog closes even when the reply is not a
                // success.
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * Sends only the common parameters, with no method field, and on status 200 replaces the whole
     * grid with the returned list.
     */
    private void getData() {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!match$#!");
        final PostRequest req = ViseHttp.POST("/api/V1/match.php")
                .addParams(params);
        req.request(new ACallback<MatchListBean>() {
            @Override
            public void onSuccess(MatchListBean data) {
                if (data.getStatus() == 200) {
                    mMatchList.clear();
                    mMatchList.addAll(data.getData().getList());
                    mMatchAdapter.notifyDataSetChanged();
                }

                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
            }
        });
    }

    private void showRv() {
        //默认是vertical
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Teacher and address are always shown as "N/A", and the upload button is made visible on
        // every row.
        mSAdapter = new CommonAdapter<MyMatchBean.ListBean>(mContext, R.layout.item_my_match, mList) {
            @Override
            protected void convert(ViewHolder holder, final MyMatchBean.ListBean bean, int position) {
                holder.setText(R.id.tv_name, bean.getName());
                holder.setText(R.id.tv_status, bean.getStatusX());
                holder.setText(R.id.tv_student, bean.getStudent());
                holder.setText(R.id.tv_match_date, bean.getMatch_date());
                holder.setText(R.id.tv_teacher, "N/A");
                holder.setText(R.id.tv_address, "N/A");
                holder.setVisible(R.id.tv_upImg, true);
                holder.setOnClickListener(R.id.tv_upImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped bean goes to UpImageActivity as an extra, with pos "1" for
                        // role "1" and "3" for any other role.
                        if (type.equals("1")) {
                            Intent intent = new Intent(mContext, UpImageActivity.class);
                            intent.putExtra("pos", "1");
                            intent.putExtra("bean", bean);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, UpImageActivity.class);
                            intent.putExtra("pos", "3");
                            intent.putExtra("bean", bean);
                            startActivity(intent);
                        }
                    }
                });
                // Tapping anywhere else on the row only shows a fixed notice dialog.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIDialogUtils.showUIDialog(mContext, "功能處理中，敬請期待");
                    }
                });
            }
        };
        rv.setAdapter(mSAdapter);
        mSAdapter.notifyDataSetChanged();

    }

    /**
     * The upload runs on a new thread, and its callbacks are observed on the main thread so they
     * can update the UI. The reply is parsed as a CommentBean and its msg is shown. If the upload or
     * parsing fails, the request-failed message is shown.
     */
    private void upImg(String path) {
        showLoading("正在上載照片...");
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!match$#!");
        // The same local path is passed for both file arguments of sendHeadOrBg, along with the
        // common parameters.
        UpImageRest.sendHeadOrBg("https://www.sample-site.example/api/V1/match.php", params, path, path)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            CommentBean detailBean = JSON.toJavaObject(jsonObject, CommentBean.class);
                            UIDialogUtils.showUIDialog(mContext, detailBean.getMsg());

                        } catch (Exception e) {
                            e.printStackTrace();
                            UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                        }
                        // Also closes the loading dialog here, so it is closed even if onCompleted
                        // is not reached; the two calls can both run for one upload.
                        hideLoading();
                    }
                });
    }

    private void showMatchRv() {
        //默认是vertical
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        rvRecommended.setLayoutManager(gridLayoutManager);
        rvRecommended.setItemAnimator(new DefaultItemAnimator());
        mMatchAdapter = new CommonAdapter<MatchListBean.DataBean.ListBean>(mContext, R.layout.item_course, mMatchList) {
            @Override
            protected void convert(ViewHolder holder, final MatchListBean.DataBean.ListBean bean, int position) {
                // The item_course layout is shared, and its title row is hidden in this grid.
                holder.setVisible(R.id.ll_title, false);
                ImageView imageView = holder.getView(R.id.img);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Sets the width and height to the same value so every poster is a square half the
                // usable width.
                layoutParams.width = widthPixels / 2;
                layoutParams.height = widthPixels / 2;

                imageView.setLayoutParams(layoutParams);
                // A null or empty poster becomes "", so the image loader always receives a
                // non-null string.
                GlideManager.loadImg(TextUtils.isEmpty(bean.getPoster()) ? "" : bean.getPoster(), imageView, 10);

                holder.setText(R.id.tv_title, bean.getName());
                holder.setOnClickListener(R.id.tv_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is opened with "3", an empty string, the match id, null and
                        // the loaded students. If no students are loaded yet, the tap only
                        // refetches them, and the user must tap again once they arrive.
                        if (babyList.size() > 0) {
                            new XPopup.Builder(mContext)
                                    .moveUpToKeyboard(false)
                                    .asCustom(new CommentPopup(mContext, "3", "", bean.getMatch_id(), null
                                            , babyList)).show();
                        } else {
                            getBabyData();
                        }
                    }
                });
                // The card body uses OnNoDoubleClickListener, so rapid repeat taps do not stack
                // the notice dialog.
                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View view) {
                        UIDialogUtils.showUIDialog(mContext, "功能處理中，敬請期待");
                    }
                });
            }
        };
        rvRecommended.setAdapter(mMatchAdapter);
        mMatchAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the user's id and token to student.php. The result is only needed for the grid's
     * sign-up popup.
     */
    private void getBabyData() {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!student$#!");
        final PostRequest req = ViseHttp.POST("/api/V1/student.php")
                .addParams(params).addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken());

        req.request(new ACallback<BabyBean>() {
            @Override
            public void onSuccess(BabyBean data) {
                if (data.getStatus() == 200) {
                    // An empty list is ignored rather than clearing babyList, so students loaded
                    // earlier remain available.
                    if (data.getData().getList().size() > 0) {
                        babyList.clear();
                        babyList.addAll(data.getData().getList());
                    }
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to TakePhoto first so a capture in progress can finish and report
        // back through takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1003 and 1006 only record an index in mIndex; no upload follows from them.
        if (requestCode == 1003) {
            mIndex = 2;
        }
        if (requestCode == 1006) {
            mIndex = 1;
        }
        // 1001 is the code takeSuccess uses for RotationAngleActivity; its reply carries the
        // processed image path under "imgPath".
        if (requestCode == 1001) {
            //返回处理后的照片地址
            if (null == data) {
                // A result without data, for example when the edit screen is left without saving,
                // uploads nothing.
                return;
            }
            imgPath = data.getStringExtra("imgPath");
            if (!TextUtils.isEmpty(imgPath)) {
                upImg(imgPath);
            }
        }
    }

    @Subscribe
    public void onEvent(IEvent iEvent) {
        // Only SendIdEvent is handled. Its id becomes the student_id sent with every later
        // my_match request, including refreshes.
        if (iEvent instanceof SendIdEvent) {
            student_id = ((SendIdEvent) iEvent).getId();
            getMatch();
        }
    }

    /**
     * Keeps the result and uses the compressed image path, since initTakePhoto enables compression
     * before each pick.
     */
    @Override
    public void takeSuccess(TResult result) {
        this.result = result;
        String path = this.result.getImage().getCompressPath();
        Log.w("dbg---", "takeSuccess ===== " + path);

        Intent launchIntent = new Intent(mContext, RotationAngleActivity.class);
        launchIntent.putExtra("img", path);
        // The edit screen's result comes back to onActivityResult under 1001, which starts the
        // upload.
        startActivityForResult(launchIntent, 1001);

        mIndex = 3;

    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    // 延迟创建 TakePhoto，并通过权限代理绑定
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy routes TakePhoto calls through invoke, so the permission check runs before
            // the real camera or document pick.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * A fresh file URI is created and initTakePhoto is run before capture, so compression and
     * rotation correction are set up before the camera opens.
     */
    private void goTakePhoto(int num) {
        Uri imageUri = getImageCropUri();
        initTakePhoto();
        takePhoto.onPickFromCapture(imageUri);
    }

    // 选择本地图片
    private void goToAlbum() {
        initTakePhoto();
        takePhoto.onPickFromDocuments();
    }

    /**
     * Builds the path <app pictures dir>/aretree/camera/<millis>.jpg. The timestamp name gives
     * each capture its own file, and missing parent folders are created first.
     */
    private Uri getImageCropUri() {
        String path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/aretree";
        String name = path + File.separator + "camera";
        File file = new File(name, "/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }

    /**
     * Reapplied before every pick. The compression limit is 150 * 1024 = 153600 bytes, and the
     * options object is rebuilt each time.
     */
    private void initTakePhoto() {
        takePhoto = getTakePhoto();

        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(150 * 1024) //压缩最大值  150kb 压缩阈值
                .create();

        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true);//是否对拍照图片进行旋转校正
        takePhoto.setTakePhotoOptions(builder.create());

        takePhoto.onEnableCompress(compressConfig, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the fragment resumes, for example after returning from
        // UpImageActivity, so new uploads and status changes appear without a manual refresh.
        getMatch();
    }

}
