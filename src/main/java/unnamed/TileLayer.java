/*
 * Holds one map layer loaded from a data stream and paints it relative to a scroll position.
 * readLayer fills the tiles list with items that Project looks up by index, or with raw arrays for
 * type 2, then reads the cell size and grid size. The top bit of the header byte then chooses
 * between a byte grid of tile indexes and a list of sprite copies placed at stored coordinates.
 * paint draws either the grid cells that overlap the view or every sprite, each offset by the view
 * origin. Until readLayer runs, the empty grid makes paint draw nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scene layer: either a grid of tiles or a list of positioned sprites.
 */
public final class TileLayer extends Element {

    /**
     * Base entries indexed by grid bytes and sprite records; cleared and rebuilt on every
     * readLayer.
     */
    Vector tiles = new Vector();
	/**
	 * High four bits of each type 0 tile entry, by tile position. It is allocated only on the
	 * first type 0 read and sized by that read's tile count.
	 */
	private int[] tileIndices;
	private int layerType;
	private boolean tileMode = true;
    int cellWidth; // tile dimensions
    int cellHeight;
    int columns;
    int rows;
    /**
     * Indexed [row][column]; 0xff marks an empty cell.
     */
    private byte[][] cellMap = new byte[0][0];
    Vector sprites = new Vector();

    public TileLayer(int layerType) {
        this.layerType = layerType;
    }

    public void paint(Graphics g, final int screenX, final int screenY, final int width, final int height) {
        if (!visible) {
            return;
        }

        int clipX;
        int clipY;
        int clipWidth;
        int clipHeight;
        int localX0;
        int localY0;

        if (tileMode) {
            final byte[][] cellMap = this.cellMap;
            if (cellMap == null || cellMap.length == 0 || cellMap[0] == null) {
                return;
            }

			// Type 2 grid layers are not drawn, because their entries are raw arrays and would
			// fail the cast to Element below.
			if(layerType==2){
				return;
			}
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipWidth = g.getClipWidth();
            clipHeight = g.getClipHeight();

            g.clipRect(0, 0, width, height);

            // Visible cell range, with the far edge rounded up. With cellWidth 16, screenX 20 and
            // width 100, localX0 is 1 and localWidth is 135 / 16 - 1 = 7, so columns 1 to 7 are
            // visited.
            localX0 = screenX / cellWidth;
			localY0=screenY / cellHeight;
            int localWidth = (screenX + width + cellWidth - 1) / cellWidth - localX0;
            int localHeight = (screenY + height + cellHeight - 1) / cellHeight - localY0;
            int drawOffsetLeft = 0;
            int drawOffsetTop = 0;

            // Type 1 shifts each tile half a cell right and down, and one extra row and column are
            // visited.
            if (layerType == 1) {
                localWidth++;
                localHeight++;

                drawOffsetLeft = cellWidth / 2;
                drawOffsetTop = cellHeight / 2;
            }

            final int rightEdge = localX0 + localWidth;
            final int bottomEdge = localY0 + localHeight;

            // draw each tile
            final int tilesSize = tiles.size();

            // for each tile on screen
            for (int y = localY0; y < bottomEdge; y++) {
                for (int x = localX0; x < rightEdge; x++) {

                    // Cells outside the grid, as when the view extends past an edge, are skipped.
                    if (y < 0 || y >= cellMap.length || x < 0 || x >= cellMap[y].length) {
                        continue;
                    }

                    if (cellMap[y][x] == (byte) 0xff) {
                        continue;
                    }

                    // Masking turns the signed byte into an index of 0 to 254, since 255 was
                    // skipped above. Indexes past the end of the tile list are also skipped.
                    final int idx = cellMap[y][x] & 0xff;

                    if (idx < tilesSize) {
                        final Element tile = (Element) tiles.elementAt(idx);
                        tile.setPosition(x * cellWidth - screenX + drawOffsetLeft, y * cellHeight - screenY + drawOffsetTop);
                        tile.paint(g, tile.posX, tile.posY);
                    }
                }
            }

            // restore old clip
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        } else {
            // Sprite positions are in layer coordinates, so the view origin is subtracted before
            // painting.
            for(int i=0;i<sprites.size();i++){
                final Element f= (Element) sprites.elementAt(i);
                f.paint(g,f.getX()-screenX,f.getY()-screenY);
            }
        }
    }

    public void readLayer(DataInputStream dataStream, int tilesCnt) throws IOException {
        // A clear top bit in the header byte selects grid mode; a set bit selects sprite mode.
        tileMode = (dataStream.readByte() >>> 7) == 0;
        final int numTiles = dataStream.readShort();

        tiles.removeAllElements();

        if (layerType == 0 && tileIndices == null) {
            tileIndices = new int[numTiles];
        }

        final Project project = Project.getInstance();

        // load tiles
        for (int i = 0; i < numTiles; i++) {
            Object o;
            switch (layerType) {
                case 0: {
                    // The low 12 bits give the item index and the high 4 bits a per-tile value, so
                    // 0x3005 yields item 5 and value 3.
                    final int tmpInt = dataStream.readShort();
                    final int idx = tmpInt & 0x0fff;
                    final int shiz = tmpInt >>> 12;
                    final Element t = (Element) project.getItem(1, idx);
                    t.m_nID = i;
					if(tileIndices!=null){
						tileIndices[i] =shiz;
					}
                    o = t;
                    break;
                }
                case 1:
                case 3: {
                    final int idx = dataStream.readShort();
                    final Element item = (Element) project.getItem(4, idx);
                    item.m_nID = i;
                    o = item;
                    break;
                }
                case 2: {
                    // Type 2 keeps raw arrays, not elements.
                    o = (byte[]) ResourceStore.readArray(dataStream, -1, 3);
                    break;
                }
                default:
                    o = null;
                    break;
            }

            tiles.addElement(o);
        }

        // read layer info
        cellWidth = dataStream.readShort();
        cellHeight = dataStream.readShort();
        columns = dataStream.readShort();
        rows = dataStream.readShort();
        if (tileMode) {
            // tiled -- initialize grid
            cellMap = new byte[rows][columns];
            for (int x = 0; x < columns; x++) {
                for (int y = 0; y < rows; y++) {
                    cellMap[y][x] = (byte) dataStream.read();
                }
            }
        } else {
            // load sprites
            sprites.removeAllElements();
            int numSprites = dataStream.readUnsignedShort();
            // Each record is a one-byte tile index and two unsigned shorts for x and y. A record
            // whose index is 0xff or past the tile list is still read from the stream and then
            // dropped.
            for (int i = 0; i < numSprites; i++) {
                int idx = dataStream.read();
                int xcrap = dataStream.readUnsignedShort();
                int ycrap = dataStream.readUnsignedShort();

                // valid idx?
                if (idx != 0xff && idx < numTiles) {
                    final Element sprite = (Element) tiles.elementAt(idx & 0xff);

                    // clone the base tile
                    Element copy;

                    // Each sprite gets its own element, of a class chosen by layerType, so it can
                    // hold its own position.
                    if (layerType == 0) {
                        copy = new IconWidget();
                    } else {
                        copy = new SelectableGroup();
                    }
                    copy.copyFrom(sprite);

                    copy.setPosition(xcrap, ycrap);
                    sprites.addElement(copy);
                }
            }
        }
    }
}
