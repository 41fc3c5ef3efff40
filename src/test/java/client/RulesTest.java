/*
 * Checks the card rules of the started app through Emulator reflection, after it has reached the
 * login screen. Face strings become card objects through getCard on a LandlordTable built without
 * its constructor. Own hands are also sorted and the analyzer's state is reset. Each test runs a
 * case list and joins the expected and the actual results into two strings with one line per case,
 * so a failure shows every mismatching case at once. Hints and smart selects reuse one selection
 * vector across presses or picks, so each call sees the state the previous one left.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The landlord rules as LandlordTable calls them: HandRanker.evaluateHand / beatsHand / canExchange /
 * exchangeCards (hint) / applyHeldCards (smart select), with cards from LandlordTable.getCard and
 * hands sorted by Card2.sortHand. Cards are written by face: 3..10 J Q K A 2, X small joker, D big joker.
 */
public class RulesTest {
    /**
     * The leading space makes the first element empty, so a face's index is its rank: A is 1, 2 is
     * 2, K is 13.
     */
    static final List<String> FACES = Arrays.asList(" A 2 3 4 5 6 7 8 9 10 J Q K".split(" "));
    /**
     * Class handles for the static rule methods, and the one table every test shares for getCard.
     */
    static Class<?> hr, ha;
    static Object table;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(false);
        // The app must reach the login screen, waiting up to 20 s, before the classes are looked
        // up.
        Emulator.waitScreen("LoginScreen", 20000);
        hr = Emulator.cls("unnamed.HandRanker");
        ha = Emulator.cls("unnamed.HandAnalyzer");
        // the rules need the table only for getCard: a table without its screen, with its card list
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object u = f.get(null);
        // allocateInstance creates the table without running a constructor, so no screen is built.
        table = u.getClass().getMethod("allocateInstance", Class.class).invoke(u, Emulator.cls("unnamed.LandlordTable"));
        Field all = table.getClass().getDeclaredField("allCards");
        all.setAccessible(true);
        // allCards is set to an empty Vector because, on an instance made this way, fields start
        // unset.
        all.set(table, new Vector<Object>());
    }

    /** Cards as LandlordTable.getCard gives them; suits counted up for the own hand, down for others. */
    static Vector<Object> cards(String s, boolean others) throws Exception {
        Vector<Object> v = new Vector<>();
        Map<String, Integer> used = new HashMap<>();
        // The guard keeps an empty string from becoming one token "". FACES holds "" at index 0,
        // so that token would otherwise add a card of value 0.
        for (String t : s.isEmpty() ? new String[0] : s.split(" ")) {
            // merge returns the new count, so n is this face's zero-based occurrence and each
            // duplicate takes the next suit.
            int n = used.merge(t, 1, Integer::sum) - 1;
            // For example, "5 5" in the own hand gives 5 and 18, and as another's play gives 44
            // and 31. A play and a hand of the same faces therefore never share card values.
            int value = t.equals("X") ? 53 : t.equals("D") ? 54 : (others ? 3 - n : n) * 13 + FACES.indexOf(t);
            v.add(Emulator.call(table, "getCard", (byte) value));
        }
        return v;
    }

    static Vector<Object> last(String s) throws Exception {
        // A null last play passes through as null, which the rule methods take as a free lead.
        return s == null ? null : cards(s, true);
    }

    /** The own hand, sorted as LandlordTable keeps it, unflagged and with the analysis reset as at the deal. */
    static Vector<Object> hand(String s) throws Exception {
        Vector<Object> v = cards(s, false);
        // Expected hints and selections list cards in this sorted order, as in "8 7 6 5 4", so the
        // cases depend on it.
        Emulator.call(Emulator.cls("unnamed.Card2"), "sortHand", v);
        for (Object card : v)
            card.getClass().getField("flagged").setBoolean(card, false); // as checkStartCountdown does
        // These calls go to the HandAnalyzer class, so the flags and pools they clear are shared
        // by every case. Without them one case's analysis would carry into the next.
        Emulator.call(ha, "resetPatternFlags");
        Emulator.call(ha, "resetPools");
        return v;
    }

    static String show(List<?> v) throws Exception {
        StringBuilder b = new StringBuilder();
        for (Object c : v) {
            int r = ((Number) Emulator.get(c, "rank")).intValue();
            // Ranks 14 and 15 are the jokers; any other rank is read back through FACES by index.
            b.append(b.length() == 0 ? "" : " ").append(r == 14 ? "X" : r == 15 ? "D" : FACES.get(r));
        }
        return b.toString();
    }

    static boolean flagged(Object card) throws Exception {
        return (Boolean) Emulator.get(card, "flagged");
    }

    @Test
    public void handTypes() throws Exception {
        // Each case is "faces=expected evaluateHand result", and "=99" is the empty hand.
        String[] cases = {"=99", "5=1", "X=1", "5 5=2", "5 5 5=3", "5 5 5 9=4", "2 2 2 X=4", "5 5 5 9 9=5", "3 4 5 6 7=6",
            "10 J Q K A=6", "3 4 5 6 7 8 9 10 J Q K A=6", "3 3 4 4 5 5=7", "Q Q K K A A=7", "5 5 5 6 6 6=8", "K K K A A A=8",
            "3 3 3 4 4 4 5 5 5=8", "5 5 5 6 6 6 9 9 10 10=9", "3 3 3 4 4 4 5 5 5 7 7 8 8 9 9=9", "5 5 5 6 6 6 3 9=10",
            "5 5 5 6 6 6 3 3=10", "3 3 3 4 4 4 5 5 5 7 8 9=10", "7 7 7 7 3 9=11", "7 7 7 7 3 3=11", "7 7 7 7 3 3 9 9=12",
            "7 7 7 7=13", "2 2 2 2=13", "X D=14",
            // invalid
            "5 6=0", "X 2=0", "5 5 5 X D=0", "J Q K A 2=0", "A 2 3 4 5=0", "3 4 5 6 8=0", "3 4 5 6 7 7=0", "3 3 4 4=0",
            "K K A A 2 2=0", "3 3 4 4 6 6=0", "3 3 4 4 5 5 5=0", "A A A 2 2 2=0", "3 3 3 5 5 5=0", "3 3 3 4 4 4 5 5 5 6=0",
            "5 5 5 6 6 6 9 9 10=0", "2 2 2 A A A 3 4=0", "7 7 7 7 3=0", "7 7 7 7 3 3 9=0", "7 7 7 7 3 3 3 9=0",
            "3 3 3 4 4 4 5 5 6 6 7 7 8 8 9 9 10 10 J J=0"};
        StringBuilder want = new StringBuilder(), got = new StringBuilder();
        for (String c : cases) {
            String hand = c.substring(0, c.indexOf('='));
            want.append(c).append('\n');
            // The hand is built with own suits; the result is printed in the same "faces=result"
            // form so it can match the case text exactly.
            got.append(hand).append('=').append(Emulator.call(hr, "evaluateHand", cards(hand, false))).append('\n');
        }
        assertEquals(want.toString(), got.toString());
    }

    @Test
    public void comparison() throws Exception {
        // Each case is "last<play=expected". "-" means no last play and is passed as null.
        String[] cases = {"-<5 6 7 8 9=true", "-<5 6=false", "-<=false", "5<=false", "5<6=true", "6<5=false", "5<5=false",
            "K<A=true", "A<2=true", "2<X=true", "X<D=true", "D<X=false", "A A<2 2=true", "5 5<6=false", "5<5 6=false",
            "3 4 5 6 7<4 5 6 7 8=true", "3 4 5 6 7<4 5 6 7 8 9=false", "9 10 J Q K<10 J Q K A=true",
            "3 3 4 4 5 5<4 4 5 5 6 6 7 7=false", "J J Q Q K K<Q Q K K A A=true", "5 5 5 9<6 6 6 3=true",
            "2 2 2 3<A A A K=false", "5 5 5 9<6 6 6 3 3=false", "3 3 3 A A<4 4 4 3 3=true", "Q Q Q K K K<K K K A A A=true",
            "5 5 5 6 6 6 3 9<6 6 6 7 7 7 3 4=true", "K K K A A A 3 4<5 5 5 6 6 6 7 8=false",
            "5 5 5 6 6 6 9 9 10 10<6 6 6 7 7 7 3 3 4 4=true", "5 5 5 6 6 6 3 9<7 7 7 8 8 8 9 9 9=false",
            "3 3 3 3 4 5<5 5 5 5 3 4=true", "3 3 3 3 4 4 5 5<5 5 5 5 3 3 4 4=true",
            // bombs and the rocket
            "2 2<7 7 7 7=true", "5 6 7 8 9<3 3 3 3=true", "5 5 5 9<6 6 6 6=true", "9 9 9 9<2 2=false",
            "7 7 7 7<8 8 8 8=true", "8 8 8 8<7 7 7 7=false", "8 8 8 8<X D=true", "D<X D=true", "X D<2 2 2 2=false", "X D<D=false"};
        StringBuilder want = new StringBuilder(), got = new StringBuilder();
        for (String c : cases) {
            String lastS = c.substring(0, c.indexOf('<')), play = c.substring(c.indexOf('<') + 1, c.indexOf('='));
            want.append(c).append('\n');
            got.append(lastS).append('<').append(play).append('=')
                .append(Emulator.call(hr, "beatsHand", lastS.equals("-") ? null : last(lastS), cards(play, false))).append('\n');
        }
        assertEquals(want.toString(), got.toString());
    }

    @Test
    public void canBeat() throws Exception {
        String full = "D X 2 K Q J 9 9 9 9 8 7 6 6 5 5 5 4 3";
        // Each case is hand, last play (null for a free lead) and the expected canExchange result
        // as text.
        String[][] cases = {{full, null, "true"}, {full, "4", "true"}, {full, "A A A A", "true"}, {"3 4 5 K", "A", "false"},
            {"3 4 5 K", "5 5", "false"}, {"6 6 6 6 3", "2 2", "true"}, {"6 6 6 6 3", "2 2 2 2", "false"}, {"X 2 2 K 8 7", "D", "false"},
            {"D 3", "X", "true"}, {"K Q J 10 9 8 8 7 7 4 3", "3 3 4 4 5 5", "false"},
            {"A A A K K K Q Q Q 5 4 3", "3 3 3 4 4 4 5 5 5 7 8 9", "true"}};
        StringBuilder want = new StringBuilder(), got = new StringBuilder();
        for (String[] c : cases) {
            want.append(c[0]).append(" / ").append(c[1]).append('=').append(c[2]).append('\n');
            got.append(c[0]).append(" / ").append(c[1]).append('=')
                .append(Emulator.call(hr, "canExchange", hand(c[0]), last(c[1]))).append('\n');
        }
        assertEquals(want.toString(), got.toString());
    }

    /**
     * Key 7 pressed once per expected group in one turn (LandlordTable: resetPools and canExchange at
     * the turn, then exchangeCards): each press offers the next group that beats the last play, bombs
     * and rocket last, then wraps; none (empty) when nothing beats it.
     */
    @Test
    public void hintFollowing() throws Exception {
        String full = "D X 2 K Q J 9 9 9 9 8 7 6 6 5 5 5 4 3";
        // Each case is hand, last play and the expected offers joined by "|". The number of offers
        // sets the number of presses.
        String[][] cases = {
            {full, "4", "7|8|J|Q|K|2|X|D|6|5|9|9 9 9 9|D X|7"},
            {full, "2", "X|D|9 9 9 9|D X|X"},
            {full, "6 6", "9 9|9 9 9 9|D X|9 9"},
            {full, "3 3 3 8", "5 5 5 3|9 9 9 3|9 9 9 9|D X|5 5 5 3"},
            {full, "3 4 5 6 7", "8 7 6 5 4|9 8 7 6 5|9 9 9 9|D X|8 7 6 5 4"},
            {full, "A A A A", "D X|D X"},
            {"K Q J 10 9 8 8 7 7 6 6 4 3", "3 3 4 4 5 5", "8 8 7 7 6 6|8 8 7 7 6 6"},
            {"K Q 8 8 8 8 7 7 6 4 3", "3 3 3 3 4 5", "8 8 8 8 4 3|8 8 8 8|8 8 8 8 4 3"},
            {"2 2 2 2 A A K K 3", "3 3 3 3 4 4 5 5", "2 2 2 2 A A K K|2 2 2 2"},
            {"K K Q Q 8 8 8 7 7 7 6 6 6 4 3", "3 3 3 4 4 4 J J A A", "K K Q Q 7 7 7 6 6 6|K K Q Q 8 8 8 7 7 7|K K Q Q 7 7 7 6 6 6"},
            // ace-high planes with wings: one single per triple, each of another face
            {"A A A K K K Q Q J J 4 3", "3 3 3 4 4 4 5 6", "A A A K K K 4 3|A A A K K K 4 3"},
            {"A A A K K K Q Q Q 5 4 3", "3 3 3 4 4 4 5 5 5 7 8 9", "A A A K K K Q Q Q 5 4 3|A A A K K K Q Q Q 5 4 3"},
            {"X 2 2 K 8 7", "D", "|"}};
        StringBuilder want = new StringBuilder(), got = new StringBuilder();
        for (String[] c : cases) {
            Vector<Object> h = hand(c[0]);
            Vector<Object> sel = new Vector<>();
            // canExchange runs once before the presses, as at the start of a turn, and
            // exchangeCards then steps through what it found.
            Emulator.call(hr, "canExchange", h, last(c[1]));
            List<String> offers = new ArrayList<>();
            // The limit -1 keeps trailing empty strings. So "|" means two presses, each expected
            // to offer nothing.
            for (int i = 0; i < c[2].split("\\|", -1).length; i++) {
                // The same sel is passed on every press, and each call replaces its contents with
                // the next offer.
                Emulator.call(hr, "exchangeCards", table, sel, h, last(c[1]));
                offers.add(show(sel));
                // the offer is flagged in the hand itself, the previous one unflagged
                for (Object card : h)
                    assertEquals(c[1] + ": " + offers, sel.contains(card), flagged(card));
            }
            want.append(c[0]).append(" / ").append(c[1]).append(": ").append(c[2]).append('\n');
            got.append(c[0]).append(" / ").append(c[1]).append(": ").append(String.join("|", offers)).append('\n');
        }
        assertEquals(want.toString(), got.toString());
    }

    /** On a free lead the hint clears the selection (LandlordTable then selects the lowest card). */
    @Test
    public void hintLeading() throws Exception {
        Vector<Object> h = hand("D X 2 K Q J 9 9 9 9 8 7 6 6 5 5 5 4 3");
        Vector<Object> sel = new Vector<>();
        // The two highest cards start flagged and selected, so the test can show that a null last
        // play empties the selection and unflags them.
        for (Object card : h.subList(0, 2)) {
            card.getClass().getField("flagged").setBoolean(card, true);
            sel.add(card);
        }
        Emulator.call(hr, "exchangeCards", table, sel, h, null);
        assertTrue(sel.isEmpty());
        for (Object card : h)
            assertEquals(false, flagged(card));
    }

    /**
     * Key 5 on a card: LandlordTable flags it, adds it to the selection and calls applyHeldCards,
     * which grows the selection to what every legal group holding it has in common.
     */
    @Test
    public void smartSelect() throws Exception {
        String full = "D X 2 K Q J 9 9 9 9 8 7 6 6 5 5 5 4 3";
        // Each case is hand, cards picked in order, last play (null for a free lead) and the
        // expected selection.
        String[][] cases = {
            {full, "6", "3 4 5 6 7", "6 8 7 5"}, // 4-8 and 5-9
            {full, "9", "3 4 5 6 7", "9"}, // 5-9 and the bomb share the 9
            {full, "Q", "3 4 5 6 7", "Q"}, // no group beating it holds the Q
            {full, "5", "3 3 3 8", "5"}, // 555+x and 999+5
            {full, "5 3", "3 3 3 8", "5 3 5 5"},
            {"K K Q 8 8 8 8 7 6", "8", "3 3 3 3 4 5", "8 8 8 8"},
            {"A A A K K K Q Q J J 4 3", "A", "3 3 3 4 4 4 5 6", "A A A K K K"},
            {full, "6", null, "6"}, // free lead: one card is not extended
            {"A K Q 9 8 7 6 5 3 3", "5 9", null, "5 9 8 7 6"},
            {"K Q 8 8 8 7 7 7 6 6 6 4 3", "8 6", null, "8 6"}};
        StringBuilder want = new StringBuilder(), got = new StringBuilder();
        for (String[] c : cases) {
            Vector<Object> h = hand(c[0]);
            Vector<Object> sel = new Vector<>();
            for (String pick : c[1].split(" ")) {
                for (Object card : h)
                    if (!sel.contains(card) && show(Arrays.asList(card)).equals(pick)) {
                        card.getClass().getField("flagged").setBoolean(card, true);
                        sel.add(card);
                        break;
                    }
                // applyHeldCards runs after every pick, so a later pick works on the grown
                // selection. In "5 3" against "3 3 3 8", the 5 alone stays "5" and adding the 3
                // grows it to "5 3 5 5".
                Emulator.call(hr, "applyHeldCards", table, sel, h, last(c[2]));
            }
            // Flags must match the selection exactly: a card that is added must be flagged, and
            // one that is not must stay unflagged.
            for (Object card : h)
                assertEquals(sel.contains(card), flagged(card));
            want.append(c[1]).append(" / ").append(c[2]).append(": ").append(c[3]).append('\n');
            // show keeps the selection's order, so the picked cards come first and the cards added
            // by the rules follow.
            got.append(c[1]).append(" / ").append(c[2]).append(": ").append(show(sel)).append('\n');
        }
        assertEquals(want.toString(), got.toString());
    }
}
