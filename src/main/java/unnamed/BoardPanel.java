/*
 * Draws the card-table overlay: a padded three-digit multiplier, a row of small seat cards, the
 * countdown bubble, each seat's slot with its played or selected cards, and the player's hand. The
 * constructor reads slot positions from layer 0 of the scene and caches sprite groups from layer
 * 4, so it must run before any drawing method. paint draws in a fixed order and hands off to
 * gameView.tableView last, so that view ends up on top. drawSlot picks the layout from the seat
 * relative to GameTableScreen.mySeat, and slotAt hit-tests the same layout that drawStack draws
 * for seat 1. Several sizes are static, so they are shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardPanel extends Widget {
	private Font font = Font.getFont(0, 0, 8);
	private SelectableGroup itemSprite;
	private SelectableGroup rowSprite;

	private SelectableGroup frameSprite;
	public SelectableGroup bannerSprite;
	private SelectableGroup coinSprite;
	private SelectableGroup iconSprite;
	private SelectableGroup emptySlotSprite;
	private SelectableGroup selectedSlotSprite;
	public SelectableGroup leftSprite;
	public SelectableGroup rightSprite;
	private SelectableGroup badgeSprite;
	private SelectableGroup crownSprite;


	/**
	 * Static, so whichever panel was built last sets the icon for all of them.
	 */
	private static AnimatedSprite moneyIcon;
	public AnimatedSprite countdownDigits;


	public static Image backgroundImage;
	/**
	 * Size of layer-0 item 3, copied in the constructor and used to centre sprites inside every
	 * slot.
	 */
	public static int ITEM_WIDTH, ITEM_HEIGHT;
	public static int iconWidth = 32, iconHeight = 32;
	/**
	 * Cached once in the constructor, so a later loadSprites call that swaps itemSprite does not
	 * change these sizes.
	 */
	private static int itemSpriteWidth, rowSpriteWidth, itemSpriteHeight;

	public SelectableGroup digitSprites, digits;
	private SelectableGroup barSprite;
	/**
	 * Holds an x,y pair for each of the three slots, read from layer-0 items 3, 4 and 5;
	 * drawCountdown uses the y of entry 1.
	 */
	public int[][] slotAnchors;


	private int anchorX, anchorY;


	private LandlordTable gameView;

	/**
	 * Holds one ready icon per relative seat (0–2), created on first use by drawSlot through
	 * setSlotIcon.
	 */
	private AnimatedSprite[] iconCache = new AnimatedSprite[3];

	/**
	 * -1 means no phase; setPhase may replace that value.
	 */
	public int phase = -1;

	/**
	 * Paint order sets the layering, since each later draw covers the earlier ones.
	 */
	public final void paint(Graphics g) {
		super.paint(g);
		drawNumber(g, gameView.multiplierBase, this, anchorX, anchorY);
		drawQueue(g);
		drawCountdown(g);
		gameView.tableView.paint(g);
	}

	/**
	 * Must call loadSprites before reading itemSprite's size; the rest of the fields are fixed
	 * scene items.
	 */
	public BoardPanel(LandlordTable gameView) {
		this.gameView = gameView;
		slotAnchors = new int[3][2];
		Element coin = gameView.findItemInLayer(0, 3);
		ITEM_WIDTH = coin.width;
		ITEM_HEIGHT = coin.height;
		slotAnchors[0][0] = coin.posX;
		slotAnchors[0][1] = coin.posY;
		coin = gameView.findItemInLayer(0, 4);
		slotAnchors[1][0] = coin.posX;
		slotAnchors[1][1] = coin.posY;
		coin = gameView.findItemInLayer(0, 5);
		slotAnchors[2][0] = coin.posX;
		slotAnchors[2][1] = coin.posY;
		coin = gameView.findItemInLayer(0, 6);
		anchorX = coin.posX;
		anchorY = coin.posY;
		loadSprites();
		itemSpriteWidth = itemSprite.width;
		itemSpriteHeight = itemSprite.height;
		rowSprite = (SelectableGroup) gameView.scene.getItem(4, 39);
		rowSpriteWidth = rowSprite.width;
		frameSprite = (SelectableGroup) gameView.scene.getItem(4, 42);
		digits = (SelectableGroup) gameView.scene.getItem(4, 30);
		bannerSprite = (SelectableGroup) gameView.scene.getItem(4, 35);
		coinSprite = (SelectableGroup) gameView.scene.getItem(4, 11);
		iconSprite = (SelectableGroup) gameView.scene.getItem(4, 36);
		emptySlotSprite = (SelectableGroup) gameView.scene.getItem(4, 32);
		selectedSlotSprite = (SelectableGroup) gameView.scene.getItem(4, 33);
		leftSprite = (SelectableGroup) gameView.scene.getItem(4, 26);
		rightSprite = (SelectableGroup) gameView.scene.getItem(4, 27);
		badgeSprite = (SelectableGroup) gameView.scene.getItem(4, 2);
		crownSprite = (SelectableGroup) gameView.scene.getItem(4, 1);
		moneyIcon = (AnimatedSprite) ((SelectableGroup) gameView.scene.getItem(4, 43)).getFrame(0);
		countdownDigits = (AnimatedSprite) ((SelectableGroup) gameView.scene.getItem(4, 40)).getFrame(0);
		digitSprites = (SelectableGroup) gameView.scene.getItem(4, 18);
		barSprite = (SelectableGroup) gameView.scene.getItem(4, 5);
		backgroundImage = ((ImageElement) gameView.scene.getItem(0, 55)).getImage();
	}

	/**
	 * The bonus flag picks scene item 38 over 37 as the card-face group.
	 */
	public final void loadSprites() {
		if (!MarketScreen.secondBonusActive) {
			itemSprite = (SelectableGroup) gameView.scene.getItem(4, 37);
		} else {
			itemSprite = (SelectableGroup) gameView.scene.getItem(4, 38);
		}
	}

	/**
	 * Pads the value to at least three digits and draws each digit as a frame, 12 px apart; for
	 * example, 7 becomes "007" and draws frames 0, 0 and 7 at x0, x0+12 and x0+24.
	 */
	private static void drawNumber(Graphics g, int value, BoardPanel panel, int x0, int y0) {
		StringBuffer buff = new StringBuffer();
		if (value < 10) {
			buff.append("00");
		} else if (value < 100) {
			buff.append("0");
		}
		buff.append(value);
		int l = buff.length();

		for (int i = 0; i < l; i++) {
			int digit = buff.charAt(i) - '0';
			panel.digitSprites.getFrame(digit).paint(g, x0 + i * 12, y0);
		}

	}

	// Draws the remaining seconds of the current countdown as a sprite frame.
	private void drawCountdown(Graphics g) {
		// When getCountdown() is not -1, its value is used and the bubble is re-centred
		// horizontally, 3 px above slot 1. Otherwise the remaining seconds are actionStartTime
		// minus the milliseconds elapsed since actionTimestamp, divided by 1000.
		if (gameView.countdownActive || gameView.getCountdown() != -1) {
			long seconds;
			if (gameView.getCountdown() != -1) {
				gameView.bubbleX = (getWidth() - countdownDigits.width) / 2;
				gameView.bubbleY = slotAnchors[1][1] - 3 - countdownDigits.height;
				seconds = gameView.getCountdown();
				setPhase(4);
			} else {
				seconds = (gameView.actionStartTime - (System.currentTimeMillis() - gameView.actionTimestamp)) / 1000L;
			}
			// Frames run in reverse: with 10 frames (lastFrame 9), 3 seconds shows frame 6. Larger
			// values clamp to frame 0, and negative ones to the last frame.
			int lastFrame = ((AnimatedSprite) countdownDigits).frames.length - 1;
			if (seconds >= 0L && seconds <= lastFrame) {
				// At exactly 5 seconds, action kinds 1, 2, 3, 4 and 6 set introPending.
				if (seconds == 5L
						&& (gameView.actionKind == 1 || gameView.actionKind == 2 || gameView.actionKind == 6 || gameView.actionKind == 3 || gameView.actionKind == 4)) {
					gameView.introPending = true;
				}
				countdownDigits.getFrame(lastFrame - (int) seconds).paint(g, gameView.bubbleX, gameView.bubbleY);
			} else if (seconds > lastFrame) {
				countdownDigits.getFrame(0).paint(g, gameView.bubbleX, gameView.bubbleY);
			} else {
				countdownDigits.getFrame(lastFrame).paint(g, gameView.bubbleX, gameView.bubbleY);
			}
		}
	}

	private void drawQueue(Graphics g) {
		// Spaces the seat cards 10 px apart along y=10, starting from (width − 39) / 2.
		int startX = (width - 20 - 19) >> 1;

		for (int i = 0; i < gameView.seatCards.size(); i++) {
			Card2 card = (Card2) gameView.seatCards.elementAt(i);
			drawSprite(g, rowSprite, card.value, startX + i * 10, 10);
		}

	}

	/**
	 * First draws the slot background, in this order: crown for seat 5, then the ready icon, then
	 * the slot itself when no turn seat is set, then the selected or empty sprite. Then it lays
	 * out cards by relative seat: seat 1 gets a centred row above the slot plus a name and amount
	 * below; seat 0 gets up to four cards per row growing left of the slot; seat 2 gets them
	 * growing right.
	 */
	public final void drawSlot(Graphics g, ItemSprite slot) {
		ItemSprite slot2 = slot;
		Graphics gfx = g;
		BoardPanel board = this;
		byte relativeSeat = LandlordTable.relativeSeat(slot2.item.vip, GameTableScreen.mySeat);
		if (slot2 != null && slot2.item.seat == 5) {
			board.crownSprite.paint(gfx, slot2.posX + (ITEM_WIDTH - board.crownSprite.width) / 2, slot2.posY + (ITEM_HEIGHT - board.crownSprite.height) / 2);
		} else if (board.gameView.isReadyFlags[relativeSeat] && slot2 != null) {
			if (board.iconCache[relativeSeat] != null) {
				board.iconCache[relativeSeat].paint(gfx, slot2.posX + 1 + (ITEM_WIDTH - board.iconCache[relativeSeat].getWidth()) / 2,
						slot2.posY + (ITEM_HEIGHT - board.iconCache[relativeSeat].getHeight()) / 2);
			} else {
				// Creates the icon lazily, so it first appears on the next paint.
				board.setSlotIcon(true, relativeSeat);
			}


			if (board.gameView.myTurnSeat != -1) {
				SelectableGroup turnIndicator = (SelectableGroup) board.gameView.scene.getItem(4, 44);
				if (relativeSeat == board.gameView.myTurnSeat) {
					turnIndicator.getFrame(1).paint(gfx, slot2.posX + (ITEM_WIDTH - turnIndicator.getWidth()) / 2, slot2.posY - 3);
				} else {
					turnIndicator.getFrame(0).paint(gfx, slot2.posX + (ITEM_WIDTH - turnIndicator.getWidth()) / 2, slot2.posY - 3);
				}
			}
		} else if (board.gameView.myTurnSeat == -1) {
			int iconX = slot2.posX + (ITEM_WIDTH - iconWidth) / 2;
			int iconY = slot2.posY + (ITEM_HEIGHT - iconHeight) / 2;
			int oldX = slot2.posX;
			int oldY = slot2.posY;
			// Moves the slot temporarily so its 32×32 icon is centred in the slot, then restores
			// the position, so later code still sees the real coordinates.
			slot2.setPosition(iconX, iconY);
			slot2.paint(gfx);
			slot2.setPosition(oldX, oldY);
		} else if (relativeSeat == board.gameView.myTurnSeat) {
			board.selectedSlotSprite.paint(gfx, slot2.posX, slot2.posY);
		} else {
			board.emptySlotSprite.paint(gfx, slot2.posX, slot2.posY);
		}

		byte seat = LandlordTable.relativeSeat(slot.item.vip, GameTableScreen.mySeat);
		int count = gameView.selectedCards[seat].size();

		int x;
		if (seat == 1) {
			if (slot.item.seat == 3) {
				moneyIcon.paint(g, slot.posX + ITEM_WIDTH + 3, slot.posY + 2);
			} else if (slot.item.seat != 2 && slot.item.seat == 4) {
				drawStack(gameView, g, seat, 10, slot.posY + ITEM_HEIGHT + 3);
			}

			if (count > 0) {
				// Centres the row with cards 15 px apart. For example, width 240, itemSpriteWidth
				// 40 and 3 cards give x = (240 − 70) / 2 = 85.
				x = (gameView.width - ((count - 1) * 15 + itemSpriteWidth)) / 2;

				for (int i = 0; i < count; i++) {
					Card2 card = (Card2) gameView.selectedCards[seat].elementAt(i);
					drawSprite(g, itemSprite, card.value, x + i * 15, slot.posY - itemSpriteHeight - 3);
				}
			}

			if (slot.item.seat != 4) {
				int y = slot.posY + ITEM_HEIGHT + 2;
				String label = slot.item.nickName;
				// Names are cut to four characters to fit under the slot.
				if (label.length() > 4) {
					label = label.substring(0, 4);
				}

				LandlordTable.drawText(g, label, 16777215, gameView.width / 2, y, 17);
				y += 18;
				// Centres the bar sprite and the amount text as one unit.
				x = (gameView.width - barSprite.width - font.stringWidth(new StringBuffer().append(slot.item.getDouDou()).append("").toString())) / 2;
				barSprite.paint(g, x, y + 2);
				LandlordTable.drawText(g, new StringBuffer().append("").append(slot.item.getDouDou()).toString(), 16776960, x + barSprite.width, y, 20);
			} else if (gameView.hasShownCards[1]) {
				badgeSprite.paint(g, slot.posX + 3 + ITEM_WIDTH, slot.posY + (ITEM_HEIGHT - badgeSprite.height) / 2);
			}
		} else if (seat == 0) {
			if (slot.item.seat == 3) {
				moneyIcon.paint(g, slot.posX - moneyIcon.width - 3, slot.posY + 2);
			}

			if (count > 0) {
				// Past four cards the rows wrap, so the width is capped at three 15 px gaps (45)
				// and each row ends 3 px left of the slot.
				if (count > 4) {
					x = slot.posX - 3 - 45 - itemSpriteWidth;
				} else {
					x = slot.posX - 3 - 15 * (count - 1) - itemSpriteWidth;
				}

				for (int i = 0; i < count; i++) {
					Card2 card = (Card2) gameView.selectedCards[seat].elementAt(i);
					drawSprite(g, itemSprite, card.value, x + i % 4 * 15, slot.posY + 3 + i / 4 * 20);
				}
			}

			drawStack(gameView, g, seat, slot.posX, slot.posY + ITEM_HEIGHT + 3);
		} else if (seat == 2) {
			if (slot.item.seat == 3) {
				moneyIcon.paint(g, slot.posX + ITEM_WIDTH + 3, slot.posY + 3);
			}

			if (count > 0) {
				x = slot.posX + ITEM_WIDTH + 3;

				for (int i = 0; i < count; i++) {
					Card2 swapCard2 = (Card2) gameView.selectedCards[seat].elementAt(i);
					drawSprite(g, itemSprite, swapCard2.value, x + i % 4 * 15, slot.posY + 3 + i / 4 * 20);
				}
			}

			drawStack(gameView, g, seat, slot.posX, slot.posY + ITEM_HEIGHT + 3);
		}

	}

	/**
	 * Clears the seat's icon, or builds a fresh non-looping copy of frame 0 of scene item (4, 10).
	 */
	public final void setSlotIcon(boolean show, int seat) {
		if (!show) {
			this.iconCache[seat] = null;
		} else {
			this.iconCache[seat] = new AnimatedSprite();
			this.iconCache[seat].copyFrom(((SelectableGroup) this.gameView.scene.getItem(4, 10)).getFrame(0));
			((AnimatedSprite) this.iconCache[seat]).looping = false;
		}
	}

	public final void setPhase(int phase) {
		this.phase = phase;
		// A request for -1 becomes 3 (two or more bids) or 0 while a trustee state is set.
		if (phase == -1 && this.gameView.getTrusteeState() != -1) {
			if (this.gameView.bidCount >= 2) {
				this.phase = 3;
			} else {
				this.phase = 0;
			}
		}

	}

	/**
	 * Returns the index of the hand card under (x, y), or -1 when none is hit or the hand is
	 * empty. It mirrors drawStack's seat-1 layout: up to 17 cards per row, rows 20 px apart, and
	 * flagged cards raised 5 px.
	 */
	public final int slotAt(int x, int y) {
		int hit = -1;
		int startY = gameView.seats[LandlordTable.mySeat].posY + ITEM_HEIGHT + 3;


		int count;
		if ((count = gameView.handCards.size()) == 0) {
			return -1;
		} else {
			int rowCount = count;
			if (count > 17) {
				rowCount = 17;
			}

			int spacing;
			// Spacing is capped at half a card width. For example, width 240, card 40 and 20 cards
			// give rowCount 17 and spacing 180/17 = 10, so the start is (240 − 200) / 2 = 20.
			if ((spacing = (gameView.getWidth() - 20 - itemSpriteWidth) / rowCount) > itemSpriteWidth / 2) {
				spacing = itemSpriteWidth / 2;
			}

			// rowCount is reused from here on to hold the row's left edge.
			rowCount = (gameView.getWidth() - (spacing * (rowCount - 1) + itemSpriteWidth)) / 2;
			// Scans from the last card back, because later cards are drawn over earlier ones and
			// should win the hit.
			for (int i = count - 1; i >= 0; --i) {
				Card2 card;
				int baseY;
				if ((card = (Card2) gameView.handCards.elementAt(i)).flagged) {
					baseY = startY - 5;
				} else {
					baseY = startY;
				}

				if (x > rowCount + i % 17 * spacing && x < rowCount + i % 17 * spacing + gameView.actionBar.itemSprite.getWidth()
						&& y > baseY + i / 17 * 20 && y < baseY + i / 17 * 20 + gameView.actionBar.itemSprite.getHeight2()) {
					hit = i;
					break;
				}
			}

			return hit;
		}
	}

	/**
	 * Seat 1 draws the hand, with the selected card framed. Seats 0 and 2 draw played cards two
	 * per row (10 px by 12 px) if there are any. Otherwise they draw a count icon. During the
	 * countdown the count comes from countdownTicks.
	 */
	private void drawStack(LandlordTable table, Graphics g, int player, int x, int col) {
		int playerCount = 0;
		if (player == 1) {

			if (table.tableView.countingDown) {
				playerCount = table.tableView.countdownTicks;
			} else {
				playerCount = table.handCards.size();
			}

			if (playerCount == 0) {
				return;
			}
			int cardCount = playerCount;
			if (playerCount > 17) {
				cardCount = 17;
			}
			int spacing;
			if ((spacing = (table.getWidth() - 20 - itemSpriteWidth) / cardCount) > itemSpriteWidth / 2) {
				spacing = itemSpriteWidth / 2;
			}
			int startX = (table.getWidth() - (spacing * (cardCount - 1) + itemSpriteWidth)) / 2;
			for (int i = 0; i < playerCount; i++) {
				Card2 card = (Card2) table.handCards.elementAt(i);
				int baseY;
				if (card.flagged) {
					baseY = col - 5;
				} else {
					baseY = col;
				}

				if (i == table.selectedIndex && !table.tableView.countingDown && table.actionBar.frameSprite != null) {
					table.actionBar.frameSprite.paint(g, startX + i % 17 * spacing - 2, baseY + i / 17 * 20 - 2);
				}

				drawSprite(g, table.actionBar.itemSprite, card.value, startX + i % 17 * spacing, baseY + i / 17 * 20);
			}
		} else if (player == 0 || player == 2) {
			if (table.playedCards[player].size() > 0) {
				if (table.tableView.countingDown) {
					playerCount = table.tableView.countdownTicks;
				} else {
					playerCount = table.cardCounts[player];
				}

				for (int i = 0; i < playerCount && i < table.playedCards[player].size(); i++) {
					Card2 card = (Card2) table.playedCards[player].elementAt(i);
					drawSprite(g, table.actionBar.rowSprite, card.value, x + i % 2 * 10 + (ITEM_WIDTH - 10 - rowSpriteWidth) / 2, col + i / 2 * 12);
				}
			} else {
				if (table.tableView.countingDown) {
					playerCount = table.tableView.countdownTicks;
				} else {
					playerCount = table.cardCounts[player];
				}

				if (playerCount <= 0) {
					return;
				}

				// Counts up to 3 use coinSprite frame count − 1, so 2 cards gives frame 1. Larger
				// counts, or any count during the countdown, use iconSprite frames counted back
				// from the end.
				if (table.tableView.countingDown || playerCount > 3) {
					table.actionBar.iconSprite.getFrame(((SelectableGroup) table.actionBar.iconSprite).frames.length - playerCount - 1).paint(g, x + (ITEM_WIDTH - table.actionBar.iconSprite.width) / 2, col);
				} else {
					table.actionBar.coinSprite.getFrame(playerCount - 1).paint(g, x + (ITEM_WIDTH - table.actionBar.coinSprite.width) / 2, col);
				}
			}
		}
	}

	/**
	 * Card values are 1-based, so frame value − 1 is drawn; if that frame is null, nothing is
	 * drawn.
	 */
	private static void drawSprite(Graphics g, SelectableGroup group, int index, int x, int y) {
		AnimatedSprite sprite;
		if ((sprite = (AnimatedSprite) group.getFrame(index - 1)) == null) {
			return;
		}

		sprite.paint(g, x, y);
	}
}
