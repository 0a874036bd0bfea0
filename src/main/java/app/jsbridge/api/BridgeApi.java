/*
 * Holds the launch-and-wait round trip shared by the handlers. startActivityWithResult tags the
 * launched Intent with this instance's filter name and, when asked, registers a local receiver for
 * broadcasts whose action equals that name. The first matching broadcast is passed to
 * onIntentResult, which subclasses override, and then the receiver removes itself.
 */
package app.jsbridge.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hybrid.jsbridge.ResultCallback;
import hybrid.webview.PageContext;

/**
 * Base for bridge calls. invoke stores the caller's context, page and callback, and handle and
 * any later callbacks read them.
 */
public abstract class BridgeApi {
    public ResultCallback resultCallback;
    public Context context;
    public PageContext pageContext;

    public boolean invoke(Context context, PageContext pageContext, String params, ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        this.context = context;
        this.pageContext = pageContext;
        return handle(params);
    }

    /**
     * Unless toString is overridden, this is Object.toString: the class name plus a hash code, so
     * two instances normally get different action names.
     */
    public String getFilterName() {
        return toString();
    }

    public void startActivityWithResult(Intent intent, boolean waitResult) {
        intent.putExtra("FilterName", getFilterName());
        // NEW_TASK lets the start succeed when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (waitResult) {
            registerResultReceiver();
        }
    }

    public final void registerResultReceiver() {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        final String filterName = getFilterName();
        IntentFilter filter = new IntentFilter();
        filter.addAction(filterName);
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Repeats the filter's action check before handing the Intent on.
                if (filterName.equals(intent.getAction())) {
                    onIntentResult(intent);
                    // Unregistering after the first match means each registration delivers at most
                    // one result. A receiver that never gets a match stays registered.
                    manager.unregisterReceiver(this);
                }
            }
        };
        manager.registerReceiver(receiver, filter);
    }

    /**
     * The default ignores the result Intent.
     */
    public void onIntentResult(Intent intent) {
    }

    public abstract boolean handle(String input);
}
