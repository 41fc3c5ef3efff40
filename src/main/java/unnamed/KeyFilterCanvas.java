/*
 * A blank Canvas used only to map key codes to game actions. Digit keys 0–9 (codes 48–57), '*'
 * (42) and '#' (35) always give -1, as does any code the platform rejects with
 * IllegalArgumentException.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class KeyFilterCanvas extends Canvas {
    int keyCodeA = -8;
    int keyCodeB = -6;
    int keyCodeC = -7;

    KeyFilterCanvas() {
    }

    protected final void paint(Graphics g) {
    }

    public static boolean isDigitOrSymbolKey(int keyCode) {
        // The min and max calls just yield 48 and 57.
        if (keyCode >= Math.min(48, 57) && keyCode <= Math.max(48, 57) || keyCode == 35 || keyCode == 42) {
            return true;
        } else {
            return false;
        }
    }

    public final int getGameAction(int keyCode) {
        int action = -1;
        if (!isDigitOrSymbolKey(keyCode)) {
            try {
                action = super.getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
            }
        }

        return action;
    }
}
