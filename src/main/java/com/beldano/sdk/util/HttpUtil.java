/*
 * Builds the common request parameters from shared SDK state, joins parameter maps into key=value
 * strings and makes plain HttpURLConnection requests. getBaseParamsMap reads Constants,
 * ChannelManage and AwSDK.mActivity at call time, so it reflects whatever identifiers have been
 * resolved so far. getNetExtraNetIpAddress returns a response body as text, while sendPost returns
 * only the HTTP status code. Both request methods catch failures and return an empty string.
 */
package com.beldano.sdk.util;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    public static HashMap<String, String> getBaseParamsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        // A missing channel id is sent as "0".
        map.put("channel_id", Kits.Empty.check(ChannelManage.channelId) ? "0" : ChannelManage.channelId);
        map.put("app_version", Kits.Package.getVersionName());
        map.put("sdk_version", "3.4.8");
        map.put("package_name", DeviceUtil.getPackageName());
        map.put("os", "android");
        // Reads Constants.OAID as it is now; before any OAID is set this puts whatever that field
        // holds, possibly null.
        map.put("adid", Constants.OAID);
        // Seconds since the epoch, zero-padded to at least 10 digits: 999999999999 ms gives
        // 999999999, sent as "0999999999".
        map.put("time", String.format("%010d", System.currentTimeMillis() / 1000));
        // Sent as the string "true" or "false".
        map.put("is_simulator", "" + EmulatorDetectUtil.isEmulator(AwSDK.mActivity));
        return map;
    }


    /**
     * 获取互联网IP地址
     */
    public static String getNetExtraNetIpAddress(String urlString) {
        // Stays "" for any status other than 200 or on an IOException.
        String result = "";
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            int code = urlConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufReader.readLine()) != null) {
                    // Lines are joined without any separator, so line breaks in the body are
                    // dropped.
                    sb.append(line);
                }
                result = sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Pairs follow the map's iteration order, which a HashMap does not fix, and values are not
     * URL-encoded; an empty map makes the substring call below throw
     * StringIndexOutOfBoundsException.
     */
    public static String getParamStr(Map<String, String> paramsMap) {
        StringBuilder params = new StringBuilder();
        for(String key :paramsMap.keySet())
        {
            params.append(key).append("=").append(paramsMap.get(key)).append("&");
        }
        params = new StringBuilder(params.substring(0, params.length() - 1));//去除最后一个"&"。
        return params.toString();
    }



    public static String sendPost(String url, String data) {
        // Sends an empty Authorization header.
        return sendPost(url,"",data);
    }
    public static String sendPost(String url,String authorization, String data) {
        PrintWriter out = null;
        StringBuilder returnValue = new StringBuilder();
        try {
            HttpURLConnection connection = null;
            URL connectionUrl = new URL(url);

            connection = (HttpURLConnection) connectionUrl.openConnection();
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("connection", "close");
            connection.setRequestProperty("Authorization", authorization);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // The body is written with the platform default charset through a PrintWriter, which
            // swallows write errors instead of throwing.
            out = new PrintWriter(connection.getOutputStream());
            out.print(data);
            out.flush();

            // Only the status code is read, which also completes the exchange: a 200 reply yields
            // "200", and any exception leaves the result "".
            returnValue.append(connection.getResponseCode());
        } catch (Exception ex) {
            LogTool.e(ex);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return returnValue.toString();
    }
}
