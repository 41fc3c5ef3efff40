/*
 * Fills itself by painting frame imageIndex of the shared LandlordTable.selectGroup at its own
 * origin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TableImageWidget
        extends Widget
{
    private final int imageIndex;

    public final void paintFill(Graphics v)
    {
        LandlordTable.selectGroup.getFrame(imageIndex).paint(v, 0, 0);
    }

    TableImageWidget(LandlordTable lt, int i)
    {
        imageIndex = i;
    }

}
