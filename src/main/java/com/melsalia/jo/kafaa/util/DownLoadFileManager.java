package com.melsalia.jo.kafaa.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.melsalia.jo.kafaa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Downloads an attachment into the app's MenaMe folder on the external storage, then offers it
 * to the apps that can show it.
 */
public class DownLoadFileManager {

    private static final String TAG = "DownLoadFileManager";
    private static final String FOLDER = "MenaMe";
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 60000;

    private final Context context;
    private final String fileUrl;

    public DownLoadFileManager(Context context, String fileUrl) {
        this.context = context;
        this.fileUrl = fileUrl;
    }

    public void startDownload() {
        new DownloadTask().execute(fileUrl);
    }

    private class DownloadTask extends AsyncTask<String, Void, File> {

        @Override
        protected File doInBackground(String... urls) {
            try {
                URL url = new URL(toAsciiUrl(urls[0]));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "HTTP " + code + " for " + url.getPath());
                        return null;
                    }
                    File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
                    if (!folder.exists() && !folder.mkdirs()) {
                        Log.e(TAG, "cannot create " + folder);
                        return null;
                    }
                    File file = new File(folder, fileNameOf(url));
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            if (isCancelled()) {
                                out.close();
                                file.delete();
                                return null;
                            }
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    return file;
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                Toast.makeText(context, R.string.download_failed, Toast.LENGTH_LONG).show();
                return;
            }
            openFile(file);
        }
    }

    private void openFile(File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        String mimeType = null;
        try {
            mimeType = MenaMeUtill.getMimeType(file.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.download_no_app, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The links are built by joining the server address, a folder and a file name as typed, so
     * spaces and Arabic letters are escaped here; a link that is already escaped is kept.
     */
    private static String toAsciiUrl(String link) throws Exception {
        if (link.contains("%")) {
            return link;
        }
        URL url = new URL(link);
        return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toASCIIString();
    }

    private static String fileNameOf(URL url) {
        String path = Uri.decode(url.getPath());
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            name = "attachment";
        }
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
