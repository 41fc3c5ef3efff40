package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Collapsible page section (mttmore): folded it shows only its toggle line, unfolded its children.
 */
public final class ToggleNode extends TreeNode {
    public boolean expanded;
    public boolean lastExpanded;
    public Rect toggleRect;
    public Rect expandedRect;
    public int sizeDelta;
    /**
     * Both icons are made once, when the class loads.
     */
    public static Image collapsedIcon = icon(true);
    public static Image expandedIcon = icon(false);

    // a 9x9 box with "+" (folded) or "-" (unfolded)
    private static Image icon(boolean plus) {
        Image image = Image.createImage(9, 9);
        Graphics g = image.getGraphics();
        g.setColor(0x000000);
        // drawRect covers width + 1 by height + 1 pixels, so 8 by 8 outlines the whole 9x9 image.
        g.drawRect(0, 0, 8, 8);
        // This is the centre row; the vertical line added below turns the minus into a plus.
        g.drawLine(2, 4, 6, 4);
        if (plus) {
            g.drawLine(4, 2, 4, 6);
        }
        return image;
    }
}
