/*
 * Wraps one WmlBrowser and forwards painting, key input, loading, requests and navigation to it.
 * Most forwarders act only when the browser exists and is not suspended; otherwise they do nothing
 * or return false or null. Several boolean queries return the result of a browser navigation call
 * rather than a stored flag. hasFocus and isActive call suspend and resume without the suspended
 * check, and isDisposed and setParameter require game to be non-null. The static unescapeHtml is
 * separate from the browser and decodes character references in text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameWrapper {
    public WmlBrowser game = null;

    public GameWrapper() {
    }

    /**
     * A character-by-character state machine. State 0 copies text, 1 follows '&', 2 follows "&#",
     * 3, 4 and 5 collect hex, decimal and octal digits, and 6 skips a run of whitespace. Any run
     * of spaces, tabs, CR or LF becomes one space, so "a \n b" gives "a b". Null input returns
     * null.
     */
    public static String unescapeHtml(String html) {
        if (html == null) {
            return null;
        }
        char[] ch = html.toCharArray();
        int[] digit = new int[4]; // digit[0]: parsed digit count, digit[1]: character code
        int state = 0; // Parser state
        StringBuffer o = new StringBuffer();
        for (int i = 0; i < ch.length; i++)
            switch (state) {
                case 0: // out of pattern
                    switch (ch[i]) {
                        // The '&' is not written yet; state 1 either replaces it with a decoded
                        // character or writes it back.
                        case '&': // Start of pattern
                            state = 1;
                            break;
                        case '\r':
                        case '\n':
                        case '\t':
                        case ' ': // set state to in space
                            o.append(' ');
                            state = 6;
                            break;
                        default:
                            o.append(ch[i]);
                            break;
                    }
                    break;
                case 1: // got &
                    // Names match without regard to case, and each length check keeps a name cut
                    // off at the end of the input out of range, sending it to the final branch.
                    // For example, "&LT;" gives '<'.
                    if (ch[i] == '#') {
                        // Reset the digit count and the value before any digits are read.
                        digit[0] = 0;
                        digit[1] = 0;
                        state = 2;
                    } else if (i + 4 <= ch.length &&
                            (ch[i] == 'a' || ch[i] == 'A') &&
                            (ch[i + 1] == 'm' || ch[i + 1] == 'M') &&
                            (ch[i + 2] == 'p' || ch[i + 2] == 'P') &&
                            (ch[i + 3] == ';')) {
                        o.append("&");
                        i += 3;
                        state = 0;
                    } else if (i + 3 <= ch.length && (ch[i] == 'l' || ch[i] == 'L') &&
                            (ch[i + 1] == 't' || ch[i + 1] == 'T') &&
                            (ch[i + 2] == ';')) {
                        o.append("<");
                        i += 2;
                        state = 0;
                    } else if (i + 3 <= ch.length && (ch[i] == 'g' || ch[i] == 'G') &&
                            (ch[i + 1] == 't' || ch[i + 1] == 'T') &&
                            (ch[i + 2] == ';')) {
                        o.append(">");
                        i += 2;
                        state = 0;
                    } else if (i + 5 <= ch.length && (ch[i] == 'a' || ch[i] == 'A') &&
                            (ch[i + 1] == 'p' || ch[i + 1] == 'P') &&
                            (ch[i + 2] == 'o' || ch[i + 2] == 'O') &&
                            (ch[i + 3] == 's' || ch[i + 3] == 'S') &&
                            (ch[i + 4] == ';')) {
                        o.append("'");
                        i += 4;
                        state = 0;
                    } else if (i + 5 <= ch.length && (ch[i] == 'q' || ch[i] == 'Q') &&
                            (ch[i + 1] == 'u' || ch[i + 1] == 'U') &&
                            (ch[i + 2] == 'o' || ch[i + 2] == 'O') &&
                            (ch[i + 3] == 't' || ch[i + 3] == 'T') &&
                            (ch[i + 4] == ';')) {
                        o.append("\"");
                        i += 4;
                        state = 0;
                    } else if (i + 5 <= ch.length && (ch[i] == 'n' || ch[i] == 'N') &&
                            (ch[i + 1] == 'b' || ch[i + 1] == 'B') &&
                            (ch[i + 2] == 's' || ch[i + 2] == 'S') &&
                            (ch[i + 3] == 'p' || ch[i + 3] == 'P') &&
                            (ch[i + 4] == ';')) {
                        o.append(" ");
                        i += 4;
                        state = 0;
                    } else {
                        // Unknown names keep the '&' plus the current char. The following chars
                        // then pass through in state 0, so "&copy;" stays as written.
                        o.append(ch[i - 1]);
                        o.append(ch[i]);
                        state = 0;
                    }
                    break;
                case 2: // got "#" from "&#"
                    if (ch[i] == 'x' || ch[i] == 'X') {
                        digit[0] = 0;
                        state = 3;
                        break;
                    } else if (ch[i] == 'o' || ch[i] == 'O') {
                        digit[0] = 0;
                        state = 5;
                        break;
                    } else if (ch[i] <= '9' && ch[i] >= '0') {
                        state = 4;
                        // Not breaking, fall through to decimal parsing
                        //       mode in order
                        // to get digit
                    } else {
                        // Any other character leaves state at 2, so it and the characters after it
                        // are dropped until an x, o or digit arrives.
                        break;
                    }

                case 4: // in decimal mode
                    // At most five decimal digits are taken. A sixth digit fails the count test
                    // and is written out as plain text, and state returns to 0.
                    if (ch[i] <= '9' && ch[i] >= '0' && digit[0]++ < 5) {
                        digit[1] = digit[1] * 10 + (ch[i] - '0');
                    } else if (ch[i] == ';') {
                        // Codes above 0xffff would not fit a Java char, so the reference is
                        // dropped. Example: "&#65;" outputs 'A'.
                        if (digit[1] <= 0xffff) {
                            o.append((char) digit[1]);
                        }

                        state = 0;
                    } else {
                        // Any terminator other than ';' is written as is and the collected code is
                        // dropped. "&#65 " gives just the space, and that space does not start a
                        // whitespace run.
                        o.append(ch[i]);
                        state = 0;
                    }
                    break;
                case 3: // as got "x" from "&#x"
                    // Four hex digits at most, so digit[1] never exceeds 0xffff. Example: "&#x41;"
                    // gives 65, 'A'.
                    if (ch[i] <= '9' && ch[i] >= '0' && digit[0]++ < 4) {
                        digit[1] = (digit[1] << 4) + (ch[i] - '0');
                    } else if (ch[i] <= 'F' && ch[i] >= 'A' && digit[0]++ < 4) {
                        digit[1] = (digit[1] << 4) + ((ch[i] - 'A') + 10);
                    } else if (ch[i] <= 'f' && ch[i] >= 'a' && digit[0]++ < 4) {
                        digit[1] = (digit[1] << 4) + ((ch[i] - 'a') + 10);
                    } else if (ch[i] == ';') {
                        if (digit[1] <= 0xffff) {
                            o.append((char) digit[1]);
                        }

                        state = 0;
                    } else {
                        o.append(ch[i]);
                        state = 0;
                    }
                    break;
                case 5: // as got "o" from "&#o", octal mode
                    // Up to eight octal digits can reach values above 0xffff, which the check
                    // below drops. For example, "&#o101;" gives 65, 'A'.
                    if (ch[i] <= '7' && ch[i] >= '0' && digit[0]++ < 8) {
                        digit[1] = (digit[1] << 3) + (ch[i] - '0');
                    } else if (ch[i] == ';') {
                        if (digit[1] <= 0xffff) {
                            o.append((char) digit[1]);
                        }

                        state = 0;
                    } else {
                        o.append(ch[i]);
                        state = 0;
                    }
                    break;
                case 6: // We are in space
                    if (ch[i] == ' ' || ch[i] == '\r' || ch[i] == '\n' ||
                            ch[i] == '\t') {
                        break;
                    } else {
                        state = 0;
                        // Stepping back lets the loop increment land on this character again, so
                        // state 0 handles it.
                        i--; // unget the char
                    }
            }

        // An '&' or a partial reference still open at the end of the input produces no output.
        return o.toString();
    }

    /**
     * If WmlBrowser construction throws NullPointerException, the trace is printed and game stays
     * null, so every guarded method after this does nothing.
     */
    public GameWrapper(short x, short y, short width, short height, BrowserHost handler, MIDlet midlet, int resolution, int timezone, Downloader network) {
        game = null;

        try {
            game = new WmlBrowser(x, y, width, height, handler, midlet, 2, 4, network, this.hashCode());
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public void setBounds(short x, short y, short width, short height) {
        if (game != null && !game.isSuspended()) {
            game.setBounds(x, y, width, height);
        }
    }

    public void paint(Graphics g) {
        if (game == null || game.isSuspended()) {
            return;
        }

        try {
            game.paint(g);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public boolean handleKey(int code) {
        return game == null || game.isSuspended() ? false : game.handleKeyCode(code);
    }

    public void load(String url, byte[] content, String locale) {
        if (game == null || game.isSuspended()) {
            return;
        }

        try {
            // When the url contains this placeholder token, it is replaced with the locale string,
            // searching from index 0, before loading.
            String sysPrefix = "@{MGHALLGID}";

            if (url != null && url.indexOf(sysPrefix) != -1) {
                url = ResourceTable.replaceAll(url, 0, sysPrefix, locale);
            }

            game.loadData(url, content, false);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A NullPointerException or IllegalArgumentException from the browser is printed and
     * swallowed, so callers get no failure signal.
     */
    public void send(HttpRequest2 request) {
        if (game == null || game.isSuspended()) {
            return;
        }

        try {
            game.loadRequest(request, false);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void start() {
        if (game != null && !game.isSuspended()) {
            game.onPaint();
        }
    }

    public void stop() {
        if (game != null && !game.isSuspended()) {
            game.goBack();
        }
    }

    public TextHolder getCurrentScreen() {
        return game == null || game.isSuspended() ? null : game.getState();
    }

    public void setHandler(ColorTheme setting) {
        if (game != null && !game.isSuspended()) {
            game.applySettings(setting);
        }
    }

    /**
     * Returns whatever goForward returns. The next three methods return hasPrevious, reload and
     * hasNext in the same way, each false when the browser is absent or suspended.
     */
    public boolean isRunning() {
        return game == null || game.isSuspended() ? false : game.goForward();
    }

    public boolean isPaused() {
        return game == null || game.isSuspended() ? false : game.hasPrevious();
    }

    public boolean isLoading() {
        return game == null || game.isSuspended() ? false : game.reload();
    }

    public boolean isVisible() {
        return game == null || game.isSuspended() ? false : game.hasNext();
    }

    /**
     * clearCache is called on the WmlBrowser class rather than on this instance.
     */
    public void releaseResources() {
        if (game != null && !game.isSuspended()) {
            WmlBrowser.clearCache();
        }
    }

    /**
     * There is no isSuspended check here, so suspend is called even while suspended; its result is
     * returned. isActive does the same with resume.
     */
    public boolean hasFocus() {
        return game != null ? game.suspend() : false;
    }

    public boolean isActive() {
        return game != null ? game.resume() : false;
    }

    /**
     * Throws NullPointerException if the constructor left game null.
     */
    public boolean isDisposed() {
        return this.game.isSuspended();
    }

    public void setParameter(String key, String value, String userData) {
        this.game.loadBody(key, value, userData);
    }
}
