/*
 * Renders a flat list of string maps as rows whose layout is picked by each map's "id" value.
 * "sep" gives a spacer row and "footer" a footer row, and both are also made unselectable by
 * isEnabled, which reads the same key. "custom" gives a fixed-text row with a next arrow. Any
 * other id gives a row showing "name" and an optional "price". Every non-spacer, non-footer row
 * carries its source map as the view tag, so a click handler can recover the entry from the
 * clicked view.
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

@SuppressLint("InflateParams")
public class PublishCarPickMidAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<Map<String, String>> dataList;

	public PublishCarPickMidAdapter(Context context, List<Map<String, String>> dataList) {
		this.mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every entry needs an "id" value, because equals is called on it directly.
		String id = dataList.get(position).get("id");
		if (id.equals("sep") || id.equals("footer")) {
			return false;
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a fresh row view.
		View view = null;
		Map<String, String> infoMap = dataList.get(position);
		String id = infoMap.get("id");
		if (id.equals("sep")) {
			view = mInflater.inflate(R.layout.base_list_items_sep_20, null);
		}
		else if (id.equals("footer")) {
			view = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		}
		else if (id.equals("custom")) {
			view = mInflater.inflate(R.layout.base_list_items_simple, null);
			view.setTag(infoMap);
			
			TextView content = (TextView) view.findViewById(R.id.itemContent);
			content.setText("自定义车型名称");
			
			ImageView next = (ImageView) view.findViewById(R.id.nextStep);
			next.setVisibility(View.VISIBLE);
			
			TextView line1 = (TextView) view.findViewById(R.id.line1);
			TextView line2 = (TextView) view.findViewById(R.id.line2);
			// The custom row always shows the line2 divider in place of line1.
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
		}
		else {
			view = mInflater.inflate(R.layout.publish_car_pick_mid_items, null);
			view.setTag(infoMap);	
			
			TextView content = (TextView) view.findViewById(R.id.itemContent);
			content.setText(infoMap.get("name"));
			
			TextView price = (TextView) view.findViewById(R.id.itemPrice);
			// A price of exactly "0" leaves the price text as the layout defines it; any other
			// value gets the unit suffix appended, so "12.5" is shown as "12.5" plus the suffix.
			if (!infoMap.get("price").equals("0")) {
				price.setText(infoMap.get("price") + "万");
			}
			
			// When the following entry is a "sep" spacer, this row is the last of its block, so
			// line1 is hidden and line2 is shown instead.
			if (dataList.get(position+1).get("id").equals("sep")) {
				TextView line1 = (TextView) view.findViewById(R.id.line1);
				TextView line2 = (TextView) view.findViewById(R.id.line2);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

}
