package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.util.Rational;

import java.util.List;

/**
 * Stand-in for the compatibility library's version helpers: each method makes the framework call
 * it names.
 */
public class ApiCompat {
    public static RemoteAction createPreviousAction(Icon icon, PendingIntent intent) {
        return new RemoteAction(icon, "Previous", "Previous", intent);
    }

    public static RemoteAction createNextAction(Icon icon, PendingIntent intent) {
        return new RemoteAction(icon, "Next", "Next", intent);
    }

    public static RemoteAction createRemoteAction(Icon icon, CharSequence title,
                                                  CharSequence contentDescription, PendingIntent intent) {
        return new RemoteAction(icon, title, contentDescription, intent);
    }

    /** The framework needs nothing before a RemoteAction is made. */
    public static void prepareRemoteAction() {
    }

    public static PictureInPictureParams.Builder newPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static void setActions(PictureInPictureParams.Builder builder, List<RemoteAction> actions) {
        builder.setActions(actions);
    }

    public static void setSourceRectHint(PictureInPictureParams.Builder builder, Rect hint) {
        builder.setSourceRectHint(hint);
    }

    public static void setAspectRatio(PictureInPictureParams.Builder builder, Rational ratio) {
        builder.setAspectRatio(ratio);
    }

    public static boolean enterPictureInPictureMode(Activity activity, PictureInPictureParams params) {
        return activity.enterPictureInPictureMode(params);
    }

    /** Not exported: only the app's own PendingIntents reach the receiver. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
