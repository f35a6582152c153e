/*
 * Shows grouped sections, each a title header above a nested ListView backed by
 * PublishCarPickPbidItemsAdapter, plus one footer row after the last group. Outer rows are all
 * disabled, so taps reach only the nested lists. A tap on a nested item passes that item view's
 * tag map to the host's clickListItem. A group whose title equals a fixed label gets a layout with
 * a settings area that calls toCommon on the host. The context must cast to both
 * PublishCarPickPbidActivity and CommonActivity for these two handlers to run.
 */
package com.soldenor.seller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldenor.seller.PublishCarPickPbidActivity;
import com.soldenor.seller.R;
import com.soldenor.seller.common.CommonActivity;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class PublishCarPickPbidAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	private List<SimpeGroupItem> listData;

	public PublishCarPickPbidAdapter(Context context, List<SimpeGroupItem> listData) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
	}

	@Override	
	public int getCount() {
		// One position past the groups is reserved for the footer: with 3 groups getCount returns
		// 4, and position 3 is drawn as the footer.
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
		// Outer rows never take clicks themselves; the nested ListViews handle all item taps.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position == listData.size()) {
			view = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		}
		else {
			// The title is compared with the fixed label to choose between the layout with the
			// settings area and the plain section layout.
			if (listData.get(position).getTitle().equals("常用品牌")) {
				view = mInflater.inflate(R.layout.publish_car_pick_pbid_items_list_tag, null);
				
				RelativeLayout layout_shezhi = (RelativeLayout) view.findViewById(R.id.layout_shezhi);
				layout_shezhi.setVisibility(View.VISIBLE);
				layout_shezhi.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((PublishCarPickPbidActivity) context).toCommon();
					}
				});
			}
			else {
				view = mInflater.inflate(R.layout.base_list_items_list_tag, null);
			}
			
			SimpeGroupItem gi = listData.get(position);
			
			TextView content = (TextView) view.findViewById(R.id.itemContent);
			content.setText(gi.getTitle());			
			// An empty title hides the header, so the section shows only its nested list.
			if (gi.getTitle().equals("")) {
				content.setVisibility(View.GONE);
			}
			
			// A new nested adapter is built on every call, because convertView is not reused.
			PublishCarPickPbidItemsAdapter adapter = new PublishCarPickPbidItemsAdapter(context, gi.getListData());
			ListView list1 = (ListView) view.findViewById(R.id.itemList);
			list1.setAdapter(adapter);		
			list1.setOnItemClickListener(new List1OnItemClickListener());
		}
		
		return view;
	}
	
	class List1OnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// The tag is the map that PublishCarPickPbidItemsAdapter attached to the tapped item
			// row.
			@SuppressWarnings("unchecked")
			Map<String,String> tag = (Map<String, String>) v.getTag();
			
			((CommonActivity)context).clickListItem(tag);
		}
	}
}
