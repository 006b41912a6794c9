/*
 * Stand-in for the app's own server, which can't be had. A small working server on loopback (JDK
 * HttpServer) with all state in memory and JSON by fastjson; it uses none of the app's Android
 * classes, so it also runs as a plain JVM program: java appserver.AppServer [port].
 * It answers the app's calls (POST form fields, "token" when logged in) at /app_client/..., takes
 * uploads at /UploadFile/servlet/ and serves the uploaded files back at /upload/...
 * Status codes carry the outcome: 200 success, 202-208 the refusals that RequestManager toasts,
 * 401 a missing or unknown token on a call that needs login.
 * The steps of other parties (a parent posts an order, picks a teacher, pays and accepts the class;
 * the office reviews a profile or a bank card, credits pay, sends a message; a newer app version is
 * published) are this class's public methods, for tests and runs.
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer implements HttpHandler {
    private static final int PAGE_SIZE = 10;
    /** Paths that answer without login; every other path answers 401 without a known token. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("/register/sendSmsCode",
            "/register/register", "/login/login", "/password/forgotPwd", "/password/setNewPwd",
            "/versionRelease/judgeIsNewVersion"));
    private static final String[] PROFILE_FIELDS = {"name", "headPortrait", "gender", "schoolAge",
            "idNumber", "graduateSchool", "enterpriseUnit", "selfIntroduction", "credentialImg",
            "teachEnv", "otherImg"};
    private static final String[] COURSE_FIELDS = {"teachMode", "teachScope", "teachAddress",
            "teachType", "tGoPrice", "sGoPrice", "tGoTryPrice", "sGoTryPrice"};
    private static final String[] CARD_FIELDS = {"bankCardNo", "bankProvince", "bankCity", "bank", "mobile"};
    /** Order status filters of order/getOrderList: 1 unpaid, 2 running, 3 done, 4 closed. */
    private static final int[][] ORDER_FILTERS = {{}, {1}, {3, 4, 5}, {7}, {14}};
    /** MyAccountActivity knows this many banks (bankno is an index into its arrays). */
    private static final int BANK_COUNT = 15;

    /** A parent's dispatch order and, once a teacher is picked, that teacher's order (same id). */
    private static class Ord {
        final JSONObject fields = new JSONObject(true);
        final Set<Integer> grabbers = new LinkedHashSet<>();
        Integer teacher;
        /** After the pick: 1 unpaid, 3 paid, 4 in class, 5 class over, 7 done, 14 closed. */
        int status;
    }

    private static class Msg {
        int userId;
        boolean read;
        final JSONObject fields = new JSONObject(true);
    }

    /** Thrown by an endpoint to answer with a bodiless status other than 200. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Random random = new Random();
    /** Users as the JSON the app reads (User's properties), by mobile. */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, JSONObject> banks = new HashMap<>();
    private final Map<Integer, String> withdrawDays = new HashMap<>();
    private final List<Ord> orders = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** One counter for the ids of users, orders, messages and uploaded files. */
    private int lastId;
    private int versionCode;
    /** appUrl and description of the published version. */
    private final JSONObject version = new JSONObject(true);

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public static void main(String[] args) {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AppServer listening at " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- HTTP ----
    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new HashMap<>();
            List<Map.Entry<String, byte[]>> parts = new ArrayList<>();
            form(ex.getRequestURI().getRawQuery(), params);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) {
                multipart(contentType, body, params, parts);
            } else {
                form(new String(body, StandardCharsets.ISO_8859_1), params);
            }
            synchronized (this) {
                if (path.startsWith("/app_client/")) {
                    out = api(path.substring("/app_client".length()), params).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/UploadFile/servlet")) {
                    out = upload(params, parts).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = files.get(path.substring(1));
                    if (out == null) throw new Fail(404);
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                }
            }
        } catch (Fail f) {
            code = f.code;
            out = new byte[0];
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private String api(String path, Map<String, String> p) {
        JSONObject me = byToken(p.get("token"));
        if (me == null && !OPEN.contains(path)) throw new Fail(401);
        switch (path) {
            case "/register/sendSmsCode": return sendSmsCode(p.get("mobile"), p.get("sendType"));
            case "/register/register": return register(p);
            case "/login/login": return login(p.get("username"), p.get("password"));
            case "/login/logout":
                me.remove("token");
                return "";
            case "/password/forgotPwd":
                checkSmsCode(p);
                return "";
            case "/password/setNewPwd":
                checkSmsCode(p);
                if (empty(p.get("password"))) throw new Fail(202);
                users.get(p.get("mobile")).put("password", p.get("password"));
                smsCodes.remove(p.get("mobile"));
                return "";
            case "/password/updatePwd":
                if (!me.getString("password").equals(p.get("oldPwd")) || empty(p.get("newPwd"))) throw new Fail(202);
                me.put("password", p.get("newPwd"));
                return "";
            case "/teacher/saveTeacher": return saveProfile(me, p);
            case "/teacher/saveTeacherForTeachMsg": return saveCourse(me, p);
            case "/teacher/findTeacherById": return me.toJSONString();
            case "/teacher/commitVerify":
                me.put("status", 1);
                return me.toJSONString();
            case "/pushMsg/pushMsgCenter": return msgCenter(me);
            case "/pushMsg/pushMsgList": return msgList(me, num(p.get("pageNum")), p.get("msgType"));
            case "/order/getDispatchOrderList": return dispatchList(me, num(p.get("pageNum")), num(p.get("status")));
            case "/order/newReceiveOrder": return grab(me, num(p.get("dispatchOrderId")));
            case "/order/unReceiveOrder": return ungrab(me, num(p.get("dispatchOrderId")));
            case "/order/getOrderList": return orderList(me, num(p.get("pageNum")), num(p.get("status")));
            case "/order/startClass": return classStep(me, num(p.get("orderId")), 3, 4);
            case "/order/endClass": return classStep(me, num(p.get("orderId")), 4, 5);
            case "/account/getAccount":
                JSONObject bank = banks.get(me.getIntValue("id"));
                return bank == null ? "" : bank.toJSONString();
            case "/account/addAccount": return addCard(me, p);
            case "/account/updateAccount": return updateCard(me, p);
            case "/account/withdraw": return withdraw(me, p.get("money"));
            case "/versionRelease/judgeIsNewVersion":
                JSONObject v = new JSONObject(true);
                v.put("isNewVersion", versionCode > num(p.get("versionCode")));
                v.putAll(version);
                return v.toJSONString();
            default: throw new Fail(404);
        }
    }

    // ---- register, login, password ----
    private String sendSmsCode(String mobile, String sendType) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail(205);
        // register wants a new mobile, forgetpwd a registered one
        if (users.containsKey(mobile) != "forgetpwd".equals(sendType)) throw new Fail(204);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("AppServer SMS to " + mobile + ": " + code);
        return "";
    }

    private String register(Map<String, String> p) {
        String mobile = p.get("mobile");
        String code = p.get("smsCode");
        String invite = p.get("inviteCode");
        if (users.containsKey(mobile)) throw new Fail(203);
        if (empty(code)) throw new Fail(204);
        if (!code.equals(smsCodes.get(mobile))) throw new Fail(207);
        if (!empty(invite) && userWith("inviteCode", invite) == null) throw new Fail(206);
        smsCodes.remove(mobile);
        JSONObject user = newUser(mobile, p.get("password"));
        user.put("deviceType", num(p.get("deviceType")));
        return user.toJSONString();
    }

    private String login(String mobile, String password) {
        JSONObject user = users.get(mobile);
        if (user == null || !user.getString("password").equals(password)) throw new Fail(202);
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        return user.toJSONString();
    }

    private void checkSmsCode(Map<String, String> p) {
        String code = smsCodes.get(p.get("mobile"));
        if (code == null || !users.containsKey(p.get("mobile")) || !code.equals(p.get("smsCode"))) {
            throw new Fail(202);
        }
    }

    private JSONObject newUser(String mobile, String md5Password) {
        String invite;
        do {
            invite = String.format("%06d", random.nextInt(1000000));
        } while (userWith("inviteCode", invite) != null);
        JSONObject user = new JSONObject(true);
        int id = ++lastId;
        user.put("id", id);
        user.put("mobile", mobile);
        user.put("username", mobile);
        user.put("password", md5Password);
        user.put("status", 0);
        user.put("pushId", "teacher" + id);
        user.put("inviteCode", invite);
        user.put("createTime", now());
        users.put(mobile, user);
        setMoney(user, 0, 0);
        return user;
    }

    // ---- teacher profile ----
    private String saveProfile(JSONObject me, Map<String, String> p) {
        for (String key : PROFILE_FIELDS) {
            if (p.containsKey(key)) me.put(key, key.equals("gender") ? (Object) "1".equals(p.get(key)) : p.get(key));
        }
        return me.toJSONString();
    }

    private String saveCourse(JSONObject me, Map<String, String> p) {
        String address = p.get("teachAddress");
        if (empty(address) || address.length() > 50) throw new Fail(202);
        for (String key : COURSE_FIELDS) {
            if (p.containsKey(key)) me.put(key, p.get(key));
        }
        return me.toJSONString();
    }

    // ---- messages ----
    private String msgCenter(JSONObject me) {
        JSONArray counts = new JSONArray();
        for (String type : new String[]{"1", "2"}) {
            int unread = 0;
            for (Msg m : messages) {
                if (m.userId == me.getIntValue("id") && !m.read && type.equals(m.fields.getString("msgType"))) unread++;
            }
            if (unread > 0) {
                JSONObject count = new JSONObject(true);
                count.put("msgType", type);
                count.put("newMsgCount", String.valueOf(unread));
                counts.add(count);
            }
        }
        return counts.toJSONString();
    }

    private String msgList(JSONObject me, int pageNum, String msgType) {
        List<Msg> mine = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.userId == me.getIntValue("id") && m.fields.getString("msgType").equals(msgType)) mine.add(m);
        }
        JSONArray page = new JSONArray();
        for (Msg m : page(mine, pageNum)) {
            m.read = true;
            page.add(m.fields);
        }
        return page.toJSONString();
    }

    // ---- orders ----
    /** Status of a dispatch order as one teacher sees it: 1 open, 2 grabbed, 3 chosen, 4 lost. */
    private static int dispatchStatus(Ord o, int teacherId) {
        if (o.teacher == null) return o.grabbers.contains(teacherId) ? 2 : 1;
        if (o.teacher == teacherId) return 3;
        return o.grabbers.contains(teacherId) ? 4 : 0;
    }

    private String dispatchList(JSONObject me, int pageNum, int status) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Ord o = orders.get(i);
            int shown = dispatchStatus(o, me.getIntValue("id"));
            if (shown == status) rows.add(json(o, shown));
        }
        return new JSONArray(new ArrayList<Object>(page(rows, pageNum))).toJSONString();
    }

    private String orderList(JSONObject me, int pageNum, int status) {
        int[] wanted = status > 0 && status < ORDER_FILTERS.length ? ORDER_FILTERS[status] : new int[0];
        List<JSONObject> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Ord o = orders.get(i);
            if (o.teacher == null || o.teacher != me.getIntValue("id")) continue;
            for (int s : wanted) {
                if (o.status == s) rows.add(json(o, s));
            }
        }
        return new JSONArray(new ArrayList<Object>(page(rows, pageNum))).toJSONString();
    }

    private String grab(JSONObject me, int orderId) {
        Ord o = order(orderId);
        int id = me.getIntValue("id");
        if (o == null) throw new Fail(202);
        if (o.teacher != null && o.teacher != id) throw new Fail(208);
        o.grabbers.add(id);
        return json(o, dispatchStatus(o, id)).toJSONString();
    }

    private String ungrab(JSONObject me, int orderId) {
        Ord o = order(orderId);
        if (o == null || o.teacher != null || !o.grabbers.remove(me.getIntValue("id"))) throw new Fail(202);
        return "";
    }

    private String classStep(JSONObject me, int orderId, int from, int to) {
        Ord o = order(orderId);
        if (o == null || o.teacher == null || o.teacher != me.getIntValue("id") || o.status != from) {
            throw new Fail(202);
        }
        setStatus(o, to);
        return json(o, to).toJSONString();
    }

    private static JSONObject json(Ord o, int status) {
        JSONObject row = new JSONObject(true);
        row.putAll(o.fields);
        row.put("status", status);
        return row;
    }

    private Ord order(int id) {
        for (Ord o : orders) {
            if (o.fields.getIntValue("orderId") == id) return o;
        }
        return null;
    }

    private static void setStatus(Ord o, int status) {
        o.status = status;
        o.fields.put("updateTime", now());
    }

    // ---- account ----
    /** Card number of 12 to 19 digits and a bank index that the app can show. */
    private static boolean validCard(Map<String, String> p) {
        String card = p.get("bankCardNo");
        int bankno = num(p.get("bankno"));
        return card != null && card.matches("\\d{12,19}") && bankno >= 0 && bankno < BANK_COUNT;
    }

    private String addCard(JSONObject me, Map<String, String> p) {
        int id = me.getIntValue("id");
        if (banks.containsKey(id) || empty(p.get("accountName")) || empty(p.get("idNo")) || !validCard(p)) {
            throw new Fail(202);
        }
        JSONObject bank = new JSONObject(true);
        bank.put("accountName", p.get("accountName"));
        bank.put("idNo", p.get("idNo"));
        banks.put(id, bank);
        return updateCard(me, p);
    }

    /** Stores the card fields; the card goes (back) under review. */
    private String updateCard(JSONObject me, Map<String, String> p) {
        JSONObject bank = banks.get(me.getIntValue("id"));
        if (bank == null || !validCard(p)) throw new Fail(202);
        for (String key : CARD_FIELDS) bank.put(key, p.get(key));
        bank.put("bankno", num(p.get("bankno")));
        bank.put("status", 1);
        return bank.toJSONString();
    }

    private String withdraw(JSONObject me, String money) {
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (RuntimeException e) {
            amount = 0;
        }
        double balance = me.getDoubleValue("accountBalance");
        double frozen = me.getDoubleValue("freezenMoney");
        String today = LocalDate.now().toString();
        if (amount < 2000) throw new Fail(202);
        if (amount > balance - frozen) throw new Fail(208);
        if (today.equals(withdrawDays.get(me.getIntValue("id")))) throw new Fail(207);
        withdrawDays.put(me.getIntValue("id"), today);
        setMoney(me, balance, frozen + amount);
        return me.toJSONString();
    }

    private static void setMoney(JSONObject user, double balance, double frozen) {
        user.put("accountBalance", balance);
        user.put("freezenMoney", frozen);
        user.put("balance", String.format("%.2f", balance));
    }

    // ---- uploads ----
    private String upload(Map<String, String> p, List<Map.Entry<String, byte[]>> parts) {
        if (byToken(p.get("token")) == null) throw new Fail(401);
        // a list whose images are all uploaded already comes without files and gets no new urls
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> part : parts) {
            String name = part.getKey().toLowerCase();
            String path = "upload/" + (++lastId) + (name.endsWith(".png") ? ".png" : ".jpg");
            files.put(path, part.getValue());
            urls.add(path);
        }
        JSONObject answer = new JSONObject();
        answer.put("urls", String.join(",", urls));
        return answer.toJSONString();
    }

    // ---- other parties' steps ----
    /** Adds a teacher as registration does (status 0) with this plain password; returns the id. */
    public synchronized int addTeacher(String mobile, String password) {
        return newUser(mobile, md5(password)).getIntValue("id");
    }

    /** A copy of the user's JSON as the app gets it, or null. */
    public synchronized JSONObject user(String mobile) {
        JSONObject user = users.get(mobile);
        return user == null ? null : user.clone();
    }

    /** The last SMS code sent to this mobile and not yet used, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A parent posts a dispatch order (orderType 1 = trial lesson); returns its orderId. */
    public synchronized int postOrder(int teachMode, int teachType, int orderType, String teachScope,
                                      String classAddress, String classTime, String classHour, String amount) {
        Ord o = new Ord();
        int id = ++lastId;
        o.fields.put("orderId", id);
        o.fields.put("code", String.format("NO%08d", id));
        o.fields.put("teachMode", teachMode);
        o.fields.put("teachType", teachType);
        o.fields.put("orderType", orderType);
        o.fields.put("teachScope", teachScope);
        o.fields.put("classAddress", classAddress);
        o.fields.put("classTime", classTime);
        o.fields.put("classHour", classHour);
        o.fields.put("amount", amount);
        o.fields.put("createTime", now());
        orders.add(o);
        return id;
    }

    /**
     * The parent picks one of the teachers (mobile or user id) who grabbed the open order; it
     * becomes that teacher's order, unpaid (1).
     */
    public synchronized boolean pickTeacher(int orderId, String teacher) {
        Ord o = order(orderId);
        JSONObject user = users.containsKey(teacher) ? users.get(teacher) : userWith("id", teacher);
        if (o == null || o.teacher != null || user == null || !o.grabbers.contains(user.getIntValue("id"))) {
            return false;
        }
        o.teacher = user.getIntValue("id");
        setStatus(o, 1);
        return true;
    }

    /** The parent pays: 1 -> 3. */
    public synchronized boolean pay(int orderId) {
        return step(orderId, 1, 3);
    }

    /** The parent accepts the finished class: 5 -> 7, and the amount is credited to the teacher. */
    public synchronized boolean acceptClass(int orderId) {
        if (!step(orderId, 5, 7)) return false;
        Ord o = order(orderId);
        JSONObject teacher = userWith("id", o.teacher.toString());
        setMoney(teacher, teacher.getDoubleValue("accountBalance") + o.fields.getDoubleValue("amount"),
                teacher.getDoubleValue("freezenMoney"));
        return true;
    }

    /** The order is closed (14) unless it is done or closed already. */
    public synchronized boolean closeOrder(int orderId) {
        Ord o = order(orderId);
        if (o == null || o.teacher == null || o.status == 7 || o.status == 14) return false;
        setStatus(o, 14);
        return true;
    }

    private boolean step(int orderId, int from, int to) {
        Ord o = order(orderId);
        if (o == null || o.teacher == null || o.status != from) return false;
        setStatus(o, to);
        return true;
    }

    /** The office reviews the submitted profile: status 2 passed, 3 refused. */
    public synchronized boolean reviewTeacher(String mobile, boolean passed) {
        JSONObject user = users.get(mobile);
        if (user == null) return false;
        user.put("status", passed ? 2 : 3);
        return true;
    }

    /** The office reviews the bank card: status 2 bound, 3 refused. */
    public synchronized boolean approveCard(String mobile, boolean passed) {
        JSONObject user = users.get(mobile);
        JSONObject bank = user == null ? null : banks.get(user.getIntValue("id"));
        if (bank == null) return false;
        bank.put("status", passed ? 2 : 3);
        return true;
    }

    /** Adds pay to the teacher's account balance. */
    public synchronized boolean credit(String mobile, double amount) {
        JSONObject user = users.get(mobile);
        if (user == null) return false;
        setMoney(user, user.getDoubleValue("accountBalance") + amount, user.getDoubleValue("freezenMoney"));
        return true;
    }

    /** Sends the teacher an unread message: msgType 1 通知, 2 系统消息. */
    public synchronized boolean sendMessage(String mobile, int msgType, String title, String content) {
        JSONObject user = users.get(mobile);
        if (user == null) return false;
        Msg m = new Msg();
        m.userId = user.getIntValue("id");
        m.fields.put("id", ++lastId);
        m.fields.put("msgType", String.valueOf(msgType));
        m.fields.put("title", title);
        m.fields.put("content", content);
        m.fields.put("createTime", now());
        messages.add(m);
        return true;
    }

    /** Publishes an app version; clients with a lower versionCode are told to update. */
    public synchronized void publishVersion(int code, String url, String description) {
        versionCode = code;
        version.put("appUrl", url);
        version.put("description", description);
    }

    // ---- helpers ----
    private JSONObject byToken(String token) {
        return empty(token) ? null : userWith("token", token);
    }

    private JSONObject userWith(String key, String value) {
        for (JSONObject user : users.values()) {
            if (user.getString(key) != null && user.getString(key).equals(value)) return user;
        }
        return null;
    }

    private static <T> List<T> page(List<T> rows, int pageNum) {
        int from = Math.max(pageNum - 1, 0) * PAGE_SIZE;
        return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The number in s, or -1 when there is none. */
    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Adds the fields of a urlencoded string (UTF-8, read as ISO-8859-1 bytes) to into. */
    private static void form(String encoded, Map<String, String> into) {
        if (empty(encoded)) return;
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a multipart body into text fields and (file name, bytes) parts, in order. */
    private static void multipart(String contentType, byte[] body, Map<String, String> fields,
                                  List<Map.Entry<String, byte[]>> files) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String delimiter = "--" + boundary;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int at = all.indexOf(delimiter);
        while (at >= 0 && !all.startsWith("--", at + delimiter.length())) {
            int start = at + delimiter.length() + 2;
            int next = all.indexOf("\r\n" + delimiter, start);
            int split = all.indexOf("\r\n\r\n", start);
            if (next < 0 || split < 0 || split > next) break;
            String head = all.substring(start, split);
            byte[] data = all.substring(split + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName == null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                files.add(new AbstractMap.SimpleEntry<>(fileName, data));
            }
            at = next + 2;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
