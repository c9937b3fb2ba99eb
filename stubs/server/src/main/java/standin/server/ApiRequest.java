/*
 * Stand-in for the app's backend (for tests and the start command), not the real server.
 * One decoded app request: form field (or multipart part) "data" = Base64 of the UTF-8 JSON of
 * the params, as HttpServiceBaseUtils.getSendData builds it; the sign is checked here.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ApiRequest {

    /** An uploaded file part. */
    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final StandInServer server;
    private final String path;
    private final JsonObject params;
    private final List<Part> files;
    private String message = "";

    private ApiRequest(StandInServer server, String path, JsonObject params, List<Part> files) {
        this.server = server;
        this.path = path;
        this.params = params;
        this.files = files;
    }

    // ---------------------------------------------------------------- for handlers

    public StandInServer server() {
        return server;
    }

    public String path() {
        return path;
    }

    /** All params as sent, including appid, sign, token and u_id. */
    public JsonObject params() {
        return params;
    }

    /** A param as text ("" when absent or null), trimmed. */
    public String str(String name) {
        return StandInServer.str(params, name).trim();
    }

    /** A param that must be present; otherwise answers code 400 with msg. */
    public String need(String name, String msg) {
        String v = str(name);
        if (v.isEmpty()) {
            throw fail(msg);
        }
        return v;
    }

    /** The signed-in user (by token and u_id); otherwise answers code 1000 (the app logs out). */
    public JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) {
            throw new ApiError(1000, "请重新登录");
        }
        return u;
    }

    public JsonObject userOrNull() {
        return server.userByToken(str("token"), str("u_id"));
    }

    /** Sets the "message" of the ok answer (default ""). */
    public void setMessage(String message) {
        this.message = message;
    }

    String message() {
        return message;
    }

    public ApiError fail(String msg) {
        return new ApiError(400, msg);
    }

    public ApiError fail(int code, String msg) {
        return new ApiError(code, msg);
    }

    /** File parts of a multipart upload (empty for form posts). */
    public List<Part> files() {
        return files;
    }

    /** The first file part, or null. */
    public Part file() {
        return files.isEmpty() ? null : files.get(0);
    }

    /** Keeps the part's bytes in memory; answers its URL (http://127.0.0.1:port/files/name). */
    public String saveFile(Part p) {
        return server.saveFile(p.filename, p.bytes);
    }

    // ---------------------------------------------------------------- decoding

    static ApiRequest decode(StandInServer server, HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new HashMap<String, String>();
        List<Part> files = new ArrayList<Part>();
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(type, body, fields, files);
        } else {
            String text = new String(body, StandardCharsets.UTF_8);
            if (text.startsWith("data=") || text.contains("&data=")
                    || (type != null && type.toLowerCase().contains("x-www-form-urlencoded"))) {
                parseForm(text, fields);
            } else if (!text.trim().isEmpty()) {
                fields.put("data", text); // raw body (sendDataByPost)
            }
        }
        String data = fields.get("data");
        if (data == null || data.trim().isEmpty()) {
            throw new ApiError(400, "缺少参数");
        }
        JsonObject params;
        try {
            // a '+' sent unencoded arrives as ' '; Base64.DEFAULT adds line breaks
            String b64 = data.replace(' ', '+').replaceAll("[\\r\\n\\t]", "");
            String json = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
            params = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "参数格式错误");
        }
        String sign = StandInServer.str(params, "sign");
        if (sign.isEmpty() || !sign.equals(expectedSign(params))) {
            throw new ApiError(400, "签名错误");
        }
        return new ApiRequest(server, ex.getRequestURI().getPath(), params, files);
    }

    /**
     * The sign rule (same as the client's MontageUtil.maptToStr + MD5): drop sign and token, sort
     * keys, join k=v with '&' (primitive -> getAsString, null -> "null", array/object -> JSON),
     * MD5 of the UTF-8 bytes, upper-case hex.
     */
    public static String expectedSign(JsonObject params) {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            if ("sign".equals(e.getKey()) || "token".equals(e.getKey())) {
                continue;
            }
            JsonElement v = e.getValue();
            String s = v == null || v.isJsonNull() ? "null" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
            sorted.put(e.getKey(), s);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return StandInServer.md5Upper(sb.toString());
    }

    static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                out.put(k, v);
            }
        }
    }

    private static void parseMultipart(String type, byte[] body, Map<String, String> fields, List<Part> files) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                String name = headerParam(head, "name");
                String filename = headerParam(head, "filename");
                String ctype = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        ctype = line.substring(13).trim();
                    }
                }
                if (filename != null) {
                    files.add(new Part(name, filename, ctype, content));
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
