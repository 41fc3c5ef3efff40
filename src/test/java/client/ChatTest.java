package client;

import static client.Emulator.press;
import static client.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The table chat (ChatScreen over the table): a typed line, a quick phrase and emoji go out as
 * 124; the stand-in's 129 comes back into the chat log and as a bubble by the seat.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {
    /**
     * The table is reached once in start() and every test runs on it, so each test inherits the
     * last one's state and relies on NAME_ASCENDING order.
     */
    static Object table;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(true);
        Object login = Emulator.waitScreen("LoginScreen", 20000);
        Emulator.keys("10001");
        Emulator.key(Emulator.DOWN);
        // '#' steps the password box's input mode until digits (mode 0). It is pressed at most
        // three times, and not at all if the box is already in digits.
        for (int i = 0; i < 3 && (Integer) Emulator.get(Emulator.get(login, "passwordField"), "inputMode") != 0; i++) {
            Emulator.key('#');
        }
        Emulator.keys("123456");
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.waitScreen("HallScreen", 10000);
        // DOWN then FIRE picks the hall's second row, which opens the table.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        table = Emulator.waitScreen("LandlordTable", 10000);
    }

    static Object chat() throws Exception {
        Object top = Emulator.call(table, "getTopOverlay");
        // Null unless the topmost overlay is the chat, so callers can poll chat() != null for open
        // and chat() == null for closed.
        return top != null && top.getClass().getSimpleName().equals("ChatScreen") ? top : null;
    }

    static Object field() throws Exception {
        return Emulator.get(chat(), "inputField");
    }

    static Object focused() throws Exception {
        return Emulator.call(chat(), "getFocusedChild");
    }

    /** Key 0 at the table opens the chat; focus moves up to the input box. */
    static void openAtTheBox() throws Exception {
        press('0', () -> chat() != null);
        // Focus can start on any child of the chat; up to four UPs are pressed, stopping as soon
        // as the input box has it.
        for (int i = 0; i < 4 && focused() != field(); i++) {
            Emulator.key(Emulator.UP);
        }
        assertSame(field(), focused());
    }

    /** The log's lines, the bare message kept with each (key 0). */
    static Vector<?> log() throws Exception {
        // chatMessages is a static of ChatScreen, so the log outlives the overlay and keeps lines
        // from earlier tests. Callers compare against a size taken before the send, never against
        // zero.
        return (Vector<?>) Emulator.get(Emulator.cls("unnamed.ChatScreen"), "chatMessages");
    }

    static Object lastLine(int before) throws Exception {
        // Waits until the log has grown past before, then takes the newest line.
        waitFor("the line back from the stand-in", () -> log().size() > before, 5000);
        return log().lastElement();
    }

    /** The phone's own text box (Display current) once it shows. */
    static Displayable textBox() throws Exception {
        waitFor("the phone's text box", () -> Emulator.current() instanceof javax.microedition.lcdui.TextBox, 3000);
        return (Displayable) Emulator.current();
    }

    /** Chooses a command of the phone's text box by its label, as the phone's menu does. */
    static void choose(Displayable box, String label) throws Exception {
        // Commands are matched by label, so a renamed label fails here with "no command".
        for (Object c : (Vector<?>) Emulator.call(box, "getCommands")) {
            if (label.equals(((Command) c).getLabel())) {
                // Dispatches through the display as the phone's menu does; the 300 ms sleep gives
                // the program time to act on it.
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) c, box);
                Thread.sleep(300);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    @Test
    public void a_aLineTypedInThePhonesBoxGoesOutAndComesBackIntoTheLogAndAsABubbleAndAnotherSeatAnswers() throws Exception {
        openAtTheBox();
        int before = log().size();
        Emulator.key(Emulator.FIRE);
        Displayable box = textBox();
        // "@1" makes the stand-in at seat 1 answer
        ((javax.microedition.lcdui.TextBox) box).setString("hello @1");
        choose(box, "发送");
        // Exactly two new lines: the own line at index before, the answer at before + 1.
        waitFor("the line and the answer", () -> log().size() == before + 2, 5000);
        Object line = log().get(before);
        assertEquals("hello @1", Emulator.call(line, "getObject", 0));
        // two segments: the sender in the own colour with HH:mm:ss, then the text in the message colour
        assertLine(line, 5687807, "10001");
        // the bubble by the client's seat (seat 0), and the chat has closed with no draft left
        assertNotNull(((Object[]) Emulator.get(table, "panelItems"))[0]);
        assertNull(chat());
        assertNull(Emulator.get(Emulator.cls("unnamed.ChatScreen"), "savedDraft"));
        // the answer from seat 1: its nick in the others' colour, and its bubble
        Object answer = log().get(before + 1);
        assertEquals("你好！", Emulator.call(answer, "getObject", 0));
        assertLine(answer, 10479142, "阿强");
        assertNotNull(((Object[]) Emulator.get(table, "panelItems"))[1]);
    }

    static void assertLine(Object line, int nameColour, String nick) throws Exception {
        Vector<?> parts = (Vector<?>) Emulator.get(line, "children");
        // Segment 0 is the header "nick HH:mm:ss" in the sender's colour; the last segment carries
        // the text colour.
        assertEquals(nameColour, Emulator.get(parts.get(0), "textColor"));
        String head = ((String[]) Emulator.get(parts.get(0), "lines"))[0];
        assertTrue(head, head.matches(nick + " \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(11655423, Emulator.get(parts.get(parts.size() - 1), "textColor"));
    }

    @Test
    public void b_aQuickPhraseFromTheListIsSent() throws Exception {
        press('0', () -> chat() != null);
        Object list = Emulator.get(chat(), "messageList");
        // DOWN until the phrase list has focus (at most four presses), then one more DOWN moves
        // inside the list.
        for (int i = 0; i < 4 && focused() != list; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.DOWN);
        // The phrase is read before sending, so the assertion holds whatever the list contains.
        String phrase = (String) Emulator.call(Emulator.call(list, "getFocusedChild"), "getText");
        int before = log().size();
        Emulator.key(Emulator.FIRE);
        assertEquals(phrase, Emulator.call(lastLine(before), "getObject", 0));
        assertNull(chat());
    }

    @Test
    public void c_anEmojiFromThePickerIsInsertedKeptAsDraftAndSentAsItsName() throws Exception {
        openAtTheBox();
        // up to the emoji bar, select: the picker; right to the second emoji, select: "/pz" in the box
        Emulator.key(Emulator.UP);
        // press() repeats SOFT_LEFT, at most three times, until the picker is the shown screen.
        press(Emulator.SOFT_LEFT, () -> Emulator.screen().getClass().getSimpleName().equals("TextInputDialog"));
        Emulator.key(Emulator.RIGHT);
        // Picking closes the picker back to the table screen, with the chat overlay still open on
        // it.
        press(Emulator.SOFT_LEFT, () -> Emulator.screen() == table);
        assertEquals("/pz", Emulator.get(field(), "text"));
        // '*' opens the log above the box and closes it again (the box itself takes no '*' or digits)
        Emulator.key('*');
        assertTrue((Boolean) Emulator.get(Emulator.cls("unnamed.ChatScreen"), "recordsExpanded"));
        assertEquals(true, Emulator.get(Emulator.get(chat(), "overlayPanel"), "visible"));
        Emulator.key('*');
        assertEquals(false, Emulator.get(Emulator.cls("unnamed.ChatScreen"), "recordsExpanded"));
        // collapsed, the log's panel is hidden, so the table's soft-key labels show
        assertEquals(false, Emulator.get(Emulator.get(chat(), "overlayPanel"), "visible"));
        // 0 closes, the draft stays; 0 opens it again with the draft in the box
        press('0', () -> chat() == null);
        press('0', () -> chat() != null);
        assertEquals("/pz", Emulator.get(field(), "text"));
        // FIRE on the box with a line in it sends it at once
        for (int i = 0; i < 4 && focused() != field(); i++) {
            Emulator.key(Emulator.UP);
        }
        int before = log().size();
        Emulator.key(Emulator.FIRE);
        assertEquals("/pz", Emulator.call(lastLine(before), "getObject", 0));
        // in the phone's box the picker inserts at the caret
        openAtTheBox();
        Emulator.key(Emulator.FIRE);
        Displayable box = textBox();
        ((javax.microedition.lcdui.TextBox) box).setString("a/pz");
        // The caret goes after "a", so the picked emoji lands between "a" and "/pz".
        Emulator.call(box, "setCaretPosition", 1);
        choose(box, "表情");
        Emulator.waitScreen("TextInputDialog", 3000);
        Emulator.key(Emulator.RIGHT);
        // Two RIGHTs reach the third emoji, expected as "/se" at the caret.
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.SOFT_LEFT);
        Displayable again = textBox();
        assertEquals("a/se/pz", ((javax.microedition.lcdui.TextBox) again).getString());
        before = log().size();
        choose(again, "发送");
        assertEquals("a/se/pz", Emulator.call(lastLine(before), "getObject", 0));
    }

    @Test
    public void d_aBlankLineIsNotSentAndTheChatStaysOpen() throws Exception {
        openAtTheBox();
        int before = log().size();
        // a tap on the box opens the phone's box as FIRE does
        Object f = field();
        // The tap point is 5 px inside the box in screen coordinates: the chat's origin plus the
        // box's offset within the chat.
        int x = (Integer) Emulator.call(chat(), "getX") + (Integer) Emulator.call(f, "getX") + 5;
        int y = (Integer) Emulator.call(chat(), "getY") + (Integer) Emulator.call(f, "getY") + 5;
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x, y);
        Displayable box = textBox();
        ((javax.microedition.lcdui.TextBox) box).setString("   ");
        choose(box, "发送");
        // A blank line produces nothing to wait for; the 1.5 s gives any send time to reach the
        // log before its size is checked.
        Thread.sleep(1500);
        assertEquals(before, log().size());
        assertNotNull(chat());
        // The right soft key closes the chat, so tests that follow start with it shut.
        press(Emulator.SOFT_RIGHT, () -> chat() == null);
    }
}
