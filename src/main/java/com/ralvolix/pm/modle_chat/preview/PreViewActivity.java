/*
 * Shows a chat file attachment from the intent extras: its URL, name, owner id and MIME type. The
 * activity previews the locally cached copy with the X5 TbsReaderView, or, for formats the reader
 * rejects, offers a download and opening in another app. The local copy lives at the chat files
 * directory plus USERID, under FILENAME, and isFileDown, preViewFile, openFile and deleteFile all
 * rebuild that same path. Downloads run in DownLoadFileService, whose progress arrives as EventBus
 * events in onEventMainThread; those become handler messages 0, 1 and 2, which update the buttons
 * and progress bar. Message 0 calls preViewFile again, so a finished download is opened in the
 * reader.
 */
package com.ralvolix.pm.modle_chat.preview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.RepeatSendSelectActivity;
import com.ralvolix.pm.modle_chat_new.DownLoadFileService;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.CachePzthConfigs;
import com.ralvolix.pm.utils.DownLoadUtil;
import com.ralvolix.pm.utils.FileUtil;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.TbsReaderView;
import com.ypy.eventbus.EventBus;

import java.io.File;

/**
 * 使用腾讯X5的TbsReaderView预览文件
 *
 * 预览不了的文件可下载后用其它应用打开
 */

public class PreViewActivity extends BasicActivity implements View.OnClickListener {

    //用来预览的View
    private TbsReaderView tbsReaderView;
    //-在线预览的文件URL
    private String FILEURL;
    //-文件名称
    private String FILENAME;
    //-访问文件的userid
    private String USERID;
    //-追加到文件名中的数据
    private String DATA;
    //-文件类型
    private String FILETYPE;
    //-是否支持预览？如果为true  说明文件可预览  如果为false说明文件在线预览不支持
    private boolean CANPREVIEW;
    //Message对象（消息点进来 可以转发  转发需要消息对象）
    private com.ralvolix.pm.modle_chat.bean.Message MESSAGE;
    private long MAX_SIZE = 5 * 1024 * 1024;
    private Context mContext = this;
    private boolean isDownLoadSuccess = false;
    private Runnable runnable;
    private FrameLayout fl_container;
    private LinearLayout ll_downLoad;
    private LinearLayout ll_downLoadbottom;
    private Button btn_download;
    private TextView tv_download;
    private RelativeLayout rl_download;
    private RelativeLayout rl_sendto;
    private TextView tv_title;
    private RelativeLayout rl_progress;
    private ProgressBar pb_progress;
    private TextView tv_progress;
    private ImageView imageView_back;
    private TextView tv_filename;

    private LinearLayout ll_loading;

    /**
     * Created during field initialisation on the main thread, so every case may touch views.
     * Codes: 0 means the local file is present, 1 is progress with the percent in arg1, 2 is
     * failure, and 4 is the size text in obj. onDestroy sets this field to null, so senders check
     * it first.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //文件下载完成了
                    btn_download.setClickable(true);  //让下载按钮可以点击了
                    rl_download.setClickable(true);
                    // FILENAME here already carries the DATA suffix from onCreate, so only its
                    // real extension decides between install and open-with.
                    if (FILENAME.endsWith(".apk")) {
                        btn_download.setText("安装");  //修改按钮文字（安装）
                        tv_download.setText("安装");
                    } else {
                        btn_download.setText("其它应用打开"); //修改按钮文字（其它应用打开）
                        tv_download.setText("其它应用打开");
                    }
                    rl_progress.setVisibility(View.GONE);
                    ll_downLoadbottom.setVisibility(View.VISIBLE);
                    // The download bar is forced visible here only when the last preOpen rejected
                    // the format, because CANPREVIEW holds that result.
                    if (!CANPREVIEW) {
                        ll_downLoad.setVisibility(View.VISIBLE);
                    }
                    pb_progress.setProgress(0);
                    tv_progress.setText("");
                    // Rebuilds the reader now that the file exists, which opens it when the format
                    // is supported.
                    preViewFile();
                    break;
                case 1: //文件正在下载
                    // Disabling both click targets keeps onClick from starting a second download
                    // while one is running.
                    btn_download.setClickable(false);  //让下载按钮不可点击
                    rl_download.setClickable(false);
                    btn_download.setText("下载中");  //修改按钮文字（下载中）
                    tv_download.setText("下载中");  //修改按钮文字（下载中）
                    // arg1 is the percent from the download event; for example 42 is written
                    // straight to the bar and shown as "42%".
                    int process = msg.arg1;
                    rl_progress.setVisibility(View.VISIBLE);
                    ll_downLoadbottom.setVisibility(View.GONE);
                    ll_downLoad.setVisibility(View.GONE);
                    pb_progress.setProgress(process);
                    tv_progress.setText(process + "%");
                    break;
                case 2: //文件下载失败了
                    btn_download.setClickable(true);  //让下载按钮可以点击了
                    rl_download.setClickable(true);
                    btn_download.setText("下载失败");  //修改按钮文字（下载失败）
                    tv_download.setText("下载失败");  //修改按钮文字（下载失败）
                    // Removes the partial file so that isFileDown, which only checks existence,
                    // does not treat it as complete on the next click or visit.
                    deleteFile();
                    rl_progress.setVisibility(View.GONE);
                    ll_downLoadbottom.setVisibility(View.VISIBLE);
                    if (!CANPREVIEW) {
                        ll_downLoad.setVisibility(View.VISIBLE);
                    }
                    pb_progress.setProgress(0);
                    tv_progress.setText("");
                    break;
                case 3: //文件下载完成了
                    Utils.showShort(mContext, "文件下载成功");
                    if (!CANPREVIEW) {
                        ll_downLoad.setVisibility(View.VISIBLE);
                    }
                    rl_progress.setVisibility(View.GONE);
                    ll_downLoadbottom.setVisibility(View.VISIBLE);
                    pb_progress.setProgress(0);
                    tv_progress.setText("");
                    break;
                case 4: //成功获取到文件大小 去更改下载按钮
                    String filesize = (String) msg.obj;
                    // obj is the text returned by DownLoadUtil.getNetFileSize, placed inside the
                    // download label in parentheses.
                    tv_download.setText("下载(" + filesize + ")");
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_file_previe);
        EventBus.getDefault().register(this);
        FILEURL = getIntent().getStringExtra("FILEURL");
        // Defaults to false when the extra is absent; preViewFile later overwrites it with the
        // reader's own preOpen result.
        CANPREVIEW = getIntent().getBooleanExtra("CANPREVIEW", false);
        FILENAME = getIntent().getStringExtra("FILENAME");
        FILETYPE = getIntent().getStringExtra("FILETYPE");
        USERID = getIntent().getStringExtra("USERID");
        DATA = getIntent().getStringExtra("DATA");

        // Inserts DATA before the last extension: "report.pdf" with DATA "_7" becomes
        // "report_7.pdf". Names without a dot never get DATA.
        if (!TextUtils.isEmpty(FILENAME) && FILENAME.contains(".")) {
            try {
                String sub = FILENAME.substring(FILENAME.lastIndexOf(".") + 1);
                //在文件名和扩展名之间插入DATA
                FILENAME = FILENAME.substring(0, FILENAME.lastIndexOf(".")) + DATA + "." + sub;
            } catch (Exception e) {
            }
        }
        //文件名和userid只作为单个路径名使用
        FILENAME = pathNameOf(FILENAME);
        USERID = pathNameOf(USERID);
        // Present only when the screen is opened from a chat message; without it sendMessageTo
        // shows a not-supported toast.
        if (getIntent().hasExtra("MESSAGE")) {
            MESSAGE = (com.ralvolix.pm.modle_chat.bean.Message) getIntent().getSerializableExtra("MESSAGE");
        }
        //初始化页面
        initView();
        //初始化方法
        initMethod();
    }

    /**
     * 取路径中的最后一段名称
     */
    private static String pathNameOf(String name) {
        if (name == null) {
            return null;
        }
        // Keeps only the last path segment: "a/b/c.txt" gives "c.txt" and "../x" gives "x", while
        // a bare "." or ".." becomes empty, so the name never refers to the current or parent
        // directory.
        String n = new File(name).getName();
        if (".".equals(n) || "..".equals(n)) {
            return "";
        }
        return n;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        fl_container = ((FrameLayout) findViewById(R.id.fl_container));
        ll_downLoad = ((LinearLayout) findViewById(R.id.ll_downLoad));
        btn_download = ((Button) findViewById(R.id.btn_download));
        tv_filename = (TextView) findViewById(R.id.tv_filename);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_download = (RelativeLayout) findViewById(R.id.rl_download);
        rl_sendto = (RelativeLayout) findViewById(R.id.rl_sendto);
        tv_download = (TextView) findViewById(R.id.tv_download);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        ll_loading = ((LinearLayout) findViewById(R.id.ll_loading));
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        ll_downLoadbottom = (LinearLayout) findViewById(R.id.ll_downLoadbottom);

        btn_download.setOnClickListener(this);
        rl_download.setOnClickListener(this);
        rl_sendto.setOnClickListener(this);
        imageView_back.setOnClickListener(this);
    }

    /**
     * 逻辑方法
     */
    private void initMethod() {
        tv_filename.setText(FILENAME);
        tv_title.setText(FILENAME);
        // If the file is already cached, message 0 sets the open or install labels and, handled
        // after this method returns, calls preViewFile a second time. Otherwise only the remote
        // size is fetched for the download label.
        boolean fileDown = isFileDown();
        if (fileDown) {
            handler.sendEmptyMessage(0);
        } else {
            // The size lookup goes over the network, so it runs on the pool. The handler is copied
            // to a local and null-checked because onDestroy may clear it before the lookup ends.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String fileSize = getFileSize();
                    Message message = new Message();
                    message.what = 4;
                    message.obj = fileSize;
                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(message);
                    }
                }
            });
        }
        // Runs in both cases: for a cached file it opens the reader, and for a missing but
        // previewable one it starts the download.
        preViewFile();
    }

    /**
     * 通过腾讯X5解析文件正在预览
     */
    private void preViewFile() {
        boolean fileDown = isFileDown();
        // Same path as isFileDown: the chat files directory string joined directly with USERID,
        // then FILENAME as the child.
        File file = new File(CachePzthConfigs.getIns().getFilesDir(true, "chat") + USERID, FILENAME);
        ll_loading.setVisibility(View.GONE);
        // Each call creates a new reader, so the previous one is stopped and detached first.
        // Without this, the calls from initMethod and handler message 0 would stack readers in the
        // container.
        if (null != tbsReaderView) {
            tbsReaderView.onStop();
            fl_container.removeView(tbsReaderView);
        }
        //TbsReaderView是腾讯X5的api，用于预览文档
        tbsReaderView = new TbsReaderView(mContext, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer num, Object obj, Object obj1) {
            }
        });
        Bundle params = new Bundle();
        params.putString("filePath", file.getAbsolutePath());
        KLog.e("文件预览地址：" + file.getAbsolutePath());
        // The chat files directory is passed as tempPath next to the file's absolute path.
        params.putString("tempPath", CachePzthConfigs.getIns().getFilesDir(true, "chat"));
        // preOpen is asked with the extension taken from FILEURL, not from FILENAME, and its
        // answer replaces the CANPREVIEW extra for all later handler cases.
        boolean openFile = tbsReaderView.preOpen(FileUtil.getUrlFileType(FILEURL), false);
        CANPREVIEW = openFile;
        Log.e("TTT", "地址" + FILEURL);
        Log.e("TTT", "是否kei " + openFile);
        //如果支持预览  去显示控件
        if (CANPREVIEW && !TextUtils.isEmpty(FILEURL)) {
            ll_downLoad.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.GONE);
        } else {
            ll_loading.setVisibility(View.GONE);
            ll_downLoad.setVisibility(View.VISIBLE);
        }
        //如果支持预览该文件格式  就用腾讯X5预览
        if (fileDown) { //只有文件完全下载 才调用预览
            if (openFile) {
                tbsReaderView.setVisibility(View.VISIBLE);
                tbsReaderView.openFile(params);
            } else {
                tbsReaderView.setVisibility(View.GONE);
                ll_downLoad.setVisibility(View.VISIBLE);
            }
            KLog.e("是否支持预览该文件" + openFile);
            KLog.e("文件地址" + FILEURL);
            fl_container.removeView(tbsReaderView);
            fl_container.addView(tbsReaderView);
        } else {
            // A missing file in a supported format starts downloading automatically; unsupported
            // formats wait for a click on the download button.
            if (openFile) {
                //文件未下载但支持预览 开启下载
                downLoadFile();
            }
        }

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            // This case has no break and falls through to rl_download, so both controls act the
            // same way: open a cached file or start its download.
            case R.id.btn_download:
                //按钮被点击    先判断文件是否下载  如果已经下载过了  再去点击以其它应用打开
                //如果文件未下载过  则进行下载
            case R.id.rl_download:
                boolean fileDown = isFileDown();
                if (fileDown) {
                    openFile();
                } else {
                    downLoadFile();
                }
                break;
            case R.id.rl_sendto:
                sendMessageTo(); //发送给转发或分享
                break;
        }
    }

    /**
     * 判断文件是否已经存在
     */
    private boolean isFileDown() {
        // Existence is the only test, which is why the failure path deletes partial files.
        File file = new File(CachePzthConfigs.getIns().getFilesDir(true, "chat") + USERID, FILENAME);
        return file.exists();
    }

    /**
     * 以其它应用打开
     */
    private void openFile() {
        File file = new File(CachePzthConfigs.getIns().getFilesDir(true, "chat") + USERID, FILENAME);
        //判断是否为APK文件
        if (FILENAME.endsWith(".apk")) {
            //是AＰＫ文件
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // The install action is replaced at once by ACTION_VIEW; the APK MIME type set below
            // selects the installer.
            intent.setAction(Intent.ACTION_VIEW);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), mContext.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        } else {
            //不是APK文件
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // FILETYPE from the intent is the MIME type the chooser matches apps against; the
                // chooser title embeds the file name.
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), mContext.getPackageName() + ".fileprovider", file), FILETYPE);
            } else {
                intent.setDataAndType(Uri.fromFile(file), FILETYPE);
            }
            mContext.startActivity(Intent.createChooser(intent, "请选择以下应用打开" + FILENAME + "文件"));
        }
    }

    /**
     * 开启下载文件的Service
     */
    private void downLoadFile() {
        try {
            // The service gets the same reduced USERID and FILENAME that isFileDown and
            // preViewFile use to build the local path. Its progress comes back through
            // onEventMainThread.
            Intent intent = new Intent(mContext, DownLoadFileService.class);
            intent.putExtra("FILEURL", FILEURL);
            intent.putExtra("USERID", USERID);
            intent.putExtra("FILENAME", FILENAME);
            startService(intent);
            KLog.e("TTT", "启动Service服务");
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * 页面销毁 注销广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //文件未下载成功时 移除下载任务并删除未完成的文件
        if (!isDownLoadSuccess) {
            if (null != runnable) {
                ThreadPoolManager.getInstance().remove(runnable);
                deleteFile();
            }
        }
        // Clearing pending messages and nulling the field keep later events and the size lookup
        // from reaching views of a destroyed activity, since both check for null before sending.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null); //避免内存泄漏
            handler = null;
        }
        // Stops the current reader, as preViewFile does before replacing one.
        if (null != tbsReaderView) {
            KLog.e("清空了清空了清空了");
            tbsReaderView.onStop();
        }
    }

    /**
     * Called on download failure; it does nothing when no file exists at the path.
     */
    private void deleteFile() {
        File file = new File(CachePzthConfigs.getIns().getFilesDir(true, "chat") + USERID, FILENAME);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 发送给转发或分享
     */
    private void sendMessageTo() {
        if (null == MESSAGE) {
            Utils.showShort(mContext, "暂不支持此功能");
        } else {
            Intent intent = new Intent(mContext, RepeatSendSelectActivity.class);
            intent.putExtra("message", MESSAGE);
            mContext.startActivity(intent);
        }
    }


    /**
     * Blocking network call, invoked only from the pool thread started in initMethod.
     */
    private String getFileSize() {
        String netFileSize = DownLoadUtil.get().getNetFileSize(FILEURL);
        return netFileSize;
    }

    /**
     * EventBus calls this on the main thread for each download event. A success with complete
     * sends 0, a success without complete sends 1 with the percent, and any failure sends 2.
     * Events are dropped once onDestroy has cleared the handler.
     */
    public void onEventMainThread(Notify.FileDownLoadMessage fileDownLoadMessage) {
        try {
            if (fileDownLoadMessage.success) { //文件下载成功
                if (fileDownLoadMessage.complete) {  //下载完成
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                } else { //文件正在下载过程中
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = fileDownLoadMessage.process;
                        handler.sendMessage(message);
                    }
                }
            } else { //下载失败
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }
}
