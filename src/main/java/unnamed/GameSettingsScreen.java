/*
 * A settings screen for music volume and two check entries, plus the persistent settings behind
 * them. The settings live in static fields so other screens can read them. loadSettings and
 * saveSettings move them to and from a single record in the login-setting store in a fixed order,
 * and the chat list has its own store with its own load and save pair. The constructor loads the
 * stored settings first, then builds one volume row with three level bars and a two-entry check
 * list. Keys and taps change the volume and save it at once, while the done button saves the check
 * states and returns to the screen that getPopup gives.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameSettingsScreen extends ItemPanel {
    public static boolean soundOn;
    public static boolean vibrationOn = true;
    public static boolean hintOn;
    public static boolean autoEnter;
    public static boolean autoStart = true;

    /**
     * Menu texts, stored after the fixed settings; they are filled from built-in texts when
     * storage yields none.
     */
    public static Vector menuItems = new Vector();
    /**
     * Chat texts, kept in a separate store by saveChatMessages and loadChatMessages.
     */
    public static Vector chatMessages = new Vector();
    public static boolean notifyOn = true;

    private static String loginSettingStore = "QQRMS_LoginSetting";
    private static String chatContentStore = "QQRMS_DynamicChatContent";
    public static String updateStore = "QQRMS_update";

    /**
     * Each name gets one row. itemRows, itemSubRows and the levels array in updateItemColors are
     * indexed in step with this array, and the volume branches handle only index 0, so a new name
     * needs matching entries in all of these.
     */
    private String[] itemNames = { "音效" };

    private Widget[] itemRows = new Widget[itemNames.length];
    private Widget[][] itemSubRows = new Widget[itemNames.length][];

    private TextBlock shakeButton;
    private TextBlock nextAutoEnterButton;
    private TextBlock doneButton = new TextBlock("完成");
    private ChoiceList menuList;

    public GameSettingsScreen(Project project) {
        this.scene = null;
        this.loadScene("/Comm.pak");
        this.selectLayer(0);
        this.showTitle = false;
        this.backgroundColor = 77136;
        this.setTitle(null, "游戏设置");
        this.showSoftKeys = false;
        this.setSoftKeys(doneButton, null);
        this.cyclic = true;
        GameSettingsScreen screen = this;
        // Settings must be loaded before the list is built, because entry 0 is checked from
        // autoStart and the bars are coloured from the music volume.
        loadSettings();
        Image[] images;
        (images = new Image[2])[0] = ((ImageElement) screen.scene.getItem(0, 8)).getImage();
        images[1] = ((ImageElement) screen.scene.getItem(0, 11)).getImage();
        int rowY = screen.contentY;

        for (int i = 0; i < screen.itemNames.length; ++i) {
            TextBlock row = new TextBlock(screen.itemNames[i]);
            TileSprite icon = new TileSprite(images[0]);
            TileSprite leftArrow = new TileSprite(images[1]);
            TileSprite rightArrow;
            (rightArrow = new TileSprite(images[1])).setFrame(131072);
            leftArrow.setPosition(3, (row.getHeight2() - leftArrow.getHeight2()) / 2);
            rightArrow.setPosition(screen.contentWidth - rightArrow.getWidth() - 3, (row.getHeight2() - rightArrow.getHeight2()) / 2);
            leftArrow.enabled = false;
            rightArrow.enabled = false;
            screen.itemRows[i] = row;
            screen.itemRows[i].focusBackgroundColor = 77136;
            screen.itemRows[i].focusBorderColor = 64767;
            screen.itemRows[i].addChild(leftArrow);
            screen.itemRows[i].addChild(rightArrow);
            row.textColor = 6134219;
            row.highlightColor = 16777215;
            int textX = leftArrow.getX() + leftArrow.getWidth() + 3;
            row.offsetX = textX;
            // The icon is placed while the row still has the label's own width, before setSize
            // widens it to contentWidth, so it sits 10 pixels past the text.
            icon.setPosition(row.offsetX + screen.itemRows[i].getWidth() + 10, (row.getHeight2() - icon.getHeight2()) / 2);
            icon.enabled = false;
            screen.itemRows[i].setSize(screen.contentWidth, screen.itemRows[i].getHeight2());
            screen.itemRows[i].addChild(icon);
            int barX = icon.getX() + icon.getWidth() + 5;
            // All bars share one bottom edge, which centres the 15-pixel bar vertically; with a
            // row height of 25 the edge is at 20, so the bar tops fall at 15, 10 and 5.
            int barBottom = (screen.itemRows[i].getHeight2() + 15) / 2;
            screen.itemSubRows[i] = new Widget[3];

            // level bars of rising height, bottom-aligned
            for (int j = 0; j < screen.itemSubRows[i].length; ++j) {
                screen.itemSubRows[i][j] = new Widget();
                screen.itemSubRows[i][j].enabled = false;
                screen.itemSubRows[i][j].setSize(10, (j + 1) * 5);
                // The 10-pixel-wide bars start 15 pixels apart, leaving 5-pixel gaps.
                screen.itemSubRows[i][j].setPosition(barX + j * 15, barBottom - screen.itemSubRows[i][j].getHeight2());
                screen.itemRows[i].addChild(screen.itemSubRows[i][j]);
            }

            screen.itemRows[i].setPosition(screen.contentX, rowY);
            // Rows stack downward, and the check list is placed at the final rowY.
            rowY += screen.itemRows[i].getHeight2();
            screen.addChild(screen.itemRows[i]);
        }

        screen.updateItemColors();
        screen.menuList = new ChoiceList();
        screen.menuList.setPadding(0, 0);
        screen.shakeButton = new TextBlock("振动");
        screen.shakeButton.textColor = 6134219;
        screen.shakeButton.highlightColor = 16777215;
        screen.nextAutoEnterButton = new TextBlock("下次自动进入游戏");
        screen.nextAutoEnterButton.textColor = 6134219;
        screen.nextAutoEnterButton.highlightColor = 16777215;
        screen.menuList.setItems(2, new Widget[] { screen.shakeButton, screen.nextAutoEnterButton });
        // The list height is its content length plus two scroll steps.
        screen.menuList.setSize(screen.contentWidth, screen.menuList.contentLength + 2 * screen.menuList.scrollStep);
        screen.menuList.setPosition(screen.contentX, rowY);
        // Entry 0 mirrors autoStart and entry 1 mirrors sender.enabled; dispatchEvent writes them
        // back in the same roles.
        screen.menuList.setChecked(0, autoStart);
        screen.menuList.setChecked(1, GameScreen.sender.enabled);
        screen.addChild(screen.menuList);
    }

    public final boolean dispatchEvent(Object source, Widget target) {
        if (super.dispatchEvent(source, target)) {
            return true;
        } else if (source == this.doneButton) {
            // autoStart is updated before saveSettings so that the new value is stored.
            autoStart = this.menuList.isChecked(0);
            Widget page;
            // Only a HallScreen popup is told the state of entry 1; the same popup is the screen
            // shown afterwards.
            if ((page = this.getPopup()) != null && page instanceof HallScreen) {
                ((HallScreen) page).switchTab(this.menuList.isChecked(1));
            }

            LoginScreen.setSessionFlags(this.menuList.isChecked(1), GameScreen.sender.order);
            saveSettings();
            GameScreen.showScreen(this.getPopup());
            return true;
        } else {
            return false;
        }
    }

    public final boolean handleKey(int keyCode, int action) {
        if (super.handleKey(keyCode, action)) {
            return true;
        } else {
            Widget focused = this.getFocusedChild();

            for (int i = 0; i < this.itemRows.length; ++i) {
                if (focused == this.itemRows[i]) {
                    // Action 2 (Canvas.LEFT) lowers the volume by a step of 33, clamped at 0, so
                    // 50 goes to 17 and then to 0. Action 5 (Canvas.RIGHT) raises it, clamped at
                    // 99, so 70 goes to 99.
                    if (action == 2) {
                        if (i == 0) {
                            SoundManager.setMusicVolume((byte) (SoundManager.getMusicVolume() - 33 >= 0 ? SoundManager.getMusicVolume()
                                    - 33 : 0));
                        }
                        this.updateItemColors();
                        // Each change is saved at once.
                        saveSettings();
                        return true;
                    }

                    if (action == 5) {
                        if (i == 0) {
                            SoundManager.setMusicVolume((byte) (SoundManager.getMusicVolume() + 33 < 99 ? SoundManager.getMusicVolume()
                                    + 33 : 99));
                        }
                        this.updateItemColors();
                        saveSettings();
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public final boolean handlePointerPressed(int x, int y) {
        for (int i = 0; i < this.itemRows.length; ++i) {
            // A tap counts only on a row that already has focus, tested as a 2×2 box at the tap
            // point.
            if (this.itemRows[i] == this.getFocusedChild() && this.itemRows[i].overlapsRect(x, y, 2, 2)) {
                // tapping cycles the volume and wraps back to zero
                if (i == 0) {
                    // From 33 a tap gives 66, then 99, then 0. From 50 a tap gives 83, then 0,
                    // because 116 is over 99.
                    SoundManager.setMusicVolume((byte) (SoundManager.getMusicVolume() + 33 <= 99 ? SoundManager.getMusicVolume() + 33 : 0));
                }
                this.updateItemColors();
                saveSettings();
                return true;
            }
        }

        // When the list is not the focused child and the tap's y, made relative to the list, falls
        // on the list's focused entry, that entry's check is toggled; the tap still goes on to the
        // superclass.
        if (this.menuList != this.getFocusedChild()
                && this.menuList.getFocusedChild().overlapsRect(this.menuList.contentX, y - this.menuList.getY(), this.menuList.getViewWidth(), 0)) {
            this.menuList.setChecked(this.menuList.getSelectedIndex(), !this.menuList.isChecked(this.menuList.getSelectedIndex()));
        }

        if (super.handlePointerPressed(x, y)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fields are written in a fixed order that loadSettings reads back the same way, so changing
     * one method means changing both, or records saved earlier will be misread. A write error is
     * swallowed, and whatever bytes were written so far become the single stored record.
     */
    public static void saveSettings() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.writeBoolean(soundOn);
            out.writeBoolean(vibrationOn);
            out.writeBoolean(hintOn);
            out.writeBoolean(autoEnter);
            out.writeByte(SoundManager.getMusicVolume());
            out.writeBoolean(autoStart);
            out.writeByte(SoundManager.getEffectVolume());
            out.writeBoolean(notifyOn);
            out.writeInt(menuItems.size());

            for (int i = 0; i < menuItems.size(); ++i) {
                out.writeUTF((String) menuItems.elementAt(i));
            }
        } catch (Exception e) {
        }

        byte[][] records = new byte[][] { bytes.toByteArray() };
        ResourceStore.writeRecordStore(loginSettingStore, records);
    }

    public static void saveChatMessages() {
        // An empty list is not written, so the previous record stays in place.
        if (chatMessages == null || chatMessages.size() > 0) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);

            try {
                out.writeInt(chatMessages.size());

                for (int i = 0; i < chatMessages.size(); ++i) {
                    out.writeUTF((String) chatMessages.elementAt(i));
                }
            } catch (Exception e) {
            }

            byte[][] records = new byte[][] { bytes.toByteArray() };
            ResourceStore.writeRecordStore(chatContentStore, records);
        }
    }

    public static void loadChatMessages() {
        // If the count can't be read, the existing list is kept; if a later string fails, the
        // entries read so far remain. Any such exception is swallowed.
        byte[][] records = ResourceStore.readRecordStore(chatContentStore);

        try {
            ByteArrayInputStream bytes = new ByteArrayInputStream(records[0]);
            DataInputStream in;
            int count = (in = new DataInputStream(bytes)).readInt();
            chatMessages.removeAllElements();

            for (int i = 0; i < count; ++i) {
                chatMessages.addElement(in.readUTF());
            }
        } catch (Exception e) {
        }

        // fall back to the built-in texts when nothing was stored
        if (chatMessages.size() <= 0) {
            String[] texts = ResourceStore.getTexts(new int[] { 21, 20, 19 });
            for (int i = 0; i < texts.length; ++i) {
                chatMessages.addElement(new String(texts[i]));
            }
        }
    }

    public static void loadSettings() {
        // Fields read before a failure keep their new values and the rest keep their current ones;
        // menuItems is cleared only after its count has been read.
        byte[][] records = ResourceStore.readRecordStore(loginSettingStore);

        try {
            ByteArrayInputStream bytes = new ByteArrayInputStream(records[0]);
            DataInputStream in;
            soundOn = (in = new DataInputStream(bytes)).readBoolean();
            vibrationOn = in.readBoolean();
            hintOn = in.readBoolean();
            autoEnter = in.readBoolean();
            SoundManager.setMusicVolume(in.readByte());
            autoStart = in.readBoolean();
            SoundManager.setEffectVolume(in.readByte());
            notifyOn = in.readBoolean();
            int count = in.readInt();
            menuItems.removeAllElements();

            for (int i = 0; i < count; ++i) {
                menuItems.addElement(in.readUTF());
            }
        } catch (Exception e) {
        }

        // fall back to the built-in texts when nothing was stored
        if (menuItems.size() <= 0) {
            String[] texts = ResourceStore.getTexts(new int[] { 21, 20, 19, 17, 15, 14, 13, 23, 16, 22, 24, 18 });
            for (int i = 0; i < texts.length; ++i) {
                menuItems.addElement(new String(texts[i]));
            }
        }
    }

    private void updateItemColors() {
        // There is one level per row, in step with itemSubRows. Bar j is lit while j < level / 33,
        // so 32 lights none, 66 lights two and 99 lights all three.
        int[] levels = new int[] { SoundManager.getMusicVolume() };

        for (int i = 0; i < this.itemSubRows.length; ++i) {
            for (int j = 0; j < this.itemSubRows[i].length; ++j) {
                if (j < levels[i] / 33) {
                    this.itemSubRows[i][j].backgroundColor = 15056642;
                } else {
                    this.itemSubRows[i][j].backgroundColor = 6133944;
                }

                this.itemSubRows[i][j].borderColor = -1;
            }
        }

    }

    public final void paintFill(Graphics g) {
        super.paintFill(g);
        // Draws itemNames.length + 3 separators spaced one row height apart, starting at the first
        // row's bottom edge. Each is a pair of lines in two colours, the first one pixel higher.
        int rowHeight = this.itemRows[0].getHeight2();
        int lineY = this.itemRows[0].getY() + this.itemRows[0].getHeight2();
        int lineCount = this.itemNames.length + 3;

        for (int i = 0; i < lineCount; ++i) {
            g.setColor(5172);
            g.drawLine(0, lineY + i * rowHeight - 1, this.width, lineY + i * rowHeight - 1);
            g.setColor(474471);
            g.drawLine(0, lineY + i * rowHeight, this.width, lineY + i * rowHeight);
        }

    }
}
