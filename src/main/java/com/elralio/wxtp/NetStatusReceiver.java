/*
 * Turns each connectivity broadcast into a 1 or 0 for one registered listener. onReceive asks
 * ConnectivityManager for the active network and reports 1 only when one exists and is connected.
 */
package com.elralio.wxtp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStatusReceiver extends BroadcastReceiver {

    private INetStatusListener listener;

    public interface INetStatusListener {
        void getNetState(int netState);
    }

    public void setNetStateListener(INetStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (listener != null) {
            // No active network (null) is reported as 0, the same as a present but unconnected
            // one.
            listener.getNetState(info != null && info.isConnected() ? 1 : 0);
        }
    }
}
