/*
 * Centered title for the nav bar with fixed white 20sp text and no padding. Its height comes from
 * XinydUtils.getPXWidth(80), and only Constant.gameID 93 or 97 adds a background image. The
 * context must be an Activity.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageTitleTextView extends TextView {

    private Activity mActivity;
    public GameImageTitleTextView(Context ctx) {
        super(ctx);
        mActivity=(Activity) ctx;

        initView();
    }

    public void initView() {
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity,80));
        // CENTER_IN_PARENT keeps the title centered whatever the width of the back button beside
        // it.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setTextSize(20);
        setTextColor(0xffffffff);
        setPadding(0,0,0,0);
        setGravity(Gravity.CENTER);

        //对特殊游戏进行判断
        switch (Constant.gameID){
            case 93:
            case 97:
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_document_title_text_background"));
                break;
        }
    }
}
