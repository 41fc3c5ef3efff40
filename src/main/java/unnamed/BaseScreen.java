/*
 * Root widget of the UI, sized to the full GameView canvas, whose child 0 is the current screen.
 * One instance is registered with setInstance. The static helpers showScreen, getCurrentScreen and
 * the loading popup all work through that instance, so it must be set before they are called.
 * showScreen either swaps child 0 for a widget screen and puts the canvas on the Display, or hands
 * any other Displayable straight to the Display. start binds this root as the canvas scene before
 * starting the canvas loop.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class BaseScreen extends Widget {
   private MIDlet midlet;
   protected static final GameView canvasHelper = GameView.getInstance();
   private static Font font;
   /**
    * System face, plain style, small size in MIDP Font constants; the same object is also kept in
    * the private font field.
    */
   public static final Font defaultFont = BaseScreen.font = Font.getFont(0, 0, 8);
   private static BaseScreen instance;
   private static MessageDialog loadingScreen;

   public BaseScreen(MIDlet midlet) {
      this.midlet = midlet;
      this.defaultWidth = canvasHelper.getWidth();
      this.defaultHeight = canvasHelper.getHeight();
      this.setSize(this.defaultWidth, this.defaultHeight);
      this.setActive(true);
   }

   public static final void setInstance(BaseScreen inst) {
      instance = inst;
   }

   public static final BaseScreen getInstance() {
      return instance;
   }

   public final MIDlet getMidlet() {
      return this.midlet;
   }

   public final Display getDisplay() {
      return Display.getDisplay(this.midlet);
   }

   public static GameView getCanvasHelper() {
      return canvasHelper;
   }

   public void start() {
      canvasHelper.setScene(this);
      canvasHelper.start();
   }

   public static void shutdown() {
      canvasHelper.suspend();
   }

   public void stop() {
      canvasHelper.stop();
   }

   /**
    * A screen that is already child 0 is not swapped again, but the canvas is still made current.
    * During a swap the visible flags of both screens are cleared. The old screen's show and the
    * new screen's hide are then called before the new one is marked visible. An object that is
    * neither a Widget nor a Displayable changes nothing, but the repaint flag is still cleared.
    */
   public static final void showScreen(Object screen) {
      BaseScreen app = instance;
      Display disp = Display.getDisplay(instance.midlet);
      if (screen instanceof Widget) {
         Widget oldScreen = getCurrentScreen();
         Widget newScreen;
         if ((newScreen = (Widget)screen) != oldScreen) {
            if (oldScreen != null) {
               oldScreen.visible = false;
            }

            newScreen.visible = false;
            instance.replaceChild(newScreen, 0);
            if (oldScreen != null) {
               oldScreen.show();
            }

            newScreen.hide();
            newScreen.visible = true;
         }

         if (disp.getCurrent() != canvasHelper) {
            disp.setCurrent(canvasHelper);
         }
      } else if (screen instanceof Displayable) {
         disp.setCurrent((Displayable)screen);
      }

      GameView.getInstance().clearRepaintPending();
      System.gc();
   }

   public static final Widget getCurrentScreen() {
      return instance != null ? instance.getChild(0) : null;
   }

   /**
    * An earlier loading popup is closed first, so only one is tracked at a time. A null message
    * gets the default text. The popup has both soft keys cleared and is attached over the current
    * screen.
    */
   public static final MessageDialog showLoading(String msg) {
      hideLoading();
      if (msg == null) {
         msg = "请稍候...";
      }

      loadingScreen = new MessageDialog((Widget)null, (Object)null);
      loadingScreen.setSoftKeys((Widget)null, (Widget)null);
      loadingScreen.addText(msg);
      loadingScreen.attachPopup(getCurrentScreen());
      return loadingScreen;
   }

   public static final void hideLoading() {
      if (loadingScreen != null) {
         loadingScreen.closePopup();
         loadingScreen = null;
      }

   }

   public static final boolean isLoadingShown() {
      return loadingScreen != null && !loadingScreen.isPopupClosed() ? true : false;
   }
}
