/*
 * Shows grouped choices as a list of nested lists. Each SimpeGroupItem becomes a row holding its
 * own ListView fed by a SimpleListAdapter, and one footer spacer follows. Outer rows are all
 * disabled, so selection happens in the inner lists. Their click listener reads the clicked view's
 * tag as a map and hands it to the hosting CommonActivity's clickListItem.
 */
package com.soldenor.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.soldenor.seller.R;
import com.soldenor.seller.common.CommonActivity;

import java.util.List;
import java.util.Map;

public class PublishCarPickInfoTypeAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater mInflater;
	private List<SimpeGroupItem> listData;
	
	public PublishCarPickInfoTypeAdapter(Context context, List<SimpeGroupItem> listData) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.listData = listData;
	}
	
	public int getCount() {
		// One extra position is reserved for the footer, so three groups give a count of 4, with
		// the footer at position 3.
		return listData.size() + 1;
	}
	
	public Object getItem(int position) {
		return listData.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public boolean isEnabled(int position) {
		return false;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v;
		if (position == listData.size()) {
			v = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		} else {
			v = mInflater.inflate(R.layout.publishcar_pick_infotype_items_list_tag, null);

			//分组
			SimpeGroupItem groupItem = listData.get(position);

		    //一级列表
		    SimpleListAdapter listAdapter1 = new SimpleListAdapter(context, groupItem.getListData());
			ListView itemList = (ListView) v.findViewById(R.id.itemList);
			itemList.setAdapter(listAdapter1);
			itemList.setOnItemClickListener(new List1OnItemClickListener());
		}

		return v;
	}
	
	class List1OnItemClickListener implements AdapterView.OnItemClickListener
    {
        public void onItemClick(AdapterView<?> l, View v, int position, long id)
        {
        	// The cast assumes the inner adapter tags each row view with a string map, and the
        	// context must be a CommonActivity.
        	Map<String, String> tag = (Map<String, String>) v.getTag();
        	((CommonActivity) context).clickListItem(tag);
        }
    }
}
