/*
 * Downloads a URL into a local file in the background and reports progress, success or failure
 * through an OnDownloadListener. get() lazily creates one shared instance holding one
 * OkHttpClient. download() enqueues the request. OkHttp's callback thread then creates the
 * directory, copies the body in 2 KB chunks and closes both streams. Listener methods therefore
 * run on that callback thread, not on the caller's thread.
 */
package org.cocos2dx.javascript.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url 下载连接
     * @param dirPath 下载的文件储存目录
     * @param fileName 下载文件名称
     * @param listener 下载监听
     */
    public void download(final String url, final String dirPath, final String fileName,
                         final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and each listener call happens later from OkHttp's callback
        // thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            /**
             * 下载失败
             */
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellations arrive here, so neither
                // onDownloading nor onDownloadSuccess is called for them.
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                byte[] bytes = new byte[2048];
                int len;
                long total;
                long current = 0;
                FileOutputStream outputStream = null;
                File dir = new File(dirPath);
                // The result of mkdirs is not checked; if the directory is missing, opening the
                // output stream throws and the catch below reports it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                try {
                    inputStream = response.body().byteStream();
                    // An error status fails before the target file is opened, so the file stays.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    total = response.body().contentLength();
                    // FileOutputStream truncates any existing file with this name, so a new
                    // download replaces the older copy.
                    outputStream = new FileOutputStream(file);
                    while ((len = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, len);
                        current += len;
                        // Progress is a percent of contentLength. For example, 1024 of 4096 bytes
                        // read gives 25. An unknown length (-1) reports no progress.
                        if (total > 0) {
                            listener.onDownloading((int) (current * 1.0f / total * 100));
                        }
                    }
                    outputStream.flush();
                    // Success is reported only after the whole body is written and flushed, but
                    // before the streams are closed in finally.
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any exception lands here, including the error-status IOException and write
                    // failures; a partly written file is left on disk.
                    listener.onDownloadFailed(e);
                } finally {
                    // Errors while closing are ignored, so they cannot override the result already
                    // sent to the listener.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {

                    }
                }
            }
        });

    }

    /**
     * The progress value is an int from 0 to 100 and is sent only when the response has a positive
     * content length.
     */
    public interface OnDownloadListener {


        void onDownloadSuccess(File file);


        void onDownloading(int progress);


        void onDownloadFailed(Exception e);
    }


}
