/*
 * Renders a detail list from string maps whose "tag" entry picks the row layout: a separator, a
 * footer, a summary header with a coloured progress line, or a photo section. Photo rows ("pic1"
 * and "pic2") parse a JSON array from the "list" entry into maps and pass them to a
 * DetailItemsAdapter inside a disabled GridView, or show a placeholder layout when the array is
 * empty. Each recognised tag inflates a new view instead of reusing convertView, and the row's
 * source map is set as the view tag so click handlers can read it back. Only photo rows report
 * themselves enabled.
 */
package com.belbevo.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbevo.app.R;
import com.belbevo.app.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class DetailAdapter extends BaseAdapter {
	private List<Map<String, String>> dataList;
	private LayoutInflater mInflater;
	private Context context;
	private TextView copyTextView;
	private Picasso pi;
	/**
	 * Full-width layout params whose height is half the usable screen width, built once in the
	 * constructor.
	 */
	private RelativeLayout.LayoutParams params;

	public DetailAdapter(Context context, List<Map<String, String>> dataList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.pi = Picasso.with(context);
		
		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels; the 20dp subtracted next is treated as a horizontal margin.
		int widthFull = wm.getDefaultDisplay().getWidth();

		int width_need = widthFull - ViewUtils.dip2px(context, 20);
		// Integer arithmetic: on a 1080px screen where 20dp converts to 60px, width_need is 1020
		// and height_need is (1020*2)/4 = 510, with any remainder dropped.
		int height_need = (width_need * 2)/4;
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height_need);
	}

	@Override
	public int getCount() {
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only "pic1" and "pic2" rows can be selected; a map with no "tag" entry gives a null tag,
		// and the equals call then throws a NullPointerException.
		Map<String, String> tagMap = this.dataList.get(position);
		String tag = tagMap.get("tag");
		if (tag.equals("pic1")||tag.equals("pic2")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// The tag is compared in order against sep, footer, top, pic1 and pic2. An unrecognised
		// tag leaves the passed convertView in place, and that view is then tagged and returned.
		Map<String, String> tagMap = this.dataList.get(position);
		String tag = tagMap.get("tag");
		if (tag.equals("sep")) {// 返回分隔符
			convertView = mInflater.inflate(
					R.layout.base_list_items_sep_10, null);
		} else if (tag.equals("footer")) {
			convertView = mInflater.inflate(
					R.layout.base_list_items_footer_80, null);
		} else if (tag.equals("top")) {
			convertView = mInflater.inflate(
					R.layout.detail_items_top, null);
			TextView itemTitle = (TextView) convertView
					.findViewById(R.id.itemTitle);
			itemTitle.setText(tagMap.get("mname"));
			TextView itemTitle2 = (TextView) convertView
					.findViewById(R.id.itemTitle2);
			itemTitle2.setText("车架号："+tagMap.get("code"));
			TextView itemTitle3 = (TextView) convertView
					.findViewById(R.id.itemTitle3);
			
			SpannableString ss = new SpannableString("清关进度:"+tagMap.get("car_process")+"%");  
			// Span ends are exclusive. Indices 0 to 3 of the label get font_gray3, and index 4 to
			// the end gets nav_blue, which covers the colon, the car_process value and the percent
			// sign. A null car_process is concatenated as the text "null", so the string is always
			// longer than 4 characters.
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_gray3)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.nav_blue)), 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			itemTitle3.setText(ss);
			
			TextView itemTitle4 = (TextView) convertView
					.findViewById(R.id.itemTitle4);
			itemTitle4.setText("货主："+tagMap.get("cus_name"));
		}else if (tag.equals("pic1")) {
			convertView = mInflater.inflate(
					R.layout.detail_items, null);
			TextView itemContent = (TextView) convertView.findViewById(R.id.itemContent);
			
			// Holds one map per JSON element, each with seven string fields copied. getString
			// throws JSONException if a field is absent, which ends the loop; the grid then keeps
			// the adapter attached on the last completed pass.
			List<Map<String, String>> dataList1 = new ArrayList<Map<String, String>>();
			try {
				// A malformed "list" string throws JSONException, which is caught below; the row
				// then keeps its inflated layout with no title text set.
				JSONArray picArr = new JSONArray(tagMap.get("list"));
				if(picArr.length()>0){
					// The title is type_name followed by the element count in full-width
					// parentheses, so three photos give type_name（3）.
					itemContent.setText(tagMap.get("type_name")+"（"+picArr.length()+"）");
					for(int a =0;a<picArr.length();a++){
						JSONObject jsonInfo = picArr.getJSONObject(a);
						Map<String, String> map =new HashMap<String, String>();
						map.put("id", jsonInfo.getString("id"));
						map.put("type_id", jsonInfo.getString("type_id"));
						map.put("file", jsonInfo.getString("file"));
						map.put("car_id", jsonInfo.getString("car_id"));
						map.put("bg_id", jsonInfo.getString("bg_id"));
						map.put("remark", jsonInfo.getString("remark"));
						map.put("status", jsonInfo.getString("status"));
						dataList1.add(map);
					
						// The grid adapter is rebuilt and reattached on each pass over the same
						// growing list, so after the last pass it shows every parsed entry. The
						// grid is set non-clickable and disabled.
						GridView Grid1 = (GridView) convertView.findViewById(R.id.itemGrid);
						DetailItemsAdapter adapter = new DetailItemsAdapter(context, dataList1);
						Grid1.setAdapter(adapter);
						Grid1.setClickable(false);
						Grid1.setPressed(false);
						Grid1.setEnabled(false);
						
						
						
						}
					
				}else{
					// With an empty array the title has no count, the grid is hidden with GONE and
					// the no_layout placeholder is shown.
					itemContent.setText(tagMap.get("type_name"));
					
					GridView Grid1 = (GridView) convertView.findViewById(R.id.itemGrid);
					Grid1.setVisibility(View.GONE);
					RelativeLayout no_layout = (RelativeLayout) convertView.findViewById(R.id.no_layout);
					no_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			
			
		}else if (tag.equals("pic2")) {
			// Uses the same layout and the same parse and display steps as "pic1"; the two differ
			// only in the tag string held in the map that is set on the view.
			convertView = mInflater.inflate(
					R.layout.detail_items, null);
			TextView itemContent = (TextView) convertView.findViewById(R.id.itemContent);
			List<Map<String, String>> dataList1 = new ArrayList<Map<String, String>>();
			try {
				JSONArray picArr = new JSONArray(tagMap.get("list"));
				if(picArr.length()>0){
					itemContent.setText(tagMap.get("type_name")+"（"+picArr.length()+"）");
					for(int a =0;a<picArr.length();a++){
						JSONObject jsonInfo = picArr.getJSONObject(a);
						Map<String, String> map =new HashMap<String, String>();
						map.put("id", jsonInfo.getString("id"));
						map.put("type_id", jsonInfo.getString("type_id"));
						map.put("file", jsonInfo.getString("file"));
						map.put("car_id", jsonInfo.getString("car_id"));
						map.put("bg_id", jsonInfo.getString("bg_id"));
						map.put("remark", jsonInfo.getString("remark"));
						map.put("status", jsonInfo.getString("status"));
						dataList1.add(map);
						
						GridView Grid1 = (GridView) convertView.findViewById(R.id.itemGrid);
						DetailItemsAdapter adapter = new DetailItemsAdapter(context, dataList1);
						Grid1.setAdapter(adapter);
						Grid1.setClickable(false);
						Grid1.setPressed(false);
						Grid1.setEnabled(false);
						
				
						}
					
					
				}else{
					itemContent.setText(tagMap.get("type_name"));
					
					GridView Grid1 = (GridView) convertView.findViewById(R.id.itemGrid);
					Grid1.setVisibility(View.GONE);
					RelativeLayout no_layout = (RelativeLayout) convertView.findViewById(R.id.no_layout);
					no_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
				}
		// Clicked views carry their source map, so listeners can read the row data without calling
		// getItem.
		convertView.setTag(tagMap);
		return convertView;
	}

}
