/*
 * Screen titled for image upload. It binds its layout's name, match, time, image-label and list
 * views to fields, but sets no text, adapter or listeners on them.
 */
package com.syrovio.tree.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;

import tech.com.commoncore.base.BaseTitleActivity;

public class UpImgActivity extends BaseTitleActivity {

    private TextView tvName;
    private TextView tvGame;
    private TextView tvTime;
    private TextView tvImg;
    private RecyclerView rv;

    @Override
    public int getContentLayout() {
        return R.layout.activity_up_img;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
       titleBar.setTitleMainText("上載圖片");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvName = findViewById(R.id.tv_name);
        tvGame = findViewById(R.id.tv_game);
        tvTime = findViewById(R.id.tv_time);
        tvImg = findViewById(R.id.tv_img);
        rv = findViewById(R.id.rv);
    }
}
