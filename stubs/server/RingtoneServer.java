// Stand-in for the ringtone server (ringtones.example, app.example, app-legal.example), which can't be
// had here. A plain Java program: `java stubs/server/RingtoneServer.java [port]` listens on 127.0.0.1 and
// the app reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort), so the app's URLs
// stay. It answers every ringtone_api_v3/api.php method the app calls from the data files in
// stubs/server/data, keeps the rates, downloads and listens it is sent, and serves ringtone/<url> as a
// short tone, upload/<img> as a solid picture and the terms and privacy pages.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class RingtoneServer {
    private final List<Map<String, String>> categories;
    private final List<Map<String, String>> ringtones;
    private final List<String> keywords;
    private final List<Map<String, String>> apps;
    /** Votes per ringtone id: {sum, count}; the seed rate counts as one vote. */
    private final Map<String, int[]> votes = new HashMap<>();

    RingtoneServer(Path data) throws IOException {
        categories = table(data.resolve("categories.tsv"));
        ringtones = table(data.resolve("ringtones.tsv"));
        apps = table(data.resolve("apps.tsv"));
        keywords = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("keywords.txt"))) {
            if (!line.isBlank()) keywords.add(line.trim());
        }
    }

    /** Rows of a tab-separated file whose first line, after '#', names the columns. */
    private static List<Map<String, String>> table(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file);
        String[] columns = lines.get(0).substring(1).trim().split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) row.put(columns[i], i < cells.length ? cells[i] : "");
            rows.add(row);
        }
        return rows;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
        RingtoneServer server = new RingtoneServer(data);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("ringtone server on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/api.php")) {
                send(exchange, 200, "application/json", api(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ringtone/")) {
                send(exchange, 200, "audio/wav", tone(path.substring("/ringtone/".length())));
            } else if (path.startsWith("/upload/")) {
                send(exchange, 200, "image/png", picture(path.substring("/upload/".length())));
            } else if (path.endsWith("tos.html") || path.endsWith("privacypolicy.html")) {
                String title = path.endsWith("tos.html") ? "Terms of service" : "Privacy policy";
                String page = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>Served by "
                        + exchange.getRequestHeaders().getFirst("Host") + ".</p></body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String reply(int status, String message, String datas) {
        return "{\"status\":" + status + ",\"msg\":" + quote(message) + (datas != null ? ",\"datas\":" + datas : "") + "}";
    }

    /** Answers one API call; a missing parameter or an unknown method gets status 400. */
    synchronized String api(Map<String, String> params) {
        String method = params.getOrDefault("method", "");
        String[] required;
        switch (method) {
            case "getCategories": case "hotKeyword": case "getMoreApps": required = new String[]{"api_key"}; break;
            case "getRingtones": required = new String[]{"api_key", "order", "offset", "limit"}; break;
            case "addRateRingtone": required = new String[]{"api_key", "ringtone_id", "rate", "dev_id"}; break;
            case "updateDownloadCount": case "updateListenCount": required = new String[]{"api_key", "ringtone_id"}; break;
            default: return reply(400, "unknown method: " + method, null);
        }
        for (String name : required) {
            if (!params.containsKey(name) || params.get(name).isEmpty()) return reply(400, "missing parameter: " + name, null);
        }
        switch (method) {
            case "getCategories": {
                List<String> items = new ArrayList<>();
                for (Map<String, String> c : categories) {
                    items.add("{\"id\":" + c.get("id") + ",\"name\":" + quote(c.get("name")) + ",\"img\":" + quote(c.get("img")) + ",\"isTop\":" + c.get("isTop") + "}");
                }
                return reply(200, "ok", "[" + String.join(",", items) + "]");
            }
            case "hotKeyword": {
                List<String> items = new ArrayList<>();
                for (int i = 0; i < keywords.size(); i++) items.add("{\"id\":" + (i + 1) + ",\"name\":" + quote(keywords.get(i)) + "}");
                return reply(200, "ok", "[" + String.join(",", items) + "]");
            }
            case "getMoreApps": {
                List<String> items = new ArrayList<>();
                for (Map<String, String> a : apps) {
                    items.add("{\"id\":" + a.get("id") + ",\"name\":" + quote(a.get("name")) + ",\"img\":" + quote("http://ringtones.example/upload/" + a.get("img"))
                            + ",\"pkg\":" + quote(a.get("pkg")) + ",\"des\":" + quote(a.get("des")) + ",\"url\":" + quote(a.get("url")) + "}");
                }
                return reply(200, "ok", "[" + String.join(",", items) + "]");
            }
            case "getRingtones":
                return reply(200, "ok", ringtoneList(params));
            default: {
                Map<String, String> ringtone = findRingtone(params.get("ringtone_id"));
                if (ringtone == null) return reply(404, "no ringtone " + params.get("ringtone_id"), null);
                if (method.equals("addRateRingtone")) {
                    int rate = Math.round(Float.parseFloat(params.get("rate")));
                    if (rate < 0 || rate > 5) return reply(400, "rate must be 0 to 5", null);
                    int[] v = votes.computeIfAbsent(ringtone.get("id"), id -> new int[]{Integer.parseInt(ringtone.get("rates")), 1});
                    v[0] += rate;
                    v[1]++;
                    ringtone.put("rates", String.valueOf(Math.round((float) v[0] / v[1])));
                } else {
                    String counter = method.equals("updateDownloadCount") ? "download" : "listen";
                    ringtone.put(counter, String.valueOf(Long.parseLong(ringtone.get(counter)) + 1));
                }
                return reply(200, "ok", "[]");
            }
        }
    }

    private Map<String, String> findRingtone(String id) {
        for (Map<String, String> r : ringtones) {
            if (r.get("id").equals(id)) return r;
        }
        return null;
    }

    private boolean isTopCategory(String catId) {
        for (Map<String, String> c : categories) {
            if (c.get("id").equals(catId)) return c.get("isTop").equals("1");
        }
        return false;
    }

    /** Filtered by cat_id, is_top (ringtones of top categories) and q (name or tag), sorted, then paged. */
    private String ringtoneList(Map<String, String> params) {
        String catId = params.get("cat_id");
        boolean top = "1".equals(params.get("is_top"));
        String q = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : ringtones) {
            if (catId != null && !catId.equals(r.get("cat_id"))) continue;
            if (top && !isTopCategory(r.get("cat_id"))) continue;
            if (!q.isEmpty() && !r.get("name").toLowerCase(Locale.ROOT).contains(q) && !r.get("tag").toLowerCase(Locale.ROOT).contains(q)) continue;
            found.add(r);
        }
        Comparator<Map<String, String>> order;
        switch (params.get("order")) {
            case "most_popular":
                order = Comparator.comparingLong(r -> -(Long.parseLong(r.get("download")) + Long.parseLong(r.get("listen"))));
                break;
            case "newest":
                order = Comparator.comparing((Map<String, String> r) -> r.get("created")).reversed();
                break;
            default:
                order = Comparator.comparingInt(r -> -Integer.parseInt(r.get("rates")));
        }
        found.sort(order.thenComparing(r -> Integer.parseInt(r.get("id"))));
        int offset = Integer.parseInt(params.get("offset"));
        int limit = Integer.parseInt(params.get("limit"));
        List<String> items = new ArrayList<>();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            Map<String, String> r = found.get(i);
            items.add("{\"id\":" + r.get("id") + ",\"name\":" + quote(r.get("name")) + ",\"tag\":" + quote(r.get("tag"))
                    + ",\"user\":" + quote(r.get("user")) + ",\"url\":" + quote(r.get("url")) + ",\"size\":" + quote(r.get("size"))
                    + ",\"download\":" + r.get("download") + ",\"rates\":" + r.get("rates") + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    private static String quote(String s) {
        if (s == null) return "null";
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** One second of 16-bit mono WAV; the pitch follows the file name, so each ringtone sounds its own. */
    static byte[] tone(String name) {
        int rate = 8000;
        int samples = rate;
        double freq = 330 + Math.abs(name.hashCode() % 440);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        writeAscii(out, "data");
        writeInt(out, samples * 2);
        for (int i = 0; i < samples; i++) {
            writeShort(out, (int) (Math.sin(2 * Math.PI * freq * i / rate) * 8000));
        }
        return out.toByteArray();
    }

    /** A 64 by 64 PNG in one colour that follows the file name. */
    static byte[] picture(String name) {
        int size = 64;
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (size * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeBigInt(header, size);
        writeBigInt(header, size);
        header.writeBytes(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeBigInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeBigInt(out, (int) crc.getValue());
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v);
        writeShort(out, v >> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private static void writeBigInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }
}
