package unnamed;

/**
 * Full screen for the login verify code: the code image, an input box and a hint. The left key
 * sends the code, the right key goes back to the owner (its handler). The replies (another 415 or
 * the login result) are passed on to the owner.
 */
public final class CaptchaScreen extends ItemPanel{
	
	private TextBlock okCommand = new TextBlock("确定");
	
	private MultiTapTextBox codeField;
	
	public CaptchaScreen(Widget owner, TileSprite image, String hint, short codeFlag, short charCount, Project project) {
		this.scene = project;
		// Without a shared project the screen loads its own pack. If that fails too, scene stays
		// null and selectLayer does nothing.
		if (project == null) {
			this.loadScene("/CommHall.pak");
		}
		
		// This must come before the addChild calls below, because selecting a layer removes all
		// children.
		this.selectLayer(3);
		this.setHandler(owner);
		this.setSoftKeys(this.okCommand, LoginScreen.cancelCommand);
		TextBlock titleLabel = new TextBlock("请输入验证码");
		titleLabel.textColor = 6134220;
		titleLabel.setPosition((this.width - titleLabel.getWidth()) / 2, this.height / 4);
		this.addChild(titleLabel);
		// Title, image, code box and hint are each centred and stacked 4 pixels below the one
		// above.
		image.setPosition((this.width - image.getWidth()) / 2, titleLabel.getY() + titleLabel.getHeight2() + 4);
		this.addChild(image);
		this.codeField = new MultiTapTextBox("", 0, charCount);
		this.codeField.setPosition((this.width - this.codeField.getWidth()) / 2, image.getY() + image.getHeight2() + 4);
		this.addChild(this.codeField);
		TextBlock hintLabel = new TextBlock();
		hintLabel.textColor = 12756775;
		hintLabel.setTextWrapped(hint, this.width * 9 / 10, true);
		hintLabel.setPosition((this.width - hintLabel.getWidth()) / 2, this.codeField.getY() + this.codeField.getHeight2() + 4);
		this.addChild(hintLabel);
		this.focusChild(this.codeField);
	}
	
	public final boolean dispatchEvent(Object source, Widget widget) {
		if (source == this.okCommand) {
			// Type 0 sends the text as typed. The reply reaches the owner through onEvent.
			sendVerifyCode((short)0, this.codeField.text);
			return true;
		}
		
		return super.dispatchEvent(source, widget);
	}
	
	public final boolean onEvent(int id, Object param) {
		// Every event goes to the owner, so a repeated 415 or the login result is handled there.
		// With no handler, nothing is consumed.
		return this.handler != null && this.handler.onEvent(id, param);
	}
	
	/**
	 * Type 0 sends the typed code, type 1 asks the server for a new image.
	 */
	public static void sendVerifyCode(short type, String code) {
		GameScreen.getGameScreen().sendBytes(new VerifyCodePacket(type, code).encode());
	}
}
