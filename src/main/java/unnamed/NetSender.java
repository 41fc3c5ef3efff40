package unnamed;

import java.util.Vector;

/**
 * Session controller: sends the hall requests and handles the replies no screen takes (login,
 * quick play, resume, notices, server list, keep-alive).
 */
public final class NetSender {
   // the hall list id of the room last entered, and of the room the hall asked for
   public static short currentRoomId = -1;
   public static short requestedRoomId = -1;

   public static void init() {
      currentRoomId = -1;
      requestedRoomId = -1;
   }

   // The socket's reader and writer threads start with each connection (ServerConnection.run).
   public static void startWriters() {
   }

   public static void startReaders() {
   }

   // Keep-alive runs every frame in GameScreen.tick once a login has succeeded.
   public static void startHeartbeat() {
   }

   public static void startAll() {
   }

   // A data block (500); null sends an empty one, the keep-alive.
   public static void send(byte[] data) {
      GameScreen.getGameScreen().sendBytes(new DataBlock(data).encode());
   }

   public static void send(String text) {
      send(ArrayUtil.toUtf8Bytes(text));
   }

   // 407: seat 0 enters the room, as in the hall
   public static void sendSeatRequest(short seat, short roomId) {
      GameScreen.getGameScreen().sendBytes(new SeatActionReq(seat, roomId).encode());
   }

   // 136: back to the game left at zone, server, room, table and seat
   public static void sendSettings(short zone, short server, short room, short table, short seat) {
      GameScreen.getGameScreen().sendBytes(new ReplayHallRequest(zone, server, room, table, seat).encode());
   }

   // True while a session is up or a reconnect is running.
   public static boolean isBusy() {
      return GameConfig2.loggedIn || GameConfig2.paused;
   }

   // Logout: closes the session and clears its state.
   public static void resetInput() {
      GameConfig2.loggedIn = false;
      GameConfig2.resetSession();
      GameConfig2.resetLoginState();
      GameScreen.getGameScreen().stopSession();
      // This is set again from the login reply on the next successful login.
      Packet.nextId = 0;
      init();
   }

   public static boolean canRejoin(short zone, short server, short room, short table, short seat) {
      // Shorts widen with their sign, so the OR is negative when any value is negative. For
      // example, 3|0|2|-1|1 is -1, which gives false.
      return (zone | server | room | table | seat) >= 0;
   }

   /**
    * Opens the table at zone, server, room, table and seat with its players; an open table is
    * reused.
    */
   public static void quickMatch(short status, short zone, short server, short room, short table, short seat, ItemSprite[] seats, String zoneName, String roomName) {
      GameTableScreen screen;
      // A waiting table found from the current screen is reused. Otherwise a new LandlordTable is
      // made.
      if ((screen = GameScreen.findWaitingScreen(GameScreen.getCurrentScreen())) == null) {
         screen = new LandlordTable();
      }
      // The zone becomes the current room id, and the hall's pending request is cleared.
      currentRoomId = zone;
      requestedRoomId = -1;
      // the zone entered is saved with the account for the hall's auto-join
      LoginScreen.setSessionFlags(GameScreen.sender.enabled, zone);
      screen.enterTable(status, zone, server, room, table, seat, seats, zoneName, roomName);
      GameScreen.showScreen(screen);
   }

   // Back to the table after a dropped link or a resume.
   public static void reconnect(boolean resume, short zone, short server, short room, short table, short seat, ItemSprite[] seats, String zoneName, String roomName) {
      quickMatch((short)0, zone, server, room, table, seat, seats, zoneName, roomName);
   }

   public static boolean handleEvent(int id, Object param) {
      switch (id) {
         case 100:
            LoginResultMessage login = (LoginResultMessage)param;
            // the uin goes into every later header; keep-alive and error reports run while logged in
            if (login.result == 0) {
               // Set only when the result is 0.
               Packet.nextId = (int)GameScreen.sender.timestamp;
               // the usage report stored at the last exit
               UsageStats.flushReport();
            }
            // This is set before onLoginResult runs, so that handler sees the new login state.
            GameConfig2.loggedIn = login.result == 0;
            LoginScreen.onLoginResult(login);
            return true;
         case 407:
            QuickPlayMsg quick = (QuickPlayMsg)param;
            if (quick.msgResult == 0) {
               // Only a result of 0 gets here, so the table always opens with status 0.
               quickMatch(quick.msgResult, quick.zoneId, quick.roomServerId, quick.roomId, quick.tableId, quick.seatId, ArrayUtil.toItemSprites(quick.players), quick.zoneName, quick.roomName);
            } else {
               MessageDialog.show("速配失败! ");
            }
            return true;
         case 136:
            ReplayResponse replay = (ReplayResponse)param;
            if (replay.ok) {
               // The reply's fields are passed in order as zone, server, room, table and seat.
               reconnect(true, replay.gameId, replay.roomId, replay.mapId, replay.startTime, replay.duration, ArrayUtil.toItemSprites(replay.entries), replay.title, replay.note);
            } else {
               MessageDialog.show("断线重玩失败!");
            }
            return true;
         case 4104:
            NoticeMessage[] entries = ((MenuItemList)param).entries;
            Vector notices = new Vector();
            // A missing list or null entries are skipped. An empty list still replaces the
            // messages and raises the flag.
            for (int i = 0; entries != null && i < entries.length; i++) {
               if (entries[i] != null) {
                  notices.addElement(entries[i]);
               }
            }
            MessageQueue.setMessages(notices);
            HallScreen.messagePending = true;
            return true;
         case 4126:
            String[] servers = ((StartInfoResponse)param).svrAddresses;
            // A missing or empty list keeps the saved servers.
            if (servers != null && servers.length > 0) {
               ServerConnection.saveServerList(servers);
            }
            return true;
         case 101:
         case 105:
         case 416:
            // Claimed with no action.
            return true;
      }
      // The whole range 4097 to 4126 is claimed. Ids in it not handled above are dropped.
      if (id >= 4097 && id <= 4126) {
         return true;
      }
      // the resource list reply of the HTTP queue
      if (param instanceof Object[]) {
         PathUtil.handleMimeResponse(param);
         return true;
      }
      return false;
   }
}
