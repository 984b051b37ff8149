package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.pay.PaidOrders;

/**
 * Stand-in for the game SDK's backend: the account, order and log server that GoatHttpApi talks
 * to (config, auth, user, order, log, anti-addiction, message and ad services). A plain local HTTP
 * server with its state in memory, not a rebuild of the real service: every answer is computed
 * from the request and what it holds, in the envelope {code, msg, data} (code 0 = success).
 * SMS codes are printed instead of sent. Orders stay unpaid until a test calls markPaid.
 * The request sign is only logged: its keys are placeholders in the SDK.
 */
public class BackendStandIn {

    private static final Gson GSON = new Gson();
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String JSON = "application/json; charset=utf-8";

    /** A refused request: its code and msg go into the envelope. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Account {
        String userId, username, password, phone, userType, sourceType, realName, idCard, birth, oldCode;
        boolean vipClicked;
        int playedMinutes;
        final Map<String, Integer> minutesByDay = new HashMap<>();
        final Map<String, String> partners = new HashMap<>();
    }

    private final class Req {
        final JsonObject in;
        final String token;
        String msg = "success";

        Req(JsonObject in, String token) {
            this.in = in;
            this.token = token;
        }

        String s(String key) {
            JsonElement e = in.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        String need(String key) {
            String v = s(key);
            if (v.isEmpty()) throw new Fail(1001, "缺少参数：" + key);
            return v;
        }

        Account user() {
            Account a = tokens.get(token);
            if (a == null) throw new Fail(1002, "登录已失效，请重新登录");
            return a;
        }

        String phone(String key) {
            String phone = s(key);
            if (!phone.matches("1\\d{10}")) throw new Fail(1001, "手机号格式错误");
            return phone;
        }

        void region() {
            if (!"86".equals(s("region"))) throw new Fail(1001, "仅支持中国大陆手机号");
        }
    }

    private interface Route {
        JsonElement answer(Req r);
    }

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> signIns = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final List<JsonObject> roles = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final List<JsonObject> heartbeats = new ArrayList<>();
    private final List<JsonObject> received = new ArrayList<>();
    private LocalDateTime now;
    private String dropped;

    /**
     * @param port loopback port, 0 for any free one. The data file is read from the class path,
     *             else from stubs/run/standin/backend/config.json under the working directory.
     */
    public BackendStandIn(int port) throws IOException {
        InputStream res = BackendStandIn.class.getResourceAsStream("config.json");
        try (Reader reader = res != null ? new InputStreamReader(res, StandardCharsets.UTF_8)
                : Files.newBufferedReader(Paths.get("stubs/run/standin/backend/config.json"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } finally {
                ex.close();
            }
        });
        routes();
    }

    public void start() {
        server.start();
        System.out.println("[backend] listening on " + url());
    }

    /** Base URL, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- test hooks

    /** Requests on this route ("POST /addiction/report"), until null, get no answer: the connection just closes. */
    public synchronized void drop(String route) {
        dropped = route;
    }

    /** The last code "sent" to this phone and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The only way an order becomes paid (status "payment"): the user paid it at the payment
     * service, which now answers paid for it too.
     */
    public synchronized void markPaid(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.addProperty("status", "payment");
        o.addProperty("paid_at", today().toString());
        PaidOrders.record(orderId);
    }

    public synchronized JsonObject order(String orderId) {
        JsonObject o = orders.get(orderId);
        return o == null ? null : o.deepCopy();
    }

    /** The orders in the order they were created. */
    public synchronized List<JsonObject> orders() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) out.add(o.deepCopy());
        return out;
    }

    /** Fixes the clock used for ages, play time and month totals; null = the real clock. */
    public synchronized void setNow(LocalDateTime now) {
        this.now = now;
    }

    /** Version numbers of the update info; 0 and 0 mean no update. */
    public synchronized void setUpdate(int updateVersion, int forceUpdateVersion) {
        JsonObject update = data.getAsJsonObject("update");
        update.addProperty("update_version", updateVersion);
        update.addProperty("force_update_version", forceUpdateVersion);
    }

    /** The live config section ("{url}" stands for url()); changes apply to the next request. */
    public synchronized JsonObject config() {
        return data.getAsJsonObject("config");
    }

    public synchronized List<JsonObject> roles() {
        return new ArrayList<>(roles);
    }

    public synchronized List<JsonObject> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized List<JsonObject> heartbeats() {
        return new ArrayList<>(heartbeats);
    }

    /** Each request an endpoint got: "route" (e.g. "GET /config/update"), "params" (query or JSON body), "headers" (names lower-cased). */
    public synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    /** Creates an account that can log in with this password; returns its user id. */
    public synchronized String addAccount(String username, String password) {
        return create("common", username, password).userId;
    }

    /**
     * Records that an outside sign-in service (type "phone" for one-key login, "wechat", ...)
     * vouched for this single-use token or code: the account of that subject (a phone number for
     * "phone", an open id otherwise) logs in or binds with it.
     */
    public synchronized void acceptSignIn(String type, String credential, String subject) {
        signIns.put(type.toLowerCase() + ":" + credential, subject);
    }

    public synchronized JsonObject account(String userId) {
        Account a = accounts.get(userId);
        return a == null ? null : GSON.toJsonTree(a).getAsJsonObject();
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Route route = routes.get(method + " " + path);
        if ((method + " " + path).equals(dropped)) {
            return;
        }
        if (route == null) {
            page(ex, method, path);
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("authorization");
        System.out.println("[backend] " + method + " " + path + " sign=" + ex.getRequestHeaders().getFirst("sign"));
        JsonObject out = new JsonObject();
        try {
            JsonObject in = new JsonObject();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    in.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!body.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    in.add(e.getKey(), e.getValue());
                }
            }
            JsonObject request = new JsonObject();
            request.addProperty("route", method + " " + path);
            request.add("params", in.deepCopy());
            JsonObject headers = new JsonObject();
            ex.getRequestHeaders().forEach((name, values) -> headers.addProperty(name.toLowerCase(), values.get(0)));
            request.add("headers", headers);
            received.add(request);
            Req r = new Req(in, auth == null ? "" : auth.replaceFirst("^gt ", ""));
            if (in.has("mode") && !Arrays.asList("user", "union").contains(r.s("mode"))) {
                throw new Fail(1001, "mode错误");
            }
            JsonElement result = route.answer(r);
            out.addProperty("code", 0);
            out.addProperty("msg", r.msg);
            out.add("data", result);
        } catch (Fail f) {
            out.addProperty("code", f.code);
            out.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            out.addProperty("code", 1001);
            out.addProperty("msg", "参数错误");
        }
        System.out.println("[backend]   -> " + out.get("code") + " " + out.get("msg"));
        send(ex, 200, JSON, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The pages the config's URLs point at, and the update download. */
    private void page(HttpExchange ex, String method, String path) throws IOException {
        JsonObject pages = data.getAsJsonObject("pages");
        String name = path.startsWith("/pages/") ? path.substring(7) : "";
        if ("GET".equals(method) && pages.has(name)) {
            String title = pages.get(name).getAsString();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && "/files/update.apk".equals(path)) {
            // A small zip archive holding the update message.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("update.txt"));
                zip.write(data.getAsJsonObject("update").toString().getBytes(StandardCharsets.UTF_8));
            }
            // A range request ("bytes=a-" or "bytes=a-b") gets that part, as a file server answers it.
            byte[] apk = bytes.toByteArray();
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] ends = range.substring(6).split("-", 2);
                // Unlike a file server following the HTTP range rules, this code never answers 416
                // and never ignores a malformed range. A start at or past the archive's length, or
                // an end below the start (as in "bytes=5-3"), makes Arrays.copyOfRange throw
                // before any answer is sent. A compliant server would reply 416 for the first case
                // and send the whole file with 200 for the second.
                int from = Integer.parseInt(ends[0]);
                int to = ends[1].isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(ends[1]), apk.length - 1);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
                send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, to + 1));
            } else {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            }
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        routes.put("POST /config/sdk", r -> {
            r.need("gameKey");
            return withUrl(config());
        });
        routes.put("GET /config/integration", r -> {
            r.need("channel");
            r.need("gameId");
            return withUrl(config());
        });
        routes.put("GET /config/update", r -> withUrl(data.get("update")));

        routes.put("POST /auth/token", r -> {
            Account a = r.user();
            tokens.remove(r.token);
            return login(a, false);
        });
        routes.put("POST /auth/login", r -> accountLogin(r.s("account"), r.s("password")));
        routes.put("POST /auth/third", r -> {
            JsonObject payload = JsonParser.parseString(r.need("data")).getAsJsonObject();
            if ("goat".equals(r.need("type"))) {
                return accountLogin(str(payload, "account"), str(payload, "password"));
            }
            return signIn(r.s("type"), payload);
        });
        routes.put("POST /auth/partner", r -> signIn(r.need("partner"), JsonParser.parseString(r.need("data")).getAsJsonObject()));
        routes.put("POST /auth/visitor", r -> login(create("visitor", null, null), true));
        routes.put("POST /auth/logout", r -> {
            r.user();
            tokens.remove(r.token);
            return new JsonObject();
        });
        routes.put("POST /auth/sms", r -> {
            r.region();
            String phone = r.phone("phone");
            useCode(phone, r.s("code"));
            Account a = find(x -> phone.equals(x.phone));
            if (a != null) return login(a, false);
            a = create("phone", null, null);
            a.phone = phone;
            return login(a, true);
        });
        routes.put("POST /auth/register", r -> {
            String username = username(r.s("username"));
            return login(create("common", username, password(r.s("password"))), true);
        });

        routes.put("POST /user/sms/send", r -> {
            r.region();
            String phone = r.phone("phone");
            switch (r.s("smsType")) {
                case "":
                    break;
                case "change":
                case "check_old":
                    if (!phone.equals(r.user().phone)) throw new Fail(1001, "手机号与绑定的手机号不一致");
                    break;
                case "change_bind":
                    freePhone(phone);
                    break;
                default:
                    throw new Fail(1001, "短信类型错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("[backend] SMS to +86 " + phone + ": " + code);
            return new JsonObject();
        });
        routes.put("POST /user/authentications", r -> {
            Account a = r.user();
            if (!"idCard".equals(r.s("type"))) throw new Fail(1001, "认证类型错误");
            if (a.birth != null) throw new Fail(1008, "已完成实名认证");
            JsonObject p = JsonParser.parseString(r.need("data")).getAsJsonObject();
            String name = str(p, "realName");
            String idCard = str(p, "idCard").toUpperCase();
            LocalDate birth = birth(idCard);
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}") || birth == null) throw new Fail(1007, "姓名或身份证号码无效");
            a.realName = name;
            a.idCard = idCard;
            a.birth = birth.toString();
            r.msg = "实名认证成功";
            return user(a, r.token, false);
        });
        routes.put("POST /user/bind/account", r -> {
            Account a = r.user();
            if (a.password != null) throw new Fail(1006, "已绑定账号");
            if (!"account".equals(r.s("type"))) throw new Fail(1001, "绑定类型错误");
            String password = password(r.s("password"));
            a.username = username(r.s("account"));
            a.password = password;
            a.userType = r.need("userType");
            return user(a, r.token, false);
        });
        routes.put("POST /user/bind/phone", r -> {
            Account a = r.user();
            r.region();
            String phone = r.phone("phone");
            useCode(phone, r.s("code"));
            return bindPhone(a, phone, r.token);
        });
        routes.put("POST /user/bind/phone-onekey", r -> bindPhone(r.user(), credential("phone", r.need("token")), r.token));
        routes.put("POST /user/bind/wechat", r -> {
            Account a = r.user();
            String openId = credential("wechat", r.need("code"));
            if (a.partners.containsKey("wechat") || find(x -> openId.equals(x.partners.get("wechat"))) != null) {
                throw new Fail(1006, "微信已绑定");
            }
            a.partners.put("wechat", openId);
            return user(a, r.token, false);
        });
        routes.put("POST /user/role", r -> {
            Account a = r.user();
            JsonObject role = new JsonObject();
            role.addProperty("user_id", a.userId);
            role.addProperty("server_id", r.need("serverId"));
            role.addProperty("server_name", r.s("serverName"));
            role.addProperty("role_id", r.need("roleId"));
            role.addProperty("role_name", r.s("roleName"));
            roles.removeIf(x -> x.get("user_id").equals(role.get("user_id")) && x.get("server_id").equals(role.get("server_id"))
                    && x.get("role_id").equals(role.get("role_id")));
            roles.add(role);
            return new JsonObject();
        });
        routes.put("POST /user/info", r -> {
            Account a = r.user();
            JsonObject info = new JsonObject();
            String vipUrl = withUrl(data.get("vip_url")).getAsString();
            info.addProperty("goat", a.username);
            info.addProperty("phone", a.phone == null ? "" : a.phone);
            info.addProperty("weChat", a.partners.containsKey("wechat"));
            info.addProperty("auth_status", a.birth != null ? 1 : 0);
            info.addProperty("is_auto_report_account", data.get("auto_report_account").getAsBoolean());
            info.addProperty("has_vip", !vipUrl.isEmpty());
            info.addProperty("has_red_dot", !vipUrl.isEmpty() && !a.vipClicked);
            info.addProperty("vip_url", vipUrl);
            return info;
        });
        routes.put("POST /user/vip/click", r -> {
            r.user().vipClicked = true;
            JsonObject o = new JsonObject();
            o.addProperty("has_red_dot", false);
            return o;
        });
        routes.put("POST /user/password", r -> {
            Account a = r.user();
            String phone = r.phone("phone");
            if (!phone.equals(a.phone)) throw new Fail(1001, "手机号与绑定的手机号不一致");
            String password = password(r.s("newPassword"));
            useCode(phone, r.s("code"));
            a.password = password;
            return new JsonObject();
        });
        routes.put("GET /user/random-name", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("username", freeName());
            o.addProperty("password", randomText("abcdefghjkmnpqrstuvwxyz23456789", 8));
            return o;
        });
        routes.put("POST /user/phone/verify", r -> {
            Account a = r.user();
            String phone = r.phone("phone");
            if (!phone.equals(a.phone)) throw new Fail(1001, "手机号与绑定的手机号不一致");
            useCode(phone, r.s("code"));
            // The checked code proves the old phone again when the new one is bound.
            a.oldCode = r.s("code");
            return new JsonObject();
        });
        routes.put("POST /user/phone/change", r -> {
            Account a = r.user();
            r.region();
            if (a.oldCode == null || !a.oldCode.equals(r.s("oldCode"))) throw new Fail(1005, "原手机号验证码错误");
            String phone = r.phone("newPhone");
            freePhone(phone);
            useCode(phone, r.s("newCode"));
            a.phone = phone;
            a.oldCode = null;
            return new JsonObject();
        });

        routes.put("POST /order/create", r -> {
            Account a = r.user();
            String payWay = r.s("payWay");
            String sub = payWay;
            if ("Now".equals(payWay)) {
                sub = str(JsonParser.parseString(r.need("customData")).getAsJsonObject(), "sub_pay_way");
            }
            if (!Arrays.asList("Wechat", "Alipay").contains(sub)) throw new Fail(1001, "支付方式错误");
            JsonObject o = newOrder(a, r.need("skuId"), amount(r.s("amount")), r.need("currency"), r);
            JsonObject out = orderOut(o);
            if ("Wechat".equals(payWay)) {
                JsonObject pay = new JsonObject();
                pay.addProperty("prepayid", "wx" + str(o, "order_id"));
                pay.addProperty("noncestr", randomText("0123456789abcdef", 16));
                pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                pay.addProperty("package", "Sign=WXPay");
                out.add("pay_way_data", pay);
            } else {
                out.addProperty("pay_way_data", "order_id=" + str(o, "order_id") + "&amount=" + str(o, "amount")
                        + "&currency=" + enc(str(o, "currency")) + "&subject=" + enc(str(o, "sku_id")) + "&pay_way=" + sub);
            }
            return out;
        });
        routes.put("POST /order/fixed", r -> {
            Account a = r.user();
            String productId = r.need("productId");
            JsonElement price = data.getAsJsonObject("products").get(productId);
            if (price == null) throw new Fail(1009, "商品不存在");
            return orderOut(newOrder(a, productId, new BigDecimal(price.getAsString()), "CNY", r));
        });
        routes.put("POST /order/verify", r -> {
            JsonObject o = stored(r.need("orderId"));
            if (!r.user().userId.equals(str(o, "user_id"))) throw new Fail(1009, "订单不存在");
            return view(o);
        });
        routes.put("POST /order/query", r -> view(stored(r.need("orderId"))));
        routes.put("GET /order/media", r -> mediaView(stored(r.need("orderId")), r.need("media")));
        routes.put("GET /order/user", r -> {
            Account a = r.user();
            String media = r.need("media");
            JsonObject last = null;
            for (JsonObject o : orders.values()) {
                if (a.userId.equals(str(o, "user_id")) && "payment".equals(str(o, "status")) && !reportedTo(o, media)) {
                    last = o;
                }
            }
            if (last != null) return mediaView(last, media);
            JsonObject none = new JsonObject();
            none.addProperty("reported_status", 0);
            return none;
        });

        routes.put("POST /addiction/report", r -> {
            int minutes = r.in.get("type").getAsInt();
            if (minutes < 0) throw new Fail(1001, "type错误");
            return addiction(r.user(), minutes);
        });
        routes.put("GET /addiction/can-login", r -> addiction(r.user(), 0));

        routes.put("POST /log/common", r -> {
            for (JsonElement e : JsonParser.parseString(r.need("content")).getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                if (str(entry, "key").isEmpty() || !entry.get("value").isJsonObject()) throw new Fail(1001, "日志格式错误");
                logs.add(entry);
                System.out.println("[backend] log " + entry);
            }
            return new JsonObject();
        });
        routes.put("POST /log/heartbeat", r -> {
            for (JsonElement e : JsonParser.parseString(r.need("log")).getAsJsonArray()) {
                heartbeats.add(e.getAsJsonObject());
                System.out.println("[backend] heartbeat " + e);
            }
            return new JsonObject();
        });
        routes.put("POST /msg/registration", r -> {
            r.user();
            r.need("registrationId");
            return report("push_registration", r);
        });
        routes.put("POST /ad/behaviour", r -> report("ad_behaviour", r));
        // queryPos names the ad networks ("topon", "ttad") whose positions the data file lists.
        routes.put("GET /ad/position", r -> {
            JsonObject networks = data.getAsJsonObject("ad_positions");
            JsonArray out = new JsonArray();
            for (String network : r.need("queryPos").split(",")) {
                if (networks.has(network)) out.addAll(networks.getAsJsonArray(network));
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- accounts

    private Account create(String type, String username, String password) {
        Account a = new Account();
        a.userId = String.valueOf(100001 + accounts.size());
        a.username = username != null ? username : freeName();
        a.password = password;
        a.userType = type;
        a.sourceType = type;
        accounts.put(a.userId, a);
        return a;
    }

    private Account find(Predicate<Account> test) {
        for (Account a : accounts.values()) {
            if (test.test(a)) return a;
        }
        return null;
    }

    private JsonObject login(Account a, boolean created) {
        String token = randomText("0123456789abcdef", 32);
        tokens.put(token, a);
        return user(a, token, created);
    }

    private JsonObject user(Account a, String token, boolean created) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", a.userId);
        o.addProperty("token", token);
        o.addProperty("username", a.username);
        o.addProperty("user_type", a.userType);
        o.addProperty("source_type", a.sourceType);
        o.addProperty("is_create", created);
        o.addProperty("is_authentication", a.birth != null);
        return o;
    }

    private JsonObject accountLogin(String username, String password) {
        Account a = find(x -> username.equals(x.username));
        if (a == null || a.password == null || !a.password.equals(password)) throw new Fail(1003, "账号或密码错误");
        return login(a, false);
    }

    /** Login through an outside sign-in: the account of the vouched subject, created on first use. */
    private JsonObject signIn(String type, JsonObject payload) {
        String kind = type.toLowerCase();
        String cred = payload.has("token") ? str(payload, "token") : str(payload, "code");
        String subject = credential(kind, cred);
        Account a = "phone".equals(kind) ? find(x -> subject.equals(x.phone)) : find(x -> subject.equals(x.partners.get(kind)));
        if (a != null) return login(a, false);
        a = create(kind, null, null);
        if ("phone".equals(kind)) {
            a.phone = subject;
        } else {
            a.partners.put(kind, subject);
        }
        return login(a, true);
    }

    private String credential(String kind, String cred) {
        String subject = signIns.remove(kind + ":" + cred);
        if (subject == null) throw new Fail(1010, "登录凭证无效");
        return subject;
    }

    private JsonObject bindPhone(Account a, String phone, String token) {
        if (a.phone != null) throw new Fail(1006, "已绑定手机号");
        freePhone(phone);
        a.phone = phone;
        if ("visitor".equals(a.userType)) a.userType = "phone";
        return user(a, token, false);
    }

    private void freePhone(String phone) {
        if (find(x -> phone.equals(x.phone)) != null) throw new Fail(1006, "该手机号已被绑定");
    }

    private void useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Fail(1005, "验证码错误");
        smsCodes.remove(phone);
    }

    private String username(String username) {
        if (!username.matches("[A-Za-z0-9_]{6,20}")) throw new Fail(1001, "账号须为6-20位字母、数字或下划线");
        if (find(x -> username.equals(x.username)) != null) throw new Fail(1004, "账号已存在");
        return username;
    }

    private static String password(String password) {
        if (!password.matches("\\S{6,20}")) throw new Fail(1001, "密码须为6-20位字符");
        return password;
    }

    private String freeName() {
        while (true) {
            String name = "gt" + randomText("0123456789", 8);
            if (find(x -> name.equals(x.username)) == null) return name;
        }
    }

    /** Birth date of a valid 18-character ID number (shape, date and check digit), else null. */
    private LocalDate birth(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return null;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return null;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(today()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private int age(Account a) {
        return Period.between(LocalDate.parse(a.birth), today()).getYears();
    }

    /**
     * Anti-addiction: adds the reported minutes, then answers from the user's real-name state,
     * age, the day and hour, and the minutes played.
     */
    private JsonElement addiction(Account a, int minutes) {
        LocalDateTime t = clock();
        a.playedMinutes += minutes;
        int today = a.minutesByDay.merge(t.toLocalDate().toString(), minutes, Integer::sum);
        if (a.birth == null) {
            if (!"visitor".equals(a.userType)) throw new Fail(2011, "您还未实名认证，请尽快完成实名认证");
            if (a.playedMinutes < 60) throw new Fail(2007, "游客体验剩余" + (60 - a.playedMinutes) + "分钟");
            throw new Fail(2006, "游客体验时间已用完，请完成实名认证");
        }
        if (age(a) >= 18) return new JsonObject();
        DayOfWeek day = t.getDayOfWeek();
        boolean allowed = (day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) && t.getHour() == 20;
        if (!allowed) throw new Fail(2010, "未成年人仅可在周五、周六、周日20时至21时进行游戏");
        if (today >= 60) throw new Fail(2008, "今日游戏时间已用完");
        throw new Fail(2009, "未成年人今日剩余游戏时间" + (60 - today) + "分钟");
    }

    // ---------------------------------------------------------------- orders

    /** Stores a new unpaid order once the user's real-name state, age and limits allow it. */
    private JsonObject newOrder(Account a, String skuId, BigDecimal amount, String currency, Req r) {
        if (a.birth == null) throw new Fail(2000, "请先完成实名认证");
        int age = age(a);
        if (age < 8) throw new Fail(2001, "未满8周岁的用户不能充值");
        if (age < 18) {
            boolean young = age < 16;
            BigDecimal single = new BigDecimal(young ? 50 : 100);
            BigDecimal month = new BigDecimal(young ? 200 : 400);
            if (amount.compareTo(single) > 0) throw new Fail(young ? 2002 : 2004, "单次充值不能超过" + single + "元");
            BigDecimal paid = amount;
            String thisMonth = today().toString().substring(0, 7);
            for (JsonObject o : orders.values()) {
                if (a.userId.equals(str(o, "user_id")) && str(o, "paid_at").startsWith(thisMonth)) {
                    paid = paid.add(new BigDecimal(str(o, "amount")));
                }
            }
            if (paid.compareTo(month) > 0) throw new Fail(young ? 2003 : 2005, "本月充值不能超过" + month + "元");
        }
        JsonObject o = new JsonObject();
        o.addProperty("order_id", String.format("GT%010d", orders.size() + 1));
        o.addProperty("user_id", a.userId);
        o.addProperty("sku_id", skuId);
        o.addProperty("amount", amount.setScale(2).toPlainString());
        o.addProperty("currency", currency);
        o.addProperty("pay_way", r.s("payWay"));
        for (String key : Arrays.asList("serverId", "serverName", "roleId", "roleName", "cpOrderId", "ext", "customData")) {
            o.addProperty(key.replaceAll("([A-Z])", "_$1").toLowerCase(), r.s(key));
        }
        o.addProperty("status", "unpaid");
        o.addProperty("created_at", clock().toString());
        o.add("reported", new JsonArray());
        orders.put(str(o, "order_id"), o);
        return o;
    }

    private static JsonObject orderOut(JsonObject o) {
        JsonObject out = new JsonObject();
        out.add("orderId", o.get("order_id"));
        out.add("currency", o.get("currency"));
        out.add("amount", o.get("amount"));
        return out;
    }

    private JsonObject stored(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null) throw new Fail(1009, "订单不存在");
        return o;
    }

    private static JsonObject view(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("reported");
        return v;
    }

    /**
     * reported_status 1 while the order still needs reporting to this media (unpaid, or paid and
     * not yet reported); a paid order is reported once, then 0.
     */
    private static JsonObject mediaView(JsonObject o, String media) {
        JsonObject v = view(o);
        boolean paid = "payment".equals(str(o, "status"));
        boolean done = reportedTo(o, media);
        v.addProperty("reported_status", paid && done ? 0 : 1);
        if (paid && !done) o.getAsJsonArray("reported").add(media);
        return v;
    }

    private static boolean reportedTo(JsonObject o, String media) {
        return o.getAsJsonArray("reported").contains(new JsonPrimitive(media));
    }

    private static BigDecimal amount(String text) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new Fail(1001, "金额错误");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) throw new Fail(1001, "金额错误");
        return amount;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject report(String key, Req r) {
        JsonObject entry = new JsonObject();
        entry.addProperty("key", key);
        entry.add("value", r.in);
        logs.add(entry);
        System.out.println("[backend] log " + entry);
        return new JsonObject();
    }

    private JsonElement withUrl(JsonElement e) {
        return JsonParser.parseString(e.toString().replace("{url}", url()));
    }

    private LocalDateTime clock() {
        return now != null ? now : LocalDateTime.now();
    }

    private LocalDate today() {
        return clock().toLocalDate();
    }

    private String randomText(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
