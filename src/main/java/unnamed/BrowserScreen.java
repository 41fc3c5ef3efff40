/*
 * Hosts a GameWrapper inside a soft-key screen: start creates a Downloader and the wrapper sized
 * to the content area, and paintContent draws the wrapper clipped to that area plus an optional
 * status bar. Key and pointer events go to the superclass first and only then to the wrapper.
 * setState picks the status text, soft keys and title from a numeric state. Text input swaps the
 * display to a TextBox whose commands hand the text to the wrapper's game and return to the
 * canvas. Pointer drags set scrollDelta, which tick turns into decaying page scrolls.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class BrowserScreen extends SoftKeyBar implements CommandListener, BrowserHost {
	public GameWrapper browser;
	/**
	 * Created only while null, in start; closing the screen disposes and closes it.
	 */
	private Downloader cache;
	private String statusText;
	/**
	 * Last state given to setState, or 56 from openExternal; updateMenu reads it to show the
	 * cancel key for 53 and 54.
	 */
	private int pageState;
	private TextBox urlBox = null;
	private Command okCommand = null;
	private Command cancelCommand = null;
	private TextBlock menuKey = new TextBlock("菜单");
	private TextBlock closeKey = new TextBlock("关闭");
	private TextBlock backKey = new TextBlock("后退");
	private TextBlock cancelKey = new TextBlock("取消");
	private TextBlock refreshKey = new TextBlock("刷新(8键)");
	private TextBlock backItem2 = new TextBlock("后退");
	private TextBlock forwardItem = new TextBlock("前进");
	private TextBlock closeItem = new TextBlock("关闭");
	/**
	 * Set by repaint too, so several requests within one tick collapse into a single
	 * clearRepaintPending call.
	 */
	private boolean needsRefresh = false;
	/**
	 * Zero means no earlier drag point; press and release reset it, so the first drag of a gesture
	 * only records its position.
	 */
	private int lastDragY;
	/**
	 * Signed step of the last drag; positive means the pointer moved up, which scrolls the page
	 * down.
	 */
	private int scrollDelta;
	/**
	 * Built lazily on the first menu open; positions are the indexes sent to UsageStats (refresh
	 * 0, close 1), and before that indexOfExtraItem gives -1.
	 */
	private Widget[] extraItems = null;
	
	public BrowserScreen() {
		this.setTitle(null, "浏览器");
		this.backgroundColor = 0xffffff;
		this.updateMenu();
	}
	
	public final void tick() {
		super.tick();
		// The flag is cleared before applying, so the view settings are reapplied once each time
		// it is raised.
		if (GameSettingsScreen.autoEnter) {
			GameSettingsScreen.autoEnter = false;
			this.applyViewSettings();
		}
		if (this.needsRefresh) {
			this.needsRefresh = false;
			GameView.getInstance().clearRepaintPending();
		}
		// One scroll step runs per tick whatever the size; the delta decides direction and
		// duration. Integer decay turns 10 into 7, 4, 2, 1, then 0, giving five steps, and -10
		// mirrors it because division truncates toward zero.
		if (this.scrollDelta != 0) {
			if (this.browser != null) {
				if (this.scrollDelta > 0) {
					this.browser.game.pageView.scrollDown();
				} else {
					this.browser.game.pageView.scrollUp();
				}
			}
			// drag scrolling slows down on every tick
			this.scrollDelta = this.scrollDelta * 7 / 10;
		}
	}
	
	public final void paintContent(Graphics g) {
		super.paintContent(g);
		GameWrapper b;
		if ((b = this.browser) != null) {
			// The clip is saved so only the wrapper is limited to the content area; the status bar
			// and later painting see the original clip.
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();
			g.clipRect((short) this.contentX, (short) this.contentY, (short) this.contentWidth, (short) this.contentHeight);
			b.paint(g);
			g.setClip(clipX, clipY, clipW, clipH);
			if (this.statusText != null) {
				g.setColor(0xcacfd3);
				// The bar is one font line plus 2 pixels tall, sits just above the soft-key bar,
				// and the text is anchored 17 (HCENTER|TOP) at the screen's center.
				int h = g.getFont().getHeight() + 2;
				int y = this.height - this.getBarHeight() - h;
				g.fillRect(0, y, this.width, h);
				g.setColor(0x657282);
				g.drawString(this.statusText, this.width / 2, y + 1, 17);
			}
		}
	}
	
	public final boolean handleKey(int keyCode, int type) {
		if (super.handleKey(keyCode, type)) {
			return true;
		}
		// The wrapper only sees keys the soft-key bar did not consume.
		if (this.browser != null && this.browser.handleKey(keyCode)) {
			return true;
		}
		return false;
	}
	
	public final boolean handlePointerPressed(int x, int y) {
		if (super.handlePointerPressed(x, y)) {
			return true;
		}
		// Resets drag tracking so a new gesture does not scroll by the distance from the previous
		// gesture's last point.
		this.lastDragY = 0;
		if (this.browser != null && this.browser.game.handleKeyPress(x, y)) {
			return true;
		}
		return false;
	}
	
	public final boolean handlePointerDragged(int x, int y) {
		if (super.handlePointerDragged(x, y)) {
			return true;
		}
		// Later drags overwrite scrollDelta with the latest step; moving from y=200 to y=180 gives
		// 20, scrolling down. Drags are always reported handled, even with no wrapper.
		if (this.lastDragY > 0) {
			this.scrollDelta = this.lastDragY - y;
		}
		this.lastDragY = y;
		return true;
	}
	
	/**
	 * Release skips the superclass and leaves scrollDelta to decay in tick.
	 */
	public final boolean handlePointerReleased(int x, int y) {
		this.lastDragY = 0;
		return true;
	}
	
	/**
	 * The left key is always the menu; the right key is close without a wrapper, cancel in states
	 * 53 and 54, close while the wrapper is not paused, and back otherwise.
	 */
	public final void updateMenu() {
		if (this.browser == null) {
			this.setSoftKeys(this.menuKey, this.closeKey);
			return;
		}
		if (this.pageState == 54 || this.pageState == 53) {
			this.setSoftKeys(this.menuKey, this.cancelKey);
			return;
		}
		if (!this.browser.isPaused()) {
			this.setSoftKeys(this.menuKey, this.closeKey);
			return;
		}
		this.setSoftKeys(this.menuKey, this.backKey);
	}
	
	public final void hide() {
		super.hide();
		if (this.browser != null && this.browser.hasFocus()) {
			this.browser.isActive();
		}
	}
	
	public final void show() {
		super.show();
		if (this.browser != null) {
			this.browser.releaseResources();
		}
	}
	
	public void start() {
		// Creation is tried only while cache is null; on an exception the method returns before
		// setParameter and the view settings.
		if (this.cache == null) {
			GameWrapper b;
			try {
				this.cache = new Downloader(3, 20);
				this.cache.open();
				b = this.browser = new GameWrapper((short) this.contentX, (short) this.contentY, (short) this.contentWidth, (short) this.contentHeight, this, GameScreen.getInstance().getMidlet(), 2, 4, this.cache);
			} catch (Exception err) {
				return;
			}
			b.setParameter("MQH2009(Java)_beta1", "40.00.00", GameConfig.userName);
			this.applyViewSettings();
			return;
		}
		// Later calls make the same focus check and isActive call as hide.
		if (this.browser != null && this.browser.hasFocus()) {
			this.browser.isActive();
		}
	}
	
	public final void setSize(int width, int height) {
		// Keeps the wrapper's bounds matched to the content area the superclass recomputes.
		super.setSize(width, height);
		if (this.browser != null) {
			this.browser.setBounds((short) this.contentX, (short) this.contentY, (short) this.contentWidth, (short) this.contentHeight);
		}
	}
	
	private void applyViewSettings() {
		GameWrapper b;
		if ((b = this.browser) == null) {
			return;
		}
		// A fresh ColorTheme each time: soundOn selects fontSize 0 and otherwise 8, vibrationOn
		// sets shadowEnabled, and hintOn picks white or 0x93C0E5 for titleColor.
		ColorTheme c = new ColorTheme();
		int sizeIdx = 0;
		if (GameSettingsScreen.soundOn) {
			sizeIdx = 0;
		} else {
			sizeIdx = 8;
		}
		c.fontSize = sizeIdx;
		c.shadowEnabled = GameSettingsScreen.vibrationOn;
		c.titleColor = GameSettingsScreen.hintOn ? 0xffffff : 0x93C0E5;
		b.setHandler(c);
	}
	
	public final void openExternal(String url) {
		this.browser.start();
		this.browser.releaseResources();
		// Sets the state directly without setState, so status text, soft keys and title are not
		// refreshed here.
		this.pageState = 56;
		GameScreen.openPlatformUrl(url, false);
	}
	
	public final void showTextInput(String title, String defaultValue, boolean multiline, int maxLen) {
		// An input without maxlength gives 0, which TextBox refuses; 4000 is submitInput's limit then.
		if (maxLen <= 0) {
			maxLen = 4000;
		}
		String val = defaultValue;
		// TextBox rejects text longer than its maximum size, so the default is cut; maxLen 10 with
		// a 15-character default keeps the first 10.
		if (defaultValue.length() > maxLen) {
			val = defaultValue.substring(0, maxLen);
		}
		this.urlBox = new TextBox(title, val, maxLen, 0);
		// Command types 4 (OK) and 2 (BACK); commandAction tells them apart by identity with these
		// fields.
		this.okCommand = new Command("确定", 4, 1);
		this.urlBox.addCommand(this.okCommand);
		this.cancelCommand = new Command("取消", 2, 1);
		this.urlBox.addCommand(this.cancelCommand);
		this.urlBox.setCommandListener(this);
		GameScreen.getInstance().getDisplay().setCurrent(this.urlBox);
	}
	
	public final void open(HttpRequest2 req) {
		// Releases wrapper resources and runs the collector before sending, freeing memory ahead
		// of the new request.
		this.browser.releaseResources();
		System.gc();
		this.browser.send(req);
	}
	
	public final void setState(int state) {
		// Every state change sets needsRefresh, which tick later clears through GameView.
		this.needsRefresh = true;
		this.pageState = state;
		// States not listed here, such as 52, keep the previous status text but still update
		// pageState, the menu and the title.
		if (state == 51) {
			this.statusText = "正在初始化,请稍候...";
			this.setSoftKeys(this.menuKey, this.closeKey);
		} else if (state == 53 && this.browser != null && !this.browser.isDisposed()) {
			this.statusText = "正在打开,请稍候...";
		} else if (state == 54) {
			this.statusText = "正在打开,请稍候...";
		} else if (state == 55) {
			this.statusText = "正在加载图片,请稍候...";
		} else if (state == 56) {
			this.statusText = null;
		} else if (state == 60) {
			this.statusText = "打开网页失败";
		}
		this.updateMenu();
		if (this.browser != null && this.browser.getCurrentScreen() != null && this.browser.getCurrentScreen().text != null) {
			this.setTitle(null, this.browser.getCurrentScreen().text);
		}
	}
	
	public final void repaint() {
		this.needsRefresh = true;
	}
	
	private int indexOfExtraItem(Widget item) {
		// Identity search; gives -1 when extraItems is null or the item is not listed.
		int count = this.extraItems != null ? this.extraItems.length : 0;
		for (int i = 0; i < count; i++) {
			if (this.extraItems[i] == item) {
				return i;
			}
		}
		return -1;
	}
	
	public final boolean dispatchEvent(Object actionTag, Widget source) {
		if (super.dispatchEvent(actionTag, source)) {
			return true;
		}
		if (actionTag == this.menuKey) {
			ChoiceScreen pop = new ChoiceScreen(null, this);
			pop.setOptions(new Widget[] { this.refreshKey, this.backItem2, this.forwardItem, this.closeItem });
			// Recomputed on every menu open: refresh needs a wrapper, back a paused wrapper,
			// forward a visible one.
			this.refreshKey.enabled = this.browser != null;
			this.backItem2.enabled = this.browser != null && this.browser.isPaused();
			this.forwardItem.enabled = this.browser != null && this.browser.isVisible();
			if (this.extraItems == null) {
				this.extraItems = new Widget[] { this.refreshKey, this.closeItem };
			}
			// Bottom-aligns the popup just above the soft-key bar.
			pop.setPosition(0, this.getHeight2() - this.getBarHeight() - pop.getHeight2());
			pop.attachToHost();
			return true;
		}
		if (actionTag == this.backKey || actionTag == this.backItem2) {
			this.browser.isRunning();
			return true;
		}
		if (actionTag == this.forwardItem) {
			this.browser.isLoading();
			return true;
		}
		if (actionTag == this.closeKey || actionTag == this.closeItem) {
			if (actionTag == this.closeItem) {
				// Only the menu's close item is counted; the close soft key closes without a
				// UsageStats event.
				UsageStats.recordEvent(106, indexOfExtraItem(this.closeItem), -1);
			}
			// closing ends the downloads and goes back to the screen the browser was opened from
			this.cache.dispose();
			this.cache.close();
			GameScreen.showScreen(this.getPopup());
			return true;
		}
		if (actionTag == this.refreshKey) {
			UsageStats.recordEvent(106, indexOfExtraItem(this.refreshKey), -1);
			this.browser.stop();
			return true;
		}
		if (actionTag == this.cancelKey) {
			this.browser.start();
			return true;
		}
		return false;
	}
	
	public final void commandAction(Command cmd, Displayable d) {
		// OK submits the typed text and cancel an empty string; any command then returns the
		// display to the canvas.
		if (((Object) cmd).equals(this.okCommand)) {
			this.browser.game.submitInput(this.urlBox.getString());
		} else if (((Object) cmd).equals(this.cancelCommand)) {
			this.browser.game.submitInput("");
		}
		GameScreen.getInstance().getDisplay().setCurrent(BaseScreen.getCanvasHelper());
	}
}
