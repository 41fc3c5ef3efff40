/*
 * Full-screen canvas singleton that runs the game loop on its own thread and feeds input to the
 * current Widget scene. The event callbacks only latch key and pointer values into fields; run
 * consumes them once per frame, ticks the scene, then repaints. start launches the loop, stop ends
 * it by clearing the thread, and setScene chooses which widget gets input, ticks and paint.
 * Callers set pauseFrames to discard input for that many frames.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameView extends Canvas implements Runnable
{
    private GameView()
    {
        super.setFullScreenMode(true);
    }

    public static GameView getInstance()
    {
        if(instance == null)
            instance = new GameView();
        return instance;
    }

    public final void start()
    {
        repaintPending = false;
        stopped = false;
        // A thread is made only when none is set, so a second start keeps one loop; after stop
        // nulls the field, start launches a fresh one.
        if(thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
        return;
    }

    public final void suspend()
    {
        // Marking a repaint as pending blocks the loop's own repaints until input is dispatched or
        // clearRepaintPending runs; ticking goes on.
        repaintPending = true;
        return;
    }

    public final void stop()
    {
        repaintPending = true;
        stopped = true;
        // run compares this field with its own thread, so clearing it ends the old loop at its
        // next check even if start has already begun a new one.
        thread = null;
        return;
    }

    public final void setScene(Widget widget)
    {
        scene = widget;
        return;
    }

    protected final void paint(Graphics g)
    {
        Widget currentScene;
        if((currentScene = scene) != null && !stopped)
        {
            g.setFont(BaseScreen.defaultFont);
            currentScene.paint(g);
        }
        return;
    }

    private void resetInput()
    {
        pendingKey = pendingAction = 0;
    }

    protected final void showNotify()
    {
        super.showNotify();
    }

    public final void hideNotify()
    {
        super.hideNotify();
        // Dropping the held direction on hide keeps auto-repeat from firing while the canvas is
        // not shown.
        resetInput();
    }

    public final void keyPressed(int keyCode)
    {
        if(pauseFrames > 0)
            return;
        this.keyCode = keyCode;
        gameAction = mapKey(keyCode, numericMode);
        switch(gameAction)
        {
        case LEFT:
        case RIGHT:
        case UP:
        case DOWN:
            // Only the first held direction is recorded; a second direction pressed meanwhile is
            // still dispatched once but does not repeat. With holdFrames 2 the first repeat comes
            // three frames after the initial dispatch, about 270 ms at 90 ms per frame.
            if(pendingKey == 0)
            {
                pendingKey = this.keyCode;
                pendingAction = gameAction;
                holdFrames = 2;
            }
            break;
        }
        return;
    }

    public final void keyReleased(int keyCode)
    {
        if(pauseFrames > 0)
            return;
        // keyCode is left set, so a key pressed and released within one frame is still dispatched
        // once.
        resetInput();
        return;
    }

    public final void pointerPressed(int x, int y)
    {
        if(pauseFrames > 0)
            return;
        // Only the latest position of each event kind survives until the next frame; -1 means no
        // event.
        pointerDownX = x;
        pointerDownY = y;
        return;
    }

    public final void pointerReleased(int x, int y)
    {
        if(pauseFrames > 0)
            return;
        pointerUpX = x;
        pointerUpY = y;
        return;
    }

    public final void pointerDragged(int x, int y)
    {
        if(pauseFrames > 0)
            return;
        dragX = x;
        dragY = y;
        return;
    }

    public final boolean isActionKey(int keyCode)
    {
        // Digits, '*', '#' and directional keys never count as soft keys, and neither does FIRE
        // unless the code is -6 or -7.
        if(isNonGameKey(keyCode))
            return false;
        return ArrayUtil.indexOf(keyCode, softKeysA) != -1;
    }

    public final boolean isFireKey(int keyCode)
    {
        if(isNonGameKey(keyCode))
            return false;
        return ArrayUtil.indexOf(keyCode, softKeysB) != -1;
    }

    private boolean isNonGameKey(int keyCode)
    {
        int gameAction = 0;
        try
        {
            gameAction = super.getGameAction(keyCode);
        }
        catch(Exception ignored) { }
        if(keyCode == '#' || keyCode == '*' || keyCode >= '0' && keyCode <= '9' || gameAction == UP || gameAction == DOWN || gameAction == LEFT || gameAction == RIGHT || gameAction == FIRE && keyCode != -6 && keyCode != -7)
            return true;
        return false;
    }

    private int mapKey(int keyCode, boolean numericMode)
    {
        // Soft keys map to no action, so the scene gets them only as a raw key code.
        if(keyCode == 0 || isActionKey(keyCode) || isFireKey(keyCode))
            return 0;
        // With numericMode on, 2, 4, 6, 8 and 5 act as up, left, right, down and fire, and other
        // keys fall through to the platform mapping; with it off, digits 1 to 9 give no action.
        if(numericMode)
        {
            switch(keyCode)
            {
            case '4':
                return LEFT;

            case '6':
                return RIGHT;

            case '2':
                return UP;

            case '8':
                return DOWN;

            case '5':
                return FIRE;

            default:
                break;
            }
        } else
        if(keyCode > '0' && keyCode <= '9')
            return 0;
        try
        {
            return super.getGameAction(keyCode);
        }
        catch(Exception exception)
        {
            return 0;
        }
    }

    public final int getWidth()
    {
        return 240;
    }

    public final int getHeight()
    {
        return 320;
    }

    public final long getLastFrameTime()
    {
        return lastFrameTime;
    }

    public final void clearRepaintPending()
    {
        repaintPending = false;
        return;
    }

    /**
     * Each frame runs in this order: input or pause countdown, then pointer events, then
     * scene.tick(), then a repaint if one is not already pending. Any Throwable is swallowed so
     * the loop keeps running.
     */
    public final void run()
    {
        Object frameLock = new Object();
        while(!stopped && thread == Thread.currentThread())
        {
            lastFrameTime = System.currentTimeMillis();
            try
            {
                Widget currentScene;
                dirtyX = 0;
                dirtyY = 0;
                dirtyW = getWidth();
                dirtyH = getHeight();
                // During a pause, all key state is discarded each frame, while pointer values
                // latched before the pause stay until it ends.
                if(pauseFrames > 0)
                {
                    pauseFrames--;
                    holdFrames = 0;
                    pendingAction = 0;
                    pendingKey = 0;
                    gameAction = 0;
                    keyCode = 0;
                } else
                {
                    currentScene = scene;
                    // A fresh press is dispatched once with its game action; a held direction
                    // takes the else branch and repeats every frame once holdFrames reaches 0.
                    if(keyCode != 0)
                    {
                        if(currentScene != null)
                        {
                            currentScene.handleKey(keyCode, gameAction);
                            repaintPending = false;
                        }
                        gameAction = 0;
                        keyCode = 0;
                    } else
                    if(pendingAction != 0)
                        if(holdFrames > 0)
                            holdFrames--;
                        else
                        if(currentScene != null)
                        {
                            currentScene.handleKey(pendingKey, pendingAction);
                            repaintPending = false;
                        }
                    Widget pointerScene;
                    if((pointerScene = scene) != null)
                    {
                        int downX = pointerDownX;
                        int downY = pointerDownY;
                        int draggedX = dragX;
                        int draggedY = dragY;
                        int upX = pointerUpX;
                        int upY = pointerUpY;
                        pointerUpY = -1;
                        pointerUpX = -1;
                        dragY = -1;
                        dragX = -1;
                        pointerDownY = -1;
                        pointerDownX = -1;
                        // Coordinates are made scene-relative: a press at (100, 150) on a scene at
                        // (20, 30) arrives as (80, 120). Each frame handles press, then drag, then
                        // release.
                        if(downX != -1)
                        {
                            pointerScene.handlePointerPressed(downX - pointerScene.getX(), downY - pointerScene.getY());
                            repaintPending = false;
                        }
                        if(draggedX != -1)
                        {
                            pointerScene.handlePointerDragged(draggedX - pointerScene.getX(), draggedY - pointerScene.getY());
                            repaintPending = false;
                        }
                        if(upX != -1)
                        {
                            pointerScene.handlePointerReleased(upX - pointerScene.getX(), upY - pointerScene.getY());
                            repaintPending = false;
                        }
                    }
                }
                Widget frameScene;
                if(!stopped && (frameScene = scene) != null)
                    frameScene.tick();
                // A repaint happens only when repaintPending is clear; it then stays set, so later
                // frames skip repainting until input is dispatched or clearRepaintPending is
                // called.
                if(!repaintPending && isShown())
                {
                    repaintPending = true;
                    if(!stopped && dirtyW > 0 && dirtyH > 0)
                    {
                        repaint(dirtyX, dirtyY, dirtyW, dirtyH);
                        serviceRepaints();
                    }
                }
            }
            catch(Throwable throwable) { }
            // one frame every 90 ms, waiting at least 5 ms
            sleepTime = lastFrameTime + 90L - System.currentTimeMillis();
            // frameLock is local and never notified, so the wait is a plain timed pause: 30 ms of
            // work leaves a 60 ms wait, 88 ms leaves the 5 ms minimum.
            synchronized(frameLock)
            {
                try
                {
                    frameLock.wait(sleepTime >= 5L ? sleepTime : 5L);
                }
                catch(Exception exception) { }
            }
        }
    }

    private long lastFrameTime = System.currentTimeMillis();
    private long sleepTime;
    private boolean repaintPending;
    private int dirtyW;
    private int dirtyH;
    private int dirtyY;
    private int dirtyX;
    private int pointerDownX = -1;
    private int pointerDownY = -1;
    private int pointerUpX = -1;
    private int pointerUpY = -1;
    private int dragX = -1;
    private int dragY = -1;
    private int pendingKey;
    private int pendingAction;
    private int holdFrames;
    private int keyCode;
    private int gameAction;
    /**
     * Frames left during which input is ignored; run decrements it once per frame.
     */
    public int pauseFrames;
    private Widget scene;
    public boolean numericMode = false;
    private boolean stopped;
    private Thread thread;
    private static GameView instance;

    /**
     * Key codes isActionKey accepts as the first soft key; lastSoftKeyA exposes the final entry.
     */
    private static final int[] softKeysA = {-6, -20, 21, -21, -1, -16, -202, 105, 57345, 2008123456};
    public static final int lastSoftKeyA = softKeysA[softKeysA.length - 1];
    /**
     * Key codes isFireKey accepts as the second soft key.
     */
    private static final int[] softKeysB = {-7, 22, -22, -4, -18, -203, 106, 57346, -2008123456};
    public static final int lastSoftKeyB = softKeysB[softKeysB.length - 1];
}
