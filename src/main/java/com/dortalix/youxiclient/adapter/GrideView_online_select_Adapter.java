/*
 * Shows hot cover pictures in a grid: each cell loads the entry's pictureUrl, or falls back to the
 * image2 placeholder. Tapping a cell opens UpdateCoverPicture_Activity for a result, passing the
 * whole list, flag 3 and the position, with UpdateCoverPicture_Success as the request code. The
 * hosting context must be an Activity because the tap handler casts it.
 */
package com.dortalix.youxiclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.UpdateCoverPicture_Activity;
import com.dortalix.youxiclient.bean.GetHotCoverPictureListResponse;
import com.dortalix.youxiclient.utils.DirUtils;

import java.io.Serializable;
import java.util.List;

public class GrideView_online_select_Adapter extends BaseAdapter{
	List<GetHotCoverPictureListResponse.CoverPicture> list ;
	Context context;
	
	/**
	 * The request code for startActivityForResult; the hosting Activity receives the result in
	 * onActivityResult with this code.
	 */
	private static final int UpdateCoverPicture_Success = 0x124;
	
	public  GrideView_online_select_Adapter(Context _context,List<GetHotCoverPictureListResponse.CoverPicture> _list) {
		this.list = _list;
		this.context = _context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.online_select_item, null);
			holder.ItemImage = (LinearLayout) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
			// The image2 failure drawable is set before display, so failed downloads and entries
			// without a URL both end up showing image2.
			BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath()).
			 defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.image2));
			// Entries with no URL show the placeholder picture.
			if (list.get(position) !=null && 
					list.get(position).pictureUrl != null) {
				BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath()).display(
			    		 holder.ItemImage,list.get(position).pictureUrl);
			} else {
				holder.ItemImage.setBackgroundResource(R.drawable.image2);
			}
			// A new listener is attached on every bind, so it always carries the cell's current
			// position.
			holder.ItemImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This path reaches startActivityForResult through a cast of context to Activity,
				// which throws ClassCastException for any other Context.
				Intent i = new Intent(context,UpdateCoverPicture_Activity.class);
				Bundle bundle = new Bundle();

				// The cast needs a Serializable list implementation, and the CoverPicture elements
				// must also be Serializable when the extras are written out.
				bundle.putSerializable("CoverPictureList",(Serializable)list);
				i.putExtra("flag", 3);
				i.putExtra("sortOrder", position);
				i.putExtras(bundle);
				((Activity)context).startActivityForResult(i,UpdateCoverPicture_Success);
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder{
		
		public LinearLayout ItemImage;
	}
}
