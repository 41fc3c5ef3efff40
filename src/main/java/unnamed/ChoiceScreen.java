/*
 * Shows widget options as a borderless popup list with select and cancel soft keys, sized to its
 * widest option and capped at four fifths of the canvas height. The constructor sets the soft keys
 * and then passes the options to setOptions. setOptions numbers text options, gives every row the
 * same width, and builds a fresh ChoiceList that reports back to this screen. It then calls
 * layoutGrid to size both the list and this screen. Keys 1 to 9 pick a row directly, the select
 * soft key activates the focused row, and events left unhandled close the popup and go on to the
 * handler.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChoiceScreen extends MessageDialog{
	
	private ChoiceList grid;
	
	/**
	 * Both soft-key fields are compared by identity in dispatchEvent, and setSoftKeys overwrites
	 * them.
	 */
	private Widget cancelItem = new TextBlock("取消");
	
	private Widget selectItem = new TextBlock("选择");
	
	public ChoiceScreen(Widget[] options, Widget parent) {
		super(parent, (Widget)null);
		this.paddingX = 0;
		this.paddingY = 0;
		this.setFocusIndex(0);
		this.backgroundColor = -1;
		this.borderColor = -1;
		this.values = null;
		this.setTitle((TileSprite)null, (String)null);
		this.setSoftKeys(this.selectItem, this.cancelItem);
		this.setOptions(options);
		this.indexes = null;
	}
	
	public final void setSoftKeys(Widget leftItem, Widget rightItem) {
		super.setSoftKeys(leftItem, rightItem);
		this.cancelItem = rightItem;
		this.selectItem = leftItem;
		this.setFocusIndex(0);
	}
	
	public final void setOptions(Widget[] options) {
		// Removing the old list first keeps repeated calls from stacking lists. With null options
		// the screen is left with no list.
		this.removeChild(this.grid);
		if (options == null) {
			return;
		} else {
			this.grid = new ChoiceList();
			this.grid.setPadding(3, 3);
			int maxWidth = 0;
			
			int index;
			for(index = 0; index < options.length; ++index) {
				options[index].textColor = 7246013;
				if (options[index] instanceof TextBlock) {
					TextBlock label;
					(label = (TextBlock)options[index]).textColor = 8045054;
					label.highlightColor = 16777215;
					// Example: the third option "Exit" becomes "3.Exit". The startsWith check
					// stops a second call from producing "3.3.Exit".
					String prefix = (index + 1) + ".";
					if (!label.getText().startsWith(prefix)) {
						label.setText(prefix + label.getText());
					}
					
					String text = label.getText();
					int parenIndex = text.indexOf("(");
					// cut off a trailing key hint in brackets
					if (parenIndex > 0 && text.indexOf("键)") > 0) {
						// Example: "2.Help(5键)" becomes "2.Help ". A bracket at index 0 is left
						// alone.
						label.setText(text.substring(0, parenIndex) + " ");
					}
				}
				
				// Widths are measured after renaming, so the longest numbered label sets the
				// width.
				if (options[index].getWidth() > maxWidth) {
					maxWidth = options[index].getWidth();
				}
			}
			
			// Every row gets that width and keeps its own height from getHeight2.
			for(index = 0; index < options.length; ++index) {
				options[index].setSize(maxWidth, options[index].getHeight2());
			}
			
			this.grid.skin = null;
			this.grid.cyclic2 = true;
			this.grid.owner = this;
			this.grid.setItems(0, options);
			this.grid.backgroundColor = -1;
			this.grid.setPreviousScreen(this);
			// The list sends its events back here, which is how dispatchEvent and handleKey see
			// them.
			this.grid.setHandler(this);
			this.grid.actionTarget = this;
			this.grid.barWidth = 0;
			this.addChild(this.grid);
			this.refreshFocus();
			// Layout runs before the panel is placed, so grid.getY() already holds its final
			// value. Placing the panel reads options[0], so it is skipped when the list is empty.
			this.layoutGrid();
			if (options.length > 0) {
				this.panel.setPosition(this.grid.getY() + options[0].getY() + options[0].getHeight2() - 1, options[0].getHeight2());
			}
			
		}
	}
	
	public final void closePopup() {
		// A nested choice popup is closed first, so a chain of them closes from the innermost
		// outward before this one.
		if (this.popup2 != null && this.popup2 instanceof ChoiceScreen) {
			((ChoiceScreen) this.popup2).closePopup();
		}
		super.closePopup();
	}
	
	private void layoutGrid() {
		int width = 0;
		Widget[] items = this.grid.items;
		if (items != null) {
			for(int index = 0; index < items.length; ++index) {
				int itemWidth;
				if (items[index] != null && (itemWidth = items[index].getWidth()) > width) {
					width = itemWidth;
				}
			}
		}
		
		// The height covers all rows plus the top and bottom padding.
		int height = this.grid.contentLength + 2 * this.grid.paddingY;
		if (height > (BaseScreen.canvasHelper.getHeight() << 2) / 5) {
			// This treats rows as equal height by taking the average, so the cap below rounds down
			// to whole rows.
			int rowHeight = this.grid.contentLength / this.grid.items.length;
			// Example: canvas 320 high gives 256; with 20-pixel rows that is 12 rows, 240, plus
			// twice the paddingY margin.
			height = (BaseScreen.canvasHelper.getHeight() << 2) / 5 / rowHeight * rowHeight + 2 * this.grid.paddingY;
		}
		
		// The width gains the list's content offset and horizontal padding on both sides.
		width += 2 * this.grid.contentOffset + 2 * this.grid.paddingX;
		this.grid.setBounds(1, 1, width, height);
		// When rows still overflow, 3 pixels of padding go on top and bottom (height +6) and the
		// scrollbar width is added. The bounds are then set again and the scroll offset refreshed.
		if (this.grid.isScrollable()) {
			this.grid.setPadding(this.grid.paddingX, 3 + this.grid.paddingY);
			height += 6;
			width += this.grid.getBarWidthIfVisible();
			this.grid.setBounds(1, 1, width, height);
			this.grid.onOffsetChanged();
		}
		
		// The list sits at (1,1), so this screen is 2 pixels larger each way to leave one pixel
		// around it.
		this.setBounds(this.getX(), this.getY(), width + 2, height + 2);
		this.panel.setSize(this.width, this.height);
	}
	
	public final void paintChildren(Graphics graphics) {
		super.paintChildren(graphics);
	}
	
	public final boolean handleKey(int key, int gameAction) {
		// Digit keys lose their game action, so the superclass treats them as plain keys rather
		// than as directions.
		if (key >= '0' && key <= '9') {
			gameAction = 0;
		}
		
		if (super.handleKey(key, gameAction)) {
			return true;
		} else if (key == 0) {
			this.closePopup();
			return true;
		} else {
			if (gameAction == 5) {
				this.grid.getFocusedChild();
			}
			
			// Game action 2 (LEFT in MIDP) is always consumed. It closes only a nested choice
			// popup, and it does so through the base closePopup rather than this class's recursive
			// one.
			if (gameAction == 2) {
				if (this.popup2 != null && this.popup2 instanceof ChoiceScreen) {
					super.closePopup();
				}
				
				return true;
			} else {
				if (key >= '1' && key <= '9') {
					// '1' is 49, so keys 1 to 9 map to indexes 0 to 8. For example, '3' selects
					// index 2.
					key -= 49;
					if (this.grid.items != null && key < this.grid.items.length && this.grid.items[key].enabled) {
						this.grid.setSelectedIndex(key);
						// Game action 8 (FIRE in MIDP) makes the list act on the row just
						// selected. Missing or disabled rows fall through and return false.
						this.grid.handleGameKey(0, 8);
						return true;
					}
				}
				
				return false;
			}
		}
	}
	
	public final boolean dispatchEvent(Object source, Widget widget) {
		if (this.selectItem == source) {
			// The select soft key works like FIRE pressed on the list.
			return this.grid.handleKey(0, 8);
		} else if (super.dispatchEvent(source, widget)) {
			return true;
		} else {
			// The handler is read before closing and then gets the event. The event counts as
			// handled even when there is no handler.
			Widget target = this.handler;
			this.closePopup();
			if (target != null) {
				target.dispatchEvent(source, widget);
			}
			
			return true;
		}
	}
	
	public final void setItemSelected(Widget item, boolean enabled) {
		if (!enabled) {
			item.setFocused(false);
		}
		
		item.enabled = enabled;
		Widget focused;
		// If the focused row is now disabled, focus moves to the first focusable row.
		if ((focused = this.grid.getFocusedChild()) != null && !focused.enabled) {
			this.grid.setSelectedIndex(this.grid.firstFocusableIndex());
		}
		
	}
}
