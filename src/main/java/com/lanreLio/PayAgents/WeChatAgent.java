/*
 * Adapts WeChatPayApi to BasePayAgent, with descriptions taken from feedata_wx.xml. init loads fee
 * info and initializes WeChatPayApi, whose callback calls onInitFinish. pay only needs a
 * description: it sends the caller's price, description and user data to WeChatPayApi.pay, maps
 * the callback's return code into PayParams, and then calls onPayFinish.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;

import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayParams;
import com.ralbeFen.WeChat.WeChatPayApi;
import com.ralbeFen.WeChat.WeChatPayResult;

/**
 * 微信支付适配器
 *
 */
public class WeChatAgent extends BasePayAgent
{
    public static final int PAYTYPE = 11;
    public static final int PAYATTR = 2;
    public static final String PAYFILE = "feedata_wx.xml";

    public int getPayType()
    {
        return PAYTYPE;
    }

    public int getPayAttribute()
    {
        return PAYATTR;
    }
    
    public String getFeeInfoFileName()
    {
        return PAYFILE;
    }
    
    /**
     * The return value is true on every path; pay decides readiness from isInited(), not from this
     * result.
     */
    public boolean init(Activity activity)
    {
        if (!isInited())
        {
            // 初始化费点信息
            if (initFeeInfo(activity))
            {
                WeChatPayApi.getInstance().init(activity, new WeChatPayApi.WeChatPayInitCallback() {

                    @Override
                    public void onInitFinish() {
                        WeChatAgent.this.onInitFinish();
                    }});
            }
        }

        return true;
    }

    public void pay(Activity activity, final PayParams payParams)
    {
        if (!isInited())
        {
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }
        
        // 优先使用payParams中的payDesc
        int payId = payParams.getPayId();
        int payPrice = payParams.getPayPrice();
        String payDesc = payParams.getPayDesc();
        String userData = payParams.getUserdata();
        // The fee table is consulted only when the caller gave no description, and only for that
        // description. No pay code is set in this class, and the price sent to the SDK is the
        // caller's payPrice unchanged.
        if(null == payDesc || payDesc.length() <= 0)
        {
            FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payId, payPrice);
            if (null != feeItem)
            {
                payDesc = feeItem.getDesc();
                payParams.setPayDesc(payDesc); 
            }
        }
        
        // With no description from either source, the call skips the SDK and reports -3.
        if (null != payDesc && payDesc.length() > 0)
        {
            WeChatPayApi.getInstance().pay(payPrice, payDesc, userData, new WeChatPayApi.WeChatPayCallback() {

                @Override
                public void onResult(WeChatPayResult weChatPayResult) 
                {
                    payParams.setReason(weChatPayResult.getReason());
                    payParams.setReasonCode(weChatPayResult.getReasonCode());
                    final int result = weChatPayResult.getRetCode();
                    // The SDK's return codes are remapped: 1 becomes pay result 0, 0 becomes 1,
                    // and 2 stays 2.
                    if (result == 1)
                    {
                        payParams.setPayResult(0);
                    }
                    else if (result == 0)
                    {
                        payParams.setPayResult(1);
                    }
                    else if (result == 2)
                    {
                        payParams.setPayResult(2);
                    }
                    onPayFinish(payParams);
                }});
            return;
        }

        payParams.setPayResult(-3);
        onPayFinish(payParams);
        return;
    }
    
}
