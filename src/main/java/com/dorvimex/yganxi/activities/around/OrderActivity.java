/*
 * Fetches the goods and prices of one shop in one category and shows them in a list. getData reads
 * the shop and category ids from the intent and posts them as JSON. On success, the response's
 * "Data" array is parsed into PriceList items. These go to a PriceListAdapter that reports back
 * through PriceOrShopInter. Failures are ignored, leaving the list without an adapter.
 */
package com.dorvimex.yganxi.activities.around;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.adapter.PriceListAdapter;
import com.dorvimex.yganxi.manager.beans.PriceList;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends Activity implements View.OnClickListener,
		PriceOrShopInter {
	Activity instance;
	private ListView order_list;
	private List<PriceList> priceList;
	private List<PriceList> normal;
	private List<PriceList> special;
	private List<PriceList> home;
	PriceListAdapter adapter;
	int catId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_listview);
		order_list = (ListView) findViewById(R.id.order_list);
		instance = this;
		getData();
	}

	@Override
	public void onClick(View v) {
	}

	public void getData() {
		// Missing extras default to category 0 and shop 1.
		catId = getIntent().getIntExtra("key", 0);
		int shopId = getIntent().getIntExtra("shopID", 1);
		System.out.println("curent_ID===" + catId);
		getPriceData(shopId, catId);

	}

	/**
	 * Posts {"shop_id", "cat_id"} as a JSON body; Java matches charset names case-insensitively,
	 * so "Utf-8" selects UTF-8.
	 */
	private void getPriceData(int shop_id, final int catId) {
		HttpUtils httpUtils = new HttpUtils();
		JSONObject jsonObject = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			jsonObject.put("shop_id", shop_id);
			jsonObject.put("cat_id", catId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "Utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.laundry.example/ShopGoods/GetShopGoodsInfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					// The response must be a JSON object with a "Data" array; a parse error is
					// only logged and no adapter is set.
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						try {
							JSONObject jObject = new JSONObject(jsonString);
							String Data = jObject.getString("Data");
							priceList = JSON.parseArray(Data, PriceList.class);
							adapter = new PriceListAdapter(OrderActivity.this,
									priceList, catId);
							// Registers this activity as the adapter's PriceOrShopInter callback.
							adapter.setInterface(OrderActivity.this);
							order_list.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	/**
	 * Only logs the item count and total price; no view is updated.
	 */
	public void updateBottomStatus(double totalPrice, int num) {
		System.out.println(" 数量" + num + " 共" + totalPrice + "元");
	}

	/**
	 * Both price and count callbacks from the adapter are accepted and ignored.
	 */
	@Override
	public void setShopPriceInteger(double price) {

	}

	@Override
	public void setShopNumInteger(int num) {

	}

}
