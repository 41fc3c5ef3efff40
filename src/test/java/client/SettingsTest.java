package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Settings, help and sound, reached as a user reaches them: the login menu has neither
 * entry, so through a login on the stand-in server to the hall menu (3 = settings, 5 = help).
 */
public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        // The true start is the one that lets the login reach a hall.
        Emulator.start(true);
        Emulator.waitScreen("LoginScreen", 20000);
    }

    /** The hall: logs in 10001 (password typed in digit mode) when the login screen shows. */
    static Object hall() throws Exception {
        Object login = Emulator.screen();
        if (login.getClass().getSimpleName().equals("LoginScreen")) {
            // The account field is emptied before it takes focus and filled after.
            Emulator.call(Emulator.get(login, "accountField"), "setText", "");
            Emulator.call(login, "focusChild", Emulator.get(login, "accountField"));
            Emulator.call(Emulator.get(login, "accountField"), "setText", "10001");
            Emulator.call(Emulator.get(login, "passwordField"), "setText", "123456");
            Emulator.key(Emulator.SOFT_RIGHT);
        }
        return Emulator.waitScreen("HallScreen", 15000);
    }

    /**
     * The menu soft key, then the entry's number; each pressed again (at most three times) while
     * it shows no effect: a frame that plays a sound is long here (no audio device), and a press
     * within one frame is lost.
     */
    static Object fromMenu(char entry, String screen) throws Exception {
        Object host = Emulator.screen();
        // Both loops stop as soon as their press shows an effect. An extra entry key would
        // otherwise land on the screen it opened.
        for (int i = 0; i < 3 && Emulator.call(host, "getTopOverlay") == null; i++) {
            Emulator.key(Emulator.SOFT_LEFT);
        }
        for (int i = 0; i < 3 && Emulator.screen() == host; i++) {
            Emulator.key(entry);
        }
        return Emulator.waitScreen(screen, 5000);
    }

    static byte volume() throws Exception {
        return (Byte) Emulator.call(Emulator.cls("unnamed.SoundManager"), "getMusicVolume");
    }

    static boolean checked(Object settings, int row) throws Exception {
        return (Boolean) Emulator.call(Emulator.get(settings, "menuList"), "isChecked", row);
    }

    /**
     * A restart in this JVM: the MIDlet is destroyed and started again by MicroEmulator's headless
     * launcher, with fresh classes; the launcher's memory record stores are new each time, so the
     * old stores are put into the new manager (before the splash reads them, at its fifth frame).
     */
    static void restart() throws Exception {
        Hashtable<?, ?> stores = new Hashtable<>((Hashtable<?, ?>) Emulator.get(MIDletBridge.getRecordStoreManager(), "recordStores"));
        MIDletBridge.getMIDletAccess().destroyApp(true);
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320", "client.AppMIDlet"});
        @SuppressWarnings("unchecked")
        Hashtable<Object, Object> fresh = (Hashtable<Object, Object>) Emulator.get(MIDletBridge.getRecordStoreManager(), "recordStores");
        fresh.putAll(stores);
    }

    @Test
    public void settingsAreSavedAndShownAfterARestart() throws Exception {
        Object hall = hall();
        Object settings = fromMenu('3', "GameSettingsScreen");
        // Each right adds 33, as the volume test shows, so the 66 below holds once three lefts
        // have brought the level to 0.
        for (int key : new int[] {Emulator.LEFT, Emulator.LEFT, Emulator.LEFT, Emulator.RIGHT, Emulator.RIGHT}) {
            Emulator.key(key);
        }
        assertEquals(66, volume());
        // The check states are read before they are toggled, so the test holds whatever the stored
        // settings were.
        boolean vibration = checked(settings, 0), autoEnter = checked(settings, 1);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.SOFT_LEFT);
        // The same hall object returns: settings closes over the hall rather than building a new
        // one.
        assertSame(hall, Emulator.waitScreen("HallScreen", 3000));

        // the saved account logs in by itself, and with "auto-enter" now off it stays in the hall
        restart();
        Emulator.waitScreen("HallScreen", 25000);
        Thread.sleep(1000);
        settings = fromMenu('3', "GameSettingsScreen");
        assertEquals(66, volume());
        assertEquals(!vibration, checked(settings, 0));
        assertEquals(!autoEnter, checked(settings, 1));
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitScreen("HallScreen", 3000);
    }

    @Test
    public void helpRowsOpenTheirTextsAndBackReturnsToHelp() throws Exception {
        Object hall = hall();
        Object help = fromMenu('5', "HelpScreen");
        Class<?> store = Emulator.cls("unnamed.ResourceStore");
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Object text = Emulator.waitScreen("TextEditor", 3000);
        // The second help row opens text 30 of the resource store.
        assertEquals(Emulator.call(store, "getText", 30), Emulator.get(text, "text"));
        Emulator.key(Emulator.SOFT_RIGHT);
        assertSame(help, Emulator.waitScreen("HelpScreen", 3000));
        Emulator.key(Emulator.SOFT_LEFT);
        String about = (String) Emulator.get(Emulator.waitScreen("TextEditor", 3000), "text");
        // The about text opened by the left soft key ends with text 31.
        assertTrue(about, about.startsWith("手机QQ欢乐斗地主1.0 build0013") && about.endsWith((String) Emulator.call(store, "getText", 31)));
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.waitScreen("HelpScreen", 3000);
        Emulator.key(Emulator.SOFT_RIGHT);
        assertSame(hall, Emulator.waitScreen("HallScreen", 3000));
    }

    @Test
    public void volumeStepsStopAtZeroAndZeroPlaysNothing() throws Exception {
        hall();
        fromMenu('3', "GameSettingsScreen");
        // Four lefts reach 0 and go no lower.
        for (int i = 0; i < 4; i++) {
            Emulator.key(Emulator.LEFT);
        }
        assertEquals(0, volume());
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitScreen("HallScreen", 3000);
        Class<?> sound = Emulator.cls("unnamed.SoundManager");
        Emulator.call(sound, "playMusic", "/msg.mid", 1, false);
        // At volume 0 playMusic creates no player.
        assertNull(Emulator.get(sound, "musicPlayer"));

        fromMenu('3', "GameSettingsScreen");
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitScreen("HallScreen", 3000);
        Emulator.call(sound, "playMusic", "/msg.mid", 1, false);
        // One right step from 0 gives 33, and a player is then created.
        assertEquals(33, volume());
        assertNotNull(Emulator.get(sound, "musicPlayer"));
    }
}
