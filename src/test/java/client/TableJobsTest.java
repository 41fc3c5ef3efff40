package client;

import static client.Emulator.waitFor;
import static client.TableTest.enterTable;
import static client.TableTest.handSize;
import static client.TableTest.label;
import static client.TableTest.phase;
import static client.TableTest.press;
import static client.TableTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The card table, where the table's own code decides: trustee, the snapshot after a new
 * login during a hand, the kick and the forced leave; from the program's start against the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableJobsTest {
    @BeforeClass
    public static void start() throws Exception {
        // A new empty home directory for this class, so whatever the emulator keeps under the home
        // directory starts empty here.
        System.setProperty("user.home", Files.createTempDirectory("table-jobs-rms").toString());
        Emulator.start(true);
        Emulator.waitScreen("LoginScreen", 20000);
    }

    static Object top(Object screen) throws Exception {
        return Emulator.call(screen, "getTopOverlay");
    }

    /** Ready, call the landlord and decline to double: the client leads with 20 cards. */
    static void toFirstLead(Object t) throws Exception {
        // Ready is taken when 17 cards have been dealt; after calling the landlord the hand holds
        // 20.
        press(Emulator.SOFT_RIGHT, () -> handSize(t) == 17);
        waitFor("the bid prompt", () -> (Integer) Emulator.get(t, "actionKind") == 2, 9000);
        // myTurnSeat becomes 1, the client's seat, once the bid is taken.
        press(Emulator.FIRE, () -> (Byte) Emulator.get(t, "myTurnSeat") == 1);
        waitFor("the double prompt", () -> (Integer) Emulator.get(t, "actionKind") == 1 && Emulator.get(t, "centerItem") != null, 5000);
        press(Emulator.SOFT_RIGHT, () -> phase(t) == 5);
    }

    @Test
    public void a_theKickKeyOfThePlayerInfoSendsTheKickAndTheRefusalShowsItsText() throws Exception {
        Object t = enterTable("10001");
        waitFor("the stand-in seats", () -> TableTest.seat(t, 1) != null, 5000);
        press('*', () -> top(t) != null);
        Object info = top(t);
        assertEquals("PlayerInfoDialog", info.getClass().getSimpleName());
        // the panel keeps its scene's size and sits above the table's soft-key bar
        assertTrue((Integer) Emulator.call(info, "getY") >= 0);
        // the own seat first: no kick; the next seat is a stand-in the client (rights 0x80) may kick
        assertNull(Emulator.get(info, "leftKey"));
        press(Emulator.RIGHT, () -> Emulator.get(info, "leftKey") != null);
        assertEquals("踢人", label(Emulator.get(info, "leftKey")));
        press(Emulator.SOFT_LEFT, () -> top(t) != info);
        assertEquals("对不起，您不能踢出该玩家！", texts(top(t)));
    }

    @Test
    public void b_trusteeByKey9WaitsForTheEchoThenPlaysByItselfAndTheMenuTakesItBack() throws Exception {
        Object t = enterTable("10001");
        toFirstLead(t);
        boolean[] flags = (boolean[]) Emulator.get(t, "isReadyFlags");
        // the echo (94) switches it on: the trustee bar (phase 0) and icon; the hint now plays the client's turns
        press('9', () -> flags[1] && phase(t) == 0);
        assertEquals(1, Emulator.get(t, "trusteeState"));
        assertNotNull(((Object[]) Emulator.get(Emulator.get(t, "actionBar"), "iconCache"))[1]);
        waitFor("a play by itself", () -> handSize(t) < 20, 5000);
        // the menu offers to take it back (item 6); the echo switches it off
        press(Emulator.SOFT_LEFT, () -> top(t) != null);
        // Menu item 6 sits at index 5 of the grid.
        Object item = ((Object[]) Emulator.get(Emulator.get(top(t), "grid"), "items"))[5];
        assertEquals("6.取消托管 ", label(item));
        press('6', () -> !flags[1]);
        assertEquals(-1, Emulator.get(t, "trusteeState"));
        assertNull(((Object[]) Emulator.get(Emulator.get(t, "actionBar"), "iconCache"))[1]);
        // the client's next turn asks again
        waitFor("a prompted turn", () -> phase(t) == 1 || phase(t) == 6 || phase(t) == 7, 20000);
    }

    @Test
    public void c_loggedInElsewhereThenBackTheSnapshotRestoresThePlayingTable() throws Exception {
        Object t = enterTable("10002");
        toFirstLead(t);
        // Key 7 offers a hint and the right key turns into 出牌; key 3 then plays it.
        press('7', () -> "出牌".equals(label(Emulator.get(t, "rightKey"))));
        press('3', () -> handSize(t) < 20);
        waitFor("the client's turn again", () -> phase(t) == 1 || phase(t) == 6 || phase(t) == 7, 10000);
        int left = handSize(t);
        // the same number logs in elsewhere: 411 kind 1, the table stops the session and shows the login screen with the notice
        loginElsewhere(10002);
        Object login = Emulator.waitScreen("LoginScreen", 5000);
        waitFor("the notice", () -> top(login) != null, 3000);
        assertEquals("对不起,您的号码在别处登录,您被迫下线!", texts(top(login)));
        press(Emulator.SOFT_LEFT, () -> top(login) == null);
        // back in: the hall offers the running hand, and the 57 snapshot rebuilds the table where it was
        Object t2 = backIn("10002");
        waitFor("the restored hand", () -> handSize(t2) == left, 5000);
        waitFor("the client's turn", () -> phase(t2) == 1 || phase(t2) == 6 || phase(t2) == 7, 5000);
        assertEquals((byte) 1, Emulator.get(t2, "myTurnSeat"));
        int[] counts = (int[]) Emulator.get(t2, "cardCounts");
        assertEquals(left, counts[1]);
        // At least one other player has played since the deal.
        assertTrue(counts[0] < 17 || counts[2] < 17);
        assertEquals((short) 4, Emulator.get(Emulator.get(Emulator.get(t2, "currentPlayer"), "item"), "seat"));
        // and the hand goes on from there: the client's answer is taken
        if (phase(t2) == 6) {
            Object turn = Emulator.get(t2, "actionTimestamp");
            // The answer counts as taken once phase 6 is left or a new turn timestamp shows.
            press(Emulator.SOFT_RIGHT, () -> phase(t2) != 6 || !turn.equals(Emulator.get(t2, "actionTimestamp")));
        } else {
            press('7', () -> "出牌".equals(label(Emulator.get(t2, "rightKey"))));
            press('3', () -> handSize(t2) < left);
        }
    }

    @Test
    public void c_thenInTrusteeLoggedInElsewhereAndBackTheSnapshotKeepsTheTrustee() throws Exception {
        // the hand of c goes on; trustee by key 9, then the same number logs in elsewhere and back
        Object t = backIn("10002");
        boolean[] flags = (boolean[]) Emulator.get(t, "isReadyFlags");
        press('9', () -> flags[1] && phase(t) == 0);
        loginElsewhere(10002);
        Object login = Emulator.waitScreen("LoginScreen", 5000);
        waitFor("the notice", () -> top(login) != null, 3000);
        press(Emulator.SOFT_LEFT, () -> top(login) == null);
        Object t2 = backIn("10002");
        waitFor("the restored hand", () -> handSize(t2) > 0, 5000);
        // After the snapshot, trustee reads 0 rather than the 1 set by key, yet the menu still
        // offers to take it back.
        assertEquals(0, Emulator.get(t2, "trusteeState"));
        press(Emulator.SOFT_LEFT, () -> top(t2) != null);
        Object item = ((Object[]) Emulator.get(Emulator.get(top(t2), "grid"), "items"))[5];
        assertEquals("6.取消托管 ", label(item));
    }

    @Test
    public void d_removedFromTheTableTheDialogNamesTheReasonAndOffersAnotherTableOrTheHall() throws Exception {
        // kicked by the stand-in 90001 (410/13, four bytes): 换桌 asks for another table
        Object t = enterTable("10007");
        waitFor("the kick dialog", () -> top(t) != null && top(t).getClass().getSimpleName().equals("MessageDialog"), 5000);
        assertEquals("您被QQ号为90001的玩家踢出桌子!", texts(top(t)));
        assertEquals("换桌", label(Emulator.get(top(t), "leftKey")));
        Object table = Emulator.get(Emulator.cls("unnamed.GameTableScreen"), "flagCode");
        // flagCode changes once another table has been joined.
        press(Emulator.SOFT_LEFT, () -> !table.equals(Emulator.get(Emulator.cls("unnamed.GameTableScreen"), "flagCode")));
        assertEquals("LandlordTable", Emulator.screen().getClass().getSimpleName());
        // removed by the server (six bytes, cause 2): 返回 goes back to the hall
        Object t2 = enterTable("10008");
        waitFor("the removal dialog", () -> top(t2) != null && top(t2).getClass().getSimpleName().equals("MessageDialog"), 5000);
        assertEquals("由于游戏长时间未开始,系统请您离开!", texts(top(t2)));
        press(Emulator.SOFT_RIGHT, () -> Emulator.screen().getClass().getSimpleName().equals("HallScreen"));
    }

    @Test
    public void e_twoTurnsLeftToTheirTimeTurnServerTrusteeOn() throws Exception {
        // an account whose tables give 3 s turns: the lead runs out and the weakest card goes by itself
        Object t = enterTable("10010");
        toFirstLead(t);
        waitFor("the lead by itself", () -> handSize(t) == 19, 6000);
        // the next timed-out turn (a pass, or a lead) is the second in a row: 93 goes out and its echo imposes trustee
        boolean[] flags = (boolean[]) Emulator.get(t, "isReadyFlags");
        // Up to 45 s, for two timed-out turns to pass.
        waitFor("trustee by the server", () -> flags[1], 45000);
        assertEquals(0, Emulator.get(t, "trusteeState"));
        assertEquals(1, Emulator.get(t, "bidCount"));
        waitFor("the trustee bar", () -> phase(t) == 0, 3000);
    }

    /** Logs in while a hand of the number runs: the offer takes the place of auto-join, and 是 reopens the hand. */
    static Object backIn(String uin) throws Exception {
        TableTest.login(uin);
        Object hall = Emulator.waitScreen("HallScreen", 10000);
        waitFor("the resume offer", () -> top(hall) != null, 3000);
        // The hall must still show after 1.5 s, proving that the offer held off auto-join.
        Thread.sleep(1500);
        assertSame(hall, Emulator.screen());
        press(Emulator.SOFT_LEFT, () -> top(hall) == null);
        return Emulator.waitScreen("LandlordTable", 10000);
    }

    /** Logs the number in from a socket of the test's own, as another phone would. */
    static void loginElsewhere(int uin) throws Exception {
        try (Socket other = new Socket("127.0.0.1", Emulator.port)) {
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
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
            out.writeInt(uin);
            // Length 16, then the 16-byte MD5 digest of the password.
            out.writeShort(16);
            out.write(md5);
            for (int i = 0; i < 6; i++) {
                out.writeShort(i == 0 ? 0 : -1);
            }
            out.flush();
            // The socket stays open half a second so the login is read before it closes.
            Thread.sleep(500);
        }
    }
}
