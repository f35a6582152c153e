/*
 * Renders each map in a list as a grid cell: FinalBitmap loads an image from the "pic" value, and
 * the "name" value becomes the caption. Each cell's tag is set to its source map, so a click
 * listener such as the grid listener in PinPaiAdapter can read the entry's values back from the
 * tapped view.
 */
package com.mirifen.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirifen.app.R;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class PinPaiItemsHotAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map<String, String>> dataList;
    private RelativeLayout.LayoutParams params;
    private FinalBitmap fb;

    public PinPaiItemsHotAdapter(Context context, List<Map<String, String>> dataList) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.fb = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same map that getView later attaches to the cell as its tag.
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, String> itemInfo = this.dataList.get(position);
        // A new cell is inflated on every call instead of reusing convertView, so no state from a
        // previous position carries over.
        convertView = this.mInflater.inflate(R.layout.pinpai_items_hot_items, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        // FinalBitmap loads the image for the "pic" value into the view without blocking this
        // call.
        this.fb.display(imageView, itemInfo.get("pic"));
        TextView itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
        itemTitle.setText(itemInfo.get("name"));
        // Listeners read "pbid" and "name" from this tag, so the map must hold those keys for a
        // click to work.
        convertView.setTag(itemInfo);
        return convertView;
    }

}
