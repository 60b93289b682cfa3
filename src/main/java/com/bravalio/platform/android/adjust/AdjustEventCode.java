/*
 * Maps the event names the app tracks to the short tokens the Adjust SDK expects. The constructor
 * picks one table by Constant.gameID. AdjustHelper builds one instance lazily on its first
 * tracking call and keeps it, so the branch taken depends on gameID at that moment, and later
 * changes to gameID have no effect. getCode turns a missing or empty entry into "", which
 * eventTrack treats as "send the event under its own name".
 */
package com.bravalio.platform.android.adjust;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

import java.util.HashMap;

public class AdjustEventCode {
    /**
     * Keyed by event name, with values used as the token for new AdjustEvent. It is filled only in
     * the constructor and not changed afterwards.
     */
    private HashMap<String, String> params;

    public AdjustEventCode() {
        params = new HashMap<>();

        // At most one branch runs. A gameID that matches none of them leaves the map empty, so
        // every lookup then returns "".
        if (Constant.gameID == 93) {
            params.put("adjust_register", "i2dhaz");
            params.put("adjust_login", "qqc4o3");
            params.put("adjust_purchase", "n49mnm");
            params.put("af_first_purchase","x2r7ok");
            params.put("af_purchase_small","qr6piz");
            params.put("af_purchase_plus","nvydsi");
            // Keys must match the caller's string exactly, including this space and the dots in
            // the power keys below; a near miss gets "" rather than a close match.
            params.put("purchase click","ez7nlm");
            params.put("af_join_alliance","i5ahhu");
            params.put("af_mobile_level_achieved3","dimj8n");
            params.put("af_mobile_level_achieved16","c8mv5n");
            params.put("af_mobile_level_achieved20","ni9gql");
            params.put("af_mobile_level_achieved25","8ct9w4");
            params.put("af_mobile_level_achieved30","500izq");
            params.put("af_mobile_level_achieved4","kjkz8b");
            params.put("af_mobile_level_achieved5","mq391n");
            params.put("af_mobile_level_achieved6","3q2ejk");
            params.put("af_mobile_level_achieved7","2o616s");
            params.put("af_mobile_level_achieved8","5awfbx");
            params.put("af_mobile_level_achieved9","fk42hx");
            params.put("af_mobile_level_achieved10","3jc2d9");
            params.put("af_mobile_level_achieved11","jcny6h");
            params.put("af_mobile_level_achieved12","7x3jkq");
            params.put("af_mobile_level_achieved13","c24d5f");
            params.put("af_mobile_level_achieved14","fnh8wz");
            params.put("af_mobile_level_achieved15","781mry");
            params.put("af_mobile_level_achieved17","z0hgou");
            params.put("af_mansionpack_lv7_9usd","ffu29y");
            params.put("af_mansionpack_lv11_9usd","n086zr");
            params.put("af_menacingmansionpack_lv16_9usd","httns1");
            params.put("af_mobile_recruit_day2", "dbejyn");
            params.put("af_mobile_power_achieved_1.5k","3thdtt");
            params.put("af_mobile_power_achieved_2.5k","jwp0qs");
            params.put("af_mobile_power_achieved_5k","5t9hau");
            params.put("af_mobile_power_achieved_10k","nls99g");
            params.put("af_mobile_power_achieved_25k","5l3vj6");
            params.put("af_mobile_power_achieved_65k","visgh9");
            params.put("af_mobile_power_achieved_125k","tjwbym");
            params.put("af_mobile_power_achieved_180k","wolexw");
            params.put("af_mobile_power_achieved_230k","oa7xvo");
            params.put("af_mobile_power_achieved_340k","ybql2y");
            params.put("af_mobile_power_achieved_460k","os4b0g");
            params.put("af_mobile_power_achieved_600k","xq60xr");
            params.put("af_beauty_unlocked_num2","pt09e2");
            params.put("af_beauty_unlocked_num3","b6y8d0");
            params.put("af_beauty_unlocked_num4","ie4y4d");
            params.put("af_beauty_unlocked_num5","tjcoi8");
            params.put("af_beauty_unlocked_num6","decso5");
            params.put("af_beauty_unlocked_num7","thafks");
            params.put("af_beauty_unlocked_num8","3dbkgy");
            params.put("af_beauty_unlocked_num9","tbc5ob");
            params.put("af_beauty_unlocked_num10","95pu04");
            params.put("af_mobile_tutorial_completion","dqo7vh");
            params.put("mafiacity_day2_retention","4k754u");
            params.put("triple_payers","ocytv5");
            params.put("af_mobile_power_achieved_0.5k","vg8wvj");
            params.put("af_mobile_power_achieved_39k","5txn5b");
            params.put("af_mobile_power_achieved_98k","8k1aam");
        } else if (Constant.gameID == 127) {
            // These three branches define only the register, login and purchase keys, so
            // eventTrack sends any other event name for these games under the name itself.
            params.put("adjust_register", "x5cafk");
            params.put("adjust_login", "5yfgn4");
            params.put("adjust_purchase", "unmb2i");
        } else if (Constant.gameID == 128) {
            params.put("adjust_register", "4sftkl");
            params.put("adjust_login", "4sftkl");
            params.put("adjust_purchase", "9ec6mp");
        } else if (Constant.gameID == 123) {
            params.put("adjust_register", "aafsux");
            params.put("adjust_login", "lyq79u");
            params.put("adjust_purchase", "km0ykq");
        }

    }

    /**
     * Returns the token for key, or "" when key is absent or mapped to an empty string, so callers
     * never get null. For example, getCode("adjust_login") gives the mapped token under a listed
     * gameID and "" under an unlisted one. HashMap.get accepts a null key, which finds nothing
     * here.
     */
    public String getCode(String key) {
        String value = params.get(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value;
        }
    }
}
