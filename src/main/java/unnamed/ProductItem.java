/*
 * Market list row widget: the constructor stores one product's fields and takes its size from
 * MarketScreen.slotBounds[1], and paint draws the optional icon and three text lines laid out by
 * slotBounds rows 2 to 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProductItem extends Widget
{
    public ProductItem(int index, int productId, byte type, int price, String productName,
                int quantity, String unit, int code, byte category, int rank,
                String description, int score, int stock, String label)
    {
        super();
        this.index = index;
        id = productId;
        this.type = type;
        this.price = price;
        this.productName = productName;
        this.quantity = quantity;
        this.unit = unit;
        this.code = code;
        this.category = category;
        this.rank = rank;
        this.description = description;
        // The score argument is kept as total, stock as count and label as note; total is the
        // number drawn after the first fixed label.
        total = score;
        count = stock;
        note = label;
        separator = " ";
        width = MarketScreen.slotBounds[1][2];
        height = MarketScreen.slotBounds[1][3];
    }

    public final byte getType()
    {
        return type;
    }

    public final int getIndex()
    {
        return index;
    }

    public final void paint(Graphics g)
    {
        int textOffsetY;
        int lastSlotH = MarketScreen.slotBounds[3][3];
        int txtHeight = BaseScreen.defaultFont.getHeight();
        int lastSlotY = MarketScreen.slotBounds[1][1];
        // All text shares one vertical offset: half the gap between font height and
        // slotBounds[3][3], minus slotBounds[1][1]. Font 14, slot height 20 and slot y 6 give (14
        // - 20) / 2 - 6 = -9.
        textOffsetY = (txtHeight - lastSlotH) / 2 - lastSlotY;
        if(icon != null)
            icon.paint(g, posX + MarketScreen.slotBounds[2][0], posY + MarketScreen.slotBounds[2][1] - MarketScreen.slotBounds[1][1]);
        MarketScreen.drawText(g, productName, 2641, posX + MarketScreen.slotBounds[3][0], (posY + MarketScreen.slotBounds[3][1]) + textOffsetY, 20);
        MarketScreen.drawText(g, "\u9001\u6B22\u4E50\u8C46:", 2641, posX + MarketScreen.slotBounds[4][0], (posY + MarketScreen.slotBounds[4][1]) + textOffsetY, 20);
        int priceLabelWidth = BaseScreen.defaultFont.stringWidth("\u9001\u6B22\u4E50\u8C46:");
        // Each value starts right after its label, measured with the default font; anchor 20 is
        // TOP | LEFT.
        MarketScreen.drawText(g, total + "", 9633748, priceLabelWidth + posX + MarketScreen.slotBounds[4][0], (posY + MarketScreen.slotBounds[4][1]) + textOffsetY, 20);
        MarketScreen.drawText(g, "\u5355\u4EF7:", 2641, posX + MarketScreen.slotBounds[5][0], (posY + MarketScreen.slotBounds[5][1]) + textOffsetY, 20);
        int unitPriceLabelWidth = BaseScreen.defaultFont.stringWidth("\u5355\u4EF7:");
        MarketScreen.drawText(g, quantity + "", 9633748, unitPriceLabelWidth + posX + MarketScreen.slotBounds[5][0], (posY + MarketScreen.slotBounds[5][1]) + textOffsetY, 20);
        int unitPriceTextWidth = BaseScreen.defaultFont.stringWidth(quantity + "");
        // The one-character suffix goes after both the label width and the width of the quantity
        // text.
        MarketScreen.drawText(g, "\u5143", 2641, unitPriceLabelWidth + unitPriceTextWidth + posX + MarketScreen.slotBounds[5][0], (posY + MarketScreen.slotBounds[5][1]) + textOffsetY, 20);
    }

    public Element icon;
    public String separator;
    public byte type;
    public final String productName;
    public final int quantity;
    public final String unit;
    public int count;
    public String note;
    public final int total;
    public final byte category;
    final int index;
    public final String description;
    public final int price;
    public final int id;
    public final int code;
    public final int rank;
}
