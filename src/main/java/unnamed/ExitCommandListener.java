package unnamed;

import client.AppMIDlet;

final class ExitCommandListener extends CommandListener2 {

    private final Command2 openCommand;
    private final String url;
    private final Command2 exitCommand;

    ExitCommandListener(Command2 openCommand, String url, Command2 exitCommand) {
        this.openCommand = openCommand;
        this.url = url;
        this.exitCommand = exitCommand;
    }

    public final boolean dispatchEvent(Object obj1, CommandListener2 cmdListener) {
        // The open command asks the platform to open the url, then quits whatever happens.
        if (obj1 == openCommand) {
            try {
                // Failure to open the url is ignored so the app still quits.
                AppContext.getInstance2().getMidlet().platformRequest(url);
            } catch (Exception e) {
            }
            ((AppMIDlet) AppContext.getInstance().getMidlet()).quitApp();
            return true;
        }
        if (obj1 == exitCommand) {
            ((AppMIDlet) AppContext.getInstance().getMidlet()).quitApp();
            return true;
        } else return false;
    }
}
