package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * One item of a pack: a widget that may hold an array of frames (its sub-items) and shows the
 * frame at selectedIndex. The subclasses read their own data and paint themselves.
 */
public class Element extends Widget {
    /**
     * Sub-items: the icons of a LayoutGroup, the frames of an AnimatedSprite, the slots of a
     * SelectableGroup.
     */
    public Element[] frames;
    public int selectedIndex;
    /** Position in its own list of the pack. */
    public int itemIndex;
    /** Position in the tile list of the layer that uses it; a sprite copies it from its tile. */
    public int m_nID;
    public boolean playing;
    public boolean looping;

    /**
     * The base part of an item holds no bytes: the pack format starts every item with its own data.
     */
    public void readFrom(DataInputStream in, int version) throws IOException {
    }

    /**
     * Copies the shared state and shares the frames; a subclass that owns its frames copies them. A null source copies nothing.
     */
    public void copyFrom(Element other) {
        if (other != null) {
            this.setSize(other.width, other.height);
            // The frames array is shared, not copied, so a change to one element's frames shows in
            // the other.
            this.frames = other.frames;
            this.visible = other.visible;
            this.enabled = other.enabled;
            this.m_nID = other.m_nID;
            this.itemIndex = other.itemIndex;
            this.selectedIndex = other.selectedIndex;
            this.playing = other.playing;
            this.looping = other.looping;
        }
    }

    public final void allocate(int count) {
        // Slots start null. getFrame returns null for them, and nothing is painted or measured
        // from them.
        this.frames = new Element[count];
    }

    /**
     * Returns null for an index outside the frames.
     */
    public final Element getFrame(int index) {
        if (this.frames != null && index >= 0 && index < this.frames.length) {
            return this.frames[index];
        }
        return null;
    }

    /**
     * Paints the current frame with its origin at x, y.
     */
    public void paint(Graphics g, int x, int y) {
        Element frame;
        // An invisible element, or one whose selectedIndex has no frame, paints nothing.
        if (this.visible && (frame = this.getFrame(this.selectedIndex)) != null) {
            frame.paint(g, x, y);
        }
    }

    /**
     * Lets an element shown as a widget child paint itself at its own origin.
     */
    public void paintContent(Graphics g) {
        super.paintContent(g);
        this.paint(g, 0, 0);
    }

    /**
     * The size of the current frame, or the stored size when there is none.
     */
    public int getWidth() {
        // The size follows the selected frame down through nested frames. Only an element without
        // one uses its own stored size.
        Element frame = this.getFrame(this.selectedIndex);
        return frame != null ? frame.getWidth() : this.width;
    }

    public int getHeight() {
        Element frame = this.getFrame(this.selectedIndex);
        return frame != null ? frame.getHeight() : this.height;
    }

    public final int getWidth2() {
        // Always the stored width, whatever frame is selected.
        return this.width;
    }
}
