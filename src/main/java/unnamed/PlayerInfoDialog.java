/*
 * A SeatDialog that builds a three-line info text for a seat's player: the player id, a nickname
 * cut to fit one wrapped line, and the bean count shown in a gold colour. With a null sprite every
 * value is left empty. Colours are set with inline meta tags, and the editor is resized to its
 * laid-out text.
 */
package unnamed;

final class PlayerInfoDialog
       extends SeatDialog
{
    public final TextEditor buildInfoText(ItemSprite sprite)
    {
        String nameLine = "昵称：" +
                (sprite == null ? "" : sprite.item.nickName);
        // Wraps the prefixed name using the dialog width less both side paddings (and 8 pixels
        // less for one width). Only the first wrapped line is kept, so a long nickname is cut off.
        String[] nameLines = ArrayUtil.wrapText(nameLine, BaseScreen.defaultFont,
                                 this.width - (this.paddingX << 1) - 8, this.width -
                                 (this.paddingX << 1), true);
        String nickname;
        // nameLines[0] still holds the "昵称：" prefix, so the text after the full-width colon is kept.
        nickname = sprite == null ? "" : nameLines[0].substring(nameLine.indexOf("：") + 1);

        TextEditor ti = new TextEditor();
				ti.setSize(this.width, this.height);
                                
				int labelColor = 8045308, valueColor = 8045308;
                                new TextBlock("欢乐豆");
                                new TextBlock();
                                ti.updateText(
					"[meta fontColor=\"" + labelColor + "\" /]"
                                        + "ＱＱ　"
                                        + "：" + "[meta fontColor=\"" + valueColor + "\" /]"
                                        + (sprite == null ? "" :  sprite.item.playerId + "")
					+ "\n"

					+ "[meta fontColor=\"" + labelColor + "\" /]"
					+ "昵称　：" + "[meta fontColor=\"" + valueColor + "\" /]"
					+ nickname + "\n"

					+ "[meta fontColor=\"" + labelColor + "\" /]"
					+ "欢乐豆：" + "[meta fontColor=\"" + 0xfed200 + "\" /]"
					+ (sprite == null ? "" : sprite.item.getDouDou() + "")
				, true);
                                // Shrinks the editor to the laid-out text, plus vertical padding
                                // above and below.
                                ti.setSize(ti.layout.getWidth(), ti.layout.getHeight2() +
                                           (ti.paddingY << 1));
                                return ti;
    }

    PlayerInfoDialog(LandlordTable owner, ItemSprite[] agents, int seatIndex, String title)
    {
        super(agents, seatIndex, title);
    }

}
