/*
 * Empty service: onBind returns null, so no client can bind to it.
 */
package com.soltanor.bpht.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SoltanorWidgetService extends Service {

    public SoltanorWidgetService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
