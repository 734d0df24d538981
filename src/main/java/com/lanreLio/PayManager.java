/*
 * Routes the game's pay requests to one agent per pay type and brings init and pay results back
 * through a single PayManagerCallback. The constructor fills a map keyed by each agent's
 * getPayType and a list of two application agents, which only receive the Application lifecycle
 * calls. init asks every pay agent to init. An agent still pending can be put on a wait list with
 * requestAddLogoWait and leaves it through onAgentInitFinish. checkInitFinish fires onInitFinish
 * once, only after init has returned and the list is empty. pay looks up the agent for the
 * request's pay type, and results come back through onPayFinish.
 */
package com.lanreLio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lanreLio.PayAgents.AliPayAgent;
import com.lanreLio.PayAgents.CMGameAgent;
import com.lanreLio.PayAgents.CMGameApplicationAgent;
import com.lanreLio.PayAgents.EgameAgent;
import com.lanreLio.PayAgents.MMAgent;
import com.lanreLio.PayAgents.QPAgent;
import com.lanreLio.PayAgents.UniWoAgent;
import com.lanreLio.PayAgents.UniWoApplicationAgent;
import com.lanreLio.PayAgents.WeChatAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one agent of each pay type, hands each pay request to the agent of its pay type, and
 * brings every result back to the game through one callback.
 */
public class PayManager
{
    private static final String TAG = "PayManager";

    public interface PayManagerCallback
    {
        void onInitFinish();

        void onPayFinish(PayParams payParams);
    }

    /**
     * Created on the first getInstance call, so AppApplication and AppActivity both reach the same
     * instance and the same agents.
     */
    private static PayManager mInstance = null;

    public static PayManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new PayManager();
        }
        return mInstance;
    }

    /**
     * LinkedHashMap keeps the constructor's order, so init, onPause and onResume visit agents in
     * that order; an agent reporting an already used pay type would replace the earlier one.
     */
    private final Map<Integer, BasePayAgent> mPayAgents = new LinkedHashMap<Integer, BasePayAgent>();
    private final List<BasePayApplicationAgent> mApplicationAgents = new ArrayList<BasePayApplicationAgent>();
    /**
     * The contains check in requestAddLogoWait keeps each agent here at most once, so a single
     * onAgentInitFinish is enough to take it off.
     */
    private final List<BasePayAgent> mLogoWaitList = new ArrayList<BasePayAgent>();
    private PayManagerCallback mCallback = null;
    private Activity mActivity = null;
    /**
     * True only while the init loop runs, so an agent that finishes inside its own init call
     * cannot fire onInitFinish before the remaining agents have been asked.
     */
    private boolean mIsIniting = false;
    private boolean mIsInitFinished = false;

    private PayManager()
    {
        // Array order becomes map order and therefore init order.
        BasePayAgent[] agents = { new QPAgent(), new MMAgent(), new CMGameAgent(), new UniWoAgent(),
            new EgameAgent(), new AliPayAgent(), new WeChatAgent() };
        for (BasePayAgent agent : agents)
        {
            mPayAgents.put(agent.getPayType(), agent);
        }
        mApplicationAgents.add(new CMGameApplicationAgent());
        mApplicationAgents.add(new UniWoApplicationAgent());
    }

    public void setCallback(PayManagerCallback callback)
    {
        mCallback = callback;
    }

    public BasePayAgent getPayAgent(int payType)
    {
        return mPayAgents.get(payType);
    }

    /**
     * Returns the Activity passed to init, or null before init has run.
     */
    Context getContext()
    {
        return mActivity;
    }

    /**
     * Inits every agent. Init is finished for the game once no agent is left on the wait list.
     */
    public void init(Activity activity)
    {
        // Stored before any agent inits, because checkInitFinish requires a non-null activity.
        mActivity = activity;
        mIsIniting = true;
        for (BasePayAgent agent : mPayAgents.values())
        {
            boolean ret = agent.init(activity);
            // ret is only logged; a failed init does not hold back init finish, since only the
            // wait list counts.
            Log.d(TAG, agent.getClass().getSimpleName() + " init " + (ret ? "requested" : "failed"));
        }
        // If no agent called requestAddLogoWait during the loop, the list is empty and
        // onInitFinish fires right here.
        mIsIniting = false;
        checkInitFinish();
    }

    public boolean isInitFinished()
    {
        return mIsInitFinished;
    }

    /**
     * Keeps agent on the wait list until its onInitFinish.
     */
    public void requestAddLogoWait(BasePayAgent agent)
    {
        if (!mLogoWaitList.contains(agent))
        {
            mLogoWaitList.add(agent);
        }
    }

    void onAgentInitFinish(BasePayAgent agent)
    {
        Log.d(TAG, agent.getClass().getSimpleName() + " inited");
        // Removing an agent that was never on the list changes nothing, but the check still runs.
        mLogoWaitList.remove(agent);
        checkInitFinish();
    }

    private void checkInitFinish()
    {
        // Example: init returns with two agents waiting; the first onAgentInitFinish leaves one
        // and fires nothing, the second empties the list and fires once, and later calls see
        // mIsInitFinished true.
        if (!mIsIniting && mActivity != null && mLogoWaitList.isEmpty() && !mIsInitFinished)
        {
            mIsInitFinished = true;
            // A callback set after this point never gets onInitFinish; isInitFinished can be read
            // instead.
            if (mCallback != null)
            {
                mCallback.onInitFinish();
            }
        }
    }

    public void pay(Activity activity, PayParams payParams)
    {
        // Set before the lookup so even the no-agent result carries the calling activity.
        payParams.setContext(activity);
        BasePayAgent agent = mPayAgents.get(payParams.getPayType());
        if (agent == null)
        {
            // -1 is the no-agent code from PayParams; this result reaches the callback
            // synchronously, before pay returns.
            payParams.setPayResult(-1);
            onPayFinish(payParams);
            return;
        }
        agent.pay(activity, payParams);
    }

    void onPayFinish(PayParams payParams)
    {
        Log.d(TAG, "pay finish, type = " + payParams.getPayType() + ", result = " + payParams.getPayResult());
        if (mCallback != null)
        {
            mCallback.onPayFinish(payParams);
        }
    }

    public void onPause(Activity activity)
    {
        for (BasePayAgent agent : mPayAgents.values())
        {
            agent.onPause(activity);
        }
    }

    public void onResume(Activity activity)
    {
        for (BasePayAgent agent : mPayAgents.values())
        {
            agent.onResume(activity);
        }
    }

    /**
     * AppApplication calls this from its own attachBaseContext, so the first getInstance, and with
     * it construction of every agent, happens that early.
     */
    public void attachBaseContext(Application application, Context base)
    {
        for (BasePayApplicationAgent agent : mApplicationAgents)
        {
            agent.attachBaseContext(application, base);
        }
    }

    public void onCreate(Application application)
    {
        for (BasePayApplicationAgent agent : mApplicationAgents)
        {
            agent.onCreate(application);
        }
    }
}
