package com.pribetra.service.task;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pribetra.R;
import com.pribetra.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * An asynchrone Task to handle the Download and Instalation Process.
 *
 * Derived from AsyncTask.
 */

public final class DownloadFile extends AsyncTask<String, String, String> {

    /**
     * Progress dialog type.
     */
    public static final int progress_bar_type = 0;

    private ProgressDialog pDialog;

    /**
     * Holds the Main Activity as Context.
     */
    @SuppressLint("StaticFieldLeak")
    private Activity mainActivity;

    @SuppressLint("StaticFieldLeak")
    private Context mainContext;

    /**
     * Instantiates a new task with it's parent context.
     *
     * @param activity the activity
     * @param context the context
     */
    public DownloadFile(Activity activity, Context context) {
        this.mainActivity = activity;
        this.mainContext = context;
        pDialog = new ProgressDialog(context);
    }

    /**
     * The file name varriable.
     */
    private String fileName = "";

    /**
     * Manages the action a task should perform after UI Thread is created.
     * Before Download Process is started.
     */

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog.setMessage(mainContext.getResources().getString(R.string.packageDownloading));
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... f_url) {
        try {
            URL url = new URL(f_url[0]);
            String fLoc = url.getFile();
            this.fileName = fLoc.substring(fLoc.lastIndexOf('/') + 1);
            URLConnection connection = url.openConnection();
            connection.connect();
            // getting file length
            int lenghtOfFile = connection.getContentLength();
            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream to write file
            File fileToDownload;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                //Check permission to WRITE_EXTERNAL_STORAGE
                int permissionCheck = ContextCompat.checkSelfPermission(this.mainActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    input.close();
                    return null;
                }

                fileToDownload = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), this.fileName);
            } else {
                fileToDownload = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), this.fileName);
            }

            OutputStream output = new FileOutputStream(fileToDownload);

            byte data[] = new byte[1024];

            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                if (lenghtOfFile > 0) {
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                }

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();
            // closing streams
            output.close();
            input.close();

        } catch (Exception e) {
            Log.w(Logger.getTag(DownloadFile.class), e.getMessage());
            return String.valueOf(e);
        }

        return null;
    }

    /**
     * Manages the progress dialog updates procedure.
     */

    @Override
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        pDialog.setProgress(Integer.parseInt(progress[0]));
    }

    /**
     * After completing background task. This method starts the
     * Intent Installation process, unless the download failed.
     */

    @Override
    protected void onPostExecute(String message) {
        // dismiss the dialog after the file was downloaded
        pDialog.dismiss();

        // A failed download (message set) leaves no whole file to install
        if (message != null) {
            return;
        }

        File fileToDownload;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //Check the permission for writing to external storage
            int permissionCheck = ContextCompat.checkSelfPermission(this.mainActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                fileToDownload = null;
            } else {
                fileToDownload = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), this.fileName);
            }
        } else {
            fileToDownload = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), this.fileName);
        }

        // Without write permission there is no file to install
        if (fileToDownload == null) {
            return;
        }

        Uri source;
        Intent promptInstall;

        //Version specific install
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            source = FileProvider.getUriForFile(this.mainContext,
                    "com.pribetra.release.fileprovider", fileToDownload);

            promptInstall = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            promptInstall.setDataAndType(source, "application/vnd.android.package-archive");
            mainActivity.startActivity(promptInstall);

        } else {

            source = Uri.fromFile(fileToDownload);
            promptInstall = new Intent(Intent.ACTION_VIEW);
            promptInstall.setDataAndType(source, "application/vnd.android.package-archive");
            mainActivity.startActivity(promptInstall);

        }
    }
}
