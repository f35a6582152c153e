/*
 * Binds a list of string maps to rows inflated from list_items, one map per row. Each row shows a
 * title, price, mode, an optional guide-price line, a colour pair and a cover image loaded by
 * FinalBitmap. isEnabled makes rows tagged sep_1 or tag unclickable, while getView renders every
 * row with the same layout whatever its tag. Each returned row keeps its map as the view tag, so a
 * click handler can read the row's data back.
 */
package com.soldenor.seller.adapter;

import android.annotation.SuppressLint;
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

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams") public class ListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<Map<String, String>> listData;
	private FinalBitmap fb;
	
	public ListAdapter(Context context, List<Map<String, String>> listData)
	{
		mInflater = LayoutInflater.from(context);
		this.listData = listData;
		fb = FinalBitmap.create(context);
	}
	
	public int getCount()
	{
		return listData.size();
	}
	
	public Object getItem(int position)
	{
		return listData.get(position);
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public boolean isEnabled(int position)
	{
		// Every row map must hold a non-null tag, or equals throws here; any tag other than these
		// two leaves the row clickable.
		if (listData.get(position).get("tag").equals("sep_1") || listData.get(position).get("tag").equals("tag")) return false;
		return true;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Map<String, String> itemInfo = listData.get(position);
		String s = itemInfo.get("tag");
		
		View v = mInflater.inflate(R.layout.list_items, null);
		
		//标题+参数
		TextView itemTitle = (TextView) v.findViewById(R.id.itemTitle);
		itemTitle.setText(itemInfo.get("mname"));
		
		TextView itemPrice = (TextView) v.findViewById(R.id.itemPrice);
		itemPrice.setText(itemInfo.get("price"));
		
		TextView itemMode = (TextView) v.findViewById(R.id.itemMode);
		itemMode.setText(itemInfo.get("mode"));
	
		TextView itemPriceShow = (TextView) v.findViewById(R.id.itemPriceShow);
		// The guide-price view keeps its layout default when market_price is empty or exactly
		// 0.00; a value of 12.5 becomes 指导价：12.5万.
		if (!itemInfo.get("market_price").equals("") && !itemInfo.get("market_price").equals("0.00")) {
			itemPriceShow.setText("指导价："+itemInfo.get("market_price")+"万");
		}
		
		//颜色
		TextView itemColor = (TextView) v.findViewById(R.id.itemColor);
		// A colour of a single space means there is no exterior colour, so only insidecolor is
		// shown; otherwise red and black are shown as red/black.
		if (!itemInfo.get("color").equals(" ")) {
			itemColor.setText(itemInfo.get("color") + "/" + itemInfo.get("insidecolor"));
		} else {
			itemColor.setText(itemInfo.get("insidecolor"));
		}
		
		//封面图
		ImageView itemImg = (ImageView) v.findViewById(R.id.itemImg);
		fb.display(itemImg, itemInfo.get("cover"));
		
		//响应
		v.setTag(itemInfo);
		
		return v;
	}
}
