// Stand-in for JPush's JCommonService (cn.jpush.android.service), written from this app's callers.
// The push service is not rebuilt: this service does nothing and allows no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
