/*
 * Builds the main list from tagged string maps. A "title" entry inflates a header layout, and
 * every other entry inflates a card showing a name, a frame code, an owner, two optional counts
 * and a progress bar driven by car_process. Only entries tagged "list" are enabled, and each view
 * carries its map as its tag for click handling. The context must be a MainActivity, because the
 * constructor casts it.
 */
package com.belbevo.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbevo.app.MainActivity;
import com.belbevo.app.R;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class IndexAdapter extends BaseAdapter {
	private List<Map<String, String>> dataList;
	private LayoutInflater mInflater;
	private Context context;
	
	private MainActivity exActivity;
	private FinalBitmap fb;

	public IndexAdapter(Context context, List<Map<String, String>> dataList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.exActivity = (MainActivity) context;
		this.fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns an empty string rather than the map; row data is read from the view tag instead.
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		Map<String, String> tagMap = this.dataList.get(position);
		String tag = tagMap.get("tag");
		// Title rows and any other non-"list" rows cannot be selected. A map with no tag throws a
		// NullPointerException on equals.
		if (tag.equals("list")) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> tagMap = this.dataList.get(position);
		View view;
		if (tagMap.get("tag").equals("title")) {
			view = mInflater.inflate(R.layout.index_items_title, null);
		} else {
			view = mInflater.inflate(R.layout.index_items, null);
			TextView itemTitle = (TextView) view.findViewById(R.id.itemTitle);
			itemTitle.setText(tagMap.get("mname"));

			TextView itemTitle2 = (TextView) view.findViewById(R.id.itemTitle2);
			itemTitle2.setText("车架号：" + tagMap.get("code"));

			TextView itemTitle3 = (TextView) view.findViewById(R.id.itemTitle3);
			itemTitle3.setText("货主：" + tagMap.get("cus_name"));
			
			
			TextView itemChai = (TextView) view.findViewById(R.id.itemChai);
			// A count of "0" leaves the layout's default text in place, and any other value is
			// shown after the label. The test compares strings, so "00" would still be shown.
			if (!tagMap.get("cqtp").equals("0")){
				itemChai.setText("拆箱图片:" + tagMap.get("cqtp"));
			}
			
			TextView itemChai2 = (TextView) view.findViewById(R.id.itemChai2);
			if (!tagMap.get("cqjl").equals("0")){
				itemChai2.setText("拆箱记录:" + tagMap.get("cqjl"));
			}
			
			TextView itemTitle4 = (TextView) view.findViewById(R.id.itemTitle4);
			itemTitle4.setText(tagMap.get("car_process")+"%");
			
			ProgressBar jinduBar = (ProgressBar) view.findViewById(R.id.jinduBar);
			// Integer.valueOf throws NumberFormatException unless car_process is a whole-number
			// string, so "45.5" fails. ProgressBar clamps values outside 0 to max.
			jinduBar.setProgress(Integer.valueOf(tagMap.get("car_process")));
				
		}
		view.setTag(tagMap);
		return view;
	}

}
