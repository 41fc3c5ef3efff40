/*
 * Reads and draws a block made of a fixed number of TileLayer items, four by default. readFrom
 * lets the superclass read first, then reads a layer count and rebuilds the item list, sizing the
 * block from layer 0. paint draws every item with the one shared cell rectangle, offset by the
 * given point.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemBlock extends Element
{
    private int itemCount = 4;
    Vector items;
    public int cellX;
    public int cellY;
    public int cellWidth;
    public int cellHeight;

    public ItemBlock() {
        this.items = new Vector();
    }

    public final TileLayer getItem(final int n) {
        return (TileLayer)this.items.elementAt(n);
    }

    public final void paint(final Graphics graphics, final int n, final int n2) {
        if (!this.visible) {
            return;
        }
        // The translation is undone at the end, so the caller's Graphics keeps its original
        // origin.
        graphics.translate(n, n2);
        final int cellX = this.cellX;
        final int cellY = this.cellY;
        final int cellWidth = this.cellWidth;
        final int cellHeight = this.cellHeight;
        for (int i = 0; i < this.items.size(); ++i) {
            final TileLayer tileLayer;
            (tileLayer = (TileLayer)this.items.elementAt(i)).paint(graphics, cellX, cellY, cellWidth, cellHeight);
        }
        graphics.translate(-n, -n2);
    }

    public final void readFrom(final DataInputStream dataInputStream, final int n) throws IOException {
        super.readFrom(dataInputStream, n);
        final short short1 = dataInputStream.readShort();
        this.items.removeAllElements();
        int i = 0;
        // Always builds itemCount layers, but only the first count read from the stream get data:
        // a count of 2 fills layers 0 and 1 and leaves 2 and 3 empty.
        while (i < this.itemCount) {
            final TileLayer tileLayer = new TileLayer(i);
            if (i < short1) {
                tileLayer.readLayer(dataInputStream, n);
            }
            this.items.addElement(tileLayer);
            ++i;
        }
        final TileLayer item;
        // Width is cellWidth times rows and height is cellHeight times columns of layer 0.
        this.setSize((item = this.getItem(0)).cellWidth * item.rows, item.cellHeight * item.columns);
    }
}
