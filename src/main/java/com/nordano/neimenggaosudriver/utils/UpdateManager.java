/*
 * Downloads an APK and hands it to the system installer. showDownloadDialog opens a non-cancelable
 * horizontal progress dialog, then starts the download. The OkHttp callback streams the body into
 * a file and uses mHandler to post percent updates and, at the end, either dismiss-and-install or
 * a failure toast to the main thread. The dialog field is shared by both threads and is assigned
 * before the request is enqueued, so callbacks always find it set.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.nordano.neimenggaosudriver.config.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新：下载apk（对话框显示进度），下载完成后打开安装界面
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    private Context mContext;
    private String mApkUrl;//apk下载地址
    private String mTitle;//对话框标题
    private ProgressDialog mDownloadDialog;
    /**
     * Bound to the main looper so that progress, dismissal and install can be posted from OkHttp's
     * worker thread, since the ProgressDialog may only be touched on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The last percent posted. It starts at 0 and is used to filter out repeats, so at most 100
     * progress posts reach the main thread.
     */
    private int mProgress;

    public UpdateManager(Context context, String apkUrl, String title) {
        mContext = context;
        mApkUrl = apkUrl;
        mTitle = title;
    }

    /**
     * 显示下载进度对话框并开始下载
     */
    public void showDownloadDialog() {
        mDownloadDialog = new ProgressDialog(mContext);
        mDownloadDialog.setTitle(mTitle);
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.setMax(100);
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();
        downloadApk();
    }

    private void downloadApk() {
        //地址可能以www开头
        String url = mApkUrl.startsWith("http") ? mApkUrl : "http://" + mApkUrl;
        // A GET without the token cookie; the body is read as a stream inside the callback.
        OkHttpUtils.enqueueNoCookie(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "下载失败: " + e);
                downloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // getExternalFilesDir creates the folder when needed. The file name is fixed, so
                // each download overwrites the previous one.
                File dir = mContext.getExternalFilesDir(Configs.DOWNLOAD_PACKAGE_NAME);
                final File apkFile = new File(dir, Configs.DOWNLOAD_APK_NAME);
                ResponseBody body = response.body();
                try {
                    // Without this check an error page with status 404 or 500 would be saved as
                    // the APK; throwing sends it down the same failure path.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, for example a chunked
                    // response. No progress is posted then, and the bar stays at 0 until the
                    // install step.
                    long total = body.contentLength();
                    InputStream is = body.byteStream();
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    try {
                        byte[] buf = new byte[8192];
                        long sum = 0;
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Multiplies before dividing in long arithmetic so that small sums
                                // don't truncate to 0: 4,000,000 of 8,000,000 bytes gives
                                // 400,000,000 / 8,000,000 = 50.
                                updateProgress((int) (sum * 100 / total));
                            }
                        }
                    } finally {
                        // Closing in finally frees the file handle even when a read or write fails
                        // midway; the partial file stays on disk.
                        fos.close();
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "下载失败: " + e);
                    downloadFailed();
                    // Skips the install step after a failure; the finally below still closes the
                    // body.
                    return;
                } finally {
                    // Releases the connection whether the download succeeded or not.
                    body.close();
                }
                // Reached only after the whole body was read without an exception.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadDialog.dismiss();
                        installApk(apkFile);
                    }
                });
            }
        });
    }

    private void updateProgress(final int progress) {
        // Posts only changes; with an 8 KB buffer a large file would otherwise fill the main queue
        // with identical percentages.
        if (progress != mProgress) {
            mProgress = progress;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDownloadDialog.setProgress(progress);
                }
            });
        }
    }

    private void downloadFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDownloadDialog.dismiss();
                ToastUtil.showMessage(mContext, "下载失败");
            }
        });
    }

    /**
     * 打开安装界面（7.0起经FileProvider提供文件）
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Required when mContext is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
