/*
 * Wraps the WeChat SDK for one host Activity: it fetches the app's WeChat credentials from a
 * remote config service, registers the app, and then offers web-page sharing and OAuth login with
 * token exchange, token refresh and user-info lookup. init creates the IWXAPI and starts the
 * credential fetch, and only after that fetch succeeds and registerApp runs does mIsInited become
 * true, which share, login and the install and version checks all require. Responses from WeChat
 * come back through onResp_SendAuth and onResp_SendMessage, which report to the callbacks stored
 * by the latest login or share call. Network work runs on plain threads or AsyncTasks, and its
 * results are posted back to the UI thread through mActivity.
 */
package com.ralbeFen.WeChat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.dmservice.Base64;
import com.google.extra.platform.Utils;
import com.ralbeFen.Util;
import com.selnoVio.base.HttpUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class WeChatApi {

	private static final String TAG = "WeChatApi";

	// 微信分配管理
	public static String APP_ID = "";
	/**
	 * These and APP_ID start empty and are replaced together, under the instance lock, only when
	 * the remote fetch in initGetWXInfo returns every field; registerApp and the token requests
	 * read them from here.
	 */
	public static String APP_SECRET = "";
	public static String MCH_ID = "";
	public static String API_KEY = "";
	public static String NOTIFYURL = "";

	/**
	 * 单例实现
	 */
	private static WeChatApi mInstance = null;

	/**
	 * Creates the single instance lazily on the first call, with no locking.
	 */
	public static WeChatApi getInstance() {
		if (mInstance == null) {
			mInstance = new WeChatApi();
		}
		return mInstance;
	}

	/**
	 * 获取IWXAPI
	 */
	private IWXAPI msgApi;

	public IWXAPI getIWXAPI() {
		return msgApi;
	}

	/**
	 * 获取WeChat AppId
	 */
	public String getAppid() {
		return APP_ID;
	}

	/**
	 * 检查是否存在WXEntryActivity
	 */
	public boolean isSupportCommon() {
		boolean ret = false;
		// Returns true only if the host package contains a class named
		// <package>.wxapi.WXEntryActivity, found by loading it through the Activity's class
		// loader; mActivity must already be set by init.
		ClassLoader classLoader = mActivity.getClassLoader();
		try {
			String className = mActivity.getPackageName()
					+ ".wxapi.WXEntryActivity";
			classLoader.loadClass(className);
			ret = true;
		} catch (ClassNotFoundException e) {
		}
		return ret;
	}
	
	public boolean isSupportPay(){
		boolean ret = false;
		// Same lookup as isSupportCommon, but for <package>.wxapi.WXPayEntryActivity.
		ClassLoader classLoader = mActivity.getClassLoader();
		try {
			String className = mActivity.getPackageName()
					+ ".wxapi.WXPayEntryActivity";
			classLoader.loadClass(className);
			ret = true;
		} catch (ClassNotFoundException e) {
		}
		return ret;
	}

	public interface InitCallback {
		public void onInitFinish(boolean isSuccess);
	};

	public void init(Activity activity) {
		init(activity, null);
	}

	private Activity mActivity = null;
	/**
	 * Becomes true only after the credential fetch succeeds and initWXInfo registers the app;
	 * nothing here sets it back to false.
	 */
	private boolean mIsInited = false;
	private int mGetWXInfo = 0; // 0:not get, 1:geting, 2:get ok
	
	public void init(final Activity activity, final InitCallback initCallback) {
		mActivity = activity;
		// A new IWXAPI is created on every call, even when already initialised, and is bound to
		// the latest Activity.
		msgApi = WXAPIFactory.createWXAPI(mActivity, null);

		// The first successful init chains the credential fetch into initWXInfo; later calls skip
		// straight to reporting success.
		if ( ! mIsInited) {
			initGetWXInfo( new InitGetWXInfoCallback() {
				@Override
				public void onInitFinish(boolean isSuccess) {
					if (isSuccess) {
						if (initWXInfo()) { 
							mIsInited = true;
							if (initCallback != null) {
								initCallback.onInitFinish(true);
							}
						}
					}
				}
			});
		} else {
			if (initCallback != null) {
				initCallback.onInitFinish(true);	
			}
		}
	}
	
	public boolean isInited() {
		return mIsInited;
	}
	
	/**
	 * Registers with APP_ID, which holds the fetched value by the time the fetch callback calls
	 * this; the result is always true.
	 */
	public boolean initWXInfo() {
		msgApi.registerApp(APP_ID);
		return true;
	}

	/**
	 * Callers waiting on an in-flight credential fetch; the list is drained and emptied on the UI
	 * thread when the fetch ends.
	 */
	private List<InitGetWXInfoCallback> mInitGetWXInfoCallbackList = new ArrayList<InitGetWXInfoCallback>();
	
	public interface InitGetWXInfoCallback {
		public void onInitFinish(boolean isSuccess);
	};
	
	/**
	 * Keeps at most one fetch running: state 0 starts a request and moves to 1, state 1 only
	 * queues the caller, state 2 answers at once. Example: two init calls before the response
	 * arrive at states 0 and 1, so one request is sent and both callbacks fire when it finishes.
	 */
	public void initGetWXInfo(InitGetWXInfoCallback initCallback) {
		boolean isGetWXInfo = false;
		synchronized(this) {
			if (mGetWXInfo == 2) {
				// With credentials already loaded the callback runs synchronously on the calling
				// thread, inside the lock.
				initCallback.onInitFinish(true);
			} else if (mGetWXInfo == 1) {
				mInitGetWXInfoCallbackList.add(initCallback);
			} else if (mGetWXInfo == 0) {
				mGetWXInfo = 1;
				mInitGetWXInfoCallbackList.add(initCallback);
				isGetWXInfo = true;
			}
		}
		if (isGetWXInfo) {
			// Project, channel, device and package identifiers from Utils form a query string,
			// which is Base64-encoded into a single value parameter of the request.
			final String params = ( "pid=" + Utils.get_prjid() + 
									"&lsn=" + Utils.get_lsn() + 
									"&imsi=" + Utils.get_imsi() + 
									"&chlid=" + Utils.get_mmid() + 
					  				"&appid=" + Utils.get_appid() +
					  				"&imei=" + Utils.get_imei() +
									"&package=" + Utils.get_package_name() );
			new Thread() {
		        public void run() {
		            try {
			            String url = "https://wx.gamesdk.example/getWxApp?value=" + Base64.encode(params.getBytes());
			            String content = HttpUtil.get(url);
			            // Every early return below leaves the state at 1; the finally block then
			            // reads that as failure and notifies the waiters. A non-numeric resultCode
			            // makes parseInt throw, and the finally block still runs.
			            if (content == null || content.length() == 0) {
			            	return;
			            }
			            Log.d(TAG, url);
			            Log.d(TAG, "content length = " + content.length());
			            Map<String, String> tempMap = Util.decodeXml(content);
			            if (tempMap == null) {
			            	return;
			            }
			            String resultCode = tempMap.get("resultCode");
			            if (resultCode == null || Integer.parseInt(resultCode) != 0) {
			            	return;
			            }
			            String appid = tempMap.get("appid");
			            String mchid = tempMap.get("mchid");
			            String apikey = tempMap.get("apikey");
			            String appsecret = tempMap.get("appsecret");
			            String notifyurl = tempMap.get("notifyurl");
			            if (appid == null || mchid == null || apikey == null || appsecret == null || notifyurl == null)
			            	return;
			            // All five credentials and state 2 are written under one lock, so any
			            // reader that sees state 2 also sees a full credential set.
			            synchronized(WeChatApi.this) {
			            	APP_ID = appid;
			            	MCH_ID = mchid;
			            	API_KEY = apikey;
			            	APP_SECRET = appsecret;
			            	NOTIFYURL = notifyurl;
			            	mGetWXInfo = 2;
						}
		            } finally {
		            	// Success is judged only by the state having reached 2, since the fields
		            	// are written only in that case.
		            	final boolean isSuccess = mGetWXInfo == 2;
		            	mActivity.runOnUiThread(new Runnable() {
		        			@Override
		        			public void run() {
		        				Iterator<InitGetWXInfoCallback> it = mInitGetWXInfoCallbackList.iterator();
		        				while (it.hasNext()) {
		        					InitGetWXInfoCallback initCallback = it.next();
		        					if (initCallback != null) {
		        						initCallback.onInitFinish(isSuccess);								
		        					}
		        					it.remove();
		        				}
		        				if (!isSuccess) {
		        					// a failed request may be asked again
		        					synchronized(WeChatApi.this) {
		        						mGetWXInfo = 0;
		        					}
		        				}
		        			}
		        		});
		            }
		        };
		    }.start();
		}
	}

	public boolean isWXAppInstalled() {
		if (mIsInited == false) {
			return false;			
		}
		return msgApi.isWXAppInstalled();
	}

	public boolean isWXAppSupportAPI() {
		if (mIsInited == false) {
			return false;			
		}
		return msgApi.isWXAppSupportAPI();
	}

	/**
	 * 微信分享
	 */
	private ShareCallback mShareCallback = null;
	private String mPackageName = "";

	public interface ShareCallback {
		public void onResult(WeChatShareResult result);
	};

	public void share(final String url, final String title,
			final String content, final int scene,
			final ShareCallback shareCallback) {
		// Clears the static handler callback on WeChatActivityHandler before a new share request
		// starts.
		WeChatActivityHandler.mWeChatActivityHandlerCallback = null;
		boolean isReady = false;
		// Readiness checks run in order (initialised, WeChat installed, API supported), and the
		// first one that fails supplies the reason, with retCode 0.
		WeChatShareResult shareResult = new WeChatShareResult();
		shareResult.setRetCode(0);
		if (mIsInited == false) {
			shareResult.setReason("微信分享失败，尚未初始化完成，请稍后再试！");
		} else if (getInstance().isWXAppInstalled() == false) {
			shareResult.setReason("微信尚未安装，无法分享！");
		} else if (getInstance().isWXAppSupportAPI() == false) {
			shareResult.setReason("微信版本过低，无法分享，请升级微信版本！");
		} else {
			isReady = true;
		}
		if (!isReady) {
			if (shareCallback != null) {
				shareCallback.onResult(shareResult);
			}
			return;
		}
		// The request is sent from the UI thread after a 100 ms delay; the share callback is
		// stored only then, so onResp_SendMessage reports to the most recent share.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(100);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							WeChatApi.this.mShareCallback = shareCallback;
							mPackageName = mActivity.getPackageName();
							final WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = title;
							msg.description = content;
							// The thumbnail is the host package's drawable named "icon",
							// compressed through Util and converted to bytes for thumbData.
							Bitmap bmp = Util.decodeResource(
									mActivity.getResources(),
									mActivity.getResources().getIdentifier(
											"icon", "drawable", mPackageName));
							msg.thumbData = Util.bmpToByteArray(
									Util.bmpCompress(bmp), true);

							Log.d(TAG, "msg.thumbData.length = "
									+ msg.thumbData.length);
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.message = msg;
							// scene is passed through unchanged to pick the WeChat target for the
							// message.
							req.scene = scene;
							// The app is registered again with the current APP_ID right before
							// each send.
							msgApi.registerApp(APP_ID);
							msgApi.sendReq(req);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 登录
	 */
	private WeChatLoginResult mWeChatLoginResult = null;

	public boolean isLogined() {
		if (mWeChatLoginResult != null) {
			WeChatLoginAccessTokenResult at = mWeChatLoginResult
					.getWeChatLoginAccessTokenResult();
			if (at.getRetCode() == 1) {
				long curTimeMillis = System.currentTimeMillis();
				// A token counts as live while the elapsed milliseconds are below expiresIn
				// seconds times 1000; for example, expiresIn 7200 allows 7,200,000 ms after
				// loginTimeMillis.
				if ((curTimeMillis - at.loginTimeMillis) < at.expiresIn * 1000) {
					return true;
				}
			}
		}
		return false;
	}

	public WeChatLoginResult getLoginResult() {
		// Returns null once the stored token has expired, even though the result is still held.
		if (isLogined()) {
			return mWeChatLoginResult;
		}
		return null;
	}

	private WeChatUserInfo mWeChatUserInfo = null;

	public WeChatUserInfo getUserInfo() {
		return mWeChatUserInfo;
	}

	public interface UpdateUserInfoCallback {
		public void onResult(WeChatUserInfo userInfo);
	};

	public void updateUserInfo(final UpdateUserInfoCallback updateUserInfoCallback) {
		// A stored result with a nonzero retCode goes straight to the fetch; otherwise a login
		// runs first, and only a login result of 1 leads to the fetch, while anything else yields
		// a WeChatUserInfo with retCode 0.
		if (mWeChatLoginResult != null && mWeChatLoginResult.getRetCode() != 0) {
			updateUserInfo2(updateUserInfoCallback);
		} else {
			login( new LoginCallback() {
				@Override
				public void onResult(WeChatLoginResult loginResult) {
					if (loginResult != null && loginResult.getRetCode() == 1) {
						updateUserInfo2(updateUserInfoCallback);
					} else {
						WeChatUserInfo weChatUserInfo = new WeChatUserInfo();
						weChatUserInfo.setRetCode(0);
						weChatUserInfo.setReason("更新用户信息错误，登录失败");
						updateUserInfoCallback.onResult(weChatUserInfo);
					}
				}
			});
		}
	}

	public void updateUserInfo2(final UpdateUserInfoCallback updateUserInfoCallback) {
		new Thread(new Runnable() {
			public void run() {
				// Reads the token and openid from mWeChatLoginResult, so a login result must
				// already be stored.
				String userinfoUrl = String
						.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
								mWeChatLoginResult
										.getWeChatLoginAccessTokenResult().accessToken,
								mWeChatLoginResult
										.getWeChatLoginAccessTokenResult().openid);
				Log.d(TAG, "request userinfo");
				String userinfo = HttpUtil.get(userinfoUrl);
				final WeChatUserInfo weChatUserInfo = new WeChatUserInfo();
				// The parsed info replaces the cached copy only when parse succeeds, but the
				// callback always receives the new object, parsed or not, on the UI thread.
				if (weChatUserInfo.parse(userinfo)) {
					mWeChatUserInfo = weChatUserInfo;
				}
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUserInfoCallback.onResult(weChatUserInfo);
					}
				});
			}
		}).start();
	}

	public interface LoginCallback {
		public void onResult(WeChatLoginResult loginResult);
	}

	private LoginCallback mLoginCallback = null;

	public void login(LoginCallback loginCallback) {
		login(false, loginCallback);
	}

	public void login(boolean isForce, LoginCallback loginCallback) {
		WeChatActivityHandler.mWeChatActivityHandlerCallback = null;
		boolean isReady = false;
		// The stored callback also receives later results from onResp_SendAuth and both token
		// tasks.
		mLoginCallback = loginCallback;
		// The stored result object is reused, so a readiness failure marks that stored result
		// itself with retCode 0.
		WeChatLoginResult loginResult = mWeChatLoginResult;
		if (loginResult == null) {
			loginResult = new WeChatLoginResult();
		}
		if (mIsInited == false) {
			loginResult.setRetCode(0);
			loginResult.setReason("登录微信失败，尚未初始化完成，请稍后再试！");
		} else if (getInstance().isWXAppInstalled() == false) {
			loginResult.setRetCode(0);
			loginResult.setReason("微信登录授权失败，尚未安装微信！");
		} else if (getInstance().isWXAppSupportAPI() == false) {
			loginResult.setRetCode(0);
			loginResult.setReason("微信登录授权失败，版本过低，请升级微信版本！");
		} else {
			isReady = true;
		}
		if (!isReady) {
			if (loginCallback != null) {
				loginCallback.onResult(loginResult);
			}
			return;
		}
		// A forced login skips the token checks and always runs the full authorisation.
		if (isForce == true) {
			loginAuth();
			return;
		}
		// 判断是否有oauth2 token
		WeChatLoginAccessTokenResult at = loginResult.getWeChatLoginAccessTokenResult();
		if (at.getRetCode() == 1) {
			long curTimeMillis = System.currentTimeMillis();
			// Three windows apply: a live token answers at once; an expired token whose login lies
			// within 30 days is refreshed; anything older needs full authorisation. The 30L
			// literal keeps 30*24*60*60*1000 = 2,592,000,000 ms in long arithmetic, beyond the int
			// range.
			if ((curTimeMillis - at.loginTimeMillis) < at.expiresIn * 1000) {
				loginCallback.onResult(loginResult);
			} else if ((curTimeMillis - at.loginTimeMillis) < 30L * 24 * 60 * 60 * 1000){
				// 30天内用refresh_token刷新
				loginResult.setRetCode(0);
				loginResult.setReason("正在更新微信登录信息...");
				new UpdateLoginAccessTokenTask(loginResult)
						.execute();
			} else {
				loginAuth();
			}
		} else {
			loginAuth();
		}
	}

	private void loginAuth() {
		// After a 100 ms delay, the UI thread sends an authorisation request for the
		// snsapi_userinfo scope; the answer arrives through onResp_SendAuth.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(100);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SendAuth.Req req = new SendAuth.Req();
							req.scope = "snsapi_userinfo";
							req.state = "wechat_sdk_demo_test";
							msgApi.registerApp(APP_ID);
							msgApi.sendReq(req);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void onResp_SendAuth(BaseResp resp) {
		// Responses are ignored unless a login call has stored a callback, and each response
		// builds a fresh result object.
		if (mLoginCallback != null) {
			WeChatLoginResult loginResult = new WeChatLoginResult();
			WeChatLoginAuthResult la = loginResult.getWeChatLoginAuthResult();
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sendAuthResponse = (SendAuth.Resp) resp;
				// The authorisation code is copied only when non-empty; the other response fields
				// are always copied.
				if (!TextUtils.isEmpty(sendAuthResponse.code)) {
					Log.d(TAG, "resp token received");
					la.code = sendAuthResponse.code;
				}
				la.state = sendAuthResponse.state;
				la.url = sendAuthResponse.url;
				la.lang = sendAuthResponse.lang;
				la.country = sendAuthResponse.country;

				// Cancel maps to 2 and any other error to 0, both reported at once; success marks
				// the auth part 1 but keeps the overall retCode 0 until the token exchange
				// finishes.
				switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					la.setRetCode(2);
					loginResult.setRetCode(2);
					loginResult.setReason("授权登录取消");
					mLoginCallback.onResult(loginResult);
					break;
				case BaseResp.ErrCode.ERR_OK:
					la.setRetCode(1);
					loginResult.setRetCode(0);
					loginResult.setReason("授权登录成功，加载微信用户参数");
					// 获取登录微信token
					new GetLoginAccessTokenTask(loginResult).execute();
					break;
				default:
					la.setRetCode(0);
					loginResult.setRetCode(0);
					loginResult.setReason("授权登录失败");
					mLoginCallback.onResult(loginResult);
					break;
				}
			} else {
				la.setRetCode(0);
				loginResult.setRetCode(0);
				loginResult.setReason("授权登录发生错误");
				mLoginCallback.onResult(loginResult);
			}

		}
	}

	/**
	 * Shows a progress dialog, exchanges the authorisation code for a token using APP_ID and
	 * APP_SECRET in the background, then dismisses the dialog and always passes the result to
	 * mLoginCallback.
	 */
	public class GetLoginAccessTokenTask extends
			AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		WeChatLoginResult loginResult = null;

		public GetLoginAccessTokenTask(
				WeChatLoginResult loginResultParam) {
			loginResult = loginResultParam;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mActivity, "提示", "正在登录中...");
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog != null)
				dialog.dismiss();
			mLoginCallback.onResult(loginResult);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			WeChatLoginAuthResult loginAuth = loginResult
					.getWeChatLoginAuthResult();
			WeChatLoginAccessTokenResult loginAccessToken = loginResult
					.getWeChatLoginAccessTokenResult();
			String url = String
					.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
							APP_ID, APP_SECRET, loginAuth.code);
			Log.d(TAG, "get access token");
			String accessToken = HttpUtil.get(url);
			if (accessToken == null || accessToken.length() == 0) {
				// An empty or missing response is recorded as ERR_HTTP without parsing.
				loginAccessToken.localRetCode = WeChatLoginAccessTokenResult.LocalRetCode.ERR_HTTP;
				loginAccessToken.setRetCode(0);
				loginResult.setRetCode(0);
				loginResult.setReason("登录微信失败，获取授权信息错误");
			} else {
				loginAccessToken.parseFrom(accessToken);
				if (loginAccessToken.localRetCode == WeChatLoginAccessTokenResult.LocalRetCode.ERR_OK) {
					Log.d(TAG, "onPostExecute, accessToken received");
					loginAccessToken.setRetCode(1);
					loginResult.setRetCode(1);
					loginResult.setReason("登录微信成功");
					// Only a successful exchange replaces the stored login result, which later
					// isLogined and login calls read.
					mWeChatLoginResult = loginResult;
				} else {
					loginAccessToken.setRetCode(0);
					loginResult.setRetCode(0);
					// The reason carries the name of the parser's local error code.
					loginResult.setReason("登录微信失败，原因"
							+ loginAccessToken.localRetCode.name());
				}
			}
			return null;
		}

	}

	/**
	 * Refreshes an expired token with the stored refresh token; the dialog and background steps
	 * mirror GetLoginAccessTokenTask.
	 */
	private class UpdateLoginAccessTokenTask extends
			AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		WeChatLoginResult loginResult = null;

		public UpdateLoginAccessTokenTask(
				WeChatLoginResult loginResultParam) {
			loginResult = loginResultParam;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mActivity, "提示", "正在更新微信登录信息...");
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog != null)
				dialog.dismiss();
			// On failure the token result now has retCode 0, so unless a readiness check fails,
			// the repeated non-forced login falls through to full authorisation.
			if (loginResult.getRetCode() == 1) {
				mLoginCallback.onResult(loginResult);
			} else {
				login(mLoginCallback);
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			WeChatLoginAccessTokenResult loginAccessToken = loginResult
					.getWeChatLoginAccessTokenResult();
			String refreshToken = loginAccessToken.refreshToken;
			String url = String
					.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&refresh_token=%s&grant_type=refresh_token",
							APP_ID, refreshToken);
			Log.d(TAG, "refresh access token");
			String newAccessToken = HttpUtil.get(url);
			if (newAccessToken == null || newAccessToken.length() == 0) {
				// An empty response is recorded as ERR_HTTP, which sends onPostExecute down the
				// re-login path.
				loginAccessToken.localRetCode = WeChatLoginAccessTokenResult.LocalRetCode.ERR_HTTP;
				loginAccessToken.setRetCode(0);
				loginResult.setRetCode(0);
				loginResult.setReason("登录微信失败，更新微信参数错误");
			} else {
				loginAccessToken.parseFrom(newAccessToken);
				if (loginAccessToken.localRetCode == WeChatLoginAccessTokenResult.LocalRetCode.ERR_OK) {
					Log.d(TAG, "onPostExecute, accessToken received");
					loginAccessToken.setRetCode(1);
					loginResult.setRetCode(1);
					loginResult.setReason("登录微信成功");
					mWeChatLoginResult = loginResult;
				} else {
					loginAccessToken.setRetCode(0);
					loginResult.setRetCode(0);
					loginResult.setReason("登录微信失败，原因"
							+ loginAccessToken.localRetCode.name());
				}
			}
			return null;
		}

	}

	/**
	 * 处理微信分享结果
	 */
	public void onResp_SendMessage(BaseResp resp) {
		// Maps the response to 1 for success, 2 for a cancel, and 0 for a denial or any other
		// error, each with its own reason, then reports to the callback stored by the latest
		// share.
		WeChatShareResult shareResult = new WeChatShareResult();
		shareResult.setRetCode(0);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			shareResult.setRetCode(1);
			shareResult.setReason("分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			shareResult.setRetCode(2);
			shareResult.setReason("分享取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			shareResult.setRetCode(0);
			shareResult.setReason("分享被拒绝");
			break;

		default:
			shareResult.setRetCode(0);
			shareResult.setReason("分享失败");
			break;
		}
		if (mShareCallback != null) {
			mShareCallback.onResult(shareResult);
		}
	}
}
