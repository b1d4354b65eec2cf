/*
 * Displays an image whose source comes from the "img" intent extra, loaded into the image view
 * through the Glide helper; the title bar is left unchanged.
 */
package com.syrovio.tree.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.manager.GlideManager;

public class QrCodeActivity extends BaseTitleActivity {
    private ImageView imgQr;
    String img="";

    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        imgQr = findViewById(R.id.img_qr);
        // Cast to String; a missing extra leaves img null.
        img=(String)getIntent().getSerializableExtra("img");
        GlideManager.loadImg(img, imgQr);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_qr_code;
    }
}
