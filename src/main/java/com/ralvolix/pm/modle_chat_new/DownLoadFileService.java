/*
 * Downloads a chat file in the background and reports its progress to subscribers as sticky
 * EventBus messages. onStartCommand reads the URL, user ID and file name from the start intent and
 * passes them to downLoadFile, which queues a task on SingleThreadPoolManager. That task checks
 * that the destination stays inside the chat files directory, runs the download, and turns each
 * callback into a Message for the shared handler. The handler maps what codes 0, 1 and 2 to
 * FileDownLoadMessage events. After a finish or a failure it also stops the service, once the pool
 * reports no pending runnable.
 */
package com.ralvolix.pm.modle_chat_new;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.CachePzthConfigs;
import com.ralvolix.pm.utils.DownLoadUtil;
import com.ralvolix.pm.utils.async.SingleThreadPoolManager;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * 文件下载主体服务
 */

public class DownLoadFileService extends Service{

    /**
     * Bound to the looper of the thread that constructs the service, so every download callback is
     * turned into an event on that one thread, whichever thread DownLoadUtil raises it on.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:{ //下载完毕
                    // The service stops only when no other queued download remains, and the event
                    // below is still posted after stopSelf.
                    if (!SingleThreadPoolManager.getInstance().hasRunable()) {
                        stopSelf();
                    }
                    // Sticky, so a screen that subscribes later still receives the last state for
                    // the file name carried in msg.obj.
                    EventBus.getDefault().postSticky(new Notify.FileDownLoadMessage(true, 100, true, (String) msg.obj));
                    break;
                }
                case 1:{  //下载中
                    int progress = msg.arg1;
                    EventBus.getDefault().postSticky(new Notify.FileDownLoadMessage(true, progress, false, (String) msg.obj));
                    break;
                }
                case 2:{ //下载失败
                    if (!SingleThreadPoolManager.getInstance().hasRunable()) {
                        stopSelf();
                    }
                    EventBus.getDefault().postSticky(new Notify.FileDownLoadMessage(false, 0, false, (String) msg.obj));
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.e("TTT", "服务初始化");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        KLog.e("TTT", "服务绑定");
        // A null intent carries no extras, so no download is started for it.
        if (intent != null) {
            String FILEURL = intent.getStringExtra("FILEURL");
            String USERID = intent.getStringExtra("USERID");
            String FILENAME = intent.getStringExtra("FILENAME");
            downLoadFile(FILEURL, USERID, FILENAME);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        KLog.e("调用了BIND");
        //返回值null，该服务为启动类服务，非绑定类服务
        return null;
    }


    private void downLoadFile(String FILEURL, String USERID, String FILENAME) {
        if (handler != null) {
            // Progress 0 is posted before the task is queued, so subscribers see the file as
            // started even while it waits behind other downloads.
            Message message = new Message();
            message.what = 1;
            message.arg1 = 0;
            message.obj = FILENAME;
            handler.sendMessage(message);
        }
        final Runnable downloadTask = new Runnable() {
            @Override
            public void run() {
                try {
                    String baseDir = String.valueOf(CachePzthConfigs.getIns().getFilesDir(true,"chat"));
                    // The user ID is appended directly to the base path to form the save
                    // directory.
                    String saveDir = baseDir + USERID;
                    // A name that resolves outside the base directory is reported as a failure and
                    // is never downloaded.
                    if (!isWithinDir(baseDir, saveDir, FILENAME)) {
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(2, FILENAME));
                        }
                        return;
                    }
                    DownLoadUtil.get().download(FILEURL, saveDir , FILENAME, new DownLoadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            if (handler != null) {
                                handler.sendMessage(handler.obtainMessage(0, FILENAME));
                            }
                        }

                        @Override
                        public void onDownloading(int progress) {
                            if (handler != null) {
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = progress;
                                message.obj = FILENAME;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            if (handler != null) {
                                handler.sendMessage(handler.obtainMessage(2, FILENAME));
                            }
                        }
                    });
                } catch (Exception e) {
                    KLog.e("TAG", e.getMessage());
                }
            }
        };
        SingleThreadPoolManager.getInstance().execute(downloadTask);
    }

    /**
     * Canonical paths resolve ".." and links before the comparison. With base /a/chat, the path
     * /a/chat/7/f passes, but /a/chat2/f fails because the prefix checked is "/a/chat/" with the
     * separator added. A null file name tests the directory itself.
     */
    private static boolean isWithinDir(String baseDir, String dir, String fileName) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(dir, fileName == null ? "" : fileName).getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}
