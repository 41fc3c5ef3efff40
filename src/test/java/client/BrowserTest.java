/*
 * Drives the game's MIDlet in MicroEmulator from JUnit: each test opens a URL through
 * GameScreen.sendRequest and inspects the browser's fields by name through the Emulator helper,
 * pressing keys as a user would. Helpers read the shown page by walking its node tree and polling
 * until loading ends, so each assertion runs on a finished page. All tests share one emulator and
 * one portal process, started once in start(), and settings a test changes are put back in its
 * finally block.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/**
 * The WML browser as GameScreen.sendRequest opens it, against the portal stand-in (reached as the
 * http proxy): decks, links, forms, history, timers, error pages, hand-off, cancel and view settings.
 */
public class BrowserTest {
    /**
     * Thread-safe list, since the emulator reports platform requests from its own thread while a
     * test reads them.
     */
    static final List<String> platformRequests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        startPortal();
        // MicroEmulator's headless launcher reports platformRequest through its messages
        Message.addListener((level, title, text, e) -> platformRequests.add(String.valueOf(text)));
        Emulator.start(false);
        Emulator.waitScreen("LoginScreen", 20000);
    }

    /** Starts the portal stand-in on a free port and points java.net's http proxy at it. */
    static void startPortal() throws Exception {
        int port;
        // Port 0 asks the system for a free port; the socket is closed again at once so that the
        // portal process can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process p = new ProcessBuilder("java", "stubs/Portal.java", String.valueOf(port)).directory(new File(".")).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Blocks until the portal listens, so no request is sent before it can be answered.
        Emulator.waitPort(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void open(String url) throws Exception {
        // Opens the URL the way the game itself does, then waits until the browser screen is
        // shown.
        Emulator.call(Emulator.cls("unnamed.GameScreen"), "sendRequest", url);
        Emulator.waitScreen("BrowserScreen", 5000);
    }

    static Object browser() throws Exception {
        // The screen's browser field holds, in its game field, the browser whose page, state and
        // view the tests read.
        return Emulator.get(Emulator.get(Emulator.screen(), "browser"), "game");
    }

    static Object page() throws Exception {
        return Emulator.get(browser(), "currentPage");
    }

    /** The texts of the page shown (text nodes, link texts included), each followed by '|'. */
    static String text() throws Exception {
        StringBuilder b = new StringBuilder();
        if (page() != null) {
            // The walk starts at the page's parent, so texts of every node under it are collected.
            collect(Emulator.get(page(), "parent"), b);
        }
        return b.toString();
    }

    static void collect(Object node, StringBuilder b) throws Exception {
        if (node == null) {
            return;
        }
        // Only nodes with this depth value add their title; their children are walked in any case.
        if ((Integer) Emulator.get(node, "depth") == 218) {
            b.append(Emulator.get(node, "title")).append('|');
        }
        for (Object c : (Vector<?>) Emulator.get(node, "children")) {
            collect(c, b);
        }
    }

    /** Waits for a page that shows part and is done loading (state 56); returns its text. */
    static String waitText(String part, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        String t = "";
        while (System.currentTimeMillis() < end) {
            t = text();
            // The state field holds a char; '8' has code 56, which the existing comment names.
            if (t.contains(part) && Emulator.get(browser(), "state").equals('8')) {
                return t;
            }
            // Polls every 100 ms; on timeout the last text read goes into the error message.
            Thread.sleep(100);
        }
        throw new AssertionError("page without \"" + part + "\": " + t);
    }

    static Object focusedNode() throws Exception {
        // The page's listener field holds the node that has the focus.
        return Emulator.get(page(), "listener");
    }

    static String focused() throws Exception {
        StringBuilder b = new StringBuilder();
        collect(focusedNode(), b);
        return b.toString();
    }

    /** Steps the focus with RIGHT until the focused element shows label, or is of type "#code". */
    static void focus(String label) throws Exception {
        // At most 15 steps, after which the assertion fails and reports the label of whatever has
        // the focus.
        for (int i = 0; i < 15 && !isFocused(label); i++) {
            Emulator.key(Emulator.RIGHT);
        }
        assertTrue("focus on " + label + ", not " + focused(), isFocused(label));
    }

    static boolean isFocused(String label) throws Exception {
        // A label such as "#207" matches when the focused node's depth is 207; any other label
        // must appear in the focused node's text.
        return label.startsWith("#") ? label.equals("#" + Emulator.get(focusedNode(), "depth")) : focused().contains(label);
    }

    static String title() throws Exception {
        Vector<?> header = (Vector<?>) Emulator.get(Emulator.get(Emulator.screen(), "header"), "children");
        // The header's last child is the title text, since setTitle adds the icon, if any, before
        // the text.
        return (String) Emulator.call(header.get(header.size() - 1), "getText");
    }

    static String rightSoftKey() throws Exception {
        return (String) Emulator.call(Emulator.call(Emulator.screen(), "getRightSoftKey"), "getText");
    }

    static void setStatic(String cls, String name, Object value) throws Exception {
        Emulator.cls(cls).getField(name).set(null, value);
    }

    @Test
    public void hallLinkShowsTheDeckWithTitleAndImage() throws Exception {
        // The test expects the session token to take the place of the placeholder in the URL, so
        // the path reads /i/226/T42.
        setStatic("unnamed.GameConfig2", "sessionToken", "T42");
        open("http://portal.example/i/226/@{MGHALLGID}");
        String t = waitText("path /i/226/T42", 10000);
        assertTrue(t, t.startsWith("Portal|stand-in|path /i/226/T42|new session|"));
        assertEquals("T42", title());
        assertNull(Emulator.get(Emulator.screen(), "statusText"));
        assertEquals("关闭", rightSoftKey());
        // The first item of the page's first node is checked to be an image that has loaded.
        Object image = ((Vector<?>) Emulator.get(Emulator.get(page(), "first"), "items")).get(0);
        assertNotNull(Emulator.get(image, "image"));
    }

    @Test
    public void indentedDeckShowsEveryTextAndAShortPageStaysAtTheTop() throws Exception {
        open("http://portal.example/indented");
        String t = waitText("Home|", 10000);
        assertTrue(t, t.startsWith("Portal|stand-in|path /indented|"));
        Object view = Emulator.get(browser(), "pageView");
        // The keys '3' and '6' move the view; a page shorter than the screen must keep scrollY at
        // 0.
        Emulator.key('3');
        assertEquals((short) 0, Emulator.get(view, "scrollY"));
        Emulator.key('6');
        assertEquals((short) 0, Emulator.get(view, "scrollY"));
    }

    @Test
    public void refreshRelativeLinkAndGetAnchorCarryCookieAndReferer() throws Exception {
        open("http://portal.example/a/b");
        waitText("new session", 10000);
        // After '8' the same page loads again, and the session line now carries a number, showing
        // the cookie set by the first answer was sent back.
        Emulator.key('8');
        String t = waitText("path /a/b|session ", 10000);
        assertTrue(t, t.matches(".*\\|session \\d+\\|.*"));
        focus("News");
        Emulator.key(Emulator.FIRE);
        t = waitText("path /a/news", 10000);
        assertTrue(t, t.matches(".*\\|session \\d+\\|.*"));
        focus("Search");
        Emulator.key(Emulator.FIRE);
        t = waitText("path /search", 10000);
        assertTrue(t, t.contains("|field q=cards|") && t.contains("|referer http://portal.example/a/news|"));
    }

    @Test
    public void purchaseFormPostsInputAndSelectAndIsNotPaid() throws Exception {
        open("http://portal.example/shop/7");
        waitText("Item 7", 10000);
        assertEquals("Buy 7", title());
        focus("#207");
        Emulator.key(Emulator.FIRE);
        Object box = Emulator.current();
        assertEquals("TextBox", box.getClass().getSimpleName());
        Emulator.call(box, "setString", "3");
        // The TextBox is a native screen, so its OK command is fired through MicroEmulator's
        // display access instead of a key press.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) Emulator.get(Emulator.screen(), "okCommand"), (Displayable) box);
        focus("#216");
        Emulator.key(Emulator.FIRE);
        // DOWN then FIRE picks the next option of the select, which the order page reports as "by
        // card".
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        focus("Buy");
        Emulator.key(Emulator.FIRE);
        String t = waitText("Order", 10000);
        assertTrue(t, t.startsWith("Order: item 7, count 3, by card|Not paid"));
        assertEquals("Not paid", title());
    }

    @Test
    public void backAndForwardRestoreThePageWithItsScrollAndFocus() throws Exception {
        open("http://portal.example/one?lines=30");
        waitText("path /one", 10000);
        Emulator.key(Emulator.FIRE);
        waitText("path /news", 10000);
        assertEquals("后退", rightSoftKey());
        // On a page reached by a link the right soft key goes back, and on the first page it
        // closes again.
        Emulator.key(Emulator.SOFT_RIGHT);
        waitText("path /one|", 10000);
        assertEquals("关闭", rightSoftKey());
        Object view = Emulator.get(browser(), "pageView");
        for (int i = 0; i < 12; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Object scroll = Emulator.get(view, "scrollY");
        // Twelve DOWN presses must scroll a 30-line page (scrollY below 0) while the focus stays
        // on "Home".
        assertTrue(scroll + " " + focused(), (Short) scroll < 0 && focused().equals("Home|"));
        // twice: the second time, the focus saved is the restored one, after the image joined the items
        for (int i = 0; i < 2; i++) {
            // The left soft key followed by '3' is expected to lead forward to /news again.
            Emulator.key(Emulator.SOFT_LEFT);
            Emulator.key('3');
            waitText("path /news", 10000);
            Emulator.key(Emulator.SOFT_RIGHT);
            waitText("path /one|", 10000);
            assertEquals(scroll, Emulator.get(view, "scrollY"));
            assertEquals("Home|", focused());
        }
    }

    @Test
    public void unreachableAddressAndHtmlShowTheBuiltInPages() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // loopback addresses bypass the proxy, so this one is really unreachable
        open("http://127.0.0.1:" + closed + "/x");
        // A failed connection shows the built-in busy page with its link to the portal home.
        assertTrue(waitText("系统繁忙", 10000).contains("返回门户首页"));
        open("http://portal.example/web");
        waitText("浏览器不支持text/html网页", 10000);
        assertEquals("不支持网页类型", title());
    }

    @Test
    public void timerAndOnEnterForwardLeadOn() throws Exception {
        open("http://portal.example/timer");
        waitText("Going home in a second", 10000);
        // The timer page leads on by itself, within 5 seconds, to the page at path /.
        waitText("path /|", 5000);
        open("http://portal.example/enter");
        waitText("path /|", 5000);
    }

    @Test
    public void callAndDownloadLinksGoToThePlatform() throws Exception {
        open("http://portal.example/c");
        waitText("path /c", 10000);
        focus("Call");
        Emulator.key(Emulator.FIRE);
        focus("Download");
        Emulator.key(Emulator.FIRE);
        // Platform requests arrive asynchronously, so the test waits before checking the list.
        Thread.sleep(1000);
        // endsWith is used because the reported message holds more than the requested URL.
        assertTrue(platformRequests.toString(), platformRequests.stream().anyMatch(s -> s.endsWith("tel:10086")));
        assertTrue(platformRequests.toString(), platformRequests.stream().anyMatch(s -> s.endsWith("http://portal.example/game.jar")));
    }

    @Test
    public void cancelStopsTheLoadAndCloseGoesBack() throws Exception {
        Object before = Emulator.screen();
        open("http://portal.example/slow");
        // While /slow loads, the right soft key is the cancel label and a status text is shown.
        assertEquals("取消", rightSoftKey());
        assertEquals("正在打开,请稍候...", Emulator.get(Emulator.screen(), "statusText"));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertNull(Emulator.get(Emulator.screen(), "statusText"));
        // Waits past the time the slow answer takes; the page must still be empty, so the
        // cancelled load never shows.
        Thread.sleep(3500);
        assertEquals("", text());
        assertEquals("关闭", rightSoftKey());
        Emulator.key(Emulator.SOFT_RIGHT);
        assertSame(before, Emulator.screen());
    }

    @Test
    public void viewSettingsAreReadAndReapplied() throws Exception {
        try {
            // Each setting is written as a static field of GameSettingsScreen, the same fields the
            // browser reads.
            setStatic("unnamed.GameSettingsScreen", "vibrationOn", false);
            setStatic("unnamed.GameSettingsScreen", "hintOn", true);
            setStatic("unnamed.GameSettingsScreen", "soundOn", true);
            open("http://portal.example/v");
            waitText("path /v", 10000);
            Object view = Emulator.get(browser(), "pageView");
            assertEquals(0, Emulator.get(view, "fontSize"));
            assertEquals(0xFFFFFF, Emulator.get(view, "backgroundColor"));
            Object image = ((Vector<?>) Emulator.get(Emulator.get(page(), "first"), "items")).get(0);
            Thread.sleep(1000);
            // With these settings the image is expected to stay unloaded even after a second.
            assertNull(Emulator.get(image, "image"));
            setStatic("unnamed.GameSettingsScreen", "vibrationOn", true);
            setStatic("unnamed.GameSettingsScreen", "soundOn", false);
            setStatic("unnamed.GameSettingsScreen", "autoEnter", true);
            // The browser is expected to notice the new settings within 1.5 s and apply them to
            // the open page without a reload.
            Thread.sleep(1500);
            assertEquals(8, Emulator.get(view, "fontSize"));
            assertNotNull(Emulator.get(image, "image"));
            // The browser is expected to clear autoEnter once it has applied the settings.
            assertFalse((Boolean) Emulator.cls("unnamed.GameSettingsScreen").getField("autoEnter").get(null));
        } finally {
            // Puts back the values the other tests expect, whether or not the assertions passed.
            setStatic("unnamed.GameSettingsScreen", "vibrationOn", true);
            setStatic("unnamed.GameSettingsScreen", "hintOn", false);
            setStatic("unnamed.GameSettingsScreen", "soundOn", false);
        }
    }
}
