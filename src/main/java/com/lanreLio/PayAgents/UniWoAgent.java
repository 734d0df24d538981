/*
 * Adapts the com.unicom.dcLoader Utils SDK to BasePayAgent, with fees from feedata_uni_wo.xml and
 * day and month limits held in a PayAgentRecord named PayPrefsFileWo. init checks that the SDK
 * class is present, loads fee info, registers a pay context and calls onInitFinish immediately.
 * pay enforces the limits and looks up the fee item, then takes one of two paths. A non-negative
 * payId orders the item's code through Utils.pay. A negative payId is handled as a custom command,
 * which is sent only for a price of 1000. onResume and onPause forward to the SDK.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;
import android.util.Log;

import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayParams;
import com.unicom.dcLoader.Utils;

import org.json.JSONObject;

public class UniWoAgent extends BasePayAgent
{
    private static final String TAG = "UniWoAgent";
    
    public static final int PAYTYPE = 5;    //支付方式id
    public static final int PAYATTR = 1;    //支付方式属性
    public static final String PAYFILE = "feedata_uni_wo.xml";    //支付配置文件
    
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
     * The record is created before the SDK probe, so it exists even when init returns false.
     */
    public boolean init(Activity activity)
    {
        if (isInited())
        {
            return true;
        }

        // 创建记录对象
        mPayAgentRecord = new PayAgentRecord("PayPrefsFileWo");
        
        try 
        {
            // Probing the class by name turns a missing SDK into a false return instead of an
            // error at the first Utils call.
            Class.forName("com.unicom.dcLoader.Utils");

        }
        catch (ClassNotFoundException e1) 
        {
            return false;
        }
        
        // 初始化费点信息
        if (!initFeeInfo(activity))
        {
            return false;
        }

        Utils.getInstances().initPayContext(activity, new Utils.UnipayPayResultListener() {
            @Override
            public void PayResult(String paycode, int resultcode, int arg2, String error) {
                
                // This listener only logs; init does not wait for it or look at its result.
                Log.d(TAG, "wo init finish code = " + paycode + "flag = " + resultcode + "flag1 = " + arg2 + "error = " + error);

            }
        });
        // Readiness is signalled right after registering the pay context, independent of what the
        // SDK later reports to the listener above.
        onInitFinish();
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
        
        // 检查支付限额
        if(mPayAgentRecord.isReachDayLimit())
        {
            // Both limits are checked unconditionally, unlike MMAgent, which skips them without a
            // usable mmid. Either limit gives -4 with a reason string.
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
        
        // 检查payId和payPrice是否有效
        int payId = payParams.getPayId();
        int payPrice = payParams.getPayPrice();
        FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payId, payPrice);
        if (null != feeItem)
        {
            String payCode = feeItem.getCode();
            String payDesc = feeItem.getDesc();
            payParams.setPayCode(payCode);
            payParams.setPayDesc(payDesc);

            // A non-negative payId takes the normal order path. A negative one goes to the command
            // branch, which always reports a result itself and never reaches the -3 at the end.
            if (payId >= 0)
            {
                // An empty or null code falls out of both ifs to the -3 report.
                if(null != payCode && payCode.length() > 0)
                {
                    Utils.getInstances().pay(activity, payCode, new Utils.UnipayPayResultListener() {
                          @Override
                          //resultcode: 1成功，2失败，3取消
                        public void PayResult(String paycode, int resultcode, int arg2, String error) {
                            // Maps resultcode 1, 2 and 3 to pay results 0, 1 and 2, storing the
                            // raw code as text, e.g. "3".
                            if (resultcode == 1) {
                                payParams.setPayResult(0);
                                payParams.setReason("支付成功");
                                payParams.setReasonCode("" + resultcode);
                            } else if (resultcode == 2) {
                                payParams.setPayResult(1);
                                payParams.setReason("支付失败");
                                payParams.setReasonCode("" + resultcode);
                            } else if (resultcode == 3) {
                                payParams.setPayResult(2);
                                payParams.setReason("支付取消");
                                payParams.setReasonCode("" + resultcode);
                            }
                            
                            onPayFinish(payParams);
                        }
                    });
                    // The result arrives only through PayResult, so nothing more is reported here.
                    return;
                }
            }
            else
            {
                // Only a price of 1000 sends the "month_order_10" command; any other price with a
                // negative payId drops to the failure report below.
                if (payPrice == 1000)
                {
                    try
                    {
                        JSONObject jsonParam = new JSONObject();
                        jsonParam.put("command", "month_order_10");
                        
                        Utils.getInstances().customCommand(activity, jsonParam.toString(), new Utils.UnipayCommandResultListener() {
                            
                            @Override
                            public void CommandResult(String result) {
                                String msg = "";
                                String ret = "";
                                try
                                {
                                    // If the result is not valid JSON or lacks a key, the
                                    // exception is swallowed and ret stays "".
                                    JSONObject jsonResult = new JSONObject(result);
                                    ret = jsonResult.getString("result");
                                    msg = jsonResult.getString("msg");
                                }
                                catch (Exception e)
                                {
                                }
                                
                                // ret = 1 表示兑换成功
                                if ("1".equals(ret))
                                {
                                    // With ret still "" after a parse failure, the check fails and
                                    // the else branch reports pay result 1.
                                    payParams.setPayResult(0);
                                    payParams.setReason("兑换成功");
                                }
                                else
                                {
                                    payParams.setPayResult(1);
                                    payParams.setReason("兑换失败");
                                }
                                onPayFinish(payParams);                            
                            }
                        });
                        return;
                    }
                    catch (Exception e)
                    {
                        
                    }
                }
                
                // Reached for a negative payId whose price is not 1000, or when building or
                // sending the command threw.
                payParams.setPayResult(1);
                payParams.setReason("兑换失败");
                onPayFinish(payParams);     
                return;
            }
        }
        
        // 订购道具的参数无效
        payParams.setPayResult(-3);
        // Reached when no fee item matches the id and price, or when a non-negative payId has an
        // empty code.
        onPayFinish(payParams);
        return;
    }
    
    /**
     * Forwards with no isInited check, so the SDK sees every resume.
     */
    public void onResume(Activity activity)
    {
        Utils.getInstances().onResume(activity);
    }
    
    public void onPause(Activity activity)
    {
        Utils.getInstances().onPause(activity);
    }

}
