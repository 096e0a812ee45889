/*
 * Checks on every broadcast it receives whether DaemonService is running and, if not, starts it
 * from a short-lived background thread. The intent's action is never inspected, so any delivered
 * broadcast triggers the same check.
 */
package com.miredor.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.miredor.weather.keepappalive.service.DaemonService;
import com.miredor.weather.utils.AppUtils;

public class ServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
            // The service is matched by its fully qualified class name, so moving or renaming
            // DaemonService requires changing this string as well.
            boolean isStart = AppUtils.isServiceRunning(context, "com.miredor.weather.keepappalive.service.DaemonService");
            if (!isStart) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent service = new Intent(context, DaemonService.class);
                                // From API 26 a service started while the app may be in the
                                // background must go through startForegroundService, and the
                                // system then expects the started service to call startForeground
                                // promptly.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    context.startForegroundService(service);
                                } else {
                                    context.startService(service);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
    }
}
