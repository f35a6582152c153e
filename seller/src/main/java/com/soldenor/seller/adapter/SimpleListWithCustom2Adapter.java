/*
 * Renders rows driven by each map's "c" and "t" values. A "c" of "sep" gives a spacer and "footer"
 * gives a footer, and both are excluded from selection by isEnabled. Every other row shows "t"
 * with the next arrow hidden. It also carries a tag for click handlers: the "c" value itself when
 * "c" is "1", and the "t" text otherwise.
 */
package com.soldenor.seller.adapter;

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

public class SimpleListWithCustom2Adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, String>> dataList;

    public SimpleListWithCustom2Adapter(Context context, List<Map<String, String>> dataList) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns a placeholder; row data reaches click handlers through the view tag
        // instead.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every entry needs a "c" value, because equals is called on it for each position.
        return !((dataList.get(position).get("c").equals("sep")
            || (dataList.get(position).get("c").equals("footer"))));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (dataList.get(position).get("c").equals("sep")) {
            view = mInflater.inflate(R.layout.base_list_items_sep_20, null);
        }
        else if (dataList.get(position).get("c").equals("footer")) {
            view = mInflater.inflate(R.layout.base_list_items_footer_80, null);
        }
        else {
            view = mInflater.inflate(R.layout.base_list_items_simple, null);
            // When "c" is "1", the tag is the string "1" instead of the text, so a handler can
            // tell that row apart from the text rows.
            if (dataList.get(position).get("c").equals("1")) {
                view.setTag(dataList.get(position).get("c"));
            }
            else {
                view.setTag(dataList.get(position).get("t"));
            }

            TextView content = (TextView) view.findViewById(R.id.itemContent);
            content.setText(dataList.get(position).get("t"));

            ImageView next = (ImageView) view.findViewById(R.id.nextStep);
            // The next arrow is hidden on every content row.
            next.setVisibility(View.GONE);

            // Rows whose "c" is "1" or "2" swap line1 for line2; every other content row keeps
            // line1.
            if (dataList.get(position).get("c").equals("2")
                || dataList.get(position).get("c").equals("1")) {
                TextView line1 = (TextView) view.findViewById(R.id.line1);
                TextView line2 = (TextView) view.findViewById(R.id.line2);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
