/*
 * Activity for finding a shop by name in a local database and then showing shops fetched from a
 * server for the chosen name. On each resume, the database is copied from a raw resource on first
 * run, and the name list is filled. Typing filters that list by name, address or pinyin. Clicking
 * a name hides the list and POSTs the name as JSON; a non-empty response fills list_city03 through
 * a Capacity adapter, while an empty list or a failure brings the name list back. The views,
 * helper, capactList and imageViews are shared by these callbacks.
 */
package com.dorvimex.yganxi.activities.around;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.adapter.Capacity;
import com.dorvimex.yganxi.adapter.ShopIdInter;
import com.dorvimex.yganxi.bean.DefaultList;
import com.dorvimex.yganxi.tools.CopyFile;
import com.dorvimex.yganxi.tools.DbHelp;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索店铺
 * 
 */
public class SearchShop extends Activity implements TextWatcher,
		AdapterView.OnItemClickListener, ShopIdInter, StateChangeListener, View.OnClickListener {
	/**
	 * Search box; this activity is its TextWatcher, so every edit requeries the name list.
	 */
	EditText et_search_city;
	ListView listView;
	ListView list_city03;
	/**
	 * Created in onCreate and read by both name-list queries, so it must exist before onResume
	 * runs.
	 */
	DbHelp helper;
	/**
	 * Rebuilt on each non-empty response, with one new ImageView per returned shop at the same
	 * index as the shop.
	 */
	ImageView[] imageViews;
	private TextView search_back;

	/**
	 * Shops parsed from the "Data" field of the most recent successful response.
	 */
	private List<DefaultList> capactList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_shop);

		et_search_city = (EditText) findViewById(R.id.et_search_city);
		
		et_search_city.addTextChangedListener(this);

		listView = (ListView) findViewById(R.id.list_city02);
		
		listView.setOnItemClickListener(this);
		
		list_city03 = (ListView) findViewById(R.id.list_city03);

		search_back = (TextView) findViewById(R.id.search_back);

		search_back.setOnClickListener(this);

		// The list is not filled here; onResume does it after any first-run database copy.
		helper = new DbHelp(this);

	}

	/**
	 * 显示正常的ListView
	 */

	private void showListViewNormal() {
		// The cursor must contain a shop_name column, which is bound to tv_add_city_item in each
		// row.
		Cursor c = helper.getCursor();
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.search_item, c, new String[] { "shop_name" },
				new int[] { R.id.tv_add_city_item });
		listView.setAdapter(adapter);
	}

	// 当列表点击listView的时候
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取到select的当前文本
		Cursor cur = (Cursor) parent.getAdapter().getItem(position);
		// The adapter hands back its cursor already moved to the clicked row, so reading shop_name
		// gives the clicked name.
		int ncol = cur.getColumnIndex("shop_name");
		String currentname = cur.getString(ncol);
		System.out.println(currentname + "current====");
		// The name list is hidden before the request; it is shown again when the server returns
		// an empty list or the request fails.
		listView.setVisibility(View.GONE);
		requestAddress(currentname);

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	// 当文字被改变的时候返回的函数
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the box returns to the unfiltered list.
		if (s.toString().equals("")) {
			showListViewNormal();
		} else {
			// Each column is matched as a substring, and the row is kept if any column matches.
			String selection = "shop_name like ? OR addressdetailname like ? OR allpinyin like ? OR startpinyin like ?";
			// The same pattern is bound to all four placeholders; typing "ab" binds "%ab%" four
			// times.
			String[] selectionArgs = new String[] { "%" + s.toString() + "%",
					"%" + s.toString() + "%", "%" + s.toString() + "%",
					"%" + s.toString() + "%" };
			Cursor c = helper.getCursorSelection(selection, selectionArgs);
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(SearchShop.this,
					R.layout.search_item, c,
					new String[] { "shop_name" },
					new int[] { R.id.tv_add_city_item });
			// A new adapter with a new cursor replaces the old one on every change.
			listView.setAdapter(adapter);
		}
	}

	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharePreferences = getSharedPreferences("share",
				MODE_PRIVATE);
		// The flag defaults to true, so the bundled database is copied once per install, before the
		// name list first opens it.
		boolean isfirstRun = sharePreferences.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = sharePreferences.edit();
		if (isfirstRun) {
			// run() is called directly, so the copy finishes on this thread before
			// showListViewNormal opens the data.
			copyDbTask.run();
			System.out.println("辅助数据库===");
			editor.putBoolean("isFirstRun", false);
			// The flag is cleared only after copyDB returns, and commit writes it to storage
			// before continuing.
			editor.commit();
		} else {
			System.out.println("没有辅助数据库===");
		}
		// Every resume resets the list to the unfiltered view, whatever text is in the box.
		showListViewNormal();

	}

	Runnable copyDbTask = new Runnable() {
		public void run() {
			copyDB();
		}
	};

	// 将辅助数据库复制到应用的数据库目录

	private void copyDB() {
		// The file is written as shop_address.db into the directory that getDatabasePath resolves
		// for that name.
		CopyFile.copyFileFromResToPhone(
				getDatabasePath("shop_address.db").getParent(),
				"shop_address.db", getApplicationContext().getResources()
						.openRawResource(R.raw.shop_address));
	}

	// 用户选择了店铺后,请求店铺列表并放入list_city03
	private void requestAddress(String shopname) {
		HttpUtils httpUtil = new HttpUtils();
		// The body is a single-key object, for example {"shop_name":"X"} for the clicked name X.
		JSONObject shopnameParams = new JSONObject(Collections.singletonMap("shop_name", shopname));
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			// The string is encoded as UTF-8 so that non-ASCII names survive. If building the
			// entity throws, the request is still sent, but without this body.
			params.setBodyEntity(new StringEntity(shopnameParams.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// 请求接口
		httpUtil.send(HttpRequest.HttpMethod.POST,
				"https://www.shop-service.example/CleanerShop/MostEvaluationShopRankings", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					// A failed request says so and brings back the name list to pick again.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(SearchShop.this, "数据加载失败",
								Toast.LENGTH_LONG).show();
						listView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObj = new JSONObject(result);
							// A non-JSON body or a missing Data key goes to the catch below, which
							// only prints the stack trace.
							String retList = jsonObj.getString("Data");
							// 把集合放入adapter
							capactList = JSON.parseArray(retList,
									DefaultList.class);
							// Only a non-empty list replaces the shop list; otherwise a toast is
							// shown and the name list returns.
							if (capactList.size() > 0) {
								list_city03.setVisibility(View.VISIBLE);

								// The array length equals the shop count, so three shops give
								// three views.
								imageViews = new ImageView[capactList.size()];
								for (int i = 0; i < capactList.size(); i++) {
									imageViews[i] = new ImageView(
											SearchShop.this);

								}
								Capacity shopadapter = new Capacity(SearchShop.this,
										capactList, imageViews,
										SearchShop.this, null);
								// The adapter gets a reference back to this activity before it is
								// attached.
								shopadapter.setShopInfo(SearchShop.this);
								
								
								
								list_city03.setAdapter(shopadapter);
							} else {
								Toast.makeText(SearchShop.this, "正在加载哒哒..",
										Toast.LENGTH_LONG).show();
								listView.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * These ShopIdInter and StateChangeListener callbacks have empty bodies here, so any call to
	 * them has no effect.
	 */
	@Override
	public void getShopId(int id) {

	}

	@Override
	public void getShopName(String shopName) {

	}

	@Override
	public void changeTabFlag(boolean flag) {

	}

	@Override
	public void getisverify(int isverify) {

	}

	@Override
	public void onClick(View v) {

		// Only the back text view is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;

		default:
			break;
		}

	}

}
