/*
 * Static helpers for a MIDP user interface. They cover linear array searches, text measuring and
 * wrapping, drawing (gradients, scroll bars, tiled sprites, bevelled boxes) and small string and
 * number conversions. In text, a '/' followed by a name from UiMetrics.emojiNames counts as one
 * emoji of UiMetrics.cellWidth by cellHeight instead of ordinary characters. wrapText splits text
 * on line breaks and passes each line to wordWrap; splitEmojiTokens cuts a string into text and
 * emoji tokens, and drawTextLines draws such tokens left to right on one row. tileFill and
 * drawBevelBox restore the clip they narrow, and drawTextLines restores the colour and font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ArrayUtil {

	private static Font defaultFont;

	static {
		// In MIDP constants, face 0, style 0 and size 8 mean the system face, plain style and
		// small size; the font is fetched once when the class loads.
		defaultFont = Font.getFont(0, 0, 8);
		defaultFont.charWidth('\u56fd');
		defaultFont.getHeight();
	}

	/**
	 * Returns the index of the first element equal to needle, or -1 when there is none or the
	 * array is null.
	 */
	public static int indexOf(final int needle, final int[] array) {
		if (array == null) {
			return -1;
		}
		for (int i = 0; i < array.length; ++i) {
			if (array[i] == needle) {
				return i;
			}
		}
		return -1;
	}

	public static int indexOf(final int needle, final short[] array) {
		if (array == null) {
			return -1;
		}
		for (int i = 0; i < array.length; ++i) {
			if (array[i] == needle) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Compares by reference with ==, not equals, so an equal but distinct object is not found.
	 */
	public static int indexOf(final Object needle, final Object[] array) {
		if (array == null) {
			return -1;
		}
		for (int i = 0; i < array.length; ++i) {
			if (array[i] == needle) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Uses needle.equals, so null elements are skipped without error, but a null needle throws
	 * NullPointerException.
	 */
	public static int indexOf(final String needle, final String[] array) {
		if (array == null) {
			return -1;
		}
		for (int i = 0; i < array.length; ++i) {
			if (needle.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

	// Vertical gradient; rows whose colour barely changes are filled together
	public static void fillGradient(final Graphics graphics, final int x, final int y, final int width, final int height, final int topColor, final int bottomColor,
			final boolean option) {
		final int right = x + width;
		final int topRed = topColor >> 16 & 0xFF;
		final int topGreen = topColor >> 8 & 0xFF;
		final int topBlue = topColor & 0xFF;
		final int bottomRed = bottomColor >> 16 & 0xFF;
		final int bottomGreen = bottomColor >> 8 & 0xFF;
		final int bottomBlue = bottomColor & 0xFF;
		final int deltaRed = bottomRed - topRed;
		final int deltaGreen = bottomGreen - topGreen;
		final int deltaBlue = bottomBlue - topBlue;
		// Checked before any division by height, so a zero or negative height draws nothing.
		if (height <= 0) {
			return;
		}
		int step;
		// Rows 0 to height inclusive are painted, which is height + 1 rows; each row's channels
		// come from truncating integer interpolation.
		for (int i = 0; i <= height; i += step) {
			final int red = topRed + i * deltaRed / height;
			final int green = topGreen + i * deltaGreen / height;
			final int blue = topBlue + i * deltaBlue / height;
			step = 1;
			// Extends the run while the summed channel difference from row i stays at most 1. For
			// example, with red going 0 to 10 over height 100, red is i*10/100: rows 0 to 19 form
			// one run (row 10 differs by 1, row 20 by 2), so they are filled with red 0 in one
			// fillRect.
			for (int j = i + 1; j <= height; ++j) {
				final int nextRed = topRed + j * deltaRed / height;
				final int nextGreen = topGreen + j * deltaGreen / height;
				if (Math.abs(nextRed - red) + Math.abs(nextGreen - green) + Math.abs(topBlue + j * deltaBlue / height - blue) > 1) {
					break;
				}
				++step;
			}
			graphics.setColor(red, green, blue);
			if (step > 1) {
				graphics.fillRect(x, y + i, width, step);
			}
			else {
				graphics.drawLine(x, y + i, right, y + i);
			}
		}
	}

	public static int textWidth(final String text, final Font font, final boolean parseEmote) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		if (parseEmote) {
			final char[] charArray = text.toCharArray();
			for (int i = 0; i < charArray.length; ++i) {
				if (charArray[i] == '/') {
					final int emoji;
					// A matched name is measured as one emoji cell; a '/' with no matching name is
					// measured as an ordinary character.
					if ((emoji = indexOfAt(text, i + 1, UiMetrics.emojiNames)) != -1) {
						width += UiMetrics.cellWidth;
						// Moves i onto the last character of the name, so the loop's ++i lands
						// just past the token.
						i += UiMetrics.emojiNames[emoji].length() + 1 - 1;
					}
					else {
						width += font.charWidth(charArray[i]);
					}
				}
				else {
					width += font.charWidth(charArray[i]);
				}
			}
		}
		else {
			width = font.stringWidth(text);
		}
		return width;
	}

	public static int textHeight(final String str, final Font font, final boolean emoteAware) {
		if (str == null) {
			return 0;
		}
		int height = 0;
		if (emoteAware) {
			int searchFrom = 0;
			// Stops at the first emoji token found. After a slash with no match, searchFrom moves
			// on by only one character, so the same slash may be checked again until searchFrom
			// passes it; the result is unchanged.
			for (int i = str.indexOf('/', 0); i != -1 && i < str.length(); i = str.indexOf('/', searchFrom)) {
				final int indexOf = indexOfAt(str, i + 1, UiMetrics.emojiNames);
				if (indexOf != -1) {
					height = UiMetrics.cellHeight;
					break;
				}
				++searchFrom;
			}
		}
		// Emoji text is as tall as the larger of the font and the emoji cell; plain text is as
		// tall as the font.
		return Math.max(height, font.getHeight());
	}

	/**
	 * Returns the first name, in array order, that starts exactly at beginIndex. Array order
	 * decides which name wins when one name is a prefix of another.
	 */
	public static int indexOfAt(final String text, final int beginIndex, final String[] array) {
		for (int i = 0; i < array.length; ++i) {
			if (text.indexOf(array[i], beginIndex) == beginIndex) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Example: if "ab" is an emoji name, "hi/abyo" gives "hi", "/ab", "yo". A string with no emoji
	 * comes back as a one-element array holding s itself.
	 */
	public static String[] splitEmojiTokens(final String s) {
		if (s == null) {
			return null;
		}
		final Vector vector = new Vector();
		boolean found = false;
		int searchFrom = 0;
		int segmentStart = 0;
		int i = s.indexOf('/', 0);
		while (i != -1) {
			final int indexOfAt = indexOfAt(s, i + 1, UiMetrics.emojiNames);
			if (indexOfAt != -1) {
				if (segmentStart < i) {
					vector.addElement(s.substring(segmentStart, i));
				}
				found = true;
				final int tokenLength = UiMetrics.emojiNames[indexOfAt].length() + 1;
				vector.addElement(s.substring(i, i + tokenLength));
				// The next search starts after the emoji token, and that point also begins the
				// next text segment.
				searchFrom = i + tokenLength;
				segmentStart = searchFrom;
			}
			else {
				++searchFrom;
			}
			i = s.indexOf('/', searchFrom);
		}
		String[] array;
		if (found && segmentStart < s.length()) {
			vector.addElement(s.substring(segmentStart, s.length()));
		}
		if (found && vector.size() > 0) {
			array = new String[vector.size()];
			vector.copyInto(array);
		}
		else {
			array = new String[] { s };
		}
		vector.removeAllElements();
		return array;
	}

	/**
	 * Always returns at least one element; neighbouring or trailing separators yield empty
	 * strings, so split("a,,b,", ",") gives "a", "", "b", "".
	 */
	public static String[] split(final String s, final String sep) {
		if (s == null || sep == null) {
			return null;
		}
		final Vector vector = new Vector();
		int i = 0;
		while (true) {
			int index;
			if ((index = s.indexOf(sep, i)) < 0) {
				break;
			}
			vector.addElement(s.substring(i, index));
			i = index + sep.length();
		}
		vector.addElement(s.substring(i));
		final String[] array = new String[vector.size()];
		vector.copyInto(array);
		vector.removeAllElements();
		return array;
	}

	// Splits on line breaks, then wraps: the first line to lineWidth, every later one to maxWidth
	public static String[] wrapText(final String text, final Font font, final int lineWidth, final int maxWidth, final boolean parseEmote) {
		if (text == null) {
			return null;
		}
		// Windows line breaks are split first, then each piece on a bare '\n'; a lone '\r' stays
		// in the text.
		final String[] split = split(text, "\r\n");
		final String sep = "\n";
		String[] lines;
		if (split != null && sep != null) {
			int total = 0;
			final String[][] parts = new String[split.length][];
			for (int i = 0; i < split.length; ++i) {
				if (split[i] != null) {
					parts[i] = split(split[i], sep);
					total += parts[i].length;
				}
			}
			lines = new String[total];
			int pos = 0;
			for (int i = 0; i < parts.length; ++i) {
				if (parts[i] != null) {
					System.arraycopy(parts[i], 0, lines, pos, parts[i].length);
					pos += parts[i].length;
					parts[i] = null;
				}
			}
		}
		else {
			lines = null;
		}
		if (lines == null) {
			return null;
		}
		// A non-positive maxWidth turns wrapping off, so only the line-break split is returned.
		if (maxWidth <= 0) {
			return lines;
		}
		int width = lineWidth;
		int count = 0;
		final String[][] wrapped = new String[lines.length][];
		for (int i = 0; i < lines.length; ++i) {
			if (lines[i] != null) {
				wrapped[i] = wordWrap(null, lines[i], font, width, maxWidth, parseEmote);
				count += wrapped[i].length;
				// Only the first source line gets lineWidth; every later line, and every
				// continuation line, wraps at maxWidth.
				width = maxWidth;
			}
		}
		final String[] result = new String[count];
		int pos = 0;
		for (int i = 0; i < wrapped.length; ++i) {
			if (wrapped[i] != null) {
				System.arraycopy(wrapped[i], 0, result, pos, wrapped[i].length);
				pos += wrapped[i].length;
				wrapped[i] = null;
			}
		}
		return result;
	}

	// Wraps one line; an emoji that overflows restarts wrapping from that emoji with maxWidth
	private static String[] wordWrap(Vector vector, String s, final Font font, int lineWidth, final int maxWidth, final boolean parseEmote) {
		restart:
		while (s != null && s.length() != 0) {
			if (vector == null) {
				vector = new Vector();
			}
			final char[] charArray = s.toCharArray();
			int used = 0;
			int start = 0;
			int i = 0;
			while (i < charArray.length) {
				if (!parseEmote) {
					used += font.charWidth(charArray[i]);
					// When a character overflows, the text before it becomes a line. start = i--
					// together with the ++i below measures the same character again as the first
					// one on the new line.
					if (used > lineWidth) {
						lineWidth = maxWidth;
						vector.addElement(s.substring(start, i));
						used = 0;
						start = i--;
					}
					else if (i == charArray.length - 1) {
						vector.addElement(s.substring(start, charArray.length));
					}
					++i;
				}
				else if (charArray[i] == '/') {
					final int indexOfAt;
					if ((indexOfAt = indexOfAt(s, i + 1, UiMetrics.emojiNames)) != -1) {
						// An emoji that does not fit ends the current line at its slash. Wrapping
						// then restarts on the remainder beginning with that emoji, with used and
						// start reset to 0.
						if ((used += UiMetrics.cellWidth) > lineWidth) {
							vector.addElement(s.substring(start, i));
							s = s.substring(i);
							lineWidth = maxWidth;
							continue restart;
						}
						// If the emoji is the final token of the string, the remaining text is
						// emitted now, because the index jumps past the end below.
						if (i == charArray.length - (UiMetrics.emojiNames[indexOfAt].length() + 1)) {
							vector.addElement(s.substring(start, charArray.length));
						}
						i += UiMetrics.emojiNames[indexOfAt].length() + 1 - 1;
						++i;
					}
					else {
						used += font.charWidth(charArray[i]);
						if (used > lineWidth) {
							lineWidth = maxWidth;
							vector.addElement(s.substring(start, i));
							used = 0;
							start = i--;
						}
						else if (i == charArray.length - 1) {
							vector.addElement(s.substring(start, charArray.length));
						}
						++i;
					}
				}
				else {
					used += font.charWidth(charArray[i]);
					if (used > lineWidth) {
						lineWidth = maxWidth;
						vector.addElement(s.substring(start, i));
						used = 0;
						start = i--;
					}
					else if (i == charArray.length - 1) {
						vector.addElement(s.substring(start, charArray.length));
					}
					++i;
				}
			}
			final String[] array = new String[vector.size()];
			vector.copyInto(array);
			return array;
		}
		// Null or empty input gives a single empty line, so every source line adds at least one
		// entry in wrapText.
		return new String[] { "" };
	}

	public static void drawTextLines(final Graphics graphics, final String[] array, int x, final int y, final int width, final int lineHeight) {
		if (array == null) {
			return;
		}
		final int color = graphics.getColor();
		final Font font = graphics.getFont();
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; ++i) {
				if (array[i] != null) {
					final int indexOfAt;
					// A token counts as an emoji only if it starts with '/' and a name follows at
					// index 1; the length of 3 or more is also required.
					if (array[i].length() >= 3 && array[i].charAt(0) == '/' && (indexOfAt = indexOfAt(array[i], 1, UiMetrics.emojiNames)) != -1) {
						final int height = graphics.getFont().getHeight();
						final int drawX = x;
						// The emoji is centred vertically against the current font height and
						// drawn in a translated coordinate system, which is translated back
						// afterwards.
						final int drawY = y + (height - UiMetrics.cellHeight) / 2;
						graphics.translate(drawX, drawY);
						UiMetrics.drawEmoji(graphics, indexOfAt);
						graphics.translate(-drawX, -drawY);
						x += UiMetrics.cellWidth;
					}
					else {
						// Colour and font are set back to the caller's values before each text
						// token, so nothing changed while drawing an emoji carries over.
						graphics.setColor(color);
						graphics.setFont(font);
						final int offset = (lineHeight - graphics.getFont().getHeight()) / 2;
						// Anchor 20 is Graphics.TOP | LEFT; the text is centred vertically within
						// lineHeight.
						graphics.drawString(array[i], x, y + offset, 20);
						x += textWidth(array[i], font, false);
					}
				}
			}
			graphics.setColor(color);
			graphics.setFont(font);
		}
	}

	public static void drawScrollBar(final Graphics graphics, final int x, int y, final int width, int height, int offset, int total) {
		if (total <= 0) {
			return;
		}
		// Nothing is drawn when there is no content, or when the view is at the top and everything
		// fits in height.
		if (offset <= 0) {
			if (height >= total) {
				return;
			}
		}
		graphics.setColor(1793964);
		fillRectangle(graphics, x, y, width, height, 0, 0);
		// Tracks taller than 12 pixels get three end lines at top and bottom, and lose 6 pixels at
		// each end. offset and total are scaled by the same factor so the thumb keeps its
		// proportions.
		if (height > 12) {
			graphics.setColor(1553919);
			graphics.drawLine(x + 2, y + 2, x + width - 2, y + 2);
			graphics.drawLine(x + 3, y + 3, x + width - 3, y + 3);
			graphics.drawLine(x + 4, y + 4, x + width - 4, y + 4);
			graphics.drawLine(x + 2, y + height - 2, x + width - 2, y + height - 2);
			graphics.drawLine(x + 3, y + height - 3, x + width - 3, y + height - 3);
			graphics.drawLine(x + 4, y + height - 4, x + width - 4, y + height - 4);
			final int inner = height - 12;
			offset = offset * inner / height;
			total = total * inner / height;
			y += 6;
			height = inner;
		}
		// Worked example: height 100, total 400, offset 100 become height 88, total 352, offset
		// 88. The thumb then starts 22 pixels into the shortened track and its height is
		// ceil(88*88/352) = 22.
		final int thumbY = y + offset * height / total;
		int thumbHeight = (height * height + total - 1) / total;
		// Rounding the thumb height up can push it past the track end, so it is cut back to end at
		// the track's bottom.
		if (thumbY + thumbHeight > y + height) {
			thumbHeight = y + height - thumbY;
		}
		graphics.setColor(1553919);
		fillRectangle(graphics, x, thumbY, width, thumbHeight, 0, 0);
	}

	private static void fillRectangle(final Graphics graphics, final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
		graphics.fillRect(x, y, width, height);
	}

	public static void tileFill(final Graphics graphics, final TileSprite tileSprite, final int x, final int y, final int width, final int height) {
		if (tileSprite == null) {
			return;
		}
		final int clipX = graphics.getClipX();
		final int clipY = graphics.getClipY();
		final int clipWidth = graphics.getClipWidth();
		final int clipHeight = graphics.getClipHeight();
		final int tileWidth = tileSprite.getWidth();
		final int tileHeight = tileSprite.getHeight2();
		graphics.clipRect(x, y, width, height);
		// Loops over ceil(height/tileHeight) rows and ceil(width/tileWidth) columns; for example,
		// width 50 with 16-pixel tiles gives 4 columns. The clip trims the last partial tiles.
		for (int i = 0; i < (height + tileHeight - 1) / tileHeight; ++i) {
			for (int j = 0; j < (width + tileWidth - 1) / tileWidth; ++j) {
				tileSprite.setPosition(x + j * tileWidth, y + i * tileHeight);
				tileSprite.paint(graphics);
			}
		}
		// The saved clip is restored, because clipRect above only ever narrows it.
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private static void drawRoundedRect(final Graphics graphics, final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
		// Uses a plain rectangle unless both arc sizes are positive.
		if (arcWidth > 0) {
			if (arcHeight > 0) {
				graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
				return;
			}
		}
		graphics.drawRect(x, y, width, height);
	}

	public static void drawBevelBox(final Graphics graphics, final int x, final int y, final int width, final int height, final int color, final int highlightColor, final int color2,
			final int spareColor) {
		final int clipX = graphics.getClipX();
		final int clipY = graphics.getClipY();
		final int clipWidth = graphics.getClipWidth();
		final int clipHeight = graphics.getClipHeight();
		// The outer ring uses color and the two inner rings use color2. The same two inner rings
		// are then redrawn in highlightColor, clipped to a 2-pixel band at the top and then at the
		// left.
		graphics.setColor(color);
		drawRoundedRect(graphics, 0, 0, width, height, 2, 2);
		graphics.setColor(color2);
		drawRoundedRect(graphics, 1, 1, width - 2, height - 2, 2, 2);
		drawRoundedRect(graphics, 2, 2, width - 4, height - 4, 2, 2);
		graphics.setColor(highlightColor);
		graphics.clipRect(1, 1, width - 2, 2);
		drawRoundedRect(graphics, 1, 1, width - 2, height - 2, 2, 2);
		drawRoundedRect(graphics, 2, 2, width - 4, height - 4, 2, 2);
		// The clip is restored between the two bands, because clipRect intersects with the current
		// clip and would otherwise leave the left band empty.
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		graphics.clipRect(1, 1, 2, height - 2);
		drawRoundedRect(graphics, 1, 1, width - 2, height - 2, 2, 2);
		drawRoundedRect(graphics, 2, 2, width - 4, height - 4, 2, 2);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public static boolean isDigits(final String s) {
		if (s == null) {
			return false;
		}
		// An empty string has no characters to fail, so it returns true.
		boolean allDigits = true;
		final char[] charArray = s.toCharArray();
		for (int i = 0; i < charArray.length; ++i) {
			if (charArray[i] < '0' || charArray[i] > '9') {
				allDigits = false;
				break;
			}
		}
		return allDigits;
	}

	/**
	 * Text that cannot be parsed returns 0, so the result alone cannot tell failure from "0".
	 */
	public static long parseLongOrZero(final String s) {
		long value = 0L;
		try {
			value = Long.parseLong(s);
		}
		catch (NumberFormatException ex) {
			value = 0L;
		}
		return value;
	}

	public static String longToString(final long l) {
		String string = "";
		try {
			string = Long.toString(l);
		}
		catch (NumberFormatException ex) {
			string = "";
		}
		return string;
	}

	/**
	 * Pads a single-digit value to two characters, so 7 gives "07"; values of 10 or more are
	 * unchanged, so 12 gives "12" and 123 gives "123".
	 */
	public static String padTwoDigits(final int n) {
		String str;
		if (n < 10) {
			str = "0" + n;
		}
		else {
			str = "" + n;
		}
		return str;
	}

	/**
	 * True only for characters from U+4E00 to U+9FA5, the basic CJK Unified Ideographs range.
	 */
	public static boolean isCjk(final char c) {
		boolean result = false;
		if (c >= '\u4e00') {
			if (c <= '\u9fa5') {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The result has the same length as items; null entries stay null.
	 */
	public static ItemSprite[] toItemSprites(final Player2[] items) {
		if (items == null) {
			return null;
		}
		final ItemSprite[] array = new ItemSprite[items.length];
		for (int i = 0; i < array.length; ++i) {
			if (items[i] != null) {
				array[i] = new ItemSprite(items[i]);
			}
		}
		return array;
	}

	public static byte[] toUtf8Bytes(final String s) {
		if (s == null) {
			return null;
		}
		byte[] bytes;
		// Tries the standard charset name first, then the lower-case spelling, then the platform
		// default encoding if neither name is supported.
		try {
			bytes = s.getBytes("UTF-8");
		}
		catch (Exception ex) {
			try {
				bytes = s.getBytes("utf-8");
			}
			catch (Exception ex2) {
				bytes = s.getBytes();
			}
		}
		return bytes;
	}
}
