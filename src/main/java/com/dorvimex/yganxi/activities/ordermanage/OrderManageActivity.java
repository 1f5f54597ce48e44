/*
 * Shows an order management screen with a navigation bar, two buttons and two list views. Each
 * button attaches one shared adapter to one of the lists. The adapter always reports ten rows,
 * each inflated from order_item without any data bound.
 */
package com.dorvimex.yganxi.activities.ordermanage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.views.Navigation;

public class OrderManageActivity extends Activity implements View.OnClickListener {
	
	private Navigation navigation;
	private Navigation.ButtonInfo btnleft;
	private Navigation.ButtonInfo btnright;
	private Button button_01;
	private Activity instance;
	private Button button_02;
	private ListView listview_orders1;
	private ListView listview_orders2;
	private OrderManageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_manage);
		button_01 = (Button) findViewById(R.id.btn_01);
		// The activity is kept so the inner adapter can build its LayoutInflater from it.
		instance = this;
		navigation = new Navigation();
		btnleft = new Navigation.ButtonInfo(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OrderManageActivity.this.finish();
					}
				}, "", R.drawable.red_back);
		// The right navigation button has a listener that does nothing and an icon value of -1.
		btnright = new Navigation.ButtonInfo(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, "", -1);
		navigation
				.init((RelativeLayout) findViewById(R.id.title),
						"订单管理",btnleft, btnright);
		button_01.setOnClickListener(this);
		button_02 = (Button) findViewById(R.id.btn_02);
		button_02.setOnClickListener(this);
		listview_orders1 = (ListView) findViewById(R.id.order1_listview);
		adapter = new OrderManageAdapter();
		// Only the first list is filled at creation; the second stays empty until btn_02 is
		// tapped.
		listview_orders1.setAdapter(adapter);
		listview_orders2 = (ListView) findViewById(R.id.order2_listview);
	}
	@Override
	public void onClick(View v) {
		// btn_01 re-attaches the adapter to the first list. btn_02 looks up the second list again
		// and attaches the same adapter instance, so both lists can end up sharing it.
		switch (v.getId()) {
		case R.id.btn_01:
			listview_orders1.setAdapter(adapter);
			break;
		case R.id.btn_02:
			listview_orders2 = (ListView) findViewById(R.id.order2_listview);
			listview_orders2.setAdapter(adapter);
			break;
		default:
			break;
		}
	}
	
	private class OrderManageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is fixed at 10 and does not depend on any data.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			// Each call returns a new empty Object, since rows carry no data.
			return new Object();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row view is returned unchanged, and a new one is inflated only when none
			// is supplied.
			if (convertView == null) {
				convertView = LayoutInflater.from(instance).inflate(R.layout.order_item, null);	
			}
			
			return convertView;
		}

	
	}
}
