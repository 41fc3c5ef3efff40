/*
 * Reads length-prefixed frames from a connection's input until the connection reports it is
 * closed, and queues each payload on the receive queue. An I/O error reports code 49 and any other
 * throwable reports 50; both end the loop.
 */
package unnamed;

import java.io.IOException;

final class ReaderThread implements Runnable {
   private final ServerConnection connection;

   ReaderThread(ServerConnection connection) {
      this.connection = connection;
   }

   public final void run() {
      while(!ServerConnection.isClosed(this.connection)) {
         try {
            // the length prefix counts its own two bytes
            int length;
            // Example: a prefix of 10 gives an 8-byte payload. A prefix of 2 or less reads nothing
            // more and the loop continues.
            if((length = ServerConnection.getInput(this.connection).readUnsignedShort()) > 2) {
               GameConfig2.resetLoginState();
               byte[] data = new byte[length - 2];
               ServerConnection.getInput(this.connection).readFully(data, 0, data.length);
               ServerConnection.getReceiveQueue(this.connection).addElement(data);
            }
         } catch (IOException e) {
            ServerConnection.reportErrorCode(this.connection, 49);
            break;
         } catch (Throwable e) {
            ServerConnection.reportErrorCode(this.connection, 50);
            break;
         }
      }

   }
}
