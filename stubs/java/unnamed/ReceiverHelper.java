package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Stand-in for the compatibility library's receiver registration. Exported, since the download
 * service sends the completion broadcast.
 */
public class ReceiverHelper {
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Always registers as exported, while the library's version takes this flag from its
        // caller.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
