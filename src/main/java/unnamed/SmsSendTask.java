/*
 * Timer task that sends one text message to a phone number over the wireless messaging API. It
 * then shows a dialog saying whether the message was sent. As a TimerTask, its run executes on the
 * scheduling Timer's thread.
 */
package unnamed;

import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSendTask extends TimerTask {
   private final String phoneNumber;
   private final String message;

   SmsSendTask(String phoneNumber, String message) {
      this.phoneNumber = phoneNumber;
      this.message = message;
   }

   public final void run() {
      boolean sent = false;
      String address = new StringBuffer().append("sms://").append(this.phoneNumber).toString();
      String text = this.message;
      MessageConnection connection = null;

      try {
         connection = (MessageConnection)Connector.open(address);
         TextMessage textMessage;
         (textMessage = (TextMessage)connection.newMessage("text")).setPayloadText(text);
         textMessage.setAddress(address);
         connection.send(textMessage);
         sent = true;
      } catch (Exception e) {
      } finally {
         if (connection != null) {
            try {
               connection.close();
            } catch (IOException e) {
            }
         }

      }

      if (sent == true) {
         MessageDialog.show("购买请求已提交，请在收到下发短信时立刻确认是否购买成功。");
      } else {
         MessageDialog.show("短信发送失败,请稍候再试。");
      }
   }
}
