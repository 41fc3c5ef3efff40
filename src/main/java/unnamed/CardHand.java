/*
 * Holds an ordered list of Card objects along with total, aceCount and bonus, which are reset by
 * clear and carried over by copy but never computed here. Cards enter through addCard, addAll or
 * addNewCard, which builds a Card from a 1-based group index and an offset within the group.
 * Readers look cards up by position, countValues tallies ranks into a table the caller supplies,
 * and matches compares two hands rank by rank.
 */
package unnamed;

import java.util.Vector;

final public class CardHand {
    Vector cards = new Vector();
    int total;
    int aceCount;
    int bonus;

    public final int size() {
        return this.cards.size();
    }

    final void clear() {
        this.cards.removeAllElements();
        this.total = 0;
        this.aceCount = 0;
        this.bonus = 0;
    }

    /**
     * An index outside 0..size()-1 yields rank 0 rather than an exception, so callers can probe
     * past either end.
     */
    public final int getCardValue(int handIndex) {
        return handIndex >= 0 && handIndex < this.cards.size() ? ((Card) this.cards.elementAt(handIndex)).rank : 0;
    }

    public final Card getCard(int handIndex) {
        return handIndex >= 0 && handIndex < this.cards.size() ? (Card) this.cards.elementAt(handIndex) : null;
    }

    /**
     * The frequency array must have more slots than the largest rank held, and at least 16, or the
     * writes go out of bounds. Only ranks 0 to 15 count toward the result. For ranks 3, 3 and 7
     * the table gets frequency[3]=2 and frequency[7]=1, and the method returns 2.
     */
    final int countValues(byte[] frequency) {
        for (int i = 0; i < frequency.length; ++i) {
            frequency[i] = 0;
        }

        int i;
        for (i = 0; i < this.cards.size(); ++i) {
            ++frequency[this.getCardValue(i)];
        }

        i = 0;

        for (int j = 0; j < 16; ++j) {
            if (frequency[j] > 0) {
                ++i;
            }
        }

        return i;
    }

    /**
     * The new hand gets its own Vector, but it holds the same Card references, so changing a
     * Card's fields shows up in both hands.
     */
    public static CardHand copy(CardHand other) {
        CardHand handCopy = new CardHand();
        Object[] elements = new Object[other.cards.size()];
        other.cards.copyInto(elements);

        for (int i = 0; i < elements.length; ++i) {
            handCopy.cards.addElement((Card) elements[i]);
        }

        handCopy.total = other.total;
        handCopy.aceCount = other.aceCount;
        handCopy.bonus = other.bonus;
        return handCopy;
    }

    final void addCard(Card card) {
        this.cards.addElement(card);
    }

    final void addNewCard(int index, int offset, boolean flipping) {
        byte actualRank = 0;
        // Each group spans 13 ranks. Index 2 with offset 5 gives 13 + 5 = 18. Offsets 14 and 15
        // map to the fixed ranks 53 and 54, and any offset above 15 leaves rank 0.
        int position = (index - 1) * 13;

        if (offset > 13) {
            if (offset == 14) {
                actualRank = 53;
            } else if (offset == 15) {
                actualRank = 54;
            }
        } else {
            actualRank = (byte) (position + offset);
        }

        // New cards are always added face up
        boolean wasFlipped = false;
        Card fetched;
        (fetched = new Card(actualRank)).faceDown = wasFlipped;
        this.cards.addElement(fetched);
    }

    final void addAll(CardHand cardHand) {
        for (int i = 0; i < cardHand.cards.size(); ++i) {
            this.addCard(cardHand.getCard(i));
        }
    }

    /**
     * Multiset match on ranks. With exactSize set, both hands must be the same size; without it,
     * cardHand must be no larger than this hand. An empty cardHand returns false.
     */
    final boolean matches(CardHand cardHand, boolean exactSize) {
        boolean found = false;
        // There is one flag per card of this hand, so this hand can hold at most 20 cards before j
        // runs past the array.
        int[] visitedCards = new int[20];

        int i;
        for (i = 0; i < 20; ++i) {
            visitedCards[i] = 0;
        }

        if ((exactSize || cardHand.cards.size() <= this.cards.size()) && (!exactSize || cardHand.cards.size() == this.cards.size())) {
            for (i = 0; i < cardHand.cards.size(); ++i) {
                found = false;

                for (int j = 0; j < this.cards.size(); ++j) {
                    // Each card in this hand can be used only once, so a repeated rank must appear
                    // as often here. With this hand 4,4,9, the hand 4,9 matches, but 9,9 fails
                    // because the second 9 finds nothing left.
                    if (visitedCards[j] == 0 && cardHand.getCardValue(i) == this.getCardValue(j)) {
                        visitedCards[j] = 1;
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    return false;
                }
            }

            return found;
        } else {
            return found;
        }
    }
}
