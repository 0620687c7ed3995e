package com.zalteza.zapr.basesdk.net;

import com.zalteza.zapr.basesdk.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs a DataHttpRequest on the calling thread (never the main one).
 */
public class NetworkRequestWorker {

    private static final String TAG = "NetworkRequestWorker";

    public GenericHttpResponse executeHttpRequest(DataHttpRequest request) {
        GenericHttpResponse response = new GenericHttpResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.requestBaseUrl).openConnection();
            connection.setRequestMethod(request.httpMethod);
            connection.setConnectTimeout(request.connectionTimeout);
            connection.setReadTimeout(request.readTimeout);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.requestBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(request.requestBody.getBytes("UTF-8"));
                out.close();
            }
            response.responseCode = connection.getResponseCode();
            response.isRequestSuccessful = response.responseCode >= 200 && response.responseCode < 300;
            InputStream in = response.isRequestSuccessful ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                response.responseData = buffer.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e(TAG, "Request failed: " + request.requestBaseUrl + " " + e);
            response.isRequestSuccessful = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
