package client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * The wire: requests the client encodes (program classes loaded straight from the build, they need no
 * MicroEmulator runtime), and reply frames ServerConnection decodes (in the running MIDlet, whose screens get them).
 */
public class NetTest {
    /** Put over the screens as the top overlay, it takes every event GameScreen hands out. */
    public static class Probe extends unnamed.Widget {
        public static final List<Object[]> events = new Vector<>();

        public boolean onEvent(int id, Object param) {
            events.add(new Object[] {id, param});
            return true;
        }
    }

    static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    @Test
    public void loginRequestAndKeepAliveCarryTheHeaderAndBody() throws Exception {
        Class.forName("unnamed.GameConfig2");          // its loading sets the header's port and key, as the MIDlet's start does
        byte[] md5 = unnamed.Md5Digest.hashString("123456");
        assertEquals(MD5_123456, hex(md5));
        unnamed.LoginRequest login = new unnamed.LoginRequest(10001L, md5, (short) 2);
        login.roomId = 1;
        login.tableId = 2;
        login.seatId = 3;
        login.gameType = 4;
        login.gameMode = 5;
        // total | 1608 | dialog -1 | 21115 | 113 | 0 | nextId | optLen | cmd 100 | type 10 | seq 20101 | total-23 | nextId | 500
        String header = "0043" + "0648" + "ffff" + "527b" + "71" + "00" + "00000000" + "00" + "0064" + "000a" + "00004e85"
                + "002c" + "00000000" + "000001f4";
        // uin | 16 + digest | mode 2 | zone, server, room, table, seat
        String body = "00002711" + "0010" + MD5_123456 + "0002" + "0001000200030004" + "0005";
        assertEquals(header + body, hex(login.encode()));
        // the keep-alive: an empty data block, 500; the sequence goes on
        assertEquals("0023" + "0648ffff527b7100" + "00000000" + "00" + "01f4" + "000a" + "00004e86" + "000c" + "00000000" + "000001f4"
                + "0000", hex(new unnamed.DataBlock(null).encode()));
    }

    /** A reply frame as ReaderThread queues it (without its length), decoded by ServerConnection; returns {id, object} handed to the screens. */
    static Object[] receive(int cmd, byte[] body) throws Exception {
        if (Emulator.midlet() == null) {
            Emulator.start(false);
            Emulator.waitScreen("LoginScreen", 20000);
            Emulator.call(Emulator.call(Emulator.cls("unnamed.GameScreen"), "getGameScreen"), "addOverlay",
                    Emulator.cls("client.NetTest$Probe").getConstructor().newInstance());
        }
        ByteBuffer frame = ByteBuffer.allocate(23 + body.length);
        frame.putShort((short) 1608).putShort((short) 7).putShort((short) 0).put((byte) 0).put((byte) 0).putInt(10001).put((byte) 0)
                .putShort((short) cmd).putShort((short) 10).putInt(1).putShort((short) (body.length + 2)).put(body);
        Object conn = Emulator.cls("unnamed.ServerConnection").getConstructor().newInstance();
        @SuppressWarnings("unchecked")
        Vector<Object> queue = (Vector<Object>) Emulator.call(conn.getClass(), "getReceiveQueue", conn);
        queue.addElement(frame.array());
        List<?> events = (List<?>) Emulator.get(Emulator.cls("client.NetTest$Probe"), "events");
        events.clear();
        Emulator.call(conn, "dispatchMessage");
        assertEquals("events for " + cmd, 1, events.size());
        return (Object[]) events.get(0);
    }

    static Object decoded(int cmd, byte[] body, String cls) throws Exception {
        Object[] event = receive(cmd, body);
        assertEquals(cmd, event[0]);
        assertEquals(cls, event[1].getClass().getSimpleName());
        return event[1];
    }

    /** Big-endian fields: Integer = i32, Short = i16, String = i16 byte length + UTF-8, byte[] = raw. */
    static byte[] body(Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object f : fields) {
            if (f instanceof Integer) {
                out.writeInt((Integer) f);
            } else if (f instanceof Short) {
                out.writeShort((Short) f);
            } else if (f instanceof String) {
                byte[] utf8 = ((String) f).getBytes(StandardCharsets.UTF_8);
                out.writeShort(utf8.length);
                out.write(utf8);
            } else {
                out.write((byte[]) f);
            }
        }
        return bytes.toByteArray();
    }

    /** i16 byte length, then FF FE and UTF-16LE, as the server writes text. */
    static byte[] utf16(String s) throws Exception {
        byte[] le = s.getBytes(StandardCharsets.UTF_16LE);
        return body((short) (2 + le.length), new byte[] {(byte) 0xFF, (byte) 0xFE}, le);
    }

    @Test
    public void shopRepliesDecodeToTheClassesTheShopCastsTo() throws Exception {
        // 941 my items: status, n x {id, 3 ints, name}
        Object items = decoded(941, body(0, (short) 1, 7, 1, 2, 3, "记牌器"), "NameListReader");
        assertArrayEquals(new int[] {7}, (int[]) Emulator.get(items, "ids"));
        assertArrayEquals(new Object[] {"记牌器"}, (Object[]) Emulator.get(items, "names"));
        // 944 use item: status, item id, count
        Object used = decoded(944, body(0, 7, 1), "ResultPacket");
        assertEquals(7, Emulator.get(used, "width"));
        // 946 beans: status, u32 value
        Object beans = decoded(946, body(0, 0x80000001), "ValueRecord");
        assertEquals(0x80000001L, Emulator.get(beans, "value"));
        // 949 purchase address: status, UTF-8 URL
        Object url = decoded(949, body(0, "http://pay.example/1"), "StringResultReader");
        assertEquals("http://pay.example/1", Emulator.get(url, "text"));
    }

    @Test
    public void kickReplyAndChatLineDecode() throws Exception {
        // 114: 6 bytes, then the text
        assertEquals("已踢出", Emulator.get(decoded(114, body(new byte[6], utf16("已踢出")), "StringMsg"), "text"));
        // 129: "nick:text", then the sender's uin
        Object line = decoded(129, body(utf16("小明:你好"), 0xF0000001), "NameStampReader");
        assertEquals("小明:你好", Emulator.get(line, "name"));
        assertEquals(0xF0000001L, Emulator.get(line, "timestamp"));
    }

    @Test
    public void roomEventEntryWithoutItsTrailerLeavesTheNextEntryWhole() throws Exception {
        // 410: n x {event, i32, u32 uin, i16 table, seat, has player, i16 payload length, optional 0x10 + i32 beans}
        byte[] bare = body(new byte[] {5}, 0, 10002, (short) 1, new byte[] {1, 0}, (short) 0);
        byte[] tailed = body(new byte[] {3}, 0, 10003, (short) 1, new byte[] {2, 0}, (short) 0, new byte[] {0x10}, 500);
        Object events = decoded(410, body((short) 2, bare, tailed), "RoomEventMsg");
        assertArrayEquals(new byte[] {5, 3}, (byte[]) Emulator.get(events, "eventIds"));
        assertArrayEquals(new long[] {10002, 10003}, (long[]) Emulator.get(events, "timestamps"));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) Emulator.get(events, "seatIds"));
    }

    @Test
    public void serviceRepliesArriveWithTheirOwnCommandId() throws Exception {
        Object[][] cases = {
            {4097, "ImageUploadReply"}, {4099, "ListData"}, {4104, "MenuItemList"}, {4108, "BasePacket"},
            {4110, "SimpleResponse"}, {4123, "BasePacket"}, {4124, "StringTableRecord"}, {4126, "StartInfoResponse"},
        };
        for (Object[] c : cases) {
            decoded((Integer) c[0], new byte[0], (String) c[1]);
        }
    }
}
