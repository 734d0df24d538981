/*
 * Application-level hook for pay type 3 that loads the native library "megjb" on create and marks
 * itself ready only if that load succeeds.
 */
package com.lanreLio.PayAgents;

import android.app.Application;
import android.content.Context;

import com.lanreLio.BasePayApplicationAgent;

public class CMGameApplicationAgent extends BasePayApplicationAgent{
	@Override
	public int getPayType() {
		return CMGameAgent.PAYTYPE;
	}

	@Override
	public void onCreate(Application application) {
		try {
			System.loadLibrary("megjb");
		} catch (Throwable e) {
			return;
		}
		onInitFinish();
	}

	@Override
	public void attachBaseContext(Application application,Context base) {
		
	} 
}
