package com.syrovio.tree.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import tech.com.commoncore.base.BaseTitleActivity;

/**
 * Shows a local PDF file whose path comes from the intent.
 */
public class PDFActivity extends BaseTitleActivity {
    private String mPath;
    private String mUrl;
    private PDFView pdf;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("文件詳情");
        titleBar.setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pdf = findViewById(R.id.pdf);
        mUrl = getIntent().getStringExtra("url");
        // "path" must be present; new File(null) throws NullPointerException.
        mPath=getIntent().getStringExtra("path");
        pdf.fromFile(new File(mPath))
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                // allows to draw something on the current page, usually visible in the middle of the screen
                .onDraw(null)
                // allows to draw something on all pages, separately for every page. Called only for visible pages
                .onDrawAll(null)
                .onLoad(null) // called after document is loaded and starts to be rendered
                .onPageChange(null)
                .onPageScroll(null)
                .onError(null)
                .onPageError(null)
                .onRender(null) // called after document is rendered for the first time
                // called on single tap, return true if handled, false to toggle scroll handle visibility
                .onTap(null)
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(0)
                .load();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_pdf;
    }
}
