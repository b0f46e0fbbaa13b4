/*
 * Runs one HTTP request on a background thread and passes the reply to an OnTaskCompleted callback
 * as the string form of a parsed JSON object. The constructor fixes the URL, the method name and
 * the parameter list. doInBackground hands them to makeHttpRequest, which sends the parameters
 * either as a form-encoded POST body built by getQuery or as a GET query string. onPostExecute
 * then runs on the UI thread and calls onFetchSuccess with the text, or onFetchSError when the
 * result is null. Like any AsyncTask, each instance can be executed only once.
 */
package com.melsalia.jo.kafaa.background;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inputs come from the constructor fields rather than from the arguments passed to execute.
 */
public class HttpRequestAsyncTask extends AsyncTask<String,String,String> {
    public enum ERROR_TASK {
        PARSE_ERROR, UNKNOWN_ERROR
    }
    /**
     * May be null; onPostExecute then only logs and no callback runs.
     */
    private OnTaskCompleted delegate;
    private final String tag = HttpRequestAsyncTask.class.getSimpleName();
    private List<NameValuePair> listParams=new ArrayList<>();
    private int languageNumber;
    /**
     * Matched case-sensitively against "POST" and "GET" in makeHttpRequest. A null value makes the
     * switch throw, the outer catch absorbs it, and the result is null.
     */
    private String method;
    private String apiUrl;
    public HttpRequestAsyncTask(Context context, OnTaskCompleted delegate, List<NameValuePair> listParams,String method,String apiUrl) {
        this.delegate = delegate;
        this.listParams = listParams;
        this.method=method;
        this.apiUrl=apiUrl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        JSONObject jsonObject=null;
        try {
            //make http request and get json using method GET or POST
            jsonObject=makeHttpRequest(apiUrl,method, listParams);
        }catch (NullPointerException e){
            Log.e(tag, e.getMessage());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Returning the re-serialised object rather than raw text means only replies that parse as
        // a JSON object reach onFetchSuccess. A top-level array such as "[1,2]" makes new
        // JSONObject throw and yields null.
        if(jsonObject!=null){
            return jsonObject.toString();
        }
        else{
            return null;
        }

    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (delegate != null) {
            if (response != null) {
                delegate.onFetchSuccess(response);
            } else {
                delegate.onFetchSError("error while fetchData");
            }
        } else {
            Log.e(tag,"null delegate");
        }
    }

    /**
     * Any failure to reach the server or read a body falls through to parsing an empty string.
     * That fails, so the caller gets null and the delegate's error path runs. A reply that is not
     * JSON gives null too.
     */
    private JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        InputStream is = null;
        JSONObject data =null;
        String json = "";
        HttpURLConnection connection=null;
        // Making HTTP request based on method
        try {
            // Any other method string matches no case, leaves the stream null, and ends in a
            // null result.
            switch (method) {
                case "POST":

                    try {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        // Timeouts are in milliseconds: 10 s to wait for data and 15 s to connect.
                        // When one expires the call throws and the catch below handles it.
                        connection.setReadTimeout(10000);
                        connection.setConnectTimeout(15000);
                        connection.setRequestMethod("POST");

                        connection.setDoInput(true);
                        // setDoOutput must be set before getOutputStream, which otherwise throws.
                        connection.setDoOutput(true);

                        OutputStream os = connection.getOutputStream();

                        // URLEncoder output is plain ASCII, so writing it as CP1251 gives the same
                        // bytes UTF-8 would.
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "CP1251"));


                        writer.write(getQuery(params));
                        writer.flush();
                        writer.close();

                        os.close();

                        // getOutputStream has already connected, so this call does not open a
                        // second connection.
                        connection.connect();

                        // For an HTTP error status getInputStream throws, so is stays null and the
                        // request ends with a null result.
                        is=connection.getInputStream();

                        // read the response while the connection is still open
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(
                                    is, "utf-8"), 8);
                            StringBuilder sb = new StringBuilder();
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            is.close();
                            json = sb.toString();
                            Log.i(tag, json);

                        } catch (Exception e) {
                            Log.e("Buffer Error", "Error converting result ");
                        }

                        try {
                            Log.e("Dictionary", json);
                            data = new JSONObject(json);
                        } catch (JSONException e) {
                            Log.e(tag, "Error parsing data ");
                            // A POST reply that is not JSON returns null, as the shared path does.
                            return null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        if(connection!=null){
                            connection.disconnect();
                        }
                    }




                    // On success the stream is already closed and json holds the POST text. The
                    // shared read below runs again on that closed stream, and json keeps this text
                    // only if that read throws before json is reassigned.
                    break;
                case "GET":
                    // request method is GET
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // Form-encodes the pairs, so [("id","5"),("q","a b")] gives "id=5&q=a+b".
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    // The query is appended even when params is empty, giving a URL ending in "?".
                    // A null params list throws and ends in a null result.
                    url = url + "?" + paramString;
                    HttpGet httpGet = new HttpGet(url);
                    // Only the part before "?" is logged, so parameter values stay out of the log.
                    Log.i(tag, url.split("\\?")[0]);

                    // Unlike the POST branch, an error status does not throw here; its body is
                    // read and parsed like a success.
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shared by both branches. GET leaves an open stream here, while a null stream from an
        // unknown method or an earlier failure throws at once and leaves json unchanged.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so each line is re-terminated with \n; JSON parsing
            // ignores that whitespace.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
            Log.i(tag, json);

        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result ");
        }

        try {
            Log.e("Dictionary", json);
            data = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(tag, "Error parsing data ");
            // A network or parse failure returns null so the delegate's error path is taken.
            data = null;
        }



        return data;
    }

    public int getLanguageNumber() {
        return languageNumber;
    }

    public void setLanguageNumber(int languageNumber) {
        this.languageNumber = languageNumber;
    }
    /**
     * Builds an application/x-www-form-urlencoded body: [("a","1"),("b","x y")] becomes
     * "a=1&b=x+y", and an empty list becomes "". A null name or value makes URLEncoder.encode
     * throw; the POST branch catches this and the request ends with a null result.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params)
        {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }
}
