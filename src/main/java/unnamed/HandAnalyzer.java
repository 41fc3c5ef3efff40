/*
 * Finds which plays a holding can make in a card game where each play must beat the previous one.
 * matchPattern classifies a group of cards, writing a pattern code into aceCount, a run length or
 * group count into total and the key face's strength into bonus; outranks compares two classified
 * groups. The build* methods read a 16-slot per-face count table and generate candidate groups,
 * optionally only those beating a given play, and collectUnmatched, collectUnmatchedPairs,
 * combinePairs and enumerateCombinations attach kicker singles or pairs. analyzeWithMelds and
 * findWaitingTiles store in results the groups that match the selected tiles;
 * findWaitingTilesWithCount fills candidates for nextCandidate to cycle through; combineCandidates
 * reduces results to the cards they share. All state is static: resetPools must run before any
 * analysis, and pattern flags that a builder clears stay off until resetPatternFlags.
 */
package unnamed;

import java.util.Vector;

public final class HandAnalyzer {

    /**
     * Length of the per-card taken and matchCount arrays in collectUnmatched and
     * collectUnmatchedPairs, which bounds how many cards or pairs those scans index.
     */
    private static int handCapacity = 20;
    /**
     * Pool of result groups written by analyzeWithMelds, findWaitingTiles, combinePairs and
     * tryCombination; resultCount is the used prefix and every writer stops at 50. Slots are null
     * until resetPools allocates them.
     */
    private static CardHand[] results = new CardHand[50];
    /**
     * Pool filled by findWaitingTilesWithCount with plays that beat a given group; candidateCount
     * is the used prefix and nextCandidate walks it with candidateIndex.
     */
    private static CardHand[] candidates = new CardHand[30];
    /**
     * Scratch pool for bare groups (triplets, quads, runs) written by the builders during
     * analyzeWithMelds and findWaitingTiles; tempCount says how many are valid, and the collect
     * methods read both through the static fields rather than parameters.
     */
    private static CardHand[] candidateBuf = new CardHand[30];
    /**
     * Kicker singles or pairs gathered by collectUnmatched or collectUnmatchedPairs, with
     * leftoverCount as the used prefix; later joined to the candidateBuf groups.
     */
    private static CardHand[] leftovers = new CardHand[50];
    /**
     * Output of combineCandidates: the multiset of face values that every stored result contains.
     */
    private static CardHand workHand = new CardHand();
    private static int resultCount = 0;
    private static int candidateCount;
    private static int candidateIndex;
    private static int tempCount = 0;
    private static int leftoverCount = 0;

   //disable bits for patterns found absent in current hand
    private static boolean pairPatternsEnabled = true;
    /**
     * Cleared by buildTripleRuns, buildTripleGroups and buildFiveGroups when no face from 1 to 13
     * is held three to eight times; while false, the triplet-based cases are skipped.
     */
    private static boolean tripletPatternsEnabled = true;
    /**
     * Cleared by buildSixGroups, buildEightGroups and appendSpecialGroups when no face is held
     * four or more times.
     */
    private static boolean quadPatternsEnabled = true;
    /**
     * Cleared by appendSpecialGroups when the holding has neither a face held four or more times
     * nor a leading pair of cards valued 14 or above.
     */
    private static boolean mixedPatternsEnabled = true;

    /**
     * Cleared by resetPools together with the pool counters.
     */
    public static boolean dirty = false;

    /**
     * Turns every pattern kind back on. resetPools does not touch these flags, so a new holding
     * needs this call too, or kinds disabled while analysing an earlier holding stay skipped.
     */
    public static void resetPatternFlags() {
        pairPatternsEnabled = true;
        tripletPatternsEnabled = true;
        quadPatternsEnabled = true;
        mixedPatternsEnabled = true;
    }

    /**
     * Must run before any analysis: the pool arrays start with null slots, and the analysers and
     * builders call clear on results[resultCount] and container[capCount] without allocating.
     * Slots that already exist are cleared in place rather than replaced.
     */
    public static void resetPools() {
        int i;
        for(i = 0; i < results.length; i++)
            if((results[i]) == null) {
                results[i] = new CardHand();
            } else
                (results[i]).clear();
        for(i = 0; i < candidates.length; i++)
            if((candidates[i]) == null) {
                candidates[i] = new CardHand();
            } else
                (candidates[i]).clear();
        for(i = 0; i < candidateBuf.length; i++)
            if((candidateBuf[i]) == null) {
                candidateBuf[i] = new CardHand();
            } else
                (candidateBuf[i]).clear();
        for(i = 0; i < leftovers.length; i++)
            if((leftovers[i]) == null) {
                leftovers[i] = new CardHand();
            } else
                (leftovers[i]).clear();
        // Zeroing the counters makes every pool logically empty while the slot objects stay
        // allocated for reuse.
        resultCount = 0;
        candidateCount = 0;
        candidateIndex = 0;
        tempCount = 0;
        leftoverCount = 0;
        dirty = false;
    }

    public static int getCandidateCount() {
        return candidateCount;
    }

    public static CardHand getWorkHand() {
        return workHand;
    }

    /**
     * Hands out candidates round-robin: once candidateIndex reaches candidateCount it wraps to 0,
     * so repeated calls cycle through the plays from findWaitingTilesWithCount. With
     * candidateCount 0 it still returns slot 0 and leaves the index at 1.
     */
    public static CardHand nextCandidate() {
        if(candidateIndex >= candidateCount)
            candidateIndex = 0;
        return candidates[candidateIndex++];
    }

    /**
     * Appends the first count elements of the vector to hand; each element must be a Card, and a
     * count above the vector's size makes elementAt throw.
     */
    private static void loadTiles(Vector tiles, int count, CardHand hand) {
        for(int j = 0; j < count; j++)
            hand.addCard((Card)tiles.elementAt(j));
    }

    /**
     * Finds the plays from the holding in fixed (its first fixedCount cards) that beat the group
     * in extra (first extraCount cards), keeping each one that matches the selected cards in tiles
     * as a result. The switch on the played pattern picks the builder; bombs and joker groups are
     * tried afterwards. Requires resetPools to have filled the pools.
     */
    public static void analyzeWithMelds(Vector tiles, Vector fixed, int fixedCount, Vector extra, int extraCount) {
        resultCount = 0;
        // resultCount is zeroed before this check, so a null fixed or extra leaves results empty.
        if(fixed == null || extra == null)return;
        int i;
        tempCount = 0;
        leftoverCount = 0;

       //local conversions from vectors
        CardHand fixedHand = new CardHand();
        loadTiles(fixed, fixedCount, fixedHand);

        CardHand allHand = new CardHand();
        loadTiles(tiles, tiles.size(), allHand);

        CardHand extraHand = new CardHand();
        loadTiles(extra, extraCount, extraHand);

        int tileCount = tiles.size();
        // matchPattern has to run before the switch: it fills aceCount, total and bonus on
        // extraHand, which pick the case and give the bound every candidate must outrank. An
        // unrecognised play or an empty selection ends the call with no results.
        if(!matchPattern(extraHand) || tileCount == 0)return;

        // Indexed by face value 0..15, the counts describe the whole holding; builders generate
        // from the holding and matches later narrows the groups to what the selection holds.
        byte[] faceCounts = new byte[16];
        fixedHand.countValues(faceCounts);

        // Cases follow the pattern codes set by matchPattern. Codes 11, 12, 15 and 16 have no
        // case, so for those only the bomb and joker step below can add results.
        switch(extraHand.aceCount) {

        case 1:                              //single tile
            // A single is answered only when exactly one card is selected, and the selection
            // itself is the result if its strength exceeds the single's bonus; e.g. a selected K
            // (strength 11) beats a played 10 (bonus 8).
            if(tileCount == 1) {
                int extraRank = extraHand.bonus;
                if(mapTileIndex((allHand.getCard(0)).rank) > extraRank) {
                    // The 50 cap matches the results pool; reaching it returns from the whole
                    // method, so the bomb step is skipped as well.
                    if(resultCount >= 50)return;
                    results[resultCount].clear();
                    results[resultCount].addAll(allHand);
                    ++resultCount;
                }
            }

            break;

        case 2:                            //one pair
            if(!pairPatternsEnabled)break;
            // buildPairRuns lists single pairs that outrank the played pair; each one that matches
            // the selection is stored.
            tempCount = buildPairRuns(extraHand, candidateBuf, faceCounts);
            for(i = 0; i < tempCount; i++)
                if(candidateBuf[i].matches(allHand, false)) {//inorder=false
                    if(resultCount >= 50)return;
                    results[resultCount].clear();
                    results[resultCount].addAll(candidateBuf[i]);
                    ++resultCount;
                }

            break;

        case 3:                                 //one triplet
            if(!tripletPatternsEnabled)break;
            // Same flow for a single triplet: every held triplet that outranks the played one and
            // matches the selection becomes a result.
            tempCount = buildTripleRuns(extraHand, candidateBuf, faceCounts);
            for(i = 0; i < tempCount; i++)
                if(candidateBuf[i].matches(allHand, false)) {//inorder=false
                    if(resultCount >= 50)return;
                    results[resultCount].clear();
                    results[resultCount].addAll(candidateBuf[i]);
                    ++resultCount;
                }
            break;

        case 4:                      //triplet with a single
            if(!tripletPatternsEnabled)break;
            // With waitLookup false the builder stores bare triplets. collectUnmatched reads
            // candidateBuf and tempCount, so it must follow the builder; it gathers single kickers
            // whose rank differs from the triplets, and combinePairs then joins every triplet with
            // every kicker.
            tempCount = buildTripleGroups(fixedHand, extraHand, candidateBuf, faceCounts, false);
            collectUnmatched(fixedHand);
            combinePairs(candidateBuf, tempCount, leftovers, leftoverCount, allHand);
            break;

        case 5:                      //full house
            if(!tripletPatternsEnabled)break;
            // Same flow with pairs: bare triplets from buildFiveGroups, one pair per held face
            // from collectUnmatchedPairs, and combinePairs tries each triplet plus pair against
            // the selection.
            tempCount = buildFiveGroups(extraHand, candidateBuf, faceCounts, false);
            collectUnmatchedPairs(fixedHand);
            combinePairs(candidateBuf, tempCount, leftovers, leftoverCount, allHand);
            break;

        case 6:                           //one straight
            // No flag guards straights. buildSingleRuns gives runs of the played length with a
            // higher top; e.g. a played 3..7 is answered by 4..8, 5..9 and so on, as far as the
            // faces are held.
            tempCount = buildSingleRuns(extraHand, candidateBuf, faceCounts);
            for(i = 0; i < tempCount; i++)
                if(candidateBuf[i].matches(allHand, false)) {//inorder=false
                    if(resultCount >= 50)return;
                    results[resultCount].clear();
                    results[resultCount].addAll(candidateBuf[i]);
                    ++resultCount;
                }
            break;

        case 7:                               //pair runs
            if(!pairPatternsEnabled)break;
            // buildDoubleRuns gives pair runs of the played length whose top face is higher; each
            // one the selection matches is stored.
            tempCount = buildDoubleRuns(extraHand, candidateBuf, faceCounts);
            for(i = 0; i < tempCount; i++)
                if(candidateBuf[i].matches(allHand, false)) {//inorder=false
                    if(resultCount >= 50)return;
                    results[resultCount].clear();
                    results[resultCount].addAll(candidateBuf[i]);
                    ++resultCount;
                }
            break;

        case 8:                                   //triplet runs
            if(!tripletPatternsEnabled)break;

            // Triplet runs come from buildQuadRuns, which builds runs of three-card groups with
            // the played number of triplets and a higher top.
            tempCount = buildQuadRuns(extraHand, candidateBuf, faceCounts);
            for(i = 0; i < tempCount; i++)
                if(candidateBuf[i].matches(allHand, false)) {//inorder=false
                    if(resultCount >= 50)return;
                    results[resultCount].clear();
                    results[resultCount].addAll(candidateBuf[i]);
                    ++resultCount;
                }
            break;

        case 9:                           //triplet runs with pairs
            if(!tripletPatternsEnabled)break;
            // buildPairSets stores bare triplet runs, collectUnmatchedPairs gathers pairs whose
            // rank is outside the runs, and enumerateCombinations attaches one pair per triplet in
            // every possible choice among those leftovers.
            tempCount = buildPairSets(extraHand, candidateBuf, faceCounts, false);
            collectUnmatchedPairs(fixedHand);
            enumerateCombinations(candidateBuf, tempCount, leftovers, leftoverCount, allHand);
            break;

        case 10:                          //triplet runs with singles
            if(!tripletPatternsEnabled)break;
            // Single-kicker version of the case above: bare triplet runs from buildRunSets, single
            // leftovers from collectUnmatched, one kicker per triplet chosen by
            // enumerateCombinations.
            tempCount = buildRunSets(fixedHand, extraHand, candidateBuf, faceCounts, false);
            collectUnmatched(fixedHand);
            enumerateCombinations(candidateBuf, tempCount, leftovers, leftoverCount, allHand);
            break;

        case 13:                         //four with two singles
            if(!tripletPatternsEnabled)break;
            // buildSixGroups stores bare four-card groups; enumerateCombinations gives four-card
            // groups a mixingMax of 2, so each quad is tried with every pair of single leftovers.
            tempCount = buildSixGroups(fixedHand, extraHand, candidateBuf, faceCounts, false);
            collectUnmatched(fixedHand);
            enumerateCombinations(candidateBuf, tempCount, leftovers, leftoverCount, allHand);
            break;

        case 14:                        //four with two pairs
            if(!tripletPatternsEnabled)break;
            // Four with two pairs: bare quads from buildEightGroups, pair leftovers from
            // collectUnmatchedPairs, and two leftovers per quad chosen by enumerateCombinations.
            tempCount = buildEightGroups(extraHand, candidateBuf, faceCounts, false);
            collectUnmatchedPairs(fixedHand);
            enumerateCombinations(candidateBuf, tempCount, leftovers, leftoverCount, allHand);
            break;

        default:break;}

        // Bombs and joker groups are tried after any case, in a freshly allocated 30-slot pool, so
        // candidateBuf and its tempCount are left as the case left them.
        if(mixedPatternsEnabled) {
            CardHand[] softCandidates = new CardHand[30];
            int softCount;
            for(softCount = 0; softCount < softCandidates.length; softCount++)
                softCandidates[softCount] = new CardHand();
            // appendSpecialGroups checks each bomb against extraHand with outranks, while joker
            // groups are appended without that check; matches then decides which of them the
            // selection forms.
            softCount = appendSpecialGroups(extraHand, fixedHand, softCandidates, 0);
            for(i = 0; i < softCount; i++)
                if(softCandidates[i].matches(allHand, false)) {//inorder=false
                    if(resultCount >= 50)return;
                    results[resultCount].clear();
                    results[resultCount].addAll(softCandidates[i]);
                    ++resultCount;
                }
        }

    }
    /**
     * Lists the plays the holding in fixed can make when there is no play to beat, storing in
     * results each one that matches the selection in tiles: runs of singles, pairs and triplets,
     * then triplet and quad groups with kickers. Returns with no results when fixed is null,
     * fixedCount is not positive, fewer than two cards are selected, or every selected card has
     * the same face value.
     */
    public static void findWaitingTiles(Vector tiles, Vector fixed, int fixedCount) {
        if(fixed == null || fixedCount <= 0)return;

        tempCount = 0;
        leftoverCount = 0;

        resultCount = 0;

       //local conversions from vectors
        CardHand fixedHand = new CardHand();
        loadTiles(fixed, fixedCount, fixedHand);

        int handSize = tiles.size();
        CardHand sourceHand = new CardHand();
        loadTiles(tiles, tiles.size(), sourceHand);
        boolean allSame = true;

        // This empty hand is passed as the play to beat; builders skip outranks when that hand has
        // no cards, so every group they find is accepted.
        CardHand extra = new CardHand();
        extra.total = 0;
        extra.bonus = 0;

        // Fewer than two selected cards give no results.
        if(handSize <= 1)return;
        for(int i = 0; i < handSize - 1; i++)
            if(sourceHand.getCardValue(i) != sourceHand.getCardValue(i+1)) {allSame = false;break;}

        // A selection made of one face value produces no results here.
        if(allSame)return;

        // 100 slots match the cap inside buildRunsByLength, which can emit that many runs into
        // this buffer.
        CardHand[] waitCandidates = new CardHand[100];

        for(int i = 0; i < waitCandidates.length; i++)
            waitCandidates[i] = new CardHand();

        final int maxResults = 50;

        byte[] faceCounts = new byte[16];
        fixedHand.countValues(faceCounts);

        int singleCount = 0;
        // Lengths grow from totalRanks-2: (7, 1) gives single runs of 5 to 12 faces, (5, 2) pair
        // runs of 3 to 12 faces, and (4, 3) triplet runs of 2 to 12 faces.
        singleCount = buildRunsByLength(waitCandidates, faceCounts, 7, 1);
        for(int i = 0; i < singleCount; i++)
            if(waitCandidates[i].matches(sourceHand, false)) {
                if(resultCount >= maxResults)return;
                results[resultCount].clear();
                results[resultCount].addAll(waitCandidates[i]);
                resultCount++;
            }
        int doubleCount = 0;
        doubleCount = buildRunsByLength(waitCandidates, faceCounts, 5, 2);
        for(int i = 0; i < doubleCount; i++)
            if(waitCandidates[i].matches(sourceHand, false)) {
                if(resultCount >= maxResults)return;
                results[resultCount].clear();
                results[resultCount].addAll(waitCandidates[i]);
                resultCount++;
            }
        int tripleCount = 0;
        tripleCount = buildRunsByLength(waitCandidates, faceCounts, 4, 3);
        for(int i = 0; i < tripleCount; i++)
            if(waitCandidates[i].matches(sourceHand, false)) {
                if(resultCount >= maxResults)return;
                results[resultCount].clear();
                results[resultCount].addAll(waitCandidates[i]);
                resultCount++;
            }

        // Triplet-based groups: triplet plus single, triplet plus pair, then triplet runs with
        // singles and with pairs. Each builder call sets tempCount before the collect call that
        // reads it together with candidateBuf.
        if(tripletPatternsEnabled) {
            tempCount = buildTripleGroups(fixedHand, extra, candidateBuf, faceCounts, false);
            collectUnmatched(fixedHand);
            combinePairs(candidateBuf, tempCount, leftovers, leftoverCount, sourceHand);

            tempCount = buildFiveGroups(extra, candidateBuf, faceCounts, false);
            collectUnmatchedPairs(fixedHand);
            combinePairs(candidateBuf, tempCount, leftovers, leftoverCount, sourceHand);

            // The triplet runs are built here for single kickers and rebuilt below for pair
            // kickers; enumerateCombinations attaches one kicker per triplet.
            tempCount = buildRunsByLength(candidateBuf, faceCounts, 4, 3);
            collectUnmatched(fixedHand);
            enumerateCombinations(candidateBuf, tempCount, leftovers, leftoverCount, sourceHand);

            tempCount = buildRunsByLength(candidateBuf, faceCounts, 4, 3);
            collectUnmatchedPairs(fixedHand);
            enumerateCombinations(candidateBuf, tempCount, leftovers, leftoverCount, sourceHand);
        }

        // Quad groups: four with two singles, then four with two pairs, each quad receiving two
        // leftovers.
        if(quadPatternsEnabled) {
            tempCount = buildSixGroups(fixedHand, extra, candidateBuf, faceCounts, false);
            collectUnmatched(fixedHand);
            enumerateCombinations(candidateBuf, tempCount, leftovers, leftoverCount, sourceHand);

            tempCount = buildEightGroups(extra, candidateBuf, faceCounts, false);
            collectUnmatchedPairs(fixedHand);
            enumerateCombinations(candidateBuf, tempCount, leftovers, leftoverCount, sourceHand);
        }
    }

    /**
     * Classifies hand and writes the result into it: aceCount gets the pattern code, total the run
     * length or number of groups, and bonus the strength of the key face, which outranks compares.
     * Tests run in a fixed order and the first that holds wins, and several of them sort the hand,
     * reordering its cards. An empty hand returns false at once; a hand that matches no test
     * returns false with all three fields 0.
     */
    private static boolean matchPattern(CardHand hand) {
        boolean handled;
        if(hand.size() == 0)return false;
        // The fields are zeroed first so a hand matching no test reports code 0.
        hand.total = 0;
        hand.bonus = 0;
        hand.aceCount = 0;

       //single
        handled = (1 == hand.size());
        if(handled) {
            hand.total = 1;
            hand.bonus = tileRank(hand.getCard(0));
            hand.aceCount = 1;
        }
        if(handled)return true;

       //straight
        handled = (4 < hand.size());
        // Straight: five or more cards sorted strongest first, a top of at most the ace (strength
        // 12) so 2s and jokers are kept out, and card j exactly j below the top. E.g. 7,6,5,4,3
        // gives strengths 5..1, total 5 and bonus 5.
        if(handled) {
            sortEntries(hand);
            handled = (tileRank(hand.getCard(0)) <= mapTileIndex(1));
            for(int j = 1; handled && j < hand.size(); j++)
                handled = (tileRank(hand.getCard(j)) + j == tileRank(hand.getCard(0)));

            if(handled) {
                hand.total = hand.size();
                hand.bonus = tileRank(hand.getCard(0));
                hand.aceCount = 6;
            }
        }
        if(handled)return true;

       //pair
        handled = (2 == hand.size());
        // Two cards of the same face value; a two-card hand can reach no later test except the
        // joker pair.
        if(handled)handled = (hand.getCardValue(0) == hand.getCardValue(1));

        if(handled) {
            hand.total = 1;
            hand.bonus = tileRank(hand.getCard(0));
            hand.aceCount = 2;
        }
        if(handled)return true;

       //pair run
        handled = (0 == hand.size() % 2);
        // Pair run: an even count of six or more cards, sorted strongest first, where cards 2j and
        // 2j+1 share a face; e.g. 8,8,7,7,6,6 gives total 3 pairs and bonus 6.
        if(handled)handled = (hand.size() > 5);
        if(handled) {
            sortEntries(hand);
            handled = (tileRank(hand.getCard(0)) <= mapTileIndex(1));
            for(int j = 0; handled && j < hand.size() / 2; j++)
                handled = (hand.getCardValue(j*2) == hand.getCardValue(j*2+1));
            // Each pair must be exactly one strength above the next, so a gap such as 8,8,6,6,5,5
            // fails.
            for(int j = 0; handled && j < hand.size() / 2 - 1; j++)
                handled = (tileRank(hand.getCard(j*2)) == tileRank(hand.getCard(j*2+2)) + 1);

            if(handled) {
                hand.total = hand.size() / 2;
                hand.bonus = tileRank(hand.getCard(0));
                hand.aceCount = 7;
            }
        }
        if(handled)return true;

       //three of a kind
        handled = (3 == hand.size());
        // Three cards of one face value, code 3 with bonus the face's strength.
        if(handled)handled = (hand.getCardValue(0) == hand.getCardValue(1));
        if(handled)handled = (hand.getCardValue(0) == hand.getCardValue(2));

        if(handled) {
            hand.total = 1;
            hand.bonus = tileRank(hand.getCard(0));
            hand.aceCount = 3;
        }
        if(handled)return true;

       //three of a kind run
        handled = (0 == hand.size() % 3);
        // Triplet run: a multiple of three cards, at least six, in equal triples of consecutive
        // strength; e.g. 5,5,5,4,4,4 gives total 2 and bonus 3.
        if(handled)handled = (hand.size() > 5);
        if(handled) {
            sortEntries(hand);
            handled = (tileRank(hand.getCard(0)) <= mapTileIndex(1));
            for(int j = 0; handled && j < hand.size() / 3; j++)
                handled = (hand.getCardValue(j*3) == hand.getCardValue(j*3+1) && hand.getCardValue(j*3) == hand.getCardValue(j*3+2));
            // Triples must step down by one strength each, so 9,9,9,7,7,7 fails because strengths
            // 7 and 5 are two apart.
            for(int j = 0; handled && j < hand.size() / 3 - 1; j++)
                handled = (tileRank(hand.getCard(j*3)) == 1 + tileRank(hand.getCard(j*3+3)));

            if(handled) {
                hand.total = hand.size() / 3;
                hand.bonus = tileRank(hand.getCard(0));
                hand.aceCount = 8;
            }
        }
        if(handled)return true;

       //three plus one
        handled = (4 == hand.size());
        if(handled) {
            sortEntries(hand);//note sorting changes index!
            // After sorting, cards 1 and 2 lie inside the triplet whether the single sorts above
            // or below it, and the single must differ, so four equal cards fail here and reach
            // matchQuad. bonus comes from card 1: 9,5,5,5 and 5,5,5,3 both give bonus 3.
            handled = (hand.getCardValue(2) == hand.getCardValue(1));
            if(handled)
                handled = ((hand.getCardValue(0) != hand.getCardValue(1) && hand.getCardValue(2) == hand.getCardValue(3)) ||
                (hand.getCardValue(0) == hand.getCardValue(1) && hand.getCardValue(2) != hand.getCardValue(3)));

            if(handled) {
                hand.total = 1;
                hand.bonus = tileRank(hand.getCard(1));
                hand.aceCount = 4;
            }
        }
        if(handled)return true;

       //three and pair
        handled = (5 == hand.size());
        if(handled) {
            sortEntries(hand);//note sorting changes index!
            // Sorted, the hand is XXXYY or XXYYY: both ends must be pairs of different faces and
            // card 2 must join one of them, so card 2 always belongs to the triplet and supplies
            // bonus.
            handled = (hand.getCardValue(0) == hand.getCardValue(1));
            if(handled) handled = (hand.getCardValue(3) == hand.getCardValue(4));
            if(handled) handled = (hand.getCardValue(0) != hand.getCardValue(4));
            if(handled) handled = ((hand.getCardValue(0) == hand.getCardValue(2)) || (hand.getCardValue(4) == hand.getCardValue(2)));

            if(handled) {
                hand.total = 1;
                hand.bonus = tileRank(hand.getCard(2));
                hand.aceCount = 5;
            }
        }
        if(handled)return true;

       //triplet run with singles
        handled = (0 == hand.size() % 4);
        if(handled)handled = (hand.size() > 7);

        if(handled) {
           //every face must occur once, twice or three times
            byte[] faceHits = new byte[16];
            hand.countValues(faceHits);

            int singleCnt = 0, tripCnt = 0;
            byte[] tripFaces = new byte[16];
            for(int j = 0; handled && j < hand.size(); j++) {
                // A face seen once or twice adds each of its cards to singleCnt, so two kickers of
                // the same face are accepted; a face seen four or more times fails the hand.
                if(1 == (faceHits[hand.getCardValue(j)]) || 2 == (faceHits[hand.getCardValue(j)]))++singleCnt;
                else if(3 == (faceHits[hand.getCardValue(j)])) {++tripCnt;tripFaces[tileRank(hand.getCard(j))] = 1;}
                else handled = false;
            }

            // E.g. 7,7,7,8,8,8,3,J: singleCnt 2 and tripCnt 6 give two triplets and two kickers,
            // and 2 * 4 = 8 cards.
            if(handled)handled = (singleCnt == (tripCnt / 3));

            if(handled)handled = ((tripCnt / 3) << 2) == hand.size();

           //find the top of the run of consecutive triplets
            if(handled) {
                // Prefix scan over strengths: tripFaces[j] becomes the length of the consecutive
                // run ending at j, and maxCount keeps the j where that length equals the triplet
                // count. For 7s and 8s (strengths 5 and 6) tripFaces[6] reaches 2, so maxCount is
                // 6; a gap keeps every length short and maxCount stays 0.
                int maxCount = 0;
                for(int j = 1; j < 16; j++) {
                    if(!(0 == tripFaces[j-1] || 0 == tripFaces[j])) {
                        tripFaces[j] += tripFaces[j-1];
                        if(tripFaces[j] == (tripCnt / 3)) {maxCount = j;}
                    }
                }

                handled = (0 != maxCount);
                // The run top may be at most the ace, which keeps 2s out of triplet runs.
                handled &= (maxCount <= mapTileIndex(1));
                if(handled) {
                    hand.total = tripFaces[maxCount];
                    hand.bonus = maxCount;
                    hand.aceCount = 10;
                }
            }
        }
        if(handled)return true;

       //triplet run with pairs
        handled = (0 == hand.size() % 5);
        if(handled)handled = (hand.size() > 9);

        if(handled) {
           //every face must occur twice or three times
            byte[] faceHits = new byte[16];
            // The value countValues returns must equal two faces per five cards: 10 cards need 4
            // distinct faces, two triplet faces and two pair faces. E.g. 3,3,3,4,4,4,7,7,9,9 gives
            // total 2 and bonus 2.
            handled = ((2 * hand.size() / 5) == hand.countValues(faceHits));

            int pairCnt = 0, tripCnt = 0;
            byte[] tripFaces = new byte[16];
            for(int j = 0; handled && j < hand.size(); j++) {
                if(2 == (faceHits[hand.getCardValue(j)]))++pairCnt;
                else if(3 == (faceHits[hand.getCardValue(j)])) {++tripCnt;tripFaces[tileRank(hand.getCard(j))] = 1;}
                else handled = false;
            }

            // pairCnt/2 pair faces must equal tripCnt/3 triplet faces, and five cards per triplet
            // must account for the whole hand.
            if(handled)handled = (pairCnt / 2 == tripCnt / 3);

            if(handled)handled = ((tripCnt / 3) * 5) == hand.size();

           //find the top of the run of consecutive triplets
            if(handled) {
                int maxCount = 0;
                for(int j = 1; j < 16; j++) {
                    if(!(0 == tripFaces[j-1] || 0 == tripFaces[j])) {
                        tripFaces[j] += tripFaces[j-1];
                        if(tripFaces[j] == (tripCnt / 3)) {maxCount = j;}
                    }
                }

                handled = (0 != maxCount);
                handled &= (maxCount <= mapTileIndex(1));
                if(handled) {
                    hand.total = tripFaces[maxCount];
                    hand.bonus = maxCount;
                    hand.aceCount = 9;
                }
            }
        }
        if(handled)return true;

       //runs of singles and triplets
        handled = (0 == hand.size() % 4);
        if(handled)handled = (hand.size() > 7);

        if(handled) {
           //every face must occur once or three times
            byte[] faceHits = new byte[16];
            handled = ((hand.size() / 2) == hand.countValues(faceHits));

            int singleCnt = 0, tripCnt = 0;
            byte[] singleFaces = new byte[16], tripFaces = new byte[16];
            for(int j = 0; handled && j < hand.size(); j++) {
                if(1 == (faceHits[hand.getCardValue(j)])) {++singleCnt;singleFaces[tileRank(hand.getCard(j))] = 1;}
                else if(3 == (faceHits[hand.getCardValue(j)])) {++tripCnt;tripFaces[tileRank(hand.getCard(j))] = 1;}
                else handled = false;
            }
            if(handled)handled = (singleCnt == tripCnt);

            if(handled)handled = (tripCnt << 2) == hand.size();

           //find the tops of both runs
            if(handled) {
                // Single faces and triplet faces are each scanned for a consecutive run as above;
                // both tops must lie at or below the ace, and the triplet run's top supplies
                // bonus.
                int[] maxCount = {0,0};
                for(int j = 1; j < 16; j++) {
                    if(!(0 == singleFaces[j-1] || 0 == singleFaces[j])) {
                        singleFaces[j] += singleFaces[j-1];
                        if(singleFaces[j] == singleCnt) {maxCount[0] = j;}
                    }
                    if(!(0 == tripFaces[j-1] || 0 == tripFaces[j])) {
                        tripFaces[j] += tripFaces[j-1];
                        if(tripFaces[j] == tripCnt) {maxCount[1] = j;}
                    }
                }

                handled = (0 != maxCount[0]);
                handled &= (maxCount[0] <= mapTileIndex(1));
                if(handled)handled = (0 != maxCount[1]);
                if(handled)handled = (maxCount[1] <= mapTileIndex(1));
                if(handled) {
                    hand.total = tripFaces[maxCount[1]];
                    hand.bonus = maxCount[1];
                    hand.aceCount = 11;
                }
            }
        }
        if(handled)return true;

       //runs of pairs and triplets
        handled = matchTwoThreeMix(hand);
        if(handled)return true;

       //four with two singles
        handled = (6 == hand.size());
        if(handled) {
            byte[] faceHits = new byte[16];
            int distinct = hand.countValues(faceHits);
            handled = (3 == distinct || 2 == distinct);
            if(handled) {
                handled = false;
                for(int j = 0; j < hand.size(); j++) {
                    if(4 == (faceHits[hand.getCardValue(j)])) {
                        hand.total = 1;
                        hand.bonus = mapTileIndex(hand.getCardValue(j));
                        hand.aceCount = 13;
                        handled = true;
                        break;
                    }
                }
            }
        }
        if(handled)return true;

       //four with two pairs
        handled = (8 == hand.size());
        if(handled) {
            byte[] faceHits = new byte[16];
            handled = (3 == hand.countValues(faceHits));
            if(handled) {           //every face count must be even
                for(int j = 0; j < hand.size(); j++)
                    if((faceHits[hand.getCardValue(j)] % 2) != 0) {
                        handled = false;
                        break;
                    }
            }
            if(handled) {
                handled = false;
                for(int j = 0; j < hand.size(); j++) {
                    if(4 == (faceHits[hand.getCardValue(j)])) {
                        hand.total = 1;
                        hand.bonus = mapTileIndex(hand.getCardValue(j));
                        hand.aceCount = 14;
                        handled = true;
                        break;
                    }
                }
            }
        }
        if(handled)return true;

       //4 of a kind
        handled = (matchQuad(hand));
        if(handled)return true;

       //pair of jokers
        handled = (matchSpecialPair(hand));
        if(handled)return true;
        return false;
    }

    /**
     * Strength of a card, mapTileIndex of its rank; all orderings and run checks compare these
     * strengths.
     */
    private static int tileRank(Card tile) {
        return (mapTileIndex(tile.rank));
    }

   //maps a face value to its playing strength: 3 lowest, then up to K, A, 2 and the two jokers
    private static int mapTileIndex(int faceVal) {
        // Faces 3..13 map to 1..11, ace (1) to 12, 2 to 13, and 14 and 15 to themselves; anything
        // outside 1..15 gives 0. The run checks use mapTileIndex(1) = 12 as the highest allowed
        // run top.
        if(0 >= faceVal || 16 <= faceVal)return 0;
        switch(faceVal) {
        case 14:
        case 15:return faceVal;
        case 1:
        case 2:return (faceVal + 11);
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:return (faceVal - 2);
        }
        return 0;
    }

   //sorts the hand by descending strength
    private static void sortEntries(CardHand hand) {
        // Repeatedly finds the first adjacent pair where a weaker card precedes a stronger one,
        // swaps it and restarts from the front; a pass reaching the last card without a swap ends
        // the sort. Equal strengths are never swapped, and the hand is reordered in place.
        int j;
        if(2 > hand.cards.size())return;

        boolean sorted = false;
        while(false == sorted) {
            for(j = 0; j < hand.cards.size(); j++) {
                if(j == hand.cards.size() - 1) {
                    sorted = true;
                    break;
                }
                if(mapTileIndex((hand.getCard(j)).rank) < mapTileIndex((hand.getCard(j + 1)).rank)) {
                    int c1 = j;
                    int c2 = j + 1;
                    Card temp = null;
                    if(c1 < 0 || c2 < 0 || c1 >= hand.cards.size() || c2 >= hand.cards.size());
                    else {
                        temp = hand.getCard(c1);
                        hand.cards.setElementAt((Card)hand.cards.elementAt(c2), c1);
                        hand.cards.setElementAt(temp, c2);
                    }

                    break;
                }
            }
        }

    }

    /**
     * Reorders hand in place: faces held eight times first, then seven, down to faces held once,
     * each block sorted strongest first. Callers scan from the end and so meet the weakest
     * unpaired cards first; e.g. 3,9,K,9,5,9 becomes 9,9,9,K,5,3 and the backward scan reaches 3
     * first. Hands of fewer than two cards stay as they are.
     */
    private static void groupByCount(CardHand hand) {
        if(hand.cards.size() < 2)return;
        CardHand tempHand = CardHand.copy(hand);
        hand.clear();

       //scan from 8 down to 1
        CardHand subCollection = new CardHand();

        byte[] faceCounts = new byte[16];
        tempHand.countValues(faceCounts);

        // All cards of a face share one hold count, so each face lands in a single block; empty
        // blocks are skipped.
        for(int scanCount = 8; scanCount > 0; scanCount--) {
            subCollection.clear();
            for(int faceIndex = 0; faceIndex < 16; faceIndex++) {
                if(faceCounts[faceIndex] == scanCount) {
                    for(int k = 0; k < tempHand.cards.size(); k++) {
                        if(tempHand.getCardValue(k) == faceIndex) subCollection.addCard(tempHand.getCard(k));
                    }
                }
            }

            if(subCollection.cards.size() == 0)continue;
            sortEntries(subCollection);
            hand.addAll(subCollection);
        }

    }

    /**
     * True when candidate may be played over ceiling. With equal codes, total must be equal and
     * bonus strictly higher, so a longer straight never beats a shorter one; with different codes
     * only a candidate of code 15 or more beats a lower code. E.g. a pair of 9s (bonus 7) outranks
     * a pair of 8s (bonus 6), while a triplet never outranks a pair.
     */
    private static boolean outranks(CardHand candidate, CardHand ceiling) {
        boolean handled = true;
        if(candidate.aceCount == ceiling.aceCount) {
            if(candidate.total == ceiling.total) {
                if(candidate.bonus <= ceiling.bonus)handled = false;
            } else handled = false;
        } else
            if(!(candidate.aceCount >= 15 && candidate.aceCount > ceiling.aceCount))handled = false;
        //quads are special

        return handled;
    }

    /**
     * Recognises ten or more cards made of equally many triplet faces and pair faces, where the
     * triplet faces and the pair faces each form a consecutive run topped no higher than the ace;
     * on success code is 12, total the triplet run length and bonus its top. Returns false
     * otherwise, leaving the fields as they were.
     */
    private static boolean matchTwoThreeMix(CardHand hand) {
        if(!(0 == hand.cards.size() % 5))return false;
        if(!(hand.cards.size() > 9))return false;

       //every face must occur twice or three times
        byte[] faceHits = new byte[16];
        if(!((2 * hand.cards.size() / 5) == hand.countValues(faceHits)))return false;

        int pairCnt = 0, tripCnt = 0;
        byte[] pairFaces = new byte[16];
        byte[] tripFaces = new byte[16];
        for(int j = 0; j < hand.cards.size(); j++) {
            if(2 == (faceHits[hand.getCardValue(j)])) {++pairCnt;pairFaces[tileRank(hand.getCard(j))] = 1;}
            else if(3 == (faceHits[hand.getCardValue(j)])) {++tripCnt;tripFaces[tileRank(hand.getCard(j))] = 1;}
            else return false;
        }

        if(!(pairCnt / 2 == tripCnt / 3))return false;

        if(!((tripCnt / 3) * 5 == hand.cards.size()))return false;

       //find the tops of the pair run and the triplet run
        int[] maxCount = {0,0};
        // Same prefix scan as in matchPattern, run for pair faces and triplet faces together; e.g.
        // triplets of 5 and 6 with pairs of 9 and 10 give strengths 3,4 and 7,8, so maxCount
        // becomes {8, 4}.
        for(int j = 1; j < 16; j++) {
            if(!(0 == pairFaces[j-1] || 0 == pairFaces[j])) {
                pairFaces[j] += pairFaces[j-1];
                if(pairFaces[j] == (pairCnt / 2)) {maxCount[0] = j;}
            }

            if(!(0 == tripFaces[j-1] || 0 == tripFaces[j])) {
                tripFaces[j] += tripFaces[j-1];
                if(tripFaces[j] == (tripCnt / 3)) {maxCount[1] = j;}
            }
        }

        // Both run tops must exist and be at most the ace.
        if(!(0 != maxCount[0]))return false;
        if(maxCount[0] > mapTileIndex(1))return false;
        if(!(0 != maxCount[1]))return false;
        if(maxCount[1] > mapTileIndex(1))return false;

        hand.total = tripFaces[maxCount[1]];
        hand.bonus = maxCount[1];

        hand.aceCount = 12;
        return true;
    }

    /**
     * Four to eight cards of one face value; total is always 1, so outranks compares bombs of any
     * size by bonus alone.
     */
    private static boolean matchQuad(CardHand hand) {
        if(hand.cards.size() < 4 || hand.cards.size() > 8)return false;

        // Every card is compared with card 0, so one different face anywhere fails.
        int checkIdx = 1;
        for(; checkIdx < hand.cards.size(); checkIdx++)
            if(!(hand.getCardValue(0) == hand.getCardValue(checkIdx)))return false;

        hand.total = 1;
        hand.bonus = mapTileIndex((hand.getCard(0)).rank);

        hand.aceCount = 15;
        return true;
    }

    /**
     * Two cards that sort to face 15 then face 14; as code 16 this group outranks every lower
     * code.
     */
    private static boolean matchSpecialPair(CardHand hand) {
        boolean handled = (2 == hand.cards.size());
        if(!handled)return false;

        // Sorting puts the stronger joker first, so the order the two cards arrive in does not
        // matter.
        sortEntries(hand);
        handled = (hand.getCardValue(0) == 15);
        if(handled)handled = (hand.getCardValue(1) == 14);

        if(handled) {
            hand.total = 1;
            hand.bonus = mapTileIndex((hand.getCard(0)).rank);
            hand.aceCount = 16;
        } else return false;

        return true;
    }

    /**
     * Reduces results to the face values that all of them share and stores them in workHand; the
     * arguments are only null-checked. Returns false, leaving workHand untouched, when either
     * argument is null or no result is stored.
     */
    public final boolean combineCandidates(Vector tiles, Vector fixed) {
        if(tiles == null || fixed == null)return false;

        // With exactly one result the shared cards are that result itself.
        if(resultCount > 0) {
            workHand.clear();
            if(resultCount == 1) {
                workHand.addAll(results[0]);
            } else {
                if(resultCount > 0) {
                    CardHand handyCard = new CardHand();
                    int[] workVal = new int[20];      //marks cards of the current result already matched

                    workHand.clear();
                    workHand.addAll(results[0]);

                   //keep only the cards that all results have in common
                    for(int i = 1; i < resultCount; i++) {
                        for(int j = 0; j < 20; j++)
                            workVal[j] = 0;

                        // handyCard holds the intersection so far while workHand is rebuilt from
                        // it against results[i].
                        handyCard.clear();
                        handyCard.addAll(workHand);
                        workHand.clear();

                        for(int j = 0; j < handyCard.cards.size(); j++) {
                            boolean breakout = false;

                            for(int k = 0; k < results[i].cards.size(); k++) {
                                // workVal marks cards of results[i] already paired off, so
                                // duplicates intersect as a multiset: 5,5,8 against 5,8,8 keeps
                                // 5,8, because the second 5 finds no unused 5.
                                if(workVal[k] == 0 && handyCard.getCardValue(j) == results[i].getCardValue(k)) {
                                    workVal[k] = 1;
                                    breakout = true;
                                    break;
                                }
                            }
                            if(breakout)workHand.addCard(handyCard.getCard(j));
                        }
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Builds straights of source's length that beat it. bonus + 2 is the top face for 3..K, so
     * startFace is one face above source's top. The guard accepts tops from 7 (strength 5, the
     * lowest five-card top) to K and lengths 5 to 12; each higher top up to K is tried, then the
     * ace-topped run. E.g. a played 3..7 (total 5, bonus 5) starts at face 8.
     */
    private static int buildSingleRuns(CardHand source, CardHand[] container, byte[] faceCounts) {
        int capCount = 0;

        int startRank = source.total;
        int startFace = source.bonus + 2 + 1;

        boolean handled = (source.bonus < 12 && source.bonus > 4);
        if(handled)handled = (source.total > 4 && source.total < 13);

        if(!handled)return capCount;

        for(int i = startFace; i < 14; i++) {
            if(!(capCount < 30))break;
            handled = true;
            for(int j = 0; j < startRank; j++) {
                // Every face from i down to i-total+1 must be held at least once.
                if(0 == faceCounts[i - j]) {
                    handled = false;
                    break;
                }
            }
            if(handled) {
                container[capCount].clear();
                for(int j = 0; j < startRank; j++) {
                    container[capCount].addNewCard(1, i - j, false);
                }
                ++capCount;
            }
        }

        // Run topped by the ace: the ace plus total-1 faces from K down; since source's top is at
        // most K, this run always outranks it.
        if(capCount < 30 && faceCounts[1] > 0) {        //ace on top of the king
            handled = true;
            for(int j = 1; j < startRank; j++) {
                if(0 == faceCounts[14 - j]) {
                    handled = false;
                    break;
                }
            }
            if(faceCounts[1] <= 0) handled = false;

            if(handled) {
                container[capCount].clear();
                container[capCount].addNewCard(1, 1, false);        //the ace card itself
                for(int j = 0; j < startRank-1; j++) {
                    container[capCount].addNewCard(1, 13 - j, false);
                }
                ++capCount;
            }
        }
        return capCount;
    }

    /**
     * Lists single pairs that outrank source: faces held exactly twice first, then three times, up
     * to eight, so pairs that break no larger group come before those that do, and within each
     * count faces 3..K precede ace and 2 in strength order. Faces 14 and 15 are never paired here.
     * An empty source accepts every pair.
     */
    private static int buildPairRuns(CardHand source, CardHand[] container, byte[] faceCounts) {
        int capCount = 0;
        CardHand tempHand = new CardHand();
        boolean prevailing = false;

        for(int pairQty = 2; pairQty < 9; pairQty++) {
            for(int i = 3; i < 14; i++) {
                if(faceCounts[i] == pairQty) {
                    prevailing = true;

                    tempHand.clear();
                    tempHand.addNewCard(1, i, false);
                    tempHand.addNewCard(1, i, false);

                    // matchPattern gives the new pair its code, total and bonus so outranks can
                    // compare it with source.
                    matchPattern(tempHand);
                    if((0 != source.cards.size())) {
                        if(!outranks(tempHand, source)) continue;
                    }

                    // Once 30 pairs are stored the scan still continues, so prevailing can still
                    // record that pairs exist.
                    if(!(capCount < 30))continue;
                    container[capCount].clear();
                    container[capCount].addAll(tempHand);
                    ++capCount;
                }
            }

            // Aces and 2s are scanned after 3..K within each count block, following their higher
            // strength.
            for(int i = 1; i < 3; i++) {
                if(faceCounts[i] == pairQty) {
                    prevailing = true;

                    tempHand.clear();
                    tempHand.addNewCard(1, i, false);
                    tempHand.addNewCard(1, i, false);

                    matchPattern(tempHand);
                    if((0 != source.cards.size())) {
                        if(!outranks(tempHand, source)) continue;
                    }

                    if(!(capCount < 30))continue;
                    container[capCount].clear();
                    container[capCount].addAll(tempHand);
                    ++capCount;
                }
            }
        }

        // prevailing is set by any face held two to eight times, even when none of its pairs
        // outranks source, so the flag is cleared only when no pair exists at all.
        if(!prevailing)pairPatternsEnabled = false;

        return capCount;
    }

    /**
     * Builds pair runs of source's length that beat it: tops from face 5 (strength 3, the lowest
     * three-pair top) to K, lengths 3 to 12 pairs, each face held at least twice, then the
     * ace-topped run. E.g. 3,3,4,4,5,5 (total 3, bonus 3) is answered from top face 6 upward.
     */
    private static int buildDoubleRuns(CardHand source, CardHand[] container, byte[] faceCounts) {
        int capCount = 0;

        int startRank = source.total;
        int startFace = source.bonus + 2 + 1;

        boolean handled = (source.bonus < 12 && source.bonus > 2);
        if(handled)handled = (source.total > 2 && source.total < 13);

        if(!handled)return capCount;

        for(int i = startFace; i < 14; i++) {
            if(!(capCount < 30))break;
            handled = true;
            for(int j = 0; j < startRank; j++) {
                if(faceCounts[i - j] < 2) {
                    handled = false;
                    break;
                }
            }
            if(handled) {
                container[capCount].clear();
                for(int j = 0; j < startRank; j++) {
                    container[capCount].addNewCard(1, i - j, false);
                    container[capCount].addNewCard(1, i - j, false);
                }
                ++capCount;
            }
        }

        if(capCount < 30 && faceCounts[1] > 1) {        //aces on top of the kings
            handled = true;
            for(int j = 1; j < startRank; j++) {
                if(faceCounts[14 - j] < 2) {
                    handled = false;
                    break;
                }
            }
            if(faceCounts[1] < 2) handled = false;

            if(handled) {
                container[capCount].clear();
                container[capCount].addNewCard(1, 1, false);        //the ace card itself
                container[capCount].addNewCard(1, 1, false);        //the ace card itself
                for(int j = 0; j < startRank-1; j++) {
                    container[capCount].addNewCard(1, 13 - j, false);
                    container[capCount].addNewCard(1, 13 - j, false);
                }
                ++capCount;
            }
        }
        return capCount;
    }

    /**
     * Lists single triplets that outrank source, in the same order as buildPairRuns: faces held
     * exactly three times first, then more, faces 3..K before ace and 2. tripletPatternsEnabled is
     * cleared when no face is held three to eight times.
     */
    private static int buildTripleRuns(CardHand source, CardHand[] container, byte[] faceCounts) {
        int capCount = 0;
        CardHand myhand = new CardHand();
        boolean prevailing = false;
        for(int groupQty = 3; groupQty < 9; groupQty++) {
            for(int i = 3; i < 14; i++) {
                if(faceCounts[i] == groupQty) {
                    prevailing = true;

                    myhand.clear();
                    myhand.addNewCard(1, i, false);
                    myhand.addNewCard(1, i, false);
                    myhand.addNewCard(1, i, false);

                    matchPattern(myhand);
                    if((0 != source.cards.size())) {
                        if(!outranks(myhand, source)) continue;
                    }

                    if(!(capCount < 30)) continue;
                    container[capCount].clear();
                    container[capCount].addAll(myhand);
                    ++capCount;
                }
            }

            for(int i = 1; i < 3; i++) {
                if(faceCounts[i] == groupQty) {
                    prevailing = true;

                    myhand.clear();
                    myhand.addNewCard(1, i, false);
                    myhand.addNewCard(1, i, false);
                    myhand.addNewCard(1, i, false);

                    matchPattern(myhand);
                    if((0 != source.cards.size())) {
                        if(!outranks(myhand, source)) continue;
                    }

                    if(!(capCount < 30)) continue;
                    container[capCount].clear();
                    container[capCount].addAll(myhand);
                    ++capCount;
                }
            }
        }

        if(!prevailing) tripletPatternsEnabled = false;
        return capCount;
    }

    /**
     * Builds runs of triplets of source's length that beat it: tops from face 4 (strength 2) to K,
     * 2 to 12 triplets, each face held at least three times, then the ace-topped run. E.g.
     * 5,5,5,6,6,6 (total 2, bonus 4) tries tops 7 through K.
     */
    private static int buildQuadRuns(CardHand source, CardHand[] container, byte[] faceCounts) {
        int capCount = 0;

        int startRank = source.total;
        int startFace = source.bonus + 2 + 1;

        boolean handled = (source.bonus < 12 && source.bonus > 1);
        if(handled)handled = (source.total > 1 && source.total < 13);

        if(!handled)return capCount;

        for(int i = startFace; i < 14; i++) {
            if(!(capCount < 30))break;
            handled = true;
            for(int j = 0; j < startRank; j++) {
                if(faceCounts[i - j] < 3) {
                    handled = false;
                    break;
                }
            }
            if(handled) {
                container[capCount].clear();
                for(int j = 0; j < startRank; j++) {
                    container[capCount].addNewCard(1, i - j, false);
                    container[capCount].addNewCard(1, i - j, false);
                    container[capCount].addNewCard(1, i - j, false);
                }
                ++capCount;
            }
        }

        if(capCount < 30 && faceCounts[1] > 2) {        //aces on top of the kings
            handled = true;
            for(int j = 1; j < startRank; j++) {
                if(faceCounts[14 - j] < 3) {
                    handled = false;
                    break;
                }
            }
            if(faceCounts[1] < 3) handled = false;

            if(handled) {
                container[capCount].clear();
                container[capCount].addNewCard(1, 1, false);        //the ace card itself
                container[capCount].addNewCard(1, 1, false);        //the ace card itself
                container[capCount].addNewCard(1, 1, false);        //the ace card itself
                for(int j = 0; j < startRank-1; j++) {
                    container[capCount].addNewCard(1, 13 - j, false);
                    container[capCount].addNewCard(1, 13 - j, false);
                    container[capCount].addNewCard(1, 13 - j, false);
                }
                ++capCount;
            }
        }
        return capCount;
    }

    /**
     * For each face held three to eight times, in the buildPairRuns order, builds the triplet plus
     * one kicker taken from source after groupByCount, classifies the four cards and keeps them if
     * they outrank avoid. waitLookup picks what is stored: the full four cards, or only the bare
     * triplet for callers that attach kickers themselves. groupByCount reorders source in place.
     */
    private static int buildTripleGroups(CardHand source, CardHand avoid, CardHand[] container, byte[] faceCounts, boolean waitLookup) {
        int capCount = 0;
        CardHand tempA = new CardHand();
        CardHand tempB = new CardHand();
        boolean prevailing = false;

        for(int groupQty = 3; groupQty < 9; groupQty++) {
            for(int i = 3; i < 14; i++) {
                if(faceCounts[i] == groupQty) {
                    prevailing = true;

                    tempA.clear();
                    tempB.clear();
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);

                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);

                    groupByCount(source);

                   //add one single card of another face
                    for(int k = source.cards.size()-1; k >= 0; k--) {
                        // Scanning from the end picks the weakest card of another face, preferring
                        // a lone single over a card taken from a pair or larger group.
                        if(source.getCardValue(k) == i) continue;
                        tempA.addCard(source.getCard(k));
                        break;
                    }
                    // Fewer than four cards means source held no card of another face, so no group
                    // is formed for this triplet.
                    if((tempA.cards.size() == 4)) {

                        matchPattern(tempA);
                        if((0 != avoid.cards.size())) {
                            if(!outranks(tempA, avoid)) continue;}
                        if((capCount < 30)) {
                            container[capCount].clear();
                            if(waitLookup) container[capCount].addAll(tempA);
                            else container[capCount].addAll(tempB);
                            ++capCount;
                        }
                    }
                }
            }
            for(int i = 1; i < 3; i++) {
                if(faceCounts[i] == groupQty) {

                    prevailing = true;

                    tempA.clear();
                    tempB.clear();
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);

                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);

                    groupByCount(source);

                   //add one single card of another face
                    for(int k = source.cards.size()-1; k >= 0; k--) {
                        if(source.getCardValue(k) == i) continue;
                        tempA.addCard(source.getCard(k));
                        break;
                    }
                    if((tempA.cards.size() == 4)) {
                        matchPattern(tempA);
                        if((0 != avoid.cards.size())) {
                            if(!outranks(tempA, avoid)) continue;}
                        if((capCount < 30)) {
                            container[capCount].clear();
                            if(waitLookup) container[capCount].addAll(tempA);
                            else container[capCount].addAll(tempB);
                            ++capCount;
                        }
                    }
                }
            }
        }

        if(!prevailing) tripletPatternsEnabled = false;

        return capCount;
    }

    /**
     * Builds triplet runs with one single per triplet that beat avoid: startRank is the triplet
     * count and startFace the face above avoid's top triplet; tops from face 4 to K and 2 to 12
     * triplets pass the guard. Kickers come from the end of source after groupByCount. waitLookup
     * false stores only the bare run. E.g. avoid 5,5,5,6,6,6,3,9 (total 2, bonus 4) tries tops 7
     * upward.
     */
    private static int buildRunSets(CardHand source, CardHand avoid, CardHand[] container, byte[] faceCounts, boolean waitLookup) {
        int startRank = avoid.total;
        int startFace = avoid.bonus + 2 + 1;

        int capCount = 0;
        CardHand tempA = new CardHand();
        CardHand tempB = new CardHand();
        CardHand tempC = new CardHand();

        boolean handled = (avoid.bonus < 12 && avoid.bonus > 1);
        if(handled)handled = (avoid.total > 1 && avoid.total < 13);
        if(handled) {
            for(int i = startFace; i < 14; i++) {
                tempA.clear();
                tempB.clear();
                if(!(capCount < 30))break;
                handled = true;

                for(int j = 0; j < startRank; j++) {
                    if(faceCounts[i - j] < 3) {
                        handled = false;
                        break;
                    }
                }
                if(handled) {
                    for(int j = 0; j < startRank; j ++) {
                        tempA.addNewCard(1, i - j, false);
                        tempA.addNewCard(1, i - j, false);
                        tempA.addNewCard(1, i - j, false);

                        tempB.addNewCard(1, i - j, false);
                        tempB.addNewCard(1, i - j, false);
                        tempB.addNewCard(1, i - j, false);
                    }
                    // groupByCount reorders source so the backward scan below reaches the weakest
                    // cards first.
                    groupByCount(source);
                   //now fill the rest with singles of other faces
                    tempC.clear();
                    for(int j = 0; j < startRank; j++) {
                        // Each pass adds the last source card whose face is not yet in tempA;
                        // since that kicker joins tempA, the next pass picks a different face.
                        for(int k = source.cards.size()-1; k >= 0; k--) {
                            boolean match = true;
                            for(int l = 0; l < tempA.cards.size(); l++)
                                if(tempA.getCardValue(l) == source.getCardValue(k)) {
                                    match = false;
                                }
                            if(!match)continue;
                            tempA.addCard(source.getCard(k));
                            break;
                        }
                    }
                    tempA.addAll(tempC);

                    // startRank << 2 is four cards per triplet; fewer means too few other faces
                    // were available for kickers.
                    if((tempA.cards.size() == startRank << 2)) {
                        matchPattern(tempA);
                        if((0 != avoid.cards.size())) {
                            if(!outranks(tempA, avoid)) continue;}
                        if((capCount < 30)) {
                            container[capCount].clear();
                            if(waitLookup) container[capCount].addAll(tempA);
                            else container[capCount].addAll(tempB);
                            ++capCount;
                        }
                    }
                }
            }

            tempA.clear();
            tempB.clear();
            if(!(capCount < 30))return capCount;
            // The ace-topped run needs three aces and three of each face from K down for
            // startRank-1 faces; a failed outranks check here ends the method.
            if(!(faceCounts[1] > 0))return capCount;
            handled = true;

            for(int j = 1; j < startRank; j++) {
                if(faceCounts[14 - j] < 3) {
                    handled = false;
                    break;
                }
            }
            if(faceCounts[1] < 3) handled = false;

            if(handled) {
                tempA.addNewCard(1, 1, false);
                tempA.addNewCard(1, 1, false);
                tempA.addNewCard(1, 1, false);

                tempB.addNewCard(1, 1, false);
                tempB.addNewCard(1, 1, false);
                tempB.addNewCard(1, 1, false);

                for(int j = 0; j < startRank-1; j++){
                    tempA.addNewCard(1, 13 - j, false);
                    tempA.addNewCard(1, 13 - j, false);
                    tempA.addNewCard(1, 13 - j, false);

                    tempB.addNewCard(1, 13 - j, false);
                    tempB.addNewCard(1, 13 - j, false);
                    tempB.addNewCard(1, 13 - j, false);
                }
                groupByCount(source);
               //now fill the rest with singles of other faces
                tempC.clear();
                for(int j = 0; j < startRank; j++) {
                    for(int k = source.cards.size()-1; k >= 0; k--) {
                        boolean match = true;
                        for(int l = 0; l < tempA.cards.size(); l++)
                            if(tempA.getCardValue(l) == source.getCardValue(k)) {
                                match = false;
                                break;
                            }
                        if(!match)continue;
                        // into tempA, as in the loop above, so the next single skips this face
                        tempA.addCard(source.getCard(k));
                        break;
                    }
                }
                tempA.addAll(tempC);

                if((tempA.cards.size() == startRank << 2)) {
                    matchPattern(tempA);
                    if((0 != avoid.cards.size())) {
                        if(!outranks(tempA, avoid)) return capCount;}
                    if((capCount < 30)) {
                        container[capCount].clear();
                        if(waitLookup) container[capCount].addAll(tempA);
                        else container[capCount].addAll(tempB);
                        ++capCount;
                    }
                }
            }
        }
        return capCount;
    }

    /**
     * For each face held three to eight times builds the triplet plus a pair of another face,
     * choosing faces held the fewest times first and 3..K before ace and 2; e.g. with 5 held three
     * times and 4 and 9 twice it forms 5,5,5,4,4. Kept if it outranks avoid; waitLookup false
     * stores only the triplet.
     */
    private static int buildFiveGroups(CardHand avoid, CardHand[] container, byte[] faceCounts, boolean waitLookup) {
        int capCount = 0;
        CardHand tempA = new CardHand();
        CardHand tempB = new CardHand();
        boolean prevailing = false;

        for(int groupQty = 3; groupQty < 9; groupQty++) {
            for(int i = 3; i < 14; i++) {
                if(faceCounts[i] == groupQty) {

                    prevailing = true;

                    tempA.clear();
                    tempB.clear();
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);

                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);

                   //now add a pair of another face
                    for(int k = 2; k < 9; k++) {
                        for(int j = 3; j < 14; j++) {
                            if(faceCounts[j] != k) continue;
                            if(j == i)continue;
                            tempA.addNewCard(1, j, false);
                            tempA.addNewCard(1, j, false);
                            // Setting k to 100 ends the count loop after the first pair found; the
                            // continue below then exits it as well.
                            k = 100;
                            break;
                        }
                        if(k == 100) continue;
                        for(int j = 1; j < 3; j++) {
                            if(faceCounts[j] != k) continue;
                            if(j == i)continue;
                            tempA.addNewCard(1, j, false);
                            tempA.addNewCard(1, j, false);
                            k = 100;
                            break;
                        }
                    }
                    // Five cards means a pair was found; otherwise this triplet yields nothing.
                    if((tempA.cards.size() == 5)) {
                        matchPattern(tempA);
                        if((0 != avoid.cards.size())) {
                            if(!outranks(tempA, avoid)) continue;}
                        if((capCount < 30)) {
                            container[capCount].clear();
                            if(waitLookup) container[capCount].addAll(tempA);
                            else container[capCount].addAll(tempB);
                            ++capCount;
                        }
                    }
                }
            }
            for(int i = 1; i < 3; i++) {
                if(faceCounts[i] == groupQty) {
                    prevailing = true;

                    tempA.clear();
                    tempB.clear();
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);

                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);

                   //now add a pair of another face
                    for(int k = 2; k < 9; k++) {
                        for(int j = 3; j < 14; j++) {
                            if(faceCounts[j] != k) continue;
                            if(j == i)continue;
                            tempA.addNewCard(1, j, false);
                            tempA.addNewCard(1, j, false);
                            k = 100;
                            break;
                        }
                        if(k == 100) continue;
                        for(int j = 1; j < 3; j++) {
                            if(faceCounts[j] != k) continue;
                            if(j == i)continue;
                            tempA.addNewCard(1, j, false);
                            tempA.addNewCard(1, j, false);
                            k = 100;
                            break;
                        }
                    }
                    if((tempA.cards.size() == 5)) {
                        matchPattern(tempA);
                        if((0 != avoid.cards.size())) {
                            if(!outranks(tempA, avoid)) continue;}
                        if((capCount < 30)) {
                            container[capCount].clear();
                            if(waitLookup) container[capCount].addAll(tempA);
                            else container[capCount].addAll(tempB);
                            ++capCount;
                        }
                    }
                }
            }
        }
        if(!prevailing) tripletPatternsEnabled = false;

        return capCount;
    }

    /**
     * For each face held four to eight times builds four of it plus two kicker cards of other
     * faces from the end of source after groupByCount; the two may share a face, so 9,9,9,9 with
     * 3,3 still forms a code-13 group. Kept if it outranks avoid; waitLookup false stores only the
     * four.
     */
    private static int buildSixGroups(CardHand source, CardHand avoid, CardHand[] container, byte[] faceCounts, boolean waitLookup) {
        int capCount = 0;
        CardHand tempA = new CardHand();
        CardHand tempB = new CardHand();
        CardHand tempC = new CardHand();
        boolean prevailing = false;

        for(int groupQty = 4; groupQty < 9; groupQty++) {
            for(int i = 3; i < 14; i++) {
                if(faceCounts[i] == groupQty) {
                    prevailing = true;

                    tempA.clear();
                    tempB.clear();
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);

                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);

                    groupByCount(source);

                   //add two single cards of other faces
                    tempC.clear();
                    int k;
                    for(k = source.cards.size()-1; k >= 0; k--) {
                        if(source.getCardValue(k) != i) {
                            tempC.addCard(source.getCard(k));
                            // k is stepped past the first kicker so the second loop starts at the
                            // next card down.
                            k--;
                            break;
                        }
                    }
                    for(; k >= 0; k--) {
                        if(source.getCardValue(k) != i) {
                            tempC.addCard(source.getCard(k));
                            break;
                        }
                    }
                    tempA.addAll(tempC);

                    if((tempA.cards.size() == 6)) {
                        matchPattern(tempA);
                        if((0 != avoid.cards.size())) {
                            if(!outranks(tempA, avoid)) continue;}
                        if((capCount < 30)) {
                            container[capCount].clear();
                            if(waitLookup) container[capCount].addAll(tempA);
                            else container[capCount].addAll(tempB);
                            ++capCount;
                        }
                    }
                }
            }
            for(int i = 1; i < 3; i++) {
                if(faceCounts[i] == groupQty) {
                    prevailing = true;

                    tempA.clear();
                    tempB.clear();
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);

                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);

                   //add two single cards of other faces
                    tempC.clear();
                    int k;
                    for(k = source.cards.size()-1; k >= 0; k--) {
                        if(source.getCardValue(k) != i) {
                            tempC.addCard(source.getCard(k));
                            k--;
                            break;
                        }
                    }
                    for(; k >= 0; k--) {
                        if(source.getCardValue(k) != i) {
                            tempC.addCard(source.getCard(k));
                            break;
                        }
                    }
                    tempA.addAll(tempC);

                    if((tempA.cards.size() == 6)) {
                        matchPattern(tempA);
                        if((0 != avoid.cards.size())) {
                            if(!outranks(tempA, avoid)) continue;}
                        if((capCount < 30)) {
                            container[capCount].clear();
                            if(waitLookup) container[capCount].addAll(tempA);
                            else container[capCount].addAll(tempB);
                            ++capCount;
                        }
                    }
                }
            }
        }

        if(!prevailing) quadPatternsEnabled = false;

        return capCount;
    }

    /**
     * Builds triplet runs with one pair per triplet that beat source, the pattern being answered:
     * the run search matches buildRunSets, then each triplet gets a pair of a face not yet in
     * tempA, preferring faces held the fewest times and then the lowest face number from 1 up.
     * waitLookup false stores only the bare run.
     */
    private static int buildPairSets(CardHand source, CardHand[] container, byte[] faceCounts, boolean waitLookup) {
        int startRank = source.total;
        int startFace = source.bonus + 2 + 1;

        int capCount = 0;
        CardHand tempA = new CardHand();
        CardHand tempB = new CardHand();

        boolean handled = (source.bonus < 12 && source.bonus > 1);
        if(handled)handled = (source.total > 1 && source.total < 13);
        if(handled) {
            for(int i = startFace; i < 14; i++) {
                tempA.clear();
                tempB.clear();
                if(!(capCount < 30))break;
                handled = true;

                for(int j = 0; j < startRank; j++) {
                    if(faceCounts[i - j] < 3) {
                        handled = false;
                        break;
                    }
                }
                if(handled) {
                    for(int j = 0; j < startRank; j++) {
                        tempA.addNewCard(1, i - j, false);
                        tempA.addNewCard(1, i - j, false);
                        tempA.addNewCard(1, i - j, false);

                        tempB.addNewCard(1, i - j, false);
                        tempB.addNewCard(1, i - j, false);
                        tempB.addNewCard(1, i - j, false);
                    }
                   //add one pair of an unused face per triplet
                    for(int j = 0; j < startRank; j++) {
                        // k runs over hold counts from 2 and l over faces 1..13; setting both to
                        // 100 ends the search once a pair is added, so each triplet adds at most
                        // one pair.
                        for(int k = 2; k < 9; k++) {
                            for(int l = 1; l < 14; l++) {
                                if(faceCounts[l] == k) {
                                    boolean match = true;
                                    for(int m = 0; m < tempA.cards.size(); m++)
                                        if(tempA.getCardValue(m) == l) {
                                            match = false;
                                        }
                                    if(match) {
                                        tempA.addNewCard(1, l, false);
                                        tempA.addNewCard(1, l, false);
                                        k = 100;
                                        l = 100;
                                    }
                                }
                            }
                        }
                    }

                    // startRank * 5 cards means every triplet found its pair.
                    if((tempA.cards.size() == startRank * 5)) {
                        matchPattern(tempA);
                        if((0 != source.cards.size())) {
                            if(!outranks(tempA, source)) continue;}
                        if((capCount < 30)) {
                            container[capCount].clear();
                            if(waitLookup) container[capCount].addAll(tempA);
                            else container[capCount].addAll(tempB);
                            ++capCount;
                        }
                    }
                }
            }

            tempA.clear();
            tempB.clear();
            if(!(capCount < 30))return capCount;
            if(!(faceCounts[1] > 0))return capCount;
            handled = true;

            for(int j = 1; j < startRank; j++) {
                if(faceCounts[14 - j] < 3) {
                    handled = false;
                    break;
                }
            }
            if(faceCounts[1] < 3) handled = false;

            if(handled) {
                tempA.addNewCard(1, 1, false);
                tempA.addNewCard(1, 1, false);
                tempA.addNewCard(1, 1, false);

                tempB.addNewCard(1, 1, false);
                tempB.addNewCard(1, 1, false);
                tempB.addNewCard(1, 1, false);

                for(int j = 0; j < startRank-1; j++) {
                    tempA.addNewCard(1, 13 - j, false);
                    tempA.addNewCard(1, 13 - j, false);
                    tempA.addNewCard(1, 13 - j, false);

                    tempB.addNewCard(1, 13 - j, false);
                    tempB.addNewCard(1, 13 - j, false);
                    tempB.addNewCard(1, 13 - j, false);
                }
               //add one pair of an unused face per triplet
                for(int j = 0; j < startRank; j++) {
                    for(int k = 2; k < 9; k++) {
                        for(int l = 1; l < 14; l++) {
                            if(faceCounts[l] == k) {
                                boolean match = true;
                                for(int m = 0; m < tempA.cards.size(); m++)
                                    if(tempA.getCardValue(m) == l) {
                                        match = false;
                                    }
                                if(match) {
                                    tempA.addNewCard(1, l, false);
                                    tempA.addNewCard(1, l, false);
                                    k = 100;
                                    l = 100;
                                }
                            }
                        }
                    }
                }

                if((tempA.cards.size() == startRank * 5)) {
                    matchPattern(tempA);
                    if((0 != source.cards.size())) {
                        if(!outranks(tempA, source)) return capCount;}
                    if((capCount < 30)) {
                        container[capCount].clear();
                        if(waitLookup) container[capCount].addAll(tempA);
                        else container[capCount].addAll(tempB);
                        ++capCount;
                    }
                }
            }
        }
        return capCount;
    }

    /**
     * Fills candidates with plays from the first handSize cards of tiles that beat the group in
     * the first fixedSize cards of fixed, after resetting candidateCount and candidateIndex.
     * Builders run with waitLookup true, so each candidate is a complete play with its kickers;
     * bombs and joker groups follow. No candidates result when fixed is not a recognised pattern,
     * and an exception is printed and leaves whatever had been stored.
     */
    public static void findWaitingTilesWithCount(Vector tiles, int handSize, Vector fixed, int fixedSize) {
        if(tiles == null || fixed == null)return;
        try {

        //local conversions from vectors
            candidateCount = 0;
            candidateIndex = 0;

            CardHand hand = new CardHand();
            loadTiles(tiles, handSize, hand);

            CardHand fixCollection = new CardHand();
            loadTiles(fixed, fixedSize, fixCollection);

            // An unrecognised fixed group leaves candidateCount at 0.
            boolean handled = matchPattern(fixCollection);
            if(!handled)return;

            byte[] faceCounts = new byte[16];
            hand.countValues(faceCounts);

            // Same pattern codes as in analyzeWithMelds; codes without a case go straight to the
            // bomb and joker step.
            switch(fixCollection.aceCount) {

            case 1:{                              //single tile
                int checkval = 0;
                int extraRank = fixCollection.bonus;

                // After groupByCount the hand ends with its singles, weakest last, so the backward
                // scan offers beating cards from weakest up; e.g. a played 10 (bonus 8) with 3, J,
                // Q, Q held yields J then Q.
                groupByCount(hand);

                for(int j = hand.cards.size()-1; j >= 0; j--) {
                    if(mapTileIndex((hand.getCard(j)).rank) > extraRank) {
                        // checkval holds the strength last added, and cards of one face sit
                        // together after groupByCount, so each face is offered once.
                        if(checkval != mapTileIndex((hand.getCard(j)).rank)) {
                            if((candidateCount < 30)) {
                                checkval = mapTileIndex((hand.getCard(j)).rank);
                                candidates[candidateCount].clear();
                                candidates[candidateCount].addCard(hand.getCard(j));

                                candidateCount++;
                            }
                        }
                    }
                }
                break;
            }

            case 2:                               //one pair
                if(!pairPatternsEnabled)break;
                // The builders write straight into candidates here, and candidateCount takes their
                // return value.
                candidateCount = buildPairRuns(fixCollection, candidates, faceCounts);
                break;

            case 3:                                 //one triplet
                if(!tripletPatternsEnabled)break;
                candidateCount = buildTripleRuns(fixCollection, candidates, faceCounts);
                break;

            case 4:                      //triplet with a single
                if(!tripletPatternsEnabled)break;
                candidateCount = buildTripleGroups(hand, fixCollection, candidates, faceCounts, true);//waitLookup
                break;

            case 5:                      //full house
                if(!tripletPatternsEnabled)break;
                candidateCount = buildFiveGroups(fixCollection, candidates, faceCounts, true);
                break;

            case 6:                           //one straight
                candidateCount = buildSingleRuns(fixCollection, candidates, faceCounts);
                break;

            case 7:                               //pair runs
                if(!pairPatternsEnabled)break;
                candidateCount = buildDoubleRuns(fixCollection, candidates, faceCounts);
                break;

            case 8:                                   //triplet runs
                if(!tripletPatternsEnabled)break;
                candidateCount = buildQuadRuns(fixCollection, candidates, faceCounts);
                break;

            case 9:                           //triplet runs with pairs
                if(!tripletPatternsEnabled)break;
                candidateCount = buildPairSets(fixCollection, candidates, faceCounts, true);
                break;

            case 10:                          //triplet runs with singles
                if(!tripletPatternsEnabled)break;
                candidateCount = buildRunSets(hand, fixCollection, candidates, faceCounts, true);
                break;

            case 13:                         //four with two singles
                if(!quadPatternsEnabled)break;
                candidateCount = buildSixGroups(hand, fixCollection, candidates, faceCounts, true);
                break;

            case 14:                        //four with two pairs
                if(!quadPatternsEnabled)break;
                candidateCount = buildEightGroups(fixCollection, candidates, faceCounts, true);
                break;

            default:break;}
            // Skipped only when both the quad and the mixed flag are off; bombs and joker groups
            // share the 30-slot cap with the entries above.
            if(quadPatternsEnabled || mixedPatternsEnabled)
                candidateCount = appendSpecialGroups(fixCollection, hand, candidates, candidateCount);

        } catch(Exception chkException) {
            chkException.printStackTrace();
        }
    }

    /**
     * For each face held four to eight times builds four of it plus two pairs of other faces: the
     * first from faces held the fewest times, 3..K before ace and 2, the second from faces 1..13
     * other than the quad face and the first pair's face. Kept if it outranks avoid; waitLookup
     * false stores only the four. E.g. 7,7,7,7 with 4 and 9 held twice forms 7,7,7,7,4,4,9,9.
     */
    private static int buildEightGroups(CardHand avoid, CardHand[] container, byte[] faceCounts, boolean waitLookup) {
        int capCount = 0;
        CardHand tempA = new CardHand();
        CardHand tempB = new CardHand();
        boolean prevailing = false;

        for(int groupQty = 4; groupQty < 9; groupQty++) {
            for(int i = 3; i < 14; i++) {
                if(faceCounts[i] == groupQty) {
                    prevailing = true;

                    tempA.clear();
                    tempB.clear();
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);

                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);

                   //first pair
                    for(int k = 2; k < 9; k++) {
                        for(int j = 3; j < 14; j++) {
                            if(faceCounts[j] == k && j != i) {
                                tempA.addNewCard(1, j, false);
                                tempA.addNewCard(1, j, false);
                                j = 100;
                                k = 100;
                            }
                        }
                        if(k != 100) {
                            for(int j = 1; j < 3; j++) {
                                if(faceCounts[j] == k && j != i) {
                                    tempA.addNewCard(1, j, false);
                                    tempA.addNewCard(1, j, false);
                                    j = 100;
                                    k = 100;
                                }
                            }
                        }
                    }
                   //second pair, of a face other than the last one added
                    for(int k = 2; k < 9; k++) {
                        for(int j = 1; j < 14; j++) {
                            if(faceCounts[j] == k && j != i) {
                                // The first pair is always the last two cards of tempA, so
                                // comparing with the last card keeps the second pair on another
                                // face.
                                if(j != tempA.getCardValue(tempA.cards.size() - 1)) {
                                    tempA.addNewCard(1, j, false);
                                    tempA.addNewCard(1, j, false);
                                    j = 100;
                                    k = 100;
                                }
                            }
                        }
                        if(k != 100) {
                            for(int j = 1; j < 14; j++) {
                                if(faceCounts[j] == k && j != i) {
                                    if(j != tempA.getCardValue(tempA.cards.size() - 1)) {
                                        tempA.addNewCard(1, j, false);
                                        tempA.addNewCard(1, j, false);
                                        j = 100;
                                        k = 100;
                                    }
                                }
                            }
                        }
                    }

                    // Eight cards means both pairs were found.
                    if((tempA.cards.size() == 8)) {
                        matchPattern(tempA);
                        if((0 != avoid.cards.size())) {
                            if(!outranks(tempA, avoid)) continue;}
                        if((capCount < 30)) {
                            container[capCount].clear();
                            if(waitLookup) container[capCount].addAll(tempA);
                            else container[capCount].addAll(tempB);
                            ++capCount;
                        }
                    }
                }
            }
            for(int i = 1; i < 3; i++) {
                if(faceCounts[i] == groupQty) {
                    prevailing = true;

                    tempA.clear();
                    tempB.clear();
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);
                    tempA.addNewCard(1, i, false);

                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);
                    tempB.addNewCard(1, i, false);

                   //first pair
                    for(int k = 2; k < 9; k++) {
                        for(int j = 1; j < 14; j++) {
                            if(faceCounts[j] == k && j != i) {
                                tempA.addNewCard(1, j, false);
                                tempA.addNewCard(1, j, false);
                                j = 100;
                                k = 100;
                            }
                        }
                    }
                   //second pair, of a face other than the last one added
                    for(int k = 2; k < 9; k++) {
                        for(int j = 1; j < 14; j++) {
                            if(faceCounts[j] == k && j != i) {
                                if(j != tempA.getCardValue(tempA.cards.size() - 1)) {
                                    tempA.addNewCard(1, j, false);
                                    tempA.addNewCard(1, j, false);
                                    j = 100;
                                    k = 100;
                                }
                            }
                        }
                    }

                    if((tempA.cards.size() == 8)) {
                        matchPattern(tempA);
                        if((0 != avoid.cards.size())) {
                            if(!outranks(tempA, avoid)) continue;}
                        if((capCount < 30)) {
                            container[capCount].clear();
                            if(waitLookup) container[capCount].addAll(tempA);
                            else container[capCount].addAll(tempB);
                            ++capCount;
                        }
                    }
                }
            }
        }

        if(!prevailing) quadPatternsEnabled = false;

        return capCount;
    }

    //adds the bombs and joker groups of 'fixed' that outrank 'avoid', sorted by bonus
    private static int appendSpecialGroups(CardHand avoid, CardHand fixed, CardHand[] container, int capCount) {
        // firstIndex marks where this method's entries begin, so the final pass reorders only them
        // and not the entries already in container.
        int firstIndex = capCount;
        boolean prevailing = false;
        boolean handled;
        byte[] generated = new byte[16];
        fixed.countValues(generated);
        CardHand mytmp = new CardHand();
        // For each face held four or more times, every bomb size from four up to the count is
        // offered: a face held six times yields groups of four, five and six, each kept only if it
        // outranks avoid.
        for(int face = 0; face < 16; face++) {
            if(!(capCount < 30))break;
            if(generated[face] >= 4) {
                prevailing = true;
                mytmp.clear();
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);

                matchPattern(mytmp);
                if(outranks(mytmp, avoid)) {
                    container[capCount].clear();
                    container[capCount].addAll(mytmp);
                    container[capCount].bonus = mytmp.bonus;

                    mytmp.clear();
                    ++capCount;
                }
            }

            if(!(capCount < 30))break;
            if(generated[face] >= 5) {
                mytmp.clear();
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);

                matchPattern(mytmp);
                if(outranks(mytmp, avoid)) {
                    container[capCount].clear();
                    container[capCount].addAll(mytmp);
                    container[capCount].bonus = mytmp.bonus;
                    ++capCount;
                }
            }

            if(!(capCount < 30))break;
            if(generated[face] >= 6) {
                mytmp.clear();
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);

                matchPattern(mytmp);
                if(outranks(mytmp, avoid)) {
                    container[capCount].clear();
                    container[capCount].addAll(mytmp);
                    container[capCount].bonus = mytmp.bonus;
                    ++capCount;
                }
            }

            if(!(capCount < 30))break;
            if(generated[face] >= 7) {
                mytmp.clear();
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);

                matchPattern(mytmp);
                if(outranks(mytmp, avoid)) {
                    container[capCount].clear();
                    container[capCount].addAll(mytmp);
                    container[capCount].bonus = mytmp.bonus;
                    ++capCount;
                }
            }

            if(!(capCount < 30))break;
            if(generated[face] == 8) {
                mytmp.clear();
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);
                mytmp.addNewCard(1, face, false);

                matchPattern(mytmp);
                if(outranks(mytmp, avoid)) {
                    container[capCount].clear();
                    container[capCount].addAll(mytmp);
                    container[capCount].bonus = mytmp.bonus;
                    ++capCount;
                }
            }
        }
        if(!prevailing) quadPatternsEnabled = false;

       //pair of jokers
        handled = (capCount < 30);
        if(handled)handled = (fixed.cards.size() >= 2);
        if(handled) {
            sortEntries(fixed);
            handled = (fixed.getCardValue(0) >= 14);
            if(handled)handled = (fixed.getCardValue(1) >= 14);
            if(handled) {
                prevailing = true;

                container[capCount].clear();
                container[capCount].addNewCard(0, fixed.getCardValue(0), false);
                container[capCount].addNewCard(0, fixed.getCardValue(1), false);

                container[capCount].bonus = mapTileIndex(fixed.getCardValue(0));

                ++capCount;
            }
        }

       //four jokers
        handled = (capCount < 30);
        if(handled)handled = (fixed.cards.size() >= 4);
        if(handled) {
            sortEntries(fixed);
            handled = (fixed.getCardValue(0) >= 14);
            if(handled)handled = (fixed.getCardValue(1) >= 14);
            if(handled)handled = (fixed.getCardValue(2) >= 14);
            if(handled)handled = (fixed.getCardValue(3) >= 14);
            if(handled) {
                container[capCount].clear();
                container[capCount].addNewCard(0, fixed.getCardValue(0), false);
                container[capCount].addNewCard(0, fixed.getCardValue(1), false);
                container[capCount].addNewCard(0, fixed.getCardValue(2), false);
                container[capCount].addNewCard(0, fixed.getCardValue(3), false);

                container[capCount].bonus = mapTileIndex(fixed.getCardValue(0));
                ++capCount;
            }
        }

       //one bubble pass over the added entries, lower bonus first
        for(int face = firstIndex; face < (capCount-1); face++) {
            if(container[face].bonus > container[face + 1].bonus) {
                CardHand temp = container[face];
                container[face] = container[face+1];
                container[face+1] = temp;
            }
        }

        // Cleared only when the holding has neither a face held four or more times nor a leading
        // joker pair.
        if(!prevailing) {
            mixedPatternsEnabled = false;
        }

        return capCount;
    }

   //collects into leftovers the single cards whose rank is not used by the candidate groups

    private static void collectUnmatched(CardHand cards) {
        // groupByCount reorders cards so the backward scan below meets the weakest single cards
        // first.
        groupByCount(cards);

        int i, j;
        int[] matchCount = new int[handCapacity];
        int[] taken = new int[handCapacity];
        for(i = 0; i < handCapacity; i++)taken[i] = 0;

        // localCount is the number of triplets per group, read from the first group's size at
        // three cards each; a four-card quad gives 1, and card i*3 is the first card of triplet i.
        int localCount = candidateBuf[0].cards.size() / 3;
        leftoverCount = 0;
        boolean duplicate = false;
        // Leftovers are the union over all groups: a card is added the first time some group does
        // not use its rank, and taken keeps it from being added again for later groups. Cards of
        // strength 14 or more are never leftovers, and leftoverCount stops at 50.
        for(int c = 0; c < tempCount; c++) {
            for(i = 0; i < localCount; i++)
                matchCount[i] = tileRank(candidateBuf[c].getCard(i*3));

            for(i = cards.cards.size()-1; i >= 0; i--) {
                duplicate = false;
                if(taken[i] == 0 && leftoverCount < 50 && tileRank(cards.getCard(i)) < 14) {//jokers are never leftovers
                    for(j = 0; j < localCount; j++) {
                        if(matchCount[j] == tileRank(cards.getCard(i))) {
                            duplicate = true;
                            break;
                        }
                    }
                    if(duplicate == false) {
                        taken[i] = 1;
                        leftovers[leftoverCount].clear();
                        leftovers[leftoverCount].addCard(cards.getCard(i));
                        ++leftoverCount;
                    }
                }
            }
        }
    }

   //collects into leftovers the pairs whose rank is not used by the candidate groups
    private static void collectUnmatchedPairs(CardHand cards) {
        // First lists one pair per face held two to eight times, ordered by hold count and then
        // 3..K before ace and 2, then keeps, as collectUnmatched does, each pair whose rank is
        // absent from at least one group's triplets.
        byte[] count = new byte[16];
        boolean prevailing = false;
        cards.countValues(count);

        CardHand[] pairColl = new CardHand[30];
        for(int i = 0; i < pairColl.length; i++)
            pairColl[i] = new CardHand();

        int pairCnt = 0;
        CardHand tmp2 = new CardHand();

        for(int groupQty = 2; groupQty < 9; groupQty++) {
            for(int i = 3; i < 14; i++) {
                if(count[i] == groupQty) {

                    prevailing = true;

                    tmp2.clear();
                    tmp2.addNewCard(1, i, false);
                    tmp2.addNewCard(1, i, false);
                    matchPattern(tmp2);
                    if(pairCnt < 30) {
                        pairColl[pairCnt].clear();
                        pairColl[pairCnt].addAll(tmp2);
                        ++pairCnt;
                    }
                }
            }

            for(int i = 1; i < 3; i++) {
                if(count[i] == groupQty) {

                    prevailing = true;

                    tmp2.clear();
                    tmp2.addNewCard(1, i, false);
                    tmp2.addNewCard(1, i, false);
                    matchPattern(tmp2);

                    if(pairCnt < 30) {
                        pairColl[pairCnt].clear();
                        pairColl[pairCnt].addAll(tmp2);
                        ++pairCnt;
                    }
                }
            }

        }

        // pairPatternsEnabled is cleared here as well when no face is held two or more times.
        if(!prevailing) pairPatternsEnabled = false;

        int i, j;
        int[] matchCount = new int[handCapacity];
        int[] taken = new int[handCapacity];
        for(i = 0; i < handCapacity; i++)taken[i] = 0;

        int localCount = candidateBuf[0].cards.size() / 3;
        leftoverCount = 0;
        boolean duplicate = false;
        for(int c = 0; c < tempCount; c++) {
            for(i = 0; i < localCount; i++)
                matchCount[i] = tileRank(candidateBuf[c].getCard(i*3));

            // pairColl is scanned from its end, reversing the listing order, and taken stops a
            // pair being added twice.
            for(i = pairCnt-1; i >= 0; i--) {
                duplicate = false;
                if(taken[i] == 0 && leftoverCount < 50) {
                    for(j = 0; j < localCount; j++) {
                        // A pair is excluded for this group when its strength equals one of the
                        // group's triplet strengths.
                        if(matchCount[j] == mapTileIndex(pairColl[i].getCard(0).rank)) {
                            duplicate = true;
                            break;
                        }
                    }

                    if(duplicate == false) {
                        taken[i] = 1;
                        leftovers[leftoverCount].clear();
                        leftovers[leftoverCount].addAll(pairColl[i]);
                        ++leftoverCount;
                    }
                }
            }
        }
    }

    /**
     * Joins each of the first setCount groups with each of the first extraCount leftovers and
     * stores every joined hand that matches query. Unlike tryCombination it does not check for
     * repeats already in results. With extraCount 0 nothing is stored.
     */
    private static void combinePairs(CardHand[] dualSets, int setCount, CardHand[] othersExtra, int extraCount, CardHand query) {
        CardHand mycard = new CardHand();
        CardHand mycard2 = new CardHand();

        for(int i = 0; i < setCount; i++) {
            mycard.clear();
            mycard.addAll(dualSets[i]);

            for(int j = 0; j < extraCount; j++) {
                mycard2.clear();
                mycard2.addAll(mycard);
                mycard2.addAll(othersExtra[j]);

                // The method returns as soon as results holds 50 hands, skipping the remaining
                // groups.
                if(mycard2.matches(query, false)) {    //inorder=false
                    if(resultCount >= 50)return;
                    results[resultCount].clear();
                    results[resultCount].addAll(mycard2);
                    ++resultCount;
                }
            }
        }
    }

    /**
     * For each group, attaches mixingMax leftovers in every possible choice and hands each choice
     * to tryCombination. ndx is a 0/1 mask over the leftovers, advanced by finding the first 1
     * followed by 0, moving it right and packing the 1s before it to the front; for four leftovers
     * choosing two it visits 1100, 1010, 0110, 1001, 0101, 0011 and stops when no 1 is followed by
     * 0.
     */
    private static void enumerateCombinations(CardHand[] avoid, int setCount, CardHand[] othersExtra, int extraCount, CardHand query) {
        CardHand mycard = new CardHand();

        int j, k;
        int arySize = extraCount;
        int[] ndx = new int[arySize];

        for(int i = 0; i < setCount; i++) {
            //number of leftover groups to attach
            int mixingMax = 0;
            // A four-card group is a quad taking two kickers; other groups take one kicker per
            // triplet, so a six-card triplet run takes two.
            if(avoid[i].cards.size() == 4)mixingMax = 2;
            else
                mixingMax = (avoid[i].cards.size() / 3);

            mycard.clear();
            mycard.addAll(avoid[i]);

            // When mixingMax exceeds the leftover count every leftover is selected and only that
            // one mask is tried; with no leftovers the bare group is tried once.
            for(j = 0; j < arySize; j++) {
                if(j < mixingMax)
                    ndx[j] = 1;
                else ndx[j] = 0;
            }
           //try every selection of mixingMax leftovers
            while(true) {
                // The current mask is tried before advancing, so the starting selection is
                // included.
                tryCombination(mycard, othersExtra, query, ndx, extraCount);

                boolean advanced = false;
                for(k = 0; k < extraCount-1; k++) {
                    if(!(ndx[k] == 1 && ndx[k+1] == 0)) continue;

                    int found = 0;

                    ndx[k] = 0;
                    ndx[k+1] = 1;

                    // found counts the 1s left of k; packing them to the front gives the next
                    // selection after the moved bit.
                    for(j = 0; j < k; j++) {
                        if(ndx[j] == 1)++found;
                    }
                    for(j = 0; j < k; j++) {
                        if(j < found)ndx[j] = 1;
                        else        ndx[j] = 0;
                    }

                    advanced = true;
                    break;
                }

                if(!advanced)break;
            }
        }
    }

    /**
     * Builds the group plus every leftover selected in ndx, then stores it in results if it
     * matches query, results holds fewer than 50 hands, and no stored result matches it in order.
     * The whole selection is dropped when the group matches one of the chosen leftovers.
     */
    private static void tryCombination(CardHand avoid, CardHand[] collect, CardHand query, int[] ndx, int base) {
        int i, k;
        boolean doublon = false;

        CardHand accum = new CardHand();
        accum.clear();
        accum.addAll(avoid);

        for(i = 0; i < base; i++) {
            if(ndx[i] == 1) {
                // One such leftover discards the whole selection, even when the other chosen
                // leftovers would fit.
                if(avoid.matches(collect[i], false)) {//inorder = false
                    doublon = true;
                    break;
                }
                accum.addAll(collect[i]);
            }
        }

        if(!doublon) {
            if(!accum.matches(query, false)) return;//inorder=false
            if(resultCount >= 50)return;

            boolean found = false;

            // Repeats are tested with inorder true against every stored result, while the query
            // test above used false.
            for(k = 0; k < resultCount; k++) {
                if(results[k].matches(accum, true)) {        //inorder=true
                    found = true;
                    break;
                }
            }

            if(!found) {
                results[resultCount].clear();
                results[resultCount].addAll(accum);
                ++resultCount;
            }
        }
    }

    /**
     * Lists runs whose faces are each held at least dupCount times, with no play to beat. For each
     * length total = s-2, s from totalRanks to 13, it tries each top face from the lowest possible
     * up to K, then the ace-topped run of that length; after the loop it adds the full 12-face run
     * from 3 to the ace. Stops at 100 runs, so the container needs that many slots. E.g. (7, 1)
     * starts with 3..7 and 4..8.
     */
    private static int buildRunsByLength(CardHand[] container, byte[] faceCounts, int totalRanks, int dupCount) {
        int capCount = 0;
        boolean handled;

        for(int s = totalRanks; s < 14; s++) {
            int total = s - 2;
            // Starting i at s puts the lowest face of the first run at i - total + 1 = 3.
            for(int i = s; i < 14; i++) {
                if(!(capCount < 100))break;
                handled = true;
                for(int j = 0; j < total; j++) {
                    if(faceCounts[i - j] < dupCount) {
                        handled = false;
                        break;
                    }
                }
                if(handled) {
                    container[capCount].clear();

                    for(int j = 0; j < total; j++) {
                        for(int k = 0; k < dupCount; k++)
                            container[capCount].addNewCard(1, i - j, false);
                    }
                    ++capCount;
                }
            }

           //run ending with the ace
            if(!(capCount < 100))break;
            // faceCounts[1] > dupCount - 1 means at least dupCount aces; the ace-topped run is the
            // ace plus total-1 faces from K down, e.g. length 5 gives A,K,Q,J,10.
            if(!(faceCounts[1] > dupCount - 1))continue;
            handled = true;
            for(int j = 1; j < total; j++) {
                if(faceCounts[14 - j] < dupCount) {
                    handled = false;
                    break;
                }
            }
            if(handled) {
                container[capCount].clear();
                for(int j = 0; j < dupCount; j++)container[capCount].addNewCard(1, 1, false);        //the ace card itself
                for(int j = 0; j < total-1; j++) {
                    for(int k = 0; k < dupCount; k++)
                        container[capCount].addNewCard(1, 13 - j, false);
                }
                ++capCount;
            }

        }

        // The full run is added only when room remains and at least dupCount aces are held.
        if(!(capCount < 100))return capCount;
        if(!(faceCounts[1] > dupCount - 1))return capCount;
        handled = true;

        // j from 1 to 11 checks faces K down to 3.
        for(int j = 1; j < 12; j++) {
            if(faceCounts[14 - j] < dupCount) {
                handled = false;
                break;
            }
        }
        if(handled) { //full run from 3 up to the ace
            container[capCount].clear();
            for(int j = 0; j < dupCount; j++)container[capCount].addNewCard(1, 1, false);        //the ace card itself

            for(int j = 0; j < 11; j++) {
                for(int k = 0; k < dupCount; k++)
                    container[capCount].addNewCard(1, 13 - j, false);
            }
            ++capCount;
        }

        return capCount;
    }

}
