package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text widget that lays out single or multi-line text, optionally styled by [meta] tags, and draws
 * it with optional horizontal scrolling.
 */
public class TextBlock extends Widget {
    public String[] lines;
    int[] lineHeights;      // per-line pixel heights

    // Tokenized form of each line, used when meta tags are enabled
    private String[][] lineTokens;

    private int align;        // alignment of plain (non-meta) text
    public int alignment;
    public int offsetX;       // horizontal pixel offset (for scrolling animation)
    private int indent;       // x offset of the first line
    private int totalHeight;  // laid-out text width
    public Font font;
    public int color;          // base text color
    public int highlightColor;       // text color when focused (-1 = unused)
    public boolean scrolling;  // scroll horizontally when focused and text overflows
    public boolean underline;  // draw underline under text
    private boolean wrap;      // whether meta tags are parsed
    private Widget focusOwner; // widget whose focus starts the scrolling
    private int spare;
    boolean fitWidth;     // widget width adapts to text width
    public int fixedWidth;    // fixed line height for meta text (0 = measured)
    private int scrollDelay;   // frames to wait before starting horizontal scroll
    public int margin;         // vertical margin above and below the text

    /**
     * Defaults are left alignment, the screen's default font, width following the text, an 8-frame
     * scroll delay and a 2-pixel margin.
     */
    public TextBlock() {
        this.align = Graphics.LEFT;
        this.alignment = Graphics.LEFT;
        this.font = BaseScreen.defaultFont;
        this.color = 2317191;
        this.highlightColor = -1;
        this.spare = 0;
        this.fitWidth = true;
        this.scrollDelay = 8;
        this.margin = 2;
    }

    public TextBlock(String s) {
        this.align = Graphics.LEFT;
        this.alignment = Graphics.LEFT;
        this.font = BaseScreen.defaultFont;
        this.color = 2317191;
        this.highlightColor = -1;
        this.spare = 0;
        this.fitWidth = true;
        this.scrollDelay = 8;
        this.margin = 2;
        setText(s);
    }

    /**
     * Turn on horizontal scrolling with this block as its own focus owner.
     * The argument is not used.
     */
    public final void setScrolling(boolean on) {
        // The block watches its own focus to start scrolling. Clipping keeps the shifted text
        // inside its bounds.
        this.focusOwner = this;
        this.scrolling = true;
        setClipEnabled(true);
    }

    /**
     * Replace the text, keeping the current wrap flag.
     */
    public final void setText(String text) {
        setTextWrapped(text, 0, this.wrap);
    }

    /**
     * Set text with explicit wrap width and wrapping flag.
     * Routes to layoutText with wrapWidth, maxWidth = wrapWidth.
     */
    public final void setTextWrapped(String text, int wrapWidth, boolean enableWrap) {
        layoutText(text, wrapWidth, wrapWidth, enableWrap);
    }

    /**
     * Layout text into multi-line blocks. Handles two paths:
     *
     * 1. Meta-tag layout: text contains two or more [meta attr="value"]
     * tags — splits into segments, creates child TextBlocks for each
     *
     * 2. Standard layout: parses meta tags for font/color, strips them from text,
     * wraps text, pre-tokenizes for rendering
     *
     * @param text    raw text (may contain [meta] tags)
     * @param offset  width available on the first line
     * @param maxWidth maximum line width in pixels
     * @param wrap    whether meta tags are parsed
     */
    private void layoutText(String text, int offset, int maxWidth, boolean wrap) {
        // Children from a previous multi-segment layout are dropped, so every layout starts fresh.
        removeAllChildren();
        if (!fitWidth) {
            offset = -1879048193;
            maxWidth = -1879048193;
        }

        // Check if text has at least two meta tags → split into child TextBlocks
        String firstMeta;
        String secondMeta;
        // The multi-segment path is taken only when wrap is on and a second tag is found after the
        // first tag's start. A single tag goes to the standard path.
        if (wrap && (firstMeta = findMetaTag(text, 0)) != null
            && (secondMeta = findMetaTag(text, text.indexOf(firstMeta, 0) + 1)) != null) {
            this.wrap = wrap;
            if (text != null && wrap) {
                int start = 0;
                int end = -1;
                int lineX = 0; // current line x position
                int y = this.margin;
                int lineHeight = 0; // previous line height
                removeAllChildren();
                TextBlock textblock = null;
                while (end < text.length()) {
                    String nextMeta;
                    // A segment runs from one tag start to the next tag, or to the end of the
                    // text. The first segment starts at 0, so any leading untagged text is kept.
                    if ((nextMeta = findMetaTag(text, start + 1)) != null) {
                        end = text.indexOf(nextMeta, start + 1);
                    } else {
                        end = text.length();
                    }
                    String segment;
                    // When one segment spans the whole text, the text is used as is instead of a
                    // substring.
                    if (end - start == text.length()) {
                        segment = text;
                    } else {
                        segment = text.substring(start, end);
                    }
                    textblock = new TextBlock();
                    textblock.margin = 0;
                    int available = maxWidth - lineX;
                    // If the segment's first character does not fit in what is left of the current
                    // line, the segment starts on a new line, one previous-line height lower.
                    if (maxWidth > 0 && available < textblock.font.charWidth(segment.charAt(0))) {
                        available = maxWidth;
                        lineX = 0;
                        y += lineHeight;
                    }
                    textblock.layoutText(segment, available, maxWidth, wrap);
                    // A segment that continues a partly filled line is indented by lineX. Its last
                    // line is centred vertically against the previous line height.
                    if (available < maxWidth) {
                        textblock.indent = lineX;
                        String[] segmentLines = textblock.lines;
                        textblock.setPosition(0, y + ((lineHeight - ArrayUtil.textHeight(segmentLines[textblock.lines.length - 1], textblock.font, wrap)) - 1) / 2);
                    } else {
                        textblock.setPosition(0, y);
                    }
                    String[] segmentLines = textblock.lines;
                    // The next segment continues after this one's last line. x restarts at 0 when
                    // this segment wrapped onto several lines.
                    lineX = segmentLines.length != 1 ? 0 : textblock.indent;
                    lineX += ArrayUtil.textWidth(segmentLines[segmentLines.length - 1], textblock.font, wrap);
                    lineHeight = ArrayUtil.textHeight(segmentLines[segmentLines.length - 1], textblock.font, wrap) + 1;
                    // y now points at the top of this segment's last line, so the next segment can
                    // share that line.
                    y = textblock.getY() + textblock.getHeight2() - lineHeight;
                    addChild(textblock);
                    // Children are disabled, so drawing uses their color, which is copied from the
                    // textColor parsed from their tag.
                    textblock.enabled = false;
                    textblock.color = textblock.textColor;
                    start = end;
                }

                int blockWidth = maxWidth;
                // With no width limit, the block width is the right edge of the last segment.
                if (maxWidth <= 0) {
                    blockWidth = textblock.getX() + textblock.indent + textblock.getWidth();
                }
                setSize(blockWidth, (y + lineHeight) + 2 * this.margin);
                this.totalHeight = blockWidth;
                // Empty lines mean the block draws no text itself; its children render it.
                this.lines = new String[0];
                this.lineTokens = new String[0][];
            }
        } else {
            // Standard single-block layout (no nested meta tags)
            this.wrap = wrap;
            if (text != null) {
                // If text contains a meta tag, parse its attributes and strip the tags
                String meta;
                if (wrap && (meta = findMetaTag(text, 0)) != null) {
                    // fontColor — rendering color
                    String value;
                    // The value is hex with a "0x" prefix or decimal. A value that cannot be
                    // parsed gives color 0.
                    if ((value = findAttribute(meta, "fontColor")) != null) {
                        int c = 0;
                        try {
                            if (value.startsWith("0x")) {
                                c = Integer.parseInt(value.substring(2), 16);
                            } else {
                                c = Integer.parseInt(value);
                            }
                        } catch (Exception e) {
                            c = 0;
                        }
                        this.textColor = c;
                    }
                    // fontSize — small / medium / large
                    if ((value = findAttribute(meta, "fontSize")) != null) {
                        if (value.equals("small")) {
                            // MIDP proportional face, plain style. The size constants are small
                            // (8), medium (0) and large (16).
                            this.font = Font.getFont(64, 0, 8);
                        } else if (value.equals("medium")) {
                            this.font = Font.getFont(64, 0, 0);
                        } else if (value.equals("large")) {
                            this.font = Font.getFont(64, 0, 16);
                        }
                    }
                    // fontVal — numeric font attributes "face,style,size"
                    if ((value = findAttribute(meta, "fontVal")) != null) {
                        // A malformed or too-short list leaves the current font unchanged.
                        String parts[] = ArrayUtil.split(value, ",");
                        try {
                            this.font = Font.getFont(Integer.parseInt(parts[0], 10), Integer.parseInt(parts[1], 10), Integer.parseInt(parts[2], 10));
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    text = stripMeta(text); // remove meta tags from rendered text
                }
                // Text is wrapped only for a positive width. Otherwise it stays one line, and the
                // width becomes the measured text width.
                if (maxWidth > 0) {
                    this.lines = ArrayUtil.wrapText(text, this.font, offset, maxWidth, wrap);
                } else {
                    this.lines = (new String[] {
                        text
                    });
                    int textWidth = ArrayUtil.textWidth(text, this.font, wrap);
                    maxWidth = textWidth;
                }

                // Calculate total height
                int totalH = 0;
                if (wrap) {
                    this.lineHeights = new int[this.lines.length];
                    this.lineTokens = new String[this.lines.length][];
                    // Tokenize and measure each line
                    for (int l = 0; l < this.lineTokens.length; l++) {
                        this.lineTokens[l] = ArrayUtil.splitEmojiTokens(this.lines[l]);

                        // Each line takes its height plus 1 pixel. For example, two 12-pixel lines
                        // give 26, plus 2 * margin.
                        this.lineHeights[l] = fixedWidth > 0 ? fixedWidth : ArrayUtil.textHeight(this.lines[l], this.font, wrap);
                        totalH += 1 + this.lineHeights[l];
                    }

                } else {
                    for (int l = 0; l < this.lines.length; l++) {
                        totalH += 1 + ArrayUtil.textHeight(this.lines[l], this.font, wrap);
                    }

                }
                // totalHeight stores the laid-out width, which the draw code uses as the scroll
                // distance.
                setSize(fitWidth ? maxWidth : this.width, totalH + 2 * this.margin);
                this.totalHeight = maxWidth;
            } else {
                setSize(0, 0);
            }
        }
    }

    /**
     * Strip all [meta ...] and [/meta] tags from text, returning plain text.
     */
    public static String stripMeta(String input) {
        // Each pass removes one tag from the first "[meta " to the first "[/meta]", or to "/]"
        // when there is no closing tag. Text between the open and close tags goes with it. The
        // loop ends when findMetaTag finds no complete tag.
        if (input != null) {
            String remaining;
            while ((remaining = findMetaTag(input, 0)) != null) {
                int i = input.indexOf("[meta ");
                int j = input.indexOf("[/meta]");
                int k = j + "[/meta]".length();
                if (j == -1) {
                    j = input.indexOf("/]");
                    k = j + "/]".length();
                }
                remaining = input.substring(k);
                if (i > 0) {
                    String before = input.substring(0, i);
                    input = before + remaining;
                } else {
                    input = remaining;
                }
            }
        }
        return input;
    }

    /**
     * Find the next [meta ...] tag starting from the given offset. Returns the
     * raw tag substring (including brackets) or null if no tag is found.
     */
    private static String findMetaTag(String input, int x) {
        // A negative start is clamped to 0. Null input, a start past the end, or an unterminated
        // tag gives null. The returned string includes the tag's content up to "[/meta]".
        if (x < 0) {
            x = 0;
        }
        String return_string = null;
        if (input != null && x < input.length()) {
            int i;
            if ((i = input.indexOf("[meta ", x)) != -1) {
                int j = input.indexOf("[/meta]", i);
                int k = j + "[/meta]".length();
                if (j == -1) {
                    j = input.indexOf("/]", i);
                    k = j + "/]".length();
                }
                if (j != -1) {
                    return_string = input.substring(i, k);
                }
            }
        }
        return return_string;
    }

    /**
     * Extract a named XML-like attribute value from tag text. Searches for attr,
     * then extracts the content between the next pair of double-quote characters.
     */
    private static String findAttribute(String tag, String attr) {
        String s = null;
        int i;
        // Matches the first occurrence of the name anywhere in the tag, including inside a longer
        // name. The value is taken between the next two double quotes.
        if (tag != null && (i = tag.indexOf(attr)) != -1) {
            int j = tag.indexOf("\"", i);
            int k = tag.indexOf("\"", j + 1);
            if (j != -1 && k != -1) {
                s = tag.substring(j + 1, k);
            }
        }
        return s;
    }

    /**
     * Get first line of text.
     */
    public final String getText() {
        // Returns null before any layout, and after a multi-segment layout, since lines is then
        // empty.
        String s = null;
        if (lines != null && lines.length != 0) {
            s = lines[0];
        }
        return s;
    }

    /**
     * Set text alignment (Graphics.LEFT, HCENTER, RIGHT).
     */
    public final void setAlignment(int val) {
        this.alignment = val;
        this.align = val;
    }

    /**
     * Render each line of text with alignment, highlight, underline, and scroll.
     * Handles both plain text and pre-tokenized meta-tagged text.
     */
    public final void applyTextColor(Graphics g) {
        super.applyTextColor(g);
        // Nothing is drawn before layout. With wrap on, the tokens must exist too.
        if (lines == null || wrap && lineTokens == null) {
            return;
        }
        Font savedFont = g.getFont();
        g.setFont(font); // Set specified font

        // Apply color based on focus state
        if (!enabled) {
            g.setColor(color);
        } else if (isFocused()) {
            if (highlightColor >= 0) {
                g.setColor(highlightColor);
            } else if (focusBorderColor >= 0) {
                g.setColor(focusBorderColor);
            }
        }

        // Draw lines
        int y = margin;
        if (lines != null) {
            // Vertical centering for single-line text
            if (lines.length == 1) {
                // A single plain line is centred vertically. Wrapped text is centred only when the
                // width is fixed.
                if (!wrap) {
                    y = (height - g.getFont().getHeight() + 1) / 2;
                } else if (!fitWidth) {
                    y = (height - lineHeights[0]) / 2;
                }
            }
            for (int i = 0; i < lines.length; i++) {
                int lineX;
                if (wrap) {
                    lineX = 0;

                    int w = ArrayUtil.textWidth(lines[i], font, wrap);

                    // Center the line when alignment is HCENTER
                    if (alignment == Graphics.HCENTER) {
                        lineX = (width - w) / 2;
                    }

                    // Overflowing line: shift left so its end stays visible
                    boolean drewScrolled = false;
                    // With a fixed width and a line wider than it, the line shifts left by the
                    // overflow so its end meets the right edge.
                    if (!fitWidth && lineTokens[i] != null && lineTokens[i].length > 0 && w > width) {
                        ArrayUtil.drawTextLines(g, lineTokens[i], lineX + offsetX + (i != 0 ? 0 : indent) - (w - width), y, Graphics.TOP | Graphics.LEFT, lineHeights[i]);
                        drewScrolled = true;
                    }

                    // Normal pre-tokenized render
                    if (!drewScrolled) {
                        ArrayUtil.drawTextLines(g, lineTokens[i], lineX + offsetX + (i != 0 ? 0 : indent), y, Graphics.TOP | Graphics.LEFT, lineHeights[i]);
                    }
                    y += lineHeights[i] + 1;
                } else {
                    // Plain text positioned by the align anchor
                    int alignX = 0;
                    if (align == Graphics.HCENTER) {
                        alignX = width / 2;
                    } else if (align == Graphics.RIGHT) {
                        alignX = width;
                    }
                    lineX = alignX + offsetX + (i != 0 ? 0 : indent);
                    int w;
                    // Once a line overflows, align stays LEFT for all later lines and later draws.
                    if (!fitWidth && (w = ArrayUtil.textWidth(lines[i], font, !wrap)) > width) {
                        lineX = (lineX - (w - width)) - alignX;
                        align = Graphics.LEFT; // override alignment for overflowed text
                    }
                    g.drawString(lines[i], lineX, y, align | Graphics.TOP);
                    y += font.getHeight() + 1;
                }
                // y has already advanced, so the underline sits below the line just drawn.
                if (underline) {
                    g.drawLine(0, y, ArrayUtil.textWidth(lines[i], font, wrap) - 2, y);
                }
            }

            if (lines.length > 0) {
                // After the delay runs out, the text moves 3 pixels per frame until offsetX passes
                // -totalHeight, then restarts from the right edge. A repaint is requested every
                // frame while scrolling.
                if (scrolling && focusOwner != null && focusOwner.isFocused() && ArrayUtil.textWidth(lines[0], font, wrap) > width) {
                    if (offsetX > -totalHeight) {
                        if (scrollDelay > 0) {
                            scrollDelay--;
                        } else {
                            offsetX -= 3;
                        }
                    } else {
                        offsetX = getWidth();
                    }
                    GameView.getInstance().clearRepaintPending();
                } else if (scrolling) {
                    if (offsetX != 0) {
                        GameView.getInstance().clearRepaintPending();
                    }
                    // When focus is lost, the delay and offset reset, with one more repaint if the
                    // text was shifted.
                    scrollDelay = 8;
                    offsetX = 0;
                }
            }
        }

        // Restore original font
        g.setFont(savedFont);
    }
}
