/*
 * Draws a nine-frame bordered panel, filling the centre and edges by tiling and painting the four
 * corners on top, then optionally draws evenly spaced horizontal rows from a shared three-frame
 * tile. The border comes from the image given to the constructor, or else from a class-wide
 * default that the first constructed instance loads from the common pack. The row tile is always
 * that shared default. Rows appear only after setOffset has been given a positive step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChatPanel extends Widget {
	private static TileSprite defaultBorder;
	private static TileSprite defaultTile;
	private TileSprite border;
	private int offsetX;
	private int stepY;
	private boolean clipped;
	private static int instanceCount = 1;

	/**
	 * Constructs a ChatPanel with the default border image.
	 */
	public ChatPanel() {
		this(null);
	}

	/**
	 * Constructs a ChatPanel with a custom border image.
	 */
	public ChatPanel(Image image) {
	    this.clipped = false;
		this.enabled = false;
		if (image != null) {
			this.border = new TileSprite();
			// The 3, 3 arguments match the nine frames, 0 to 8, that paintContent draws as
			// corners, edges and centre.
			this.border.setImageWithTransform(image, 3, 3);
		}
		ChatPanel.instanceCount++;
		// The defaults load once and are shared by every instance, even one that got its own
		// border image.
		if (ChatPanel.defaultBorder == null) {
			ChatPanel.defaultBorder = new TileSprite();
			ChatPanel.defaultTile = new TileSprite();
			final Project commPak = ResourceStore.getCommPak();
			final Image image3 = ((ImageElement) commPak.getItem(0, 13)).getImage();
			final Image image4 = ((ImageElement) commPak.getItem(0, 0)).getImage();
			ChatPanel.defaultBorder.setImageWithTransform(image3, 3, 3);
			// Split into the three frames that drawContentTiles uses: left cap 0, fill 1 and right
			// cap 2.
			ChatPanel.defaultTile.setImageWithTransform(image4, 3, 1);
		}
	}

	/**
	 * Sets the starting offset and spacing of the content lines.
	 */
	public final void setOffset(int offsetX, int stepY) {
		// offsetX is the y of the first row, and stepY is the spacing between rows; a stepY of
		// zero or less turns the rows off.
		this.offsetX = offsetX;
		this.stepY = stepY;
	}

	/**
	 * Paints the panel's 9-slice border and optional content tiles.
	 */
	public final void paintContent(Graphics g) {
		TileSprite activeBorder = this.border;
		if (this.border == null) {
			activeBorder = ChatPanel.defaultBorder;
		}
		if (activeBorder == null) {
			return;
		}

		// Center fill
		activeBorder.setFrame(4);
		// The centre sits inside a margin of one tile: with width 100 and a tile width of 8, the
		// fill starts at x 8 and is 84 wide.
		ArrayUtil.tileFill(g, activeBorder, activeBorder.getWidth(),
				activeBorder.getHeight2(),
				this.width - 2 * activeBorder.getWidth(),
				this.height - 2 * activeBorder.getHeight2());

		// Top edge
		activeBorder.setFrame(1);
		ArrayUtil.tileFill(g, activeBorder, activeBorder.getWidth(), 0,
				this.width - 2 * activeBorder.getWidth(), activeBorder.getHeight2());

		// Bottom edge
		activeBorder.setFrame(7);
		ArrayUtil.tileFill(g, activeBorder, activeBorder.getWidth(),
				this.height - activeBorder.getHeight2(),
				this.width - 2 * activeBorder.getWidth(), activeBorder.getHeight2());

		// Left edge
		activeBorder.setFrame(3);
		ArrayUtil.tileFill(g, activeBorder, 0, activeBorder.getHeight2(),
				activeBorder.getWidth(),
				this.height - 2 * activeBorder.getHeight2());

		// Right edge
		activeBorder.setFrame(5);
		ArrayUtil.tileFill(g, activeBorder, this.width - activeBorder.getWidth(),
				activeBorder.getHeight2(), activeBorder.getWidth(),
				this.height - 2 * activeBorder.getHeight2());

		// Corners
		activeBorder.setFrame(0);
		// The corners are painted after the edges, so they cover any overlap where the tiled edges
		// meet.
		activeBorder.setPosition(0, 0);
		activeBorder.paint(g);

		activeBorder.setFrame(2);
		activeBorder.setPosition(this.width - activeBorder.getWidth(), 0);
		activeBorder.paint(g);

		activeBorder.setFrame(6);
		activeBorder.setPosition(0, this.height - activeBorder.getHeight2());
		activeBorder.paint(g);

		activeBorder.setFrame(8);
		activeBorder.setPosition(this.width - activeBorder.getWidth(),
				this.height - activeBorder.getHeight2());
		activeBorder.paint(g);

		// Content line tiles
		if (this.stepY > 0) {
			// Example with height 100, offsetX 10 and stepY 30: a row is drawn at 10 because it is
			// the first row, and at 40 because 40 is less than 70. Nothing is drawn at 70, since
			// rows within one step of the bottom are skipped.
			for (int i = this.offsetX; i < this.height; i += this.stepY) {
				if (i == this.offsetX || i < this.height - this.stepY) {
					// Each row is inset 6 pixels from each side, so it is width minus 12 wide and
					// starts at x 6.
					ChatPanel.drawContentTiles(g, this.width - 6 - 6, i, 6);
				}
			}
		}
	}

	/**
	 * Draws a horizontal row of left cap + fill tiles + right cap.
	 */
	private static void drawContentTiles(Graphics g, final int left,
			final int top, final int x) {
		// Rows are skipped when the shared tile was never loaded.
		final TileSprite defaultTile = ChatPanel.defaultTile;
		if (defaultTile == null) {
			return;
		}

		// Fill middle
		for (int i = defaultTile.getWidth(); i < left
				- defaultTile.getWidth(); i += defaultTile.getWidth()) {
			defaultTile.setFrame(1);
			defaultTile.setPosition(x + i, top);
			defaultTile.paint(g);
		}

		// Left cap
		defaultTile.setFrame(0);
		defaultTile.setPosition(x, top);
		defaultTile.paint(g);

		// Right cap
		defaultTile.setFrame(2);
		defaultTile.setPosition(x + left - defaultTile.getWidth(), top);
		defaultTile.paint(g);
	}
}
