/*
 * Replacement for the customs app's server (http://api.example/api/site/, a working replacement,
 * see README.md): an account and declarations with their two photo groups, seeded from
 * customs.json. It checks each signed call's sign as the app's HTTPUtils makes it and its uid
 * against the logged-in sessions; searches and pages declarations; stores uploaded photos, deletes
 * them, keeps their remarks, and serves them, also as "@!240x180" and "@!640x" sizes.
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Photos live in one in-memory list, and ids come from a counter that seeded photos use first, so
 * uploads continue after them. Seeded photos have no bytes and are drawn as a generated PNG
 * labelled "#id": 800 wide and three quarters as high unless a size suffix says otherwise.
 * Uploaded bytes are sent back unchanged unless a suffix asks for a width; then they are scaled
 * bilinearly to a PNG, with the height kept in proportion when none is given. Login adds the
 * account's uid to the sessions, and every signed call must carry a logged-in uid. Each group
 * holds at most ten photos. A search matches the keyword against cus_name or the upper-cased code
 * and returns ten per page, with next 0 on the last page. Replies use
 * {"error":0,"msg":"","data":…}, or error 1 with a message.
 */
public class CustomsServer extends ReplacementServer {

    static final String HOST = "api.example";
    private static final String SECRET = "YOUR_SIGN_SECRET";
    private static final int PAGE = 10;
    private static final int MAX_PICS = 10;
    private static final Pattern IMAGE = Pattern.compile("/upload/(\\d+)\\.jpg(?:@!(\\d+)x(\\d*))?");

    private static class Pic {
        int id;
        int car;
        String type;
        String remark;
        byte[] bytes;
    }

    private final JSONObject data = data("customs.json");
    private final JSONArray cars = data.optJSONArray("declarations");
    private final List<Pic> pics = new ArrayList<Pic>();
    private final Set<String> sessions = new HashSet<String>();
    private int lastPic;

    public CustomsServer() {
        for (int i = 0; i < cars.length(); i++) {
            JSONObject car = cars.optJSONObject(i);
            JSONArray seeded = car.optJSONArray("pics");
            for (int j = 0; j < seeded.length(); j++) {
                add(car.optInt("id"), seeded.optJSONArray(j).optString(0), seeded.optJSONArray(j).optString(1), null);
            }
        }
    }

    /** The photos of a declaration's group (typeid "4" or "9") as detail lists them. */
    public synchronized JSONArray pics(int car, String type) {
        JSONArray list = arr();
        for (Pic p : pics) {
            if (p.car == car && p.type.equals(type)) {
                list.put(obj("id", p.id, "type_id", p.type, "file", "http://" + HOST + "/upload/" + p.id + ".jpg",
                        "car_id", p.car, "bg_id", p.car, "remark", p.remark, "status", 1));
            }
        }
        return list;
    }

    @Override
    protected void handle(Request r) throws IOException {
        Matcher image = IMAGE.matcher(r.path);
        if (!HOST.equals(r.host)) {
            notFound(r);
        } else if (image.matches()) {
            image(r, find(Integer.parseInt(image.group(1))), image.group(2), image.group(3));
        } else if (r.path.equals("/api/site/login")) {
            login(r);
        } else if (!r.path.startsWith("/api/site/")) {
            notFound(r);
        } else if (!signed(r)) {
            refuse(r, "签名错误");
        } else if (!sessions.contains(r.param("uid"))) {
            refuse(r, "请重新登录");
        } else {
            api(r);
        }
    }

    private void login(Request r) throws IOException {
        JSONArray accounts = data.optJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.optJSONObject(i);
            if (a.optString("name").equals(r.param("name")) && a.optString("password").equals(r.param("password"))) {
                sessions.add(a.optString("uid"));
                json(r, obj("error", 0, "msg", "", "data", a.optString("uid")));
                return;
            }
        }
        refuse(r, "用户名或密码错误");
    }

    private void api(Request r) throws IOException {
        JSONObject car = car(r.param(r.path.endsWith("/upload") ? "carid" : "id"));
        Pic pic = r.param("picid").matches("\\d+") ? find(Integer.parseInt(r.param("picid"))) : null;
        switch (r.path) {
        case "/api/site/search":
            search(r);
            break;
        case "/api/site/detail":
            if (car == null) {
                refuse(r, "报关单不存在");
                break;
            }
            ok(r, obj("mname", car.optString("mname"), "code", car.optString("code"), "cus_name", car.optString("cus_name"),
                    "car_process", car.optString("car_process"), "pic1", group(car, "4"), "pic2", group(car, "9")));
            break;
        case "/api/site/upload":
            byte[] file = r.files.get("filedata");
            if (car == null) {
                refuse(r, "报关单不存在");
            } else if (!data.optJSONObject("groups").has(r.param("typeid"))) {
                refuse(r, "图片分组错误");
            } else if (file == null || file.length == 0) {
                refuse(r, "请选择图片");
            } else if (pics(car.optInt("id"), r.param("typeid")).length() >= MAX_PICS) {
                refuse(r, "每组最多上传" + MAX_PICS + "张图片");
            } else {
                Pic p = add(car.optInt("id"), r.param("typeid"), "", file);
                ok(r, obj("img", "http://" + HOST + "/upload/" + p.id + ".jpg"));
            }
            break;
        case "/api/site/delpic":
        case "/api/site/remark":
            if (pic == null) {
                refuse(r, "图片不存在");
            } else if (r.path.endsWith("/delpic")) {
                pics.remove(pic);
                ok(r, "");
            } else {
                pic.remark = r.param("remark");
                ok(r, "");
            }
            break;
        default:
            notFound(r);
        }
    }

    private void search(Request r) throws IOException {
        String keyword = r.param("keyword").trim().toUpperCase();
        int page = r.param("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.param("page"))) : 1;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < cars.length(); i++) {
            JSONObject car = cars.optJSONObject(i);
            if (car.optString("cus_name").contains(keyword) || car.optString("code").toUpperCase().contains(keyword)) {
                found.add(car);
            }
        }
        JSONArray list = arr();
        for (JSONObject car : found.subList(Math.min(found.size(), (page - 1) * PAGE), Math.min(found.size(), page * PAGE))) {
            int id = car.optInt("id");
            int cqtp = pics(id, "4").length();
            int cqjl = pics(id, "9").length();
            list.put(obj("id", id, "code", car.optString("code"), "mname", car.optString("mname"),
                    "cus_name", car.optString("cus_name"), "mode", car.optInt("mode"), "car_process", car.optInt("car_process"),
                    "hasImg", cqtp + cqjl > 0 ? 1 : 0, "model_name", car.optString("model_name"), "cqtp", cqtp, "cqjl", cqjl));
        }
        ok(r, obj("list", list, "next", page * PAGE < found.size() ? page + 1 : 0));
    }

    /** A stored photo as uploaded, or scaled to the width (and height) its "@!WxH" suffix asks for. */
    private void image(Request r, Pic p, String width, String height) throws IOException {
        if (p == null) {
            notFound(r);
            return;
        }
        BufferedImage source = p.bytes == null ? null : ImageIO.read(new ByteArrayInputStream(p.bytes));
        if (p.bytes != null && (width == null || source == null)) {
            bytes(r, "image/jpeg", p.bytes);
            return;
        }
        int w = width == null ? 800 : Integer.parseInt(width);
        if (source == null) {
            int h = height == null || height.isEmpty() ? w * 3 / 4 : Integer.parseInt(height);
            bytes(r, "image/png", png(w, h, p.type.equals("4") ? new Color(0x2E7D32) : new Color(0x6A1B9A), "#" + p.id));
            return;
        }
        int h = height == null || height.isEmpty() ? Math.max(1, source.getHeight() * w / source.getWidth()) : Integer.parseInt(height);
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, w, h, null);
        g.dispose();
        bytes(r, "image/png", encode(scaled));
    }

    private JSONObject group(JSONObject car, String type) {
        return obj("type_id", type, "type_name", data.optJSONObject("groups").optString(type), "list", pics(car.optInt("id"), type));
    }

    private Pic add(int car, String type, String remark, byte[] bytes) {
        Pic p = new Pic();
        p.id = ++lastPic;
        p.car = car;
        p.type = type;
        p.remark = remark;
        p.bytes = bytes;
        pics.add(p);
        return p;
    }

    private Pic find(int id) {
        for (Pic p : pics) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private JSONObject car(String id) {
        for (int i = 0; i < cars.length(); i++) {
            if (cars.optJSONObject(i).optString("id").equals(id)) {
                return cars.optJSONObject(i);
            }
        }
        return null;
    }

    private void ok(Request r, Object reply) throws IOException {
        json(r, obj("error", 0, "msg", "", "data", reply));
    }

    private void refuse(Request r, String message) throws IOException {
        json(r, obj("error", 1, "msg", message));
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
}
