/*
 * Checks the HTTP layer against the local backend that Host runs. The first test makes three API
 * calls and reads back what the backend received on each route through last. It then rebuilds each
 * sign with sign and compares it to the sign header that was sent. The second test passes a
 * recorder through logins against a working server, a path the backend does not serve and an
 * unreachable port. The third request of the first test depends on the visitor call having stored
 * the auth user, because that user's token is the key for its sign.
 */
package com.nortevan.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.http.BaseReq;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.utils.GsonUtils;
import com.nortevan.network.utils.ParameterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoatHttpApiTest {
    @Test
    public void everyRequestIsSignedOverItsQueryOrBodyAndTheBaseHeadersWithTheEnvKeyOrTheToken() throws Exception {
        Host host = new Host();
        // The channel "a b&c" holds a space and an ampersand, so the rebuilt sign matches only if
        // each value is URL-encoded before the pairs are joined with "&".
        host.run(() -> GoatHttpApi.integrationConfig(host.app, "a b&c", "1001", null));
        JsonObject get = last(host, "GET /config/integration");
        host.run(() -> GoatHttpApi.visitor(host.app, null));
        JsonObject post = last(host, "POST /auth/visitor");
        // The visitor login stores the auth user. Its token then serves as both the authorization
        // value and the sign key for the report request that follows.
        String token = AccessUserStorage.getAuthUser(host.app).getToken();
        host.run(() -> GoatHttpApi.addictionReport(host.app, 0, null));
        JsonObject signedIn = last(host, "POST /addiction/report");

        assertEquals("a b&c", get.getAsJsonObject("params").get("channel").getAsString());
        // Before any login, requests use the environment's key for the sign and send an empty
        // authorization header.
        assertEquals(sign(get, "SANDBOX_SIGN_KEY_PLACEHOLDER"), get.getAsJsonObject("headers").get("sign").getAsString());
        assertEquals("", post.getAsJsonObject("headers").get("authorization").getAsString());
        assertEquals(sign(post, "SANDBOX_SIGN_KEY_PLACEHOLDER"), post.getAsJsonObject("headers").get("sign").getAsString());
        assertEquals("gt " + token, signedIn.getAsJsonObject("headers").get("authorization").getAsString());
        assertEquals(sign(signedIn, token), signedIn.getAsJsonObject("headers").get("sign").getAsString());

        // Other methods and bodies that are not JSON are signed over the base values alone; header values are text.
        BaseReq base = new BaseReq(host.app);
        // A GET with no query gives the sign over the base values from BaseReq alone. The PUT
        // carries a=1 in its query and the POST carries a=1 as a form field, yet both must give
        // this same value.
        String bare = ParameterUtils.generateSign("SANDBOX", new Request.Builder().url(host.backend.url() + "/x").build(), base);
        Request put = new Request.Builder().url(host.backend.url() + "/x?a=1").put(RequestBody.create(null, "")).build();
        Request form = new Request.Builder().url(host.backend.url() + "/x").post(new FormBody.Builder().add("a", "1").build()).build();
        assertEquals(bare, ParameterUtils.generateSign("SANDBOX", put, base));
        assertEquals(bare, ParameterUtils.generateSign("SANDBOX", form, base));
        // A boolean field in GoatUser turns into the text "true" in the string map.
        assertEquals("true", GsonUtils.Object2MapString(GsonUtils.GSON.fromJson("{\"is_create\":true}", GoatUser.class)).get("is_create"));
    }

    @Test
    public void envelopeCodesAndHttpStatusesReachTheDispatcherAsFailuresAndNoServerAsAnError() {
        Host host = new Host();
        String userId = host.backend.addAccount("player02", "secret02");
        String login = "{\"account\":\"player02\",\"password\":\"secret02\"}";
        List<String> got = new ArrayList<>();

        host.run(() -> GoatHttpApi.thirdLogin(host.app, "goat", login, recorder(got)));
        host.run(() -> GoatHttpApi.thirdLogin(host.app, "goat", login.replace("secret02", "wrong02"), recorder(got)));
        // This base URL points at a path the backend does not serve, so the call gets an HTTP 404.
        // init runs again after each setSandbox before the next call is made.
        Domain.AUTH.setSandbox(host.backend.url() + "/missing/");
        GoatHttpApi.init(host.app, "SANDBOX");
        host.run(() -> GoatHttpApi.thirdLogin(host.app, "goat", login, recorder(got)));
        // Nothing listens on port 1 of the loopback address, so the connection fails and reaches
        // onError instead of onFailure.
        Domain.AUTH.setSandbox("http://127.0.0.1:1/");
        GoatHttpApi.init(host.app, "SANDBOX");
        host.run(() -> GoatHttpApi.thirdLogin(host.app, "goat", login, recorder(got)));

        // The results follow the order of the calls: a success, then envelope code 1003 with the
        // backend's message, then the HTTP status and its reason, then the connection exception.
        // The size of 4 shows that each call reported exactly once.
        assertEquals("success " + userId, got.get(0));
        assertEquals(userId, AccessUserStorage.getAuthUser(host.app).getUserId());
        assertEquals("failure 1003 账号或密码错误", got.get(1));
        assertEquals("failure 404 Not Found", got.get(2));
        assertTrue(got.get(3), got.get(3).startsWith("error java.net.ConnectException"));
        assertEquals(4, got.size());
    }

    /** The last request the backend got on a route starting with this text. */
    private static JsonObject last(Host host, String route) {
        List<JsonObject> received = host.backend.received();
        // The loop walks back from the newest entry, so a route hit more than once gives its
        // latest request. Matching is by prefix, so a query string after the path does not stop a
        // match.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).get("route").getAsString().startsWith(route)) {
                return received.get(i);
            }
        }
        throw new AssertionError("no " + route);
    }

    /** The sign rebuilt from what the backend got: sorted params and base values, URL-encoded, then the key, MD5. */
    private static String sign(JsonObject request, String key) throws Exception {
        JsonObject headers = request.getAsJsonObject("headers");
        Map<String, String> params = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : request.getAsJsonObject("params").entrySet()) {
            params.put(e.getKey(), e.getValue().getAsString());
        }
        // The base values come from the deviceid, timestamp and apiversion headers and are stored
        // under h_ names. The TreeMap sorts them in among the request params by key.
        params.put("h_device_id", headers.get("deviceid").getAsString());
        params.put("h_timestamp", headers.get("timestamp").getAsString());
        params.put("h_api_version", headers.get("apiversion").getAsString());
        StringJoiner joined = new StringJoiner("&");
        params.forEach((k, v) -> joined.add(k + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
        // The key is appended to the joined pairs with no separator. %032x keeps the leading zeros
        // of the 128-bit digest, so a digest starting with byte 0x0a prints as "0a…", not "a…".
        byte[] md5 = MessageDigest.getInstance("MD5").digest((joined + key).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    /**
     * Each callback outcome adds one tagged line, so the list records both which path was taken
     * and in what order.
     */
    private static GoatIDispatcherCallback<GoatUser> recorder(List<String> got) {
        return new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String msg, GoatUser data) {
                got.add("success " + data.getUserId());
            }

            @Override
            public void onFailure(int code, String msg) {
                got.add("failure " + code + " " + msg);
            }

            @Override
            public void onError(Exception e) {
                got.add("error " + e);
            }
        };
    }
}
