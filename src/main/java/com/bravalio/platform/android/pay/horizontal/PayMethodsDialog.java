/*
 * Builds its view in code: a white vertical layout holding a horizontal bar of region buttons
 * above a list fixed to 1000 design units wide. One adapter, made from the first region, is
 * shared: a region button swaps its groups in, and a row tap marks the row and starts the order.
 * The order request runs off the UI thread, so its success and failure callbacks arrive on that
 * background thread.
 */
package com.bravalio.platform.android.pay.horizontal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.pay.horizontal.adapter.PayMethodsAdapter;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay-method chooser: a button per region above the pay groups of the region chosen. Picking a
 * group creates the order with its first method, keeps it in the third-party order table (which
 * the check after login reads) and opens the order's web pay page.
 */
public class PayMethodsDialog extends Dialog {
    private Activity mActivity;
    private Map<String, String> mOrderParams;
    private PayMethodsAdapter mAdapter;

    public PayMethodsDialog(Activity activity, JSONArray regions, Map<String, String> orderParams) {
        super(activity);
        mActivity = activity;
        mOrderParams = orderParams;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout regionBar = new LinearLayout(activity);
        layout.addView(regionBar);
        for (int i = 0; regions != null && i < regions.length(); i++) {
            final JSONObject region = regions.optJSONObject(i);
            // Only the first region builds the adapter, so the list opens on that region's groups;
            // later regions only add buttons.
            if (i == 0) {
                mAdapter = new PayMethodsAdapter(groups(region));
            }
            Button button = new Button(activity);
            button.setText(region.optString("region_name"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button keeps its own region and rebuilds the group list from that JSON
                    // on every tap.
                    mAdapter.changeRegion(groups(region));
                }
            });
            regionBar.addView(button);
        }
        ListView listView = new ListView(activity);
        // With no regions an empty adapter is set and mAdapter stays null; the item listener then
        // never runs because the list has no rows.
        listView.setAdapter(mAdapter == null ? new PayMethodsAdapter(new ArrayList<PayGroup>()) : mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast means the adapter's items must be PayGroup objects.
                mAdapter.changeSelected(position);
                pay((PayGroup) mAdapter.getItem(position));
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(XinydUtils.getPXWidth(activity, 1000), LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /**
     * A region with no pay_groups array gives an empty list.
     */
    private static ArrayList<PayGroup> groups(JSONObject region) {
        ArrayList<PayGroup> groups = new ArrayList<>();
        JSONArray list = region.optJSONArray("pay_groups");
        for (int i = 0; list != null && i < list.length(); i++) {
            groups.add(new PayGroup(list.optJSONObject(i)));
        }
        return groups;
    }

    private void pay(PayGroup group) {
        // Only the group's first method is sent, whatever else the group holds.
        PayMethod method = group.getMethods().get(0);
        // Works on a copy, so pay_group, pay_method and the uid and player_id that createOrder
        // adds never reach mOrderParams, and a later tap on another group starts clean.
        Map<String, String> params = new HashMap<>(mOrderParams);
        params.put("pay_group", group.getGroupCode());
        params.put("pay_method", method.getMethodCode());
        PayRequestUtils.createOrder(PayRequestUtils.INITIAL_UNIQUE_ORDER, params, new PayRequestUtils.onInitialUniqueOrderListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // orderData throws the server's error_msg on a non-zero error_code, so a
                    // refused order is toasted below and nothing is stored or opened.
                    String orderSn = PayRequestUtils.orderData(result).getString("order_sn");
                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                    XinydUtils.openBrowser(Constant.payPlatformURL + "pay/web?order_sn=" + orderSn);
                    // Reached only after the order is stored and the page opened; any failure
                    // above skips it and leaves the chooser open for another try.
                    dismiss();
                } catch (Exception e) {
                    XinydToastUtil.showMessage(mActivity, e.getMessage());
                }
            }

            @Override
            public void onFailed(String errMsg) {
                // errMsg is the unknown_error message that PayRequestUtils gives when the request
                // fails or its answer is not JSON.
                XinydToastUtil.showMessage(mActivity, errMsg);
            }
        });
    }
}
