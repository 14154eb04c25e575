/*
 * 替身：司机端 App 的服务器（UrlUtil.URL，即 .../driver-api/），真实服务器无法获得。
 * 只用 JDK 的 com.sun.net.httpserver；只提供 App 调用的接口，表单（POST 或 GET 参数）进，JSON 出，
 * 键和类型与各页面解析的一致。状态都在内存里，每个回答都由状态和请求算出；初始数据在同目录的 data.txt。
 * 另外提供广告/引导页/头像的纯色 PNG（/driver-api/img/<名称>）和安装包占位文件（/driver-api/download/<名称>）。
 * 启动：java -cp <classes> driverapi.DriverApiServer <端口>（0 = 任一空闲端口），打印 baseUrl。
 */
package driverapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class DriverApiServer {
    private static final String ROOT = "/driver-api/";
    private static final int PAGE = 10;
    private static final Map<String, String> sSmsCodes = new ConcurrentHashMap<>();
    /** 需要登录的接口（Driver/ 之后的名称）。 */
    private static final List<String> AUTH = Arrays.asList("Logout", "AtWork", "GetDriverInfo", "GetCurrentOrder",
            "GetTodayOrders", "GetOrderList", "GetOrderState", "ChangeOrderState", "UploadOrdinates", "GetCurrentCost",
            "GetOrderLine", "ApplyForReview", "OrderStatistics", "PollMessage", "ReadNews", "DelNews", "AuthOldPass",
            "ChangePassword");

    private final HttpServer mServer;
    private final Map<String, String> mCommon = new HashMap<>();
    private final List<String[]> mVersions = new ArrayList<>();
    private final Map<String, Integer> mImages = new HashMap<>();
    private final Map<String, CarType> mCarTypes = new LinkedHashMap<>();
    private final Map<String, Place> mPlaces = new HashMap<>();
    private final Map<String, Driver> mDrivers = new LinkedHashMap<>();
    private final Map<String, Order> mOrders = new LinkedHashMap<>();
    private final List<Msg> mMsgs = new ArrayList<>();
    private final Map<String, Driver> mSessions = new HashMap<>();
    private final Set<String> mEnded = new HashSet<>();
    private final Random mRandom = new Random();
    private int mNextNewsId = 1;

    static class CarType {
        String name, city, timetype, logo;
        double start, range, time;
    }

    static class Place {
        String name;
        double lat, lng;
    }

    static class Driver {
        String phone, password, name, jobnum, rate, carbrand, carline, color, plateno, supportorder, head, token;
        String[] tags;
        CarType car;
        boolean working;
    }

    static class Order {
        String id, passenger, passengerphone, remark, paystatus;
        Driver driver;
        CarType car;
        int status, type, minutes, reviewperson;
        boolean inst;
        long usetime, canceltime, t6;
        double km;
        Place from, to;
        List<double[]> track = new ArrayList<>();  // {lng, lat}
    }

    static class Msg {
        String id, title;
        Driver driver;
        Order order;
        int kind, type;
        boolean read;
        long time;
    }

    private DriverApiServer(int port) throws IOException {
        load();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext(ROOT, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        mServer.start();
    }

    public static DriverApiServer start(int port) {
        try {
            return new DriverApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + ROOT;
    }

    public static void main(String[] args) {
        DriverApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    /** 测试用：回到 data.txt 的初始数据。 */
    public synchronized void reset() throws IOException {
        mCommon.clear();
        mVersions.clear();
        mImages.clear();
        mCarTypes.clear();
        mPlaces.clear();
        mDrivers.clear();
        mOrders.clear();
        mMsgs.clear();
        mSessions.clear();
        mEnded.clear();
        mNextNewsId = 1;
        load();
    }

    /** 测试用：某手机号最近一次收到的短信验证码。 */
    public static String lastSmsCode(String phone) {
        return sSmsCodes.get(phone);
    }

    /** 测试用：把订单直接置于某状态（6 开始计程，7 结算，8 取消）。 */
    public synchronized void setOrderState(String orderid, int status) {
        moveTo(mOrders.get(orderid), status, 0, 0);
    }

    // ------------------------------------------------ 初始数据 ------------------------------------------------

    private void load() throws IOException {
        InputStream in = DriverApiServer.class.getResourceAsStream("data.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<String[]> msgs = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) {
                continue;
            }
            String key = line.substring(0, eq);
            String[] f = line.substring(eq + 1).split("\\|", -1);
            switch (key) {
                case "version":
                    f[3] = f[3].replace("\\n", "\n");
                    mVersions.add(f);
                    break;
                case "image":
                    mImages.put(f[0], Integer.parseInt(f[1], 16));
                    break;
                case "cartype":
                    CarType c = new CarType();
                    c.name = f[1];
                    c.city = f[2];
                    c.start = Double.parseDouble(f[3]);
                    c.range = Double.parseDouble(f[4]);
                    c.time = Double.parseDouble(f[5]);
                    c.timetype = f[6];
                    c.logo = f[7];
                    mCarTypes.put(f[0], c);
                    break;
                case "place":
                    Place p = new Place();
                    p.name = f[1];
                    p.lat = Double.parseDouble(f[2]);
                    p.lng = Double.parseDouble(f[3]);
                    mPlaces.put(f[0], p);
                    break;
                case "driver":
                    Driver d = new Driver();
                    d.phone = f[0];
                    d.password = f[1];
                    d.name = f[2];
                    d.jobnum = f[3];
                    d.rate = f[4];
                    d.car = mCarTypes.get(f[5]);
                    d.carbrand = f[6];
                    d.carline = f[7];
                    d.color = f[8];
                    d.plateno = f[9];
                    d.supportorder = f[10];
                    d.tags = f[11].split(",");
                    d.head = f[12];
                    mDrivers.put(d.phone, d);
                    break;
                case "order":
                    Order o = new Order();
                    o.id = f[0];
                    o.driver = mDrivers.get(f[1]);
                    // 订单按司机绑定的车型计价；未绑定车辆的司机用第一个车型
                    o.car = o.driver.car != null ? o.driver.car : mCarTypes.values().iterator().next();
                    o.status = Integer.parseInt(f[2]);
                    o.type = Integer.parseInt(f[3]);
                    o.inst = "1".equals(f[4]);
                    o.usetime = when(f[5]);
                    o.passenger = f[6];
                    o.passengerphone = f[7];
                    o.from = mPlaces.get(f[8]);
                    o.to = mPlaces.get(f[9]);
                    o.paystatus = f[11];
                    o.remark = f[12];
                    if (o.status == 7) {
                        // 已完成的订单：轨迹为起点到终点，里程由轨迹算出
                        o.t6 = o.usetime;
                        o.track.add(new double[]{o.from.lng, o.from.lat});
                        o.track.add(new double[]{o.to.lng, o.to.lat});
                        o.km = round1(trackKm(o));
                        o.minutes = Integer.parseInt(f[10]);
                    } else if (o.status == 8) {
                        o.canceltime = o.usetime - 30 * 60000L;
                    }
                    mOrders.put(o.id, o);
                    break;
                case "msg":
                    msgs.add(f);
                    break;
                default:
                    mCommon.put(key, line.substring(eq + 1));
            }
        }
        reader.close();
        for (String[] f : msgs) {
            Msg m = new Msg();
            m.id = String.valueOf(mNextNewsId++);
            m.driver = mDrivers.get(f[0]);
            m.kind = Integer.parseInt(f[1]);
            m.type = Integer.parseInt(f[2]);
            m.order = mOrders.get(f[3]);
            m.title = f[4];
            m.read = "1".equals(f[5]);
            m.time = when(f[6]);
            mMsgs.add(m);
        }
    }

    /** "D-31 10:00" → 今天前推 31 天的 10:00（毫秒）。 */
    private static long when(String spec) {
        String[] s = spec.substring(1).split(" ");
        return LocalDate.now().plusDays(Integer.parseInt(s[0])).atTime(LocalTime.parse(s[1]))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    // ------------------------------------------------ HTTP ------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ROOT.length());
        byte[] body;
        String type;
        synchronized (this) {
            if (path.startsWith("img/") && mImages.containsKey(path.substring(4))) {
                body = png(mImages.get(path.substring(4)));
                type = "image/png";
            } else if (path.equals("download/" + mCommon.get("apk"))) {
                body = new byte[22];  // 空的 zip 文件，作安装包占位
                body[0] = 'P';
                body[1] = 'K';
                body[2] = 5;
                body[3] = 6;
                type = "application/vnd.android.package-archive";
            } else {
                Map<String, Object> answer = answer(path, params(ex));
                body = answer == null ? null : json(new StringBuilder(), answer).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=utf-8";
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String s : ((query == null ? "" : query) + "&" + buf.toString("UTF-8")).split("&")) {
            int eq = s.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(s.substring(0, eq), "UTF-8"), URLDecoder.decode(s.substring(eq + 1), "UTF-8"));
            }
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (!p.containsKey("token") && cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("token=")) {
                    p.put("token", c.trim().substring(6));
                }
            }
        }
        return p;
    }

    // ------------------------------------------------ 接口 ------------------------------------------------

    private Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path) {
            case "Driver/GetCommonInfo":
                return commonInfo(p);
            case "Passenger/GetAdvertisementPath":
                return res(0, "成功").put("adpath", img(mCommon.get("adpage")));
            case "Driver/SendSMS": {
                if (!mDrivers.containsKey(p.get("mobile"))) {
                    return res(1006, "用户不存在");
                }
                String code = String.format(Locale.US, "%04d", mRandom.nextInt(10000));
                sSmsCodes.put(p.get("mobile"), code);
                System.out.println("SMS code for " + p.get("mobile") + ": " + code);
                return res(0, "验证码已发送");
            }
            case "Driver/Login":
                return login(p);
            default:
                if (!path.startsWith("Driver/") || !AUTH.contains(path.substring(7))) {
                    return null;
                }
        }
        String token = p.get("token");
        Driver d = token == null ? null : mSessions.get(token);
        if (d == null) {
            return mEnded.contains(token) ? res(1002, "您的账号已在其他设备登录") : res(1000, "账号不可用，请重新登录");
        }
        Order o = mOrders.get(p.get("orderid"));
        if (o != null && o.driver != d) {
            o = null;
        }
        int type = integer(p.get("type"), 0);
        switch (path) {
            case "Driver/Logout":
                mSessions.remove(token);
                d.token = null;
                return res(0, "已退出登录");
            case "Driver/AtWork":
                if (type == 0 && d.car == null) {
                    return res(1013, "您当前未绑定任何服务车辆");
                }
                d.working = type == 0;
                return res(0, d.working ? "已上班" : "已下班");
            case "Driver/GetDriverInfo":
                return res(0, "成功").put("info", driverInfo(d));
            case "Driver/GetCurrentOrder": {
                Order current = null;
                for (Order x : orders(d, 2, 6, false)) {
                    if (current == null || x.status > current.status) {
                        current = x;
                    }
                }
                return res(0, "成功").put("order", current == null ? null : order(current));
            }
            case "Driver/GetTodayOrders": {
                List<Object> list = new ArrayList<>();
                String today = LocalDate.now().toString();
                for (Order x : orders(d, type == 2 ? 7 : 2, type == 2 ? 7 : 6, false)) {
                    if (time(x.usetime).startsWith(today)) {
                        list.add(order(x));
                    }
                }
                return res(0, "成功").put("count", list.size()).put("totalcount", list.size()).put("orders", list);
            }
            case "Driver/GetOrderList": {
                List<Object> list = new ArrayList<>();
                for (Order x : page(orders(d, type == 1 ? 2 : type + 5, type == 1 ? 6 : type + 5, type != 1), p)) {
                    list.add(order(x));
                }
                return res(0, "成功").put("orders", list);
            }
            case "Driver/GetOrderState":
                return o == null ? res(2006, "订单不存在") : res(0, "成功").put("order", order(o));
            case "Driver/ChangeOrderState": {
                int state = integer(p.get("state"), 0);
                if (o == null) {
                    return res(2006, "订单不存在");
                } else if (o.status == 8) {
                    return res(2003, "订单已被取消");
                } else if (state != o.status + 1 || state < 3 || state > 7) {
                    return res(2005, "订单当前状态不能变更为" + state);
                }
                moveTo(o, state, dbl(p.get("lng")), dbl(p.get("lat")));
                return res(0, "成功");
            }
            case "Driver/UploadOrdinates":
                for (Order x : orders(d, 6, 6, false)) {
                    point(x, dbl(p.get("lng")), dbl(p.get("lat")));
                }
                return res(0, "成功");
            case "Driver/GetCurrentCost": {
                if (o == null) {
                    return res(2006, "订单不存在");
                }
                double km = o.status == 6 ? round1(trackKm(o)) : o.km;
                long min = o.status == 6 ? minutes(o.t6, System.currentTimeMillis()) : o.minutes;
                return res(0, "成功").put("cost", money(o.car.start + km * o.car.range + min * o.car.time));
            }
            case "Driver/GetOrderLine": {
                if (o == null) {
                    return res(2006, "订单不存在");
                }
                List<Object> points = new ArrayList<>();
                for (double[] t : o.track) {
                    points.add(new Json().put("location", Arrays.asList(t[0], t[1])));
                }
                return res(0, "成功").put("points", points);
            }
            case "Driver/ApplyForReview":
                if (o == null) {
                    return res(2006, "订单不存在");
                }
                o.reviewperson = integer(p.get("reviewperson"), 1);
                return res(0, "申请复核成功");
            case "Driver/OrderStatistics":
                return statistics(d, type, integer(p.get("statis"), 0), p);
            case "Driver/PollMessage":
                return pollMessage(d, p);
            case "Driver/ReadNews": {
                boolean all = "true".equals(p.get("allread"));
                boolean found = false;
                for (Msg m : mMsgs) {
                    if (m.driver == d && (all || m.id.equals(p.get("newsid")))) {
                        m.read = true;
                        found = true;
                    }
                }
                return all || found ? res(0, "成功") : res(2008, "消息不存在");
            }
            case "Driver/DelNews":
                for (Msg m : mMsgs) {
                    if (m.driver == d && m.id.equals(p.get("newsid"))) {
                        mMsgs.remove(m);
                        return res(0, "删除成功");
                    }
                }
                return res(2008, "消息不存在");
            case "Driver/AuthOldPass":
                return d.password.equals(p.get("password")) ? res(0, "成功") : res(1010, "密码错误");
            case "Driver/ChangePassword":
                d.password = p.get("password");
                return res(0, "密码修改成功");
            default:
                return null;
        }
    }

    private Json commonInfo(Map<String, String> p) {
        int app = integer(p.get("appversion"), 0);
        String[] latest = mVersions.get(0);
        String local = "";
        for (String[] v : mVersions) {
            if (Integer.parseInt(v[0]) > Integer.parseInt(latest[0])) {
                latest = v;
            }
            if (Integer.parseInt(v[0]) == app) {
                local = v[2];
            }
        }
        List<Object> guide = new ArrayList<>();
        for (String g : mCommon.get("guidepage").split(",")) {
            guide.add(img(g));
        }
        Json info = new Json().put("version", latest[1]).put("versionno", Integer.parseInt(latest[0]))
                .put("downloadhref", baseUrl() + "download/" + mCommon.get("apk"))
                .put("adpage", img(mCommon.get("adpage"))).put("guidepage", guide)
                .put("concact", mCommon.get("concact")).put("releasetime", latest[2]).put("localreleasetime", local)
                .put("changelog", latest[3])
                .put("needupdate", app > 0 && app < integer(mCommon.get("minversion"), 0));
        return res(0, "成功").put("commoninfo", info);
    }

    private Json login(Map<String, String> p) {
        Driver d = mDrivers.get(p.get("mobile"));
        if (d == null) {
            return res(1006, "用户不存在");
        }
        boolean byCode = "1".equals(p.get("logintype"));
        String pass = p.get("password");
        if (byCode ? pass == null || !pass.equals(sSmsCodes.get(d.phone)) : !d.password.equals(pass)) {
            return res(1010, byCode ? "验证码错误" : "密码错误");
        }
        if (byCode) {
            sSmsCodes.remove(d.phone);
        }
        if (d.token != null) {
            // 新的登录结束旧的会话
            mSessions.remove(d.token);
            mEnded.add(d.token);
        }
        d.token = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(d.token, d);
        return res(0, "登录成功").put("token", d.token).put("tags", new ArrayList<Object>(Arrays.asList((Object[]) d.tags)));
    }

    private Json driverInfo(Driver d) {
        return new Json().put("drivername", d.name).put("jobnum", d.jobnum).put("driverrate", d.rate)
                .put("workstatus", d.working ? "1" : "2").put("cartype", d.car == null ? "" : d.car.name)
                .put("carvehcline", d.carline).put("supportorder", d.supportorder).put("color", d.color)
                .put("plateno", d.plateno).put("carbrand", d.carbrand)
                .put("headportraitmax", img(d.head)).put("headportraitmin", img(d.head));
    }

    private Json statistics(Driver d, int type, int statis, Map<String, String> p) {
        Map<String, long[]> counts = new LinkedHashMap<>();   // 期间 → {单数}
        Map<String, Double> costs = new HashMap<>();
        for (Order o : orders(d, 7, 7, true)) {
            if (o.inst == (type == 0)) {
                ZonedDateTime t = new Date(o.usetime).toInstant().atZone(ZoneId.systemDefault());
                String key = t.getYear() + (statis == 0 ? "-" + t.getMonthValue() : "");
                if (!counts.containsKey(key)) {
                    counts.put(key, new long[1]);
                    costs.put(key, 0.0);
                }
                counts.get(key)[0]++;
                costs.put(key, costs.get(key) + fare(o));
            }
        }
        List<Object> list = new ArrayList<>();
        for (String key : page(new ArrayList<>(counts.keySet()), p)) {
            String[] ym = key.split("-");
            list.add(new Json().put("count", String.valueOf(counts.get(key)[0])).put("cost", money(costs.get(key)))
                    .put("month", ym.length > 1 ? ym[1] : "").put("year", ym[0]));
        }
        return res(0, "成功").put("statistics", list);
    }

    private Json pollMessage(Driver d, Map<String, String> p) {
        int kind = integer(p.get("type"), 0);
        int unread = 0;
        List<Msg> mine = new ArrayList<>();
        for (Msg m : mMsgs) {
            if (m.driver == d && (p.containsKey("aboveread") || m.kind == kind)) {
                mine.add(m);
                unread += m.read ? 0 : 1;
            }
        }
        Json r = res(0, "成功").put("count", unread);
        if (p.containsKey("aboveread")) {
            return r;
        }
        Collections.sort(mine, new Comparator<Msg>() {
            @Override
            public int compare(Msg a, Msg b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<Object> list = new ArrayList<>();
        for (Msg m : page(mine, p)) {
            Order o = m.order;
            Json content = new Json().put("type", m.type).put("orderid", o == null ? "" : o.id).put("title", m.title)
                    .put("usetime", o == null ? "" : time(o.usetime))
                    .put("ordertype", o == null ? "" : o.type == 1 ? "约车" : o.type == 2 ? "接机" : "送机")
                    .put("onaddr", o == null ? "" : o.from.name).put("offaddr", o == null ? "" : o.to.name)
                    .put("lasttime", o == null ? "" : lasttime(o));
            list.add(new Json().put("newsid", m.id).put("readed", m.read).put("createtime", time(m.time)).put("content", content));
        }
        return r.put("comment", list);
    }

    // ------------------------------------------------ 订单 ------------------------------------------------

    /** 司机状态在 [from, to] 的订单，按用车时间排序（newest 为真时新的在前）。 */
    private List<Order> orders(Driver d, int from, int to, final boolean newest) {
        List<Order> list = new ArrayList<>();
        for (Order o : mOrders.values()) {
            if (o.driver == d && o.status >= from && o.status <= to) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return newest ? Long.compare(b.usetime, a.usetime) : Long.compare(a.usetime, b.usetime);
            }
        });
        return list;
    }

    private void moveTo(Order o, int state, double lng, double lat) {
        long now = System.currentTimeMillis();
        if (state == 6) {
            o.t6 = now;
            o.track.clear();
        }
        if (state == 6 || state == 7) {
            point(o, lng, lat);
        }
        if (state == 7) {
            // 行程结束：里程取轨迹长度，时长取开始服务到结束的分钟数，金额按车型价格算
            o.t6 = o.t6 == 0 ? now : o.t6;
            o.km = round1(trackKm(o));
            o.minutes = (int) minutes(o.t6, now);
            o.paystatus = "0";
        }
        if (state == 8) {
            o.canceltime = now;
        }
        o.status = state;
    }

    private static void point(Order o, double lng, double lat) {
        if (lng != 0 || lat != 0) {
            o.track.add(new double[]{lng, lat});
        }
    }

    private static double trackKm(Order o) {
        double km = 0;
        for (int i = 1; i < o.track.size(); i++) {
            double[] a = o.track.get(i - 1);
            double[] b = o.track.get(i);
            km += distance(a[1], a[0], b[1], b[0]);
        }
        return km;
    }

    /** 大圆距离（公里）。 */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static long minutes(long from, long to) {
        return (long) Math.ceil((to - from) / 60000.0);
    }

    private static double fare(Order o) {
        return o.car.start + o.km * o.car.range + o.minutes * o.car.time;
    }

    private String lasttime(Order o) {
        return o.status == 2 ? Math.max(0, minutes(System.currentTimeMillis(), o.usetime)) + "分钟" : "";
    }

    private Json order(Order o) {
        CarType c = o.car;
        boolean done = o.status == 7;
        double eKm = round1(distance(o.from.lat, o.from.lng, o.to.lat, o.to.lng));
        long eMin = Math.round(eKm * 1.5);  // 按 40 公里/小时估算
        return new Json().put("orderid", o.id).put("status", o.status).put("type", o.type)
                .put("usetime", time(o.usetime)).put("passengers", o.passenger).put("passengerphone", o.passengerphone)
                .put("passengericonmin", img(mCommon.get("passengericon")))
                .put("startloc", o.from.name).put("targetloc", o.to.name).put("remark", o.remark)
                .put("onaddrlat", o.from.lat).put("onaddrlng", o.from.lng)
                .put("offaddrlat", o.to.lat).put("offaddrlng", o.to.lng)
                .put("lasttime", lasttime(o)).put("estimatedmileage", String.valueOf(eKm))
                .put("estimatedtime", String.valueOf(eMin)).put("estimatedcost", money(c.start + eKm * c.range + eMin * c.time))
                .put("mileage", String.valueOf(o.km)).put("times", String.valueOf(o.minutes))
                .put("startprice", money(c.start)).put("rangeprice", money(c.range)).put("timeprice", money(c.time))
                .put("rangecost", money(done ? o.km * c.range : 0)).put("timecost", money(done ? o.minutes * c.time : 0))
                .put("orderamount", money(done ? fare(o) : 0)).put("timetype", c.timetype).put("city", c.city)
                .put("cartype", c.name).put("cartypelogo", img(c.logo)).put("contact", mCommon.get("concact"))
                .put("paystatus", o.paystatus).put("canceltime", o.status == 8 ? time(o.canceltime) : "")
                .put("reviewperson", o.reviewperson);
    }

    // ------------------------------------------------ 小工具 ------------------------------------------------

    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int n = integer(p.get("pageNO"), 1);
        int from = Math.min(list.size(), Math.max(0, (n - 1) * PAGE));
        return list.subList(from, Math.min(list.size(), from + PAGE));
    }

    private String img(String name) {
        return baseUrl() + "img/" + name;
    }

    private static Json res(int status, String message) {
        return new Json().put("status", status).put("message", message);
    }

    private static int integer(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    /** 保持插入顺序的 JSON 对象。 */
    static class Json extends LinkedHashMap<String, Object> {
        @Override
        public Json put(String key, Object value) {
            super.put(key, value);
            return this;
        }
    }

    private static StringBuilder json(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                json(sb.append(sep), e.getKey()).append(':');
                json(sb, e.getValue());
                sep = ",";
            }
            sb.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof List) {
            String sep = "[";
            for (Object o : (List<?>) v) {
                json(sb.append(sep), o);
                sep = ",";
            }
            sb.append(sep.equals("[") ? "[]" : "]");
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);  // Double 总带小数点，App 按 Double 取值
        } else {
            sb.append('"');
            for (char ch : v.toString().toCharArray()) {
                if (ch == '"' || ch == '\\') {
                    sb.append('\\').append(ch);
                } else if (ch == '\n') {
                    sb.append("\\n");
                } else if (ch < 0x20) {
                    sb.append(String.format("\\u%04x", (int) ch));
                } else {
                    sb.append(ch);
                }
            }
            sb.append('"');
        }
        return sb;
    }

    /** 16×16 纯色 PNG。 */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(zipped);
        z.write(raw.toByteArray());
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
