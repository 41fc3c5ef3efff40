/*
 * Draws one image cell read from two packed ints. readFrom unpacks the image id, source position,
 * transform and cell size, then builds a one-cell TileGrid and sizes the element to it. paint
 * moves that grid to the given point and draws it, and copyFrom makes the copy share the same grid
 * object.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class IconWidget extends Element{
	TileGrid sprite;
	
	public final void copyFrom(Element source) {
		super.copyFrom(source);
		if (source != null && (source instanceof IconWidget)) {
			this.sprite = ((IconWidget)source).sprite;
		}
		
	}
	
	public final void paint(Graphics graphics, int x, int y) {
		if (!this.visible) {
			return;
		} else {
			TileGrid grid;
			if ((grid = this.sprite) == null) {
				return;
			} else {
				grid.setOffset(x, y);
				grid.paint(graphics);
			}
		}
	}
	
	public final void readFrom(DataInputStream stream, int version) throws IOException {
		super.readFrom(stream, version);
		int[] packed = (int[]) ResourceStore.readArray(stream, 2, 1);
		// If both ints are -1 there is no icon, and the sprite is left as it was.
		if (packed != null && packed.length == 2 && (packed[0] != -1 || packed[1] != -1)) {
			// Example: 0x03010020 gives image 3, srcX 16 and srcY 32.
			int imageId = packed[0] >>> 24;
			int srcX = packed[0] >> 12 & 4095;
			int srcY = packed[0] & 4095;
			int transform = packed[1] >> 22 & 7;
			int cellWidth = packed[1] >> 11 & 2047;
			int cellHeight = packed[1] & 2047;
			ImageElement image = null;
			// Id 255, the top of the 8-bit field, leaves the image null.
			if (imageId < 255) {
				image = (ImageElement)Project.getInstance().getItem(0, imageId);
			}
			
			this.sprite = new TileGrid();
			this.sprite.setup(image, srcX, srcY, cellWidth, cellHeight, 1, 1);
			this.sprite.animTransfrom = transform;
			this.setSize(this.sprite.getCellWidth(), this.sprite.getCellHeight());
		}
	}
}
