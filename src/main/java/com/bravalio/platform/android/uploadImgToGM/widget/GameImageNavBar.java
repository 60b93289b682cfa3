/*
 * Top bar aligned to the parent's top edge that holds the back button and the title. Its height,
 * padding and background depend on Constant.gameID, and the context must be an Activity.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageNavBar extends RelativeLayout {

    private Activity mActivity;

    public GameImageNavBar(Context ctx) {
        super(ctx);
        mActivity= (Activity) ctx;
        initView();
    }

    public void initView() {
        //对不同游戏进行选择
        switch (Constant.gameID){
            case 93:
            case 97:
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,XinydUtils.getPXWidth(mActivity,150));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params);
                // The left padding applies only to IDs 93 and 97 and keeps the back button off the
                // edge.
                setPadding(XinydUtils.getPXWidth(mActivity,30),0,0,0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_document_title_background"));
                break;
            case 107:
                // The height is the raw value 100, not a XinydUtils.getPXWidth value. IDs not
                // listed keep default layout and background.
                RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,100);
                params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(params1);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"stoneage_document_title_background"));
                break;
        }
    }
}
