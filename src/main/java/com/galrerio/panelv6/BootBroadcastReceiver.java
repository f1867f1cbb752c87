/*
 * On every broadcast it receives, logs a line and then starts the service named by the action
 * string com.galrerio.panelv6.ZinframeService, without checking which intent arrived.
 */
package com.galrerio.panelv6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver { 
    private static final String tag = "zinFrameReceiver"; 
    @Override 
    public void onReceive(Context context, Intent intent) { 
                Log.d(tag,"service start"); 
                Intent i = new Intent("com.galrerio.panelv6.ZinframeService"); 
                context.startService(i); 
    } 
}
