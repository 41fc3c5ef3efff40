/*
 * Manages a three-seat game table screen. It keeps the seat sprites and tracks whether a hand is
 * in play. It turns soft keys, number keys and menu picks into dialogs, screen changes and
 * outgoing seat, sit-down, ready and kick packets. Server room events arrive in onEvent code 410,
 * which updates seats through findSeat, placeSeat and removeSeat and then refreshes the soft keys.
 * Table-wide values (table id, exit code, game type, local seat index) are static fields that
 * applyTableConfig writes before the seat-indexed methods read mySeat. A timeout timer runs
 * between hands; at zero it moves the player out of the seat and resets the static state, while
 * subclasses supply hooks such as createDialog, createStatusBar, onHook and onSeatUpdate.
 */
package unnamed;

import client.AppMIDlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class GameTableScreen extends ItemPanel {
    /**
     * Left soft key between hands; dispatchEvent opens the menu through showMenu when it is
     * chosen.
     */
    protected Widget menuButton = new TextBlock("菜单");
    protected Widget changeTableButton = new TextBlock("换桌");
    private Widget raiseHandButton = new TextBlock("举手");
    private Widget chatButton = new TextBlock("聊天");
    /**
     * Taken from HallScreen.primaryMenuTab in the constructor and drawn beside every seat in state
     * 3 while no hand is in play.
     */
    private Widget sideBubble;
    /**
     * Reached both from the menu and from the 0 key in handleKey, which dispatches this same
     * object.
     */
    protected Widget chatZeroButton = new TextBlock("聊天(0键)");
    protected Widget shopButton = new TextBlock("商城(#键)");
    protected Widget infoButton = new TextBlock("信息(*键)");
    /**
     * Menu entry for changing table; showMenu disables it during a hand, and dispatchEvent gives
     * it the same handling as changeTableButton.
     */
    protected Widget tableSwapButton = new TextBlock("换桌");
    /**
     * Both trusteeship buttons only change trusteeState and then call onHook; the subclass decides
     * what that means.
     */
    protected Widget trusteeshipButton = new TextBlock("托管(9键)");
    protected Widget cancelTrusteeshipButton = new TextBlock("取消托管(9键)");
    protected Widget gameSettingsButton = new TextBlock("游戏设置");
    private Widget helpButton = new TextBlock("帮助");
    protected Widget backButton = new TextBlock("返回");
    private Widget exitButton = new TextBlock("退出");
    private Widget continueButton = new TextBlock("继续");
    protected Widget quitButton = new TextBlock("退出");
    /**
     * These statics are shared by every instance and written together by applyTableConfig;
     * resetState puts the numeric ones back to -1, after which sendMoveSeat sends nothing.
     */
    public static short tableId = -1;
    public static short gameTypeCode = -1;
    public static short exitCode = -1;
    public static short flagCode = -1;
    /**
     * Index into seats for the local player; several methods index seats with it directly, so it
     * must be set by applyTableConfig before they run.
     */
    public static short mySeat = -1;
    public static String sessionKey;
    public static String nickName;
    /**
     * Always three slots whatever the constructor argument; placeSeat fills slot item.vip, and a
     * null slot is an empty chair.
     */
    public final ItemSprite[] seats;
    /**
     * Set by beginPlay and by room event 9, cleared by endPlay; it gates menus, countdowns,
     * seat-state changes and the exit warning.
     */
    private boolean gameRunning;
    /**
     * When true, a player leaving during a hand makes removeSeatAndRefresh call endPlay first.
     */
    protected boolean restartOnEnd = true;
    /**
     * Private identity tokens handed to MessageDialog as its confirm object; dispatchEvent matches
     * them by reference to run the confirmed action.
     */
    private Object leaveToken = new Object();
    private Object quitToken = new Object();
    protected Object cancelToken = new Object();
    /**
     * -1 means no trusteeship and 1 is set by the trusteeship button; a value of 0 blocks
     * cancelling and shows a status message instead.
     */
    public int trusteeState = -1;
    public boolean inputLocked = false;
    /**
     * While non-null, tipTimer is decremented once per overlay paint and the overlay is removed
     * when it reaches zero.
     */
    private Widget tipOverlay;
    private int tipTimer;
    /**
     * End-of-hand dialog from createDialog; non-null is what hasDialog reports, and closeDialog
     * clears it.
     */
    private SoftKeyBar dialogPanel;
    private Widget tableHint;
    private Widget statusBar;
    /**
     * One-shot 6000 ms timer started with the end dialog; when it fires, dispatchEvent handles it
     * like the continue button.
     */
    private CountdownTimer autoTimer;
    /**
     * Holds the latest player-entry tip from showEnterMessage so the next tip or clearTipOverlay
     * can remove it.
     */
    private CountdownTimer tipTimerTask;
    /**
     * Countdown run between hands; null when none is running, which getCountdown reports as -1.
     */
    private CountdownTimer timeoutTimer;
    public static String[] tipTexts;
    private boolean foreground = true;
    /**
     * Snapshot of the menu order used only by indexOfMenuItem for usage stats; it stays null until
     * the first showMenu, so earlier indexes are -1.
     */
    private Widget[] menuItems = null;
    protected Widget[] panelItems = null;

    /**
     * maxSeats is not used: seats and panelItems always get three slots. Sounds are stopped as the
     * table is built.
     */
    public GameTableScreen(int maxSeats) {
        this.sideBubble = HallScreen.primaryMenuTab;
        this.seats = new ItemSprite[3];
        this.panelItems = new Widget[3];
        SoundManager.stopAll();
        this.raiseHandButton.textColor = 16765443;
    }

    /**
     * Clears the view's pending-repaint flag on each tick only while a hand runs and the
     * foreground flag is true.
     */
    @Override
    public void tick() {
        super.tick();
        if (this.gameRunning && this.foreground) {
            GameView.getInstance().clearRepaintPending();
        }
    }

    /**
     * Does nothing while the local seat is in state 4. Otherwise the first call builds the timer;
     * later calls restart it only when more counts remain than requested. Example: a 30-count
     * timer with 25 left is restarted by a request for 10, but a request for 30 with 8 left leaves
     * it alone, so a shorter countdown can replace a longer one and never the reverse.
     */
    private void startCountdown(int seconds) {
        ItemSprite mySeat2;
        if ((mySeat2 = findSeat(mySeat, -1)) == null || mySeat2.item.seat != 4) {
            if (this.timeoutTimer == null) {
                this.timeoutTimer = new CountdownTimer();
                this.timeoutTimer.setHandler(this);
                // The third argument is seconds * 1000 - 4600, e.g. 30 gives 25400 and 10 gives
                // 5400.
                this.timeoutTimer.startWithDelay(1000, seconds, (seconds * 1000) - 4600);
                return;
            } else if (this.timeoutTimer.repeatCount > seconds) {
                this.timeoutTimer.startWithDelay(1000, seconds, (seconds * 1000) - 4600);
            }
        }
    }

    /**
     * Detaching and nulling together means the next startCountdown always builds a fresh timer
     * rather than reusing a stopped one.
     */
    public final void cancelTimeoutTimer() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.detach();
            this.timeoutTimer = null;
        }
    }

    /**
     * Seats and their bubbles are painted before super so that child widgets and overlays land on
     * top of them.
     */
    @Override
    public final void paintChildren(Graphics g) {
        if (this.seats != null) {
            for (int i = 0; i < this.seats.length; i++) {
                if (this.seats[i] != null) {
                    paintSeat(g, this.seats[i]);
                    // A raised-hand bubble is drawn only for seats in state 3 and only while no
                    // hand is in play.
                    if (!this.gameRunning && this.seats[i].item.seat == 3) {
                        paintSideBubble(g, this.seats[i], this.sideBubble);
                    }
                }
            }
        }
        super.paintChildren(g);
    }

    public void paintSeat(Graphics g, ItemSprite seat) {
        seat.paint(g);
    }

    /**
     * Puts the bubble 6 px right of the seat, or 6 px left of it if it would reach the screen
     * edge, bottom-aligned with the seat. Example: seat x 10, width 40 gives x 56; with a 200 px
     * screen and a 150 px bubble, 56+150+6 ≥ 200, so x becomes 10-6-150 = -146.
     */
    public void paintSideBubble(Graphics g, ItemSprite seat, Widget hand) {
        int x = seat.getX() + seat.getWidth() + 6;
        if (x + hand.getWidth() + 6 >= this.width) {
            x = (seat.getX() - 6) - hand.getWidth();
        }
        hand.setPosition(x, (seat.getY() + seat.getHeight2()) - hand.getHeight2());
        hand.paint(g);
    }

    /**
     * The tip's lifetime is counted in painted frames, not in time, because the decrement happens
     * here on each paint.
     */
    @Override
    public final void paintBorderAndOverlay(Graphics g) {
        super.paintBorderAndOverlay(g);
        if (this.tipOverlay != null) {
            this.tipTimer--;
            if (this.tipTimer <= 0) {
                removeOverlay(this.tipOverlay);
                this.tipOverlay = null;
            }
        }
    }

    public final boolean isGameRunning() {
        return this.gameRunning;
    }

    /**
     * Starts a hand: closes the top overlay, sets every occupied seat to state 4, drops the tip
     * and name hint, and clears any trusteeship.
     */
    public final void beginPlay() {
        this.tipOverlay = null;
        Widget overlay = getTopOverlay();
        if (overlay != null) {
            overlay.show();
            clearOverlays();
        }
        if (this.tipOverlay != null) {
            addOverlay(this.tipOverlay);
        }
        // State 4 on all seats is what makes startCountdown skip the local player during the hand.
        for (int i = 0; i < this.seats.length; i++) {
            if (this.seats[i] != null) {
                this.seats[i].item.seat = 4;
            }
        }
        clearTipOverlay();
        hideTableHint();
        this.gameRunning = true;
        this.trusteeState = -1;
    }

    /**
     * Ends a hand: pauses frames, returns the local seat to state 2 unless it is already in state
     * 3, closes the top overlay, then either shows the subclass dialog with a 6 s auto-close or
     * restarts the countdown at once.
     */
    public final void endPlay() {
        BaseScreen.getCanvasHelper().pauseFrames = 8;
        this.gameRunning = false;
        this.trusteeState = -1;
        // A hand raised before the hand ended is kept; every other local state falls back to 2,
        // which re-enables the raise-hand key.
        if (this.seats[mySeat].item.seat != 3) {
            this.seats[mySeat].item.seat = 2;
        }
        Widget overlay = getTopOverlay();
        if (overlay != null) {
            overlay.show();
            clearOverlays();
        }
        // Exit and continue become the soft keys and change-table the centre item; this screen is
        // the handler for all three.
        this.dialogPanel = createDialog();
        if (this.dialogPanel != null) {
            this.dialogPanel.setSoftKeys(this.exitButton, this.continueButton);
            this.dialogPanel.setCenterItem(this.changeTableButton);
            this.dialogPanel.setHandler(this);
            addOverlay(this.dialogPanel);
            this.autoTimer = new CountdownTimer();
            this.autoTimer.setHandler(this);
            // One repeat of 6000 ms; when it fires, dispatchEvent closes the dialog and shows the
            // name hint as if continue were pressed.
            this.autoTimer.startTimer(6000, 1);
        } else {
            resetCountdown();
        }
        updateButtons();
    }

    /**
     * Hook for the end-of-hand dialog; returning null, as here, makes endPlay go straight to
     * resetCountdown.
     */
    public SoftKeyBar createDialog() {
        return null;
    }

    private boolean hasDialog() {
        return this.dialogPanel != null;
    }

    /**
     * Replaces any previous status widget with a fresh one from createStatusBar.
     */
    public final void showStatus(String text) {
        if (this.statusBar != null) {
            removeChild(this.statusBar);
        }
        this.statusBar = createStatusBar(text);
        addChild(this.statusBar);
    }

    public Widget createStatusBar(String text) {
        return null;
    }

    /**
     * The hint text is the static nickName set by applyTableConfig.
     */
    public void showTableHint() {
        this.tableHint = createStatusBar(nickName);
        addChild(this.tableHint);
    }

    /**
     * Removes the hint from the children but keeps the reference in tableHint.
     */
    private void hideTableHint() {
        if (this.tableHint != null) {
            removeChild(this.tableHint);
        }
    }

    /**
     * resetCountdown runs even when no dialog was open, so this always restarts the countdown.
     */
    private void closeDialog() {
        if (this.dialogPanel != null) {
            removeOverlay(this.dialogPanel);
            this.dialogPanel = null;
        }
        resetCountdown();
    }

    /**
     * Closes any end dialog, then cancels the timeout unless the local seat is in state 1 or 2,
     * the only states in which the countdown is wanted.
     */
    public void refreshLayout() {
        if (hasDialog()) {
            closeDialog();
            showTableHint();
        }
        ItemSprite mySeat2 = findSeat(mySeat, -1);
        if (mySeat2 != null && mySeat2.item.seat != 1 && mySeat2.item.seat != 2) {
            cancelTimeoutTimer();
        }
    }

    /**
     * Soft keys change only between hands; the right key is raise-hand only in state 2 and empty
     * otherwise.
     */
    public final void updateButtons() {
        if (!this.gameRunning) {
            ItemSprite mySeat2 = findSeat(mySeat, -1);
            if (mySeat2 != null) {
                setSoftKeys(this.menuButton, mySeat2.item.seat == 2 ? this.raiseHandButton : null);
            }
        }
    }

    @Override
    public boolean handleKey(int keyCode, int event) {
        // Super gets the key first; only keys it leaves unhandled reach the number-key shortcuts.
        if (super.handleKey(keyCode, event)) {
            return true;
        }
        // 48, 42 and 35 are the MIDP key codes for 0, * and #; each bumps a usage counter and then
        // runs the same path as its button.
        if (keyCode == 48) {
            UsageStats.incrementCounter(14);
            return dispatchEvent(this.chatZeroButton, this);
        } else if (keyCode == 42) {
            UsageStats.incrementCounter(13);
            return dispatchEvent(this.infoButton, this);
        } else if (keyCode != 35) {
            return false;
        } else {
            UsageStats.incrementCounter(15);
            return dispatchEvent(this.shopButton, this);
        }
    }

    /**
     * Returns -1 when the menu has never been opened or the item is not in it.
     */
    private int indexOfMenuItem(Widget item) {
        for (int i = 0; i < (this.menuItems != null ? this.menuItems.length : 0); i++) {
            if (this.menuItems[i] == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the options menu with this screen as listener; menuItems is filled once, in the same
     * order as the options, for stats indexes.
     */
    public void showMenu() {
        ChoiceScreen menu = new ChoiceScreen(null, this);
        // Changing table is disabled while a hand is in play.
        this.tableSwapButton.enabled = !this.gameRunning;
        menu.setOptions(new Widget[]{this.chatZeroButton, this.infoButton, this.tableSwapButton, this.gameSettingsButton, this.helpButton, this.backButton, this.quitButton});
        if (this.menuItems == null) {
            this.menuItems = new Widget[]{this.chatZeroButton, this.infoButton, this.tableSwapButton, this.gameSettingsButton, this.helpButton, this.backButton, this.quitButton};
        }
        menu.attachToHost();
    }

    @Override
    public boolean dispatchEvent(Object token, Widget widget) {
        // Super gets the event first; every comparison below is by object identity against this
        // screen's buttons, timers and tokens.
        if (super.dispatchEvent(token, widget)) {
            return true;
        }
        if (token == this.menuButton) {
            showMenu();
            updateButtons();
            return true;
        } else if (token == this.timeoutTimer) {
            // The timeout only acts when its count has reached zero and no hand is in play;
            // earlier ticks are consumed here without effect.
            if (!this.gameRunning && this.timeoutTimer.repeatCount == 0) {
                MessageDialog dialog = new MessageDialog(this, this.changeTableButton);
                dialog.addText("对不起，由于您长时间没有开始，服务器请您离开座位！");
                dialog.setSoftKeys(new TextBlock("换桌"), new TextBlock("返回"));
                dialog.extra = this.cancelToken;
                dialog.attachPopup(this);
                // The seat move must be sent before resetState, because resetState sets exitCode
                // to -1 and sendMoveSeat then sends nothing.
                sendMoveSeat(exitCode, gameTypeCode);
                resetState();
            }
            return true;
        } else if (token == this.backButton) {
            UsageStats.recordEvent(105, indexOfMenuItem(this.backButton), -1);
            // Between hands buildExitMessage(false) is null, so the player leaves to the hall at
            // once; during a hand a warning dialog asks first and confirms through leaveToken.
            String msg = buildExitMessage(false);
            if (msg != null) {
                MessageDialog dialog2 = new MessageDialog(this, this.leaveToken);
                dialog2.addText(msg);
                dialog2.attachToHost();
            } else {
                sendMoveSeat(exitCode, gameTypeCode);
                GameScreen.showScreen(new HallScreen());
            }
            return true;
        } else if (token == this.leaveToken) {
            sendMoveSeat(exitCode, gameTypeCode);
            GameScreen.showScreen(new HallScreen());
            return true;
        } else if (token == this.quitButton || token == this.exitButton) {
            // The end-of-hand dialog is closed first so the quit confirmation does not stack on
            // it.
            if (hasDialog()) {
                closeDialog();
                showTableHint();
                this.autoTimer = null;
            }
            if (token == this.quitButton) {
                UsageStats.recordEvent(105, indexOfMenuItem(this.quitButton), -1);
            }
            MessageDialog dialog3 = new MessageDialog(this, this.quitToken);
            dialog3.addText(buildExitMessage(true));
            dialog3.attachToHost();
            return true;
        } else if (token == this.quitToken) {
            // Confirmed quit: leaves the seat, stops the canvas, waits 100 ms ignoring
            // interruption, then asks the MIDlet to quit.
            sendMoveSeat(exitCode, gameTypeCode);
            GameScreen.getCanvasHelper().stop();
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            ((AppMIDlet) GameScreen.getInstance().getMidlet()).quitApp();
            return true;
        } else if (token == this.raiseHandButton) {
            UsageStats.incrementCounter(17);
            // Sets state 3 locally before the packet goes out, so updateButtons drops the raise
            // key and refreshLayout cancels the timeout, since 3 is neither 1 nor 2.
            ItemSprite mySeat2 = findSeat(mySeat, -1);
            mySeat2.item.seat = 3;
            updateButtons();
            sendSitDown();
            refreshLayout();
            return true;
        } else if (token == this.chatZeroButton || token == this.chatButton) {
            UsageStats.recordEvent(105, indexOfMenuItem(this.chatZeroButton), -1);
            ChatScreen chat = new ChatScreen();
            // Centred horizontally and placed directly above the soft-key bar.
            chat.setPosition((this.width - chat.getWidth()) / 2, (this.height - getBarHeight()) - chat.getHeight2());
            chat.attachTo(this);
            updateButtons();
            return true;
        } else if (token == this.infoButton) {
            UsageStats.recordEvent(105, indexOfMenuItem(this.infoButton), -1);
            SeatDialog panel = createPanel();
            showPanel(panel);
            return true;
        } else if (token == this.tableSwapButton || token == this.changeTableButton) {
            ChatScreen.clearChatMessages();
            if (token == this.tableSwapButton) {
                UsageStats.recordEvent(105, indexOfMenuItem(this.tableSwapButton), -1);
            }
            if (this.autoTimer != null) {
                closeDialog();
                showTableHint();
                this.autoTimer = null;
            }
            clearTipOverlay();
            cancelTimeoutTimer();
            NetSender.sendSeatRequest((short) 4, tableId);
            return true;
        } else if (token == this.gameSettingsButton) {
            UsageStats.recordEvent(105, indexOfMenuItem(this.gameSettingsButton), -1);
            GameSettingsScreen setting = new GameSettingsScreen(null);
            setting.setPreviousScreen(this);
            GameScreen.showScreen(setting);
            return true;
        } else if (token == this.helpButton) {
            UsageStats.recordEvent(105, indexOfMenuItem(this.helpButton), -1);
            HelpScreen help = new HelpScreen(null);
            help.setPreviousScreen(this);
            GameScreen.showScreen(help);
            return true;
        } else if (token != this.autoTimer && token != this.continueButton) {
            if (token == this.trusteeshipButton) {
                this.trusteeState = 1;
                onHook();
                return true;
            } else if (token == this.cancelTrusteeshipButton) {
                if (this.trusteeState != 0) {
                    this.trusteeState = -1;
                    onHook();
                } else {
                    showStatus("你已经超时两次，将被系统托管至游戏结束。");
                }
                return true;
            } else if (token == this.cancelToken) {
                GameScreen.showScreen(new HallScreen());
                sendMoveSeat(exitCode, gameTypeCode);
                return true;
            } else if (token != this.shopButton) {
                return false;
            } else {
                // Opens the screen built by LandlordTable.createMenuScreen with this table as the
                // screen to return to.
                SoftKeyBar mainPanel = LandlordTable.createMenuScreen();
                mainPanel.setPreviousScreen(this);
                GameScreen.showScreen(mainPanel);
                return false;
            }
        } else {
            if (token == this.continueButton) {
                // Only continue counts the stat, using the same counter as raise-hand.
                UsageStats.incrementCounter(17);
            }
            if (hasDialog()) {
                closeDialog();
                showTableHint();
            }
            this.autoTimer = null;
            return true;
        }
    }

    /**
     * While a hand is in play this returns the force-leave warning even if full is false. The
     * plain question is used only when full is true. Otherwise null means leave without asking.
     */
    private String buildExitMessage(boolean full) {
        if (full || this.gameRunning) {
            if (this.gameRunning) {
                return "游戏尚未结束，强制离开将加倍扣分，是否退出游戏？";
            }
            return "是否退出游戏？";
        }
        return null;
    }

    /**
     * Called after trusteeState changes; empty here.
     */
    public void onHook() {
    }

    @Override
    public boolean onEvent(int code, Object data) {
        switch (code) {
            // Codes 105, 112 and 113 are consumed with no action.
            case 105:
                return true;
            case 112:
                return true;
            case 113:
                return true;
            case 114:
                // Between hands the server text is shown, with any text under 4 characters
                // replaced by a default kick-failed message; during a hand it is consumed
                // silently.
                String msg = ((StringMsg) data).text;
                if (!this.gameRunning) {
                    if (msg.length() < 4) {
                        msg = "踢人失败!";
                    }
                    MessageDialog.show(msg).attachPopup(this);
                    updateButtons();
                }
                return true;
            // Delegates to onSpecialMessage; any exception there is swallowed and the event still
            // counts as handled.
            case 127:
                try {
                    return onSpecialMessage(data);
                } catch (Exception e) {
                    return true;
                }
            case 129:
                // The sender's id arrives in the timestamp field and is matched against each
                // seat's playerId.
                String text = ((NameStampReader) data).name;
                long senderUin = ((NameStampReader) data).timestamp;
                if (text != null) {
                    // Everything up to and including the first colon is dropped, e.g. "abc:hello"
                    // becomes "hello"; text without a colon is kept whole.
                    int colon = text.indexOf(":");
                    if (colon != -1) {
                        text = text.substring(colon + 1);
                    }
                    // Only the first seat with a matching id gets the sound, bubble and chat line;
                    // messages from unseated senders are consumed silently.
                    for (int i = 0; i < (this.seats != null ? this.seats.length : 0); i++) {
                        ItemSprite seat = this.seats[i];
                        if (seat != null && seat.item.playerId == senderUin) {
                            SoundManager.playMusic("/msg.mid", 1, false);
                            showSeatChat(seat, text);
                            ChatScreen.appendChatLine(seat, text);
                            return true;
                        }
                    }
                    return true;
                }
                return true;
            case 410:
                RoomEventMsg packet = (RoomEventMsg) data;
                // The packet holds parallel arrays; entry i2 is read from each array for i2 below
                // count.
                for (int i2 = 0; i2 < packet.count; i2++) {
                    byte eventType = packet.eventIds[i2];
                    ItemSprite datum = packet.extras[i2] == null ? null : new ItemSprite(packet.extras[i2]);
                    long senderUin2 = packet.timestamps[i2];
                    byte seatIndex = packet.seatIds[i2];
                    byte[] extraV = packet.payloads[i2];
                    // Entries whose sprite is in state 6 are skipped entirely, including the
                    // updateButtons call.
                    if (datum == null || datum.item.seat != 6) {
                        ItemSprite seat2 = findSeat((short) seatIndex, senderUin2);
                        // Incoming data is copied into the sprite already on the table, so
                        // existing references stay valid; datum then points at that sprite if one
                        // was found, otherwise at the new sprite or null.
                        if (!(seat2 == null || datum == null)) {
                            seat2.copyFrom(datum);
                        }
                        if (seat2 != null) {
                            datum = seat2;
                        }
                        switch (eventType) {
                            case 1:
                            case 17:
                                markSeatActive(senderUin2);
                                break;
                            case 2:
                                removeSeat((short) seatIndex, senderUin2);
                                break;
                            case 3:
                                showEnterMessage(datum);
                                break;
                            case 4:
                                removeSeatAndRefresh(datum, seatIndex, senderUin2);
                                break;
                            case 5:
                                if (!(datum == null || this.gameRunning)) {
                                    datum.item.seat = 3;
                                }
                                checkStartCountdown();
                                break;
                            case 9:
                                // The phone vibrates for 2000 ms only when the autoStart setting
                                // is on.
                                if (GameSettingsScreen.autoStart) {
                                    GameScreen.getInstance().getDisplay().vibrate(2000);
                                }
                                this.gameRunning = true;
                                // returnToLobby here only re-shows this screen unless a subclass
                                // overrides it.
                                returnToLobby();
                                break;
                            case 10:
                                returnToLobby();
                                break;
                            case 11:
                                onSeatUpdate(datum);
                                break;
                            case 13:
                                // The payload length is passed as a short, 0 when there is no
                                // payload.
                                onGameEvent(senderUin2, extraV == null ? (short) 0 : (short) extraV.length, extraV, datum);
                                break;
                            case 16:
                                markSeatPending(seatIndex, senderUin2);
                                break;
                        }
                        updateButtons();
                    }
                }
                return true;
            default:
                return super.onEvent(code, data);
        }
    }

    public boolean onSpecialMessage(Object data) {
        return false;
    }

    /**
     * Returns the seat at index when its playerId matches senderUin or senderUin is negative;
     * otherwise, for a non-negative id, scans every slot by id. Example: findSeat(1, 500) with 700
     * at slot 1 scans and returns the slot holding 500, or null.
     */
    public final ItemSprite findSeat(short index, long senderUin) {
        if (this.seats != null) {
            if (index >= 0 && index < this.seats.length && this.seats[index] != null && (senderUin < 0 || senderUin == this.seats[index].item.playerId)) {
                return this.seats[index];
            }
            if (senderUin >= 0) {
                for (int i = 0; i < this.seats.length; i++) {
                    if (this.seats[i] != null && this.seats[i].item.playerId == senderUin) {
                        return this.seats[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * A non-negative id takes priority and removes the first seat holding it; only a negative id
     * falls back to the index. Open seat dialogs are then refreshed.
     */
    public void removeSeat(short index, long senderUin) {
        if (this.seats != null) {
            if (senderUin >= 0) {
                for (int i = 0; i < this.seats.length; i++) {
                    if (this.seats[i] != null && this.seats[i].item.playerId == senderUin) {
                        this.seats[i] = null;
                        refreshSeatOwners();
                        return;
                    }
                }
            } else if (index >= 0 && index < this.seats.length) {
                this.seats[index] = null;
                refreshSeatOwners();
            }
        }
    }

    /**
     * Stores the sprite in slot item.vip, ignoring null and state 6. For the local player,
     * differing avatar or nickname values are pushed to LoginScreen.updateAccountInfo before seat
     * dialogs refresh and the ready check runs.
     */
    public void placeSeat(ItemSprite seat) {
        if (seat != null && seat.item.seat != 6) {
            this.seats[seat.item.vip] = seat;
            if (seat.item.playerId == GameScreen.sender.timestamp && (seat.item.avatarId != GameScreen.sender.flags || seat.item.nickName != GameScreen.sender.title)) {
                LoginScreen.updateAccountInfo(seat.item.avatarId, seat.item.nickName);
            }
            refreshSeatOwners();
            checkStartCountdown();
        }
    }

    public final int getCountdown() {
        if (this.timeoutTimer != null) {
            return this.timeoutTimer.repeatCount;
        }
        return -1;
    }

    /**
     * Only the first SeatDialog among the overlays is updated; the loop returns after it.
     */
    private void refreshSeatOwners() {
        for (int i = 0; i < getOverlayCount(); i++) {
            Widget overlay = getOverlay(i);
            if (overlay != null && (overlay instanceof SeatDialog)) {
                ((SeatDialog) overlay).setPlayers(this.seats, mySeat, nickName);
                return;
            }
        }
    }

    protected void showSeatChat(ItemSprite seat, String text) {
    }

    public void returnToLobby() {
        GameScreen.showScreen(this);
    }

    private void clearTipOverlay() {
        if (this.tipTimerTask != null) {
            removeChild(this.tipTimerTask);
            this.tipTimerTask = null;
        }
    }

    /**
     * Builds the info panel from the current seats, local seat index and nickName.
     */
    public SeatDialog createPanel() {
        return new SeatDialog(this.seats, mySeat, nickName);
    }

    /**
     * Centres the panel horizontally and 5 px below vertical centre, clamped above the bar.
     * Example: height 320, bar 40, panel 260 gives y 35, but 35+260 > 280, so y becomes 20.
     */
    public void showPanel(SeatDialog panel) {
        int y = ((this.height - panel.getHeight2()) / 2) + 5;
        if (y + panel.getHeight2() > this.height - barHeight) {
            y = (this.height - barHeight) - panel.getHeight2();
        }
        panel.setPosition((this.width - panel.getWidth()) / 2, y);
        panel.setListener(this);
        updateButtons();
    }

    /**
     * Runs only while the local seat is in state 1 or 2. It counts other seats in state 3 and
     * starts a 10-count when all of them are ready and no end dialog is open; with three slots
     * that means two.
     */
    private void checkStartCountdown() {
        ItemSprite mySeat2 = findSeat(mySeat, -1);
        if (mySeat2 != null && (mySeat2.item.seat == 1 || mySeat2.item.seat == 2)) {
            int readyCount = 0;
            for (int i = 0; i < this.seats.length; i++) {
                if (this.seats[i] != null && this.seats[i].item.seat == 3 && this.seats[i].item.vip != mySeat) {
                    readyCount++;
                }
            }
            if (readyCount == this.seats.length - 1 && !hasDialog()) {
                startCountdown(10);
            }
        }
    }

    public void onGameEvent(long senderUin, short extraC, byte[] extraV, ItemSprite seat) {
        // An event about another player just removes that player's seat; only events about the
        // local player build a leave dialog.
        if (senderUin != GameScreen.sender.timestamp) {
            removeSeat((short) -1, senderUin);
            return;
        }
        String dialogMsg = "系统请您离开!";
        // A 4-byte payload carries the id of the player who kicked us; a 6-byte payload carries a
        // reason code at bytes 4 and 5; any other length keeps the default message.
        if (extraC == 4) {
            ByteArrayInputStream ains = new ByteArrayInputStream(extraV);
            DataInputStream dins = new DataInputStream(ains);
            long qq = 0;
            try {
                // Masking reads the int as unsigned, e.g. bytes FF FF FF FF give 4294967295 rather
                // than -1; on a read error the id stays 0.
                qq = ((long) dins.readInt()) & 4294967295L;
            } catch (IOException e) {
            }
            dialogMsg = new StringBuffer().append("您被QQ号为").append(qq).append("的玩家踢出桌子!").toString();
        } else if (extraC == 6) {
            byte[] idBuf = new byte[2];
            // The two bytes are read big-endian, e.g. 0x03, 0xE8 gives 1000.
            idBuf[0] = extraV[4];
            idBuf[1] = extraV[5];
            ByteArrayInputStream tmpin = new ByteArrayInputStream(idBuf);
            DataInputStream tmpdins = new DataInputStream(tmpin);
            short likeID = -1;
            try {
                likeID = tmpdins.readShort();
            } catch (IOException e2) {
            }
            // Codes 0 to 3, 1000 and 1001 map to fixed reason prefixes; any other code produces an
            // unknown-reason prefix that shows the number.
            String reason = likeID == 0 ? "由于系统升级," : likeID == 1 ? "由于重复登陆," : likeID == 2 ? "由于游戏长时间未开始," : likeID == 3 ? "竞技活动专用," : likeID == 1000 ? "由于掉线," : likeID == 1001 ? "由于财富值不够," : new StringBuffer().append("未知原因(ID:").append((int) likeID).append(")").toString();
            dialogMsg = new StringBuffer().append(reason).append("系统请您离开!").toString();
        }
        // No dialog while a loading screen is shown; otherwise the countdown stops and the dialog
        // confirms via change-table or falls back to cancelToken, which returns to the hall.
        if (!GameScreen.isLoadingShown()) {
            cancelTimeoutTimer();
            MessageDialog dialog = new MessageDialog(this, this.changeTableButton);
            dialog.addText(new StringBuffer().append(dialogMsg).append("").toString());
            dialog.setSoftKeys(new TextBlock("换桌"), new TextBlock("返回"));
            dialog.extra = this.cancelToken;
            dialog.attachPopup(this);
        }
    }

    /**
     * Marks state 5 only when the sprite at that index belongs to the given player, so a stale
     * index does nothing.
     */
    public void markSeatPending(byte seatIndex, long playerId) {
        ItemSprite seat = findSeat((short) seatIndex, -1);
        if (seat != null && playerId == seat.item.playerId) {
            seat.item.seat = 5;
        }
    }

    public void onSeatUpdate(ItemSprite sprite) {
    }

    /**
     * This only takes effect while a hand is in play; it then marks the player's seat as state 4.
     */
    public void markSeatActive(long playerId) {
        // The first seat with that id is marked; an unknown id does nothing.
        if (this.gameRunning) {
            for (int i = 0; i < this.seats.length; i++) {
                if (this.seats[i] != null && this.seats[i].item.playerId == playerId) {
                    this.seats[i].item.seat = 4;
                    return;
                }
            }
        }
    }

    private void showEnterMessage(ItemSprite seat) {
        // The seat is placed first, so an arriving player appears even when no tip is shown.
        placeSeat(seat);
        // The entry tip appears only with a table hint on screen, between hands, and for players
        // other than the local one.
        if (this.tableHint != null && !this.gameRunning && seat.item.playerId != GameScreen.sender.timestamp) {
            try {
                CountdownTimer hint = new CountdownTimer();
                hint.visible = true;
                TextBlock content = new TextBlock();
                // The text uses meta fontColor tags for colour and wraps to the hint width minus
                // 24 px.
                content.setTextWrapped(new StringBuffer().append("[meta fontColor=\"11460592\" /]提示信息[meta fontColor=\"8110591\" /]\n玩家 [meta fontColor=\"16634112\" /] ").append(seat.item.nickName).append(" ").append("[meta fontColor=\"").append(8110591).append("\" /]进入游戏").append("\n级别：").append((String) null).append("\n积分：").append(seat.item.exp).append("\n胜率：").append(seat.item.title).append("%").toString(), this.tableHint.getWidth() - 24, true);
                content.setPosition(12, 14);
                TextBlock titleLine = (TextBlock) content.getChild(0);
                titleLine.alignment = 1;
                titleLine.setPosition(titleLine.getX(), titleLine.getY() - 2);
                ChatPanel box = new ChatPanel();
                box.addChild(content);
                // The box is at least 120 px tall, e.g. content 90 px gives 120, content 130 px
                // gives 154.
                box.setSize(this.tableHint.getWidth(), Math.max(120, content.getHeight2() + 24));
                box.setOffset(content.getY() + titleLine.getY() + titleLine.getHeight2() - 1, box.getHeight2());
                // The tip is centred horizontally, 7 px below the name hint.
                box.setPosition((this.width - box.getWidth()) / 2, this.tableHint.getY() + this.tableHint.getHeight2() + 7);
                hint.addChild(box);
                hint.setSize(0, 0);
                hint.setHandler(this);
                hint.startTimer(2000, 1);
                // Any previous tip is removed before the new one replaces it.
                removeChild(this.tipTimerTask);
                this.tipTimerTask = hint;
            } catch (Exception e) {
            }
        }
    }

    /**
     * When a player leaves while a hand is in play, the table goes back to waiting first,
     * provided restartOnEnd is set.
     */
    public void removeSeatAndRefresh(ItemSprite seat, byte seatIndex, long playerId) {
        if (seat != null && seat.item.seat != 6) {
            if (this.gameRunning && this.restartOnEnd) {
                endPlay();
            }
            removeSeat((short) seatIndex, playerId);
        }
    }

    /**
     * Because the timer is cancelled first, startCountdown always builds a new one: 10 counts when
     * every other seat is in state 3, otherwise 30.
     */
    private void resetCountdown() {
        cancelTimeoutTimer();
        ItemSprite mySeat2 = this.seats[mySeat];
        if (mySeat2 != null && (mySeat2.item.seat == 1 || mySeat2.item.seat == 2)) {
            int readyCount = 0;
            for (int i = 0; i < this.seats.length; i++) {
                if (this.seats[i] != null && this.seats[i].item.seat == 3 && this.seats[i].item.vip != mySeat) {
                    readyCount++;
                }
            }
            if (readyCount == this.seats.length - 1) {
                startCountdown(10);
            } else {
                startCountdown(30);
            }
        }
    }

    // The first code is not used by this screen.
    public final void enterTable(short ignoredCode, short tableId2, short exitCode2, short gameTypeCode2, short flagCode2, short mySeat2, ItemSprite[] seats2, String nick, String session) {
        // Entering a table collapses the chat records view before the new configuration is
        // applied.
        ChatScreen.recordsExpanded = false;
        applyTableConfig(tableId2, exitCode2, gameTypeCode2, flagCode2, mySeat2, seats2, nick, session);
        // With a hand in play the table goes back to waiting; otherwise overlays are
        // cleared and the name hint is shown. Either way a 30 s countdown is requested.
        if (this.gameRunning) {
            endPlay();
        } else {
            Widget overlay = getTopOverlay();
            if (overlay != null) {
                overlay.show();
                clearOverlays();
                updateButtons();
                BaseScreen.getCanvasHelper().pauseFrames = 1;
            }
            showTableHint();
        }
        // If endPlay already started a 10-count through resetCountdown, this request for 30 leaves
        // it running, because a restart needs more than 30 counts remaining.
        startCountdown(30);
    }

    /**
     * Overwrites all table statics, empties every slot, then places each given sprite by its vip
     * index; a null array leaves the table empty.
     */
    public final void applyTableConfig(short tableId2, short exitCode2, short gameTypeCode2, short flagCode2, short mySeat2, ItemSprite[] seats2, String nick, String session) {
        tableId = tableId2;
        exitCode = exitCode2;
        gameTypeCode = gameTypeCode2;
        flagCode = flagCode2;
        mySeat = mySeat2;
        nickName = nick;
        sessionKey = session;
        for (int i = 0; i < this.seats.length; i++) {
            this.seats[i] = null;
        }
        // Each placeSeat also refreshes seat dialogs and reruns the ready check.
        for (int i2 = 0; seats2 != null && i2 < seats2.length; i2++) {
            placeSeat(seats2[i2]);
        }
        updateButtons();
        hideTableHint();
    }

    @Override
    public final void show() {
        super.show();
        // The foreground flag is false while shown and true after hide; tick checks it that
        // way.
        this.foreground = false;
        if (!GameScreen.hasWaitingScreen()) {
            ChatScreen.clearChatMessages();
        }
        GameView.getInstance().numericMode = false;
    }

    @Override
    public final void hide() {
        super.hide();
        this.foreground = true;
        // Number mode is switched back on when the table screen is hidden and off again in show.
        GameView.getInstance().numericMode = true;
    }

    public static void resetState() {
        // sessionKey and nickName are left unchanged.
        tableId = exitCode = gameTypeCode = flagCode = mySeat = -1;
    }

    /**
     * Sends an encoded DefaultElement packet through the game screen connection.
     */
    public static void sendSitDown() {
        DefaultElement packet = new DefaultElement();
        GameScreen.getGameScreen().sendBytes(packet.encode());
    }

    public static void sendMoveSeat(short oldExitCode, short newGameTypeCode) {
        // Nothing is sent while the exit code is negative, as it is after resetState.
        if (oldExitCode >= 0) {
            SeatRequest packet = new SeatRequest(oldExitCode, newGameTypeCode);
            GameScreen.getGameScreen().sendBytes(packet.encode());
        }
    }

    /**
     * Sends an encoded FixedIdMessage packet.
     */
    public static void sendReadyRequest() {
        FixedIdMessage packet = new FixedIdMessage();
        GameScreen.getGameScreen().sendBytes(packet.encode());
    }

    /**
     * Encodes a kick request for targetUin and sends it through the game screen connection.
     */
    public static void sendKickRequest(long targetUin) {
        KickPlayerRequest packet = new KickPlayerRequest(targetUin);
        GameScreen.getGameScreen().sendBytes(packet.encode());
    }
}
