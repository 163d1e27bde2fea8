/*
 * Stand-in for the app's music server (the code names only a placeholder host for it), which can't be had here.
 * HTTP on 127.0.0.1, at the port of the setting h8.music.url (8081 without it), with the paths of the app's
 * org.libsdl.app.MusicInfoService: the online music list (GET music/list?page=&pageSize=) built from a folder of
 * .aac files (setting h8.music.dir, default src/main/res/raw: the app's bundled songs), those files (GET music/NAME)
 * with their Content-Length, and the upload service's location reports (POST location, JSON) and photo uploads
 * (POST upload, multipart), answered with HTTP 200 and kept in memory and printed. Start it in-process with
 * start() and stop(), or run its main.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicServer {
    private static final int[] AAC_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000,
            11025, 8000, 7350};

    /** One multipart upload: its text parts by name and its file part. */
    public static class Upload {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public String fileName;
        public byte[] file;
    }

    private final HttpServer server;
    private final File dir;
    private final List<String> locations = new CopyOnWriteArrayList<>();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();

    private MusicServer(File dir) throws IOException {
        this.dir = dir;
        int port = URI.create(System.getProperty("h8.music.url", "http://127.0.0.1:8081/")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 8081 : port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MusicServer start() throws IOException {
        return start(new File(System.getProperty("h8.music.dir", "src/main/res/raw")));
    }

    public static MusicServer start(File dir) throws IOException {
        MusicServer s = new MusicServer(dir);
        System.out.println("[music] serving " + dir.getAbsolutePath() + " on port " + s.server.getAddress().getPort());
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The JSON bodies of the location reports received so far. */
    public List<String> getLocations() {
        return locations;
    }

    public List<Upload> getUploads() {
        return uploads;
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.equals("/music/list")) {
                sendList(ex);
            } else if (method.equals("GET") && path.startsWith("/music/")) {
                sendFile(ex, path.substring("/music/".length()));
            } else if (method.equals("POST") && path.equals("/location")) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                locations.add(body);
                System.out.println("[music] location " + body);
                send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if (method.equals("POST") && path.equals("/upload")) {
                Upload upload = parseMultipart(ex);
                if (upload == null) {
                    send(ex, 400, "not multipart".getBytes(StandardCharsets.UTF_8), "text/plain");
                } else {
                    uploads.add(upload);
                    System.out.println("[music] upload " + upload.fields + " " + upload.fileName + " ("
                            + upload.file.length + " bytes)");
                    send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8), "text/plain");
                }
            } else {
                send(ex, 404, new byte[0], "text/plain");
            }
        } finally {
            ex.close();
        }
    }

    private List<File> songs() {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".aac"));
        List<File> list = new ArrayList<>(files == null ? new ArrayList<File>() : Arrays.asList(files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private void sendList(HttpExchange ex) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int size = Integer.parseInt(query.getOrDefault("pageSize", "20"));
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/music/";
        List<Map<String, Object>> out = new ArrayList<>();
        List<File> songs = songs();
        for (int i = page * size; i < Math.min(songs.size(), (page + 1) * size); i++) {
            File f = songs.get(i);
            String name = f.getName().substring(0, f.getName().length() - ".aac".length());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uuid", name);
            item.put("name", name);
            item.put("duration", durationMs(Files.readAllBytes(f.toPath())));
            item.put("filePath", base + URLEncoder.encode(f.getName(), "UTF-8").replace("+", "%20"));
            out.add(item);
        }
        send(ex, 200, new Gson().toJson(out).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = new File(dir, name);
        if (!name.endsWith(".aac") || name.contains("/") || !f.isFile()) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "audio/aac");
        ex.sendResponseHeaders(200, f.length());
        try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
    }

    /** Length of an ADTS AAC stream: its frames of 1024 samples each, at the rate its headers give. */
    static long durationMs(byte[] b) {
        long samples = 0;
        int rate = 0;
        for (int pos = 0; pos + 7 <= b.length; ) {
            if ((b[pos] & 0xFF) != 0xFF || (b[pos + 1] & 0xF0) != 0xF0) {
                break;
            }
            rate = AAC_RATES[Math.min((b[pos + 2] >> 2) & 0x0F, AAC_RATES.length - 1)];
            int frameLength = ((b[pos + 3] & 0x03) << 11) | ((b[pos + 4] & 0xFF) << 3) | ((b[pos + 5] & 0xE0) >> 5);
            if (frameLength < 7) {
                break;
            }
            samples += 1024;
            pos += frameLength;
        }
        return rate == 0 ? 0 : samples * 1000 / rate;
    }

    /** Splits a multipart/form-data body at its boundary; parts with a file name give the file, others a field. */
    private static Upload parseMultipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/") || !type.contains("boundary=")) {
            return null;
        }
        byte[] body = readAll(ex.getRequestBody());
        byte[] delimiter = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        Upload upload = new Upload();
        // The body starts with the delimiter less its CRLF; every part ends with CRLF and the next delimiter.
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (start >= 0) {
            start += delimiter.length - 2;
            if (start + 2 > body.length || body[start] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                upload.fileName = fileName;
                upload.file = content;
            } else if (name != null) {
                upload.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = end + 2;
        }
        return upload.file == null ? null : upload;
    }

    private static String headerParam(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
