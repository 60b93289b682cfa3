/*
 * Renders the list of pay groups as selectable rows, building each row's views in code. Each
 * getView call builds a new view tree and ignores convertView. A row is highlighted when its
 * position equals the selected index, which changeSelected sets and changeRegion resets to 0 when
 * it swaps in a new list. A group with more than one method shows one wide group icon. A group
 * with a single method shows that method's icon next to its name. Both layouts add an orange bonus
 * label only when the group's first method has a positive rebate rate and
 * PayConstant.currencyAmount is positive.
 */
package com.bravalio.platform.android.pay.horizontal.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class PayMethodsAdapter extends BaseAdapter{
    /**
     * This holds the caller's list by reference and is replaced by changeRegion; positions index
     * straight into it.
     */
    private ArrayList<PayGroup> mPayGroups = new ArrayList<>();
    /**
     * This index is not checked against the list size, and it starts at 0, so the first row is
     * highlighted by default.
     */
    private int selectPosion = 0;
    /**
     * This is read once when the adapter is built, and every view is created with it.
     */
    private Activity mActivity = Constant.activity;

    public PayMethodsAdapter(ArrayList<PayGroup> payGroups){
        this.mPayGroups = payGroups;
    }

    @Override
    public int getCount() {
        return mPayGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return mPayGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * notifyDataSetChanged makes the list call getView again, so every visible row rechecks
     * whether it is highlighted.
     */
    public void changeSelected(int positon){
        this.selectPosion = positon;
        notifyDataSetChanged();
    }

    public void changeRegion(ArrayList<PayGroup> payGroups){
        // Going back to 0 keeps an old index from pointing past the end of a shorter new list or
        // at an unrelated group.
        selectPosion = 0;
        this.mPayGroups = payGroups;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayGroup payGroup = mPayGroups.get(position);
        ArrayList<PayMethod> methods = payGroup.getMethods();
        LinearLayout methodLayout = new LinearLayout(mActivity);
        // Every row has the same fixed height of 120 units, scaled through PayUtils.
        methodLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 120)));
        methodLayout.setOrientation(LinearLayout.HORIZONTAL);
        methodLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The selected row gets a stripe 15 units wide as its first child. Its content is indented
        // by 25 instead of 40, so 15 + 25 = 40 and the icon lines up with unselected rows.
        if(position == selectPosion){
            methodLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "select_pay_method"));
            //显示选中线
            View selectLine = new View(mActivity);
            selectLine.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 15), LayoutParams.MATCH_PARENT));
            selectLine.setBackgroundColor(Color.rgb(240, 167, 9));
            methodLayout.addView(selectLine);
        }else{
            methodLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "unselect_pay_method"));
        }
        // The multi-method layout still uses only methods.get(0), for the bonus check. A group
        // with no methods falls into the else branch, where get(0) throws, so each group needs at
        // least one method.
        if(methods.size() > 1){
            PayMethod method = methods.get(0);

            LinearLayout iconsContainer = new LinearLayout(mActivity);
            iconsContainer.setOrientation(LinearLayout.VERTICAL);
            iconsContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            iconsContainer.setGravity(Gravity.LEFT);

            //渠道选中icon
            ImageView iconView = new ImageView(mActivity);
            // The group icon is 641 units wide and takes the place of the icon and name pair in
            // single-method rows.
            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 641), PayUtils.getPXHeight(mActivity, 72));
            if(position == selectPosion){
                pm.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            }else{
                pm.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
            }
            iconView.setLayoutParams(pm);
            // Icons are loaded from pay/image/ under the app's external Downloads directory, not
            // from bundled resources.
            String imagePath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + "pay" + "/" + "image" + "/";
            // The file is chosen by group code, for example code "card" loads card.png.
            iconView.setBackgroundDrawable(XinydPictureUtils.getDrawable(imagePath, payGroup.getGroupCode()+".png"));

            //标签文字
            TextView bonusTv = new TextView(mActivity);
            LinearLayout.LayoutParams bonusParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if(position == selectPosion){
                bonusParams.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            }else{
                bonusParams.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
            }
            bonusTv.setLayoutParams(bonusParams);
            bonusTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
            bonusTv.setTextColor(Color.WHITE);
            bonusTv.setPadding(PayUtils.getPXWidth(mActivity, 10),
                    0,
                    PayUtils.getPXWidth(mActivity,10),
                    0);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0xfffd7523);
            // The eight values are x/y radius pairs for the four corners, giving a 5-unit rounding
            // on every corner.
            gradientDrawable.setCornerRadii(new float[]{
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)
            });
            bonusTv.setBackgroundDrawable(gradientDrawable);

            // zh_TW gets the Chinese label, and en_EN and any other language get "Bonus".
            switch (Constant.language){
                case "zh_TW":
                    bonusTv.setText("额外赠送");
                    break;
                case "en_EN":
                    bonusTv.setText("Bonus");
                    break;
                default:
                    bonusTv.setText("Bonus");
                    break;
            }

            iconsContainer.addView(iconView);
            // Both values must be above zero: a rebate rate of 0.1 with currencyAmount 0 shows no
            // label.
            if(method.getRebateRate() > 0 && PayConstant.currencyAmount > 0){
                iconsContainer.addView(bonusTv);
            }

            methodLayout.addView(iconsContainer);
        }else{
            PayMethod method = methods.get(0);

            //渠道选中icon
            ImageView iconView = new ImageView(mActivity);
            // This icon is 162 units wide, leaving room for the 555-unit name column beside it.
            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 162), PayUtils.getPXHeight(mActivity, 72));
            if(position == selectPosion){
                pm.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            }else{
                pm.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
            }
            iconView.setLayoutParams(pm);
            String imagePath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + "pay" + "/" + "image" + "/";
            // Single-method rows pick the icon by method icon name, not by group code.
            iconView.setBackgroundDrawable(XinydPictureUtils.getDrawable(imagePath, method.getMethodIcon()+".png"));
            //父容器
            LinearLayout vll = new LinearLayout(mActivity);
            vll.setOrientation(LinearLayout.VERTICAL);
            vll.setLayoutParams(new LinearLayout.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 555), LayoutParams.WRAP_CONTENT));
            vll.setGravity(Gravity.LEFT);

            //渠道名称
            TextView nameText = new TextView(mActivity);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.setMargins(PayUtils.getPXWidth(mActivity, 30), 0, 0, 0);
            nameText.setLayoutParams(textParams);
            nameText.setBackgroundColor(Color.TRANSPARENT);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
            // The selected row's name is blue, and other rows use dark grey.
            if(position == selectPosion){
                nameText.setTextColor(Color.rgb(51, 138, 236));
            }else{
                nameText.setTextColor(Color.rgb(49, 49, 49));
            }
            nameText.setText(method.getMethodName());
            // The name stays on one line, is capped at 12 ems, and is cut with an ellipsis at the
            // end.
            nameText.setSingleLine(true);
            nameText.setMaxEms(12);
            nameText.setEllipsize(TextUtils.TruncateAt.END);

            //标签文字
            TextView bonusTv = new TextView(mActivity);
            LinearLayout.LayoutParams bonusParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 30-unit left margin matches the name's indent, so the label sits directly under
            // the name.
            bonusParams.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
            bonusTv.setLayoutParams(bonusParams);
            bonusTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity,30));
            bonusTv.setTextColor(Color.WHITE);
            bonusTv.setPadding(PayUtils.getPXWidth(mActivity,10),
                    0,
                    PayUtils.getPXWidth(mActivity,10),
                    0);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0xfffd7523);
            gradientDrawable.setCornerRadii(new float[]{
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)
            });
            bonusTv.setBackgroundDrawable(gradientDrawable);

            switch (Constant.language){
                case "zh_TW":
                    bonusTv.setText("额外赠送");
                    break;
                case "en_EN":
                    bonusTv.setText("Bonus");
                    break;
                default:
                    bonusTv.setText("Bonus");
                    break;
            }
            // The name is always added, and the bonus label goes below it under the same rebate
            // and amount test as the multi-method layout.
            if(method.getRebateRate() > 0 && PayConstant.currencyAmount > 0){
                vll.addView(nameText);
                vll.addView(bonusTv);
            }else{
                vll.addView(nameText);
            }
            // The icon goes in before the name column, and in the selected row both come after the
            // highlight stripe.
            methodLayout.addView(iconView);
            methodLayout.addView(vll);
        }
        return methodLayout;
    }
}
