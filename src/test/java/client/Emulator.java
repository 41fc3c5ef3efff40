package client;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts the stand-in game server on a free loopback port and the MIDlet in MicroEmulator's
 * headless launcher, as a user starts them; then drives the program with key events and reads
 * its state through the MIDlet's own class loader.
 */
public final class Emulator {
    /**
     * Key codes passed to DisplayAccess. Printable keys are sent as their char value instead (see
     * keys).
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static Process server;
    public static int port;

    private Emulator() {
    }

    /** Starts the stand-in server (unless port is 0) and the MIDlet pointed at it. */
    public static void start(boolean withServer) throws Exception {
        if (withServer) {
            // Binding port 0 yields a free port number. The socket is closed before the server
            // starts, so the server can bind that number.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            // Runs the single-file source with the java launcher. The working directory must be
            // the project root for stubs/ to resolve.
            server = new ProcessBuilder("java", "stubs/GameServer.java", String.valueOf(port))
                    .directory(new File(".")).inheritIO().start();
            // The server process ends with the test JVM.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Polls up to 200 × 100 ms, about 20 s, for the server to accept.
            waitPort(port);
            System.setProperty("server", "127.0.0.1:" + port);
        }
        // A 240×320 resizable device running client.AppMIDlet.
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320", "client.AppMIDlet"});
    }

    static void waitPort(int p) throws Exception {
        for (int i = 0; i < 200; i++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", p)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stand-in server did not start");
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    public static Class<?> cls(String name) throws Exception {
        // Classes must come from the MIDlet's loader. A plain Class.forName from the test's loader
        // would yield other Class objects, whose statics are not the running program's.
        return Class.forName(name, true, midlet().getClass().getClassLoader());
    }

    /** The screen shown: child 0 of the root (BaseScreen.getCurrentScreen). */
    public static Object screen() throws Exception {
        return cls("unnamed.BaseScreen").getMethod("getCurrentScreen").invoke(null);
    }

    /** Waits until the current screen is of the named class (simple name); returns it. */
    public static Object waitScreen(String simpleName, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Object s = null;
        while (System.currentTimeMillis() < end) {
            s = screen();
            if (s != null && s.getClass().getSimpleName().equals(simpleName)) {
                return s;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("screen " + simpleName + " not reached; showing " + (s == null ? null : s.getClass().getName()));
    }

    /**
     * A key press held until the frame loop has taken it (a slow frame, e.g. one that opens a
     * sound, would otherwise see the next press in its place), then released, as a person presses it.
     */
    public static void key(int code) throws Exception {
        DisplayAccess d = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Object view = cls("unnamed.GameView").getMethod("getInstance").invoke(null);
        d.keyPressed(code);
        Thread.sleep(100);
        // keyCode back at 0 means the frame loop has taken the press. The wait is at most 60 × 50
        // ms = 3 s, and the key is released either way.
        for (int i = 0; i < 60 && (Integer) get(view, "keyCode") != 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        d.keyReleased(code);
        Thread.sleep(150);
    }

    /** Waits until done holds; fails naming what it waited for. */
    public static void waitFor(String what, Callable<Boolean> done, long millis) throws Exception {
        // The condition is checked first, so one already true returns without sleeping. A false
        // one fails only once millis have passed.
        for (long end = System.currentTimeMillis() + millis; !done.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what + " not reached");
            }
        }
    }

    /** Presses a key until it shows its effect (at most three times). */
    public static void press(int key, Callable<Boolean> effect) throws Exception {
        // After each press, waits up to 1 s (10 × 100 ms) for the effect. No key is pressed if the
        // effect already holds.
        for (int i = 0; i < 3 && !effect.call(); i++) {
            key(key);
            for (int j = 0; j < 10 && !effect.call(); j++) {
                Thread.sleep(100);
            }
        }
        if (!effect.call()) {
            throw new AssertionError("key " + key + " showed no effect");
        }
    }

    public static void keys(String digits) throws Exception {
        for (int i = 0; i < digits.length(); i++) {
            // Each char is sent as its key code, e.g. '1' as 49.
            key(digits.charAt(i));
        }
    }

    public static Object current() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    /** Reads a field, declared in the class of o or a superclass; o may be a Class for statics. */
    public static Object get(Object o, String name) throws Exception {
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The first class up the chain that declares name wins, so a subclass field
                // shadows a superclass field of the same name.
                return f.get(o instanceof Class ? null : o);
            } catch (NoSuchFieldException e) {
                // next superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Calls a method by name and argument count, declared in the class of o or a superclass. */
    public static Object call(Object o, String name, Object... args) throws Exception {
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Matched by name and argument count only. With overloads of equal count, the one
                // found first in getDeclaredMethods order, which is unspecified, is called.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o instanceof Class ? null : o, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
