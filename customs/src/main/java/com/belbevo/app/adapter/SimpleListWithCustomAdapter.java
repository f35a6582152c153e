/*
 * Lists plain strings, then a separator, one extra row showing customTitle, and a footer, for
 * dataList.size()+3 positions. Data rows carry their own string as the view tag and the extra row
 * carries "custom", so a click handler can tell them apart from the clicked view. The separator
 * and footer are disabled, while every data row and the custom row are enabled.
 */
package com.belbevo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevo.app.R;

import java.util.List;

public class SimpleListWithCustomAdapter extends BaseAdapter {
	private List<String> dataList;
	private LayoutInflater mInflater;
	private String customTitle;

	public SimpleListWithCustomAdapter(Context context, List<String> dataList,
			String customTitle) {
		this.mInflater = LayoutInflater.from(context);
		this.customTitle = customTitle;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return this.dataList.size() + 3;
	}

	@Override
	public Object getItem(int position) {
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// With three strings, positions 0 to 2 are data, 3 is the separator, 4 is the custom row
		// and 5 is the footer, so only 3 and 5 return false.
		if (position == this.dataList.size()
				|| position == this.dataList.size() + 2) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position < this.dataList.size()) {
			view = mInflater.inflate(R.layout.base_list_items_simple, null);

			view.setTag(this.dataList.get(position));

			TextView contentText = (TextView) view
					.findViewById(R.id.itemContent);

			contentText.setText(this.dataList.get(position));

			ImageView nextStep = (ImageView) view.findViewById(R.id.nextStep);
			// The next-step arrow is hidden on every data row.
			nextStep.setVisibility(View.GONE);

			// The last data row hides line1 and shows line2, the same as the custom row below.
			if (position == this.dataList.size() - 1) {
				TextView line1 = (TextView) view.findViewById(R.id.line1);
				TextView line2 = (TextView) view.findViewById(R.id.line2);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
			}
		} else if (position == this.dataList.size()) {
			view = mInflater.inflate(R.layout.base_list_items_sep_20, null);
		} else if (position == this.dataList.size() + 1) {
			view = mInflater.inflate(R.layout.base_list_items_simple, null);
			view.setTag("custom");

			TextView contentText = (TextView) view
					.findViewById(R.id.itemContent);
			contentText.setText(this.customTitle);

			TextView line1 = (TextView) view.findViewById(R.id.line1);
			TextView line2 = (TextView) view.findViewById(R.id.line2);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
		} else {
			// Only position dataList.size()+2 reaches here, because getCount stops there.
			view = mInflater.inflate(R.layout.base_list_items_footer_80, null);
		}
		return view;
	}

}
