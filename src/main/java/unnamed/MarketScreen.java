/*
 * Runs the market screen: a purchase tab listing shop products and a my-items tab listing owned
 * items, both shown in one ChoiceList that is rebuilt on each tab change. The first tick opens the
 * current tab, and an empty tab sends a server request and shows a waiting dialog. Events that
 * super.onEvent does not take go to a ShopResponseHandler built with this screen. Key presses,
 * taps and chosen soft-key or menu entries all end in dispatchEvent, which tells commands apart by
 * object identity. The balance is kept in the "Market_RMS" record store and the product list in
 * "Item_RMS_URL", both written when the screen is left.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 商城界面。
 * 支持购买/我的物品两个标签页，使用ChoiceList显示商品列表。
 */
public final class MarketScreen extends ItemPanel {

    /**
     * Both flags are read by updateCommands and showItemMenu and are changed only by the use
     * command on the items with index -1, -2, 2 and 3.
     */
    public static boolean firstBonusActive = false;
    public static boolean secondBonusActive = false;
    public static boolean purchaseInProgress = false;

    // 菜单按钮
    TextBlock backCommand = new TextBlock("返回");
    /**
     * dispatchEvent compares commands by reference, so a command works only while the field holds
     * the instance that was shown; showItemMenu replaces purchaseCommand through qCoinBuyCommand
     * with new instances each time it opens.
     */
    private TextBlock buyCommand = new TextBlock("购买");
    private TextBlock menuCommand = new TextBlock("菜单");
    private TextBlock renewCommand = new TextBlock("续期");
    private TextBlock confirmCommand = new TextBlock("确认");
    private TextBlock useCommand = new TextBlock("使用");
    private TextBlock yesCommand = new TextBlock("是");
    private TextBlock noCommand = new TextBlock("否");
    private TextBlock purchaseCommand = new TextBlock("购买");
    private TextBlock detailCommand = new TextBlock("商品详情");
    private TextBlock leaveCommand = new TextBlock("离开商城");
    private TextBlock useItemCommand = new TextBlock("使用");
    private TextBlock renewItemCommand = new TextBlock("续期");
    private TextBlock smsBuyCommand = new TextBlock("短信购买");
    private TextBlock qCoinBuyCommand = new TextBlock("Q币购买");

    /**
     * A null, blank, "null" or "0" value hides the SMS purchase option; the value is saved by
     * saveItems and restored by loadItems.
     */
    public static String phoneNumber = "";
    /**
     * Percentage used by roundedPrice, so 100 leaves an amount unchanged and 80 takes 80 percent
     * of it.
     */
    public static int discountPercent = 100;
    private ShopResponseHandler inputHandler;
    private int tabMode; // 1=购买, 2=我的物品
    /**
     * Read from the first record of "Market_RMS" in the constructor and written back as a single
     * int whenever the screen is left.
     */
    public int balance;
    public Vector shopItems;
    public Vector inventoryItems;
    private ChoiceList itemList;
    /**
     * Six rows of x, y, width and height taken from layer 0 items 2 to 7; the lists are placed
     * only with row 0.
     */
    public static int[][] slotBounds = new int[6][4];
    /**
     * Stays false until the first tick, which opens tabMode's tab.
     */
    private boolean tabInitialized;
    /**
     * Set when the inventory must be fetched; tick sends the request and clears it once the market
     * is the current screen.
     */
    public boolean pendingInventoryRequest;
    /**
     * Set by the confirm command from the focused product, or from the item of the focused
     * ItemCell.
     */
    public ProductItem selectedItem;
    /**
     * The one waiting dialog opened by showMessage; closed by closeWaitPopups or when the icon
     * download finishes.
     */
    private MessageDialog activeDialog;

    public MarketScreen() {
        new TextBlock("刷新");
        tabMode = 1;
        balance = 0;
        shopItems = new Vector();
        inventoryItems = new Vector();
        itemList = new ChoiceList();
        tabInitialized = false;
        pendingInventoryRequest = false;
        activeDialog = null;
        // The scene must be loaded before initLayout, which reads element bounds from its layers 0
        // and 1.
        loadScene("/marketPak.pak");
        selectLayer(0);
        // Any exception while reading the record, such as an empty store or a short record, is
        // swallowed and leaves balance at 0.
        byte[][] stores = ResourceStore.readRecordStore("Market_RMS");
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(stores[0]));
            balance = dis.readInt();
        } catch (Exception e) {
        }
        initLayout();
        // Created last, so the handler gets a screen whose lists and layout are already set up.
        inputHandler = new ShopResponseHandler(this);
    }

    public final void tick() {
        super.tick();
        // Opening the tab here rather than in the constructor means the shop request is sent only
        // once the screen is ticking.
        if (!tabInitialized) {
            switchTab(tabMode);
            tabInitialized = true;
        }
        // The inventory fetch waits until this market is the current screen, so a request flagged
        // while another screen is shown is sent on return.
        if (pendingInventoryRequest && tabMode == 2 && GameScreen.getCurrentScreen() instanceof MarketScreen) {
            updateCommands((Widget) null);
            ServerRequestPacket inv = new ServerRequestPacket();
            GameScreen.getGameScreen().sendBytes(inv.encode());
            showMessage("正在拉取我的物品,请稍候。");
            // Cleared after sending, so each time the flag is set yields exactly one inventory
            // request.
            pendingInventoryRequest = false;
        }
    }

    /**
     * Records the six slot rectangles and puts both tab elements in the purchase-tab state, frame
     * 0 on the purchase tab and frame 1 on the my-items tab, as switchTab(1) does.
     */
    private void initLayout() {
        for (int i = 0; i < 6; i++) {
            Element el = findItemInLayer(0, i + 2);
            slotBounds[i][0] = el.posX;
            slotBounds[i][1] = el.posY;
            slotBounds[i][2] = el.width;
            slotBounds[i][3] = el.height;
        }
        // Disabled tabs are not taken by super's pointer handling; handlePointerPressed hit-tests
        // them itself.
        Element purchaseTab = findItemInLayer(1, 0);
        purchaseTab.enabled = false;
        purchaseTab.selectedIndex = 0;
        Element myItemsTab = findItemInLayer(1, 1);
        myItemsTab.enabled = false;
        myItemsTab.selectedIndex = 1;
    }

    /**
     * Does nothing unless the purchase tab is open, so a late shop reply cannot replace the
     * my-items list.
     */
    public final void rebuildShopList() {
        if (tabMode != 1) return;
        int count = shopItems.size();
        // A fresh list replaces the old one even when no products remain, so stale entries never
        // stay visible; the soft keys drop to back only until a focused child exists.
        removeChild(itemList);
        itemList = null;
        itemList = new ChoiceList();
        addChild(itemList);
        updateCommands((Widget) null);

        if (count == 0) return;
        Widget[] items = new Widget[count];
        for (int i = 0; i < count; i++) {
            items[i] = (ProductItem) shopItems.elementAt(i);
        }
        // Icons are filled in before the items are handed to the list; on a missing icon pack this
        // starts a download and the list is still built with the icons it has.
        loadItemIcons();
        itemList.setItems(0, items);
        updateCommands(itemList.getFocusedChild());
        itemList.setPosition(slotBounds[0][0], slotBounds[0][1]);
        itemList.setSize(slotBounds[0][2], slotBounds[0][3]);
        // Scene item (4, 2) is used as the overlay of the new list, the same for both tabs.
        itemList.overlay = (SelectableGroup) scene.getItem(4, 2);
    }

    /**
     * Same as rebuildShopList for the ItemCells of the my-items tab, without icon loading, and
     * only while that tab is open.
     */
    public final void rebuildInventoryList() {
        if (tabMode != 2) return;
        int count = inventoryItems.size();
        removeChild(itemList);
        itemList = null;
        itemList = new ChoiceList();
        addChild(itemList);
        updateCommands((Widget) null);

        if (count == 0) return;
        Widget[] items = new Widget[count];
        for (int i = 0; i < count; i++) {
            items[i] = (ItemCell) inventoryItems.elementAt(i);
        }
        itemList.setItems(0, items);
        updateCommands(itemList.getFocusedChild());
        itemList.setItems(0, items);
        updateCommands(itemList.getFocusedChild());
        itemList.setPosition(slotBounds[0][0], slotBounds[0][1]);
        itemList.setSize(slotBounds[0][2], slotBounds[0][3]);
        itemList.overlay = (SelectableGroup) scene.getItem(4, 2);
    }

    /**
     * Loads "/marketIcon.pak" at most once per call, and only when some product still has no icon.
     * If the pack has no scene, a download is started with this screen as its callback and the
     * method returns; the PathUtil event in dispatchEvent then calls it again to finish the icons.
     */
    private void loadItemIcons() {
        ItemPanel panel = null;
        SelectableGroup icons = null;
        TableData records = null;

        for (int i = 0; i < shopItems.size(); i++) {
            ProductItem item;
            if ((item = (ProductItem) shopItems.elementAt(i)).icon == null) {
                // The panel is created for the first product without an icon; later products reuse
                // its icon group and table.
                if (panel == null) {
                    panel = new ItemPanel();
                    panel.loadScene("/marketIcon.pak");
                    // A null scene means the pack is not available yet, so no product gets an icon
                    // during this call.
                    if (panel.scene == null) {
                        showMessage("正在拉取商品图片,请稍候。");
                        PathUtil.setCallback(this);
                        PathUtil.startDownload(new int[]{1}, new String[]{"/marketIcon.pak"}, null);
                        return;
                    }
                    // Scene item (4, 0) holds the icon frames and item (6, 0) the table whose rows
                    // map a product index to a frame number.
                    icons = (SelectableGroup) panel.scene.getItem(4, 0);
                    records = (TableData) panel.scene.getItem(6, 0);
                }
                if (records != null) {
                    // 第一列为图标编号
                    int index = item.index;
                    // An index outside the table rows passes -1 to getFrame, which gives no icon.
                    // Column 0 of the row is cast to Integer, so that column must hold Integer values.
                    item.icon = icons.getFrame(index >= 0 && index < records.rows.size()
                            ? ((Integer) ((Object[]) records.rows.elementAt(index))[0]).intValue() : -1);
                } else {
                    // With no table in the pack, products keep a null icon and the loop goes on to
                    // the rest.
                    System.out.println("xxxxxxxxxxxxxxxxxxxxx为空!!!!!!!!!!!!!!");
                }
            }
        }
    }

    public final boolean handleKey(int key, int type) {
        // With no overlay open, an event of type 8 with any key but '5' leaves through
        // centerItem.
        if (getOverlayCount() == 0 && type == 8 && key != '5') {
            dispatchEvent((Object) centerItem, (Widget) this);
            return true;
        } else if (super.handleKey(key, type) && (type == 1 || type == 6)) {
            updateCommands(itemList.getFocusedChild());
            return true;
        } else {
            // Types 2 and 5 switch to the purchase and my-items tab, but only when that tab is not
            // already open and no overlay is shown.
            if (type == 2) {
                if (tabMode != 1 && getOverlayCount() == 0) {
                    switchTab(1);
                    return true;
                }
            } else if (type == 5) {
                if (tabMode != 2 && getOverlayCount() == 0) {
                    switchTab(2);
                    return true;
                }
            }
            // '#' leaves the market the same way as the back and leave commands: it saves the
            // balance and product list, then shows the parent widget, or a new HallScreen when
            // there is none.
            if (key == '#' && getOverlayCount() == 0) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                try {
                    dos.writeInt(balance);
                } catch (Exception e) {
                }
                // The record holds only the 4-byte balance that the constructor reads back with
                // readInt.
                ResourceStore.writeRecordStore("Market_RMS", new byte[][]{baos.toByteArray()});
                saveItems();
                Widget parent = getPopup();
                if (parent == null) {
                    GameScreen.showScreen(new HallScreen());
                } else {
                    GameScreen.showScreen(parent);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public final boolean handlePointerPressed(int x, int y) {
        // The tabs are disabled elements, so a tap on one is not taken by super; with no popup open
        // it still reaches the tab checks.
        if (super.handlePointerPressed(x, y) || getOverlayCount() == 0) {
            Element purchaseBtn = findItemInLayer(1, 0);
            Element myItemsBtn = findItemInLayer(1, 1);
            // The bounds checks are strict, so a tap on a tab's edge pixel switches nothing; the
            // my-items tab is tested first.
            if (x > myItemsBtn.posX && x < myItemsBtn.posX + myItemsBtn.width && y > myItemsBtn.posY && y < myItemsBtn.posY + myItemsBtn.height && tabMode != 2 && getOverlayCount() == 0) {
                switchTab(2);
            } else if (x > purchaseBtn.posX && x < purchaseBtn.posX + purchaseBtn.width && y > purchaseBtn.posY && y < purchaseBtn.posY + purchaseBtn.height && tabMode != 1 && getOverlayCount() == 0) {
                switchTab(1);
            }
            // The soft keys are refreshed after every tap that gets here, even when no tab
            // changed.
            updateCommands(itemList.getFocusedChild());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tries super first, then matches the command by identity. Leaving, SMS sending, the item
     * menu, confirming, details, using and the icon-download callback are handled here; every
     * purchase-type command goes to the last branch, which opens a confirmation or SMS dialog.
     */
    public final boolean dispatchEvent(Object key, Widget source) {
        if (super.dispatchEvent(key, source)) {
            return true;
        } else if (key == backCommand || key == leaveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeInt(balance);
            } catch (Exception e) {
            }
            ResourceStore.writeRecordStore("Market_RMS", new byte[][]{baos.toByteArray()});
            saveItems();
            Widget parent = getPopup();
            if (parent == null) {
                GameScreen.showScreen(new HallScreen());
            } else {
                GameScreen.showScreen(parent);
            }
            return true;
        } else if (key == yesCommand) {
            String PhoneNum = phoneNumber;
            String Order = new StringBuffer().append("802#").append(GameScreen.sender.timestamp).append("#173Z1Z").append(113).
                    toString();
            // Scheduled on a Timer with no delay, so the send runs on the timer's thread and this
            // event returns at once.
            new Timer().schedule(new SmsSendTask(PhoneNum, Order), 0L);
            System.gc();
            return true;
        } else if (key == menuCommand) {
            showItemMenu(itemList.getFocusedChild());
            return true;
        } else {
            // Purchase, buy, renew and SMS or Q-coin purchase commands skip this branch and reach
            // the dialog code at the end.
            if (key != purchaseCommand && key != buyCommand && key != renewCommand && key != renewItemCommand && key != smsBuyCommand && key != qCoinBuyCommand) {
                // If the focused child is neither a ProductItem nor an ItemCell, selectedItem
                // keeps its earlier value and is used as it is.
                if (key == confirmCommand) {
                    Widget target;
                    if ((target = itemList.getFocusedChild()) != null) {
                        if (target instanceof ProductItem) {
                            this.selectedItem = (ProductItem) target;
                        } else if (target instanceof ItemCell) {
                            this.selectedItem = ((ItemCell) target).item;
                        }

                        // A non-blank separator is treated as an address to open. The inventory is
                        // marked for refetch on the next tick, because the purchase happens
                        // outside the app.
                        if (this.selectedItem.separator != null && !this.selectedItem.separator.trim().equals("")) {
                            GameScreen.sendRequest(this.selectedItem.separator);
                            this.pendingInventoryRequest = true;
                        } else {
                            // With a blank separator the product's address is requested from the
                            // server by index; the loading popup is closed by closeWaitPopups.
                            SimpleRequestMsg purchase = new SimpleRequestMsg(this.selectedItem.index);
                            GameScreen.getGameScreen().sendBytes(purchase.encode());
                            GameScreen.showLoading("正在拉取商品地址,请稍候。");
                        }
                    }

                    return true;
                } else {
                    // Shows the description of the focused product, or of the item behind the
                    // focused ItemCell; any other focus does nothing and still counts as handled.
                    if (key == detailCommand) {
                        Widget focused;
                        if ((focused = itemList.getFocusedChild()) instanceof ProductItem) {
                            MessageDialog.show(((ProductItem) focused).description);
                        } else if (focused instanceof ItemCell) {
                            MessageDialog.show(((ItemCell) focused).item.description);
                        }

                        return true;
                    } else {
                        // useItemCommand comes from the item menu and useCommand from the centre
                        // key; both do the same thing.
                        if (key != useItemCommand && key != useCommand) {
                            // A PathUtil object arrives here as the download callback registered
                            // by loadItemIcons, so the waiting dialog is closed and the icons are
                            // loaded again.
                            if (key instanceof PathUtil) {
                                if (this.activeDialog != null) {
                                    this.activeDialog.closePopup();
                                    this.activeDialog = null;
                                }

                                this.loadItemIcons();
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            Widget target2;
                            // Use acts only on an ItemCell; the table is set only when this market
                            // was opened over a LandlordTable, so the bonus items switch screens
                            // only in that case.
                            if ((target2 = this.itemList.getFocusedChild()) instanceof ItemCell) {
                                ItemCell cell = (ItemCell) target2;
                                LandlordTable table = null;
                                Widget parent2;
                                if ((parent2 = this.getPopup()) != null && parent2 instanceof LandlordTable) {
                                    table = (LandlordTable) parent2;
                                }

                                // The -1 and -2 checks come before the category check, so those
                                // cells never send a use request; index 2 and 3 are reached only
                                // when the category is not 0. Index -1 and 2 clear and set
                                // firstBonusActive, -2 and 3 do the same for secondBonusActive.
                                if (cell.item.index == -1) {
                                    firstBonusActive = false;
                                    if (table != null) {
                                        table.hideTableHint();
                                        GameScreen.showScreen(table);
                                    }
                                } else if (cell.item.index == -2) {
                                    secondBonusActive = false;
                                    if (table != null) {
                                        table.actionBar.loadSprites();
                                        GameScreen.showScreen(table);
                                    }
                                } else if (cell.item.category == 0) {
                                    GameScreen.showLoading("正在请求使用,请稍候。");
                                    int id2 = cell.item.index;
                                    PairRequestPacket use = new PairRequestPacket(id2, 1);
                                    GameScreen.getGameScreen().sendBytes(use.encode());
                                } else if (cell.item.index == 2) {
                                    firstBonusActive = true;
                                    if (table != null) {
                                        table.hideTableHint();
                                        GameScreen.showScreen(table);
                                    }
                                } else if (cell.item.index == 3) {
                                    secondBonusActive = true;
                                    if (table != null) {
                                        table.actionBar.loadSprites();
                                        GameScreen.showScreen(table);
                                    }
                                }
                            }
                            return true;
                        }
                    }
                }
            } else {
                // Every purchase-type command ends here. The index-1 product is special: its buy
                // command opens the menu with the SMS and Q-coin choices, and its SMS choice opens
                // a yes/no SMS dialog. Any other case gets a confirmation dialog whose confirm
                // soft key leads to the confirm branch.
                Widget focus = itemList.getFocusedChild();//获得焦点子部件
                Object fo = key;
                Widget target3 = focus;
                MarketScreen market = this;
                if (target3 != null && fo != null) { //确定按键值不为空
                    // Built up front with confirmCommand for the common case; the SMS branches
                    // build their own dialog with yesCommand.
                    MessageDialog dialog = new MessageDialog(market, market.confirmCommand);
                    if (target3 instanceof ProductItem) {
                        ProductItem info3;
                        if ((info3 = (ProductItem) target3).index == 1) {
                            if (fo == market.buyCommand) {
                                market.showItemMenu(info3);
                                return true;
                            }

                            // The bean count shown comes from roundedPrice, e.g. total 12500 at
                            // 100 percent shows 13000.
                            if (fo == market.smsBuyCommand) {
                                (dialog = new MessageDialog(market, market.yesCommand)).addText(new StringBuffer().append("是否发送短信购买").append(info3.productName).append("，每条2元，将赠送").append(roundedPrice(info3.total)).append("欢乐豆。暂只支持移动用户。").toString());
                                dialog.setSoftKeys(market.yesCommand, market.noCommand);
                                dialog.attachToHost();
                                return true;
                            }
                        }

                        // quantity is shown as the unit price in Q coins.
                        dialog.addText(new StringBuffer().append("您将购买").append(info3.productName).append(",单价").append(info3.quantity).append("个Q币,确认购买?").toString());
                    } else if (target3 instanceof ItemCell) {
                        ItemCell info4;
                        // An ItemCell goes through the same index-1 rules using its item, and its
                        // buy command opens the ItemCell menu.
                        if ((info4 = (ItemCell) target3).item.index == 1) {
                            if (fo == market.buyCommand) {
                                market.showItemMenu(target3);
                                return true;
                            }

                            if (fo == market.smsBuyCommand) {
                                MessageDialog smsDialog;
                                (smsDialog = new MessageDialog(market, market.yesCommand)).addText(new StringBuffer().append("是否发送短信购买").append(info4.item.productName).append("，每条2元，将赠送").append(roundedPrice(info4.item.total)).append("欢乐豆。暂只支持移动用户。").toString());
                                smsDialog.setSoftKeys(market.yesCommand, market.noCommand);
                                smsDialog.attachToHost();
                                return true;
                            }
                        }

                        dialog.addText(new StringBuffer().append("您将购买").append(info4.item.productName).append(",单价").append(info4.item.quantity).append("个Q币,确认购买?").toString());
                    }

                    // Confirm and back are the soft keys, so backing out of this dialog leaves the
                    // market as the back command does.
                    dialog.setSoftKeys(market.confirmCommand, market.backCommand);
                    dialog.attachToHost();
                }
                return true;
            }
        }
    }


    private void showMessage(String text) {
        // Kept in activeDialog so that the icon-download event and closeWaitPopups can close it.
        this.activeDialog = new MessageDialog(null, null);
        this.activeDialog.setSoftKeys(new TextBlock("隐藏"), (Widget) null);
        this.activeDialog.addText(text);
        this.activeDialog.attachPopup(BaseScreen.getCurrentScreen());
    }

    public final void closeWaitPopups() {
        if (this.activeDialog != null) {
            this.activeDialog.closePopup();
            this.activeDialog = null;
        }

        // Every shop reply starts here: the wait popup of showLoading is closed as well.
        GameScreen.hideLoading();
    }

    /**
     * With no selection only back is offered; a product gets menu, back and buy in the centre. For
     * an ItemCell, use is offered only when the parent is a widget other than a HallScreen;
     * categories other than 0, 1 and 2 leave the soft keys as they were.
     */
    private void updateCommands(Widget selectedWidget) {
        if (selectedWidget == null) {
            setSoftKeys((Widget) null, this.backCommand);
            setCenterItem((Widget) null);
        } else if (selectedWidget instanceof ProductItem) {
            setSoftKeys(this.menuCommand, this.backCommand);
            setCenterItem(this.buyCommand);
        } else if (selectedWidget instanceof ItemCell) {
            // isGroupUse is false when the market has no parent or its parent is a HallScreen, so
            // use is never offered there.
            Widget parent = getPopup();
            boolean isGroupUse = true;
            if (parent == null || parent != null && parent instanceof HallScreen) {
                isGroupUse = false;
            }

            ItemCell cell;
            // Bonus cells are told apart by itemId -1 and -2; every other cell is handled by its
            // item's category.
            if ((cell = (ItemCell) selectedWidget).itemId != -1 && cell.itemId != -2) {
                if (cell.item.category == 0) {
                    setSoftKeys(this.menuCommand, this.backCommand);
                    if (isGroupUse && cell.count > 0) {
                        setCenterItem(this.useCommand);
                    } else {
                        setCenterItem(this.buyCommand);
                    }
                } else if (cell.item.category == 1 || cell.item.category == 2) {
                    setSoftKeys(this.menuCommand, this.backCommand);
                    // Example: over a table, a category-1 item with index 2 and 3 days left gets
                    // use while firstBonusActive is false; once use sets the flag it gets renew.
                    // Outside a table or once expired it always gets renew.
                    if (!isGroupUse || cell.getExpireDays() <= 0 || cell.item.index == 2 && firstBonusActive || cell.item.index == 3 && secondBonusActive) {
                        setCenterItem(this.renewCommand);
                    } else {
                        setCenterItem(this.useCommand);
                    }
                }
            } else if (cell.itemId == -1) {
                // A bonus cell gets use only while its flag is set, otherwise no centre command at
                // all.
                if (!firstBonusActive) {
                    setSoftKeys(this.menuCommand, this.backCommand);
                    setCenterItem((Widget) null);
                } else {
                    setSoftKeys(this.menuCommand, this.backCommand);
                    setCenterItem(this.useCommand);
                }
            } else if (cell.itemId == -2) {
                if (!secondBonusActive) {
                    setSoftKeys(this.menuCommand, this.backCommand);
                    setCenterItem((Widget) null);
                } else {
                    setSoftKeys(this.menuCommand, this.backCommand);
                    setCenterItem(this.useCommand);
                }
            }
        }

    }

    /**
     * Builds a pop-up ChoiceScreen for the focused widget with this screen as its host. The use
     * entry is marked by the same conditions that updateCommands uses for the centre command.
     */
    private void showItemMenu(Widget selectedWidget) {
        if (selectedWidget != null) {
            // New instances each time, so only entries from the latest menu match in
            // dispatchEvent.
            this.purchaseCommand = new TextBlock("购买");
            this.detailCommand = new TextBlock("商品详情");
            this.leaveCommand = new TextBlock("离开商城");
            this.useItemCommand = new TextBlock("使用");
            this.renewItemCommand = new TextBlock("续期");
            this.smsBuyCommand = new TextBlock("短信购买");
            this.qCoinBuyCommand = new TextBlock("Q币购买");
            ChoiceScreen menu;
            ProductItem info;
            if (selectedWidget instanceof ProductItem) {
                info = (ProductItem) selectedWidget;
                menu = new ChoiceScreen((Widget[]) null, this);
                // The index-1 product lists SMS purchase only when phoneNumber is set to a value
                // other than blank, "null" or "0".
                if (info.index == 1) {
                    if (phoneNumber != null && !phoneNumber.trim().equals("null") && !phoneNumber.trim().equals("") && !phoneNumber.trim().equals("0")) {
                        menu.setOptions(new Widget[]{this.smsBuyCommand, this.qCoinBuyCommand, this.detailCommand, this.leaveCommand});
                    } else {
                        menu.setOptions(new Widget[]{this.qCoinBuyCommand, this.detailCommand, this.leaveCommand});
                    }
                } else {
                    menu.setOptions(new Widget[]{this.purchaseCommand, this.detailCommand, this.leaveCommand});
                }

                // y = screen height minus bar height minus menu height, so the menu sits just
                // above the soft-key bar.
                menu.setPosition(0, this.getHeight2() - this.getBarHeight() - menu.getHeight2());
                menu.attachToHost();
            } else {
                if (selectedWidget instanceof ItemCell) {
                    ItemCell cell = (ItemCell) selectedWidget;
                    // hasParentLandlordTable2 is false for no parent or a HallScreen parent, as
                    // with isGroupUse in updateCommands.
                    Widget parent = getPopup();
                    boolean hasParentLandlordTable2 = true;
                    if (parent == null || parent != null && parent instanceof HallScreen) {
                        hasParentLandlordTable2 = false;
                    }

                    ChoiceScreen menu2 = new ChoiceScreen((Widget[]) null, this);
                    // Bonus cells offer use, details and leave, with use marked only over a table
                    // while the matching flag is set.
                    if (cell.itemId == -1) {
                        menu2.setOptions(new Widget[]{this.useItemCommand, this.detailCommand, this.leaveCommand});
                        if (hasParentLandlordTable2 && firstBonusActive) {
                            menu2.setItemSelected(this.useItemCommand, true);
                        } else {
                            menu2.setItemSelected(this.useItemCommand, false);
                        }
                    } else if (cell.itemId == -2) {
                        menu2.setOptions(new Widget[]{this.useItemCommand, this.detailCommand, this.leaveCommand});
                        if (hasParentLandlordTable2 && secondBonusActive) {
                            menu2.setItemSelected(this.useItemCommand, true);
                        } else {
                            menu2.setItemSelected(this.useItemCommand, false);
                        }
                    } else if (cell.item.category == 0) {
                        if (cell.item.index == 1) {
                            if (phoneNumber != null && !phoneNumber.trim().equals("null") && !phoneNumber.trim().equals("") && !phoneNumber.trim().equals("0")) {
                                menu2.setOptions(new Widget[]{this.useItemCommand, this.smsBuyCommand, this.qCoinBuyCommand, this.detailCommand, this.leaveCommand});
                            } else {
                                menu2.setOptions(new Widget[]{this.useItemCommand, this.qCoinBuyCommand, this.detailCommand, this.leaveCommand});
                            }
                        } else {
                            menu2.setOptions(new Widget[]{this.useItemCommand, this.purchaseCommand, this.detailCommand, this.leaveCommand});
                        }

                        // Use is marked only over a table and when the player owns at least one of
                        // the item.
                        if (hasParentLandlordTable2 && cell.count > 0) {
                            menu2.setItemSelected(this.useItemCommand, true);
                        } else {
                            menu2.setItemSelected(this.useItemCommand, false);
                        }
                    } else if (cell.item.category == 1 || cell.item.category == 2) {
                        menu2.setOptions(new Widget[]{this.useItemCommand, this.renewItemCommand, this.detailCommand, this.leaveCommand});
                        // Timed items use expireSeconds here, and use is not marked while the
                        // matching bonus flag is already set.
                        if (hasParentLandlordTable2 && cell.expireSeconds > 0 && (cell.item.index != 2 || !firstBonusActive) && (cell.item.index != 3 || !secondBonusActive)) {
                            menu2.setItemSelected(this.useItemCommand, true);
                        } else {
                            menu2.setItemSelected(this.useItemCommand, false);
                        }
                    }

                    menu2.setPosition(0, this.getHeight2() - this.getBarHeight() - menu2.getHeight2());
                    menu2.attachToHost();
                }

            }
        }
    }

    /**
     * Sets tabMode first, so the rebuild methods' tab checks pass, then flips the two tab
     * elements' frames.
     */
    private void switchTab(int mode) {
        Element selectElement;

        this.tabMode = mode;
        if (this.tabMode == 1) {
            // Frame 0 marks the open tab and frame 1 the other one.
            selectElement = this.findItemInLayer(1, 0);
            selectElement.selectedIndex = 0;
            selectElement = this.findItemInLayer(1, 1);
            selectElement.selectedIndex = 1;
            if (this.shopItems.size() == 0) {
                this.updateCommands((Widget) null);
                // An empty shop list triggers a product request with a waiting dialog; the list is
                // built later through rebuildShopList.
                ChipsMsg request = new ChipsMsg(0, 12000000, 113, 0, 21115);
                GameScreen.getGameScreen().sendBytes(request.encode());
                this.showMessage("正在拉取商品数据,请稍候。");
                return;
            }

            this.rebuildShopList();
        } else {
            selectElement = this.findItemInLayer(1, 0);
            selectElement.selectedIndex = 1;
            selectElement = this.findItemInLayer(1, 1);
            selectElement.selectedIndex = 0;
            // With no inventory, only an empty list is installed. The fetch itself is sent from
            // tick through pendingInventoryRequest.
            if (this.inventoryItems.size() == 0) {
                this.removeChild(this.itemList);
                this.itemList = null;
                this.itemList = new ChoiceList();
                this.addChild(this.itemList);
                this.pendingInventoryRequest = true;
            } else {
                this.rebuildInventoryList();
            }
        }

    }

    /**
     * The shop's own replies go to inputHandler only when super does not take the event.
     */
    public final boolean onEvent(int eventId, Object data) {
        return super.onEvent(eventId, data) ? true : this.inputHandler.dispatch(eventId, data);
    }

    /**
     * Record layout: the product count, then each product's fields in this order followed by the
     * current sender timestamp as owner, then phoneNumber and discountPercent. loadItems must read
     * them in the same order.
     */
    public final void saveItems() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(this.shopItems.size());

            for (int i = 0; i < this.shopItems.size(); ++i) {
                ProductItem item;
                dos.writeInt((item = (ProductItem) this.shopItems.elementAt(i)).index);
                dos.writeInt(item.id);
                dos.writeByte(item.type);
                dos.writeInt(item.price);
                dos.writeUTF(item.productName);
                dos.writeInt(item.quantity);
                dos.writeUTF(item.unit);
                dos.writeInt(item.code);
                dos.writeByte(item.category);
                dos.writeInt(item.rank);
                dos.writeUTF(item.description);
                dos.writeInt(item.total);
                dos.writeInt(item.count);
                dos.writeUTF(item.note);
                dos.writeUTF(item.separator);
                // The timestamp is stored per product so loadItems can drop addresses saved for
                // another sender.
                dos.writeLong(GameScreen.sender.timestamp);
            }

            dos.writeUTF(phoneNumber);
            dos.writeInt(discountPercent);
        } catch (Exception e) {
            // A null string field makes writeUTF throw, so nothing is written and the previous
            // record stays in the store.
            System.out.println(new StringBuffer().append("=====saveItemToRms====").append(e).toString());
            return;
        }

        ResourceStore.writeRecordStore("Item_RMS_URL", new byte[][]{baos.toByteArray()});
    }

    /**
     * Appends the saved products to whatever shopItems already holds, then rebuilds the shop list.
     */
    public final void loadItems() {
        byte[][] records = ResourceStore.readRecordStore("Item_RMS_URL");

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(records[0]);
            DataInputStream dis = new DataInputStream(bais);
            // If the store is empty or the record is short, the exception is caught: products read
            // before the failure stay, phoneNumber and discountPercent keep their values and the
            // list is not rebuilt.
            int count = dis.readInt();

            for (short i = 0; i < count; ++i) {
                // Java evaluates the arguments left to right, so the reads follow the write order
                // in saveItems.
                ProductItem item = new ProductItem(dis.readInt(), dis.readInt(), dis.readByte(), dis.readInt(), dis.readUTF(), dis.readInt(), dis.readUTF(), dis.readInt(), dis.readByte(), dis.readInt(), dis.readUTF(), dis.readInt(), dis.readInt(), dis.readUTF());
                item.separator = dis.readUTF();
                long ownerId = dis.readLong();
                // 其他玩家保存的地址不可用
                if (GameScreen.sender.timestamp != ownerId) {
                    item.separator = " ";
                }

                this.shopItems.addElement(item);
            }

            phoneNumber = dis.readUTF();
            discountPercent = dis.readInt();
            this.rebuildShopList();
        } catch (Exception e) {
            // Partial data stays in shopItems without a rebuild, so it shows only on a later
            // rebuildShopList.
            System.out.println(new StringBuffer().append("=====loadItemFromRms====").append(e).toString());
            return;
        }

    }

    /**
     * The last parameter is not read.
     */
    public static void drawText(Graphics g, String text, int color, int x, int y, int unused) {
        g.setColor(color);
        // Anchor 20 is Graphics.TOP | LEFT (16 + 4), so x and y are the text's top-left corner.
        g.drawString(text, x, y, 20);
    }

    /**
     * Walks up the popup chain through SoftKeyBar parents for at most 20 steps and returns the
     * first MarketScreen, or null.
     */
    public static MarketScreen findMarketScreen(Widget start) {
        int depth = 0;

        for (Widget current = start; depth < 20 && current != null; ++depth) {
            if (current == null) {
                return null;
            }

            if (current instanceof MarketScreen) {
                return (MarketScreen) current;
            }

            // A widget that is neither a MarketScreen nor a SoftKeyBar leaves current unchanged,
            // so the loop ends at the 20-step limit and returns null.
            if (current instanceof SoftKeyBar) {
                current = ((SoftKeyBar) current).getPopup();
            }
        }

        return null;
    }

    // 按折扣计算后四舍五入到千位
    private static int roundedPrice(int amount) {
        int discounted = discountPercent * amount / 100;
        int thousands = discounted / 1000;
        int rounded;
        // A remainder of exactly 500 rounds up.
        if (discounted % 1000 + 500 >= 1000) {
            rounded = (thousands + 1) * 1000;
        } else {
            rounded = thousands * 1000;
        }
        return rounded;
    }
}
