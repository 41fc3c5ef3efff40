/*
 * Holds mutable drawing settings with defaults: shadow and border toggles, several colors packed
 * as 0xRRGGBB ints, shadow depth, icon alpha, font size and corner rounding.
 */
package unnamed;

public final class ColorTheme {
    public boolean shadowEnabled = true;
    public boolean borderEnabled = true;
    public int titleColor = 16777215;
    public int bodyColor = 5027570;
    public int borderColor = 13421772;
    public int highlightColor = 255;
    public int shadowColor = 8388608;
    public int shadowDepth = 0;
    public int iconAlpha = 255;
    public int bgColor = 16777215;
    public int fontSize = 8;
    public boolean roundCorners = true;

    public ColorTheme() {
    }
}
