/*
 * Send button, centered vertically in the bottom bar, with a size taken from XinydUtils.getPXWidth
 * and the same background for every game. It is placed opposite the checkbox, on the left for
 * "ar_SA" and on the right otherwise, and the context must be an Activity.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageSendButton extends Button {

    private Activity mActivity;

    public GameImageSendButton(Context ctx) {
        super(ctx);

        mActivity= (Activity) ctx;

        initView();
    }

    private void initView() {

        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity,360),XinydUtils.getPXWidth(mActivity,120));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        //阿语处理
        params.addRule(Constant.language.equals("ar_SA") ? RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
        // The 10-unit margin is always on the right, even when the button is aligned left for
        // "ar_SA".
        params.setMargins(0,0,XinydUtils.getPXWidth(mActivity,10),0);
        setLayoutParams(params);
        setTextSize(15);
        setTextColor(0xffffffff);
        setPadding(0,0,0,0);
        setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_send_image"));

    }
}
