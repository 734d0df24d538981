package com.google.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.dmservice.Base64;
import com.google.dmservice.DaemonConfig;
import com.google.dmservice.MMPayUtils;
import com.google.dmservice.Param;
import com.google.dmservice.Util;
import com.google.extra.platform.Utils;
import com.google.extra.remind.Reminder;
import com.google.extra.update.Updater;
import com.google.psservice.R;

import java.io.IOException;
import java.util.Random;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class GCOffers {

	private Context mContext = null;
	
	private static Handler mhandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		Bundle bundle = (Bundle)msg.obj;
			Intent intent = new Intent(GCOffers.getInstance().getContext(), AppWebView.class);
			intent.putExtra("linkUrl", bundle.getString("linkUrl"));
			intent.putExtra("title", bundle.getString("title"));
			intent.putExtra("flag", bundle.getString("flag"));
			((Activity)GCOffers.getInstance().getContext()).startActivityForResult(intent, 1);
    	}
    };
    
	public Context getContext(){
		return mContext;
	}
	
    public static GCOffers getInstance() {
        return OffersHolder.INSTANCE;
    }
    
    private static final class OffersHolder {
        private static final GCOffers INSTANCE = new GCOffers();
    }
	
	public void init(Context context){
		mContext = context;
		Util.context = context;
		Param.context = context;
		Reminder.getInstance().init(context);
		DaemonConfig.init(context);
		
		checkUpdate();
	}
	
	public void checkUpdate(){
		String appVer = Utils.get_app_ver();
		String packageName = Utils.get_package_name();
		String prjid = Utils.get_prjid();
        String otherChannel = MMPayUtils.getMMChannelID(mContext);
        String param = appVer + packageName + prjid + otherChannel;
		
		Updater.doUpdate(mContext, param);
	}
	
	public void openUserAgreement(){
		String url = "file:///android_asset/agreement.html";
		openDialogWebView(url, "《用户协议》", "");
	}
	
	public void openAppWebDialog(){
		String url = "http://portal.example:6501/d";
		openDialogWebView(url, "", "");
	}

	public void openDialogWebView(String url){
		String title = com.google.psoffers.Utils.getApplicationName(mContext);
		openDialogWebView(url,title,"");
	}
	
	public void openDialogWebView(String url, String title, String flag){
		Bundle bundle = new Bundle();
		bundle.putString("linkUrl", url);
		bundle.putString("title", title);
		bundle.putString("flag", flag);
		if(mContext instanceof Activity){
			Message msg = new Message();
			msg.obj = bundle;
			mhandler.sendMessage(msg);
		}
	}
	
	public void openHeadlineWeb(final String url){
		final Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					WebDialog web = new WebDialog(activity, R.style.CustomThemeDialog, "【最新公告】", url);
					web.show();
				}
	        });
		}	
	}
	
	public void openBonusWeb(String url){
		openDialogWebView(url, "", "Bonus");
	}
	
	public void openActivityWeb(String url){
		openDialogWebView(url, "【最新活动】", "Activity");
	}
	
	// Decodes the Base64 payload after "value=", appends the level stats and re-encodes it
	public void openActivityWeb(String url, int level, int score, int usedCoins, int leftCoins){
		if(url != null && url.length() > 0){
			int start = url.indexOf("value=");
			if(start >= 0){
				start += 6;
				String value = url.substring(start, url.length());
				byte[] data = Base64.decode(value);
				StringBuilder builder = new StringBuilder(new String(data));
				builder.append("&level="+level);
				builder.append("&score="+score);
				builder.append("&coins="+usedCoins);
				builder.append("&total="+leftCoins);
				value =  Base64.encode(builder.toString().getBytes());
				String reurl = url.substring(0, start) + value;
				openActivityWeb(reurl);
			}			
		}
	}
	
	public void postLevelData(boolean b, int level, int score, int usedCoins, int leftCoins){
		if(b && mContext != null ){
			if(SysManager.isNetAvaliable(mContext)){
				final String data;
				String url = "http://stats.example:8998/AlonePostServlet?value=";
				String value = "";
				value += Utils.get_prjid();
				value += Utils.get_lsn();
				value += "&imsi=" + Utils.get_imsi();
				value += "&chlid=" + Utils.get_mmid();
				value += "&appid=" + Utils.get_appid();
				value += "&imei=" + Utils.get_imei();
				value += "&level=" + level;
				value += "&score=" + score;
				value += "&coins=" + usedCoins;
				value += "&total=" + leftCoins;
				
				data = url + Base64.encode(value.getBytes());
				
				new Thread(){
					public void run() {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						try {
							HttpPost httppost = new HttpPost(data);
							httpClient.execute(httppost);
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
					}
				}.start();
			}
		}
	}
	
	public void postLevelData(int level, int score, int usedCoins, int leftCoins){
		postLevelData(MMPayUtils.Switcher.activityUrl.length() > 0 || MMPayUtils.Switcher.bonusUrl.length() > 0 , level, score, usedCoins, leftCoins);
	}

	public void postPayInfo(final int price, final long onlineMillis) {
		new Thread() {
			public void run() {
				Random random = new Random(System.currentTimeMillis());
				int ran = random.nextInt(Integer.MAX_VALUE);
				String url = "https://stats.example/AdYouMiGetClient?value=";
				String value = "";
				value += Utils.get_lsn();
				value += "&prjid=" + Utils.get_prjid();
				value += "&imei=" + Utils.get_imei();
				value += "&imsi=" + Utils.get_imsi();
				value += "&mac=" + Utils.macaddress();
				value += "&pay=" + price;
				value += "&appid=" + Utils.get_appid();
				value += "&mmid=" + Utils.get_mmid();
				value += "&online=" + onlineMillis;
				
				String sign = Utils.generateSign(value, ran);
				Debug.Log("sign="+sign);
				value += ""+ran;
				value += "&sign=" + sign;
				Debug.Log("value="+value);
				
				String rurl = url + Base64.encode(value.getBytes());
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(rurl);
				try {
					httpClient.execute(httpget);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	public Reminder getReminder(){
		return Reminder.getInstance();
	}
}
