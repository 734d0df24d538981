/*
 * Submits a CMGB billing request over HTTP and reports the outcome to the caller's handler.
 * orderByCmgb copies the order id, price, mobile number and sign code into CmgbPayConfig's static
 * fields. It then Base64-encodes the string CmgbPayConfig builds from them and hands it to pay,
 * which posts it through httpPost on a background thread. The reply returns to mHandler on the
 * thread that created this object; mHandler closes the shared progress dialog and sends
 * mPurchaseHandler a what=9 message whose arg1 is 5 on success or -1 otherwise. mbPaying blocks a
 * second pay call until that thread finishes.
 */
package com.google.purchase.cmgbpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.google.purchase.OrderInfo;
import com.google.purchase.alipay.BaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// 请求，接收有关的处理以CMGB为前缀，例如：cmgbpay
public class CmgbPay {

	static String TAG="CmgbPay";
	// CMGB支付
	Activity activity;
	
	// 正在支付的标记
	boolean mbPaying = false; 
	
	// 正在计费的显示
	private static ProgressDialog mProgress = null;
	
	// 支付成功返回handle
	Handler mPurchaseHandler;
	
	/**
	 * Set by orderByCmgb and read by mHandler when a reply arrives, so the reply is applied to
	 * whichever order was set last.
	 */
	OrderInfo mOrderInfo;
	
	public CmgbPay(Activity act,Handler handler){
		this.activity=act;
		mPurchaseHandler = handler;
	}
	
	// *********CMGB支付********************
	/**
	 * 执行购买操作函数
	 * act:显示计费对话框的Activity上下文
	 * orderinfo:订单信息
	 * mobile:用户手机号码
	 * signcode:用户验证码，为空时表示获取验证码
	 */
	public void orderByCmgb(final Activity act,OrderInfo orderinfo,String mobile,
			String signcode) {
			// The config fields are static, so every instance sees the latest values; mHandler
			// later reads V and D back from here.
			mOrderInfo = orderinfo;
			
		    // 参与第三方计费，不允许为空
			CmgbPayConfig.D = "" + mOrderInfo.getOrderId();
			
			// Stored as text and parsed back with Integer.parseInt on success, e.g. a price of 600
			// becomes "600" here and 600 again there.
			CmgbPayConfig.V = "" + mOrderInfo.getPrice();
					
			// 用户手机号码，不允许为空，格式（1xxxxxxxxxx）
			CmgbPayConfig.P = "" + mobile;
			
			// 用户验证码，可以为空
			CmgbPayConfig.S = "" + signcode;
			
			// 唤起计费界面
			try{
				// getOrderInfo reads the four fields just assigned, so they must be set before
				// this call.
				String orderInfo = CmgbPayConfig.getOrderInfo();
					 
				// 进行Base64编码
				String strsign = Base64.encodeToString(orderInfo.getBytes(),Base64.DEFAULT);
				
				// The body is a single form field; e.g. the bytes of "abc" encode to "YWJj",
				// giving value=YWJj. Base64.DEFAULT wraps long output and ends it with a newline.
				String info = "value=" + strsign;
					
				// False means an earlier request is still in flight; then this order is not sent
				// and no dialog is shown.
				boolean bRet = pay(CmgbPayConfig.REQUEST_URL,info);
				if(bRet){
					// mProgress is static and dismissed only through closeProgress, so closing
					// first keeps a single dialog on screen.
					closeProgress();
					// 有验证码时为支付，否则为获取验证码
					if(signcode.length() > 0)
						mProgress = BaseHelper.showProgress(act, null,"正在支付", false, true);
					else	
						mProgress = BaseHelper.showProgress(act, null,"正在获取验证码", false, true);
					}
				}catch(Exception ex){
					
				}
				
	}
	
	/**
	 * 关闭计费对话框
	 * 
	 */
	static void closeProgress() {
		// Runs before each new dialog and on every reply; nulling the field makes repeated calls
		// do nothing.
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
		// Stays null when the URL is malformed or any I/O step fails, which mHandler treats as an
		// empty reply and so as a failure.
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
			conn.getContentLength();
			InputStream is = conn.getInputStream();
			int count = 0;
			int numread;
			byte[] buf = new byte[4096];
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			final DataOutputStream dataOutputStream = new DataOutputStream(
					arrayOutputStream);
			// Reads 4096-byte chunks until read reports end of stream; e.g. a 5000-byte body
			// arrives as 4096, then 904, then -1.
			while (true) {
				numread = is.read(buf);
				count += numread;
				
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
	 * 提交一个计费请求,strUrl:请求的地址，strOrderInfo：提交的数据
	 * return 当前支付状态，true：处于支付中状态,false:上一次提交的还没有返回
	 */
	public boolean pay(final String strUrl, final String strOrderInfo) {
		if (mbPaying)
			return false;
		mbPaying = true;

		Log.v(TAG, strUrl);

		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs off the calling thread; the result, possibly null, is only posted to
					// mHandler, not used here.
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
					// mHandler's switch ignores what=1, so an exception only closes the dialog and
					// no result reaches mPurchaseHandler.
					msg.obj = e.toString();
					mHandler.sendMessage(msg);
				}
				// Cleared only after the message is posted, so pay calls made before this point
				// still return false.
				mbPaying = false;
			}
		}).start();
		
		return true;
	}
	
	/**
	 * 处理服务器的应答，并把支付结果发给mPurchaseHandler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			closeProgress();
			
			switch (msg.what) {
			case 0:
				byte[] retByte = (byte[]) msg.obj;
				
				String result = "";
				if (retByte != null) {
					 result = new String(retByte);
				}
				
				// 服务器有返回
				int success = result.indexOf("<resultCode>0</resultCode>");
				Message retmsg = new Message();
				retmsg.what = 9;
				retmsg.arg2 = 0;
				retmsg.obj = mOrderInfo;
				if (success > -1) {
					// 支付成功，返回支付方式
					retmsg.arg1 = 5;
					// V and D still hold the values from the most recent orderByCmgb call.
					mOrderInfo.setPrice(Integer.parseInt(CmgbPayConfig.V));
					// 设置p，不能为空
					mOrderInfo.setPartner(CmgbPayConfig.D);
					mOrderInfo.setPaymode(5);
					
				}else {
					// 下单错误
					retmsg.arg1 = -1;
				}
				
				// 通知支付结果
				mPurchaseHandler.sendMessage(retmsg);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Returns the text between the first startstr and the first endstr, or null if either is
	 * absent; e.g. "<a>12</a>" with "<a>" and "</a>" gives start 0+3=3, end 5, so "12".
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
}
