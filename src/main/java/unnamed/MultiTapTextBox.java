/*
 * Phone-keypad text field in which digit keys either type their digit or cycle through letters. In
 * the letter modes a key press holds a pending character, which tick counts down and then commits.
 * Pressing the same key again before that moves to the next letter, and pressing another key
 * commits the pending one first. paintItems draws the pending character at the caret until it is
 * committed. For input types 0 and 65536, '#' cycles through digit, lowercase and uppercase modes
 * and '*' opens a CharGridPanel overlay. Edit keys delete the last character or a trailing emoji
 * code, and setText reports text changes to listener.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 多击输入框;
 *
 */

public class MultiTapTextBox extends TextEditor {

    /**键盘输入映射表；
     */
    private char[][] keyMap = {
        {'0','0','+','-','=','_','*','/','\\','|',',','.','?',':',';','\'','"','<','>','[',']','{','}','`'},     //0;
        {'1','1',' ','#','~','!','@','#','$','%','^','&','*','(',')'},
        {'2','2','a','b','c'},
        {'3','3','d','e','f'},
        {'4','4','g','h','i'},
        {'5','5','j','k','l'},
        {'6','6','m','n','o'},
        {'7','7','p','q','r','s'},
        {'8','8','t','u','v'},
        {'9','9','w','x','y','z'}
    };
    /** 当前按键后显示的字符和键索引；
     */
    private int charIndex, keyIndex;
    /**按键后字符停留显示周期；
     */
    private int pendingFrames;
    /**输入模式 -1:只处理编辑键, 0:数字, 1:小写, 2:大写,
     */
    public int inputMode;
    /**
     * 事件监听器；
     */
    public Widget listener;

    char  symbols[] = { ' ','#','~','!','@','#','$','%','^','&','*','(',')','+','-','=','_','*','/','\\','|',',','.',
                     '?',':',';','\'','"','<','>','[',']','{','}','`' };

    int anchor = 0;
    
    /**
     * Starts in lowercase mode for input types 0 and 65536, the only types that also accept '#'
     * and '*', and in digit mode for any other type.
     */
    public MultiTapTextBox( String text, int inputType, int maxLength ){
        this.inputType = inputType;
        this.maxLength = maxLength;
        // 设置本文输入时的键值及纵/横动作；
        setNavigationKeys( 3, 0 );
        // 设置输入框；
        this.layout.fitWidth = false;
        this.layout.setClipEnabled( true );
        this.active2 = true;
        // 计算输入框的高度；
        setSize( 135, BaseScreen.defaultFont.getHeight() + 6 );
        
        // 根据 inputType的值设定输入法；
        if ( inputType == 0 || inputType == 65536 ) {
             this.inputMode = 1;
        } else {
             this.inputMode = 0;
        }
        setText( text );
        this.hidden = true;
        
    }

    /**
     * 更新此文本输入框的内容并使其垂直居中；
     * @param text
     * @param dirty
     */
    public final void updateText( String text, boolean dirty ) {
        super.updateText( text, dirty );
        TextBlock tb = super.layout;
        // Centers the text block vertically: a box 20 high holding text 13 high gives y = (20 - 13
        // + 1) / 2 = 4.
        tb.setPosition(tb.getX(), (this.height - tb.getHeight2() + 1) / 2);
        return;
    }

    /**
     * 待定字符的倒计时，计数到 1 时提交该字符；
     */
    public final void tick() {
        super.tick();
        // New presses set 16 and repeats set 14, so a fresh letter commits after 15 ticks and a
        // changed letter after 13.
        if (this.pendingFrames > 0) {
            this.pendingFrames--;
            if (this.pendingFrames == 1) {
                resetCaret();
            }
        }
        return;
    }

    /**
     * 提交当前待定的字符；
     */private void resetCaret() {
        // Clearing pendingFrames before setText makes a second call a no-op, so callers may commit
        // without checking first.
        if (this.pendingFrames > 0) {
            this.pendingFrames = 0;
            setText(this.text + this.currentChar());
        }
        return;
    }

    private char currentChar() {
        char c = charAt(keyIndex, charIndex);
        if (inputMode == 2 && c >= 'a' && c <= 'z')
            c = (char) (('A') + (c - 'a'));
        return c;
    }

    /**
     * Column 0 of each row is the key code that row matches, so charIndex 0 reads the digit in
     * column 1 and charIndex 1 onward reads the letters; on row '2', indexes 1, 2 and 3 give 'a',
     * 'b' and 'c'.
     */
    private char charAt(int index, int charIndex) {
        return keyMap[index][charIndex + 1];
    }

    /**
     * 绘制当前页面；
     * @param g
     */
    public final void paintItems(Graphics g) {
        super.paintItems(g);
        if (super.active2 && isFocused() && this.pendingFrames > 0) {
            char c = currentChar();
            Font f = g.getFont();
            int w = f.charWidth(c);
            int h = f.getHeight() + 1;
            int cx = getCaretX();
            // Clamps the highlight box so its right edge stays 2 pixels inside the field.
            if (cx + w > getWidth() - 2)
                cx = getWidth() - 2 - w;
            int cy = getCaretY();
            g.setColor(0xff);
            g.fillRect(cx, cy, w, h);
            g.setColor(0xffffff);
            // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the bottom of the character sits 2
            // pixels above the bottom of the box.
            g.drawChar(c, cx, cy + h - 2, 36);
        }
        return;
    }

    public final void paintContent(Graphics g) {
        super.paintContent(g);
        return;
    }

    public boolean handleKey(int keyCode, int action) {
        boolean isKey = false;
        char ch;
        if ( !super.active2 ) {
            return super.handleKey(keyCode, action);
        }
        // While any overlay is open, keys go straight to the base handler.
        if (getTopOverlay() != null)
            return super.handleKey(keyCode, action);
        // In mode -1 only edit keys are handled here; any other key goes to the base handler.
        if (inputMode != -1 || isEditKey(keyCode, action)) {
            if (keyCode == '*' && (inputType == 0 || inputType == 65536)) {
                resetCaret();
                if (this.text.length() >= this.maxLength) {
                    return true;
                } else {
                    // The panel is centered horizontally and placed three fifths of the way down
                    // the spare height: a 240 by 320 screen with a 200 by 100 panel gives (20,
                    // 132).
                    CharGridPanel panel = new CharGridPanel(this);
                    Widget screen = GameScreen.getCurrentScreen();
                    panel.setPosition((screen.getWidth() - panel.getWidth()) / 2,
                            (screen.getHeight2() - panel.getHeight2()) * 3 / 5);
                    panel.display = screen;
                    panel.display.addOverlay(panel);
                }
                return true;
            }
            // 获取当前键值所在的行，比如'2'键会返回 2，否则返回-1；
            int keyIndex = -1;
            // Matches keyCode against column 0, so only the character codes '0' to '9' select a
            // row.
            for (int row = 0; row < keyMap.length; row++) {
                if (keyMap[row][0] == keyCode) {
                    keyIndex = row;
                    break;
                }
            }
            if (keyCode == '#' && (inputType == 0 || inputType == 65536)) {
                resetCaret();
                inputMode++;
                if (inputMode > 2)
                    inputMode = 0;
                isKey = true;
            } else if (keyIndex >= 0) {
                // 如果当前字符数已经达到指定最大值，则屏蔽后面的输入；
                if (text.length() >= maxLength) {
                    isKey = true;
                } else {
                    switch (inputMode) {
                    case 0: // 数字输入方式；
                        ch = charAt(keyIndex, 0);
                        if (ch >= '0' && ch <= '9') {
                            setText(text + ch);
                        }
                        isKey = true;
                        break;
                    case 2: // 'UPPERCASE':大写英文输入方式；
                    case 1: // 'lowercase':小写英文字符地输入方式；
                        if (pendingFrames > 0) {
                            if (this.keyIndex == keyIndex) {
                                // Wraps through the letters and then the digit: on '2', charIndex
                                // runs 1, 2, 3, 0, 1, showing a, b, c, 2, a.
                                charIndex = (charIndex + 1) % (keyMap[this.keyIndex].length - 1);
                                pendingFrames = 14;
                                isKey = true;
                                break;
                            }
                            // A different key commits the pending letter first; if that fills the
                            // field, the new key is dropped.
                            resetCaret();
                            if (text.length() >= maxLength) {
                                isKey = true;
                                break;
                            } // 此处没有换行；
                        }
                        pendingFrames = 16;
                        this.keyIndex = keyIndex;
                        // Every row in this map has more than two entries, so a new press starts
                        // on the first letter.
                        charIndex = keyMap[this.keyIndex].length <= 2 ? 0 : 1;
                        isKey = true;
                        break;
                    default:
                        isKey = true;
                        break;
                    }
                }
            } else {
                resetCaret();
                if (isEditKey(keyCode, action)) {
                    String s = text;
                    int last = s.length();
                    if (last > 0) {
                        int index = last - 1;
                        // 去除结尾的表情处理；
                        if (bold) {
                            // With bold set, a trailing '/' plus a name from UiMetrics.emojiNames
                            // that ends exactly at the end of the text is deleted as one unit;
                            // otherwise only the last character goes.
                            int slash = s.lastIndexOf('/');
                            if (slash >= 0 && slash < index) {
                                int nameIndex = ArrayUtil.indexOfAt(s, slash + 1, UiMetrics.emojiNames);
                                if (nameIndex != -1 && slash + (UiMetrics.emojiNames[nameIndex].length() + 1) == s.length()) {
                                    index = slash;
                                }
                            }
                        }
                        setText(s.substring(0, index));
                    }
                    isKey = true;
                }
            }
        }
        if (isKey)
            return true;
        return super.handleKey(keyCode, action);
    }

    public boolean handlePointerPressed( int x, int y ) {
        if ( super.active2 ) {
            // Taps open the text box while active2 is set, and are left unhandled otherwise.
            openTextBox();
            return true;
        }

        return false;
    }

    /**
     * 设置此文本输入框的内容；
     * @param text
     */
    public void setText(String text) {
        String oldText = super.text;
        super.setText(text);
        // Only a real change between two non-null texts notifies the listener, which receives the
        // previous text and this box.
        if (this.listener != null && text != null && oldText != null && !oldText.equals(text)) {
            this.listener.dispatchEvent(oldText, this);
        }
        return;
    }

    /**
     * 判断是否为删除字符用的编辑键；
     * @param key_code
     * @param key_state
     * @return true:编辑键；false:其他键；
     */
    private static boolean isEditKey(int key_code, int key_state) {
        // Action 2, or any of the listed raw key codes, counts as a delete key.
        if ((key_state == 2) || (key_code == -8) || (key_code == 8) ||
                (key_code == -12) || (key_code == -12345)) {
            return true;
        }
        else {
            return false;
        }
    }

}
