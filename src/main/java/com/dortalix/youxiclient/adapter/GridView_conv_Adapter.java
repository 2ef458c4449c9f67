/*
 * Shows the image paths of one album category in a grid, loading each cell's image from its path
 * and showing the selected badge only on the first cell. Tapping a cell stores that file's Uri in
 * DataUtil.imageUri and opens UpdateCoverPicture_Activity with the whole path list, flag 2 and the
 * tapped position. The same list reference is read by getView and passed on to the next screen.
 */
package com.dortalix.youxiclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.UpdateCoverPicture_Activity;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 选择相册分类后,该分类下的适配器
 */
public class GridView_conv_Adapter extends BaseAdapter {
	
	List<String> list;
	Context context;
	
	public static final int UpdateCoverPicture_Success = 0x124;
	
	public GridView_conv_Adapter(Context _context, List<String> _list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.conlist_item, null);
			holder.ItemImage = (LinearLayout) convertView.findViewById(R.id.ItemImage);
			holder.btn_selected = (ImageView) convertView.findViewById(R.id.btn_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set in both branches because recycled cells would otherwise keep the badge
		// state of an earlier position.
		if (position == 0) {
			holder.btn_selected.setVisibility(View.VISIBLE);
		} else {
			holder.btn_selected.setVisibility(View.GONE);
		}
		
		// The mybg1 failure drawable is set before display, so a path that cannot be loaded shows
		// mybg1 in the cell.
		BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath()).
		 defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.mybg1));
		BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath()).display(
				 holder.ItemImage,list.get(position));
		
		holder.ItemImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each entry is used both as a display source and as a local file path for the
				// Uri, so entries are expected to be file paths.
				DataUtil.imageUri = Uri.fromFile(new File(list.get(position)));
				Intent i = new Intent(context,UpdateCoverPicture_Activity.class);
				Bundle b = new Bundle();
				// The cast succeeds only when the list implementation is Serializable, such as an
				// ArrayList; otherwise it throws ClassCastException when tapped.
				b.putSerializable("listImage",(Serializable)list);
				i.putExtra("flag", 2);
				i.putExtra("sortbye", position);
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder{
		
		LinearLayout ItemImage;
		public ImageView btn_selected;
	}
}
