/*
 * Shows a shop's pictures in a grid. onCreate finds the grid, starts the picture request and
 * builds the title bar, whose left button closes the screen. The shop id from the launching intent
 * goes out as a JSON POST body. The response's "Data" array is parsed into PictureInfo objects,
 * which setData hands to a StoreThume adapter. The grid stays empty if the request fails or the
 * response has no "Data" field, since those paths only ignore or print the error.
 */
package com.dorvimex.yganxi.activities.around;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.adapter.StoreThume;
import com.dorvimex.yganxi.bean.PictureInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class StorePictureThume extends Activity implements View.OnClickListener {
	private GridView thume_gridview;
	Activity instance;
	private Navigation mNavigation;
	private Navigation.ButtonInfo leftInfo, rightInfo;
	ArrayList<PictureInfo> thumeData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadthume);
		instance = this;
		initView();
		loadPictures();
		leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		}, "", R.drawable.red_back);
		rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, "", -1);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout) this.findViewById(R.id.thume_title), "相册", leftInfo, rightInfo);
		
	}
	private void initView() {
		this.thume_gridview = (GridView) findViewById(R.id.thume_gridview);
	}

	@Override
	public void onClick(View v) {
	
	}
	private void loadPictures(){
		// Without a "storeid" extra the request is made for shop 19.
		int shop_id=this.getIntent().getIntExtra("storeid",19);
		getShopPicture(shop_id);
	}
	
	private void getShopPicture(int shop_id)
	{
		HttpUtils httpUtils = new HttpUtils();
		JSONObject jsonObject = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			jsonObject.put("shop_id", shop_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addHeader("Content-Type", "application/json");
		try {
			// The JSON text is the raw request body, for example {"shop_id":5} for shop 5,
			// matching the Content-Type header set above.
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "Utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop-service.example/ShopPicture/GetShopPictureInfo",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("店铺缩略图" + result);
						try {
							JSONObject dataobj = new JSONObject(result);
							// getString throws JSONException when "Data" is absent, and the catch
							// below only prints it, so no adapter is set.
							String dataStr = dataobj.getString("Data");
							// The parsed list is kept in the thumeData field, which setData reads.
							thumeData=(ArrayList<PictureInfo>) JSON.parseArray(dataStr, PictureInfo.class);
							setData(thumeData);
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
	protected void setData(List<PictureInfo> pictureList) {
		// The adapter is built from the thumeData field; the only caller passes that same list.
		StoreThume adapter=new StoreThume(instance, thumeData);
		this.thume_gridview.setAdapter(adapter);
	}
	
}
