/*
 * Turns WML-style markup text into trees of nodes, one ResourceHolder per "wml" element, and hands
 * each finished deck to the listener. parse runs a character-by-character state machine that
 * collects text runs, tag names and attributes, then passes each complete tag to handleTag.
 * handleTag builds a node for an opening tag, attaches it to the element on top of elementStack
 * and pushes it. A closing tag pops the stack, and a closing "wml" runs finishDeck. Images,
 * inputs, events and timers are gathered into lists while a deck is open and stored in the deck
 * when it closes. A second parse call made while one is running asks the running call to stop
 * after its next complete tag, then waits on the shared lock.
 */
package unnamed;

import java.util.Stack;

public class WmlParser {
    /**
     * Deck under construction, replaced by reset on each opening "wml"; finishDeck hands it on but
     * does not clear it.
     */
    private ResourceHolder document;
    /**
     * Open elements, innermost on top; the top is the parent for new child nodes and text runs.
     */
    private Stack elementStack;
    /**
     * Zero-length array used only as the monitor that lets one parse call run at a time.
     */
    private int[] lock;
    /**
     * Set by a parse call that finds another one running; the running call checks it after each
     * complete tag and returns early.
     */
    private volatile boolean resetPending;
    /**
     * True from the moment a parse call holds the lock until its finally block runs; read without
     * the lock by the next caller.
     */
    private volatile boolean parsing;
    /**
     * Node that new children attach to. It is refreshed from the stack top on each opening tag and
     * each text run, and cleared by finishDeck.
     */
    private TreeNode currentParent;
    /**
     * Image, input/select, event and timer nodes of the open deck; created by reset and moved into
     * deck slots by finishDeck, which then nulls them.
     */
    private ItemList images;
    private ItemList inputs;
    private ItemList events;
    private ItemList timers;
    private ParseListener listener;

    /**
     * Copied into each new deck by reset, so they must be set before the opening "wml" is parsed
     * to take effect.
     */
    String deckName;
    String deckTitle;
    byte[] deckData;

    /**
     * With a null listener, decks are still built but never passed on.
     */
    public WmlParser(ParseListener listener) {
        deckName = null;
        deckTitle = null;
        this.elementStack = new Stack();
        this.lock = new int[0];
        this.resetPending = false;
        this.parsing = false;
        deckData = null;
        this.listener = listener;
    }

    /**
     * Called only for an opening "wml" tag; it does not touch elementStack, so any elements
     * already open stay open.
     */
    private void reset() {
        this.document = null;
        // Drops the previous deck and asks for a collection before the new deck and lists are
        // allocated.
        System.gc();

        document = new ResourceHolder();
        document.body = deckName;
        document.title = deckTitle;
        document.payload = deckData;
        images = new ItemList();
        inputs = new ItemList();
        events = new ItemList();
        timers = new ItemList();
    }

    /**
     * Pops the root, stores the four element lists into deck slots 1, 6, 7 and 8, and passes the
     * deck to the listener, if one was given. The lists are set to null afterwards, so tags after
     * the closing "wml" that add to a list need a new "wml" first.
     */
    private void finishDeck() {
        // When a closing "wml" arrives, handleTag has already popped one element, but never the
        // last one. For "<wml><card></wml>" the stack [wml, card] loses card there and wml here.
        // The lock matches the one handleTag takes for its pop.
        synchronized (elementStack) {
            if (elementStack.size() > 0) {
                elementStack.pop();
            }
        }

        // Without this, an opening "wml" that finds an empty stack would attach its new root to
        // the old deck's last parent.
        currentParent = null;
        document.setSlot(images, (short) 1);
        images = null;
        document.setSlot(inputs, (short) 6);
        inputs = null;
        document.setSlot(events, (short) 7);
        events = null;
        document.setSlot(timers, (short) 8);
        timers = null;

        if (listener != null) {
            listener.setPage(document);
        }
    }

    private void addText(String text) {
        // Runs that are only whitespace, such as the line breaks between tags, make no node.
        if (text.trim().length() == 0) {
            return;
        }
        String processed = new String();
        String trimmedText = Card2.trim(text);
        // Text that is not inside any element is dropped.
        if (this.elementStack.empty()) {
            return;
        }
        // Text attaches to the innermost open element as a node of depth 218, the same depth that
        // "mtttext" nodes use, and is registered through document.setParent like most visible
        // elements.
        currentParent = (TreeNode) this.elementStack.peek();
        if (currentParent != null) {
            NodeData textElement;
            textElement = new NodeData();
            textElement.setDepth((short) 218);
            textElement.title = trimmedText;
            currentParent.addChild(textElement);
            document.setParent(textElement);
        }
    }

    public final void parse(String src) {
        // A null source returns at once, without taking the lock or touching the flags.
        if (src == null) return;
        char[] cs = src.toCharArray();
        // Holds the text, tag name, attribute name or attribute value being read, depending on the
        // state; each is taken out and the buffer is replaced when it ends.
        StringBuffer buffer = new StringBuffer();
        String tagName = null;
        // quoteState becomes 1 once an unquoted value has started, so a later quote sign counts as
        // part of that value. commentFlag stays 1 only while nothing but "--" has followed "<!",
        // and only then can a comment open. commentDepth is 1 while reading an "mtt" tag found
        // inside a comment, so that parsing goes back to comment mode after the tag.
        int quoteState = 0, commentFlag = 1;
        // tagKind is a bit set: 1 opens, 2 closes, 3 both. "<p>" gives 1, "</p>" gives 2 and
        // "<br/>" gives 3.
        int commentDepth = 0, tagKind = 1;
        AttributeTable attributes = new AttributeTable();
        // Index of the last attribute added. It starts at -1, so the first added name gets 0, and
        // setValue fills the entry at that index.
        short attrIndex = -1;
        // Opening quote of the current quoted value; the double-quote default is replaced before
        // state 6 uses it.
        char quote = 34, currentChar;
        // 0 text, 1 after '<', 2 tag name, 3 between attributes, 4 attribute name,
        // 5 attribute value, 6 quoted value, 7 tag complete, 8 processing instruction,
        // 9 declaration, 10 comment
        int state = 0;

        // Checked before taking the lock. If another call is mid-parse, it is told to stop after
        // its current tag, and this call then waits at the synchronized block for the lock.
        if (this.parsing) {
            this.resetPending = true;
        }
        synchronized (this.lock) {
            try {
                this.parsing = true;
                // Several transitions step i back by one so that the same character is read again
                // in the next state. Every entry into state 7 does this, so state 7 runs on the
                // '>' itself.
                for (int i = 0; i < cs.length; i++) {
                    switch (state) {
                        case 0:
                            switch (cs[i]) {
                                // '<' ends a text run, which is unescaped and added. Text after
                                // the last '<' is still in the buffer when the loop ends and makes
                                // no node.
                                case 60:
                                    state = 1;
                                    if (buffer.length() > 0) {
                                        this.addText(GameWrapper.unescapeHtml(buffer.toString()));
                                        buffer = new StringBuffer();
                                    }
                                    break;
                                default:
                                    buffer.append(cs[i]);
                            }
                            break;

                        case 1:
                            // A letter, ':', '_' or a character in the listed Unicode ranges
                            // starts the name. It is re-read in state 2 so that it becomes the
                            // first character of the name.
                            if ((cs[i] >= 'a' && cs[i] <= 'z') || (cs[i] >= 'A' && cs[i] <= 'Z') || cs[i] == ':' || cs[i] == '_' || (cs[i] >= 192 && cs[i] <= 214) || (cs[i] >= 216 && cs[i] <= 246) || (cs[i] >= 248 && cs[i] <= 255) || (cs[i] >= 880 && cs[i] <= 893) || (cs[i] >= 895 && cs[i] <= 8191) || (cs[i] >= 8204 && cs[i] <= 8205) || (cs[i] >= 8304 && cs[i] <= 8591) || (cs[i] >= 11264 && cs[i] <= 12271) || (cs[i] >= 12289 && cs[i] <= 55295) || (cs[i] >= 63744 && cs[i] <= 64975) || (cs[i] >= 65008 && cs[i] <= 65533)) {
                                state = 2;
                                i--;
                                break;
                            }
                            // '/' right after '<' marks a closing tag, and the state stays 1 until
                            // the name starts, so "</card>" reaches state 2 with tagKind 2. Other
                            // characters here, such as spaces, are skipped.
                            if (cs[i] == 47) {
                                tagKind = 2;
                                break;
                            }
                            // "<?...>" is skipped up to the next '>' without making a node.
                            if (cs[i] == 63) {
                                state = 8;
                                break;
                            }
                            // "<!" starts either a declaration such as DOCTYPE, which is skipped,
                            // or a comment, which state 9 decides.
                            if (cs[i] == 33) {
                                state = 9;
                                break;
                            }
                            // '>' directly after '<' ends the tag before any name is read.
                            if (cs[i] == 62) {
                                state = 7;
                                i--;
                            }
                            break;

                        case 2:
                            // Whitespace ends the name, and attributes may follow.
                            if (cs[i] == ' ' || cs[i] == '\t' || cs[i] == '\r' || cs[i] == '\n') {
                                state = 3;
                                tagName = buffer.toString();
                                buffer = new StringBuffer();
                                break;
                            }
                            // The name ends at '>' and the '>' is re-read by state 7.
                            if (cs[i] == '>') {
                                state = 7;
                                tagName = buffer.toString();
                                buffer = new StringBuffer();
                                i--;
                                if (commentDepth == 0) {
                                    break;
                                }
                                // After the step back, cs[i] is the character before '>'. Only
                                // inside a comment, and only if that character and the one before
                                // it are '-', is the name treated as ending in "--".
                                if (cs[i] != '-' || cs[i - 1] != '-') {
                                    break;
                                }
                                // tag embedded in a comment ends with "-->"
                                tagName = tagName.substring(0, tagName.length() - 2);
                                // For "<!--mtttext-->" with '>' at k, the name "mtttext--" loses
                                // its last two characters and i becomes k-4. State 7 then handles
                                // the tag at k-3 and re-reads that character in state 10, so the
                                // "-->" at k-2 is scanned again and closes the comment.
                                i = i - 3;
                                break;
                            }
                            // A '/' directly before '>' or "-->" marks a self-closing tag and is
                            // not added to the name. So "<br/>" becomes name "br" with tagKind 3.
                            if (cs[i] == '/' && (cs.length > i + 1 && cs[i + 1] == '>' || cs.length > i + 3 && cs[i + 1] == '-' && cs[i + 2] == '-' && cs[i + 3] == '>')) {
                                tagKind = 3;
                                break;
                            }
                            buffer.append(cs[i]);
                            break;

                        case 3:
                            // The start of an attribute name is re-read in state 4. Whitespace and
                            // other stray characters between attributes are skipped.
                            if ((cs[i] >= 'a' && cs[i] <= 'z') || (cs[i] >= 'A' && cs[i] <= 'Z') || cs[i] == ':' || cs[i] == '_' || (cs[i] >= 192 && cs[i] <= 214) || (cs[i] >= 216 && cs[i] <= 246) || (cs[i] >= 248 && cs[i] <= 255) || (cs[i] >= 880 && cs[i] <= 893) || (cs[i] >= 895 && cs[i] <= 8191) || (cs[i] >= 8204 && cs[i] <= 8205) || (cs[i] >= 8304 && cs[i] <= 8591) || (cs[i] >= 11264 && cs[i] <= 12271) || (cs[i] >= 12289 && cs[i] <= 55295) || (cs[i] >= 63744 && cs[i] <= 64975) || (cs[i] >= 65008 && cs[i] <= 65533)) {
                                state = 4;
                                i--;
                                break;
                            }
                            // Same self-closing test as in state 2, here for "<img src='a'/>"
                            // after an attribute.
                            if (cs[i] == '/' && (cs.length >= i + 1 && cs[i + 1] == '>' || cs.length > i + 3 && cs[i + 1] == '-' && cs[i + 2] == '-' && cs[i + 3] == '>')) {
                                tagKind = 3;
                                break;
                            }
                            // '>' ends the tag. Inside a comment with "--" right before it, i goes
                            // back two more steps so that state 10 sees that "-->" again and ends
                            // the comment.
                            if (cs[i] == '>') {
                                state = 7;
                                i--;
                                if (commentDepth == 0) {
                                    break;
                                }
                                if (cs[i] != '-' || cs[i - 1] != '-') {
                                    break;
                                }
                                i = i - 2;
                                break;
                            }
                            break;

                        case 4:
                            // Only '=' ends an attribute name. An empty name adds no entry and
                            // leaves attrIndex where it was.
                            if (cs[i] == '=') {
                                state = 5;
                                quoteState = 0;
                                String attrName;
                                if ((attrName = buffer.toString()) != null && attrName.length() > 0) {
                                    // The entry starts with an empty value, and the value states
                                    // fill it in through setValue at attrIndex.
                                    attributes.add("", attrName, "", "", "");
                                    attrIndex++;
                                }
                                buffer = new StringBuffer();
                                break;
                            }
                            // Whitespace inside a name is skipped, not treated as its end, so "a
                            // b=1" is read as one attribute named "ab".
                            if (cs[i] == ' ' || cs[i] == '\t' || cs[i] == '\r' || cs[i] == '\n') {
                                break;
                            }
                            buffer.append(cs[i]);
                            break;

                        case 5:
                            // A quote opens a quoted value only before any unquoted character, so
                            // in x=a'b the quote stays part of the value "a'b".
                            if (cs[i] == '\'' || cs[i] == 34) {
                                if (quoteState == 0) {
                                    quote = cs[i];
                                    state = 6;
                                    break;
                                }
                            }
                            // '>' ends an unquoted value; for size=5> the value "5" is stored.
                            // Unquoted values are stored as read, while quoted ones are unescaped
                            // in state 6.
                            if (cs[i] == '>') {
                                state = 7;
                                String attrValue;
                                if ((attrValue = buffer.toString()) != null && attrValue.length() > 0) {
                                    attributes.setValue(attrIndex, attrValue);
                                } else {
                                    attributes.setValue(attrIndex, "");
                                }
                                buffer = new StringBuffer();
                                i--;
                                if (commentDepth == 0) {
                                    break;
                                }
                                if (cs[i] != '-' || cs[i - 1] != '-') {
                                    break;
                                }
                                i = i - 2;
                                break;
                            }
                            // A '/' right before '>' or "-->" marks self-closing and is not added
                            // to the value. A '/' inside a value, as in href=a/b, is kept.
                            if (cs[i] == '/' && (cs.length >= i + 1 && cs[i + 1] == '>' || cs.length > i + 3 && cs[i + 1] == '-' && cs[i + 2] == '-' && cs[i + 3] == '>')) {
                                tagKind = 3;
                                break;
                            }
                            // Any other non-whitespace character starts or continues an unquoted
                            // value.
                            if (cs[i] != ' ' && cs[i] != '\t' && cs[i] != '\r' && cs[i] != '\n') {
                                quoteState = 1;
                                buffer.append(cs[i]);
                                break;
                            }
                            // Whitespace before a value has started is skipped, so "a = 1" still
                            // gives "1". Whitespace after an unquoted value ends it and goes back
                            // to state 3.
                            if (quoteState != 0) {
                                state = 3;
                                String attrValue;
                                if ((attrValue = buffer.toString()) != null && attrValue.length() > 0) {
                                    attributes.setValue(attrIndex, attrValue);
                                } else {
                                    attributes.setValue(attrIndex, "");
                                }
                                buffer = new StringBuffer();
                                quoteState = 0;
                            }
                            break;

                        case 6:
                            // Characters are collected until the same quote that opened the value,
                            // so the other kind of quote can appear inside: title='say "hi"' keeps
                            // the double quotes.
                            currentChar = cs[i];
                            if (currentChar == quote) {
                                state = 3;
                                String attrValue;
                                // Quoted values are unescaped before they are stored.
                                if ((attrValue = GameWrapper.unescapeHtml(buffer.toString())) != null && attrValue.length() > 0) {
                                    attributes.setValue(attrIndex, attrValue);
                                } else {
                                    attributes.setValue(attrIndex, "");
                                }
                                buffer = new StringBuffer();
                                break;
                            }
                            buffer.append(cs[i]);
                            break;

                        case 7:
                            // Runs on the re-read '>', or inside a comment on the character before
                            // "-->". In the normal case state 0 follows without stepping back, so
                            // the '>' is consumed. Inside a comment the character is re-read by
                            // state 10.
                            this.handleTag(tagName, attributes, (short) tagKind);
                            tagName = null;
                            if (commentDepth != 0) {
                                state = 10;
                                i--;
                            } else {
                                state = 0;
                            }
                            // Per-tag state is cleared so that the next tag starts as a plain
                            // opening tag with no attributes.
                            tagKind = 1;
                            attributes = new AttributeTable();
                            attrIndex = -1;
                            // The stop request is honoured only here, between complete tags. The
                            // open elements are discarded, and no deck is delivered for a "wml"
                            // still open. The finally block also runs after this return.
                            if (resetPending) {
                                this.elementStack.removeAllElements();
                                System.gc();
                                parsing = false;
                                resetPending = false;
                                return;
                            }
                            break;

                        case 8:
                            // Everything up to the next '>' of a processing instruction is
                            // ignored.
                            if (cs[i] == '>') {
                                state = 0;
                            }
                            break;

                        case 9:
                            // A declaration such as "<!DOCTYPE wml ...>" ends at its first '>'
                            // with no node made.
                            if (cs[i] == '>') {
                                state = 0;
                                commentFlag = 1;
                                break;
                            }
                            // "--" opens a comment only when it comes straight after "<!". The i++
                            // skips the second '-', so "<!-->" does not count as its own end.
                            if (cs[i] == '-' && cs.length >= i + 1 && cs[i + 1] == '-' && commentFlag != 0) {
                                state = 10;
                                commentFlag = 1;
                                i++;
                                break;
                            }
                            // Any other character means this is a declaration, and a later "--" no
                            // longer opens a comment.
                            commentFlag = 0;
                            break;

                        case 10:
                            // "-->" ends the comment, and i moves to the '>' so that the loop goes
                            // on after it. It also clears commentDepth, which was set by any "mtt"
                            // tag inside the comment.
                            if (cs[i] == '-' && cs.length >= i + 2 && cs[i + 1] == '-' && cs[i + 2] == '>') {
                                commentDepth = 0;
                                state = 0;
                                i = i + 2;
                            }
                            // "mtt" tags inside comments are still parsed
                            if (cs.length > i + 3 && cs[i] == '/' && (cs[i + 1] == 'm' || cs[i + 1] == 'M') && (cs[i + 2] == 't' || cs[i + 2] == 'T') && (cs[i + 3] == 't' || cs[i + 3] == 'T')) {
                                state = 2;
                                tagKind = 2;
                                commentDepth = 1;
                                break;
                            }
                            // Any "mtt", in any case, starts an opening tag inside a comment,
                            // whether or not a '<' comes before it. The 'm' is re-read in state 2,
                            // so "<!-- <mtttext defaultvalue='x'/> -->" yields a self-closing
                            // mtttext node.
                            if (cs.length > i + 2 && (cs[i] == 'm' || cs[i] == 'M') && (cs[i + 1] == 't' || cs[i + 1] == 'T') && (cs[i + 2] == 't' || cs[i + 2] == 'T')) {
                                state = 2;
                                tagKind = 1;
                                commentDepth = 1;
                                i--;
                            }
                            break;

                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // On any exception (for example a non-numeric size or maxlength) the partial deck,
                // if one is still open, is handed to the listener.
                this.elementStack.removeAllElements();
                System.gc();
                e.printStackTrace();
                // A non-null image list means a "wml" was opened and not yet finished. The stack
                // has just been cleared, so finishDeck finds no root to pop.
                if (this.document != null && this.images != null) {
                    this.finishDeck();
                }
            } finally {
                // Runs after a normal end, an early return and an exception alike, so the next
                // call starts with no open elements. A deck whose closing "wml" never arrived is
                // not delivered from this block.
                this.elementStack.removeAllElements();
                System.gc();
                this.parsing = false;
                this.resetPending = false;
            }
        }
    }

    /**
     * state is the tagKind bit set from parse: bit 1 creates and pushes a node, bit 2 pops one. A
     * self-closing tag (3) therefore pushes a node and pops it again at once.
     */
    private void handleTag(String tagName, AttributeTable attributes, short state) {
        RootNode wmlRoot;
        if ((state & 1) > 0) {
            // With an empty stack, currentParent keeps its previous value, which is null after
            // finishDeck.
            if (!this.elementStack.empty()) {
                currentParent = (TreeNode) this.elementStack.peek();
            }
            if (Card2.equalsIgnoreCase(tagName, "wml")) {
                // Each opening "wml" starts a new deck and new lists. The root, at depth 200, is
                // registered with the deck and joins an enclosing element only if one is open.
                this.reset();
                wmlRoot = new RootNode();
                wmlRoot.setDepth((short) 200);
                this.document.setListener(wmlRoot);
                if (currentParent != null) {
                    currentParent.addChild(wmlRoot);
                }
                this.elementStack.push(wmlRoot);
            } else if (Card2.equalsIgnoreCase(tagName, "meta")) {
                // The meta node is pushed so that its closing tag pops it. None of its attributes
                // are kept.
                EmptyRecord metaElem;
                metaElem = new EmptyRecord();
                metaElem.setDepth((short) 208);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "name")) {
                        }
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "content")) {
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(metaElem);
                }
                this.elementStack.push(metaElem);
            } else if (Card2.equalsIgnoreCase(tagName, "onevent")) {
                // The type attribute is kept, and the node is listed among the deck's events.
                OnEventElement onEventElem;
                onEventElem = new OnEventElement();
                onEventElem.setDepth((short) 210);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase("type", attributes.getName(i))) {
                            onEventElem.eventType = attributes.getValue(i);
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(onEventElem);
                }
                this.document.setParent(onEventElem);
                this.elementStack.push(onEventElem);
                events.addItem(onEventElem);
            } else if (Card2.equalsIgnoreCase(tagName, "card")) {
                TextRecord cardElem;
                // title goes to nameCn, and the first title seen while the deck footer is null
                // becomes the footer. So cards titled "A" then "B" give footer "A". onenterforward
                // goes to code, and ontimer is trimmed into nameEn.
                cardElem = new TextRecord();
                cardElem.setDepth((short) 201);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "title")) {
                            cardElem.nameCn = attributes.getValue(i);
                            if (this.document.footer == null) {
                                this.document.footer = cardElem.nameCn;
                            }
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "id")) {
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "onenterforward")) {
                            cardElem.code = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "onenterbackward")) {
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "ontimer")) {
                            cardElem.nameEn = attributes.getValue(i).trim();
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(cardElem);
                }
                // Only a card with a non-blank ontimer value joins the events list.
                if (cardElem.nameEn != null && cardElem.nameEn.length() > 0) {
                    this.events.addItem(cardElem);
                }
                this.elementStack.push(cardElem);
            } else if (Card2.equalsIgnoreCase(tagName, "anchor") || Card2.equalsIgnoreCase(tagName, "access")) {
                FlaggedItem flaggedElem;
                // Both "anchor" and "access" build the same kind of node at depth 203; the title
                // attribute is not kept.
                flaggedElem = new FlaggedItem();
                flaggedElem.setDepth((short) 203);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "title")) {
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(flaggedElem);
                }
                currentParent = flaggedElem;
                this.document.setParent(flaggedElem);
                this.elementStack.push(flaggedElem);
            } else if (Card2.equalsIgnoreCase(tagName, "a")) {
                NamedItem anchorElem;
                // The href value is kept as itemName.
                anchorElem = new NamedItem();
                anchorElem.setDepth((short) 202);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "href")) {
                            anchorElem.itemName = attributes.getValue(i);
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(anchorElem);
                }
                this.document.setParent(anchorElem);
                this.elementStack.push(anchorElem);
            } else if (Card2.equalsIgnoreCase(tagName, "do")) {
                DefaultSlot doElem;
                // The do node is pushed so that its children nest under it; its attributes are not
                // kept.
                doElem = new DefaultSlot();
                doElem.setDepth((short) 204);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "type")) {
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "name")) {
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "lable")) {
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(doElem);
                }
                this.elementStack.push(doElem);
            } else if (Card2.equalsIgnoreCase(tagName, "go")) {
                HttpRequest goElem;
                // href goes to url and method to method. useCache is set from sendreferer, true
                // only for a case-insensitive "true" and false for any other value. Without that
                // attribute it keeps its default.
                goElem = new HttpRequest();
                goElem.setDepth((short) 205);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "href")) {
                            goElem.url = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "method")) {
                            goElem.method = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "sendreferer")) {
                            if (Card2.equalsIgnoreCase(attributes.getValue(i), "true")) {
                                goElem.useCache = true;
                            } else {
                                goElem.useCache = false;
                            }
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(goElem);
                }
                this.document.setParent(goElem);
                this.elementStack.push(goElem);
            } else if (Card2.equalsIgnoreCase(tagName, "img")) {
                ImageEntry imgElem;
                // src goes to url and alt to title, and the node joins the deck's image list.
                imgElem = new ImageEntry();
                imgElem.setDepth((short) 206);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "src")) {
                            imgElem.url = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "alt")) {
                            imgElem.title = attributes.getValue(i);
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(imgElem);
                }
                this.images.addItem(imgElem);
                this.elementStack.push(imgElem);
            } else if (Card2.equalsIgnoreCase(tagName, "input")) {
                RoomInfo inputElem;
                // name goes to roomName, type to ownerName and format to tag. Both value and
                // defaultvalue go to password, so whichever comes later wins: value='a'
                // defaultvalue='b' leaves "b".
                inputElem = new RoomInfo();
                inputElem.setDepth((short) 207);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "emptyok")) {
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "name")) {
                            inputElem.roomName = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "value")) {
                            inputElem.password = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "size")) {
                            // size and maxlength are parsed as long numbers; a non-numeric value
                            // throws and ends the whole parse through the catch in parse.
                            inputElem.minBet = Long.parseLong(attributes.getValue(i));
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "title")) {
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "type")) {
                            inputElem.ownerName = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "format")) {
                            inputElem.tag = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "defaultvalue")) {
                            inputElem.password = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "maxlength")) {
                            inputElem.maxBet = Long.parseLong(attributes.getValue(i));
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "tabindex")) {
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(inputElem);
                }
                // Input nodes share the inputs list with select nodes, in document order.
                this.inputs.addItem(inputElem);
                this.elementStack.push(inputElem);
            } else if (Card2.equalsIgnoreCase(tagName, "option")) {
                TextEntry optionElem;
                // The value attribute goes to text. The option is pushed so that text inside it,
                // like "<option>One</option>", becomes its child.
                optionElem = new TextEntry();
                optionElem.setDepth((short) 211);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "title")) {
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "value")) {
                            optionElem.text = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "onpick")) {
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(optionElem);
                }
                this.elementStack.push(optionElem);
            } else if (Card2.equalsIgnoreCase(tagName, "p")) {
                DefaultTile paraElem;
                // The paragraph is registered through setParent and pushed so that its text and
                // inline tags nest under it.
                paraElem = new DefaultTile();
                paraElem.setDepth((short) 212);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "mode")) {
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "aligh")) {
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(paraElem);
                }
                this.document.setParent(paraElem);
                this.elementStack.push(paraElem);
            } else if (Card2.equalsIgnoreCase(tagName, "postfield")) {
                PostfieldElement postElem;
                // The name and value attributes are kept on the node.
                postElem = new PostfieldElement();
                postElem.setDepth((short) 213);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "name")) {
                            postElem.name = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "value")) {
                            postElem.value = attributes.getValue(i);
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(postElem);
                }
                this.elementStack.push(postElem);
            } else if (Card2.equalsIgnoreCase(tagName, "prev")) {
                EmptyLayer prevElem;
                // The prev node is pushed but not registered through setParent.
                prevElem = new EmptyLayer();
                prevElem.setDepth((short) 214);
                if (currentParent != null) {
                    currentParent.addChild(prevElem);
                }
                this.elementStack.push(prevElem);
            } else if (Card2.equalsIgnoreCase(tagName, "refresh")) {
                EmptyMessage refreshElem;
                // The refresh node is registered through setParent so that it can hold the go or
                // postfield elements nested in it.
                refreshElem = new EmptyMessage();
                refreshElem.setDepth((short) 215);
                if (currentParent != null) {
                    currentParent.addChild(refreshElem);
                }
                this.document.setParent(refreshElem);
                this.elementStack.push(refreshElem);
            } else if (Card2.equalsIgnoreCase(tagName, "select")) {
                ItemEntry selectElem;
                // name goes to label and value to detail, and the node joins the inputs list.
                selectElem = new ItemEntry();
                selectElem.setDepth((short) 216);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "name")) {
                            selectElem.label = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "title")) {
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "value")) {
                            selectElem.detail = attributes.getValue(i);
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(selectElem);
                }
                this.inputs.addItem(selectElem);
                this.elementStack.push(selectElem);
            } else if (Card2.equalsIgnoreCase(tagName, "timer")) {
                TimerElement timerElem;
                // Only the value attribute is kept, and the node joins the deck's timer list.
                timerElem = new TimerElement();
                timerElem.setDepth((short) 217);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase(attributes.getName(i), "name")) {
                        } else if (Card2.equalsIgnoreCase(attributes.getName(i), "value")) {
                            timerElem.value = attributes.getValue(i);
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(timerElem);
                }
                this.timers.addItem(timerElem);
                this.elementStack.push(timerElem);
            } else if (Card2.equalsIgnoreCase(tagName, "b")) {
                // Inline formatting tags (b, small, i, u, strong, big, em) each get their own node
                // at depths 221 to 227. The u, big and em nodes are not registered through
                // setParent.
                PlaceholderItem boldElem;
                boldElem = new PlaceholderItem();
                boldElem.setDepth((short) 221);
                if (currentParent != null) {
                    currentParent.addChild(boldElem);
                }
                currentParent = boldElem;
                this.document.setParent(boldElem);
                this.elementStack.push(boldElem);
            } else if (Card2.equalsIgnoreCase(tagName, "small")) {
                PlainTypeB smallElem;
                smallElem = new PlainTypeB();
                smallElem.setDepth((short) 222);
                if (currentParent != null) {
                    currentParent.addChild(smallElem);
                }
                currentParent = smallElem;
                this.document.setParent(smallElem);
                this.elementStack.push(smallElem);
            } else if (Card2.equalsIgnoreCase(tagName, "i")) {
                EmptyTreeNode italicElem;
                italicElem = new EmptyTreeNode();
                italicElem.setDepth((short) 225);
                if (currentParent != null) {
                    currentParent.addChild(italicElem);
                }
                currentParent = italicElem;
                this.document.setParent(italicElem);
                this.elementStack.push(italicElem);
            } else if (Card2.equalsIgnoreCase(tagName, "u")) {
                EmptyTreeNode underlineElem;
                underlineElem = new EmptyTreeNode();
                underlineElem.setDepth((short) 226);
                if (currentParent != null) {
                    currentParent.addChild(underlineElem);
                }
                currentParent = underlineElem;
                this.elementStack.push(underlineElem);
            } else if (Card2.equalsIgnoreCase(tagName, "strong")) {
                PlainTypeC strongElem;
                strongElem = new PlainTypeC();
                strongElem.setDepth((short) 223);
                if (currentParent != null) {
                    currentParent.addChild(strongElem);
                }
                currentParent = strongElem;
                this.document.setParent(strongElem);
                this.elementStack.push(strongElem);
            } else if (Card2.equalsIgnoreCase(tagName, "big")) {
                AbstractPacketStub bigElem;
                bigElem = new AbstractPacketStub();
                bigElem.setDepth((short) 224);
                if (currentParent != null) {
                    currentParent.addChild(bigElem);
                }
                currentParent = bigElem;
                this.elementStack.push(bigElem);
            } else if (Card2.equalsIgnoreCase(tagName, "em")) {
                EmptyTreeNode emphElem;
                emphElem = new EmptyTreeNode();
                emphElem.setDepth((short) 227);
                if (currentParent != null) {
                    currentParent.addChild(emphElem);
                }
                currentParent = emphElem;
                this.elementStack.push(emphElem);
            } else if (Card2.equalsIgnoreCase(tagName, "br")) {
                // br is pushed like a container. "<br/>" pops it again at once, but a plain "<br>"
                // stays open until some closing tag pops it, and content in between nests under
                // it.
                LeafNode breakElem;
                breakElem = new LeafNode();
                breakElem.setDepth((short) 220);
                if (currentParent != null) {
                    currentParent.addChild(breakElem);
                }
                currentParent = breakElem;
                this.document.setParent(breakElem);
                this.elementStack.push(breakElem);
            } else if (Card2.equalsIgnoreCase(tagName, "setvar")) {
                // setvar gets a node at depth 228 that is pushed but not registered; its name and
                // value are not kept.
                EmptyTreeNode setVarElem;
                setVarElem = new EmptyTreeNode();
                setVarElem.setDepth((short) 228);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase("name", attributes.getName(i))) {
                        } else if (Card2.equalsIgnoreCase("value", attributes.getName(i))) {
                        }
                    }
                }
                if (currentParent != null) {
                    currentParent.addChild(setVarElem);
                }
                this.elementStack.push(setVarElem);
            } else if (Card2.equalsIgnoreCase(tagName, "mttmore")) {
                ToggleNode moreElem;
                // The mtt nodes from here on call currentParent.addChild with no null check. They
                // need an enclosing element, since with none the NullPointerException ends the
                // parse through the catch in parse.
                moreElem = new ToggleNode();
                moreElem.setDepth((short) 301);
                currentParent.addChild(moreElem);
                this.document.setParent(moreElem);
                this.elementStack.push(moreElem);
            } else if (Card2.equalsIgnoreCase(tagName, "mtttext")) {
                NodeData mttTextElem;
                // Unlike a text run, the content of "mtttext" comes from its defaultvalue
                // attribute. The node shares depth 218 with text runs.
                mttTextElem = new NodeData();
                mttTextElem.setDepth((short) 218);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase("defaultvalue", attributes.getName(i))) {
                            mttTextElem.title = attributes.getValue(i);
                        }
                    }
                }
                currentParent.addChild(mttTextElem);
                this.document.setParent(mttTextElem);
                this.elementStack.push(mttTextElem);
            } else if (Card2.equalsIgnoreCase(tagName, "mttmark")) {
                DefaultPanel markElem;
                // Only defaultvalue is kept, as the node's title.
                markElem = new DefaultPanel();
                markElem.setDepth((short) 303);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase("defaultvalue", attributes.getName(i))) {
                            markElem.title = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase("href", attributes.getName(i))) {
                        } else if (Card2.equalsIgnoreCase("title", attributes.getName(i))) {
                        }
                    }
                }
                currentParent.addChild(markElem);
                this.document.setParent(markElem);
                this.elementStack.push(markElem);
            } else if (Card2.equalsIgnoreCase(tagName, "mttcopy")) {
                DefaultScene copyElem;
                // defaultvalue becomes the node's title.
                copyElem = new DefaultScene();
                copyElem.setDepth((short) 304);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase("defaultvalue", attributes.getName(i))) {
                            copyElem.title = attributes.getValue(i);
                        }
                    }
                }
                currentParent.addChild(copyElem);
                this.document.setParent(copyElem);
                this.elementStack.push(copyElem);
            } else if (Card2.equalsIgnoreCase(tagName, "mttsms")) {
                EmptyDataBlock smsElem;
                // defaultvalue becomes the title; value and href are not kept.
                smsElem = new EmptyDataBlock();
                smsElem.setDepth((short) 305);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase("defaultvalue", attributes.getName(i))) {
                            smsElem.title = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase("value", attributes.getName(i))) {
                        } else if (Card2.equalsIgnoreCase("href", attributes.getName(i))) {
                        }
                    }
                }
                currentParent.addChild(smsElem);
                this.document.setParent(smsElem);
                this.elementStack.push(smsElem);
            } else if (Card2.equalsIgnoreCase(tagName, "mttmms")) {
                PlaceholderMsg mmsElem;
                // defaultvalue becomes the title; value and href are not kept.
                mmsElem = new PlaceholderMsg();
                mmsElem.setDepth((short) 306);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase("defaultvalue", attributes.getName(i))) {
                            mmsElem.title = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase("value", attributes.getName(i))) {
                        } else if (Card2.equalsIgnoreCase("href", attributes.getName(i))) {
                        }
                    }
                }
                currentParent.addChild(mmsElem);
                this.document.setParent(mmsElem);
                this.elementStack.push(mmsElem);
            } else if (Card2.equalsIgnoreCase(tagName, "mtttel")) {
                NodeData telElem;
                // A NodeData node at depth 309, so it is set apart from text nodes by depth alone;
                // defaultvalue becomes its title.
                telElem = new NodeData();
                telElem.setDepth((short) 309);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase("defaultvalue", attributes.getName(i))) {
                            telElem.title = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase("value", attributes.getName(i))) {
                        } else if (Card2.equalsIgnoreCase("href", attributes.getName(i))) {
                        }
                    }
                }
                currentParent.addChild(telElem);
                this.document.setParent(telElem);
                this.elementStack.push(telElem);
            } else if (Card2.equalsIgnoreCase(tagName, "mttclose")) {
                EnabledRecord closeElem;
                // defaultvalue becomes the node's title.
                closeElem = new EnabledRecord();
                closeElem.setDepth((short) 307);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase("defaultvalue", attributes.getName(i))) {
                            closeElem.title = attributes.getValue(i);
                        }
                    }
                }
                currentParent.addChild(closeElem);
                this.document.setParent(closeElem);
                this.elementStack.push(closeElem);
            } else if (Card2.equalsIgnoreCase(tagName, "mttapp")) {
                NodeData appElem;
                short version = 0;
                appElem = new NodeData();
                appElem.setDepth((short) 308);
                if (attributes != null) {
                    for (int i = 0; i < attributes.size(); ++i) {
                        if (Card2.equalsIgnoreCase("defaultvalue", attributes.getName(i))) {
                            appElem.title = attributes.getValue(i);
                        } else if (Card2.equalsIgnoreCase("value", attributes.getName(i))) {
                        } else if (Card2.equalsIgnoreCase("cmd", attributes.getName(i))) {
                        } else if (Card2.equalsIgnoreCase("app", attributes.getName(i))) {
                            // The app attribute is parsed as a short, and a non-numeric value
                            // throws and ends the parse.
                            version = Short.parseShort(attributes.getValue(i));
                        }
                    }
                }
                // the mask is zero, so app elements are never added
                if ((0 & version) != 0) {
                    currentParent.addChild(appElem);
                    this.document.setParent(appElem);
                }
                // The node is pushed even when it is not attached, so that its closing tag still
                // pops the right element.
                this.elementStack.push(appElem);
            } else if (Card2.equalsIgnoreCase(tagName, "mttbr")) {
                // Same node, depth and handling as "br".
                LeafNode breakElem;
                breakElem = new LeafNode();
                breakElem.setDepth((short) 220);
                if (currentParent != null) {
                    currentParent.addChild(breakElem);
                }
                currentParent = breakElem;
                this.document.setParent(breakElem);
                this.elementStack.push(breakElem);
            } else {
                PlainTreeNode unknownElem;
                // An unknown tag still gets a node at depth 0 and is pushed, so that its closing
                // tag keeps the stack in step.
                unknownElem = new PlainTreeNode();
                unknownElem.setDepth((short) 0);
                if (currentParent != null) {
                    currentParent.addChild(unknownElem);
                }
                currentParent = unknownElem;
                this.elementStack.push(unknownElem);
            }
        }
        // Any closing tag pops the top element without checking its name, so "</p>" pops whatever
        // is innermost. The last element is never popped here, so finishDeck still finds the root.
        if ((state & 2) > 0) {
            synchronized (this.elementStack) {
                if (elementStack.size() > 1) {
                    elementStack.pop();
                }
            }
            // Only a closing "wml" finishes the deck; an unclosed one is never delivered by this
            // path.
            if (Card2.equalsIgnoreCase(tagName, "wml")) {
                this.finishDeck();
            }
        }
    }

    public WmlParser() {
        // A parser made this way builds decks but has no listener to pass them to.
        this(null);
    }

    /**
     * Null bytes, or a charset name the platform does not support, give null. Otherwise the
     * decoded text is returned trimmed.
     */
    public static String decodeString(byte[] bytes, String charsetName) {
        if (bytes != null) {
            try {
                return new String(bytes, charsetName).trim();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    // reads a length-prefixed UTF-8 string
    public static String readUtf8String(ByteReader reader) {
        try {
            short length;
            // The length is a signed 16-bit value, so at most 32767 bytes are read; a negative
            // length makes the array creation throw, which gives null. For length 3 followed by
            // 'a', 'b', 'c' the result is "abc".
            byte[] bytes = new byte[length = reader.readShort()];
            for (int i = 0; i < length; i++) {
                bytes[i] = reader.readByte();
            }
            return decodeString(bytes, "UTF-8");
        } catch (Exception e) {
            // Any read or decode failure is printed and reported as null, so a caller cannot tell
            // a failure from null input.
            System.out.println(new StringBuffer("getUTF8StrFromArr2 error:").append(e).toString());
            return null;
        }
    }

}
