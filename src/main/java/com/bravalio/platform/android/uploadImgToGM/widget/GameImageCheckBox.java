/*
 * Original-image checkbox for the bottom bar, drawn with a resource drawable in place of the
 * standard check mark. It sits at the start side of the bar, which is the right side and
 * right-hand icon when Constant.language is "ar_SA" and the left otherwise. The context must be an
 * Activity.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageCheckBox extends CheckBox {

    private Activity mActivity;

    public GameImageCheckBox(Context ctx) {
        super(ctx);
        mActivity= (Activity) ctx;
        initView();
    }

    private void initView(){
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,XinydUtils.getPXWidth(mActivity,120));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        //阿语处理
        params.addRule(Constant.language.equals("ar_SA") ? RelativeLayout.ALIGN_PARENT_RIGHT:RelativeLayout.ALIGN_PARENT_LEFT);
        int padding= XinydUtils.getPXWidth(mActivity,30);
        params.setMargins(padding,0,padding,0);
        setLayoutParams(params);
        // Clears the standard check mark so only the compound drawable below is shown.
        setButtonDrawable(null);

        Drawable drawable=XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_checkbox_style");
        // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set before
        // it is attached.
        drawable.setBounds(0,0,XinydUtils.getPXWidth(mActivity,120),XinydUtils.getPXWidth(mActivity,120));
        //阿拉伯语在右侧设置
        if(Constant.language.equals("ar_SA")){
            setCompoundDrawables(null,null,drawable,null);
        }else{
            setCompoundDrawables(drawable,null,null,null);
        }
        setTextColor(0xffeadb9a);
        // setTextSize with a single argument is in scaled pixels.
        setTextSize(15);
    }
}
