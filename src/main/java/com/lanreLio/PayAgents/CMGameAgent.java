/*
 * Routes purchases through the GameInterface billing SDK as pay type 3, with fee data from
 * feedata_cmgame.xml and a PayAgentRecord kept under "PayPrefsFileGM". pay rejects the request if
 * the agent is not initialised or the record reports a daily or monthly limit. Otherwise it
 * resolves the fee item, builds a 16-character order serial and calls doBilling. The SDK's result
 * code is turned into a PayParams result, reason and reason code before onPayFinish.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.google.extra.platform.Utils;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayParams;

public class CMGameAgent extends BasePayAgent {
	private static final String TAG = "CMGameAgent";
	public static final int PAYTYPE = 3;
	public static final int PAYATTR = 1;
	public static final String PAYFILE = "feedata_cmgame.xml";
	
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
		mPayAgentRecord = new PayAgentRecord("PayPrefsFileGM");
		if( initFeeInfo(act) ){
			try {
				// The SDK class is probed only after the fee table loads; if it is absent, init
				// returns false and the SDK is never called.
				Class.forName("cn.cmgame.billing.api.GameInterface");
			} catch (ClassNotFoundException e1){
				return false;
			}			
			// The company name is read from the loaded fee table, so initFeeInfo must succeed
			// before this call.
			GameInterface.initializeApp(act, null, mFeeInfo.getCompany(),null,null,null);
			onInitFinish();
			return true;
		}else {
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
		// Both limit checks report -4 and differ only in their reason text; the daily check runs
		// first.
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
		
		String feeCode, feeDesc;
		int payId, payPrice;
		payId = payParams.getPayId();
		payPrice = payParams.getPayPrice();
		FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payId, payPrice);
		if( feeItem != null ){
			feeCode = feeItem.getCode();
			feeDesc = feeItem.getDesc();
			payParams.setPayCode(feeCode);
			payParams.setPayDesc(feeDesc);
			// A matching fee item with a null or empty code finishes as -3, the same result as
			// when no item matches.
			if( feeCode == null || feeCode.length() <= 0 ){
				payParams.setPayResult(-3);
				onPayFinish(payParams);
				return;
			}

			// left-pad the order serial with zeros to 16 characters
			String cooperatorOrderSerial = Utils.get_mmid();
			String zeroPadding = "";
			// For a serial of "12345" the loop adds 11 zeros; a serial that is already 16 or more
			// characters long is kept as it is and never truncated.
			for (int i = 0; i < 16 - cooperatorOrderSerial.length(); i++){
				zeroPadding += "0";
			}
			cooperatorOrderSerial = zeroPadding + cooperatorOrderSerial;
			
			GameInterface.doBilling(act, true, true, feeCode, cooperatorOrderSerial, new GameInterface.IPayCallback() {	
				@Override
				public void onResult(int resultCode, String billingIndex, Object obj) {
					// Codes 1, 2 and 3 map to results 0, 1 and 2; any other code leaves the
					// earlier result in place, but onPayFinish is still called.
					switch (resultCode)
					{
					case 1:
						payParams.setPayResult(0);
						payParams.setReason("购买道具："+"["+billingIndex+"] 成功！");
						payParams.setReasonCode(""+resultCode);
						break;
					case 2:
						payParams.setPayResult(1);
						payParams.setReason("购买道具："+"["+billingIndex+"] 失败！");
						payParams.setReasonCode(""+resultCode);
						break;
					case 3:
						payParams.setPayResult(2);
						payParams.setReason("购买道具："+"["+billingIndex+"] 取消！");
						payParams.setReasonCode(""+resultCode);
						break;
					}
					onPayFinish(payParams);
				}
			});
		}else{
			payParams.setPayResult(-3);
			onPayFinish(payParams);
		}
	}
	
}
