/*
 * Runs an Application object from the com.unicom.dcLoader SDK inside the app's own Application
 * lifecycle. attachBaseContext installs unipay when its class is present, then creates that
 * Application reflectively and keeps it in the static mApplication. onCreate ensures a data file
 * exists, forwards onCreate to the instance and signals onInitFinish. Android calls
 * attachBaseContext before onCreate, and onCreate does nothing while mApplication is null.
 */
package com.lanreLio.PayAgents;

import android.app.Application;
import android.content.Context;

import com.lanreLio.BasePayApplicationAgent;
import com.unicom.shield.unipay;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class UniWoApplicationAgent extends BasePayApplicationAgent
{
    public static String mApplicationName = "com.unicom.dcLoader.UnicomApplication";
    public static Application mApplication = null;
    
    public int getPayType()
    {
        return UniWoAgent.PAYTYPE;
    }
    
    public static void loadApplication(Context base) 
    {
        if (mApplication == null)
        {
            try 
            {
                ClassLoader loader = base.getClassLoader();
                Class<?> appClazz = loader.loadClass(mApplicationName);
                mApplication = (Application) appClazz.newInstance();
                // Application.attach(Context) is not public, so it is reached through reflection
                // to give the instance its base context before its onCreate runs.
                Method attach = Application.class.getDeclaredMethod("attach", Context.class);
                attach.setAccessible(true);
                attach.invoke(mApplication, base);
            } 
            catch (Exception e) 
            { 
            }
        }
    }
    
    public void attachBaseContext(Application application, Context base)
    {
        try 
        {
            Class.forName("com.unicom.shield.unipay");
            // A non-null mApplication means a previous call already loaded it, so install and load
            // run at most once per process.
            if (mApplication == null)
            {
                unipay.install(application, base);
                loadApplication(base);
            }
        }
        catch (Exception e) 
        {
        } 
    }
    
    public void onCreate(Application application)
    {
        if (mApplication != null)
        {
            try 
            {
                File file = new File(application.getFilesDir(), "x900082.dat");
                // 文件不存在时创建空文件
                if (!file.exists())
                {
                    file.createNewFile();
                }
            } 
            catch (IOException e) 
            {
                // ignore
            }
            mApplication.onCreate();
            onInitFinish();
        }
    }
}
