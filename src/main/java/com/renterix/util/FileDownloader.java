/*
 * Downloads one URL to a file under an external-storage subdirectory on its own thread, with an
 * optional progress notification, an optional existing-file dialog and a DownloadCallback for
 * progress and outcome. The constructor prepares storage. start() or startDownload() then checks
 * for a duplicate URL or an existing file, and either launches run(), which calls downloadFile(),
 * or shows the dialog wired to DownloadOpenListener and DownloadRetryListener. downloadFile copies
 * the stream with throttled updateProgress calls and ends through onDownloadComplete, reportError
 * or onDownloadCancelled. Each of these removes the URL from the static activeDownloads map that
 * all instances share.
 */
package com.renterix.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.renterix.rausermobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader extends Thread {

    /**
     * Shared counter incremented for every notification posted, so each progress and finished
     * notification across all downloaders gets a fresh ID.
     */
    public static int notificationBaseId = 20000;

    /**
     * URLs currently downloading, stored with null values, so two downloaders never fetch the same
     * URL at once. Entries are added in downloadFile and removed on completion, error or
     * cancellation.
     */
    static volatile Map activeDownloads = new HashMap();

    Context context;
    NotificationManager notificationManager;
    Notification notification;
    RemoteViews remoteViews;
    AlertDialog dialog;

    /**
     * Set by isFileDownloaded or downloadFile, and replaced by DownloadRetryListener after it
     * deletes the old file.
     */
    File targetFile;
    String subDir = "/renterix/user/files";
    String saveDir;
    String url;
    String fileName;
    String fileExtension;
    int progress;
    /**
     * Overwritten from notificationBaseId whenever a notification is created, so later notify and
     * cancel calls target the newest one.
     */
    private int notificationId = 120;

    /**
     * One-shot guard for startDownload; DownloadRetryListener resets it to allow a second start.
     */
    boolean started = false;
    boolean shouldDownload = false;
    boolean showNotification = true;
    boolean showDialog = true;
    boolean storageAvailable;
    /**
     * Volatile because cancel() sets it from another thread while the download loop checks it
     * before each read.
     */
    volatile boolean cancelled = false;

    DownloadCallback callback;

    public FileDownloader(Context context, String url, String fileName,
                          String fileExtension, DownloadCallback callback,
                          boolean showNotification, boolean showDialog, String subDir) {
        this.context = context;
        // Null or empty keeps the default subdirectory.
        if (subDir != null && !subDir.equals(""))
            this.subDir = subDir;

        // Assigned before prepareStorage so a storage failure can already be reported to the
        // callback.
        this.callback = callback;
        // When storage is unavailable, url, fileName and fileExtension stay unset and
        // isStorageReady() returns false, so startDownload does nothing.
        if (prepareStorage(true)) {
            this.url = url;
            this.fileName = fileName;
            this.fileExtension = fileExtension;
            this.showNotification = showNotification;
            this.showDialog = showDialog;
            Log.w("DownlodFile", this.url);
        }
    }

    /**
     * Called from the download thread. The callback sees downloading=false only once the
     * percentage reaches 100.
     */
    private void updateProgress(int newVal){
        progress = newVal;
        if (showNotification) {
            notification.icon = R.drawable.ra_downing;
            remoteViews.setProgressBar(R.id.ra_downloadfile_progressbar, 100, newVal, false);
            remoteViews.setTextViewText(R.id.ra_downloadfile_progressnum, newVal + "%");
            remoteViews.setImageViewResource(R.id.ra_downloadfile_fileimg, notification.icon);
            notificationManager.notify(notificationId, notification);
        }
        if (callback != null) {
            if (progress == 100)
                callback.onDownloadUpdate(false, progress, false, null);
            else
                callback.onDownloadUpdate(true, progress, false, null);
        }
    }

    /**
     * Empties a directory depth-first: each subdirectory is cleared before it is deleted, and the
     * directory passed in is left in place. Deletion errors are ignored.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        File[] childFiles = fileOrDirectory.listFiles();
        if (childFiles != null) {
            for (File child : childFiles){
                if (child.isDirectory()) {
                    deleteRecursive(child);
                    try {child.delete();} catch (Exception e) { }
                }
                else if (child.exists()) {
                    deleteRecursive(child);
                    try {child.delete();} catch (Exception e) { }
                }
            }
        }
    }

    /**
     * Clears everything under the given path, relative to the external storage root, when storage
     * is mounted; any failure is swallowed.
     */
    public final static void deleteSavedDirectory(String subDir) {
        try
        {
            String storageState = Environment.getExternalStorageState();
            if (storageState.equals(android.os.Environment.MEDIA_MOUNTED)) {
                File directory = new File(android.os.Environment.getExternalStorageDirectory() + subDir);
                if (directory.exists())
                    FileDownloader.deleteRecursive(directory);
            }
        }
        catch (Exception e){ }
    }

    /**
     * Sets saveDir, creates it if missing, and stores and returns whether external storage is
     * mounted. errHandling only controls the toast; the callback is told of a failure either way.
     */
    private boolean prepareStorage(boolean errHandling) {
        try
        {
            String storageState = Environment.getExternalStorageState();
            if (storageState.equals(android.os.Environment.MEDIA_MOUNTED)) {
                saveDir = android.os.Environment.getExternalStorageDirectory() + subDir;
                // Create a new folder in SD Card
                File directory = new File(saveDir);
                if (!directory.exists())
                    directory.mkdirs();
                storageAvailable = true;
            }
            else {
                if (errHandling)
                    showToast("没有插入储存(SD)卡");

                if (callback != null)
                    callback.onDownloadUpdate(false, 0, true, "没有插入储存(SD)卡");
                storageAvailable = false;
            }
        }
        catch (Exception e) {
            if (errHandling)
                showToast("发生错误");

            if (callback != null)
                callback.onDownloadUpdate(false, 0, true, "检查储存(SD)卡出错");
            storageAvailable = false;
        }

        return storageAvailable;
    }

    /**
     * Switches the notification from its progress bar to an auto-cancelling error message, and
     * passes the last progress value to the callback with error=true.
     */
    private void reportError(String errorMsg) {
        activeDownloads.remove(url);
        if (showNotification) {
            notification.icon = R.drawable.ra_downerror;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            remoteViews.setViewVisibility(R.id.ra_downloadfile_progress, View.GONE);
            remoteViews.setViewVisibility(R.id.ra_downloadfile_finish, View.VISIBLE);
            remoteViews.setTextViewText(R.id.ra_downloadfile_finish, errorMsg);
            remoteViews.setImageViewResource(R.id.ra_downloadfile_fileimg, notification.icon);
            notificationManager.notify(notificationId, notification);
        }
        if (callback != null) {
            callback.onDownloadUpdate(false, progress, true, errorMsg);
        }
    }

    private void showToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }

    private void downloadFile() {
        // Only startDownload and DownloadRetryListener set this flag, so run() reached any other
        // way downloads nothing.
        if (!shouldDownload) return;

        try {
            // Skip if this URL is already being downloaded
            if (activeDownloads.containsKey(url))
                return;
            // Claims the URL before any network work; reportError, onDownloadComplete and
            // onDownloadCancelled remove it again.
            activeDownloads.put(url, null);

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            HttpResponse resp = httpClient.execute(request);
            // Any status other than 200, such as 404 or 206, is reported as a failure.
            if (resp.getStatusLine().getStatusCode() != 200) {
                // Handle bad connection
                reportError("文件下载失败.");
                return;
            }

            HttpEntity entity = resp.getEntity();
            if (!entity.isStreaming())
                return;

            // Normally already set by isFileDownloaded during startDownload.
            if (targetFile == null) {
                targetFile = new File(saveDir, fileName + fileExtension);
            }

            InputStream in = entity.getContent();
            FileOutputStream out = new FileOutputStream(targetFile);
            try {
                int bytesread;
                byte[] buffer = new byte[2048];
                // Negative when the server sends no length; that case is settled at end of stream
                // below.
                double contentLength = (double)entity.getContentLength();
                double readSoFar = 0.0;
                int newPct;
                int lastPct = 0;
                long lastUpdate = 0l;
                long currentTime;
                int readErrors = 0;
                // Copy remote data to the local file; failed reads are retried after a pause, at most 5 times in total
                while (readErrors < 5){
                    if (cancelled)
                        break;
                    try {
                        bytesread = in.read(buffer);
                        if (bytesread <= 0) {
                            // End of stream: done when no length was given, else the file came short
                            if (contentLength <= 0)
                                onDownloadComplete();
                            else
                                reportError("文件下载出错.");
                            return;
                        }
                        out.write(buffer, 0, bytesread);
                        out.flush();
                        readSoFar += bytesread;
                        // Example: after 2048 of 10000 bytes newPct is 20. Once readSoFar reaches
                        // 10000 it is 100, and the download completes here without waiting for end
                        // of stream.
                        newPct = (int)((readSoFar / contentLength) * 100);
                        if (newPct >= 100) {
                            onDownloadComplete();
                            return;
                        }
                        currentTime = System.currentTimeMillis();
                        // Update new progress
                        if ( (Math.abs(lastUpdate - currentTime) >= 280)
                                || (Math.abs(lastPct - newPct) >= 5) ) {
                            updateProgress(newPct);
                            lastUpdate = System.currentTimeMillis();
                            lastPct = newPct;
                        }
                    } catch (Exception e) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e1) {
                            reportError("文件下载出错.");
                            break;
                        }
                        readErrors++;
                    }
                }
                // Reached after five failures or a break. A cancel break leaves readErrors below 5
                // and is reported after the streams close.
                if (readErrors >= 5)
                    reportError("文件下载出错.");
            } catch (Exception ex) {
                reportError("文件下载出错.");
            } finally {
                // Also runs on the early returns above, so both streams are closed after
                // completion and after errors.
                out.close();
                in.close();
            }
            if (cancelled)
                onDownloadCancelled();
        } catch (Exception e) {
            reportError("文件下载出错.");
        }
    }

    /**
     * Cancels the progress notification and posts a separate finished one under a new ID. The
     * callback receives 100 whatever the last progress value was.
     */
    private void onDownloadComplete() {
        activeDownloads.remove(url);
        if (showNotification) {
            notificationManager.cancel(notificationId);
            showFinishedNotification();
        }

        if (callback != null) {
            callback.onDownloadUpdate(false, 100, false, null);
        }
    }

    /**
     * Reports cancellation to the callback as an error, with the last progress value.
     */
    private void onDownloadCancelled() {
        activeDownloads.remove(url);
        if (showNotification)
            notificationManager.cancel(notificationId);
        if (callback != null) {
            callback.onDownloadUpdate(false, progress, true, "下载已取消.");
        }
    }

    /**
     * Posts an ongoing notification, which the user cannot dismiss, using the
     * activity_downloadfile layout. Its content intent is built from an empty Intent.
     */
    private void createProgressNotification(){
        if (showNotification){
            notificationId = ++notificationBaseId;
            if (notificationManager == null)
                notificationManager = (NotificationManager)context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            notification = new Notification(R.drawable.ra_downing, "下载", System.currentTimeMillis());
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.activity_downloadfile);
            remoteViews.setTextViewText(R.id.ra_downloadfile_filename, fileName + fileExtension);
            notification.contentView = remoteViews;
            Intent intent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context, 0, intent, 0);
            notification.contentIntent = contentIntent;
            //通过NotificationManager的notify方法激发notification
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Tapping the finished notification launches the intent from FileOpener.openFile for the saved
     * file. FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
     */
    private void showFinishedNotification(){
        if (showNotification){
            notificationId = ++notificationBaseId;
            if (notificationManager == null)
                notificationManager = (NotificationManager)context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification finishNotif = new Notification(R.drawable.ra_downfinish, "下载",
                    System.currentTimeMillis());
            finishNotif.flags = Notification.FLAG_AUTO_CANCEL;
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.activity_downloadfile);
            remoteViews.setTextViewText(R.id.ra_downloadfile_filename, fileName);
            remoteViews.setViewVisibility(R.id.ra_downloadfile_progress, View.GONE);
            remoteViews.setViewVisibility(R.id.ra_downloadfile_finish, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.ra_downloadfile_fileimg, finishNotif.icon);
            remoteViews.setTextViewText(R.id.ra_downloadfile_finish,
                    "下载完成,打开需相应软件");
            finishNotif.contentView = remoteViews;
            finishNotif.tickerText = "下载完成";
            finishNotif.contentIntent = PendingIntent.getActivity(context, 0,
                    FileOpener.openFile(context, saveDir + "/" + fileName + fileExtension, fileExtension),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            //通过NotificationManager的notify方法激发notification
            notificationManager.notify(notificationId, finishNotif);
        }
    }

    /**
     * Runs once; later calls return at once until started is reset. A new file launches the
     * thread. An existing file shows the open/redownload dialog, or is reported complete when
     * dialogs are off. A URL already in activeDownloads gets a toast and a callback with
     * downloading=true. Returns this for chaining.
     */
    public FileDownloader startDownload() {
        if (!started) {
            started = true;
            if (isStorageReady()) {
                if (!activeDownloads.containsKey(url)) {
                    if (!isFileDownloaded()) {
                        progress = 0;
                        shouldDownload = true;
                        createProgressNotification();
                        // Calls Thread.start directly, because this class's start() is routed back
                        // to startDownload.
                        super.start();
                    }
                    else {
                        // Leaves the thread unstarted, which lets DownloadRetryListener call
                        // start() later without a second Thread.start.
                        shouldDownload = false;
                        if (showDialog) {
                            dialog = new AlertDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage(fileName + fileExtension + "  已存在.")
                                    .setNeutralButton("打开", new DownloadOpenListener(this))
                                    .setPositiveButton("重新下载", new DownloadRetryListener(this))
                                    .show();
                        }
                        else {
                            onDownloadComplete();
                        }
                    }
                } else {
                    shouldDownload = false;
                    if (showDialog) {
                        showToast(fileName + fileExtension + " 已经在下载中,无需再次开始.");
                    }
                    if (callback != null) {
                        callback.onDownloadUpdate(true, progress, false, null);
                    }
                }
            }
        }
        return this;
    }

    /**
     * Launches the intent built by FileOpener.openFile for the saved path.
     */
    public void openDownloadedFile() {
        context.startActivity(FileOpener.openFile(context, saveDir + "/" + fileName + fileExtension, fileExtension));
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Fills saveDir first if the constructor's storage check left it unset, and always rebuilds
     * targetFile from saveDir, fileName and fileExtension.
     */
    public boolean isFileDownloaded() {
        if (saveDir == null || saveDir.equals(""))
            prepareStorage(false);
        targetFile = new File(saveDir, fileName + fileExtension);
        return targetFile.exists();
    }

    public boolean isStorageReady() {
        return storageAvailable;
    }

    /**
     * Empties saveDir but keeps the directory itself.
     */
    public void clearDownloadDir() {
        if (isStorageReady()) {
            File directory = new File(saveDir);
            deleteRecursive(directory);
        }
    }

    @Override
    public void run() {
        // Thread.run without a Runnable does nothing; the real work is downloadFile on this
        // background thread.
        super.run();
        if (isStorageReady())
            downloadFile();
    }

    @Override
    public void start() {
        // Routes every start through startDownload, so the storage, duplicate and existing-file
        // checks always apply.
        this.startDownload();
    }
}
