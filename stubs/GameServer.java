/*
 * A stand-in for the game server, which can't be had. It speaks the client's socket framing and
 * answers from plain logic on what the client sends; it replays no recorded bytes and shares no
 * code with the client.
 *
 * Now:
 * - keep-alive; login (100) against an accounts file, with the refusal codes and a zone list, the
 *   verify-code challenge (415) for a flagged account, and notices (4104) after the login;
 * - the hall: the zone list (400); a seat request (407) opens a table with two stand-in seats; a
 *   hand in progress is announced in the next login reply, and 136 (resume) or 407 reopens it;
 * - the table: ready (113), a shuffled deal, bidding, doubling, play and the result as 127
 *   sub-messages, seats arriving/ready/leaving as 410 events, trustee echo, shown cards, tasks,
 *   texts, the snapshot when a table is reopened, the kick refusal (114) and leave (105); a newer
 *   login of the same account closes the older session after a notice (411); flagged accounts
 *   are put out of the table (410 event 13) or get short turns;
 * - chat (124) relayed back as 129 (a stand-in named in the line answers); the market (940-949).
 *   Billing answers unpaid: the purchase result (942) is a refusal unless the account has the
 *   flag "paid".
 *
 * Run: java stubs/GameServer.java PORT [ACCOUNTS]   (ACCOUNTS defaults to stubs/accounts.txt)
 *
 * Frame, both ways, big-endian: u16 total length (counting itself), u16 version, i16 dialog id,
 * u16 port, u8 key, u8 0, i32 uin, u8 option length (+ options), u16 command, u16 type, i32
 * sequence, u16 body length (total - 23), body. A client request body starts with i32 uin and
 * i32 500 before its own fields, except the market requests 940-949.
 * Table messages are command 127: i16, u8 sub-id, fields (ints little-endian unless noted).
 * Seats: the client sits at seat 0, the stand-ins at 1 and 2; the turn passes to (seat + 2) % 3.
 */
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class GameServer {
    record Account(long uin, String password, List<String> flags) {
        /** The text after the flag's name ("captcha:2468" -> "2468"), or null without the flag. */
        String flag(String name) {
            for (String f : flags) if (f.startsWith(name)) return f.substring(name.length());
            return null;
        }
    }

    record Product(int id, String name, int price, int category, int beans, String about) {}

    // "beginners", "junior", "senior"
    static final String[] ZONE_NAMES = {"\u65b0\u624b\u573a", "\u521d\u7ea7\u573a", "\u9ad8\u7ea7\u573a"};
    static final short[] ZONE_IDS = {1, 2, 3};
    // The stand-in seats: "A-Qiang", "A-Zhen"
    static final String[] STAND_IN_NAMES = {"\u963f\u5f3a", "\u963f\u73cd"};
    // The market: index == id. Category 0 can be used up; 1 and 2 are timed (scene, card face).
    static final Product[] PRODUCTS = {
        new Product(1, "\u6b22\u4e50\u8c46", 1, 0, 10000, "1\u4e2aQ\u5e01\u6362\u53d610000\u6b22\u4e50\u8c46"),   // happy beans
        new Product(2, "\u6e38\u620f\u573a\u666f", 2, 1, 0, "\u66f4\u6362\u724c\u684c\u80cc\u666f"),              // table scene
        new Product(3, "\u7cbe\u7f8e\u6251\u514b", 2, 2, 0, "\u66f4\u6362\u724c\u9762"),                          // card faces
        new Product(4, "\u8bb0\u724c\u5668", 1, 0, 0, "\u4e00\u5c40\u5185\u663e\u793a\u5df2\u51fa\u7684\u724c"),   // card counter
        new Product(5, "\u53cc\u500d\u79ef\u5206\u5361", 1, 0, 0, "\u4e00\u5c40\u5185\u79ef\u5206\u7ffb\u500d"),  // double score card
    };
    static final Charset GB2312 = Charset.forName("GB2312");
    static final Map<Long, Account> accounts = new HashMap<>();
    static final Map<Long, User> users = new HashMap<>();
    static final Set<Session> online = ConcurrentHashMap.newKeySet();
    static int dialogs = 0, tables = 0;

    public static void main(String[] args) throws IOException {
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Path.of(args.length > 1 ? args[1] : "stubs/accounts.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 2 && !f[0].startsWith("#")) {
                accounts.put(Long.parseLong(f[0]), new Account(Long.parseLong(f[0]), f[1].toLowerCase(), f.length > 2 ? List.of(f[2].split(",")) : List.of()));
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

    /** What the server keeps of an account between its sessions. */
    static class User {
        final Account account;
        final String nick;
        Session session;
        Table table;
        int beans = 10000, score = 0, hands = 0, wins = 0;
        final Map<Integer, Integer> items = new TreeMap<>(Map.of(2, 1, 4, 2));   // product id -> count
        int purchase;            // product index of an unanswered purchase; its result goes out after the next request

        User(Account account) {
            this.account = account;
            this.nick = String.valueOf(account.uin());
        }

        void send(int command, byte[] body) {
            Session s = session;
            if (s != null) s.send(command, 10, body);
        }
    }

    static class Session implements Runnable {
        final Socket socket;
        final short dialog;
        long uin;                // 0 until logged in
        User user;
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
                    if (frame.length >= 23) {
                        synchronized (GameServer.class) { handle(ByteBuffer.wrap(frame)); }
                    }
                }
            } catch (IOException e) {
                // the client closed the link
            } finally {
                online.remove(this);
                synchronized (GameServer.class) {
                    if (user != null && user.session == this) user.session = null;
                }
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
            Table table = user != null ? user.table : null;
            switch (command) {
                case 100 -> login(frame);
                case 415 -> verifyCode(frame);
                case 101, 500 -> send(101, 10, new byte[0]);   // keep-alive
                case 400 -> send(400, 10, zones(new Body().i16(0).i16(1)).bytes());
                case 407 -> seatRequest(frame);
                case 136 -> resume();
                case 105 -> leave();
                case 113 -> { if (table != null) table.ready(); }
                case 114 -> kick(frame.getInt() & 0xFFFFFFFFL);
                case 124 -> chat(frame);
                case 123 -> { if (table != null) table.action(frame); }
                case 940, 941, 944, 946, 949 -> market(command, frame);
                default -> System.out.println("   (not answered)");
            }
            // The purchase page is outside the game; its result comes when the client is back in
            // the market (its next market request).
            if (user != null && user.purchase != 0 && command >= 940 && command <= 946) {
                boolean paid = user.account.flag("paid") != null;
                if (paid) {
                    Product p = PRODUCTS[user.purchase - 1];
                    user.beans += p.beans();
                    if (p.beans() == 0) user.items.merge(p.id(), 1, Integer::sum);
                }
                user.purchase = 0;
                send(942, 10, new Body().i32(paid ? 0 : 20).bytes());   // 20: Q-coin balance too low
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
            } else {
                for (String f : account.flags()) if (f.matches("\\d+")) refusal = Integer.parseInt(f);
            }
            System.out.println("   login " + who + " mode " + mode + " -> " + refusal);
            if (refusal != 0) {
                send(100, 10, new Body().i16(refusal).i16s(-1, -1, -1, -1, -1, 0, 0).bytes());
            } else if (account.flag("captcha:") != null) {
                pendingUin = who;
                challenge(account);
            } else {
                accept(who, mode);
            }
        }

        // result 0, dialog id, zones {name, id, players}, then zone..seat of a hand in progress
        // (-1: none), status (1: a hand in progress), extFlag. extFlag 2 (a reconnect, mode 2)
        // adds the table and players.
        void accept(long who, int mode) {
            User u = users.computeIfAbsent(who, k -> new User(accounts.get(k)));
            Session older = u.session;
            if (older != null && older != this) {
                // "your number logged in elsewhere": the older session is told, and closed a second
                // later (the client shows the notice on its next frame)
                older.send(411, 10, new Body().b(1).b(0).b(0).bytes());
                online.remove(older);
                later(1000, older::close);
                u.session = null;
            }
            if (u.table == null && u.account.flag("ingame") != null) {
                u.table = new Table(u, 1);
                u.table.playUntilClientsTurn();
            }
            uin = who;
            user = u;
            pendingUin = 0;
            online.add(this);
            u.session = this;
            Table t = u.table != null && u.table.phase != Table.WAITING ? u.table : null;
            Body body = zones(new Body().i16(0).i16(dialog));
            if (t == null) {
                body.i16s(-1, -1, -1, -1, -1, 0, 0);
            } else if (mode != 2) {
                body.i16s(t.zone, 1, t.zone, t.number, t.me, 1, 0);   // status bit 0: a game in progress; 136 or 407 reopens it
            } else {
                body.i16s(t.zone, 1, t.zone, t.number, t.me, 1, 2).i16(0).i16(0).i16s(t.zone, 1, t.zone, t.number, t.me, 3);
                t.players(body).b(0x10);
                for (int s = 0; s < 3; s++) body.i32(t.beans(s));
                body.i16(0).i16(0).text(t.zoneName()).text(t.roomName());
            }
            send(100, 10, body.bytes());
            if (t != null && mode == 2) t.snapshot();
            notices(u);
        }

        /** The zone list as the login reply and the 400 reply carry it: n x {name, id, players}. */
        Body zones(Body body) {
            body.i16(ZONE_IDS.length);
            for (int i = 0; i < ZONE_IDS.length; i++) body.text(ZONE_NAMES[i]).i16(ZONE_IDS[i]).i32(online.size());
            return body;
        }

        // n x {i32 id, i8 type, i16+UTF-8 text, url, left key label, i32 delay seconds}; the hall
        // logs every notice and opens types 4 and 5 at once, so only a flagged account gets one.
        void notices(User u) {
            Body body = new Body().i16(u.account.flag("notice") != null ? 3 : 2);
            body.i32(1).b(1).utf8("\u6b22\u8fce\u6765\u5230\u6b22\u4e50\u6597\u5730\u4e3b\uff01").utf8("").utf8("").i32(2);   // "welcome"
            body.i32(2).b(2).utf8("\u5546\u57ce\u65b0\u5230\u8bb0\u724c\u5668\uff0c\u5feb\u53bb\u770b\u770b\u3002")           // "card counter in the shop"
                    .utf8("http://portal.example/notice/2").utf8("\u67e5\u770b").i32(4);
            if (u.account.flag("notice") != null) {
                body.i32(3).b(5).utf8("\u4eca\u665a\u516b\u70b9\u6bd4\u8d5b\u5f00\u59cb\u3002")                                // "match at eight tonight"
                        .utf8("http://portal.example/notice/3").utf8("\u8be6\u60c5").i32(1);
            }
            send(4104, 10, body.bytes());
        }

        // type 12: dialog id, code flag, code length, 2 bytes, image format, image size, image
        void challenge(Account account) {
            String code = account.flag("captcha:");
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
            if (account.flag("captcha:").equals(new String(code, StandardCharsets.ISO_8859_1))) {
                accept(pendingUin, 0);
            } else {
                send(415, 11, new Body().i16(1).text("\u9a8c\u8bc1\u7801\u9519\u8bef").bytes());   // "wrong verify code"
            }
        }

        // body: i16 game, i16 kind (0 hall, 4 change table), u8 mode, i16 zone. A new table, or
        // the table of the hand in progress.
        void seatRequest(ByteBuffer body) {
            if (user == null) return;
            body.getShort();
            int kind = body.getShort();
            body.get();
            int zone = body.getShort();
            if (zone < 1 || zone > ZONE_IDS.length) zone = ZONE_IDS[0];
            Table t = user.table;
            if (t != null && t.phase != Table.WAITING) {
                openTable(407, t);
                return;
            }
            if (t != null) t.seats(2, false);                        // the old table's stand-ins leave
            t = user.table = new Table(user, zone);
            Body reply = new Body().i16(0).i16s(t.zone, 1, t.zone, t.number, t.me).i16(1);
            t.player(reply, t.me).text(t.zoneName()).text(t.roomName()).b(0x10).i32(user.beans);
            send(407, 10, reply.bytes());
            t.seats(3, true);                                        // the stand-ins come in
            // Flagged accounts are put out of a table entered from the hall a second later:
            // "kicked" by the stand-in at seat 1, "removed:CAUSE" by the system.
            String removed = user.account.flag("removed:");
            if (kind == 0 && (removed != null || user.account.flag("kicked") != null)) {
                Table entered = t;
                later(1000, () -> {
                    if (user.table == entered) entered.putOut(removed == null ? new Body().i32((int) entered.uins[1]) : new Body().i32(0).i16(Integer.parseInt(removed)));
                });
            }
        }

        // body: i16 1, i16 game, zone, server, room, table, seat. Reopens the hand in progress.
        void resume() {
            Table t = user != null ? user.table : null;
            if (t == null || t.phase == Table.WAITING) {
                send(136, 10, new Body().i16(1).bytes());
            } else {
                openTable(136, t);
            }
        }

        // 407 and 136 replies alike: result 0, zone, server, room, table, seat, the players, zone
        // and room name, 0x10 + beans; then the table's state (49, 57).
        void openTable(int command, Table t) {
            Body reply = new Body().i16(0).i16s(t.zone, 1, t.zone, t.number, t.me).i16(3);
            t.players(reply).text(t.zoneName()).text(t.roomName()).b(0x10);
            for (int s = 0; s < 3; s++) reply.i32(t.beans(s));
            send(command, 10, reply.bytes());
            t.snapshot();
        }

        // body: i16, i16, i16 game. The table and any hand on it are given up.
        void leave() {
            if (user != null) user.table = null;
            send(105, 10, new byte[0]);
        }

        // body: u32 uin of the player to kick. The stand-in seats can't be kicked.
        void kick(long target) {
            Table t = user != null ? user.table : null;
            boolean seated = t != null && (target == t.uins[1] || target == t.uins[2]);
            // "sorry, you can't kick this player" / "that player is no longer at the table"
            String text = seated ? "\u5bf9\u4e0d\u8d77\uff0c\u60a8\u4e0d\u80fd\u8e22\u51fa\u8be5\u73a9\u5bb6\uff01" : "\u8be5\u73a9\u5bb6\u5df2\u4e0d\u5728\u684c\u4e0a\uff01";
            send(114, 10, new Body().raw(new byte[6]).text(text).bytes());
        }

        // body: i16 2 + 2n, FE FF, UTF-16BE text. Relayed to the table as "nick:text" + uin.
        void chat(ByteBuffer body) {
            byte[] text = new byte[body.getShort()];
            body.get(text);
            String line = new String(text, StandardCharsets.UTF_16);
            Table t = user != null ? user.table : null;
            if (t != null) {
                send(129, 10, new Body().text(user.nick + ":" + line).i32((int) uin).bytes());
                // a stand-in named in the line ("阿强" or "@1") answers "hello!"
                for (int s = 1; s < 3; s++) {
                    if (line.contains(t.names[s]) || line.contains("@" + s)) {
                        send(129, 10, new Body().text(t.names[s] + ":\u4f60\u597d\uff01").i32((int) t.uins[s]).bytes());
                    }
                }
            }
        }

        // Market bodies: u16 length, then ints: 940 {0, 12000000, key, 0, port}, 941/946 {uin},
        // 944 {uin, key, product index, 1}, 949 {uin, key, game, product index}.
        void market(int command, ByteBuffer body) {
            if (user == null) return;
            Body reply = new Body();
            switch (command) {
                case 940 -> {
                    // i32 0; balances {id, type, name, count, text}; products; SMS number (no SMS gets
                    // through under the host); discount %
                    reply.i32(0).i16(1).i32(1).i32(0).text(PRODUCTS[0].name()).i32(user.beans).text("");
                    reply.i16(PRODUCTS.length);
                    for (Product p : PRODUCTS) {
                        reply.i32(p.id()).i32(p.id()).b(0).i32(p.price()).text(p.name()).i32(p.price()).text("\u4e2a")   // "piece"
                                .i32(0).b(p.category()).i32(0).text(p.about()).i32(p.beans()).i32(999).text("");
                    }
                    byte[] sms = "10661234".getBytes(StandardCharsets.US_ASCII);
                    reply.i16(sms.length).raw(sms).i16(100);
                }
                case 941 -> {
                    // i32 0; n x {product id, count, seconds left (-1: no end), 0, UTF-8 name}
                    reply.i32(0).i16(user.items.size());
                    user.items.forEach((id, count) -> reply.i32(id).i32(count)
                            .i32(PRODUCTS[id - 1].category() == 0 ? -1 : 7 * 86400).i32(0).utf8(PRODUCTS[id - 1].name()));
                }
                case 944 -> {
                    body.getInt();
                    body.getInt();
                    int id = body.getInt();
                    Integer count = user.items.get(id);
                    if (count == null || count <= 0) {
                        reply.i32(1);
                    } else {
                        if (count == 1) user.items.remove(id); else user.items.put(id, count - 1);
                        reply.i32(0).i32(id).i32(0);
                    }
                }
                case 946 -> reply.i32(0).i32(user.beans);
                case 949 -> {
                    body.getInt();
                    body.getInt();
                    body.getInt();
                    int index = body.getInt();
                    if (index < 1 || index > PRODUCTS.length) {
                        reply.i32(9);
                    } else {
                        user.purchase = index;
                        reply.i32(0).utf8("http://portal.example/shop/buy?item=" + index + "&uin=" + uin);
                    }
                }
            }
            send(command, 10, reply.bytes());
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

    /**
     * One table: the client and two stand-in seats, and the hand being played on it. Hand flow:
     * ready (113) -> 410 ready/start -> deal (51) -> the client's 123/1 after its deal animation ->
     * bid start (11), bids (52), landlord and bottom cards (53) -> double check (127), doubles (90)
     * -> play begins (91), plays (54) -> result (55) and seat updates (410).
     */
    static class Table {
        static final int WAITING = 0, DEALT = 1, BIDDING = 2, DOUBLING = 3, PLAYING = 4;
        final User user;
        final int zone, number, me = 0;
        final long[] uins;
        final String[] names;
        final int[] state = {2, 2, 2};      // 2 seated, 3 ready, 4 playing
        final int[] standInBeans = {0, 10000, 10000};
        final boolean[] trustee = new boolean[3];
        final int turnTime;                 // seconds; the account flag "turn:N" shortens it
        int phase = WAITING, multiplier = 15, showFactor, pendingShow, hands;
        List<Integer>[] hand = new List[3];
        List<Integer>[] shown = new List[3];  // each seat's last play (empty: passed or none yet)
        int[] bottom = new int[3], bids = new int[3], plays = new int[3];
        int firstBidder, turn, bidsMade, bidder, landlord, current, lastSeat;
        List<Integer> lastPlay = List.of();

        Table(User user, int zone) {
            this.user = user;
            this.zone = zone;
            this.number = ++tables;
            uins = new long[] {user.account.uin(), 90001, 90002};
            names = new String[] {user.nick, STAND_IN_NAMES[0], STAND_IN_NAMES[1]};
            String turn = user.account.flag("turn:");
            turnTime = turn != null ? Integer.parseInt(turn) : 30;
        }

        static int next(int seat) { return (seat + 2) % 3; }
        int beans(int seat) { return seat == me ? user.beans : standInBeans[seat]; }
        String zoneName() { return ZONE_NAMES[zone - 1]; }
        String roomName() { return "\u623f\u95f4" + zone; }    // "room"

        // u32 uin, nick, i8 sex, i16 seat, i16 icon, i32 score, i32 rights (0x80: may kick),
        // i32 gold, i16 state, u8 win %, u8 run-away %, u8
        Body player(Body b, int s) {
            int score = s == me ? user.score : 0, rate = s == me && user.hands > 0 ? 100 * user.wins / user.hands : 50;
            return b.i32((int) uins[s]).text(names[s]).b(s == 2 ? 1 : 0).i16(s).i16(3 * s).i32(score)
                    .i32(s == me ? 0x80 : 0).i32(0).i16(state[s]).b(rate).b(0).b(0);
        }

        Body players(Body b) {
            for (int s = 0; s < 3; s++) player(b, s);
            return b;
        }

        /** 410: one entry per seat in `seats` (the stand-ins when none are given). */
        void seats(int event, boolean withPlayer, int... seats) {
            if (seats.length == 0) seats = new int[] {1, 2};
            Body b = new Body().i16(seats.length);
            for (int s : seats) {
                b.b(event).i32(0).i32((int) uins[s]).i16(number).b(s).b(withPlayer ? 1 : 0);
                if (withPlayer) player(b, s);
                b.i16(0).b(0x10).i32(beans(s));
            }
            user.send(410, b.bytes());
        }

        /** 410 event 13 to the client: 4 bytes = kicked by that uin, 6 bytes = removed, cause at bytes 4-5. The table is given up. */
        void putOut(Body payload) {
            byte[] p = payload.bytes();
            user.send(410, new Body().i16(1).b(13).i32(0).i32((int) uins[me]).i16(number).b(me).b(0).i16(p.length).raw(p).b(0x10).i32(beans(me)).bytes());
            user.table = null;
        }

        void sub(int id, Body fields) {
            user.send(127, new Body().i16(0).b(id).raw(fields.bytes()).bytes());
        }

        // 123 body: u16 length, u8 action, fields
        void action(ByteBuffer body) {
            body.getShort();
            int action = body.get();
            body.order(ByteOrder.LITTLE_ENDIAN);
            System.out.println("   action " + action + " in phase " + phase);
            switch (action) {
                case 1 -> status();
                case 2 -> { if (phase == BIDDING && turn == me) bid(me, body.getInt() == 1); }
                case 3 -> {
                    int n = body.getInt();
                    List<Integer> cards = new ArrayList<>();
                    for (int i = 0; i < 20; i++) { int c = body.get(); if (i < n) cards.add(c); }
                    if (phase == PLAYING && current == me) play(me, cards);
                }
                case 9 -> show(body.getInt());
                case 93 -> {
                    trustee[me] = body.order(ByteOrder.BIG_ENDIAN).getInt() == 1;
                    sub(94, new Body().le(me).le(trustee[me] ? 1 : 0));
                }
                case 126 -> { if (phase == DOUBLING) doubling(body.getInt() == 1); }
            }
            standIns();
        }

        /** 123/1: the table screen opened (config, tasks) or the deal animation ended (bidding starts). */
        void status() {
            if (phase == DEALT) {
                phase = BIDDING;
                turn = firstBidder;
                sub(11, new Body().le(firstBidder).le(multiplier));
            } else if (phase == WAITING) {
                config();
                tasks();
            }
        }

        // 49: 144 bytes; int 13 = multiplier, 28 = turn time (s), 29 = bid turns
        void config() {
            int[] f = new int[36];
            f[13] = multiplier;
            f[28] = turnTime;
            f[29] = 3;
            Body b = new Body();
            for (int v : f) b.le(v);
            sub(49, b);
        }

        // 74: the hand-count and win-count tasks, fixed GB2312 fields; progress "done|goal"
        void tasks() {
            String[][] tasks = {{"\u5bf9\u5c40\u4efb\u52a1", "\u5b8c\u62103\u5c40\u5bf9\u5c40\uff0c\u5956\u52b1300\u6b22\u4e50\u8c46", "\u4eca\u65e5\u8fdb\u5ea6" + Math.min(user.hands, 3) + "|3"},
                                {"\u80dc\u5c40\u4efb\u52a1", "\u8d62\u5f972\u5c40\uff0c\u5956\u52b1500\u6b22\u4e50\u8c46", "\u4eca\u65e5\u8fdb\u5ea6" + Math.min(user.wins, 2) + "|2"}};
            for (String[] t : tasks) {
                sub(74, new Body().le(0).le(1).le(0).le(0).le(0).le(0).gb(null, 16 * 4 + 80 * 4 + 256)
                        .gb(t[0], 16).gb(t[1], 384).gb(t[2], 128));
            }
        }

        /** 113: the client is ready; the stand-ins follow, and the hand starts. */
        void ready() {
            if (phase != WAITING) return;
            state[me] = state[1] = state[2] = 3;
            seats(5, false);
            seats(9, false, me);
            Arrays.fill(state, 4);
            deal();
        }

        // 51: 3 x BE i32 cards per seat, BE i32, 20 bytes (the client's 17 cards)
        void deal() {
            List<Integer> deck = new ArrayList<>();
            for (int c = 1; c <= 54; c++) deck.add(c);
            Collections.shuffle(deck);
            for (int s = 0; s < 3; s++) {
                hand[s] = sorted(deck.subList(17 * s, 17 * s + 17));
                shown[s] = List.of();
                bottom[s] = deck.get(51 + s);
            }
            Arrays.fill(bids, -1);
            Arrays.fill(plays, 0);
            multiplier = 15;
            showFactor = 0;
            bidder = landlord = lastSeat = -1;
            bidsMade = 0;
            firstBidder = me;
            for (int i = 0; i < hands; i++) firstBidder = next(firstBidder);   // the first bid moves round
            hands++;
            phase = DEALT;
            Body b = new Body().i32(17).i32(17).i32(17).i32(0);
            sub(51, b.cards(hand[me], 20));
            if (pendingShow > 0) show(pendingShow);
            pendingShow = 0;
        }

        /** 123/9: the client shows its cards (before the deal: on the deal). The value is the factor (<= 5), else 2. */
        void show(int value) {
            int factor = value <= 5 ? value : 2;
            if (phase == WAITING) {
                pendingShow = factor;
            } else if (showFactor == 0) {
                showFactor = factor;
                multiplier *= factor;
                // 10: seat, multiplier, factor, 30 bytes cards, count
                sub(10, new Body().le(me).le(multiplier).le(factor).cards(hand[me], 30).le(hand[me].size()));
            }
        }

        // 52: seat, multiplier, 0, bid (1/0), next bidder (-1: done). Each seat bids once; a bid
        // after another is a grab and doubles the multiplier; the last bidder is the landlord.
        void bid(int seat, boolean yes) {
            if (yes && bidder >= 0) multiplier *= 2;
            if (yes) bidder = seat;
            bids[seat] = yes ? 1 : 0;
            turn = ++bidsMade < 3 ? next(seat) : -1;
            sub(52, new Body().le(seat).le(multiplier).le(0).le(yes ? 1 : 0).le(turn));
            if (turn < 0) landlord();
        }

        // 53: seat, multiplier, 3 bottom cards + 1, 4 bytes; then the double check (127):
        // 4 x allowed (by seat), beans needed, 4 x reason (0: own beans short); stand-ins don't double (90).
        void landlord() {
            landlord = current = bidder;
            hand[landlord].addAll(List.of(bottom[0], bottom[1], bottom[2]));
            hand[landlord] = sorted(hand[landlord]);
            phase = DOUBLING;
            sub(53, new Body().le(landlord).le(multiplier).b(bottom[0]).b(bottom[1]).b(bottom[2]).b(0).i32(0));
            // 56: a text for the status line: "NAME is the landlord"
            sub(56, new Body().le(1).gb(names[landlord] + "\u5f53\u5730\u4e3b", 256));
            doubleCheck();
            for (int s = 1; s < 3; s++) sub(90, new Body().le(0).le(s));
        }

        void doubleCheck() {
            int needed = 4 * multiplier;
            boolean allowed = user.beans >= needed;
            sub(127, new Body().le(allowed ? 1 : 0).le(1).le(1).le(0).le(needed).le(0).le(0).le(0).le(0));
        }

        // 90: doubled, seat; then 91: play begins, the landlord leads
        void doubling(boolean yes) {
            if (yes) multiplier *= 2;
            sub(90, new Body().le(yes ? 1 : 0).le(me));
            phase = PLAYING;
            sub(91, new Body().le(0));
        }

        /** The stand-in seats act while it is their turn. */
        void standIns() {
            while (true) {
                if (phase == BIDDING && turn != me) {
                    bid(turn, bidder < 0);               // calls when nobody has, never grabs
                } else if (phase == PLAYING && current != me) {
                    play(current, answer(hand[current], lastSeat == current || lastSeat < 0 ? List.of() : lastPlay));
                } else {
                    return;
                }
            }
        }

        // 54: seat, count, 20 cards, 0, 0, BE cards left, next seat, 0, 20 bytes, 1 byte. An
        // empty play is a pass. A play of the client that isn't legal counts as a pass, or as its
        // smallest card when it leads.
        void play(int seat, List<Integer> cards) {
            boolean leads = lastSeat == seat || lastSeat < 0;
            List<Integer> last = leads ? List.of() : lastPlay;
            boolean legal = cards.isEmpty() ? !leads
                    : new HashSet<>(cards).size() == cards.size() && hand[seat].containsAll(cards) && beats(shape(last), shape(cards));
            if (!legal) cards = leads ? answer(hand[seat], last) : List.of();
            hand[seat].removeAll(cards);
            shown[seat] = cards;
            if (!cards.isEmpty()) {
                Shape s = shape(cards);
                if (s.group() == 5 || s.group() == 4 && s.size() == 4) multiplier *= 2;   // rocket, bomb
                lastPlay = cards;
                lastSeat = seat;
                plays[seat]++;
            }
            current = next(seat);
            shown[current] = List.of();
            System.out.println("   seat " + seat + " plays " + cards + ", " + hand[seat].size() + " left");
            sub(54, new Body().le(seat).le(cards.size()).cards(cards, 20).le(0).le(0).i32(hand[seat].size())
                    .le(hand[seat].isEmpty() ? -1 : current).le(0).raw(new byte[21]));
            if (hand[seat].isEmpty()) result(seat);
        }

        // 55: 3 x win (1/0), 3 x score, 3 x cards left, 3 x 23 bytes cards, multiplier, 69 bytes.
        // The landlord wins or loses twice the stake, each farmer once. Spring: the losing side
        // never played (the landlord only led once) doubles the stake.
        void result(int winner) {
            boolean landlordWins = winner == landlord;
            boolean spring = landlordWins ? plays[next(landlord)] + plays[next(next(landlord))] == 0 : plays[landlord] == 1;
            if (spring) multiplier *= 2;
            Body b = new Body();
            int[] delta = new int[3];
            for (int s = 0; s < 3; s++) {
                boolean wins = (s == landlord) == landlordWins;
                delta[s] = (s == landlord ? 2 : 1) * multiplier * (wins ? 1 : -1);
                b.le(wins ? 1 : 0);
            }
            for (int s = 0; s < 3; s++) b.le(delta[s]);
            for (int s = 0; s < 3; s++) b.le(hand[s].size());
            for (int s = 0; s < 3; s++) b.cards(hand[s], 23);
            sub(55, b.le(multiplier).raw(new byte[69]));
            user.beans += delta[me];
            user.score += delta[me];
            user.hands++;
            if (delta[me] > 0) user.wins++;
            for (int s = 1; s < 3; s++) standInBeans[s] += delta[s];
            phase = WAITING;
            Arrays.fill(state, 2);
            seats(11, true, 0, 1, 2);
            tasks();
        }

        /**
         * 57 (big-endian ints; a card list is a count byte and the cards): phase, turn time,
         * 3 x {ready, offline, bid (-1 none, 0 pass, 1 bid)}, first bidder, 3 x {shown cards,
         * trustee}, landlord, seat to act, multiplier, 3 x {bottom card, cards left}, own cards,
         * 3 x last play. Per-seat values go by the server's seat.
         */
        void snapshot() {
            config();
            Body b = new Body().b(phase).i32(turnTime);
            for (int s = 0; s < 3; s++) b.b(state[s] == 3 ? 1 : 0).b(0).i32(bids[s]);
            b.b(firstBidder);
            for (int s = 0; s < 3; s++) b.list(s == me && showFactor > 0 ? hand[me] : List.of()).b(trustee[s] ? 1 : 0);
            b.b(landlord).b(phase == BIDDING ? turn : current).i32(multiplier);
            for (int s = 0; s < 3; s++) b.b(landlord >= 0 ? bottom[s] : 0).b(hand[s] == null ? 0 : hand[s].size());
            b.list(hand[me] == null ? List.of() : hand[me]);
            for (int s = 0; s < 3; s++) b.list(shown[s] == null ? List.of() : shown[s]);
            sub(57, b);
            if (phase == DOUBLING) doubleCheck();
        }

        /** For an account flagged "ingame": a hand dealt and played on until it is the client's turn (no client attached). */
        void playUntilClientsTurn() {
            ready();
            status();
            bid(me, false);
            standIns();
            doubling(false);
            standIns();
        }
    }

    /** Runs r after a while, under the server's lock. */
    static void later(int millis, Runnable r) {
        Thread t = new Thread(() -> {
            try { Thread.sleep(millis); } catch (InterruptedException e) { return; }
            synchronized (GameServer.class) { r.run(); }
        });
        t.setDaemon(true);
        t.start();
    }

    // ---- cards: 1..52 = suit * 13 + r (r: 1 = A, 11-13 = J-K), 53/54 the jokers ----

    /** Strength: 3..13 for 3..K, 14 A, 15 2, 16 and 17 the jokers. */
    static int rank(int card) {
        if (card >= 53) return card - 37;
        int r = (card - 1) % 13 + 1;
        return r <= 2 ? r + 13 : r;
    }

    static List<Integer> sorted(List<Integer> cards) {
        List<Integer> s = new ArrayList<>(cards);
        s.sort(Comparator.comparingInt(GameServer::rank).thenComparingInt(c -> c));
        return s;
    }

    /**
     * A play's shape: `group` cards of each of `length` consecutive ranks ending at `top`, the
     * rest kickers (a triple takes one card or one pair per rank, four takes two cards or two
     * pairs). Group 5 is the rocket.
     */
    record Shape(int group, int length, int top, int size) {}

    static Shape shape(List<Integer> cards) {
        int n = cards.size();
        int[] count = new int[18];
        for (int c : cards) count[rank(c)]++;
        if (n == 2 && count[16] == 1 && count[17] == 1) return new Shape(5, 1, 17, 2);
        for (int group = 4; group >= 1; group--) {
            for (int length = n / group; length >= 1; length--) {
                for (int top = 17; top >= 3; top--) {
                    if (length > 1 && top > 14 || top - length + 1 < 3) continue;
                    boolean run = true;
                    for (int r = top - length + 1; r <= top; r++) run &= count[r] >= group;
                    int rest = n - group * length;
                    boolean ok = run && switch (group) {
                        case 4 -> length == 1 && (rest == 0 || rest == 2 || rest == 4 && pairsOnly(count, group, length, top));
                        case 3 -> rest == 0 || rest == length || rest == 2 * length && pairsOnly(count, group, length, top);
                        case 2 -> rest == 0 && length != 2;
                        default -> rest == 0 && (length == 1 || length >= 5);
                    };
                    if (ok) return new Shape(group, length, top, n);
                }
            }
        }
        return null;
    }

    static boolean pairsOnly(int[] count, int group, int length, int top) {
        for (int r = 3; r < 18; r++) {
            if ((count[r] - (r > top - length && r <= top ? group : 0)) % 2 != 0) return false;
        }
        return true;
    }

    /** Whether `play` may follow `last` (null: a free lead). */
    static boolean beats(Shape last, Shape play) {
        if (play == null) return false;
        if (last == null || play.group() == 5) return true;
        if (last.group() == 5) return false;
        boolean bomb = play.group() == 4 && play.size() == 4, lastBomb = last.group() == 4 && last.size() == 4;
        if (bomb != lastBomb) return bomb;
        return play.group() == last.group() && play.length() == last.length() && play.size() == last.size() && play.top() > last.top();
    }

    /** The stand-ins' rule: leading, the smallest single; else the smallest play of the same shape that beats, or a pass. */
    static List<Integer> answer(List<Integer> hand, List<Integer> last) {
        List<Integer> cards = sorted(hand);
        if (last.isEmpty()) return List.of(cards.get(0));
        Shape want = shape(last);
        for (int top = want.top() + 1; top <= 17; top++) {
            List<Integer> left = new ArrayList<>(cards), play = new ArrayList<>();
            for (int r = top - want.length() + 1; r <= top; r++) take(left, play, r, want.group());
            int kickers = want.size() - want.group() * want.length();
            boolean pairs = want.group() == 3 && kickers == 2 * want.length() || want.group() == 4 && kickers == 4;
            for (int r = 3; r < 18 && kickers > 0; r++) {
                if (r > top - want.length() && r <= top) continue;
                int have = 0;
                for (int c : left) if (rank(c) == r) have++;
                int n = pairs ? (have >= 2 ? 2 : 0) : Math.min(have, kickers);
                take(left, play, r, n);
                kickers -= n;
            }
            if (kickers == 0 && play.size() == want.size() && beats(want, shape(play))) return play;
        }
        return List.of();
    }

    /** Moves n cards of the rank from `from` to `to` (fewer if it hasn't got them). */
    static void take(List<Integer> from, List<Integer> to, int rank, int n) {
        for (Iterator<Integer> i = from.iterator(); i.hasNext() && n > 0; ) {
            int c = i.next();
            if (rank(c) == rank) {
                i.remove();
                to.add(c);
                n--;
            }
        }
    }

    /** A reply body: big-endian numbers unless le(); text as i16 byte length + FF FE + UTF-16LE. */
    static class Body {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(bytes);

        Body b(int v) { bytes.write(v); return this; }
        Body i16(int v) { try { data.writeShort(v); } catch (IOException e) { } return this; }
        Body i32(int v) { try { data.writeInt(v); } catch (IOException e) { } return this; }
        Body le(int v) { return i32(Integer.reverseBytes(v)); }
        Body raw(byte[] b) { bytes.writeBytes(b); return this; }
        Body i16s(int... v) { for (int x : v) i16(x); return this; }
        Body text(String s) {
            byte[] utf16 = s.getBytes(StandardCharsets.UTF_16LE);
            return i16(2 + utf16.length).raw(new byte[] {(byte) 0xFF, (byte) 0xFE}).raw(utf16);
        }
        Body utf8(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            return i16(b.length).raw(b);
        }
        /** A fixed-size GB2312 field, zero-padded (null: all zeros). */
        Body gb(String s, int size) {
            return raw(Arrays.copyOf(s == null ? new byte[0] : s.getBytes(GB2312), size));
        }
        /** Cards in a fixed-size field, zero-padded. */
        Body cards(List<Integer> cards, int size) {
            for (int i = 0; i < size; i++) b(i < cards.size() ? cards.get(i) : 0);
            return this;
        }
        /** Cards as a count byte and the cards. */
        Body list(List<Integer> cards) { return b(cards.size()).cards(cards, cards.size()); }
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
