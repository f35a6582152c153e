/*
 * Builds the rows of a settings-style list from string maps, choosing a layout by each map's tag.
 * The logout row's text is wired to the owning MoreActivity's logoutConfirm. Rows tagged sep,
 * logout, footer or header are disabled as list items, so logout reacts only through its own
 * listener. Unlike the sibling adapters, these views get no view tag.
 */
package com.soldenor.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldenor.seller.MoreActivity;
import com.soldenor.seller.R;

import java.util.List;
import java.util.Map;

public class MoreAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private MoreActivity exActivity;
	private List<Map<String, String>> dataList;
	
	public MoreAdapter(Context context, List<Map<String, String>> dataList) {
		mInflater = LayoutInflater.from(context);
		// The context must be a MoreActivity, or this cast throws as soon as the adapter is
		// constructed.
		exActivity = (MoreActivity) context;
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
		String tag = dataList.get(position).get("tag");
		// Every map needs a non-null tag, or equals throws; about, banben and other generic rows
		// remain clickable.
		if (tag.equals("sep") || tag.equals("logout") || tag.equals("footer") || tag.equals("header")) return false;
		return true;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> itemInfo = dataList.get(position);
		String s = itemInfo.get("tag");
		
		View v;
		if (s.equals("sep")) {
			v = mInflater.inflate(R.layout.base_list_items_sep_20, null);
		} else if (s.equals("footer")) {
			v = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		} else if (s.equals("logout")) {
			v = mInflater.inflate(R.layout.more_items_logout, null);
			TextView itemContent = (TextView) v.findViewById(R.id.itemContent);
			itemContent.setText("退出登录");
			// Because isEnabled disables the logout row, this listener on the text view is its
			// only click path.
			itemContent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					exActivity.logoutConfirm();
				}
			});
		} else if (s.equals("header")) {
			v = mInflater.inflate(R.layout.more_items_header, null);
		} else if (s.equals("about")) {
			v = mInflater.inflate(R.layout.more_items_about, null);
			TextView contentText = (TextView) v.findViewById(R.id.itemContent);
			contentText.setText(itemInfo.get("content"));
		} else {
			v = mInflater.inflate(R.layout.more_items, null);
			
			//内容
			TextView contentText = (TextView) v.findViewById(R.id.itemContent);
			contentText.setText(itemInfo.get("content"));
			
			// A banben row makes line1 visible; every other generic row makes line2 visible
			// instead.
			if (itemInfo.get("tag").equals("banben")) {
				TextView line1 = (TextView) v.findViewById(R.id.line1);
				line1.setVisibility(View.VISIBLE);
			} else {
				TextView line2 = (TextView) v.findViewById(R.id.line2);
				line2.setVisibility(View.VISIBLE);
			}
		}
		
		return v;
	}
}
