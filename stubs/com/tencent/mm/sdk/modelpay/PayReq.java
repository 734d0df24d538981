/* Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay): the request that asks the WeChat
 * app to pay a prepaid order of WeChat's unified order, signed by the merchant. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
