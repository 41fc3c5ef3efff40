package client;

import static client.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The card table: one hand from the program's start (login, a zone of the hall, the table)
 * against the stand-in game server, the client playing by its own hint.
 */
public class TableTest {
    @BeforeClass
    public static void start() throws Exception {
        // the record stores (saved account, auto-join) go to a folder of this run
        System.setProperty("user.home", Files.createTempDirectory("table-rms").toString());
        Emulator.start(true);
        Emulator.waitScreen("LoginScreen", 20000);
    }

    /** Logs in with the keys (from the login screen, or from anywhere by a new login screen). */
    static void login(String uin) throws Exception {
        // Any other screen is left by showing a fresh LoginScreen, and the sender's input is reset
        // before it is shown.
        if (!Emulator.screen().getClass().getSimpleName().equals("LoginScreen")) {
            Emulator.call(Emulator.cls("unnamed.NetSender"), "resetInput");
            Emulator.call(Emulator.cls("unnamed.GameScreen"), "showScreen",
                    Emulator.cls("unnamed.LoginScreen").getConstructor(Emulator.cls("unnamed.Project")).newInstance((Object) null));
        }
        Object login = Emulator.waitScreen("LoginScreen", 5000);
        Emulator.call(Emulator.get(login, "accountField"), "setText", "");
        Emulator.call(Emulator.get(login, "passwordField"), "setText", "");
        Emulator.call(login, "focusChild", Emulator.get(login, "accountField"));
        // typing the number and password is LoginTest's; here they are put in the boxes
        Emulator.call(Emulator.get(login, "accountField"), "setText", uin);
        Emulator.call(Emulator.get(login, "passwordField"), "setText", "123456");
        // The right soft key sends the login with whatever the two boxes hold.
        Emulator.key(Emulator.SOFT_RIGHT);
    }

    /**
     * Logs in and picks the second zone of the hall (unless the hall enters the account's last
     * zone by itself); returns the table it opens.
     */
    static Object enterTable(String uin) throws Exception {
        login(uin);
        Emulator.waitScreen("HallScreen", 10000);
        // waitFor/waitScreen fail with an AssertionError when time runs out, so a hall that has
        // not opened a table by itself within 1.5 s falls through to picking a zone by keys.
        try {
            return Emulator.waitScreen("LandlordTable", 1500);
        } catch (AssertionError notByItself) {
            Emulator.key(Emulator.DOWN);
            Emulator.key(Emulator.FIRE);
            return Emulator.waitScreen("LandlordTable", 10000);
        }
    }

    /**
     * Presses a key until it shows its effect (at most three times): a press shorter than a frame
     * of the program is lost, and a frame that plays a sound can be long here (no audio device).
     */
    static void press(int key, Callable<Boolean> effect) throws Exception {
        // Each press is followed by up to 1 s of polling every 50 ms, so a key with no effect
        // fails after about 3 s and three presses.
        for (int i = 0; i < 3; i++) {
            Emulator.key(key);
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                // The effect is checked before the first sleep, so one that holds at once ends the
                // wait right after the press.
                if (effect.call()) {
                    return;
                }
                Thread.sleep(50);
            }
        }
        throw new AssertionError("key " + key + " had no effect");
    }

    static int phase(Object table) throws Exception {
        return (Integer) Emulator.get(Emulator.get(table, "actionBar"), "phase");
    }

    static Vector<?> vector(Object o, String field) throws Exception {
        return (Vector<?>) Emulator.get(o, field);
    }

    static int handSize(Object table) throws Exception {
        return vector(table, "handCards").size();
    }

    static Object seat(Object table, int i) throws Exception {
        return ((Object[]) Emulator.get(table, "seats"))[i];
    }

    static Object item(Object sprite) throws Exception {
        return Emulator.get(sprite, "item");
    }

    static String label(Object widget) throws Exception {
        return widget == null ? null : (String) Emulator.call(widget, "getText");
    }

    /** The texts shown in a widget tree (TextEditor texts and TextBlock labels). */
    static String texts(Object w) throws Exception {
        StringBuilder b = new StringBuilder();
        if (w.getClass().getSimpleName().endsWith("Closer") || w.getClass().getSimpleName().equals("TextEditor")) {
            b.append(Emulator.get(w, "text"));
        }
        Vector<?> children = (Vector<?>) Emulator.get(w, "children");
        for (int i = 0; children != null && i < children.size(); i++) {
            b.append(texts(children.get(i)));
        }
        return b.toString();
    }

    /** Strength of a card value as the rules rank it: 3..K, A, 2, small and big joker. */
    static int strength(int v) {
        // Jokers 53 and 54 give 16 and 17, above the 2.
        if (v > 52) {
            return v - 37;
        }
        // A multiple of 13 is a king: 26 gives 13. Ranks 1 and 2 (A, 2) are lifted above it: 14
        // gives 1, then 14; 15 gives 2, then 15.
        int r = v % 13 == 0 ? 13 : v % 13;
        return r <= 2 ? r + 13 : r;
    }

    static int value(Object card) throws Exception {
        return (Byte) Emulator.get(card, "value");
    }

    @Test
    public void oneHandFromReadyToTheResultPanelThenTheNextHand() throws Exception {
        Object t = enterTable("10001");
        // enter: the table scene, the own seat from the join reply, the stand-ins from 410 events, the start countdown
        assertNotNull(Emulator.get(t, "scene"));
        assertEquals(10001L, Emulator.get(item(seat(t, 0)), "playerId"));
        waitFor("the stand-in seats", () -> seat(t, 1) != null && seat(t, 2) != null, 5000);
        assertEquals(90001L, Emulator.get(item(seat(t, 1)), "playerId"));
        int countdown = (Integer) Emulator.call(t, "getCountdown");
        // Right after entering, the start countdown must be above 20 and at most 30.
        assertTrue("start countdown " + countdown, countdown > 20 && countdown <= 30);
        assertEquals("举手", label(Emulator.get(t, "rightKey")));

        // ready: the raise-hand key sends 113; the stand-ins follow and the hand is dealt
        press(Emulator.SOFT_RIGHT, () -> handSize(t) == 17);
        // Once the hand is dealt, the start countdown reads -1.
        assertEquals(-1, Emulator.call(t, "getCountdown"));
        assertTrue(Emulator.get(Emulator.get(t, "tableView"), "countingDown").equals(true));
        Vector<?> hand = vector(t, "handCards");
        for (int i = 1; i < hand.size(); i++) {
            // The hand must run strongest first; equal ranks may sit side by side.
            assertTrue("sorted hand", strength(value(hand.get(i - 1))) >= strength(value(hand.get(i))));
        }
        // the end of the deal animation sends 123/1, on which the stand-in starts the bidding with the client
        waitFor("the bid prompt", () -> (Integer) Emulator.get(t, "actionKind") == 2 && (Boolean) Emulator.get(t, "countdownActive"), 9000);
        assertFalse((Boolean) Emulator.get(Emulator.get(t, "tableView"), "countingDown"));
        assertEquals(20000L, Emulator.get(t, "actionStartTime"));
        assertEquals("不叫", label(Emulator.get(t, "rightKey")));
        assertEquals("叫地主", label(Emulator.get(t, "centerItem")));

        // call: the stand-ins pass (shown by their seats), the client is the landlord with the three bottom cards
        press(Emulator.FIRE, () -> (Byte) Emulator.get(t, "myTurnSeat") == 1 && handSize(t) == 20);
        byte[] bids = (byte[]) Emulator.get(t, "bidStatus");
        assertEquals(1, bids[0]);
        assertEquals(1, bids[2]);
        for (Object bottom : vector(t, "seatCards")) {
            assertTrue(vector(t, "handCards").contains(bottom));
        }
        // double: the prompt answers "no" by itself after its 10 s; then the landlord leads (show offer, phase 5)
        waitFor("the double prompt", () -> (Integer) Emulator.get(t, "actionKind") == 1 && Emulator.get(t, "centerItem") != null, 5000);
        assertEquals("不加倍", label(Emulator.get(t, "rightKey")));
        assertEquals("加倍", label(Emulator.get(t, "centerItem")));
        waitFor("the first lead", () -> phase(t) == 5, 15000);
        assertNull(Emulator.get(t, "rightKey"));

        Vector<?> picked = vector(t, "pendingSelection");

        // play by the hint; pass ("不出") when nothing beats the last play
        boolean othersPlayed = false;
        // The whole hand gets 120 s; the deadline is checked once per turn of the loop.
        long end = System.currentTimeMillis() + 120000;
        Object effects = Emulator.get(t, "tableView");
        while (!(Boolean) Emulator.get(effects, "fading")) {
            assertTrue("the hand ends", System.currentTimeMillis() < end);
            Vector<?>[] shown = (Vector<?>[]) Emulator.get(t, "selectedCards");
            // This is sticky, so one play shown at seat 0 or 2 at any point of the hand is enough.
            othersPlayed |= shown[0].size() > 0 || shown[2].size() > 0;
            int p = phase(t);
            if (p == 1 || p == 5 || p == 7) {
                int before = handSize(t);
                // the hint picks a play that beats the last one (or the weakest card to lead); the play key appears
                press('7', () -> !picked.isEmpty() && "出牌".equals(label(Emulator.get(t, "rightKey"))) || phase(t) == -1);
                if (phase(t) != -1) {
                    // `before` is the hand size read before the hint, so any cards played count as
                    // the effect.
                    press('3', () -> handSize(t) < before);
                }
            } else if (p == 6) {
                waitFor("the pass key", () -> "不出".equals(label(Emulator.get(t, "rightKey"))), 2000);
                // The turn stamp is taken before the press, so either a new stamp or leaving phase
                // 6 shows the pass went through.
                Object turn = Emulator.get(t, "actionTimestamp");
                press(Emulator.SOFT_RIGHT, () -> phase(t) != 6 || !turn.equals(Emulator.get(t, "actionTimestamp")));
            }
            Thread.sleep(100);
        }
        assertTrue("the stand-ins' plays are shown", othersPlayed);

        // result: the hands left are revealed while the score changes float; the landlord's change is the farmers' together
        Vector<?>[] revealed = (Vector<?>[]) Emulator.get(t, "playedCards");
        int left = revealed[0].size() + revealed[1].size() + revealed[2].size();
        int[] scores = (int[]) Emulator.get(effects, "scores");
        // The changes sum to zero, and seat 1's change equals the other two together, e.g. -30,
        // +60, -30.
        assertEquals(0, scores[0] + scores[1] + scores[2]);
        assertEquals(Math.abs(scores[1]), Math.abs(scores[0]) + Math.abs(scores[2]));
        assertTrue(left > 0);
        // Seat 1's revealed cards are empty exactly when its change is positive.
        assertEquals(revealed[1].isEmpty(), scores[1] > 0);
        // then the result panel, with quit, continue and change table
        waitFor("the result panel", () -> Emulator.call(t, "getTopOverlay") != null, 5000);
        Object top = Emulator.call(t, "getTopOverlay");
        assertEquals("MenuScreen", top.getClass().getSimpleName());
        assertEquals("退出", label(Emulator.get(top, "leftKey")));
        assertEquals("继续", label(Emulator.get(top, "rightKey")));
        assertEquals("换桌", label(Emulator.get(top, "centerItem")));
        // the panel shows the hand's last multiplier (the landlord's change is twice it), and the table starts again at 15
        assertEquals(Math.abs(scores[1]), 2 * (Integer) Emulator.get(top, "remaining"));
        assertEquals(15, Emulator.get(t, "multiplierBase"));

        // continue: back to the table with the start countdown; ready deals the next hand
        press(Emulator.SOFT_RIGHT, () -> Emulator.call(t, "getTopOverlay") == null);
        assertTrue((Integer) Emulator.call(t, "getCountdown") > 0);
        assertEquals("举手", label(Emulator.get(t, "rightKey")));
        // Pressing ready removes the right key. The deal is then awaited separately, because the
        // key can go before the cards arrive.
        press(Emulator.SOFT_RIGHT, () -> Emulator.get(t, "rightKey") == null);
        waitFor("the next deal", () -> handSize(t) == 17, 5000);
    }
}
