/*
 * Shows groups as one outer row per group, each holding a titled inner ListView backed by a
 * SimpleListAdapter, with a footer row after the last group. Outer rows are never enabled, so taps
 * arrive through the inner lists. Their listener reads the clicked inner row's tag as a map and
 * passes it to the hosting CommonActivity's clickListItem, so the context must be a CommonActivity
 * when a tap happens.
 */
package com.belbevo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevo.app.R;
import com.belbevo.app.common.CommonActivity;

import java.util.List;
import java.util.Map;

public class SimpleListGroupAdapter extends BaseAdapter {
	private List<SimpeGroupItem> listData;
	private LayoutInflater mInflater;
	private Context context;

	public SimpleListGroupAdapter(Context context,
			List<SimpeGroupItem> listData) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return this.listData.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Indexes listData directly. The footer position equals listData.size() and has no group
		// behind it.
		return this.listData.get(position);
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
	public View getView(int position, View convertView,
			ViewGroup parent) {
		View view;
		
		// Positions 0 to size-1 are groups, and position size is the footer added by getCount.
		if(position==this.listData.size()){
			view = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		}else{
		
		view = mInflater.inflate(R.layout.base_list_items_list_tag,
				null);

		SimpeGroupItem groupItem = this.listData.get(position);

		TextView itemContent = (TextView) view
				.findViewById(R.id.itemContent);
		itemContent.setText(groupItem.getTitle());
		// An empty title hides the header text with GONE. A null title would throw on equals.
		if(groupItem.getTitle().equals("")){
			itemContent.setVisibility(View.GONE);
		}

		// A new inner adapter and listener are created each time a group row is built, because no
		// view is reused.
		SimpleListAdapter adapter = new SimpleListAdapter(
				this.context, groupItem.getListData());
		ListView list1 = (ListView) view.findViewById(R.id.itemList);
		list1.setAdapter(adapter);
		
		list1.setOnItemClickListener(new List1OnItemClickListener());
		}
		return view;
	}

	class List1OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Depends on the inner adapter having set a Map as each row's tag. A tag of any other
			// type throws ClassCastException at this cast.
			@SuppressWarnings("unchecked")
			Map<String, String> tag = (Map<String, String>) view.getTag();
			((CommonActivity) context).clickListItem(tag);
		}

	}

}
