/*
 * Adapts the mm.purchasesdk Purchase SDK to the BasePayAgent contract, using the fee table in
 * feedata.xml. init loads that table, requires a non-empty app id and key, registers with the SDK,
 * and calls onInitFinish when the SDK's init callback returns its success code. pay runs a chain
 * of early checks: initialization, air mode, SIM, and (when an mmid is available) the day and
 * month limits kept in a PayAgentRecord. It then maps payId and price to a fee item whose code is
 * ordered through Purchase. Results are written into the caller's PayParams and reported through
 * onPayFinish, either directly or from the billing callback.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.chinaMobile.MobileAgent;
import com.google.extra.platform.Utils;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.lanreLio.PayTools;
import com.secneo.mmb.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MMAgent extends BasePayAgent
{
    private static final String TAG = "MMAgent";
    
    public static final int PAYTYPE = 2;    //支付方式id
    public static final int PAYATTR = 1;    //支付方式属性
    public static final String PAYFILE = "feedata.xml";    //支付配置文件
    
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
     * Returns true at once when already initialized. The PayPrefsFileMM record is created before
     * any check that can fail, so pay's limit checks always find a record once init has run.
     * mIsInited is set before the SDK calls, so isInited() is already true while the SDK's own
     * init is still pending; onInitFinish comes later from the callback.
     */
    public boolean init(Activity activity)
    {
        if (isInited())
        {
            return true;
        }
        else
        {
            mPayAgentRecord = new PayAgentRecord("PayPrefsFileMM");
            
            try 
            {
                // Probing the class by name lets a missing SDK make init return false, instead of
                // failing when Purchase is first touched below.
                Class.forName("mm.purchasesdk.Purchase");
            }
            catch (ClassNotFoundException e1) 
            {
                e1.printStackTrace();
                return false;
            }
            
            // 初始化费点信息
            if (!initFeeInfo(activity))
            {
                return false;
            }
            
            String appId = mFeeInfo.getAppId();
            String appKey = mFeeInfo.getAppKey();
            
            // A null or empty id or key returns false before mIsInited is set, so a later call
            // tries the whole sequence again.
            if (appId == null || appKey == null || appId.length() <= 0 || appKey.length() <= 0)
            {
                return false;
            }

            mIsInited = true;
            PayManager.getInstance().requestAddLogoWait(this);
            Helper.install((Application)activity.getApplicationContext());
            Purchase purchase = Purchase.getInstance();
            try
            {
                purchase.setAppInfo(appId, appKey, 1);
                purchase.init(activity, new OnPurchaseListener()
                {
                    @Override
                    public void onBillingFinish(String code, HashMap<String, Object> arg1)
                    {
                    }

                    @Override
                    public void onInitFinish(String code)
                    {
                        Log.d(TAG, "Init finish, status code = " + code);
                        // Only this status code leads to onInitFinish; any other code is just
                        // logged.
                        if ("1010000".equalsIgnoreCase(code))
                        {
                            MMAgent.this.onInitFinish();
                        }
                    }
                    
                    @Override
                    public void onQueryFinish(String code, HashMap<String, Object> arg1) { }
                    
                    @Override
                    public void onUnsubscribeFinish(String code) { }

                    @Override
                    public void onAfterApply() { }

                    @Override
                    public void onAfterDownload() { }

                    @Override
                    public void onBeforeApply() { }

                    @Override
                    public void onBeforeDownload() { }
                });
                
                return true;
            }
            catch (Exception e)
            {
                return false;
            }
        }
    }
    
    public void pay(Activity activity, final PayParams payParams)
    {
        if (!isInited())
        {
            // The init attempt only helps later calls. This payment is still reported as -2, so
            // the caller has to pay again after initialization completes.
            init(activity);
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }
        
        // 飞行模式无法支付
        if (PayTools.IsAirModeOn(activity))
        {
            payParams.setPayResult(-4);
            payParams.setReason("抱歉！飞行模式下无法支付！");
            onPayFinish(payParams);
            return;
        }
        
        // 没有sim卡无法支付
        if (Utils.get_imsi().length() == 0)
        {
            // Utils.get_imsi() returning an empty string is treated as no SIM, giving result -4
            // with a reason.
            payParams.setPayResult(-4);
            payParams.setReason("无法获取手机信息，支付失败！");
            onPayFinish(payParams);
            return;
        }
        
        // 获取到有效mmid时检查支付限额
        String mmid = Utils.get_mmid();
        // The limit checks run only when the mmid is non-null and differs from the all-zeros
        // string; otherwise both limits are skipped.
        if (mmid != null && !mmid.equals("000000000000"))
        {
            if(mPayAgentRecord.isReachDayLimit())
            {
                payParams.setPayResult(-4);
                payParams.setReason("支付失败，已达到当日限额！");
                onPayFinish(payParams);
                return;
            }
            
            if(mPayAgentRecord.isReachMonthLimit())
            {
                payParams.setPayResult(-4);
                payParams.setReason("支付失败，已达到当月限额！");
                onPayFinish(payParams);
                return;
            }
        }
        
        // 检查payId和payPrice是否有效
        int payId = payParams.getPayId();
        int payPrice = payParams.getPayPrice();
        // The lookup uses both id and price, so a known id with a mismatched price also gives null
        // and ends at result -3.
        FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payId, payPrice);
        if (null != feeItem)
        {
            String payCode = feeItem.getCode();
            String payDesc = feeItem.getDesc();
            payParams.setPayCode(payCode);
            payParams.setPayDesc(payDesc);
            
            if (null != payCode && payCode.length() > 0)
            {
                try
                {
                    Purchase purchase = Purchase.getInstance();
                    // order is asynchronous. The return after it means onPayFinish comes only from
                    // onBillingFinish. If order throws, the empty catch falls through to the -3
                    // report at the end.
                    purchase.order(activity, payCode, new OnPurchaseListener()
                    {
                        @Override
                        public void onBillingFinish(String code, HashMap<String, Object> result)
                        {
                            Log.d(TAG, "billing finish, status code = " + code);
                            // Starts as "" so the failure branch records an empty trade id rather
                            // than null.
                            String tradeId = "";
                            // 1030000、1020000、1090003 均按成功处理
                            if ("1030000".equalsIgnoreCase(code) 
                                || "1020000".equalsIgnoreCase(code)
                                || "1090003".equalsIgnoreCase(code)
                            ) {
                                // result is read only for the three success codes. On failure
                                // TradeID stays "".
                                tradeId = (String) result.get("TradeID");
                                // TradeID is read from the result map only in this branch.
                                payParams.setTradeId(tradeId);
                                payParams.setReason(Purchase.getReason(code));
                                payParams.setReasonCode(code + "");
                                // For a success, reasonCode holds the raw SDK code as a string,
                                // e.g. "1030000", and the pay result is 0.
                                payParams.setPayResult(0);
                                
                                try 
                                {
                                    SimpleDateFormat tf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
                                    // Builds nine comma-separated fields: app id, IMEI, mmid, "WB"
                                    // plus a millisecond timestamp, pay code, description, price,
                                    // "MM", and a yy/MM/dd HH:mm:ss time. The price is divided by
                                    // 100 as a float, e.g. payPrice 600 becomes "6.0".
                                    String eventLabel = 
                                        mFeeInfo.getAppId() + "," +
                                        Utils.get_imei() + "," +
                                        Utils.get_mmid() + "," +
                                        "WB" + (new SimpleDateFormat("yyyyMMddHHmmssSSS")).format(new Date()) + "," + 
                                        payParams.getPayCode() + "," +
                                        payParams.getPayDesc() + "," +
                                        (((float)(payParams.getPayPrice()))/100) + "," +
                                        "MM," +
                                        tf.format(new Date());
                                    MobileAgent.onEvent(payParams.getContext(), "CPS_MM", eventLabel);
                                } 
                                catch (Exception e) 
                                {
                                    // Logging errors are swallowed so a completed purchase is
                                    // still reported as success below.
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                payParams.setTradeId(tradeId); 
                                
                                payParams.setReason(Purchase.getReason(code));
                                payParams.setReasonCode(code + "");
                                // Every code outside the three success codes becomes pay result 1,
                                // with the SDK's text for that code as the reason.
                                payParams.setPayResult(1);
                            }
                            
                            // Runs for both branches, so each billing callback produces exactly
                            // one onPayFinish.
                            onPayFinish(payParams);
                        }
                        
                        @Override
                        public void onQueryFinish(String code, HashMap<String, Object> arg1) { }
                        
                        @Override
                        public void onUnsubscribeFinish(String code) { }

                        @Override
                        public void onAfterApply() { }

                        @Override
                        public void onAfterDownload() { }

                        @Override
                        public void onBeforeApply() { }

                        @Override
                        public void onBeforeDownload() { }

                        @Override
                        public void onInitFinish(String arg0) { }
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
        // Reached when no fee item matches, when the item's code is null or empty, or when order
        // threw; the -3 set just above is what is reported.
        onPayFinish(payParams);
        return;
    }
    
    /**
     * Forwards only after init; exceptions from MobileAgent are swallowed so an activity pause is
     * never interrupted by the agent.
     */
    public void onPause(Activity activity)
    {
        if (isInited())
        {
            try 
            {
                MobileAgent.onPause(activity);
            } 
            catch (Exception e) 
            {
                // ignore
            }
        }
    }
    
    /**
     * Mirrors onPause, with the same guard and the same swallowing of exceptions.
     */
    public void onResume(Activity activity)
    {
        if (isInited())
        {
            try 
            {
                MobileAgent.onResume(activity);
            } 
            catch (Exception e) 
            {
                // ignore
            }
        }
    }

}
