/*
 * Runs an Alipay payment through the native Alipay SDK. On a background thread it builds a query
 * string of device, app and order data, Base64- and URL-encodes it, and sends it to a signing
 * server. The reply is passed to PayTask.payV2 as the order string. The result map comes back on
 * the UI thread, where the progress dialog shown before the work is dismissed and the callback
 * gets success or failure. init always returns true, so the loader keeps this module whenever its
 * class loads.
 */
package com.lanreLio.PayAgents.AliPay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.dmservice.Base64;
import com.google.extra.platform.Utils;
import com.selnoVio.base.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AliPayModuleApp extends AliPayModuleBase {
    private final static String TAG = "AliPayApp";
    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void pay(final Activity activity,
             final int payId,
             final int payPrice,
             final String productName,
             final String productDesc,
             final String userdata,
             final AliPayCallback aliPayCallback) {

        new AsyncTask<Void, Void, Map<String,String>>(){

            // Shared by the task's UI-thread callbacks: shown before the background work and
            // dismissed once it returns.
            ProgressDialog dialog = null;
            @Override
            protected void onPreExecute(){
                super.onPreExecute();
                dialog = ProgressDialog.show(activity, "提示", "正在支付...");
            }

            @Override
            protected void onPostExecute(Map<String,String> result) {
                if (dialog != null)
                    dialog.dismiss();

                // Null means no order reached the SDK: either encoding failed or the server reply
                // was null or empty.
                if (result == null) {
                    aliPayCallback.onPayFail("支付失败，获取支付信息错误，请稍后再试！");
                    return;
                }
                // A key missing from the map leaves its value null, and a null resultStatus falls
                // to the failure branch below.
                String resultStatus = null;
                String resultInfo = null;
                String memo = null;

                //判断resultStatus 为非“9000”则代表可能支付失败
                //“9000”代表支付成功,具体状态码代表含义可参考接口文档

                for (String key : result.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = result.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        resultInfo = result.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = result.get(key);
                    }
                }
                // Example: a map with resultStatus 9000 calls onPaySuccess; any other value, such
                // as 4000, or no resultStatus at all, calls onPayFail.
                if ("9000".equals(resultStatus)) {
                    aliPayCallback.onPaySuccess("支付成功");
                }
                else {
                    aliPayCallback.onPayFail("支付失败");
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected Map<String,String> doInBackground(Void ... params) {
                // Runs off the UI thread, so both the blocking HTTP request and payV2 happen here.
                // Values are appended without escaping; the whole string is escaped only after
                // Base64 encoding below.
                String url = "http://sign.example:8998/alisign";
                String packageName = Utils.get_package_name();
                String getData = "package=" + packageName;
                getData += "&appid=" + Utils.get_appid();
                getData += "&pid=" + Utils.get_prjid();
                getData += "&lsn=" + Utils.get_lsn();
                getData += "&imei=" + Utils.get_imei();
                getData += "&imsi=" + Utils.get_imsi();
                getData += "&chlid=" + Utils.get_mmid();
                getData += "&userdata=" + userdata;
                getData += "&payType=ali";
                getData += "&payGoodsId=" + payId;
                getData += "&payPrice=" + payPrice;
                getData += "&paySubject=" + productName;
                getData += "&payBody=" + productDesc;

                try {
                    // Base64 output can contain +, / and =, which URLEncoder escapes so the
                    // encoded data arrives as the single value parameter.
                    getData = Base64.encode(getData.getBytes());
                    getData = URLEncoder.encode(getData,"UTF-8");
                } catch ( UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }

                String urlInfo = url + "?value=" + getData;
                // The reply body is used as-is as the signed order string; payV2 below blocks
                // until the Alipay flow ends, which is why it runs in the background.
                String orderInfo = HttpUtil.get(urlInfo);
                if (orderInfo == null || orderInfo.length() == 0) {
                    return null;
                }
                // 构造PayTask
                PayTask aliPay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> map = aliPay.payV2(orderInfo,true);
                Log.i(TAG, map.toString());

                return map;
            }
        }.execute();
    }
}
