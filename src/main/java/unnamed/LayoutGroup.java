/*
 * An element that draws a fixed set of child elements at stored offsets. readFrom loads the
 * children from the project's item table along with their offsets, tracks their bounding box and
 * sizes the group from it. paint then draws each child shifted by its offset, and layout marks
 * that box dirty. copyFrom shares the source's offset array by reference rather than copying it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class LayoutGroup extends Element {
    private int[][] offsets;
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;

    public final void copyFrom(Element other) {
        super.copyFrom(other);
        if (other != null) {
            this.offsets = ((LayoutGroup) other).offsets;
            this.minX = ((LayoutGroup) other).minX;
            this.minY = ((LayoutGroup) other).minY;
            this.maxX = ((LayoutGroup) other).maxX;
            this.maxY = ((LayoutGroup) other).maxY;
        }

    }

    public final void paint(Graphics g, int x, int y) {
        if (this.visible) {
            Element[] items;
            if ((items = this.frames) != null) {
                int length = items.length;

                for (int i = 0; i < length; ++i) {
                    // frames and offsets are indexed together, so both must have the same length,
                    // as readFrom sets up.
                    items[i].paint(g, x + this.offsets[i][0], y + this.offsets[i][1]);
                }

            }
        }
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void readFrom(DataInputStream in, int version) throws IOException {
        super.readFrom(in, version);
        short count = in.readShort();
        this.offsets = new int[count][2];
        this.allocate(count);

        for (int i = 0; i < count; ++i) {
            // each entry packs x and y (11 bits each, biased by 1024) and a 10-bit item index
            int packed;
            // Bits 31–21 hold x, bits 20–10 hold y and bits 9–0 hold the item index, with each
            // offset stored plus 1024. A stored field of 1030 gives offset 6, and 1000 gives -24.
            int offsetX = ((packed = in.readInt()) >>> 21) - 1024;
            int offsetY = (packed << 11 >>> 21) - 1024;
            // The item is cast to Element, so any other type fails with ClassCastException.
            Element child = (Element) Project.getInstance().getItem(1, packed << 22 >>> 22);
            this.frames[i] = child;
            if (i >= 0 && i < this.frames.length) {
                this.offsets[i][0] = offsetX;
                this.offsets[i][1] = offsetY;
                // The bounds start from whatever the fields hold, zero for a new group, so the box
                // of a new group always includes the origin.
                this.minX = Math.min(this.minX, this.offsets[i][0]);
                this.minY = Math.min(this.minY, this.offsets[i][1]);
                this.maxX = Math.max(this.maxX, this.offsets[i][0] + this.frames[i].getWidth2());
                this.maxY = Math.max(this.maxY, this.offsets[i][1] + this.frames[i].getHeight2());
            }
        }

        // The size is measured from the origin, so any part left of or above it is not counted,
        // though layout's dirty area covers it.
        this.setSize(this.maxX, this.maxY);
    }

    public final void layout() {
        this.addDirty(this.minX, this.minY, this.maxX - this.minX, this.maxY - this.minY);
    }
}
