/*
 * Pop-up action menu for one item, launched with carID, type, priceInput and share fields as
 * extras. Its layout depends on type: "0" shows six action buttons, and any other value hides the
 * first row and relabels two buttons. Each button writes an action code and carID into the
 * launching intent and returns it with RESULT_OK. Tapping the background closes with the default
 * cancelled result.
 */
package com.soldenor.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldenor.seller.common.CommonActivity;

public class ListActionActivity extends CommonActivity {

	private Intent intent;
	private LinearLayout layout_1;
	private RelativeLayout finishLayout;
	private String carID;
	private String type;
	public String priceInput = "";
	private String m_url = "";
	private String fx_title = "";
	private String fx_content = "";
	private String fx_url = "";
	private String fx_img = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_action);
		intent = getIntent();
		// Reuses the launching intent as the result, so its original extras go back to the caller.
		// Each handler overwrites only the "type" extra and the keys it sets.
		setResult(RESULT_CANCELED, intent);
		carID = intent.getExtras().getString("carID");
		priceInput = intent.getExtras().getString("priceInput");
		type = intent.getExtras().getString("type");
		m_url = intent.getExtras().getString("m_url");
		fx_title = intent.getExtras().getString("fx_title");
		fx_content = intent.getExtras().getString("fx_content");
		fx_url = intent.getExtras().getString("fx_url");
		fx_img = intent.getExtras().getString("fx_img");
		
		finishLayout = (RelativeLayout)findViewById(R.id.finishLayout);
		// Tapping the backdrop area closes the menu with no action chosen.
		finishLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListActionActivity.this.finish();
			}
		});
		finishLayout.setVisibility(View.VISIBLE);
		layout_1 = (LinearLayout)findViewById(R.id.layout_1);
		RelativeLayout layout_action = (RelativeLayout)findViewById(R.id.layout_action);
		// type must be present; a missing extra is null here and this call throws.
		if (type.equals("0")) {
			Button shareButton1 = (Button)findViewById(R.id.shareButton1);
			// Action "1" is the only one that returns m_url and the share title, content, url and
			// image, so the caller can share the item.
			shareButton1.setOnClickListener(new android.view.View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
					intent.putExtra("type", "1");
					intent.putExtra("carID", carID);
					intent.putExtra("m_url", m_url);
					intent.putExtra("fx_title", fx_title);
					intent.putExtra("fx_content", fx_content);
					intent.putExtra("fx_url", fx_url);
					intent.putExtra("fx_img", fx_img);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			Button shareButton2 = (Button)findViewById(R.id.shareButton2);
			shareButton2.setOnClickListener(new android.view.View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
					intent.putExtra("type", "2");
					intent.putExtra("carID", carID);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			Button shareButton3 = (Button)findViewById(R.id.shareButton3);
			shareButton3.setOnClickListener(new android.view.View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
					intent.putExtra("type", "3");
					intent.putExtra("carID", carID);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			Button shareButton4 = (Button)findViewById(R.id.shareButton4);
			// This button returns code "7", not its position, and also returns priceInput for the
			// caller to use.
			shareButton4.setOnClickListener(new android.view.View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
					intent.putExtra("type", "7");
					intent.putExtra("carID", carID);
					intent.putExtra("priceInput", priceInput);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			Button shareButton5 = (Button)findViewById(R.id.shareButton5);
			// In this layout button 5 returns code "4". The other layout gives the same button
			// code "5".
			shareButton5.setOnClickListener(new android.view.View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
					intent.putExtra("type", "4");
					intent.putExtra("carID", carID);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			
			Button shareButton6 = (Button)findViewById(R.id.shareButton6);
			shareButton6.setOnClickListener(new android.view.View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					intent.putExtra("type", "6");
					intent.putExtra("carID", carID);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		} else {
			// Hides the first row of buttons, so only buttons 5 and 6 remain, relabelled below.
			layout_1.setVisibility(View.GONE);
			
			Button shareButton5 = (Button)findViewById(R.id.shareButton5);
			shareButton5.setOnClickListener(new android.view.View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
					// Code "5" tells the caller which layout was used for the button labelled
					// 编辑上架.
					intent.putExtra("type", "5");
					intent.putExtra("carID", carID);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			TextView shareText5 = (TextView)findViewById(R.id.shareText5);
			shareText5.setText("编辑上架");
			Button shareButton6 = (Button)findViewById(R.id.shareButton6);
			// Code "6" is shared by both layouts. Here the button is relabelled 删除.
			shareButton6.setOnClickListener(new android.view.View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
					intent.putExtra("type", "6");
					intent.putExtra("carID", carID);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			TextView shareText6 = (TextView)findViewById(R.id.shareText6);
			shareText6.setText("删除");
		}
		// Shows the action panel in both cases, after all listeners are attached.
		layout_action.setVisibility(View.VISIBLE);
	}

}
