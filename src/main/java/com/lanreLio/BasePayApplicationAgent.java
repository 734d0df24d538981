/*
 * Base for the Application-side half of a pay agent: subclasses hook the game Application's
 * attachBaseContext and onCreate and call onInitFinish when ready, which only sets the flag and
 * logs under the PayManager tag.
 */
package com.lanreLio;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * The part of a pay agent that runs with the game's Application.
 */
public abstract class BasePayApplicationAgent
{
    protected boolean mIsInited = false;

    public abstract int getPayType();

    public abstract void attachBaseContext(Application application, Context base);

    public abstract void onCreate(Application application);

    public boolean isInited()
    {
        return mIsInited;
    }

    public void onInitFinish()
    {
        mIsInited = true;
        Log.d("PayManager", getClass().getSimpleName() + " inited");
    }
}
