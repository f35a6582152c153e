/*
 * Builds the rows of an outer list shown in MainActivity, choosing a layout for each
 * SimpeGroupItem by its title. The title "hot" gets a grid backed by PinPaiItemsHotAdapter, "top"
 * gets a full-width banner, and any other title gets a header over a nested ListView backed by
 * PinPaiItemsAdapter. Outer rows are disabled, so taps reach only the nested grid and list
 * listeners. Those listeners read the tapped item's tag map and start CarIndex2Activity or
 * CarIndex2PingXingActivity, passing its "pbid" and "name" values as extras.
 */
package com.mirifen.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirifen.app.CarIndex2Activity;
import com.mirifen.app.CarIndex2PingXingActivity;
import com.mirifen.app.MainActivity;
import com.mirifen.app.R;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class PinPaiAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<SimpeGroupItem> dataList;
    // The same object as context, cast once so nested adapters and the click listeners can use the
    // activity directly.
    private MainActivity exActivity;
    private FinalBitmap fb;

    // The context must be a MainActivity or the cast throws ClassCastException here; dataList is
    // stored by reference, so later changes to it show after notifyDataSetChanged.
    public PinPaiAdapter(Context context, List<SimpeGroupItem> dataList) {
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
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // False for every position makes outer rows neither clickable nor selectable, leaving all
        // tap handling to the nested grid and list listeners.
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Each call inflates a new row and ignores convertView, because the three row kinds use
        // different layouts; titles are matched exactly and case-sensitively, and a null title
        // throws.
        if (this.dataList.get(position).getTitle().equals("hot")) {
            view = this.mInflater.inflate(R.layout.pinpai_items_hot, null);
            TextView itemContent = (TextView) view.findViewById(R.id.itemContent);
            itemContent.setText("常用品牌");
            itemContent.getPaint().setFakeBoldText(true);
            GridView Grid1 = (GridView) view.findViewById(R.id.itemGrid);
            // The grid gets the group's own list of maps, whose "pic" and "name" entries the grid
            // cells render.
            PinPaiItemsHotAdapter adapter = new PinPaiItemsHotAdapter(this.exActivity, this.dataList.get(position).getListData());
            Grid1.setAdapter(adapter);
            Grid1.setOnItemClickListener(new Grid1OnItemClickListener());
        } else if (this.dataList.get(position).getTitle().equals("top")) {
            view = this.mInflater.inflate(R.layout.pinpai_items_top, null);
            WindowManager wm = (WindowManager) this.exActivity.getSystemService(Context.WINDOW_SERVICE);
            // Screen width in pixels; for example, 1080 gives a banner height of 1080 * 292 / 828
            // = 380 after integer division.
            int width = wm.getDefaultDisplay().getWidth();
            // Full-width banner with an 828:292 aspect ratio
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 292 / 828);
            RelativeLayout myListItemLayout = (RelativeLayout) view.findViewById(R.id.myListItem);
            // The banner view is created in code and given only the nav_blue background here, with
            // no image source set.
            ImageView adImage = new ImageView(this.exActivity);
            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            adImage.setBackgroundResource(R.color.nav_blue);
            myListItemLayout.addView(adImage, params);
        } else {
            view = this.mInflater.inflate(R.layout.base_list_items_list_tag, null);
            SimpeGroupItem groupItem = this.dataList.get(position);
            TextView itemContent = (TextView) view.findViewById(R.id.itemContent);
            itemContent.setText(groupItem.getTitle());
            // Non-special groups show their title as a header above a nested list of that group's
            // entries.
            PinPaiItemsAdapter adapter = new PinPaiItemsAdapter(this.context, groupItem.getListData());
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
            // The cast assumes the tapped row's tag is a Map<String, String>; a null tag or a
            // missing "pbid" entry throws.
            Map<String, String> tag = (Map<String, String>) v.getTag();
            // A "pbid" of "0" opens CarIndex2PingXingActivity without the isCache flag, and any
            // other value opens CarIndex2Activity with isCache set to true.
            if (tag.get("pbid").equals("0")) {
                Intent intent = new Intent(PinPaiAdapter.this.context, CarIndex2PingXingActivity.class);
                intent.putExtra("pbid", tag.get("pbid"));
                intent.putExtra("pbname", tag.get("name"));
                PinPaiAdapter.this.exActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(PinPaiAdapter.this.context, CarIndex2Activity.class);
                intent.putExtra("pbid", tag.get("pbid"));
                intent.putExtra("pbname", tag.get("name"));
                intent.putExtra("isCache", true);
                PinPaiAdapter.this.exActivity.startActivity(intent);
            }
        }
    }

    class Grid1OnItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            // Grid cells carry their source map as tag, set in PinPaiItemsHotAdapter.getView;
            // unlike the list listener, this one has no "0" check and always opens
            // CarIndex2Activity.
            Map<String, String> tag = (Map<String, String>) v.getTag();
            Intent intent = new Intent(PinPaiAdapter.this.exActivity, CarIndex2Activity.class);
            intent.putExtra("pbid", tag.get("pbid"));
            intent.putExtra("pbname", tag.get("name"));
            intent.putExtra("isCache", true);
            PinPaiAdapter.this.exActivity.startActivity(intent);
        }
    }

}
