/*
 * Displays a read-only detail list from string maps, inflating a layout for each tag. Layouts
 * cover sep and footer spacers, title rows and default rows with their arrow hidden, address rows,
 * and a lianxi_tilte section header. That header's add area calls MyBaseActivity.toAdd. isEnabled
 * returns false for every position, so the add area's own listener is the only click handled here.
 * Each view is tagged with its map.
 */
package com.soldenor.seller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldenor.seller.MyBaseActivity;
import com.soldenor.seller.R;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams") public class MyBaseAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater mInflater;
	private List<Map<String, String>> dataList;
	
	public MyBaseAdapter(Context context, List<Map<String, String>> dataList) {
		// Kept for the add-area click, which casts it to MyBaseActivity only when tapped, so a
		// host of another type fails at that moment rather than at construction.
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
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
		// Every position is disabled, so the list view never reports item clicks for this adapter.
		return false;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Map<String, String> itemInfo = dataList.get(position);
		String s = itemInfo.get("tag");
		
		View v;
		if (s.equals("sep")) {
			v = mInflater.inflate(R.layout.base_list_items_sep_20, null);
		} else if (s.equals("footer")) {
			v = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		} else if (s.equals("title")) {
			v = mInflater.inflate(R.layout.my_base_items, null);
			
			//标题
			TextView titleText = (TextView) v.findViewById(R.id.itemTitle);
			titleText.setText(itemInfo.get("title"));
			
			//内容
			TextView itemContent = (TextView) v.findViewById(R.id.itemContent);
			itemContent.setText(itemInfo.get("content"));
			
			//去掉箭头
			ImageView nextStep = (ImageView) v.findViewById(R.id.nextStep);
			nextStep.setVisibility(View.GONE);
		} else if (s.equals("address")) {
			v = mInflater.inflate(R.layout.my_base_items_address, null);
			
			//姓名
			TextView titleText = (TextView) v.findViewById(R.id.itemTitle);
			titleText.setText(itemInfo.get("title"));
			
			//地址
			TextView itemContent = (TextView) v.findViewById(R.id.itemContent);
			itemContent.setText(itemInfo.get("content"));
		} else if (s.equals("lianxi_tilte")) {
			v = mInflater.inflate(R.layout.my_base_items_lianxitilte, null);
			
			//标题
			TextView itemContent = (TextView) v.findViewById(R.id.itemContent);
			// This row puts the map's title into the itemContent view; its content field is not
			// shown.
			itemContent.setText(itemInfo.get("title"));
			
			//加号
			RelativeLayout layout_add = (RelativeLayout) v.findViewById(R.id.layout_add);
			layout_add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((MyBaseActivity) context).toAdd();
				}
			});
		} else {
			// Any other non-null tag falls through to the select-right layout, with title and
			// content filled and the arrow hidden.
			v = mInflater.inflate(R.layout.base_list_items_select_right, null);
			
			//标题
			TextView titleText = (TextView) v.findViewById(R.id.itemTitle);
			titleText.setText(itemInfo.get("title"));
			
			//内容
			TextView itemContent = (TextView) v.findViewById(R.id.itemContent);
			itemContent.setText(itemInfo.get("content"));
			
			//去掉箭头
			ImageView nextStep = (ImageView) v.findViewById(R.id.nextStep);
			nextStep.setVisibility(View.GONE);
		}
		
		//响应
		v.setTag(itemInfo);
		
		return v;
	}
}
