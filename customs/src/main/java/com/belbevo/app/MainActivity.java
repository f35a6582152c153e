/*
 * Shows a searchable, paged list of customs records fetched from the server's "search?" endpoint,
 * with a logout button, pull-to-refresh and a load-more footer. Search, refresh, the Enter key and
 * the first load all go through initList, which sends one request at a time, guarded by isLoading.
 * The page and init fields decide whether a successful response replaces the list or appends to
 * it, and keyword keeps later pages tied to the search that produced the list. Tapping a record
 * opens DetailActivity with its id.
 */
package com.belbevo.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbevo.app.adapter.IndexAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CommonActivity {
	private EditText searchKeyEdit;
	private Boolean isLoaded = false;
	/**
	 * Zero means the first page, for which no page parameter is sent; after each successful load
	 * it holds the server's "next" value.
	 */
	private int page = 0; // 页码
	/**
	 * While true, the next successful response builds a new dataList and adapter instead of
	 * appending to the current one.
	 */
	private boolean init = true;
	/**
	 * The keyword of the listed results, which their next pages are asked for with.
	 */
	private String keyword = "";
	
	// 分页状态
	private Boolean pageAble = false;
	/**
	 * Set for the whole time a request is in flight; initList ignores any call made meanwhile.
	 */
	private Boolean isLoading = false;
	/**
	 * One past the last visible position, counting the pull header and the footer, as reported by
	 * onScroll.
	 */
	private int lastItem = 0;
	private IndexAdapter adapter;
	// 列表信息
	private ProgressBar progressBar,progressBar2;
	
	private PullToRefreshListView mPullRefreshListView;

	private ListView list1;
	private View loadMoreView;
	private TextView loadTextView;
	/**
	 * The same list object the adapter displays, so appended rows appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<String,String>> dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must run before setContentView, or Android throws; setFeatureInt can only follow
		// once the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 						// 设置可以改title
		setContentView(R.layout.index);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title2); // 改title

		// 标题
		showTitle("报关管理");
		
		// 退出登录
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("提示");
				builder.setMessage("确定退出当前账号?");   
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 清除用户信息
						SharedPreferences pre = getSharedPreferences("user",MODE_PRIVATE);
						// Clearing the stored uid and the global one both logs the user out;
						// finish() keeps Back from returning to this list.
						SharedPreferences.Editor editor = pre.edit();
						editor.putString("uid","");
						editor.commit();
						global.setUid("");

						// 跳转到登录页面
						Intent intent = new Intent(MainActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});	            
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		// 搜索框
		searchKeyEdit = (EditText) findViewById(R.id.searchButton);
		searchKeyEdit.setHint("请输入客户名称和车架号进行搜索");
		searchKeyEdit.setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v,int keyCode,KeyEvent event){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					// 隐藏虚拟键盘
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
					    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
					}
					return true;
				}else{
					return false;
				}
			}
		});
		
		// 搜索按钮
		Button sousuoButton = (Button) findViewById(R.id.sousuoButton);
		sousuoButton.setText("搜索");
		sousuoButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The spinner is shown even when a load is already running and this search is
				// dropped.
				progressBar.setVisibility(View.VISIBLE);
				// Starting again from page 0 with init set makes the results replace the list; a
				// search dropped while a page loads leaves both alone.
				if(isLoading == false){
					page = 0; // 页码
					init = true;
				}
				initList(searchKeyEdit.getText().toString());
			}
		});
		
		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.progressBar0);
		progressBar.setVisibility(View.VISIBLE);
		
		// 初始化overscroll事件
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list0);
		
		// overscroll动作
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() { 
		    @Override
		    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				progressBar.setVisibility(View.VISIBLE);
				// Pull-to-refresh reloads from page 0 using whatever is currently in the search
				// box.
				if(isLoading == false){
					page = 0; // 页码
					init = true;
				}
				initList(searchKeyEdit.getText().toString());
		    }
		});
		
		// 实例化ListView
		list1 = mPullRefreshListView.getRefreshableView();
		list1.setDividerHeight(0);
		
		// 初始化列表监听器追加翻页
		list1.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last row (after the pull header) or a footer in
				// view: 20 rows give 21 or more.
				if(lastItem >= adapter.getCount() + 1
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(pageAble){
						// 追加翻页
						loadTextView.setText("加载中...");
						progressBar2.setVisibility(View.VISIBLE);
						// Passes the stored keyword rather than the box text, so the appended page
						// matches the rows already shown.
						initList(keyword);
					}
				}
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					// 隐藏虚拟键盘
					InputMethodManager imm = (InputMethodManager)searchKeyEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
					    imm.hideSoftInputFromWindow(searchKeyEdit.getApplicationWindowToken(),0);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		
		// 翻页页脚
		loadMoreView = getLayoutInflater().inflate(R.layout.base_items_load, null);
		loadTextView = (TextView)loadMoreView.findViewById(R.id.itemMsg);
		progressBar2 = (ProgressBar)loadMoreView.findViewById(R.id.progressBar2);
		loadMoreView.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View view) {  
				if(pageAble){
					// 追加翻页
					loadTextView.setText("加载中...");
					progressBar2.setVisibility(View.VISIBLE);
					initList(keyword);
				}
			}  
		});  
		
		// 初始化列表信息
		initList("");
	}
	
	/**
	 * 初始化列表信息
	 */
	private void initList(final String key){
		if(isLoading == false){
			isLoading = true;
			keyword = key;
			// The t parameter is the sum of global.getTime() and the local clock in milliseconds.
			long benditime = new Date().getTime();
			Map<String,String> map = new HashMap<String,String>();
			map.put("t", "" + (global.getTime() + benditime));
			map.put("uid", global.getUid());
			map.put("keyword", key);
			if(page != 0){
				map.put("page", page+"");
			}
			// Both callbacks reset isLoading and the spinners first, so they are cleared even for
			// an error response or unparsable JSON.
			HTTPUtils.get2("search?",map,null,new AjaxCallBack<String>(){ 
				@Override
				public void onSuccess(String result) {
					isLoading = false;
					progressBar.setVisibility(View.GONE);
					list1.setVisibility(View.VISIBLE);
					mPullRefreshListView.onRefreshComplete();
					try{
						JSONObject jsonData = new JSONObject(result); // 列表信息
						// An error of 1 shows the server's msg; any value other than 0 or 1
						// changes nothing.
						if(jsonData.getInt("error") == 1){
							showDialog(jsonData.getString("msg"));
						}else if(jsonData.getInt("error") == 0){
							if(init){
								dataList = new ArrayList<Map<String,String>>();
							}
							JSONArray jsonArray = jsonData.getJSONObject("data").getJSONArray("list");  
							
							Map<String,String> listItem = new HashMap<String,String>();
							
							// 标题
							if(init && jsonArray.length() > 0){
								listItem.put("tag", "title");
								dataList.add(listItem);
							}
							
							// 列表数据
							for(int i = 0;i < jsonArray.length();i++){
								// A record missing any of these fields makes getString throw; the
								// catch below only prints it, and the rows added before it stay in
								// dataList.
								JSONObject jsonInfo = (JSONObject) jsonArray.get(i);
								listItem = new HashMap<String,String>();
								listItem.put("tag", "list");
								listItem.put("id", jsonInfo.getString("id"));
								listItem.put("code", jsonInfo.getString("code"));
								listItem.put("mname", jsonInfo.getString("mname"));
								listItem.put("cus_name", jsonInfo.getString("cus_name"));
								listItem.put("mode", jsonInfo.getString("mode"));
								listItem.put("car_process", jsonInfo.getString("car_process"));
								listItem.put("hasImg", jsonInfo.getString("hasImg"));
								listItem.put("model_name", jsonInfo.getString("model_name"));
								listItem.put("cqtp", jsonInfo.getString("cqtp"));
								listItem.put("cqjl", jsonInfo.getString("cqjl"));
								dataList.add(listItem);
							}
							if(init){
								// 设置ListView
								init = false;
								// Removing first keeps a repeated first load from adding the
								// footer twice; adding it before setAdapter suits older Android
								// versions, which need footers in place before the adapter.
								// Passing false makes the footer not selectable.
								list1.removeFooterView(loadMoreView); // 追加翻页
								list1.addFooterView(loadMoreView, null, false);
								adapter = new IndexAdapter(MainActivity.this,dataList);
								list1.setAdapter(adapter);
								list1.setOnItemClickListener(new List1OnItemClickListener());
							}else{
								adapter.notifyDataSetChanged();
							}
							
							// 翻页信息
							page = jsonData.getJSONObject("data").getInt("next");  
							if(page > 1){
								// 加载更多
								loadTextView.setText("加载更多");
								progressBar2.setVisibility(View.GONE);
								pageAble = true;
							}else{
								list1.removeFooterView(loadMoreView); // 追加翻页
								pageAble = false;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 

				@Override  
				public void onFailure(Throwable t, int errorNo, String strMsg) {   
					// Page and init are left unchanged, so the next attempt asks for the same page
					// again.
					isLoading = false;
					progressBar.setVisibility(View.GONE);
					list1.setVisibility(View.VISIBLE);
					mPullRefreshListView.onRefreshComplete();
					showToast( "网络连接失败");
				}   
			});
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every Enter event is consumed here without reaching super, so no view receives it; only
		// ACTION_DOWN starts a search, so one key press searches once.
		if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				progressBar.setVisibility(View.VISIBLE);
				if(isLoading == false){
					page = 0; // 页码
					init = true;
				}
				initList(searchKeyEdit.getText().toString());
			}
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}

	// 列表内容点击事件
	class List1OnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
			@SuppressWarnings("unchecked")
			Map<String,String> tagMap = (Map<String,String>)v.getTag();
			if(tagMap.get("tag").equals("list")){
				Intent intent = new Intent(MainActivity.this,DetailActivity.class);
				intent.putExtra("id", tagMap.get("id"));
				startActivity(intent);
			}
		}
	}
}
