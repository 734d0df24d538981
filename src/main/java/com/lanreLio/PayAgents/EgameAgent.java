/*
 * Connects the EgamePay SDK as pay type 7, using feedata_egame.xml and a PayAgentRecord kept under
 * "PayPrefsFileEgame". init confirms the SDK class exists, loads the fee data and then initialises
 * the SDK. pay applies the same checks for initialisation, daily limit and monthly limit, then
 * sends the fee code as the tool alias. Listener callbacks set results 0, 1 or 2, with reasons
 * built from the alias the SDK returns.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayParams;

import java.util.HashMap;
import java.util.Map;

public class EgameAgent extends BasePayAgent {
	private static final String TAG = "EgameAgent";
	public static final int PAYTYPE = 7;
	public static final int PAYATTR = 1;
	public static final String PAYFILE = "feedata_egame.xml";
	
	@Override
	public int getPayType() {
		return PAYTYPE;
	}
	
	@Override
	public int getPayAttribute() {
		return PAYATTR;
	}
	
	@Override
	public String getFeeInfoFileName() {
		return PAYFILE;
	}
	
	@Override
	public boolean init(Activity act) {
		if( isInited() )
			return true;
		
		mPayAgentRecord = new PayAgentRecord("PayPrefsFileEgame");
		// Because the class check comes before initFeeInfo, a build without the SDK fails init
		// without reading the fee file.
		try {
			Class.forName("cn.egame.terminal.paysdk.EgamePay");
		} catch (ClassNotFoundException e) {
			return false;
		}
		if( initFeeInfo(act) ){
			EgamePay.init(act);
			onInitFinish();
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void pay(final Activity act,final PayParams payParams) {
		if( !isInited() ){
			payParams.setPayResult(-2);
			onPayFinish(payParams);
			return;
		}
		if( mPayAgentRecord.isReachDayLimit() ){
			payParams.setPayResult(-4);
			payParams.setReason("支付失败，已达到当日限额！");
			onPayFinish(payParams);
			return;
		}
		if( mPayAgentRecord.isReachMonthLimit() ){
			payParams.setPayResult(-4);
			payParams.setReason("支付失败，已达到当月限额！");
			onPayFinish(payParams);
			return;
		}
		int payId, payPrice;
		String feeCode, feeDesc;
		payId = payParams.getPayId();
		payPrice = payParams.getPayPrice();
		FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payId, payPrice);
		if( feeItem != null ){
			feeCode = feeItem.getCode();
			feeDesc = feeItem.getDesc();
			payParams.setPayCode(feeCode);
			payParams.setPayDesc(feeDesc);
			// A fee item with no code finishes as -3, the same result as when no item matches.
			if( feeCode == null || feeCode.length() <= 0 ){
				payParams.setPayResult(-3);
				onPayFinish(payParams);
				return;
			}
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("toolsAlias", feeCode);
			params.put("priority", "sms");
			// The reason texts read toolsAlias from the map the SDK passes back, not from the
			// local feeCode.
			EgamePay.pay(act, params, new EgamePayListener() {
				@Override
				public void paySuccess(Map<String, String> params) {
					payParams.setPayResult(0);
					payParams.setReason(params.get("toolsAlias")+"支付成功");
					onPayFinish(payParams);
				}
	
				@Override
				public void payFailed(Map<String, String> params, int errorInt) {
					payParams.setPayResult(1);
					payParams.setReason(params.get("toolsAlias")+"支付失败："+errorInt);
					payParams.setReasonCode(""+errorInt);
					onPayFinish(payParams);
				}
	
				@Override
				public void payCancel(Map<String, String> params) {
					payParams.setPayResult(2);
					payParams.setReason(params.get("toolsAlias")+"支付已取消");
					onPayFinish(payParams);
				}
			});
			
		}else{
			payParams.setPayResult(-3);
			onPayFinish(payParams);
		}
	}
	
}
