/*
 * MIDlet lifecycle glue: the constructor installs a GameScreen as the BaseScreen instance,
 * startApp starts it and shows a screen, pauseApp calls BaseScreen.shutdown, and destroyApp stops
 * the instance.
 */
package client;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseScreen;
import unnamed.GameScreen;

/**
 * Main Game MIDlet
 * 
 */
public class AppMIDlet extends MIDlet
{
    public AppMIDlet()
    {
        BaseScreen.setInstance(new GameScreen(this));
    }
  
    protected void startApp()
    {
        BaseScreen.getInstance().start();
        Display mDisplay;
        // Re-showing the current displayable keeps the screen shown before a pause; the canvas
        // helper is set only when nothing is current.
        if((mDisplay = Display.getDisplay(this)).getCurrent() != null)
            mDisplay.setCurrent(mDisplay.getCurrent());
        else
            mDisplay.setCurrent(BaseScreen.getCanvasHelper());
        return;
    }

    protected void pauseApp()
    {
        BaseScreen.shutdown();
        return;
    }

    protected void destroyApp(boolean unconditional) {
        BaseScreen.getInstance().stop();
        return;
    }

    public void quitApp() {
        destroyApp(true);
        notifyDestroyed();
        return;
    }
}
