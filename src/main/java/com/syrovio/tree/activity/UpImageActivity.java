/*
 * Shows one match entry's details and a grid of its uploaded work images, ending in an empty slot
 * that the user taps to add another image. Tapping that slot opens a bottom dialog that captures a
 * photo or picks a document through TakePhoto. takeSuccess sends the compressed image to
 * RotationAngleActivity, and onActivityResult uploads the path that comes back. After a successful
 * upload or delete, imgListUrl, the list the adapter reads, is rebuilt so the empty placeholder
 * stays last. The "pos" intent extra must hold a numeric string before showImgRv runs, because it
 * sets the column count and the slot limit.
 */
package com.syrovio.tree.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.api.UpImageRest;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.entity.MyMatchBean;
import com.syrovio.tree.entity.UpImgBean;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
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

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.dialog.BottomDialogUtils;

public class UpImageActivity extends BaseTitleActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private TextView tvName;
    private TextView tvMatch;
    private TextView tvDate;
    private TextView tv_tip;
    private RecyclerView rvImg;
    /**
     * Match entry from the intent. Its match_sign_id goes with each upload, and when it is null,
     * upImg returns without sending anything.
     */
    MyMatchBean.ListBean bean;
    /**
     * Numeric string from the intent. It is the grid's column count and the upper number shown in
     * the tip text. The value "1" allows a single visible slot, and any other value allows three.
     */
    String pos = "";
    TakePhoto takePhoto;
    /**
     * Set by invoke only when the permission check answers WAIT, so the pending TakePhoto call is
     * kept.
     */
    InvokeParam invokeParam;
    TResult result;
    String imgPath;
    CommonAdapter<MyMatchBean.ListBean.WorkBean> imgAadapter;
    /**
     * Adapter data: the entry's existing works followed by one empty WorkBean placeholder. An
     * empty image marks the placeholder, which renders as the add button.
     */
    ArrayList<MyMatchBean.ListBean.WorkBean> imgListUrl = new ArrayList<>();
    int mIndex;

    @Override
    public int getContentLayout() {
        return R.layout.activity_up_image;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("上載圖片");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvName = findViewById(R.id.tv_name);
        tvMatch = findViewById(R.id.tv_match);
        tvDate = findViewById(R.id.tv_date);
        tv_tip = findViewById(R.id.tv_tip);
        rvImg = findViewById(R.id.rv);
        bean = (MyMatchBean.ListBean) getIntent().getSerializableExtra("bean");
        pos = (String) getIntent().getSerializableExtra("pos");
        tv_tip.setText("圖片：(最多上傳" + pos + "張，每張不超過1M)");
        showImgRv();
        if (bean != null) {
            imgListUrl.clear();
            imgListUrl.addAll(bean.getWork());
            // The empty WorkBean appended last becomes the add-image cell. The upload and delete
            // callbacks rely on the last element always being this placeholder.
            imgListUrl.add(new MyMatchBean.ListBean.WorkBean());
            imgAadapter.notifyDataSetChanged();

            tvName.setText("姓名：" + bean.getStudent());
            tvMatch.setText("比賽：" + bean.getName());
            tvDate.setText("時間：" + bean.getMatch_date());
        }
    }

    private void showImgRv() {
        // The grid has as many columns as pos says. For example, "3" gives three columns, and a
        // non-numeric value throws NumberFormatException.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, Integer.valueOf(pos));
        rvImg.setLayoutManager(layoutManager);
        rvImg.setItemAnimator(new DefaultItemAnimator());
        imgAadapter = new CommonAdapter<MyMatchBean.ListBean.WorkBean>(mContext, R.layout.item_doc_img, imgListUrl) {
            @Override
            protected void convert(ViewHolder holder, MyMatchBean.ListBean.WorkBean bean, int position) {
                ImageView img = holder.getView(R.id.img);

                // From position 5 onward, a cell with an image always shows it with a delete
                // button, and the visibility limits below are skipped.
                if (position >= 5) {
                    if (!TextUtils.isEmpty(bean.getImage())) {
                        holder.setVisible(R.id.img_del, true);
                        RequestOptions requestOptions = new RequestOptions()
                                .error(R.mipmap.company_documents_emptystate_img);
                        Glide.with(mContentView).load(bean.getImage()).apply(requestOptions).into(img);
                    }
                } else {
                    // Visibility limit: with pos "1", only position 0 stays visible, and otherwise
                    // positions 0 to 2 do. With three columns and two images, the placeholder sits
                    // at position 2 and shows. After a third upload, it moves to position 3 and is
                    // hidden.
                    if (pos.equals("1")) {
                        if (position >= 1) {
                            img.setVisibility(View.GONE);
                        } else {
                            img.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (position >= 3) {
                            img.setVisibility(View.GONE);
                        } else {
                            img.setVisibility(View.VISIBLE);
                        }
                    }

                    // Only the last cell with an empty image is the placeholder: it shows the add
                    // icon and hides its delete button. Every other cell loads its image with
                    // Glide, falling back to the empty-state drawable on error.
                    if (position == imgListUrl.size() - 1) {
                        if (TextUtils.isEmpty(bean.getImage())) {
                            img.setImageResource(R.mipmap.add_img);
                            holder.setVisible(R.id.img_del, false);
                        }
                    } else {
                        holder.setVisible(R.id.img_del, true);
                        RequestOptions requestOptions = new RequestOptions()
                                .error(R.mipmap.company_documents_emptystate_img);
                        Glide.with(mContentView).load(bean.getImage()).apply(requestOptions).into(img);
                    }
                }

                // Sends the server's work id together with this adapter position. del removes that
                // same index from imgListUrl once the server confirms.
                holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        del(bean.getMatch_work_id(), position);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks act only on an empty last cell that is inside the same slot limit
                        // used for visibility. Cells that already have an image ignore the tap.
                        if (!TextUtils.isEmpty(bean.getImage())) {
                            return;
                        }
                        if (position == imgListUrl.size() - 1) {
                            if (pos.equals("1")) {
                                if (position >= 1) {
                                    return;
                                }
                            } else {
                                if (position >= 3) {
                                    return;
                                }
                            }

                            //没有添加的图片
                            BottomDialogUtils.showBottmeDialog(mContext, new BottomDialogUtils.OnClickListener() {
                                        @Override
                                        public void onClick(BottomSheetDialog dialog, View v) {
                                            // The first dialog option captures a photo with the
                                            // camera into a new file. The second option picks an
                                            // existing image from documents.
                                            goTakePhoto(position);
                                            dialog.dismiss();
                                        }
                                    },
                                    new BottomDialogUtils.OnClickListener() {
                                        @Override
                                        public void onClick(BottomSheetDialog dialog, View v) {
                                            goToAlbum();
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                });
            }
        };
        rvImg.setAdapter(imgAadapter);
        imgAadapter.notifyDataSetChanged();
    }

    /**
     * Uploads the file at path with the common parameters and the entry's match_sign_id. The
     * request runs on a new thread, and its callbacks are delivered on the main thread.
     */
    private void upImg(String path) {
       if(bean == null){
           return;
       }
        showLoading("正在上載照片...");
        UpImageRest.sendHeadOrBg("https://api.gallery.example/api/V1/match.php",
                        RequestParamsUtils.getCommonParams("@!match$#!"), path, bean.getMatch_sign_id())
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
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            UpImgBean upImgBean = JSON.toJavaObject(JSONObject.parseObject(s), UpImgBean.class);
                            // Status 1 means success. The placeholder is removed, the new work
                            // (its link and id) is appended, and a new placeholder is added. For
                            // example, [A, empty] becomes [A, B, empty]. Any other status only
                            // shows the server message.
                            if (upImgBean.getStatus() == 1) {//成功
                                UIDialogUtils.showUIDialog(mContext, upImgBean.getMsg());
                                imgListUrl.remove(imgListUrl.size() - 1);
                                imgListUrl.add(new MyMatchBean.ListBean.WorkBean(upImgBean.getLink(), "" + upImgBean.getMatch_work_id()));
                                imgListUrl.add(new MyMatchBean.ListBean.WorkBean());
                                imgAadapter.notifyDataSetChanged();
                            } else {
                                UIDialogUtils.showUIDialog(mContext, upImgBean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                        }
                        hideLoading();
                    }
                });
    }


    /**
     * Asks the server to delete one work (method delete_work) for the current user's customer id
     * and token. The int parameter pos is an adapter index and hides the String field of the same
     * name.
     */
    private void del(String id, int pos) {
        showLoading("");
        Map<String, String> map = RequestParamsUtils.getCommonParams("@!match$#!");
        ViseHttp.POST("/api/V1/match.php")
                .addParams(map)
                .addParam("method", "delete_work")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("match_work_id", id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getStatus() == 1) {
                            // The work at pos is removed first, while the index still matches the
                            // list that was shown. Then the trailing placeholder is replaced. For
                            // example, deleting index 0 from [A, B, empty] gives [B, empty].
                            imgListUrl.remove(pos);
                            imgListUrl.remove(imgListUrl.size() - 1);
                            imgListUrl.add(new MyMatchBean.ListBean.WorkBean());
                            imgAadapter.notifyDataSetChanged();
                        } else {
                            UIDialogUtils.showUIDialog(mContext, "" + data.getMsg());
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

    @Override
    public void takeSuccess(TResult result) {
        this.result = result;
        String imgPath = this.result.getImage().getCompressPath();
        Log.w("lin---", "takeSuccess ===== " + imgPath);
        Intent intent = new Intent(mContext, RotationAngleActivity.class);
        intent.putExtra("img", imgPath);
        startActivityForResult(intent, 1001);
        mIndex = 3;
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;

    }

    private void goTakePhoto(int position) {
        // A target file URI is prepared before TakePhoto is configured, so the camera writes
        // straight into a new timestamped file.
        Uri uri = getImageCropUri();
        initTakePhoto();
        takePhoto.onPickFromCapture(uri);
    }

    // 从相册获取
    private void goToAlbum() {
        initTakePhoto();
        takePhoto.onPickFromDocuments();
    }

    /**
     * @return 裁剪之后的图片路径
     */
    private Uri getImageCropUri() {
        // The file goes under the app's external pictures directory, at
        // aretree/camera/<currentTimeMillis>.jpg. Missing parent folders are created before the
        // URI is returned.
        String str = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/aretree";
        String path = str + File.separator + "camera";
        File imgPath = new File(path, "/" + System.currentTimeMillis() + ".jpg");
        if (!imgPath.getParentFile().exists()) {
            imgPath.getParentFile().mkdirs();
        }
        return Uri.fromFile(imgPath);
    }

    private void initTakePhoto() {
        // TakePhoto is configured again on each pick: a compression limit of 150 * 1024 = 153600
        // bytes and rotation correction for camera images.
        takePhoto = getTakePhoto();
        // 设置压缩规则
        CompressConfig config = new CompressConfig.Builder().setMaxSize(150 * 1024)
                .create();
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true); //设置纠正拍照旋转图片
        takePhoto.setTakePhotoOptions(builder.create());
        takePhoto.onEnableCompress(config, false);
    }

    public TakePhoto getTakePhoto() {
        // The TakePhotoImpl is created once and wrapped by TakePhotoInvocationHandler, so its
        // calls pass through invoke for permission checks. Later calls reuse the same instance.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003) {
            mIndex = 2;
        }
        if (requestCode == 1006) {
            mIndex = 1;
        }
        if (requestCode == 1001) {
            if (data == null) {
                return;
            }
            imgPath = data.getStringExtra("imgPath");
            if (!TextUtils.isEmpty(imgPath)) {
                upImg(imgPath);
            }
        }

    }
}
