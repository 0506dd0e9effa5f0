/*
 * doInBackground opens one HttpURLConnection to baseUrl plus path, writes the JSON body if there
 * is one and reads the whole reply into a string. onPreExecute and onPostExecute wrap the request
 * in a dialog on the given activity that the user cannot cancel. Exceptions are not passed on to
 * the delegate as exceptions: the message of any exception is returned in place of a body, so the
 * delegate gets a plain string either way.
 */
package com.pelvolia.pelvolia.asyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pelvolia.pelvolia.LoginActivity;
import com.pelvolia.pelvolia.R;
import com.pelvolia.pelvolia.interfaces.AsyncResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to the booking API (base URL from the string resource base_url) with the
 * session id in the Session-Id header, shows a progress dialog while it runs and hands the
 * response body, or the error's message, to the delegate on the UI thread.
 */
public class SendRequest extends AsyncTask<Void, Void, String>
{
    /**
     * Pass one of these as method; the constructor hands it unchanged to setRequestMethod.
     */
    public static final String requestMethodGet = "GET";
    public static final String requestMethodPost = "POST";

    private final String body, path, method, baseUrl;
    private final AsyncResponse delegate;
    private final Activity activity;
    private ProgressDialog progressDialog;

    public SendRequest(Context context, String body, String path, String method, AsyncResponse delegate, Activity activity)
    {
        this.body = body;
        this.path = path;
        this.method = method;
        this.delegate = delegate;
        this.activity = activity;
        // The base URL is read once, on the thread that builds the task, so doInBackground needs
        // no Context.
        baseUrl = context.getString(R.string.base_url);
    }

    @Override
    protected void onPreExecute()
    {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.text_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json");
            // Before login, while sessionId is null or empty, the request is sent without this
            // header.
            if (LoginActivity.sessionId != null && !LoginActivity.sessionId.equals(""))
            {
                connection.setRequestProperty("Session-Id", LoginActivity.sessionId);
            }
            // A null body sends no payload. setDoOutput must be called before getOutputStream.
            if (body != null)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream os = connection.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            // For status 400 and above, getInputStream throws, so the error stream is read instead
            // and the server's error body reaches the delegate. getErrorStream can return null,
            // and the loop below then yields an empty string.
            InputStream is = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while (is != null && (length = is.read(buffer)) != -1)
            {
                result.write(buffer, 0, length);
            }
            connection.disconnect();
            // The bytes are decoded only after the whole body has been read, so a multi-byte
            // character split across two 4096-byte reads stays whole.
            return result.toString("UTF-8");
        }
        catch (Exception e)
        {
            // getMessage can be null, so the delegate must handle a null output as well as a body.
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String output)
    {
        // The dialog is dismissed only while the activity is not finishing; the delegate is called
        // in both cases.
        if (progressDialog.isShowing() && !activity.isFinishing())
        {
            progressDialog.dismiss();
        }
        delegate.onTaskDone(output);
    }
}
