// Stand-in for the Wi-Fi dash camera: its HTTP command API (XML replies), its files with thumbnails and ranged downloads, firmware upload, and its event socket, on 127.0.0.1.
package com.obtafen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class CameraServer {
    /** Settings and their defaults, as 3014 lists them; 3011 brings these back. */
    private static final String[][] DEFAULTS = {
        {"2002", "0"}, {"1002", "0"}, {"2003", "2"}, {"2005", "1"}, {"2007", "1"}, {"3028", "0"}};
    private static final String[][] RESOLUTIONS = {{"1920x1080", "30", "1080P"}, {"1280x720", "30", "720P"}};
    private static final String[][] MENUS = {
        {"1002", "Photo size", "12M", "8M"}, {"2003", "Loop recording", "OFF", "1min", "3min", "5min"},
        {"2005", "Exposure", "+1", "0", "-1"}};
    private static final long CARD_SIZE = 32L << 30;

    private final File mediaDir;
    private final int httpPortWanted, eventPortWanted;
    private HttpServer http;
    private ServerSocket events;
    private final List<Socket> eventClients = new CopyOnWriteArrayList<>();
    private volatile int byteRate;
    private ServerSocket front;
    private final List<Socket> relays = new CopyOnWriteArrayList<>();
    private final List<String> fileRequests = new CopyOnWriteArrayList<>(); // path [thumbnail | Range header]
    private final Map<String, File> files = new LinkedHashMap<>(); // fpath (A:\...) -> file
    private final Map<String, String> settings = new LinkedHashMap<>();
    private int mode = 1; // 3001's values: 0 photo, 1 video, 2 playback
    private long recordStart = -1;
    private boolean card = true;
    private int battery = 0;
    private String carNumber, ssid, password, date = "", time = "";
    private byte[] firmware;
    private String firmwareMd5 = "";
    private String version = "C580_V1.0.3#" + "0102003004050607080910111200130014001500";
    private int photoCount;
    private final List<String> commands = new CopyOnWriteArrayList<>();

    public CameraServer(File mediaDir, int httpPort, int eventPort) {
        this.mediaDir = mediaDir;
        this.httpPortWanted = httpPort;
        this.eventPortWanted = eventPort;
        reset();
    }

    public static void main(String[] args) throws Exception {
        CameraServer server = new CameraServer(new File(args.length > 2 ? args[2] : "target/camera-media"),
                args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        server.start();
        System.out.println("CameraServer http " + server.getHttpPort() + " events " + server.getEventPort()
                + " (type r + Enter to press the camera's record button)");
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) if (line.trim().equals("r")) server.pressRecordButton();
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        loadFiles();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        front = new ServerSocket(httpPortWanted, 50, local);
        Thread f = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket c = front.accept();
                    relays.add(c);
                    new Thread(() -> relay(c)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "camera-http");
        f.setDaemon(true);
        f.start();
        events = new ServerSocket(eventPortWanted, 10, local);
        Thread t = new Thread(() -> {
            while (!events.isClosed()) {
                try {
                    eventClients.add(events.accept());
                } catch (IOException e) {
                    return;
                }
            }
        }, "camera-events");
        t.setDaemon(true);
        t.start();
    }

    /**
     * The camera takes command values raw (a path such as A:\CARDV\X.MP4 in the query), which the JDK server refuses:
     * each connection carries one request, its request line with "\" escaped, to the server behind.
     */
    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket("127.0.0.1", http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b; !head.toString("ISO-8859-1").endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.write(b);
            String h = head.toString("ISO-8859-1");
            int eol = Math.max(0, h.indexOf("\r\n"));
            h = h.substring(0, eol).replace("\\", "%5C") + h.substring(eol).replaceAll("(?i)\r\nConnection:[^\r]*", "")
                    .replaceFirst("\r\n\r\n$", "\r\nConnection: close\r\n\r\n");
            back.getOutputStream().write(h.getBytes(StandardCharsets.ISO_8859_1));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(back.getOutputStream());
                } catch (IOException ignored) {
                }
            });
            up.setDaemon(true);
            up.start();
            back.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            relays.remove(client);
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (front != null) front.close();
            for (Socket s : relays) s.close();
            if (events != null) events.close();
            for (Socket s : eventClients) s.close();
        } catch (IOException ignored) {
        }
    }

    public int getHttpPort() { return front.getLocalPort(); }

    public int getEventPort() { return events.getLocalPort(); }

    /** Commands received, in order, e.g. "3014" or "2001&par=1". */
    public List<String> getCommands() { return commands; }

    public List<String> getFileRequests() { return fileRequests; }

    public synchronized int getEventClientCount() { return eventClients.size(); }

    public synchronized boolean isRecording() { return recordStart >= 0; }

    public synchronized int getMode() { return mode; }

    public synchronized String getSetting(String key) { return key.equals("9957") ? carNumber : settings.get(key); }

    public synchronized int getFileCount() { return files.size(); }

    public synchronized void setCard(boolean inserted) { card = inserted; }

    /** Bytes a second that file downloads are sent at (0 = no limit), as a slow Wi-Fi link would. */
    public void setByteRate(int bytesPerSecond) { byteRate = bytesPerSecond; }

    /** 3019's value: 0 full, 1/2 mid, 3 low, 4 empty, 5 charging. */
    public synchronized void setBattery(int level) { battery = level; }

    public synchronized String getVersion() { return version; }

    /** The record button on the camera itself: toggles recording and tells the app on the event socket. */
    public synchronized void pressRecordButton() {
        recordStart = recordStart >= 0 ? -1 : System.currentTimeMillis();
        push(3020, recordStart >= 0 ? 1 : 8);
    }

    private void push(int cmd, int status) {
        byte[] data = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n</Function>\n").getBytes(StandardCharsets.UTF_8);
        for (Socket s : eventClients) {
            try {
                s.getOutputStream().write(data);
                s.getOutputStream().flush();
            } catch (IOException e) {
                eventClients.remove(s);
            }
        }
    }

    private synchronized void reset() {
        settings.clear();
        for (String[] d : DEFAULTS) settings.put(d[0], d[1]);
        carNumber = "";
        ssid = "CARDV_C580";
        password = "12345678";
    }

    private void loadFiles() throws IOException {
        File root = new File(mediaDir, "CARDV");
        if (!root.exists()) { // a fresh card: one clip, one emergency clip, one photo
            writeSample(new File(root, "MOVIE/2024_0101_120000_001.MP4"), 256 * 1024);
            writeSample(new File(root, "EMR/2024_0101_120500_002.MP4"), 128 * 1024);
            writeJpeg(new File(root, "PHOTO/2024_0101_121000_003.JPG"), 640, 360, Color.DARK_GRAY);
        }
        for (String dir : new String[]{"MOVIE", "EMR", "PHOTO"}) {
            File[] list = new File(root, dir).listFiles();
            if (list == null) continue;
            for (File f : list) files.put("A:\\CARDV\\" + dir + "\\" + f.getName(), f);
        }
    }

    private static void writeSample(File f, int size) throws IOException {
        f.getParentFile().mkdirs();
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 31);
        Files.write(f.toPath(), data);
    }

    private static void writeJpeg(File f, int w, int h, Color color) throws IOException {
        f.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawString(f.getName(), 10, h / 2);
        g.dispose();
        ImageIO.write(image, "jpg", f);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> q = new LinkedHashMap<>();
            if (query != null) for (String p : query.split("&")) {
                int i = p.indexOf('=');
                q.put(i < 0 ? p : p.substring(0, i),
                        i < 0 ? "" : URLDecoder.decode(p.substring(i + 1).replace("+", "%2B"), "UTF-8"));
            }
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            if (ex.getRequestMethod().equals("POST")) {
                reply(ex, 200, xml(upload(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type")), ""));
            } else if (path.startsWith("/live/")) {
                reply(ex, 200, jpeg(320, 180, Color.BLUE, path), "image/jpeg");
            } else if (path.length() > 1) {
                serveFile(ex, path, "4001".equals(q.get("cmd")));
            } else if (q.containsKey("cmd")) {
                String cmd = q.get("cmd");
                commands.add(cmd + (q.containsKey("par") ? "&par=" + q.get("par") : q.containsKey("str") ? "&str=" + q.get("str") : ""));
                reply(ex, 200, command(cmd, q.get("par"), q.get("str")));
            } else {
                reply(ex, 404, "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e));
        }
    }

    private static String xml(int status, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Status>" + status + "</Status>\n" + body + "</Function>\n";
    }

    private static String value(Object v) { return xml(0, "<Value>" + v + "</Value>\n"); }

    private synchronized String command(String cmd, String par, String str) throws Exception {
        int elapsed = recordStart < 0 ? 0 : (int) ((System.currentTimeMillis() - recordStart) / 1000);
        switch (cmd) {
            case "3037": return value(mode == 0 ? 4 : mode == 1 ? 1 : 3);
            case "3001":
                if (recordStart >= 0) return xml(-13, "");
                mode = Integer.parseInt(par);
                return xml(0, "");
            case "3012": return xml(0, "<String>" + version + "</String>\n");
            case "3024": return value(card ? 1 : 0);
            case "3017": return value(card ? freeSpace() : 0);
            case "3019": return value(battery);
            case "2016": return value(elapsed);
            case "2009": return value(card ? (int) (freeSpace() / (8L << 20)) : 0); // 8 MB a second
            case "2001": {
                boolean start = "1".equals(par);
                if (start == (recordStart >= 0)) return xml(-13, "");
                if (start && !card) return xml(-11, "");
                recordStart = start ? System.currentTimeMillis() : -1;
                return xml(0, "");
            }
            case "1001": {
                if (!card) return xml(-11, "");
                String name = new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date()) + String.format("_%03d.JPG", ++photoCount);
                File f = new File(mediaDir, "CARDV/PHOTO/" + name);
                writeJpeg(f, 640, 360, Color.GRAY);
                files.put("A:\\CARDV\\PHOTO\\" + name, f);
                return xml(0, "");
            }
            case "3005": date = str; return xml(0, "");
            case "3006": time = str; return xml(0, "");
            case "2019": {
                String base = "http://127.0.0.1:" + getHttpPort() + "/live/";
                return xml(0, "<MovieLiveViewLink>" + base + "movie</MovieLiveViewLink>\n<PhotoLiveViewLink>" + base + "photo</PhotoLiveViewLink>\n");
            }
            case "3014": {
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n");
                settings.put("2016", recordStart >= 0 ? "1" : "0");
                for (Map.Entry<String, String> e : settings.entrySet())
                    b.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
                return b.append("</Function>\n").toString();
            }
            case "3030": {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < RESOLUTIONS.length; i++)
                    b.append("<Item><Size>").append(RESOLUTIONS[i][0]).append("</Size><FrameRate>").append(RESOLUTIONS[i][1])
                            .append("</FrameRate><Index>").append(i).append("</Index><Name>").append(RESOLUTIONS[i][2]).append("</Name></Item>\n");
                return xml(0, b.toString());
            }
            case "3031": {
                StringBuilder b = new StringBuilder();
                for (String[] m : MENUS) {
                    b.append("<Item><Cmd>").append(m[0]).append("</Cmd><Name>").append(m[1]).append("</Name><MenuList>");
                    for (int i = 2; i < m.length; i++) b.append("<Option><Index>").append(i - 2).append("</Index><Id>").append(m[i]).append("</Id></Option>");
                    b.append("</MenuList></Item>\n");
                }
                return xml(0, b.toString());
            }
            case "9954": return xml(0, "<CARNUM>" + carNumber + "</CARNUM>\n");
            case "9957": carNumber = str; return xml(0, "");
            case "3029": return xml(0, "<SSID>" + ssid + "</SSID>\n<PASSPHRASE>" + password + "</PASSPHRASE>\n");
            case "3003": ssid = str; return xml(0, "");
            case "3004": // WPA2 needs 8 to 63 characters
                if (str.length() < 8) return xml(-1, "");
                password = str;
                return xml(0, "");
            case "3032": {
                int i = str.indexOf(':');
                if (str.length() - i - 1 < 8) return xml(-1, "");
                ssid = str.substring(0, i);
                password = str.substring(i + 1);
                return xml(0, "");
            }
            case "3021": return xml(0, "");
            case "3010":
                if (!card) return xml(-1, "");
                for (File f : files.values()) f.delete();
                files.clear();
                return xml(0, "");
            case "3011": reset(); return xml(0, "");
            case "3015": {
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                if (card) for (Map.Entry<String, File> e : files.entrySet())
                    b.append("<ALLFile><File><NAME>").append(e.getValue().getName()).append("</NAME><FPATH>").append(e.getKey())
                            .append("</FPATH><SIZE>").append(e.getValue().length()).append("</SIZE><TIME>")
                            .append(fmt.format(new Date(e.getValue().lastModified()))).append("</TIME></File></ALLFile>\n");
                return b.append("</LIST>\n").toString();
            }
            case "4003": {
                File f = files.remove(str);
                if (f == null) return xml(-1, "");
                f.delete();
                return xml(0, "");
            }
            case "3013":
                if (firmware == null || !firmwareMd5.equals(str)) return xml(-1, "");
                // the image's first line is its version (the platform stand-in's images); the fixed fields stay
                String image = new String(firmware, StandardCharsets.ISO_8859_1);
                version = image.substring(0, Math.max(0, image.indexOf('\n'))) + version.substring(version.indexOf('#'));
                firmware = null;
                return xml(0, "");
            default: // a setting: cmd=<key>&par=<index or on/off>; the value must be one the camera has
                if (!settings.containsKey(cmd) || par == null || !allowed(cmd, par)) return xml(-1, "");
                settings.put(cmd, par);
                return xml(0, "");
        }
    }

    private static boolean allowed(String cmd, String par) {
        int count = cmd.equals("2002") ? RESOLUTIONS.length : 2;
        for (String[] m : MENUS) if (m[0].equals(cmd)) count = m.length - 2;
        try {
            int v = Integer.parseInt(par);
            return v >= 0 && v < count;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private long freeSpace() {
        long used = 0;
        for (File f : files.values()) used += f.length();
        return CARD_SIZE - used;
    }

    private synchronized int upload(byte[] body, String contentType) throws Exception {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) return -1;
        firmware = java.util.Arrays.copyOfRange(body, start, end);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(firmware)) hex.append(String.format("%02x", b));
        firmwareMd5 = hex.toString();
        return 0;
    }

    private void serveFile(HttpExchange ex, String path, boolean thumbnail) throws IOException {
        File f;
        synchronized (this) {
            f = files.get("A:" + path.replace('/', '\\'));
        }
        if (f == null || !f.exists()) {
            reply(ex, 404, "not found");
            return;
        }
        boolean photo = f.getName().toUpperCase().endsWith(".JPG");
        String range = ex.getRequestHeaders().getFirst("Range");
        fileRequests.add(path + (thumbnail ? " thumbnail" : range != null ? " " + range : ""));
        if (thumbnail) {
            reply(ex, 200, photo ? scaled(f) : jpeg(160, 90, Color.BLACK, f.getName()), "image/jpeg");
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        int from = 0;
        if (range != null && range.startsWith("bytes=")) from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        ex.getResponseHeaders().set("Content-Type", photo ? "image/jpeg" : "video/mp4");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            for (int at = from; at < data.length; at += 8192) { // at the link's rate, if one is set
                out.write(data, at, Math.min(8192, data.length - at));
                out.flush();
                if (byteRate > 0) try { Thread.sleep(8192 * 1000L / byteRate); } catch (InterruptedException e) { return; }
            }
        }
    }

    private static byte[] scaled(File f) throws IOException {
        BufferedImage src = ImageIO.read(f);
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.drawImage(src, 0, 0, 160, 90, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static byte[] jpeg(int w, int h, Color color, String label) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawString(label, 4, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        reply(ex, code, text.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    private static void reply(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
