/*
 * Handles two commands, each matched by reference against the TextBlock given at construction. The
 * open command asks the platform to open url and then quits the app, and the exit command only
 * quits.
 */
package unnamed;

import client.AppMIDlet;

final class ExitCommandListener extends Widget {

    private final TextBlock openCommand;
    private final String url;
    private final TextBlock exitCommand;

    ExitCommandListener(TextBlock openCommand, String url, TextBlock exitCommand) {
        this.openCommand = openCommand;
        this.url = url;
        this.exitCommand = exitCommand;
    }

    public final boolean dispatchEvent(Object command, Widget cmdListener) {
        if (command == openCommand) {
            try {
                // A failed platform request is ignored, so quitApp still runs.
                GameScreen.getGameScreen().getMidlet().platformRequest(url);
            } catch (Exception e) {
            }
            ((AppMIDlet) GameScreen.getInstance().getMidlet()).quitApp();
            return true;
        }
        if (command == exitCommand) {
            ((AppMIDlet) GameScreen.getInstance().getMidlet()).quitApp();
            return true;
        } else return false;
    }
}
