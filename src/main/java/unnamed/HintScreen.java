/*
 * Builds a screen from layer 3 of the /CommHall.pak scene with a back key on the right and three
 * centred labels: a title, a message and a hint picked by the current second. When the hint is
 * empty, the title and message move down one row. Ticks are passed on to any popup, and events go
 * to the handler.
 */
package unnamed;

public final class HintScreen extends ItemPanel{
	
	public HintScreen(Widget owner, String title, String message, TextBlock backButton, Project project) {
		this.scene = null;
		this.loadScene("/CommHall.pak");
		this.selectLayer(3);
		this.setPreviousScreen(owner);
		this.setSoftKeys((Widget)null, backButton);
		int[] hintIds = new int[]{9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 12, 11, 10};
		// Example: at 1000005 seconds the index is 1000005 % 13 = 6, which gives hint id 3.
		String hint = ResourceStore.getText(hintIds[(int)(System.currentTimeMillis() / 1000L) % hintIds.length]);
		TextBlock hintLabel = new TextBlock();
		hintLabel.textColor = 6134220;
		hintLabel.setTextWrapped(hint, this.width * 9 / 10, true);
		hintLabel.alignment = 1;
		hintLabel.setPosition((this.width - hintLabel.getWidth()) / 2, 0 + this.height / 2);
		// The hint is moved up if it would come within 4 pixels of the soft-key bar.
		if (hintLabel.getY() + hintLabel.getHeight2() > this.height - this.getBarHeight() - 4) {
			hintLabel.setPosition(hintLabel.getX(), this.height - this.getBarHeight() - 4 - hintLabel.getHeight2());
		}
		
		this.addChild(hintLabel);
		boolean hasHint = true;
		// This check runs after the hint label is added, so an empty hint still has its label but
		// changes the spacing below.
		if (hint == null || hint.trim().equals("")) {
			hasHint = false;
		}
		
		TextBlock titleLabel = new TextBlock(title);
		titleLabel.textColor = 6134220;
		if (hasHint == true) {
			titleLabel.setPosition((this.width - titleLabel.getWidth()) / 2, this.height / 2 - (titleLabel.getHeight2() << 1) - 4);
		} else {
			titleLabel.setPosition((this.width - titleLabel.getWidth()) / 2, this.height / 2 - titleLabel.getHeight2() - 4);
		}
		
		this.addChild(titleLabel);
		TextBlock messageLabel = new TextBlock(message);
		messageLabel.textColor = 12756775;
		if (hasHint == true) {
			messageLabel.setPosition((this.width - messageLabel.getWidth()) / 2, this.height / 2 - messageLabel.getHeight2() - 4);
		} else {
			messageLabel.setPosition((this.width - messageLabel.getWidth()) / 2, this.height / 2 - 4);
		}
		
		this.addChild(messageLabel);
	}
	
	/**
	 * Each tick of this screen also ticks the panel it sits on.
	 */
	public final void tick() {
		super.tick();
		// The popup is ticked after this screen's own tick, and only while one is set.
		if (this.getPopup() != null) {
			this.getPopup().tick();
		}
	}
	
	/**
	 * Replies that arrive while waiting (the login result, the verify code) go to the handler.
	 */
	public final boolean onEvent(int id, Object param) {
		// With no handler, every event reports false.
		return this.handler != null && this.handler.onEvent(id, param);
	}
}
