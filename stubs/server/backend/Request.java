/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): one
 * parsed HTTP request (method, path, path parameters, query, headers and the body as form fields,
 * JSON or multipart parts).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A request as the handlers read it. {@link #field(String)} looks a parameter up in the body
 * first (form, multipart or a JSON object) and then in the query string, since the app sends the
 * same parameter either way (for example the token call as a form, as multipart parts or in the
 * query).
 */
public class Request {

    public final String method;
    /** Path segments, URL-decoded, without empty ones: "/v3/user/" and "v3/user" both give [v3, user]. */
    public final List<String> segments;
    public final Map<String, List<String>> query;
    private final Map<String, List<String>> headers;
    public final String contentType;
    public final byte[] body;
    /** Form fields and multipart text parts. */
    public final Map<String, String> form = new LinkedHashMap<>();
    /** Multipart file parts by part name. */
    public final Map<String, Part> files = new LinkedHashMap<>();
    /** The body parsed as JSON when it is JSON, else null. */
    public final JsonElement json;
    /** Values of the {name} parts of the matched route. */
    public final Map<String, String> params = new LinkedHashMap<>();

    /** One multipart part. */
    public static class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data;
    }

    public Request(String method, String rawPath, String rawQuery, Map<String, List<String>> headers,
                   byte[] body) {
        this.method = method.toUpperCase(Locale.ROOT);
        this.segments = splitPath(rawPath);
        this.query = parseUrlEncoded(rawQuery);
        Map<String, List<String>> lower = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null) {
                lower.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
            }
        }
        this.headers = lower;
        this.body = body == null ? new byte[0] : body;
        String type = header("Content-Type");
        this.contentType = type == null ? "" : type;
        String mime = this.contentType.toLowerCase(Locale.ROOT);
        JsonElement parsed = null;
        if (mime.startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, List<String>> e : parseUrlEncoded(text()).entrySet()) {
                form.put(e.getKey(), e.getValue().get(0));
            }
        } else if (mime.startsWith("multipart/")) {
            parseMultipart();
        } else if (this.body.length > 0) {
            String text = text().trim();
            if (mime.contains("json") || text.startsWith("{") || text.startsWith("[")) {
                try {
                    parsed = new JsonParser().parse(text);
                } catch (RuntimeException e) {
                    if (mime.contains("json")) {
                        throw ApiError.detail(400, "JSON parse error - " + e.getMessage());
                    }
                }
            }
        }
        this.json = parsed;
    }

    public static Request read(String method, java.net.URI uri, Map<String, List<String>> headers,
                               InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        String[] target = rawTarget(uri);
        return new Request(method, target[0], target[1], headers, out.toByteArray());
    }

    /**
     * [raw path, raw query] of a request target, read from its text so that a path starting with
     * "//" is not taken for a host.
     */
    public static String[] rawTarget(java.net.URI uri) {
        String raw = uri.toString();
        int hash = raw.indexOf('#');
        if (hash >= 0) {
            raw = raw.substring(0, hash);
        }
        int q = raw.indexOf('?');
        String path = q < 0 ? raw : raw.substring(0, q);
        String query = q < 0 ? null : raw.substring(q + 1);
        if (path.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) {
            int slash = path.indexOf('/', path.indexOf("://") + 3);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        return new String[]{path, query};
    }

    public static List<String> splitPath(String rawPath) {
        List<String> out = new ArrayList<>();
        if (rawPath == null) {
            return out;
        }
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                out.add(decode(s));
            }
        }
        return out;
    }

    /** The path as "/a/b/", the form the request log and counters use. */
    public String path() {
        return normalize(segments);
    }

    public static String normalize(List<String> segments) {
        StringBuilder sb = new StringBuilder("/");
        for (String s : segments) {
            sb.append(s).append('/');
        }
        return sb.toString();
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public String header(String name) {
        List<String> values = headers.get(name.toLowerCase(Locale.ROOT));
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String queryParam(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            throw ApiError.notFound();
        }
    }

    /** A body field (form, multipart text part, top-level JSON value), else the query parameter. */
    public String field(String name) {
        if (form.containsKey(name)) {
            return form.get(name);
        }
        if (json != null && json.isJsonObject()) {
            JsonElement e = json.getAsJsonObject().get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return queryParam(name);
    }

    /** The body as a JSON object: the JSON body, or the form / multipart fields as strings. */
    public JsonObject bodyObject() {
        if (json != null && json.isJsonObject()) {
            return json.getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : form.entrySet()) {
            o.add(e.getKey(), new JsonPrimitive(e.getValue()));
        }
        return o;
    }

    /** The token of "Authorization: Bearer <token>", or null. */
    public String bearerToken() {
        String auth = header("Authorization");
        if (auth == null) {
            return null;
        }
        auth = auth.trim();
        if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            String token = auth.substring(7).trim();
            return token.isEmpty() ? null : token;
        }
        return null;
    }

    /** [id, secret] of "Authorization: Basic base64(id:secret)", or null. */
    public String[] basicCredentials() {
        String auth = header("Authorization");
        if (auth == null || !auth.trim().regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String decoded = new String(Base64.getDecoder().decode(auth.trim().substring(6).trim()),
                    StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            if (colon < 0) {
                return null;
            }
            return new String[]{decode(decoded.substring(0, colon)), decode(decoded.substring(colon + 1))};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Map<String, List<String>> parseUrlEncoded(String s) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart() {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw ApiError.detail(400, "Multipart form parse error - Invalid boundary in multipart: None");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(start, end);
            pos = next;
        }
    }

    private void readPart(int start, int end) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int dataStart;
        if (headerEnd >= 0 && headerEnd < end) {
            dataStart = headerEnd + 4;
        } else {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd >= end) {
                return;
            }
            dataStart = headerEnd + 2;
        }
        String headerText = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        Part part = new Part();
        for (String line : headerText.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("content-disposition")) {
                part.name = dispositionValue(value, "name");
                part.filename = dispositionValue(value, "filename");
            } else if (name.equals("content-type")) {
                part.contentType = value;
            }
        }
        part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, end));
        if (part.name == null) {
            return;
        }
        if (part.filename != null) {
            files.put(part.name, part);
        } else {
            String value = new String(part.data, StandardCharsets.UTF_8);
            // Retrofit writes a String @Part through the Gson converter as a JSON string literal.
            if (part.contentType != null && part.contentType.contains("json")
                    && value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                try {
                    value = new JsonParser().parse(value).getAsString();
                } catch (RuntimeException ignored) {
                    // keep the raw text
                }
            }
            form.put(part.name, value);
        }
    }

    private static String dispositionValue(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private int skipLineEnd(int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public Map<String, List<String>> headers() {
        return Collections.unmodifiableMap(headers);
    }
}
