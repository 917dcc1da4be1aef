/*
 * Stand-in for the servers the SDKs talk to, which can't be had here: the game's SDK server
 * (us.server.example: us.* and cp.* services) and the channel's account and pay servers
 * (mp.sdkhost.example, mp.payserver.example: sdk.* services). One HTTP server answers every
 * service from its own state: apps and keys, accounts and sessions, guest accounts by udid, SMS
 * codes (printed, as no SMS is sent), orders and every request it was sent. It checks signs and
 * passwords. As a billing stand-in it never takes money: orders stay unpaid and a ticket pay is
 * refused unless test code has set an order paid or given an account a ticket balance.
 *
 * Run: java sdkserver.SdkServer PORT APPID APPKEY CHANNEL_APPID CPLOGINKEY GAME_URL, then point
 * the app at it with the system property sdk.server=http://127.0.0.1:PORT.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServer implements HttpHandler {

    public static class App {
        public final String appId, appKey, channelAppId, cpLoginKey, gameUrl;
        public String platform = "asgardstudio";
        public int sdkChannelId = 0;
        public List<String> payChannels = new ArrayList<String>(Arrays.asList("3", "4", "6", "10"));

        App(String appId, String appKey, String channelAppId, String cpLoginKey, String gameUrl) {
            this.appId = appId;
            this.appKey = appKey;
            this.channelAppId = channelAppId;
            this.cpLoginKey = cpLoginKey;
            this.gameUrl = gameUrl;
        }
    }

    public static class Account {
        public final String uid, userId, username;
        public String password, udid, phone;
        public int tickets;
        boolean phoneChecked;

        Account(int n, String username, String password) {
            this.uid = String.valueOf(n);
            this.userId = String.valueOf(100000 + n);
            this.username = username;
            this.password = password;
        }
    }

    public static class Order {
        public final String orderId, username;
        public String cpOrder, price, payChannel;
        public boolean paid;

        Order(String orderId, String username) {
            this.orderId = orderId;
            this.username = username;
        }
    }

    public final Map<String, App> apps = new HashMap<String, App>();
    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    public final Map<String, String> sessions = new HashMap<String, String>();
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    /** Every request, as its form fields. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public App addApp(String appId, String appKey, String channelAppId, String cpLoginKey, String gameUrl) {
        App app = new App(appId, appKey, channelAppId, cpLoginKey, gameUrl);
        apps.put(appId, app);
        return app;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Gives the port. */
    public int start(int port) throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests sent for one service, oldest first. */
    public List<Map<String, String>> requests(String service) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        synchronized (requests) {
            for (Map<String, String> request : requests) {
                if (service.equals(request.get("service"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        String answer;
        String type = "application/json; charset=utf-8";
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : body.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/pay/")) {
                type = "text/html; charset=utf-8";
                answer = payPage(path.substring(5));
            } else {
                requests.add(form);
                answer = answer(form, "http://" + exchange.getRequestHeaders().getFirst("Host")).toString();
            }
        } catch (Exception e) {
            answer = fail("服务器错误: " + e).toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String payPage(String orderId) {
        Order order = orders.get(orderId);
        String state = order == null ? "不存在" : order.paid ? "已支付" : "未支付";
        return "<html><body><p>订单 " + orderId + " " + state + "</p></body></html>";
    }

    synchronized JSONObject answer(Map<String, String> form, String base) throws Exception {
        String service = form.get("service");
        if (service == null) {
            return fail("缺少服务名");
        }
        if (service.startsWith("us.") || service.startsWith("cp.")) {
            App app = apps.get(form.get("appID"));
            if (app == null) {
                return fail("应用不存在");
            }
            String signText = "service=" + service + "appID=" + app.appId
                    + (form.containsKey("channelID") ? "channelID=" + form.get("channelID") : "")
                    + "extension=" + form.get("extension") + app.appKey;
            if (!md5(signText).equals(form.get("sign"))) {
                return fail("签名错误");
            }
            return gameService(service, app, new JSONObject(form.get("extension")));
        }
        App app = null;
        for (App a : apps.values()) {
            if (a.channelAppId.equals(form.get("appid"))) {
                app = a;
            }
        }
        if (app == null) {
            return fail("应用不存在");
        }
        if (!md5(service + app.channelAppId + form.get("data") + app.cpLoginKey).equals(form.get("sign"))) {
            return fail("签名错误");
        }
        return channelService(service, app, new JSONObject(form.get("data")), base);
    }

    private JSONObject gameService(String service, App app, JSONObject ext) throws Exception {
        if (service.equals("us.info.channel")) {
            JSONObject extension = new JSONObject().put("appid", app.channelAppId).put("cpLoginKey", app.cpLoginKey)
                    .put("gameUrl", app.gameUrl);
            return ok(new JSONObject().put("sdkChannelID", app.sdkChannelId).put("extension", extension));
        } else if (service.equals("us.login.check") || service.equals("us.login.channel")) {
            String username = sessions.get(ext.optString("sid"));
            if (username == null || !username.equals(ext.optString("username"))) {
                return fail("登录已失效，请重新登录");
            }
            Account account = accounts.get(username);
            return ok(new JSONObject().put("userID", account.userId).put("sdkUserID", account.uid)
                    .put("username", account.username).put("sdkUserName", account.username)
                    .put("token", UUID.randomUUID().toString().replace("-", "")));
        } else if (service.equals("cp.pay.create")) {
            Order order = new Order("cp" + (orders.size() + 1), null);
            orders.put(order.orderId, order);
            return ok(new JSONObject().put("orderID", order.orderId).put("extension", ext));
        } else if (service.equals("us.pay.checkPay")) {
            return paidAnswer(orders.get(ext.optString("orderID")));
        } else if (service.equals("us.info.user")) {
            return ok(new JSONObject());
        }
        return fail("未知服务");
    }

    private JSONObject channelService(String service, App app, JSONObject data, String base) throws Exception {
        String username = data.optString("username");
        Account account = accounts.get(username);
        String phone = data.optString("phone");
        boolean codeRight = !phone.isEmpty() && data.optString("code").equals(smsCodes.get(phone));
        if (service.equals("sdk.game.init")) {
            return ok(new JSONObject());
        } else if (service.equals("sdk.game.initchannel")) {
            return ok(new JSONObject().put("account", app.platform));
        } else if (service.equals("sdk.game.initsdk")) {
            String udid = data.optString("udid");
            if (udid.isEmpty()) {
                return fail("缺少设备号");
            }
            for (Account a : accounts.values()) {
                if (a.password.isEmpty() && udid.equals(a.udid)) {
                    return ok(new JSONObject().put("username", a.username));
                }
            }
            Account guest = newAccount("guest" + (accounts.size() + 1), "");
            guest.udid = udid;
            return ok(new JSONObject().put("username", guest.username));
        } else if (service.equals("sdk.user.login")) {
            String password = data.optString("password");
            if (account == null) {
                return fail("账号不存在");
            }
            if (!account.password.equals(password) || (password.isEmpty() && !data.optString("udid").equals(account.udid))) {
                return fail("密码错误");
            }
            return session(account);
        } else if (service.equals("sdk.user.reg") || service.equals("sdk.user.mobileReg")) {
            if (username.isEmpty() || data.optString("password").isEmpty()) {
                return fail("账号和密码不能为空");
            }
            if (account != null) {
                return fail("账号已存在");
            }
            if (service.equals("sdk.user.mobileReg") && !codeRight) {
                return fail("验证码错误");
            }
            account = newAccount(username, data.optString("password"));
            account.phone = service.equals("sdk.user.mobileReg") ? phone : null;
            return session(account);
        } else if (service.equals("sdk.user.code")) {
            if (phone.isEmpty()) {
                return fail("手机号不能为空");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return ok(new JSONObject());
        } else if (service.equals("sdk.user.checkUserMobileCode")) {
            if (account == null || !phone.equals(account.phone) || !codeRight) {
                return fail("验证码错误");
            }
            account.phoneChecked = true;
            return ok(new JSONObject());
        } else if (service.equals("sdk.user.bindMobile")) {
            if (account == null || !codeRight) {
                return fail("验证码错误");
            }
            account.phone = phone;
            return ok(new JSONObject());
        } else if (service.equals("sdk.user.updatePwd")) {
            if (account == null || !account.phoneChecked || data.optString("password").isEmpty()) {
                return fail("请先验证手机");
            }
            account.password = data.optString("password");
            account.phoneChecked = false;
            return ok(new JSONObject());
        }
        boolean signedIn = account != null && username.equals(sessions.get(data.optString("sid")));
        Order order = lastOrder(username);
        if (service.equals("sdk.game.role")) {
            return signedIn ? ok(new JSONObject()) : fail("请先登录");
        } else if (service.equals("sdk.pay.fororder")) {
            if (!signedIn) {
                return fail("请先登录");
            }
            order = new Order("sdk" + (orders.size() + 1), username);
            orders.put(order.orderId, order);
            return ok(new JSONObject().put("orderId", order.orderId).put("payChannel", new JSONArray(app.payChannels)));
        } else if (service.equals("sdk.pay.getAppOrder")) {
            if (order == null) {
                return fail("订单不存在");
            }
            order.price = data.optString("price");
            order.payChannel = data.optString("payChannel");
            order.cpOrder = data.optString("cpOrder");
            if (!order.payChannel.equals("4")) {
                return ok(new JSONObject().put("orderId", order.orderId).put("payUrl", base + "/pay/" + order.orderId));
            }
            int price = Integer.parseInt(order.price);
            if (account.tickets < price) {
                return fail("点券余额不足");
            }
            account.tickets -= price;
            order.paid = true;
            return ok(new JSONObject().put("orderId", order.orderId));
        } else if (service.equals("sdk.pay.query")) {
            return paidAnswer(orders.get(data.optString("order_id")));
        } else if (service.equals("sdk.pay.getPayState")) {
            return paidAnswer(order);
        }
        return fail("未知服务");
    }

    private Account newAccount(String username, String password) {
        Account account = new Account(accounts.size() + 1, username, password);
        accounts.put(username, account);
        return account;
    }

    private JSONObject session(Account account) throws Exception {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, account.username);
        return ok(new JSONObject().put("uid", account.uid).put("username", account.username).put("sid", sid));
    }

    private Order lastOrder(String username) {
        Order last = null;
        for (Order order : orders.values()) {
            if (username.equals(order.username)) {
                last = order;
            }
        }
        return last;
    }

    private JSONObject paidAnswer(Order order) throws Exception {
        if (order == null) {
            return fail("订单不存在");
        }
        return order.paid ? ok(new JSONObject().put("orderId", order.orderId)) : fail("订单未支付");
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("state", new JSONObject().put("code", 1).put("msg", "")).put("data", data);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("state", new JSONObject().put("code", 0).put("msg", msg)).put("data", new JSONObject());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        return hex.toString();
    }

    public static void main(String[] args) throws Exception {
        SdkServer sdkServer = new SdkServer();
        sdkServer.addApp(args[1], args[2], args[3], args[4], args[5]);
        System.out.println("SDK stand-in server on http://127.0.0.1:" + sdkServer.start(Integer.parseInt(args[0])));
    }
}
