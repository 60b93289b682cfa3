package com.bravalio.platform.android.pay.utils;

import android.app.Activity;
import android.content.Context;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Sizes for the pay screens, scaled from the design like the SDK's other screens.
 */
public class PayUtils {

    /**
     * The context must be an Activity; any other Context fails the cast with a ClassCastException.
     */
    public static int getPXWidth(Context context, int designWidth) {
        return XinydUtils.getPXWidth((Activity) context, designWidth);
    }

    public static int getPXHeight(Context context, int designHeight) {
        return XinydUtils.getPXHeight((Activity) context, designHeight);
    }
}
