/*
 * Shows a store's pictures as thumbnails loaded through ImageLoader. Tapping one opens
 * ShopStoreBigIcon with the whole picture list under "url" and the tapped index under "position",
 * so the large view can start at that picture.
 */
package com.dorvimex.yganxi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obmenia.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvimex.yganxi.activities.around.ShopStoreBigIcon;
import com.dorvimex.yganxi.bean.PictureInfo;

import java.util.ArrayList;

/**
 * 描述：更多图片
 */
public class StoreThume extends BaseAdapter {
 Context context;
 ArrayList<PictureInfo> thumedata;

	public StoreThume(Context context,ArrayList<PictureInfo> thumedata) {
		this.context=context;
		this.thumedata=thumedata;
	}

	@Override
	public int getCount() {
		return thumedata.size();
	}

	@Override
	public Object getItem(int position) {
		return thumedata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		// A holder is created and tagged only for new rows; recycled rows reuse theirs.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.thuem_item,null);
			holder.storeThume=(ImageView) convertView.findViewById(R.id.thume_iv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		 final PictureInfo data=thumedata.get(position);
		    ImageLoader.getInstance().displayImage(data.getPicture(), holder.storeThume);
		    // Reattached on each bind so the click carries this row's position, not one from the
		    // view's earlier use.
		    holder.storeThume.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ShopStoreBigIcon.class);
					intent.putExtra("url", thumedata);
					intent.putExtra("position", position);
					context.startActivity(intent);
					
				}
			});
		
     return convertView;
	}
	
	public class ViewHolder{
		ImageView storeThume;
	}

}
