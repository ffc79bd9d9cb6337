package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's REST server (the real one commands the devices and is not rebuilt). It
 * listens on 127.0.0.1, keeps its state in memory, seeded from seed.json, and answers the
 * endpoints under /api with {status, msg[, data]} computed from the requests. SMS codes are random
 * and printed on the console.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=server.StandInServer [-Dexec.args=PORT]
 */
public class StandInServer {
    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();
    public final JsonObject seed;
    private final HttpServer http;
    public final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    private final List<String[]> grants = new ArrayList<>();
    private final Map<String, Integer> memberStatus = new HashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();

    public static class User {
        public String userId, phone, password, mac, token, nickName, headPhone;
    }

    public StandInServer(int port) throws IOException {
        seed = new JsonParser().parse(new InputStreamReader(resource("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = GSON.fromJson(e, User.class);
            users.put(u.phone, u);
        }
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            devices.put(e.getAsJsonObject().get("productId").getAsInt(), e.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("stand-in server on " + server.url());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The SMS code last sent to phone for type (1 register, 2 reset, 3 new phone). */
    public String code(String phone, String type) {
        return codes.get(phone + "/" + type);
    }

    private static InputStream resource(String name) {
        return StandInServer.class.getClassLoader().getResourceAsStream(name);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/center/tocenterDetails/")) {
                JsonElement page = seed.getAsJsonObject("pages").get(path.substring(path.lastIndexOf('/') + 1));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? new byte[0] : page.getAsString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                Map<String, String> p = params(ex);
                Map<String, Object> reply = api(path.substring(5), p, ex.getRequestHeaders().getFirst("token"));
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file = files.get(path);
                InputStream in = file == null ? resource("files" + path) : null;
                if (file == null && in != null) {
                    file = readAll(in);
                }
                send(ex, file == null ? 404 : 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png", file == null ? new byte[0] : file);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters, and the fields of a JSON or multipart body (lists as JSON text, files stored and named by their path). */
    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            JsonElement body = new JsonParser().parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
            for (String part : body.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0 || !part.contains("name=\"")) {
                    continue;
                }
                String head = part.substring(0, split);
                String field = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                String value = part.substring(split + 4, part.length() - 2);
                if (head.contains("filename=")) {
                    String path = "/img/upload/" + (files.size() + 1) + ".png";
                    files.put(path, value.getBytes(StandardCharsets.ISO_8859_1));
                    value = path;
                }
                p.put(field, head.contains("filename=") ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static Map<String, Object> reply(int status, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("msg", msg);
        return r;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> r = reply(1, "成功");
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    private Map<String, Object> loginData(User u) {
        u.token = UUID.randomUUID().toString();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", u.userId);
        data.put("phone", u.phone);
        data.put("token", u.token);
        return data;
    }

    private boolean codeMatches(String phone, String type, String code) {
        return code != null && code.equals(codes.get(phone + "/" + type));
    }

    private User userById(String userId) {
        for (User u : users.values()) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private static List<String> list(String json) {
        return json == null ? new ArrayList<String>() : Arrays.asList(GSON.fromJson(json, String[].class));
    }

    /** 1 owner, 2 authorised, 0 neither. */
    private int bindLevel(JsonObject device, String userId) {
        if (device.has("owner") && device.get("owner").getAsString().equals(userId)) {
            return 1;
        }
        for (String[] g : grants) {
            if (g[1].equals(userId) && g[2].equals(device.get("productId").getAsString())) {
                return 2;
            }
        }
        return 0;
    }

    private JsonObject productFor(JsonObject device, String userId) {
        JsonObject o = device.deepCopy();
        o.addProperty("bindLevel", bindLevel(device, userId));
        if (!o.has("deviceName")) {
            o.addProperty("deviceName", o.get("productName").getAsString());
        }
        o.remove("owner");
        return o;
    }

    private JsonObject category(int id) {
        for (JsonElement top : seed.getAsJsonArray("categories")) {
            if (top.getAsJsonObject().get("categoryId").getAsInt() == id) {
                return top.getAsJsonObject();
            }
            for (JsonElement second : top.getAsJsonObject().getAsJsonArray("secondCategorys")) {
                if (second.getAsJsonObject().get("categoryId").getAsInt() == id) {
                    return second.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private Map<String, Object> userInfo(User u, List<JsonObject> products) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", u.userId);
        info.put("phone", u.phone);
        info.put("nickName", u.nickName == null ? "" : u.nickName);
        info.put("headPhone", u.headPhone == null ? "" : u.headPhone);
        info.put("status", 1);
        if (products != null) {
            info.put("products", products);
        }
        return info;
    }

    private void message(String userId, int type, String title) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pushId", String.valueOf(messages.size() + 1));
        m.put("userId", userId);
        m.put("type", type);
        m.put("title", title);
        m.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        m.put("status", 0);
        messages.add(0, m);
    }

    private static Map<String, Object> page(List<?> all, Map<String, String> p, String pageKey) {
        int size = Integer.parseInt(p.get("pageSize"));
        int from = (Integer.parseInt(p.get(pageKey)) - 1) * size;
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("items", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        page.put("pageSize", size);
        return ok(page);
    }

    /** The category, product and member-information endpoints. */
    private Map<String, Object> product(String name, Map<String, String> p) {
        String userId = p.get("userId");
        JsonObject device = p.containsKey("productId") ? devices.get(Integer.parseInt(p.get("productId"))) : null;
        switch (name) {
            case "list":
                return ok(seed.get("categories"));
            case "getAllCategoryList": {
                JsonObject c = category(Integer.parseInt(p.get("categoryId")));
                return c == null ? reply(0, "分类不存在") : ok(c.get("secondCategorys"));
            }
            case "getUserBindCategoryList": {
                List<JsonObject> bound = new ArrayList<>();
                for (JsonObject d : devices.values()) {
                    JsonObject c = category(d.get("categoryId").getAsInt());
                    if (bindLevel(d, userId) > 0 && !bound.contains(c)) {
                        bound.add(c);
                    }
                }
                return ok(bound);
            }
            case "getBindProductList": {
                List<JsonObject> found = new ArrayList<>();
                String keyword = p.get("keyword");
                for (JsonObject d : devices.values()) {
                    JsonObject o = productFor(d, userId);
                    boolean match = keyword != null
                            ? (o.get("deviceName").getAsString() + o.get("productName").getAsString() + o.get("deviceId").getAsString()).contains(keyword)
                            : d.get("categoryId").getAsString().equals(p.get("deviceCategory"));
                    if (bindLevel(d, userId) > 0 && match) {
                        found.add(o);
                    }
                }
                return page(found, p, "currentPage");
            }
            case "productBaseInfo":
                for (JsonObject d : devices.values()) {
                    if (d.get("deviceId").getAsString().equals(p.get("deviceId"))) {
                        if (p.get("deviceCategory") != null && !d.get("categoryId").getAsString().equals(p.get("deviceCategory"))) {
                            return reply(0, "设备与所选型号不符");
                        }
                        return d.has("owner") ? reply(0, "该设备已被绑定") : ok(productFor(d, null));
                    }
                }
                return reply(0, "设备不存在");
            case "bindDevice":
                for (JsonObject d : devices.values()) {
                    if (d.get("deviceId").getAsString().equals(p.get("deviceId")) && !d.has("owner")) {
                        d.addProperty("owner", userId);
                        d.addProperty("deviceName", p.get("deviceName"));
                        return reply(1, "绑定成功");
                    }
                }
                return reply(0, "该设备已被绑定");
            case "deviceDetail":
                return device == null ? reply(0, "设备不存在") : ok(productFor(device, userId));
            case "updateDeviceName":
                for (JsonObject d : devices.values()) {
                    if (d.get("deviceId").getAsString().equals(p.get("deviceId"))) {
                        d.addProperty("deviceName", p.get("deviceName"));
                        return reply(1, "修改成功");
                    }
                }
                return reply(0, "设备不存在");
            case "unbindDevice":
                if (device == null) {
                    return reply(0, "设备不存在");
                }
                if ("1".equals(p.get("bindLevel"))) {
                    for (String[] g : new ArrayList<>(grants)) {
                        if (g[2].equals(p.get("productId"))) {
                            grants.remove(g);
                            message(g[1], 3, "设备" + device.get("deviceId").getAsString() + "已解除绑定");
                        }
                    }
                    device.remove("owner");
                    device.remove("deviceName");
                } else {
                    grants.removeIf(g -> g[1].equals(userId) && g[2].equals(p.get("productId")));
                }
                return reply(1, "解除绑定成功");
            // Unlike a server that drives real devices, no device is contacted here: a command
            // only stores modeValue on the mode type that owns the given productModeId and
            // modeValueId and, when that value's modeDic is ON or OFF, sets the device's openClose
            // to 1 or 0.
            case "commandExcute":
                for (JsonObject d : devices.values()) {
                    for (JsonElement t : d.getAsJsonArray("modeTypes")) {
                        JsonObject type = t.getAsJsonObject();
                        if (!type.get("productModeId").getAsString().equals(p.get("productModeId"))) {
                            continue;
                        }
                        for (JsonElement v : type.getAsJsonArray("modeValues")) {
                            if (v.getAsJsonObject().get("modeValueId").getAsString().equals(p.get("modeValueId"))) {
                                String dic = v.getAsJsonObject().get("modeDic").getAsString();
                                if (dic.equals("ON") || dic.equals("OFF")) {
                                    d.addProperty("openClose", dic.equals("ON") ? 1 : 0);
                                }
                                type.addProperty("modeValue", Integer.parseInt(p.get("modeValue")));
                                return reply(1, "操作成功");
                            }
                        }
                    }
                }
                return reply(0, "指令无效");
            case "authorizedSubser":
                for (String member : list(p.get("licenseId"))) {
                    for (String product : list(p.get("productIds"))) {
                        grants.removeIf(g -> g[0].equals(userId) && g[1].equals(member) && g[2].equals(product));
                        grants.add(new String[]{userId, member, product});
                    }
                    memberStatus.put(userId + "/" + member, 1);
                    message(member, 2, "您获得了新的设备授权");
                }
                return reply(1, "授权成功");
            case "authorizedSubserCancel":
                for (String member : list(p.get("licenseId"))) {
                    grants.removeIf(g -> g[0].equals(userId) && g[1].equals(member) && list(p.get("productIds")).contains(g[2]));
                }
                return reply(1, "取消授权成功");
            case "authorizedHistoryList":
            case "authorizedList": {
                List<Map<String, Object>> people = new ArrayList<>();
                for (Map.Entry<String, Integer> m : memberStatus.entrySet()) {
                    String[] pair = m.getKey().split("/");
                    List<JsonObject> products = new ArrayList<>();
                    for (String[] g : grants) {
                        if (g[0].equals(pair[0]) && g[1].equals(pair[1])) {
                            products.add(productFor(devices.get(Integer.parseInt(g[2])), pair[1]));
                        }
                    }
                    if (pair[0].equals(userId) && (name.equals("authorizedHistoryList") || !products.isEmpty())) {
                        Map<String, Object> person = userInfo(userById(pair[1]), name.equals("authorizedList") ? products : null);
                        person.put("status", m.getValue());
                        people.add(person);
                    }
                }
                return ok(people);
            }
            case "authorizedProductList": {
                List<JsonObject> products = new ArrayList<>();
                for (String[] g : grants) {
                    if (g[0].equals(userId) && g[1].equals(p.get("memberId"))) {
                        products.add(productFor(devices.get(Integer.parseInt(g[2])), g[1]));
                    }
                }
                return ok(products);
            }
            case "restoreAllPermissions":
                memberStatus.put(userId + "/" + p.get("memberId"), 1);
                return reply(1, "恢复授权成功");
            case "updateDisqualification":
                grants.removeIf(g -> g[0].equals(userId) && g[1].equals(p.get("memberId")));
                return reply(1, "取消授权成功");
            case "updateHeadPhoto": {
                userById(userId).headPhone = p.get("file");
                Map<String, Object> r = reply(1, "头像修改成功");
                r.put("headPhoto", p.get("file"));
                return r;
            }
            case "updateNickName":
                userById(userId).nickName = p.get("nickName");
                return reply(1, "修改成功");
            case "message": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> m : messages) {
                    if (m.get("userId").equals(userId)) {
                        mine.add(m);
                    }
                }
                return page(mine, p, "pageNO");
            }
            case "messageDetail":
                for (Map<String, Object> m : messages) {
                    if (m.get("pushId").equals(p.get("pushId"))) {
                        m.put("status", 1);
                        return ok("<p>" + m.get("title") + "</p><p>" + m.get("createDate") + "</p>");
                    }
                }
                return reply(0, "消息不存在");
            case "delMsg":
                return messages.removeIf(m -> m.get("pushId").equals(p.get("pushId")) && m.get("userId").equals(userId))
                        ? reply(1, "删除成功") : reply(0, "消息不存在");
            case "feedback":
                feedback.add(p.get("content"));
                return reply(1, "提交成功");
            case "selectBaseMsg": {
                User u = p.get("phone") != null ? users.get(p.get("phone")) : userById(userId);
                if (u == null) {
                    return reply(0, "该用户不存在");
                }
                Map<String, Object> r = reply(1, "成功");
                r.put("login", userInfo(u, null));
                return r;
            }
            default:
                return reply(0, "未知接口 " + name);
        }
    }

    public synchronized Map<String, Object> api(String name, Map<String, String> p, String token) {
        if (token != null) {
            boolean current = false;
            for (User u : users.values()) {
                current |= token.equals(u.token);
            }
            if (!current) {
                return reply(3, "您的账号已在其他设备登录，请重新登录");
            }
        }
        String phone = p.get("phone");
        User user = phone == null ? null : users.get(phone);
        switch (name) {
            case "login":
                if (user == null || !user.password.equals(p.get("password"))) {
                    return reply(0, "账号或密码错误");
                }
                if (!user.mac.equals(p.get("mac"))) {
                    return reply(2, "设备验证失效");
                }
                Map<String, Object> login = reply(1, "登录成功");
                login.put("data", loginData(user));
                return login;
            case "phoneCode": {
                String type = p.get("type");
                if ("1".equals(type) && user != null) {
                    return reply(0, "该手机号已注册");
                }
                if (!"1".equals(type) && user == null) {
                    return reply(0, "该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + "/" + type, code);
                System.out.println("SMS code for " + phone + " (type " + type + "): " + code);
                return reply(1, "验证码已发送");
            }
            case "register": {
                if (user != null) {
                    return reply(0, "该手机号已注册");
                }
                if (!codeMatches(phone, "1", p.get("PhoneCode"))) {
                    return reply(0, "验证码错误");
                }
                User u = new User();
                u.userId = "u" + (users.size() + 1);
                u.phone = phone;
                u.password = p.get("password");
                u.mac = p.get("mac");
                u.nickName = "";
                users.put(phone, u);
                Map<String, Object> r = reply(1, "注册成功");
                r.put("data", loginData(u));
                return r;
            }
            case "resetPassword":
                if (user == null) {
                    return reply(0, "该手机号未注册");
                }
                if (!codeMatches(phone, "2", p.get("phoneCode"))) {
                    return reply(0, "验证码错误");
                }
                user.password = p.get("password");
                return reply(1, "密码修改成功");
            case "phoneCodeForLogin": {
                if (user == null || !codeMatches(phone, "3", p.get("phoneCode"))) {
                    return reply(0, "验证码错误");
                }
                user.mac = p.get("mac");
                for (Map.Entry<String, Integer> m : memberStatus.entrySet()) {
                    if (m.getKey().endsWith("/" + user.userId)) {
                        m.setValue(2);
                        message(m.getKey().split("/")[0], 1, user.phone + "更换了设备");
                    }
                }
                Map<String, Object> r = reply(1, "登录成功");
                r.put("data", loginData(user));
                return r;
            }
            case "start":
                return ok(seed.get("start"));
            case "guide":
                return ok(seed.get("guide"));
            case "banner":
                return ok(seed.get("banners"));
            case "advertise":
                return ok(seed.get("ads"));
            case "version":
                return ok(seed.get("version"));
            default:
                return product(name, p);
        }
    }
}
