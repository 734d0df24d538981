package com.google.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.extra.platform.Utils;
import com.google.purchase.web.WebPay;
import com.lanreLio.FeeInfo;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The Purchase SDK: one instance that orders a pay code through the web pay page and brings the
 * pay channels' what=160 messages back to the current listener.
 */
public class Purchase {

	static final String TAG = "Purchase";

	// the fee points of the QP pay type: code and price of each pay code
	static final String FEE_FILE = "feedata_qpay.xml";

	public static final int MSG_BILLING = 160;
	static final int INIT_OK = 100;
	static final int PAYMODE_WEB = 1;

	private static Purchase mInstance;

	private String mAppId;
	private String mAppKey;
	private Context mContext;
	private OnPurchaseListener mListener;

	// the listener is called on the main thread, whichever thread the page or channel reports on
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what != MSG_BILLING) {
				return;
			}
			String text = msg.getData().getString("text");
			if (text != null && mContext != null) {
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
			if (mListener != null) {
				mListener.onBillingFinish(msg.arg1, getResultMap((String) msg.obj));
			}
		}
	};

	public static Purchase getInstance() {
		if (mInstance == null) {
			mInstance = new Purchase();
		}
		return mInstance;
	}

	public void setAppInfo(String appId, String appKey) {
		mAppId = appId;
		mAppKey = appKey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		mContext = context;
		mListener = listener;
		listener.onInitFinish(INIT_OK);
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Orders the pay code on the web pay page at the price the fee file gives it. Throws when the
	 * fee file has no such pay code.
	 */
	public void order(Activity activity, String payCode, String imsi, OnPurchaseListener listener) throws Exception {
		mListener = listener;
		if (mContext == null) {
			mContext = activity;
		}

		FeeInfo.FeeItem item;
		InputStream is = activity.getAssets().open(FEE_FILE);
		try {
			item = FeeInfo.parse(is).getFeeItemByCode(payCode);
		} finally {
			is.close();
		}
		if (item == null) {
			throw new IllegalArgumentException("no fee item for pay code " + payCode);
		}

		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setUserName(imsi == null ? "" : imsi);
		orderInfo.setPrice(item.getPrice());
		orderInfo.setPaymode(PAYMODE_WEB);
		orderInfo.setPaycode(payCode);
		orderInfo.setSubject(item.getDesc());
		Log.d(TAG, "order " + orderInfo.getOrderId() + " of " + payCode + " for app " + mAppId);

		new WebPay().orderByWeb(activity, orderInfo);
	}

	public void sendPurchaseMessage(Message msg) {
		sendPurchaseMessage(null, msg);
	}

	/**
	 * As sendPurchaseMessage(msg), and shows the text to the user.
	 */
	public void sendPurchaseMessage(String text, Message msg) {
		Message m = mHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
		m.getData().putString("text", text);
		m.sendToTarget();
	}

	// Paycode, TradeID and Paymode of the order JSON of PurchaseConfig
	static HashMap<String, String> getResultMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject order = new JSONObject(json);
			map.put(PurchaseConfig.PAYCODE, order.optString(PurchaseConfig.PAYCODE));
			map.put(PurchaseConfig.TRADE_ID, order.optString(PurchaseConfig.TRADE_ID));
			map.put(PurchaseConfig.PAYMODE, order.optString(PurchaseConfig.PAYMODE));
		} catch (Exception e) {
			Log.e(TAG, "bad order json: " + json);
		}
		return map;
	}

	public static String getReason(int code) {
		switch (code) {
		case 102:
			return "订购成功";
		case 104:
			return "已订购，无需重复支付";
		case 401:
			return "用户取消支付";
		default:
			return "订购失败（" + code + "）";
		}
	}

	public static String getMMID(Context context) {
		return Utils.get_mmid();
	}
}
