/*
 * Runs the local client's side of a three-seat landlord card table. It turns server packets
 * (onSpecialMessage, applyGameState) into per-seat card vectors, counters and countdowns. It turns
 * key, pointer and soft-key input into bid, double, play and pass packets. Seats are held by
 * screen position 0, 1 or 2 from relativeSeat, where 1 is the local player. handCards,
 * pendingSelection, selectedCards (latest play per seat), playedCards (face-up hand per seat) and
 * cardCounts are shared by all handlers, and every card in them comes from the getCard cache. One
 * countdown, armed by beginAction and checked in tick, runs a default action when its time runs
 * out.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LandlordTable extends GameTableScreen
{
    /**
     * Only the second entry is read: it is the y coordinate createStatusBar gives the status
     * bubble frame.
     */
    private static final int[] PANEL_OFFSET = new int[]{
        31, 90
    };
    // size of the status bubble frame
    private static final int[] BUBBLE_POS = new int[]{
        178, 30
    };

    /**
     * The soft-key buttons are static, so every table instance shares them. dispatchEvent matches
     * events against them by identity, and checkStartCountdown resets the text color of the
     * affirmative ones each round.
     */
    private static TextBlock btnPlay = new TextBlock("出牌");
    private static TextBlock btnPass = new TextBlock("不出");
    private static TextBlock btnDouble = new TextBlock("加倍");
    private static TextBlock btnNoDouble = new TextBlock("不加倍");
    private static TextBlock btnCallLandlord = new TextBlock("叫地主");
    private static TextBlock btnNoCall = new TextBlock("不叫");
    private static TextBlock btnGrabLandlord = new TextBlock("抢地主");
    private static TextBlock btnNoGrab = new TextBlock("不抢");
    /**
     * Event object that dispatchEvent answers by opening a MarketScreen; showBuyPrompt also hands
     * it to its dialog.
     */
    private Widget shopLabel;
    private Widget taskButton;
    
    /**
     * Per screen position, set once that seat's hand has been shown face up (case 10 or
     * restoreHands). For position 1 it keeps phase 5 from being set again.
     */
    public boolean[] hasShownCards;
    /**
     * Cards left per position: 17 after dealing, 20 for the landlord, reduced by each play in
     * applyPlayResult.
     */
    public int[] cardCounts;
    /**
     * Per position, the face-up cards known for that seat: a shown hand during play, or the
     * remaining hand after applyDealResult.
     */
    public Vector[] playedCards;
    /**
     * Per position, the cards of that seat's latest play on the table. getCardsBySeat reads these
     * to find the play to beat, and a pass leaves the entry empty.
     */
    public Vector[] selectedCards;
    /**
     * Filled from offlineFlags when a running hand is restored, and cleared every round.
     */
    private boolean[] isSpecialCards;        
    /**
     * Per position, the server's trusteeship flag for that seat, drawn as the slot icon by
     * actionBar.setSlotIcon.
     */
    public boolean[] isReadyFlags;
    /**
     * Cleared every round. For position 1, case 52 only offers the bid buttons while the entry is
     * 0 or 2.
     */
    public byte[] bidStatus;
    /**
     * Cards the local player has flagged for the next play. Each member has flagged set and is
     * also an element of handCards until resetSelection moves it.
     */
    private Vector pendingSelection;
    public Vector handCards;
    /**
     * The local player's sprite, picked in placeSeat by matching playerId. Its item.seat value 4
     * gates hand keys, trusteeship and the menu options.
     */
    public ItemSprite currentPlayer;
    /**
     * Three display cards, each the face-down card until applyBidRound or a restore puts the
     * bottom cards in.
     */
    public final Vector seatCards;
    /**
     * Cache of Card2 objects, one per value, kept across rounds so that a value always maps to the
     * same object.
     */
    private Vector allCards;
    public BoardPanel actionBar;
    public PlayEffects tableView;
    private PacketRouter messageHandler;
    /**
     * Always this table; selfOf hands it out.
     */
    private LandlordTable self;
    /**
     * Screen position of the landlord, -1 before one is chosen. applyBidRound and applyGameState
     * set it, and createDialog resets it.
     */
    public byte myTurnSeat;
    /**
     * Turn limit in seconds from case 49 or a restore; beginAction receives it multiplied by 1000.
     */
    private int timeoutSeconds;
    /**
     * Set once any bid result arrives (case 52). After that, applyHandCards only resets the view
     * instead of starting a new play.
     */
    private boolean hasPlayed;
    /**
     * True once any seat has bid this round, so later bids count as grabs: updateBidButtons shows
     * the grab pair, and case 52 doubles mulA.
     */
    private boolean doubled;              
    /**
     * Gates card selection, cursor row jumps and the play and pass keys. It is false between
     * rounds and becomes true when play starts in closeDialog or a restore.
     */
    private boolean canPlayCards;
    /**
     * True while handleLandlordTurn waits for my play or pass. updateSeatFlag reruns the turn
     * logic if trusteeship turns on during that wait.
     */
    private boolean pendingDecision;
    /**
     * Cleared by setRoundReady and set again by updateSeatFlag for position 1; the trusteeship
     * buttons do nothing while it is false.
     */
    private boolean canAct;
    /**
     * Cursor into handCards; the left and right keys wrap it at both ends.
     */
    public int selectedIndex;
    /**
     * Value from case 49, used with multiplierBase in canGrabLandlord.
     */
    private int bidTurns;
    /**
     * Current table multiplier; it goes back to 15 when a hand ends through createDialog.
     */
    public int multiplierBase;
    /**
     * My timed play turns that expired in a row. Any manual play or pass resets it, and at two
     * expiries tick asks for trusteeship.
     */
    private int waitCount;
    /**
     * How often the server turned my trusteeship on while it was off. From 2 on it can no longer
     * be cancelled, and the menu disables the trusteeship item.
     */
    public int bidCount;
    /**
     * 1 after a seat leaves during a running hand, 2 after a server message of kind 3.
     * createDialog consumes the value and resets it to 0.
     */
    public int pendingState;
    /**
     * Time limit of the armed countdown in milliseconds, not a clock reading; actionTimestamp
     * holds the clock time at which it was armed.
     */
    public long actionStartTime;
    public long actionTimestamp;
    /**
     * Selects the default action tick runs on timeout: 1 refuses to double, 2 refuses to call, 3
     * and 6 pass, 4 plays the last card. Kind 5 only shows another seat's countdown.
     */
    public int actionKind;
    /**
     * Screen position of the countdown digits beside the acting seat, computed in beginAction.
     */
    public int bubbleX;
    public int bubbleY;
    public boolean countdownActive;
    /**
     * tick plays the intro music only while this and musicPending are both true; beginAction
     * clears it when a countdown is armed.
     */
    public boolean introPending;
    private boolean musicPending;
    public int mulA;
    public int mulB;                 
    public int mulC;
    public int mulD;                 
    /**
     * Computed in applyDealResult from the final hands and landlordRoundCount; reset when bidding
     * starts.
     */
    public boolean isWin;
    /**
     * Number of non-empty plays the landlord made this hand.
     */
    private byte landlordRoundCount;
    /**
     * One thirtieth of the chat bubble width, used as side padding in showSeatChat; screenH holds
     * the bubble height.
     */
    private int slotUnit;
    private int screenH;
    /**
     * Static scene group whose size sets the chat bubble size. Each constructor overwrites it from
     * its own scene.
     */
    public static SelectableGroup selectGroup;
    /**
     * Full task texts for the task overlay. currentTaskText and currentWinText hold the short
     * forms that case 74 joins into a status line.
     */
    public StringBuffer taskText;
    public StringBuffer winText;
    public StringBuffer currentTaskText;
    public StringBuffer currentWinText;
    private Widget returnLabel;
    
    /**
     * Runs both round resets together, before a state restore and before the result dialog is
     * built.
     */
    private void refreshSeatOwners() {
        clearTipOverlay();
        checkStartCountdown();
    }
    
    public LandlordTable() {
        super(3);
        shopLabel = new TextBlock("商城");
        // `checkStartCountdown` below calls tableView.reset, so actionBar, tableView and
        // messageHandler must be created first; here the resets run after them.
        new Object();
        taskButton = new TextBlock("任务");
        hasShownCards = new boolean[3];
        cardCounts = new int[] {
            0, 0, 0
        };
        playedCards = new Vector[3];
        selectedCards = new Vector[3];
        isSpecialCards = new boolean[3];
        isReadyFlags = new boolean[3];
        bidStatus = new byte[3];
        pendingSelection = new Vector();
        handCards = new Vector();
        seatCards = new Vector(3);
        allCards = new Vector();
        myTurnSeat = -1;
        timeoutSeconds = 0;
        hasPlayed = false;
        doubled = false;
        canPlayCards = true;
        pendingDecision = false;
        canAct = true;
        selectedIndex = 0;
        bidTurns = 0;
        multiplierBase = 15;
        pendingState = 0;
        countdownActive = false;
        musicPending = true;
        mulA = 1;
        mulB = 1;
        mulC = 1;
        mulD = 1;
        isWin = false;
        landlordRoundCount = 0;
        returnLabel = new TextBlock("返回");
        // The scene pack must be loaded before scene items are read: selectGroup and item 4/0 come
        // from it.
        loadScene("/happyLord.pak");
        selectLayer(0);
        restartOnEnd = false;
        showTitle = false;
        actionBar = new BoardPanel(this);
        tableView = new PlayEffects(this);
        messageHandler = new PacketRouter(this);
        self = this;
        selectGroup = (SelectableGroup)scene.getItem(4, 17);
        scene.getItem(4, 0);
        // Brings every per-seat array, flag and counter to its round-start value before the first
        // packet arrives.
        clearTipOverlay();
        checkStartCountdown();
        // Asks the server for the table status. The reply's fields match the arguments of
        // applyGameState, which case 57 calls.
        StatusReq request = new StatusReq();
        GameScreen.getGameScreen().sendBytes(request.encode());
        hideTableHint();
        BaseScreen.getCanvasHelper().pauseFrames = 2;
    }

    /**
     * Picks scene layer 1 while MarketScreen.firstBonusActive is set and layer 0 otherwise, then
     * attaches the action bar.
     */
    public final void hideTableHint() {
        if(MarketScreen.firstBonusActive)
            selectLayer(1);
        else
            selectLayer(0);
        addChild(actionBar);
    }

    /**
     * Resets all per-seat card state: fresh vectors for plays and face-up hands, counts and flags
     * at zero, and every seatCards entry set to the face-down card. It also clears every slot
     * effect and replaces handCards with a new vector, so anyone holding the old hand vector no
     * longer sees updates.
     */
    private void clearTipOverlay() {
        // Value 55 yields the shared face-down card, and the same object fills all three display
        // places.
        Card2 card = getCard((byte) 55);
        seatCards.removeAllElements();
        for(int j = 0; j < playedCards.length; j++)
        {
            playedCards[j] = new Vector();
            selectedCards[j] = new Vector();
            hasShownCards[j] = false;
            seatCards.addElement(card);
            cardCounts[j] = 0;
            isReadyFlags[j] = false;
            bidStatus[j] = 0;
            isSpecialCards[j] = false;
        }
        pendingSelection.removeAllElements();
        resetCountdown();
        handCards = new Vector();
    }

    /**
     * Resets turn flags, counters, soft keys and effects for a new hand, and stops the music. It
     * unflags every cached card, which covers any card still held in a hand. Because canPlayCards
     * becomes false, the card keys do nothing until play starts.
     */
    private void checkStartCountdown() {
        musicPending = true;
        hasPlayed = false;
        doubled = false;
        canPlayCards = false;
        pendingDecision = false;
        canAct = true;
        selectedIndex = 0;
        bidTurns = 0;
        waitCount = 0;
        bidCount = 0;
        currentTaskText = new StringBuffer();
        currentWinText = new StringBuffer();
        tableView.reset();
        Card2 card;
        for(int i = 0; i < allCards.size(); i++)
        {
            card = (Card2)allCards.elementAt(i);
            card.flagged = false;
        }
        leftKey = null;
        rightKey = null;
        centerItem = null;
        countdownActive = false;
        btnPlay.textColor = 16765443;
        btnDouble.textColor = 16765443;
        btnCallLandlord.textColor = 16765443;
        btnGrabLandlord.textColor = 16765443;
        SoundManager.stopMusic();
    }

    /**
     * Advances effects every frame and enforces the single armed countdown.
     */
    public final void tick() {
        super.tick();
        tableView.update();
        if(countdownActive)
        {
            if(introPending && musicPending)
            {
                SoundManager.playMusic("/du.mid", 1, false);
                introPending = false;
                musicPending = false;
            }
            // the timed action runs one second after its time limit expired
            if(System.currentTimeMillis() - actionTimestamp > actionStartTime + 1000L)
            {
                // Example: a 20000 ms limit armed at time T fires on the first tick after T +
                // 21000. Kind 5 and unknown kinds do nothing and leave countdownActive set.
                switch(actionKind)
                {
                case 1:
                    doubleChoice(false);
                    break;

                case 2:
                    rightKey = null;
                    centerItem = null;
                    callLandlordChoice(false);
                    countdownActive = false;
                    break;

                case 3:
                case 6:
                    passTurn();
                    countdownActive = false;
                    break;

                case 4:
                    pendingSelection.removeAllElements();
                    // handCards is kept sorted by Card2.sortHand, so the last element is the card
                    // at the sorted end of the hand.
                    pendingSelection.addElement(handCards.lastElement());
                    playTurn();
                    countdownActive = false;
                    break;

                default:
                    break;
                }
                // Only my own expired play turns count toward the automatic trusteeship request;
                // an expired kind 6 turn does not count.
                if(actionKind == 3 || actionKind == 4)
                {
                    waitCount++;
                    if(waitCount >= 2)
                    {
                        setRoundReady(true);
                        waitCount = 0;
                    }
                }
            }
        }
        GameView.getInstance().clearRepaintPending();
    }

    public final boolean handleKey(int i, int j)
    {
        boolean handled = false;
        if(handCards != null && handCards.size() != 0 && currentPlayer.item.seat == 4 && getOverlayCount() <= 0)
        {
            // LEFT or key 4 moves the cursor back and wraps from 0 to the last card; RIGHT or key
            // 6 below wraps forward from the last card to 0.
            if(j == 2 || i == 52)
            {
                if(selectedIndex > 0)
                    selectedIndex--;
                else
                    selectedIndex = handCards.size() - 1;
                handled = true;
            } else
            if(j == 5 || i == 54)
            {
                if(selectedIndex < handCards.size() - 1)
                    selectedIndex++;
                else
                    selectedIndex = 0;
                handled = true;
            } else
            if(canPlayCards)
            {
                if(j == 1 || i == 50 || j == 6 || i == 56)
                {
                    // jump between the two rows of the hand
                    if(handCards.size() > 17)
                    {
                        // Example: with 20 cards, index 5 becomes 22 and is clamped to 19; index
                        // 18 becomes 1. With 17 cards or fewer the cursor stays put.
                        if(selectedIndex > 16)
                            selectedIndex -= 17;
                        else
                            selectedIndex += 17;
                        if(selectedIndex > handCards.size() - 1)
                            selectedIndex = handCards.size() - 1;
                        if(selectedIndex < 0)
                            selectedIndex = 0;
                    }
                    handled = true;
                } else
                if(j == 8 || i == 53)
                {
                    if(actionBar.phase == 6)
                    {
                        waitCount = 0;
                        passTurn();
                        handled = true;
                    } else
                    {
                        Card2 card = (Card2)handCards.elementAt(selectedIndex);
                        if(!card.flagged)
                        {
                            card.flagged = true;
                            pendingSelection.addElement(card);
                            // HandRanker is given the play to beat and may change the selection;
                            // it runs only when a card is added, not when one is removed.
                            HandRanker.applyHeldCards(this, pendingSelection, handCards, getCardsBySeat(1));
                        } else
                        {
                            card.flagged = false;
                            pendingSelection.removeElement(card);
                        }
                        refreshActionButtons();
                        handled = true;
                    }
                } else
                if(i == 49)
                {
                    if(actionBar.phase == 1 || actionBar.phase == 6)
                    {
                        waitCount = 0;
                        passTurn();
                        handled = true;
                    }
                } else
                if(i == 51)
                {
                    if(actionBar.phase == 1 || actionBar.phase == 7 || actionBar.phase == 6 || actionBar.phase == 5)
                    {
                        Vector vector = getCardsBySeat(1);
                        if(HandRanker.beatsHand(vector, pendingSelection))
                        {
                            waitCount = 0;
                            playTurn();
                        } else
                        {
                            showStatus("您选的牌不合出牌规则");
                        }
                    }
                    handled = true;
                } else
                if(i == 55)
                {
                    if(actionBar.phase == 1 || actionBar.phase == 7 || actionBar.phase == 5)
                    {
                        HandRanker.exchangeCards(this, pendingSelection, handCards, getCardsBySeat(1));
                        if(pendingSelection.size() == 0)
                            if(actionBar.phase == 7 || actionBar.phase == 5)
                            {
                                Card2 card = (Card2)handCards.lastElement();
                                card.flagged = true;
                                pendingSelection.addElement(card);
                            } else
                            {
                                passTurn();
                                waitCount = 0;
                            }
                    } else
                    if(actionBar.phase == 6)
                        passTurn();
                    refreshActionButtons();
                    handled = true;
                } else
                if(j == -8 || j == 8 || j == -12 || j == -12345 || i == -8 || i == 8 || i == -12 || i == -12345)
                {
                    for(int k = 0; k < handCards.size(); k++)
                    {
                        Card2 card = (Card2)handCards.elementAt(k);
                        card.flagged = false;
                    }
                    pendingSelection.removeAllElements();
                    handled = true;
                }
            }
        }
        if(handled)
            return true;
        if(super.handleKey(i, j))
            return true;
        // Key 1 in phase 4 or 5 sends the count request from sendPlayBroadcast. In phase 4 it also
        // sets my seat to state 3 and sends the sit-down request.
        if(i == 49)
        {
            if(self.actionBar.phase == 4 || self.actionBar.phase == 5)
            {
                sendPlayBroadcast();
                if(self.actionBar.phase == 4)
                {
                    LandlordTable table = self;
                    ItemSprite seat = table.findSeat(GameTableScreen.mySeat, -1L);
                    seat.item.seat = 3;
                    table.updateButtons();
                    sendSitDown();
                    table.refreshLayout();
                } else
                {
                    if(myTurnSeat == 1)
                        actionBar.setPhase(7);
                    self.actionBar.setPhase(-1);
                    if(canPlayCards && myTurnSeat == 1)
                        self.actionBar.setPhase(7);
                }
                return true;
            }
        } else
        if(i == 57)
        {
            if(currentPlayer.item.seat == 4)
            {
                if(trusteeState != -1)
                    return dispatchEvent(cancelTrusteeshipButton, this);
                return dispatchEvent(trusteeshipButton, this);
            }
        } else
        {
            // Keys 0, # and * are shortcuts for the chat, shop and info buttons.
            if(i == 48)
                return dispatchEvent(chatZeroButton, this);
            if(i == 35)
                return dispatchEvent(shopButton, this);
            if(i == 42)
                return dispatchEvent(infoButton, this);
        }
        return false;
    }

    /**
     * A tap on a hand slot moves the cursor there and replays it as key 5 with FIRE, so it toggles
     * that card exactly like the keypad. Taps elsewhere, or while an overlay is open, go to the
     * superclass.
     */
    public final boolean handlePointerPressed(int i, int j)
    {
        int k = actionBar.slotAt(i, j);
        if(getTopOverlay() == null && k != -1)
        {
            selectedIndex = k;
            return handleKey(53, 8);
        } else
        {
            return super.handlePointerPressed(i, j);
        }
    }

    /**
     * Applies trusteeState after it changes. With 1 it sends ReadyFlagPacket(true) and shows my
     * trustee icon. Otherwise it leaves phase 0, restores phase 5 if the deal countdown runs and
     * my hand is hidden, sends ReadyFlagPacket(false) and clears my icon and flag. Both paths
     * clear canAct through setRoundReady.
     */
    public final void onHook()
    {
        if(trusteeState == 1)
        {
            setRoundReady(true);
            actionBar.setSlotIcon(true, 1);
            return;
        }
        if(actionBar.phase == 0)
            actionBar.setPhase(-1);
        if(tableView.countingDown && !hasShownCards[1])
            actionBar.setPhase(5);
        setRoundReady(false);
        actionBar.setSlotIcon(false, 1);
        isReadyFlags[1] = false;
    }
    
    public final int getTrusteeState()
    {
        return trusteeState;
    }

    public final void showPanel(SeatDialog panel)
    {
        super.showPanel(panel);
        // Centers the panel horizontally and rests its bottom edge on the bar at the bottom of the
        // screen.
        panel.setPosition((width - panel.getWidth()) / 2, self.height - panel.height - getBarHeight());
    }

    /**
     * Trusteeship and shop events are handled before the superclass, so they work in every state;
     * game buttons are matched after it. trusteeState is -1 when off, 1 when requested from this
     * client and 0 when set by the server.
     */
    public final boolean dispatchEvent(Object obj, Widget source)
    {
        if(obj == cancelTrusteeshipButton)
        {
            if(!canAct)
                return true;
            if(trusteeState == 1) {
                trusteeState = -1;
                onHook();
            }
            else
            {
                if(trusteeState == 0)
                {
                    // Server trusteeship can be cancelled only while bidCount is below 2. Example:
                    // the second time the server turns it on, bidCount reaches 2, and the status
                    // message is shown instead.
                    if(bidCount < 2)
                    {
                        trusteeState = -1;
                        onHook();
                    } else
                    {
                        showStatus("不能取消托管，将被系统托管至游戏结束。");
                    }
                }
            }
            return true;
        }
        if(obj == shopLabel) {
            MarketScreen market = new MarketScreen();
            market.setPreviousScreen(null);
            GameScreen.showScreen(market);
            return true;
        }
        if(obj == trusteeshipButton)
        {
            if(!canAct)
                return true;
            trusteeState = 1;
            onHook();
            return true;
        }
        
        if(super.dispatchEvent(obj, source))
            return true;
        
        if(obj == btnPlay)
        {
            waitCount = 0;
            playTurn();
            return true;
        }
        if(obj == btnPass)
        {
            waitCount = 0;
            passTurn();
            return true;
        }
        if(obj == btnDouble)
        {
            doubleChoice(true);
            return true;
        }
        if(obj == btnNoDouble)
        {
            doubleChoice(false);
            return true;
        }
        if(obj == btnCallLandlord)
        {
            callLandlordChoice(true);
            return true;
        }
        if(obj == btnNoCall)
        {
            callLandlordChoice(false);
            return true;
        }
        // The grab buttons send the same ToggleReq as the call buttons; updateBidButtons decides
        // which pair is visible.
        if(obj == btnGrabLandlord)
        {
            callLandlordChoice(true);
            return true;
        }
        if(obj == btnNoGrab)
        {
            callLandlordChoice(false);
            return true;
        }
        // Builds the task overlay around a frame sized from the wrapped text. Example: width 240
        // gives a 210-pixel frame and a wrap width of 170; six wrapped lines make the frame 6 font
        // heights plus 15 paddingY high. Calls repeated on the text panel below overwrite the
        // earlier values.
        if(obj == taskButton)
        {
            TaskButtonHandler screen = new TaskButtonHandler(this);
            screen.setSize(width, height);
            screen.setSoftKeys(null, returnLabel);
            screen.leftKey = null;
            screen.centerItem = null;
            Widget overlay = screen;
            TextEditor panel = new OverlayCloser(this, overlay);
            panel.setPadding(0, 0);
            panel.setTextColor(16777215);
            panel.startBlinking(true, 1000);
            panel.hidden = true;
            panel.setSize(overlay.width - 40, overlay.height - 36);
            StringBuffer stringbuffer = new StringBuffer();
            // Until case 74 has delivered the task texts, a fixed header and a fixed second line
            // are shown in their place.
            if(taskText != null && taskText.length() != 0)
            {
                stringbuffer.append(taskText.toString());
            } else
            {
                stringbuffer.append("对局任务");
                stringbuffer.append('\n');
                stringbuffer.append("\u6B63\u5728\u8BFB\u53D6\u4FE1\u606F!");
                stringbuffer.append('\n');
            }
            if(winText != null && winText.length() != 0)
            {
                stringbuffer.append((new StringBuffer()).append('\n').append(winText.toString()).toString());
            } else
            {
                stringbuffer.append("胜局任务");
                stringbuffer.append('\n');
                stringbuffer.append("\u6B63\u5728\u8BFB\u53D6\u4FE1\u606F!");
            }
            ChatPanel frame = new ChatPanel(BoardPanel.backgroundImage);
            int k = ArrayUtil.wrapText(stringbuffer.toString(), BaseScreen.defaultFont, width / 8 * 7 - 40, width / 8 * 7 - 40, false).length;
            frame.setSize(width / 8 * 7, k * BaseScreen.defaultFont.getHeight() + 15 * paddingY);
            frame.setPosition(width / 16, (height - getBarHeight() - frame.height) / 2);
            panel.setPadding(0, 0);
            panel.setTextColor(5255691);
            panel.startBlinking(true, 6000);
            panel.hidden = true;
            panel.layout.fixedWidth = BaseScreen.defaultFont.getHeight();
            panel.setSize(frame.width - 40, k * BaseScreen.defaultFont.getHeight() + paddingY * 5);
            panel.updateText(stringbuffer.toString(), true);
            panel.layout.alignment = 1;
            panel.setPosition((frame.width - panel.width) / 2 - (paddingY << 1), paddingY * 7);
            frame.addChild(panel);
            frame.enabled = false;
            overlay.addChild(frame);
            overlay.enabled = false;
            addOverlay(overlay);
            return true;
        }
        return false;
    }

    /**
     * Shows this table unless a MarketScreen is found from the current screen; it is called after
     * a fresh deal and after the results.
     */
    public final void returnToLobby()
    {
        MarketScreen market = MarketScreen.findMarketScreen(GameScreen.getCurrentScreen());
        if(market == null)
            GameScreen.showScreen(this);
    }

    public static SoftKeyBar createMenuScreen()
    {
        return new MarketScreen();
    }

    public final void paintSeat(Graphics g, ItemSprite s)
    {
        actionBar.drawSlot(g, s);
    }

    public final void showMenu()
    {
        Widget trusteeItem;
        if(trusteeState != -1)
            trusteeItem = cancelTrusteeshipButton;
        else
            trusteeItem = trusteeshipButton;
        ChoiceScreen menu = new ChoiceScreen(null, this);
        menu.setOptions(new Widget[] {
            chatZeroButton, shopButton, taskButton, infoButton, tableSwapButton, trusteeItem, gameSettingsButton, backButton, quitButton
        });
        if(currentPlayer.item.seat == 4)
        {
            menu.setItemSelected(tableSwapButton, false);
            if(bidCount < 2)
                menu.setItemSelected(trusteeItem, true);
            else
                menu.setItemSelected(trusteeItem, false);
        } else
        {
            menu.setItemSelected(trusteeItem, false);
            menu.setItemSelected(tableSwapButton, true);
        }
        menu.attachToHost();
    }

    /**
     * Arms the single countdown of kind i for screen position j with a limit of l milliseconds,
     * replacing any earlier one. The digits go left of seat 0, centered above the hand for seat 1,
     * and right of seat 2.
     */
    private void beginAction(int i, int j, long l)
    {
        tableView.setSlot((AnimatedSprite) null, j);
        switch(j)
        {
        case 0:
            bubbleX = actionBar.slotAnchors[0][0] - 3 - actionBar.countdownDigits.width;
            bubbleY = actionBar.slotAnchors[0][1] + (BoardPanel.ITEM_HEIGHT - actionBar.countdownDigits.height) / 2;
            break;

        case 1:
            bubbleX = (getWidth() - actionBar.countdownDigits.width) / 2;
            bubbleY = actionBar.slotAnchors[1][1] - 3 - actionBar.countdownDigits.height;
            break;

        case 2:
            bubbleX = actionBar.slotAnchors[2][0] + 6 + actionBar.countdownDigits.width;
            bubbleY = actionBar.slotAnchors[2][1] + (BoardPanel.ITEM_HEIGHT - actionBar.countdownDigits.height) / 2;
            break;

        default:
            break;
        }
        introPending = false;
        musicPending = true;
        countdownActive = true;
        actionStartTime = l;
        actionKind = i;
        actionTimestamp = System.currentTimeMillis();
    }

    /**
     * Returns the play that position i must beat: the first non-empty latest play among the other
     * two positions, or null for a free lead. The order checked is 2 then 0 for i = 1, 1 then 2
     * for i = 0, and 1 then 0 for i = 2.
     */
    public final Vector getCardsBySeat(int i)
    {
        Vector cards = null;
        if(i == 1)
        {
            if(selectedCards[2].size() > 0)
                cards = selectedCards[2];
            else
            if(selectedCards[0].size() > 0)
                cards = selectedCards[0];
        }
        if(i == 0)
        {
            if(selectedCards[1].size() > 0)
                cards = selectedCards[1];
            else
            if(selectedCards[2].size() > 0)
                cards = selectedCards[2];
        } else
        if(i == 2)
            if(selectedCards[1].size() > 0)
                cards = selectedCards[1];
            else
            if(selectedCards[0].size() > 0)
                cards = selectedCards[0];
        return cards;
    }

    /**
     * Ends my turn on screen and on the server. With reset true it is a pass: the selection is
     * emptied and the pass banner appears. Otherwise the sorted selection moves from handCards
     * into my latest play. Either way every card is unflagged and the cursor returns to 0.
     */
    private void resetSelection(boolean reset)
    {
        selectedCards[1].removeAllElements();
        if(reset)
        {
            pendingSelection.removeAllElements();
            tableView.setSlot((AnimatedSprite) actionBar.bannerSprite.getFrame(4), 1);
        } else
        {
            Card2.sortHand(pendingSelection);
            for(byte i = 0; i < pendingSelection.size(); i++)
            {
                Card2 card = (Card2)pendingSelection.elementAt(i);
                selectedCards[1].addElement(card);
                handCards.removeElement(card);
            }
            tableView.showCardTypeEffect(selectedCards[1], 1);
        }
        selectedIndex = 0;
        for(int j = 0; j < handCards.size(); j++)
        {
            Card2 card = (Card2)handCards.elementAt(j);
            card.flagged = false;
        }
        Vector selection = pendingSelection;
        if(selection != null)
        {
            int size = selection.size();
            byte values[] = new byte[size];
            byte variants[] = new byte[size];
            for(int k = 0; k < size; k++)
            {
                values[k] = ((Card2)selection.elementAt(k)).value;
                Card2 card = (Card2)selection.elementAt(k);
                // Example: variant 3 becomes 2 and is sent as 0x22, which is 34; a variant of 0 or
                // below is sent as 0.
                byte variant = card.variant > 0 ? (byte)(card.variant - 1) : (byte)0;
                // the variant is sent in both nibbles
                variants[k] = (byte)(variant + (variant << 4));
            }
            // On a pass the selection is already empty, so the packet carries two empty arrays.
            PacketRequest request = new PacketRequest(values, variants);
            GameScreen.getGameScreen().sendBytes(request.encode());
        }
        pendingSelection.removeAllElements();
    }

    /**
     * Announces my call, or my grab when doubled is set, sends it as a ToggleReq, and clears the
     * countdown and bid keys. mulA is only doubled when the server echoes the bid in case 52.
     */
    private void callLandlordChoice(boolean bid)
    {
        if(doubled && bid)
            tableView.showBidBanner(2);
        tableView.showBidAnnounce((byte) 1, bid, doubled);
        countdownActive = false;
        rightKey = null;
        centerItem = null;
        ToggleReq request = new ToggleReq(bid);
        GameScreen.getGameScreen().sendBytes(request.encode());
    }
    
    public final void paint(Graphics g)
    {
        super.paint(g);
    }

    /**
     * Builds the centered status bubble at y 90: a 178 by 30 frame holding a text panel 16 pixels
     * narrower and inset by 8. Null text yields null.
     */
    public final Widget createStatusBar(String s)
    {
        if(s == null)
            return null;
        ImageElement imageElement = (ImageElement) ResourceStore.getCommPak().getItem(0, 9);
        Image image = imageElement.getImage();
        ChatPanel frame = new ChatPanel(image);
        frame.setSize(BUBBLE_POS[0], BUBBLE_POS[1]);
        TextEditor panel = new ChatPanelCloser(this, frame);
        panel.setTextColor(13483116);
        panel.startBlinking(true, 2000);
        panel.hidden = true;
        panel.enabled = false;
        int i = Math.max(UiMetrics.cellHeight, BaseScreen.defaultFont.getHeight());
        panel.layout.fixedWidth = i;
        panel.setSize(BUBBLE_POS[0] - 16, (panel.paddingY << 1) + i);
        panel.updateText(s, true);
        panel.setPosition(8, panel.paddingY);
        panel.layout.alignment = 1;
        frame.addChild(panel);
        frame.setPosition((width - frame.getWidth()) / 2, PANEL_OFFSET[1]);
        // two lines of text need a frame of double height
        if(panel.layout.lines.length == 2)
        {
            panel.setPosition(8, panel.paddingY << 1);
            // Example: paddingY 2 and line height 16 give a panel of 2 * 8 + 32 = 48 pixels and a
            // 60-pixel frame.
            panel.setSize(BUBBLE_POS[0] - 16, (panel.paddingY << 1 << 2) + (i << 1));
            frame.setSize(BUBBLE_POS[0], BUBBLE_POS[1] << 1);
        }
        return frame;
    }

    public final void showTableHint()
    {
    }

    /**
     * Removes the slot effect of all three positions.
     */
    private void resetCountdown()
    {
        for(byte i = 0; i < 3; i++)
            tableView.setSlot((AnimatedSprite)null, (int) i);
    }

    /**
     * Remembers my own sprite, places every sprite at the slot anchor of its screen position, and
     * resends the count request while my hand is shown.
     */
    public final void placeSeat(ItemSprite s)
    {
        if(s == null)
            return;
        if(s.item.playerId == GameScreen.sender.timestamp)
            currentPlayer = s;
        super.placeSeat(s);
        byte pos = relativeSeat(s.item.vip, mySeat);
        s.setPosition(actionBar.slotAnchors[pos][0], actionBar.slotAnchors[pos][1]);
        if(hasShownCards[1])
            sendPlayBroadcast();
    }
    
    public final void removeSeatAndRefresh(ItemSprite s, byte seatIndex, long l)
    {
        // If a seat leaves while a hand is in play, the result screen becomes an escape notice.
        if(isGameRunning())
            pendingState = 1;
        super.removeSeatAndRefresh(s, seatIndex, l);
    }

    /**
     * The bubble is placed before the superclass removes the seat, while findSeat can still locate
     * it.
     */
    public final void removeSeat(short word, long l)
    {
        showHandBubble(findSeat(word, l));
        super.removeSeat(word, l);
    }

    public final void paintSideBubble(Graphics g, ItemSprite s, Widget widget)
    {
    }

    /**
     * Copies frame 0 of scene group 4/14 into a new effect at the seat's position; a null seat
     * adds nothing.
     */
    private void showHandBubble(ItemSprite s)
    {
        if(s == null)
            return;
        SelectableGroup group = (SelectableGroup)scene.getItem(4, 14);
        AnimatedSprite sprite = new AnimatedSprite();
        sprite.copyFrom(group.getFrame(0));
        sprite.setPosition(s.posX, s.posY);
        tableView.addEffect(sprite);
    }
    
    /**
     * Copies the money and rank fields into the seat with the same playerId and stops at the first
     * match; with no match nothing changes.
     */
    public final void onSeatUpdate(ItemSprite s)
    {
        if(s == null)
            return;
        for(byte i = 0; i < 3; i++)
        {
            ItemSprite seat;
            if((seat = seats[i]) != null && seat.item.playerId == s.item.playerId)
            {
                seat.item.gold = s.item.gold;
                seat.item.setDouDou(s.item.getDouDou());
                seat.item.exp = s.item.exp;
                seat.item.rank = s.item.rank;
                seat.item.title = s.item.title;
                return;
            }
        }
    }

    public final void markSeatPending(byte seatIndex, long l)
    {
        ItemSprite found = null;
        if(seats != null)
        {
            int i = seats.length;
            for(byte j = 0; j < i; j++)
            {
                if(seats[j] != null && (byte)seats[j].item.vip == seatIndex)
                {
                    found = seats[j];
                    break;
                }
            }
        }
        ItemSprite s = found;
        if(found != null && l == s.item.playerId)
        {
            s.item.seat = 5;
            if(currentPlayer.item.seat == 4)
                showStatus(replacePlaceholder((new StringBuffer("\u73A9\u5BB6 @0@ \u6389\u7EBF")).toString(), 0, "@0@", s.item.nickName));
        }
    }
    
    public final void markSeatActive(long l)
    {
        if(currentPlayer.item.seat != 4)
            return;
        for(int i = 0; i < seats.length; i++)
        {
            ItemSprite seat;
            if((seat = seats[i]) != null && seat.item.playerId == l)
            {
                showStatus(replacePlaceholder((new StringBuffer("\u73A9\u5BB6 @0@ \u6389\u7EBF\u540E\u53C8\u56DE\u6765\u4E86")).toString(), 0, "@0@", seat.item.nickName));
                seat.item.seat = 4;
                return;
            }
        }
    }

    public final void setMultiplier(int i)
    {
        if(multiplierBase != i)
            multiplierBase = i;
    }
    
    /**
     * Rebuilds my hand from card values. newDeal marks a fresh deal rather than a restore.
     */
    public final void applyHandCards(byte cards[], boolean newDeal)
    {
        // Once a bid has been seen, a deal keeps the play state and only clears effects, the
        // countdown and the bid status.
        if(hasPlayed)
        {
            self.tableView.reset();
            countdownActive = false;
            for(int j = 0; j < playedCards.length; j++)
                bidStatus[j] = 0;

        } else
        {
            beginPlay();
            HandAnalyzer.resetPatternFlags();
            // the analyzer pools start null; the select key may analyze before the first turn
            HandAnalyzer.resetPools();
        }
        handCards.removeAllElements();
        for(int i = 0; i < 3; i++)
            if(playedCards[i] != null)
                playedCards[i].removeAllElements();

        for(byte i = 0; i < cards.length; i++)
        {
            // Values outside 1 to 54 are skipped, so face-down entries never enter the hand.
            if(cards[i] > 0 && cards[i] < 55)
            {
                Card2 card = getCard(cards[i]);
                handCards.addElement(card);
            }
        }

        Card2.sortHand(handCards);
        // A fresh deal sets phase 5 unless my hand is already face up, and starts the deal
        // countdown.
        if(newDeal)
        {
            if(!hasShownCards[1])
                actionBar.setPhase(5);
            tableView.startCountdown();
            cancelTimeoutTimer();
            returnToLobby();
        }
    }
    
    /**
     * Returns the single cached object for a value, creating it on first use. Because every vector
     * shares that object, a flag set through one vector shows in all, and removeElement finds
     * cards by identity. Example: getCard(0) and getCard(60) both return the card for 55.
     */
    public final Card2 getCard(byte value)
    {
        // values outside 1..54 map to the face-down card
        if(value <= 0 || value > 54)
            value = 55;
        byte count = (byte)allCards.size();
        for(byte i = 0; i < count; i++)
        {
            Card2 card;
            if((card = (Card2)allCards.elementAt(i)).value == value)
                return card;
        }

        Card2 card = new Card2(value);
        allCards.addElement(card);
        return card;
    }

    /**
     * Shows the call pair before anyone has bid and the grab pair afterwards.
     */
    private final void updateBidButtons() {
        if (!doubled) {
            setSoftKeys(menuButton, btnNoCall);
            setCenterItem(btnCallLandlord);
            return;
        }
        setSoftKeys(menuButton, btnNoGrab);
        setCenterItem(btnGrabLandlord);
    }

    /**
     * Parsed as (multiplierBase * bidTurns) << 1. Example: base 15 and bidTurns 3 need getDouDou()
     * of at least 90.
     */
    private boolean canGrabLandlord() {
        return (multiplierBase * bidTurns << 1) <= currentPlayer.item.getDouDou();
    }
    
    /**
     * Installs the landlord at screen position landlordSeat. All counts go to 17 and the
     * landlord's to 20. The bottom cards fill seatCards and join the landlord's hand: my hand, or
     * that seat's face-up hand only if it is already shown.
     */
    public final void applyBidRound(byte landlordSeat, int i, byte bottomCards[])
    {
        setMultiplier(i);
        myTurnSeat = landlordSeat;
        for(byte j = 0; j < 3; j++)
            cardCounts[j] = 17;
        Card2.sortHand(handCards);
        for(byte j = 0; j < bottomCards.length; j++)
        {
            Card2 card = getCard(bottomCards[j]);
            seatCards.setElementAt(card, j);
            if(landlordSeat == 1)
                handCards.addElement(card);
            else
            if(playedCards[landlordSeat].size() > 0)
            {
                playedCards[landlordSeat].addElement(card);
                Card2.sortHand(playedCards[landlordSeat]);
            }
        }
        Card2.sortHand(handCards);
        cardCounts[landlordSeat] = 20;
    }
    
    public final void applyDoubleResult(boolean allowed, int i, byte reason) {
        countdownActive = false;
        if (allowed) {
            if (trusteeState == -1) {
                beginAction(1, 1, 10000L);
                tableView.setSlot((AnimatedSprite) null, 1);
                setSoftKeys(menuButton, btnNoDouble);
                setCenterItem(btnDouble);
                return;
            }
            tableView.showRobAnnounce((byte) 1, false);
            rightKey = null;
            centerItem = null;
            PacketRouter.sendFlag(false);
            return;
        }
        StringBuffer template = new StringBuffer();
        if (reason == 0) {
            template.append("您的欢乐豆不足@0@, 无法加倍");
        } else {
            template.append("桌上其他玩家欢乐豆不足@0@, 无法加倍");
        }
        showStatus(replacePlaceholder(template.toString(), 0, "@0@", new StringBuffer().append(i).append("").toString()));
        tableView.showRobAnnounce((byte) 1, false);
        rightKey = null;
        centerItem = null;
        PacketRouter.sendFlag(false);
    }
    
    public final void closeDialog() {
        resetCountdown();
        if (myTurnSeat == 1) {
            handleLandlordTurn();
            if (!hasShownCards[1]) {
                if (trusteeState == -1) actionBar.setPhase(5);
            }
        } else {
            beginAction(5, myTurnSeat, timeoutSeconds * 1000);
        }
        canPlayCards = true;
        SoundManager.playMusic("/begin.mid", 1, true);
        showStatus((String) null);
    }

    /**
     * Applies the server's confirmed play of cards by position seatIndex and starts nextSeat's
     * turn. Null or empty cards means a pass.
     */
    public final void applyPlayResult(byte seatIndex, byte nextSeat, byte[] cards) {
        if (seatIndex == 1) {
            canPlayCards = true;
            int count = 0;
            if (cards != null) {
                count = cards.length;
            }
            // For my own play, the cards already shown on the table return to my hand first. The
            // server's list is then removed by value, so the hand matches what the server
            // accepted.
            for (int i = 0; i < selectedCards[1].size(); i++) {
                Card2 c = (Card2) selectedCards[1].elementAt(i);
                handCards.addElement(c);
            }
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < handCards.size(); j++) {
                    Card2 guard = new Card2(cards[i]);
                    Card2 c = (Card2) handCards.elementAt(j);
                    if (guard.value == c.value) {
                        handCards.removeElementAt(j);
                        break;
                    }
                }
            }
            Card2.sortHand(handCards);
        }

        countdownActive = false;
        selectedCards[seatIndex].removeAllElements();
        if (cards != null && cards.length != 0) {
            // Counts only the landlord's non-empty plays; applyDealResult tests it against 1.
            if (seatIndex == myTurnSeat) {
                landlordRoundCount++;
            }

            int kindValue = cards.length;
            // Example: a seat with 17 cards that plays 3 drops to 14.
            cardCounts[seatIndex] -= kindValue;
            for (byte z = 0; z < kindValue; z++) {
                Card2 card = getCard(cards[z]);
                selectedCards[seatIndex].addElement(card);
                // Played cards leave the face-up hand, so a shown hand keeps only what remains.
                playedCards[seatIndex].removeElement(card);
            }

            if (seatIndex != 1) {
                tableView.showCardTypeEffect(selectedCards[seatIndex], seatIndex);
            }
        } else {
            tableView.setSlot((AnimatedSprite) actionBar.bannerSprite.getFrame(4), seatIndex);
            if (seatIndex != 1) {
                SoundManager.playMusic("/buyao.wav", 1, true);
            }
        }

        // The next turn starts only when the player still has cards and the server names a
        // different seat; otherwise no countdown is armed.
        if (cardCounts[seatIndex] > 0 && nextSeat != -1 && nextSeat != seatIndex) {
            tableView.setSlot((AnimatedSprite) null, (int) nextSeat);
            selectedCards[nextSeat].removeAllElements();
            if (nextSeat == 1) {
                handleLandlordTurn();
                return;
            }
            beginAction(5, nextSeat, 20000L);
        }
    }

    /**
     * Shows the end of a hand: scores per position, the remaining hands face up, and the win or
     * lose music chosen by the sign of my score.
     */
    public final void applyDealResult(Vector[] seatCards, int[] scores, int mult)
    {
        setMultiplier(mult);
        if(scores != null)
        {
            for(byte i = 0; i < scores.length; i++)
                tableView.scores[i] = scores[i];

        }
        for(byte seat = 0; seat < seatCards.length; seat++)
        {
            int k = seatCards[seat].size();
            playedCards[seat].removeAllElements();
            for(byte j = 0; j < k; j++)
            {
                byte value;
                if((value = ((Byte)seatCards[seat].elementAt(j)).byteValue()) > 0 && value < 55)
                    playedCards[seat].addElement(getCard(value));
            }
            Card2.sortHand(playedCards[seat]);
        }
        // isWin is set when the landlord holds no cards while the other two hold all 34 of theirs,
        // or when the landlord still holds cards after playing only once. Example: the landlord
        // empties his hand and the others keep 17 and 17, so the flag is true.
        if(playedCards[myTurnSeat].size() == 0 && playedCards[0].size() + playedCards[1].size() + playedCards[2].size() == 34 || playedCards[myTurnSeat].size() > 0 && landlordRoundCount == 1)
            isWin = true;
        else
            isWin = false;
        tableView.startFade();
        cancelTimeoutTimer();
        returnToLobby();
        if(tableView.scores[1] > 0)
        {
            SoundManager.playMusic("/win.mid", 1, true);
            return;
        }
        SoundManager.playMusic("/lose.mid", 1, true);
    }

    /**
     * Kind 3 ends play, marks pendingState 2 for createDialog and shows a dialog; any other kind
     * is shown in the status bubble.
     */
    public final void handleServerMessage(byte kind, String s)
    {
        if(kind == 3)
        {
            pendingState = 2;
            endPlay();
            MessageDialog dialog = MessageDialog.show(s);
            dialog.attachPopup(this);
            return;
        }
        showStatus(s);
    }

    /**
     * Rebuilds the table from a status reply after both round resets. Arrays are indexed by server
     * seat and mapped through relativeSeat. State 0 only restores seat states. State 1 runs
     * onCountdownExpired. State 2 replays bids. State 3 installs the landlord. State 4 restores a
     * running play.
     */
    public final void applyGameState(byte state, int timeout, boolean readyFlags[], boolean offlineFlags[], 
        int bidStates[], byte firstBidder, Vector shownCards[], boolean trusteeFlags[], byte landlordSeat, 
        byte currentSeat, int multiplier, byte bottomCards[], byte counts[], byte hand[], 
        Vector lastPlayed[])
    {
        refreshSeatOwners();
        clearOverlays();
        // trusteeState restarts at -1 and becomes 0 only if the server flags my seat.
        trusteeState = -1;
        if(state == 0)
        {
            for(byte b = 0; b < 3; b++)
            {
                byte pos = relativeSeat((short) b, mySeat);
                isReadyFlags[pos] = trusteeFlags[b];
                actionBar.setSlotIcon(isReadyFlags[pos], pos);
                if(pos == 1 && isReadyFlags[pos])
                    trusteeState = 0;
                ItemSprite seat;
                if((seat = seats[b]) != null)
                {
                    // A ready seat gets state 3, an offline one 5, and any other 2.
                    if(readyFlags[b])
                        seat.item.seat = 3;
                    else
                    if(offlineFlags[b])
                        seat.item.seat = 5;
                    else
                        seat.item.seat = 2;
                }
            }
        } else
        {
            actionBar.setPhase(-1);
            countdownActive = false;
            setSoftKeys(menuButton, null);
            timeoutSeconds = timeout;
            multiplierBase = multiplier;
            beginPlay();
            HandAnalyzer.resetPatternFlags();
            restoreHands(hand, shownCards);
            for(byte b = 0; b < 3; b++)
            {
                byte pos = relativeSeat((short) b, mySeat);
                isReadyFlags[pos] = trusteeFlags[b];
                actionBar.setSlotIcon(isReadyFlags[pos], pos);
                if(pos == 1 && isReadyFlags[pos])
                    trusteeState = 0;
                ItemSprite seat;
                if((seat = seats[b]) != null && offlineFlags[b])
                    seat.item.seat = 5;
            }
        }
        switch(state)
        {
        case 0:
            return;

        case 1:
            tableView.onCountdownExpired();
            return;

        case 2:
        {
            byte current = relativeSeat((short) currentSeat, mySeat);
            int first = relativeSeat((short) firstBidder, mySeat);
            doubled = false;
            for(byte b = 0; b < 3; b++)
            {
                // bids are replayed starting from the first bidder
                int index = Math.abs((firstBidder - b + 3) % 3);
                byte pos = relativeSeat((byte) index, mySeat);
                // bidStates per server seat: -1 has not bid, 0 refused, 1 bid. When the seat held
                // in first refuses, first moves back one position, so the next seat is shown with
                // the first-bid style too.
                if(bidStates[index] != -1)
                {
                    if(bidStates[index] == 0)
                    {
                        if(first == pos)
                        {
                            first = Math.abs((first - 1 + 3) % 3);
                            tableView.showBidAnnounce(pos, false, false);
                        } else
                        {
                            tableView.showBidAnnounce(pos, false, true);
                        }
                    } else
                    if(bidStates[index] == 1)
                    {
                        doubled = true;
                        if(first == pos)
                            tableView.showBidAnnounce(pos, true, false);
                        else
                            tableView.showBidAnnounce(pos, true, true);
                    }
                }
                cardCounts[pos] = 17;
            }
            // If the turn is mine, the grab countdown starts only with enough beans and no
            // trusteeship; otherwise a refusal is sent at once.
            if(current == 1)
            {
                if(canGrabLandlord())
                {
                    if(!isReadyFlags[1])
                    {
                        beginAction(2, 1, 20000L);
                        updateBidButtons();
                        return;
                    }
                    callLandlordChoice(false);
                    return;
                }
                showStatus("您目前的欢乐豆不足，不能抢地主");
                callLandlordChoice(false);
                return;
            }
            beginAction(5, current, 20000L);
            return;
        }

        // State 3 shows the bottom cards and gives the landlord 20 cards and the others 17.
        case 3:
            for(byte b = 0; b < 3; b++)
            {
                seatCards.setElementAt(getCard(bottomCards[b]), b);
                if(b == relativeSeat((short) landlordSeat, mySeat))
                {
                    cardCounts[b] = 20;
                    myTurnSeat = b;
                } else
                {
                    cardCounts[b] = 17;
                }
            }
            return;

        // State 4 restores counts, each seat's latest play and the landlord. It then clears the
        // current seat's play before its turn starts, as a normal turn change does.
        case 4:
        {
            canPlayCards = true;
            for(byte b = 0; b < 3; b++)
            {
                byte pos = relativeSeat((short) b, mySeat);
                cardCounts[pos] = counts[b];
                isSpecialCards[pos] = offlineFlags[b];
                seatCards.setElementAt(getCard(bottomCards[b]), b);
                if(lastPlayed[b] != null)
                {
                    for(int i = 0; i < lastPlayed[b].size(); i++)
                    {
                        byte value;
                        if((value = ((Byte)lastPlayed[b].elementAt(i)).byteValue()) > 0 && value < 55)
                            selectedCards[pos].addElement(getCard(value));
                    }
                }
            }
            myTurnSeat = relativeSeat((short) landlordSeat, mySeat);
            byte current = relativeSeat((short) currentSeat, mySeat);
            selectedCards[current].removeAllElements();
            if(current == 1)
            {
                handleLandlordTurn();
                return;
            }
            beginAction(5, current, 20000L);
            break;
        }

        default:
            break;
        }
    }

    /**
     * Rebuilds my hand without the fresh-deal effects, then marks and fills each face-up hand the
     * server reports.
     */
    private void restoreHands(byte hand[], Vector shown[])
    {
        applyHandCards(hand, false);
        for(byte b = 0; b < 3; b++)
        {
            byte pos = relativeSeat((short) b, mySeat);
            if(shown[b] != null && shown[b].size() > 0)
            {
                hasShownCards[pos] = true;
                for(int i = 0; i < shown[b].size(); i++)
                {
                    byte value;
                    if((value = ((Byte)shown[b].elementAt(i)).byteValue()) > 0 && value < 55)
                        playedCards[pos].addElement(getCard(value));
                }
                Card2.sortHand(playedCards[pos]);
            }
        }
    }

    /**
     * Applies the server's trusteeship flag for screen position b. For me it re-enables canAct.
     * Turning on from off sets trusteeState 0 and counts bidCount, then phase 0 while bidCount is
     * below 2 and phase 3 afterwards. Turning off while in phase 0 returns trusteeState to -1.
     */
    public final void updateSeatFlag(byte b, boolean trustee)
    {
        isReadyFlags[b] = trustee;
        if(b == 1)
        {
            canAct = true;
            if(trusteeState == -1)
                actionBar.setSlotIcon(isReadyFlags[b], b);
        } else
        {
            actionBar.setSlotIcon(isReadyFlags[b], b);
        }
        if(isReadyFlags[b])
        {
            if(b == 1)
            {
                if(trusteeState == -1)
                {
                    trusteeState = 0;
                    bidCount++;
                }
                // If my turn is open, the turn logic runs again, so the trustee path plays or
                // passes for me.
                if(pendingDecision)
                    handleLandlordTurn();
                if(bidCount < 2)
                {
                    actionBar.setPhase(0);
                    return;
                }
                actionBar.setPhase(3);
                return;
            }
        } else
        if(b == 1 && actionBar.phase == 0)
        {
            trusteeState = -1;
            actionBar.setPhase(-1);
        }
    }

    private void sendPlayBroadcast()
    {
        int count;
        if(currentPlayer.item.seat != 4)
            count = 5;
        else
        if(tableView.countingDown)
        {
            if(tableView.countdownTicks <= 7)
                count = 4;
            else
                count = 3;
        } else
        {
            count = multiplierBase << 1;
        }
        IdRequestMessage request = new IdRequestMessage(count);
        GameScreen.getGameScreen().sendBytes(request.encode());
    }

    /**
     * Decides my turn whenever the next seat is position 1. With no play to beat, one card left is
     * played at once, and otherwise it is a free lead: phase 7 with a kind 4 countdown, or the
     * last card under trusteeship. With a play to beat, the outcome depends on HandRanker and
     * trusteeState.
     */
    private void handleLandlordTurn()
    {
        pendingDecision = true;
        HandAnalyzer.resetPools();
        Vector vector;
        if((vector = getCardsBySeat(1)) == null)
        {
            // free lead
            if(handCards.size() == 1)
            {
                pendingSelection.removeAllElements();
                pendingSelection.addElement(handCards.lastElement());
                resetSelection(false);
                return;
            }
            if(trusteeState == -1)
            {
                actionBar.setPhase(7);
                if(pendingSelection.size() > 0 && HandRanker.beatsHand(getCardsBySeat(1), pendingSelection))
                    setSoftKeys(menuButton, btnPlay);
                else
                    setSoftKeys(menuButton, null);
                beginAction(4, 1, timeoutSeconds * 1000);
                return;
            }
            pendingSelection.removeAllElements();
            pendingSelection.addElement(handCards.lastElement());
            playTurn();
            return;
        }
        // A single card left against a play of several cards passes at once.
        if(handCards.size() == 1 && vector != null && vector.size() > 1)
        {
            passTurn();
            return;
        }
        // When HandRanker.evaluateHand returns 14 for the play to beat, the turn is passed without
        // asking.
        if(HandRanker.evaluateHand(vector) == 14)
        {
            passTurn();
            return;
        }
        // When HandRanker.canExchange finds a follow, manual play gets the play or pass key and
        // falls through to the kind 3 countdown in phase 1. Client trusteeship plays HandRanker's
        // choice, and server trusteeship passes.
        if(HandRanker.canExchange(handCards, vector))
        {
            if(trusteeState == -1)
            {
                if(pendingSelection.size() > 0 && HandRanker.beatsHand(getCardsBySeat(1), pendingSelection))
                    setSoftKeys(menuButton, btnPlay);
                else
                    setSoftKeys(menuButton, btnPass);
            } else
            if(trusteeState == 1)
            {
                HandRanker.exchangeCards(this, pendingSelection, handCards, getCardsBySeat(1));
                if(pendingSelection.size() == 0)
                {
                    passTurn();
                    return;
                }
                playTurn();
                return;
            } else
            if(trusteeState == 0)
            {
                passTurn();
                return;
            }
        } else
        {
            // With nothing able to follow, manual play gets a 10-second kind 6 countdown, phase 6,
            // only the pass key and a status message.
            if(trusteeState == -1)
            {
                beginAction(6, 1, 10000L);
                actionBar.setPhase(6);
                setSoftKeys(menuButton, btnPass);
                showStatus("\u60a8\u6ca1\u6709\u6bd4\u4e0a\u5bb6\u5927\u7684\u724c");
                return;
            }
            if(trusteeState == 1)
            {
                HandRanker.exchangeCards(this, pendingSelection, handCards, getCardsBySeat(1));
                if(pendingSelection.size() == 0)
                {
                    passTurn();
                    return;
                }
                playTurn();
                return;
            }
            if(trusteeState == 0)
            {
                passTurn();
                return;
            }
        }
        // Reached only for manual play when a follow exists.
        beginAction(3, 1, timeoutSeconds * 1000);
        setCenterItem((Widget) null);
        actionBar.setPhase(1);
    }

    public final void refreshLayout()
    {
        super.refreshLayout();
        // After the superclass lays out the screen, the action bar phase is set to -1.
        actionBar.setPhase(-1);
    }

    /**
     * Sends and shows my double choice and clears the keys and countdown. mulB is doubled only
     * when the server echoes it in case 90.
     */
    private void doubleChoice(boolean doubling)
    {
        rightKey = null;
        centerItem = null;
        PacketRouter.sendFlag(doubling);
        tableView.showRobAnnounce((byte) 1, doubling);
        countdownActive = false;
    }

    /**
     * Sends pendingSelection as my play and ends my turn. Any legality check must happen before
     * this call; the timeout and trustee paths call it without one.
     */
    private void playTurn()
    {
        pendingDecision = false;
        rightKey = null;
        centerItem = null;
        resetSelection(false);
        actionBar.setPhase(-1);
        countdownActive = false;
    }

    /**
     * Sends an empty play, shows the pass banner, clears the status bubble and plays the pass
     * sound.
     */
    private void passTurn()
    {
        pendingDecision = false;
        self.removeChild(null);
        rightKey = null;
        resetSelection(true);
        actionBar.setPhase(-1);
        countdownActive = false;
        showStatus((String) null);
        SoundManager.playMusic("/buyao.wav", 1, true);
    }

    /**
     * Sets the right soft key after the selection changes. It shows play when HandRanker.beatsHand
     * accepts the selection. When following in phase 1 it shows pass otherwise, and on a free lead
     * (phase 7 or 5) it shows nothing, since passing is not offered there.
     */
    private void refreshActionButtons()
    {
        if(actionBar.phase == -1)
            return;
        if(pendingSelection.size() > 0 && (actionBar.phase == 1 || actionBar.phase == 7 || actionBar.phase == 5))
        {
            Vector vector = getCardsBySeat(1);
            if(HandRanker.beatsHand(vector, pendingSelection))
            {
                setSoftKeys(menuButton, btnPlay);
            } else
            {
                if(actionBar.phase != 7 && actionBar.phase != 5)
                {
                    setSoftKeys(menuButton, btnPass);
                    return;
                }
                setSoftKeys(menuButton, null);
            }
        } else
        {
            if(actionBar.phase == 7 || actionBar.phase == 5)
            {
                setSoftKeys(menuButton, null);
                return;
            }
            setSoftKeys(menuButton, btnPass);
        }
    }

    public final SeatDialog createPanel()
    {
        return new PlayerInfoDialog(this, seats, mySeat, nickName);
    }

    /**
     * Consumes pendingState after a hand. Case 1 (a seat left) plays its tune, and case 1 and case
     * 2 both reset the multiplier and landlord and return no dialog. Otherwise it returns the
     * result MenuScreen.
     */
    public final SoftKeyBar createDialog()
    {
        refreshSeatOwners();
        if(pendingState == 1)
        {
            SoundManager.playMusic("/taopao.mid", 1, true);
            pendingState = 0;
            multiplierBase = 15;
            myTurnSeat = -1;
            return null;
        }
        if(pendingState == 2)
        {
            pendingState = 0;
            multiplierBase = 15;
            myTurnSeat = -1;
            return null;
        }
        return new MenuScreen(this, scene);
    }

    public static void drawSeatAt(Graphics g, ItemSprite s, int x, int y)
    {
        if(s == null)
            return;
        // The sprite's own position is restored after painting, so drawing elsewhere never moves
        // it.
        int oldX = s.posX;
        int oldY = s.posY;
        s.setPosition(x, y);
        s.paint(g);
        s.setPosition(oldX, oldY);
    }

    /**
     * Shows a chat bubble next to the sender's seat. Empty or null text and a null sprite show
     * nothing.
     */
    protected final void showSeatChat(ItemSprite s, String text)
    {
        if(s != null && text != null && text.length() != 0)
        {
            byte pos = relativeSeat(s.item.vip, mySeat);
            Widget bubble = new TableImageWidget(this, pos);
            slotUnit = selectGroup.getWidth() / 30;
            screenH = selectGroup.getHeight();
            bubble.setSize(selectGroup.width, selectGroup.height);
            // panelItems is indexed by server seat (vip), so each seat has at most one bubble and
            // a new one replaces the old.
            if(panelItems[s.item.vip] != null)
                removeChild(panelItems[s.item.vip]);
            panelItems[s.item.vip] = bubble;
            TextEditor panel = new SeatPanelCloser(this, bubble, s);
            panel.setTextColor(8110591);
            panel.startBlinking(true, 3000);
            panel.hidden = true;
            panel.enabled = false;
            int i = Math.max(UiMetrics.cellHeight, BaseScreen.defaultFont.getHeight());
            panel.layout.fixedWidth = i;
            panel.setSize(bubble.width - 2 * slotUnit, (panel.paddingY << 1) + i);
            panel.updateText(text, true);
            panel.layout.alignment = 1;
            // Centers the text vertically in the bubble, less 8 pixels and one more: y = (screenH
            // - 8 - height) / 2 - 1.
            panel.setPosition(slotUnit, (screenH - 8 - panel.getHeight2()) / 2 - 1);
            bubble.addChild(panel);
            Widget current = panelItems[s.item.vip];
            byte seatPos = relativeSeat(s.item.vip, mySeat);
            int x = 0;
            int y = 0;
            switch(seatPos)
            {
            case 0:
                x = actionBar.slotAnchors[seatPos][0] - 3 - selectGroup.width;
                y = actionBar.slotAnchors[seatPos][1] + (BoardPanel.ITEM_HEIGHT - selectGroup.height) / 2;
                break;

            case 1:
                x = (width - selectGroup.width) / 2;
                y = actionBar.slotAnchors[seatPos][1] - 3 - selectGroup.height;
                break;

            case 2:
                x = actionBar.slotAnchors[seatPos][0] + 3 + BoardPanel.ITEM_WIDTH;
                y = actionBar.slotAnchors[seatPos][1] + (BoardPanel.ITEM_HEIGHT - selectGroup.height) / 2;
                break;

            default:
                break;
            }
            current.setPosition(x, y);
            addChild(bubble);
        }
    }

    // maps a server seat to its place on screen: 1 is the local player
    public static byte relativeSeat(short seat, short mine)
    {
        // Example with mine = 1: seat 1 gives 1, seat 0 gives 0 because seat + 1 == mine, and seat
        // 2 gives 2. With mine = 0, seat 2 gives 0 because seat - 2 == mine, and seat 1 gives 2.
        if(seat == mine)
            return 1;
        if(seat + 1 != mine && seat - 2 != mine)
            return 2;
        return 0;
    }

    public static void drawText(Graphics g, String s, int color, int x, int y, int anchor)
    {
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    private static String replacePlaceholder(String s, int from, String key, String value)
    {
        int indexOf;
        if((indexOf = s.indexOf(key, from)) == -1)
            return s.substring(from);
        int length = key.length();
        StringBuffer buffer = new StringBuffer();
        buffer.append(s.substring(from, indexOf)).append(value).append(replacePlaceholder(s, indexOf + length, key, value));
        return buffer.toString();
    }

    public final boolean onEvent(int id, Object obj)
    {
        if(super.onEvent(id, obj))
            return true;
        switch(id)
        {
        case 411:
        {
            CallPlayerActionMessage notice = (CallPlayerActionMessage) obj;
            byte type = notice.subAction;
            String text = notice.msgInfo;
            if(text != null)
            {
                int cut;
                // The text is cut at a fixed marker string, at character 30 and at the first
                // newline, so only the part before all three is shown.
                if((cut = text.indexOf("\u70b9\u51fb")) != -1)
                    text = text.substring(0, cut);
                if((cut = text.indexOf(30)) != -1)
                    text = text.substring(0, cut);
                if((cut = text.indexOf(10)) != -1)
                    text = text.substring(0, cut);
            }
            if(type == 3)
            {
                if(text != null && !text.trim().equals(""))
                {
                    // A type 3 text containing both fixed markers becomes a buy prompt; any other
                    // non-blank text becomes a plain dialog.
                    if(text.indexOf("\u81f3\u5c11\u9700\u8981") != -1 && text.indexOf("\u624d\u53ef\u4ee5\u8fdb\u5165") != -1)
                    {
                        showBuyPrompt(text);
                    } else
                    {
                        MessageDialog dialog = MessageDialog.show(text);
                        dialog.attachPopup(this);
                        dialog.setHandler(null);
                    }
                }
            } else
            if(type == 1 || type == 2)
            {
                String s = type == 1
                        ? "\u5bf9\u4e0d\u8d77,\u60a8\u7684\u53f7\u7801\u5728\u522b\u5904\u767b\u5f55,\u60a8\u88ab\u8feb\u4e0b\u7ebf!"
                        : "\u60a8\u7684\u53f7\u7801\u53ef\u80fd\u6709\u91cd\u590d\u767b\u5f55\u60c5\u51b5,\u5efa\u8bae\u9000\u51fa\u6e38\u620f\u91cd\u65b0\u767b\u5f55.";
                // Type 1 stops the session and switches to a LoginScreen before the dialog
                // appears. Non-blank server text replaces the default wording for both types.
                if(type == 1)
                {
                    GameScreen.getGameScreen().stopSession();
                    GameScreen.showScreen(new LoginScreen((Project) null));
                }
                if(text != null && !text.trim().equals(""))
                    s = text;
                if(type == 1)
                {
                    MessageDialog.show(s);
                } else
                {
                    MessageDialog dialog = MessageDialog.show(s);
                    dialog.attachPopup(this);
                    dialog.setHandler(null);
                }
            }
            return true;
        }

        default:
            return false;
        }
    }

    /**
     * Replaces all overlays with a yes or no dialog built with shopLabel, the object dispatchEvent
     * answers by opening a MarketScreen.
     */
    private void showBuyPrompt(String s)
    {
        clearOverlays();
        MessageDialog dialog = new MessageDialog(this, shopLabel);
        dialog.addText(new StringBuffer().append(s)
                .append("\u60a8\u662f\u5426\u9700\u8981\u5feb\u901f\u83b7\u5f97\u66f4\u591a\u6b22\u4e50\u8c46?")
                .toString());
        dialog.setSoftKeys(new TextBlock("\u662f"), new TextBlock("\u5426"));
        dialog.extra = cancelToken;
        dialog.attachPopup(this);
    }

    /**
     * Handles a player being removed, where l is a player id. Another player's seat gets a bubble
     * effect and is then removed. For me, a message chosen by reason is shown in a dialog with
     * change-table and return keys.
     */
    public final void onGameEvent(long l, short reason, byte[] data, ItemSprite s)
    {
        if(l != GameScreen.sender.timestamp)
            showHandBubble(findSeat((short) -1, l));
        if(l == GameScreen.sender.timestamp)
        {
            String text;
            if(reason == 4)
            {
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                DataInputStream input = new DataInputStream(stream);
                long kicker = 0L;
                try
                {
                    // The four bytes are read big-endian as an unsigned value, so FF FF FF FF
                    // gives 4294967295. If the read fails the value stays 0.
                    kicker = input.readInt() & 0xffffffffL;
                }
                catch(IOException e)
                {
                }
                text = new StringBuffer().append("\u60a8\u88abQQ\u53f7\u4e3a").append(kicker)
                        .append("\u7684\u73a9\u5bb6\u8e22\u51fa\u684c\u5b50!").toString();
            } else
            if(reason == 6)
            {
                // Bytes 4 and 5 are read as a big-endian short, so 0x03 0xE8 gives 1000. If the
                // read fails the cause stays -1 and takes the unknown-cause text.
                byte[] bytes = new byte[2];
                bytes[0] = data[4];
                bytes[1] = data[5];
                ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                DataInputStream input = new DataInputStream(stream);
                short cause = -1;
                try
                {
                    cause = input.readShort();
                }
                catch(IOException e)
                {
                }
                String prefix;
                if(cause == 0)
                {
                    prefix = "\u7531\u4e8e\u7cfb\u7edf\u5347\u7ea7,";
                } else
                if(cause == 1)
                {
                    prefix = "\u7531\u4e8e\u91cd\u590d\u767b\u9646,";
                } else
                if(cause == 2)
                {
                    prefix = "\u7531\u4e8e\u6e38\u620f\u957f\u65f6\u95f4\u672a\u5f00\u59cb,";
                } else
                if(cause == 3)
                {
                    prefix = "\u7ade\u6280\u6d3b\u52a8\u4e13\u7528,";
                } else
                {
                    if(cause == 1000)
                    {
                        // Cause 1000 shows the buy prompt instead of the leave dialog.
                        showBuyPrompt("\u60a8\u6b22\u4e50\u8c46\u4e0d\u8db3,\u7cfb\u7edf\u8bf7\u60a8\u79bb\u5f00\u684c\u5b50!");
                        return;
                    }
                    if(cause == 1001)
                        prefix = "\u7531\u4e8e\u8d22\u5bcc\u503c\u4e0d\u591f,";
                    else
                        prefix = new StringBuffer().append("\u672a\u77e5\u539f\u56e0(ID:").append(cause).append(")").toString();
                }
                text = new StringBuffer().append(prefix).append("\u7cfb\u7edf\u8bf7\u60a8\u79bb\u5f00!").toString();
            } else
            {
                text = "\u7cfb\u7edf\u8bf7\u60a8\u79bb\u5f00!";
            }
            // The dialog is skipped while the loading screen shows.
            if(!GameScreen.isLoadingShown())
            {
                clearOverlays();
                MessageDialog dialog = new MessageDialog(this, changeTableButton);
                dialog.addText(new StringBuffer().append(text).append("").toString());
                dialog.setSoftKeys(new TextBlock("\u6362\u684c"), new TextBlock("\u8fd4\u56de"));
                dialog.extra = cancelToken;
                dialog.attachPopup(this);
            }
            return;
        }
        if(l != GameScreen.sender.timestamp)
            removeSeat((short) -1, l);
    }

    /**
     * Dispatches table packets by subId. Each case casts obj to its own type, maps server seats
     * with relativeSeat and updates the table held by messageHandler. Known subIds return true,
     * even those that do nothing, and unknown ones return false.
     */
    public final boolean onSpecialMessage(Object obj)
    {
        PacketRouter router = messageHandler;
        DispatchMessage packet = (DispatchMessage) obj;
        switch(packet.subId)
        {
        case 10:
        {
            KeyedReply show = (KeyedReply) obj;
            byte seat = relativeSeat((byte) show.status, mySeat);
            LandlordTable table = router.table;
            int factor = show.flags10;
            int multiplier = show.serverTime;
            byte[] cards = show.key;
            // Example: base 15 raised to 30 gives factor 2, so mulD doubles; with an unchanged
            // base the packet's own factor is used.
            if(multiplier != table.multiplierBase)
            {
                factor = multiplier / table.multiplierBase;
                table.mulD *= factor;
                table.setMultiplier(multiplier);
            }
            table.hasShownCards[seat] = true;
            // My own show ends the show-offer phases 4 and 5.
            if(seat == 1 && (table.actionBar.phase == 4 || table.actionBar.phase == 5))
                table.actionBar.setPhase(-1);
            for(int i = 0; i < cards.length; i++)
                table.playedCards[seat].addElement(table.getCard(cards[i]));
            Card2.sortHand(table.playedCards[seat]);
            table.tableView.showBidBanner(factor);
            table.tableView.showPassBanner(seat);
            SoundManager.playMusic("/mingpai.wav", 1, true);
            return true;
        }

        // Bidding starts at the given seat. A manual turn of mine gets the call buttons and a
        // 20-second countdown, trusteeship refuses at once, and any other seat shows a waiting
        // countdown.
        case 11:
        {
            PairData start = (PairData) obj;
            byte seat = relativeSeat((byte) start.valueA, mySeat);
            LandlordTable table = router.table;
            table.doubled = false;
            table.setMultiplier(start.valueB);
            if(seat == 1)
            {
                if(table.trusteeState == -1)
                {
                    table.updateBidButtons();
                    table.beginAction(2, 1, 20000L);
                } else
                {
                    table.callLandlordChoice(false);
                }
            } else
            if(seat == 0)
            {
                table.beginAction(5, 0, 20000L);
            } else
            if(seat == 2)
            {
                table.beginAction(5, 2, 20000L);
            }
            table.mulA = 1;
            table.mulB = 1;
            table.mulC = 1;
            table.mulD = 1;
            table.isWin = false;
            table.landlordRoundCount = 0;
            return true;
        }

        case 49:
        {
            GameStateResponse config = (GameStateResponse) obj;
            LandlordTable table = router.table;
            table.bidTurns = config.pot;
            // The cast keeps only the low 8 bits, so bets of 300 would become 44.
            table.timeoutSeconds = (byte) config.bets;
            table.setMultiplier(config.chipsTotal);
            return true;
        }

        case 51:
        {
            PlayerCardsResponse deal = (PlayerCardsResponse) obj;
            router.table.applyHandCards(deal.cardBytes, true);
            return true;
        }

        // A bid result: the bidder's choice is announced, unless it was my own which
        // callLandlordChoice already showed, and the next bidder's turn begins.
        case 52:
        {
            StatusMsg result = (StatusMsg) obj;
            byte seat = relativeSeat((short) result.type2, mySeat);
            byte next = -1;
            if(result.level != -1)
                next = relativeSeat((short) result.level, mySeat);
            LandlordTable table = router.table;
            boolean bid = result.enabled;
            table.hasPlayed = true;
            table.setMultiplier(result.value);
            // A bid made after an earlier bid doubles mulA, and doubled stays true once any bid is
            // seen.
            if(bid && table.doubled)
                table.mulA <<= 1;
            table.countdownActive = false;
            if(seat != 1)
            {
                if(table.doubled && bid)
                    table.tableView.showBidBanner(2);
                table.tableView.showBidAnnounce(seat, bid, table.doubled);
            }
            if(!table.doubled)
                table.doubled = bid;
            if(next == 1)
            {
                if(table.canGrabLandlord())
                {
                    // My bid buttons appear only without trusteeship and while my bidStatus is 0
                    // or 2; otherwise a refusal is sent.
                    if(table.trusteeState == -1 && (table.bidStatus[1] == 0 || table.bidStatus[1] == 2))
                    {
                        table.beginAction(2, 1, 20000L);
                        table.updateBidButtons();
                    } else
                    {
                        table.callLandlordChoice(false);
                    }
                } else
                {
                    table.showStatus("您目前的欢乐豆不足，不能抢地主");
                    table.callLandlordChoice(false);
                }
            } else
            if(next != -1)
            {
                table.tableView.setSlot((AnimatedSprite) null, (int) next);
                table.beginAction(5, next, 20000L);
            }
            return true;
        }

        case 53:
        {
            RecordHeader landlord = (RecordHeader) obj;
            byte seat = relativeSeat((short) landlord.kind, mySeat);
            router.table.applyBidRound(seat, landlord.amount, landlord.payload);
            return true;
        }

        case 54:
        {
            ChallengePacket play = (ChallengePacket) obj;
            byte seat = relativeSeat((short) play.type5, mySeat);
            byte next = relativeSeat((short) play.status, mySeat);
            router.table.applyPlayResult(seat, next, play.data);
            return true;
        }

        case 55:
        {
            LevelListResponse result = (LevelListResponse) obj;
            int[] flags = new int[3];
            int[] scores = new int[3];
            Vector[] hands = new Vector[3];
            for(byte b = 0; b < 3; b++)
            {
                // The server's per-seat arrays are reordered into screen positions before
                // applyDealResult reads them.
                flags[relativeSeat((short) b, mySeat)] = result.levels[b];
                scores[relativeSeat((short) b, mySeat)] = result.scores[b];
                hands[relativeSeat((short) b, mySeat)] = result.itemLists[b];
            }
            router.table.applyDealResult(hands, scores, result.count);
            return true;
        }

        case 56:
        {
            TextMessage2 message = (TextMessage2) obj;
            router.table.handleServerMessage((byte) message.gCode, message.gData);
            return true;
        }

        case 57:
        {
            MiscResponse state = (MiscResponse) obj;
            router.table.applyGameState(state.phase, state.timeout, state.readyFlags, state.offlineFlags, state.bidStates,
                    state.firstBidder, state.shownCards, state.trusteeFlags, state.landlordSeat, state.currentSeat,
                    state.multiplier, state.bottomCards, state.cardCounts, state.handCards, state.playedCards);
            return true;
        }

        case 59:
            return true;

        // Stores task texts; nickname decides whether the entry is the round task or the win task.
        case 74:
        {
            PlayerInfo task = (PlayerInfo) obj;
            LandlordTable table = router.table;
            if(task.version != -1)
            {
                if(task.nickname.indexOf("\u5bf9\u5c40\u4efb\u52a1") >= 0)
                {
                    table.currentTaskText = new StringBuffer();
                    table.currentTaskText.append("\u5bf9\u5c40");
                    // The location has '|' turned into '/' and its first four characters dropped.
                    task.location = task.location.replace('|', '/').substring(4);
                    table.currentTaskText.append(task.location);
                } else
                if(task.nickname.indexOf("\u80dc\u5c40\u4efb\u52a1") >= 0)
                {
                    table.currentWinText = new StringBuffer();
                    table.currentWinText.append("\u80dc\u5c40");
                    task.location = task.location.replace('|', '/').substring(4);
                    table.currentWinText.append(task.location);
                }
                // The short texts are joined into a status line only once both are non-empty.
                if(table.currentTaskText.length() > 0 && table.currentWinText.length() > 0)
                    table.showStatus(new StringBuffer().append(table.currentTaskText.toString()).append(table.currentWinText.toString())
                            .toString());
                if(task.nickname.indexOf("\u5bf9\u5c40\u4efb\u52a1") >= 0)
                {
                    table.taskText = new StringBuffer();
                    table.taskText.append(task.nickname);
                    table.taskText.append('\n');
                    if(task.signature != null)
                    {
                        table.taskText.append(new StringBuffer().append(table.currentTaskText.toString()).append("\u3002")
                                .toString());
                        table.taskText.append(task.signature);
                    }
                } else
                if(task.nickname.indexOf("\u80dc\u5c40\u4efb\u52a1") >= 0)
                {
                    table.winText = new StringBuffer();
                    table.winText.append(task.nickname);
                    table.winText.append('\n');
                    if(task.signature != null)
                    {
                        table.winText.append(new StringBuffer().append(table.currentWinText.toString()).append("\u3002")
                                .toString());
                        table.winText.append(task.signature);
                    }
                }
            }
            return true;
        }

        case 90:
        {
            FlagRecord doubling = (FlagRecord) obj;
            byte seat = relativeSeat((short) doubling.level, mySeat);
            LandlordTable table = router.table;
            boolean hasDoubled = doubling.enabled;
            // Other seats are announced here; my own choice was already shown by doubleChoice.
            switch(seat)
            {
            case 0:
                table.tableView.showRobAnnounce(seat, hasDoubled);
                break;

            case 2:
                table.tableView.showRobAnnounce(seat, hasDoubled);
                break;

            default:
                break;
            }
            if(hasDoubled && seat == 1)
                table.mulB <<= 1;
            if(hasDoubled)
                SoundManager.playMusic("/jiabei.wav", 1, true);
            else
                SoundManager.playMusic("/bujiabei.wav", 1, true);
            return true;
        }

        case 91:
            router.table.closeDialog();
            return true;

        case 94:
        {
            StatusResponse trustee = (StatusResponse) obj;
            byte seat = relativeSeat((short) trustee.status, GameTableScreen.mySeat);
            router.table.updateSeatFlag(seat, trustee.enabled);
            return true;
        }

        case 122:
            return true;

        case 123:
            return true;

        case 127:
        {
            FlagData check = (FlagData) obj;
            boolean allowed = false;
            byte reason = 0;
            // The arrays have four entries; only the one at mySeat is used.
            for(byte b = 0; b < 4; b++)
            {
                if(b == mySeat)
                {
                    allowed = check.flags2[b];
                    reason = check.levels[b];
                }
            }
            router.table.applyDoubleResult(allowed, check.mode, reason);
            return true;
        }

        case 947:
        {
            ValueRecord2 bonus = (ValueRecord2) obj;
            // A value of 1 sets MarketScreen.purchaseInProgress and plays the showSpring effect;
            // other values change nothing.
            if(bonus.value == 1)
            {
                MarketScreen.purchaseInProgress = true;
                router.table.tableView.showSpring();
            }
            return true;
        }

        default:
            return false;
        }
    }

    /**
     * Sends the trusteeship flag and blocks the trusteeship buttons until updateSeatFlag reports
     * my seat again.
     */
    private void setRoundReady(boolean val)
    {
        canAct = false;
        ReadyFlagPacket packet = new ReadyFlagPacket(val);
        GameScreen.getGameScreen().sendBytes(packet.encode());
    }

    /**
     * Static accessors give other classes of the package the private self, panelItems and
     * returnLabel; bubblesOf and chatBubblesOf return the same array.
     */
    static LandlordTable selfOf(LandlordTable table)
    {
        return table.self;
    }

    static Widget[] bubblesOf(LandlordTable table)
    {
        return table.panelItems;
    }

    static Widget[] chatBubblesOf(LandlordTable table)
    {
        return table.panelItems;
    }

    static Widget returnLabelOf(LandlordTable table)
    {
        return table.returnLabel;
    }
}
