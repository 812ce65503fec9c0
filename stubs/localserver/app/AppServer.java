/*
 * Stands in for the app's own HTTP server (BuildConfig.GENERALHOST, com.common.tang.net.NetAPI): a
 * small local server on 127.0.0.1. Every call is POST <path> with {"content", "packageName"}, content
 * being the request bean's JSON, AES-encrypted with the client's key; every answer is the envelope
 * {"code":200,"msg":"ok","data":...} (BaseEntity). It answers from its own state: accounts made at
 * login (by phone number or WeChat/QQ openid) or at app start (by device id), orders that stay unpaid
 * (so no ticket and no VIP is ever granted), feedback messages; and from a JSON data file it is given:
 *   {"goods": [...], "hotWords": [...], "menus": [...], "browsers": [...], "share": {...},
 *    "customerService": {...}, "update": {...}}
 * The private album module calls plain-JSON paths under /album/ (see album()).
 * Point the app at it with the system property app.server.url.
 * Run: java localserver.app.AppServer DATA.json [PORT]
 */
package localserver.app;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppServer {

    /** The key com.common.tang.net.MethodsRequest encrypts every request with. */
    static final String ALBUM = "/album/";

    static final String CONTENT_KEY = "YOUR_16_CHAR_KEY";

    private final JsonObject data;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private long nextUserId = 1;
    private HttpServer server;

    public AppServer(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /** Starts on the port (0 for any free one) and returns the base URL to set as app.server.url. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject request = new JsonObject();
                String path = exchange.getRequestURI().getPath();
                try (InputStream in = exchange.getRequestBody()) {
                    JsonElement body = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                    if (!path.startsWith(ALBUM) && body.isJsonObject() && body.getAsJsonObject().has("content")) {
                        String plain = decrypt(body.getAsJsonObject().get("content").getAsString());
                        if (plain != null) {
                            request = new JsonParser().parse(plain).getAsJsonObject();
                        }
                    } else if (body.isJsonObject()) {
                        request = body.getAsJsonObject();
                    }
                } catch (RuntimeException e) {
                    request = new JsonObject();
                }
                received.add(path + " " + request);
                JsonObject answer = path.startsWith(ALBUM)
                        ? album(path.substring(ALBUM.length()), request, exchange.getRequestHeaders().getFirst("token"))
                        : answer(path, request);
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Replaces an entry of the data file, as another data file would hold it. */
    public synchronized void serve(String entry, JsonElement value) {
        data.add(entry, value);
    }

    /** Each request so far as "<path> <decrypted request JSON>", oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    synchronized JsonObject answer(String path, JsonObject request) {
        switch (path.startsWith("/") ? path.substring(1) : path) {
            case "commonpay/personal/login":
            case "commonconfig/personal/bind":
                return login(request);
            case "commonconfig/common/appStart":
                return ok(accountFor(request));
            case "commonconfig/personal/quit":
                accounts.values().remove(user(request));
                return ok(deviceAccount(request));
            case "commonpay/goods/getVipGoods":
                return ok(data.get("goods"));
            case "commonpay/pay/createOrder":
                return createOrder(request);
            case "commonpay/pay/getPersonalPermission":
                return fail(402, "订单未支付");
            case "commonpay/pay/updatePersonInfo":
                return fail(403, "无效的凭证");
            case "commonresource/data-tianxing/hotWordsList-internet":
                return ok(data.get("hotWords"));
            case "commonconfig/menu/list":
                return ok(data.get("menus"));
            case "commonresource/browser/list":
                return ok(data.get("browsers"));
            case "commonconfig/common/getShare":
                return ok(data.get("share"));
            case "commonconfig/common/getCsdInfog":
                return ok(data.get("customerService"));
            case "commonconfig/common/packageUpdateStatus":
                return ok(data.get("update"));
            case "commonconfig/common/addLeavingMessage":
                messages.add(request);
                return ok(new JsonObject());
            default:
                return fail(404, "not found: " + path);
        }
    }

    /**
     * The private album module's calls (com.ralvania.picmanager.net.http.RequestMethod): plain JSON,
     * the account named by its token header; device accounts are the same as appStart's.
     */
    public synchronized JsonObject album(String path, JsonObject request, String token) {
        JsonObject account = null;
        for (JsonObject each : accounts.values()) {
            if (token != null && token.equals(text(each, "token"))) {
                account = each;
            }
        }
        switch (path) {
            case "user/skipLogin": {
                JsonObject device = new JsonObject();
                device.addProperty("deviceId", text(request, "device_id"));
                return ok(albumUser(deviceAccount(device)));
            }
            case "vip/products": {
                JsonArray plans = new JsonArray();
                JsonElement goods = data.has("albumGoods") ? data.get("albumGoods") : data.get("goods");
                if (goods != null) {
                    for (JsonElement each : goods.getAsJsonArray()) {
                        JsonObject plan = new JsonObject();
                        plan.add("id", each.getAsJsonObject().get("id"));
                        plan.add("title", each.getAsJsonObject().get("subTitle"));
                        plan.add("price", each.getAsJsonObject().get("disPrice"));
                        plan.add("oriPrice", each.getAsJsonObject().get("orgPrice"));
                        plans.add(plan);
                    }
                }
                JsonObject list = new JsonObject();
                list.add("list", plans);
                return ok(list);
            }
            case "share":
                return ok(data.get("share"));
            case "feedback":
                messages.add(request);
                return ok(new JsonObject());
            default:
                break;
        }
        if (account == null) {
            return fail(401, "请先登录");
        }
        switch (path) {
            case "user/info":
                return ok(albumUser(account));
            case "user/bindPhone":
                copy(request, account, "mobile");
                return ok(new JsonObject());
            case "user/logout":
                account.remove("token");
                return ok(new JsonObject());
            case "user/destroy":
                accounts.values().remove(account);
                return ok(new JsonObject());
            case "pay/alipay":
            case "pay/wxpay": {
                String orderNo = "order" + (orders.size() + 1);
                JsonObject order = new JsonObject();
                order.addProperty("orderNo", orderNo);
                order.add("userId", account.get("id"));
                order.add("goodsId", request.get("product_id"));
                order.add("payType", request.get("pay_type"));
                order.addProperty("paid", false);
                orders.add(order);
                JsonObject answer = new JsonObject();
                if (path.equals("pay/alipay")) {
                    answer.addProperty("link", "out_trade_no=" + orderNo);
                } else {
                    answer.addProperty("appid", "wx_local");
                    answer.addProperty("partnerid", "local");
                    answer.addProperty("prepayid", orderNo);
                    answer.addProperty("noncestr", orderNo);
                    answer.addProperty("package", "Sign=WXPay");
                    answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    answer.addProperty("sign", "unsigned");
                }
                return ok(answer);
            }
            default:
                return fail(404, "not found: " + ALBUM + path);
        }
    }

    /** The account as the album module stores it (LoginBean), with a token made on first use. */
    private static JsonObject albumUser(JsonObject account) {
        token(account);
        JsonObject user = new JsonObject();
        user.addProperty("uid", account.get("id").getAsString());
        user.add("token", account.get("token"));
        copy(account, user, "mobile");
        copy(account, user, "nickname");
        copy(account, user, "avatar");
        user.addProperty("isVip", account.get("vip").getAsInt() == 1);
        return user;
    }

    /** The account's session token, for the album module's calls too, made on first use. */
    private static void token(JsonObject account) {
        if (!account.has("token")) {
            account.addProperty("token", "album" + account.get("id").getAsLong());
        }
    }

    /** userType 1 signs in by mobile, 2 (WeChat) and 3 (QQ) by openid; an unknown one gets a new account. */
    private JsonObject login(JsonObject request) {
        int userType = request.has("userType") ? request.get("userType").getAsInt() : 0;
        String name = userType == 1 ? text(request, "mobile") : text(request, "openid");
        if (userType < 1 || userType > 3 || name == null || name.isEmpty()) {
            return fail(400, "登录信息不完整");
        }
        String key = userType + ":" + name;
        JsonObject account = accounts.get(key);
        if (account == null) {
            account = newAccount();
            account.addProperty("userType", userType);
            if (userType == 1) {
                account.addProperty("mobile", name);
            }
            accounts.put(key, account);
        }
        copy(request, account, "nickname");
        copy(request, account, "avatar");
        token(account);
        return ok(account);
    }

    /** Orders are kept and answered, and stay unpaid: nothing here ever marks one paid. */
    private JsonObject createOrder(JsonObject request) {
        JsonObject account = user(request);
        if (account == null) {
            return fail(401, "请先登录");
        }
        long goodsId = request.has("goodsId") ? request.get("goodsId").getAsLong() : 0;
        if (findGoods(goodsId) == null) {
            return fail(400, "没有这个商品");
        }
        String orderNo = "order" + (orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("userId", account.get("id").getAsLong());
        order.addProperty("goodsId", goodsId);
        order.addProperty("payType", request.has("payType") ? request.get("payType").getAsInt() : 0);
        order.addProperty("paid", false);
        orders.add(order);
        if (order.get("payType").getAsInt() == 2) {
            return ok(new JsonParser().parse(new Gson().toJson("out_trade_no=" + orderNo + "&goods_id=" + goodsId)));
        }
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "wx_local");
        wx.addProperty("mch_id", "local");
        wx.addProperty("prepay_id", orderNo);
        wx.addProperty("nonce_str", orderNo);
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("sign", "unsigned");
        return ok(wx);
    }

    private JsonObject findGoods(long goodsId) {
        if (data.has("goods")) {
            for (JsonElement goods : data.getAsJsonArray("goods")) {
                if (goods.getAsJsonObject().get("id").getAsLong() == goodsId) {
                    return goods.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject accountFor(JsonObject request) {
        JsonObject account = user(request);
        return account != null ? account : deviceAccount(request);
    }

    /** The guest account of the request's device, made on first use. */
    private JsonObject deviceAccount(JsonObject request) {
        String key = "device:" + text(request, "deviceId");
        JsonObject account = accounts.get(key);
        if (account == null) {
            account = newAccount();
            accounts.put(key, account);
        }
        return account;
    }

    private JsonObject user(JsonObject request) {
        long userId = request.has("userId") ? request.get("userId").getAsLong() : 0;
        for (JsonObject account : accounts.values()) {
            if (userId > 0 && account.get("id").getAsLong() == userId) {
                return account;
            }
        }
        return null;
    }

    private JsonObject newAccount() {
        JsonObject account = new JsonObject();
        account.addProperty("id", nextUserId++);
        account.addProperty("vip", 0);
        return account;
    }

    private static void copy(JsonObject from, JsonObject to, String name) {
        if (from.has(name) && !from.get(name).isJsonNull()) {
            to.add(name, from.get(name));
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject result = envelope(200, "ok");
        result.add("data", payload == null ? JsonNull.INSTANCE : payload.deepCopy());
        return result;
    }

    private static JsonObject fail(int code, String msg) {
        return envelope(code, msg);
    }

    private static JsonObject envelope(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    static String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CONTENT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(new File(args[0]));
        System.out.println(server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8090));
    }
}
