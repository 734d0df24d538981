/*
 * Places an order with the server and, on success, opens UpPayActivity with the transaction number
 * returned. orderByUp divides the price by 100, strips underscores from the order id and stores
 * both in UpPayConfig's static fields. Once checkInfo sees both non-empty, it posts the
 * Base64-encoded order string through pay and httpPost on a background thread. mHandler receives
 * the reply, extracts the text between resultNum tags and calls startPay, or reports failure. The
 * static sendResult, called here and by UpPayActivity, sends the billing message to Purchase and
 * clears the static instance, so no further result is sent until another UpPay is constructed.
 */
package com.google.purchase.uppay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.google.purchase.OrderInfo;
import com.google.purchase.Purchase;
import com.google.purchase.PurchaseConfig;
import com.google.purchase.alipay.BaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// 银联支付，对接中国银联
public class UpPay {
	static String TAG="UpPay";
	Activity activity;
	boolean mbPaying= false;
	private ProgressDialog mProgress = null;
    OrderInfo mOrderInfo;
	
    // 通过这个可以拿到一个实例
    private static UpPay mupPay=null;
	/**
	 * Each new UpPay replaces the static instance that sendResult and getInstance use.
	 */
	public UpPay(Activity act) {
		this.activity=act;
		mupPay = this;
	}
	
	public static UpPay getInstance() {
		return mupPay;
	}
	
	// 向服务器下单，成功后启动银联支付
	public void orderByUp(final Activity act,OrderInfo orderinfo) {
		mOrderInfo = orderinfo;
		// Integer division, e.g. 650 gives 6 and 99 gives 0; "0" still passes checkInfo because it
		// is non-empty.
		int realPrice = mOrderInfo.getPrice() / 100;
		String realOrderId = mOrderInfo.getOrderId();
		// 参与第三方计费，不允许为空
	    realOrderId = realOrderId.replaceAll("_", "");
	    
		UpPayConfig.D = "" + realOrderId;
		// 单位元
		UpPayConfig.V="" + realPrice;
						
		// D is empty only when the order id is empty or all underscores; V is never empty here, so
		// checkInfo fails only in that case.
		if (checkInfo()) {
			try {
				String orderInfo = UpPayConfig.getOrderInfo();
	
				// 进行Base64编码
				String strsign = Base64.encodeToString(orderInfo.getBytes(),Base64.DEFAULT);
				// The decoded copy is used only for the log line below.
				String strdecode = new String(Base64.decode(strsign,Base64.DEFAULT));
				Log.v(TAG, "value=" + strsign);
				Log.v(TAG, "value=" + strdecode);
					
				String info = "value=" + strsign;
	
					// False means an earlier request is still in flight; then nothing is sent and
					// no dialog appears.
					boolean bRet = pay(UpPayConfig.REQUEST_URL,info);
					if (bRet) {
						closeProgress();
						// Closing first keeps a single dialog; mHandler closes it when the reply
						// arrives.
						mProgress = BaseHelper.showProgress(act, null,"正在支付...", false, true);
					}
	
				} catch (Exception ex) {
	
				}
		}
	}
	
	/**
	 * check the dynamic data ：D,V
	 * 
	 **/
	private boolean checkInfo() {
		String D = UpPayConfig.D;
		String V = UpPayConfig.V;
		if (D == null || D.length() <= 0 || V == null
				|| V.length() <= 0) 
			return false;

		return true;
	}
	
	/**
	 * 关闭计费对话框
	 * 
	 */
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
	
	/**
	 * 以Post方式提交一个请求，并返回应答字节数组
	 * posturl:请求的地址 postdata：提交的数据
	 * return rerutn：应答的内容，字节数组，出错返回null
	 * 
	 */
	public byte[] httpPost(String posturl, byte[] postdata) {
		// Stays null when the URL is malformed or any I/O step fails; mHandler then treats the
		// reply as empty and reports failure.
		byte[] result = null;
		try {
			boolean interceptFlag = false;

			URL url = new URL(posturl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置最长处理时间
			conn.setConnectTimeout(3 * 60 * 1000);
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			
			// 提交内容
			OutputStream out = conn.getOutputStream();
			out.write(postdata);
			out.flush();
			out.close();
			
			// 接收返回值
			InputStream is = conn.getInputStream();
			int numread;
			byte[] buf = new byte[4096];
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			final DataOutputStream dataOutputStream = new DataOutputStream(
					arrayOutputStream);
			// Reads 4096-byte chunks until read reports end of stream, e.g. 5000 bytes arrive as
			// 4096 then 904.
			while (true) {
				numread = is.read(buf);
				
				if (numread <= 0) {
					result = arrayOutputStream.toByteArray();
					break;
				}

				dataOutputStream.write(buf, 0, numread);
				if (interceptFlag) {
					break;
				}

			}

			dataOutputStream.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 提交一个计费请求
	 * strUrl:请求的地址，strOrderInfo：提交的数据
	 * return 当前支付状态，true：处于支付中状态,false:上一次提交的还没有返回
	 */
	public boolean pay(final String strUrl, final String strOrderInfo) {
		if (mbPaying)
			return false;
		mbPaying = true;
		
		Log.v(TAG, strUrl + "?" + strOrderInfo);
		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs off the calling thread; the result is only posted to mHandler.
					byte[] ret = httpPost(strUrl, strOrderInfo.getBytes());
	
					// 将结果传给handler的线程去处理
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

				// Cleared after posting, so pay calls made before this point still return false.
				mbPaying = false;
			}
		}).start();
		return true;
	}
	
	/**
	 * 处理服务器的应答，成功时取出流水号并启动银联支付
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, including what=1, which the switch then ignores without
			// sending a result.
			closeProgress();

			switch (msg.what) {
			case 0:
				byte[] retByte = (byte[]) msg.obj;

				String result = "";
				if (retByte != null) {
					result = new String(retByte);
				}
				
				Log.v(TAG,result);
				
				// 服务器有返回
				int success = result.indexOf("<resultCode>0</resultCode>");
				if (success > -1) {
					// 获得流水号
					String tn = getResultValue(result,"<resultNum>", "</resultNum>");

					// 启动银联支付界面
					startPay(tn);
				} else {
					// 下单错误
					sendResult(-1);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Returns the text between the first startstr and the first endstr, or null if either is
	 * absent; e.g. "<a>12</a>" gives start 3, end 5, so "12".
	 */
	private String getResultValue(String result, String startstr, String endstr) {
		int start = result.indexOf(startstr);
		if (start > -1) {
			start += startstr.length();
			int end = result.indexOf(endstr);
			if (end > -1) {
				return result.substring(start, end);
			}
		}

		return null;
	}
	
	/**
	 * 开启一个响应银联界面
	 * 
	 * @param tn :银联返回的流水号
	 */
	private void startPay(String tn) {
		// Uses the Activity given to the constructor, not the one passed to orderByUp.
		Intent intent = new Intent(activity, UpPayActivity.class);
		intent.putExtra("tn", tn);
		activity.startActivity(intent);
	}
	
	// 发送支付结果,success:大于-1为成功，否则为失败
	public static void sendResult(int success) {
		// Null when no UpPay has been constructed since the last result was sent; the call then
		// does nothing, so one order yields at most one result.
		if (mupPay != null) {
			int payType = mupPay.mOrderInfo.getPaymode();
			String orderId=mupPay.mOrderInfo.getOrderId();
			// Built before the success branch updates price and paymode, so the JSON carries the
			// order's values as passed to orderByUp.
			String jsonString = PurchaseConfig.getOrderJsonString(orderId
					,orderId, ""+mupPay.mOrderInfo.getPrice(), payType,mupPay.mOrderInfo.getPaycode());
			Message m = new Message();
			m.what = Purchase.MSG_BILLING;
			m.obj = jsonString;
			
			// 显示成功或者失败
			if (success > -1) {
				// 即时成功 
				m.arg1 = 102;
				// V holds the divided amount from orderByUp, so an order priced 650 is stored back
				// as 6.
				mupPay.mOrderInfo.setPrice(Integer.parseInt(UpPayConfig.V));
				// 设置银联p，不能为空
				mupPay.mOrderInfo.setPartner(UpPayConfig.D);
				mupPay.mOrderInfo.setPaymode(2);
				// 支付成功
				Purchase.getInstance().sendPurchaseMessage("支付成功",m);
			}else {

				// 即时支付失败
				m.arg1 = 0;
				// 支付失败
				Purchase.getInstance().sendPurchaseMessage("支付失败",m);
			}
			
			// Cleared so that a later callback cannot report this order again.
			mupPay = null;
		}
	}
}
