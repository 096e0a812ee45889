package alive;

import android.app.Activity;
import android.content.Intent;

import com.miredor.weather.service.KeepAliveService;

/**
 * Keep-alive start from the main screen: starts the work service (KeepAliveService), whose
 * restart chain (DaemonService, the watchdog alarm, ServiceReceiver) keeps the refresh running.
 */
public class AppAliveHelper {

    public static void init(Activity activity) {
        activity.startService(new Intent(activity, KeepAliveService.class));
    }
}
