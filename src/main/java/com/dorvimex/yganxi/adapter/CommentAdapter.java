/*
 * Shows user comments in comment_item rows with nickname, comment text, star rating and an avatar
 * loaded through Universal Image Loader with rounded corners and memory and disc caching. Both
 * constructors set up the shared ImageLoader and display options. Only the three-argument
 * constructor stores size, which decides whether every comment or a single row is listed. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.dorvimex.yganxi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obmenia.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dorvimex.yganxi.bean.CommentBean;

import java.util.List;

/**
 * Adapter工作：将数据与控件进行绑定装配 管理回收利用View
 */
public class CommentAdapter extends BaseAdapter {

	/**
	 * Passing size 1 lists every comment; any other size lists one row.
	 */
	public CommentAdapter(Context context, List<CommentBean> comments, int size) {
		super();
		this.context = context;
		this.comments = comments;
		this.size = size;
		imageLoader = ImageLoader.getInstance();
		// Initialises the process-wide ImageLoader singleton with a default configuration built
		// from this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()// 图片加圆角
				.displayer(new RoundedBitmapDisplayer(Color.BLACK, 10))
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * Leaves size at 0, so getCount reports a single row.
	 */
	public CommentAdapter(Context context, List<CommentBean> comments) {
		super();
		this.context = context;
		this.comments = comments;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()// 图片加圆角
				.displayer(new RoundedBitmapDisplayer(Color.BLACK, 10))
				.cacheInMemory().cacheOnDisc().build();
	}

	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	// View容器取出所管理的数据
	List<CommentBean> comments;
	Context context;
	/**
	 * Row-count switch read only by getCount.
	 */
	int size;

	@Override
	public int getCount() {
		// With size 1 and five comments the list shows five rows; with size 0 it shows one. When
		// one row is reported, getView reads comments.get(0), so the list must not be empty.
		if (size == 1)
			return comments.size();
		else
			return 1;

	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View content;
		ViewHolder holder;
		if (convertView == null) {
			// 装配View
			content = LayoutInflater.from(context).inflate(
					R.layout.comment_item, null);
			holder = new ViewHolder(); // 先建立容器
			holder.store_name = (TextView) content
					.findViewById(R.id.store_name);
			holder.user_icon = (ImageView) content.findViewById(R.id.user_icon);
			holder.is_approve = (ImageView) content
					.findViewById(R.id.iv_isapprove);
			holder.title = (TextView) content.findViewById(R.id.title);
			holder.store_picture = (ImageView) content
					.findViewById(R.id.store_picture);
			holder.distance = (TextView) content.findViewById(R.id.distance);
			holder.star_lin = (LinearLayout) content
					.findViewById(R.id.star_lin);
			holder.iv_discount = (Button) content
					.findViewById(R.id.iv_discount);
			holder.bar = (RatingBar) content.findViewById(R.id.ratingBarDyou);

			content.setTag(holder); // 存入到一个容器中
		} else {
			content = convertView;
			holder = (ViewHolder) content.getTag(); // 从容器中拿出来
		}

		// Each field reads comments.get(position) afresh; only nickname, text, rating and avatar
		// are bound, and the other holder views keep their layout state.
		holder.store_name.setText(comments.get(position).getNick_name());

		holder.title.setText(comments.get(position).getContext());

		// 将值赋给控件的值
		holder.bar.setRating(Float.valueOf(comments.get(position).getStars()));

		// The avatar URL is a fixed host followed by the comment's head image value, so that value
		// is expected to be a path starting with a slash.
		imageLoader
				.displayImage(
						"http://www.shop-host.example"
								+ comments.get(position).getHeadImg(),
						holder.user_icon);

		content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		return content;
	}

	// 建立内部类缓存控件
	public class ViewHolder {
		TextView store_name;
		ImageView is_approve;
		ImageView user_icon;
		TextView title;
		ImageView store_picture;
		TextView distance;
		LinearLayout star_lin;
		Button iv_discount;
		RatingBar bar;
	}
}
