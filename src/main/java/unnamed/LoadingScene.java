/*
 * Spreads startup work across successive ticks so the scene keeps drawing while it runs. At stage
 * 5 it loads settings and chat messages, starts the network sender parts and loads the server
 * list. At stage 8 it loads accounts and starts the connection. After stage 12 it waits more than
 * two seconds and then switches to the login screen.
 */
package unnamed;

public final class LoadingScene extends ItemPanel {
    private long startTime;
    private int stage;

    public LoadingScene() {
        setItemSize(-1, -1);
        loadScene("/CommHall.pak");
        selectLayer(0);
    }

    public final void tick() {
        super.tick();
        if (this.stage < 12) {
            this.stage++;
            if (this.stage == 5) {
                GameSettingsScreen.loadSettings();
                GameSettingsScreen.loadChatMessages();
                NetSender.init();
                NetSender.startWriters();
                NetSender.startReaders();
                NetSender.startHeartbeat();
                ServerConnection.loadServerList();
            } else if (this.stage == 8) {
                LoginScreen.loadAccounts();
                GameScreen.getGameScreen().startConnection();
                NetSender.startAll();
            }
        } else if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - this.startTime > 2000) {
            LoginScreen.startupCheckCount = 0;
            GameScreen.showScreen(new LoginScreen(null));
        }
    }
}
