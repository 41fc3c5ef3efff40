/*
 * Overlay grid of symbols that lets the user pick one to append to a multi-tap text box. The box's
 * anchor field is the shared selection index, which arrow keys, pointer taps and the fire key all
 * move or act on. Choosing a symbol appends it to the box's text and closes the panel through
 * display.removeOverlay. The close keys and the cancel command also close it. The host must assign
 * display before any input arrives, because every close path calls into it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class CharGridPanel extends SoftKeyBar {
	/**
	 * The host the panel is drawn over; painting is skipped while it is null.
	 */
	Widget display;
	private final MultiTapTextBox model;
	private int columns, rows;
	private int cellWidth, cellHeight;
	private TextBlock selectCommand, cancelCommand;

	public CharGridPanel(MultiTapTextBox owner) {
		model = owner;
		selectCommand = new TextBlock("选择");
		cancelCommand = new TextBlock("取消");
		setSoftKeys(selectCommand, cancelCommand);
		setItemSize(0, -1);
		backgroundColor = 0x444444;
		borderColor = 0x888888;
		// Cells are square, sized by the larger of the font height plus 2 and the width of a
		// full-width character plus 2.
		cellHeight = GameScreen.defaultFont.getHeight() + 2;
		cellWidth = (GameScreen.defaultFont.charWidth('\u56fd') + 2);
		cellHeight = Math.max(cellHeight, cellWidth);
		cellWidth = (cellHeight);
		// One cell width is left unused as a margin. Rows use ceiling division, so 23 symbols in
		// 10 columns need 3 rows, and an extra row on top holds the title.
		columns = defaultWidth / cellWidth - 1;
		rows = (model.symbols.length + columns - 1) / columns;
		setSize(columns * cellWidth, (rows + 1) * cellHeight);
	}

	public final void paintContent(Graphics g) {
		super.paintContent(g);
		if (display == null) {
			return;
		}
		g.setColor(0xaaaaaa);
		int cx = model.anchor % columns * cellWidth;
		// The highlight is shifted down by one row to clear the title line.
		int cy = model.anchor / columns * cellHeight + cellHeight;
		g.fillRect(cx, cy, cellWidth, cellHeight);
		g.setColor(0xffffff);
		g.drawString("选择符号：", 5, 1, Graphics.TOP | Graphics.LEFT);
		int llo = cellHeight;
		g.setColor(0x888888);
		for (int i = 0; i < rows; ++i) {
			g.drawLine(0, llo + i * cellHeight, columns * cellWidth - 1, llo + i * cellHeight);
		}
		for (int i = 0; i < columns; ++i) {
			g.drawLine(0 + i * cellWidth, llo, i * cellWidth, llo + rows * cellHeight - 1);
		}
		// Vertical offset that centres the glyph inside its cell.
		int dy = (cellHeight - g.getFont().getHeight() + 1) / 2;
		g.setColor(0xffffff);
		for (int j = 0; j < rows; ++j) {
			for (int i = 0; i < columns; ++i) {
				if (j * columns + i >= model.symbols.length) {
					continue;
				}
				g.drawChar(model.symbols[j * columns + i], i * cellWidth + cellWidth / 2, llo + j * cellHeight + dy,
						Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	public final boolean handleKey(int keyCode, int gameAction) {
		if (super.handleKey(keyCode, gameAction)) {
			return true;
		}
		// these key codes close the panel before the game action is looked at
		if (keyCode == -8 || keyCode == -12 || keyCode == -12345 || keyCode == '*') {
			display.removeOverlay(this);
			return true;
		}
		switch (gameAction) {
		case Canvas.LEFT:
			--model.anchor;
			if (model.anchor < 0) {
				model.anchor = model.symbols.length - 1;
			}
			break;
		case Canvas.RIGHT:
			++model.anchor;
			if (model.anchor >= model.symbols.length) {
				model.anchor = 0;
			}
			break;
		case Canvas.UP:
			// Moving up past the top row lands in the same column on the last row that actually
			// holds that column. With 23 symbols and 10 columns, anchor 4 gives xo 4, and since 4
			// is not below 3 the anchor becomes 14; anchor 1 gives 21.
			model.anchor -= columns;
			if (model.anchor < 0) {
				int xo = (model.anchor + columns) % columns;
				if (xo < model.symbols.length % columns) {
					model.anchor = xo + model.symbols.length / columns * columns;
				} else {
					model.anchor = xo + (model.symbols.length / columns - 1) * columns;
				}
			}
			break;
		case Canvas.DOWN:
			model.anchor += columns;
			if (model.anchor >= model.symbols.length) {
				// Moving down past the end wraps to the same column in the top row.
				model.anchor = model.anchor % columns;
			}
			break;
		case Canvas.FIRE:
			dispatchEvent(selectCommand, this);
			break;
		default:
			return false;
		}
		return true;
	}

	public final boolean dispatchEvent(Object source, Widget actionView) {
		if (super.dispatchEvent(source, actionView)) {
			return true;
		}
		if (source == selectCommand) {
			model.setText(model.text + model.symbols[model.anchor]);
			display.removeOverlay(this);
			return true;
		} else if (source == cancelCommand) {
			display.removeOverlay(this);
			return true;
		}
		return false;
	}

	public final boolean handlePointerPressed(int x, int y) {
		if (super.handlePointerPressed(x, y)) {
			return true;
		}
		if (display instanceof SoftKeyBar) {
			int height = ((SoftKeyBar) display).getBarHeight();
			// Taps on the host's soft-key bar corners are forwarded as soft keys: the right corner
			// to the right soft key and the left corner to the left one.
			if (rectsOverlap(display.getWidth() - (height << 1), display.getHeight2() - height, height << 1, height, x
					+ getX(), y + getY(), 0, 0)) {
				display.handleKey(GameView.lastSoftKeyB, 0);
				return true;
			}

			if (rectsOverlap(0, display.getHeight2() - height, height << 1, height, x + getX(), y + getY(), 0, 0)) {
				display.handleKey(GameView.lastSoftKeyA, 0);
				return true;
			}
		}
		int ix = x / cellWidth;
		// The row index subtracts one cell height to skip the title row.
		int iy = (y - cellHeight) / cellHeight;
		int i;
		if (x < 0 || y < cellHeight || (i = iy * columns + ix) >= model.symbols.length) {
			return false;
		}
		model.anchor = i;
		dispatchEvent(selectCommand, this);
		return false;
	}
}
