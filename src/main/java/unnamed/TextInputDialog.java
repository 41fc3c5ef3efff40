/*
 * Shows an emoji picker over a soft-key bar: a UiMetrics grid fills the area below the header,
 * with a disabled button panel above the bar. On select, the path for the focused emoji goes into
 * the previous ChatScreen's input field. In command mode it is inserted at the caret and the text
 * box reopens; otherwise the popup screen is shown and the emoji is appended. Cancel takes the
 * same two routes without adding anything.
 */
package unnamed;

final class TextInputDialog extends SoftKeyBar {
	private final ChatScreen parentMenu;
	private TextBlock cancelButton;
	private Widget previous;
	private UiMetrics input;
	private Widget buttonPanel;
	private TextBlock confirmButton;

	/**
	 * previous is stored before any layout, because dispatchEvent relies on it later.
	 */
	public TextInputDialog(ChatScreen parentMenu, Widget previous) {
		this.parentMenu = parentMenu;
		
		this.input = null;
		
		cancelButton = new TextBlock("取消");
		this.previous = null;
		this.buttonPanel = null;
		confirmButton = new TextBlock("");
				
		this.previous = previous;
		this.backgroundColor = 77136;
		this.setSoftKeys(ChatScreen.getSelectButton(parentMenu), this.cancelButton);
		this.setTitle(null, "添加表情");
		this.input = new UiMetrics();
		this.input.backgroundColor = 5341354;
		this.input.setPosition(0, this.header.getHeight2());
		// Shrinks the grid so its bottom stops at the top of the soft-key bar.
		if (this.input.getY() + this.input.getHeight2() > this.height - this.getBarHeight()) {
			this.input.setSize(this.input.getWidth(), this.height - this.getBarHeight() - this.input.getY());
		}

		this.addChild(this.input);
		this.buttonPanel = new Widget();
		this.buttonPanel.setSize(this.width, this.barHeight);
		this.buttonPanel.backgroundColor = 4352137;
		this.confirmButton.setPosition((this.buttonPanel.getWidth() - this.confirmButton.getWidth()) / 2, (this.buttonPanel.getHeight2() - this.confirmButton.getHeight2()) / 2);
		this.buttonPanel.addChild(this.confirmButton);
		// Places the panel directly above the bar; it is disabled, so it only shows the empty
		// confirm label.
		this.buttonPanel.setPosition(0, this.height - this.barHeight - this.buttonPanel.getHeight2());
		this.buttonPanel.enabled = false;
		this.confirmButton.textColor = 11655423;
		this.addChild(this.buttonPanel);
		// Makes this dialog the grid's handler.
		this.input.setHandler(this);
		this.cyclic = true;
	}

	public final boolean handleKey(int keyCode, int gameAction) {
		if (super.handleKey(keyCode, gameAction)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * The base class gets the event first, and only unhandled sources are matched against cancel
	 * and select.
	 */
	public final boolean dispatchEvent(Object source, Widget sender) {
		if (super.dispatchEvent(source, sender)) {
			return true;
		} else if (source == this.cancelButton) {
			if (ChatScreen.isInCommand(this.parentMenu)) {
				if (this.previous instanceof ChatScreen) {
					ChatScreen chat;
					ChatScreen.getInputField(chat = (ChatScreen) this.previous).openTextBox();
				}
			} else {
				GameScreen.showScreen(this.getPopup());
			}

			return true;
		} else if (source == ChatScreen.getSelectButton(this.parentMenu)) {
			// The emoji path comes from the grid's focus index.
			String emoji = UiMetrics.getEmojiPath(this.input.getFocusIndex());
			ChatScreen chat;
			if (ChatScreen.isInCommand(this.parentMenu)) {
				if (this.previous instanceof ChatScreen) {
					chat = (ChatScreen) this.previous;
					ChatScreen.insertTextAt(this.parentMenu, ChatScreen.getInputField(chat), ChatScreen.getCaretPosition(this.parentMenu), emoji);
					ChatScreen.getInputField(chat).openTextBox();
				}
			} else {
				GameScreen.showScreen(this.getPopup());
				if (this.previous instanceof ChatScreen) {
					chat = (ChatScreen) this.previous;
					ChatScreen.appendText(this.parentMenu, ChatScreen.getInputField(chat), emoji);
					chat.focusChild(ChatScreen.getInputField(chat));
					ChatScreen.refreshCommands(this.parentMenu);
				}
			}

			return true;
		} else {
			return false;
		}
	}

	public final void onFocusChanged(Widget current, Widget next) {
		super.onFocusChanged(current, next);
		
	}
}
