/*
 * Lays out up to ten photo slots two per row, then a footer row. Row n covers image indexes 2n and
 * 2n+1. An index below the list size loads that image through Picasso; the index equal to the size
 * shows an empty slot; larger indexes are hidden. Each button's tag holds its index, and a click
 * stores that index in the activity's actionOrder and then calls selectWay.
 */
package com.soldenor.seller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldenor.seller.PublishCarPickPhotoActivity;
import com.soldenor.seller.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PublishCarPickPhotoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> imgList;
	private Picasso pi;
	private PublishCarPickPhotoActivity exActivity;

	public PublishCarPickPhotoAdapter(Context context, ArrayList<String> imgList) {
		this.mInflater = LayoutInflater.from(context);
		this.exActivity = (PublishCarPickPhotoActivity) context;
		this.imgList = imgList;
		this.pi = Picasso.with(context);
	}

	@Override
	public int getCount() {
		int count;
		// Slots are the images plus one empty slot, packed two per row, plus the footer row. With
		// 3 images that is ceil(4/2) + 1 = 3 rows, and with none it is ceil(1/2) + 1 = 2. With ten
		// images there is no empty slot, so the count is fixed at 5 rows plus the footer.
		if (imgList.size() == 10) {
			count = 5 + 1;
		}
		else {
			count = (int) Math.ceil((imgList.size()+1)/2f) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns a placeholder; rows are built from imgList and positions, not from this
		// value.
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// getCount is recomputed here so that the footer always lands on the final position.
		if (position == getCount()-1) {
			view = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		} 
		else {
			view = mInflater.inflate(R.layout.publish_car_pick_photo_items, null);
			
			RelativeLayout layout_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
			RelativeLayout layout_2 = (RelativeLayout) view.findViewById(R.id.layout_2);
			ImageView image_1 = (ImageView) view.findViewById(R.id.image_1);
			ImageView image_2 = (ImageView) view.findViewById(R.id.image_2);
			Button button_1 = (Button) view.findViewById(R.id.button_1);
			Button button_2 = (Button) view.findViewById(R.id.button_2);
			
			// Example with 3 images: row 1 covers indexes 2 and 3, so index 2 loads an image and
			// index 3, equal to the size, shows the empty slot.
			int real_position1 = position * 2;
			int real_position2 = position * 2 + 1;
			
			if (real_position1 < imgList.size()) {
				layout_1.setVisibility(View.VISIBLE);
				pi.load(imgList.get(real_position1)).into(image_1);
			}
			else {
				if (real_position1 == imgList.size()) {
					layout_1.setVisibility(View.VISIBLE);
				}
				else {
					// INVISIBLE rather than GONE keeps the space the cell takes up in the row.
					layout_1.setVisibility(View.INVISIBLE);
				}
			}
			
			if (real_position2 < imgList.size()) {
				layout_2.setVisibility(View.VISIBLE);
				pi.load(imgList.get(real_position2)).into(image_2);
			}
			else {
				if (real_position2 == imgList.size()) {
					layout_2.setVisibility(View.VISIBLE);
				}
				else {
					layout_2.setVisibility(View.INVISIBLE);
				}
			}
			
			// The index is stored as a string, and Type2OnClickListener parses it back with
			// Integer.valueOf.
			button_1.setTag("" + real_position1);
			button_2.setTag("" + real_position2);
			
			button_1.setOnClickListener(new Type2OnClickListener());
			button_2.setOnClickListener(new Type2OnClickListener());
		}

		return view;
	}

	class Type2OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The slot index is stored on the activity first, so it is already set when selectWay
			// runs.
			exActivity.actionOrder = Integer.valueOf((String) v.getTag());
			exActivity.selectWay();
		}
	}
}
