/*
 * Adapts the com.google.purchase Purchase SDK to BasePayAgent, using the fee table in
 * feedata_qpay.xml. init loads that table, requires a non-empty app id and key, and configures the
 * SDK; the SDK's init callback calls onInitFinish without inspecting its status code. pay resolves
 * a fee item from payId and price, prefers a caller-supplied description, and orders the item's
 * code together with the device IMSI. The billing callback maps the integer status into PayParams
 * and reports it through onPayFinish. Unlike MMAgent there are no air-mode, SIM or limit checks.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;
import android.util.Log;

import com.google.dmservice.Util;
import com.google.extra.platform.Utils;
import com.google.purchase.OnPurchaseListener;
import com.google.purchase.Purchase;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayParams;

import java.util.HashMap;

public class QPAgent extends BasePayAgent
{
    private static final String TAG = "QPAgent";
    
    public static final int PAYTYPE = 1;    //支付方式id
    public static final int PAYATTR = 0;    //支付方式属性
    public static final String PAYFILE = "feedata_qpay.xml";    //支付配置文件
    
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
     * A true return only means the SDK accepted setAppInfo and init without throwing; readiness is
     * signalled later by the init callback.
     */
    public boolean init(Activity activity)
    {
        if (isInited())
        {
            return true;
        }

        // 初始化费点信息
        if (!initFeeInfo(activity))
        {
            return false;
        }
        
        String appId = mFeeInfo.getAppId();
        String appKey = mFeeInfo.getAppKey();
        
        // Fails before any SDK call, leaving the agent uninitialized so a later init can retry.
        if (appId == null || appKey == null || appId.isEmpty() || appKey.isEmpty())
        {
            return false;
        }
        
        try
        {
            Purchase purchase = Purchase.getInstance();
            purchase.setAppInfo(appId, appKey);
            purchase.init(activity, new OnPurchaseListener() {

                @Override
                public void onAfterApply() { }

                @Override
                public void onAfterDownload() { }

                @Override
                public void onBeforeApply() { }

                @Override
                public void onBeforeDownload() { }

                @Override
                public void onBillingFinish(int arg0, HashMap<String, String> arg1) { }

                @Override
                public void onInitFinish(int arg0) 
                {
                    QPAgent.this.onInitFinish();
                }

                @Override
                public void onQueryFinish(int arg0, HashMap<String, String> arg1) { }

                }
            );
            
            return true;
        }
        catch (Exception e)
        {
            // Any exception from setAppInfo or init is turned into a false result.
            return false;
        }
    }
    
    public void pay(Activity activity, final PayParams payParams)
    {
        // Unlike MMAgent, no init attempt is made here; the call simply reports -2.
        if (!isInited())
        {
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }

        // 检查payId和payPrice是否有效
        int payId = payParams.getPayId();
        int payPrice = payParams.getPayPrice();
        FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payId, payPrice);
        if (null != feeItem)
        {
            String payCode = feeItem.getCode();
            payParams.setPayCode(payCode);

            // 优先使用payParams中的payDesc
            String payDesc = payParams.getPayDesc();
            if(null == payDesc || payDesc.length() <= 0)
            {
                payDesc = feeItem.getDesc();
            }
            // The chosen description is written back, so PayParams carries the text actually used.
            // The fee item's description replaces the caller's only when the caller's is null or
            // empty.
            payParams.setPayDesc(payDesc);
            
            if(null != payCode && payCode.length() > 0)
            {
                try
                {
                    Util.gbmcGetProjectId();
                    
                    // 订购时传入IMSI
                    String imsiStr = Utils.get_imsi();

                    Purchase purchase = Purchase.getInstance();
                    
                    // The IMSI is passed with the order. The return after this call means the
                    // result arrives only through onBillingFinish. An exception here falls through
                    // to the -3 report.
                    purchase.order(activity, payCode, imsiStr, new OnPurchaseListener() {
                        
                        public void onInitFinish(int code) { }
                        
                        public void onBillingFinish(int code, HashMap<String, String> result) 
                        {
                            Log.d(TAG, "billing finish, status code = " + code);
                            
                            // 以下返回参数仅作保留
                            String paycode = result.get("Paycode");
                            // Only TradeID from the result map reaches PayParams; it is null when
                            // the map lacks that key.
                            String tradeID = result.get("TradeID");
                            String payMode = result.get("Paymode");
                            
                            payParams.setTradeId(tradeID);
                            payParams.setReason(Purchase.getReason(code));
                            // The integer code is stored as decimal text, e.g. 104 becomes "104".
                            payParams.setReasonCode(code + "");
                            if(code == 102 || code == 104)
                            {
                              //用户订购成功
                                payParams.setPayResult(0);
                            }
                            else if (code == 401) {
                                // Status 401 maps to pay result 2, kept apart from both success
                                // (0) and the generic failure (1).
                                payParams.setPayResult(2);
                            } else {
                              //其它错误码，都返回失败
                                payParams.setPayResult(1);
                            }
                            
                            onPayFinish(payParams);
                        }
                        
                        public void onQueryFinish(int arg0, HashMap<String, String> arg1) { }
                        
                        public void onBeforeApply() { }
                        public void onAfterApply() { }
                        public void onBeforeDownload() { }
                        public void onAfterDownload() { }
                    });
                    
                    return;
                } 
                catch (Exception e) 
                {
                }
            }
        }
        
        // 订购道具的参数无效
        payParams.setPayResult(-3);
        // Covers a missing fee item, an empty pay code, or an exception while ordering.
        onPayFinish(payParams);
        return;
    }

}
