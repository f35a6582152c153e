/*
 * Screen for entering free text that the caller reads back through the activity result. The caller
 * supplies a title, a hint and a character limit in the launch extras. A text watcher copies each
 * edit into content and updates the remaining-count label. Save checks content and returns it with
 * RESULT_OK.
 */
package com.soldenor.seller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldenor.seller.common.CommonActivity;

public class CustomActivity extends CommonActivity {

	private EditText contentEdit;
	private String content = "";
	private String title;
	private String hint;
	private int count;
	private TextView contentCountText;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.custom);
		getWindow().setFeatureInt(
                Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		intent = getIntent();
		// Sets a cancelled result with an empty content extra first, so leaving by back or the
		// back button still returns a defined value.
		intent.putExtra("content", "");
		setResult(RESULT_CANCELED, intent);
		title = intent.getExtras().getString("title");
		hint = intent.getExtras().getString("hint");
		// A count of 0, or a missing extra, means no length limit: the counter label stays blank
		// and the length check is skipped.
		count = intent.getExtras().getInt("count");
		showTitle("自定义" + title);
		
		showBackButton();
		
		Button rightButton = (Button)findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("保存");
		rightButton.setOnClickListener(new android.view.View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				// Empty input is refused before the length check. Only input within the limit
				// reaches setResult, so a result marked OK always carries text.
				if (content.equals("")) {
					showDialog("请输入自定义" +title);
				} else if (count > 0 && content.length() > count) {
					showDialog("自定义" +title + "不能超过" + count + "字");
				} else {
					intent.putExtra("content", content);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		contentEdit = (EditText)findViewById(R.id.customContent);
		contentEdit.setHint(hint);
		contentEdit.addTextChangedListener(textWatcher);
		
		contentCountText = (TextView)findViewById(R.id.customContentCount);
		if (count > 0) {
			contentCountText.setText(count + "字");
		}
	}
	
	/**
	 * Tracks text as it changes, since the save handler reads content rather than the EditText.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		 
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) { 
        	
        	content = s.toString();
        	if (CustomActivity.this.count > 0) {
        		// Shows the characters left. For example, with count 20 and 23 characters typed it
        		// shows "-3字", and the next branch turns it red.
        		contentCountText.setText((CustomActivity.this.count - content.length()) + "字");
        		if (CustomActivity.this.count - content.length() < 0) {
        			contentCountText.setTextColor(getResources().getColorStateList(R.color.red));
        		} else {
        			contentCountText.setTextColor(getResources().getColorStateList(R.color.gray));
        		}

        	}
        	
        }
        
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  

        }
        
        @Override  
        public void afterTextChanged(Editable s) {

        }
    };

}
