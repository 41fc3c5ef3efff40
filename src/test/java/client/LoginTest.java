package client;

import static client.Emulator.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The login: from the program's start, against the stand-in game server (accounts in stubs/accounts.txt). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    /**
     * Compared against in c_ both as the expected dialog text and to pick the one case whose
     * password box must come back empty.
     */
    static final String WRONG_PASSWORD = "QQ密码错误,请检查密码与QQ号是否输入正确!";

    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the class; the 20 s wait covers the MIDlet's start in the headless
        // launcher.
        Emulator.start(true);
        Emulator.waitScreen("LoginScreen", 20000);
    }

    /** The login screen, reached as the hall's "switch account" does when another screen shows. */
    static Object loginScreen() throws Exception {
        Object s = Emulator.screen();
        // Any other screen is replaced by a fresh LoginScreen built with a null Project, after
        // NetSender's input is reset; a login screen already showing is reused as is.
        if (!s.getClass().getSimpleName().equals("LoginScreen")) {
            Emulator.call(Emulator.cls("unnamed.NetSender"), "resetInput");
            Emulator.call(Emulator.cls("unnamed.GameScreen"), "showScreen", Emulator.cls("unnamed.LoginScreen")
                    .getConstructor(Emulator.cls("unnamed.Project")).newInstance((Object) null));
        }
        s = Emulator.waitScreen("LoginScreen", 5000);
        // A dialog left from an earlier step would otherwise swallow the keys typed next.
        closeDialog(s);
        return s;
    }

    static void closeDialog(Object screen) throws Exception {
        if (Emulator.call(screen, "getTopOverlay") != null) {
            // Pressed only when an overlay shows, because on a bare login screen SOFT_LEFT opens
            // the menu (z_ uses it that way).
            Emulator.key(Emulator.SOFT_LEFT);
        }
    }

    /** Types the number into the account box and the password into the box below, switched to digits with '#'. */
    static Object type(String uin, String password) throws Exception {
        Object login = loginScreen();
        // Both boxes are emptied first so keys typed now are not appended to text from an earlier
        // test.
        Emulator.call(Emulator.get(login, "accountField"), "setText", "");
        Emulator.call(Emulator.get(login, "passwordField"), "setText", "");
        Emulator.call(login, "focusChild", Emulator.get(login, "accountField"));
        Emulator.keys(uin);
        // DOWN moves focus from the account box to the password box below it.
        Emulator.key(Emulator.DOWN);
        // '#' steps the box's input mode until digits (mode 0)
        for (int i = 0; i < 3 && !password.isEmpty() && (Integer) Emulator.get(Emulator.get(login, "passwordField"), "inputMode") != 0; i++) {
            // At most three presses; if mode 0 is not reached by then, the digits go in whatever
            // mode the box is in. An empty password skips this, leaving the mode untouched.
            Emulator.key('#');
        }
        Emulator.keys(password);
        return login;
    }

    /** Presses the key and returns the simple names of the screens shown until another one, then the named one, shows (or 10 s). */
    static List<String> pressUntil(int key, String screen) throws Exception {
        List<String> seen = new ArrayList<>();
        org.microemu.DisplayAccess d = org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The key is held while screens are sampled every 10 ms, so a short-lived screen such as
        // HintScreen is caught.
        d.keyPressed(key);
        long end = System.currentTimeMillis() + 10000;
        // Ends only after at least two distinct names and the last one being the target, so a
        // target equal to the starting screen needs a round trip, e.g. LoginScreen, HintScreen,
        // LoginScreen in c_. Consecutive repeats of one name are recorded once.
        for (boolean released = false; System.currentTimeMillis() < end && !(seen.size() > 1 && seen.get(seen.size() - 1).equals(screen)); Thread.sleep(10)) {
            String name = Emulator.screen().getClass().getSimpleName();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(name)) {
                seen.add(name);
            }
            if (!released && seen.size() > 1) {
                // Released as soon as the screen first changes, as a person lets go of the key.
                d.keyReleased(key);
                released = true;
            }
        }
        // Covers the case where no screen change came within 10 s; otherwise the key is released a
        // second time.
        d.keyReleased(key);
        Thread.sleep(300);
        return seen;
    }

    /** The text of the dialog shown over the screen, or null. */
    static String dialog(Object screen) throws Exception {
        Object top = Emulator.call(screen, "getTopOverlay");
        // The dialog's text is read from the text field of its current child.
        return top == null ? null : (String) Emulator.get(Emulator.get(top, "currentChild"), "text");
    }

    static String dialogSoon(Object screen) throws Exception {
        // Up to 100 polls of 50 ms, about 5 s; still null if no dialog showed in that time.
        for (int i = 0; i < 100 && dialog(screen) == null; i++) {
            Thread.sleep(50);
        }
        return dialog(screen);
    }

    static Object statics(String cls, String field) throws Exception {
        return Emulator.get(Emulator.cls("unnamed." + cls), field);
    }

    static void setStatic(String cls, String field, Object value) throws Exception {
        // Looks only at fields declared by the named class itself, unlike Emulator.get, which also
        // searches superclasses.
        java.lang.reflect.Field f = Emulator.cls("unnamed." + cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object session() throws Exception {
        // Read through the GameScreen instance; a_ expects null here when nothing has been sent.
        return Emulator.get(Emulator.call(Emulator.cls("unnamed.GameScreen"), "getGameScreen"), "sessionService");
    }

    /** The labels of the account drop-down, opened (and left open) with the fire key on the account box. */
    static List<String> dropDown(Object login) throws Exception {
        Emulator.call(login, "focusChild", Emulator.get(login, "accountField"));
        Emulator.key(Emulator.FIRE);
        Object menu = Emulator.call(login, "getTopOverlay");
        List<String> labels = new ArrayList<>();
        // The menu stays open afterwards, so callers close it, as z_ does with SOFT_RIGHT.
        for (Object item : (Object[]) Emulator.get(menu, "items")) {
            labels.add((String) Emulator.call(item, "getText"));
        }
        return labels;
    }

    @Test
    public void a_numberOrPasswordRefusedBeforeAnythingIsSent() throws Exception {
        // The number is refused first; the empty password is refused after it, and neither attempt
        // may create a session or leave the login screen.
        Object login = type("10000", "123456");
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals("QQ号不合法,请输入正确的QQ号!", dialogSoon(login));
        closeDialog(login);
        type("10001", "");
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals("QQ密码错误,请输入正确的密码!", dialogSoon(login));
        assertNull("no connection is opened", session());
        assertEquals("LoginScreen", Emulator.screen().getClass().getSimpleName());
    }

    @Test
    public void b_goodLoginShowsTheConnectingHintThenTheHallWithTheZones() throws Exception {
        type("10001", "123456");
        List<String> seen = pressUntil(Emulator.SOFT_RIGHT, "HallScreen");
        // Exactly these three screens in this order: the hint shows between pressing and the hall.
        assertEquals(java.util.Arrays.asList("LoginScreen", "HintScreen", "HallScreen"), seen);
        Class<?> hall = Emulator.cls("unnamed.HallScreen");
        assertArrayEquals(new Object[] {"新手场", "初级场", "高级场"}, (Object[]) Emulator.get(hall, "itemNames"));
        assertArrayEquals(new short[] {1, 2, 3}, (short[]) Emulator.get(hall, "itemIds"));
    }

    @Test
    public void c_refusalsShowTheirMessageOnTheLoginScreen() throws Exception {
        String[][] cases = {
            {"10001", "654321", WRONG_PASSWORD},
            {"10004", "123456", "该用户正在游戏,您现在无法登录!"},
            {"10009", "123456", "您的QQ号码没有权限使用手机游戏业务,请尽快开通!"},
        };
        // Each refusal must pass through HintScreen, so the request really went out, then end on
        // the login screen with its own message and never reach the hall.
        for (String[] c : cases) {
            type(c[0], c[1]);
            List<String> seen = pressUntil(Emulator.SOFT_RIGHT, "LoginScreen");
            assertTrue(c[0] + " " + seen, seen.contains("HintScreen"));
            Object login = Emulator.waitScreen("LoginScreen", 5000);
            assertEquals(c[0], c[2], dialogSoon(login));
            assertFalse(seen.contains("HallScreen"));
            if (c[2].equals(WRONG_PASSWORD)) {
                assertEquals("a wrong password is cleared from its box", "", Emulator.get(Emulator.get(login, "passwordField"), "text"));
            }
        }
    }

    @Test
    public void d_verifyCodeNewImageOnAWrongCodeThenTheHall() throws Exception {
        type("10003", "123456");
        // Stops when the captcha screen shows; its popup field holds the login screen, which owns
        // the code image.
        pressUntil(Emulator.SOFT_RIGHT, "CaptchaScreen");
        Object captcha = Emulator.waitScreen("CaptchaScreen", 5000);
        Object login = Emulator.get(captcha, "popup");
        assertNotNull("the code image", Emulator.get(login, "captchaImage"));
        // Two '#' presses precede the digits, as type uses '#' to step the input mode; the first
        // code, 1111, is expected to be refused.
        Emulator.keys("##1111");
        Emulator.key(Emulator.SOFT_LEFT);
        Object again = null;
        // Polls up to 100 times for a screen that is a different object from the first captcha
        // screen, since a refused code brings a new CaptchaScreen rather than changing the old
        // one.
        for (int i = 0; i < 100 && (again == null || again == captcha); i++, Thread.sleep(50)) {
            again = Emulator.screen();
        }
        assertEquals("CaptchaScreen", again.getClass().getSimpleName());
        assertNotSame(captcha, again);
        assertTrue(texts(again).contains("验证码错误"));
        Emulator.keys("##2468");
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitScreen("HallScreen", 10000);
    }

    static List<String> texts(Object widget) throws Exception {
        List<String> t = new ArrayList<>();
        int n = (Integer) Emulator.call(widget, "getChildCount");
        // Only direct children whose class is TextBlock are collected; nested widgets are not
        // searched.
        for (int i = 0; i < n; i++) {
            Object c = Emulator.call(widget, "getChild", i);
            if (c.getClass().getSimpleName().equals("TextBlock")) {
                t.add((String) Emulator.call(c, "getText"));
            }
        }
        return t;
    }

    static Object hall() throws Exception {
        type("10001", "123456");
        Emulator.key(Emulator.SOFT_RIGHT);
        return Emulator.waitScreen("HallScreen", 10000);
    }

    static void useServer(int port) throws Exception {
        // Replaces the stored server list with a single loopback entry for the given port.
        Emulator.call(Emulator.cls("unnamed.ServerConnection"), "saveServerList", (Object) new String[] {"127.0.0.1:" + port + ";128"});
    }

    @Test
    public void e_reloginAfterSilenceUpToSevenTriesThenTheDialog() throws Exception {
        Object first = hall();
        // keep-alive: a packet from the server restarts the count of silent frames
        int[] last = {(Integer) statics("GameConfig2", "loadStage")};
        waitFor("a keep-alive", () -> {
            int now = (Integer) statics("GameConfig2", "loadStage");
            boolean reset = now < last[0];
            last[0] = now;
            return reset;
        }, 25000);
        // 600 silent frames (about a minute): the client logs in again, back to the hall
        setStatic("GameConfig2", "loadStage", 600);
        waitFor("a new hall", () -> Emulator.screen() != first && Emulator.screen().getClass().getSimpleName().equals("HallScreen"), 10000);
        // against a server that takes the connection but never answers: 7 tries, then the dialog and the login screen
        try (ServerSocket silent = new ServerSocket(0)) {
            // A Vector because the accepting thread adds to it while the test thread reads its
            // size.
            List<Socket> accepted = new java.util.Vector<>();
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        // Loops until the server socket is closed when the try block ends; accept
                        // then throws and the thread stops.
                        accepted.add(silent.accept());
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            t.start();
            useServer(silent.getLocalPort());
            setStatic("GameConfig2", "loadStage", 600);
            Object game = Emulator.call(Emulator.cls("unnamed.GameScreen"), "getGameScreen");
            // For try n, waits until n connections have arrived, then zeroes lastRetryTime so try
            // n+1 starts at once; after the seventh no further try should come.
            for (int i = 1; i <= 7; i++) {
                int n = i;
                waitFor("try " + n, () -> accepted.size() >= n, 10000);
                // the next try without the 20 s pause
                java.lang.reflect.Field f = game.getClass().getDeclaredField("lastRetryTime");
                f.setAccessible(true);
                f.set(game, 0L);
            }
            Object login = Emulator.waitScreen("LoginScreen", 5000);
            assertEquals("由于您所在地当前的网络信号不好，重连多次未成功，请稍后尝试！", dialogSoon(login));
            Thread.sleep(500);
            // After the half-second pause there must still be exactly 7 connections, showing that
            // the retries stop with the dialog.
            assertEquals(7, accepted.size());
            assertFalse("no more tries", (Boolean) Emulator.call(Emulator.cls("unnamed.NetSender"), "isBusy"));
        } finally {
            // Runs even when an assertion fails, so f_ and z_ still reach the real server.
            useServer(Emulator.port);
        }
    }

    @Test
    public void f_aDroppedLinkShowsTheConnectionErrorOnTheLoginScreen() throws Exception {
        hall();
        // the same number logging in elsewhere: the stand-in closes this client's link
        try (Socket other = new Socket("127.0.0.1", Emulator.port)) {
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            // The packet is built by hand with DataOutputStream's big-endian fields; it carries
            // account 10001, then a short of 16 and the 16-byte MD5 of the password.
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest("123456".getBytes("ISO-8859-1"));
            out.writeShort(67);
            out.writeShort(1608);
            out.writeShort(-1);
            out.writeShort(21115);
            out.writeByte(113);
            out.writeByte(0);
            out.writeInt(0);
            out.writeByte(0);
            out.writeShort(100);
            out.writeShort(10);
            out.writeInt(20101);
            out.writeShort(44);
            out.writeInt(0);
            out.writeInt(500);
            out.writeInt(10001);
            out.writeShort(16);
            out.write(md5);
            for (int i = 0; i < 6; i++) {
                out.writeShort(i == 0 ? 0 : -1);
            }
            out.flush();
            // The emulated client must fall back to the login screen and show connection error 49.
            Object login = Emulator.waitScreen("LoginScreen", 10000);
            assertEquals("连接错误(49)", dialogSoon(login));
        }
        // The dropped link must not start a login attempt of its own.
        assertFalse("no later login of its own", (Boolean) Emulator.call(Emulator.cls("unnamed.NetSender"), "isBusy"));
    }

    /** Opens the account drop-down, moves to the label and picks it with the fire key. */
    static void pick(Object login, String label) throws Exception {
        int index = dropDown(login).indexOf(label);
        Object menu = Emulator.call(login, "getTopOverlay");
        // At most eight steps, each one moving toward the label's index; the selected index is
        // read again before every step.
        for (int i = 0, at; i < 8 && (at = (Integer) Emulator.call(menu, "getSelectedIndex")) != index; i++) {
            Emulator.key(at < index ? Emulator.DOWN : Emulator.UP);
        }
        Emulator.key(Emulator.FIRE);
    }

    static String field(Object login, String name) throws Exception {
        return (String) Emulator.get(Emulator.get(login, name), "text");
    }

    /** The stored usage report, read from the phone's record store. */
    static String report(org.microemu.RecordStoreManager rms) throws Exception {
        // The report is the UTF string held in record 1 of the store.
        return new java.io.DataInputStream(new java.io.ByteArrayInputStream(rms.openRecordStore("QQRMS_Report", false).getRecord(1))).readUTF();
    }

    @Test
    public void z_savedAccountsRememberedPasswordAndAutoLoginAfterARestart() throws Exception {
        // Three logins in this order make 10006 the newest saved account.
        for (String uin : new String[] {"10001", "10002", "10006"}) {
            type(uin, "123456");
            Emulator.key(Emulator.SOFT_RIGHT);
            Emulator.waitScreen("HallScreen", 10000);
        }
        // at most three accounts, newest first: 10003 (logged in by an earlier test) was the oldest and is dropped
        Object login = loginScreen();
        // Three saved numbers, newest first, followed by the entry for typing a new number.
        assertEquals(java.util.Arrays.asList("10006", "10002", "10001", "输入号码"), dropDown(login));
        // Closes the drop-down that dropDown leaves open.
        Emulator.key(Emulator.SOFT_RIGHT);
        pick(login, "10001");
        assertEquals("10001", field(login, "accountField"));
        assertEquals("******", field(login, "passwordField"));
        // menu, 2: clear this number
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.key('2');
        assertEquals("是否清除10001及其关联的密码信息？", dialog(login));
        Emulator.key(Emulator.SOFT_LEFT);
        assertEquals(java.util.Arrays.asList("10006", "10002", "输入号码"), dropDown(login));
        Emulator.key(Emulator.SOFT_RIGHT);
        // "enter number" opens the phone's text box for the number
        pick(login, "输入号码");
        Object box = Emulator.current();
        assertEquals("TextBox", box.getClass().getSimpleName());
        // Called through reflection because the box's class comes from the MIDlet's own class
        // loader.
        box.getClass().getMethod("setString", String.class).invoke(box, "10002");
        Object field = Emulator.get(login, "accountField");
        // Sends the field its OK command directly, as choosing OK on the phone's box would.
        Emulator.call(field, "commandAction", Emulator.get(field, "okCommand"), box);
        assertEquals("10002", field(login, "accountField"));
        // the remembered password: the box shows ******, the stored digest is sent
        pick(login, "10006");
        assertEquals("******", field(login, "passwordField"));
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.waitScreen("HallScreen", 10000);
        // menu, 4: exit, confirmed; the usage report is stored at exit
        login = loginScreen();
        // Kept before the exit so the same record stores can be handed to the next start.
        org.microemu.RecordStoreManager rms = org.microemu.MIDletBridge.getRecordStoreManager();
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.key('4');
        assertEquals("是否退出游戏？", dialog(login));
        Emulator.key(Emulator.SOFT_LEFT);
        // The exit is seen when the current MIDlet is no longer client.AppMIDlet.
        waitFor("the exit", () -> !Emulator.midlet().getClass().getName().equals("client.AppMIDlet"), 5000);
        assertTrue(report(rms).startsWith("|173|"));
        // the next start, with the phone's record stores kept (MicroEmulator's headless launcher starts each run with empty ones)
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320", "client.AppMIDlet"});
        ((org.microemu.app.Common) org.microemu.MIDletBridge.getMicroEmulator()).setRecordStoreManager(rms);
        Object[] shown = new Object[1];
        waitFor("the login screen", () -> (shown[0] = Emulator.screen()) != null
                && shown[0].getClass().getSimpleName().matches("LoginScreen|HintScreen"), 20000);
        // Auto-login may already show HintScreen, whose popup holds the login screen underneath.
        login = shown[0].getClass().getSimpleName().equals("HintScreen") ? Emulator.get(shown[0], "popup") : shown[0];
        assertEquals("10006", field(login, "accountField"));
        assertEquals("******", field(login, "passwordField"));
        // auto-login with the stored digest; then the stored report is sent and cleared
        Emulator.waitScreen("HallScreen", 10000);
        // The sender's timestamp field holding 10006 shows that the auto-login used the newest
        // saved account.
        assertEquals(10006L, Emulator.get(statics("GameScreen", "sender"), "timestamp"));
        // Once sent after the login, the stored report is left as an empty string.
        assertEquals("", report(rms));
    }
}
