/*
 * Base of each pay agent: a subclass loads its fee points with initFeeInfo, reports readiness with
 * onInitFinish and ends each pay with onPayFinish, and both of these pass on to PayManager. A paid
 * result adds its price to the agent's PayAgentRecord, if it has one. The record keeps day and
 * month totals in SharedPreferences that the limit checks compare with the fee file.
 */
package com.lanreLio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A pay agent: one pay type, its fee points from assets/<getFeeInfoFileName()>, and one result per
 * pay request through onPayFinish.
 */
public abstract class BasePayAgent
{
    protected boolean mIsInited = false;
    protected FeeInfo mFeeInfo = null;
    protected PayAgentRecord mPayAgentRecord = null;

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public abstract String getFeeInfoFileName();

    public abstract boolean init(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    public boolean isInited()
    {
        return mIsInited;
    }

    public void onInitFinish()
    {
        mIsInited = true;
        PayManager.getInstance().onAgentInitFinish(this);
    }

    public void onPayFinish(PayParams payParams)
    {
        // Result 0 counts as paid, and only then is the price added; an agent with no record keeps
        // no totals at all.
        if (payParams.getPayResult() == 0 && mPayAgentRecord != null)
        {
            mPayAgentRecord.addPay(payParams.getPayPrice());
        }
        PayManager.getInstance().onPayFinish(payParams);
    }

    /**
     * Returns false when the file can't be opened or parsed, and mFeeInfo then keeps its earlier
     * value.
     */
    protected boolean initFeeInfo(Context context)
    {
        try
        {
            InputStream is = context.getAssets().open(getFeeInfoFileName());
            mFeeInfo = FeeInfo.parse(is);
            is.close();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public void onPause(Activity activity) { }

    public void onResume(Activity activity) { }

    /**
     * Today's and this month's paid totals of this agent, kept in the SharedPreferences file of the
     * given name and held against the day and month limits of the agent's fee file.
     */
    public class PayAgentRecord
    {
        private final String mPrefsName;

        public PayAgentRecord(String prefsName)
        {
            mPrefsName = prefsName;
        }

        private SharedPreferences getPrefs()
        {
            // Uses PayManager's context, so PayManager must hold one before any record method
            // runs.
            return PayManager.getInstance().getContext().getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
        }

        private int getTotal(String periodKey, String pattern)
        {
            SharedPreferences prefs = getPrefs();
            String period = new SimpleDateFormat(pattern).format(new Date());
            // A total counts only while its stored period stamp matches the current one, so a new
            // day or month reads 0 without any reset step; periodKey + "Total" pairs "day" with
            // "dayTotal", the key addPay writes.
            return period.equals(prefs.getString(periodKey, "")) ? prefs.getInt(periodKey + "Total", 0) : 0;
        }

        public boolean isReachDayLimit()
        {
            int limit = mFeeInfo == null ? 0 : mFeeInfo.getDayLimit();
            // A limit of 0 means none, so the check is then false however much was paid.
            return limit > 0 && getTotal("day", "yyyyMMdd") >= limit;
        }

        public boolean isReachMonthLimit()
        {
            int limit = mFeeInfo == null ? 0 : mFeeInfo.getMonthLimit();
            return limit > 0 && getTotal("month", "yyyyMM") >= limit;
        }

        public void addPay(int price)
        {
            Date now = new Date();
            // Both totals and both stamps go in one commit: a day total of 600 plus a price of 400
            // becomes 1000 on the same day, and just 400 once the day has changed.
            getPrefs().edit()
                .putInt("dayTotal", getTotal("day", "yyyyMMdd") + price)
                .putString("day", new SimpleDateFormat("yyyyMMdd").format(now))
                .putInt("monthTotal", getTotal("month", "yyyyMM") + price)
                .putString("month", new SimpleDateFormat("yyyyMM").format(now))
                .commit();
        }
    }
}
