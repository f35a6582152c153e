/*
 * Shares a web page to WeChat, either to a chat or to the timeline. onCreate reads the link, image
 * URL, title and introduction from intent extras and starts an async download of the image into
 * bitmap1. Each share button sets way and then calls toWeixin, which builds the WeChat message
 * from those fields and whatever bitmap1 holds at that moment. realSend shows a toast if WeChat is
 * missing or cannot take the API, and otherwise starts runnable on a new thread. The runnable
 * picks the scene from way, sends the request and finishes the activity.
 */
package com.mirifen.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.mirifen.app.common.CommonActivity;
import com.galhttprequest.GalHttpRequest;
import com.galhttprequest.GalHttpRequest.GalHttpLoadImageCallBack;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareActivity extends CommonActivity {
	/**
	 * Callers pass these FX_FROM values as the "from" extra, but nothing here reads that extra.
	 */
	public static int FX_FROM_CAR=1;
	public static int FX_FROM_DISCOVERY=2;
	public static int FX_FROM_USER=3;
	public static int FX_FROM_ACT=4;
	/**
	 * Only FX_WAY_PYQ selects the timeline scene in runnable; any other value of way, including
	 * FX_WAY_WX, goes to a chat session.
	 */
	public static int FX_WAY_WX=1;
	public static int FX_WAY_PYQ=2;
	public static int FX_CONTENT_TEXT=0;
	
	private IWXAPI api;
	private int way;
	private String share_img;
	private String share_url;
	private String share_title;
	private String share_introduction;
	private WXMediaMessage wxmsg;
	/**
	 * Stays null until the image callback fires, so a click made before the download ends builds
	 * the message with whatever bitmap1 holds then.
	 */
	private Bitmap bitmap1;

	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.share);
	    api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
	    api.registerApp("YOUR_WX_APP_ID");
	    // The caller must supply extras; all four values are read as strings and may be null if
	    // absent.
	    share_url=getIntent().getExtras().getString("share_url");
	    share_img=getIntent().getExtras().getString("share_img");
	    share_title=getIntent().getExtras().getString("share_title");
	    share_introduction=getIntent().getExtras().getString("share_introduction");
	    // The download runs asynchronously, so onCreate returns and the buttons work before
	    // bitmap1 is set.
	    GalHttpRequest request1 = GalHttpRequest.requestWithURL(this, share_img);
	    request1.startAsynRequestBitmap(new GalHttpLoadImageCallBack(){
	    	@Override
	        public void imageLoaded(Bitmap image) {
	    		bitmap1=image;
	    	}
	    });
	    Button shareButton1 = (Button) findViewById(R.id.shareButton1);
        shareButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// way must be set before toWeixin, because runnable reads it later on its own
				// thread.
				way=ShareActivity.FX_WAY_WX;
				toWeixin();
			}
		});
        
        Button shareButton2 = (Button) findViewById(R.id.shareButton2);
        shareButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				way=ShareActivity.FX_WAY_PYQ;
				toWeixin();
			}
		});
        
        Button shareCancel = (Button) findViewById(R.id.shareCancel);
        shareCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void toWeixin(){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = share_url;
		wxmsg = new WXMediaMessage();
		wxmsg.mediaObject = webpage;
		wxmsg.title = share_title;
		wxmsg.description = share_introduction;
		// The thumbnail comes from the async download, so its presence depends on timing.
		wxmsg.setThumbImage(bitmap1);
		realSend();
	}
	
	private void realSend(){
		// check that WeChat is installed and supports the API
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "该功能需要安装微信", Toast.LENGTH_SHORT).show();
		} else if (!api.isWXAppSupportAPI()) {
			Toast.makeText(this, "您的微信版本不支持该功能，请升级微信。", Toast.LENGTH_SHORT).show();
		} else {
			// The send runs off the UI thread; wxmsg and way are read there as they stand when the
			// thread runs.
			new Thread(runnable).start();
		}
	}
	
	Runnable runnable = new Runnable() {
		public void run() {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Gives a unique id per send; at currentTimeMillis 12345 it yields "webpage12345".
			req.transaction = buildTransaction("webpage"); 
			if(way==ShareActivity.FX_WAY_PYQ){
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}else{
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			
			req.message = wxmsg;
			api.sendReq(req);
			// The activity closes right after sendReq, whether or not the user completes the share
			// in WeChat.
			finish();
		}
	};

	private String buildTransaction(final String type) {
		// A null type yields just the millisecond count as the transaction id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
