/*
 * Stand-in for the app's own backend (hosts api.example, api.shop.example, shop.example,
 * server.example and app.example, port 8085, paths /lnb/...), which can't be had. It keeps
 * resources (videos, articles, cards), users with their likes and collections, card templates,
 * messages with their read state, uploaded files, feedback and the app's current version in
 * memory, seeded from stubs/app-seed.json, and answers in the app's envelope
 * {resultCode, resultName, result}. StandInServer serves it through the JVM's proxy properties.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every request goes through serve, which is synchronized, so the plain maps and lists below are
 * read and changed by one request at a time; all changes live only in memory.
 */
final class AppServer implements StandInServer.Site {
    static final String[] HOSTS = {"api.example", "api.shop.example", "shop.example", "server.example", "app.example"};
    private static final String FILES = "/lnb/files/";
    /** getPersonalResource's optionType: a user's collections, likes, or own works. */
    private static final int COLLECTIONS = 1, LIKES = 2, WORKS = 3;

    private final JsonObject app;
    /**
     * Users keyed by their userId string, in seed order; updateUser changes an entry in place and
     * no path adds one.
     */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> resources = new ArrayList<>();
    private final List<JsonObject> templates = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    /** Per user id, the resource ids liked or collected, in the order they were added. */
    private final Map<String, Set<Integer>> likes = new HashMap<>();
    private final Map<String, Set<Integer>> collections = new HashMap<>();
    /**
     * Uploaded bytes keyed by the generated name that store puts in the returned URL; entries are
     * never removed.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    /**
     * Highest resource id so far; the constructor raises it to the largest seeded id so that
     * addResource's pre-increment never reuses one, e.g. seeded ids up to 40 make the next one 41.
     */
    private int nextId;

    AppServer(File seed) throws IOException {
        // The seed must hold the users, resources, templates and messages arrays and the likes and
        // collections objects; a missing one is null here and the loops below throw a
        // NullPointerException.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        app = data.getAsJsonObject("app");
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("userId").getAsString(), user.getAsJsonObject());
        }
        for (JsonElement resource : data.getAsJsonArray("resources")) {
            resources.add(resource.getAsJsonObject());
            nextId = Math.max(nextId, resource.getAsJsonObject().get("id").getAsInt());
        }
        for (JsonElement template : data.getAsJsonArray("templates")) {
            templates.add(template.getAsJsonObject());
        }
        for (JsonElement message : data.getAsJsonArray("messages")) {
            messages.add(message.getAsJsonObject());
        }
        readMarks(data.getAsJsonObject("likes"), likes);
        readMarks(data.getAsJsonObject("collections"), collections);
    }

    /**
     * Turns a seed object of userId to an array of resource ids into per-user sets in array order;
     * an id repeated in one array is kept once.
     */
    private static void readMarks(JsonObject seed, Map<String, Set<Integer>> marks) {
        for (Map.Entry<String, JsonElement> user : seed.entrySet()) {
            for (JsonElement id : user.getValue().getAsJsonArray()) {
                marks.computeIfAbsent(user.getKey(), k -> new LinkedHashSet<>()).add(id.getAsInt());
            }
        }
    }

    @Override
    public synchronized StandInServer.Answer serve(StandInServer.Request r) throws IOException {
        // Downloads are matched by path prefix before the exact-path switch, so a file is served
        // for any host and without a userId.
        if (r.path.startsWith(FILES)) {
            String name = r.path.substring(FILES.length());
            byte[] file = files.get(name);
            // A stored upload wins over a generated picture; an unknown name not ending in .png
            // gives not found.
            if (file == null && name.endsWith(".png")) {
                // The seed's pictures are made on request, one solid colour each.
                return new StandInServer.Answer(200, "image/png", SdkServer.picture(name));
            }
            return file == null ? StandInServer.Answer.notFound(r.path) : new StandInServer.Answer(200, "application/octet-stream", file);
        }
        String user = r.field("userId");
        switch (r.path) {
            case "/lnb/resourceController/findResource":
                // A type or sortType of -1 means no filter; the newest-first list is then cut into
                // the requested page, each entry viewed as this user.
                return ok(page(filter(r.intField("type", -1), r.intField("sortType", -1)), r, user));
            case "/lnb/resourceController/findResourceById": {
                JsonObject resource = resource(r.intField("resourceId", -1));
                return resource == null ? error(404, "资源不存在") : ok(view(resource, user));
            }
            case "/lnb/resourceController/addResourceWatchCount": {
                JsonObject resource = resource(r.intField("id", -1));
                if (resource == null) {
                    return error(404, "资源不存在");
                }
                // Counts in place on the stored resource, so later lists show the new count; the
                // answer is that count as a string, e.g. 7 becomes "8".
                resource.addProperty("watchCount", resource.get("watchCount").getAsInt() + 1);
                return ok(resource.get("watchCount").getAsString());
            }
            case "/lnb/resourceController/collectionOrLikeResource":
            case "/lnb/resourceController/unCollectionOrLikeResource":
                return mark(r, user);
            case "/lnb/resourceController/addResource":
                return addResource(r, user);
            case "/lnb/resourceController/findTemplate":
                return ok(templates);
            case "/lnb/personalController/getPersonalApp":
                return ok(app);
            case "/lnb/personalController/getPersonalInformation":
                return users.containsKey(user) ? ok(users.get(user)) : error(404, "用户不存在");
            case "/lnb/personalController/updatePersonalInformation":
                return updateUser(r, user);
            case "/lnb/personalController/getPersonalResource":
                return personalResource(r, user);
            case "/lnb/personalController/insertPersonalHelp":
                return insertHelp(r, user);
            case "/lnb/messageController/selectMessage":
                return selectMessages(r);
            case "/lnb/messageController/readMessage": {
                for (JsonObject message : messages) {
                    // Matches by message id only, so the read flag is shared by all users.
                    if (message.get("id").getAsInt() == r.intField("id", -1)) {
                        message.addProperty("isRead", 1);
                        return ok("已读");
                    }
                }
                return error(404, "消息不存在");
            }
            case "/lnb/uploadController/uploadFileByBase64": {
                // Strips a data-URL head such as data:image/png;base64, so bare Base64 and data
                // URLs both decode; the MIME decoder also passes over line breaks.
                String base64 = r.field("base64").replaceFirst("^data:[^,]*,", "");
                if (base64.isEmpty()) {
                    return error(400, "图片为空");
                }
                return ok(store(r.host, Base64.getMimeDecoder().decode(base64)));
            }
            case "/lnb/uploadController/uploadFiles":
                return r.files.isEmpty() ? error(400, "文件为空") : ok(storeAll(r));
            default:
                return StandInServer.Answer.notFound(r.path);
        }
    }

    /**
     * A negative type or sortType matches every resource. The sort compares createTime as text,
     * which orders by time for the yyyy-MM-dd HH:mm:ss form, and reversed() turns the whole
     * comparator round, so resources with equal times list the higher id first.
     */
    private List<JsonObject> filter(int type, int sortType) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject resource : resources) {
            if ((type < 0 || resource.get("type").getAsInt() == type)
                    && (sortType < 0 || resource.get("sortType").getAsInt() == sortType)) {
                found.add(resource);
            }
        }
        // newest first
        found.sort(Comparator.comparing((JsonObject o) -> o.get("createTime").getAsString())
                .thenComparing(o -> o.get("id").getAsInt()).reversed());
        return found;
    }

    /** The page that page/pageSize ask for (pages count from 1; 0 asks for the first), as {list, pages, total}. */
    private JsonObject page(List<JsonObject> all, StandInServer.Request r, String user) {
        // A pageSize or page below 1 becomes 1, so page 0 and page 1 both give the first page.
        // Example: 23 items, pageSize 10, page 3 gives indexes 20 to 22; page 4 gives an empty
        // list with the same pages and total.
        int size = Math.max(1, r.intField("pageSize", 10));
        int page = Math.max(1, r.intField("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(view(all.get(i), user));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        // Ceiling division: (23 + 9) / 10 = 3; an empty list gives 0 pages.
        result.addProperty("pages", (all.size() + size - 1) / size);
        result.addProperty("total", all.size());
        return result;
    }

    /** A resource as the given user sees it: with its like and collect counts and that user's marks. */
    private JsonObject view(JsonObject resource, String user) {
        // Works on a deep copy so the per-user flags and counts are never written into the stored
        // resource.
        JsonObject view = resource.deepCopy();
        int id = resource.get("id").getAsInt();
        view.addProperty("isLike", marks(likes, user).contains(id) ? 1 : 0);
        view.addProperty("isCollection", marks(collections, user).contains(id) ? 1 : 0);
        // Counts are worked out from the mark sets on every view rather than stored, so they
        // always agree with the sets.
        view.addProperty("likeCount", count(likes, id));
        view.addProperty("collectionCount", count(collections, id));
        return view;
    }

    /**
     * The number of users whose set holds the id; each user adds at most one.
     */
    private static int count(Map<String, Set<Integer>> marks, int id) {
        int count = 0;
        for (Set<Integer> ids : marks.values()) {
            count += ids.contains(id) ? 1 : 0;
        }
        return count;
    }

    /**
     * Gives an empty set for an unknown user so that reads never create entries; the paths that
     * write use computeIfAbsent instead.
     */
    private static Set<Integer> marks(Map<String, Set<Integer>> marks, String user) {
        Set<Integer> ids = marks.get(user);
        return ids == null ? Collections.<Integer>emptySet() : ids;
    }

    private JsonObject resource(int id) {
        for (JsonObject resource : resources) {
            if (resource.get("id").getAsInt() == id) {
                return resource;
            }
        }
        return null;
    }

    /** optionType 1 collects and 2 likes; the un... path takes the mark back. */
    private StandInServer.Answer mark(StandInServer.Request r, String user) {
        // Checks run in this order: unknown user gives 401, unknown resource 404, then an
        // optionType other than 1 or 2 gives 400.
        if (!users.containsKey(user)) {
            return error(401, "请先登录");
        }
        int id = r.intField("resourceId", -1);
        int option = r.intField("optionType", -1);
        if (resource(id) == null) {
            return error(404, "资源不存在");
        }
        if (option != COLLECTIONS && option != LIKES) {
            return error(400, "操作类型错误");
        }
        Set<Integer> ids = (option == LIKES ? likes : collections).computeIfAbsent(user, k -> new LinkedHashSet<>());
        // Both paths share this method; the leading slash keeps /unCollectionOrLikeResource from
        // matching, so that path removes. Adding an id twice or removing an absent one changes
        // nothing and still answers success.
        boolean add = r.path.endsWith("/collectionOrLikeResource");
        if (add) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
        return ok((add ? "" : "取消") + (option == LIKES ? "喜欢" : "收藏") + "成功");
    }

    private StandInServer.Answer personalResource(StandInServer.Request r, String user) {
        int option = r.intField("optionType", -1);
        int type = r.intField("type", -1);
        List<JsonObject> found = new ArrayList<>();
        // Own works are the newest-first filtered list kept to resources whose userId equals the
        // caller's.
        if (option == WORKS) {
            for (JsonObject resource : filter(type, -1)) {
                if (resource.get("userId").getAsString().equals(user)) {
                    found.add(resource);
                }
            }
        } else if (option == LIKES || option == COLLECTIONS) {
            // Copied before reversing so the stored set keeps its order; reversing insertion order
            // lists the latest mark first, e.g. ids marked 3, 9, 5 come out 5, 9, 3.
            List<Integer> ids = new ArrayList<>(marks(option == LIKES ? likes : collections, user));
            Collections.reverse(ids);
            for (int id : ids) {
                JsonObject resource = resource(id);
                // Ids with no matching resource are skipped.
                if (resource != null && (type < 0 || resource.get("type").getAsInt() == type)) {
                    found.add(resource);
                }
            }
        } else {
            return error(400, "操作类型错误");
        }
        return ok(page(found, r, user));
    }

    private StandInServer.Answer addResource(StandInServer.Request r, String user) {
        // Only url is required; a missing type or sortType becomes 0, and the title may be empty.
        if (r.field("url").isEmpty()) {
            return error(400, "资源地址为空");
        }
        JsonObject resource = new JsonObject();
        // The new resource takes the next id and the current time; the given url also serves as
        // its imageUrl, and the title fills both name and title.
        resource.addProperty("id", ++nextId);
        resource.addProperty("type", r.intField("type", 0));
        resource.addProperty("sortType", r.intField("sortType", 0));
        resource.addProperty("name", r.field("title"));
        resource.addProperty("title", r.field("title"));
        resource.addProperty("url", r.field("url"));
        resource.addProperty("imageUrl", r.field("url"));
        resource.addProperty("content", "");
        resource.addProperty("watchCount", 0);
        resource.addProperty("createTime", now());
        resource.addProperty("userId", user);
        resources.add(resource);
        return ok(view(resource, user));
    }

    private StandInServer.Answer updateUser(StandInServer.Request r, String user) {
        JsonObject info = users.get(user);
        if (info == null) {
            return error(404, "用户不存在");
        }
        // Only nickName and profile can change, and an empty value keeps the old one, so neither
        // can be cleared this way.
        for (String field : new String[]{"nickName", "profile"}) {
            if (!r.field(field).isEmpty()) {
                info.addProperty(field, r.field(field));
            }
        }
        return ok(info);
    }

    private StandInServer.Answer insertHelp(StandInServer.Request r, String user) {
        if (r.field("leaveMessage").isEmpty()) {
            return error(400, "请填写反馈内容");
        }
        JsonObject help = new JsonObject();
        help.addProperty("userId", user);
        help.addProperty("leaveMessage", r.field("leaveMessage"));
        // Attached files are stored like any upload and kept as their URLs; a request with no
        // files gives an empty array.
        help.add("files", new Gson().toJsonTree(storeAll(r)));
        help.addProperty("createTime", now());
        feedback.add(help);
        return ok("反馈成功");
    }

    private StandInServer.Answer selectMessages(StandInServer.Request r) {
        int type = r.intField("type", -1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : messages) {
            if (type < 0 || message.get("type").getAsInt() == type) {
                found.add(message);
            }
        }
        // Newest first by createTime text; a type of -1 returns every message, read or not.
        found.sort(Comparator.comparing((JsonObject o) -> o.get("createTime").getAsString()).reversed());
        return ok(found);
    }

    private List<String> storeAll(StandInServer.Request r) {
        List<String> urls = new ArrayList<>();
        for (List<byte[]> parts : r.files.values()) {
            for (byte[] part : parts) {
                urls.add(store(r.host, part));
            }
        }
        return urls;
    }

    /** Keeps an uploaded file and gives the URL that this server serves it under. */
    private String store(String host, byte[] data) {
        // Picks the extension from the first bytes: a PNG file has the letters PNG at bytes 1 to 3
        // and a JPEG starts with FF D8; anything else is .bin. serve sends every stored file as
        // application/octet-stream whatever its extension.
        boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        boolean jpeg = data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
        // Names count up with the number of stored files, e.g. a JPEG stored when two files are
        // already kept becomes upload3.jpg; since entries are never removed, names do not repeat.
        String name = "upload" + (files.size() + 1) + (png ? ".png" : jpeg ? ".jpg" : ".bin");
        files.put(name, data);
        // The URL reuses the request's host with port 8085, so the client fetches the file back
        // through the host it called.
        return "http://" + host + ":8085" + FILES + name;
    }

    private static String now() {
        // Local time of the JVM, in the text form that the sorts compare.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static StandInServer.Answer ok(Object result) {
        return envelope(200, "成功", result);
    }

    /**
     * Errors keep the same envelope, with the code in resultCode and no result.
     */
    private static StandInServer.Answer error(int code, String name) {
        return envelope(code, name, null);
    }

    private static StandInServer.Answer envelope(int code, String name, Object result) {
        Gson gson = new Gson();
        JsonObject envelope = new JsonObject();
        envelope.addProperty("resultCode", code);
        envelope.addProperty("resultName", name);
        // A JsonElement result goes in as it is; anything else, such as a list of objects or a
        // string, is first turned into a tree by Gson.
        envelope.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
        return StandInServer.Answer.json(gson.toJson(envelope));
    }
}
