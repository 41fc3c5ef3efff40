package client;

import static client.Emulator.press;
import static client.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The market (MarketScreen): goods (940) and my items (941) from the stand-in, a purchase
 * through the portal's page (949, then 942 and 946), by SMS, using an item at the table (944), details
 * and leaving. Billing is unpaid: only the account this test marks "paid" in its own accounts file buys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MarketTest {
    static final String PAID = "10021";

    @BeforeClass
    public static void start() throws Exception {
        BrowserTest.startPortal();
        // the stand-in with the usual accounts and one whose purchases are paid
        File accounts = File.createTempFile("accounts", ".txt");
        // The copied accounts file is temporary, and the shipped stubs/accounts.txt is left as it
        // is.
        accounts.deleteOnExit();
        List<String> lines = new ArrayList<>(Files.readAllLines(new File("stubs/accounts.txt").toPath()));
        // The same digest NetTest checks for "123456", so this account logs in like the others.
        lines.add(PAID + " e10adc3949ba59abbe56e057f20f883e paid");
        Files.write(accounts.toPath(), lines);
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process server = new ProcessBuilder("java", "stubs/GameServer.java", String.valueOf(port), accounts.getPath())
                .directory(new File(".")).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        Emulator.waitPort(port);
        System.setProperty("server", "127.0.0.1:" + port);
        Emulator.start(false);
        Emulator.waitScreen("LoginScreen", 20000);
    }

    static Object login(String uin) throws Exception {
        TableTest.login(uin);
        return Emulator.waitScreen("HallScreen", 10000);
    }

    /** Logs in, picks the second zone (or is taken back to the saved one): the table. */
    static Object enterTable(String uin) throws Exception {
        login(uin);
        // Gives the client time to go on to a saved zone by itself; only if the hall is still
        // shown are DOWN and FIRE used to pick the second zone.
        Thread.sleep(500);
        if (Emulator.screen().getClass().getSimpleName().equals("HallScreen")) {
            Emulator.key(Emulator.DOWN);
            Emulator.key(Emulator.FIRE);
        }
        Object t = Emulator.waitScreen("LandlordTable", 10000);
        Thread.sleep(1000);
        return t;
    }

    /** '#' at the table opens the market, which asks for the goods (940). */
    static Object openAt(Object table) throws Exception {
        press('#', () -> Emulator.screen().getClass().getSimpleName().equals("MarketScreen"));
        Object m = Emulator.screen();
        // The market keeps the table it was opened from, and returns to it when left.
        assertSame(table, Emulator.call(m, "getPopup"));
        waitFor("the goods", () -> goods(m).size() > 0, 5000);
        return m;
    }

    static Vector<?> goods(Object m) throws Exception {
        return (Vector<?>) Emulator.get(m, "shopItems");
    }

    static Vector<?> items(Object m) throws Exception {
        return (Vector<?>) Emulator.get(m, "inventoryItems");
    }

    static Object focused(Object m) throws Exception {
        return Emulator.call(Emulator.get(m, "itemList"), "getFocusedChild");
    }

    /** UP to the top, then DOWN until the focused row is the product (or the item cell of the product) with that id. */
    static void focusProduct(Object m, int id) throws Exception {
        // Each loop stops after 6 keys, so a product further down than that is never reached and
        // the assertion fails.
        for (int i = 0; i < 6 && (Integer) Emulator.call(Emulator.get(m, "itemList"), "getSelectedIndex") > 0; i++) {
            Emulator.key(Emulator.UP);
        }
        for (int i = 0; i < 6 && productOf(focused(m)) != id; i++) {
            Emulator.key(Emulator.DOWN);
        }
        assertEquals(id, productOf(focused(m)));
    }

    static int productOf(Object row) throws Exception {
        if (row == null) {
            // MIN_VALUE matches no product id, so an empty focus keeps the DOWN loop going.
            return Integer.MIN_VALUE;
        }
        // Item cells carry the product in "itemId", goods rows in "id".
        return row.getClass().getSimpleName().equals("ItemCell") ? (Integer) Emulator.get(row, "itemId") : (Integer) Emulator.get(row, "id");
    }

    static String label(Object w) throws Exception {
        return w == null ? null : (String) Emulator.call(w, "getText");
    }

    static Object top(Object screen) throws Exception {
        waitFor("a dialog", () -> Emulator.call(screen, "getTopOverlay") != null, 5000);
        return Emulator.call(screen, "getTopOverlay");
    }

    static String dialogText(Object screen) throws Exception {
        return (String) Emulator.get(Emulator.get(top(screen), "currentChild"), "text");
    }

    /** A ChoiceScreen's row by its label, as the menu key lists them. */
    static void chooseRow(Object screen, String row) throws Exception {
        Object menu = top(screen);
        Object[] rows = (Object[]) Emulator.get(Emulator.get(menu, "grid"), "items");
        for (int i = 0; i < rows.length; i++) {
            if (label(rows[i]).contains(row)) {
                // Row i is picked by digit key i + 1, e.g. the third row by '3'.
                Emulator.key('1' + i);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    static long beans(Object table) throws Exception {
        return (Long) Emulator.call(Emulator.get(Emulator.get(table, "currentPlayer"), "item"), "getDouDou");
    }

    /** Buy (FIRE, or the menu's Q-coin row for the SMS product), confirm, see the portal's purchase page, close the browser. */
    static void buyThroughThePortal(Object m, int id) throws Exception {
        focusProduct(m, id);
        Emulator.key(Emulator.FIRE);
        // The beans product opens a menu instead of the confirmation, so its Q-coin row is picked
        // first.
        if (id == 1) {
            chooseRow(m, "Q币购买");
        }
        assertTrue(dialogText(m), dialogText(m).startsWith("您将购买"));
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitScreen("BrowserScreen", 5000);
        BrowserTest.waitText("Item", 10000);
        // the page's own form post (always "not paid") is BrowserTest's; the result comes from the server
        Emulator.key(Emulator.SOFT_LEFT);
        // After SOFT_LEFT, '4' closes the browser; the market must show again within 5 s.
        Emulator.key('4');
        Emulator.waitScreen("MarketScreen", 5000);
    }

    @Test
    public void a_theHallsShopShowsGoodsWithIconsAndMyItemsAndLeavesBackToTheHall() throws Exception {
        Object hall = login("10001");
        Emulator.key(Emulator.SOFT_LEFT);
        chooseRow(hall, "商城");
        Object m = Emulator.waitScreen("MarketScreen", 5000);
        assertSame(hall, Emulator.call(m, "getPopup"));
        waitFor("the goods", () -> goods(m).size() == 5, 5000);
        List<String> names = new ArrayList<>();
        for (Object p : goods(m)) {
            names.add(Emulator.get(p, "productName") + " " + Emulator.get(p, "quantity"));
            assertNotNull(Emulator.get(p, "icon"));
        }
        assertEquals(Arrays.asList("欢乐豆 1", "游戏场景 2", "精美扑克 2", "记牌器 1", "双倍积分卡 1"), names);
        assertEquals("购买", label(Emulator.get(m, "centerItem")));
        // my items (a tap on its tab): the two default cells first, then the stand-in's with counts and days left
        Object tab = Emulator.call(m, "findItemInLayer", 1, 1);
        // A tap at the tab's centre, e.g. posX 40 and width 30 give x 55.
        int x = (Integer) Emulator.get(tab, "posX") + (Integer) Emulator.get(tab, "width") / 2;
        int y = (Integer) Emulator.get(tab, "posY") + (Integer) Emulator.get(tab, "height") / 2;
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x, y);
        waitFor("my items", () -> items(m).size() > 0, 5000);
        List<String> cells = new ArrayList<>();
        for (Object c : items(m)) {
            cells.add(Emulator.get(c, "itemId") + "x" + Emulator.get(c, "count") + "/" + Emulator.call(c, "getExpireDays"));
        }
        // Each cell reads id x count / days left; -1 and -2 are the default cells.
        assertEquals(Arrays.asList("-1x1/0", "-2x1/0", "2x1/7", "4x2/0"), cells);
        // back on the goods tab the list loaded before is shown again, not asked for
        Object product = goods(m).get(0);
        // tabMode 1 is the goods, 2 my items.
        press(Emulator.LEFT, () -> (Integer) Emulator.get(m, "tabMode") == 1);
        // The same object proves the list was not fetched again.
        assertSame(product, goods(m).get(0));
        press(Emulator.RIGHT, () -> (Integer) Emulator.get(m, "tabMode") == 2);
        // not at a table: no use, a timed item offers renewal
        focusProduct(m, 2);
        // Away from a table a timed item shows renewal, not use.
        assertEquals("续期", label(Emulator.get(m, "centerItem")));
        // details, then leave from the menu: back to the hall it was opened from, the goods saved
        Emulator.key(Emulator.SOFT_LEFT);
        chooseRow(m, "商品详情");
        assertEquals("更换牌桌背景", dialogText(m));
        Emulator.key(Emulator.SOFT_LEFT);
        // The first SOFT_LEFT closes the details, the second opens the menu again.
        Emulator.key(Emulator.SOFT_LEFT);
        chooseRow(m, "离开商城");
        waitFor("the hall", () -> Emulator.screen() == hall, 5000);
        // Leaving stores the goods under "Item_RMS_URL".
        assertNotNull(Emulator.call(Emulator.cls("unnamed.ResourceStore"), "readRecordStore", "Item_RMS_URL"));
    }

    @Test
    public void b_aPurchaseGoesThroughThePortalsPageAndEndsInTheRefusalWithNothingBought() throws Exception {
        Object t = enterTable("10001");
        long before = beans(t);
        Object m = openAt(t);
        buyThroughThePortal(m, 2);
        // the address came from the server (949) and is kept on the product for the next time
        assertTrue((String) Emulator.get(goods(m).get(1), "separator"), ((String) Emulator.get(goods(m).get(1), "separator")).contains("/shop/"));
        // back in the market, my items are asked for again; the server's result (942) comes with them
        press(Emulator.RIGHT, () -> Emulator.call(m, "getTopOverlay") != null);
        assertEquals("对不起，您的Q币帐户余额不足, 您可以选择充值卡、网吧等方式充值后再购买。", dialogText(m));
        Emulator.key(Emulator.SOFT_LEFT);
        // Nothing was bought: still four cells, product 2 still counts 1 and the beans are
        // unchanged.
        waitFor("my items", () -> items(m).size() == 4, 5000);
        assertEquals(1, Emulator.get(items(m).get(2), "count"));
        assertEquals(before, beans(t));
        press('#', () -> Emulator.screen() == t);
    }

    @Test
    public void c_aPaidPurchaseShowsTheSuccessAndTheTableGetsTheNewBeans() throws Exception {
        Object t = enterTable(PAID);
        long before = beans(t);
        Object m = openAt(t);
        buyThroughThePortal(m, 1);
        press(Emulator.RIGHT, () -> Emulator.call(m, "getTopOverlay") != null);
        assertEquals("购买商品成功!", dialogText(m));
        // the success asks for the beans (946): 10000 more, on the table's own seat
        waitFor("the new beans", () -> beans(t) == before + 10000, 5000);
        press(Emulator.SOFT_LEFT, () -> Emulator.call(m, "getTopOverlay") == null);
        press(Emulator.SOFT_RIGHT, () -> Emulator.screen() == t);
    }

    @Test
    public void d_anSmsPurchaseFailsUnderTheHostAndShowsTheFailureMessage() throws Exception {
        Object t = enterTable("10001");
        long before = beans(t);
        Object m = openAt(t);
        // the beans product with the server's SMS number: buy opens the menu, whose first row is the SMS purchase
        focusProduct(m, 1);
        Emulator.key(Emulator.FIRE);
        chooseRow(m, "短信购买");
        assertTrue(dialogText(m), dialogText(m).startsWith("是否发送短信购买欢乐豆，每条2元，将赠送10000欢乐豆。"));
        Emulator.key(Emulator.SOFT_LEFT);
        // the WMA send has no network here: the code's failure message, and nothing bought
        waitFor("the failure message", () -> Emulator.call(m, "getTopOverlay") != null && "短信发送失败,请稍候再试。".equals(dialogText(m)), 5000);
        Emulator.key(Emulator.SOFT_LEFT);
        // The failure also clears the chosen product.
        assertNull(Emulator.get(m, "selectedItem"));
        assertEquals(before, beans(t));
        press('#', () -> Emulator.screen() == t);
    }

    @Test
    public void e_usingAnItemAtTheTableSends944AndItsResultReturnsToTheTable() throws Exception {
        Object t = enterTable("10001");
        Object first = openAt(t);
        press(Emulator.RIGHT, () -> items(first).size() > 0);
        // the card counter (consumable, 2 left): use asks the server (944); its answer closes the market
        focusProduct(first, 4);
        assertEquals("使用", label(Emulator.get(first, "centerItem")));
        press(Emulator.FIRE, () -> Emulator.screen() == t);
        Object m = openAt(t);
        // m is assigned again further down, so the lambdas use effectively final copies.
        Object market = m;
        press(Emulator.RIGHT, () -> items(market).size() > 0);
        focusProduct(m, 4);
        // The card counter went from 2 to 1.
        assertEquals(1, Emulator.get(focused(m), "count"));
        // the table scene (timed) is used at once: its flag is set and the table shows again
        Object flags = Emulator.cls("unnamed.MarketScreen");
        focusProduct(m, 2);
        press(Emulator.FIRE, () -> Emulator.screen() == t);
        assertEquals(true, Emulator.get(flags, "firstBonusActive"));
        // the default scene cell now offers use, which clears it
        m = openAt(t);
        Object again = m;
        press(Emulator.RIGHT, () -> items(again).size() > 0);
        // Back on my items the focus starts on the default scene cell, -1.
        assertEquals(-1, productOf(focused(m)));
        assertEquals("使用", label(Emulator.get(m, "centerItem")));
        press(Emulator.FIRE, () -> Emulator.screen() == t);
        assertEquals(false, Emulator.get(flags, "firstBonusActive"));
    }
}
