/*
 * Shows one customs declaration record, named by the "id" extra of the launching intent, as a
 * pull-to-refresh list. initView is the only loader: it runs once in onCreate, again on each
 * pull-down, and again when the photo screen returns RESULT_OK for request code 1. Each successful
 * load rebuilds a list of string maps tagged sep, top, pic1 or pic2, and footer, and hands it to a
 * new DetailAdapter. Tapping a row reads that row's map back from the view tag and opens
 * PickPhotoActivity with a type id that depends on the tag.
 */
package com.belbevo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belbevo.app.adapter.DetailAdapter;
import com.belbevo.app.common.CommonActivity;
import com.belbevo.app.utils.HTTPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class DetailActivity extends CommonActivity{
	/**
	 * Record id from the "id" extra; it is sent with every fetch and passed on to the photo
	 * screen.
	 */
	public String detail_id;
	private Intent intent;
	private ProgressBar progressBar;
	private PullToRefreshListView mPullRefreshListView;
	private ListView list1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView or Android throws; setFeatureInt
		// then applies the custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 						// 设置可以改title
		setContentView(R.layout.base_list_refresh);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title); // 改title

		intent = getIntent();
		// Until something sets another result, the caller receives RESULT_CANCELED with the
		// original intent.
		setResult(RESULT_CANCELED, intent);

		// The launching intent must carry extras, since getExtras() returns null otherwise and
		// this call would throw.
		detail_id = intent.getExtras().getString("id");
		
		// 标题
		showTitle("报关详情");
		
		// 返回按钮
		showBackButton();
		
		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The spinner shows only for the first load; both callbacks hide it, and refreshes never
		// show it again.
		progressBar.setVisibility(View.VISIBLE);
		
		// 初始化overscroll事件
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list1);
		
		// overscroll动作
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() { 
		    @Override
		    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		    	// A pull-down reloads the whole record; onRefreshComplete in either callback stops
		    	// the refresh animation.
		    	initView();
		    }
		});
		
		// 实例化ListView
		list1 = mPullRefreshListView.getRefreshableView();
		list1.setDividerHeight(0);
		
		// 初始化
		initView();
	}
	
	/**
	 * 初始化view层
	 */
	private void initView(){
		// The parentheses make "t" a numeric sum before it becomes a string: getTime() 500 plus
		// local 1000000 gives "1000500", not "5001000000".
		long benditime = new Date().getTime();
		Map<String,String> map = new HashMap<String,String>();
		map.put("t", "" + (global.getTime() + benditime));
		map.put("uid", global.getUid());
		map.put("id", detail_id);
		HTTPUtils.get2("detail?",map,null,new AjaxCallBack<String>(){ 
			@Override  
			public void onSuccess(String result) {  
				// Both are done before parsing, so a parse failure still leaves the list idle.
				progressBar.setVisibility(View.GONE);
				mPullRefreshListView.onRefreshComplete();
				try{
					JSONObject jsonData = new JSONObject(result); // 详情信息
					// error 1 shows the server's message, error 0 builds the rows, and any other
					// value changes nothing, so the old adapter stays.
					if(jsonData.getInt("error") == 1){
						showDialog(jsonData.getString("msg"));
					}else if(jsonData.getInt("error") == 0){
						// Row order sets the screen layout: sep, top, sep, pic1, sep, pic2,
						// footer, seven rows in all.
						List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
						JSONObject jsonOB = jsonData.getJSONObject("data");
						
						// 分隔符
						Map<String,String> map = new HashMap<String,String>();
						map.put("tag", "sep");
						dataList.add(map);
						
						// 顶部信息
						map = new HashMap<String,String>();
						map.put("tag", "top");
						map.put("mname", jsonOB.getString("mname"));
						map.put("code", jsonOB.getString("code"));
						map.put("cus_name", jsonOB.getString("cus_name"));
						map.put("car_process", jsonOB.getString("car_process"));
						map.put("cus_name", jsonOB.getString("cus_name"));
						dataList.add(map);
						
						// 分隔符
						map = new HashMap<String,String>();
						map.put("tag", "sep");
						dataList.add(map);
						
						// 图片信息pic1
						map = new HashMap<String,String>();
						map.put("tag", "pic1");
						// getString turns a non-string "list" value into its JSON text, so the
						// adapter receives it raw; any missing key throws and no adapter is set.
						map.put("type_id", jsonOB.getJSONObject("pic1").getString("type_id"));
						map.put("type_name", jsonOB.getJSONObject("pic1").getString("type_name"));
						map.put("list", jsonOB.getJSONObject("pic1").getString("list"));
						dataList.add(map);
						
						// 分隔符
						map = new HashMap<String,String>();
						map.put("tag", "sep");
						dataList.add(map);
						
						// 图片信息pic2
						map = new HashMap<String,String>();
						map.put("tag", "pic2");
						map.put("type_id", jsonOB.getJSONObject("pic2").getString("type_id"));
						map.put("type_name", jsonOB.getJSONObject("pic2").getString("type_name"));
						map.put("list", jsonOB.getJSONObject("pic2").getString("list"));
						dataList.add(map);
						
						// 底部信息
						map = new HashMap<String,String>();
						map.put("tag", "footer");
						dataList.add(map);
						
						// 设置ListView
						DetailAdapter adapter = new DetailAdapter(DetailActivity.this,dataList);
						// Each load swaps in a new adapter and sets the click listener again.
						list1.setAdapter(adapter);
						list1.setOnItemClickListener(new List1OnItemClickListener());
					}
				} catch (Exception e) { 
					e.printStackTrace();
				} 
			}  

			@Override  
			public void onFailure(Throwable t, int errorNo, String strMsg) {   
				progressBar.setVisibility(View.GONE);
				mPullRefreshListView.onRefreshComplete();
				// Network failure shows a toast, and the previous rows stay.
				showToast( "网络连接失败");
			}   
		});  
	}
	
	// 图片选择按钮
	class List1OnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
			// The row map stored as the view tag, not position, decides what a tap does.
			@SuppressWarnings("unchecked")
			Map<String,String> tagMap = (Map<String,String>)v.getTag();
			// Taps on sep, top and footer rows do nothing.
			if(tagMap.get("tag").equals("pic1")){
				Intent intent = new Intent(DetailActivity.this,PickPhotoActivity.class);
				intent.putExtra("id", detail_id);
				// Both branches use request code 1, so onActivityResult cannot tell pic1 from pic2
				// uploads apart.
				intent.putExtra("typeid", "4");
				startActivityForResult(intent,1);
			}else if(tagMap.get("tag").equals("pic2")){
				Intent intent = new Intent(DetailActivity.this,PickPhotoActivity.class);
				intent.putExtra("id", detail_id);
				intent.putExtra("typeid", "9");
				startActivityForResult(intent,1);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Only RESULT_OK for request code 1 triggers a reload; every other result is ignored.
	    switch (resultCode) {
		case RESULT_OK:
			if(requestCode == 1){
				// 上传完毕，页面刷新
				initView();
			}
			break;
		}
	}
}
