/*
 * Submits an order to the YeePay service over HTTP and reports the outcome to the user. orderByYee
 * checks that every YeePayConfig field is set, Base64-encodes the config string and calls pay,
 * which posts it on a worker thread. That thread hands the response bytes or the exception text to
 * mHandler, which runs on the thread that created this object. A response containing a result code
 * of 1 shows a success toast and any other shows a failure toast, while an exception is forwarded
 * to Purchase with arg1 0. mbPaying lets only one request run at a time.
 */
package com.google.purchase.yeepay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.purchase.OrderInfo;
import com.google.purchase.Purchase;
import com.google.purchase.PurchaseConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 易宝支付
 *
 */
public class YeePay{
	
	static String TAG = "YeePay";
	OrderInfo mOrderInfo;
	Activity activity;
	
	public YeePay(Activity act){
		activity = act;
	}
	
	public void orderByYee(Activity act, OrderInfo orderinfo){
		
		mOrderInfo = orderinfo;
		
		if(checkInfo()){
			try{
			
				String value = YeePayConfig.getConfigString();
				// Base64.DEFAULT inserts line breaks into long output, and they are sent as part
				// of the value.
				String key = Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
				
				String urlParam="value="+key;
				// Any exception here is swallowed and nothing is reported; the result of pay is
				// also ignored.
				pay(YeePayConfig.REQUEST_URL, urlParam);
			}catch (Exception e) {}
		}
	}
	
	
	/**
	 * Returns false as soon as one of the six config strings is null or empty.
	 */
	private boolean checkInfo(){
		
		String d = YeePayConfig.D;
		String kv = YeePayConfig.KV;
		String kn = YeePayConfig.KN;
		String kp = YeePayConfig.KP;
		String kd = YeePayConfig.KD;
		String un = YeePayConfig.UN;

		if(d == null || d.length()<=0){
			return false;
		}else if(kv == null || kv.length()<=0){
			return false;			
		}else if(kn == null || kn.length()<=0){
			return false;
		}else if(kp == null || kp.length()<=0){
			return false;
		}else if(kd == null || kd.length()<=0){
			return false;
		}else if(un == null || un.length()<=0){
			return false;
		}
		return true;
	}
    
    private ProgressDialog mProgress = null;
    void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	boolean mbPaying = false;
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs YeePay; messages 0 and 1 come only from pay's worker thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Reads mOrderInfo, so orderByYee must have set it before any message arrives.
			int paymode = mOrderInfo.getPaymode();
			String orderId = mOrderInfo.getOrderId();
	        String json = PurchaseConfig.getOrderJsonString(orderId, orderId, mOrderInfo.getPrice()+"", paymode, mOrderInfo.getPaycode());

			switch (msg.what) {
			case 0:
				String result = "";
				byte[] finalcontent = (byte[]) msg.obj;
				// httpPost returns null after an I/O failure, which arrives here as an empty
				// result and so takes the failure branch.
				if (finalcontent == null) {
					result = "";
				} else {
					result = new String(finalcontent);
				}
				int iStatus = -1;
				if (result != null) {
					String resultcode = "<resultCode>";
					String resultendcode = "</resultCode>";
					// Matches only the exact text "<resultCode>1</resultCode>"; for
					// "<resultCode>1</resultCode><resultMsg>ok</resultMsg>" indexOf returns 0, so
					// iStatus is 0 and the success toast is shown.
					iStatus = result.indexOf(resultcode +"1"+resultendcode);
					
					String resultmsg = "<resultMsg>";
					String resultendmsg = "</resultMsg>";
					int startid = result.indexOf(resultmsg );
					int endid = result.indexOf(resultendmsg );
					// only cut the message when both tags are present
					if (startid > -1 && endid >= startid + resultmsg.length()) {
						String msgcode = result.substring(startid+resultmsg.length(),endid);
					}
				}

				final Message retmsg = new Message();
				retmsg.what = Purchase.MSG_BILLING;
				retmsg.obj = json;
				
				if(iStatus > -1){
					Toast.makeText(activity, "提交成功，1-10分钟到账，客服电话：0000 - 12345678", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(activity, "请求失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				
				break;
			case 1:
		        final Message retmsg1 = new Message();
		        retmsg1.what = Purchase.MSG_BILLING;
		        retmsg1.obj = json;
		        retmsg1.arg1 = 0;
				// Reached when the worker thread throws something httpPost does not catch; arg1 0
				// is sent together with a fixed message text.
				Purchase.getInstance().sendPurchaseMessage("支付异常", retmsg1);
				break;
			}
		}
	};

	
	public byte[] httpPost(String strUrl, byte[] content) {

		try {

			boolean interceptFlag = false;

			URL url = new URL(strUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, at 180 seconds; reads use the connection default.
			conn.setConnectTimeout(180 * 1000);

			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			OutputStream out = conn.getOutputStream();
			out.write(content);
			out.flush();
			out.close();

			InputStream is = conn.getInputStream();
			byte[] finalcontent = null;
			byte[] buffer = new byte[4096];
			int numread = 0;
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(
					arrayOutputStream);
			// Copies the body in 4096-byte chunks until read returns 0 or -1 at end of stream.
			do {
				numread = is.read(buffer);
				if (numread > 0) {
					dataOutputStream.write(buffer, 0, numread);
				}
			} while (!interceptFlag && (numread > 0));
			dataOutputStream.close();
			finalcontent = arrayOutputStream.toByteArray();
			is.close();
			return finalcontent;
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	private boolean pay(final String strUrl, final String strOrderInfo) {
		boolean ret = true;
		// A second call while a request is still running returns false and sends nothing.
		if (mbPaying) {
			ret = false;
		} else {
			mbPaying = true;
			
			Log.v(TAG, strUrl);

			new Thread(new Runnable() {
				public void run() {
					try {
						byte[] ret = httpPost(strUrl, strOrderInfo.getBytes());
						Message msg = new Message();
						msg.what = 0;
						msg.obj = ret;
						mHandler.sendMessage(msg);
						
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.obj = e.toString();
						mHandler.sendMessage(msg);
					}
					// Cleared at the end of the thread, after the result message is queued,
					// whether the post succeeded or threw.
					mbPaying = false;
				}
			}).start();
		}
		return ret;
	}
	
	/**
	 * Returns the text between the first "<resultCode>" and the first "</resultCode>", or null
	 * when either tag is missing; result must not be null. For "<resultCode>7</resultCode>"
	 * startid becomes 0 + 12 = 12, endid is 13, and the result is "7".
	 */
	public String checkResultCode(String result){
		String retcode = null;
		String resultcode = "<resultCode>";
		int startid = result.indexOf(resultcode);
		if (startid > -1) {
			startid = startid + resultcode.length();
			String resultendcode = "</resultCode>";
			int endid = result.indexOf(resultendcode);
			if (endid > -1) {
				retcode = result.substring(startid,endid);
			} 
		}
		
		return retcode;
	}
}
