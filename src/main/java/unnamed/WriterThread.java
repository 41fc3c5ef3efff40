/*
 * Sends queued byte arrays from a connection's send queue to its output until the connection
 * reports it is closed. Each pass takes at most one array from the front, writes and flushes it,
 * then waits on the queue for up to five seconds if it is empty. An I/O error reports code 51 and
 * any other throwable reports 52; both end the thread.
 */
package unnamed;

import java.io.IOException;

final class WriterThread implements Runnable {
   private final ServerConnection connection;

   WriterThread(ServerConnection connection) {
      this.connection = connection;
   }

   public final void run() {
      while(!ServerConnection.isClosed(this.connection)) {
         try {
            byte[] data = null;
            // Arrays leave in queue order, one per loop pass.
            if(!ServerConnection.getSendQueue(this.connection).isEmpty()) {
               data = (byte[])ServerConnection.getSendQueue(this.connection).elementAt(0);
               ServerConnection.getSendQueue(this.connection).removeElementAt(0);
            }

            if(data != null) {
               ServerConnection.getOutput(this.connection).write(data, 0, data.length);
               ServerConnection.getOutput(this.connection).flush();
            }
         } catch (IOException e) {
            ServerConnection.reportErrorCode(this.connection, 51);
            return;
         } catch (Throwable e) {
            ServerConnection.reportErrorCode(this.connection, 52);
            return;
         }

         synchronized(ServerConnection.getSendQueue(this.connection)) {
            if(ServerConnection.getSendQueue(this.connection).isEmpty()) {
               try {
                  // The wait ends early if the queue is notified. Interrupts and other throwables
                  // are ignored, and the loop checks again whether the connection is closed.
                  ServerConnection.getSendQueue(this.connection).wait(5000L);
               } catch (Throwable e) {
               }
            }
         }
      }

   }
}
