/*
 * Builds the order to pay from the "order_id" extra and stores it in CryCleanBusiness before the
 * parent's onCreate runs.
 */
package com.dorvimex.yganxi.activities.around;

import android.os.Bundle;

import com.dorvimex.yganxi.activities.basket.PayActivity;
import com.dorvimex.yganxi.manager.beans.OrderInfo;
import com.dorvimex.yganxi.manager.business.CryCleanBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付页：为 "order_id" 指定的订单打开支付页面，结果链接的处理与 PayActivity 相同
 */
public class AlipayWebView extends PayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JSONObject jo = new JSONObject();
		try {
			// If the extra is missing, put receives null and leaves the key out, so the order is
			// built from {}.
			jo.put("order_id", getIntent().getStringExtra("order_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CryCleanBusiness.getCryCleanBusiness_Quick().setPayOrderInfo(new OrderInfo(jo.toString()));
		super.onCreate(savedInstanceState);
	}
}
