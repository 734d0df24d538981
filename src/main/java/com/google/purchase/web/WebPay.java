/*
 * Starts a web payment: builds the order JSON and a payment URL from an OrderInfo, then launches
 * WapPayActivity with them as the "jsonString" and "linkUrl" extras. The two entry points differ
 * only in which URL builder they use, and when the builder returns an empty URL a toast is shown
 * and no activity starts.
 */
package com.google.purchase.web;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.purchase.OrderInfo;
import com.google.purchase.Purchase;
import com.google.purchase.PurchaseConfig;

import java.io.UnsupportedEncodingException;

public class WebPay {

	OrderInfo mOrderInfo;
	
	public void orderByWebAlone(Activity act, OrderInfo orderInfo, String aid, String pid){
		
		mOrderInfo = orderInfo;
		// The order id is passed as both of the first two arguments; the price becomes a string by
		// concatenation.
		String json = PurchaseConfig.getOrderJsonString(orderInfo.getOrderId(), orderInfo.getOrderId(), orderInfo.getPrice()+"", orderInfo.getPaymode(), orderInfo.getPaycode());
		Intent wapPayIntent = new Intent(act, WapPayActivity.class);
		String url = getAloneOrderUrl(orderInfo, aid, pid);
		// Empty happens whenever paymode is not 1, since the builders then leave the URL as "".
		if (url == null || url.length() == 0)
		{
			Toast.makeText(act, "地址错误", Toast.LENGTH_LONG).show();
		}else
		{
			wapPayIntent.putExtra("jsonString", json);
			wapPayIntent.putExtra("linkUrl", url);
			
			act.startActivity(wapPayIntent);
		}
	}
	
	public void orderByWeb(Activity act, OrderInfo orderInfo){
		
		mOrderInfo = orderInfo;
		String json = PurchaseConfig.getOrderJsonString(orderInfo.getOrderId(), orderInfo.getOrderId(), orderInfo.getPrice()+"", orderInfo.getPaymode(), orderInfo.getPaycode());
		Intent wapPayIntent = new Intent(act, WapPayActivity.class);
		String url = getOrderUrl(orderInfo.getPaymode(), orderInfo.getUserName(), orderInfo.getPrice(), orderInfo.getConfirmCodeFlag());
		if (url == null || url.length() == 0)
		{
			Toast.makeText(act, "地址错误", Toast.LENGTH_LONG).show();
		}else
		{
			wapPayIntent.putExtra("jsonString", json);
			wapPayIntent.putExtra("linkUrl", url);
			
			act.startActivity(wapPayIntent);
		}
	}
	
	private String getAloneOrderUrl(OrderInfo order, String aid, String pid){
		String urlString = "";
		String finalurl=null;
		
    	// A null mid is replaced with "" so the query does not contain the word null.
    	String mid = Purchase.getMMID(Purchase.getInstance().getContext());
    	if (mid == null) {
    		mid = "";
    	}
		
		int paytype = order.getPaymode();
		int aiType = order.getConfirmCodeFlag();
		if(1 == paytype){
			// Values are concatenated as they are, without URL encoding.
			urlString = "http://pay.example:8998/aComit?username=" + order.getUserName()
					+ "&price=" + order.getPrice() + "&alitype=" + aiType + "&aid=" + aid + "&pid=" + pid + "&mid="+mid
					+"&subject="+order.getSubject()+"&userdata="+order.getUserdata() + "&jsbridge=1";
		}
		try {
			// Encodes with the platform default charset and decodes as UTF-8; on Android the
			// default is UTF-8, so the text comes back unchanged. finalurl stays null only if the
			// charset is unsupported.
			finalurl = new String(urlString.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return finalurl;
	}
	
	private String getOrderUrl(int paytype, String username, int price, int aiType){
		String urlString = "";
		String finalurl=null;
		
		if(1 == paytype){
			// For example username "u", price 100 and aiType 0 give
			// ".../alimit?username=u&price=100&alitype=0".
			urlString = "http://pay.example:8998/alimit?username=" + username
					+ "&price=" + price + "&alitype=" + aiType;
		}
		try {
			finalurl = new String(urlString.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return finalurl;
	}


}
