/*
 * Runs the phone-number login screen, in which the user asks for a text-message code and then
 * submits it. sendSms checks the number, requests the code and starts the time runnable, which
 * redraws the code button from a shared countdown until it runs out. The UserBusiness callbacks
 * bound in onStart report the results, and each is posted to the main handler before it touches
 * the UI. login only goes ahead after sendLoginSmsSuccess has set isSendSms, and a successful
 * login closes the screen.
 */
package com.dorvimex.yganxi.activities.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obmenia.app.R;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.beans.UserInfo;
import com.dorvimex.yganxi.manager.beans.UserInfoEx;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.NetCallBack;
import com.dorvimex.yganxi.manager.business.UserBusiness;
import com.dorvimex.yganxi.tools.Utils;

import org.json.JSONException;

public class LoginActivity extends Activity implements UserBusiness.UserBusinessCallBack,NetCallBack {
	EditText phoneInput;
	EditText smsInput;
	Button getSms;
	Button loginNow;
	/**
	 * Set only by a successful send-code reply and never cleared, so one sent code unlocks login
	 * for the life of this activity.
	 */
	boolean isSendSms;
	Navigation mNavigation;
	/**
	 * Opens this screen from any context, such as a fragment that finds no cached user id.
	 */
	public static void Login(Context context){
		Intent intent=new Intent(context,LoginActivity.class);
		context.startActivity(intent);
	}

	 /**
	  * Created when the activity is constructed, so it runs posted work on the thread that builds
	  * activities.
	  */
	 Handler mainHandler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);
		initNavigation();
		phoneInput=(EditText) findViewById(R.id.login_phone_input);
		smsInput=(EditText) findViewById(R.id.login_sms_input);
		getSms=(Button) findViewById(R.id.getSms);
		loginNow=(Button) findViewById(R.id.login_loginnow);
		
		getSms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendSms();
			}
		});
		
		loginNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}
	
	/**
	 * Needs a sent code and a non-empty typed code, and shows a toast in either failing case. Only
	 * the code is passed on; the phone field is read but not sent.
	 */
	protected void login() {
		if(!isSendSms){
			MyApp.toastString("请先获取验证码");
		}else{
			final String phne=phoneInput.getText().toString(),sms=smsInput.getText().toString();
			if(TextUtils.isEmpty(sms)){
				MyApp.toastString("请输入验证码");
			}else{
			
				AppBusiness.showLoding();
				// The reply comes back through loginSuccess or loginFailed, which hide the loading
				// indicator.
				UserBusiness.getUserBusiness_Quick().getCookie(sms,this);
			}
		}
	
		
	}

	/**
	 * isSending blocks taps while a countdown is running. An empty result from the phone check
	 * shows a toast and sends nothing.
	 */
	protected void sendSms() {
		if(!isSending){
			String phone=getPhoneNum();
			if(TextUtils.isEmpty(phone)){
				MyApp.toastString("请输入正确手机号");
			}else{
				UserBusiness mUserBusiness=UserBusiness.getUserBusiness_Quick();
				AppBusiness.showLoding();
				mUserBusiness.sendLoginSms(phone);
				// Stays set until the time runnable sees the countdown reach zero, so failing to
				// send still keeps the button locked for the whole countdown.
				isSending=true;
				AppBusiness.startCountDown();
				mHandler.post(time);
			}
		}
		
	}

	private String getPhoneNum(){
		// Gets the number through Utils.checkPhoneNumber, whose empty result sendSms treats as an
		// invalid number.
		return Utils.checkPhoneNumber(phoneInput.getText().toString());
	}
	
	Navigation.ButtonInfo leftInfo,rightInfo;
	private void initNavigation() {
		leftInfo=new Navigation.ButtonInfo(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeActivity.JumpTopage(LoginActivity.this, "main", true);
			}
		}, "", R.drawable.red_back);
		// A right button with no action and -1 as its image, to fill the Navigation slot.
		rightInfo=new Navigation.ButtonInfo(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		}, "", -1);
		mNavigation=new Navigation();
		mNavigation.init((RelativeLayout)findViewById(R.id.login_navigation), "登录", leftInfo, rightInfo);
	}

	Handler mHandler=new Handler(); 
	boolean isSending=false;
	/**
	 * Polls every 100 ms: with 5 left the button shows "5" and the check runs again; at 0 or below
	 * it unlocks sending and puts back the normal label.
	 */
	Runnable time=new Runnable() {
		
		@Override
		public void run() {
			int balance=AppBusiness.getTimeBalance();
			if(balance>0){
				getSms.setText(""+balance);
				mHandler.postDelayed(this, 100);
			}else{
				isSending=false;
				getSms.setText(R.string.login_getsms);
			}
		}
	};


	@Override
	public void loginSuccess() {
		final LoginActivity activity=this;
		postRunnable(new Runnable() {
			@Override
			public void run() {
				AppBusiness.hideLoding(false);
				MyApp.toastString("登陆成功");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				if (imm.isActive()) {  
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);       
				//隐藏软键盘
				}
				activity.finish();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this screen as the running activity and as the target for user results each
		// time it becomes visible.
		AppBusiness.getAppBusiness_Quick().setRunningActivity(this);
		UserBusiness.getUserBusiness_Quick().bindUserBusinessCallBack(this);
	}
	
	/**
	 * Set on back key-down so that key-up only acts on a press that began on this screen.
	 */
	boolean isBackDown = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBackDown = true;
		} else {
			isBackDown = false;
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the back key, so the default finish never runs; back() handles
		// it on release.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBackDown) {
				back();
			}
			isBackDown = false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Goes to HomeActivity instead of returning to whatever opened the login screen.
	 */
	private void back() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * These user-info, balance and profile callbacks come with the interface, and this screen
	 * ignores them.
	 */
	@Override
	public void getUserInfoFailed() {
		
		
	}
	@Override
	public void getUserInfoSuccess(UserInfoEx mUserInfo) {
		
		
	}
	@Override
	public void getMoneySuccess(UserInfo mUserInfo) {
		
		
	}
	@Override
	public void getMoneyFailed() {
		
		
	}
	@Override
	public void updateUserInfoSuccess() {
		
		
	}
	@Override
	public void updateUserInfoFailed() {
		
		
	}

	@Override
	public void sendLoginSmsSuccess() {
		postRunnable(new Runnable() {
			@Override
			public void run() {
				AppBusiness.hideLoding(true);
				// Set on the main thread, which is the same thread login reads it on.
				isSendSms=true;
				MyApp.toastString("验证码已发送");
			}
		});
	
	}
	@Override
	public void sendLoginSmsFailed() {
		postRunnable(new Runnable() {
			@Override
			public void run() {
				AppBusiness.hideLoding(false);
				MyApp.toastString("验证码发送失败");
			}
		});
		
	}

	@Override
	public void loginFailed() {
		postRunnable(new Runnable() {
			@Override
			public void run() {
				AppBusiness.hideLoding(false);
			}
		});
		
	}
	/**
	 * Every business callback goes through here, so views are only touched on mainHandler's
	 * thread.
	 */
	private void postRunnable(Runnable runnable){
		mainHandler.post(runnable);
	}
	/**
	 * NetCallBack replies are ignored here; login results arrive through the UserBusiness
	 * callbacks instead.
	 */
	@Override
	public void onSuccess(String jsonObject) throws JSONException {
		
		
	}
	@Override
	public void onError(String jsonObject) {
		
		
	}
	
}
