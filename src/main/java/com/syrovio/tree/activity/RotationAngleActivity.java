/*
 * Shows an image whose path arrives in the "img" extra and lets the user rotate it in 90-degree
 * steps, then returns a path in the "imgPath" extra with result code 1001. Each rotate tap decodes
 * the file again and rotates the fresh bitmap by the new total angle, so steps never build on an
 * already rotated copy. Saving with no rotation returns the incoming path. After any rotation it
 * asks for confirmation and writes the rotated bitmap to a new file in external storage, returning
 * that file's path. The left title action returns an empty path.
 */
package com.syrovio.tree.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.FileProviderUtils;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

public class RotationAngleActivity extends BaseTitleActivity {

    ImageView imageView;
    String img;
    Bitmap rotatingBitmap;
    TextView  tvRotate;
    /**
     * Together with restartRotation this cycles the angle. Five taps give 90, 180, 270, 360, then
     * 90 again.
     */
    int rotationAngle = 90 ;
    /**
     * True when the next tap must begin a new cycle at 90. It is set once the angle reaches 360.
     */
    boolean restartRotation = true;
    Uri cropImgUri = null;
    /**
     * Stays true until the first rotate tap. After that, save always goes through the dialog, even
     * when the angle is back at 360.
     */
    boolean notRotated=true;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setRightText("保存")
                .setOnRightTextClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // With no rotation, nothing is written, and the caller gets the original
                        // file's path.
                        if (notRotated){
                            Intent intent=new Intent();
                            intent.putExtra("imgPath",cropImgUri.getPath());
                            Log.i("photo---","已经保存"+cropImgUri.getPath());
                            setResult(1001,intent);
                            finish();
                        }else {
                            new MaterialDialog.Builder(mContext)
                                    .title("是否保存圖片")
                                    .items()
                                    .positiveText("確定")
                                    .negativeText("取消")
                                    .negativeColor(getResources().getColor(R.color.text_hint))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // Only the positive button writes the file. Cancelling
                                            // closes the dialog and leaves this screen open.
                                            saveBitmap();
                                        }
                                    })
                                    .show();
                        }

                    }
                }).setOnLeftTextClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("imgPath","");
                setResult(1001,intent);
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        imageView=   findViewById(R.id.img);
        tvRotate = findViewById(R.id.tv_90);
        img = (String) getIntent().getSerializableExtra("img");
        // The extra is treated as a file-system path and wrapped in a file URI, which showPhoto
        // turns back into a path.
        cropImgUri=Uri.parse("file:///" + img);
        Log.w("photo---","cropImgUri = " + cropImgUri);
        imageView.setImageBitmap(showPhoto(RotationAngleActivity.this, cropImgUri));
        tvRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notRotated=false;
                if (restartRotation) {
                    rotationAngle = 90;
                    restartRotation = false;
                } else {
                    rotationAngle += 90;
                    // At 360 the next tap starts again at 90 instead of going on to 450, so the
                    // angle stays between 90 and 360.
                    if (rotationAngle == 360) {
                        restartRotation = true;
                    }
                }
                // Both lines decode a new bitmap, because rotatingImageView recycles its input
                // whenever it returns a new one. The displayed bitmap and rotatingBitmap are
                // therefore separate copies.
                imageView.setImageBitmap(rotatingImageView( rotationAngle, showPhoto(RotationAngleActivity.this, cropImgUri)) );
                rotatingBitmap = rotatingImageView(rotationAngle,showPhoto(RotationAngleActivity.this,cropImgUri));

            }
        });
    }

    public void saveBitmap(){
        // The name starts with the current time in milliseconds, so each save gets its own file in
        // the root of external storage.
        File f = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+"photo.jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            rotatingBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // Recycling right after writing is possible because the activity finishes next and no
            // longer uses the bitmap.
            if(!rotatingBitmap.isRecycled()){
                rotatingBitmap.recycle();   //记得释放资源，否则会内存溢出
                System.gc();
            }
            Intent intent=new Intent();
            intent.putExtra("imgPath",f.getPath());
            setResult(1001,intent);
            finish();

            Log.i("photo---","已经保存"+f.getPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载图片
     * @param context      上下文对象
     * @param imagePathUri 图片路径Uri
     */
    public Bitmap showPhoto(Context context, Uri imagePathUri) {
        // If the URI cannot be resolved to a path, null is returned and no decoding is attempted.
        String path = FileProviderUtils.getFilePathByUri(context, imagePathUri);
        Log.e("main", "path=" + path);
        if (!TextUtils.isEmpty(path)) {
            return BitmapFactory.decodeFile(path);
        }
        return null;
    }

    // 图片旋转
    public Bitmap rotatingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A positive postRotate angle turns clockwise on screen, so negating it turns the image
        // counter-clockwise by a quarter turn per 90 degrees.
        matrix.postRotate(-angle);
        Bitmap resizedBitmap = null;
        try {
            // The new bitmap takes the rotated bounds, so a 400x300 image rotated by 90 becomes
            // 300x400. Passing true filters the resampled pixels.
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {

        }
        // If createBitmap ran out of memory, the unrotated input is returned as the result. It is
        // not recycled, because it is the result.
        if (resizedBitmap == null) {
            resizedBitmap = bitmap;
        }
        // The input is recycled only when a separate bitmap was produced, so callers must not
        // reuse the bitmap they passed in.
        if (bitmap != resizedBitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_rotation_angle;
    }
}
