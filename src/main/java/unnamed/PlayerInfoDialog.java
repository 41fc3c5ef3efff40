package unnamed;

final class PlayerInfoDialog
       extends SeatDialog
{
    public final TextEditor buildInfoText(ItemSprite idx)
    {
        // Full nickname line; wrapped below so an overlong name is cut to what fits on the first
        // line.
        String l = "昵称：" +
                (idx == null ? "" : idx.item.nickName);
        String[] l2 = ArrayUtil.wrapText(l, BaseScreen.defaultFont,
                                 this.width - (this.paddingX << 1) - 8, this.width -
                                 (this.paddingX << 1), true);
        String s;
        // l2[0] still holds the "昵称：" prefix, so the text after the full-width colon is kept.
        s = idx == null ? "" : l2[0].substring(l.indexOf("：") + 1);

        TextEditor ti = new TextEditor();
				ti.setSize(this.width, this.height);
                                
				int c2 = 8045308, c1 = 8045308;
                                // These TextBlocks are created but never used.
                                new TextBlock("欢乐豆");
                                new TextBlock();
                                ti.updateText(
					"[meta fontColor=\"" + c2 + "\" /]"
                                        + "ＱＱ　"
                                        + "：" + "[meta fontColor=\"" + c1 + "\" /]"
                                        + (idx == null ? "" :  idx.item.playerId + "")
					+ "\n"

					+ "[meta fontColor=\"" + c2 + "\" /]"
					+ "昵称　：" + "[meta fontColor=\"" + c1 + "\" /]"
					+ s + "\n"

					+ "[meta fontColor=\"" + c2 + "\" /]"
					+ "欢乐豆：" + "[meta fontColor=\"" + 0xfed200 + "\" /]"
					+ (idx == null ? "" : idx.item.getDouDou() + "")
				, true);
                                // Shrinks the editor to its laid-out text plus vertical padding on
                                // both sides.
                                ti.setSize(ti.layout.getWidth(), ti.layout.getHeight2() +
                                           (ti.paddingY << 1));
                                return ti;
    }

    PlayerInfoDialog(LandlordTable owner, ItemSprite[] agents, int i, String n)
    {
        super(agents, i, n);
    }

}
