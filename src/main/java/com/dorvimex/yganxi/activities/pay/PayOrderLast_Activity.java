/*
 * Drives the final payment screen for one order. It reads the total and the order id from the
 * launching intent, then lets the user combine three sources: a coupon returned by CouponActivity,
 * the cached account balance and an Alipay web page. Each time a choice changes, it recomputes the
 * amount still due shown in payment_tv. Selection state lives in shared flags (choose_balance_Pay,
 * choose_alipay_Pay, Pay, balanceUnselected, alipayUnselected, userCoupon) plus the double
 * compare, which the order button then reads. Pressing the order button posts coupon use, then
 * balance payment, then opens Alipay or HomeActivity. Each server call is a JSON POST with the
 * app's cookie store, answered later in a callback.
 */
package com.dorvimex.yganxi.activities.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.around.AlipayWebView;
import com.dorvimex.yganxi.activities.around.OrderGroupActivity;
import com.dorvimex.yganxi.bean.GoodsInfoJson;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderLast_Activity extends Activity implements View.OnClickListener {

	private TextView tv_heard_title, tv_heard_left, price, payment_tv,balance_money_tv,get_coupon_money;
	private int shopid;
	private ArrayList<GoodsInfoJson> arrayList;
	/**
	 * amount and currentOrderId come from the intent extras; cachedBalance is the balance string
	 * read from the cache once in init and not re-read anywhere else in this class.
	 */
	private String amount, currentOrderId,cachedBalance;
	private String Address;
	private String best_time;
	private String consignee;
	private String mobile;
	private String time;
	private String Num;
	private Button btn_xiadan;
	private RelativeLayout coupon,balance_relayout,alipay_relayout;
	private ImageView balance_choose_iv,alipay_iv;
	/**
	 * 1 while the balance option is selected; the order button resets it to 0 after posting a
	 * balance payment.
	 */
	int choose_balance_Pay=0;
	int choose_alipay_Pay=0;
	/**
	 * 1 once some pay method (balance, Alipay or a coupon) counts as chosen; if it is still 0 when
	 * the order button is pressed, the user gets a choose-a-method toast.
	 */
	int Pay=0;
	/**
	 * Formats money with two decimals, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	private String order_id;
	/**
	 * True means the option is currently off, so the next click turns it on; the same holds for
	 * alipayUnselected.
	 */
	boolean balanceUnselected=true;
	boolean alipayUnselected=true;
	private String bonusId;//优惠券ID
	boolean balancePaid=false;
	private CharSequence pay_Activity;
	/**
	 * Set only when the balance option is switched on with a positive cached balance; otherwise it
	 * stays 0.
	 */
	private double balanceMoney;
	/**
	 * Face value of the coupon picked in CouponActivity, parsed from couponMoneyText; 0 until a
	 * non-empty value comes back.
	 */
	double couponMoney;
	String couponMoneyText;
	/**
	 * Shared result of the pay-method calculations: in some branches the amount to take from the
	 * balance, in others the sum still due. The order button posts it as the balance payment when
	 * the balance covers the total.
	 */
	double compare=0;
	private String userid;
	/**
	 * False after a coupon worth more than 0 is returned, which tells the order button to post
	 * coupon use.
	 */
	boolean userCoupon=true;
	int second;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_orderlast);
		getPriceOrNum();
		init();
	}

	/**
	 * Expects the extras "amount" (total as a decimal string) and "CurrrentOrder_id" (spelled as
	 * here); getExtras() returns null when the intent has no extras.
	 */
	private void getPriceOrNum() {
		Intent intent = getIntent();
		amount = intent.getExtras().getString("amount");			//接收总的支付金额
		currentOrderId = intent.getExtras().getString("CurrrentOrder_id");//接收最后的订单号
	}

	private void init() {
	
		tv_heard_title = (TextView) findViewById(R.id.tv_heard_title);
		tv_heard_title.setText("订单支付");

		tv_heard_left = (TextView) findViewById(R.id.tv_heard_left);
		tv_heard_left.setOnClickListener(this);

		price = (TextView) findViewById(R.id.price);
		// When amount is empty, the price label keeps its layout text.
		if(!Utils.isEmpty(amount)){
			price.setText("￥"+df.format(Double.parseDouble(amount)) +"元");
		}
		
		//=========获取余额，====================
		cachedBalance = CacheHelper.getAlias(MyApp.getContext(), "BalanceMoney");
		balance_money_tv=(TextView) findViewById(R.id.balance_money_tv);
		if(!Utils.isEmpty(cachedBalance)){
		balance_money_tv.setText("(￥"+cachedBalance +"元)");
		}
	
		//===优惠券金额===========================
		get_coupon_money =(TextView) findViewById(R.id.get_coupon_money);
		
		//====最后计算的支付金额==============
		payment_tv=(TextView) findViewById(R.id.payment_tv);
		// Initially the amount due is the full total, e.g. "25" shows 应付金额￥25.00元.
		payment_tv.setText("应付金额￥"+df.format(Double.parseDouble(amount)) +"元");

		coupon = (RelativeLayout) findViewById(R.id.coupon);
		coupon.setOnClickListener(this);

		btn_xiadan = (Button) findViewById(R.id.btn_xiadan);
		btn_xiadan.setOnClickListener(this);
		
		//当前界面------------------余额支付-----------------------
		balance_relayout=(RelativeLayout) findViewById(R.id.balance_relayout);
		balance_relayout.setOnClickListener(this);
		//当前界面----------支付宝支付-------------------------
		alipay_relayout=(RelativeLayout) findViewById(R.id.alipay_relayout);
		alipay_relayout.setOnClickListener(this);
		
		
		balance_choose_iv =(ImageView) findViewById(R.id.balance_choose_iv);
		balance_choose_iv.setOnClickListener(this);
	
		alipay_iv=(ImageView) findViewById(R.id.alipay_iv);
		alipay_iv.setOnClickListener(this);
		
	}

	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_xiadan: //点击下单====================================================
			
			double allPrice= Double.parseDouble(amount);//先将最后的总价转换成double型
			boolean status;
			if(userCoupon==false){//表示用户使用了卡券
				
				// status is true when couponMoney >= total, e.g. total 30 and coupon 50. On a
				// matching success reply useCoupon then posts message 1 and handler opens
				// HomeActivity. Integer.valueOf requires currentOrderId to be numeric.
				if(couponMoney>=allPrice){
					//如果代金券的金额大于商品金额
					status=true;
					useCoupon(bonusId,Integer.valueOf(currentOrderId),couponMoneyText,status);
					// Reset to true so the same coupon is not posted again on the next press
					// unless a coupon is returned again.
					userCoupon=true;
				}else{//否则代金券的金额小于商品金额
					status=false;
					useCoupon(bonusId,Integer.valueOf(currentOrderId),couponMoneyText,status);
					userCoupon=true;
				}
				
				System.out.println(couponMoneyText+"getCouponMoney"+"========");
			}
			try {
				// Blocks the UI thread for 300 ms between steps; the requests are answered in
				// callbacks, so this pause does not wait for their replies.
				Thread.sleep(300);
			} catch (InterruptedException e) {	
				e.printStackTrace();
			}
			
			//点击下单时执行------------------------------------------------
			if(!Utils.isEmpty(cachedBalance)){
			double BalanceMoney=Double.parseDouble(cachedBalance);
			double pay= Double.parseDouble(amount);
			
			// Balance covers the whole total, so it posts compare as the balance toggle left it:
			// the total with no coupon, or total minus coupon. Example: total 50, balance 80, no
			// coupon gives compare 50, posted as "50.00".
			if(BalanceMoney>=pay&&choose_balance_Pay==1){
				String balance= String.valueOf(pay);
				System.out.println("balance"+balance);
				System.out.println("compare"+compare);
				balancePay(currentOrderId, df.format(compare));
				choose_balance_Pay=0;
			}else if(BalanceMoney<pay&&choose_balance_Pay==1){
				
				// Balance plus coupon covers the total: e.g. total 100, coupon 30, balance 80
				// posts 70.00.
				if(BalanceMoney>=pay-couponMoney){
					compare=pay-couponMoney;
					balancePay(currentOrderId, df.format(compare));
					choose_balance_Pay=0;
				}else{
					// Otherwise the whole balance is posted through String.valueOf, not df, e.g.
					// 40.0 goes out as "40.0".
					balancePay(currentOrderId, String.valueOf(BalanceMoney));//余额全部用于支付
					choose_balance_Pay=0;
					if(choose_alipay_Pay==0){//余额不够且没选支付宝：留在本页，余下金额另选方式支付
						Pay=0;
					}
				}
				
			}
				 	     
			}
			//执行支付宝的支付步骤----------------------------------------
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The Alipay payment is handed to AlipayWebView with only the order id. The static
			// price totals in OrderGroupActivity and the cached ShopPrice, ShopNum and chooseShop
			// keys 0 to 2 are then cleared.
			if(choose_alipay_Pay==1){
				Intent i=new Intent();
				i.putExtra("order_id", currentOrderId);
				i.setClass(PayOrderLast_Activity.this, AlipayWebView.class);
				startActivity(i);
				OrderGroupActivity.addPrice=0.00;
				OrderGroupActivity.toPrice=0.00;
				CacheHelper.delAlias(MyApp.getContext(), "ShopPrice0");
				CacheHelper.delAlias(MyApp.getContext(), "ShopPrice1");
				CacheHelper.delAlias(MyApp.getContext(), "ShopPrice2");
				CacheHelper.delAlias(MyApp.getContext(), "ShopNum0");
				CacheHelper.delAlias(MyApp.getContext(), "ShopNum1");
				CacheHelper.delAlias(MyApp.getContext(), "ShopNum2");
				CacheHelper.delAlias(MyApp.getContext(), "chooseShop0");
				CacheHelper.delAlias(MyApp.getContext(), "chooseShop1");
				CacheHelper.delAlias(MyApp.getContext(), "chooseShop2");
				
			}
		
				// Pay is 0 here, for example, when no option was picked, when an empty coupon came
				// back, or when a partial balance payment ran without Alipay.
				if(Pay==0){
				MyApp.toastString("请选择支付方式");
				
				}
				
				// Without Alipay but with a chosen method, payment is treated as finished:
				// HomeActivity opens, the cached balance is refreshed and the same cached keys are
				// cleared.
				if(choose_alipay_Pay==0&&Pay==1){
					Intent i=new Intent();	
					i.setClass(this, HomeActivity.class);
					startActivity(i);
					getUserinfo();
					OrderGroupActivity.addPrice=0.00;  
					OrderGroupActivity.toPrice=0.00;
					CacheHelper.delAlias(MyApp.getContext(), "ShopPrice0");
					CacheHelper.delAlias(MyApp.getContext(), "ShopPrice1");
					CacheHelper.delAlias(MyApp.getContext(), "ShopPrice2");
					CacheHelper.delAlias(MyApp.getContext(), "ShopNum0");
					CacheHelper.delAlias(MyApp.getContext(), "ShopNum1");
					CacheHelper.delAlias(MyApp.getContext(), "ShopNum2");
					CacheHelper.delAlias(MyApp.getContext(), "chooseShop0");
					CacheHelper.delAlias(MyApp.getContext(), "chooseShop1");
					CacheHelper.delAlias(MyApp.getContext(), "chooseShop2");
				
				}
				
			break;
			//点击下单时执行完结-------------------------------------------
		case R.id.tv_heard_left:
			finish();
			break;
		case R.id.coupon:
			// 跳转到优惠劵
			Intent intent = new Intent(this, CouponActivity.class);
			// Request code 1; onActivityResult reads the coupon from the result without checking
			// this code.
			startActivityForResult(intent, 1);
			break;
			//点击余额支付方式时---------------------------------------------------
		case R.id.balance_relayout:
			// Turning balance on: if the cached balance is empty or not positive, only a toast is
			// shown, yet the flags below still mark balance as chosen.
			if(balanceUnselected){
			balance_choose_iv.setImageResource(R.drawable.choose_pre);
			choose_balance_Pay=1;//选中币种支付
			//判断余额是否为空
			if(Utils.isEmpty(cachedBalance)||(Double.parseDouble(cachedBalance)<=0)){
				Toast.makeText(this, "余额不足,请另选支付方式", Toast.LENGTH_LONG).show();
			}else{
								
				balanceMoney=Double.parseDouble(cachedBalance);
				double pay= Double.parseDouble(amount);
				
				System.out.println("=余额支付=1=");
				//优惠券不为空
				if(couponMoney>0){	
					if(couponMoney<pay){
							
						if(balanceMoney>=pay-couponMoney){
							compare=pay-couponMoney;
							payment_tv.setText("应付金额￥0.0元");
						
						}else{
							compare=pay-couponMoney-balanceMoney;
							payment_tv.setText("应付金额￥"+df.format(compare)+"元");
							MyApp.toastString("余额不足选择,请再添加其他支付");
							
						}
					}
					
				}else{//优惠券为空
					
					// Example without a coupon: total 60 with balance 100 gives compare 60 and 0.0
					// due; balance 40 gives compare 20 shown as due.
					if(balanceMoney>=pay){
						compare=pay;
						payment_tv.setText("应付金额￥0.0元");
						choose_balance_Pay=1;
					}else{
						compare=pay-balanceMoney;
						payment_tv.setText("应付金额￥"+df.format(compare)+"元");
						MyApp.toastString("余额不足选择,请再添加其他支付");
					}
				}
				
			}
			
			Pay=1;
			balanceUnselected=false;
			}else{
				
				// Turning balance off recomputes the amount due from the coupon alone. With no
				// coupon, the total is shown only when balanceMoney is 0; otherwise the previous
				// compare is kept, and Pay follows the Alipay choice.
				balance_choose_iv.setImageResource(R.drawable.choose_def);
				choose_balance_Pay=0;
				double pay= Double.parseDouble(amount);
				System.out.println("=余额支付=1=");
				balanceUnselected=true;
				if(couponMoney>0){	
					// Example: total 40 with coupon 50 shows 0.00 due; coupon 15 shows 25.00. A
					// coupon equal to the total takes the else branch and also gives 0.00.
					if(couponMoney>pay){
						compare=0.0;
						Pay=1;
					
					}else{
						compare=pay-couponMoney;
						Pay=1;
					}
					
				}else{//优惠券为空
				
					if(balanceMoney==0){
						
						compare=pay;
						
					}else{
						compare=compare;
					}
					Pay=choose_alipay_Pay;
					
				}
				payment_tv.setText("应付金额￥"+df.format(compare)+"元");
			}
			
			break;

		//点击支付宝支付方式时-----------------------------------------
		case R.id.alipay_relayout:
			
			if(alipayUnselected){
			//选中支付宝支付方式
			alipay_iv.setImageResource(R.drawable.choose_pre_round);
			choose_alipay_Pay=1;//选择支付宝支付
			alipayUnselected=false;//下次点击时取消选中
			Pay=1;	
			
			}else{
				alipay_iv.setImageResource(R.drawable.choose_def_round);//未选中状态支付方式	
				choose_alipay_Pay=0;
				alipayUnselected=true;//下次点击时重新选中
				// After Alipay is deselected, a method still counts as chosen if balance is on or
				// the coupon has a positive value.
				Pay=(!balanceUnselected||couponMoney>0)?1:0;//余额或优惠券仍选中
			}
			break;
		
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the result code is checked, so any result with RESULT_OK is read as a coupon; data
		// must then be non-null and carry extras.
		switch (resultCode) {
		case RESULT_OK:
				//接收从优惠券界面返回的优惠券金额
				Bundle bundle=data.getExtras();
				couponMoneyText = bundle.getString("typeMoney");
				bonusId = bundle.getString("Bonus_id");//获取优惠券ID
				double allPrice= Double.parseDouble(amount);//先将最后的总价转换成double型
				// An empty typeMoney shows 0.0 and sets Pay to 0, while couponMoney and userCoupon
				// keep their previous values.
				if(TextUtils.isEmpty(couponMoneyText)){
					get_coupon_money.setText("0.0元");//文本控件显示的优惠券金额
					second=1;
					System.out.println("-----3--");
					Pay=0;
					
				}else{
					couponMoney = Double.parseDouble(couponMoneyText);//文本控件显示的优惠券金额
					System.out.println("=="+couponMoney);
					get_coupon_money.setText(df.format(couponMoney)+"元");
						if(couponMoney>0){//用户选择了优惠券
							userCoupon=false;
						}
					
						// Example: total 30 and coupon 30 show 0.0 due, and through userCoupon the
						// order button later posts coupon use with status true.
						if(couponMoney>=allPrice){//当所选择的优惠券金存大于等于商品的金额可以直接下单，否则需继续执行相关操作
							payment_tv.setText("应付金额￥0.0元");
							System.out.println("-----1--");

						}else{
								//优惠券使用后还需执行余额支付，支付宝支付的流程
							//余额支付方式已选中时
							if(!balanceUnselected){
							
								//同时支付
								if(balanceMoney+couponMoney>=allPrice){
									// Balance already on: e.g. total 100, coupon 30, balance 80
									// gives compare 70 to take from the balance and 0.0 due. With
									// balance 50, compare is 20, shown as still due.
									compare=allPrice-couponMoney;
									payment_tv.setText("应付金额￥0.0元");
									choose_balance_Pay=1;   
									
								}else{
									
									compare=allPrice-couponMoney-balanceMoney;
									payment_tv.setText("应付金额￥"+df.format(compare)+"元");
								
								}
							
							}else{
								//币种支付为空时
								
								compare=allPrice-couponMoney;
								// Balance off: e.g. total 100 and coupon 30 show 70.00 due, with a
								// toast asking for another method.
								payment_tv.setText("应付金额￥"+df.format(compare)+"元");
								System.out.println("-----2--");
								second=1;
								MyApp.toastString("优惠劵金额不足,请在选择其他支付");
							
							}
						
						}
						// Any non-empty coupon, even one worth 0, marks a method as chosen.
						Pay=1;
					}		
				break;
				
			default:
				break;
		}
	}
	
//余额支付以获取的接口进行操作
	private synchronized void balancePay(String order_id,final String pay_money){
	
		// Posts user_id, order_id and pay_money as a UTF-8 JSON body with the app's cookies;
		// pay_money is sent as the given string, e.g. "50.00". synchronized covers only building
		// and sending the request, since the reply arrives later in the callback.
		final HttpUtils http = new HttpUtils();
		final JSONObject jo = new JSONObject();
		final RequestParams params = new RequestParams();
		try {
			jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(),"UserId"));
			jo.put("order_id", order_id);
			jo.put("pay_money", pay_money);
		} catch (JSONException e3) {
			e3.printStackTrace();
		}
		MyApp.getCooks();
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, "https://www.laundry-shop.example/OrderInfo/UpdateOrderMoneyInfo",params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,String arg1) {
								MyApp.toastString("支付失败!!");
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String jsonString = arg0.result;
								
								try {
									Message message=new Message();
									// The reply must contain "Message" and a boolean "Data". A
									// missing key raises JSONException, which is only printed, so
									// no toast appears.
									JSONObject jsonObject = new JSONObject(jsonString);
									jsonObject.getString("Message");
									boolean Data=jsonObject.getBoolean("Data");
									if(Data){
										MyApp.toastString("余额支付成功");
										balancePaid=true;
										getUserinfo();//余额已变，留在本页时也要更新
										
									}else{
										
										MyApp.toastString("余额使用失败..");
									}
									
									System.out.println("jsonObject===balancePay" + jsonObject.toString());
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							
							}

						});
		
	}
	
	//用户使用优惠券以获取的接口进行操作
	public synchronized void useCoupon(String bonus_id,int order_id,String bprice,boolean status)
	{
		// Posts coupon use as JSON. The body's order_id comes from currentOrderId, bprice must
		// parse as a number, and status tells whether the coupon covers the whole order.
		HttpUtils http = new HttpUtils();
		JSONObject jo = new JSONObject();
		final RequestParams params = new RequestParams();
		try {
		
			jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(),"UserId"));
			jo.put("bonus_id", bonus_id);
			jo.put("order_id", currentOrderId);
			jo.put("bprice",Double.parseDouble(bprice));//表示代金卷的金额
			jo.put("status",status);//表示代金券是否可以下单流程
		} catch (JSONException e3) {
			e3.printStackTrace();
		}
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		http.send(HttpRequest.HttpMethod.POST, "https://www.laundry-shop.example/UserBonus/UsedUserBonus", params,new RequestCallBack<String>() {
					
					
					@Override
					public void onFailure(HttpException e, String arg1) {
						MyApp.toastString("优惠券使用失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsonString = arg0.result;
						Message message=new Message();
						try {
							JSONObject json= new JSONObject(jsonString);
							String	msg = json.getString("Message");
							// Success is recognised only by this exact Message text, and any other
							// text is reported as used or expired. handler gets message 1 only
							// when status is true.
							if(msg.equals("优惠券已成功使用")){
								MyApp.toastString("优惠券已成功使用");
								message.what=1;
								if(status){//代金券抵扣了全部金额
									handler.sendMessage(message);
								}
							}else{
								MyApp.toastString("优惠券已使用过一次或者已过期!!无法使用");
								
							}
									
						} catch (JSONException e3) {
							e3.printStackTrace();
						}
					
					}
				});
	}

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
					btn_xiadan.setText("已支付");
					btn_xiadan.setEnabled(false);
					  Intent intent = new Intent(PayOrderLast_Activity.this, HomeActivity.class);
					   startActivity(intent);
				
				break;
				case 2:
					btn_xiadan.setText("已支付");
				btn_xiadan.setEnabled(false);
				
				break;
			}
		}
	};
	//========查询=======
	public void getUserinfo() {	
		// Fetches the user record and stores Data.usermoney in the cache as BalanceMoney. This
		// activity's cachedBalance and balance label keep the value read in init. Failures are not
		// reported.
		final HttpUtils http = new HttpUtils();
		final JSONObject jo = new JSONObject();
		final RequestParams params = new RequestParams();
		try {
			jo.put("user_id",CacheHelper.getAlias(MyApp.getContext(), "UserId") );	
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString(),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			}
		http.send(HttpRequest.HttpMethod.POST, "https://www.laundry-shop.example/User/GetUserByUserID", params,
				new RequestCallBack<String>() {	
					@Override
					public void onFailure(HttpException arg0, String arg1) {}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsonString = arg0.result;
						try {
							
							JSONObject jsonObject=new JSONObject(jsonString);
							JSONObject jobj=jsonObject.getJSONObject("Data");
							
							String usermoney =jobj.getString("usermoney");
							CacheHelper.setAlias(MyApp.getContext(), "BalanceMoney", usermoney);
									
						} catch (JSONException e) {
						
							e.printStackTrace();
						}
					}
		});
	}
	@Override
	public boolean onKeyDown(int  keyCode, KeyEvent event)
	{
		// Back opens HomeActivity and consumes the key, so Back does not finish this activity;
		// other keys get the default handling.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(PayOrderLast_Activity.this, HomeActivity.class);
			startActivity(intent);
			b = true;
			
		} 
		else 
		{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	};
	
}
