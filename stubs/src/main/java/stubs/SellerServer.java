/*
 * Replacement for the seller app's server (http://vip.shop.example/app_v1.php?c=…&m=…), which
 * cannot be had: one dealer account with captcha login and sessions (the mirifen_sj parameter),
 * its company and phones, its car listings with uploaded photos, the car catalogue and common
 * brands, the update offer, and the pages and images whose URLs it hands out. State is kept in
 * memory, seeded from seller.json.
 */
package stubs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers only host vip.shop.example: /app_v1.php dispatches on c and m through the calls table,
 * and other paths serve captchas, stored photos, logo and placeholder images, the update archive
 * and a few HTML pages. All state is in memory, seeded from seller.json: account, company, phones,
 * the brand/series/model maps and the car listings. During seeding each series gets its brand's
 * pbid and each model its series' psid. Calls outside OPEN need a login token passed as
 * mirifen_sj, and changing the password clears every session. Each captcha uuid may be tried once.
 * Replies carry error 0 on success and 2 with a message on failure.
 */
public class SellerServer extends ReplacementServer {

    private static final String SITE = "http://vip.shop.example";
    private static final String CODE_CHARS = "ABCDEFGHJKMNPQRSTUVWXY3456789";
    private static final Color[] PAINT = {new Color(0x3F6FB5), new Color(0x5A8F3C), new Color(0xB5653F), new Color(0x7A4FA0)};
    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList(
            "login&m=version", "login&m=picVerify", "login&m=login", "login&m=logout"));

    private interface Call {
        void answer(Request r) throws IOException, JSONException;
    }

    private final Map<String, Call> calls = new HashMap<String, Call>();
    private final JSONObject seed = data("seller.json");
    private final JSONObject account, company;
    private final Map<String, JSONObject> brands = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> series = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> models = new LinkedHashMap<String, JSONObject>();
    private final List<String> common = new ArrayList<String>();
    private final List<JSONObject> phones = new ArrayList<JSONObject>();
    private final List<JSONObject> cars = new ArrayList<JSONObject>();
    /** every captcha issued (uuid → code), and those already tried */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Set<String> spent = new HashSet<String>();
    private final Set<String> sessions = new HashSet<String>();
    private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private String lastUuid = "";
    private String lastRefresh;
    private int version, versionType, nextCar = 1, nextPhone = 1, nextPhoto = 1;

    public SellerServer() {
        try {
            account = seed.getJSONObject("account");
            company = seed.getJSONObject("company");
            JSONObject offer = seed.getJSONObject("version");
            version = offer.getInt("version");
            versionType = offer.getInt("type");
            lastRefresh = seed.getString("lastRefresh");
            for (JSONObject p : list(company.getJSONArray("phones"))) {
                phones.add(p);
                nextPhone = Math.max(nextPhone, p.getInt("id") + 1);
            }
            for (int i = 0; i < seed.getJSONArray("common").length(); i++) {
                common.add(seed.getJSONArray("common").getString(i));
            }
            for (JSONObject b : list(seed.getJSONArray("brands"))) {
                brands.put(b.getString("pbid"), b);
                for (JSONObject s : list(b.getJSONArray("series"))) {
                    series.put(s.getString("psid"), s.put("pbid", b.getString("pbid")));
                    for (JSONObject m : list(s.getJSONArray("models"))) {
                        models.put(m.getString("mid"), m.put("psid", s.getString("psid")));
                    }
                }
            }
            for (JSONObject c : list(seed.getJSONArray("cars"))) {
                int id = c.getInt("id");
                List<String> pics = new ArrayList<String>();
                for (int n = 1; n <= c.getInt("pics"); n++) {
                    pics.add("p" + id + "_" + n + ".png");
                    photos.put(pics.get(n - 1), png(640, 480, PAINT[(id + n) % PAINT.length], id + "-" + n));
                }
                c.remove("pics");
                model(c, c.getString("mid"), "", "", "");
                setPhotos(c.put("content", "").put("remark", ""), pics, "");
                cars.add(c);
                nextCar = Math.max(nextCar, id + 1);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("bad seller.json", e);
        }
        calls.put("login&m=version", r -> ok(r, obj("version", version, "type", versionType,
                "url", seed.getJSONObject("version").getString("url"), "content", seed.getJSONObject("version").getString("content"))));
        calls.put("login&m=picVerify", this::picVerify);
        calls.put("login&m=login", this::login);
        calls.put("login&m=logout", r -> {
            sessions.remove(r.param("mirifen_sj"));
            ok(r);
        });
        calls.put("index&m=company", this::company);
        calls.put("index&m=companyInfo", r -> ok(r, obj("title", company.getString("title"),
                "address", company.getString("address"), "phone", new JSONArray(phones))));
        calls.put("index&m=editPhone", this::editPhone);
        calls.put("index&m=sysSetPwdEdit", this::setPassword);
        calls.put("info&m=lastRefresh", r -> ok(r, obj("lastdate", lastRefresh)));
        calls.put("info&m=pubIndexRefresh", this::refreshAll);
        calls.put("info&m=adminInfo", this::myCars);
        calls.put("info&m=adminInfoPbrand", this::myBrands);
        calls.put("info&m=infoEditPrice", this::editPrice);
        calls.put("info&m=infoAction", this::action);
        calls.put("info&m=adminInfoEdit", this::carForEdit);
        calls.put("info&m=adminInfoAdd", this::add);
        calls.put("info&m=adminEditInfo", this::edit);
        calls.put("info&m=getpubMode", r -> ok(r, obj("list", seed.getJSONArray("types"))));
        calls.put("info&m=ajaxGetPbrand", r -> {
            JSONArray data = arr();
            for (String pbid : common) {
                data.put(brandRow(brands.get(pbid)));
            }
            ok(r, data);
        });
        calls.put("info&m=ajaxGetPbrandAll", r -> ok(r, byLetter(false)));
        calls.put("info&m=pbrand", r -> ok(r, byLetter(true)));
        calls.put("info&m=ajaxGetPseries", this::seriesOf);
        calls.put("info&m=ajaxGetModel", r -> {
            JSONArray data = arr();
            for (JSONObject m : models.values()) {
                if (m.getString("psid").equals(r.param("psid"))) {
                    data.put(obj("mid", m.getString("mid"), "name", m.getString("name"), "price", m.getString("price")));
                }
            }
            ok(r, data);
        });
        calls.put("info&m=ajaxGetColor", r -> ok(r, obj("o", seed.getJSONObject("colors").getJSONArray("o"),
                "i", seed.getJSONObject("colors").getJSONArray("i").toString())));
        calls.put("info&m=adminAddSetPbid", r -> setCommon(r, true));
        calls.put("info&m=adminDelSetPbid", r -> setCommon(r, false));
        calls.put("publish&m=upload", this::upload);
    }

    /** The code drawn on the captcha image of this uuid, as a user reads it off the screen. */
    public synchronized String captchaCode(String uuid) {
        return codes.get(uuid);
    }

    public synchronized String lastCaptchaUuid() {
        return lastUuid;
    }

    /** Makes login&m=version offer this version (type 0: the user may decline). */
    public synchronized void offerVersion(int version, int type) {
        this.version = version;
        this.versionType = type;
    }

    @Override
    protected void handle(Request r) throws IOException {
        if (!r.host.equals("vip.shop.example")) {
            notFound(r);
            return;
        }
        try {
            if (r.path.equals("/app_v1.php")) {
                String name = r.param("c") + "&m=" + r.param("m");
                Call call = calls.get(name);
                if (call == null) {
                    fail(r, "未知的接口：" + name);
                } else if (!OPEN.contains(name) && !sessions.contains(r.param("mirifen_sj"))) {
                    json(r, name.equals("publish&m=upload") ? obj("s", 0, "c", "请重新登录", "url", "", "basename", "")
                            : obj("error", 1, "msg", "请重新登录"));
                } else {
                    call.answer(r);
                }
            } else {
                serve(r);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void ok(Request r) throws IOException {
        json(r, obj("error", 0, "msg", ""));
    }

    private void ok(Request r, Object data) throws IOException {
        json(r, obj("error", 0, "msg", "", "data", data));
    }

    private void fail(Request r, String msg) throws IOException {
        json(r, obj("error", 2, "msg", msg));
    }

    private void picVerify(Request r) throws IOException {
        String code = "";
        for (int i = 0; i < 4; i++) {
            code += CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length()));
        }
        lastUuid = UUID.randomUUID().toString();
        codes.put(lastUuid, code);
        ok(r, obj("uuid", lastUuid, "url", SITE + "/captcha/" + lastUuid + ".png"));
    }

    private void login(Request r) throws IOException, JSONException {
        String uuid = r.param("uuid");
        if (!codes.containsKey(uuid) || !spent.add(uuid)) {
            fail(r, "验证码已失效，请点击图片刷新");
        } else if (!codes.get(uuid).equalsIgnoreCase(r.param("code").trim())) {
            fail(r, "验证码错误，请点击图片刷新后重新输入");
        } else if (!r.param("name").trim().equals(account.getString("phone")) || !r.param("pwd").equals(account.getString("pwd"))) {
            fail(r, "手机号或密码错误");
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.add(token);
            json(r, obj("error", 0, "msg", "", "t", 1, "uid", account.getString("uid"), "U", token));
        }
    }

    private void company(Request r) throws IOException, JSONException {
        ok(r, obj("m_url", SITE + "/m/shop.html", "m_phone", SITE + "/m/contact.html", "m_record", SITE + "/m/record.html",
                "title", company.getString("title"), "pdate", company.getString("pdate"), "logo", SITE + "/img/logo.png",
                "web_log", company.getString("web_log"), "price_log", company.getString("price_log"),
                "app_log", company.getString("app_log"), "fx_title", company.getString("title"),
                "fx_content", company.getString("fx_content"), "fx_url", SITE + "/m/shop.html", "fx_img", SITE + "/img/logo.png",
                "info_show", String.valueOf(count("0")), "info_no_show", String.valueOf(count("2"))));
    }

    /** phoneArr: existing ids are updated (removed when emptied), other keys add a phone. */
    private void editPhone(Request r) throws IOException, JSONException {
        JSONObject given;
        try {
            given = new JSONObject(r.param("phoneArr"));
        } catch (JSONException e) {
            fail(r, "参数错误");
            return;
        }
        TreeMap<String, String> byKey = new TreeMap<String, String>();
        for (java.util.Iterator<String> keys = given.keys(); keys.hasNext();) {
            String key = keys.next();
            byKey.put(key, given.getString(key).trim());
            if (!byKey.get(key).isEmpty() && !byKey.get(key).matches("[0-9+\\- ]{5,20}")) {
                fail(r, "请输入正确的电话号码：" + byKey.get(key));
                return;
            }
        }
        for (Map.Entry<String, String> e : byKey.entrySet()) {
            JSONObject phone = null;
            for (JSONObject p : phones) {
                phone = p.getString("id").equals(e.getKey()) ? p : phone;
            }
            if (phone != null && e.getValue().isEmpty()) {
                phones.remove(phone);
            } else if (phone != null) {
                phone.put("phone", e.getValue());
            } else if (!e.getValue().isEmpty()) {
                phones.add(obj("id", String.valueOf(nextPhone++), "title", "联系电话", "phone", e.getValue(), "status", "1"));
            }
        }
        ok(r);
    }

    private void setPassword(Request r) throws IOException, JSONException {
        String newpwd = r.param("newpwd");
        if (!r.param("oldpwd").equals(account.getString("pwd"))) {
            fail(r, "原密码错误");
        } else if (newpwd.length() < 6) {
            fail(r, "新密码不能少于6位");
        } else if (!newpwd.equals(r.param("newpwd2"))) {
            fail(r, "两次输入的新密码不一致");
        } else {
            account.put("pwd", newpwd);
            sessions.clear();
            ok(r);
        }
    }

    /** Batch refresh: every car for sale moves to the top with the refresh time. */
    private void refreshAll(Request r) throws IOException, JSONException {
        lastRefresh = now();
        for (JSONObject car : cars) {
            if (car.getString("status").equals("0")) {
                car.put("pdate", lastRefresh);
            }
        }
        ok(r);
    }

    private void myCars(Request r) throws IOException, JSONException {
        cars.sort(Comparator.comparing((JSONObject c) -> c.optString("pdate")).thenComparing(c -> c.optInt("id")).reversed());
        JSONArray data = arr();
        for (JSONObject car : cars) {
            if (car.getString("status").equals(r.param("type")) && (r.param("pbid").isEmpty() || r.param("pbid").equals(car.getString("pbid")))) {
                data.put(row(car));
            }
        }
        json(r, obj("error", 0, "msg", "", "zaishou", String.valueOf(count("0")), "tingshou", String.valueOf(count("2")), "data", data));
    }

    /** The brand filter: the distinct brands of my cars in tab type. */
    private void myBrands(Request r) throws IOException, JSONException {
        JSONArray data = arr();
        for (JSONObject b : brands.values()) {
            for (JSONObject car : cars) {
                if (car.getString("status").equals(r.param("type")) && car.getString("pbid").equals(b.getString("pbid"))) {
                    data.put(obj("pbid", b.getString("pbid"), "pbname", b.getString("name")));
                    break;
                }
            }
        }
        ok(r, data);
    }

    private void editPrice(Request r) throws IOException, JSONException {
        JSONObject car = mine(r.param("infoid"));
        if (car == null) {
            fail(r, "车源不存在");
        } else if (money(r.param("price")) == null) {
            fail(r, "请输入正确的价格");
        } else {
            car.put("price", money(r.param("price")));
            ok(r);
        }
    }

    /** type 3 delists, 4 deletes, 5 relists. */
    private void action(Request r) throws IOException, JSONException {
        JSONObject car = mine(r.param("infoid"));
        String type = r.param("type");
        if (car == null) {
            fail(r, "车源不存在");
        } else if (type.equals("4")) {
            cars.remove(car);
            ok(r);
        } else if (!type.equals("3") && !type.equals("5")) {
            fail(r, "未知的操作");
        } else if (!car.getString("status").equals(type.equals("3") ? "0" : "2")) {
            fail(r, type.equals("3") ? "该车源已下架" : "该车源已在售");
        } else {
            car.put("status", type.equals("3") ? "2" : "0");
            if (type.equals("5")) {
                car.put("pdate", now());
            }
            ok(r);
        }
    }

    private void carForEdit(Request r) throws IOException, JSONException {
        JSONObject car = mine(r.param("id"));
        if (car == null) {
            fail(r, "车源不存在");
            return;
        }
        JSONArray img = arr();
        for (String name : pics(car)) {
            img.put(obj("filepath", SITE + "/upload/" + name, "basename", name));
        }
        String mode = car.getString("mode");
        JSONArray group = typeGroup(mode);
        ok(r, obj("mode", Integer.parseInt(mode), "modeName", typeName(mode), "modeData", group.length() > 1 ? group : arr(),
                "pbid", car.getString("pbid"), "psid", car.getString("psid"), "mid", car.getString("mid"),
                "cover", car.getString("cover"), "mname", car.getString("mname"), "market_price", car.getString("market_price"),
                "price", car.getString("price"), "color", car.getString("color"), "insidecolor", car.getString("insidecolor"),
                "configure", car.getString("configure"), "img", img));
    }

    /** Publish; with infoid (a copy) that car must be mine, and the copy is a new listing. */
    private void add(Request r) throws IOException, JSONException {
        JSONObject source = mine(r.param("infoid"));
        if (!r.param("infoid").isEmpty() && source == null) {
            fail(r, "车源不存在");
            return;
        }
        JSONObject car = obj("id", String.valueOf(nextCar), "status", "0", "adate", now(), "pdate", now(),
                "content", source == null ? "" : source.getString("content"), "remark", source == null ? "" : source.getString("remark"));
        String error = typeName(r.param("mode")) == null ? "请选择车源类型"
                : model(car, r.param("mid"), r.param("psid"), r.param("modelname"), r.param("market_price"));
        error = error != null ? error : fill(car, r);
        if (error != null) {
            fail(r, error);
        } else {
            nextCar++;
            cars.add(car);
            ok(r);
        }
    }

    /** Edit: the model stays; the type may change only within its group of types. */
    private void edit(Request r) throws IOException, JSONException {
        JSONObject car = mine(r.param("infoid"));
        if (car == null) {
            fail(r, "车源不存在");
        } else if (typeName(r.param("mode")) == null || typeGroup(r.param("mode")) != typeGroup(car.getString("mode"))) {
            fail(r, "不能修改车源类型");
        } else {
            JSONObject changed = new JSONObject(car.toString());
            String error = fill(changed, r);
            if (error != null) {
                fail(r, error);
            } else {
                cars.set(cars.indexOf(car), changed);
                ok(r);
            }
        }
    }

    /** The fields a user fills in: type, price, colours, configuration, photos and cover. */
    private String fill(JSONObject car, Request r) throws JSONException {
        if (money(r.param("price")) == null) {
            return "请输入正确的价格";
        }
        if (r.param("color").trim().isEmpty() || r.param("insidecolor").trim().isEmpty()) {
            return "请选择颜色";
        }
        List<String> pics = new ArrayList<String>();
        try {
            JSONArray given = new JSONArray(r.param("src_img").isEmpty() ? "[]" : r.param("src_img"));
            for (int i = 0; i < given.length(); i++) {
                if (photos.containsKey(given.getString(i)) && !pics.contains(given.getString(i))) {
                    pics.add(given.getString(i));
                }
            }
        } catch (JSONException e) {
            return "图片参数错误";
        }
        car.put("mode", r.param("mode")).put("price", money(r.param("price"))).put("color", r.param("color").trim())
                .put("insidecolor", r.param("insidecolor").trim()).put("configure", r.param("configure").trim());
        setPhotos(car, pics, r.param("src_cover"));
        return null;
    }

    /** Sets the model of a car: a catalogue model by mid, or a custom name in series psid. */
    private String model(JSONObject car, String mid, String psid, String name, String guide) throws JSONException {
        JSONObject m = models.get(mid);
        JSONObject s = series.get(m != null ? m.getString("psid") : psid);
        name = m != null ? m.getString("name") : name.trim();
        if (s == null || name.isEmpty()) {
            return "请选择车型";
        }
        JSONObject b = brands.get(s.getString("pbid"));
        String price = money(m != null ? m.getString("price") : guide);
        car.put("pbid", b.getString("pbid")).put("psid", s.getString("psid")).put("mid", m != null ? mid : "0")
                .put("pbname", b.getString("name")).put("psname", s.getString("psname")).put("mname", name)
                .put("market_price", price == null ? "0.00" : price);
        return null;
    }

    private void setPhotos(JSONObject car, List<String> pics, String cover) throws JSONException {
        car.put("attachment", String.join(",", pics));
        car.put("cover", pics.contains(cover) ? cover : pics.isEmpty() ? "" : pics.get(0));
    }

    private static List<String> pics(JSONObject car) {
        String attachment = car.optString("attachment");
        return attachment.isEmpty() ? new ArrayList<String>() : Arrays.asList(attachment.split(","));
    }

    /** A car as adminInfo lists it: every field a string. */
    private JSONObject row(JSONObject car) throws JSONException {
        String id = car.getString("id"), cover = car.getString("cover");
        String coverUrl = cover.isEmpty() ? SITE + "/img/nopic.png" : SITE + "/upload/" + cover;
        return new JSONObject(car.toString()).put("uid", account.getString("uid")).put("mode", typeName(car.getString("mode")))
                .put("type", car.getString("mode")).put("cover", coverUrl).put("recommend", "0").put("isZhiding", "0")
                .put("isPub", "1").put("isSysPic", cover.isEmpty() ? "1" : "0").put("isprice", "1").put("recommend_content", "")
                .put("m_url", SITE + "/m/car/" + id + ".html").put("fx_title", car.getString("mname") + " " + car.getString("price") + "万")
                .put("fx_content", car.getString("color") + "/" + car.getString("insidecolor") + "，" + company.getString("title"))
                .put("fx_url", SITE + "/m/car/" + id + ".html").put("fx_img", coverUrl);
    }

    private JSONObject mine(String id) {
        for (JSONObject car : cars) {
            if (car.optString("id").equals(id)) {
                return car;
            }
        }
        return null;
    }

    private int count(String status) {
        int n = 0;
        for (JSONObject car : cars) {
            n += car.optString("status").equals(status) ? 1 : 0;
        }
        return n;
    }

    private JSONArray typeGroup(String id) throws JSONException {
        JSONArray types = seed.getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            for (JSONObject t : list(types.getJSONArray(i))) {
                if (t.getString("id").equals(id)) {
                    return types.getJSONArray(i);
                }
            }
        }
        return null;
    }

    private String typeName(String id) throws JSONException {
        for (JSONObject t : list(typeGroup(id) == null ? arr() : typeGroup(id))) {
            if (t.getString("id").equals(id)) {
                return t.getString("name");
            }
        }
        return null;
    }

    private static JSONObject brandRow(JSONObject b) throws JSONException {
        return obj("pbid", b.getString("pbid"), "name", b.getString("name"), "letter", b.getString("letter"));
    }

    /** All brands grouped by letter; with cy, each marked "1" when it is a common brand. */
    private JSONArray byLetter(boolean cy) throws JSONException {
        TreeMap<String, JSONArray> groups = new TreeMap<String, JSONArray>();
        for (JSONObject b : brands.values()) {
            JSONObject row = brandRow(b);
            if (cy) {
                row.put("cy", common.contains(b.getString("pbid")) ? "1" : "0");
            }
            groups.computeIfAbsent(b.getString("letter"), k -> arr()).put(row);
        }
        JSONArray data = arr();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            data.put(obj("t", e.getKey(), "list", e.getValue()));
        }
        return data;
    }

    /** The series of a brand, grouped by maker. */
    private void seriesOf(Request r) throws IOException, JSONException {
        Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
        for (JSONObject s : series.values()) {
            if (s.getString("pbid").equals(r.param("pbid"))) {
                groups.computeIfAbsent(s.getString("t"), k -> arr()).put(obj("psid", s.getString("psid"), "psname", s.getString("psname")));
            }
        }
        JSONArray data = arr();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            data.put(obj("t", e.getKey(), "list", e.getValue()));
        }
        ok(r, data);
    }

    private void setCommon(Request r, boolean add) throws IOException {
        String pbid = r.param("pbid");
        if (!brands.containsKey(pbid)) {
            fail(r, "品牌不存在");
        } else if (common.contains(pbid) == add) {
            fail(r, add ? "该品牌已是常用品牌" : "该品牌不是常用品牌");
        } else {
            if (add) {
                common.add(pbid);
            } else {
                common.remove(pbid);
            }
            ok(r);
        }
    }

    /** Stores an uploaded JPEG or PNG; s=2 is success. */
    private void upload(Request r) throws IOException {
        byte[] image = r.files.get("filedata");
        String ext = image == null || image.length < 8 ? null
                : (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8 ? "jpg"
                : (image[0] & 0xFF) == 0x89 && image[1] == 'P' ? "png" : null;
        if (ext == null) {
            json(r, obj("s", 1, "c", "请上传jpg或png格式的图片", "url", "", "basename", ""));
        } else {
            String name = "u" + nextPhoto++ + "." + ext;
            photos.put(name, image);
            json(r, obj("s", 2, "c", "", "url", SITE + "/upload/" + name, "basename", name));
        }
    }

    /** Images, pages and the update file the replies point at. */
    private void serve(Request r) throws IOException, JSONException {
        String path = r.path, name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/captcha/") && codes.containsKey(name.replace(".png", ""))) {
            bytes(r, "image/png", captcha(codes.get(name.replace(".png", ""))));
        } else if (path.startsWith("/upload/") && photos.containsKey(name)) {
            bytes(r, name.endsWith(".png") ? "image/png" : "image/jpeg", photos.get(name));
        } else if (path.equals("/img/logo.png")) {
            bytes(r, "image/png", png(160, 160, new Color(0xC0392B), company.getString("logo")));
        } else if (path.equals("/img/nopic.png")) {
            bytes(r, "image/png", png(320, 240, Color.GRAY, "N/A"));
        } else if (SITE.concat(path).equals(seed.getJSONObject("version").getString("url"))) {
            bytes(r, "application/vnd.android.package-archive", apk());
        } else if (path.equals("/m/shop.html")) {
            StringBuilder page = new StringBuilder("<h2>" + esc(company.getString("title")) + "</h2><p>" + esc(company.getString("address")) + "</p>");
            for (JSONObject p : phones) {
                page.append("<p>").append(esc(p.getString("title"))).append("：<a href=\"tel:").append(esc(p.getString("phone")))
                        .append("\">").append(esc(p.getString("phone"))).append("</a></p>");
            }
            page.append("<h3>在售车源</h3><ul>");
            for (JSONObject car : cars) {
                if (car.getString("status").equals("0")) {
                    page.append("<li><a href=\"/m/car/").append(car.getString("id")).append(".html\">").append(esc(car.getString("mname")))
                            .append(" ").append(car.getString("price")).append("万</a></li>");
                }
            }
            html(r, page.append("</ul>").toString());
        } else if (path.equals("/m/contact.html")) {
            JSONObject contact = seed.getJSONObject("contact");
            html(r, "<h2>联系我们</h2><p>客服电话：<a href=\"tel:" + contact.getString("phone") + "\">" + contact.getString("phone")
                    + "</a></p><p>" + esc(contact.getString("text")) + "</p>");
        } else if (path.equals("/m/record.html")) {
            StringBuilder page = new StringBuilder("<h2>版本记录</h2>");
            for (JSONObject v : list(seed.getJSONObject("version").getJSONArray("records"))) {
                page.append("<h3>").append(v.getString("v")).append("（").append(v.getString("date")).append("）</h3><p>")
                        .append(esc(v.getString("text"))).append("</p>");
            }
            html(r, page.toString());
        } else if (path.matches("/m/car/\\d+\\.html") && mine(name.replace(".html", "")) != null) {
            JSONObject car = mine(name.replace(".html", ""));
            StringBuilder page = new StringBuilder("<h2>" + esc(car.getString("mname")) + "</h2><p>报价：" + car.getString("price") + "万");
            if (!car.getString("market_price").equals("0.00")) {
                page.append("　指导价：").append(car.getString("market_price")).append("万");
            }
            page.append("</p><p>").append(typeName(car.getString("mode"))).append("　").append(esc(car.getString("color")))
                    .append("/").append(esc(car.getString("insidecolor"))).append("</p><p>").append(esc(car.getString("configure"))).append("</p>");
            for (String pic : pics(car)) {
                page.append("<img src=\"/upload/").append(pic).append("\" width=\"100%\">");
            }
            html(r, page.append("<p>").append(esc(company.getString("title"))).append("</p>").toString());
        } else {
            notFound(r);
        }
    }

    private static byte[] captcha(String code) {
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Random noise = new Random(code.hashCode());
        g.setColor(new Color(0xEEF2FA));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(noise.nextInt(0xC0C0C0)));
            g.drawLine(noise.nextInt(120), noise.nextInt(44), noise.nextInt(120), noise.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            AffineTransform straight = g.getTransform();
            g.setColor(new Color(noise.nextInt(0x80), noise.nextInt(0x80), 0x60 + noise.nextInt(0x80)));
            g.rotate((noise.nextDouble() - 0.5) * 0.5, 20 + i * 27, 22);
            g.drawString(code.substring(i, i + 1), 8 + i * 27, 32 + noise.nextInt(5) - 2);
            g.setTransform(straight);
        }
        g.dispose();
        return encode(image);
    }

    /** The update file: an archive that is not this app signed by its key, as any stranger's would be. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionCode=" + version).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static String money(String text) {
        try {
            double value = Double.parseDouble(text.trim());
            return value > 0 && value < 100000 ? String.format(Locale.ROOT, "%.2f", value) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }
}
