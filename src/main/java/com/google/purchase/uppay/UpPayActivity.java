/*
 * Hosts the UPPayAssistEx payment plugin for one transaction number and relays its outcome to
 * UpPay.sendResult. onCreate either moves the task to the back when launched with ctlFlag
 * "initial" or starts the plugin with the "tn" extra. onActivityResult maps the plugin's
 * pay_result to 0, -1 or -2 and then finishes. If the plugin is missing or needs an upgrade, a
 * dialog is shown whose two buttons both report failure and close the activity. The static
 * mHandler and mInstance let showUIToast and timerCancle post work to the instance created last.
 */
package com.google.purchase.uppay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;

import java.util.Random;

// 银联专用插件
public class UpPayActivity extends Activity {
	private static final String TAG = "UpPayActivity";
	
	// m_mode是要连接的模式
	private static final String m_mode = "00";

	// 不能改变
	private static final int PLUGIN_VALID = 0;  

	private static final int PLUGIN_NOT_INSTALLED = -1;  

	private static final int PLUGIN_NEED_UPGRADE = 2;  

	/**
	 * Set in each onCreate and read by the static mHandler, so messages act on the instance
	 * created last.
	 */
	static UpPayActivity mInstance;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInstance = this;
		Log.i(TAG, "onCreate");
		
		Intent intent = getIntent();
		String flag = intent.getStringExtra("ctlFlag");
		Log.i(TAG, "flag="+flag);
		// Testing for null first avoids calling equals on a missing extra.
		if (flag!=null && flag.equals("initial")) {
			/* 后台hide */
			moveTaskToBack(false);
		}else{
			String tn = intent.getStringExtra("tn");
			// Without a tn, no plugin starts and no result is sent; the activity stays open until
			// a touch finishes it.
			if (tn == null) {
				return;
			}
			startUpPay(tn);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Log.i(TAG, "onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i(TAG, "onResume");
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.i(TAG, "onDestroy");
	}

	
	/**
	 * 启动插件的方法  
	 */
	private void startUpPay(String tn) {
		//通过调用插件，启动银联支付  
		int ret = UPPayAssistEx.startPay(this, null, null, tn, m_mode);   
		  
		/* 处理插件未安装 */
		if(ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED){  
			// Any other return value leaves the plugin to report back through onActivityResult.
			Log.e(TAG, " plugin not found or need upgrade!!!");  
			  
			// 未安装或需要升级(需要联网下载并安装)  
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
  
            builder.setTitle("提示");  
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");  
              
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                  
                    // The order is reported as failed at once, while installation proceeds
                    // separately.
                    UPPayAssistEx.installUPPayPlugin(UpPayActivity.this);  
                
                    UpPay.sendResult(-1);
                    UpPayActivity.this.finish();

                    dialog.dismiss();  
                }  
            });  
              
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                	// Cancelling is reported the same way as a failure, -1.
                	UpPay.sendResult(-1);
                    UpPayActivity.this.finish();

                	dialog.dismiss();  
                }  
            });  
              
            builder.create().show();  
		} 
		Log.e(TAG, ""+ret);
	}    
	  
	
	/**   
	 *   
	 * 处理银联手机支付控件返回的支付结果  
	 */  
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays -1 when data is null or pay_result matches none of the three words; matching
		// ignores case, so "SUCCESS" gives 0.
		int ret = -1;
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			
			if (str.equalsIgnoreCase("success")) {
				// 返回成功
				ret = 0;
			} else if (str.equalsIgnoreCase("fail")) {
				// 返回失败
				ret = -1;
			} else if (str.equalsIgnoreCase("cancel")) {
				// 返回取消
				ret = -2;
			}
		}

		// sendResult counts only values above -1 as success, so a cancel (-2) is reported as a
		// failure.
		UpPay.sendResult(ret);
		
		// 退出界面  
		finish();
	}
	
	public void showUIToast(String text) { 
		// what=2 is handled by mHandler as a short Toast on mInstance.
		Message msg = mHandler.obtainMessage(2); //Toast
		msg.obj = text;
		msg.sendToTarget();
	}
	
	/**
	 * Records the start time, then finishes the activity after a random delay.
	 */
	public void timerCancle() {
		recordInitMills();
		
		 Thread thread = new Thread(){   
		        public void run (){  
		        	super.run();
		        	try
		            {   
		        		Log.i(TAG, "timerCancle thread");
		        		
		        		/* 随机取1 ～ 15 分钟 */
		        		Random rand = new Random(System.currentTimeMillis());
		        		// Gives 1 to 15; e.g. nextInt returning 32 gives 32 % 15 + 1 = 3 minutes.
		        		int minutes = Math.abs(rand.nextInt()) % 15 + 1;
		        		
		            	Log.i(TAG, "sleep=" + (60*1000) * minutes);
		        		// 3 minutes sleeps 3 * 60000 = 180000 ms.
		        		sleep((60*1000) * minutes);
		        		
		        		Log.i(TAG, "timerCancle exit");
		           
		                //Send message to update UI.
		                Message msg = mHandler.obtainMessage(3); //cancel
		                msg.sendToTarget();    
		            
		            }   
		            catch(InterruptedException x)   
		            {   
		            	x.printStackTrace();
		            }
		        }  
		    }; 
		    
		    thread.start(); 
	}
	
	/**
	 * Static, so it is bound to the looper of the thread that loaded this class and outlives any
	 * single instance.
	 */
	static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case 3: {
					mInstance.finish();
				} break;
				case 2: {
					Toast.makeText(mInstance,((String)msg.obj),Toast.LENGTH_SHORT).show();
				}break;
				default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event); //do nothing
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch-down finishes the activity without sending a result through UpPay.sendResult.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.i(TAG, "onTouchEvent");
			
			finish();
		}
		return super.onTouchEvent(event);
	}
	
	
	private void recordInitMills() {
		// Stores the current time under "mills" in private preferences named "RecordInitTime";
		// commit writes synchronously.
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("RecordInitTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("mills", System.currentTimeMillis());
		editor.commit();
	}
	
	private void gotoMainActivity() {
		PackageManager manager = getPackageManager();
		String packageName = getPackageName();
	    
	    // Gets the launcher intent for this app's own package and starts it.
	    Intent intent = manager.getLaunchIntentForPackage(packageName);
	    startActivity(intent);
	}
}
