// Stand-in for the SDK's account and payment backend (a sign-in and billing service that cannot be
// had here). One small HTTP server on 127.0.0.1, on the port of the manifest's AW_BASE_URL setting,
// answering the ApiService paths the SDK calls and the event upload with the envelope BaseHttpResult
// reads: {"code":200|401|405|406|407|409|410|411|400, "msg", "wx", "err_data", "data"}.
// All state is in memory and every answer is computed from the request and that state: accounts and
// passwords, tokens, visitor and phone users, SMS codes (printed to the log, as a gateway would send
// them), WeChat users, bound phones, real-name data, platform coins, coupons, orders, game data.
// Orders stay unpaid; only a test's own call of markPaid(String) marks one paid.
package com.beldano.sdk.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** One account of the service. */
    public static class User {
        public String account;
        public String password = "";
        public String showAccount = "";
        public String type = "LOGIN_USER";
        public String phone = "";
        public String wxOpenId = "";
        public String realName = "";
        public String idCard = "";
        public String deviceId = "";
        public String inviteId = "";
        public String inviteExtra = "";
        public String unBanTime = "";
        public long regTime = System.currentTimeMillis() / 1000;
        public int coins;
        public boolean deleted;
        public final List<JSONObject> coupons = new ArrayList<>();
        public final Map<String, String> gameData = new HashMap<>();
        public final java.util.Set<String> exchanged = new java.util.HashSet<>();
    }

    /** One order, paid only by {@link #markPaid(String)} or from platform coins. */
    public static class Order {
        public String orderNo;
        public String gameOrderNo;
        public String account;
        public String channel;
        public String itemId = "";
        public double amount;
        public int status;
    }

    private static StandInServer instance;

    public final int port;
    /** The app's key (AW_APP_KEY), known to the service for the app. */
    public final String appKey = manifestValue("AW_APP_KEY");
    /** The service's own settings; the config, notices and pay config are computed from them. */
    public final JSONObject settings = defaultSettings();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, String> wxKeys = new HashMap<>();
    public final Map<String, String> gameConfig = new HashMap<>();
    public final List<JSONObject> events = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();
    /** Files handed out at GET download/<name> (an update's APK, a picture to share), put in by a test. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Function<Map<String, String>, JSONObject>> routes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private int nextId = 1;

    private StandInServer(int port) {
        this.port = port;
        routes();
    }

    /** Starts the server once per JVM, on the port of AW_BASE_URL in src/main/AndroidManifest.xml. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            instance = new StandInServer(portFromManifest());
            instance.listen();
        }
        return instance;
    }

    static int portFromManifest() {
        return URI.create(manifestValue("AW_BASE_URL")).getPort();
    }

    static String manifestValue(String name) {
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile(name + "\"\\s+android:value=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the manifest", e);
        }
        throw new IllegalStateException(name + " missing in the manifest");
    }

    private void listen() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + port + " busy", e);
        }
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        http.start();
        log("listening on http://127.0.0.1:" + port + "/");
    }

    /** Forgets every account, order and code, and restores the default settings. */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        smsCodes.clear();
        orders.clear();
        wxKeys.clear();
        gameConfig.clear();
        events.clear();
        requests.clear();
        files.clear();
        settings.clear();
        settings.putAll(defaultSettings());
    }

    /** A test's own call: the payment service reports this order paid. */
    public synchronized void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        // 平台币充值（商品 pc_<个数>）到账
        if (o.status == 0 && o.itemId.startsWith("pc_")) {
            users.get(o.account).coins += new java.math.BigDecimal(o.itemId.substring(3)).intValue();
        }
        o.status = 1;
    }

    /** 1 元 = 10 平台币，按十进制计算并向上取整 */
    static int coinsFor(String amount) {
        return new java.math.BigDecimal(amount).multiply(java.math.BigDecimal.TEN).setScale(0, java.math.RoundingMode.CEILING).intValue();
    }

    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    private static void log(String s) {
        System.out.println("[stand-in server] " + s);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith("download/")) {
            download(ex, path.substring("download/".length()));
            return;
        }
        String body = read(ex.getRequestBody());
        String answer;
        int status = 200;
        synchronized (this) {
            requests.add(path);
            if (path.startsWith("event/") || path.startsWith("report/")) {
                // 事件与渠道上报：JSON 数组或单个对象
                Object json = JSON.parse(body);
                if (json instanceof JSONArray) {
                    events.addAll(((JSONArray) json).toJavaList(JSONObject.class));
                } else {
                    events.add((JSONObject) json);
                }
                answer = "{\"code\":200}";
            } else {
                Function<Map<String, String>, JSONObject> route = routes.get(path);
                if (route == null) {
                    status = 404;
                    answer = "{\"code\":404,\"msg\":\"no such path\"}";
                } else {
                    Map<String, String> p = form(body);
                    p.put("@base", "http://127.0.0.1:" + port + "/");
                    answer = route.apply(p).toJSONString();
                }
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** 文件下载（更新安装包、分享图片）：按名字给出放入的文件，没有时 404 */
    private void download(HttpExchange ex, String name) throws IOException {
        byte[] file;
        synchronized (this) {
            requests.add("download/" + name);
            file = files.get(name);
        }
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, file.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(file);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    // ---- envelope ----

    private static JSONObject ok(Object data) {
        JSONObject r = new JSONObject();
        r.put("code", 200);
        r.put("msg", "success");
        r.put("data", data);
        return r;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    // ---- helpers over the state ----

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    private User userOf(Map<String, String> p) {
        String account = tokens.get(p.getOrDefault("token", ""));
        User u = account == null ? null : users.get(account);
        return u == null || u.deleted ? null : u;
    }

    private static String deviceOf(Map<String, String> p) {
        return p.getOrDefault("oaid", "") + "|" + p.getOrDefault("imei", "") + "|" + p.getOrDefault("android_id", "");
    }

    private User phoneUser(String phone) {
        for (User u : users.values()) {
            if (!u.deleted && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    private JSONObject sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return fail(400, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": " + code);
        return ok(null);
    }

    private User newUser(String account, String type, Map<String, String> p) {
        User u = new User();
        u.account = account;
        u.showAccount = account;
        u.type = type;
        u.deviceId = deviceOf(p);
        u.inviteId = newId("INV");
        u.coupons.addAll(settings.getJSONArray("coupons").toJavaList(JSONObject.class));
        users.put(account, u);
        return u;
    }

    private int age(User u) {
        if (u.idCard.length() != 18) {
            return 0;
        }
        LocalDate birth = LocalDate.of(Integer.parseInt(u.idCard.substring(6, 10)), Integer.parseInt(u.idCard.substring(10, 12)), Integer.parseInt(u.idCard.substring(12, 14)));
        return java.time.Period.between(birth, LocalDate.now()).getYears();
    }

    private JSONObject userData(User u, boolean newUser) {
        JSONObject d = new JSONObject();
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.account);
        d.put("token", token);
        d.put("account", u.account);
        // 未设别名时显示账号本身
        d.put("show_account", u.showAccount.isEmpty() ? u.account : u.showAccount);
        d.put("type", u.type);
        d.put("new_user", newUser ? 1 : 0);
        d.put("new_user_pwd", newUser && "LOGIN_VISITOR".equals(u.type) ? u.password : "");
        // 账号密码（MD5），客户端存入历史账号供快速登录
        d.put("pwd", u.password);
        d.put("reg_channel_id", "0");
        d.put("mobile", u.phone);
        d.put("is_bind_mobile", u.phone.isEmpty() ? 0 : 1);
        d.put("new_game_user_regtime", u.regTime);
        d.putAll(certInfo(u));
        d.put("is_cert", u.idCard.isEmpty() ? "0" : "1");
        return d;
    }

    private JSONObject certInfo(User u) {
        JSONObject d = new JSONObject();
        int age = age(u);
        boolean cert = !u.idCard.isEmpty();
        d.put("is_cert", cert ? 1 : 0);
        d.put("age", age);
        d.put("is_adult", cert && age >= 18 ? 1 : 0);
        d.put("sex", cert ? ((u.idCard.charAt(16) - '0') % 2 == 1 ? 1 : 2) : 0);
        d.put("birth_date", cert ? u.idCard.substring(6, 14) : "");
        // 未成年人每日可玩时长（秒），由服务设置给出
        d.put("left_play_time", cert && age < 18 ? settings.getIntValue("minor_play_seconds") : 0);
        d.put("msg", cert && age < 18 ? settings.getString("minor_msg") : "");
        d.put("is_bind_mobile", u.phone.isEmpty() ? 0 : 1);
        return d;
    }

    /** Login answer for a known user: banned and deleted accounts are refused. */
    private JSONObject login(User u, boolean newUser) {
        if (!u.unBanTime.isEmpty()) {
            JSONObject r = fail(410, "账号已被封禁");
            JSONObject ban = new JSONObject();
            ban.put("un_ban_time", u.unBanTime);
            ban.put("account", u.account);
            r.put("err_data", ban);
            return r;
        }
        return ok(userData(u, newUser));
    }

    private JSONObject wxLogin(String sessionId, Map<String, String> p) {
        String openId = wxOpenId(sessionId);
        for (User u : users.values()) {
            if (!u.deleted && openId.equals(u.wxOpenId)) {
                return login(u, false);
            }
        }
        // 微信新用户需要先绑定手机号
        String key = newId("WXKEY");
        wxKeys.put(key, openId);
        JSONObject r = fail(406, "请绑定手机号");
        r.put("wx", key);
        return r;
    }

    /** The WeChat stand-in's auth code names the WeChat user before its '#'. */
    static String wxOpenId(String code) {
        // In real WeChat sign-in, the server trades the code and the app secret with WeChat for an
        // access token and openid, and each code works only once. Here the openid is cut straight
        // from the code, so one device always maps to one openid, and nothing stops a code from
        // being used again.
        int i = code.indexOf('#');
        return "wx_" + (i > 0 ? code.substring(0, i) : code);
    }

    private JSONObject payConfig(User u) {
        JSONObject d = new JSONObject();
        JSONObject platform = new JSONObject();
        platform.put("charge_item", settings.getJSONArray("charge_item"));
        platform.put("notify_url", settings.getString("coin_notify_url"));
        platform.put("is_platform_coin", settings.getIntValue("is_platform_coin"));
        platform.put("is_pay_platform_coin2", settings.getIntValue("is_pay_platform_coin2"));
        platform.put("balance", u.coins);
        d.put("platform", platform);
        JSONObject coupon = new JSONObject();
        coupon.put("is_coupon", u.coupons.isEmpty() ? 0 : 1);
        d.put("coupon", coupon);
        return d;
    }

    private Order order(Map<String, String> p, String account, double amount) {
        Order o = new Order();
        o.orderNo = newId("SDK");
        o.gameOrderNo = p.getOrDefault("out_trade_no", "");
        o.account = account;
        o.channel = p.getOrDefault("channel", "");
        o.itemId = p.getOrDefault("item_id", "");
        o.amount = amount;
        orders.put(o.orderNo, o);
        return o;
    }

    private JSONObject indent(Order o) {
        JSONObject d = new JSONObject();
        d.put("status", o == null ? 0 : o.status);
        d.put("is_report", o != null && o.status == 1 ? 1 : 0);
        d.put("report_amount", o == null ? 0 : o.amount);
        return d;
    }

    private JSONObject certCheck(User u, Map<String, String> p) {
        if (u == null) {
            return fail(401, "登录已失效");
        }
        if (u.idCard.isEmpty() || !u.realName.equals(p.get("realname")) || !u.idCard.equalsIgnoreCase(p.getOrDefault("idcard", ""))) {
            return fail(400, "实名信息不一致");
        }
        return null;
    }

    // ---- the endpoints ----

    private void routes() {
        routes.put("App/v50/config", p -> {
            JSONObject d = (JSONObject) settings.getJSONObject("config").clone();
            JSONObject domain = new JSONObject();
            String base = p.get("@base");
            for (String k : new String[]{"API_BASE_URL_PHP", "PAY_URL", "API_BASE_URL_GO"}) {
                domain.put(k, base);
            }
            domain.put("CHANNEL_REPORT", base + "report/channel");
            domain.put("EVENT_URL", base + "event/v2");
            domain.put("EVENT_URL_V3", base + "event/v3");
            d.put("domain", domain);
            // 阿里云本机认证密钥，用应用的 AppKey 以 XXTEA 加密下发
            String secret = settings.getString("aliyun_onekey_secret");
            if (!secret.isEmpty()) {
                JSONObject onekey = new JSONObject();
                onekey.put("android", com.beldano.sdk.util.xxeta.XXTeaUtil.encryptToBase64String(secret, appKey));
                d.put("aliyun_client_onekey", onekey);
            }
            return ok(d);
        });
        routes.put("game_notice", p -> ok(settings.getJSONObject("pre_login_notice")));
        routes.put("Reg/v17/unified", p -> {
            String type = p.getOrDefault("login_type", "LOGIN_USER");
            if ("LOGIN_VISITOR".equals(type)) {
                String device = deviceOf(p);
                for (User u : users.values()) {
                    if (!u.deleted && "LOGIN_VISITOR".equals(u.type) && device.equals(u.deviceId)) {
                        return login(u, false);
                    }
                }
                User u = newUser(newId("yk"), type, p);
                u.password = String.format("%08d", random.nextInt(100000000));
                return login(u, true);
            }
            String account = p.getOrDefault("account", "");
            if (!account.matches("[A-Za-z0-9_]{6,20}")) {
                return fail(400, "账号需为6-20位字母或数字");
            }
            if (p.getOrDefault("password", "").isEmpty()) {
                return fail(400, "请输入密码");
            }
            if (users.containsKey(account)) {
                return fail(400, "账号已存在");
            }
            User u = newUser(account, type, p);
            u.password = p.get("password");
            return login(u, true);
        });
        routes.put("Login/v17/unified", p -> {
            String type = p.getOrDefault("login_type", "LOGIN_USER");
            switch (type) {
                case "LOGIN_PHONE": {
                    String phone = p.getOrDefault("phone", "");
                    if (!codeOk(phone, p.getOrDefault("captcha", ""))) {
                        return fail(400, "验证码错误");
                    }
                    smsCodes.remove(phone);
                    User u = phoneUser(phone);
                    boolean created = u == null;
                    if (created) {
                        u = newUser(phone, type, p);
                        u.phone = phone;
                    }
                    return login(u, created);
                }
                case "LOGIN_ONEKEY": {
                    String phone = oneKeyPhone(p.getOrDefault("session_id", ""));
                    if (phone == null) {
                        return fail(400, "本机号码认证失败");
                    }
                    User u = phoneUser(phone);
                    boolean created = u == null;
                    if (created) {
                        u = newUser(phone, "LOGIN_PHONE", p);
                        u.phone = phone;
                    }
                    return login(u, created);
                }
                case "LOGIN_WEIXIN":
                    return wxLogin(p.getOrDefault("session_id", ""), p);
                default: {
                    String account = p.getOrDefault("account", "");
                    User u = users.get(account);
                    if (u == null || u.deleted) {
                        return fail(400, "账号不存在");
                    }
                    if (!u.password.equals(p.getOrDefault("password", ""))) {
                        return fail(400, "密码错误");
                    }
                    return login(u, false);
                }
            }
        });
        routes.put("User/v24/refresh", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效，请重新登录");
            }
            tokens.remove(p.get("token"));
            return login(u, false);
        });
        routes.put("User/logout", p -> {
            tokens.remove(p.getOrDefault("token", ""));
            return ok(null);
        });
        routes.put("Wxphone/v13/captcha", p -> sendCode(p.getOrDefault("phone", "")));
        routes.put("Wxphone/v13/checkCaptcha", p -> {
            String phone = p.getOrDefault("phone", "");
            String openId = wxKeys.get(p.getOrDefault("wx", ""));
            if (openId == null) {
                return fail(400, "微信授权已失效");
            }
            if (!codeOk(phone, p.getOrDefault("captcha", ""))) {
                return fail(400, "验证码错误");
            }
            smsCodes.remove(phone);
            User u = phoneUser(phone);
            boolean created = u == null;
            if (created) {
                u = newUser(phone, "LOGIN_WEIXIN", p);
                u.phone = phone;
            }
            u.wxOpenId = openId;
            wxKeys.remove(p.get("wx"));
            return login(u, created);
        });
        routes.put("Publics/captcha", p -> sendCode(p.getOrDefault("phone", "")));
        routes.put("User/captcha", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            if (!u.phone.isEmpty()) {
                return fail(400, "该账号已绑定手机");
            }
            return sendCode(p.getOrDefault("phone", ""));
        });
        routes.put("User/bindPhone", p -> {
            User u = userOf(p);
            String phone = p.getOrDefault("phone", "");
            if (u == null) {
                return fail(401, "登录已失效");
            }
            if (!u.phone.isEmpty()) {
                return fail(400, "该账号已绑定手机");
            }
            if (!codeOk(phone, p.getOrDefault("captcha", ""))) {
                return fail(400, "验证码错误");
            }
            smsCodes.remove(phone);
            u.phone = phone;
            return ok(null);
        });
        routes.put("User/v20/captcha", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            return sendCode(u.phone.isEmpty() ? p.getOrDefault("phone", "") : u.phone);
        });
        routes.put("User/v20/forgetPwd", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            String phone = u.phone.isEmpty() ? p.getOrDefault("phone", "") : u.phone;
            if (!codeOk(phone, p.getOrDefault("captcha", ""))) {
                return fail(400, "验证码错误");
            }
            smsCodes.remove(phone);
            u.phone = phone;
            u.password = p.getOrDefault("new_pwd", "");
            return ok(userData(u, false));
        });
        routes.put("User/editPwd", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            if (!u.password.equals(p.get("old_pwd"))) {
                return fail(400, "原密码错误");
            }
            if (!p.getOrDefault("new_pwd", "").equals(p.get("re_pwd"))) {
                return fail(400, "两次密码不一致");
            }
            u.password = p.get("new_pwd");
            return ok(userData(u, false));
        });
        routes.put("Publics/getPwd", p -> {
            User u = users.get(p.getOrDefault("account", ""));
            String phone = p.getOrDefault("phone", "");
            if (u == null || u.deleted || !phone.equals(u.phone)) {
                return fail(400, "账号与绑定手机不符");
            }
            return sendCode(phone);
        });
        routes.put("Publics/forgetpwd", p -> {
            String phone = p.getOrDefault("phone", "");
            User u = phoneUser(phone);
            if (u == null) {
                return fail(400, "该手机未绑定账号");
            }
            if (!codeOk(phone, p.getOrDefault("captcha", ""))) {
                return fail(400, "验证码错误");
            }
            if (!p.getOrDefault("new_pwd", "").equals(p.get("re_pwd"))) {
                return fail(400, "两次密码不一致");
            }
            smsCodes.remove(phone);
            u.password = p.get("new_pwd");
            return ok(null);
        });
        routes.put("Publics/device", p -> {
            JSONArray list = new JSONArray();
            // 查询只带 oaid、imei：按这两项比对
            String device = p.getOrDefault("oaid", "") + "|" + p.getOrDefault("imei", "") + "|";
            for (User u : users.values()) {
                if (!u.deleted && u.deviceId.startsWith(device)) {
                    JSONObject a = new JSONObject();
                    a.put("account", u.account);
                    list.add(a);
                }
            }
            return ok(list);
        });
        routes.put("Publics/forgetAccount", p -> {
            String phone = p.getOrDefault("phone", "");
            if (!codeOk(phone, p.getOrDefault("captcha", ""))) {
                return fail(400, "验证码错误");
            }
            User u = phoneUser(phone);
            if (u == null) {
                return fail(400, "该手机未绑定账号");
            }
            smsCodes.remove(phone);
            JSONObject d = new JSONObject();
            d.put("bind_phone", phone);
            d.put("account", u.account);
            return ok(d);
        });
        routes.put("User/setAlias", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            String alias = p.getOrDefault("alias", "").trim();
            if (alias.isEmpty()) {
                return fail(400, "请输入账号别名");
            }
            u.showAccount = alias;
            return ok(null);
        });
        routes.put("my/info", p -> {
            User u = userOf(p);
            return u == null ? fail(401, "登录已失效") : ok(certInfo(u));
        });
        routes.put("Name/v4/auth", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            String name = p.getOrDefault("realname", "").trim();
            String id = p.getOrDefault("idcard", "").trim().toUpperCase();
            if (name.length() < 2 || !idCardValid(id)) {
                return fail(400, "姓名或身份证号码有误");
            }
            u.realName = name;
            u.idCard = id;
            return ok(certInfo(u));
        });
        routes.put("white/config", p -> {
            JSONObject d = new JSONObject();
            d.put("is_allow_simulator", settings.getIntValue("is_allow_simulator"));
            return ok(d);
        });
        routes.put("User/v23/h5DeleteQuery", p -> {
            JSONObject refused = certCheck(userOf(p), p);
            return refused != null ? refused : ok(null);
        });
        routes.put("User/v23/h5Delete", p -> {
            User u = userOf(p);
            JSONObject refused = certCheck(u, p);
            if (refused != null) {
                return refused;
            }
            u.deleted = true;
            tokens.values().removeIf(u.account::equals);
            return ok(null);
        });
        routes.put("notice/v3/info", p -> userOf(p) == null ? fail(401, "登录已失效") : ok(settings.getJSONArray("notices")));
        routes.put("banner/v4/rank", p -> userOf(p) == null ? fail(401, "登录已失效") : ok(settings.getJSONArray("rankings")));
        routes.put("Broadcast/info", p -> {
            JSONObject d = new JSONObject();
            d.put("list", settings.getJSONArray("roll_messages"));
            return userOf(p) == null ? fail(401, "登录已失效") : ok(d);
        });
        routes.put("game_version", p -> {
            JSONObject v = settings.getJSONObject("version");
            if (v == null) {
                return fail(500, "版本服务不可用");
            }
            int code = Integer.parseInt(p.getOrDefault("version_code", "0").isEmpty() ? "0" : p.get("version_code"));
            return ok(code < v.getIntValue("version_code") ? v : null);
        });
        routes.put("Appid/v1/index", p -> {
            JSONObject d = new JSONObject();
            d.put("weixin_appid", settings.getString("weixin_appid"));
            return ok(d);
        });
        routes.put("User/v12/bindWeixin", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            String openId = wxOpenId(p.getOrDefault("session_id", ""));
            for (User other : users.values()) {
                if (other != u && !other.deleted && openId.equals(other.wxOpenId)) {
                    return fail(400, "该微信已绑定其他账号");
                }
            }
            u.wxOpenId = openId;
            JSONObject d = new JSONObject();
            d.put("weixin_info", openId);
            return ok(d);
        });
        routes.put("activity-center/v1/share/go", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            u.inviteExtra = p.getOrDefault("extra_info", "");
            JSONObject d = new JSONObject();
            d.put("content", settings.getString("share_text") + " 邀请码:" + u.inviteId);
            return ok(d);
        });
        routes.put("activity-center/v1/share/bind", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            for (User inviter : users.values()) {
                if (inviter != u && inviter.inviteId.equals(p.get("invite_id"))) {
                    JSONObject d = new JSONObject();
                    d.put("extra_info", inviter.inviteExtra);
                    d.put("bind_result", "1");
                    return ok(d);
                }
            }
            JSONObject d = new JSONObject();
            d.put("extra_info", "");
            d.put("bind_result", "0");
            return ok(d);
        });
        routes.put("Vip/v4/entry", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            JSONObject d = new JSONObject();
            d.put("account", u.account);
            d.put("is_vip", u.coins >= settings.getIntValue("vip_coins") ? 1 : 0);
            d.put("coins", u.coins);
            return ok(d);
        });
        // ---- game data ----
        routes.put("Game/userData", p -> {
            User u = userOf(p);
            return u == null ? fail(401, "登录已失效") : ok(u.gameData.getOrDefault(p.getOrDefault("app_id", ""), ""));
        });
        routes.put("Game/saveUserData", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            u.gameData.put(p.getOrDefault("app_id", ""), p.getOrDefault("data", ""));
            return ok(null);
        });
        routes.put("Game/configData", p -> userOf(p) == null ? fail(401, "登录已失效") : ok(gameConfig.getOrDefault(p.getOrDefault("game_id", ""), "")));
        routes.put("Game/saveConfigData", p -> {
            if (userOf(p) == null) {
                return fail(401, "登录已失效");
            }
            gameConfig.put(p.getOrDefault("game_id", ""), p.getOrDefault("data", ""));
            return ok(null);
        });
        routes.put("Game/exchangeProp", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            String code = p.getOrDefault("param", "");
            JSONObject prop = settings.getJSONObject("exchange_props").getJSONObject(code);
            if (prop == null) {
                return fail(400, "兑换码无效");
            }
            if (!u.exchanged.add(code)) {
                return fail(400, "兑换码已使用");
            }
            return ok(prop);
        });
        // ---- pay ----
        routes.put("Pay/config", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            JSONObject d = payConfig(u);
            d.put("h5_pay", settings.getString("h5_pay"));
            d.put("pay_type", settings.getJSONArray("pay_type"));
            return ok(d);
        });
        routes.put("My/v19/info", p -> {
            User u = userOf(p);
            return u == null ? fail(401, "登录已失效") : ok(payConfig(u));
        });
        routes.put("Pc/balance", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            JSONObject d = new JSONObject();
            d.put("platform_balance", u.coins);
            d.put("need_coin", coinsFor(p.getOrDefault("amount", "0")));
            return ok(d);
        });
        routes.put("Coupon/v1/list", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            double amount = Double.parseDouble(p.getOrDefault("original_amount", "0"));
            JSONArray list = new JSONArray();
            for (JSONObject c : u.coupons) {
                if (amount >= c.getDoubleValue("min_amount")) {
                    list.add(c);
                }
            }
            return ok(list);
        });
        routes.put("Pay/unifiedOrder", p -> {
            User u = users.get(p.getOrDefault("site_uid", ""));
            if (u == null || u.deleted) {
                return fail(401, "登录已失效");
            }
            if (u.idCard.isEmpty()) {
                return fail(407, "根据国家规定，支付前需完成实名认证");
            }
            double amount = Double.parseDouble(p.getOrDefault("amount", "0"));
            String cdkey = p.containsKey("coupon") ? JSON.parseObject(p.get("coupon")).getString("cdkey") : "";
            JSONObject used = null;
            for (JSONObject c : u.coupons) {
                if (c.getString("cdkey").equals(cdkey)) {
                    used = c;
                }
            }
            if (used != null) {
                u.coupons.remove(used);
            }
            String channel = p.getOrDefault("channel", "");
            JSONObject payNo = settings.getJSONObject("config").getJSONObject("pay_no");
            Order o;
            JSONObject d = new JSONObject();
            if (channel.equals(payNo.getString("alipay")) || channel.equals(payNo.getString("weixin"))) {
                o = order(p, u.account, amount);
                // The Alipay answer is an unsigned query string of order number, amount and
                // subject, unlike an Alipay app-pay order string, which carries app_id,
                // biz_content and an RSA signature.
                d.put("response", "out_trade_no=" + o.orderNo + "&total_amount=" + amount + "&subject=" + p.getOrDefault("item_name", ""));
                d.put("appid", settings.getString("weixin_appid"));
                // These pay fields are made up locally. partnerid is a fixed value and prepayid is
                // the order number with a wx prefix. sign is the hex hashCode of the order number,
                // not the MD5 or HMAC-SHA256 signature that WeChat Pay computes over the sorted
                // parameters with the merchant key.
                d.put("partnerid", "1900000109");
                d.put("prepayid", "wx" + o.orderNo);
                d.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                d.put("sign", Integer.toHexString(o.orderNo.hashCode()));
            } else {
                // 平台币支付：1 元 = 10 平台币
                int need = coinsFor(p.getOrDefault("amount", "0"));
                if (u.coins < need) {
                    return fail(409, "平台币余额不足");
                }
                u.coins -= need;
                o = order(p, u.account, amount);
                o.status = 1;
            }
            d.put("ORDER_NO", o.orderNo);
            return ok(d);
        });
        routes.put("order/game", p -> {
            for (Order o : orders.values()) {
                if (o.gameOrderNo.equals(p.get("out_trade_no"))) {
                    return ok(indent(o));
                }
            }
            return ok(indent(null));
        });
        routes.put("Order/query", p -> ok(indent(orders.get(p.getOrDefault("order_no", "")))));
        routes.put("Order/v1/query", p -> ok(indent(orders.get(p.getOrDefault("order_no", "")))));
        routes.put("pay-center/v1/contract/apply", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            Order o = order(p, u.account, Double.parseDouble(p.getOrDefault("amount", "0")));
            o.channel = "contract:" + p.getOrDefault("item_id", "");
            JSONObject d = new JSONObject();
            d.put("order_no", o.orderNo);
            d.put("jump_url", p.get("@base") + "contract/page?order_no=" + o.orderNo);
            return ok(d);
        });
        routes.put("pay-center/v1/contract/termination", p -> {
            User u = userOf(p);
            if (u == null) {
                return fail(401, "登录已失效");
            }
            for (Order o : orders.values()) {
                if (o.account.equals(u.account) && o.channel.equals("contract:" + p.getOrDefault("item_id", "")) && o.status == 1) {
                    o.status = 2;
                    JSONObject d = new JSONObject();
                    d.put("order_no", o.orderNo);
                    return ok(d);
                }
            }
            return fail(400, "没有可解约的订阅");
        });
    }

    /** The number-auth stand-in's token is "<phone>#<signature>": the carrier names the phone. */
    static String oneKeyPhone(String token) {
        // The phone is taken from the token itself, unlike Aliyun number auth, where the server
        // sends the token to the service's GetMobile call to learn the number. For example,
        // "13800000000#sig" gives 13800000000, while "abc#sig" or a token without '#' gives null.
        int i = token.indexOf('#');
        String phone = i > 0 ? token.substring(0, i) : "";
        return phone.matches("1\\d{10}") ? phone : null;
    }

    /** 18 位身份证号：出生日期与校验位（GB 11643）。 */
    static boolean idCardValid(String id) {
        // Only the layout, a real calendar date in characters 7 to 14 and the mod-11 check
        // character are tested. The six-digit area code that GB 11643 reserves for an
        // administrative division is not checked, so any six digits pass there.
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        try {
            LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return false;
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    // ---- settings ----

    private static JSONObject defaultSettings() {
        JSONObject s = new JSONObject();
        JSONObject c = new JSONObject();
        c.put("is_minigame", 0);
        c.put("is_privacy_modal", 1);
        c.put("login_type1", JSON.parseArray("[\"LOGIN_USER\",\"LOGIN_WEIXIN\"]"));
        c.put("login_type2", JSON.parseArray("[\"LOGIN_VISITOR\"]"));
        c.put("link", JSON.parseArray("[{\"key\":\"Agreement\",\"url\":\"about:blank\"},{\"key\":\"Privacy\",\"url\":\"about:blank\"}]"));
        c.put("pay_type", JSON.parseArray("[\"PAY_ALIPAY\",\"PAY_WEIXIN\",\"PAY_PC\"]"));
        c.put("kefu", JSON.parseObject("{\"qq\":\"800000000\",\"weixin\":\"kefu_wx\",\"phone\":\"4000000000\",\"contact_kefu\":\"\"}"));
        c.put("switch_data", JSON.parseObject("{\"is_fast_login\":0,\"is_show_login\":1,\"is_bind_visitor\":0,\"is_privacy_checked\":0,\"is_permission_desc\":0}"));
        c.put("pay_no", JSON.parseObject("{\"alipay\":265,\"weixin\":431}"));
        c.put("float_ball", JSON.parseObject("{\"is_float\":1,\"is_show_banner\":0,\"float_offset\":0}"));
        c.put("broadcast", JSON.parseObject("{\"height\":40,\"is_open\":0}"));
        c.put("arder", JSON.parseObject("{\"no_network_time\":10}"));
        c.put("name_auth", JSON.parseObject("{\"name_auth_strategy\":\"LOGIN\",\"is_holiday\":0,\"holiday_limit\":180,\"workday_limit\":90,"
                + "\"exp_limit\":60,\"expire_guide\":1,\"msg\":\"根据国家规定，游戏用户需完成实名认证\",\"change_type\":\"SWITCH\",\"is_show_switch\":1}"));
        c.put("bind_phone", JSON.parseObject("{\"is_pop\":0,\"reg_after_day\":0}"));
        c.put("dc", JSON.parseObject("{\"is_report_to_dc_v2\":0,\"is_report_to_dc_v3\":1,\"alias\":\"standin\"}"));
        c.put("report", JSON.parseObject("{\"activate\":100,\"reg\":100,\"pay\":100,\"since_return_period\":0}"));
        c.put("update_type", 1);
        s.put("config", c);
        s.put("pre_login_notice", null);
        s.put("notices", new JSONArray());
        s.put("rankings", new JSONArray());
        s.put("roll_messages", new JSONArray());
        s.put("version", JSON.parseObject("{\"version_code\":0,\"version_name\":\"\",\"update_url\":\"\",\"update_info\":\"\",\"update_type\":1,\"notice_mode\":0}"));
        s.put("weixin_appid", "wx_standin_app");
        s.put("aliyun_onekey_secret", "standin_aliyun_auth_secret");
        s.put("is_allow_simulator", 1);
        s.put("minor_play_seconds", 3600);
        s.put("minor_msg", "未成年人每日限玩 1 小时");
        s.put("charge_item", JSON.parseArray("[\"6\",\"30\",\"68\",\"128\"]"));
        s.put("coin_notify_url", "");
        s.put("is_platform_coin", 1);
        s.put("is_pay_platform_coin2", 1);
        s.put("h5_pay", "");
        s.put("pay_type", JSON.parseArray("[\"PAY_ALIPAY\",\"PAY_WEIXIN\",\"PAY_PC\"]"));
        s.put("coupons", JSON.parseArray("[{\"id\":\"1\",\"cdkey\":\"CP5\",\"reduce\":\"5\",\"min_amount\":30,\"isSelect\":0}]"));
        s.put("share_text", "一起来玩吧");
        s.put("vip_coins", 1000);
        s.put("exchange_props", JSON.parseObject("{\"GIFT100\":{\"prop\":\"gold\",\"num\":100}}"));
        return s;
    }
}
