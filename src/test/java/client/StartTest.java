package client;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start: the MIDlet, started as MicroEmulator starts it, shows the splash, then the login screen. */
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(false);
    }

    @Test
    public void reachesLoginAndTypesTheNumber() throws Exception {
        // The splash must show within 5 s, then the login screen within 15 s.
        Emulator.waitScreen("LoadingScene", 5000);
        Object login = Emulator.waitScreen("LoginScreen", 15000);
        // The digits go into the account field, which has focus on arrival.
        Emulator.keys("1234567");
        assertEquals("1234567", Emulator.get(Emulator.get(login, "accountField"), "text"));
    }
}
