/*
 * The API server stand-in for tests and README's start command; it is not the real server.
 * A small HTTP server (JDK HttpServer + fastjson) that answers every endpoint of the app's
 * net/ApiService.java from in-memory state seeded from stubs/server/data.json and from what earlier
 * requests did. It is also the object storage of uploads (path-style PUT /<bucket>/<key> with the
 * x-oss-callback, GET of stored objects) and serves the seeded media under /media/ and tiny pages
 * under /h5/. SMS codes are random and printed to the log (the stand-in for an SMS gateway).
 * Keys of the state that start with "_" are the stand-in's own links and are never sent.
 * Tests: StubServer s = StubServer.start(0); s.url(); s.lastCode(mobile); s.login(mobile); s.stop().
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.util.stream.Collectors.toList;

public class StubServer {

    private static final String[][] KINDS = {{"dynamic", "班级圈动态"}, {"interaction", "互动消息"}, {"system", "系统消息"}};

    private final HttpServer http;
    private final java.util.concurrent.ExecutorService executor = Executors.newCachedThreadPool();
    private final File dataFile;
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();   // mobile -> last SMS code
    private final Map<String, String> tokens = new HashMap<>();  // token -> user id
    private final Map<String, String> keys = new HashMap<>();    // issued accessKeyId -> secret
    private final Map<String, byte[]> objects = new HashMap<>(); // "<bucket>/<key>" -> bytes
    private final Map<String, String> mimes = new HashMap<>();
    private JSONObject db;
    private String clientVersion;
    private int seq;

    /** Thrown by a handler: an envelope with code != 200 (HTTP 200), or HTTP 401. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JSONObject extra = new JSONObject();

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts on the port (0: a free one), seeded from stubs/server/data.json or -Dstubserver.data. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new File(System.getProperty("stubserver.data", "stubs/server/data.json")));
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("API server stand-in listening on " + server.url());
    }

    private StubServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile.getAbsoluteFile();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        reset();
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL for the app's "littlecotton.api.url", e.g. http://localhost:1234/ */
    public String url() {
        return base() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    /** The SMS code last sent to this mobile (login or bind), null if none. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** A valid token for the user with this mobile (or user id), as verify would give it. */
    public synchronized String login(String mobileOrId) {
        JSONObject user = find("users", u -> mobileOrId.equals(u.getString("mobile")) || mobileOrId.equals(u.getString("id")));
        return user == null ? null : newToken(user);
    }

    /** The live state (data.json as changed by requests); tests may read or change it. */
    public synchronized JSONObject data() {
        return db;
    }

    /** Reloads data.json and forgets codes, tokens, keys, stored objects and the client version. */
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        db = JSON.parseObject(text.replace("\"/media/", "\"" + base() + "/media/").replace("\"/h5/", "\"" + base() + "/h5/"));
        codes.clear();
        tokens.clear();
        keys.clear();
        objects.clear();
        mimes.clear();
        clientVersion = null;
        seq = 1000;
        generate();
    }

    private String base() {
        return "http://localhost:" + port();
    }

    private static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        try {
            byte[] in = readAll(ex.getRequestBody());
            synchronized (this) {
                if ("POST".equals(method) && path.startsWith("/api/")) {
                    String text = new String(in, StandardCharsets.UTF_8).trim();
                    JSONObject q = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
                    log("POST " + path + " " + text);
                    JSONObject reply = api(path, q, ex);
                    reply.put("code", 200);
                    reply.put("message", "ok");
                    out = JSON.toJSONBytes(reply, SerializerFeature.DisableCircularReferenceDetect);
                } else if ("PUT".equals(method)) {
                    out = putObject(ex, path, in);
                } else if ("GET".equals(method)) {
                    out = get(ex, path);
                } else {
                    status = 404;
                    out = new byte[0];
                }
            }
        } catch (Fail f) {
            status = f.code == 401 ? 401 : f.code < 1000 && f.code != 503 ? f.code : 200;
            f.extra.put("code", f.code);
            f.extra.put("message", f.getMessage());
            log("-> " + f.code + " " + f.getMessage());
            out = !path.startsWith("/api/") ? ossError(ex, f) : JSON.toJSONBytes(f.extra, SerializerFeature.DisableCircularReferenceDetect);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = JSON.toJSONBytes(obj("code", 500, "message", String.valueOf(e)));
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private byte[] get(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        String type;
        if (path.startsWith("/media/") && !path.contains("..")) {
            File file = new File(dataFile.getParentFile(), path.substring(1));
            if (!file.isFile()) {
                throw new Fail(404, "NoSuchKey");
            }
            bytes = Files.readAllBytes(file.toPath());
            type = mimeOf(path);
        } else if (path.startsWith("/h5/")) {
            bytes = ("<html><head><title>小棉花</title></head><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = objects.get(path.substring(1));
            type = mimes.get(path.substring(1));
            if (bytes == null) {
                throw new Fail(404, "NoSuchKey");
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        return bytes;
    }

    private static String mimeOf(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
    }

    /**
     * RequestId and HostId are fixed text in every error body, whereas OSS gives each request its
     * own request id.
     */
    private static byte[] ossError(HttpExchange ex, Fail f) {
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + f.getMessage() + "</Code><Message>" + f.getMessage()
                + "</Message><RequestId>stub</RequestId><HostId>localhost</HostId></Error>").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- object storage

    /** PUT /<bucket>/<key>: stores the bytes; with x-oss-callback, runs the callback and replies its body. */
    private byte[] putObject(HttpExchange ex, String path, byte[] bytes) {
        String[] part = path.substring(1).split("/", 2);
        if (part.length < 2 || !part[0].equals(db.getString("bucket"))) {
            throw new Fail(404, "NoSuchBucket");
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String ak = auth == null || !auth.startsWith("OSS ") ? "" : auth.substring(4, Math.max(4, auth.lastIndexOf(':')));
        // Only the access key id in the Authorization header is checked against the issued keys;
        // the signature after the colon is never compared with the secret, and no
        // x-oss-security-token is required. OSS recomputes the signature and rejects a mismatch
        // with SignatureDoesNotMatch, and it requires the security token for STS credentials.
        if (!keys.containsKey(ak)) {
            throw new Fail(403, "InvalidAccessKeyId");
        }
        String mime = ex.getRequestHeaders().getFirst("Content-Type");
        mime = mime == null || mime.isEmpty() ? mimeOf(part[1]) : mime;
        objects.put(part[0] + "/" + part[1], bytes);
        mimes.put(part[0] + "/" + part[1], mime);
        String etag = md5(bytes);
        ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        log("PUT " + path + " (" + bytes.length + " bytes)");
        String header = ex.getRequestHeaders().getFirst("x-oss-callback");
        if (header == null) {
            return new byte[0];
        }
        JSONObject callback = JSON.parseObject(new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8));
        String varHeader = ex.getRequestHeaders().getFirst("x-oss-callback-var");
        JSONObject vars = varHeader == null ? new JSONObject() : JSON.parseObject(new String(Base64.getDecoder().decode(varHeader), StandardCharsets.UTF_8));
        boolean json = String.valueOf(callback.getString("callbackBodyType")).contains("json");
        boolean image = mime.startsWith("image/");
        List<String> raw = java.util.Arrays.asList("size", "imageInfo.height", "imageInfo.width");
        int[] size = image ? imageSize(bytes) : null;
        vars.put("bucket", part[0]);
        vars.put("object", part[1]);
        vars.put("etag", etag);
        vars.put("size", bytes.length);
        vars.put("mimeType", mime);
        vars.put("imageInfo.height", size == null ? "" : size[1]);
        vars.put("imageInfo.width", size == null ? "" : size[0]);
        vars.put("imageInfo.format", image ? mime.substring(6).replace("jpeg", "jpg") : "");
        Matcher m = Pattern.compile("\\$\\{([^}]+)}").matcher(callback.getString("callbackBody"));
        StringBuffer body = new StringBuffer();
        while (m.find()) {
            String v = String.valueOf(vars.getOrDefault(m.group(1), ""));
            String text = json && !raw.contains(m.group(1)) ? JSON.toJSONString(v) : v;
            m.appendReplacement(body, Matcher.quoteReplacement(text));
        }
        m.appendTail(body);
        log("callback " + callback.getString("callbackUrl") + " (answered by the stand-in) " + body);
        // The callback body is handled in this process and callbackUrl is only logged. OSS instead
        // POSTs the body to callbackUrl and returns that server's reply to the uploader.
        JSONObject reply = callback(JSON.parseObject(body.toString()));
        reply.put("code", 200);
        reply.put("message", "ok");
        return JSON.toJSONBytes(reply);
    }

    private static int[] imageSize(byte[] bytes) {
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            return image == null ? null : new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            return null;
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** /api/resource/callback: registers the uploaded object as a resource and answers its id. */
    private JSONObject callback(JSONObject q) {
        JSONObject r = q.getJSONObject("resource");
        if (r == null) {
            throw new Fail(1003, "缺少resource");
        }
        String url = base() + "/" + r.getString("bucket") + "/" + r.getString("name");
        String duration = r.getString("duration");
        JSONObject res = new JSONObject()
                .fluentPut("id", "r" + seq++).fluentPut("type", r.getIntValue("type")).fluentPut("url", url)
                .fluentPut("thumbnailUrl", url).fluentPut("thumbnailHDUrl", url)
                .fluentPut("width", r.getIntValue("width")).fluentPut("height", r.getIntValue("height"))
                .fluentPut("duration", duration == null || duration.isEmpty() ? 0 : (int) Double.parseDouble(duration))
                .fluentPut("size", r.getLongValue("size")).fluentPut("shootingTime", r.getString("shootingTime"))
                .fluentPut("uploadTime", now()).fluentPut("available", false).fluentPut("faces", new JSONArray())
                .fluentPut("_uploader", r.getString("uploader"));
        list("resources").add(res);
        return obj("id", res.getString("id"));
    }

    // ---------------------------------------------------------------- API

    private JSONObject api(String path, JSONObject q, HttpExchange ex) {
        switch (path) {
            case "/api/user/login/sendvalidatecode":
                if (find("users", u -> Objects.equals(q.getString("mobile"), u.getString("mobile"))) == null) {
                    throw new Fail(1003, "该手机号未注册");
                }
                return sendCode(q);
            case "/api/user/login/verify":
            {
                checkCode(q);
                JSONObject user = find("users", u -> q.getString("mobile").equals(u.getString("mobile")));
                if (user == null) {
                    throw new Fail(1003, "该手机号未注册");
                }
                ex.getResponseHeaders().set("Token", newToken(user));
                return new JSONObject();
            }
            case "/api/user/login": {
                String code = q.containsKey("code") ? q.getString("code") : q.getString("wxCode");
                JSONObject user = find("users", u -> code != null && code.equals(u.getString("_wxCode")));
                if (user == null) {
                    throw new Fail(1004, "获取微信Token失败");
                }
                ex.getResponseHeaders().set("Token", newToken(user));
                return obj("user", userOut(user, true));
            }
            case "/api/application/version/check":
                return versionCheck(q);
            case "/api/resource/callback":
                return callback(q);
            default:
        }
        String token = ex.getRequestHeaders().getFirst("Token");
        JSONObject me = token == null ? null : byId("users", tokens.get(token));
        if (path.equals("/api/user/bind/sendvalidatecode")) {
            return sendCode(q);
        }
        if (path.equals("/api/user/verify")) {
            return bind(q, me, ex);
        }
        if (me == null) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        JSONObject version = db.getJSONObject("version");
        if (clientVersion != null && compare(clientVersion, version.getString("_minVersionID")) < 0) {
            Fail f = new Fail(503, "当前版本过低，请更新");
            f.extra.put("appVersion", out(version).fluentPut("compatible", false));
            throw f;
        }
        JSONObject reply = new JSONObject();
        switch (path) {
            case "/api/user/get":
                return reply.fluentPut("user", userOut(me, true));
            case "/api/hearbeat":
                me.put("_heartbeat", now());
                return reply;
            case "/api/upgrade/getHistorySemester": {
                String school = q.getString("schoolID");
                List<String> schools = schoolsOf(me);
                JSONArray list = db.getJSONObject("semesters").getJSONArray(school != null ? school : schools.isEmpty() ? "" : schools.get(0));
                return reply.fluentPut("historySemesters", list == null ? new JSONArray() : list);
            }
            case "/api/circle/list":
                return reply.fluentPut("circles", circlesOf(me, q.getString("schoolID"), q.getString("school_year"), q.getString("school_semester"))
                        .stream().map(c -> out(c).fluentPut("type", me.getIntValue("roleType"))).collect(toList()));
            case "/api/subject/list":
                return reply.fluentPut("subjects", myCircle(me, q.getString("classID")).getJSONArray("subjects"));
            case "/api/class/child/list":
                myCircle(me, q.getString("classID"));
                return reply.fluentPut("children", all("children", c -> q.getString("classID").equals(c.getString("_class")))
                        .map(StubServer::out).collect(toList()));
            case "/api/family/list":
                return reply.fluentPut("families", familiesOf(me).stream().map(this::familyOut).collect(toList()));
            case "/api/family/get":
                return reply.fluentPut("family", familyOut(myFamily(me, q.getString("familyID"))));
            case "/api/family/album": {
                JSONObject family = myFamily(me, q.getString("familyID"));
                String child = q.getString("childID");
                JSONObject group = find("groups", g -> child != null && child.equals(g.getString("childID")));
                return page(all("resources", r -> (family.getString("id").equals(r.getString("_family")) && child != null && child.equals(r.getString("_child")))
                        || (group != null && inGroup(r, group.getString("groupId")))), q, "resources", r -> resOut(r, null));
            }
            case "/api/family/child/avatar/set": {
                JSONObject child = need("children", q.getString("childID"));
                if (familiesOf(me).stream().noneMatch(f -> f.getJSONArray("_children").contains(child.getString("id")))) {
                    throw new Fail(1003, "不是你家的宝宝");
                }
                String avatar = q.getString("avatar");
                String key = db.getString("bucket") + "/" + avatar;
                if (avatar == null || !avatar.startsWith("http") && !objects.containsKey(key)) {
                    throw new Fail(1003, "头像文件不存在");
                }
                child.put("avatar", avatar.startsWith("http") ? avatar : base() + "/" + key);
                return reply;
            }
            case "/api/class/group/list":
                myCircle(me, q.getString("classID"));
                return reply.fluentPut("groups", all("groups", g -> q.getString("classID").equals(g.getString("_class")))
                        .map(g -> groupOut(g, false)).collect(toList()));
            case "/api/class/group/get": {
                JSONObject group = need("groups", q.containsKey("groupId") ? q.getString("groupId") : q.getString("groupID"));
                myCircle(me, group.getString("_class"));
                return reply.fluentPut("group", groupOut(group, true));
            }
            case "/api/class/group/update":
                updateGroup(me, q);
                return reply;
            case "/api/class/group/resource/list": {
                String group = q.getString("groupID");
                String subject = q.getString("subjectID");
                return page(classResources(q.getString("classID"), r -> inGroup(r, group)
                        && (subject == null || subject.isEmpty() || subject.equals(r.getString("_subject")))), q, "resources", r -> resOut(r, group));
            }
            case "/api/class/group/video/list":
                return page(classResources(q.getString("classID"), r -> r.getIntValue("type") == 2), q, "resources", r -> resOut(r, null));
            case "/api/class/group/other/list":
                return page(classResources(q.getString("classID"), r -> r.getIntValue("type") == 1 && r.getJSONArray("faces").isEmpty()),
                        q, "resources", r -> resOut(r, null));
            case "/api/class/group/waiting/list": {
                String cls = q.getString("classID");
                List<JSONObject> waiting = all("resources", r -> cls != null && cls.equals(r.getString("_class")) && r.getBooleanValue("_waiting")).collect(toList());
                return page(waiting.stream(), q, "resources", r -> resOut(r, null))
                        .fluentPut("description", "还有" + waiting.size() + "张照片正在识别中，请稍后查看");
            }
            case "/api/group/canmoveface": {
                String cls = q.getString("circleID");
                return page(classResources(cls, r -> r.getJSONArray("faces").stream().anyMatch(f -> {
                    JSONObject g = byId("groups", ((JSONObject) f).getString("_group"));
                    return g == null || g.getString("childID") == null || g.getString("childID").isEmpty();
                })), q, "resources", r -> resOut(r, null));
            }
            case "/api/class/subject/resource": {
                String subject = q.getString("subjectID");
                return page(classResources(q.getString("circleID"), r -> subject == null || subject.equals(r.getString("_subject"))),
                        q, "resources", r -> resOut(r, null));
            }
            case "/api/resourceSubject/change": {
                JSONObject circle = myCircle(me, q.getString("circleId"));
                String subject = q.getString("subjectId");
                if (circle.getJSONArray("subjects").stream().noneMatch(s -> subject != null && subject.equals(((JSONObject) s).getString("id")))) {
                    throw new Fail(1003, "主题不存在");
                }
                for (Object o : q.getJSONArray("resources")) {
                    need("resources", o instanceof JSONObject ? ((JSONObject) o).getString("id") : String.valueOf(o)).put("_subject", subject);
                }
                return reply;
            }
            case "/api/resource/delete":
                for (Object id : q.getJSONArray("resourceIDs")) {
                    JSONObject r = need("resources", String.valueOf(id));
                    if (r.getString("_class") != null) {
                        myCircle(me, r.getString("_class"));
                    } else if (!me.getString("id").equals(r.getString("_uploader"))) {
                        throw new Fail(1003, "只能删除自己上传的照片");
                    }
                    list("resources").remove(r);
                    list("dynamics").forEach(d -> ((JSONObject) d).getJSONArray("_resources").remove(String.valueOf(id)));
                }
                list("dynamics").removeIf(d -> ((JSONObject) d).getJSONArray("_resources").isEmpty());
                return reply;
            case "/api/event/pretreatment":
            case "/api/group/face/move": {
                myCircle(me, q.getString("circleID"));
                JSONObject[] found = face(q.getString("fromFaceID"));
                JSONObject target = need("groups", q.getString("toGroupID"));
                boolean clash = found[0].getJSONArray("faces").stream().anyMatch(f -> f != found[1]
                        && target.getString("groupId").equals(((JSONObject) f).getString("_group")));
                if (path.endsWith("pretreatment") && clash) {
                    return reply.fluentPut("prompt", true).fluentPut("description", "这张照片里已有" + groupName(target) + "，确定要继续移动吗？");
                }
                found[1].put("_group", target.getString("groupId"));
                return reply.fluentPut("prompt", false).fluentPut("description", "");
            }
            case "/api/resource/upload/auth": {
                String circle = q.getString("circleID");
                if (circle != null && circlesOf(me, null, null, null).stream().noneMatch(c -> circle.equals(c.getString("circleID")))) {
                    throw new Fail(1001, "接口认证失败");
                }
                String ak = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                keys.put(ak, UUID.randomUUID().toString().replace("-", ""));
                return reply.fluentPut("accessKeyId", ak).fluentPut("secretAccessKey", keys.get(ak))
                        .fluentPut("endpoint", base()).fluentPut("bucket", db.getString("bucket"));
            }
            case "/api/user/getIdentifiers":
                return reply.fluentPut("localIdentifiers", all("resources", r -> me.getString("id").equals(r.getString("_uploader"))
                        && q.getString("deviceID") != null && q.getString("deviceID").equals(r.getString("_device")))
                        .map(r -> obj("id", r.getString("id"), "localIdentifier", r.getLong("_local"), "size", r.getLong("size"))).collect(toList()));
            case "/api/h5/page/get":
                return h5(q.getString("type"), q);
            case "/api/resourceShare/put": {
                JSONObject share = q.getJSONObject("resourceShare");
                String id = "sh" + seq++;
                list("shares").add(out(share).fluentPut("id", id).fluentPut("_user", me.getString("id")));
                JSONArray ids = share.getJSONArray("resources");
                JSONObject first = ids == null || ids.isEmpty() ? null : byId("resources", ids.getString(0));
                JSONObject page = h5("resourceShare", obj("shareId", id));
                return first == null ? page : page.fluentPut("imageUrl", first.getString("thumbnailUrl"));
            }
            case "/api/circle/dynamic/list": {
                List<String> circles = q.containsKey("circleID") ? java.util.Collections.singletonList(myCircle(me, q.getString("circleID")).getString("circleID"))
                        : circlesOf(me, q.getString("schoolID"), q.getString("school_year"), q.getString("school_semester"))
                        .stream().map(c -> c.getString("circleID")).collect(toList());
                return page(all("dynamics", d -> circles.contains(d.getString("circleID")) && canSee(me, d)), q, "dynamics", d -> dynamicOut(d, me));
            }
            case "/api/circle/dynamic/publish":
                publish(me, q);
                return reply;
            case "/api/circle/dynamic/delete": {
                JSONObject d = need("dynamics", q.getString("dynamicID"));
                if (!me.getString("id").equals(d.getString("_publisher"))) {
                    throw new Fail(1003, "只能删除自己的动态");
                }
                list("dynamics").remove(d);
                return reply;
            }
            case "/api/interaction/publish":
                interact(me, q.getJSONObject("interaction"));
                return reply;
            case "/api/interaction/deleteInteraction": {
                for (JSONObject d : all("dynamics", d -> true).collect(toList())) {
                    for (Object o : d.getJSONArray("_inter")) {
                        JSONObject i = (JSONObject) o;
                        if (i.getString("id").equals(q.getString("interactionID"))) {
                            if (!me.getString("id").equals(i.getString("_interactor")) && !me.getString("id").equals(d.getString("_publisher"))) {
                                throw new Fail(1003, "只能删除自己的评论");
                            }
                            d.getJSONArray("_inter").remove(i);
                            return reply;
                        }
                    }
                }
                throw new Fail(1003, "评论不存在");
            }
            case "/api/message/getMessageContentNew": {
                JSONArray contents = new JSONArray();
                for (String[] kind : KINDS) {
                    List<JSONObject> mine = messages(me, kind[0]).collect(toList());
                    JSONObject last = mine.isEmpty() ? null : mine.get(0);
                    contents.add(obj("messageType", kind[0], "title", kind[1], "unReadNum", mine.stream().filter(m -> !m.getBooleanValue("_read")).count(),
                            "message", last == null ? "" : last.getJSONObject("content").getString("message"),
                            "lastTime", last == null ? "" : last.getString("lastTime")));
                }
                return reply.fluentPut("messageContent", contents);
            }
            case "/api/message/list":
                return page(messages(me, q.getString("messageType")), q, "messageList", m -> out(m.fluentPut("_read", true)));
            case "/api/diy/album/getclassalbummakingschedule": {
                JSONObject circle = myCircle(me, q.getString("classID"));
                JSONArray items = new JSONArray();
                for (Object o : circle.getJSONArray("subjects")) {
                    JSONObject s = (JSONObject) o;
                    int needed = s.getIntValue("neededMediaCount");
                    List<JSONObject> kids = all("children", c -> circle.getString("circleID").equals(c.getString("_class"))).collect(toList());
                    items.add(obj("subjectID", s.getString("id"), "subjectName", s.getString("name"), "neededMediaCount", needed * kids.size(),
                            "filledMediaCount", kids.stream().mapToInt(c -> Math.min(needed, childCount(c, s.getString("id")))).sum()));
                }
                return reply.fluentPut("classSubjectsMakingSchedule", obj("items", items));
            }
            case "/api/diy/album/getclasssubjectchildalbum": {
                JSONObject circle = myCircle(me, q.getString("classID"));
                JSONObject s = (JSONObject) circle.getJSONArray("subjects").stream()
                        .filter(o -> ((JSONObject) o).getString("id").equals(q.getString("subjectID"))).findFirst().orElseThrow(() -> new Fail(1003, "主题不存在"));
                return reply.fluentPut("classSubjectChildAlbums", obj("items",
                        all("children", c -> circle.getString("circleID").equals(c.getString("_class"))).map(c -> new JSONObject()
                                .fluentPut("group", groupOfChild(c.getString("id")) != null).fluentPut("child", out(c))
                                .fluentPut("missingMediaCount", String.valueOf(Math.max(0, s.getIntValue("neededMediaCount") - childCount(c, s.getString("id"))))))
                                .collect(toList())));
            }
            default:
                throw new Fail(404, "no such endpoint " + path);
        }
    }

    private JSONObject sendCode(JSONObject q) {
        String mobile = q.getString("mobile");
        if (mobile == null || !mobile.matches("\\d{11}")) {
            throw new Fail(1003, "请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        log("SMS code for " + mobile + ": " + code);
        return new JSONObject();
    }

    private void checkCode(JSONObject q) {
        String code = codes.get(q.getString("mobile"));
        if (code == null || !code.equals(q.getString("validateCode"))) {
            throw new Fail(1003, "验证码错误或已失效");
        }
        codes.remove(q.getString("mobile"));
    }

    /** /api/user/verify: binds the mobile to the signed-in (WeChat) user, or signs in its owner. */
    private JSONObject bind(JSONObject q, JSONObject me, HttpExchange ex) {
        checkCode(q);
        String mobile = q.getString("mobile");
        JSONObject owner = find("users", u -> mobile.equals(u.getString("mobile")));
        if (me != null && owner != null && owner != me) {
            throw new Fail(1003, "该手机号已绑定其他账号");
        }
        if (me == null && owner == null) {
            throw new Fail(1003, "请先使用微信登录");
        }
        JSONObject user = me != null ? me : owner;
        user.put("mobile", mobile);
        ex.getResponseHeaders().set("Token", newToken(user));
        return new JSONObject();
    }

    private String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("id"));
        return token;
    }

    /** Offers data.json's version when it is newer than the request's versionID (compatible: not below _minVersionID). */
    private JSONObject versionCheck(JSONObject q) {
        JSONObject version = db.getJSONObject("version");
        String asked = q.getString("versionID");
        JSONObject reply = new JSONObject();
        if (asked != null && !asked.isEmpty()) {
            clientVersion = asked;
            if (compare(version.getString("versionID"), asked) > 0) {
                reply.put("appVersion", out(version).fluentPut("compatible", compare(asked, version.getString("_minVersionID")) >= 0));
            }
        }
        return reply;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private JSONObject h5(String type, JSONObject q) {
        JSONObject page = type == null ? null : db.getJSONObject("h5").getJSONObject(type);
        if (page == null) {
            throw new Fail(1003, "页面不存在: " + type);
        }
        JSONObject reply = new JSONObject();
        for (Map.Entry<String, Object> e : page.entrySet()) {
            Matcher m = Pattern.compile("\\$\\{([^}]+)}").matcher(String.valueOf(e.getValue()));
            StringBuffer text = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(text, Matcher.quoteReplacement(q.getString(m.group(1)) == null ? "" : q.getString(m.group(1))));
            }
            reply.put(e.getKey(), m.appendTail(text).toString());
        }
        return reply;
    }

    /** Matches a group to a child (or a new child by name); 3001 for a finished album, 3002 for a clash. */
    private void updateGroup(JSONObject me, JSONObject q) {
        JSONObject group = need("groups", q.getString("groupID"));
        String cls = group.getString("_class");
        myCircle(me, cls);
        if (group.getIntValue("status") == 3) {
            throw new Fail(3001, groupName(group) + "的相册已制作完成，不能再修改");
        }
        String childID = q.getString("childID");
        String name = q.getString("childName");
        boolean ignore = q.getBooleanValue("isIgnoreAlreadyGroup");
        JSONObject child;
        if (childID != null && !childID.isEmpty()) {
            child = need("children", childID);
            JSONObject other = groupOfChild(childID);
            if (other == group) {
                return;
            }
            if (other != null && !ignore) {
                Fail f = new Fail(3002, child.getString("name") + "已有分组，是否合并？");
                f.extra.put("childs", java.util.Collections.singletonList(out(child)));
                throw f;
            }
            if (other != null) {
                for (JSONObject r : all("resources", r -> true).collect(toList())) {
                    r.getJSONArray("faces").forEach(f -> {
                        if (group.getString("groupId").equals(((JSONObject) f).getString("_group"))) {
                            ((JSONObject) f).put("_group", other.getString("groupId"));
                        }
                    });
                }
                list("groups").remove(group);
                return;
            }
        } else {
            if (name == null || name.trim().isEmpty()) {
                throw new Fail(1003, "请选择小孩或者输入小孩姓名");
            }
            List<JSONObject> same = all("children", c -> cls.equals(c.getString("_class")) && name.trim().equals(c.getString("name"))).collect(toList());
            if (!same.isEmpty() && !ignore) {
                Fail f = new Fail(3002, "班级里已有叫" + name.trim() + "的宝宝");
                f.extra.put("childs", same.stream().map(StubServer::out).collect(toList()));
                throw f;
            }
            child = obj("id", "ch" + seq++, "name", name.trim(), "avatar", group.getString("imageUrl"), "_class", cls);
            list("children").add(child);
        }
        group.put("childID", child.getString("id"));
        group.put("status", 2);
    }

    private void publish(JSONObject me, JSONObject q) {
        JSONObject circle = myCircle(me, q.getString("circleID"));
        List<String> ids = new ArrayList<>();
        Map<String, Long> local = new HashMap<>();
        for (Object o : q.getJSONArray("resources") == null ? new JSONArray() : q.getJSONArray("resources")) {
            JSONObject r = (JSONObject) o;
            need("resources", r.getString("id"));
            ids.add(r.getString("id"));
            local.put(r.getString("id"), r.getLong("localIdentifier"));
        }
        if (ids.isEmpty()) {
            throw new Fail(1003, "动态内容需包含照片或视频");
        }
        boolean teacher = me.getIntValue("roleType") == 1;
        String childID = q.getString("childID");
        JSONObject family = teacher || childID == null ? null : find("families", f -> f.getJSONArray("_children").contains(childID));
        JSONObject d;
        if (q.getIntValue("operationType") == 2) {
            d = need("dynamics", q.getString("id"));
            if (!me.getString("id").equals(d.getString("_publisher"))) {
                throw new Fail(1003, "只能编辑自己的动态");
            }
        } else {
            d = obj("id", "d" + seq++, "releaseTime", now(), "_publisher", me.getString("id"), "_inter", new JSONArray());
        }
        d.fluentPut("circleID", circle.getString("circleID")).fluentPut("type", q.getIntValue("type")).fluentPut("title", q.getString("title"))
                .fluentPut("_subject", q.getString("subjectID")).fluentPut("_resources", new JSONArray(new ArrayList<>(ids)))
                .fluentPut("_child", childID).fluentPut("_family", family == null ? null : family.getString("id")).fluentPut("_sync", q.getBoolean("sync2Class"));
        JSONObject group = teacher && childID != null ? groupOfChild(childID) : null;
        for (String id : ids) {
            JSONObject r = byId("resources", id);
            r.fluentPut("_subject", q.getString("subjectID")).fluentPut("_device", q.getString("deviceID"));
            if (local.get(id) != null) {
                r.put("_local", local.get(id));
            }
            if (teacher) {
                r.put("_class", circle.getString("circleID"));
            } else if (family != null) {
                r.fluentPut("_family", family.getString("id")).fluentPut("_child", childID);
            }
            if (group != null && !inGroup(r, group.getString("groupId"))) {
                r.getJSONArray("faces").add(obj("faceID", "fc" + seq++, "faceUrl", r.getString("thumbnailUrl"), "_group", group.getString("groupId")));
            }
        }
        if (q.getIntValue("operationType") != 2) {
            list("dynamics").add(d);
            notifyDynamic(d);
        }
    }

    private void notifyDynamic(JSONObject d) {
        JSONObject publisher = byId("users", d.getString("_publisher"));
        JSONObject first = byId("resources", d.getJSONArray("_resources").getString(0));
        for (JSONObject u : all("users", u -> u != publisher && canSee(u, d)
                && circlesOf(u, null, null, null).stream().anyMatch(c -> c.getString("circleID").equals(d.getString("circleID")))).collect(toList())) {
            message(u, "dynamic", "1001", d.getString("releaseTime"), publisher, d.getString("title"), first, null);
        }
    }

    private void message(JSONObject to, String kind, String type, String time, JSONObject from, String text, JSONObject resource, JSONObject replied) {
        list("messages").add(obj("id", "m" + seq++, "_user", to.getString("id"), "_kind", kind, "type", type, "lastTime", time,
                "content", obj("avatar", from.getString("avatar"), "title", from.getString("name"), "message", text,
                        "resourceThumbnailUrl", resource == null ? null : resource.getString("thumbnailUrl"),
                        "resourceType", resource == null ? 1 : resource.getIntValue("type"),
                        "duration", resource == null ? 0 : resource.getIntValue("duration"),
                        "pUserName", replied == null ? null : replied.getString("name"))));
    }

    /** Like (type 1, a second like takes it back) or comment (type 3, beRepliederID for a reply). */
    private void interact(JSONObject me, JSONObject bean) {
        JSONObject d = need("dynamics", bean.getString("dynamicID"));
        JSONArray inter = d.getJSONArray("_inter");
        int type = bean.getIntValue("type");
        JSONObject publisher = byId("users", d.getString("_publisher"));
        JSONObject first = byId("resources", d.getJSONArray("_resources").getString(0));
        if (type == 1) {
            if (inter.removeIf(o -> ((JSONObject) o).getIntValue("type") == 1 && me.getString("id").equals(((JSONObject) o).getString("_interactor")))) {
                return;
            }
            inter.add(obj("id", "i" + seq++, "type", 1, "_interactor", me.getString("id")));
            if (publisher != me) {
                message(publisher, "interaction", "1004", now(), me, "赞了你的动态", first, null);
            }
            return;
        }
        String comment = bean.getString("comment");
        if (type != 3 || comment == null || comment.trim().isEmpty()) {
            throw new Fail(1003, "评论内容不能为空");
        }
        JSONObject replied = byId("users", bean.getString("beRepliederID"));
        inter.add(obj("id", "i" + seq++, "type", 3, "comment", comment, "_interactor", me.getString("id"),
                "_replied", replied == null ? null : replied.getString("id")));
        JSONObject to = replied != null ? replied : publisher;
        if (to != me) {
            message(to, "interaction", replied != null ? "1006" : "1005", now(), me, comment, first, replied);
        }
    }

    // ---------------------------------------------------------------- state helpers

    private JSONArray list(String key) {
        JSONArray a = db.getJSONArray(key);
        if (a == null) {
            db.put(key, a = new JSONArray());
        }
        return a;
    }

    private Stream<JSONObject> all(String key, Predicate<JSONObject> test) {
        return list(key).stream().map(o -> (JSONObject) o).filter(test);
    }

    private JSONObject find(String key, Predicate<JSONObject> test) {
        return all(key, test).findFirst().orElse(null);
    }

    private JSONObject byId(String key, String id) {
        String field = key.equals("groups") ? "groupId" : key.equals("circles") ? "circleID" : "id";
        return id == null ? null : find(key, o -> id.equals(o.getString(field)));
    }

    private JSONObject need(String key, String id) {
        JSONObject o = byId(key, id);
        if (o == null) {
            throw new Fail(1003, "找不到" + id);
        }
        return o;
    }

    /** A copy without the stand-in's own "_" keys. */
    @SuppressWarnings("unchecked")
    private static <T> T out(T value) {
        if (value instanceof JSONObject) {
            JSONObject copy = new JSONObject();
            ((JSONObject) value).forEach((k, v) -> {
                if (!k.startsWith("_")) {
                    copy.put(k, out(v));
                }
            });
            return (T) copy;
        }
        if (value instanceof JSONArray) {
            return (T) ((JSONArray) value).stream().map(StubServer::out).collect(Collectors.toCollection(JSONArray::new));
        }
        return value;
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long num(String id) {
        String digits = id == null ? "" : id.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** Newest first (by the number in the id); items after lastID, at most size; lastID of the page. */
    private JSONObject page(Stream<JSONObject> items, JSONObject q, String key, Function<JSONObject, Object> map) {
        String lastID = q.getString("lastID");
        int size = q.getString("size") == null ? Integer.MAX_VALUE : q.getIntValue("size");
        List<JSONObject> page = items.filter(o -> lastID == null || lastID.isEmpty() || num(o.getString("id")) < num(lastID))
                .sorted(Comparator.comparingLong((JSONObject o) -> num(o.getString("id"))).reversed()).limit(size).collect(toList());
        return obj(key, page.stream().map(map).collect(toList()),
                "lastID", page.isEmpty() ? (lastID == null ? "" : lastID) : page.get(page.size() - 1).getString("id"));
    }

    private List<String> schoolsOf(JSONObject user) {
        if (user.getIntValue("roleType") == 1) {
            return user.getJSONArray("_schools").toJavaList(String.class);
        }
        return circlesOf(user, null, null, null).stream().map(c -> c.getString("schoolID")).distinct().collect(toList());
    }

    private List<JSONObject> familiesOf(JSONObject user) {
        JSONArray ids = user.getJSONArray("_families");
        return ids == null ? new ArrayList<>() : all("families", f -> ids.contains(f.getString("id"))).collect(toList());
    }

    /** The user's class circles (teacher: own classes; family: the children's classes), filtered when asked. */
    private List<JSONObject> circlesOf(JSONObject user, String school, String year, String semester) {
        List<String> ids = user.getIntValue("roleType") == 1 ? user.getJSONArray("_classes").toJavaList(String.class)
                : familiesOf(user).stream().flatMap(f -> f.getJSONArray("_children").stream())
                .map(c -> byId("children", (String) c)).filter(Objects::nonNull).map(c -> c.getString("_class")).collect(toList());
        return all("circles", c -> ids.contains(c.getString("circleID")) && (school == null || school.equals(c.getString("schoolID")))
                && (year == null || year.isEmpty() || year.equals(c.getString("_year")))
                && (semester == null || semester.isEmpty() || semester.equals(c.getString("_semester")))).collect(toList());
    }

    private JSONObject myCircle(JSONObject me, String id) {
        JSONObject circle = need("circles", id);
        if (circlesOf(me, null, null, null).stream().noneMatch(c -> c == circle)) {
            throw new Fail(1003, "你不在这个班级");
        }
        return circle;
    }

    private JSONObject myFamily(JSONObject me, String id) {
        return familiesOf(me).stream().filter(f -> f.getString("id").equals(id)).findFirst().orElseThrow(() -> new Fail(1003, "家庭不存在"));
    }

    private boolean canSee(JSONObject user, JSONObject d) {
        JSONObject publisher = byId("users", d.getString("_publisher"));
        return publisher == user || publisher == null || publisher.getIntValue("roleType") == 1 || d.getBooleanValue("_sync")
                || familiesOf(user).stream().anyMatch(f -> f.getString("id").equals(d.getString("_family")));
    }

    private Stream<JSONObject> classResources(String cls, Predicate<JSONObject> test) {
        return all("resources", r -> cls != null && cls.equals(r.getString("_class")) && !r.getBooleanValue("_waiting") && test.test(r));
    }

    private static boolean inGroup(JSONObject r, String group) {
        return r.getJSONArray("faces").stream().anyMatch(f -> group != null && group.equals(((JSONObject) f).getString("_group")));
    }

    private JSONObject groupOfChild(String childID) {
        return find("groups", g -> childID.equals(g.getString("childID")));
    }

    private int childCount(JSONObject child, String subject) {
        JSONObject group = groupOfChild(child.getString("id"));
        return group == null ? 0 : (int) classResources(group.getString("_class"), r -> inGroup(r, group.getString("groupId"))
                && subject.equals(r.getString("_subject"))).count();
    }

    private JSONObject[] face(String faceID) {
        for (JSONObject r : all("resources", r -> true).collect(toList())) {
            for (Object f : r.getJSONArray("faces")) {
                if (((JSONObject) f).getString("faceID").equals(faceID)) {
                    return new JSONObject[]{r, (JSONObject) f};
                }
            }
        }
        throw new Fail(1003, "人脸不存在");
    }

    private Stream<JSONObject> messages(JSONObject me, String kind) {
        return all("messages", m -> me.getString("id").equals(m.getString("_user")) && (kind == null || kind.equals(m.getString("_kind"))))
                .sorted(Comparator.comparingLong((JSONObject m) -> num(m.getString("id"))).reversed());
    }

    // ---------------------------------------------------------------- answers

    private JSONObject userOut(JSONObject user, boolean withSchools) {
        if (user == null) {
            return null;
        }
        JSONObject o = out(user);
        if (!withSchools) {
            o.remove("mobile");
        } else {
            o.put("schools", schoolsOf(user).stream().map(s -> out(byId("schools", s))).collect(toList()));
        }
        return o;
    }

    private JSONObject familyOut(JSONObject f) {
        return out(f).fluentPut("children", f.getJSONArray("_children").stream().map(c -> out(byId("children", (String) c))).collect(toList()));
    }

    private String groupName(JSONObject g) {
        JSONObject child = byId("children", g.getString("childID"));
        return child != null ? child.getString("name") : g.getString("groupName");
    }

    private JSONObject groupOut(JSONObject g, boolean withSubjects) {
        JSONObject o = out(g).fluentPut("groupName", groupName(g));
        String id = g.getString("groupId");
        List<JSONObject> mine = classResources(g.getString("_class"), r -> inGroup(r, id)).collect(toList());
        o.put("availableMediaCount", String.valueOf(mine.size()));
        int needed = 0;
        int filled = 0;
        JSONArray subjects = new JSONArray();
        subjects.add(obj("id", "", "name", "全部", "allowGroup", false, "faceCount", mine.size()));
        for (Object s : byId("circles", g.getString("_class")).getJSONArray("subjects")) {
            JSONObject subject = (JSONObject) s;
            int count = (int) mine.stream().filter(r -> subject.getString("id").equals(r.getString("_subject"))).count();
            needed += subject.getIntValue("neededMediaCount");
            filled += Math.min(count, subject.getIntValue("neededMediaCount"));
            subjects.add(out(subject).fluentPut("faceCount", count).fluentPut("filledMediaCount", count));
        }
        o.put("schedule", String.valueOf(needed == 0 ? 0 : filled * 100 / needed));
        return withSubjects ? o.fluentPut("subjects", subjects) : o;
    }

    /** A resource; inside a group's list it also names that group's face and its box. */
    private JSONObject resOut(JSONObject r, String group) {
        JSONObject o = out(r);
        o.put("allowMoveFace", !r.getJSONArray("faces").isEmpty());
        o.put("uploader", userOut(byId("users", r.getString("_uploader")), false));
        for (Object f : r.getJSONArray("faces")) {
            JSONObject face = (JSONObject) f;
            if (group != null && group.equals(face.getString("_group"))) {
                o.fluentPut("faceID", face.getString("faceID")).fluentPut("faceUrl", face.getString("faceUrl"));
                JSONArray box = face.getJSONArray("_box");
                if (box != null) {
                    o.fluentPut("faceBoundaryTop", box.get(0)).fluentPut("faceBoundaryLeft", box.get(1))
                            .fluentPut("faceBoundaryWidth", box.get(2)).fluentPut("faceBoundaryHeight", box.get(3));
                }
            }
        }
        return o;
    }

    private JSONObject dynamicOut(JSONObject d, JSONObject me) {
        JSONObject publisher = byId("users", d.getString("_publisher"));
        JSONObject o = out(d).fluentPut("publisher", userOut(publisher, false));
        JSONObject subject = all("circles", c -> true).flatMap(c -> c.getJSONArray("subjects").stream().map(s -> (JSONObject) s))
                .filter(s -> s.getString("id").equals(d.getString("_subject"))).findFirst().orElse(null);
        o.put("subject", out(subject));
        o.put("resources", d.getJSONArray("_resources").stream().map(id -> byId("resources", (String) id)).filter(Objects::nonNull)
                .map(r -> resOut(r, null)).collect(toList()));
        boolean[] praise = {false};
        o.put("interactions", d.getJSONArray("_inter").stream().map(i -> {
            JSONObject in = (JSONObject) i;
            praise[0] |= in.getIntValue("type") == 1 && me.getString("id").equals(in.getString("_interactor"));
            return out(in).fluentPut("interactor", userOut(byId("users", in.getString("_interactor")), false))
                    .fluentPut("beReplieder", userOut(byId("users", in.getString("_replied")), false));
        }).collect(toList()));
        o.put("praise", praise[0]);
        // flags: like, comment, share, edit
        o.put("permission", "111" + (publisher == me ? "1" : "0"));
        JSONObject family = byId("families", d.getString("_family"));
        if (family != null) {
            JSONObject child = byId("children", d.getString("_child"));
            o.fluentPut("fromFamily", family.getString("name")).fluentPut("childAvatar", child == null ? null : child.getString("avatar"));
        }
        return o;
    }

    // ---------------------------------------------------------------- seed rule

    /**
     * data.json "generate": class resources r1..rN (every 6th a video, every 13th still being
     * recognised, every 7th without a face, the rest with a face in group (i mod groups), every 4th
     * with a second face in the next group; subject i mod subjects) and dynamics d1..dM of the
     * teacher (dynamic k shows r(2k-1) and r(2k), or only the video r(2k) when k is a multiple of 3).
     */
    private void generate() {
        JSONObject gen = db.getJSONObject("generate");
        if (gen == null) {
            return;
        }
        String cls = gen.getString("class");
        JSONArray subjects = byId("circles", cls).getJSONArray("subjects");
        List<JSONObject> groups = all("groups", g -> cls.equals(g.getString("_class"))).collect(toList());
        JSONArray photos = gen.getJSONArray("photos");
        for (int i = 1; i <= gen.getIntValue("resources"); i++) {
            boolean video = i % 6 == 0;
            JSONObject media = video ? gen.getJSONObject("video") : photos.getJSONObject(i % photos.size());
            String url = media.getString("url");
            String time = String.format("2025-03-%02d %02d:00:00", 1 + i / 24, i % 24);
            JSONObject r = new JSONObject(new HashMap<>(media)).fluentPut("id", "r" + i).fluentPut("type", video ? 2 : 1)
                    .fluentPut("thumbnailUrl", media.getOrDefault("thumbnailUrl", url)).fluentPut("thumbnailHDUrl", media.getOrDefault("thumbnailHDUrl", url))
                    .fluentPut("size", new File(dataFile.getParentFile(), url.substring(url.indexOf("/media/") + 1)).length())
                    .fluentPut("available", i % 4 == 0).fluentPut("uploadTime", time).fluentPut("shootingTime", time)
                    .fluentPut("faces", new JSONArray()).fluentPut("_class", cls).fluentPut("_uploader", gen.getString("teacher"))
                    .fluentPut("_subject", subjects.getJSONObject(i % subjects.size()).getString("id")).fluentPut("_waiting", i % 13 == 0);
            for (int k = 0; k < (i % 7 == 0 || i % 13 == 0 ? 0 : i % 4 == 0 ? 2 : 1); k++) {
                JSONObject g = groups.get((i + k) % groups.size());
                r.getJSONArray("faces").add(obj("faceID", "f" + i + "-" + k, "faceUrl", g.getString("imageUrl"), "_group", g.getString("groupId"),
                        "_box", new JSONArray().fluentAdd(8 + 20 * k).fluentAdd(10).fluentAdd(20).fluentAdd(20)));
            }
            list("resources").add(r);
        }
        for (int k = 1; k <= gen.getIntValue("dynamics"); k++) {
            JSONObject last = byId("resources", "r" + 2 * k);
            JSONObject d = obj("id", "d" + k, "type", k % 3 == 0 ? 2 : 1, "circleID", cls, "title", String.format(gen.getString("title"), k),
                    "releaseTime", last.getString("uploadTime"), "_publisher", gen.getString("teacher"), "_subject", last.getString("_subject"),
                    "_inter", new JSONArray(), "_resources", k % 3 == 0 ? new JSONArray().fluentAdd("r" + 2 * k)
                            : new JSONArray().fluentAdd("r" + (2 * k - 1)).fluentAdd("r" + 2 * k));
            list("dynamics").add(d);
            notifyDynamic(d);
        }
    }
}
