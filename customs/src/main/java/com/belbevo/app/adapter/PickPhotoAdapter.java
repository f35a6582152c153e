/*
 * Shows picked image paths as a list with one image row per path and a footer row at the end,
 * loading each path into the row's ImageView through FinalBitmap. The context must be a
 * PickPhotoActivity, because the constructor casts it. Every position is enabled, including the
 * footer.
 */
package com.belbevo.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbevo.app.PickPhotoActivity;
import com.belbevo.app.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams")
public class PickPhotoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private PickPhotoActivity exActivity;
	private ArrayList<String> imgList;
	private FinalBitmap fb;

	public PickPhotoAdapter(Context context, ArrayList<String> imgList) {
		this.mInflater = LayoutInflater.from(context);
		this.exActivity = (PickPhotoActivity) context;
		this.imgList = imgList;
		this.fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		// The extra position is the footer, so an empty image list still gives a count of 1, which
		// is the footer alone.
		return this.imgList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// There is one row per image, showing it, and the last position shows the footer after them.
		if (position == getCount() - 1) {
			view = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		} else {
			view = mInflater.inflate(R.layout.publish_car_pick_photo_items,
					null);
			// The position indexes imgList directly, because the only extra row is the footer and
			// it comes last.
			fb.display((ImageView) view.findViewById(R.id.image_1), imgList.get(position));

		}
		return view;
	}

}
