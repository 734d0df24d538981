/*
 * Tests the Alipay paths: PayManager with AliPayAgent.PAYTYPE, AliPayModuleApp, and
 * AliPayModuleWeb with H5PayActivity. The app path asks the stub sign server at /alisign for a
 * signed order and gives it to PayTask, whose static pay flag sets the answer and whose
 * lastOrderInfo records the order it received. The web path opens H5PayActivity on the signed URL,
 * and custom-scheme URLs loaded in its WebView end it paid or cancelled. Results arrive in two
 * places: finished for PayManager and result for the module callback. lastOrderInfo is cleared
 * before each test and pay is reset after.
 */
package com.lanreLio.PayAgents.AliPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.lanreLio.PayAgents.AliPayAgent;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;

import org.cocos2dx.cpp.TestApp;
import org.cocos2dx.cpp.TestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;

@RunWith(TestRunner.class)
public class AliPayTest {

    private Activity activity;
    private PayParams finished;
    private String result;

    /**
     * The module callback records only which outcome was called, ignoring the reason text.
     */
    private final AliPayCallback callback = new AliPayCallback() {
        public void onPaySuccess(String reason) { result = "paid"; }
        public void onPayFail(String reason) { result = "failed"; }
        public void onPayCancel(String reason) { result = "cancelled"; }
    };

    @Before
    public void setUp() throws Exception {
        activity = TestApp.start();
        PayManager.getInstance().setCallback(new PayManager.PayManagerCallback() {
            public void onInitFinish() { }
            public void onPayFinish(PayParams payParams) { finished = payParams; }
        });
        PayTask.lastOrderInfo = null;
    }

    @After
    public void tearDown() {
        PayTask.pay = false;
    }

    /**
     * The userdata u42 is checked later in the body of the sign request.
     */
    private PayParams pay(int payId, int payPrice) throws Exception {
        PayParams params = new PayParams();
        params.setPayType(AliPayAgent.PAYTYPE);
        params.setPayId(payId);
        params.setPayPrice(payPrice);
        params.setUserdata("u42");
        PayManager.getInstance().pay(activity, params);
        // finished is set by the PayManager callback, which may fire after pay returns.
        TestApp.waitFor(() -> finished != null);
        return finished;
    }

    // Fee item -> sign server -> PayTask -> the game's callback.
    @Test
    public void payThroughPayManagerIsSignedAndPaidByPayTask() throws Exception {
        PayTask.pay = true;
        PayParams params = pay(1, 600);

        assertEquals(0, params.getPayResult());
        // The sign request carries the type, goods id, price, subject and body from fee item 1.
        String value = StubServer.last("/alisign").value();
        assertTrue(value, value.contains("&payType=ali&payGoodsId=1&payPrice=600&paySubject=6元金币礼包&payBody=6元金币礼包"));
        assertTrue(value, value.contains("&userdata=u42&"));
        // A price of 600 becomes total_amount "6.00" in the order handed to PayTask.
        assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.contains("total_amount=\"6.00\""));
    }

    @Test
    public void anyStatusBut9000OrAnEmptySignAnswerFails() throws Exception {
        // With PayTask.pay false the order ends unpaid with result 1; a price of 1000 becomes
        // "10.00".
        assertEquals(1, pay(2, 1000).getPayResult());
        assertTrue(PayTask.lastOrderInfo.contains("total_amount=\"10.00\""));

        // A product without a name gets no order from the sign server: PayTask is never asked.
        PayTask.pay = true;
        // Cleared so that the null check below shows PayTask was never asked.
        PayTask.lastOrderInfo = null;
        new AliPayModuleApp().pay(activity, 3, 2000, "", "", "u42", callback);
        TestApp.waitFor(() -> result != null);
        assertEquals("failed", result);
        assertNull(PayTask.lastOrderInfo);
    }

    @Test
    public void agentAnswersMinus3WithoutFeeItemAndMinus2BeforeInit() throws Exception {
        int signs = StubServer.received("/alisign").size();
        // 1000 is not fee item 1's price, so the result is -3. The unchanged sign count checked at
        // the end shows neither call here reached the sign server.
        assertEquals(-3, pay(1, 1000).getPayResult());

        finished = null;
        PayParams params = new PayParams();
        params.setPayType(AliPayAgent.PAYTYPE);
        params.setPayId(1);
        params.setPayPrice(600);
        AliPayAgent agent = new AliPayAgent();
        // A fresh agent refuses with -2 at once and starts its own init.
        agent.pay(activity, params);
        assertEquals(-2, finished.getPayResult());
        assertTrue(agent.isInited());
        assertEquals(signs, StubServer.received("/alisign").size());
    }

    // The web module opens H5PayActivity on the page the sign server made; its return_url ends it paid.
    @Test
    public void webModuleOpensSignedPageAndEndsPaid() throws Exception {
        new AliPayModuleWeb().pay(activity, 2, 1000, "10元钻石礼包", "10元钻石礼包", "u42", callback);
        Intent[] started = new Intent[1];
        // A lambda cannot assign a local, so the started intent is kept in a one-element array.
        TestApp.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(H5PayActivity.class.getName(), started[0].getComponent().getClassName());
        String url = started[0].getStringExtra("url");
        assertTrue(url, url.startsWith("http://pay.example:8998/aliwap?"));
        // return_url and show_url are URL-encoded custom-scheme URLs that the page's WebViewClient
        // intercepts.
        assertTrue(url, url.contains("total_amount=10.00&") && url.contains("&return_url=evtevel%3A%2F%2Fh5payresult&show_url=evtevel%3A%2F%2Fh5quit"));
        assertTrue(StubServer.last("/alisign").value().contains("&payType=aliwap&payGoodsId=2&payPrice=1000&"));

        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class, started[0]).setup().get();
        WebView web = webView(page.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Mimics the page navigating to return_url; the client handles it as a payment.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "evtevel://h5payresult?out_trade_no=x");

        assertEquals("paid", result);
        assertTrue(page.isFinishing());
        // Once the page ends, the callback registered under paramId is removed, so looking up that
        // id returns null.
        assertNull(H5PayParam.getAliPayCallbackParam(started[0].getIntExtra("paramId", -1)));
    }

    @Test
    public void webPageQuitOrBackEndsCancelled() throws Exception {
        H5PayActivity page = open();
        WebView web = webView(page.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "evtevel://h5quit");
        assertEquals("cancelled", result);
        assertTrue(page.isFinishing());

        result = null;
        page = open();
        // The back key also ends the page as cancelled and removes the registered callback.
        page.onBackPressed();
        assertEquals("cancelled", result);
        assertNull(H5PayParam.getAliPayCallbackParam(page.getIntent().getIntExtra("paramId", -1)));
    }

    /**
     * Opens a page without the sign server, registering the callback through H5PayParam.nextParam
     * and passing its id as paramId.
     */
    private H5PayActivity open() {
        Intent intent = new Intent(activity, H5PayActivity.class)
                .putExtra("url", "http://pay.example:8998/aliwap?out_trade_no=t1")
                .putExtra("paramId", H5PayParam.nextParam(callback));
        return Robolectric.buildActivity(H5PayActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first WebView in the view tree, or null if there is
     * none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
