/*
 * Result panel for a LandlordTable. The constructor reads ten cell positions from layout items,
 * picks a highlighted row from the table's score and seat, adds a looping sprite for that row, and
 * takes multiplierBase before resetting it. paint draws the taken value, four multipliers, a win
 * factor and the current player's seat, nickname and bean count at those cells.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MenuScreen extends ItemPanel
{ 
    public MenuScreen(LandlordTable landlordtable, Project project)
    {
        super();
        owner = landlordtable;
        scene = project;
        selectLayer(2);
        costIcon = (SelectableGroup)LandlordTable.selfOf(owner).scene.getItem(4, 20);
        buttonFrame = (SelectableGroup)LandlordTable.selfOf(owner).scene.getItem(4, 15);
        // Slots 0 to 5 come from layer-0 items 2 to 7, slot 6 from layer-1 item 6 and slots 7 to 9
        // from layer-0 items 8 to 10, each as posX, posY.
        cellPositions = new int[10][2];
        Element element = findItemInLayer(0, 2);
        cellPositions[0][0] = element.posX;
        cellPositions[0][1] = element.posY;
        element = findItemInLayer(0, 3);
        cellPositions[1][0] = element.posX;
        cellPositions[1][1] = element.posY;
        element = findItemInLayer(0, 4);
        cellPositions[2][0] = element.posX;
        cellPositions[2][1] = element.posY;
        element = findItemInLayer(0, 5);
        cellPositions[3][0] = element.posX;
        cellPositions[3][1] = element.posY;
        element = findItemInLayer(0, 6);
        cellPositions[4][0] = element.posX;
        cellPositions[4][1] = element.posY;
        element = findItemInLayer(0, 7);
        cellPositions[5][0] = element.posX;
        cellPositions[5][1] = element.posY;
        element = findItemInLayer(1, 6);
        cellPositions[6][0] = element.posX;
        cellPositions[6][1] = element.posY;
        element = findItemInLayer(0, 8);
        cellPositions[7][0] = element.posX;
        cellPositions[7][1] = element.posY;
        element = findItemInLayer(0, 9);
        cellPositions[8][0] = element.posX;
        cellPositions[8][1] = element.posY;
        element = findItemInLayer(0, 10);
        cellPositions[9][0] = element.posX;
        cellPositions[9][1] = element.posY;
        // With scores[1] > 0, seat 1 gives row 0 and any other seat row 2; otherwise seat 1 gives
        // row 1 and any other seat row 3. The row picks which buttonFrame frame the sprite copies.
        if(landlordtable.tableView.scores[1] > 0)
        {
            if(landlordtable.myTurnSeat == 1)
                selectedRow = 0;
            else
                selectedRow = 2;
        } else
        if(landlordtable.myTurnSeat == 1)
            selectedRow = 1;
        else
            selectedRow = 3;
        AnimatedSprite animatedsprite = new AnimatedSprite();
        animatedsprite.copyFrom(buttonFrame.getFrame(selectedRow));
        animatedsprite.looping = true;
        animatedsprite.playing = true;
        addChild(animatedsprite);
        // myTurnSeat is read for the row choice above before it is set to -1, and remaining holds
        // the old multiplierBase for paint.
        remaining = landlordtable.multiplierBase;
        landlordtable.multiplierBase = 15;
        landlordtable.myTurnSeat = -1;
    }

    public final void paint(Graphics g)
    {
        // Each multiplier row draws costIcon at its cell with the number just to its right, offset
        // by costIcon.width.
        int cellWidth = costIcon.width;
        super.paint(g);
        PlayEffects.drawNumber(g, remaining + "", owner.actionBar.digitSprites, cellPositions[0][0], cellPositions[0][1]);
        costIcon.paint(g, cellPositions[1][0], cellPositions[1][1]);
        PlayEffects.drawNumber(g, owner.mulA + "", owner.actionBar.digits, cellPositions[1][0] + cellWidth, cellPositions[1][1]);
        costIcon.paint(g, cellPositions[2][0], cellPositions[2][1]);
        PlayEffects.drawNumber(g, owner.mulB + "", owner.actionBar.digits, cellPositions[2][0] + cellWidth, cellPositions[2][1]);
        costIcon.paint(g, cellPositions[3][0], cellPositions[3][1]);
        PlayEffects.drawNumber(g, owner.mulC + "", owner.actionBar.digits, cellPositions[3][0] + cellWidth, cellPositions[3][1]);
        // Slot 4 shows 2 when owner.isWin, else 1.
        int j = owner.isWin ? 2 : 1;
        costIcon.paint(g, cellPositions[4][0], cellPositions[4][1]);
        PlayEffects.drawNumber(g, j + "", owner.actionBar.digits, cellPositions[4][0] + cellWidth, cellPositions[4][1]);
        costIcon.paint(g, cellPositions[5][0], cellPositions[5][1]);
        PlayEffects.drawNumber(g, owner.mulD + "", owner.actionBar.digits, cellPositions[5][0] + cellWidth, cellPositions[5][1]);
        // The seat icon is centred in an ITEM_WIDTH by ITEM_HEIGHT box: ITEM_WIDTH 60 and
        // iconWidth 40 shift it 10 pixels right.
        LandlordTable.drawSeatAt(g, owner.currentPlayer, (BoardPanel.ITEM_WIDTH - BoardPanel.iconWidth) / 2 + cellPositions[6][0], (BoardPanel.ITEM_HEIGHT - BoardPanel.iconHeight) / 2 + cellPositions[6][1]);
        LandlordTable.drawText(g, owner.currentPlayer.item.nickName, 0xfffff, cellPositions[7][0], cellPositions[7][1], 20);
        LandlordTable.drawText(g, "\u5269\u4F59\u6B22\u4E50\u8C46:", 0xfffff, cellPositions[8][0], cellPositions[8][1], 20);
        // The number starts 5 pixels past the label's width and is centred against the font
        // height: a 16-pixel font and 12-pixel digits move it down 2.
        PlayEffects.drawNumber(g, owner.currentPlayer.item.getDouDou() + "", owner.actionBar.digitSprites, cellPositions[8][0] + g.getFont().stringWidth("\u5269\u4F59\u6B22\u4E50\u8C46:") + 5, cellPositions[8][1] + (g.getFont().getHeight() - owner.actionBar.digitSprites.height) / 2);

    }

    public final boolean handleKey(int keyCode, int action)
    {
        // Key code 53 is '5'; it is consumed here and never reaches ItemPanel's handler.
        if(keyCode == 53)
            return true;
        else
            return super.handleKey(keyCode, action);
    }

    private SelectableGroup costIcon;
    private SelectableGroup buttonFrame;
    private int selectedRow;
    private int cellPositions[][];
    private int remaining;
    private final LandlordTable owner;
}
