/*
 * Shows grouped sections, each an optional title above a nested ListView backed by
 * SimpleListAdapter, followed by one footer row. Outer rows are disabled, so only nested items
 * take taps. A tap passes the tapped item view's tag map to clickListItem on the context, which
 * must therefore be a CommonActivity.
 */
package com.soldenor.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldenor.seller.R;
import com.soldenor.seller.common.CommonActivity;

import java.util.List;
import java.util.Map;

public class SimpleListGroupAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<SimpeGroupItem> listData;

	public SimpleListGroupAdapter(Context context, List<SimpeGroupItem> listData) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// The extra position is the footer: with 2 groups, getCount returns 3 and position 2 is
		// the footer.
		return listData.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		if (position == listData.size()) {
			view = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		} 
		else {
			// The plain section layout is used for every group; no title gets special handling
			// here.
			view = mInflater.inflate(R.layout.base_list_items_list_tag, null);
			
			SimpeGroupItem groupItem = listData.get(position);
			
			TextView content = (TextView) view.findViewById(R.id.itemContent);
			content.setText(groupItem.getTitle());
			// An empty title hides the header, leaving only the nested list visible.
			if (groupItem.getTitle().equals("")) {
				content.setVisibility(View.GONE);
			}

			// A fresh nested adapter is built for each call, since convertView is not reused.
			SimpleListAdapter adapter = new SimpleListAdapter(context, groupItem.getListData());
			ListView list1 = (ListView) view.findViewById(R.id.itemList);
			list1.setAdapter(adapter);		
			list1.setOnItemClickListener(new List1OnItemClickListener());
		}
		
		return view;
	}

	class List1OnItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// The cast assumes SimpleListAdapter set a Map<String, String> as each item view's
			// tag.
			Map<String,String> tag = (Map<String, String>) v.getTag();
			((CommonActivity) context).clickListItem(tag);
		}
	}
}
