/*
 * Reads request parameters and hashes them into a request signature for OkHttp requests.
 * generateParameterMaps reads the parameters from a GET query string or from a JSON POST body into
 * a TreeMap, so keys are always in sorted order. generateSign then adds three h_ values from the
 * BaseReq and joins everything with generateParameterString. It appends either the authorization
 * text or an environment key, and then takes the MD5. sandboxLog reuses the same parameter reading
 * to print headers and body, and the map-building methods ignore their env argument.
 */
package com.nortevan.network.utils;

import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.crypts.Md5;
import com.nortevan.network.http.BaseReq;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterUtils {

    /**
     * Only GET and POST parameters are read. Any other method gives an empty map.
     */
    public static TreeMap<String, Object> generateParameterMaps(String env, Request request) throws IOException {
        // The comparison is case-sensitive, so a method written as "get" falls through to the
        // empty map.
        String method = request.method();
        if (method.equals("GET")) {
            return generateGetParameterMaps(env, request.url().toString());
        } else if (method.equals("POST")) {
           return generatePostParameterMaps(env, request.body());
        }
        return new TreeMap<>();
    }

  public static TreeMap<String, Object> generateGetParameterMaps(String env, String oldUrl) throws UnsupportedEncodingException {
      TreeMap<String, Object> requestMap = new TreeMap<>();
      String[] urlArray = oldUrl.split("\\?");

      if (urlArray.length > 1) {
          String parameterString = urlArray[1];
          String[] parameterArray = parameterString.split("&");
          for (String parameter : parameterArray) {
              // Only the part between the first and second '=' becomes the value. A repeated key
              // keeps its last value, because put replaces the earlier one.
              String[] keyValue = parameter.split("=");
              String key = keyValue[0];
              key = URLDecoder.decode(key, "UTF-8");
              String value = "";
              if (keyValue.length > 1) {
                  value = keyValue[1];
                  value = URLDecoder.decode(value, "UTF-8");
              }

              requestMap.put(key, value);
          }
      }

      return requestMap;
    }

    public static TreeMap<String, Object> generatePostParameterMaps(String env, RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = requestBody.contentType();
        // The charset named in the Content-Type wins. Without a content type, or with one that
        // names no charset, UTF-8 is used.
        String bodyString = buffer.readString(contentType != null ? contentType.charset(Charset
                .forName("UTF-8")) : charset);
        // An empty body skips JSON parsing entirely.
        if (TextUtils.isEmpty(bodyString)){
            return new TreeMap<>();
        }else {
            return getMap(bodyString);
        }
    }

   public static String generateParameterString(String env, TreeMap<String, Object> requestMap) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry: requestMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Keys are written as they are, while values are URL-encoded. With entries a="x y" and
            // b=1, the loop builds "a=x+y&b=1&".
            result.append(key).append("=") .append(URLEncoder.encode(String.valueOf(value), "UTF-8")).append("&");
        }
        // Drops the trailing '&'. This needs at least one entry, which generateSign guarantees by
        // adding its three h_ values first.
        result = new StringBuilder(result.substring(0, result.length() - 1));

        return result.toString();
    }

    public static String generateSign(String env, Request request, BaseReq authentication) {
      String envrion = env.toLowerCase();
      String sign = "";
      // An empty environment is treated as release. Any value other than sandbox, after
      // lower-casing, also uses the release key.
      if (TextUtils.isEmpty(envrion)) {
          envrion = "release";
      }
      String key = "RELEASE_SIGN_KEY_PLACEHOLDER";
      if (envrion.equals("sandbox")) {
          key = "SANDBOX_SIGN_KEY_PLACEHOLDER";
      }

      try {

          // The request's own parameters and the three h_ values share one sorted map, so a
          // request parameter with the same name as an h_ key is replaced by the BaseReq value.
          TreeMap<String, Object> requestMap = ParameterUtils.generateParameterMaps(envrion, request);

          requestMap.put("h_device_id", authentication.getDeviceId());
          requestMap.put("h_timestamp", authentication.getTimestamp());
          requestMap.put("h_api_version", authentication.getApiVersion());

          String result = ParameterUtils.generateParameterString(envrion, requestMap);

          // Every "gt " in the authorization is removed before it is appended, so "gt abc" becomes
          // "abc". Without an authorization, the environment key is appended instead.
          sign = result + (!TextUtils.isEmpty(authentication.getAuthorization()) ? authentication.getAuthorization().replaceAll("gt ", "") : key);
      } catch (UnsupportedEncodingException e) {
          // If reading the request fails, sign stays empty, and that empty text is still hashed
          // and returned.
          e.printStackTrace();
      } catch (IOException e) {
          e.printStackTrace();
      }

      return Md5.encode(sign);
    }

    public static void sandboxLog(String env, Request request, Map<String, String> headers) {
        try {
            // Unlike generateSign, env is not lower-cased here, so only the exact text "sandbox"
            // turns logging on.
            if (env.equals("sandbox")) {
                StringBuilder logStr = new StringBuilder();

                logStr.append("\nHeader:\n");

                for (Map.Entry<String, String> entry: headers.entrySet()) {
                    logStr.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
                }

                logStr.append("\nBody:\n");

                TreeMap<String, Object> requestMap = ParameterUtils.generateParameterMaps(env, request);

                // GET parameters are printed one per line as key:value. Every other method prints
                // the whole map as one JSON object, which is "{}" for methods other than POST.
                if (request.method().equals("GET")) {
                    for (Map.Entry<String, Object> entry: requestMap.entrySet()) {
                        logStr.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
                    }
                } else {
                    Gson gson = new Gson();
                    String requestParameter = gson.toJson(requestMap);
                    logStr.append(requestParameter).append("\n");
                }

                // Logged at error level under the OkHttp tag.
                Log.e("OkHttp", logStr.toString());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * json字符转化为map
     */
    public static TreeMap<String,Object> getMap(String jsonObjectString) {
        // Only top-level keys are copied. Nested objects and arrays stay as JSONObject/JSONArray,
        // and JSON null becomes JSONObject.NULL. Text that is not a JSON object gives an empty map.
        JSONObject jsonObject;
        TreeMap<String,Object> map = new TreeMap<String,Object>();
        try {
            jsonObject = new JSONObject(jsonObjectString);
            Iterator<String> keyIterator = jsonObject.keys();
            String key;
            Object value;
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                value = jsonObject.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Keys come out in the TreeMap's sorted order, not in the order they appear in the JSON.
        return map;
    }
}
