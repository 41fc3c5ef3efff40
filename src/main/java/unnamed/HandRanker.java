/*
 * Classifies a Vector of Card2 by rank into a numeric combination code, compares two sets by code
 * and rank, and uses HandAnalyzer to choose which cards to mark. evaluateHand counts cards per
 * rank, takes the largest count as the base shape, then uses distinct ranks, consecutive runs and
 * card totals to pick a code: 0 for an unrecognised mix, 99 for null or empty input. All state is
 * static, and each evaluateHand call overwrites the tables beatsHand reads.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class HandRanker {
	private static HandAnalyzer rules = new HandAnalyzer();

	/**
	 * Rank to number of cards of that rank; Hashtable.contains tests these counts, containsKey
	 * tests ranks.
	 */
	private static Hashtable rankCounts = new Hashtable();

	private static Hashtable rankIndexes = new Hashtable();

	private static int handType;

	/**
	 * How many ranks share the count last passed to findRankWithFrequency, e.g. 2 for two triples.
	 */
	private static int matchingRankCount;

	private static boolean initialized = false;

	private static final Vector cardSlots = new Vector();

	/**
	 * These three lists are rebuilt by each selection call and handed to HandAnalyzer.
	 */
	private static final Vector selectedCards = new Vector();

	private static final Vector heldCards = new Vector();

	private static final Vector candidateCards = new Vector();

	public static int evaluateHand(Vector cards) {
		if (cards == null || cards.isEmpty())
			return 99;
		// findRankWithFrequency matches nothing only when every rank with the top count lies
		// outside 1..15, which also gives 99.
		if (findRankWithFrequency(handType = countRankFrequencies(cards)) == 0)
			return 99;
		switch (handType) {
		case 1:
			// All ranks distinct: one card gives 1, exactly ranks 14 and 15 give 14, five or more
			// cards in an unbroken run give 6, else 0.
			if (rankCounts.size() == 1)
				return 1;
			if (rankCounts.size() == 2 && rankCounts.containsKey(new Integer(14))
					&& rankCounts.containsKey(new Integer(15)))
				return 14;
			if (getStraightHighRank(cards) > 0)
				return 6;
			break;

		case 2:
			// A single beside pairs gives 0; one pair gives 2; two pairs fall through to 0; three
			// or more consecutive pairs without ranks 2, 14 or 15 give 7.
			if (rankCounts.contains(new Integer(1)))
				return 0;
			if (rankCounts.size() == 1)
				return 2;
			if (rankCounts.size() > 2)
				if (rankCounts.containsKey(new Integer(2)) || rankCounts.containsKey(new Integer(14))
						|| rankCounts.containsKey(new Integer(15)))
					return 0;
				else if (rankCounts.contains(new Integer(1)))
					return 0;
				else if (hasConsecutiveRanks(rankCounts, 2))
					return 7;
			break;

		case 3:
			// One rank gives 3, a triple with a single 4, with a pair 5; two triples give 8 only
			// if consecutive.
			if (rankCounts.size() == 1)
				return 3;
			if (rankCounts.size() == 2)
				if (rankCounts.contains(new Integer(1)))
					return 4;
				else if (rankCounts.contains(new Integer(2)))
					return 5;
				else if (!hasConsecutiveRanks(rankCounts, 3))
					return 0;
				else
					return 8;
			if (!hasConsecutiveRanks(rankCounts, 3))
				return 0;
			if (rankCounts.contains(new Integer(2))) {
				// A pair counts as two attached cards, so triples at 3 and 4 plus a pair give 8
				// cards, equal to 2 << 2, and return 10.
				if (cards.size() == matchingRankCount << 2)
					return 10;
				// Triples with pairs only count when the total is five cards per triple, as in 10
				// cards for two triples plus two pairs.
				if (!rankCounts.contains(new Integer(1)) && cards.size() == matchingRankCount * 5)
					return 9;
				else
					return 0;
			}
			if (rankCounts.contains(new Integer(1))) {
				if (cards.size() != matchingRankCount << 2)
					return 0;
				else
					return 10;
			} else {
				return 8;
			}

		case 4:
			// Four alone give 13; four with two singles or one pair (6 cards) give 11; with two
			// pairs (8 cards) 12; any other mix returns 0.
			if (cards.size() == 4)
				return 13;
			if (rankCounts.contains(new Integer(1))) {
				if (cards.size() == 6)
					return 11;
				else
					return 0;
			}
			if (rankCounts.contains(new Integer(2))) {
				if (rankCounts.contains(new Integer(1)))
					return 0;
				if (cards.size() == 6)
					return 11;
				if (cards.size() == 8)
					return 12;
			}
			break;

		default:
			break;
		}
		return 0;
	}

	/**
	 * Rebuilds rankCounts and rankIndexes and returns the largest count.
	 */
	private static int countRankFrequencies(Vector cards) {
		int maxCount = 0;
		if (!rankCounts.isEmpty()) {
			rankCounts.clear();
			rankIndexes.clear();
		}
		Vector rankKeys = new Vector();
		Vector counts = new Vector();
		Vector indices = new Vector();
		for (int i = 0; i < cards.size(); i++) {
			Card2 card = (Card2) cards.elementAt(i);
			Integer rankKey = new Integer(card.rank);
			if (!rankCounts.containsKey(rankKey)) {
				int count = 1;
				// Counting starts after i because an earlier card of this rank would already have
				// put it in rankCounts.
				for (int j = i + 1; j < cards.size(); j++)
					if (card.rank == ((Card2) cards.elementAt(j)).rank)
						count++;

				try {
					rankCounts.put(new Integer(card.rank), new Integer(count));
					rankIndexes.put(new Integer(card.rank), new Integer(i));
					rankKeys.addElement(new Integer(card.rank));
					counts.addElement(new Integer(count));
					indices.addElement(new Integer(i));
				} catch (Exception e) {
				}
				if (maxCount < count) {
					maxCount = count;
				}
			}
		}
		rankCounts.size();
		return maxCount;
	}

	/**
	 * Picks one rank with the given count and stores how many ranks have it. Ranks are scanned
	 * upward; a later rank replaces the pick only if it is 2 or the pick lies in 3..13. So {3, 7}
	 * gives 7, {5, 14} gives 14, {1, 5, 14} gives 1; 0 means no match.
	 */
	private static int findRankWithFrequency(int frequency) {
		int bestRank = 0;
		matchingRankCount = 0;
		Integer freqObj = new Integer(frequency);
		for (int rank = 1; rank <= 15; rank++) {
			Integer rankKey = new Integer(rank);
			if (rankCounts.containsKey(rankKey) && freqObj.intValue() == ((Integer) rankCounts.get(rankKey)).intValue()) {
				matchingRankCount++;
				if (bestRank < rank)
					if (bestRank == 0) {
						bestRank = rank;
					} else if (rank < 3) {
						bestRank = rank;
					} else if (bestRank > 2 && bestRank < 14) {
						bestRank = rank;
					}
			}
		}

		return bestRank;
	}

	/**
	 * Rank 1 counts as 14 and any rank 2, 14 or 15 returns 0; then each of the size - 1 ranks
	 * below the top must be present. For 10, 11, 12, 13, 1 the top is 14 and 13 down to 10 are
	 * found, giving 14.
	 */
	private static int getStraightHighRank(Vector cards) {
		byte maxRank = 0;
		int previousRank = 0;
		int currentRank = 0;
		if (cards.size() < 5)
			return 0;
		for (int i = 0; i < cards.size(); i++) {
			Card2 card;
			if ((card = (Card2) cards.elementAt(i)).rank == 1) {
				maxRank = 14;
				continue;
			}
			if (card.rank <= 2 || card.rank >= 14)
				return 0;
			if (maxRank < card.rank)
				maxRank = (byte) card.rank;
		}

		currentRank = maxRank - 1;
		for (int j = 0; j < cards.size() - 1; j++) {
			for (int k = 0; k < cards.size(); k++)
				if (currentRank == ((Card2) cards.elementAt(k)).rank) {
					previousRank = currentRank;
					break;
				}

			if (previousRank <= 0)
				return 0;
			previousRank = 0;
			currentRank--;
		}

		return maxRank;
	}

	/**
	 * True when at least two ranks in 1..13 have exactly requiredCount cards and form an unbroken
	 * run, with rank 1 placed at 14; rank 2 at that count gives false. Pairs at 12, 13, 1 become
	 * 12, 13, 14, and 13 and 12 are found below 14, so true.
	 */
	private static boolean hasConsecutiveRanks(Hashtable rankTable, int requiredCount) {
		int remaining = 0;
		int highest = 0;
		int[] consecutiveRanks = new int[15];
		int rankIndex = 0;
		boolean consecutive = false;
		for (int i = 1; i < 14; i++) {
			Integer rankKey = new Integer(i);
			Integer count;
			if ((count = (Integer) rankTable.get(rankKey)) != null && count.intValue() == requiredCount) {
				if (rankKey.intValue() == 2)
					return false;
				if (1 == i) {
					highest = 14;
					consecutiveRanks[rankIndex] = 14;
				} else {
					consecutiveRanks[rankIndex] = i;
				}
				rankIndex++;
				if (i > highest)
					highest = i;
			}
		}

		remaining = rankIndex;
		for (int j = rankIndex; j > 1;) {
			consecutive = false;
			highest--;
			for (int k = 0; k < remaining; k++)
				if (consecutiveRanks[k] == highest)
					consecutive = true;

			if (!consecutive)
				return consecutive;
			j--;
		}

		return consecutive;
	}

	/**
	 * True when hand2 beats hand1: empty hand1 loses to any hand2 coded neither 0 nor 99; code 14
	 * in hand1 never loses and in hand2 otherwise wins; equal codes with equal totals compare
	 * ranks; a different code wins only as 13.
	 */
	public static boolean beatsHand(Vector hand1, Vector hand2) {
		boolean result = false;
		if (hand2 == null || hand2.size() == 0)
			return false;
		int type2 = evaluateHand(hand2);
		// rank2 is read now because evaluating hand1 overwrites rankCounts and handType.
		int rank2 = findRankWithFrequency(handType);
		if (hand1 == null || hand1.size() == 0)
			if (type2 == 0 || type2 == 99)
				return false;
			else
				return true;
		int type1 = evaluateHand(hand1);
		int rank1 = findRankWithFrequency(handType);
		if (type1 == 14)
			return false;
		if (type2 == 14)
			return true;
		if (type1 == type2) {
			if (hand1.size() != hand2.size())
				return false;
			int val2 = rank2;
			int val1 = rank1;
			boolean beats = false;
			// ranks 3..13 are pushed below aces and twos
			if (val1 > 2 && val1 < 14)
				val1 -= 100;
			if (val2 > 2 && val2 < 14)
				val2 -= 100;
			// With rank1 13 and rank2 2, val1 becomes -87 and val2 stays 2, so hand2 wins; equal
			// ranks give false.
			if (val2 > val1)
				beats = true;
			if (beats)
				result = true;
		} else if (type2 == 13) {
			result = true;
		}
		return result;
	}

	/**
	 * Does nothing unless selectedEntries and holdEntries both have cards; combineCandidates
	 * decides whether the work hand replaces the selection.
	 */
	public static void applyHeldCards(LandlordTable table, Vector selectedEntries, Vector holdEntries, Vector handEntries) {
		heldCards.removeAllElements();
		selectedCards.removeAllElements();
		candidateCards.removeAllElements();
		if (selectedEntries == null || selectedEntries.size() <= 0)
			return;
		if (holdEntries == null || holdEntries.size() <= 0)
			return;
		int handCount = holdEntries.size();
		for (int i = 0; i < handCount; i++) {
			Card card;
			(card = getCardSlot(((Card2) holdEntries.elementAt(i)).value)).faceDown = false;
			heldCards.addElement(card);
		}

		int selectedCount = selectedEntries.size();
		for (int i = 0; i < selectedCount; i++) {
			Card card;
			(card = getCardSlot(((Card2) selectedEntries.elementAt(i)).value)).faceDown = true;
			selectedCards.addElement(card);
		}

		if (handEntries != null) {
			int handEntryCount = handEntries.size();
			for (int i = 0; i < handEntryCount; i++)
				candidateCards.addElement(getCardSlot(((Card2) handEntries.elementAt(i)).value));

		}
		if (candidateCards.size() == 0)
			HandAnalyzer.findWaitingTiles(selectedCards, heldCards, heldCards.size());
		else
			HandAnalyzer.analyzeWithMelds(selectedCards, heldCards, heldCards.size(), candidateCards, candidateCards.size());

		HandAnalyzer analyzer = rules;
		Vector vector = heldCards;
		int size = heldCards.size();
		Vector candidates = candidateCards;
		int candidateSize = candidateCards.size();
		if (analyzer.combineCandidates(vector, candidates)) {
			int selectedSize = selectedCards.size();
			for (int i = 0; i < selectedSize; i++)
				((Card) selectedCards.elementAt(i)).faceDown = false;

			CardHand workHand = HandAnalyzer.getWorkHand();
			CardHand bestHand = workHand, altHand = workHand;
			int workSize = workHand.cards.size();
			for (int i = 0; i < workSize; i++) {
				int jjj = 0;
				boolean markedByCandidate = false;
				// Each work-hand value claims one face-up selected card of its rank; jjj keeps
				// that card's index for the held pass.
				for (jjj = 0; jjj < selectedSize; jjj++)
					if (bestHand.getCardValue(i) == ((Card) selectedCards.elementAt(jjj)).rank
							&& !((Card) selectedCards.elementAt(jjj)).faceDown) {
						((Card) selectedCards.elementAt(jjj)).faceDown = true;
						markedByCandidate = true;
						break;
					}

				// A claimed selected card marks held cards with its exact cardValue; otherwise the
				// first unmarked held card of that rank is marked.
				for (int kkk = 0; kkk < heldCards.size(); kkk++)
					if (markedByCandidate) {
						if (((Card) heldCards.elementAt(kkk)).cardValue == ((Card) selectedCards
								.elementAt(jjj)).cardValue)
							((Card) heldCards.elementAt(kkk)).faceDown = true;
					} else if (bestHand.getCardValue(i) == ((Card) heldCards.elementAt(kkk)).rank
							&& !((Card) heldCards.elementAt(kkk)).faceDown) {
						((Card) heldCards.elementAt(kkk)).faceDown = true;
						break;
					}

			}

			selectedCards.removeAllElements();
			for (int i = 0; i < heldCards.size(); i++) {
				Card card;
				if ((card = (Card) heldCards.elementAt(i)).faceDown)
					selectedCards.addElement(card);
			}

		}
		// Face-down cards join selectedEntries as flagged Card2 entries, skipping ones already
		// present; if combineCandidates failed, the original face-down selection goes through
		// here.
		int marked = selectedCards.size();
		for (int i = 0; i < marked; i++)
			if (((Card) selectedCards.elementAt(i)).faceDown) {
				Card2 card2 = table.getCard(((Card) selectedCards.elementAt(i)).cardValue);
				if (!selectedEntries.contains(card2)) {
					card2.flagged = true;
					selectedEntries.addElement(card2);
				}
			}

	}

	/**
	 * Returns false only when candidates exist and HandAnalyzer reports none.
	 */
	public static boolean canExchange(Vector hand, Vector candidates) {
		if (!prepareCandidates(true, hand, candidates))
			return true;
		if (HandAnalyzer.getCandidateCount() == 0)
			return false;
		else
			return true;
	}

	public static void exchangeCards(LandlordTable table, Vector selectedTiles, Vector handTiles, Vector candidates) {
		heldCards.removeAllElements();
		int handCount = handTiles.size();
		for (int i = 0; i < handCount; i++) {
			Card card;
			(card = getCardSlot(((Card2) handTiles.elementAt(i)).value)).faceDown = false;
			heldCards.addElement(card);
		}

		selectedCards.removeAllElements();
		int selectedCount = selectedTiles.size();
		for (int i = 0; i < selectedCount; i++) {
			Card card;
			(card = getCardSlot(((Card2) selectedTiles.elementAt(i)).value)).faceDown = true;
			selectedCards.addElement(card);
		}

		candidateCards.removeAllElements();
		if (candidates != null) {
			int candidateCount = candidates.size();
			for (int i = 0; i < candidateCount; i++)
				candidateCards.addElement(getCardSlot(((Card2) candidates.elementAt(i)).value));

		}
		// With no candidates every selected tile is unflagged and the selection emptied.
		if (!prepareCandidates(false, null, null)) {
			int selectedTileCount = selectedTiles.size();
			for (byte j = 0; j < selectedTileCount; j++) {
				Card2 tile;
				(tile = (Card2) selectedTiles.elementAt(j)).flagged = false;
			}

			selectedTiles.removeAllElements();
			return;
		}
		selectedCards.removeAllElements();
		for (int index = 0; index < heldCards.size(); index++)
			((Card) heldCards.elementAt(index)).faceDown = false;

		// With no candidate the selection is left unchanged.
		if (HandAnalyzer.getCandidateCount() == 0) {
			return;
		} else {
			CardHand candidateHand = HandAnalyzer.nextCandidate();
			// Each value of the candidate hand marks the first face-up held card of that rank.
			for (int i = 0; i < candidateHand.cards.size(); i++) {
				for (int j = 0; j < heldCards.size(); j++)
					if (candidateHand.getCardValue(i) == ((Card) heldCards.elementAt(j)).rank
							&& !((Card) heldCards.elementAt(j)).faceDown) {
						((Card) heldCards.elementAt(j)).faceDown = true;
						break;
					}

			}

			for (int index = 0; index < heldCards.size()
					&& !((Card) heldCards.elementAt(index)).faceDown; index++);
			selectedCards.removeAllElements();
			for (int index = 0; index < heldCards.size(); index++) {
				Card card;
				if ((card = (Card) heldCards.elementAt(index)).faceDown)
					selectedCards.addElement(card);
			}

			// Old tiles are unflagged first so only the newly chosen cards stay flagged.
			int selectedTileCount = selectedTiles.size();
			for (int k = 0; k < selectedTileCount; k++) {
				Card2 tile;
				(tile = (Card2) selectedTiles.elementAt(k)).flagged = false;
			}

			selectedTiles.removeAllElements();
			int selectedCount2 = selectedCards.size();
			for (int k = 0; k < selectedCount2; k++)
				if (((Card) selectedCards.elementAt(k)).faceDown) {
					Card2 tile2;
					(tile2 = table.getCard(((Card) selectedCards.elementAt(k)).cardValue)).flagged = true;
					selectedTiles.addElement(tile2);
				}

			return;
		}
	}

	/**
	 * With false, the lists the caller just built are used as they are; returns false on no
	 * candidates or an exception.
	 */
	private static boolean prepareCandidates(boolean initializeLists, Vector hand, Vector candidateSource) {
		if (initializeLists) {
			heldCards.removeAllElements();
			if (hand != null) {
				int handCount = hand.size();
				for (int i = 0; i < handCount; i++) {
					Card card;
					(card = getCardSlot(((Card2) hand.elementAt(i)).value)).faceDown = false;
					heldCards.addElement(card);
				}

			}
			candidateCards.removeAllElements();
			if (candidateSource != null && candidateSource != null) {
				int handCount = candidateSource.size();
				for (int i = 0; i < handCount; i++)
					candidateCards.addElement(getCardSlot(((Card2) candidateSource.elementAt(i)).value));

			}
		}
		try {
			if (candidateCards.size() == 0)
				return false;
			// The analysis runs only while dirty is false and then sets it, so later calls reuse
			// that result.
			if (!HandAnalyzer.dirty) {
				Vector candidateList = new Vector();
				Vector vector = candidateCards;
				int size = candidateCards.size();
				HandAnalyzer.findWaitingTilesWithCount(heldCards, heldCards.size(), vector, size);
				HandAnalyzer.dirty = true;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The Card made for a value on first use is stored and returned on every later call, so
	 * faceDown changes show across all three lists.
	 */
	private static Card getCardSlot(byte cardValue) {
		// values outside 1..54 all share slot 55
		if (cardValue <= 0 || cardValue > 54)
			cardValue = 55;
		byte cardSlotCount = (byte) cardSlots.size();
		for (byte index = 0; index < cardSlotCount; index++)
			if (((Card) cardSlots.elementAt(index)).cardValue == cardValue)
				return (Card) cardSlots.elementAt(index);

		Card newCard = new Card(cardValue);
		cardSlots.addElement(newCard);
		return newCard;
	}
}
