/*
 * Lists entries as rows showing a "name", an added marker and an add-or-remove button, all driven
 * by each map's "name", "pbid" and "status" values. The button's tag holds the row's "pbid". Its
 * listener calls addCommonPbid or delCommonPbid on the host PublishCarPickPbidCommonActivity,
 * chosen by whether "status" is "1". Rows themselves are disabled, so only the buttons respond.
 */
package com.soldenor.seller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldenor.seller.PublishCarPickPbidCommonActivity;
import com.soldenor.seller.R;

import java.util.List;
import java.util.Map;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class PublishCarPickPbidCommonItemsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, String>> dataList;
	private PublishCarPickPbidCommonActivity exActivity;

	public PublishCarPickPbidCommonItemsAdapter(Context context, List<Map<String, String>> dataList) {
		this.mInflater = LayoutInflater.from(context);
		// The context is cast here, in the constructor, so a context of the wrong type fails when
		// the adapter is created rather than on the first button press.
		this.exActivity = (PublishCarPickPbidCommonActivity) context;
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
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.publish_car_pick_pbid_common_items, null);
		
		Map<String, String> infoMap = dataList.get(position);
		view.setTag(infoMap);	
		
		TextView content = (TextView) view.findViewById(R.id.itemContent);
		content.setText(infoMap.get("name"));
		
		TextView added = (TextView) view.findViewById(R.id.itemAdded);
		ImageView image = (ImageView) view.findViewById(R.id.itemImage);
		Button button = (Button) view.findViewById(R.id.itemButton);
		
		// The id travels on the button tag, and the listener reads it back from v.getTag() when
		// the button is pressed.
		button.setTag(infoMap.get("pbid"));
		
		// A status of "1" shows the added label and the delete icon and wires removal; any other
		// status clears the label, shows the add icon and wires addition.
		if (infoMap.get("status").equals("1")) {
			added.setText("已添加");

			image.setImageResource(R.drawable.icon_del);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exActivity.delCommonPbid((String)v.getTag());
				}
			});
		}
		else {
			added.setText("");
			
			image.setImageResource(R.drawable.icon_add);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exActivity.addCommonPbid((String)v.getTag());
				}
			});
		}
		
		// Only the last row swaps line1 for line2.
		if (position == dataList.size()-1) {
			TextView line1 = (TextView) view.findViewById(R.id.line1);
			TextView line2 = (TextView) view.findViewById(R.id.line2);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
}
