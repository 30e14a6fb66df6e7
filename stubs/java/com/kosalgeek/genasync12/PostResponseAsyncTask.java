// Stand-in for the GenAsync library (com.kosalgeek.genasync12), which no registry serves: written from
// the app's calls. execute(url) sends the post data as an HTTP POST form (an empty body when there is
// none) off the main thread and hands the trimmed answer to the AsyncResponse on the main thread
// ("" when the request failed).
package com.kosalgeek.genasync12;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PostResponseAsyncTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final HashMap<String, String> postData;
    private final AsyncResponse asyncResponse;

    public PostResponseAsyncTask(Context context, AsyncResponse asyncResponse) {
        this(context, new HashMap<String, String>(), asyncResponse);
    }

    public PostResponseAsyncTask(Context context, HashMap<String, String> postData, AsyncResponse asyncResponse) {
        this.context = context;
        this.postData = postData == null ? new HashMap<String, String>() : postData;
        this.asyncResponse = asyncResponse;
    }

    public HashMap<String, String> getPostData() {
        return postData;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : postData.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            return body.toString("UTF-8").trim();
        } catch (Exception e) {
            Log.d("PostResponseAsyncTask", "request failed: " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (asyncResponse != null) asyncResponse.processFinish(result);
    }
}
