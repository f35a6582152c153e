/*
 * Shows the seller's own car listings in two tabs, selected by type "0" or "2", with an optional
 * brand filter, and lets the seller publish, filter, batch-refresh and act on each listing. A tab
 * click sets type, restyles both tab buttons in initTitle and calls getTime. getTime fetches the
 * last-refresh date and then calls initView, which requests the list and rebuilds the adapter. The
 * fields type, pbid and pbname are shared by every request and are changed by tab clicks, filter
 * results and resets. Child activities are started with request codes 1, 3, 4, 5, 6 and 7.
 * onActivityResult uses those codes to decide whether to reload, re-filter, open a follow-up
 * screen or send a server action.
 */
package com.soldenor.seller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldenor.seller.adapter.ListAdapter;
import com.soldenor.seller.common.CommonActivity;
import com.soldenor.seller.utils.HTTPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class ListActivity extends CommonActivity {
	private TextView textTime;
	private Button rightButton;
	private Button Button1;
	private Button Button2;
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView list1;
	private ProgressBar progressBar;
	
	private LinearLayout layout_1;
	private LinearLayout layout_2;
	private TextView filterText;
	private TextView filterText2;
	
	/**
	 * An empty pbid, with the placeholder pbname, is the reset state restored after a publish
	 * result and after a successful batch refresh; pbid is appended to the list query as it
	 * stands.
	 */
	private String pbid ="";
	private String pbname ="选择品牌";
	/**
	 * Holds "0" or "2", set only by the Button1 and Button2 listeners; it picks the highlighted
	 * tab and the visible filter row, goes into the list query and is passed to
	 * ListActionActivity.
	 */
	private String type ="0";
	/**
	 * Filled from the "zaishou" and "tingshou" response fields; a value of "0" or "" shows the tab
	 * label without a count.
	 */
	private String sale_num ="";
	private String stop_num="";
	/**
	 * Set before the delist request so the success callback can show it as its toast.
	 */
	private String mes2 = "";
	/**
	 * Milliseconds since the epoch, read from the "refreshTime" preferences file; it is 0 when
	 * nothing has been saved yet.
	 */
	private long refreshTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list);
		showBackButton();
		
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("+ 发布");
		rightButton.setVisibility(View.VISIBLE);
		// Request code 1 is shared with edit, copy and relist; a RESULT_OK for it clears the brand
		// filter and reloads the first tab.
		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ListActivity.this,PublishCarActivity.class);
				intent.putExtra("action", "add");
				startActivityForResult(intent,1);
			}
		});
		
		Button1 = (Button) findViewById(R.id.Button1);
		// Both tab buttons stay hidden until a list load finishes or a request fails, so their
		// counts are filled in before they appear.
		Button1.setVisibility(View.GONE);
		Button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// type must be set before initTitle, which reads it to decide which tab to
				// highlight and which one to disable.
				type = "0";
				
				initTitle();
				
				//重置
				progressBar.setVisibility(View.VISIBLE);
				list1.setVisibility(View.GONE);
				
				// getTime chains into initView, so one tab click makes two requests in sequence.
				getTime();
			}
		});
		
		Button2 = (Button) findViewById(R.id.Button2);
		Button2.setVisibility(View.GONE);
		Button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "2";
				
				initTitle();
				
				//重置
				progressBar.setVisibility(View.VISIBLE);
				list1.setVisibility(View.GONE);
				
				getTime();
			}
		});
		
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		textTime = (TextView) findViewById(R.id.textTime);
		
		filterText = (TextView) findViewById(R.id.filterText);
		filterText.setText("选择品牌");
		filterText2 = (TextView) findViewById(R.id.filterText2);
		filterText2.setText("选择品牌");
		
		Button filterButton = (Button) findViewById(R.id.filterButton);
		filterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ListActivity.this,ListFilterActivity.class);
				intent.putExtra("pbid", pbid);
				intent.putExtra("pbname", pbname);
				// Both filter buttons use request code 3; only the type extra differs, "0" here
				// and "2" on the second tab's row.
				intent.putExtra("type","0");
				startActivityForResult(intent,3);
			}
		});	
		
		Button filterButton2 = (Button) findViewById(R.id.filterButton2);
		filterButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ListActivity.this,ListFilterActivity.class);
				intent.putExtra("pbid", pbid);
				intent.putExtra("pbname", pbname);
				intent.putExtra("type","2");
				startActivityForResult(intent,3);
			}
		});
		
		TextView refreshText = (TextView) findViewById(R.id.refreshText);
		refreshText.setText("批量刷新");
		
		Button refreshButton = (Button) findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//读本地缓存的刷新时间
				SharedPreferences pre=getSharedPreferences("refreshTime",MODE_PRIVATE);
				refreshTime = pre.getLong("refreshTime", 0);
				long timeNow = System.currentTimeMillis();//当前时间
				
				// The window is 2*60*60*1000 = 7,200,000 ms. If the saved time is 1,000,000 and
				// now is 5,000,000, then 8,200,000 > 5,000,000 and only the notice appears. When
				// nothing is saved, 0 + 7,200,000 is below any current clock, so the confirmation
				// opens.
				if(refreshTime + (2*60*60*1000) > timeNow){
					showDialog("批量刷新功能2小时只能使用一次 ^_^");
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
					builder.setTitle("批量刷新");
					builder.setMessage("是否批量刷新？");
					builder.setCancelable(false);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { 		
						public void onClick(DialogInterface dialog, int id) {
							showLoading("正在刷新...");
							
							// An error of 1 logs out and any other non-zero value shows msg. A
							// JSONException returns early. Each of these leaves the brand filter
							// and the saved time untouched.
							HTTPUtils.get("info&m=pubIndexRefresh",null, new AjaxCallBack<String>() {
								@Override
								public void onSuccess(String t) {
									hideLoading();
									try {
										JSONObject jsonData = new JSONObject(t);
										if(jsonData.getInt("error") == 1){
											logout();
											return;
										}else if(jsonData.getInt("error") != 0){
											showDialog(jsonData.getString("msg"));
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										return;
									}
									// type is kept, so the reload after a batch refresh stays on
									// the current tab but drops the brand filter.
									pbid ="";
									pbname ="选择品牌";
									
									getTime();
									
									//保存刷新时间
									SharedPreferences pre=getSharedPreferences("refreshTime",MODE_PRIVATE);
									SharedPreferences.Editor editor=pre.edit();
									// The timestamp is saved only after the server reports success,
									// so a failed or refused request does not use up the two-hour
									// window.
									editor.putLong("refreshTime", System.currentTimeMillis());
									editor.commit();
									
							    	showToast("刷新成功");
								}
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									hideLoading();
									showToast("网络连接失败");
								}
							});
						}
					}); 
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
		
		// These lookups must come before the performClick below, because the tab listeners use
		// progressBar and list1.
		progressBar = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar.setVisibility(View.VISIBLE);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list1);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reloads through initView directly, skipping getTime, so the last-refresh
				// label is not re-fetched.
				initView();
			}
		});
		list1 = mPullRefreshListView.getRefreshableView();
		list1.setDividerHeight(0);
		
		// Performs the first load for tab "0" through the same path as a user tap; it must stay
		// last in onCreate.
		Button1.performClick();
	}
	
	/**
	 * Reloads the list for the current type and pbid. It is called from getTime, from a pull,
	 * after a new brand filter and after each successful delist, delete or price change.
	 */
	public void initView(){
		filterText.setText(pbname);
		filterText2.setText(pbname);
		
		if (type.equals("0")) {
			// Only the tab that is not current is disabled while loading, matching initTitle. It
			// is re-enabled on error 0, on a JSONException or in onFailure.
			Button2.setClickable(false);
			textTime.setVisibility(View.VISIBLE);
		} else if (type.equals("2")) {
			Button1.setClickable(false);
			textTime.setVisibility(View.GONE);
		}
		
		// For example, pbid "12" and type "2" give the request "info&m=adminInfo&pbid=12&type=2".
		String listUrl = "&pbid="+pbid+"&type="+type;
		
		//加载列表数据
		HTTPUtils.get("info&m=adminInfo"+listUrl,null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(View.GONE);
				list1.setVisibility(View.VISIBLE);
				
				// Ends the pull gesture's spinner for every parsed or unparsed response, not only
				// error 0.
				mPullRefreshListView.onRefreshComplete();
				try {
					JSONObject jsonData = new JSONObject(t);
					
					// An error of 1 logs out, 0 carries the data, and any other value shows the
					// server's msg. On a JSONException both tabs are made clickable again, and the
					// progress bar has already been hidden above.
					if(jsonData.getInt("error") == 1){
						logout();
					}else if(jsonData.getInt("error") == 0){
						// Runs before the list is parsed, so the filter row switches even if a
						// later field is missing.
						reFilter();
						
						JSONArray InfoJsonArr  = jsonData.getJSONArray("data");
						
				     	// A new list and a new adapter are built on each load, replacing the old
				     	// ones rather than updating them.
				     	dataList = new ArrayList<Map<String, String>>();
				     	
				     	sale_num = jsonData.getString("zaishou");
				     	stop_num = jsonData.getString("tingshou");
				     	
				    	// For example, a zaishou of "5" gives "出售中(5)", while "0" or "" gives
				    	// "出售中".
				    	if(sale_num.equals("0") || sale_num.equals("")){
				    		Button1.setText("出售中");
						}else{
							Button1.setText("出售中"+"("+sale_num+")");
						}
				    	if(stop_num.equals("0") || stop_num.equals("")){
				    		Button2.setText("已下架");
						}else{
							Button2.setText("已下架"+"("+stop_num+")");
						}
				    	Button1.setVisibility(View.VISIBLE);
				    	Button2.setVisibility(View.VISIBLE);
				    	
				     	for(int i= 0; i<InfoJsonArr.length(); i++){
				     		// Every key is read with getString, so one missing field throws a
				     		// JSONException, abandons the whole rebuild and keeps the previous
				     		// adapter.
				     		JSONObject listInfo = InfoJsonArr.getJSONObject(i);	
				    		
				     		Map<String, String> map = new HashMap<String, String>();
					    	// List1OnItemClickListener acts on a row only when the map in the row
					    	// view's tag has "tag" equal to "list".
					    	map.put("tag", "list");
					    	
					    	map.put("id", listInfo.getString("id"));  
					    	map.put("uid", listInfo.getString("uid"));  
					    	map.put("pbid", listInfo.getString("pbid"));  
					    	map.put("psid", listInfo.getString("psid"));  
					    	map.put("mid", listInfo.getString("mid"));  
					    	map.put("pbname", listInfo.getString("pbname"));  
					    	map.put("psname", listInfo.getString("psname"));  
					    	map.put("mname", listInfo.getString("mname"));  
					    	map.put("market_price", listInfo.getString("market_price"));  
					    	map.put("price", listInfo.getString("price"));  
					    	map.put("mode", listInfo.getString("mode"));  
					    	map.put("color", listInfo.getString("color")); 
					    	map.put("insidecolor", listInfo.getString("insidecolor")); 
					    	map.put("attachment", listInfo.getString("attachment")); 
					    	map.put("configure", listInfo.getString("configure"));
					    	map.put("content", listInfo.getString("content"));  
					    	map.put("remark", listInfo.getString("remark"));  
					    	map.put("cover", listInfo.getString("cover"));  
					    	map.put("status", listInfo.getString("status"));  
					    	map.put("type", listInfo.getString("type"));  
					    	map.put("recommend", listInfo.getString("recommend"));  
					    	map.put("isZhiding", listInfo.getString("isZhiding"));  
					    	map.put("isPub", listInfo.getString("isPub"));  
					    	map.put("isSysPic", listInfo.getString("isSysPic"));  
					    	map.put("adate", listInfo.getString("adate"));  
					    	map.put("pdate", listInfo.getString("pdate"));  
					    	map.put("isprice", listInfo.getString("isprice")); 
					    	map.put("recommend_content", listInfo.getString("recommend_content")); 
					    	map.put("m_url", listInfo.getString("m_url"));  
					    	map.put("fx_title", listInfo.getString("fx_title")); 
				     		map.put("fx_content", listInfo.getString("fx_content")); 
				     		map.put("fx_url", listInfo.getString("fx_url")); 
				     		map.put("fx_img", listInfo.getString("fx_img")); 
					    	
					    	dataList.add(map);
				    	}
				     	
				    	ListAdapter adapter = new ListAdapter(ListActivity.this,dataList);
				    	list1.setAdapter(adapter);
						list1.setOnItemClickListener(new List1OnItemClickListener());
						
						Button1.setClickable(true);
						Button2.setClickable(true);
					}else{
						showDialog(jsonData.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Button1.setClickable(true);
					Button2.setClickable(true);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showToast("网络连接失败");
				
				// Mirrors the disabling done in initView: only the other tab is re-enabled, and
				// the tabs are shown even though their counts were never set.
				if (type.equals("0")) {
					Button2.setClickable(true);
				} else if (type.equals("2")) {
					Button1.setClickable(true);
				}
				progressBar.setVisibility(View.GONE);
				list1.setVisibility(View.VISIBLE);
				
				Button1.setVisibility(View.VISIBLE);
				Button2.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
        	if(requestCode == 1){
        		pbid ="";
				pbname ="选择品牌";
        		Button1.performClick();
        	}else if(requestCode == 3){
        		//相等返回来的还是一个品牌
        		if(!data.getExtras().getString("pbid").equals(pbid)){
        			pbid = data.getExtras().getString("pbid");
        			pbname = data.getExtras().getString("pbname");
        			
        			initView();
        		}
        	}else if(requestCode == 5){
        		// The "type" extra names the action chosen in ListActionActivity. Value 1 opens
        		// the quote page (code 4); 2, 3 and 5 open PublishCarActivity as edit, copy or
        		// relist (code 1); 4 and 6 go to toAction with 3 or 4; 7 asks for a price (code
        		// 6).
        		if (data.getExtras().getString("type").equals("1")) {//报价详情
        			Intent intent = new Intent(ListActivity.this,UserActivity.class);
    				intent.putExtra("title", "报价详情");
    				intent.putExtra("url", data.getExtras().getString("m_url"));
    				intent.putExtra("fx_title", data.getExtras().getString("fx_title"));
    				intent.putExtra("fx_content", data.getExtras().getString("fx_content"));
    				intent.putExtra("fx_url", data.getExtras().getString("fx_url"));
    				intent.putExtra("fx_img", data.getExtras().getString("fx_img"));
    				startActivityForResult(intent,4);
				}else if (data.getExtras().getString("type").equals("2")) {//编辑
					Intent intent = new Intent(ListActivity.this,PublishCarActivity.class);
					intent.putExtra("action", "edit");
					intent.putExtra("carID", data.getExtras().getString("carID"));
					startActivityForResult(intent,1);
				}else if (data.getExtras().getString("type").equals("3")) {//复制
					Intent intent = new Intent(ListActivity.this,PublishCarActivity.class);
					intent.putExtra("action", "copy");
					intent.putExtra("carID", data.getExtras().getString("carID"));
					startActivityForResult(intent,1);
				}else if (data.getExtras().getString("type").equals("4")) {//下架
					toAction(data.getExtras().getString("carID"), 3);
				}else if (data.getExtras().getString("type").equals("5")) {//上架
					Intent intent = new Intent(ListActivity.this,PublishCarActivity.class);
					intent.putExtra("action", "shangjia");
					intent.putExtra("carID", data.getExtras().getString("carID"));
					startActivityForResult(intent,1);
				}else if (data.getExtras().getString("type").equals("6")) {//删除
					toAction(data.getExtras().getString("carID"), 4);
				}else if (data.getExtras().getString("type").equals("7")) {//报价	
					Intent intent = new Intent(ListActivity.this,ListPriceInputActivity.class);
					intent.putExtra("carID", data.getExtras().getString("carID"));
					intent.putExtra("priceInput", data.getExtras().getString("priceInput"));
					startActivityForResult(intent,6);
				}
        	}else if(requestCode == 6){
        		showLoading("正在提交...");

        		// Price and carID come back from ListPriceInputActivity and are appended to the
        		// query as they stand; error 0 shows a toast and reloads the current tab.
        		String price = data.getExtras().getString("priceInput");
        		String infoid = data.getExtras().getString("carID");
        		
				HTTPUtils.post("info&m=infoEditPrice&price="+price+"&infoid="+infoid,null, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						hideLoading();
						
						try {
							JSONObject jsonData = new JSONObject(t);
							if(jsonData.getInt("error") == 1){
								logout();
							}else if(jsonData.getInt("error") == 0){
								showToast("调整价格成功");
								initView();
							}else{
								showDialog(jsonData.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						hideLoading();
						showToast("网络连接失败");
					}
				});
        	}else if(requestCode == 7){
        		initView();
        	}
        }
	}
    
	/**
	 * Both tabs are first reset to blue and clickable. Then the current tab gets a white
	 * background and blue text, and the other gets white text and is made unclickable until the
	 * load ends.
	 */
	private void initTitle(){
		Button1.setBackgroundResource(R.color.nav_blue);//蓝色
		Button1.setClickable(true);
		Button2.setBackgroundResource(R.color.nav_blue);
		Button2.setClickable(true);
		
		if (type.equals("0")) {
			Button1.setBackgroundResource(R.color.white);
			Button1.setTextColor(getResources().getColorStateList(R.color.nav_blue));
			Button2.setTextColor(getResources().getColorStateList(R.color.white));
			
			Button2.setClickable(false);
		} else if (type.equals("2")) {
			Button2.setBackgroundResource(R.color.white);
			Button2.setTextColor(getResources().getColorStateList(R.color.nav_blue));
			Button1.setTextColor(getResources().getColorStateList(R.color.white));
			
			Button1.setClickable(false);
		}
	}
	
	/**
	 * actionType 3 delists at once and 4 asks for confirmation before deleting; both call the same
	 * endpoint with actionType as its type. Any other value does nothing.
	 */
	private void toAction(final String carID,final int actionType){
		if (actionType == 3) {
			String mes = "正在下架..";
			mes2 = "下架成功!";
			
			showLoading(mes);
			HTTPUtils.get("info&m=infoAction&type="+actionType+"&infoid="+carID,null, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					hideLoading();
					
					try {
						JSONObject jsonData = new JSONObject(t);
						if(jsonData.getInt("error") == 1){
							logout();
						}else if(jsonData.getInt("error") == 0){
							showToast(mes2);
							initView();
						}else{
							showDialog(jsonData.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					hideLoading();
					showToast("网络连接失败");
				}
			});
		} else if (actionType == 4) {
			// Not cancelable, so the dialog closes only through its two buttons, and cancel sends
			// nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
			builder.setTitle("删除");
			builder.setMessage("确定删除该车源吗？");
			builder.setCancelable(false);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { 		
				public void onClick(DialogInterface dialog, int id) {
					showLoading("正在删除..");
					
					// actionType and carID are final parameters so this nested callback can
					// capture them.
					HTTPUtils.get("info&m=infoAction&type="+actionType+"&infoid="+carID,null, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							hideLoading();
							
							try {
								JSONObject jsonData = new JSONObject(t);
								if(jsonData.getInt("error") == 1){
									logout();
								}else if(jsonData.getInt("error") == 0){
									showToast("删除成功!");
									initView();
								}else{
									showDialog(jsonData.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							hideLoading();
							showToast("网络连接失败");
						}
					});
				}
			}); 
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * Opens the action menu for a tapped listing with request code 5, passing the current type so
	 * the menu can match the tab.
	 */
	class List1OnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
         public void onItemClick(AdapterView<?> parent, View v,int position, long id) {

            // Unchecked cast; it relies on each row view's tag being the map built in initView.
            Map<String, String> tagMap = (Map<String, String>) v.getTag();
            if(tagMap.get("tag").equals("list")){
            	Intent intent = new Intent(ListActivity.this,ListActionActivity.class);
            	intent.putExtra("carID", tagMap.get("id"));
            	intent.putExtra("type", type);
            	intent.putExtra("m_url", tagMap.get("m_url"));
            	// Starts empty; a price typed later comes back through the code 6 result.
            	intent.putExtra("priceInput","");
            	intent.putExtra("fx_title", tagMap.get("fx_title"));
            	intent.putExtra("fx_content", tagMap.get("fx_content"));
            	intent.putExtra("fx_url", tagMap.get("fx_url"));
            	intent.putExtra("fx_img", tagMap.get("fx_img"));
            	
				startActivityForResult(intent,5);
            }
         }
    }
	
	/**
	 * Replaced on each successful list load and handed to ListAdapter; it stays null until the
	 * first one.
	 */
	private List<Map<String, String>> dataList;
	
	/**
	 * Any type other than "0" shows layout_2, so an unexpected value falls through to the second
	 * tab's filter row.
	 */
	private void reFilter(){
		if(type.equals("0")){
			layout_1.setVisibility(View.VISIBLE);
			layout_2.setVisibility(View.GONE);
		}else{
			layout_2.setVisibility(View.VISIBLE);
			layout_1.setVisibility(View.GONE);
		}
	}

	//获取上次刷新时间，然后加载列表
	private void getTime(){
		// The list is loaded only after error 0. An error of 1, any other error or a JSONException
		// stops before initView, so the progress bar stays visible as far as this method goes. An
		// empty lastdate hides the label.
		HTTPUtils.get("info&m=lastRefresh",null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				
				try {
					JSONObject jsonData = new JSONObject(t);
					if(jsonData.getInt("error") == 1){
						logout();
					}else if(jsonData.getInt("error") == 0){
						JSONObject dataJson  = jsonData.getJSONObject("data");

						String lastdate = dataJson.getString("lastdate");
						
						if(!lastdate.equals("")){
							textTime.setText("上次刷新时间："+lastdate);
							textTime.setVisibility(View.VISIBLE);
						}else{
							textTime.setVisibility(View.GONE);
						}
						initView();
					}else{
						showDialog(jsonData.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Same recovery as initView's onFailure: the other tab is re-enabled, and the
				// spinner and both tabs are shown without new list data.
				showToast("网络连接失败");
				
				if (type.equals("0")) {
					Button2.setClickable(true);
				} else if (type.equals("2")) {
					Button1.setClickable(true);
				}
				progressBar.setVisibility(View.GONE);
				list1.setVisibility(View.VISIBLE);
				
				Button1.setVisibility(View.VISIBLE);
				Button2.setVisibility(View.VISIBLE);
			}
		});
	}

}
