/*
 * Adapts the AliPayLoader payment channel to the BasePayAgent contract, using pay type 10 and fee
 * data from feedata_ali.xml. init loads the fee table and the loader once, then marks the agent
 * ready. pay finds the fee item for the requested id and price, copies its code and description
 * into the PayParams and hands the request to AliPayLoader. Every outcome is written as a result
 * code into that same PayParams and passed to onPayFinish.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;

import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayAgents.AliPay.AliPayCallback;
import com.lanreLio.PayAgents.AliPay.AliPayLoader;
import com.lanreLio.PayParams;

public class AliPayAgent extends BasePayAgent {
	private static final String TAG = "AliPayAgent";
	public static final int PAYTYPE = 10;
	public static final int PAYATTR = 2;
	public static final String PAYFILE = "feedata_ali.xml";
	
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
		// Repeat calls after a successful init return here without reloading anything.
		if( isInited() )
			return true;
		
		if( initFeeInfo(act) && AliPayLoader.init(act)){
			onInitFinish();
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void pay(final Activity act,final PayParams payParams) {
		// An uninitialised agent starts init here but still fails this request with -2, so the
		// caller has to retry.
		if( !isInited() ){
			this.init(act);
			payParams.setPayResult(-2);
			onPayFinish(payParams);
			return;
		}
		AliPayCallback alipayCallback;
		String feeCode, feeDesc, userdata;
		int payId, payPrice;
		payId = payParams.getPayId();
		payPrice = payParams.getPayPrice();
		FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payId, payPrice);
		if( feeItem != null ){
			feeCode = feeItem.getCode();
			feeDesc = feeItem.getDesc();
			payParams.setPayCode(feeCode);
			payParams.setPayDesc(feeDesc);
			userdata = payParams.getUserdata();
			
			// Success, failure and cancel become results 0, 1 and 2, and the channel's reason text
			// is stored first.
			alipayCallback = new AliPayCallback() {
				
				@Override
				public void onPaySuccess(String reason) {
					payParams.setReason(reason);
					payParams.setPayResult(0);
					onPayFinish(payParams);
				}
				
				@Override
				public void onPayFail(String reason) {
					payParams.setReason(reason);
					payParams.setPayResult(1);
					onPayFinish(payParams);
				}
				
				@Override
				public void onPayCancel(String reason) {
					payParams.setReason(reason);
					payParams.setPayResult(2);
					onPayFinish(payParams);
				}
			};
			
			AliPayLoader.pay(act, payId, payPrice, feeDesc, feeDesc, userdata, alipayCallback);
			
		}else {
			payParams.setPayResult(-3);
			onPayFinish(payParams);
		}
	}
	

	
}
