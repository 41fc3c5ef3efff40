package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Widget that renders one tile from a grid of tiles in a tile set image.
 */
public final class TileGrid {
	private int drawX, drawY;											// 4 byte
	private int tileWidth, tileHeight;									// 4 byte
	private int tileSetX, tileSetY;										// 4 byte
	private int tileSetWidth, tileSetHeight;							// 4 byte
	private int activeFrameIndex, activeFrameCount, gridXTiles;		// 4 byte
	int animTransfrom;													// 4 byte
	ImageElement tileSet;												// 4 byte


	/** Sets the drawing position. */
	public final void setOffset(int x, int y) {
		this.drawX = x;
		this.drawY = y;
	}
	
	/**
	 * Translates by the draw offset so all drawing below is relative to it; the closing translate
	 * must run on every path, which is why early exits break out of the labelled block instead of
	 * returning.
	 */
	public final void paint(Graphics g) {
		final int old_dx = this.drawX, old_dy = this.drawY;
		g.translate(old_dx, old_dy);
		OUT:do {
			// render nothing if no tileset given, or tile index is invalid
			if (tileSet == null || activeFrameIndex < 0 || activeFrameIndex >= activeFrameCount) break OUT;

			// render nothing if tile set image cannot be acquired
			Image tileSetCurr = tileSet.getImage();
			if (tileSetCurr == null) break OUT;
			
			// get the source rectangle for the tile
			final int tileX = activeFrameIndex % gridXTiles,
				tileY = activeFrameIndex / gridXTiles;
			int srcX = tileSetX + tileX * tileWidth,
				srcY = tileSetY + tileY * tileHeight;
			final int srcWidth = tileWidth, srcHeight = tileHeight;
			
			// adjust source rectangle based on rotation
			int srcX2 = srcX, srcY2 = srcY, tsWidth2 = srcWidth, tsHeight2 = srcHeight, dstX, dstY;
			int transform = animTransfrom;

			// sprite transform adjustments
			int tsWidth = tileSetCurr.getWidth(), tsHeight = tileSetCurr.getHeight();
			switch (transform) {
			case Sprite.TRANS_MIRROR:
				// Mirroring flips the source rectangle within the whole image width: with width
				// 100, srcX 20 and tileWidth 16, srcX2 is 64.
				srcX2 = tsWidth - (srcX + tileWidth);
				break;

			case Sprite.TRANS_MIRROR_ROT180:
				srcY2 = tsHeight - (srcY + tileHeight);
				break;

			// A quarter turn swaps the drawn width and height, so the clip uses the swapped size.
			case Sprite.TRANS_ROT90:
				tsWidth2 = srcHeight;
				tsHeight2 = srcWidth;
				srcX2 = tsHeight - (srcY + tileHeight);
				srcY2 = srcX;
				break;

			case Sprite.TRANS_ROT270:
				tsWidth2 = srcHeight;
				tsHeight2 = srcWidth;
				srcX2 = srcY;
				srcY2 = tsWidth - (srcX + tileWidth);
				break;

			case Sprite.TRANS_ROT180:
				srcY2 = tsHeight - (srcY + tileHeight);
				srcX2 = tsWidth - (srcX + tileWidth);
				break;
			} // switch(transform)

			// remember the original clip
			final int oldClipX = g.getClipX(),
				oldClipY = g.getClipY(),
				oldClipWidth = g.getClipWidth(),
				oldClipHeight = g.getClipHeight();

			// draw the item.
			dstX = -srcX2;
			dstY = -srcY2;
			// The untransformed path draws the whole image shifted by the source offset and relies
			// on the clip to show one tile.
			if (transform == Sprite.TRANS_NONE) {
				g.clipRect(0, 0, tsWidth2, tsHeight2);
				g.drawImage(tileSetCurr, dstX, dstY, Graphics.LEFT | Graphics.TOP);
			}
			else {
				// sprite
				g.clipRect(0, 0, tsWidth2, tsHeight2);
				// Transformed tiles are drawn with drawRegion from the unadjusted source
				// rectangle, so only the swapped clip size from the switch affects this path.
				g.drawRegion(tileSetCurr, srcX, srcY, tileWidth, tileHeight, transform, 0, 0, Graphics.LEFT | Graphics.TOP);
			}

			// restore original clip
			g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		}
		while (false);
		g.translate(-old_dx, -old_dy);
	}
	/** Initializes the tile grid without setting up any animation. */
	public final void setup(ImageElement tileSet, int tileSetX, int tileSetY, int tileSetWidth, int tileSetHeight, int tileCount, int firstFrame) {
		this.tileSet = tileSet;
		this.tileSetX = tileSetX;
		this.tileSetY = tileSetY;
		this.tileSetWidth = tileSetWidth;
		this.tileSetHeight = tileSetHeight;
		this.activeFrameCount = tileCount;
		this.gridXTiles = tileCount;

		if (activeFrameCount == 0) return;

		// tiles are laid out in a single row
		tileWidth = tileSetWidth / tileCount;
		tileHeight = tileSetHeight;

		// create a trivial mapping from animation frame index to actual tile index
		int tile;
		int[] frames = new int[activeFrameCount];

		for (int i = 0; i < frames.length; i++)
			frames[i] = i;

		// initialize state
		this.animUpdatesLeft = 0;
		// The low 16 bits of a frame entry give the tile index and the high bits the transform;
		// the identity mapping here always yields transform 0.
		this.activeFrameIndex = (tile = frames[0]) & 0x0FFFF;

		// upper bits hold the transform
		this.animTransfrom = tile >>> 16;			// transform
	} // setup

	private int animUpdatesLeft;
	/** Returns the drawn width of a tile, taking rotation into account. */
	public final int getCellWidth() {
		final int width = tileWidth;
		switch (animTransfrom) {
		case Sprite.TRANS_ROT90:
		case Sprite.TRANS_ROT270:
			return tileHeight;

		default:
			return width;
		}
	}
	
	/** Returns the drawn height of a tile, taking rotation into account. */
	public final int getCellHeight() {
		final int height = tileHeight;
		switch (animTransfrom) {
		case Sprite.TRANS_ROT90:
		case Sprite.TRANS_ROT270:
			return tileWidth;
		default:
			return height;
		}
	}
} // class TileGrid
