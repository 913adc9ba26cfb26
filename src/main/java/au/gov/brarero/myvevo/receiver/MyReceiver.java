package au.gov.brarero.myvevo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.gov.brarero.myvevo.app.MyVEVOApplication;
import au.gov.brarero.myvevo.server.ScreenServer;

/**
 * Registered by each open screen for screen off and on. When the screen goes off, the open screen,
 * the last one registered with the application, gives way to the PIN screen, so the PIN is asked
 * for again.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            MyVEVOApplication application = (MyVEVOApplication) context.getApplicationContext();
            ScreenServer.getInstance().showHome(application.currentActivity());
        }
    }
}
