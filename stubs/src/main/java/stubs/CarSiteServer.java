/*
 * Replacement for the car site's server (http://api.carsite.example/, a working replacement, see
 * README.md): brands, series, car quotes, dealers, promotions and areas seeded from carsite.json.
 * It checks each call's sign as the app's HTTPUtils makes it, pages the dealer page by nextPage, records
 * visits and promotion sign-ups, and serves the images, pages and update file it links to.
 */
package stubs;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls are routed by path: the clock, version check, images, pages and update file answer without
 * a sign, and every other path must pass the sign check before api switches on it. Replies are
 * wrapped as {"s":0,"c":"","l":…} on success or {"s":1,"c":message} on refusal. The seeded JSON is
 * only read; the state that changes is the visit list, the sign-up list and the offered version,
 * which the synchronized public methods read or set. A promotion's count is its seeded count plus
 * the sign-ups recorded for its aid, so a sign-up shows at once in activity lists, the doadd reply
 * and the act page. Quotes are sorted by pdate, newest first, and the dealer index serves them
 * three per page, with nextPage 0 on the last page.
 */
public class CarSiteServer extends ReplacementServer {

    static final String HOST = "api.carsite.example";
    static final String BASE = "http://" + HOST + "/";
    private static final String SECRET = "YOUR_SIGN_SECRET";
    private static final int PAGE = 3;

    private final JSONObject data = data("carsite.json");
    private final List<String> visits = new ArrayList<String>();
    private final List<String> signUps = new ArrayList<String>();
    private int version = data.optInt("version"), versionType;

    /** Makes site/version offer this version (the app's own versionCode is 1; type 0: the user may decline). */
    public synchronized void offerVersion(int version, int type) {
        this.version = version;
        this.versionType = type;
    }

    /** How many site/visit calls of this type (1 view, 2 call, 3 dealer page, 4 dealer call) were recorded. */
    public synchronized int visits(String type) {
        int count = 0;
        for (String visit : visits) {
            count += visit.startsWith(type + ":") ? 1 : 0;
        }
        return count;
    }

    /** The sign-ups recorded by dealer/doadd, each as "aid:name:phone". */
    public synchronized List<String> signUps() {
        return new ArrayList<String>(signUps);
    }

    @Override
    protected void handle(Request r) throws IOException {
        if (!HOST.equals(r.host)) {
            notFound(r);
        } else if (r.path.equals("/site/time")) {
            ok(r, System.currentTimeMillis() / 1000);
        } else if (r.path.equals("/site/version")) {
            boolean newer = version > data.optInt("version");
            ok(r, obj("version", version, "type", versionType, "url", newer ? BASE + "download/mirifen.apk" : "",
                    "content", newer ? "发现新版本（" + version + "），修复已知问题，优化报价列表。" : ""));
        } else if (r.path.startsWith("/img/")) {
            image(r, r.path.split("/"));
        } else if (r.path.startsWith("/page/")) {
            page(r, r.path.split("/"));
        } else if (r.path.equals("/download/mirifen.apk")) {
            bytes(r, "application/vnd.android.package-archive", "not a signed package".getBytes(StandardCharsets.UTF_8));
        } else if (!signed(r)) {
            refuse(r, "签名错误");
        } else {
            api(r);
        }
    }

    private void api(Request r) throws IOException {
        switch (r.path) {
        case "/site/index":
            JSONArray hot = arr();
            for (String pbid : strings(data.optJSONArray("hotBrands"))) {
                JSONObject b = find("brands", "pbid", pbid);
                hot.put(obj("b_pbid", pbid, "b_pbname", b.optString("name"), "img", img("brand", pbid)));
            }
            ok(r, obj("hotBrands", hot, "pbrands", byLetter(all("brands"))));
            break;
        case "/site/search-hot":
            JSONArray words = arr();
            for (String psid : strings(data.optJSONArray("searchHot"))) {
                words.put(pick(find("series", "psid", psid), "name psid import"));
            }
            ok(r, words);
            break;
        case "/site/search":
            String keyword = r.param("keyword").trim().toLowerCase();
            JSONArray found = arr();
            for (JSONObject s : all("series")) {
                String text = s.optString("name") + s.optString("maker") + s.optString("en")
                        + find("brands", "pbid", s.optString("pbid")).optString("name");
                if (!keyword.isEmpty() && text.toLowerCase().contains(keyword)) {
                    found.put(pick(s, "name psid import"));
                }
            }
            ok(r, found);
            break;
        case "/area/province":
            JSONArray areas = arr();
            for (JSONObject area : all("areas")) {
                JSONArray provinces = arr();
                for (JSONObject p : list(area.optJSONArray("province"))) {
                    provinces.put(pick(p, "id name letter", "district_id", area.optString("id")));
                }
                areas.put(obj("name", area.optString("name"), "province", provinces));
            }
            ok(r, obj("location", data.optJSONObject("location"), "hot", data.optJSONArray("hotCities"), "area", areas));
            break;
        case "/area/city":
            JSONObject province = province(r.param("pid"));
            if (province == null) {
                refuse(r, "省份不存在");
                break;
            }
            JSONArray cities = arr();
            for (JSONObject c : list(province.optJSONArray("city"))) {
                cities.put(pick(c, "id name letter", "type", "city"));
            }
            ok(r, cities);
            break;
        case "/site/pseries":
        case "/site/pseries-import":
            if (find("brands", "pbid", r.param("pbid")) == null) {
                refuse(r, "品牌不存在");
            } else {
                ok(r, sections(r.param("pbid"), r.path.endsWith("import")));
            }
            break;
        case "/site/car-list":
        case "/site/car-list-import":
            JSONObject series = find("series", "psid", r.param("psid"));
            if (series == null || r.path.endsWith("import") != series.optString("import").equals("3")) {
                refuse(r, "车系不存在");
                break;
            }
            JSONArray rows = arr();
            for (JSONObject c : cars("psid", r.param("psid"), "")) {
                JSONObject d = find("dealers", "uid", c.optString("uid"));
                rows.put(pick(c, "id uid title mode title2 price price1 configure pdate", "user_name", d.optString("cname"),
                        "address", d.optString("city"), "type2", d.optString("type2")));
            }
            ok(r, rows);
            break;
        case "/site/content":
            JSONObject car = find("cars", "id", r.param("id"));
            if (car == null) {
                refuse(r, "车源不存在");
                break;
            }
            JSONObject dealer = find("dealers", "uid", car.optString("uid"));
            String name = modelName(car);
            ok(r, share(obj("user", user(dealer), "url", BASE + "page/car/" + car.optString("id")), "page/car/" + car.optString("id"),
                    img("series", car.optString("psid")), name, "报价" + car.optString("price") + "万，" + dealer.optString("cname")));
            break;
        case "/site/visit":
            visit(r);
            break;
        case "/dealer/index":
            dealerIndex(r);
            break;
        case "/dealer/pbrand":
            if (find("dealers", "uid", r.param("uid")) == null) {
                refuse(r, "商家不存在");
                break;
            }
            List<JSONObject> brands = new ArrayList<JSONObject>();
            for (JSONObject b : all("brands")) {
                if (!cars("uid", r.param("uid"), b.optString("pbid")).isEmpty()) {
                    brands.add(b);
                }
            }
            ok(r, byLetter(brands));
            break;
        case "/dealer/about":
            JSONObject about = find("dealers", "uid", r.param("uid"));
            if (about == null) {
                refuse(r, "商家不存在");
            } else {
                ok(r, pick(about, "uid title cname type2 address", "phone", about.optJSONArray("phone"),
                        "url", BASE + "page/dealer/" + about.optString("uid")));
            }
            break;
        case "/dealer/activity":
            if (find("dealers", "uid", r.param("uid")) == null) {
                refuse(r, "商家不存在");
                break;
            }
            JSONArray items = arr();
            for (JSONObject p : promotions(r.param("uid"))) {
                items.put(promotion(p));
            }
            ok(r, items);
            break;
        case "/dealer/content":
            JSONObject p = find("promotions", "aid", r.param("aid"));
            if (p == null) {
                refuse(r, "活动不存在");
            } else {
                ok(r, share(promotion(p), "page/act/" + p.optString("aid")));
            }
            break;
        case "/dealer/doadd":
            signUp(r);
            break;
        default:
            notFound(r);
        }
    }

    private void visit(Request r) throws IOException {
        String type = r.param("type");
        boolean onCar = type.equals("1") || type.equals("2");
        JSONObject car = find("cars", "id", r.param("infoid"));
        if (!onCar && !type.equals("3") && !type.equals("4")) {
            refuse(r, "访问类型错误");
        } else if (find("dealers", "uid", r.param("uid")) == null || onCar && (car == null || !car.optString("uid").equals(r.param("uid")))) {
            refuse(r, "商家或车源不存在");
        } else {
            visits.add(type + ":" + r.param("uid") + ":" + r.param("infoid"));
            ok(r, obj("count", visits.size()));
        }
    }

    private void dealerIndex(Request r) throws IOException {
        JSONObject d = find("dealers", "uid", r.param("uid"));
        if (d == null) {
            refuse(r, "商家不存在");
            return;
        }
        List<JSONObject> quotes = cars("uid", d.optString("uid"), r.param("pbid"));
        JSONArray price = arr();
        for (JSONObject c : slice(quotes, page(r))) {
            price.put(obj("id", c.optString("id"), "mname", modelName(c), "price", c.optString("price"), "cover", img("car", c.optString("id"))));
        }
        JSONArray promotion = arr();
        for (JSONObject p : promotions(d.optString("uid"))) {
            promotion.put(pick(p, "aid acid title"));
        }
        ok(r, share(obj("user", user(d), "promotion", promotion, "price", price, "nextPage", nextPage(quotes, page(r))),
                "page/dealer/" + d.optString("uid"), img("dealer", d.optString("uid")), d.optString("cname"), d.optString("address")));
    }

    private void signUp(Request r) throws IOException {
        JSONObject p = find("promotions", "aid", r.param("aid"));
        String name = r.form.containsKey("uname") ? r.form.get("uname").trim() : "";
        String phone = r.form.containsKey("uphone") ? r.form.get("uphone").trim() : "";
        if (p == null) {
            refuse(r, "活动不存在");
        } else if (p.optString("acid").equals("3")) {
            refuse(r, "该活动无需报名");
        } else if (over(p)) {
            refuse(r, "活动已结束");
        } else if (name.isEmpty()) {
            refuse(r, "请填写真实姓名");
        } else if (phone.isEmpty()) {
            refuse(r, "请填写手机号码");
        } else {
            signUps.add(p.optString("aid") + ":" + name + ":" + phone);
            ok(r, share(promotion(p), "page/act/" + p.optString("aid")));
        }
    }

    // ---- replies ----

    private void ok(Request r, Object list) throws IOException {
        json(r, obj("s", 0, "c", "", "l", list));
    }

    private void refuse(Request r, String message) throws IOException {
        json(r, obj("s", 1, "c", message));
    }

    /** The query's sign must be md5 over its sorted key+value pairs (t included) and the secret, as HTTPUtils makes it. */
    private static boolean signed(Request r) {
        Map<String, String> sorted = new TreeMap<String, String>(r.query);
        String sign = sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> pair : sorted.entrySet()) {
            text.append(pair.getKey()).append(pair.getValue());
        }
        return sign != null && sorted.containsKey("t") && md5(text + SECRET).equals(sign);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- data ----

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private List<JSONObject> all(String key) {
        return list(data.optJSONArray(key));
    }

    private JSONObject find(String key, String field, String value) {
        for (JSONObject item : all(key)) {
            if (item.optString(field).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private JSONObject province(String id) {
        for (JSONObject area : all("areas")) {
            for (JSONObject p : list(area.optJSONArray("province"))) {
                if (p.optString("id").equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Cars whose field has this value, of brand pbid unless it is "", newest quote first. */
    private List<JSONObject> cars(String field, String value, String pbid) {
        List<JSONObject> cars = new ArrayList<JSONObject>();
        for (JSONObject c : all("cars")) {
            if (c.optString(field).equals(value)
                    && (pbid.isEmpty() || find("series", "psid", c.optString("psid")).optString("pbid").equals(pbid))) {
                cars.add(c);
            }
        }
        cars.sort(Comparator.comparing((JSONObject c) -> c.optString("pdate")).reversed());
        return cars;
    }

    private List<JSONObject> promotions(String uid) {
        List<JSONObject> promotions = new ArrayList<JSONObject>();
        for (JSONObject p : all("promotions")) {
            if (p.optString("uid").equals(uid)) {
                promotions.add(p);
            }
        }
        return promotions;
    }

    private String modelName(JSONObject car) {
        return find("series", "psid", car.optString("psid")).optString("name") + " " + car.optString("title");
    }

    private static boolean over(JSONObject promotion) {
        return promotion.optString("stoptime").compareTo(LocalDate.now().toString()) < 0;
    }

    /** A new object: the named fields of from (as strings), then the extra key/value pairs. */
    private static JSONObject pick(JSONObject from, String keys, Object... extra) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (String key : keys.split(" ")) {
            map.put(key, from.optString(key));
        }
        for (int i = 0; i < extra.length; i += 2) {
            map.put((String) extra[i], extra[i + 1]);
        }
        return new JSONObject(map);
    }

    private JSONArray byLetter(List<JSONObject> brands) {
        Map<String, JSONArray> groups = new TreeMap<String, JSONArray>();
        for (JSONObject b : brands) {
            groups.computeIfAbsent(b.optString("letter"), letter -> arr())
                    .put(obj("pbid", b.optString("pbid"), "img", img("brand", b.optString("pbid")), "name", b.optString("name")));
        }
        JSONArray out = arr();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            out.put(obj("t", group.getKey(), "l", group.getValue()));
        }
        return out;
    }

    /** The brand's series in sections by maker; with importsOnly, only parallel imports. */
    private JSONArray sections(String pbid, boolean importsOnly) {
        Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
        for (JSONObject s : all("series")) {
            if (s.optString("pbid").equals(pbid) && (!importsOnly || s.optString("import").equals("3"))) {
                groups.computeIfAbsent(s.optString("maker"), maker -> arr())
                        .put(pick(s, "psid name bid max min import", "leadPic", img("series", s.optString("psid"))));
            }
        }
        JSONArray out = arr();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            out.put(obj("name", group.getKey(), "pseries", group.getValue()));
        }
        return out;
    }

    private static JSONObject user(JSONObject dealer) {
        return pick(dealer, "uid type2 title cname address", "phone", dealer.optJSONArray("phone"),
                "imgs", img("dealer", dealer.optString("uid")));
    }

    private JSONObject promotion(JSONObject p) {
        int count = Integer.parseInt(p.optString("count"));
        for (String signUp : signUps) {
            count += signUp.startsWith(p.optString("aid") + ":") ? 1 : 0;
        }
        return pick(p, "aid uid acid title price place stoptime", "count", String.valueOf(count), "isTimeout", over(p) ? "1" : "0",
                "url", BASE + "page/act/" + p.optString("aid"));
    }

    private JSONObject share(JSONObject promotion, String page) {
        return share(promotion, page, img("act", promotion.optString("aid")), promotion.optString("title"),
                promotion.optString("place") + "，截止" + promotion.optString("stoptime"));
    }

    private static JSONObject share(JSONObject reply, String page, String image, String title, String introduction) {
        try {
            return reply.put("share_url", BASE + page).put("share_img", image).put("share_title", title)
                    .put("share_introduction", introduction);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static int page(Request r) {
        try {
            return Math.max(1, Integer.parseInt(r.param("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> slice(List<T> rows, int page) {
        int from = Math.min(rows.size(), (page - 1) * PAGE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE));
    }

    /** The page after this one, or 0 when this is the last. */
    private static int nextPage(List<?> rows, int page) {
        return page * PAGE < rows.size() ? page + 1 : 0;
    }

    // ---- images and pages ----

    private static String img(String kind, String id) {
        return BASE + "img/" + kind + "/" + id + ".png";
    }

    /** /img/{brand,series,dealer,car,act}/ID.png: one colour per kind. */
    private void image(Request r, String[] path) throws IOException {
        String id = path.length == 4 ? path[3].replaceFirst("\\.png$", "") : "";
        JSONObject car = find("cars", "id", id);
        JSONObject item = path.length != 4 ? null
                : path[2].equals("brand") ? find("brands", "pbid", id)
                : path[2].equals("series") ? find("series", "psid", id)
                : path[2].equals("car") && car != null ? find("series", "psid", car.optString("psid"))
                : path[2].equals("dealer") ? find("dealers", "uid", id)
                : path[2].equals("act") ? find("promotions", "aid", id) : null;
        if (item == null) {
            notFound(r);
        } else if (path[2].equals("brand")) {
            bytes(r, "image/png", png(160, 80, new Color(0x1E88E5), item.optString("en")));
        } else if (path[2].equals("series") || path[2].equals("car")) {
            bytes(r, "image/png", png(320, 120, path[2].equals("car") ? new Color(0x8E24AA) : new Color(0x43A047), item.optString("en")));
        } else {
            bytes(r, "image/png", png(160, 80, path[2].equals("dealer") ? new Color(0xFB8C00) : new Color(0xE53935),
                    path[2].equals("dealer") ? "Shop" : "Sale"));
        }
    }

    /** /page/car/ID, /page/dealer/UID, /page/act/AID: the pages the app's WebViews and shares open. */
    private void page(Request r, String[] path) throws IOException {
        String id = path.length == 4 ? path[3] : "";
        JSONObject car = find("cars", "id", id);
        JSONObject dealer = find("dealers", "uid", id);
        JSONObject act = find("promotions", "aid", id);
        if (path.length == 4 && path[2].equals("car") && car != null) {
            JSONObject d = find("dealers", "uid", car.optString("uid"));
            html(r, "<h2>" + modelName(car) + "</h2><p>报价：" + car.optString("price") + "万"
                    + (car.optString("price1").isEmpty() ? "" : "　指导价：" + car.optString("price1") + "万") + "</p><p>"
                    + car.optString("mode") + " " + car.optString("title2") + "</p><p>" + car.optString("configure") + "</p><p>"
                    + d.optString("title") + "<br>" + d.optString("address") + "<br>" + String.join("、", strings(d.optJSONArray("phone"))) + "</p>");
        } else if (path.length == 4 && path[2].equals("dealer") && dealer != null) {
            StringBuilder list = new StringBuilder();
            for (JSONObject c : cars("uid", id, "")) {
                list.append("<li><a href=\"/page/car/").append(c.optString("id")).append("\">").append(modelName(c))
                        .append("</a> ").append(c.optString("price")).append("万</li>");
            }
            html(r, "<h2>" + dealer.optString("title") + "</h2><p>" + dealer.optString("address") + "<br>"
                    + String.join("、", strings(dealer.optJSONArray("phone"))) + "</p><ul>" + list + "</ul>");
        } else if (path.length == 4 && path[2].equals("act") && act != null) {
            JSONObject p = promotion(act);
            html(r, "<h2>" + p.optString("title") + "</h2><p>活动价格：" + p.optString("price") + "元</p><p>活动地点："
                    + p.optString("place") + "</p><p>截止日期：" + p.optString("stoptime") + "</p><p>已报名："
                    + p.optString("count") + "人</p>" + (over(act) ? "<p>活动已结束</p>" : ""));
        } else {
            notFound(r);
        }
    }
}
