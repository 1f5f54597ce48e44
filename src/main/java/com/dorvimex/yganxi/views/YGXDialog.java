/*
 * A shared confirm dialog. Every constructor calls init, which inflates cancel_dialog and looks up
 * the prompt text and the two buttons, so the fields are ready before show(String, ...) fills
 * them.
 */
package com.dorvimex.yganxi.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmenia.app.R;

/**
 * @mark 公用的dialog
 */
public class YGXDialog extends Dialog {

	TextView prompt ;
	Button cancel , sure ;
	
	public YGXDialog(Context context, int theme) {
		super(context, theme);
		init(context) ;
	}

	protected YGXDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context) ;
	}

	public YGXDialog(Context context) {
		// The one-argument constructor applies R.style.dialog as the theme.
		super(context , R.style.dialog);
		init(context) ;
	}

	private void init(Context context){
		setContentView(R.layout.cancel_dialog) ;
		prompt = (TextView) findViewById(R.id.dialog_text) ;
		cancel = (Button) findViewById(R.id.dialog_cancel) ;
		sure = (Button) findViewById(R.id.dialog_sure) ;
	}
	
	/**
	 * @param promptStr	显示的信息
	 * @param sureListener	确定点击事件
	 * @param cancelListener	取消点击事件
	 */
	public void show(String promptStr, View.OnClickListener sureListener , 
			View.OnClickListener cancelListener){
		prompt.setText(promptStr) ;
		cancel.setOnClickListener(cancelListener) ;
		sure.setOnClickListener(sureListener) ;
		// Neither button closes the dialog by itself; any dismissal has to come from the listener
		// that is passed in.
		show(); 
	}
	
}
