/*
 * Answers MockWebServer requests by path from shared state, under one lock. /icon/N returns the
 * photo of the Nth stored note, and /setLoveBind.php stores a note from a multipart form. Other
 * paths read a JSON body whose imei, together with today's date, keys a draw count.
 * /getLoveCount.php returns dailyDraws minus that count, and /getLoveBind.php hands out the first
 * undrawn note of the asked gender and counts one draw. Thrown errors give 400 and other paths
 * 404.
 */
package api.example;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Small working replacement for the server behind https://api.example, as a dispatcher of OkHttp's
 * MockWebServer: it keeps the notes that it is given, with their photos, and a daily draw count
 * per imei, and computes every answer from those. A photo is served at /icon/N.
 */
public class ApiServer extends Dispatcher {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    public static class Note {
        public final String introduce, contact, imei;
        public final int gender;
        public final byte[] icon;
        boolean drawn;

        public Note(String introduce, String contact, String imei, int gender, byte[] icon) {
            this.introduce = introduce;
            this.contact = contact;
            this.imei = imei;
            this.gender = gender;
            this.icon = icon;
        }
    }

    public int dailyDraws = 3;
    public final List<Note> notes = new ArrayList<>();
    private final Map<String, Integer> draws = new HashMap<>();

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        try {
            if (path.startsWith("/icon/")) {
                byte[] icon = notes.get(Integer.parseInt(path.substring(6))).icon;
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(icon));
            }
            if (path.equals("/setLoveBind.php")) {
                return setLoveBind(request);
            }
            JSONObject json = new JSONObject(request.getBody().readUtf8());
            if (json.isNull("imei")) {
                return answer(0, "缺少imei", null);
            }
            String day = json.getString("imei") + " " + LocalDate.now();
            int left = dailyDraws - draws.getOrDefault(day, 0);
            if (path.equals("/getLoveCount.php")) {
                return answer(1, "ok", left);
            }
            if (path.equals("/getLoveBind.php")) {
                if (left <= 0) {
                    return answer(0, "今天次数已经用完", null);
                }
                for (int i = 0; i < notes.size(); i++) {
                    Note note = notes.get(i);
                    if (note.gender == json.getInt("gender") && !note.drawn) {
                        note.drawn = true;
                        draws.merge(day, 1, Integer::sum);
                        String icon = request.getRequestUrl().resolve("/icon/" + i).toString();
                        return answer(1, "ok", new JSONObject().put("introduce", note.introduce).put("contact", note.contact).put("icon", icon));
                    }
                }
                return answer(0, "盲盒里暂时没有纸条", null);
            }
        } catch (JSONException | IOException | RuntimeException e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * A multipart form of introduce, contact, imeId, gender and the photo icon.
     */
    private MockResponse setLoveBind(RecordedRequest request) throws IOException, JSONException {
        Map<String, String> fields = new HashMap<>();
        byte[] icon = null;
        String boundary = MediaType.get(request.getHeader("Content-Type")).parameter("boundary");
        try (MultipartReader reader = new MultipartReader(request.getBody(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                Matcher name = NAME.matcher(part.headers().get("Content-Disposition"));
                name.find();
                if (name.group(1).equals("icon")) {
                    icon = part.body().readByteArray();
                } else {
                    fields.put(name.group(1), part.body().readUtf8());
                }
            }
        }
        for (String key : new String[]{"introduce", "contact", "imeId", "gender"}) {
            if (fields.getOrDefault(key, "").isEmpty()) {
                return answer(0, "缺少" + key, null);
            }
        }
        if (icon == null || icon.length == 0) {
            return answer(0, "缺少照片", null);
        }
        notes.add(new Note(fields.get("introduce"), fields.get("contact"), fields.get("imeId"), Integer.parseInt(fields.get("gender")), icon));
        return answer(1, "添加成功", null);
    }

    private static MockResponse answer(int code, String msg, Object data) throws JSONException {
        return new MockResponse().setBody(new JSONObject().put("code", code).put("msg", msg).put("data", data).toString());
    }
}
