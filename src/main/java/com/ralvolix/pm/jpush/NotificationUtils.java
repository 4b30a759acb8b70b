/*
 * Clears shown notifications from JPush, the MiPush client and the system NotificationManager,
 * either all at once or by one id. It also sends a launcher badge count, kept in a static field
 * shared by every caller of showBarge.
 */
package com.ralvolix.pm.jpush;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.ralvolix.pm.OaApplication;
import com.socks.library.KLog;
import com.xiaomi.mipush.sdk.MiPushClient;

    /**
     * 运行中对于通知的清除
     */

    public class NotificationUtils {

        private static final  String TAG = "NotificationUtils";

        public static void clearAllNotifycation (){


                // Does nothing while the application object is null.
                if(OaApplication.application !=null){
                    //极光
                    JPushInterface.clearAllNotifications(OaApplication.application);
                    //小米
                    MiPushClient.clearNotification(OaApplication.application);

                    NotificationManager notificationManager =(NotificationManager)OaApplication.application.getSystemService(Context.NOTIFICATION_SERVICE);

                    notificationManager.cancelAll();


                }

        }

        //按照ID清理消息通知栏

        public static void  clearNotificationById (Integer id){

            try {
                // Unboxing a null id throws here; the catch logs it and nothing is cleared.
                int notificationId=id;

                //极光
                JPushInterface.clearNotificationById(OaApplication.application, notificationId);
                //小米
                MiPushClient.clearNotification(OaApplication.application, notificationId);

                NotificationManager notificationManager = (NotificationManager)OaApplication.application.getSystemService(Context.NOTIFICATION_SERVICE);
                // The same id is cancelled in all three places.
                notificationManager.cancel(notificationId);



            }catch (Exception n){
                KLog.e("清除通知栏失败"+id);
            }



        }

    private static  int badgeCount =0;

    /**
     * clear resets the count to 0; otherwise each call adds one. Example: two calls with false,
     * then one with true, send 1, 2, then 0 to the launcher badge provider with StartActivity as
     * the badged class. Failures are only logged.
     */
    public static void showBarge(Context context,boolean clear){
        try{

            if(clear){
                badgeCount=0;
            }else{
                badgeCount++;
            }

            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", "com.ralvolix.pm.activity.StartActivity");
            bundle.putInt("badgenumber", badgeCount);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),"change_badge", null, bundle);
        }catch (Exception e){
            KLog.e(TAG,"设置角标失败"+badgeCount);
        }
    }

}
