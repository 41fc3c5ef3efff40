package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Card2
{
	/// Suit derived from the value: 1 to 4 for values 1 to 52, 5 for values 53 and 54.
	public byte suit;		// 1 byte
	/// The raw value of this card.
	public byte	value;		// 1 byte
	/// The rank of this card for hand sorting purposes
	public byte rank;		// 1 byte
	/// Alternate rank derived from the value.
	public byte rankIndex;	// 1 byte
	/// Card flag, cleared when the card is created from a value.
	public boolean flagged;						// 1 byte
	/// Variant sent with each played card (LandlordTable.resetSelection); 0 means none.
	public byte variant;

	public Card2() { }

	/**
	 * The buffer allows four bytes per char; since a char is below 0x10000, the four-byte branch
	 * is never reached and surrogates are encoded one by one.
	 */
	public static byte[] toUtf8(final String source) {
		final int length = source.length();
		final byte[] dest = new byte[length << 2];
	
		int pos = 0;
		for( int i = 0; i < length; i++ ) {
			char c = source.charAt( i );
	
			// With "é" (0xE9) this writes 0xC3 0xA9.
			if( c < 0x0080 ) {
				dest[ pos++ ] = (byte) c;
			}
			else if( c < 0x0800 ) {
				dest[ pos++ ] = (byte) ( ( ( c >> 6 ) & 0x1f ) | 0xc0 );
				dest[ pos++ ] = (byte) ( ( c & 0x3f ) | 0x80 );
			}
			else if( c < 0x10000 ) {
				dest[ pos++ ] = (byte) ( ( ( c >> 12 ) & 0x0f ) | 0xe0 );
				dest[ pos++ ] = (byte) ( ( ( c >> 6 ) & 0x3f ) | 0x80 );
				dest[ pos++ ] = (byte) ( ( c & 0x3f ) | 0x80 );
			}
			else if( c < 0x200000 ) {
				dest[ pos++ ] = (byte) ( ( ( c >> 18 ) & 0x07 ) | 0xf0 );
				dest[ pos++ ] = (byte) ( ( ( c >> 12 ) & 0x3f ) | 0x80 );
				dest[ pos++ ] = (byte) ( ( ( c >> 6 ) & 0x3f ) | 0x80 );
				dest[ pos++ ] = (byte) ( ( c & 0x3f ) | 0x80 );
			}
		}
	
		final byte[] tmp = new byte[pos];
		for (int i = 0; i < pos; i++)
			tmp[i] = dest[i];
		return tmp;
	}
	public static boolean equalsIgnoreCase(String a, String b) {
		
		if (a != null && b != null && a.length() == b.length()) {
			int toffset = 0, ooffset = 0;
			char[] va = a.toCharArray(), vb = b.toCharArray();
			int len = a.length();
			// The offsets are always 0 and len equals both lengths, so this check always passes.
			if(((long) toffset <= (long)((long) a.length() - len)) &&
					((long) ooffset <= (long)((long) b.length() - len))) {
			while (len-- > 0) {
				char c1 = va[toffset++];
				char c2 = vb[ooffset++];
				if (c1 != c2) {
					// Comparing both upper and lower case covers letters whose case mappings are
					// not symmetric.
					c1 = Character.toUpperCase(c1);
					c2 = Character.toUpperCase(c2);
					if (c1 != c2) {
						c1 = Character.toLowerCase(c1);
						c2 = Character.toLowerCase(c2);
						if (c1 != c2) {
							return false;
						}
					}
				}
			} // while
			return true;
			} // if
		}
		return false;
	}
	
	/**
	 * Returns a copy of the given image scaled by nearest-neighbour sampling,
	 * or null if scaling fails.
	 * @param img	original image
	 * @param width	new width of the image
	 * @param height	new height of the image
	 */
	public static Image scaleImage(final Image img, final int width, final int height) {
		int wd = img.getWidth();
		int ht = img.getHeight();
		Image result = null;

		// Returns the same instance when no scaling is needed, so callers must not assume a copy.
		if (wd == width && ht == height) return img;

		try {
			int rgb[] = new int[wd * ht];
			int buffer[] = new int[width * height];
			int out[] = new int[wd * height];

			// 16.16 fixed point steps from destination to source coordinates
			int scaleV = (ht<<16)/height;
			int y = scaleV / 2;
			int scaleH = (wd<<16)/width;
			img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

			// perform image scaling
			for (int v = 0; v < height; v++) {
				// copy the nearest source row
				System.arraycopy(rgb, (y>>16) * wd, out, v * wd, wd);
				int x = scaleH / 2;
				for (int u = 0; u < width; u++) {
					buffer[v * width + u] = out[v * wd + (x >> 16)];
					x += scaleH;
				}
				y += scaleV;
			}
			result = Image.createRGBImage(buffer, width, height, true);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String trim(String src) {
		int offset = 0;
		int len = src.length();
		char[] val = src.toCharArray();
		// Strips leading and then trailing characters at or below space, including control
		// characters.
		while ((offset < len) && (val[offset + 0] <= ' '))
			offset++;
		while ((offset < len) && (val[len - 1] <= ' '))
			len--;
		return (offset > 0) || (len < src.length()) ? src.substring(offset, len) : src;
	}
	
	public static boolean equalsBytes(byte[] data1, byte[] data2) {
		if (data1 == null && data2 == null)
			return true;
		else if (data1 == null || data2 == null)
			return false;
		else if (data1 == data2)
			return true;

		byte[] o = data2;
		final int count = (o != null) ? o.length : 0;
		if (data1.length != count) return false;
		boolean same = true;
		for (int i=0; i<data1.length; i++) {
			if (data1[i] != data2[i]) {
				same = false;
				break;
			}
		}
		return same;
	}
	
	/**
	 * The left and top edges are inclusive and the right and bottom edges exclusive.
	 */
	public static boolean inRect(final int x, final int y, final int rx, final int ry, final int rw, final int rh) {
		if (x < rx || x >= (rx + rw) || y < ry || y >= (ry + rh))
			return false;
		return true;
	}
	
	public Card2(byte value) {
		flagged = false;
		setValue(value);
	}
	
	/**
	 * Sets the value of the card and derives its suit and ranks from it.
	 */
	public void setValue(byte val) {
		value = val;
		// Value 13 gives rank 13 via the zero fix, value 14 gives rank 1, and jokers 53 and 54 get
		// 14 and 15.
		rank = (byte) ((val == 54)? 15 : ((val==53) ? 14 : (val % 13)));
		if (rank == 0) rank = 13;
	
		// 13 values per suit
		suit = (byte) (((val - 1) / 13) + 1);
		// rankIndex shifts by two: value 1 maps to 12 and value 2 to 13, so ranks 1 and 2 sort
		// above 13.
		rankIndex = (byte) ((val == 54)? 15 : ((val==53) ? 14 : (val % 13) - 2));
		if (rankIndex == 0) rankIndex = 13;
		if (rankIndex==-1) rankIndex=12;
		else if (rankIndex ==-2) rankIndex=11;
	}
	
	/**
	Sorts the given hand by descending rank, then ascending suit, and then moves
	cards of rank 2 and then rank 1 in front of the other cards below rank 14.
	Assumes the vector contains Cards.
	
	@param hand	hand of cards to sort in place.
	*/
	public static void sortHand(Vector hand) {
		// check parameter
		final int n = hand.size();
		if (n < 2) return;
	
		// sort the hand
		byte i = 0;
		while (i < n-1) {
			byte j = (byte) (n-1);
			while (j > i) {
				Card2 cardLower = (Card2) hand.elementAt(j);
				Card2 cardUpper = (Card2) hand.elementAt(j-1);
	
				// A bubble sort that moves higher ranks to the front and breaks ties by lower suit
				// first.
				if(cardLower.rank > cardUpper.rank ||
						(cardLower.rank == cardUpper.rank && (cardLower.suit < cardUpper.suit))) {
					// swap pieces
					Card2 swp = cardLower;
					hand.setElementAt(cardUpper, j);
					hand.setElementAt(swp, j-1);
				}
				j--;
			}
			i++;
		}
	
		// move rank 2 and rank 1 cards forward
		for (i=0; i<n; i++) {
			Card2 aces = (Card2) hand.elementAt(i), smallAces;
			// Each rank-2 card is inserted before the first card below rank 14 that is not a 2, or
			// before a 2 of higher suit; rank 1 cards then go in after the 2s.
			if (aces.rank == 2) {
				for (byte j=0; j<n; j++) {
					smallAces = (Card2) hand.elementAt(j);
					if ((smallAces.rank < 14 && smallAces.rank != 2) || (smallAces.rank == 2 && smallAces.suit > aces.suit)) {
						hand.removeElementAt(i);
						hand.insertElementAt(aces, j);
						break;
					}
				}
			}
			else if (aces.rank == 1) {
				for (byte j=0; j<n; j++) {
					smallAces = (Card2) hand.elementAt(j);
					if ((smallAces.rank < 14 && smallAces.rank != 2 && smallAces.rank != 1) ||
							(smallAces.rank == 1 && smallAces.suit > aces.suit)) {
						hand.removeElementAt(i);
						hand.insertElementAt(aces, j);
						break;
					}
				}
			}
		}
	}

} // class Card2
