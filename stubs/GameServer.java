/*
 * A stand-in for the game server, which can't be had. It speaks the client's socket framing and
 * answers from plain logic on what the client sends; it replays no recorded bytes and shares no
 * code with the client.
 *
 * Now: keep-alive, login (command 100) against an accounts file, with the refusal codes and a
 * zone list, and the verify-code challenge (415) for a flagged account.
 *
 * Run: java stubs/GameServer.java PORT [ACCOUNTS]   (ACCOUNTS defaults to stubs/accounts.txt)
 *
 * Frame, both ways, big-endian: u16 total length (counting itself), u16 version, i16 dialog id,
 * u16 port, u8 key, u8 0, i32 uin, u8 option length (+ options), u16 command, u16 type, i32
 * sequence, u16 body length (total - 23), body. A client request body starts with i32 uin and
 * i32 500 before its own fields, except the market requests 940-949.
 */
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class GameServer {
    record Account(long uin, String password, String flag) {}

    // "beginners", "junior", "senior"
    static final String[] ZONE_NAMES = {"\u65b0\u624b\u573a", "\u521d\u7ea7\u573a", "\u9ad8\u7ea7\u573a"};
    static final short[] ZONE_IDS = {1, 2, 3};
    static final Map<Long, Account> accounts = new HashMap<>();
    static final Set<Session> online = ConcurrentHashMap.newKeySet();
    static int dialogs = 0;

    public static void main(String[] args) throws IOException {
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Path.of(args.length > 1 ? args[1] : "stubs/accounts.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 2 && !f[0].startsWith("#")) {
                accounts.put(Long.parseLong(f[0]), new Account(Long.parseLong(f[0]), f[1].toLowerCase(), f.length > 2 ? f[2] : ""));
            }
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("game server stand-in on port " + server.getLocalPort() + ", " + accounts.size() + " accounts");
        // The client reconnects after about 60 s without any packet, so logged-in sessions get an
        // empty packet every 20 s.
        Thread keepAlive = new Thread(() -> {
            while (true) {
                try { Thread.sleep(20000); } catch (InterruptedException e) { return; }
                for (Session s : online) s.send(101, 10, new byte[0]);
            }
        });
        keepAlive.setDaemon(true);
        keepAlive.start();
        while (true) {
            Socket socket = server.accept();
            new Thread(new Session(socket)).start();
        }
    }

    static class Session implements Runnable {
        final Socket socket;
        final short dialog;
        long uin;                // 0 until logged in
        long pendingUin;         // waiting for its verify code
        int sequence;
        DataOutputStream out;

        Session(Socket socket) {
            this.socket = socket;
            synchronized (GameServer.class) { dialog = (short) ++dialogs; }
        }

        public void run() {
            try (socket) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                while (true) {
                    int length = in.readUnsignedShort();
                    byte[] frame = new byte[Math.max(0, length - 2)];
                    in.readFully(frame);
                    if (frame.length >= 23) handle(ByteBuffer.wrap(frame));
                }
            } catch (IOException e) {
                // the client closed the link
            } finally {
                online.remove(this);
            }
        }

        void handle(ByteBuffer frame) {
            frame.position(12);
            frame.position(13 + (frame.get() & 0xFF));
            int command = frame.getShort() & 0xFFFF;
            int type = frame.getShort() & 0xFFFF;
            frame.getInt();                         // sequence
            frame.getShort();                       // body length
            if (command < 940 || command > 949) {
                frame.getInt();                     // uin
                frame.getInt();                     // 500
            }
            System.out.println("<- " + command + "/" + type + " from " + (uin != 0 ? uin : "dialog " + dialog));
            switch (command) {
                case 100 -> login(frame);
                case 415 -> verifyCode(frame);
                case 101, 500 -> send(101, 10, new byte[0]);   // keep-alive
                default -> System.out.println("   (not answered yet)");
            }
        }

        // body: u32 uin, i16 n + n bytes password digest, i16 mode, 5 x i16 zone..seat
        void login(ByteBuffer body) {
            long who = body.getInt() & 0xFFFFFFFFL;
            byte[] digest = new byte[body.getShort()];
            body.get(digest);
            short mode = body.getShort();
            Account account = accounts.get(who);
            int refusal = 0;
            if (account == null) {
                refusal = 96;                       // no such number
            } else if (!account.password().equals(hex(digest))) {
                refusal = 95;                       // wrong password
            } else if (account.flag().matches("\\d+")) {
                refusal = Integer.parseInt(account.flag());
            }
            System.out.println("   login " + who + " mode " + mode + " -> " + refusal);
            if (refusal != 0) {
                send(100, 10, new Body().i16(refusal).i16s(-1, -1, -1, -1, -1, 0, 0).bytes());
            } else if (account.flag().startsWith("captcha:")) {
                pendingUin = who;
                challenge(account);
            } else {
                accept(who);
            }
        }

        // result 0, dialog id, zones {name, id, players}, zone..seat (-1: not at a table), status, extFlag
        void accept(long who) {
            for (Session s : online) {
                if (s.uin == who) s.close();        // the newest login replaces an older one
            }
            uin = who;
            pendingUin = 0;
            online.add(this);
            Body body = new Body().i16(0).i16(dialog).i16(ZONE_IDS.length);
            for (int i = 0; i < ZONE_IDS.length; i++) body.text(ZONE_NAMES[i]).i16(ZONE_IDS[i]).i32(0);
            send(100, 10, body.i16s(-1, -1, -1, -1, -1, 0, 0).bytes());
        }

        // type 12: dialog id, code flag, code length, 2 bytes, image format, image size, image
        void challenge(Account account) {
            String code = account.flag().substring("captcha:".length());
            byte[] png = codeImage(code);
            send(415, 12, new Body().i16(dialog).i16(1).i16(code.length()).i16(0).i16(1).i16(png.length).raw(png).bytes());
        }

        // body: i16 kind; kind 0: i16 n + n code bytes; otherwise a refresh
        void verifyCode(ByteBuffer body) {
            Account account = accounts.get(pendingUin);
            if (account == null) return;
            short kind = body.getShort();
            if (kind != 0) {
                challenge(account);
                return;
            }
            byte[] code = new byte[body.getShort()];
            body.get(code);
            if (account.flag().equals("captcha:" + new String(code, StandardCharsets.ISO_8859_1))) {
                accept(pendingUin);
            } else {
                send(415, 11, new Body().i16(1).text("\u9a8c\u8bc1\u7801\u9519\u8bef").bytes());   // "wrong verify code"
            }
        }

        synchronized void send(int command, int type, byte[] body) {
            try {
                out.writeShort(25 + body.length);
                out.writeShort(1608);
                out.writeShort(dialog);
                out.writeShort(0);
                out.writeByte(0);
                out.writeByte(0);
                out.writeInt((int) uin);
                out.writeByte(0);
                out.writeShort(command);
                out.writeShort(type);
                out.writeInt(++sequence);
                out.writeShort(body.length + 2);
                out.write(body);
                out.flush();
                System.out.println("-> " + command + "/" + type + " (" + body.length + " bytes)");
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            online.remove(this);
            try { socket.close(); } catch (IOException e) { }
        }
    }

    /** A reply body: big-endian numbers; text as i16 byte length + FF FE + UTF-16LE. */
    static class Body {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(bytes);

        Body i16(int v) { try { data.writeShort(v); } catch (IOException e) { } return this; }
        Body i32(int v) { try { data.writeInt(v); } catch (IOException e) { } return this; }
        Body raw(byte[] b) { bytes.writeBytes(b); return this; }
        Body i16s(int... v) { for (int x : v) i16(x); return this; }
        Body text(String s) {
            byte[] utf16 = s.getBytes(StandardCharsets.UTF_16LE);
            return i16(2 + utf16.length).raw(new byte[] {(byte) 0xFF, (byte) 0xFE}).raw(utf16);
        }
        byte[] bytes() { return bytes.toByteArray(); }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** A grey-scale PNG showing the digits of the code in a 3x5 pixel font, scaled 3 times. */
    static byte[] codeImage(String code) {
        int[] font = {075557, 026227, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};
        int scale = 3, w = (code.length() * 4 + 1) * scale, h = 7 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);                           // filter: none
            for (int x = 0; x < w; x++) {
                int cx = x / scale - 1, cy = y / scale - 1, digit = cx / 4, col = cx % 4;
                boolean ink = cx >= 0 && cy >= 0 && cy < 5 && digit < code.length() && col < 3
                        && (font[code.charAt(digit) - '0'] >> ((4 - cy) * 3 + 2 - col) & 1) == 1;
                raw.write(ink ? 0 : 255);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] packed = new byte[raw.size() + 64];
        packed = Arrays.copyOf(packed, deflater.deflate(packed));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 0).array());
        chunk(png, "IDAT", packed);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
