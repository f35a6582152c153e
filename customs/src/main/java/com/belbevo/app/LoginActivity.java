/*
 * Logs a user in: it reads the name and password fields, checks that neither is empty, hides the
 * keyboard, and posts both to "login?". On error 0 the returned "data" string is saved as the uid
 * in the "user" preferences and in Global, then MainActivity opens and this screen finishes. The
 * login button runs loginAction directly. Password key events go to the inherited clickDoneButton,
 * and clickDoneButtonDo is overridden to run the same login.
 */
package com.belbevo.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.belbevo.app.application.Global;
import com.belbevo.app.common.CommonActivity;
import com.belbevo.app.utils.HTTPUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class LoginActivity extends CommonActivity {
	private EditText unameEdit,pwdEdit;
	// Copied from the fields at the start of each loginAction; validate checks these copies, not
	// the views.
	public  String uname = "";
	public  String pwd = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.login);
        
		// 登录表单
		unameEdit = (EditText)findViewById(R.id.unameEdit);
		pwdEdit = (EditText)findViewById(R.id.pwdEdit);
		unameEdit.setHint("用户名");
		pwdEdit.setHint("密码");
		pwdEdit.setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v,int keyCode,KeyEvent event){
				clickDoneButton(v,keyCode,event);
				// Returning false keeps the key's normal handling, so typing still reaches the
				// field.
				return false;
			}
		});
		Button loginButton = (Button)findViewById(R.id.loginButton);
		loginButton.setText("登录");
		loginButton.setOnClickListener(new View.OnClickListener(){  
	         public void onClick(View v) {  
	        	 loginAction();
	         }  
	    });
    }
    
	@Override
	public void clickDoneButtonDo() {
		super.clickDoneButtonDo();
		loginAction();
	}
    
    /**
     * 登录事件
     */
    private void loginAction(){
    	// These fields must be read before validate runs, because validate uses them.
    	uname = unameEdit.getText().toString();
    	pwd = pwdEdit.getText().toString();
     
		if(validate()){ // 登录用户信息验证			
			// 隐藏虚拟键盘
			InputMethodManager imm = (InputMethodManager)unameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive()){
			    imm.hideSoftInputFromWindow(unameEdit.getApplicationWindowToken(),0);
			}
			InputMethodManager imm1 = (InputMethodManager)pwdEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm1.isActive()){
			    imm1.hideSoftInputFromWindow(pwdEdit.getApplicationWindowToken(),0);
			}
			
			// 提交数据
			showLoading("正在登录");
			AjaxParams params = new AjaxParams(); // 请求参数
			params.put("name", uname);
			params.put("password", pwd);
			HTTPUtils.post2("login?",params, new AjaxCallBack<String>() {  
				@Override  
				public void onSuccess(String result) {  
					hideLoading();
					try{
						JSONObject loginData = new JSONObject(result); // 登录信息
						// error 1 shows the server message, error 0 logs in, and any other value
						// leaves the screen as it is.
						if(loginData.getInt("error") == 1){
							showDialog(loginData.getString("msg"));
						}else if(loginData.getInt("error") == 0){
							// 保存用户信息
							SharedPreferences pre = getSharedPreferences("user",MODE_PRIVATE);
							SharedPreferences.Editor editor = pre.edit();
							// commit() writes synchronously, so the uid is stored before the
							// screen switches.
							editor.putString("uid",loginData.getString("data"));
							editor.commit();
							// This cast only works when the app's Application class is Global.
							Global global = (Global)getApplicationContext();
							global.setUid(loginData.getString("data"));

							// 跳转到主页面
							Intent intent = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
							// Finishing removes the login screen, so going back from the main
							// screen does not return here.
							finish();
						}
					} catch (JSONException e) { 
						// Parse errors are only printed; loading is already hidden.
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
    }

	/**
	 * 登录用户信息验证
	 * @return 是否验证成功
	 */
	private boolean validate(){
		// 验证数据
		boolean flag = true;
		// Only the first empty field gets a dialog; there is no trim, so a name of spaces passes.
		if(uname.equals("")){
			flag = false;
			showDialog("请输入登录手机号");
			return flag;
		}
		if(pwd.equals("")){
			flag = false;
			showDialog("请输入密码");
			return flag;
		}
		// Reached only when both checks pass, so this is always true.
		return flag;
	}
}
