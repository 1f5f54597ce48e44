/*
 * Shows an order payment screen whose navigation-bar back button calls AppBusiness's runBack and
 * then finishes the activity. The address image opens AddAddressActivity, and the rl1 row jumps to
 * the "coupon" page through HomeActivity.JumpTopage. The order button and the right navigation
 * button have empty handlers.
 */
package com.dorvimex.yganxi.activities.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.addaddress.AddAddressActivity;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.business.AppBusiness;

public class PayOrder_Activity extends Activity {
	private ImageView address;
	private Navigation.ButtonInfo leftInfo;
	private Navigation.ButtonInfo rightInfo;
	Navigation mNavigation;
	private Button xiadan;
	private RelativeLayout rl1;

	private Button btn_xiadan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order);
		leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AppBusiness.getAppBusiness_Quick().runBack();
				PayOrder_Activity.this.finish();
			}
		}, "", R.drawable.red_back);
		
		// The right button has no action; -1 is passed as its icon argument.
		rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}, "", -1);
		
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout) findViewById(R.id.title), "订单支付", leftInfo, rightInfo);
		
		rl1=(RelativeLayout) findViewById(R.id.rl1);
		address=(ImageView) findViewById(R.id.address);
		address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayOrder_Activity.this.startActivity(new Intent(PayOrder_Activity.this,AddAddressActivity.class));
			}
		});
		rl1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeActivity.JumpTopage(PayOrder_Activity.this, "coupon", false);
			}
		});
		
		btn_xiadan=(Button) findViewById(R.id.btn_xiadan);
		btn_xiadan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		// xiadan is not assigned anywhere in this class, so this block runs only if a view is
		// assigned to it first.
		if (xiadan != null) {
		xiadan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		}
	}

	@Override
	protected void onActivityResult( int requestCode , int resultCode , Intent data )
     {
        
         // Only RESULT_OK is handled: it prints the "result" extra, so data must carry extras.
         // Other codes go straight to the superclass call.
         switch ( resultCode )
         {
             case RESULT_OK:
                 String str_result = data.getExtras().getString( "result" ) ;
                 System.out.println("--->>"+str_result);
         }
         super.onActivityResult( requestCode , resultCode , data ) ;
     }
	
	

}
