/*
 * Sends HTTP requests over HttpURLConnection and returns the response body, turning each failure
 * into a TellalinException whose message is an ErrorCode's string form. sendRequest dispatches GET
 * to sendGetRequest, which puts the content in the URL and follows 301/302 redirects itself, and
 * every other method to sendPostRequest, which writes the content as a form-encoded body. Both
 * check connectivity first, take their timeouts from TellalinStorage, accept only the codes in
 * isSuccessCode, and read the body through readStream. The remaining helpers URL-encode values and
 * classify response codes and URLs.
 */
package com.tellalin.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.URLUtil;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.ErrorCode;
import com.tellalin.sdk.exceptions.TellalinException;
import com.tellalin.sdk.net.HttpResponse;
import com.tellalin.sdk.net.RequestMethodType;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpRequests {

    public static HttpResponse sendGetRequest(String url, Context context) throws TellalinException {
        // A blank URL is rejected before anything is opened, with the URL in the message. Without
        // a network connection the request fails with ERROR_NO_CONNECTION and no connection is
        // opened.
        if (!StringUtils.isNotEmpty(url)) {
            final String error = "Invalid request URL ! " + url;
            throw new TellalinException(error);
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            if (DeviceInfo.isNetworkConnected(context)) {
                URL tempUrl = new URL(url);
                connection = (HttpURLConnection) tempUrl.openConnection();
            } else {
                throw new TellalinException(ErrorCode.ERROR_NO_CONNECTION.toString());
            }
            // The same stored value, in milliseconds, bounds both connecting and each read.
            connection.setReadTimeout(TellalinStorage.getStore(context).getHttpTimeout());
            connection.setConnectTimeout(TellalinStorage.getStore(context).getHttpTimeout());
            connection.setRequestMethod(RequestMethodType.GET.getValue());
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            connection.connect();

            final int responseCode = connection.getResponseCode();
            // HttpURLConnection follows redirects only within one protocol, so a 301 or 302 can
            // still arrive here, for example from http to https. The first Location value is
            // fetched by a recursive call, and this connection is still closed in finally after
            // that call returns.
            if (isRedirectCode(responseCode)) {
                List newURL = (List) connection.getHeaderFields().get("Location");
                Logger.i("Test Redirect header : " + newURL);
                return sendGetRequest((String) newURL.get(0), context);
            }
            final boolean responseSuccessful = isSuccessCode(responseCode);
            // Any code outside isSuccessCode, including other 3xx codes and all 4xx and 5xx codes,
            // is logged and becomes ERROR_SERVER.
            if (!responseSuccessful) {
                Logger.e("Response Code : " + responseCode);
                throw new TellalinException(ErrorCode.ERROR_SERVER.toString());
            }

            is = connection.getInputStream();
            String body = readStream(is);

            return new HttpResponse(body, responseSuccessful);
        } catch (MalformedURLException e) {
            Logger.printStackTrace(e);
            throw new TellalinException(ErrorCode.ERROR_INVALID_URL.toString());
        } catch (EOFException e) {
            Logger.printStackTrace("EOF Exception !", e);
            throw new TellalinException(ErrorCode.ERROR_CONNECTION.toString());
        } catch (IOException e) {
            Logger.printStackTrace("IOException !", e);
            throw new TellalinException(ErrorCode.ERROR_CONNECTION.toString());
        } catch (Exception e) {
            Logger.printStackTrace("HTTP Request Failed !", e);
            // TellalinExceptions raised inside the try, such as no connection or a server error,
            // pass through unchanged. Anything else becomes ERROR_UNKNOWN.
            if(e instanceof TellalinException){
                throw e;
            }
            throw new TellalinException(ErrorCode.ERROR_UNKNOWN.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.printStackTrace(e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static HttpResponse sendPostRequest(String url, String body, RequestMethodType method, Context context) throws TellalinException {
        if (!StringUtils.isNotEmpty(url)) {
            final String error = "Invalid request URL ! " + url;
            throw new TellalinException(error);
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        try {

            if (DeviceInfo.isNetworkConnected(context)) {
                URL tempUrl = new URL(url);
                connection = (HttpURLConnection) tempUrl.openConnection();
            } else {
                throw new TellalinException(ErrorCode.ERROR_NO_CONNECTION.toString());
            }
            // The declared length comes from the same default-charset bytes that are written
            // below, so the Content-Length matches the body. A null body fails here and is
            // reported as ERROR_UNKNOWN. The request uses the given method, not only POST.
            connection.setFixedLengthStreamingMode(body.getBytes().length);
            connection.setReadTimeout(TellalinStorage.getStore(context).getHttpTimeout());
            connection.setConnectTimeout(TellalinStorage.getStore(context).getHttpTimeout());
            connection.setRequestMethod(method.getValue());
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // Above API level 13, the server is asked to close the connection after the response,
            // so it is not kept alive for reuse.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                connection.setRequestProperty("Connection", "close");
            }

            connection.setDoInput(true);
            connection.setDoOutput(true);

            // The body must be fully written and the stream closed before getResponseCode
            // completes the exchange. Redirects are not followed here; a 3xx code ends as
            // ERROR_SERVER.
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            os.write(body.getBytes());
            os.flush();
            os.close();
            final int responseCode = connection.getResponseCode();
            final boolean responseSuccessful = isSuccessCode(responseCode);
            if (!responseSuccessful) {
                Logger.e("Response Code : " + responseCode);
                throw new TellalinException(ErrorCode.ERROR_SERVER.toString());
            }

            is = connection.getInputStream();
            // body is reused to hold the response text.
            body = readStream(is);

            return new HttpResponse(body, responseSuccessful);
        } catch (MalformedURLException e) {
            Logger.printStackTrace(e);
            throw new TellalinException(ErrorCode.ERROR_INVALID_URL.toString());
        } catch (EOFException e) {
            Logger.printStackTrace("EOF Exception !", e);
            throw new TellalinException(ErrorCode.ERROR_CONNECTION.toString());
        } catch (IOException e) {
            Logger.printStackTrace(e);
            throw new TellalinException(ErrorCode.ERROR_CONNECTION.toString());
        } catch (Exception e) {
            Logger.printStackTrace("HTTP Request Failed !", e);
            if(e instanceof TellalinException){
                throw e;
            }
            throw new TellalinException(ErrorCode.ERROR_UNKNOWN.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.printStackTrace(e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Read stream contents
     */
    private static String readStream(InputStream is) throws IOException {
        // Lines are joined with '\n' and the result is trimmed, so CRLF endings become LF and
        // outer whitespace is dropped. Decoding uses the platform default charset.
        StringBuilder b = new StringBuilder();
        String line = "";
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        while ((line = in.readLine()) != null) {
            b.append(line + "\n");
        }
        in.close();
        return b.toString().trim();
    }

    /**
     * Common method to execute request
     */
    public static String sendRequest(String url, String content, RequestMethodType type, Context context) throws TellalinException {
        HttpResponse httpResponse;
        if (type == RequestMethodType.GET) {
            httpResponse = sendGetRequest(url + content, context);
        } else {
            httpResponse = sendPostRequest(url, content, type, context);
        }
        return httpResponse.content;
    }

    /**
     * Append encoded param
     */
    public static void appendEncodedParam(StringBuilder sb, String key, String value) {
        try {
            // Null, blank or "null" values become empty. The key is appended raw and must include
            // its separators: key "&id=" with value " a b " appends "&id=a+b".
            value = (GeneralUtils.isNotEmpty(value) ? value : "");
            sb.append(key).append(URLEncoder.encode(value.trim(), "UTF-8"));
        } catch (Throwable e) {
            final String msg = "Could not add " + key + " to request with value " + value;
            Logger.printStackTrace(msg, e);
        }
    }

    public static boolean isSuccessCode(int responseCode) {
        // Only 200 to 206 count as success.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED
                || responseCode == HttpURLConnection.HTTP_ACCEPTED || responseCode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE
                || responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_RESET
                || responseCode == HttpURLConnection.HTTP_PARTIAL) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isValidUrl(String url) {
        return url != null && (url.length() != 0) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    public static boolean isRedirectCode(int responseCode) {
        // Only 302 and 301 count as redirects; 303, 307 and 308 do not.
        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
            return true;
        } else {
            return false;
        }
    }

    public static String urlEncode(String str) {
        try {
            // Trims and UTF-8 encodes, so "a&b c" becomes "a%26b+c". Null, blank or "null" input,
            // or an encoding failure, gives an empty string.
            if (GeneralUtils.isNotEmpty(str)) {
                return URLEncoder.encode(str.trim(), "UTF-8");
            }
        } catch (Throwable e) {
            final String msg = "Could not encode " + str;
            Logger.printStackTrace(msg, e);
        }
        return "";
    }

}
