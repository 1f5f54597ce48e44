/*
 * Lets a user rate a shop with stars, write up to 140 characters and attach gallery photos, then
 * posts the result as JSON. The user and shop ids come from the starting Intent. The rating
 * listener, the text watcher and onActivityResult each fill their own field or list while the user
 * edits. comment() reads all of that state at publish time, checks that text and stars are
 * present, and sends one POST request. A successful request closes the activity.
 */
package com.dorvimex.yganxi.activities.basket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.dorvimex.yganxi.bean.Comment;
import com.dorvimex.yganxi.bean.Pictures;
import com.dorvimex.yganxi.manager.image.PhotoDialog;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

//评论界面
public class MyCommentActivity extends Activity {

	private RatingBar ratingBar;
	/**
	 * This stays 0 until the user touches the rating bar, and comment() treats 0 as no rating.
	 */
	float stars;
	private TextView textSize;
	private EditText suggest;
	private Button call_off;
	private Button publish_button;
	private ImageView imageView_photo;
	private String userid;
	private String shop_id;
	private LinearLayout addimage;
	/**
	 * Each entry is paired with one ImageView in addimage; tapping that view removes both, so the
	 * list and the visible thumbnails stay in step.
	 */
	public ArrayList<Pictures> pictures = new ArrayList<Pictures>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest);
		// 从上一个界面传入的用户 ID 和商铺 ID
		Intent i = this.getIntent();
		// getStringExtra gives null when the extra is absent, and null is then sent as the id.
		userid = i.getStringExtra("userid");
		shop_id = i.getStringExtra("shop_id");

		init();

		// 启动星级评分
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				stars = rating;
			}
		});

		suggest.addTextChangedListener(mTextWatcher);

		// 选择上传图片
		imageView_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 从相册选择图片
				PhotoDialog.pickPhotoFromGallery(MyCommentActivity.this);
			}
		});

		// 发布键
		publish_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				comment();
			}
		});

		// 放弃键
		call_off.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyCommentActivity.this.finish();
			}
		});
	}

	// 控件初始化
	private void init() {
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		suggest = (EditText) findViewById(R.id.edittext_suggest_content);
		textSize = (TextView) findViewById(R.id.text_size);
		call_off = (Button) findViewById(R.id.call_off);
		publish_button = (Button) findViewById(R.id.publish_button);
		imageView_photo = (ImageView) findViewById(R.id.imageView_photo);
		addimage = (LinearLayout) findViewById(R.id.image);

	}

	/**
	 * The watcher keeps the remaining-character counter up to date and trims input beyond 140
	 * characters.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void afterTextChanged(Editable s) {
			editStart = suggest.getSelectionStart();
			editEnd = suggest.getSelectionEnd();
			int ss = temp.length();
			// For example, 100 typed characters show "40". At 141 characters the counter briefly
			// shows "-1" before the trim below.
			textSize.setText(140 - ss + "");
			if (temp.length() > 140) {
				MyApp.toastString("你输入的字符已经到了极限");
				// This removes the one character just before the cursor, so typing a 141st
				// character at the end deletes it again.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				// Setting the text fires this watcher again, which recomputes the counter; the
				// cursor is then restored to its position before the trim.
				suggest.setText(s);
				suggest.setSelection(tempSelection);
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		Uri photoUri = null;
		Bitmap bitmap = null;
		// The two request codes give the image in different ways: the media result carries its Uri
		// in the Intent, while the gallery result is read from the Uri held by PhotoDialog.
		if (requestCode == PhotoDialog.REQUEST_TYPE_MEDIA) {
			// KitKat 起相册不裁剪，直接加载所选图像
			photoUri = data.getData();

		} else if (requestCode == PhotoDialog.REQUEST_TYPE_GALLERY) {
			photoUri = PhotoDialog.getCropImageUri();
		}

		try {
			bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(photoUri));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// An image that could not be decoded is dropped without adding a thumbnail or list entry.
		if (bitmap == null) {
			return;
		}

		// 用于提交给服务器的
		String encoded = PhotoDialog.bitmapToString(bitmap);

		final Pictures pic = new Pictures();
		final ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(bitmap);
		addimage.addView(imageView);

		pic.setPictures(encoded);
		pictures.add(pic);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addimage.removeView(imageView);
				pictures.remove(pic);
			}
		});
	}

	/**
	 * Sends nothing when the text is empty or no star was chosen, and shows a hint instead.
	 */
	public void comment() {
		HttpUtils http = new HttpUtils();
		Comment comment = new Comment();
		comment.setShop_id(shop_id);
		comment.setUser_id(userid);

		// 上传评论信息
		if (suggest.getText().toString() != null
				&& !suggest.getText().toString().equals("")) {

			comment.setContext(suggest.getText().toString());
		} else {
			MyApp.toastString("请输入点评的话语");
			return;
		}

		if (stars == 0) {
			MyApp.toastString("没有评论星级");
			return;
		} else {
			comment.setStars(stars);
		}
		comment.setPictures(pictures);

		// The whole Comment, including every picture string, is serialised with fastjson and sent
		// as a UTF-8 JSON body. The app's cookies are added so the server sees the logged-in
		// session.
		String jsonString = JSON.toJSONString(comment);
		RequestParams params = new RequestParams();
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");// 设置消息头
		try {
			StringEntity entity = new StringEntity(jsonString, "utf-8");// 解决中文乱码问题
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Both outcomes only show a toast. Only success closes the page, so after a failure the
		// input stays for another try.
		http.send(HttpRequest.HttpMethod.POST,"https://www.shop-service.example/FriendCommend/InsertFriendCommend",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
										  String message) {
						MyApp.toastString("评论失败!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						MyApp.toastString("评论成功!");
						MyCommentActivity.this.finish();
					}
				});

	}
}
