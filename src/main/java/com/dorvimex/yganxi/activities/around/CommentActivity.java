/*
 * Full-screen list of the comments passed in through the intent; the left title text and the back
 * key both close it.
 */
package com.dorvimex.yganxi.activities.around;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.adapter.CommentAdapter;
import com.dorvimex.yganxi.bean.CommentBean;

import java.util.ArrayList;

public class CommentActivity extends Activity implements View.OnClickListener {
	private TextView tv_comment_left;
	private ListView comment_listview;
	private ArrayList<CommentBean> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		tv_comment_left = (TextView) findViewById(R.id.tv_comment_left);
		tv_comment_left.setOnClickListener(this);
		comment_listview = (ListView) findViewById(R.id.comment_listview);
		// The caller must put a serializable ArrayList<CommentBean> under "comment_list"; the cast
		// is unchecked.
		arrayList = (ArrayList<CommentBean>) getIntent().getSerializableExtra(
				"comment_list");
		CommentAdapter adapter = new CommentAdapter(this, arrayList, 1);
		comment_listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comment_left:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true so the event goes no further; every other
		// key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};
}
