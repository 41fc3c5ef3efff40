/*
 * A popup panel that lists seat occupants and shows one player's details at a time. It keeps its
 * own ItemSprite copies of the given seats. When focus leaves a SelectableGroup, it reads the
 * focus index and rebuilds the detail view for slot (index + seatIndex) mod seat count. The
 * focused widget's long slot 0 holds the shown player's id, which drives the kick soft key and the
 * kick request. setListener attaches the panel as an overlay, and back, key 42 or clearState
 * detaches it and drops its data.
 */
package unnamed;

public class SeatDialog extends ItemPanel {
	private TextBlock backButton = new TextBlock("返回");
	private TextBlock kickButton = new TextBlock("踢人");
	private ItemSprite[] players;
	private String title;
	private TextBlock nameLabel;
	private TextEditor infoLabel;
	/**
	 * The sprite attached for the shown slot; it is removed and nulled before each rebuild so only
	 * one is attached.
	 */
	private ItemSprite selectedPlayer;
	/**
	 * Ranges over 0..seat count, where the count itself shows the title instead of a player; it is
	 * -1 until the first update.
	 */
	private int selectedIndex = -1;
	/**
	 * True when the slot at seatIndex is not seat 4, its playerId equals
	 * GameScreen.sender.timestamp and its rank has bit 0x80; this gates the kick key.
	 */
	private boolean isSelfSeat;
	/**
	 * An offset added to the focus index when choosing a slot, so index 0 shows the slot at
	 * seatIndex.
	 */
	private int seatIndex = 0;

	public SeatDialog(ItemSprite[] players, int seatIndex, String title) {
		// Null slots stay null in the copy; the others get new sprites filled by copyFrom.
		this.players = new ItemSprite[players.length];
		for (int i = 0; i < this.players.length; i++) {
			if (players[i] == null) {
				continue;
			}
			this.players[i] = null;
			this.players[i] = new ItemSprite();
			this.players[i].copyFrom(players[i]);
		}
		this.seatIndex = -1;
		this.title = null;
		this.seatIndex = seatIndex;
		this.title = title;
		loadScene("/GameComm.pak");
		selectLayer(0);
		setNavigationKeys(2, 5);
		setItemSize(-1, -1);
		setSoftKeys(null, backButton);
		removeChild(nameLabel);
		nameLabel = null;
		removeChild(selectedPlayer);
		selectedPlayer = null;
		removeChild(infoLabel);
		infoLabel = null;
		// Groups 4 and 5 are the per-player controls that updateSelection shows or hides; here
		// they are made unselectable.
		getSelectable(5).enabled = false;
		getSelectable(4).enabled = false;
		// The first view is index 0, which is the slot at seatIndex itself.
		updateSelection(this.players, 0, seatIndex, this.players.length, title);

		// This check reads the caller's array; isSelfSeat stays false for an empty seat or a seat
		// value of 4.
		if (players[seatIndex] != null && players[seatIndex].item.seat != 4) {
			isSelfSeat = players[seatIndex].item.playerId == GameScreen.sender.timestamp
					&& (players[seatIndex].item.rank & 0x80) == 128;
		}
	}

	private void updateSelection(ItemSprite[] players, int selectedIndex,
			int offset, int seatSize, String title) {
		// An index past the seat count is ignored; the count itself is accepted and falls to the
		// title branch.
		if (selectedIndex < 0 || selectedIndex > seatSize) {
			return;
		}
		this.selectedIndex = selectedIndex;
		removeChild(nameLabel);
		nameLabel = null;
		removeChild(selectedPlayer);
		selectedPlayer = null;
		removeChild(infoLabel);
		infoLabel = null;
		if (selectedIndex >= 0 && selectedIndex < seatSize) {
			// The slot choice wraps: with 4 seats, seatIndex 2 and index 3, slot (3+2)%4 = 1 is
			// shown. An empty slot hides both groups and clears the stored id.
			if (players == null
					|| players[(selectedIndex + offset) % seatSize] == null) {
				((SelectableGroup) getSelectable(5)).visible = false;
				((SelectableGroup) getSelectable(4)).visible = false;
				getFocusedChild().setLong(0, 0L);
			} else {
				Element el = findItemInLayer(0, 0);
				selectedPlayer = players[(selectedIndex + offset) % seatSize];
				selectedPlayer.enabled = false;
				selectedPlayer.setActive(true);
				selectedPlayer.setPosition(el.getX(),
						el.getY());
				addChild(selectedPlayer);
				// Group 5 shows only for seat value 3, and group 4 only when rank bit 0x80 is set.
				if (selectedPlayer.item.seat != 3) {
					((SelectableGroup) getSelectable(5)).visible = false;
				} else {
					((SelectableGroup) getSelectable(5)).visible = true;
				}
				if ((selectedPlayer.item.rank & 0x80) == 128) {
					((SelectableGroup) getSelectable(4)).visible = true;
				} else {
					((SelectableGroup) getSelectable(4)).visible = false;
				}
				el = findItemInLayer(0, 1);
				infoLabel = buildInfoText(selectedPlayer);
				infoLabel.enabled = false;
				infoLabel.textColor = 0x7ac2fc;
				infoLabel.setPosition(el.getX(), el.getY());
				addChild(infoLabel);
				// At index 0 no id is stored, so resetViews offers no kick there unless the
				// focused widget already held one.
				if (!(selectedIndex == 0)) {
					getFocusedChild().setLong(0,
							selectedPlayer.item.playerId);
				}
			}
		} else {
			Element el = findItemInLayer(0, 0);
			nameLabel = new TextBlock(title);
			nameLabel.enabled = false;
			nameLabel.color = 0x7ac2fc;
			nameLabel.setPosition(el.getX(), el.getY());
			addChild(nameLabel);
			((SelectableGroup) getSelectable(5)).visible = false;
			((SelectableGroup) getSelectable(4)).visible = false;
			getFocusedChild().setLong(0, 0L);
		}
		// The soft keys are refreshed after the stored id may have changed.
		resetViews();
	}

	public synchronized final void setPlayers(ItemSprite[] players,
			int seatIndex, String title) {
		// Recopies the array and rebuilds for the current selectedIndex with the new offset;
		// onFocusChanged passes this dialog's own copies.
		this.players = new ItemSprite[players.length];
		for (int i = 0; i < this.players.length; i++) {
			if (players[i] == null) {
				continue;
			}
			this.players[i] = null;
			this.players[i] = new ItemSprite();
			this.players[i].copyFrom(players[i]);
		}
		this.seatIndex = seatIndex;
		this.title = title;
		synchronized (this) {
			updateSelection(this.players, selectedIndex, seatIndex,
					this.players.length, title);
		}
	}

	public final void onFocusChanged(Widget previousElement,
			Widget element) {
		// Widget passes the old focus first and the new one second.
		super.onFocusChanged(previousElement, element);
		if (previousElement != null
				&& previousElement instanceof SelectableGroup) {
			// The rebuild runs only while players is set, so after clearState a focus move changes
			// nothing here.
			selectedIndex = getFocusIndex();
			if (players != null) {
				setPlayers(players, seatIndex, title);
			}
		}
	}

	private void resetViews() {
		// Kick is offered only to a privileged own seat, on a slot that stores a player id.
		setSoftKeys(isSelfSeat && getFocusedChild() != null && getFocusedChild().getLong(0) > 0L ? kickButton : null, backButton);
	}

	public TextEditor buildInfoText(ItemSprite p) {
		String str1 = "昵称："
				+ (p == null ? "" : p.item.nickName);
		// The nickname line is wrapped to the panel width minus padding. Only its first line is
		// kept, with the 昵称： prefix cut off, so a long nickname is shortened to one line.
		String[] strs2 = ArrayUtil.wrapText(
				str1, BaseScreen.defaultFont, this.width - (paddingX << 1) - 8,
				this.width - (paddingX << 1), true);
		String str2 = p == null ? "" : strs2[0].substring(str1.indexOf("：") + 1);
		TextEditor infoLabel = new TextEditor();
		infoLabel.setSize(this.width, height);
		int color = 0x7ac2fc;
		// Rank bit 0x80000 switches the value color to 0xfed200.
		if ((p != null && (p.item.rank & 0x80000) == 524288)) {
			color = 0xfed200;
		}
		
		TextBlock scoreBlock = new TextBlock("积分");
		TextBlock tb = new TextBlock();
		// The QQ label text is wrapped to the width of the 积分 label, and its first line is used.
		tb.setTextWrapped("Q Q     ", scoreBlock.getWidth(), false);
		// Each meta fontColor tag sets the color of the text after it. The int is joined in
		// decimal, so 0x7ac2fc appears as 8045308.
		infoLabel.updateText("[meta fontColor=\"" + 0x7ac2fc + "\" /]"
				+ tb.lines[0]
				+ ("：[meta fontColor=\"" + color + "\" /]")
				+ (p == null ? "" : p.item.playerId + "")
				+ "\n"
				+ ("[meta fontColor=\"" + 0x7ac2fc + "\" /]")
				+ "昵称：[meta fontColor=\"" + color + "\" /]"
				+ str2
				+ "\n"
				+ ("[meta fontColor=\"" + 0x7ac2fc + "\" /]")
				+ "积分："
				
				+ (p == null ? "" : p.item.exp + ""), true);
		// The label is resized to the laid-out text plus top and bottom padding.
		infoLabel.setSize(infoLabel.layout.getWidth(), infoLabel.layout.getHeight2()
				+ (infoLabel.paddingY << 1));
		return infoLabel;
	}

	public final void setListener(Widget dialogListener) {
		// getPopup() is read after the previous screen is set, and the overlay is added only when
		// it is non-null.
		setPreviousScreen(dialogListener);
		if (getPopup() != null) {
			getPopup().addOverlay(this);
		}
	}

	public final void clearState() {
		// closes the dialog: it is an overlay of the screen set by setListener
		if (getPopup() != null) {
			getPopup().removeOverlay(this);
		}
		// All fields are reset, so a later setPlayers must supply the seats again.
		removeChild(nameLabel);
		nameLabel = null;
		removeChild(selectedPlayer);
		selectedPlayer = null;
		removeChild(infoLabel);
		infoLabel = null;
		players = null;
		seatIndex = -1;
		title = null;
	}

	public final boolean handleKey(int keyCode, int repeatCount) {
		// Key 53 is consumed before the panel sees it; key 42 closes the dialog only when the
		// panel does not use it.
		if (keyCode == 53) {
			return true;
		}
		if (super.handleKey(keyCode, repeatCount)) {
			return true;
		}
		if (keyCode == 42) {
			clearState();
			return true;
		}
		return false;
	}

	public final boolean handleKeyRelease(int keyCode, int repeatCount) {
		// Every key release is consumed.
		return true;
	}

	public final boolean dispatchEvent(Object source,
			Widget target) {
		if (super.dispatchEvent(source, target)) {
			return true;
		}
		if (source == backButton) {
			clearState();
			return true;
		}
		if (source == kickButton) {
			Widget target0 = getFocusedChild();
			long userId;
			// A request goes out only for a positive stored id. The id is then cleared either way,
			// so the kick key disappears until focus stores another id.
			if ((userId = target0.getLong(0)) > 0L) {
				GameTableScreen.sendKickRequest(userId);
			}
			target0.setLong(0, 0L);
			resetViews();
			return true;
		}
		return false;
	}

	public final void show() {
		// Clears the same state as clearState without touching the overlay, then shows.
		removeChild(nameLabel);
		nameLabel = null;
		removeChild(selectedPlayer);
		selectedPlayer = null;
		removeChild(infoLabel);
		infoLabel = null;
		players = null;
		seatIndex = -1;
		title = null;
		super.show();
	}
}
