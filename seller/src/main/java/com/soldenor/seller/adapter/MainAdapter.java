/*
 * Renders a mixed list from string maps whose tag picks the row layout: sep and footer spacers, a
 * header row, and ordinary titled rows with an icon. The header shows a name, date text, an avatar
 * and three flag images. Spacer and footer rows are disabled through isEnabled, and every other
 * row stays clickable. Each built view keeps its map as the view tag for the list's click handler.
 * Header images are loaded through one FinalBitmap created with the adapter.
 */
package com.soldenor.seller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldenor.seller.R;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams") public class MainAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<Map<String, String>> dataList;
	private FinalBitmap fb;
	
	public MainAdapter(Context context, List<Map<String, String>> dataList) {
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		fb = FinalBitmap.create(context);
	}
	
	public int getCount() {
		return dataList.size();
	}
	
	public Object getItem(int position) {
		return dataList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public boolean isEnabled(int position) {
		// A row map without a tag throws here, so every entry must carry one.
		if (dataList.get(position).get("tag").equals("sep") || dataList.get(position).get("tag").equals("footer")) return false;
		return true;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> itemInfo = dataList.get(position);
		String s = itemInfo.get("tag");
		
		// A fresh layout is inflated on every call, and convertView is never reused.
		View v;
		if (s.equals("sep")) { 
			v = mInflater.inflate(R.layout.base_list_items_sep_20, null);
		} else if (s.equals("footer")) {
			v = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		} else if (s.equals("header")) {
			v = mInflater.inflate(R.layout.main_items_header, null);
			
			//名称
			TextView itemTitle = (TextView) v.findViewById(R.id.itemName);
			itemTitle.setText(itemInfo.get("title"));
			
			//时间
			TextView itemDate = (TextView) v.findViewById(R.id.itemDate);
			itemDate.setText(itemInfo.get("content"));
			
			//头像
			ImageView itemAvatar = (ImageView) v.findViewById(R.id.itemAvatar);
			fb.display(itemAvatar, itemInfo.get("avatar"));
			
			//日志
			ImageView itemImg1 = (ImageView) v.findViewById(R.id.itemImg1);
			ImageView itemImg2 = (ImageView) v.findViewById(R.id.itemImg2);
			ImageView itemImg3 = (ImageView) v.findViewById(R.id.itemImg3);
			// Each flag image is made visible only when its field is exactly the string 1;
			// otherwise it keeps the visibility set in the layout.
			if (itemInfo.get("app_log").equals("1")) itemImg1.setVisibility(View.VISIBLE);
			if (itemInfo.get("price_log").equals("1")) itemImg2.setVisibility(View.VISIBLE);
			if (itemInfo.get("web_log").equals("1")) itemImg3.setVisibility(View.VISIBLE);
		} else {
			v = mInflater.inflate(R.layout.main_items, null);
			
			//标题
			TextView titleText = (TextView) v.findViewById(R.id.itemTitle);
			titleText.setText(itemInfo.get("title"));
			
			//内容
			TextView contentText = (TextView) v.findViewById(R.id.itemContent);
			contentText.setText(itemInfo.get("content"));
			
			//图标
			ImageView itemIcon = (ImageView) v.findViewById(R.id.itemIcon);
			// Any tag other than guanli or ziliao, including the remaining enabled rows, falls
			// back to user_icon_shezhi.
			if (s.equals("guanli")) {
				itemIcon.setImageResource(R.drawable.user_icon_guanli);
			} else if (s.equals("ziliao")) {
				itemIcon.setImageResource(R.drawable.user_icon_ziliao);
			} else {
				itemIcon.setImageResource(R.drawable.user_icon_shezhi);
			}
		}
		
		//响应
		v.setTag(itemInfo);
		
		return v;
	}
}
