/*
 * Routes push-service events to one app-supplied listener through a shared singleton: bind and
 * unbind hand registration to the XGPushManager SDK, and the on-methods forward results and
 * messages to whatever listener is set. Any event that arrives while no listener is set is dropped
 * silently, so setListener should be called before bind.
 */
package com.qq.xg;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

public class PushMessageManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PushMessageManager instance = new PushMessageManager();
    /**
     * Holds at most one listener; each setListener call replaces the previous one, and passing
     * null turns forwarding off.
     */
    private PushActionListener listener ;

    private PushMessageManager() {
    }

    public static PushMessageManager getInstance() {
        return instance;
    }

    public void bind(Context context) {
        // Only starts registration; the outcome comes back later through onBindSuccess or
        // onBindFaild.
        XGPushManager.registerPush(context);
    }

    public void unbind(Context context) {
        XGPushManager.unregisterPush(context);
    }

    public void onBindSuccess(Context context,String token){
        // The null check here, repeated in each forwarding method, makes an event with no listener
        // a no-op instead of an exception.
        if (listener!=null){
            listener.onBindSuccess(context,token);
        }
    }

    public void onBindFaild(Context context,int errCode){
        if (listener!=null){
            listener.onBindFaild(context,errCode);
        }
    }

    public void onNotifactionClicked(Context context,String title, String text, String customContent){
        if (listener!=null){
            listener.onNotifactionClicked(context,title,text,customContent);
        }
    }

    public void onMessageReceived(Context context,String msg){
        if (listener!=null){
            listener.onMessageReceived(context,msg);
        }
    }

    public PushActionListener getListener() {
        return listener;
    }

    public void setListener(PushActionListener listener) {
        this.listener = listener;
    }
}
