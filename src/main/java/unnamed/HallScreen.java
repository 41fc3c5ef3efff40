/*
 * Runs the lobby screen: a scrolling list of rooms built from static name, price and id tables, a
 * soft-key menu that opens the shop, settings, help and other screens, and confirm dialogs for
 * exit and logout. The constructor loads the hall scene, sizes the list from a scene element and
 * may send an initial heartbeat. tick then counts startup ticks to request a seat automatically
 * and releases MessageQueue notices one by one. Room tables arrive through setItemTables or
 * onEvent code 400 and are held in static fields, so every instance sees the last tables stored.
 * Picking a room, the reconnect dialog and the toggle pair all end in NetSender, GameTableScreen
 * or LoginScreen calls made from dispatchEvent.
 */
package unnamed;

import client.AppMIDlet;

public final class HallScreen extends ItemPanel {
    private TextBlock menuTab;
    private TextBlock exitTab;
    private TextBlock switchAccountTab;
    private Widget shopTab;
    private TextBlock settingsTab;
    private TextBlock helpTab;
    private TextBlock feedbackTab;
    private TextBlock antiAddictionTab;
    /**
     * exitLock and switchLock carry no data. Each is handed to a MessageDialog, and dispatchEvent
     * compares against it by reference to tell the exit confirmation from the logout confirmation.
     */
    private Object exitLock;
    private Object switchLock;
    /**
     * These are parallel static tables indexed alike: row i of the list shows itemNames[i] with
     * itemPrices[i], and choosing that row requests itemIds[i]. itemDescriptions holds the text
     * after a bar, or null.
     */
    private static String[] itemNames;
    private static int[] itemPrices;
    private static short[] itemIds;
    private static String[] itemDescriptions;
    private ChoiceList itemList;
    private TileSprite listPanel;
    public static String[] pendingNames;
    private static String[] cachedNames;
    private SelectableGroup messageButton;
    /**
     * Reassigned from scene item 4/10 by every constructor, so it always refers to the most
     * recently built hall's group.
     */
    public static SelectableGroup primaryMenuTab = null;
    private boolean autoEnter;
    private TextBlock yesTab;
    private TextBlock noTab;
    /**
     * Shared by all instances and counted only up to 3 by tick. The logout branch resets it to 0
     * so that the next hall repeats the automatic seat request.
     */
    public static int startupTicks;
    public static boolean messagePending;
    /**
     * Counts the ticks that the current notice has waited. tick compares it with delaySecond * 10.
     */
    private static int messageTimer;
    public static String noticeText;
    public static byte noticeType;
    private TextBlock noticeLabel;
    /**
     * Built the first time the menu opens, in the same order as the menu options, so indexOfTab
     * returns the option's menu position. Until then it is null, and indexOfTab gives -1.
     */
    private Widget[] tabArray;

    public HallScreen(final Project gskScene, boolean autoEnter) {
        this.menuTab = new TextBlock("\u83dc\u5355");
        this.exitTab = new TextBlock("\u9000\u51fa");
        this.switchAccountTab = new TextBlock("\u6362\u53f7\u767b\u5f55");
        this.shopTab = new TextBlock("\u5546\u57ce");
        this.settingsTab = new TextBlock("\u6e38\u620f\u8bbe\u7f6e");
        this.helpTab = new TextBlock("\u5e2e\u52a9");
        this.feedbackTab = new TextBlock("\u5728\u7ebf\u53cd\u9988");
        this.antiAddictionTab = new TextBlock("\u89e3\u9664\u9632\u6c89\u8ff7");
        this.exitLock = new Object();
        this.switchLock = new Object();
        this.itemList = new ChoiceList();
        this.listPanel = new TileSprite();
        this.autoEnter = true;
        this.yesTab = new TextBlock("\u662f");
        this.noTab = new TextBlock("\u5426");
        this.noticeLabel = null;
        this.tabArray = null;
        this.scene = null;
        // Loads this.scene, which every scene lookup below reads, so it has to come first.
        this.loadScene("/CommHall.pak");
        this.selectLayer(4);
        if (this.getSelectable(3) != null) {
            this.getSelectable(3).enabled = false;
        }
        // Without a room list the initial request is always sent
        if (HallScreen.itemNames == null || HallScreen.itemNames.length == 0) {
            autoEnter = true;
        }
        this.autoEnter = autoEnter;
        // The screen stays invisible while the list is built and filled. It is made visible, and
        // the pending repaint is cleared, only at the end of the constructor.
        this.visible = false;
        this.setPadding(3, 3);
        this.setSoftKeys(this.menuTab, this.exitTab);
        this.cyclic = true;
        HallScreen.primaryMenuTab = (SelectableGroup) this.scene.getItem(4, 10);
        // The toggle pair starts in the true state when the sender is either enabled or editable.
        this.selectTab(GameScreen.sender.enabled || GameScreen.sender.editable);
        // The list takes the size and position of element 17 in layer 0, so the scene file decides
        // its bounds.
        final Element element;
        (this.itemList).setSize((element = this.findItemInLayer(0, 17)).width, (element).height);
        (this.itemList).setPosition((element).posX, (element).posY);
        this.itemList.setPreviousScreen(this);
        this.itemList.setHandler(this);
        this.addChild(this.itemList);
        this.focusChild(this.itemList);
        this.rebuildItemList();
        // indexOf yields -1 when the current room id is not in itemIds, and scrollToIndex then
        // falls back to row 0.
        this.scrollToIndex(ArrayUtil.indexOf(NetSender.currentRoomId, HallScreen.itemIds));
        if (this.autoEnter) {
            // The heartbeat is sent once per construction while autoEnter holds, and autoEnter
            // always holds when no room tables are stored yet.
            final byte[] buff = new HeartbeatMessage().encode();
            GameScreen.getGameScreen().sendBytes(buff);
        }
        this.visible = true;
        GameView.getInstance().clearRepaintPending();
    }

    public HallScreen() {
        this(null, true);
    }

    /**
     * Makes one of selectables 0 and 2 active and routes its events here with bubbling on: true
     * wires selectable 2, false wires selectable 0. dispatchEvent maps group id 2 to
     * selectTab(false) and id 0 to selectTab(true).
     */
    private void selectTab(final boolean c) {
        if (c) {
            this.switchTabPair(0, 2);
            final SelectableGroup findToggle;
            (findToggle = (SelectableGroup) this.getSelectable(2)).bubbles = true;
            findToggle.setHandler(this);
        }
        else {
            this.switchTabPair(2, 0);
            final SelectableGroup findToggle2;
            (findToggle2 = (SelectableGroup) this.getSelectable(0)).bubbles = true;
            findToggle2.setHandler(this);
        }
    }

    /**
     * Selects a row and scrolls just far enough to show its bottom edge. -1 becomes row 0, and any
     * other out-of-range value, including any index on an empty list, changes nothing.
     */
    private void scrollToIndex(int selectedIndex) {
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        if (selectedIndex >= 0 && selectedIndex < this.itemList.items.length) {
            (this.itemList).setSelectedIndex(selectedIndex);
            final Widget focusedChild;
            // Scroll down when the selected row ends below the visible area
            if ((focusedChild = this.itemList.getFocusedChild()) != null && focusedChild.getY() + focusedChild.getHeight2() > this.itemList.scrollOffset + (this.itemList).contentHeight) {
                // Example: a row at y 100 with height 20, offset 0 and content height 90 gives 120
                // > 90. The offset becomes 30, so the row's bottom meets the view's bottom.
                this.itemList.setScrollOffset(focusedChild.getY() + focusedChild.getHeight2() - (this.itemList).contentHeight);
            }
        }
    }

    public final void switchTab(final boolean selectTab) {
        this.selectTab(selectTab);
    }

    /**
     * Returns the part before the first bar, so "Hall|text" gives "Hall". null and strings without
     * a bar come back unchanged.
     */
    public static String stripAfterBar(final String s) {
        if (s != null) {
            final int index;
            if ((index = s.indexOf("|")) != -1) {
                return s.substring(0, index);
            }
        }
        return s;
    }

    public final void hide() {
        super.hide();
        final HallScreen gsnUiPanel = this;
        // b becomes the listPanel frame index. 1 is added when the music volume is 0 and 2 when
        // autoStart is set, so frames run from 0 to 3; muted with autoStart gives 3.
        byte b = 0;
        int n = 0;
        if (SoundManager.getMusicVolume() == 0) {
            n = 1;
        }
        if (n != 0) {
            ++b;
        }
        if (GameSettingsScreen.autoStart) {
            b += 2;
        }
        gsnUiPanel.listPanel.setFrame(b);
    }

    public static void setItemTables(final String[] itemNames, final int[] itemPrices, final short[] itemIds) {
        // Null or empty name arrays are ignored and the previous tables stay in place. Prices and
        // ids are stored as given, with no length check against the names.
        if (itemNames != null && itemNames.length > 0) {
            HallScreen.itemNames = itemNames;
            HallScreen.itemPrices = itemPrices;
            HallScreen.itemIds = itemIds;
            // The names array is stored by reference and rewritten in place below, so the caller's
            // array ends up holding only the part before each bar.
            HallScreen.itemDescriptions = new String[HallScreen.itemNames.length];
            for (int i = HallScreen.itemNames.length - 1; i >= 0; --i) {
                final int index;
                if ((index = HallScreen.itemNames[i].indexOf("|")) != -1) {
                    // For "Room|note" the description becomes "note" and the name becomes "Room".
                    // Names without a bar keep their text and get a null description.
                    HallScreen.itemDescriptions[i] = HallScreen.itemNames[i].substring(index + 1);
                    HallScreen.itemNames[i] = HallScreen.itemNames[i].substring(0, index);
                }
            }
        }
    }

    private void rebuildItemList() {
        // Each name needs a price at the same index; a shorter price array makes the loop below
        // throw.
        if (HallScreen.itemNames != null && HallScreen.itemNames.length > 0 && this.itemList != null && HallScreen.itemPrices != null) {
            final String[] array = HallScreen.itemNames;
            final SelectableGroup actionTarget = (SelectableGroup) this.scene.getItem(4, 0);
            // Text starts skinWidth + 10 pixels in. The width comes from the skin the list had
            // before this call, so the first build uses 17 unless the list already had a skin.
            int skinWidth = 17;
            if (this.itemList.skin != null) {
                skinWidth = this.itemList.skin.getWidth();
            }
            (this.itemList).markerColors = new int[] { 2724286, 2724286, 2724286 };
            final TextBlock[] array3 = new TextBlock[array.length];
            for (int i = array.length - 1; i >= 0; --i) {
                (array3)[i] = new TextBlock(array[i] + "(" + HallScreen.itemPrices[i] + ")");
                array3[i].setScrolling(true);
                array3[i].backgroundColor = 6134220;
                array3[i].textColor = 16777215;
                // With a list width of 176, paddingX 3 and skin width 17, the text sits at x 27
                // and is 146 wide.
                array3[i].setPosition(skinWidth + 10, 0);
                // Row height follows the first child of scene item 4/0, which also becomes the
                // list's row skin.
                array3[i].setSize((this.itemList).getWidth() - array3[i].getX() - this.itemList.paddingX, actionTarget.getFrame(0).height);
            }
            (this.itemList).skin = actionTarget;
            this.itemList.setItems(0, array3);
        }
    }

    public final boolean handleKey(int n, int n2) {
        // Key code 53 reaches the base handler with 0 as its second argument. If the base does not
        // consume it, the key opens the message button when one is shown, and it is reported as
        // handled either way.
        if (n == 53) {
            n2 = 0;
        }
        if (super.handleKey(n, n2)) {
            return true;
        }
        if (n == 53) {
            if (this.messageButton != null) {
                this.dispatchEvent(this.messageButton, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Called every frame tick; it drives the delayed autojoin and the notice
     * queue.
     */
    public final void tick() {
        super.tick();
        // startupTicks is static, so only the first three ticks after a reset take part, across
        // all hall instances.
        if (HallScreen.startupTicks < 3) {
            final HallScreen gsnPlatformScreen = this;
            // On the third tick, rejoin the last room automatically if nothing is connected
            if (++HallScreen.startupTicks == 3 && GameScreen.sender.enabled && !GameScreen.sender.editable && !GameScreen.hasWaitingScreen()) {
                short roomId;
                int index;
                // When the sender's order is not a listed room id, the request goes out with id -1
                // and the list shows row 0.
                if ((index = ArrayUtil.indexOf(roomId = GameScreen.sender.order, HallScreen.itemIds)) == -1) {
                    roomId = -1;
                    index = 0;
                }
                gsnPlatformScreen.scrollToIndex(index);
                NetSender.sendSeatRequest((short)0, roomId);
                NetSender.requestedRoomId = roomId;
            }
        }
        // While messagePending holds, messageTimer grows by one per tick, and the current notice
        // is released once the timer reaches delaySecond * 10; a delay of 3 means 30 ticks.
        if (HallScreen.messagePending) {
            ++HallScreen.messageTimer;
            NoticeMessage noticeMessage;
            if ((noticeMessage = MessageQueue.current()) != null) {
                if (HallScreen.messageTimer >= noticeMessage.delaySecond * 10) {
                    HallScreen.messageTimer = 0;
                    MessageQueue.advance();
                    SoundManager.playMusic("/msg.mid", 1, false);
                    // Types 4 and 5 also open the newest logged notice, at index getLoggedCount()
                    // - 1, right away.
                    if (noticeMessage.type == 4 || noticeMessage.type == 5) {
                        final int n2;
                        NoticeMessage archiveLogged;
                        if ((archiveLogged = MessageQueue.archiveLogged(n2 = MessageQueue.getLoggedCount() - 1)) != null) {
                            this.showMessage(archiveLogged);
                        }
                    }
                    GameView.getInstance().clearRepaintPending();
                }
            }
            // noticeMessage was read before advance. Pending stops once the queue is empty or when
            // it had no current notice.
            if (MessageQueue.getMessageCount() <= 0 || noticeMessage == null) {
                HallScreen.messageTimer = 0;
                HallScreen.messagePending = false;
            }
        }
        // The center soft-key slot shows scene item 4/11 while any notice is logged, and it is
        // cleared when the log empties.
        if (MessageQueue.getLoggedCount() > 0 && this.messageButton == null) {
            this.messageButton = (SelectableGroup) this.scene.getItem(4, 11);
            this.setCenterItem(this.messageButton);
        }
        if (MessageQueue.getLoggedCount() <= 0 && this.messageButton != null) {
            this.messageButton = null;
            GameView.getInstance().clearRepaintPending();
            this.setCenterItem((Widget) null);
        }
    }

    /**
     * Keeps the longest prefix that fits in 8 width units, dropping any character that would pass
     * 8. Three wide characters then three others give 2, 4, 6, 7, 8 units, so five are kept. Seven
     * narrow characters then a wide one give 7 then 9, so seven are kept.
     */
    private static String truncateName(final String s) {
        if (s == null) {
            return "";
        }
        final char[] charArray = s.toCharArray();
        int n = 0;
        int i = 0;
        // Wide characters count twice; keep at most 8 units
        while (i < charArray.length) {
            if (ArrayUtil.isCjk(charArray[i])) {
                n += 2;
            }
            else {
                ++n;
            }
            if (n > 8) {
                break;
            }
            ++i;
            if (n == 8) {
                break;
            }
        }
        return new String(charArray, 0, i);
    }

    /**
     * noticeLabel and noticeText are overwritten only when the notice supplies a non-empty value.
     * Otherwise the values from an earlier notice remain.
     */
    private void showMessage(final NoticeMessage noticeMessage) {
        if (noticeMessage == null) {
            return;
        }
        HallScreen.noticeType = noticeMessage.type;
        final String content = noticeMessage.content;
        String title;
        if ((title = noticeMessage.title) == null) {
            title = "\u7cfb\u7edf\u6d88\u606f";
        }
        if (noticeMessage.leftButton != null && !noticeMessage.leftButton.equals("")) {
            this.noticeLabel = new TextBlock(truncateName(noticeMessage.leftButton));
        }
        if (noticeMessage.url != null && !noticeMessage.url.equals("")) {
            HallScreen.noticeText = noticeMessage.url;
        }
        final TextEditor textEditor;
        (textEditor = new NoticeTextEditor(this)).setTitle(null, title);
        (textEditor).backgroundColor = 1980510;
        // Only notice types 2 and 5 get a left soft key. It shows noticeLabel, which may still be
        // null if no notice has set it.
        textEditor.setSoftKeys(((HallScreen.noticeType == 2 || HallScreen.noticeType == 5) ? this.noticeLabel : null), new TextBlock("\u8fd4\u56de"));
        textEditor.setText(content);
        textEditor.setTextColor(10605807);
        textEditor.setPreviousScreen(this);
        GameScreen.showScreen(textEditor);
    }

    private int indexOfTab(final Widget widget) {
        for (int i = 0; i < ((this.tabArray != null) ? this.tabArray.length : 0); ++i) {
            if (this.tabArray[i] == widget) {
                return i;
            }
        }
        return -1;
    }

    public final boolean dispatchEvent(final Object o, final Widget widget) {
        // The base class sees every event first, and only the events it leaves unhandled reach the
        // checks below.
        if (super.dispatchEvent(o, widget)) {
            return true;
        }
        // Groups with ids other than 0 and 2 break out of the switch and still reach the later
        // comparisons. That is how the message button, itself a SelectableGroup, gets handled.
        if (o instanceof SelectableGroup) {
            final SelectableGroup group = (SelectableGroup) o;
            switch (group.m_nID) {
                case 0: {
                    LoginScreen.setSessionFlags(true, GameScreen.sender.order);
                    this.selectTab(true);
                    return true;
                }
                case 2: {
                    LoginScreen.setSessionFlags(false, GameScreen.sender.order);
                    this.selectTab(false);
                    return true;
                }
                default:
                    break;
            }
        }
        else if (o == this.menuTab) {
            final ChoiceScreen menu;
            (menu = new ChoiceScreen(null, this)).setOptions(new Widget[] { this.shopTab, this.switchAccountTab, this.settingsTab, this.antiAddictionTab, this.helpTab, this.feedbackTab });
            if (this.tabArray == null) {
                this.tabArray = new Widget[] { this.shopTab, this.switchAccountTab, this.settingsTab, this.antiAddictionTab, this.helpTab, this.feedbackTab };
            }
            // Places the menu directly above the soft-key bar; a screen height of 208, a bar of 20
            // and a menu of 120 put it at y 68.
            menu.setPosition(0, (this.getHeight2() - this.getBarHeight() - menu.getHeight2()));
            menu.attachToHost();
            return true;
        }
        if (o == this.shopTab) {
            // The second argument is the option's menu position, or -1 if tabArray has not been
            // built.
            UsageStats.recordEvent(102, this.indexOfTab(this.shopTab), -1);
            final SoftKeyBar softKeyBar;
            (softKeyBar = LandlordTable.createMenuScreen()).setPreviousScreen(this);
            GameScreen.showScreen(softKeyBar);
        }
        else {
            if (o == this.switchAccountTab) {
                UsageStats.recordEvent(102, this.indexOfTab(this.switchAccountTab), -1);
                // The dialog receives switchLock, the object that the logout branch below compares
                // against.
                final MessageDialog messageDialog;
                (messageDialog = new MessageDialog(this, this.switchLock)).addText("\u662f\u5426\u6ce8\u9500\u56de\u5230\u767b\u5f55\u754c\u9762\uff1f");
                messageDialog.attachToHost();
                return true;
            }
            if (o == this.switchLock) {
                // Resetting startupTicks lets the next hall repeat the automatic seat request. The
                // 300 ms sleep blocks the calling thread, and any exception from it is ignored.
                HallScreen.startupTicks = 0;
                NetSender.resetInput();
                try {
                    Thread.sleep(300L);
                }
                catch (Exception ex) {}
                GameScreen.sender.editable = false;
                LoginScreen.setSessionFlags(GameScreen.sender.enabled, GameScreen.sender.order);
                GameScreen.showScreen(new LoginScreen(this.scene));
                return true;
            }
            if (o == this.settingsTab) {
                UsageStats.recordEvent(102, this.indexOfTab(this.settingsTab), -1);
                final GameSettingsScreen gsnDataScreen;
                (gsnDataScreen = new GameSettingsScreen(null)).setPreviousScreen(this);
                GameScreen.showScreen(gsnDataScreen);
                return true;
            }
            if (o == this.antiAddictionTab) {
                UsageStats.recordEvent(102, this.indexOfTab(this.antiAddictionTab), -1);
                GameScreen.sendRequest("http://portal.example/i/226/@{MGHALLGID}");
                return true;
            }
            if (o == this.helpTab) {
                UsageStats.recordEvent(102, this.indexOfTab(this.helpTab), -1);
                final HelpScreen helpScreen;
                (helpScreen = new HelpScreen(null)).setPreviousScreen(this);
                GameScreen.showScreen(helpScreen);
                return true;
            }
            if (o == this.feedbackTab) {
                UsageStats.recordEvent(102, this.indexOfTab(this.feedbackTab), -1);
                final String text;
                GameScreen.sendRequest(text = ResourceStore.getText(26));
                return true;
            }
            if (o == this.exitTab) {
                final MessageDialog messageDialog2;
                (messageDialog2 = new MessageDialog(this, this.exitLock)).addText("\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f");
                messageDialog2.attachToHost();
                return true;
            }
            if (o == this.messageButton) {
                if (MessageQueue.getLoggedCount() > 0) {
                    final NoticeMessage archiveLogged;
                    if ((archiveLogged = MessageQueue.archiveLogged(0)) != null) {
                        this.showMessage(archiveLogged);
                    }
                }
                return true;
            }
            if (o == this.exitLock) {
                ((AppMIDlet) GameScreen.getInstance().getMidlet()).quitApp();
                return true;
            }
            if (o == this.yesTab) {
                // Each of the five values defaults to -1. They are read from slots 0 to 4 only
                // when the source widget is a MessageDialog, as set up by sendSettings.
                short n = -1;
                short n2 = -1;
                short n3 = -1;
                short n4 = -1;
                short n5 = -1;
                if (widget instanceof MessageDialog) {
                    final MessageDialog messageDialog3;
                    n = (short)(messageDialog3 = (MessageDialog)widget).getInt(0);
                    n2 = (short) messageDialog3.getInt(1);
                    n3 = (short) messageDialog3.getInt(2);
                    n4 = (short) messageDialog3.getInt(3);
                    n5 = (short) messageDialog3.getInt(4);
                }
                NetSender.sendSettings(n, n2, n3, n4, n5);
                return true;
            }
            if (o == this.noTab) {
                // The no answer uses only slots 1 and 2 of the same dialog, and it resets the
                // table state before sending the seat move.
                short n6 = -1;
                short n7 = -1;
                if (widget instanceof MessageDialog) {
                    final MessageDialog messageDialog4;
                    n6 = (short)(messageDialog4 = (MessageDialog)widget).getInt(1);
                    n7 = (short) messageDialog4.getInt(2);
                }
                GameTableScreen.resetState();
                GameTableScreen.sendMoveSeat(n6, n7);
                return true;
            }
            if (widget == this.itemList && this.getFocusedChild() == this.itemList) {
                final int n8;
                short n9;
                // A selection outside itemIds, including no selection, requests id -1. itemIds
                // must be non-null here.
                if ((n8 = this.itemList.getSelectedIndex()) < 0 || n8 >= HallScreen.itemIds.length) {
                    n9 = -1;
                }
                else {
                    n9 = HallScreen.itemIds[n8];
                }
                NetSender.sendSeatRequest((short)0, n9);
                GameScreen.sender.editable = false;
                return true;
            }
        }
        return false;
    }

    public final boolean onEvent(final int n, final Object o) {
        // Event 400 carries a ResourceIndex whose values array serves as the prices. Rows are
        // built only while the list is still empty, so later tables change the ids used for seat
        // requests but leave the shown rows as they are.
        if (n == 400) {
            final ResourceIndex playerCardsResponse2 = (ResourceIndex)o;
            final HallScreen gsnPlatformScreen = this;
            final String[] names = playerCardsResponse2.names;
            final short[] ids = playerCardsResponse2.ids;
            final int[] prices = playerCardsResponse2.values;
            if (names != null && names.length != 0) {
                setItemTables(names, prices, ids);
                if (gsnPlatformScreen.itemList == null || gsnPlatformScreen.itemList.items == null || gsnPlatformScreen.itemList.items.length == 0) {
                    gsnPlatformScreen.rebuildItemList();
                }
            }
            return true;
        }
        return super.onEvent(n, o);
    }

    /**
     * Sends nothing itself. It opens a yes/no dialog and stores the five values in slots 0 to 4,
     * which the yes and no branches of dispatchEvent read back.
     */
    public final void sendSettings( final short n, final short i, final short j, final short k, final short l) {
        final MessageDialog messageDialog;
        (messageDialog = new MessageDialog(this, this.yesTab)).addText("\u60a8\u4e4b\u524d\u7684\u6e38\u620f\u610f\u5916\u6389\u7ebf,\u662f\u5426\u7ee7\u7eed\u4e4b\u524d\u7684\u6e38\u620f?");
        messageDialog.setSoftKeys(this.yesTab, this.noTab);
        messageDialog.extra = this.noTab;
        messageDialog.setInt(0, n);
        messageDialog.setInt(1, i);
        messageDialog.setInt(2, j);
        messageDialog.setInt(3, k);
        messageDialog.setInt(4, l);
        messageDialog.attachToHost();
    }

    static {
        HallScreen.pendingNames = null;
        HallScreen.cachedNames = null;
        HallScreen.startupTicks = 0;
        HallScreen.messagePending = false;
        HallScreen.noticeText = "";
        HallScreen.noticeType = 0;
    }

    /**
     * Gives other classes in the package access to the private noticeLabel of the given hall.
     */
    static TextBlock getNoticeLabel(final HallScreen gsnPlatformScreen) {
        return gsnPlatformScreen.noticeLabel;
    }
}
