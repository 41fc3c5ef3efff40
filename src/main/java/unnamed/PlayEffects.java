/*
 * Drives the card table's timed overlays. update() advances the deal countdown and the score float
 * from elapsed wall-clock time and drops finished sprites from the queue. paint() then draws the
 * per-seat status icons, the floating scores and the queued sprites, in that order. The show*
 * methods build sprites from frames in scene group 4 and either hand them to
 * table.tableView.addEffect or store them per seat through setSlot. The class reads and writes
 * LandlordTable state directly, including handCards, cardCounts, bidStatus, the multipliers,
 * actionKind and countdownActive. The countdown and the score float only advance after
 * startCountdown or startFade has recorded their start times.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏特效管理器，管理牌桌上的各类特效。
 * 包括：发牌倒计时、得分飘字、叫地主/抢地主提示、牌型特效（飞机/炸弹等）、座位提示、春天特效。
 */
public final class PlayEffects
{
    /** 通用特效队列，存放各种EffectSprite类型的特效精灵 */
    private Vector effects = new Vector();

    /** 当前正在处理的特效引用，仅在update()和paint()中短暂使用 */
    private AnimatedSprite currentEffect;

    /** 关联的游戏桌实例，用于访问尺寸、资源、座位等信息 */
    private LandlordTable table = null;

    // ----- 得分飘字 -----
    /** 飘字动画每帧的纵向偏移，共24帧 */
    private static final int[] fadeSteps = {
        100, 100, 50, 50, 25, 25, 12, 12, 6, 6, 3, 3, 1, 1, 1,
        0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /** 当前飘字帧索引 */
    private static int fadeIndex;
    /** 是否正在显示飘字 */
    public boolean fading = false;
    /** 飘字开始的时间戳（ms），用于控制帧步进间隔 */
    private long fadeStartTime;

    /**
     * 每个座位的得分变化值（正=加分，负或0=按原值显示），飘字时显示。
     */
    public int[] scores = new int[3];

    // ----- 发牌倒计时 -----
    /** 是否正在展示发牌倒计时动画 */
    public boolean countingDown = false;
    /** 倒计时开始的时间戳（ms），用于计算每帧时间 */
    private long countdownStartTime;
    /** 当前倒计时已显示的牌数，每300ms递增 */
    public int countdownTicks = 0;

    // ----- 各座位的短时状态提示 -----
    /** 三个座位头像区域的状态图标精灵 */
    private AnimatedSprite[] slots = new AnimatedSprite[3];

    /**
     * 构造函数，关联游戏桌实例。
     * 
     * @param table 游戏桌实例
     */
    public PlayEffects(LandlordTable table)
    {
        this.table = table;
    }

    /**
     * 重置所有特效状态。
     */
    public final void reset()
    {
        // 重置飘字标志
        this.fading = false;
        // 重置发牌倒计时标志和计数
        this.countingDown = false;
        // reset clears only the flags, the tick count and the seat icons. Queued effects, scores
        // and fadeIndex are left as they are.
        this.countdownTicks = 0;
        // 清空所有座位的状态提示
        for (int i = 0; i < 3; i++)
        {
            this.slots[i] = null;
        }
    }

    /**
     * 每帧更新所有特效状态。
     * 包括：发牌倒计时推进、飘字动画步进、清理已完成的通用特效。
     */
    public final void update()
    {
        // 发牌倒计时：每300ms推进一张牌，直到所有牌显示完
        if (this.countingDown)
        {
            // The tick count comes from elapsed time rather than from counting frames, so a slow
            // frame skips ticks instead of slowing the deal. For example, 1000 ms elapsed gives
            // 1000/300 = 3.
            this.countdownTicks = (int)((System.currentTimeMillis() - this.countdownStartTime) / 300L);
            // 全部牌都显示后结束倒计时
            if (this.countdownTicks >= this.table.handCards.size())
            {
                // If handCards holds 17 entries, the countdown ends on the first update after 5100
                // ms (17 × 300). If handCards is empty, it ends on the first update.
                this.onCountdownExpired();
            }
        }

        // 飘字动画：每120ms步进一帧，结束后重置状态
        if (this.fading)
        {
            // fadeIndex is static, so it is shared by every PlayEffects instance. For example, 600
            // ms elapsed gives index 5, which is a 25 px offset.
            fadeIndex = (int)((System.currentTimeMillis() - this.fadeStartTime) / 120L);
            // With 24 steps, the float ends once 2880 ms have elapsed (index 24). fading is
            // cleared in the same call, so paint does not read fadeSteps past its end while fading
            // stays true.
            if (fadeIndex > fadeSteps.length - 1)
            {
                this.fading = false;
                // actionKind is reset before endPlay runs, so endPlay sees the cleared value.
                this.table.actionKind = 0;
                this.table.endPlay();
            }
        }

        // 移除通用特效队列中已播放完的条目
        if (this.effects.size() == 0)
            return;

        // The loop walks backwards so that removeElementAt does not shift entries that have not
        // been visited yet.
        for (int idx = this.effects.size() - 1; idx >= 0; idx--)
        {
            this.currentEffect = (AnimatedSprite)this.effects.elementAt(idx);
            // A sprite is dropped once selectedIndex reaches its last frame. With 4 frames it goes
            // at index 3, and with a single frame it goes as soon as selectedIndex is 0 or more.
            if (this.currentEffect == null || this.currentEffect.frames == null
                    || this.currentEffect.selectedIndex >= this.currentEffect.frames.length - 1)
            {
                this.effects.removeElementAt(idx);
            }
        }
    }

    /**
     * 添加一个通用特效到队列。如果特效为null则忽略。
     * 
     * @param effect 要添加的特效精灵
     */
    public final void addEffect(AnimatedSprite effect)
    {
        if (effect == null)
            return;

        // Every sprite added here is marked as playing before it joins the queue.
        effect.playing = true;
        this.effects.addElement(effect);
    }

    /**
     * 绘制所有活动特效。
     * 顺序：先绘制座位状态图标，再绘制得分飘字，最后绘制通用特效。
     * 
     * @param g 目标Graphics对象
     */
    public final void paint(Graphics g)
    {
        // 绘制各座位的状态图标
        for (int i = 0; i < this.slots.length; i++)
        {
            // Seat icons are drawn first, so floating scores and queued effects overlap them.
            if (this.slots[i] != null)
            {
                this.slots[i].paint(g);
            }
        }

        // 飘字动画期间绘制各座位得分数字
        if (this.fading)
        {
            for (int i = 0; i < this.scores.length; i++)
            {
                String scoreStr;
                SelectableGroup fontSet;

                // 正数带加号并使用加分字体，其余使用减分字体
                if (this.scores[i] > 0)
                {
                    // Only positive scores get a "+" and the leftSprite font. Zero is drawn as
                    // "0", and negative scores keep their '-', which drawNumber maps to frame 11.
                    scoreStr = "+" + this.scores[i];
                    fontSet = this.table.actionBar.leftSprite;
                }
                else
                {
                    scoreStr = "" + this.scores[i];
                    fontSet = this.table.actionBar.rightSprite;
                }

                // 根据座位定位
                if (i == 0)
                {
                    // Seat 0's number is right-aligned 3 px left of the anchor. For "+50" with a 8
                    // px glyph width, x = anchorX − 3 − 24. The y offset falls from 100 to 0 over
                    // the steps, so the number slides up onto the anchor row.
                    drawNumber(g, scoreStr, fontSet, this.table.actionBar.slotAnchors[i][0] - 3 - scoreStr.length() * fontSet.width, this.table.actionBar.slotAnchors[i][1] + fadeSteps[fadeIndex]);
                }
                else if (i == 1)
                {
                    // Seat 1's number is centred horizontally across the table and lifted one
                    // ITEM_HEIGHT above its anchor.
                    drawNumber(g, scoreStr, fontSet, (this.table.getWidth() - scoreStr.length() * fontSet.width) / 2, this.table.actionBar.slotAnchors[i][1] + fadeSteps[fadeIndex] - BoardPanel.ITEM_HEIGHT);
                }
                else if (i == 2)
                {
                    // Seat 2's number starts 3 px right of the avatar, at anchorX + ITEM_WIDTH +
                    // 3.
                    drawNumber(g, scoreStr, fontSet, this.table.actionBar.slotAnchors[i][0] + 3 + BoardPanel.ITEM_WIDTH, this.table.actionBar.slotAnchors[i][1] + fadeSteps[fadeIndex]);
                }
            }
        }

        // 绘制通用特效队列
        if (this.effects.size() == 0)
            return;

        // The queue is painted from newest to oldest, so the earliest added effect ends up drawn
        // on top.
        for (int i = this.effects.size() - 1; i >= 0; i--)
        {
            this.currentEffect = (AnimatedSprite)this.effects.elementAt(i);
            if (this.currentEffect != null)
            {
                this.currentEffect.paint(g);
            }
        }
    }

    /**
     * 启动得分飘字动画。
     * 设置fading=true，重置fadeIndex，清空座位状态图标，清除牌桌的animating标志。
     */
    public final void startFade()
    {
        // Recording the start time and resetting fadeIndex restarts the float from its 100 px
        // offset, even if a float was already running.
        this.fadeStartTime = System.currentTimeMillis();
        this.fading = true;
        fadeIndex = 0;
        // 清空所有座位的状态提示图标
        for (int i = 0; i < 3; i++)
        {
            // Seat icons are cleared so the bid and rob icons do not stay beside the floating
            // scores.
            this.slots[i] = null;
        }
        this.table.countdownActive = false;
    }

    /**
     * 绘制一组数字，将每个字符映射到字体精灵集合中的对应帧。
     * 支持数字0-9，以及字符"+"(10)和"-"(11)。
     * 
     * @param g 目标Graphics对象
     * @param text 要绘制的数字字符串
     * @param font 数字字体精灵集合
     * @param x 起始绘制X坐标
     * @param y 绘制Y坐标
     */
    public static void drawNumber(Graphics g, String text, SelectableGroup font, int x, int y)
    {
        // A null font or null text draws nothing.
        if (font == null || text == null)
            return;

        // 使用StringBuffer遍历每个字符
        StringBuffer sb;
        (sb = new StringBuffer()).append(text);
        int len = sb.length();
        int charWidth = font.width;
        // Glyphs are fixed-width: character i is drawn at x + i × font.width, so the third
        // character of "+12" lands at x + 2 × width.
        for (int i = 0; i < len; i++)
        {
            // '+' uses frame 10 and '-' uses frame 11. Any other character uses its code minus 48,
            // so '7' (55) maps to frame 7.
            if (sb.charAt(i) == '+')
            {
                // "+"字符用精灵索引10绘制
                font.getFrame(10).paint(g, x + i * charWidth, y);
            }
            else if (sb.charAt(i) == '-')
            {
                // "-"字符用精灵索引11绘制
                font.getFrame(11).paint(g, x + i * charWidth, y);
            }
            else
            {
                // 数字0-9直接用对应索引绘制
                font.getFrame(sb.charAt(i) - 48).paint(g, x + i * charWidth, y);
            }
        }
    }

    /**
     * 启动发牌倒计时动画。从0张牌开始，每300ms显示一张牌。
     * <p>
     * 倒计时结束后调用onCountdownExpired()。
     */
    public final void startCountdown()
    {
        // 记录倒计时开始时间和重置计数
        this.countdownStartTime = System.currentTimeMillis();
        // The sound started here is stopped again in onCountdownExpired, after the request has
        // been sent.
        this.countdownTicks = 0;
        this.countingDown = true;
        // 播放发牌音效
        SoundManager.playMusic("/sendcard.wav", -1, true);
    }

    /**
     * 倒计时结束，向服务器发送发牌请求。
     */
    public final void onCountdownExpired()
    {
        // 停止倒计时
        this.countingDown = false;
        // 清空出牌动作提示
        this.table.actionBar.setPhase(-1);
        // 各座位剩余牌数重置为17
        for (byte seat = 0; seat < 3; seat++)
        {
            // Each of the three seats is reset to 17 cards when the countdown ends.
            this.table.cardCounts[seat] = 17;
        }

        // 发送发牌请求到服务器
        StatusReq request = new StatusReq();
        // The encoded StatusReq goes out through the GameScreen singleton before the deal sound is
        // stopped.
        GameScreen.getGameScreen().sendBytes(request.encode());
        SoundManager.stopMusic();
    }

    /**
     * 在屏幕中央偏上显示资源(4, 8)中的一个提示帧。
     * 
     * @param bid 提示编号：2/3/4/5分别对应帧0/2/1/3，其他正数对应帧0
     */
    public final void showBidBanner(int bid)
    {
        // 非正数不显示
        if (bid <= 0)
            return;

        // 获取提示资源
        SelectableGroup bannerRes = (SelectableGroup)this.table.scene.getItem(4, 8);
        // Bid 2 and any unlisted positive value use frame 0, 3 uses frame 2, 4 uses frame 1, and 5
        // uses frame 3. Zero and negative values return earlier without fetching the resource.
        AnimatedSprite bannerSprite = new AnimatedSprite();

        // 根据编号选择对应的精灵帧
        switch (bid)
        {
            case 2:
                bannerSprite.copyFrom(bannerRes.getFrame(0));
                break;
            case 3:
                bannerSprite.copyFrom(bannerRes.getFrame(2));
                break;
            case 4:
                bannerSprite.copyFrom(bannerRes.getFrame(1));
                break;
            case 5:
                bannerSprite.copyFrom(bannerRes.getFrame(3));
                break;
            default:
                bannerSprite.copyFrom(bannerRes.getFrame(0));
                break;
        }

        // 居中偏上显示
        bannerSprite.setPosition((this.table.getWidth() - bannerSprite.width) / 2, (this.table.getHeight2() - bannerSprite.height) / 2 - 40);
        // The banner is centred horizontally and sits 40 px above the vertical centre of
        // getHeight2. For example, a table width of 240 and a sprite width of 100 gives x = 70.
        this.table.tableView.addEffect(bannerSprite);
    }

    /**
     * 显示叫地主/抢地主的状态提示，显示在对应座位头像旁边。
     * 根据所处阶段和是否叫/抢，选择不同的精灵帧：
     * - 抢地主+抢={精灵2}, 抢地主+不抢={精灵3}
     * - 叫地主+叫={精灵1}, 叫地主+不叫={精灵5}
     * 同时更新table.bidStatus数组并播放对应音效。
     * 
     * @param seat 座位索引（0-2）
     * @param isCallOrRob 是否叫地主/抢地主
     * @param isRobPhase 是否处于抢地主阶段
     */
    public final void showBidAnnounce(byte seat, boolean isCallOrRob, boolean isRobPhase)
    {
        // 创建状态图标精灵
        AnimatedSprite statusSprite = new AnimatedSprite();

        // bidStatus uses 2 for calling or robbing and 1 for declining in both phases. Only the
        // sound and the banner frame differ: frames 2 and 3 in the rob phase, frames 1 and 5 in
        // the call phase.
        if (isRobPhase)
        {
            // 抢地主阶段
            if (isCallOrRob)
            {
                // 抢地主
                this.table.bidStatus[seat] = 2;  // 2=抢
                SoundManager.playMusic("/qiangdizhu.wav", 1, true);
                statusSprite.copyFrom(this.table.actionBar.bannerSprite.getFrame(2));
            }
            else
            {
                // 不抢地主
                this.table.bidStatus[seat] = 1;  // 1=不抢
                SoundManager.playMusic("/buqiang.wav", 1, true);
                statusSprite.copyFrom(this.table.actionBar.bannerSprite.getFrame(3));
            }
        }
        else
        {
            // 叫地主阶段
            if (isCallOrRob)
            {
                // 叫地主
                this.table.bidStatus[seat] = 2;  // 2=叫
                SoundManager.playMusic("/jiaodizhu.wav", 1, true);
                statusSprite.copyFrom(this.table.actionBar.bannerSprite.getFrame(1));
            }
            else
            {
                // 不叫地主
                this.table.bidStatus[seat] = 1;  // 1=不叫
                SoundManager.playMusic("/bujiao.wav", 1, true);
                statusSprite.copyFrom(this.table.actionBar.bannerSprite.getFrame(5));
            }
        }
        // 将状态图标设置到座位区域
        this.setSlot(statusSprite, seat);
    }

    /**
     * 在对应座位头像旁边显示状态提示，为真时用精灵帧0，否则用精灵帧6。
     * 
     * @param seat 座位索引（0-2）
     * @param isRob 选择哪一帧
     */
    public final void showRobAnnounce(byte seat, boolean isRob)
    {
        AnimatedSprite statusSprite;
        (statusSprite = new AnimatedSprite()).copyFrom(this.table.actionBar.bannerSprite.getFrame(isRob ? 0 : 6));
        this.setSlot(statusSprite, seat);
    }

    /**
     * 根据出牌类型显示对应的特效动画，并播放对应音效。
     * 炸弹/王炸时倍数翻倍。
     * <p>
     * 牌型代码：6=顺子, 7=连对, 8/9/10=飞机, 11=四带二, 12=四带两对, 13=炸弹, 14=王炸。
     * 
     * @param cards 出牌列表
     * @param seat 出牌座位索引（0-2）
     */
    public final void showCardTypeEffect(Vector cards, int seat)
    {
        // A null or empty hand returns before any hand evaluation, sound or sprite.
        if (cards == null || cards.size() == 0)
            return;

        // 创建特效精灵
        AnimatedSprite effectSprite = new AnimatedSprite();
        // 评估出牌类型
        int handType = HandRanker.evaluateHand(cards);

        // Hand types 8, 9 and 10 share the same resource. The sprite is pinned to the left edge
        // and centred vertically on getHeight2.
        if (handType == 8 || handType == 10 || handType == 9)
        {
            // 飞机 → 居左显示飞机特效，播放 "feiji" 音效
            effectSprite.copyFrom(((SelectableGroup)this.table.scene.getItem(4, 7)).getFrame(0));
            effectSprite.setPosition(0, (this.table.getHeight2() - effectSprite.height) / 2);
            SoundManager.playMusic("/feiji.wav", 1, true);
        }
        else if (handType == 13 || handType == 14)
        {
            // 炸弹/王炸 → 显示炸弹特效，翻倍，播放音效
            this.table.mulC <<= 1;
            // mulC has just been doubled before the bomb sprite is loaded.
            effectSprite.copyFrom(((SelectableGroup)this.table.scene.getItem(4, 6)).getFrame(0));
            effectSprite.setPosition((this.table.getWidth() - effectSprite.width) / 2, (this.table.getWidth() - effectSprite.height) / 2);
            // The bomb also queues bid banner 2, which is frame 0 of group 8, alongside its own
            // effect.
            this.showBidBanner(2);
            // The value passed to setMultiplier is twice multiplierBase, whatever mulC now holds.
            // multiplierBase itself is not changed here.
            this.table.setMultiplier(this.table.multiplierBase << 1);
            if (handType == 14)
            {
                SoundManager.playMusic("/wangzha.wav", 1, true);
            }
            else
            {
                SoundManager.playMusic("/zhadan.wav", 1, true);
            }
        }
        else if (handType == 12)
        {
            // 四带两对 → 只播放音效
            SoundManager.playMusic("/sidailiangdui.wav", 1, true);
        }
        else if (handType == 11)
        {
            // 四带二 → 只播放音效
            SoundManager.playMusic("/sidaier.wav", 1, true);
        }
        else if (handType == 7)
        {
            // 连对 → 只播放音效
            SoundManager.playMusic("/liandui.wav", 1, true);
        }
        else if (handType == 6)
        {
            // 顺子 → 显示顺子特效，播放"shunzi"音效
            effectSprite.copyFrom(((SelectableGroup)this.table.scene.getItem(4, 9)).getFrame(0));
            // A straight by seat 0 is right-aligned to the table width. Seats 0 and 2 sit
            // ITEM_WIDTH + 3 px below their anchor row.
            if (seat == 0)
            {
                effectSprite.setPosition(this.table.width - effectSprite.width, this.table.actionBar.slotAnchors[seat][1] + 3 + BoardPanel.ITEM_WIDTH);
            }
            else if (seat == 1)
            {
                // 屏幕居中
                effectSprite.setPosition((this.table.getWidth() - effectSprite.width) / 2, (this.table.getHeight2() - effectSprite.height) / 2);
            }
            else if (seat == 2)
            {
                effectSprite.setPosition(this.table.actionBar.slotAnchors[seat][0] + 3, this.table.actionBar.slotAnchors[seat][1] + 3 + BoardPanel.ITEM_WIDTH);
            }
            SoundManager.playMusic("/shunzi.wav", 1, true);
        }
        else
        {
            // 其他牌型：该座位无牌数据时播放 "/lord.mid"
            if(this.table.getCardsBySeat(seat) == null)
            {
                // When the seat has no card data, lord.mid plays and no sprite is queued.
                SoundManager.playMusic("/lord.mid", 1, true);
                return;
            }
            
            // 按时间轮流播放三种音效之一
            int randomIndex = (int)(System.currentTimeMillis() / 100L % 3L);
            if (randomIndex == 0)
            {
                SoundManager.playMusic("/dani1.wav", 1, true);
                return;
            }
            if (randomIndex == 1)
            {
                SoundManager.playMusic("/dani2.wav", 1, true);
                return;
            }
            if (randomIndex == 2)
            {
                SoundManager.playMusic("/dani3.wav", 1, true);
            }
            return;
        }

        // 将特效精灵交给牌桌显示
        this.table.tableView.addEffect(effectSprite);
    }

    /**
     * 在对应座位旁显示资源(4, 13)中的提示精灵。
     * 
     * @param seat 座位索引（0-2）
     */
    public final void showPassBanner(int seat)
    {
        AnimatedSprite passSprite = new AnimatedSprite();
        // 从资源(4, 13)中取精灵帧0
        passSprite.copyFrom(((SelectableGroup)this.table.scene.getItem(4, 13)).getFrame(0));

        // 定位到对应座位
        if (seat == 0)
        {
            // Seat 0's banner is right-aligned to anchorX + ITEM_WIDTH − 3 and placed ITEM_HEIGHT
            // + 3 px below the anchor row.
            passSprite.setPosition(this.table.actionBar.slotAnchors[seat][0] - 3 - passSprite.width + BoardPanel.ITEM_WIDTH, this.table.actionBar.slotAnchors[seat][1] + 3 + BoardPanel.ITEM_HEIGHT);
        }
        else if (seat == 1)
        {
            // Seat 1's banner is centred horizontally and sits 3 px above its anchor.
            passSprite.setPosition((this.table.getWidth() - passSprite.width) / 2, this.table.actionBar.slotAnchors[seat][1] - 3 - passSprite.height);
        }
        else if (seat == 2)
        {
            passSprite.setPosition(this.table.actionBar.slotAnchors[seat][0] + 3, this.table.actionBar.slotAnchors[seat][1] + 3 + BoardPanel.ITEM_HEIGHT);
        }

        // A seat value outside 0–2 leaves the sprite at its default position, but it is still
        // queued.
        this.table.tableView.addEffect(passSprite);
    }

    /**
     * 设置座位状态提示图标。将精灵复制到slots数组中，并根据座位定位到头像区域。
     * 
     * @param sprite 状态图标精灵，为null时仅设为null
     * @param seat 座位索引（0-2）
     */
    public final void setSlot(AnimatedSprite sprite, int seat)
    {
        // 保存引用
        this.slots[seat] = sprite;
        // Passing null clears the seat's icon and skips positioning.
        if (sprite == null)
            return;

        // 复制精灵对象，避免共享引用
        this.slots[seat] = new AnimatedSprite();
        // The slot holds a new AnimatedSprite rather than the argument itself, so the caller's
        // object is not stored.
        this.slots[seat].copyFrom(sprite);

        // 根据座位定位到对应头像区域
        switch (seat)
        {
            case 0:
                // 锚点左侧
                this.slots[seat].setPosition(this.table.actionBar.slotAnchors[seat][0] - 3 - sprite.width, this.table.actionBar.slotAnchors[seat][1] + (BoardPanel.ITEM_HEIGHT - sprite.height) / 2);
                break;
            case 1:
                // 锚点上方，水平居中
                this.slots[seat].setPosition((this.table.getWidth() - sprite.width) / 2, this.table.actionBar.slotAnchors[seat][1] - 3 - sprite.height);
                break;
            case 2:
                // 头像右侧
                this.slots[seat].setPosition(this.table.actionBar.slotAnchors[seat][0] + 3 + BoardPanel.ITEM_WIDTH, this.table.actionBar.slotAnchors[seat][1] + (BoardPanel.ITEM_HEIGHT - sprite.height) / 2);
                break;
            default:
                break;
        }
    }

    /**
     * 显示春天特效，并清除MarketScreen.purchaseInProgress标志。
     */
    public final void showSpring()
    {
        // 只有设置了春天标志才显示
        if (MarketScreen.purchaseInProgress)
        {
            // The spring sprite is queued with no setPosition call. Clearing the flag afterwards
            // means it shows only once each time the flag is set.
            AnimatedSprite springSprite;
            (springSprite = new AnimatedSprite()).copyFrom(((SelectableGroup)this.table.scene.getItem(4, 12)).getFrame(0));
            this.table.tableView.addEffect(springSprite);
            // 重置春天标志
            MarketScreen.purchaseInProgress = false;
        }
    }
}
