package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The hall: from the program's start (login, then the hall), against the stand-in game server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HallTest {
    @BeforeClass
    public static void start() throws Exception {
        // the record stores (saved accounts) go to a folder of this run
        System.setProperty("user.home", Files.createTempDirectory("hall-rms").toString());
        Emulator.start(true);
        Emulator.waitScreen("LoginScreen", 20000);
    }

    static Class<?> cls(String name) throws Exception {
        return Emulator.cls("unnamed." + name);
    }

    /** Logs in as a user does (from the login screen, or from the hall by "switch account"); returns the hall. */
    static Object login(String uin) throws Exception {
        Object s = Emulator.screen();
        if (!s.getClass().getSimpleName().equals("LoginScreen")) {
            // The same two steps as LoginTest.loginScreen, used when another screen is showing.
            Emulator.call(cls("NetSender"), "resetInput");
            Emulator.call(cls("GameScreen"), "showScreen", cls("LoginScreen").getConstructor(cls("Project")).newInstance((Object) null));
        }
        Object login = Emulator.waitScreen("LoginScreen", 5000);
        // A dialog left on the login screen is dismissed. Only 5 polls (250 ms) are made, since
        // none is usually there.
        if (top(login, 5) != null) {
            Emulator.key(Emulator.SOFT_LEFT);
        }
        // Both boxes are emptied and the account box focused, so no earlier text carries over into
        // this login.
        Emulator.call(Emulator.get(login, "accountField"), "setText", "");
        Emulator.call(Emulator.get(login, "passwordField"), "setText", "");
        Emulator.call(login, "focusChild", Emulator.get(login, "accountField"));
        // typing the number and password is LoginTest's; here they are put in the boxes
        Emulator.call(Emulator.get(login, "accountField"), "setText", uin);
        Emulator.call(Emulator.get(login, "passwordField"), "setText", "123456");
        Emulator.key(Emulator.SOFT_RIGHT);
        return Emulator.waitScreen("HallScreen", 10000);
    }

    /** The dialog over the screen, waited for up to 3 s; null if none. */
    static Object top(Object screen) throws Exception {
        return top(screen, 60);
    }

    static Object top(Object screen, int polls) throws Exception {
        // Each poll is 50 ms; the 60 polls of the one-argument form make its 3 s.
        for (int i = 0; i < polls && Emulator.call(screen, "getTopOverlay") == null; i++) {
            Thread.sleep(50);
        }
        return Emulator.call(screen, "getTopOverlay");
    }

    static String dialogText(Object dialog) throws Exception {
        return (String) Emulator.get(Emulator.get(dialog, "currentChild"), "text");
    }

    static Object statics(String cls, String field) throws Exception {
        return Emulator.get(cls(cls), field);
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; !done.call(); Thread.sleep(50)) {
            // Fails after millis with a generic message, unlike Emulator.waitFor, which names what
            // it waited for.
            assertTrue("not reached in time", System.currentTimeMillis() < end);
        }
    }

    /** The table's zone, server, room, table and seat (GameTableScreen's statics). */
    static List<Object> tableIds() throws Exception {
        List<Object> ids = new ArrayList<>();
        // List order is tableId, exitCode, gameTypeCode, flagCode, mySeat. The tests build their
        // expected lists in this order.
        for (String f : new String[] {"tableId", "exitCode", "gameTypeCode", "flagCode", "mySeat"}) {
            ids.add(statics("GameTableScreen", f));
        }
        return ids;
    }

    @Test
    public void a_noticesAreLoggedUrgentOnesOpenAndKey5AndTheLinkKeyWork() throws Exception {
        // first in the class, so the notice log holds only this login's three notices (delays 2, 4, 1 s; the last is urgent)
        Object hall = login("10006");
        Object view = Emulator.waitScreen("NoticeTextEditor", 20000);
        assertEquals("今晚八点比赛开始。", Emulator.get(view, "text"));
        // While the urgent notice is open, the other two are counted as logged.
        assertEquals(2, Emulator.call(cls("MessageQueue"), "getLoggedCount"));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertSame(hall, Emulator.waitScreen("HallScreen", 5000));
        // key 5 opens the logged notices, oldest first; the second has its link on the left key
        Emulator.key('5');
        view = Emulator.waitScreen("NoticeTextEditor", 5000);
        assertEquals("欢迎来到欢乐斗地主！", Emulator.get(view, "text"));
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.waitScreen("HallScreen", 5000);
        Emulator.key('5');
        view = Emulator.waitScreen("NoticeTextEditor", 5000);
        assertEquals("查看", Emulator.call(Emulator.get(view, "leftKey"), "getText"));
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitScreen("BrowserScreen", 5000);
        // The left key's link target is stored in HallScreen.noticeText.
        assertEquals("http://portal.example/notice/2", statics("HallScreen", "noticeText"));
    }

    @Test
    public void b_zoneListThenPickingAZoneOpensTheTableAtTheGivenSeatAndAutoJoinEntersItAgain() throws Exception {
        Object hall = login("10001");
        List<String> rows = new ArrayList<>();
        for (Object row : (Object[]) Emulator.get(Emulator.get(hall, "itemList"), "items")) {
            rows.add((String) Emulator.call(row, "getText"));
        }
        assertEquals(3, rows.size());
        // A zone row is its name followed by a number in parentheses.
        assertTrue(rows.get(1), rows.get(1).matches("初级场\\(\\d+\\)"));
        // a number never used here has no zone to go back to: the hall stays
        Thread.sleep(1000);
        assertSame(hall, Emulator.screen());
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Object table = Emulator.waitScreen("LandlordTable", 5000);
        // the stand-in seats the client at seat 0 of a new table in zone 2, room server 1, room 2
        assertEquals(Arrays.asList((short) 2, (short) 1, (short) 2, statics("GameTableScreen", "flagCode"), (short) 0), tableIds());
        Object mine = ((Object[]) Emulator.get(table, "seats"))[0];
        assertEquals(10001L, Emulator.get(Emulator.get(mine, "item"), "playerId"));
        // the zone is saved with the account: the next login enters it by itself
        login("10001");
        Emulator.waitScreen("LandlordTable", 5000);
        assertEquals((short) 2, statics("GameTableScreen", "tableId"));
        // back in the hall (as the table's back key does) with no zone list (as after a login reply without one):
        // the hall asks for it (400) and shows the reply
        java.lang.reflect.Field names = cls("HallScreen").getDeclaredField("itemNames");
        names.setAccessible(true);
        names.set(null, null);
        Emulator.call(cls("GameScreen"), "showScreen", cls("HallScreen").getConstructor().newInstance());
        hall = Emulator.waitScreen("HallScreen", 5000);
        Object list = Emulator.get(hall, "itemList");
        // Waits until the list again holds the three zones from the reply.
        waitFor(() -> Emulator.get(list, "items") != null && ((Object[]) Emulator.get(list, "items")).length == 3, 5000);
        // up from the list's first row focuses the toggle above it; fire turns auto-join off
        for (int i = 0; i < 3 && Emulator.call(hall, "getFocusedChild") == list; i++) {
            Emulator.key(Emulator.UP);
        }
        assertEquals(2, Emulator.get(Emulator.call(hall, "getFocusedChild"), "m_nID"));
        Emulator.key(Emulator.FIRE);
        // After FIRE, sender.enabled is false. The next login must then stay in the hall; 1.5 s
        // gives a table time to open if one would.
        assertEquals(false, Emulator.get(Emulator.get(cls("GameScreen"), "sender"), "enabled"));
        hall = login("10001");
        Thread.sleep(1500);
        assertSame(hall, Emulator.screen());
    }

    @Test
    public void c_aDroppedGameIsOfferedYesReopensItNoLeavesIt() throws Exception {
        Object hall = login("10005");
        Object dialog = top(hall);
        assertNotNull("the resume dialog: the login reply's status has bit 0 set", dialog);
        assertEquals("您之前的游戏意外掉线,是否继续之前的游戏?", dialogText(dialog));
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // getInt returns an Integer; it is narrowed to short to compare with the short
            // statics.
            offered.add((short) (int) (Integer) Emulator.call(dialog, "getInt", i));
        }
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitScreen("LandlordTable", 5000);
        assertEquals(offered, tableIds());
        // logged in again while the hand still runs: "no" leaves the room (105) and stays in the hall
        hall = login("10005");
        assertNotNull(top(hall));
        Emulator.key(Emulator.SOFT_RIGHT);
        // "No" resets all five table values to -1.
        assertEquals(Arrays.asList((short) -1, (short) -1, (short) -1, (short) -1, (short) -1), tableIds());
        Thread.sleep(500);
        assertSame(hall, Emulator.screen());
        assertNull(Emulator.call(hall, "getTopOverlay"));
    }

    @Test
    public void d_eachHallMenuItemReachesItsTarget() throws Exception {
        Object hall = login("10001");
        String[][] items = {{"1", "MarketScreen"}, {"3", "GameSettingsScreen"}, {"4", "BrowserScreen"}, {"5", "HelpScreen"}, {"6", "BrowserScreen"}};
        for (String[] item : items) {
            Emulator.key(Emulator.SOFT_LEFT);
            // The hall menu is a ChoiceScreen overlay, and the item's digit picks it.
            assertEquals("ChoiceScreen", top(hall).getClass().getSimpleName());
            Emulator.key(item[0].charAt(0));
            Emulator.waitScreen(item[1], 5000);
            // The same hall instance is shown again, so every round starts from the same screen.
            Emulator.call(cls("GameScreen"), "showScreen", hall);
            Emulator.waitScreen("HallScreen", 5000);
        }
        // exit asks first; "no" stays in the hall
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals("是否退出游戏？", dialogText(top(hall)));
        // The right soft key answers "no" here; the overlay must then be gone.
        Emulator.key(Emulator.SOFT_RIGHT);
        assertNull(Emulator.call(hall, "getTopOverlay"));
        // switch account asks, then goes back to the login screen
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.key('2');
        assertEquals("是否注销回到登录界面？", dialogText(top(hall)));
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitScreen("LoginScreen", 5000);
    }
}
