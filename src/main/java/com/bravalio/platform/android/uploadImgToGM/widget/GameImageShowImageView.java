package com.bravalio.platform.android.uploadImgToGM.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Preview of the picked image, centred between the nav bar and the bottom bar. The window has
 * already scaled the bitmap to fit, so it is shown at its own size.
 */
public class GameImageShowImageView extends ImageView {

    public GameImageShowImageView(Context ctx) {
        super(ctx);
        initView();
    }

    private void initView() {
        // These params apply only inside a RelativeLayout parent. With wrap content, FIT_CENTER
        // shrinks the bitmap only when the parent is smaller.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
