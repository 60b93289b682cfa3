package com.bravalio.platform.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

/**
 * Drawables by name: from the resources of the game's package (a mipmap first, then a drawable),
 * or from an image file. Null when there is none.
 */
public class XinydPictureUtils {

    public static Drawable getDrawableFromResource(Context context, String name) {
        String resPackage = Constant.resPackageName;
        if (TextUtils.isEmpty(resPackage)) {
            resPackage = Constant.packageName;
        }
        if (TextUtils.isEmpty(resPackage)) {
            resPackage = context.getPackageName();
        }
        int id = context.getResources().getIdentifier(name, "mipmap", resPackage);
        if (id <= 0) {
            id = context.getResources().getIdentifier(name, "drawable", resPackage);
        }
        return id <= 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    public static Drawable getDrawable(String folder, String fileName) {
        return Drawable.createFromPath(folder + "/" + fileName);
    }
}
