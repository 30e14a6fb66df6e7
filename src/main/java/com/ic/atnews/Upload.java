package com.ic.atnews;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a video file to the server's upload script as a multipart form and returns the server's
 * answer, the URL of the stored file. It blocks, so callers run it off the main thread.
 */
public class Upload {

    final String LOG = "Upload";

    public String upLoad2Server(String sourceFileUri) {
        return upLoad2Server(sourceFileUri, Config.UPLOAD);
    }

    /** The same to another upload script (Config.UPLOADPOPUP for the popup ads). */
    public String upLoad2Server(String sourceFileUri, String uploadUrl) {
        // The time makes the boundary differ per upload. It must never appear inside the file
        // bytes.
        String boundary = "atnews" + System.currentTimeMillis();
        File sourceFile = new File(sourceFileUri);
        // The file stream closes on every path. Any exception, a missing file included, returns
        // null, so callers must check for null.
        try (FileInputStream fileInputStream = new FileInputStream(sourceFile)) {
            HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes("--" + boundary + "\r\n");
            // The blank line ends the part headers; the file bytes follow directly.
            dos.writeBytes("Content-Disposition: form-data; name=\"myFile\";filename=\"" + sourceFile.getName() + "\"\r\n\r\n");
            byte[] buffer = new byte[8192];
            // read() returns -1 at the end. An empty file sends an empty part.
            for (int n; (n = fileInputStream.read(buffer)) > 0; ) dos.write(buffer, 0, n);
            dos.writeBytes("\r\n--" + boundary + "--\r\n");
            dos.flush();
            dos.close();

            Log.d(LOG, "HTTP Response is : " + conn.getResponseCode());
            // For an error status getInputStream() throws, which also ends in null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            // Trimmed so a trailing newline from the script does not end up in the returned URL.
            return body.toString("UTF-8").trim();
        } catch (Exception e) {
            Log.d(LOG, "Upload file to server Exception : " + e);
            return null;
        }
    }
}
