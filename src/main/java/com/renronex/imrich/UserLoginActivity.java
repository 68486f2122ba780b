/*
 * Signs the player in through the DkPlatform SDK and then with the game server. After a
 * three-second splash, the login button calls dkLogin, and process code 1021 sends the SDK uid and
 * session id to PlatformUI.authDK. If body.sucess in that reply is 1, a second request registers
 * or logs in with a password derived from the uid. A flag of 1 in that reply finishes this screen
 * and starts the game. Both replies arrive through loadingHandler, and isLoginning blocks repeat
 * clicks until a failure clears it.
 */
package com.renronex.imrich;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkProCallbackListener;
import com.renronex.imrich.DK.R;
import com.renronex.imrich.base.BaseActivity;
import com.renronex.imrich.base.Client;
import com.renronex.imrich.data.Init;
import com.renronex.imrich.info.VersionInfo;
import com.renronex.imrich.net.HttpConnection;
import com.renronex.imrich.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

	private ProgressDialog progress;
	private View mAccountLoginView;
	private String user_me_url="";
	/**
	 * Set in accountLogin and cleared only by loginFailed, so a successful login leaves it true.
	 */
	private boolean isLoginning=false;
	private RelativeLayout logoShow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin);
		// The update check runs before the splash; its callback may finish this activity before
		// the player can log in.
		checkVer();
		showSplash();

		DkPlatform.getInstance().dkSetOnLoginPageDestroyedListener(
				new DkProCallbackListener.OnLoginPageDestroyedListener() {

					@Override
					public void onLoginPageDestroyed() {
						Log.d("DKDemo", "onLoginPageDestroyed()");
						UserLoginActivity.this.finish();
					}
				});
		// When the SDK reports an invalid session, it logs in again. This path also shows a
		// loading dialog before sending the same authDK request as accountLogin.
		DkPlatform.getInstance().dkSetSessionInvalideListener(
				new DkProCallbackListener.OnSessionInvalidListener() {
					@Override
					public void onSessionInvalid() {
						DkPlatform.getInstance().dkLogin(UserLoginActivity.this,
								new DkProCallbackListener.OnLoginProcessListener() {
									@Override
									public void onLoginProcess(int loginProcess) {
										switch (loginProcess) {
										// login finished
										case 1021:

											showLoading(UserLoginActivity.this, "获取用户信息", "正在处理数据,请稍候……");

											Map<String, Object> hashMap = VersionInfo.getCommonParam();
											String uid = DkPlatform.getInstance().dkGetLoginUid();
											String sessionid = DkPlatform.getInstance().dkGetSessionId();
											hashMap.put("uid", uid);
											hashMap.put("sessionid",sessionid);


												new HttpConnection(loadingHandler, 8200).sendAndGetData("PlatformUI.authDK", hashMap,Init.MANAGERURL);

											break;
										}
									}
								});
					}
				});
	}

	/**
	 * A non-zero resCode shows a toast and finishes. Results 4, 8 and 9 also finish, and any other
	 * result leaves the screen running.
	 */
	private void checkVer() {
		DkPlatform.getInstance().dkAppVersionUpdate(this,
				new DkProCallbackListener.OnAppVersionUpdateListener<Integer>() {
					@Override
					public void callback(int resCode, Integer result) {
						if (resCode == 0) {
							switch (result) {
								case 4:
								{
									UserLoginActivity.this.finish();
									break;
								}
								case 8: {
									Log.i("DuoKu", "callback 用户点击下载普通更新");
									UserLoginActivity.this.finish();
									break;
								}
								case 9: {
									Log.i("DuoKu", "callback 用户点击下载强制更新");
									UserLoginActivity.this.finish();
									break;
								}
								default:
									break;
							}
						} else {
							Toast.makeText(UserLoginActivity.this, "网络异常或服务器出错！", Toast.LENGTH_LONG).show();
							UserLoginActivity.this.finish();
						}
					}
				});
	}

	/**
	 * The dialog cannot be cancelled by the user. Any exception is swallowed, so a failure leaves
	 * no dialog showing, and the field is overwritten on each call.
	 */
	private void showLoading(Context ctx, String title, String body){
		try{
			progress = new ProgressDialog(ctx);
			progress.setTitle(title);
			progress.setMessage(body);
			progress.setCancelable(false);
			progress.show();
		}catch(Exception e){

		}
	}
	/**
	 * Also makes the login button visible. The null check is needed because the accountLogin path
	 * never opens a dialog.
	 */
	private void hideLoading(){
		mAccountLoginView.setVisibility(View.VISIBLE);
		try{
			if (progress != null){
				progress.dismiss();
			}
			progress = null;
		}catch(Exception e){}
	}

	/**
	 * The what values match the codes given to each HttpConnection: 8200 for authDK and 8193 for
	 * the register-and-login request. msg.obj is parsed as JSON, and a parse error counts as a
	 * failed login.
	 */
	private Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 8193) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(msg.obj.toString());
					int flag = jsonObj.getInt("flag");
					if (flag == 1) {
						// The activity finishes before startGame, which may call finish again.
						UserLoginActivity.this.finish();

						if (DkPlatform.getInstance().dkIsLogined()) {
							try {
								// When "same" is 0, the SDK's stored login info is wiped. A
								// missing body or key is only logged, and the game still starts.
								int isSame = jsonObj.getJSONObject("body").getInt("same");
								if (isSame == 0) {
									DkPlatform.getInstance().dkWipeUserLoginInfo();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						startGame();
					} else {
						loginFailed();
					}
				} catch (JSONException e) {
					loginFailed();
					e.printStackTrace();
				}
			}
			if (msg.what == 8200) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(msg.obj.toString());
					int flag = jsonObj.getInt("flag");
					if (flag == 1) {
						try {
							// The key is read exactly as spelled here; both a zero value and a
							// missing key lead to loginFailed.
							int sucess = jsonObj.getJSONObject("body").getInt("sucess");
							if (sucess==1){
								hideLoading();
								getuserinfo();

							} else {
								loginFailed();
							}
						} catch (JSONException e) {
							loginFailed();
							e.printStackTrace();
						}
					} else {
						loginFailed();
					}
				} catch (JSONException e) {
					loginFailed();
					e.printStackTrace();
				}
			}

		}
	};
	/** A refused or failed sign-in: the loading goes, the user is told and may press login again. */
	private void loginFailed(){
		hideLoading();
		isLoginning=false;
		Toast.makeText(UserLoginActivity.this, "网络异常或服务器出错！", Toast.LENGTH_LONG).show();
	}
	/**
	 * If Client already holds player info, observers are notified with 65537. Otherwise
	 * LoginActivity is started and this screen closes.
	 */
	private void startGame(){

		if (Client.getInstance().getPlayerinfo() != null) {
			Client.getInstance().notifyObservers(65537, 0, null);
		} else {
			Intent intent = new Intent(UserLoginActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	private void showSplash() {
		logoShow = (RelativeLayout)findViewById(R.id.gameLoginshow);

		findViewById(R.id.gameLoginBtn).setVisibility(View.INVISIBLE);
		mAccountLoginView = findViewById(R.id.gameLoginBtn);
		mAccountLoginView.setOnClickListener(this);

		// Runs on the main thread after 3000 ms, swapping in the login background and revealing
		// the button hidden above.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				logoShow.setBackgroundResource(R.drawable.loginbackground);
				findViewById(R.id.gameLoginBtn).setVisibility(View.VISIBLE);
			}
		}, 3000);
	}

	@Override
	public int[] getViewIds() {
		return new int[] { R.layout.userlogin };
	}

	@Override
	public void onViewCreated(int id, View view) {

	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while isLoginning is true.
		if (v == mAccountLoginView) {
			if(!isLoginning){
			accountLogin();
			}
		}
	}

	/**
	 * Only process code 1021 is handled; any other code leaves isLoginning true, so the button
	 * stays inactive.
	 */
	private void accountLogin() {

		isLoginning=true;
		DkPlatform.getInstance().dkLogin(this,
				new DkProCallbackListener.OnLoginProcessListener() {
					@Override
					public void onLoginProcess(int loginProcess) {
						switch (loginProcess) {
							// login finished
							case 1021:
								Map<String, Object> hashMap = VersionInfo.getCommonParam();
								String uid = DkPlatform.getInstance().dkGetLoginUid();
								String sessionid = DkPlatform.getInstance().dkGetSessionId();
								hashMap.put("uid", uid);
								hashMap.put("sessionid",sessionid);
								new HttpConnection(loadingHandler, 8200).sendAndGetData("PlatformUI.authDK", hashMap,
										Init.MANAGERURL);
								break;
						}
					}
				});
	}

	private void getuserinfo(){
		String uid = DkPlatform.getInstance().dkGetLoginUid();
		Map<String, Object> hashMap = VersionInfo.getCommonParam();
		hashMap.put("UserAccount", uid);
		// The uid is hashed, a fixed suffix is appended, and the result is hashed again to form
		// the password.
		hashMap.put("UserPasswd",  Utils.MD5(Utils.MD5(uid) + "GAME_SIGN_SALT_PLACEHOLDER"));
		new HttpConnection(loadingHandler, 8193).sendAndGetData("AndroidGameUI.NdRegisterAndLogin", hashMap,
				Init.MANAGERURL);

	}

}
