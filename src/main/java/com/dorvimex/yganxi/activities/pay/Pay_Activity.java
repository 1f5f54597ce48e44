/*
 * Checkout screen that turns a cart handed over by the previous screen into an order. onCreate
 * reads the total price, shop id and goods list from the launching intent, shows the price, and
 * asks the server for the user's addresses, showing the default one as a one-row list. The pick-up
 * time and address come back through onActivityResult from the date and address screens. When both
 * are set, the order button posts the address, time, price and goods as JSON to the server. It
 * then opens the final payment screen with the returned order id and the amount.
 */
package com.dorvimex.yganxi.activities.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.addaddress.AddAddressActivity;
import com.dorvimex.yganxi.activities.addaddress.AddressManageActivity;
import com.dorvimex.yganxi.activities.views.DateActivity;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.bean.AddIndentJson;
import com.dorvimex.yganxi.bean.UserAddress;
import com.dorvimex.yganxi.bean.GoodsInfoJson;
import com.dorvimex.yganxi.tools.CacheHelper;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Pay_Activity extends Activity implements OnClickListener{
	private Button btn_xiadan;
	private TextView price;
	private ImageView address_manage;
	/**
	 * Kept as the string received; it is parsed only for display and is otherwise sent on
	 * unchanged.
	 */
	private String AllPrice;
	private String Num;
	private String userid="默认";
	private String consignee;
	private String mobile;
	private String Address;
	private String best_time;
	private TextView tv_heard_title;
	private TextView tv_heard_left;
	private Activity instance;//上下文
	private int shopid;
	private Object jo;
    private ListView listview_address;
    private AddressAdapter adapter;
    private List<UserAddress> infoaddress;
    private RelativeLayout rl1;
    private TextView time;
    private ImageView address_add;
    /**
     * The address used for the order, set either from the default entry in the server list or from
     * the add-address screen.
     */
    private UserAddress addressInfo;
    /**
     * Goods list from the intent; createOrderId overwrites each item's quantity on these same
     * objects.
     */
    private ArrayList<GoodsInfoJson> arrayList;
    /**
     * Filled from the "Data" field of the order insert response.
     */
    String order_id;
    Navigation mNavigation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiadan2);
		// Must run before init, because init parses AllPrice.
		getPriceOrNum();//获得跳转参数
		init();
		// The request starts before the views below are looked up; its callback uses
		// listview_address and address_add, so it depends on the response arriving after onCreate
		// has finished.
		getAddressInfo();
		btn_xiadan=(Button) findViewById(R.id.btn_xiadan);
		price=(TextView) findViewById(R.id.price);
		instance=this;
		address_manage=(ImageView) findViewById(R.id.address_manage);
		listview_address=(ListView) findViewById(R.id.listview_address);
		userid=CacheHelper.getAlias(instance, "UserId");
		rl1=(RelativeLayout) findViewById(R.id.rl1);
		time=(TextView)findViewById(R.id.time);
		address_add=(ImageView) findViewById(R.id.address_add);
		address_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1000, but onActivityResult picks up the new address by result code
				// 1000, so the add screen must return that code.
				startActivityForResult(new Intent(Pay_Activity.this, AddAddressActivity.class), 1000);
			}
		});
		address_manage.setImageResource(R.drawable.guanlidizhi);
		address_manage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Any return from the manage screen under request code 1001 reloads the whole
				// address list from the server.
				startActivityForResult(new Intent(Pay_Activity.this, AddressManageActivity.class), 1001);
			}
			
			
		});
		
		
		rl1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                //跳转到选择上门取衣时间的页面
				Intent intent=new Intent(Pay_Activity.this,DateActivity.class);
				// The chosen time comes back as RESULT_OK with a "result" string extra.
				startActivityForResult(intent, 100);
			}
		});
		btn_xiadan=(Button) findViewById(R.id.btn_xiadan);
		btn_xiadan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//下单
				if(time.getText().toString().equals("请选择上门取衣时间")){
					MyApp.toastString("你尚未选择取衣时间,请点击'请选择上门取衣时间'选择上门取衣时间");
				}else{
					// adapter is created only together with addressInfo, so a non-null adapter
					// means createOrderId has an address to read.
					if(adapter==null){
						MyApp.toastString("您尚未有可用的地址,请添加地址后在下单");
					}else{
						createOrderId();
					}
				}
			}
		});
	}

	
	private void getPriceOrNum() {
		// 接受前一个页面的价格和件数
		Intent intent=getIntent();
		AllPrice=intent.getStringExtra("AllPrice"); 
		Num=intent.getStringExtra("Num");	
		// Defaults to 0 when the extra is missing.
		shopid=intent.getIntExtra("shopid", 0);
		System.out.println("shopid==="+shopid);
		// Precondition: the caller must pass "orderList"; if it is null, size() below throws.
		arrayList = (ArrayList<GoodsInfoJson>) intent.getSerializableExtra("orderList");
		for(int i=0;i<arrayList.size();i++){
			System.out.println(arrayList.size()+"arrayList==="); 
			System.out.println("商品-"+arrayList.get(i).goods_name);
		}
	}


	private void init() {
		price=(TextView) findViewById(R.id.price);
		DecimalFormat df=new DecimalFormat("######0.00");
		// For example, AllPrice "12.5" is shown as "￥12.50元"; a string that does not parse as a
		// double throws here.
		price.setText("￥"+df.format(Double.parseDouble(AllPrice))+"元");
		tv_heard_title=(TextView) findViewById(R.id.tv_heard_title);
		tv_heard_title.setText("订单");
		tv_heard_left=(TextView) findViewById(R.id.tv_heard_left);
		tv_heard_left.setOnClickListener(this);
	}

	
	public void getAddressInfo(){
		HttpUtils http = new HttpUtils();
		JSONObject jo=new JSONObject();
		RequestParams params = 
				new RequestParams();
		String userid = null;
		try {
			 userid=CacheHelper.getAlias(MyApp.getContext(), "UserId");
			jo.put("user_id",userid );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");			
		try {
			params.setBodyEntity(new StringEntity(jo.toString(),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, 
				"https://www.shop.example/UserAddress/GetUserAddressInfo",
				params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				MyApp.toastString("获取用户地址失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				JSONObject jo;

				
			try {
					jo = new JSONObject(jsonString);
					// "Data" holds a JSON array that fastjson maps onto UserAddress objects.
					String Data=jo.getString("Data");
					infoaddress = JSON.parseArray(Data, UserAddress.class);
					if(infoaddress.size()>0){
					for(int i=0;i<infoaddress.size();i++){
						// is_default is compared as the string "1". If several entries match, the
						// last one wins. If none match, adapter stays null, ordering is refused,
						// and the add button is not shown because that only happens for an empty
						// list.
						if(infoaddress.get(i).getIs_default().equals("1")){
							addressInfo=infoaddress.get(i);
							adapter=new AddressAdapter(addressInfo);
							listview_address.setAdapter(adapter);	
						}
					}


				}else{
					// No addresses at all: offer adding one instead of managing.
					address_add.setVisibility(View.VISIBLE);
					address_manage.setVisibility(View.GONE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}

		});

		}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK is treated as a time pick whatever the request code, so that result must
		// carry a "result" string extra.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle=data.getExtras();
			String str_result=bundle.getString("result");
			System.out.println("--->>"+str_result);
			time.setText(str_result);
			break;
		}
		
		// This second switch also tests the result code; a return with code 1000 must carry an
		// "addressinfos" extra.
		switch(resultCode) {
		case 1000:
			addressInfo=(UserAddress) data.getSerializableExtra("addressinfos");
			if (addressInfo!=null) {
				adapter = new AddressAdapter(addressInfo);
				listview_address.setAdapter(adapter);
				address_add.setVisibility(View.GONE);
				address_manage.setVisibility(View.VISIBLE);
			}

			break;


		}
		
		// Only this switch uses the request code.
		switch(requestCode){
		case 1001:
			getAddressInfo();
			break;
		
		}
		
	
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	private class AddressAdapter extends BaseAdapter {
		private UserAddress infoaddress;
		public AddressAdapter(UserAddress infoaddress) {
			this.infoaddress=infoaddress;
		}

		@Override
		public int getCount() {
			// Always one row: the single chosen address.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return infoaddress;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				
			// Text is bound only when a row is inflated; a recycled view keeps its earlier text,
			// and each address change builds a new adapter instead.
			if (convertView == null) {
				ViewHolder holder  = new ViewHolder();
				//解析布局,获得view对象
				convertView  = LayoutInflater.from(instance).inflate(R.layout.addressitem, null);

				holder.addressitem_address_name_phone = (TextView) convertView.findViewById(R.id.addressitem_address_name_phone);
				holder.addressitem_address_address = (TextView) convertView.findViewById(R.id.addressitem_address_address);
				holder.addressitem_isdef=(ImageView) convertView.findViewById(R.id.addressitem_isdef);
				holder.addressitem_edit=(ImageView) convertView.findViewById(R.id.addressitem_edit);
				// The row shows the order icon in place of the default marker.
				holder.addressitem_isdef.setImageResource(R.drawable.order);
				holder.addressitem_address_name_phone.setText(infoaddress.getConsignee()+"  "+infoaddress.getMobile());
				holder.addressitem_address_address.setText(infoaddress.getAddress());
				convertView.setTag(holder);
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
	}

	public static class ViewHolder{
		TextView addressitem_address_name_phone;
		TextView  addressitem_address_address;
		ImageView addressitem_isdef;
		ImageView addressitem_edit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_heard_left:
			finish();
			break;

		default:
			break;
		}
	}

	 public void createOrderId() {// 下单。 
			HttpUtils http = new HttpUtils();
			AddIndentJson jsonaddindent = new AddIndentJson();
			
			// Forces the quantity of every item to 1 before sending.
			for(int i=0;i<arrayList.size();i++){
				arrayList.get(i).setGoods_number(1);
			}
			
			// The order is sent with a copy of the list, though it holds the same item objects.
			ArrayList<GoodsInfoJson> arrayListGood=new ArrayList<>();
			for(int i=0;i<arrayList.size();i++){

				arrayListGood.add(arrayList.get(i));
			}

			
			jsonaddindent.setUser_id(CacheHelper.getAlias(MyApp.getContext(), "UserId"));
			jsonaddindent.setConsignee(addressInfo.getConsignee());//收货人
			jsonaddindent.setMobile(addressInfo.getMobile());//联系方式（手机）
			// The landline field is filled with the mobile number.
			jsonaddindent.setTel(addressInfo.getMobile());//固定电话
			jsonaddindent.setAddress(addressInfo.getAddress());//收货地址
			jsonaddindent.setBest_time(time.getText().toString());//上门取衣时间
			jsonaddindent.setPostscript("");//备注
			// The goods total and the order total both carry the same AllPrice string.
			jsonaddindent.setGoods_amount(AllPrice+"");//商品总金额
			jsonaddindent.setParent_id(shopid);
			jsonaddindent.setOrder_amount(AllPrice+"");//订单总金额
			jsonaddindent.setOrder_goods(arrayListGood);//订单商品列表
			// from_ad receives the number of goods lines, e.g. 3 for three items.
			jsonaddindent.setFrom_ad(arrayList.size());
			jsonaddindent.setBest_time(time.getText().toString());//上门取衣时间
			
			// fastjson serialises the bean's properties into the request body.
			String jsonString = JSON.toJSONString(jsonaddindent);
			
			RequestParams params = 
					new RequestParams();
			http.configCookieStore(MyApp.getCooks());
			params.addHeader("Content-Type", "application/json");			
			try {
				params.setBodyEntity(new StringEntity(jsonString,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, 
					"https://www.shop.example/OrderInfo/InsertUserOrder",
					params,new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// Shown for any transport failure; the order screen stays open so the
							// user can press the button again.
							MyApp.toastString("订单添加失败,有可能网络原因");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonString = responseInfo.result;
							JSONObject jo;
							try {
								jo = new JSONObject(jsonString);
								// "Data" holds the new order id. It is passed on under the key
								// "CurrrentOrder_id", spelled as the next screen expects, together
								// with the amount.
								order_id = jo.getString("Data");
								Intent i = new Intent();
								i.putExtra("amount", AllPrice);
								i.putExtra("CurrrentOrder_id", order_id);
								i.setClass(Pay_Activity.this, PayOrderLast_Activity.class);
								startActivity(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});  
			
		}
}
