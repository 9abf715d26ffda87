/*
 * Wraps the HTTP calls of an EPG server's OAuth-style API for login, token handling, play
 * authorization and logout. getEpgUrl is meant to run first, because it rewrites the shared static
 * serverAddr that every other request URL is built from. authorize then yields an EncryToken,
 * token trades it for a TokenResult, and refreshToken renews that result later. Replies are parsed
 * with Gson into the inner result classes. getPlayUrl and logout send the access secret as the
 * Authorization header. Network and I/O failures are printed and turned into null returns.
 */
package com.belbera.mobile.unitv.utils;

import android.os.Build;
import android.util.Log;

import com.belbera.util.HttpException;
import com.belbera.util.ThreeDES;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.client.HttpRequest;
import com.belbera.util.net.http.client.RequestParams;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装OpenApi调用，包含认证授权相关API
 *
 */
public class OpenApiUtils {
    /**
     * Scheme-and-host prefix for all requests except the GSLB lookup. It is static and mutable, so
     * a rewrite by getEpgUrl affects every instance.
     */
    public static String serverAddr = "http://203.0.113.4:8082";
    // 认证服务器主机地址
    public static String epgGSLBUrl = serverAddr + "/EDS/jsp/AuthenticationURL?Action=Login&UserID=%userId%&return_type=1&client_id=%clientId%";
    /**
     * Path templates whose %name% placeholders are filled with String.replace and then appended to
     * serverAddr.
     */
    public static String authorizeUrl = "/EPG/oauth/v2/authorize?response_type=EncryToken&client_id=%clientId%&userid=%userId%";
    /**
     * %authInfo% is filled last in token(); %deviceType% and %deviceVersion% come from
     * android.os.Build.
     */
    public static String tokenUrl = "/EPG/oauth/v2/token?grant_type=EncryToken&client_id=%clientId%&authinfo=%authInfo%&UserID=%userId%&DeviceType=%deviceType%&DeviceVersion=%deviceVersion%";
    public static String refreshTokenUrl = "/EPG/oauth/v2/token";
    public static String logoutUrl = "/EPG/oauth/v2/logout";

    public static String playAuthorizeUrl = "/EPG/interEpg/user/default/authorize";

    public final static String TAG = OpenApiUtils.class.getSimpleName();

    /**
     * Reads the GSLB JSON, takes its epgurl field and, when that value has a scheme, keeps only
     * scheme plus host[:port] as the new serverAddr. It returns epgurl even when epgurl has no
     * scheme, and returns null on an HTTP or I/O error.
     */
    public String getEpgUrl(String userId, String clientId) {
        HttpUtils httpUtils = new HttpUtils();
        try {
            // epgGSLBUrl was joined with serverAddr's value at class load, so it keeps the first
            // host even after serverAddr changes.
            String url = epgGSLBUrl.replace("%clientId%", clientId).replace("%userId%", userId);

            String result = httpUtils.sendSync(HttpRequest.HttpMethod.GET, url).readString();

            Gson gson = new Gson();

            EpgGSLBResult urlResult = gson.fromJson(result, EpgGSLBResult.class);
            // Gson returns null for an empty body, so urlResult is checked before use.
            String epgurl = urlResult != null ? urlResult.getEpgurl() : null;

            // 从epgurl中取出协议和主机部分作为新的服务器地址
            if (epgurl != null) {
                int schemeIndex = epgurl.indexOf("://");

                // At least one character must come before "://". Otherwise serverAddr is left
                // unchanged.
                if (schemeIndex > 0) {
                    String tempUrl = epgurl.substring(schemeIndex + 3);

                    int pathIndex = tempUrl.indexOf("/");
                    // With no slash after the host, the whole remainder is kept as host[:port].
                    if (pathIndex > 0) {
                        tempUrl = tempUrl.substring(0, pathIndex);
                    }

                    serverAddr = epgurl.substring(0, schemeIndex + 3) + tempUrl;

                    return epgurl;
                }
            }

            // Reached when epgurl is null or has no scheme. serverAddr is not touched.
            return epgurl;
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取加密token（EncryToken），用于后续token获取接口。
     * GET /EPG/oauth/v2/authorize?response_type=EncryToken&client_id=...&userid=...
     */
    public String authorize(String userId, String clientId) {
        // The returned EncryToken is the input that token() needs. The method returns null on an
        // empty body or an error.
        HttpUtils httpUtils = new HttpUtils();
        try {
            String url = serverAddr + authorizeUrl.replace("%clientId%", clientId).replace("%userId%", userId);

            String result = httpUtils.sendSync(HttpRequest.HttpMethod.GET, url).readString();
            Gson gson = new Gson();

            AuthorizeResult r = gson.fromJson(result, AuthorizeResult.class);

            return r != null ? r.getEncryToken() : null;
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 使用EncryToken获取access_token。
     * GET /EPG/oauth/v2/token?grant_type=EncryToken&client_id=...&authinfo=...&UserID=...
     */
    public TokenResult token(String userId, String clientId, String encryToken) {
        HttpUtils httpUtils = new HttpUtils();

        try {
            // Requires the EncryToken from authorize(), taken against the same serverAddr.
            String url = serverAddr + tokenUrl.replace("%clientId%", clientId).replace("%userId%", userId);
            url = url.replace("%deviceVersion%", Build.VERSION.RELEASE);
            url = url.replace("%deviceType%", Build.MODEL);

            // 生成authinfo

            String calcString = new SecureRandom().nextInt(10001) + "$" + encryToken + "$" + userId + "$" + clientId + "$192.168.1.1$mac$0$OTT";
            // The plaintext joins these fields with "$": a random number from 0 to 10000
            // inclusive, then encryToken, userId and clientId, then fixed trailing fields. It is
            // 3DES-encrypted and hex-encoded.
            String authinfo = ThreeDES.byte2hex(ThreeDES.encryptMode(calcString));

            url = url.replace("%authInfo%", authinfo);

            String result = httpUtils.sendSync(HttpRequest.HttpMethod.GET, url).readString();

            Gson gson = new Gson();

            // A reply that parses but reports a failure comes back as a TokenResult with error and
            // error_description set, not as null.
            return gson.fromJson(result, TokenResult.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 使用refresh_token刷新access_token。
     *
     * @param secret
     * @param token4Refresh
     * @param clientId
     * @return
     */
    public TokenResult refreshToken(String secret, String token4Refresh, String clientId) {
        // Sends a form POST. The same secret goes both in the Authorization header and as
        // client_secret.
        HttpUtils httpUtils = new HttpUtils();

        try {
            String url = serverAddr + refreshTokenUrl;

            RequestParams params = new RequestParams();
            params.addHeader("Authorization", secret);
            params.addBodyParameter("client_secret", secret);
            params.addBodyParameter("grant_type", "refresh_token");
            params.addBodyParameter("client_id", clientId);
            params.addBodyParameter("refresh_token", token4Refresh);

            String result = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params).readString();

            Gson gson = new Gson();

            return gson.fromJson(result, TokenResult.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fills a JSON template and POSTs it through postToHost with the Authorization header. It
     * returns the raw reply text without parsing it.
     */
    public String getPlayUrl(String secret, String id, String channelId, String businessType, String playType, String contentType) {
        String parameters = "{\n" +
                "\"cid\":\"$cid\",\n" +
                "\"tid\":\"$tid\" ,\n" +
                "\"playType\":\"$playType\",\n" +
                "\"contentType\":\"$contentType\",\n" +
                "\"businessType\":\"$businessType\",\n" +
                "\"idflag\":\"1\"\n" +
                "}\n";


        try {
            String url = serverAddr + playAuthorizeUrl;

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", secret);

            // A null argument makes String.replace throw a NullPointerException. The catch below
            // turns that into a null return.
            parameters = parameters.replace("$cid", id).replace("$tid", channelId).replace("$playType", playType).replace("$contentType", contentType).replace("$businessType", businessType);

            // The body is never blank, so postToHost takes its POST branch, which is where the
            // headers are applied.
            String result = postToHost(url, parameters, headers, null);

            Log.d(OpenApiUtils.class.getSimpleName(), "授权结果:" + result);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The reply is only logged and failures are swallowed, so the caller gets no result.
     */
    public void logout(String secret) {
        HttpUtils httpUtils = new HttpUtils();

        try {
            String url = serverAddr + logoutUrl;

            RequestParams params = new RequestParams();
            params.addHeader("Authorization", secret);

            String result = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params).readString();

            Log.d(OpenApiUtils.class.getSimpleName(), "Logout:" + result);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson maps JSON keys to field names, so the field EncryToken must keep this exact spelling.
     */
    public class AuthorizeResult {
        private String EncryToken;

        public String getEncryToken() {
            return EncryToken;
        }

        public void setEncryToken(String encryToken) {
            EncryToken = encryToken;
        }
    }

    /**
     * The fields mirror the JSON keys of the token reply. An int key missing from the reply stays
     * 0.
     */
    public class TokenResult {
        private String access_token;
        private int expires_in;
        private String refresh_token;
        private int platform_type;
        /**
         * Spelled to match the reply key. Renaming it breaks the Gson mapping.
         */
        private int heartbit_interval;

        private String error;
        private String error_description;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(int expires_in) {
            this.expires_in = expires_in;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public int getPlatform_type() {
            return platform_type;
        }

        public void setPlatform_type(int platform_type) {
            this.platform_type = platform_type;
        }

        public int getHeartbit_interval() {
            return heartbit_interval;
        }

        public void setHeartbit_interval(int heartbit_interval) {
            this.heartbit_interval = heartbit_interval;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getError_description() {
            return error_description;
        }

        public void setError_description(String error_description) {
            this.error_description = error_description;
        }
    }

    /**
     * Carries the epgurl field that getEpgUrl reads.
     */
    public class EpgGSLBResult {
        private String epgurl;

        public String getEpgurl() {
            return epgurl;
        }

        public void setEpgurl(String epgurl) {
            this.epgurl = epgurl;
        }
    }

    /**
     * @param postData 数据内容
     * @param headers  可空，如果非空，表示需要对http连接的头进行定义
     * @return 读取到的响应内容，无法连接时为null
     */
    public String postToHost(String url, String postData, Map<String, String> headers, String strEncoding) {
        // data stays null unless a body is read completely. Any exception, including a connect
        // failure or the IOException that getInputStream throws for a 4xx or 5xx status, leaves it
        // null.
        String data = null; // 读取到的数据
        int sendLength = 0;  // 发送的长度
        int recivedLength = 0; // 接受了多少字节

        if (url == null) {
            data = null;
        } else {
            try {
                url = url.replace(":80/", "/");
                URL dataUrl = new URL(url);
                HttpURLConnection con = (HttpURLConnection) dataUrl.openConnection();

                // A null or whitespace-only body selects GET. In that case the headers map is
                // ignored.
                if (postData == null || postData.trim().equals("")) {
                    con.setRequestMethod("GET");
                    con.setDoOutput(false);
                    con.setDoInput(true);
                } else {
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);

                    // Request properties must be set before getOutputStream, which opens the
                    // connection.
                    if (headers != null) {
                        for (String h : headers.keySet()) {
                            String v = headers.get(h);
                            con.setRequestProperty(h, v);
                        }
                    }
                    OutputStream os = con.getOutputStream();

                    DataOutputStream dos = new DataOutputStream(os);

                    byte[] dataBuffer;
                    if (strEncoding != null) {
                        // Without strEncoding, the body is encoded in the platform default
                        // charset.
                        dataBuffer = postData.getBytes(strEncoding);
                    } else {
                        dataBuffer = postData.getBytes();
                    }
                    sendLength = dataBuffer.length;
                    dos.write(dataBuffer);
                    dos.flush();
                    dos.close();

                    Log.d(TAG, "已经POST方式发送完毕，发送了" + sendLength + "个字节，url=" + url);
                }

                InputStream is = con.getInputStream();
                DataInputStream dis = new DataInputStream(is);

                int count, code;

                // Read after getInputStream, so it reflects a status that did not throw, such as
                // 200 or a 3xx.
                code = con.getResponseCode();
                byte[] buffer = new byte[10240];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Reads in 10 KB chunks until read returns -1 at the end of the stream.
                while ((count = dis.read(buffer)) > 0) {
                    recivedLength += count;
                    bytes.write(buffer, 0, count);
                }
                if (strEncoding != null) {
                    // The reply is decoded with the same charset that was used for the request
                    // body.
                    data = bytes.toString(strEncoding);
                } else {
                    data = bytes.toString();
                }

                if (code == 200) {
                    Log.d(TAG, "HTTP请求完成：" + url + ",发送了" + sendLength + "字节,接收了" + recivedLength + "字节");
                } else {
                    Log.e(TAG, "HTTP请求发生错误：" + code + "\n" + data);
                }

                // Runs only on the success path.
                con.disconnect();
            } catch (Exception ex) {
                Log.e(TAG, "无法连接：" + url + " ,错误信息:" + ex.getMessage());
            }
        }

        return data;
    }

    /**
     * Sends no extra headers and uses the default charset. A blank postData makes it a GET.
     */
    public String postToHost(String url, String postData) {
        return postToHost(url, postData, null, null);
    }


}
