/*
 * Back button for the nav bar, placed at the left edge and centered vertically, whose size and
 * image depend on Constant.gameID. The constructor casts its context to Activity, so it must be
 * created with one, and it sizes itself immediately.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageBackButton extends ImageButton {

    private Activity mActivity;
    public GameImageBackButton(Context ctx) {
        super(ctx);

        mActivity= (Activity) ctx;

       initView();
    }

    public void initView() {
        //对不同游戏进行选择
        switch (Constant.gameID){
            // IDs 93 and 97 share one square size taken from XinydUtils.getPXWidth.
            case 93:
            case 97:
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity,120),XinydUtils.getPXWidth(mActivity,120));
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                setLayoutParams(params);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_document_back"));
                break;
            // This case uses the raw values 168 by 98, not XinydUtils.getPXWidth. Any ID not
            // listed leaves layout and background unset.
            case 107:
                RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(168,98);
                params1.addRule(RelativeLayout.CENTER_VERTICAL);
                params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                setLayoutParams(params1);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"stoneage_document_back"));
                break;
        }
    }
}
