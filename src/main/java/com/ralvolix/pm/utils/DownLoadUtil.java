/*
 * Keeps one OkHttpClient (15 s connect, 60 s read) behind get(). It uses that client for a
 * streaming download with progress callbacks and for HEAD requests that report a file's size as
 * text. download runs synchronously on the caller's thread and writes the body in 8 KB chunks. It
 * then calls one of onDownloadSuccess or onDownloadFailed, only after the streams and the response
 * are closed.
 */
package com.ralvolix.pm.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking file download and size look-up; call both off the main thread.
 */
public class DownLoadUtil {

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /**
         * @param progress 0 to 100
         */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    private static DownLoadUtil instance;

    private final OkHttpClient client;

    private DownLoadUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Lazily created. synchronized keeps two threads from each building a client.
     */
    public static synchronized DownLoadUtil get() {
        if (instance == null) {
            instance = new DownLoadUtil();
        }
        return instance;
    }

    /**
     * Downloads url into saveDir/fileName, creating saveDir, and reports on the calling thread.
     * A failed download leaves no partial file behind.
     */
    public void download(String url, String saveDir, String fileName, OnDownloadListener listener) {
        File dir = new File(saveDir);
        File file = new File(dir, fileName);
        Response response = null;
        InputStream in = null;
        OutputStream out = null;
        Exception failure = null;
        try {
            // A failed mkdirs is turned into an IOException, so it takes the normal failure path.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // execute blocks until the headers arrive, and its network errors land in the catch
            // below.
            response = client.newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            // A non-2xx code fails with its number, for example a 404 gives "HTTP 404".
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // This is -1 when the server sends no length, and then no progress is reported at all.
            long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    // Multiplied before dividing so long arithmetic keeps precision: 524288 bytes
                    // of 2097152 gives 524288*100/2097152 = 25.
                    int progress = (int) (done * 100 / total);
                    // Reports only when the whole percent changes, so many 8 KB reads within the
                    // same percent give a single callback.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onDownloading(progress);
                    }
                }
            }
            out.close();
            // Closed inside the try so a close error counts as a failure. Nulling it stops finally
            // from closing it again.
            out = null;
        } catch (Exception e) {
            failure = e;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (response != null) {
                response.close();
            }
        }
        if (failure == null) {
            listener.onDownloadSuccess(file);
        } else {
            // This runs on every failure, even one before the file was opened, so any existing
            // file of that name is removed too.
            file.delete();
            listener.onDownloadFailed(failure);
        }
    }

    /**
     * Size of the file at url, such as "1.25MB", from a HEAD request; "" when the server does not
     * tell it or cannot be reached.
     */
    public String getNetFileSize(String url) {
        try {
            // HEAD asks only for headers, so the file itself isn't transferred.
            Response response = client.newCall(new Request.Builder().url(url).head().build()).execute();
            try {
                String length = response.header("Content-Length");
                if (!response.isSuccessful() || length == null) {
                    return "";
                }
                // A malformed header makes parseLong throw, and the catch turns that into "".
                return formatSize(Long.parseLong(length.trim()));
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Binary units with two decimals: 1310720 bytes gives "1.25MB". Locale.US keeps the decimal
     * point a dot.
     */
    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * Close errors are ignored, so cleanup never replaces the failure that is already recorded.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
