/*
 * Bottom bar pinned to the parent's bottom edge with full width and a height from
 * XinydUtils.getPXWidth(150). This holds for every game; only the background image depends on
 * Constant.gameID. The context must be an Activity because of the cast.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageBottomLayout extends RelativeLayout {

    private Activity mActivity;

    public GameImageBottomLayout(Context ctx) {
        super(ctx);
        mActivity=(Activity) ctx;
        initView();
    }

    private void initView(){
        LayoutParams paramsBottom=new LayoutParams(LayoutParams.MATCH_PARENT,XinydUtils.getPXWidth(mActivity,150));
        paramsBottom.addRule(ALIGN_PARENT_BOTTOM);
        setLayoutParams(paramsBottom);

        // IDs other than 93, 97 and 107 keep the default background.
        switch (Constant.gameID){
            case 93:
            case 97:
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_bottom_background"));
                break;
            case 107:
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"stoneage_document_bottom_background"));
                break;
        }
    }
}
