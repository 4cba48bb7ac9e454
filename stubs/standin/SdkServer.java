/*
 * Stand-in for the news SDK's servers, which can't be had: https://ib.snssdk.com and
 * https://isub.snssdk.com (SpipeData's account, comment, favourite and user URLs, ArticleConfig's,
 * AppLogSender's and ApiConstants' feed, article info, essay, search, suggestion, item action,
 * comment delete, ad dislike, category tip, forum, repin list and video URLs), the article
 * content hosts of ArticleQueryThread (its default api.example shares the app's backend: only
 * /article/ paths are served here), AppLog's device register host and the play URL host of
 * VideoPlayUrlTask. It keeps categories, articles, essays, comments and replies, users and their
 * sessions, diggs, burys, favourites, likes, dislikes, reports, registered devices and the posted
 * app logs in memory, seeded from stubs/sdk-seed.json, and answers in the SDK's envelope
 * {"message": "success" | "error", "data": ...}.
 * Sign-in is not rebuilt: the mobile code is sent to no phone, it is printed to the log, and
 * login or register with it opens a session that the cookie "sessionid" (or the device id the
 * request carries) names on the next calls. Third-party sign-in always fails. Images and video
 * play URLs point at small files made here (/files/).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;

final class SdkServer implements StandInServer.Site {
    static final String[] HOSTS = {"ib.snssdk.com", "isub.snssdk.com", "i.snssdk.com", "register.example",
            "api.letvcloud.com", "netdebug.example"};
    /** ArticleQueryThread's default content host; the app's backend serves its other paths. */
    static final String CONTENT_HOST = "api.example";
    private static final String FILES = "https://ib.snssdk.com/files/";
    private static final int PAGE = 20;

    private final Map<String, String> categories = new LinkedHashMap<>();
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** Articles and essays by group id; an essay has "essay": true. */
    private final Map<Long, JsonObject> items = new LinkedHashMap<>();
    private final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    /** Sessions by the device id that opened them, for requests that carry no cookie. */
    private final Map<String, String> deviceSessions = new HashMap<>();
    /** Codes issued to a mobile number, the last one per number. */
    private final Map<String, String> codes = new HashMap<>();
    /** Marks per actor (user or device): "digg:6001", "bury:6001", "like:6001", "dislike:6001", "cdigg:8001"... */
    private final Map<String, Set<String>> marks = new HashMap<>();
    /** Favourites per actor: group id to repin time (seconds). */
    private final Map<String, Map<Long, Long>> favourites = new HashMap<>();
    private final Set<Long> dislikedAds = new HashSet<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> appLogs = new ArrayList<>();
    private final Map<String, Long> devices = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 9000;

    SdkServer(File seed) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            categories.put(c.getAsJsonObject().get("category").getAsString(), c.getAsJsonObject().get("name").getAsString());
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("user_id").getAsLong(), u.getAsJsonObject());
        }
        for (JsonElement a : data.getAsJsonArray("articles")) {
            items.put(a.getAsJsonObject().get("group_id").getAsLong(), a.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("essays")) {
            e.getAsJsonObject().addProperty("essay", true);
            items.put(e.getAsJsonObject().get("group_id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement c : data.getAsJsonArray("comments")) {
            comments.put(c.getAsJsonObject().get("id").getAsLong(), c.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> f : data.getAsJsonObject("favourites").entrySet()) {
            for (JsonElement id : f.getValue().getAsJsonArray()) {
                favourites.computeIfAbsent("u" + f.getKey(), k -> new LinkedHashMap<>()).put(id.getAsLong(), items.get(id.getAsLong()).get("behot_time").getAsLong());
            }
        }
    }

    /** Serves the SDK's /article/ paths on a host it shares with another site, the rest there. */
    StandInServer.Site sharing(StandInServer.Site other) {
        return r -> r.path.startsWith("/article/content/") || r.path.startsWith("/article/full/") ? serve(r) : other.serve(r);
    }

    @Override
    public synchronized StandInServer.Answer serve(StandInServer.Request r) throws IOException {
        String path = r.path.endsWith("/") || r.path.contains(".") ? r.path : r.path + "/";
        if (path.startsWith("/files/")) {
            return file(path.substring("/files/".length()));
        }
        if (path.startsWith("/article/content/") || path.startsWith("/article/full/")) {
            return content(path);
        }
        if (path.startsWith("/video/urls/") || path.equals("/getplayurl.php")) {
            return playUrl(path.startsWith("/video/urls/") ? path.substring(path.lastIndexOf('/', path.length() - 2) + 1).replace("/", "") : r.field("video"));
        }
        if (path.startsWith("/group/")) {
            return articlePage(items.get(parseLong(path.substring("/group/".length()).replace("/", ""))));
        }
        if (path.startsWith("/net_debug/")) {
            return keep(reports, r, "net_debug");
        }
        switch (path) {
            case "/2/article/v1/stream/":
                return feed(r);
            case "/2/data/v1/repin_list/":
                return repinList(r);
            case "/2/article/v1/search/":
                return search(r);
            case "/2/wap/search/":
                return searchPage(r);
            case "/2/wap/channel/more/":
                return channelPage();
            case "/2/article/search_sug/":
                return suggestions(r);
            case "/2/article/v1/information/":
                return information(r);
            case "/2/article/v1/category/refresh_tips/":
                return categoryTip(r);
            case "/2/essay/v1/detail/": {
                JsonObject essay = items.get(longField(r, "group_id"));
                return essay == null || !isEssay(essay) ? error("group_not_exist", "内容不存在") : ok(cell(essay, actor(r)));
            }
            case "/2/article/v1/forum/":
                return error("forum_not_exist", "话题不存在");
            case "/2/article/v1/related_video/":
                return relatedVideos(r);
            case "/2/data/item_action/":
                return itemAction(r, r.field("action"), longField(r, "group_id"));
            case "/user_data/batch_action/":
                return itemAction(r, r.field("action"), longField(r, "id"));
            case "/2/data/v4/get_comments/":
            case "/2/data/v1/get_new_comments/":
            case "/article/v1/tab_comments/":
                return commentPage(r);
            case "/2/data/get_essay_comments/":
                return essayComments(r);
            case "/2/article/v3/all_comments/":
                return allComments(r);
            case "/2/data/post_message/":
            case "/2/data/share_message/":
                return postComment(r);
            case "/2/data/comment_action/":
                return commentAction(r);
            case "/2/data/delete_comment/":
            case "/2/data/delete_reply/":
            case "/2/data/delete_item_comment/":
                return deleteComment(r, path.contains("reply"));
            case "/2/ad/dislike/":
            case "/2/ad/undislike/":
                return adDislike(r, path.contains("undislike"));
            case "/2/user/report/":
                return keep(reports, r, "user");
            case "/2/article/report/":
                return keep(reports, r, "item");
            case "/2/ad/event/":
                return keep(reports, r, "ad_event");
            case "/service/2/app_log/":
            case "/service/2/app_log_exception/":
                return appLog(r);
            case "/auth/register_device/v2/":
                return registerDevice(r);
            case "/2/article/settings/":
                return ok(new JsonObject());
            case "/2/article/partner_info/": {
                JsonObject channels = new JsonObject();
                channels.add("call", new JsonArray());
                channels.add("info", new JsonArray());
                channels.add("event", new JsonArray());
                return ok(channels);
            }
            case "/2/user/info/": {
                JsonObject user = user(r);
                return user == null ? error("session_expired", "请先登录") : ok(userInfo(user, null));
            }
            case "/2/user/logout/":
            case "/2/auth/logout/":
                return logout(r);
            case "/2/auth/sso_callback/v2/":
            case "/2/auth/login/v2/":
                return error("connect_switch", "第三方登录不可用");
            case "/user/mobile/send_code/v2/":
                return sendCode(r);
            case "/user/mobile/register/v2/":
            case "/user/mobile/login/v2/":
            case "/user/mobile/quick_login/":
                return mobileLogin(r);
            case "/user/mobile/reset_password/v2/":
            case "/user/mobile/bind_mobile/v2/":
            case "/user/mobile/change_password/v2/":
                return changeMobile(r, path);
            case "/user/refresh_captcha/":
                return ok(new JsonObject());
            default:
                return StandInServer.Answer.notFound(r.host + r.path);
        }
    }

    // ---- feed, search, details

    private StandInServer.Answer feed(StandInServer.Request r) {
        String category = r.field("category");
        String actor = actor(r);
        List<JsonObject> list = select(item -> inCategory(item, category) && !marked(actor, "dislike", id(item)));
        long min = longField(r, "min_behot_time");
        long max = longField(r, "max_behot_time");
        list.removeIf(item -> (min > 0 && time(item) <= min) || (max > 0 && time(item) >= max));
        int count = r.intField("count", PAGE) > 0 ? r.intField("count", PAGE) : PAGE;
        JsonObject answer = page(list, 0, count, actor);
        answer.addProperty("login_status", user(r) == null ? 0 : 1);
        if (min > 0) {
            JsonObject tip = new JsonObject();
            tip.addProperty("display_info", list.isEmpty() ? "暂无更新，休息一会儿" : "为你推荐" + Math.min(list.size(), count) + "条新内容");
            tip.addProperty("display_duration", 2);
            answer.add("tips", tip);
        }
        return json(answer);
    }

    private StandInServer.Answer repinList(StandInServer.Request r) {
        String actor = actor(r);
        Map<Long, Long> mine = favourites.getOrDefault(actor, new HashMap<>());
        long max = longField(r, "max_repin_time");
        List<Long> ids = new ArrayList<>(mine.keySet());
        ids.removeIf(id -> !items.containsKey(id) || (max > 0 && mine.get(id) >= max));
        ids.sort(Comparator.comparing(mine::get).reversed());
        int count = r.intField("count", PAGE) > 0 ? r.intField("count", PAGE) : PAGE;
        JsonArray data = new JsonArray();
        for (Long id : ids.subList(0, Math.min(count, ids.size()))) {
            data.add(cell(items.get(id), actor));
        }
        JsonObject answer = envelope(data);
        answer.addProperty("has_more", ids.size() > count);
        return json(answer);
    }

    private StandInServer.Answer search(StandInServer.Request r) {
        String keyword = r.field("keyword");
        List<JsonObject> list = keyword.isEmpty() ? new ArrayList<>() : select(item -> matches(item, keyword));
        return json(page(list, Math.max(0, r.intField("offset", 0)), r.intField("count", PAGE) > 0 ? r.intField("count", PAGE) : PAGE, actor(r)));
    }

    /** The search page a web view shows: the matching articles as links to their share pages. */
    private StandInServer.Answer searchPage(StandInServer.Request r) {
        String keyword = r.field("keyword");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(escape(keyword)).append("</title></head><body>");
        List<JsonObject> found = keyword.isEmpty() ? new ArrayList<>() : select(item -> matches(item, keyword));
        if (found.isEmpty()) {
            html.append("<p>没有找到相关内容</p>");
        }
        for (JsonObject item : found) {
            html.append("<p><a href=\"").append(shareUrl(id(item))).append("\">").append(escape(title(item))).append("</a></p>");
        }
        return new StandInServer.Answer(200, "text/html;charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An item's share page (its share_url), as a browser shows it. */
    private StandInServer.Answer articlePage(JsonObject item) {
        if (item == null) {
            return StandInServer.Answer.notFound("group");
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(title(item)) + "</title></head><body><h1>"
                + escape(title(item)) + "</h1><p>" + escape(text(item, "source")) + "</p>"
                + (isEssay(item) ? "<p>" + escape(text(item, "content")) + "</p>" : text(item, "content")) + "</body></html>";
        return new StandInServer.Answer(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The page of channels to add: the categories, with their item counts. */
    private StandInServer.Answer channelPage() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>频道</title></head><body><ul>");
        for (Map.Entry<String, String> category : categories.entrySet()) {
            int count = select(item -> inCategory(item, category.getKey())).size();
            html.append("<li data-category=\"").append(escape(category.getKey())).append("\">").append(escape(category.getValue()))
                    .append(" (").append(count).append(")</li>");
        }
        return new StandInServer.Answer(200, "text/html;charset=UTF-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private StandInServer.Answer suggestions(StandInServer.Request r) {
        String keyword = r.field("keyword");
        JsonArray data = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject item : select(item -> !isEssay(item))) {
            List<String> words = new ArrayList<>();
            words.add(title(item));
            for (String word : text(item, "keywords").split(",")) {
                words.add(word.trim());
            }
            for (String word : words) {
                if (!keyword.isEmpty() && word.contains(keyword) && seen.add(word) && data.size() < 10) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("keyword", word);
                    data.add(entry);
                }
            }
        }
        return ok(data);
    }

    private StandInServer.Answer content(String path) {
        String[] parts = path.split("/");
        // /article/(content|full)/5/1/{group}/{item}/{aggr}/[item key/]
        long groupId = parts.length > 5 ? parseLong(parts[5]) : 0;
        JsonObject item = items.get(groupId);
        JsonObject data = item == null ? new JsonObject() : cell(item, "");
        data.addProperty("group_id", groupId);
        if (item == null) {
            data.addProperty("delete", 1);
        } else {
            StringBuilder html = new StringBuilder("<h1>").append(escape(title(item))).append("</h1>");
            if (item.has("video_id")) {
                // The page asks the app to play its film through the bridge scheme DetailActivity answers.
                html.append("<p><a href=\"bytedance://video?play_url=").append(encode(FILES + text(item, "video_id") + ".mp4"))
                        .append("\">播放视频</a></p>");
            }
            html.append(text(item, "content"));
            data.addProperty("content", html.toString());
            data.add("image_detail", images(item));
            data.add("thumb_image", new JsonArray());
        }
        return ok(data);
    }

    private StandInServer.Answer information(StandInServer.Request r) {
        JsonObject item = items.get(longField(r, "group_id"));
        if (item == null) {
            JsonObject gone = new JsonObject();
            gone.addProperty("delete", 1);
            return ok(gone);
        }
        String actor = actor(r);
        JsonObject data = cell(item, actor);
        data.addProperty("context", "");
        data.addProperty("ban_comment", 0);
        data.addProperty("info_flag", 1); // bit 0: the page shows its like row
        JsonArray related = new JsonArray();
        for (JsonObject other : select(o -> o != item && !isEssay(o) && shareCategory(o, item))) {
            if (related.size() < 3) {
                related.add(cell(other, actor));
            }
        }
        data.add("related_news", related);
        JsonArray repinUsers = new JsonArray();
        for (Map.Entry<String, Map<Long, Long>> f : favourites.entrySet()) {
            JsonObject user = f.getKey().startsWith("u") ? users.get(parseLong(f.getKey().substring(1))) : null;
            if (user != null && f.getValue().containsKey(id(item))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("user_id", id(user));
                entry.addProperty("avatar_url", FILES + "avatar" + id(user) + ".png");
                repinUsers.add(entry);
            }
        }
        data.add("repin_users", repinUsers);
        data.addProperty("repin_user_count", repinUsers.size());
        return ok(data);
    }

    private StandInServer.Answer categoryTip(StandInServer.Request r) {
        String category = r.field("category");
        long min = longField(r, "min_behot_time");
        int count = select(item -> inCategory(item, category) && time(item) > min).size();
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        data.addProperty("style", 0);
        data.addProperty("tip", count > 0 ? count + "条更新" : "");
        return ok(data);
    }

    private StandInServer.Answer relatedVideos(StandInServer.Request r) {
        long groupId = longField(r, "group_id");
        JsonArray videos = new JsonArray();
        for (JsonObject item : select(item -> item.has("video_id") && id(item) != groupId)) {
            JsonObject video = new JsonObject();
            video.addProperty("group_id", id(item));
            video.addProperty("title", title(item));
            video.addProperty("open_url", shareUrl(id(item)));
            video.add("middle_image", image(text(item, "video_id")));
            videos.add(video);
        }
        JsonObject data = new JsonObject();
        data.addProperty("displaytype", 0);
        data.add("related_videos", videos);
        JsonObject answer = envelope(data);
        answer.addProperty("code", 0);
        return json(answer);
    }

    /**
     * A video's play URLs: {"code": 0, "data": {"video_id", "video_duration", "video_list":
     * {"video_1": {"main_url" (Base64, as VideoController decodes it), "vwidth", "vheight", ...}}}}.
     */
    private StandInServer.Answer playUrl(String videoId) {
        JsonObject item = null;
        for (JsonObject candidate : items.values()) {
            if (videoId.equals(text(candidate, "video_id"))) {
                item = candidate;
            }
        }
        JsonObject answer = new JsonObject();
        if (item == null) {
            answer.addProperty("code", 404);
            answer.addProperty("message", "error");
            return json(answer);
        }
        JsonObject video = new JsonObject();
        video.addProperty("main_url", Base64.getEncoder().encodeToString((FILES + videoId + ".mp4").getBytes(StandardCharsets.UTF_8)));
        // The size and definition given here are the same fixed values for every video id, unlike
        // a real play URL answer, which describes the film it serves.
        video.addProperty("vwidth", 640);
        video.addProperty("vheight", 360);
        video.addProperty("vtype", "mp4");
        video.addProperty("definition", "360p");
        video.addProperty("size", video(videoId).length);
        JsonObject list = new JsonObject();
        list.add("video_1", video);
        JsonObject data = new JsonObject();
        data.addProperty("video_id", videoId);
        data.addProperty("video_duration", item.get("video_duration").getAsInt());
        data.add("video_list", list);
        answer.addProperty("code", 0);
        answer.addProperty("message", "success");
        answer.add("data", data);
        return json(answer);
    }

    // ---- actions

    private StandInServer.Answer itemAction(StandInServer.Request r, String action, long groupId) {
        JsonObject item = items.get(groupId);
        if (item == null) {
            return error("group_not_exist", "内容不存在");
        }
        String actor = actor(r);
        JsonObject answer = new JsonObject();
        String exists = null;
        switch (action) {
            case "digg":
            case "bury":
                if (marked(actor, "digg", groupId) || marked(actor, "bury", groupId)) {
                    exists = marked(actor, "digg", groupId) ? "digg" : "bury";
                } else {
                    mark(actor, action, groupId, true);
                    add(item, action + "_count", 1);
                }
                break;
            case "like":
            case "unlike":
                if (mark(actor, "like", groupId, action.equals("like"))) {
                    add(item, "like_count", action.equals("like") ? 1 : -1);
                } else {
                    exists = action;
                }
                break;
            case "repin":
            case "unrepin": {
                Map<Long, Long> mine = favourites.computeIfAbsent(actor, k -> new LinkedHashMap<>());
                if (action.equals("repin") == mine.containsKey(groupId)) {
                    exists = action;
                } else if (action.equals("repin")) {
                    mine.put(groupId, System.currentTimeMillis() / 1000);
                    add(item, "repin_count", 1);
                } else {
                    mine.remove(groupId);
                    add(item, "repin_count", -1);
                }
                break;
            }
            case "dislike":
            case "undislike":
                mark(actor, "dislike", groupId, action.equals("dislike"));
                break;
            default:
                // play, share, download and the share_* actions are counted
                add(item, action.startsWith("share") ? "share_count" : action + "_count", 1);
        }
        if (exists != null) {
            answer.addProperty("action_exist", exists);
        }
        answer.addProperty("message", "success");
        JsonObject counts = cell(item, actor);
        for (String key : new String[]{"digg_count", "bury_count", "repin_count", "comment_count", "like_count"}) {
            answer.add(key, counts.get(key));
        }
        return json(answer);
    }

    private StandInServer.Answer adDislike(StandInServer.Request r, boolean undo) {
        long adId = longField(r, "ad_id");
        if (undo) {
            dislikedAds.remove(adId);
        } else {
            dislikedAds.add(adId);
        }
        return ok(new JsonObject());
    }

    private StandInServer.Answer keep(List<JsonObject> store, StandInServer.Request r, String kind) {
        JsonObject entry = new JsonObject();
        entry.addProperty("kind", kind);
        entry.addProperty("path", r.path);
        entry.addProperty("actor", actor(r));
        for (Map.Entry<String, String> field : r.fields.entrySet()) {
            entry.addProperty(field.getKey(), field.getValue());
        }
        store.add(entry);
        return ok(new JsonObject());
    }

    private StandInServer.Answer appLog(StandInServer.Request r) throws IOException {
        JsonObject log = jsonBody(r);
        if (log == null) {
            return error("bad_request", "日志格式错误");
        }
        log.addProperty("path", r.path);
        appLogs.add(log);
        return ok(new JsonObject());
    }

    private StandInServer.Answer registerDevice(StandInServer.Request r) throws IOException {
        JsonObject body = jsonBody(r);
        JsonObject header = body == null ? null : body.getAsJsonObject("header");
        String key = header == null ? "" : header.has("openudid") ? text(header, "openudid") : header.has("udid") ? text(header, "udid") : header.toString();
        boolean isNew = !devices.containsKey(key);
        if (isNew) {
            devices.put(key, 3000000000L + devices.size() + 1);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.addProperty("device_id", String.valueOf(devices.get(key)));
        answer.addProperty("install_id", String.valueOf(devices.get(key) + 500000000L));
        answer.addProperty("new_user", isNew ? 1 : 0);
        return json(answer);
    }

    // ---- comments

    private StandInServer.Answer commentPage(StandInServer.Request r) {
        long groupId = longField(r, "group_id");
        String sort = r.field("sort");
        List<JsonObject> list = topComments(groupId, "hot".equals(sort) || "1".equals(sort));
        int offset = Math.max(0, r.intField("offset", 0));
        int count = r.intField("count", PAGE) > 0 ? r.intField("count", PAGE) : PAGE;
        String actor = actor(r);
        JsonArray data = new JsonArray();
        for (JsonObject c : list.subList(Math.min(offset, list.size()), Math.min(offset + count, list.size()))) {
            data.add(commentJson(c, actor));
        }
        JsonObject answer = envelope(data);
        answer.addProperty("has_more", offset + count < list.size());
        answer.addProperty("total_number", list.size());
        answer.addProperty("ban_comment", 0);
        return json(answer);
    }

    private StandInServer.Answer essayComments(StandInServer.Request r) {
        long groupId = longField(r, "group_id");
        int offset = Math.max(0, r.intField("offset", 0));
        int count = r.intField("count", PAGE) > 0 ? r.intField("count", PAGE) : PAGE;
        String actor = actor(r);
        List<JsonObject> recent = topComments(groupId, false);
        JsonObject data = new JsonObject();
        JsonArray top = new JsonArray();
        for (JsonObject c : topComments(groupId, true)) {
            if (top.size() < 3 && c.get("digg_count").getAsInt() > 0) {
                top.add(commentJson(c, actor));
            }
        }
        data.add("top_comments", top);
        JsonArray page = new JsonArray();
        for (JsonObject c : recent.subList(Math.min(offset, recent.size()), Math.min(offset + count, recent.size()))) {
            page.add(commentJson(c, actor));
        }
        data.add("recent_comments", page);
        JsonObject answer = envelope(data);
        answer.addProperty("has_more", offset + count < recent.size());
        answer.addProperty("total_number", recent.size());
        answer.addProperty("ban_comment", 0);
        return json(answer);
    }

    private StandInServer.Answer allComments(StandInServer.Request r) {
        long groupId = longField(r, "group_id");
        String actor = actor(r);
        JsonObject data = new JsonObject();
        data.add("hot_comments", section(topComments(groupId, true), actor));
        data.add("recent_comments", section(topComments(groupId, false), actor));
        data.addProperty("total_number", topComments(groupId, false).size());
        data.addProperty("ban_comment", 0);
        return ok(data);
    }

    private JsonObject section(List<JsonObject> list, String actor) {
        JsonArray array = new JsonArray();
        for (JsonObject c : list.subList(0, Math.min(PAGE, list.size()))) {
            array.add(commentJson(c, actor));
        }
        JsonObject section = new JsonObject();
        section.add("comments", array);
        section.addProperty("has_more", list.size() > PAGE);
        section.addProperty("offset", array.size());
        return section;
    }

    private StandInServer.Answer postComment(StandInServer.Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return error("session_expired", "请先登录");
        }
        long groupId = longField(r, "group_id");
        JsonObject item = items.get(groupId);
        String text = r.field("text");
        if (item == null) {
            return error("group_not_exist", "内容不存在");
        }
        if (text.isEmpty()) {
            return error("empty_content", "评论内容不能为空");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", ++nextId);
        comment.addProperty("group_id", groupId);
        comment.addProperty("user_id", id(user));
        comment.addProperty("text", text);
        comment.addProperty("create_time", System.currentTimeMillis() / 1000);
        comment.addProperty("digg_count", 0);
        comments.put(nextId, comment);
        return ok(commentJson(comment, actor(r)));
    }

    private StandInServer.Answer commentAction(StandInServer.Request r) {
        JsonObject comment = comments.get(longField(r, "comment_id"));
        if (comment == null) {
            return error("comment_not_exist", "评论不存在");
        }
        String actor = actor(r);
        String action = r.field("action");
        long id = id(comment);
        JsonObject answer = new JsonObject();
        if (marked(actor, "cdigg", id) || marked(actor, "cbury", id)) {
            answer.addProperty("action_exist", marked(actor, "cdigg", id) ? "digg" : "bury");
        } else if (action.equals("digg") || action.equals("bury")) {
            mark(actor, "c" + action, id, true);
            add(comment, action + "_count", 1);
        } else {
            return error("action_not_exist", "不支持的操作");
        }
        JsonObject json = commentJson(comment, actor);
        answer.addProperty("message", "success");
        for (String key : new String[]{"digg_count", "bury_count", "user_digg", "user_bury"}) {
            answer.add(key, json.get(key));
        }
        return json(answer);
    }

    private StandInServer.Answer deleteComment(StandInServer.Request r, boolean reply) {
        JsonObject user = user(r);
        JsonObject comment = comments.get(longField(r, "id"));
        if (user == null) {
            return error("session_expired", "请先登录");
        }
        if (comment == null || reply != comment.has("reply_to")) {
            return error("comment_not_exist", "评论不存在");
        }
        if (comment.get("user_id").getAsLong() != id(user)) {
            return error("permission_denied", "只能删除自己的评论");
        }
        comments.values().removeIf(c -> c == comment || (c.has("reply_to") && c.get("reply_to").getAsLong() == id(comment)));
        return ok(new JsonObject());
    }

    /** The comments (not replies) of a group, newest first, or most digged first. */
    private List<JsonObject> topComments(long groupId, boolean hot) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments.values()) {
            if (c.get("group_id").getAsLong() == groupId && !c.has("reply_to")) {
                list.add(c);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject c) -> c.get("create_time").getAsLong()).reversed();
        list.sort(hot ? Comparator.comparing((JsonObject c) -> c.get("digg_count").getAsInt()).reversed().thenComparing(newest) : newest);
        return list;
    }

    private JsonObject commentJson(JsonObject comment, String actor) {
        JsonObject json = new JsonObject();
        long id = id(comment);
        JsonObject user = users.get(comment.get("user_id").getAsLong());
        json.addProperty("id", id);
        json.addProperty("comment_id", id);
        json.add("group_id", comment.get("group_id"));
        json.add("item_id", comment.get("group_id"));
        json.addProperty("aggr_type", 1);
        json.add("text", comment.get("text"));
        json.add("create_time", comment.get("create_time"));
        json.add("user_id", comment.get("user_id"));
        json.addProperty("user_name", user == null ? "" : text(user, "screen_name"));
        json.addProperty("avatar_url", user == null ? "" : FILES + "avatar" + id(user) + ".png");
        json.addProperty("user_verified", false);
        json.addProperty("digg_count", comment.has("digg_count") ? comment.get("digg_count").getAsInt() : 0);
        json.addProperty("bury_count", comment.has("bury_count") ? comment.get("bury_count").getAsInt() : 0);
        json.addProperty("user_digg", marked(actor, "cdigg", id) ? 1 : 0);
        json.addProperty("user_bury", marked(actor, "cbury", id) ? 1 : 0);
        int replies = 0;
        for (JsonObject c : comments.values()) {
            if (c.has("reply_to") && c.get("reply_to").getAsLong() == id) {
                replies++;
            }
        }
        json.addProperty("reply_count", replies);
        if (comment.has("reply_to")) {
            json.add("reply_to_comment_id", comment.get("reply_to"));
        }
        return json;
    }

    // ---- users and sign-in: AuthApi's calls are POSTs to isub.snssdk.com /user/mobile/send_code/v2/
    // (mobile, type, captcha), register/v2/ and quick_login/ (mobile, code[, password]), login/v2/
    // (mobile, password or code), reset_password/v2/ (mobile, code, password), bind_mobile/v2/
    // (mobile, code, password), change_password/v2/ (code, password) and /user/refresh_captcha/;
    // the sign-in answers carry UserInfoThread.parseUserInfo's user object.

    private StandInServer.Answer sendCode(StandInServer.Request r) {
        String mobile = r.field("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return error("mobile_invalid", "手机号格式不正确");
        }
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        codes.put(mobile, code);
        System.err.println("stand-in: SDK mobile code for " + mobile + " (type " + r.field("type") + "): " + code);
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        data.addProperty("retry_time", 60);
        return ok(data);
    }

    /** Login by password or by the issued code; with the code an unknown number is registered. */
    private StandInServer.Answer mobileLogin(StandInServer.Request r) {
        String mobile = r.field("mobile");
        String code = r.field("code");
        JsonObject user = byMobile(mobile);
        boolean codeOk = !code.isEmpty() && code.equals(codes.get(mobile));
        if (codeOk) {
            codes.remove(mobile);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("user_id", ++nextId);
                user.addProperty("name", "用户" + mobile.substring(mobile.length() - 4));
                user.addProperty("screen_name", "用户" + mobile.substring(mobile.length() - 4));
                user.addProperty("description", "");
                user.addProperty("gender", 0);
                user.addProperty("mobile", mobile);
                users.put(nextId, user);
            }
            if (!r.field("password").isEmpty()) {
                user.addProperty("password", r.field("password"));
            }
        } else if (!code.isEmpty()) {
            return error("code_error", "验证码错误");
        } else if (user == null || !r.field("password").equals(text(user, "password"))) {
            return error("password_error", "帐号或密码错误");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, id(user));
        String device = device(r);
        if (!device.isEmpty()) {
            deviceSessions.put(device, session);
        }
        StandInServer.Answer answer = ok(userInfo(user, session));
        answer.headers.put("Set-Cookie", "sessionid=" + session + "; Domain=.snssdk.com; Path=/");
        return answer;
    }

    private StandInServer.Answer changeMobile(StandInServer.Request r, String path) {
        boolean reset = path.contains("reset");
        String mobile = r.field("mobile");
        JsonObject user = reset ? byMobile(mobile) : user(r);
        if (user == null) {
            return reset ? error("mobile_not_exist", "该手机号未注册") : error("session_expired", "请先登录");
        }
        String codeMobile = path.contains("change") ? text(user, "mobile") : mobile;
        if (!r.field("code").equals(codes.get(codeMobile))) {
            return error("code_error", "验证码错误");
        }
        if (path.contains("bind") && byMobile(mobile) != null && byMobile(mobile) != user) {
            return error("mobile_has_bind", "该手机号已被绑定");
        }
        codes.remove(codeMobile);
        if (path.contains("bind")) {
            user.addProperty("mobile", mobile);
        }
        if (!r.field("password").isEmpty()) {
            user.addProperty("password", r.field("password"));
        }
        return ok(userInfo(user, null));
    }

    private StandInServer.Answer logout(StandInServer.Request r) {
        String session = session(r);
        if (session == null) {
            return error("session_expired", "未登录");
        }
        sessions.remove(session);
        deviceSessions.values().remove(session);
        return ok(new JsonObject());
    }

    private JsonObject userInfo(JsonObject user, String session) {
        JsonObject info = new JsonObject();
        info.addProperty("user_id", id(user));
        info.add("name", user.get("name"));
        info.add("screen_name", user.get("screen_name"));
        info.add("description", user.get("description"));
        info.add("gender", user.get("gender"));
        info.addProperty("avatar_url", FILES + "avatar" + id(user) + ".png");
        info.addProperty("mobile", text(user, "mobile"));
        info.addProperty("user_verified", false);
        info.addProperty("is_generated", false);
        info.add("connects", new JsonArray());
        if (session != null) {
            info.addProperty("session_key", session);
        }
        return info;
    }

    private JsonObject byMobile(String mobile) {
        for (JsonObject user : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(text(user, "mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** The session the request carries: its sessionid cookie, else the one opened on its device. */
    private String session(StandInServer.Request r) {
        String cookie = r.headers.getOrDefault("cookie", "");
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("sessionid") && sessions.containsKey(pair[1])) {
                return pair[1];
            }
        }
        String session = deviceSessions.get(device(r));
        return session != null && sessions.containsKey(session) ? session : null;
    }

    private JsonObject user(StandInServer.Request r) {
        String session = session(r);
        return session == null ? null : users.get(sessions.get(session));
    }

    private static String device(StandInServer.Request r) {
        for (String key : new String[]{"device_id", "iid", "openudid", "uuid"}) {
            if (!r.field(key).isEmpty()) {
                return key + ":" + r.field(key);
            }
        }
        return "";
    }

    /** Who diggs, favourites or dislikes: the signed-in user, else the device, else everyone anonymous. */
    private String actor(StandInServer.Request r) {
        JsonObject user = user(r);
        return user != null ? "u" + id(user) : "d" + device(r);
    }

    // ---- items as the SDK reads them

    private List<JsonObject> select(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items.values()) {
            if (filter.test(item)) {
                list.add(item);
            }
        }
        list.sort(Comparator.comparing(SdkServer::time).reversed());
        return list;
    }

    private JsonObject page(List<JsonObject> list, int offset, int count, String actor) {
        JsonArray data = new JsonArray();
        for (JsonObject item : list.subList(Math.min(offset, list.size()), Math.min(offset + count, list.size()))) {
            data.add(cell(item, actor));
        }
        JsonObject answer = envelope(data);
        answer.addProperty("has_more", offset + count < list.size());
        answer.addProperty("total_number", list.size());
        return answer;
    }

    /** A feed cell: an article (cell_type 0) or an essay (cell_type 3), with the actor's marks. */
    private JsonObject cell(JsonObject item, String actor) {
        long id = id(item);
        JsonObject cell = new JsonObject();
        cell.addProperty("cell_type", isEssay(item) ? 3 : 0);
        cell.addProperty("group_id", id);
        cell.addProperty("item_id", id);
        cell.addProperty("aggr_type", 1);
        cell.add("behot_time", item.get("behot_time"));
        cell.add("publish_time", item.get("behot_time"));
        cell.addProperty("share_url", shareUrl(id));
        for (String key : new String[]{"digg_count", "bury_count", "repin_count", "like_count", "play_count", "share_count"}) {
            cell.addProperty(key, item.has(key) ? item.get(key).getAsInt() : 0);
        }
        int commentCount = 0;
        for (JsonObject c : comments.values()) {
            commentCount += c.get("group_id").getAsLong() == id && !c.has("reply_to") ? 1 : 0;
        }
        cell.addProperty("comment_count", commentCount);
        cell.addProperty("user_digg", marked(actor, "digg", id) ? 1 : 0);
        cell.addProperty("user_bury", marked(actor, "bury", id) ? 1 : 0);
        cell.addProperty("user_like", marked(actor, "like", id));
        Long repinTime = favourites.getOrDefault(actor, new HashMap<>()).get(id);
        cell.addProperty("user_repin", repinTime != null ? 1 : 0);
        if (repinTime != null) {
            cell.addProperty("user_repin_time", repinTime);
        }
        JsonArray images = images(item);
        if (isEssay(item)) {
            cell.add("content", item.get("content"));
            JsonObject user = users.get(item.get("user_id").getAsLong());
            if (user != null) {
                JsonObject author = new JsonObject();
                author.addProperty("user_id", id(user));
                author.add("name", user.get("screen_name"));
                author.addProperty("avatar_url", FILES + "avatar" + id(user) + ".png");
                cell.add("user", author);
            }
            return cell;
        }
        cell.add("title", item.get("title"));
        cell.add("source", item.get("source"));
        cell.add("abstract", item.get("abstract"));
        cell.addProperty("keywords", text(item, "keywords"));
        cell.addProperty("url", shareUrl(id));
        cell.addProperty("article_url", shareUrl(id));
        cell.addProperty("display_url", shareUrl(id));
        cell.addProperty("has_image", images.size() > 0);
        cell.addProperty("has_video", item.has("video_id"));
        if (images.size() >= 3) {
            cell.add("image_list", images);
        } else if (images.size() > 0) {
            cell.add("middle_image", images.get(0));
        }
        if (item.has("video_id")) {
            cell.add("video_id", item.get("video_id"));
            cell.add("video_duration", item.get("video_duration"));
            cell.add("large_image", image(text(item, "video_id")));
        }
        JsonArray filterWords = new JsonArray();
        for (String[] word : new String[][]{{"1:0", "看过了"}, {"2:" + text(item, "source"), "来源：" + text(item, "source")}}) {
            JsonObject filter = new JsonObject();
            filter.addProperty("id", word[0]);
            filter.addProperty("name", word[1]);
            filterWords.add(filter);
        }
        cell.add("filter_words", filterWords);
        return cell;
    }

    private JsonArray images(JsonObject item) {
        JsonArray images = new JsonArray();
        if (item.has("images")) {
            for (JsonElement name : item.getAsJsonArray("images")) {
                images.add(image(name.getAsString()));
            }
        }
        return images;
    }

    private static JsonObject image(String name) {
        JsonObject image = new JsonObject();
        String url = FILES + name + ".png";
        image.addProperty("uri", name);
        image.addProperty("url", url);
        JsonArray urls = new JsonArray();
        JsonObject entry = new JsonObject();
        entry.addProperty("url", url);
        urls.add(entry);
        image.add("url_list", urls);
        image.addProperty("width", 320);
        image.addProperty("height", 180);
        return image;
    }

    private boolean inCategory(JsonObject item, String category) {
        if (category.isEmpty() || category.equals("__all__")) {
            return !isEssay(item);
        }
        String local = category.startsWith("news_local") ? "news_local" : category;
        for (JsonElement c : item.getAsJsonArray("category")) {
            if (c.getAsString().equals(local)) {
                return categories.containsKey(local);
            }
        }
        return false;
    }

    private static boolean shareCategory(JsonObject a, JsonObject b) {
        for (JsonElement c : a.getAsJsonArray("category")) {
            if (b.getAsJsonArray("category").contains(c)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonObject item, String keyword) {
        for (String key : new String[]{"title", "abstract", "content", "source", "keywords"}) {
            if (text(item, key).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private boolean marked(String actor, String kind, long id) {
        return marks.getOrDefault(actor, new HashSet<>()).contains(kind + ":" + id);
    }

    /** Sets or clears a mark; false when it already was as asked. */
    private boolean mark(String actor, String kind, long id, boolean on) {
        Set<String> mine = marks.computeIfAbsent(actor, k -> new HashSet<>());
        return on ? mine.add(kind + ":" + id) : mine.remove(kind + ":" + id);
    }

    private static void add(JsonObject item, String key, int delta) {
        item.addProperty(key, Math.max(0, (item.has(key) ? item.get(key).getAsInt() : 0) + delta));
    }

    private static boolean isEssay(JsonObject item) {
        return item.has("essay");
    }

    /** The group id of an article or essay, the id of a comment, the user id of a user. */
    private static long id(JsonObject o) {
        return o.get(o.has("text") ? "id" : o.has("group_id") ? "group_id" : "user_id").getAsLong();
    }

    private static long time(JsonObject item) {
        return item.get("behot_time").getAsLong();
    }

    private static String title(JsonObject item) {
        return isEssay(item) ? text(item, "content") : text(item, "title");
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String shareUrl(long groupId) {
        return "https://ib.snssdk.com/group/" + groupId + "/";
    }

    private static long longField(StandInServer.Request r, String name) {
        return parseLong(r.field(name));
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The request body as text, unpacked when the SDK sent it gzip- or deflate-compressed. */
    private static String body(StandInServer.Request r) throws IOException {
        String encoding = r.headers.getOrDefault("content-encoding", "");
        InputStream in = new ByteArrayInputStream(r.body);
        if (encoding.equalsIgnoreCase("gzip")) {
            in = new GZIPInputStream(in);
        } else if (encoding.equalsIgnoreCase("deflate")) {
            in = new InflaterInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject jsonBody(StandInServer.Request r) throws IOException {
        try {
            JsonElement json = new JsonParser().parse(body(r));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }

    // ---- answers and files

    private static JsonObject envelope(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer;
    }

    private static StandInServer.Answer ok(JsonElement data) {
        return json(envelope(data));
    }

    private static StandInServer.Answer error(String name, String description) {
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("description", description);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "error");
        answer.add("data", data);
        return json(answer);
    }

    private static StandInServer.Answer json(JsonObject answer) {
        return StandInServer.Answer.json(answer.toString());
    }

    /** A picture (one solid colour per name) or the small video file of a video id. */
    private StandInServer.Answer file(String name) throws IOException {
        if (name.endsWith(".mp4")) {
            String videoId = name.substring(0, name.length() - 4);
            boolean known = items.values().stream().anyMatch(item -> videoId.equals(text(item, "video_id")));
            return known ? new StandInServer.Answer(200, "video/mp4", video(videoId)) : StandInServer.Answer.notFound(name);
        }
        if (!name.endsWith(".png")) {
            return StandInServer.Answer.notFound(name);
        }
        return new StandInServer.Answer(200, "image/png", picture(name));
    }

    /** A small PNG of one solid colour, which the name chooses (the app's server shows them too). */
    static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.4f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A small MP4 file: its "ftyp" box and an empty "free" box naming the video. */
    private static byte[] video(String videoId) {
        // The file holds only these two boxes and no movie or media data, so a player finds no
        // track to play in it, unlike a real play URL, which serves an actual film.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.write(ftyp, 0, ftyp.length);
        byte[] name = videoId.getBytes(StandardCharsets.UTF_8);
        int size = 8 + name.length;
        out.write(new byte[]{(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size, 'f', 'r', 'e', 'e'}, 0, 8);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }
}
