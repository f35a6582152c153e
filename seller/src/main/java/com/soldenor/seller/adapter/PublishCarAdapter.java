/*
 * Drives a car-publishing form list whose rows are string maps keyed by id rather than tag. The
 * rows are a model row with an optional guide price, a price input, a large text area, a photo
 * strip, spacers and default select rows. The two input rows push each keystroke into the hosting
 * PublishCarActivity's priceInput and peizhi fields through shared TextWatchers, so the activity
 * reads form values from those fields. The photo row shows up to four images from imgList through
 * Picasso. Every view is tagged with its row id string.
 */
package com.soldenor.seller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldenor.seller.PublishCarActivity;
import com.soldenor.seller.R;
import com.soldenor.seller.common.CommonOnKeyListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams") public class PublishCarAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater mInflater;
	private List<Map<String, String>> listData;
	/**
	 * Image locations for the photo row, held as the caller's list object; at most its first four
	 * entries are ever displayed.
	 */
	private ArrayList<String> imgList;
	private Picasso pi;
	
	public PublishCarAdapter(Context context, List<Map<String, String>> listData, ArrayList<String> imgList) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listData = listData;
		this.imgList = imgList;
		pi = Picasso.with(context);
	}
	
	public int getCount() {
		return listData.size();
	}
	
	public Object getItem(int position) {
		return listData.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public boolean isEnabled(int position) {
		String id = listData.get(position).get("id");
		// The two input rows, spacers and the footer are not list-clickable; every map must carry
		// a non-null id or equals throws.
		if (id.equals("peizhi") || id.equals("priceInput") || id.equals("sep") || id.equals("footer")) return false;
		return true;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String id = listData.get(position).get("id");
		
		View v;
		if (id.equals("model")) {
			v = mInflater.inflate(R.layout.base_list_items_select_right_model, null);
			
			TextView titleText = (TextView) v.findViewById(R.id.itemTitle);
			titleText.setText(listData.get(position).get("title"));

			//型号名称
			TextView itemName = (TextView) v.findViewById(R.id.itemMname);
			itemName.setText(listData.get(position).get("content"));

			//指导价
			TextView itemPrice = (TextView) v.findViewById(R.id.itemPrice);
			// The price line is hidden when content2 is empty or exactly 0; a value of 23.8 shows
			// as 厂商指导价：23.8万.
			if (!listData.get(position).get("content2").equals("") && !listData.get(position).get("content2").equals("0")) {
				itemPrice.setText("厂商指导价：" + listData.get(position).get("content2") + "万");
				itemPrice.setVisibility(View.VISIBLE);
			} else {
				itemPrice.setVisibility(View.GONE);
			}
		} else if (id.equals("priceInput")) {
			v = mInflater.inflate(R.layout.base_list_items_input_right, null);
			
			//标题
			TextView titleText = (TextView) v.findViewById(R.id.itemTitle);
			titleText.setText(listData.get(position).get("title"));
			
			//报价输入框
			EditText priceEdit = (EditText) v.findViewById(R.id.itemContent);
			priceEdit.setHint("请输入报价");
			priceEdit.setText(listData.get(position).get("content"));
			priceEdit.setOnKeyListener(new CommonOnKeyListener());
			// Every inflated price field gets this same textWatcher2 instance, so typing in any of
			// them overwrites the activity's single priceInput.
			priceEdit.addTextChangedListener(textWatcher2);

			//单位：万
			TextView itemUnit = (TextView) v.findViewById(R.id.itemUnit);
			itemUnit.setText("万");
		} else if (id.equals("peizhi")) {
			v = mInflater.inflate(R.layout.base_list_items_input_large, null);
			
			//描述
			EditText beizhuEdit = (EditText) v.findViewById(R.id.itemContent);
			beizhuEdit.setHint(listData.get(position).get("title"));
			beizhuEdit.setText(listData.get(position).get("content"));
			beizhuEdit.setOnKeyListener(new CommonOnKeyListener());
			beizhuEdit.addTextChangedListener(textWatcher3);
		} else if (id.equals("sep")) {
			v = mInflater.inflate(R.layout.base_list_items_sep_20, null);
		} else if (id.equals("footer")) {
			v = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		} else if (id.equals("photo")) {
			// With an empty imgList the photo row uses the plain select layout instead, showing
			// only its title.
			if (imgList.size() > 0) {
				v = mInflater.inflate(R.layout.publish_car_items_photo, null);
				TextView titleTextView = (TextView) v.findViewById(R.id.itemTitle);
				titleTextView.setText(listData.get(position).get("title"));
				
				//图片
				ImageView itemImg1 = (ImageView) v.findViewById(R.id.itemImg1);
				ImageView itemImg2 = (ImageView) v.findViewById(R.id.itemImg2);
				ImageView itemImg3 = (ImageView) v.findViewById(R.id.itemImg3);
				ImageView itemImg4 = (ImageView) v.findViewById(R.id.itemImg4);
				// Copies at most the first four images; with six images the loop stops once
				// indices 0 to 3 are in picList.
				List<String> picList = new ArrayList<String>();
				for (int i=0; i<imgList.size(); i++) {
					if (picList.size() >= 4) break;
					picList.add(imgList.get(i));
				}
				
				// Images fill the slots from the right: n pictures go into the last n slots. With
				// two images they land in itemImg3 and itemImg4, and itemImg1 and itemImg2 keep
				// their layout content.
				if (picList.size() == 1) {
					pi.load(picList.get(0)).into(itemImg4);
				}
				
				if (picList.size() == 2) {
					pi.load(picList.get(0)).into(itemImg3);
					pi.load(picList.get(1)).into(itemImg4);
				}
				
				if (picList.size() == 3) {
					pi.load(picList.get(0)).into(itemImg2);
					pi.load(picList.get(1)).into(itemImg3);
					pi.load(picList.get(2)).into(itemImg4);
				}
				
				if (picList.size() == 4) {
					pi.load(picList.get(0)).into(itemImg1);
					pi.load(picList.get(1)).into(itemImg2);
					pi.load(picList.get(2)).into(itemImg3);
					pi.load(picList.get(3)).into(itemImg4);
				}
			} else {
				v = mInflater.inflate(R.layout.base_list_items_select_right, null);
				TextView titleTextView = (TextView) v.findViewById(R.id.itemTitle);
				titleTextView.setText(listData.get(position).get("title"));
			}
		} else {
			v = mInflater.inflate(R.layout.base_list_items_select_right, null);
			TextView titleTextView = (TextView) v.findViewById(R.id.itemTitle);
			titleTextView.setText(listData.get(position).get("title"));
			
			//内容
			TextView contentTextView = (TextView) v.findViewById(R.id.itemContent);
			contentTextView.setText(listData.get(position).get("content"));

			// A default row just before a sep or footer hides line1 and shows line2 to mark the
			// end of its group. This reads position + 1, so a default row must not be the final
			// entry.
			if (listData.get(position + 1).get("id").equals("sep") || listData.get(position + 1).get("id").equals("footer")) {
				TextView line1 = (TextView) v.findViewById(R.id.line1);
				TextView line2 = (TextView) v.findViewById(R.id.line2);
				
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
			}
		}
		
		//响应
		v.setTag(id);
		
		return v;
	}
	
	/**
	 * Copies the price field's text into PublishCarActivity.priceInput on every change; the
	 * context must be a PublishCarActivity or the cast throws on the first keystroke.
	 */
	private TextWatcher textWatcher2 = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			((PublishCarActivity) context).priceInput = s.toString();
		}
		public void afterTextChanged(Editable s) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	};
	
	/**
	 * Same pattern for the large text area, writing each change to PublishCarActivity.peizhi.
	 */
	private TextWatcher textWatcher3 = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			((PublishCarActivity) context).peizhi = s.toString();
		}
		public void afterTextChanged(Editable s) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	};
}
