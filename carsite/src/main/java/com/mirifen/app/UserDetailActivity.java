/*
 * Shows a paged list for the user named by the uid extra: a header, optional promotion rows and
 * car price rows, all loaded from dealer/index. initView sends the request, and its callback
 * either rebuilds the list from scratch when init is set or appends price rows for the next page.
 * init, page, pbid and dataList are shared between pull to refresh, footer and last-item loading,
 * and the filter result. requests and isLoading keep only the newest reply. Each reply also
 * refreshes the share fields that feed ShareActivity and the phone list used by telSelect and
 * telDo.
 */
package com.mirifen.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirifen.app.adapter.UserDetailAdapter;
import com.mirifen.app.common.CommonActivity;
import com.mirifen.app.utils.HTTPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

public class UserDetailActivity extends CommonActivity {
	/**
	 * An empty value means no filter and is left out of the request; onActivityResult sets it from
	 * the filter screen.
	 */
	private String pbid = "";		//品牌
	public String pbname = "";		//品牌
	private String uid;
	/**
	 * Rebuilt from the reply's "phone" array on every successful load; null until the first one
	 * arrives.
	 */
	private String[] tel_arr;
	private String tel_selected;
	/**
	 * These four fields stay null until a reply fills them, so sharing before that sends null
	 * extras.
	 */
	private String share_url;
	private String share_img;
	private String share_title;
	private String share_introduction;
	
	private TextView title;
	private UserDetailAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
	private ListView list1;
	/**
	 * A value of 0 means no page parameter is sent, which is the case on first load. Refresh and
	 * filter set it to 1, and each reply replaces it with nextPage.
	 */
	private int page = 0;
	/**
	 * When true, the next reply rebuilds the whole list with a fresh adapter, and initView sends
	 * the request even if another is still loading.
	 */
	private Boolean init=true;
	/**
	 * True only while the last reply's nextPage is above 1; it gates footer clicks and last-item
	 * loading.
	 */
	private Boolean pageAble=false;
	private Boolean isLoading = false;
	/**
	 * Each sent request takes the next number, and a callback whose captured number no longer
	 * matches returns at once.
	 */
	private int requests = 0;
	private View loadMoreView;
	private ProgressBar progressBar;
	private ProgressBar progressBar2;
	private TextView loadTextView;
	/**
	 * Taken from the reply's "imgs" field and passed to the large photo screen by toAvatar.
	 */
	private String picUrl="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_detail);
		// uid is required; it goes into every request and every screen opened from here.
		uid = this.getIntent().getExtras().getString("uid");
		
		super.showBackButton();
		title = (TextView) findViewById(R.id.title);
		
		TextView itemFenXiang = (TextView) findViewById(R.id.itemFenXiang);
		itemFenXiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserDetailActivity.this, ShareActivity.class);
				// Sends FX_FROM_USER together with the share data that the latest reply stored.
				intent.putExtra("from", ShareActivity.FX_FROM_USER);
				intent.putExtra("share_url", share_url);
				intent.putExtra("share_img", share_img);
				intent.putExtra("share_title", share_title);
				intent.putExtra("share_introduction", share_introduction);
				startActivity(intent);
			}
		});
		
		TextView itemFenXiang2 = (TextView) findViewById(R.id.rightText);
		itemFenXiang2.setText("分享");
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list1);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				progressBar2.setVisibility(View.VISIBLE);
				page = 1;
				init=true;
				// A new list object is made here, and the old adapter keeps the old list until the
				// init reply builds a new adapter over this one.
				dataList = new ArrayList<Map<String,String>>();
				initView();
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (pageAble) {
					loadTextView.setText("加载中...");
					progressBar2.setVisibility(View.VISIBLE);
					initView();
				}
			}
		});

		mPullRefreshListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The title bar shows only after scrolling far enough that the first visible item
				// index is at least 2.
				if (firstVisibleItem >= 2) {
					title.setVisibility(View.VISIBLE);
				} else {
					title.setVisibility(View.GONE);
				}
			}
		});

		list1 = mPullRefreshListView.getRefreshableView();
		list1.setDividerHeight(0);

		// The footer is created once, then added after the first page and removed when no further
		// page exists.
		loadMoreView = getLayoutInflater().inflate(R.layout.base_items_load, null);
		loadTextView = (TextView) loadMoreView.findViewById(R.id.itemMsg);
		progressBar2 = (ProgressBar) loadMoreView.findViewById(R.id.progressBar2);
		// Registered with isSelectable false, so taps reach this listener instead of the list's
		// item click handler.
		loadMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageAble) {
					loadTextView.setText("加载中...");
					progressBar2.setVisibility(View.VISIBLE);
					initView();
				}
			}
		});
		
		initView();
	}


	/**
	 * Called from first load, pull to refresh, the footer, last-item scrolling and the filter
	 * result; isLoading lets only one page request run at a time. A first page (init) is always
	 * sent, and the reply of any request sent before it is then dropped.
	 */
	private void initView(){
		if(!isLoading || init){
			isLoading=true;
			final int request = ++requests;
			long benditime = new Date().getTime();
	        Map<String,String> map = new HashMap<String,String>();
	        // t is the local clock plus global.getTime(); for example, 1000 plus 50 sends "1050".
	        map.put("t", (benditime+global.getTime())+"");
	        map.put("uid",uid);
	        // Nothing is sent on the first load, where page is still 0; later loads send the
	        // nextPage value from the previous reply.
	        if(page!=0){
	        	map.put("page", page+"");
	        }
	        if(!pbid.equals("")){
	        	map.put("pbid", pbid);
	        }
	        
	        HTTPUtils.get2("dealer/index?",map,null,new AjaxCallBack<String>() {
	        	@Override
	            public void onSuccess(String response) {
	        		if(request!=requests) return;
	        		progressBar.setVisibility(View.GONE);
	        		isLoading=false;
	        		mPullRefreshListView.onRefreshComplete();
	                try {
	        			JSONObject jsonData = new JSONObject(response);
	                	// A value of 1 for "s" marks an error, and "c" holds the message shown;
	                	// the loading flags were already cleared above.
	                	if(jsonData.getInt("s")==1){
	          				showDialog(jsonData.getString("c"));
	          			}else{
	          				JSONObject userObject = new JSONObject(response);
	          				JSONObject userInfoObject = userObject.getJSONObject("l").getJSONObject("user");
	          				JSONArray proInfoObject = userObject.getJSONObject("l").getJSONArray("promotion");
	          				JSONArray priceObject = userObject.getJSONObject("l").getJSONArray("price");
	          				JSONArray phoneArr = userInfoObject.getJSONArray("phone");
	          				// If "phone" is empty, tel_arr has length 0, and telSelect then shows
	          				// a chooser with no items.
	          				tel_arr = new String[phoneArr.length()];
	          				for (int i = 0; i < phoneArr.length(); i++) {
	          					tel_arr[i]=phoneArr.getString(i);
	          				}
	          				title.setText(userInfoObject.getString("cname"));
	          				picUrl=userInfoObject.getString("imgs");
	          				// Every row is a map keyed by "tag", which List1OnItemClickListener
	          				// uses to pick the target screen. The order is the header, then the
	          				// promotion title and items, then the car title and items.
	          				if(init){
	          					//头部部分
	          					Map<String,String> map = new HashMap<String,String>();
	          					map.put("tag","header");
	          					map.put("avatar", userInfoObject.getString("imgs"));
	          					map.put("name",userInfoObject.getString("title"));
	          					map.put("address",userInfoObject.getString("address"));
	          					map.put("uid",userInfoObject.getString("uid"));
	          					map.put("type2",userInfoObject.getString("type2"));
	          					map.put("introduce","");
	          					dataList.add(map);
	          					
	          					// A section title is added only when its array has entries, so an
	          					// empty section leaves no heading.
	          					if(proInfoObject.length()>0){
	          						//优惠大标题 
	          						Map<String,String> map1 = new HashMap<String,String>();
	          						map1.put("tag", "activity_title");
	          						map1.put("title", "促销信息");
	          						dataList.add(map1);
	          						for (int i = 0; i < proInfoObject.length(); i++) {
	          							JSONObject Jsoninfo = proInfoObject.getJSONObject(i);
	          							Map<String,String> map2 = new HashMap<String,String>();
	          							map2.put("tag","activity");
	          							map2.put("acid",Jsoninfo.getString("acid"));
	          							map2.put("aid",Jsoninfo.getString("aid"));
	          							map2.put("title",Jsoninfo.getString("title"));
	          							dataList.add(map2);
	          						}
	          					}
	          					
	          					if(priceObject.length()>0){
	          						//车型大标题 
	          						Map<String,String> map1 = new HashMap<String,String>();
	          						map1.put("tag", "car_title");
	          						map1.put("title", "车型报价");
	          						dataList.add(map1);
	          						for (int i = 0; i < priceObject.length(); i++) {
	          							JSONObject Jsoninfo = priceObject.getJSONObject(i);
	          							Map<String,String> map2 = new HashMap<String,String>();
	          							map2.put("tag", "car");
	          							map2.put("id", Jsoninfo.getString("id"));
	          							map2.put("name", Jsoninfo.getString("mname"));
	          							map2.put("price", Jsoninfo.getString("price"));
	          							map2.put("cover", Jsoninfo.getString("cover"));
	          							dataList.add(map2);
	          						}
	          					}
	          					
	          					// init is cleared before the adapter is set, so the next reply
	          					// appends rows instead of rebuilding.
	          					init=false;
	          					// Removing first keeps a refresh from adding the footer a second
	          					// time; it must be added before setAdapter for the list to wrap
	          					// it.
	          					list1.removeFooterView(loadMoreView);
	          					list1.addFooterView(loadMoreView, null, false);
	          					adapter = new UserDetailAdapter(UserDetailActivity.this,dataList);
	          					list1.setAdapter(adapter);
	          					list1.setOnItemClickListener(new List1OnItemClickListener());
	          					
	          					long benditime = new Date().getTime();
	          			        Map<String,String> map2 = new HashMap<String,String>();
	          			        map2.put("t", (benditime+global.getTime())+"");
	          			    	map2.put("type","3");
	          			        map2.put("uid",uid);
	          			        // Logs a visit of type 3 once per full rebuild; the reply is
	          			        // ignored.
	          			        HTTPUtils.get2("site/visit?",map2,null,new AjaxCallBack<String>() {});
	          				}else{
	          					// Later pages add only price rows; any promotions in these replies
	          					// are ignored.
	          					for (int i = 0; i < priceObject.length(); i++) {
	          						JSONObject Jsoninfo = priceObject.getJSONObject(i);
	          						Map<String,String> map = new HashMap<String,String>();
	          						map.put("tag","car");
	          						map.put("id",Jsoninfo.getString("id"));
	          						map.put("name",Jsoninfo.getString("mname"));
	          						map.put("price",Jsoninfo.getString("price"));
	          						map.put("cover",Jsoninfo.getString("cover"));
	          						dataList.add(map);
	          					}
	          					
	          					 adapter.notifyDataSetChanged();
	          				}
	          				
	          				// For example, nextPage 2 shows the footer and sends page=2 on the
	          				// next load, while 1 or 0 removes the footer and stops paging.
	          				page = jsonData.getJSONObject("l").getInt("nextPage");
	          				
	          				// The share fields are overwritten by every successful reply,
	          				// including paging replies.
	          				share_url=jsonData.getJSONObject("l").getString("share_url");
	          				share_img=jsonData.getJSONObject("l").getString("share_img");
	          				share_title=jsonData.getJSONObject("l").getString("share_title");
	          				share_introduction=jsonData.getJSONObject("l").getString("share_introduction");
	          				
	          				if(page>1){
	          					loadTextView.setText("加载更多");
	          					progressBar2.setVisibility(View.GONE);
	          					pageAble=true;
	          				}else{
	          					list1.removeFooterView(loadMoreView);
	          					pageAble=false;
	          				}
	          			}
	                } catch (JSONException e) {
	          			// Bad JSON resets the footer and shows a network toast. Other exceptions
	          			// are only printed; isLoading is already false, so paging can be retried.
	          			e.printStackTrace();
	          			loadTextView.setText("加载更多");
	          			progressBar2.setVisibility(View.GONE);
	          			showToast("网络连接失败");
	          		}catch (Exception e) {
	          			e.printStackTrace();
	          		}
	           }

	           @Override
	           public void onFailure(Throwable t, int errorNo, String strMsg) {
	        		if(request!=requests) return;
	        		// Clears the same flags as the success path, so a later refresh or footer tap
	        		// can send again.
	        		isLoading=false;
	        		progressBar.setVisibility(View.GONE);
	        		mPullRefreshListView.onRefreshComplete();
	        		loadTextView.setText("加载更多");
	        		progressBar2.setVisibility(View.GONE);
	         		showToast("网络连接失败");
	           }
	        });
		}
	}
	
	
	/**
	 * Expects each row view's tag to be the map for that row, and sends the user to a screen based
	 * on its "tag" value.
	 */
	class List1OnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			@SuppressWarnings("unchecked")
			Map<String, String> tagMap = (Map<String, String>) v.getTag();
			String tag = tagMap.get("tag");
			
			if(tag.equals("header")){
				toBase();
			}else if(tag.equals("activity_title")){
				Intent intent = new Intent(UserDetailActivity.this,ActivityActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}else if(tag.equals("car_title")){
				Intent intent = new Intent(UserDetailActivity.this, UserDetailFilterActivity.class);
				intent.putExtra("uid", uid);
				// Request code 1 is the one onActivityResult checks before applying the chosen
				// filter.
				startActivityForResult(intent, 1);
			}else if(tag.equals("activity")){
				Intent intent1 = new Intent(UserDetailActivity.this,ActivityDetailActivity.class);
				intent1.putExtra("aid",tagMap.get("aid"));
				intent1.putExtra("acid",tagMap.get("acid"));
				intent1.putExtra("title",tagMap.get("title"));
				startActivity(intent1);
			}else if(tag.equals("car")){
				Intent intent1 = new Intent(UserDetailActivity.this, CarDetailActivity.class);
				intent1.putExtra("infoId", tagMap.get("id"));
				startActivity(intent1);
			}
		}
	}
	
	
	public void toFilter(){
		Intent intent = new Intent(UserDetailActivity.this, UserDetailFilterActivity.class);
		intent.putExtra("uid", uid);
		startActivityForResult(intent, 1);
	}
	
	public void telSelect(){
		// A single number skips the chooser; tel_arr must already be filled by a successful reply.
		if(tel_arr.length==1){
			tel_selected=tel_arr[0];
			telDo();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择号码");
			builder.setItems(tel_arr, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	tel_selected = tel_arr[which];
			    	telDo();
			    }
			});
			
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});
			
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	private void telDo(){
		long benditime = new Date().getTime();
        Map<String,String> map = new HashMap<String,String>();
        map.put("t", (benditime+global.getTime())+"");
    	map.put("type","4");
        map.put("uid",uid);
        // The type 4 visit is logged when the confirm dialog opens, before the user chooses to
        // call.
        HTTPUtils.get2("site/visit?",map,null,new AjaxCallBack<String>() {});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("拨打电话");
		builder.setMessage(tel_selected);
		// The dialog cannot be dismissed by back or an outside tap, only by one of its two
		// buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// ACTION_CALL dials at once without the dialer screen, which requires the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ tel_selected));
				startActivity(intent);
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void toAvatar(){
		Intent intent = new Intent(UserDetailActivity.this, PhotoLargeSingeActivity.class);
		intent.putExtra("picUrl", picUrl);
		startActivity(intent);
	}
	
	public void toBase(){
		Intent intent = new Intent(UserDetailActivity.this,UserDetailBaseActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen pbid is kept for all later requests, and the list is reset the same way as a
		// pull to refresh.
		if(resultCode==RESULT_OK && requestCode==1){
			pbid=data.getExtras().getString("pbid");
			// pbname is stored for outside access; the request uses only pbid.
			pbname = data.getExtras().getString("pbname");
			progressBar2.setVisibility(View.VISIBLE);
			page = 1;
			init=true;
			dataList = new ArrayList<Map<String,String>>();
			initView();
		}
	}
}
