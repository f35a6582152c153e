/*
 * Lays out picked image paths two per row, with an add slot after the last image and a footer row
 * at the end. Each row works out its two list indexes from its position, shows an image, an empty
 * slot or nothing in each half, and tags both buttons with their index. A button tap stores that
 * index in the activity's actionOrder and then calls selectWay. The context must be a
 * PickPhotoActivity, because the constructor casts it.
 */
package com.belbevo.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belbevo.app.PickPhotoActivity;
import com.belbevo.app.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams")
public class PublishCarPickPhotoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private PickPhotoActivity exActivity;
	private ArrayList<String> imgList;
	private FinalBitmap fb;

	public PublishCarPickPhotoAdapter(Context context, ArrayList<String> imgList) {
		this.mInflater = LayoutInflater.from(context);
		this.exActivity = (PickPhotoActivity) context;
		this.imgList = imgList;
		this.fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		// Ten images fill five rows with no add slot, plus the footer, so the count is 6.
		// Otherwise the images plus one add slot are packed two per row, and the footer is added:
		// 0 images give ceil(1/2)+1 = 2, 3 give ceil(4/2)+1 = 3, and 4 give ceil(5/2)+1 = 4.
		if(imgList.size()==10){
			return 6;
		}else{
			return (int) Math.ceil(((imgList.size() + 1)) / (float) 2) + 1;
		}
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
		// Rows are never selectable; taps reach the activity only through the buttons inside each
		// row.
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position == getCount() - 1) {
			view = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		} else {
			view = mInflater.inflate(R.layout.publish_car_pick_photo_items,
					null);
			RelativeLayout layout_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
			RelativeLayout layout_2 = (RelativeLayout) view.findViewById(R.id.layout_2);
			ImageView image_1 = (ImageView) view.findViewById(R.id.image_1);
			ImageView image_2 = (ImageView) view.findViewById(R.id.image_2);

			Button button_1 = (Button) view.findViewById(R.id.button_1);
			Button button_2 = (Button) view.findViewById(R.id.button_2);
			// Row n covers indexes 2n and 2n+1, so row 1 covers images 2 and 3.
			int real_position1 = position * 2;
			int real_position2 = (position * 2) + 1;
			if (real_position1 < imgList.size()) {
				layout_1.setVisibility(View.VISIBLE);

				fb.display(image_1, imgList.get(real_position1));

			} else {
				// An index equal to the list size is the add slot, shown without an image. Indexes
				// past it make that half INVISIBLE.
				if (real_position1 == imgList.size()) {
					layout_1.setVisibility(View.VISIBLE);
				} else {
					layout_1.setVisibility(View.INVISIBLE);
				}

			}
			if (real_position2 < imgList.size()) {
				layout_2.setVisibility(View.VISIBLE);

				fb.display(image_2, imgList.get(real_position2));
			} else {
				if (real_position2 == imgList.size()) {
					layout_2.setVisibility(View.VISIBLE);
				} else {
					layout_2.setVisibility(View.INVISIBLE);
				}

			}

			// Indexes are stored as strings, and the listener parses them back with
			// Integer.valueOf. Buttons in hidden halves still get their index.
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
			// The index is stored on the activity before selectWay is called, so it is already set
			// during that call. An index equal to the image count marks the add slot.
			exActivity.actionOrder = Integer.valueOf((String) v.getTag());
			exActivity.selectWay();
			
		}
	}

}
