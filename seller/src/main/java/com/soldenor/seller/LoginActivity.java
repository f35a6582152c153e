/*
 * Runs a seller login screen. On creation it asks the server for the newest version code and may
 * offer an upgrade, then fetches a picture captcha whose uuid is sent back with the name, password
 * and typed code. A successful login stores uid and U in the "user" SharedPreferences, in the
 * Global application object and as a cookie on HTTPUtils.client, then opens MainActivity. The
 * upgrade path downloads an APK to external storage, passes progress through the updateDate
 * handler into an overlay on layout_root, and opens the installer only if the file's package name
 * and signatures match the installed app.
 */
package com.soldenor.seller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldenor.seller.application.Global;
import com.soldenor.seller.common.CommonActivity;
import com.soldenor.seller.utils.HTTPUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.PreferencesCookieStore;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class LoginActivity extends CommonActivity {
	private EditText unameEdit, pwdEdit, codeEdit;
	// Raw copies of the three fields, made by loginAction on each attempt; validate checks these
	// copies rather than the EditTexts, and nothing is trimmed.
	public String uname = "", pwd = "", code = "";
	private ProgressBar progressBar;
	private FinalBitmap fb;
	private ImageView codeImage;
	// uuid is the id from the last picVerify reply and stays "" until a captcha loads; downloadUrl
	// comes from the version reply and is checked for "" before any download starts.
	private String uuid = "", downloadUrl = "";
	// versionCode of the installed package, compared against the server's "version".
	private int version;
	// True when the server's "type" is 0; only then does the non-cancelable upgrade dialog get a
	// cancel button.
	private boolean isCancel;
	// root and view record where the download overlay was added, so hideLoading2 can remove it.
	private ViewGroup root;
	private View view;
	// Stays null until showLoading2 has run, so progress text can only be written after the
	// overlay exists.
	private TextView secondRtext;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		this.fb = FinalBitmap.create(this);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Stays visible until the first captcha request succeeds or fails; only getCode's
		// callbacks hide it.
		this.progressBar.setVisibility(ProgressBar.VISIBLE);
		this.unameEdit = (EditText) findViewById(R.id.unameEdit);
		this.pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		this.codeEdit = (EditText) findViewById(R.id.codeEdit);
		this.codeImage = (ImageView) findViewById(R.id.codeImage);
		// Tapping the image loads a new captcha, which replaces uuid, so an older image's code
		// will no longer match.
		this.codeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		this.unameEdit.setHint("登陆手机号");
		this.pwdEdit.setHint("输入密码");
		this.pwdEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false leaves the key event to the field's normal handling after
				// clickDoneButton has seen it.
				clickDoneButton(v, keyCode, event);
				return false;
			}
		});
		this.codeEdit.setHint("请输入验证码");
		this.codeEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				clickDoneButton(v, keyCode, event);
				return false;
			}
		});
		Button loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setText("登录");
		loginButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loginAction();
			}
		});

		RelativeLayout layout_tel = (RelativeLayout) findViewById(R.id.layout_tel);
		layout_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				builder.setTitle("拨打电话");
				builder.setMessage(R.string.service_phone_button);
				builder.setCancelable(false);
				builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000-000-000"));
						startActivity(intent);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		// If the lookup of this app's own package throws, neither the version request nor the
		// captcha request is sent.
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			this.version = packInfo.versionCode;
			HTTPUtils.get("login&m=version", null, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						JSONObject tJson = new JSONObject(t);
						// Here error 1 only loads the captcha, while the login and captcha replies
						// call logout on error 1.
						if (tJson.getInt("error") == 1) {
							getCode();
						} else if (tJson.getInt("error") == 0) {
							JSONObject jsonData = tJson.getJSONObject("data");
							// With installed versionCode 5, a server version of 6 opens the
							// upgrade dialog; 5 or lower opens nothing.
							if (jsonData.getInt("version") > version) {
								isCancel = jsonData.getInt("type") == 0 ? true : false;
								downloadUrl = jsonData.getString("url");
								showConfirm(jsonData.getString("content"));
							}
							// The captcha is loaded unless the version reply carries the server's
							// own message, even while an upgrade dialog is open. The progress bar
							// shown above is hidden only by getCode's callbacks.
							getCode();
						} else {
							showDialog(tJson.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed version reply still leads to a captcha request, as does a
						// network failure below.
						getCode();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					getCode();
				}
			});
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clickDoneButtonDo() {
		// CommonActivity's hook runs first, then the same path as the login button.
		super.clickDoneButtonDo();
		loginAction();
	}

	private void loginAction() {
		this.uname = this.unameEdit.getText().toString();
		this.pwd = this.pwdEdit.getText().toString();
		this.code = this.codeEdit.getText().toString();
		// validate shows a dialog for the first empty field, and nothing is sent in that case.
		if (validate()) {
			// The keyboard is hidden through both fields' window tokens before the loading view
			// appears.
			InputMethodManager imm = (InputMethodManager) this.unameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(this.unameEdit.getApplicationWindowToken(), 0);
			}
			InputMethodManager imm1 = (InputMethodManager) this.pwdEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm1.isActive()) {
				imm1.hideSoftInputFromWindow(this.pwdEdit.getApplicationWindowToken(), 0);
			}
			showLoading("正在登录");
			AjaxParams params = new AjaxParams();
			params.put("name", this.uname);
			params.put("pwd", this.pwd);
			params.put("code", this.code);
			// uuid ties the typed code to the captcha image the server issued; it is "" if no
			// captcha has loaded.
			params.put("uuid", this.uuid);
			HTTPUtils.post("login&m=login", params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					// Loading is hidden before parsing, so a parse error below leaves the screen
					// unchanged with no message.
					hideLoading();
					try {
						JSONObject loginData = new JSONObject(t);
						if (loginData.getInt("error") == 1) {
							logout();
						} else if (loginData.getInt("error") == 0) {
							// Only t == 1 counts as logged in; error 0 with any other t keeps the
							// user here with no message.
							if (loginData.getInt("t") == 1) {
								SharedPreferences pre = getSharedPreferences("user", MODE_PRIVATE);
								SharedPreferences.Editor editor = pre.edit();
								editor.putString("uid", loginData.getString("uid"));
								editor.putString("U", loginData.getString("U"));
								editor.commit();
								Global global = (Global) getApplicationContext();
								global.setUid(loginData.getString("uid"));
								global.setCookie_u(loginData.getString("U"));
								// Cookie保存
								PreferencesCookieStore myCookieStore = new PreferencesCookieStore(LoginActivity.this);
								BasicClientCookie newCookie = new BasicClientCookie("U", loginData.getString("U"));
								newCookie.setDomain(".vip.example");
								newCookie.setPath("/");
								myCookieStore.addCookie(newCookie);
								HTTPUtils.client.configCookieStore(myCookieStore);

								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								startActivity(intent);
								// Finishing removes the login screen, so Back from MainActivity
								// does not return to it.
								LoginActivity.this.finish();
							}
						} else {
							showDialog(loginData.getString("msg"));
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
	}

	// Fields are checked in order name, password, code, and only the first empty one is reported;
	// text made only of spaces counts as filled.
	private boolean validate() {
		boolean flag = false;
		if (this.uname.equals("")) {
			showDialog("请输入登录手机号");
		} else if (this.pwd.equals("")) {
			showDialog("请输入密码");
		} else if (this.code.equals("")) {
			showDialog("请输入验证码");
		} else {
			flag = true;
		}
		return flag;
	}

	// Each call asks for a fresh captcha and overwrites uuid and the image; two overlapping calls
	// leave whichever reply arrives last.
	private void getCode() {
		HTTPUtils.get("login&m=picVerify", null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// The initial progress bar is hidden on success and on failure alike.
				progressBar.setVisibility(ProgressBar.GONE);
				try {
					JSONObject jsonData = new JSONObject(t);
					if (jsonData.getInt("error") == 1) {
						logout();
					} else if (jsonData.getInt("error") == 0) {
						JSONObject infoJson = jsonData.getJSONObject("data");
						uuid = infoJson.getString("uuid");
						// FinalBitmap loads the captcha from the given URL into codeImage.
						fb.display(codeImage, infoJson.getString("url"));
					} else {
						showDialog(jsonData.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				progressBar.setVisibility(ProgressBar.GONE);
				showToast("网络连接失败");
			}
		});
	}

	private void showConfirm(String msg) {
		Builder builder = new Builder(LoginActivity.this);
		builder.setTitle("软件升级");
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// With an empty URL the confirm button just closes the dialog.
				if (!downloadUrl.equals("")) {
					// The APK always goes to this one path, so a later download overwrites an
					// earlier one.
					String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/buy168/update/buy168shangjia.apk";
					File file = new File(targetPath);
					File fileParent = new File(file.getParent());
					// Missing folders are created first; if createNewFile throws, the download is
					// skipped.
					fileParent.mkdirs();
					try {
						file.createNewFile();
						HTTPUtils.download(downloadUrl, targetPath, new AjaxCallBack<File>() {
							@Override
							public void onStart() {
								// isStart true makes the handler build the progress overlay. Later
								// progress messages write to secondRtext, which exists only after
								// that overlay is built, so this message goes to the front of the
								// queue, ahead of the download's later callbacks.
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putBoolean("isStart", true);
								b.putInt("percent", 0);
								msg.setData(b);
								updateDate.sendMessageAtFrontOfQueue(msg);
							}

							@Override
							public void onLoading(long count, long current) {
								int percent;
								// A current of 0, or an unknown size (count 0 or less), reports 0.
								if (count <= 0 || current == 0) {
									percent = 0;
								} else {
									// The float cast avoids integer division: 500000 of 2000000
									// bytes gives 0.25 * 100 = 25, where integer division would
									// give 0.
									percent = (int) (((float) current / count) * 100);
								}
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putBoolean("isStart", false);
								b.putInt("percent", percent);
								msg.setData(b);
								// Messages go through updateDate because its handleMessage writes
								// to views.
								updateDate.sendMessage(msg);
							}

							@Override
							public void onSuccess(File t) {
								// The overlay is removed before the check, so a failed check
								// leaves only the dialog.
								hideLoading2();
								if (!hasAppSignature(t)) {
									// A file whose package name or signatures do not match is
									// deleted and never offered to the installer.
									t.delete();
									showDialog("安装包校验失败");
									return;
								}
								try {
									Intent intent = new Intent();
									intent.setAction(android.content.Intent.ACTION_VIEW);
									// NEW_TASK starts the installer in its own task.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Uri contentUrl = Uri.fromFile(t);
									intent.setDataAndType(contentUrl, "application/vnd.android.package-archive");
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									// If no activity can handle the APK, the user is told where
									// the file was saved.
									showDialog("安装包已下载到SD卡下的/buy168/update/目录下");
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								// A failed download only removes the overlay and shows no message.
								hideLoading2();
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		if (isCancel) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		// The dialog is not cancelable, so without isCancel the only way out is the confirm
		// button.
		AlertDialog alert = builder.create();
		alert.show();
	}

	// A no-argument Handler built in this field initializer is bound to the looper of the thread
	// that creates the activity, the main thread, so handleMessage may touch views.
	Handler updateDate = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			Boolean isStart = b.getBoolean("isStart");
			int percent = b.getInt("percent");
			if (isStart) {
				showLoading2("开始下载...");
			} else {
				// This relies on the isStart message being handled first, since secondRtext is
				// null until then.
				secondRtext.setText("已下载" + percent + "%...");
			}
		}
	};

	private void showLoading2(String msg) {
		root = (ViewGroup) findViewById(R.id.layout_root);
		// Each call inflates and adds a new overlay and replaces view, so hideLoading2 removes
		// only the latest one.
		view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.loading2, null);
		view.findViewById(R.id.recorder_ring).setVisibility(View.VISIBLE);
		secondRtext = (TextView) view.findViewById(R.id.secondR);
		secondRtext.setText(msg);
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		// The empty listener consumes taps on the full-size overlay, so controls under it cannot
		// be used during the download.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		root.addView(view);
	}

	protected void hideLoading2() {
		// Before any overlay has been shown both are null and nothing happens.
		if (root != null && view != null) {
			root.removeView(view);
		}
	}

	private boolean hasAppSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Fails when the archive cannot be parsed, has no signatures, or declares a different
		// package name than this app.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same length and equal signatures at each position, so the
			// order of the signatures matters too.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}
}
