package com.lanreLio.PayAgents.AliPay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.dmservice.Base64;
import com.google.extra.platform.Utils;
import com.selnoVio.base.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayModuleWeb extends AliPayModuleBase{
    private final static String TAG = "AliPayWeb";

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

        new AsyncTask<Void, Void, String>(){

            ProgressDialog dialog = null;

            @Override
            protected void onPreExecute(){
                super.onPreExecute();
                dialog = ProgressDialog.show(activity, "提示", "正在支付...");
            }

            @Override
            protected void onPostExecute(String urlInfo) {
                if (dialog != null)
                    dialog.dismiss();

                // isEmpty covers both a null from failed encoding and a null or empty server
                // reply.
                if (TextUtils.isEmpty(urlInfo)) {
                    aliPayCallback.onPayFail("支付失败，获取支付信息错误，请稍后再试！");
                    return;
                }

                Intent intent = new Intent(activity, H5PayActivity.class);
                Bundle extras = new Bundle();
                extras.putString("url", urlInfo);
                // Only the int id travels in the Bundle, since an arbitrary callback object can't
                // be put into an intent; the callback stays in H5PayParam's static map under that
                // id.
                extras.putInt("paramId", H5PayParam.nextParam(aliPayCallback));
                intent.putExtras(extras);
                activity.startActivity(intent);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected String doInBackground(Void ... params) {
                // Same signing endpoint and query layout as the app module, differing in payType
                // and the two return addresses added at the end.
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
                getData += "&payType=aliwap";
                getData += "&payGoodsId=" + payId;
                getData += "&payPrice=" + payPrice;
                getData += "&paySubject=" + productName;
                getData += "&payBody=" + productDesc;
                // Unlike the SDK flow, this order carries return_url and show_url values with the
                // custom evtevel scheme.
                getData += "&return_url=evtevel://h5payresult";
                getData += "&show_url=evtevel://h5quit";

                try {
                    getData = Base64.encode(getData.getBytes());
                    getData = URLEncoder.encode(getData,"UTF-8");
                } catch ( UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }

                String urlInfo = url + "?value=" + getData;
                // Returned unchanged; a null or empty reply becomes a failure in onPostExecute.
                urlInfo = HttpUtil.get(urlInfo);
                return urlInfo;
            }
        }.execute();
    }
}
