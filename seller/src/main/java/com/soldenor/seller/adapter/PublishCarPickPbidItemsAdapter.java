/*
 * Draws the entries of one group inside the nested list that PublishCarPickPbidAdapter creates. A
 * "sep" entry becomes a spacer. Other entries are enabled only when "show" is "1", which also
 * picks the normal layout with a visible next arrow; otherwise the disabled layout is used and the
 * arrow is hidden. Each item row carries its map as the tag, which the outer adapter's click
 * listener hands to the activity.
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
public class PublishCarPickPbidItemsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, String>> dataList;

	public PublishCarPickPbidItemsAdapter(Context context, List<Map<String, String>> dataList) {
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
		// Every entry, "sep" included, needs a "show" value, because this check runs for all
		// positions.
		return dataList.get(position).get("show").equals("1");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Map<String, String> infoMap = dataList.get(position);
		
		if (infoMap.get("id").equals("sep")) {
			view = mInflater.inflate(R.layout.base_list_items_sep_20, null);
		}
		else {
			if (infoMap.get("show").equals("1")) {
				view = mInflater.inflate(R.layout.base_list_items_simple, null);
			}
			else {
				view = mInflater.inflate(R.layout.base_list_items_simple_disabled, null);
			}
			
			// This tag is what PublishCarPickPbidAdapter's List1OnItemClickListener casts back to
			// a map on click.
			view.setTag(infoMap);
			
			TextView content = (TextView) view.findViewById(R.id.itemContent);
			content.setText(infoMap.get("name"));
			
			ImageView next = (ImageView) view.findViewById(R.id.nextStep);
			if (infoMap.get("show").equals("1")) {
				next.setVisibility(View.VISIBLE);
			}
			else {
				next.setVisibility(View.GONE);
			}
				
			// Both the final entry and an "add" entry end their block, so they swap line1 for
			// line2.
			if ((position == dataList.size() - 1) || (infoMap.get("id").equals("add"))) {
				TextView line1 = (TextView) view.findViewById(R.id.line1);
				TextView line2 = (TextView) view.findViewById(R.id.line2);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}
}
