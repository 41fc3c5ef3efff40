/*
 * A stand-in for the portal, which can't be had: the WAP site behind http://portal.example/ and the
 * other http:// addresses the client opens (register link, hall links, notices, shop purchase
 * addresses), plus the client's HTTP channel (the resource-list POST to /m/). It is an HTTP
 * server meant as the client's proxy: every request, whatever its host, is answered here from
 * plain logic on its path, query, form fields and cookie; it replays nothing recorded and shares
 * no code with the client. Billing answers "not paid": the portal never marks anything paid.
 *
 * Run: java stubs/Portal.java PORT, then start the client with
 *      -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 *
 * Paths (any host):
 *   /shop/ITEM     purchase page: a count input, a payment select and a POST form to /shop/pay
 *   /shop/pay      (POST) the order answer: "not paid"
 *   /timer         a card whose ontimer goes back home after one second
 *   /enter         a card whose onenterforward goes back home at once
 *   /slow          the general page, after three seconds
 *   /img/NAME.png  a small PNG image
 *   /web           an HTML page (the browser shows its "unsupported type" page)
 *   /indented      the general page with each line on a line of its own, indented
 *   /busy          503 without a body (the browser shows its "busy server" page)
 *   /m/            (POST) the resource list: one entry per id asked for, each downloadable at /res/ID
 *   anything else  a WML page that shows the path, the fields received, the session and the
 *                  referer, with links (relative and absolute, a phone call and a download), an
 *                  image and a GET form; ?lines=N adds N lines
 * A request without the session cookie "sid" gets one.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class Portal {
    static final AtomicInteger sessions = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 50);
        server.createContext("/", Portal::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.out.println("portal stand-in on port " + server.getAddress().getPort());
    }

    static void handle(HttpExchange x) throws IOException {
        try (x) {
            String path = x.getRequestURI().getPath();
            byte[] body = x.getRequestBody().readAllBytes();
            System.out.println("<- " + x.getRequestMethod() + " " + x.getRequestURI());
            if (path.equals("/slow")) {
                Thread.sleep(3000);
            }
            if (path.startsWith("/m/") && body.length > 0) {
                send(x, 200, "application/octet-stream", resourceList(body));
            } else if (path.startsWith("/img/") || path.startsWith("/res/")) {
                send(x, 200, path.startsWith("/img/") ? "image/png" : "application/octet-stream", png());
            } else if (path.equals("/busy")) {
                x.sendResponseHeaders(503, -1);
            } else if (path.equals("/web")) {
                send(x, 200, "text/html; charset=utf-8", "<html><body>web page</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> fields = new LinkedHashMap<>();
                parseForm(x.getRequestURI().getRawQuery(), fields);
                if (x.getRequestHeaders().getFirst("Content-Type") != null
                        && x.getRequestHeaders().getFirst("Content-Type").startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.ISO_8859_1), fields);
                }
                String sid = cookie(x.getRequestHeaders().getFirst("Cookie"), "sid");
                if (sid == null) {
                    x.getResponseHeaders().add("Set-Cookie", "sid=" + sessions.incrementAndGet() + "; path=/");
                }
                if (path.startsWith("/shop/")) {
                    x.getResponseHeaders().add("Cache-Control", "no-cache");
                }
                String wml = path.equals("/shop/pay") ? order(fields)
                        : path.startsWith("/shop/") ? shop(path.substring(6))
                        : path.equals("/timer") ? deck("Wait", " ontimer=\"/\"><timer value=\"10\"/><p>Going home in a second</p>")
                        : path.equals("/enter") ? deck("Enter", " onenterforward=\"/\"><p>Going home</p>")
                        : path.equals("/indented") ? page(path, fields, sid, null).replace("<br/>", "<br/>\n    ")
                        : page(path, fields, sid, x.getRequestHeaders().getFirst("Referer"));
                send(x, 200, "text/vnd.wap.wml; charset=utf-8", wml.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    static void send(HttpExchange x, int status, String type, byte[] data) throws IOException {
        x.getResponseHeaders().add("Content-Type", type);
        x.sendResponseHeaders(status, data.length);
        x.getResponseBody().write(data);
    }

    static String deck(String title, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><wml><card title=\"" + esc(title) + "\"" + body + "</card></wml>";
    }

    // The general page: what this request brought, and ways on.
    static String page(String path, Map<String, String> fields, String sid, String referer) {
        StringBuilder p = new StringBuilder("><p><b>Portal</b> <small>stand-in</small><br/>path " + esc(path) + "<br/>");
        fields.forEach((k, v) -> p.append("field ").append(esc(k)).append('=').append(esc(v)).append("<br/>"));
        p.append(sid == null ? "new session" : "session " + esc(sid)).append("<br/>");
        if (referer != null) {
            p.append("referer ").append(esc(referer)).append("<br/>");
        }
        p.append("<img src=\"/img/logo.png\" alt=\"logo\"/><br/>")
                .append("<a href=\"news\">News</a><br/>")
                .append("<a href=\"/shop/1\">Shop</a><br/>")
                .append("<a href=\"/timer\">Timer</a><br/>")
                .append("<a href=\"wtai://wp/mc;10086\">Call</a> <a href=\"/game.jar\">Download</a><br/>")
                .append("<anchor><go href=\"/search\" sendreferer=\"true\"><postfield name=\"q\" value=\"cards\"/></go>Search</anchor><br/>")
                .append("<a href=\"/\">Home</a><br/>");
        // ?lines=N makes the page longer than the screen
        String lines = fields.getOrDefault("lines", "");
        for (int i = 1; lines.matches("\\d{1,2}") && i <= Integer.parseInt(lines); i++) {
            p.append("line ").append(i).append("<br/>");
        }
        p.append("</p>");
        String name = path.replaceAll("/+$", "");
        return deck(name.isEmpty() ? "Portal" : name.substring(name.lastIndexOf('/') + 1), p.toString());
    }

    static String shop(String item) {
        return deck("Buy " + item, "><p>Item " + esc(item) + "<br/>Count <input name=\"count\" type=\"text\" maxlength=\"3\" value=\"1\"/><br/>"
                + "Pay by <select name=\"pay\"><option value=\"sms\">SMS</option><option value=\"card\">Card</option></select><br/>"
                + "<anchor><go method=\"post\" href=\"/shop/pay\"><postfield name=\"item\" value=\"" + esc(item) + "\"/>"
                + "<postfield name=\"count\" value=\"$(count)\"/><postfield name=\"pay\" value=\"$(pay)\"/></go>Buy</anchor></p>");
    }

    // Billing is not had here: every order stays unpaid.
    static String order(Map<String, String> fields) {
        return deck("Not paid", "><p>Order: item " + esc(fields.getOrDefault("item", "?")) + ", count " + esc(fields.getOrDefault("count", "?"))
                + ", by " + esc(fields.getOrDefault("pay", "?")) + "<br/>Not paid: billing is not available.<br/><a href=\"/\">Home</a></p>");
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static String cookie(String header, String name) {
        for (String c : header == null ? new String[0] : header.split(";")) {
            if (c.trim().startsWith(name + "=")) {
                return c.trim().substring(name.length() + 1);
            }
        }
        return null;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16 * 16; i++) {
            image.setRGB(i % 16, i / 16, 0x3366CC);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /*
     * The record codec of the client's HTTP channel: each field is a head byte (tag << 4 | type),
     * types 0 byte, 1 short, 2 int, 3 string (u16 length + UTF-8), 5 list (i32 count, elements
     * tagged 0), 6 record (its fields, then a 0x07 end mark), all big-endian. The request is a record
     * {0 command 501, 1 game id, 2 list of resource ids}; the reply is a record {0 command, 1 status
     * 0, 2 record {0 list of records {0 id, 1 name, 2 file name, 3 url, 4 preview url, 5 lowest
     * revision kept, 6 newest revision, 7 path}}}.
     */
    static byte[] resourceList(byte[] request) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
        List<Integer> ids = new ArrayList<>();
        int command = 0;
        if (in.readUnsignedByte() == 0x06) {
            for (int head; (head = in.readUnsignedByte()) != 0x07; ) {
                int tag = head >> 4, type = head & 15;
                if (type == 5) {
                    for (int n = in.readInt(); n > 0; n--) {
                        ids.add(number(in, in.readUnsignedByte() & 15));
                    }
                } else {
                    int v = number(in, type);
                    if (tag == 0) {
                        command = v;
                    }
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(0x06);
        out.write(0x02); out.writeInt(command);
        out.write(0x12); out.writeInt(0);
        out.write(0x26);
        out.write(0x05); out.writeInt(ids.size());
        for (int id : ids) {
            // the market's icon pack is the one resource the client asks for (id 1)
            String file = id == 1 ? "/marketIcon.pak" : "res" + id;
            out.write(0x06);
            out.write(0x02); out.writeInt(id);
            string(out, 1, "resource " + id);
            string(out, 2, file);
            string(out, 3, "http://portal.example/res/" + id);
            string(out, 4, "http://portal.example/img/" + id + ".png");
            out.write(0x52); out.writeInt(0);
            out.write(0x62); out.writeInt(1);
            string(out, 7, file);
            out.write(0x07);
        }
        out.write(0x07);
        out.write(0x07);
        return bytes.toByteArray();
    }

    static int number(DataInputStream in, int type) throws IOException {
        return type == 0 ? in.readByte() : type == 1 ? in.readShort() : in.readInt();
    }

    static void string(DataOutputStream out, int tag, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(tag << 4 | 3);
        out.writeShort(b.length);
        out.write(b);
    }
}
