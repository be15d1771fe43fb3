/*
 * Forwards chat messages to a chat window set after construction, and ends the client when the
 * connection drops. Messages arriving before setChatWindow is called are dropped.
 */
package dalvario.client.client2;

import javax.swing.SwingUtilities;

import dalvario.client.comm.GUIReceiver;
import dalvario.misc.MsgDialog;

class GUIReceiverImpl implements GUIReceiver {

  public void processMsgToPlayer(int type, 
                                 String senderName, 
                                 String msg,
                                 int rgb,
                                 String channel) {
    if( chatWindow!=null ) {
      if( senderName==null||senderName.length()==0 )
        chatWindow.addMsg(msg);
      else {
        // Type 0 prefixes the sender with an asterisk, and type 5 with a bracket and the channel;
        // other types leave the name unchanged.
        if( type==0 ) 
          senderName="* "+senderName;
        else if( type==5 )
          senderName="["+channel+" | "+senderName;
        chatWindow.addMsg(senderName,msg,rgb);
      }
    }
  }

  /**
   * Runs the error dialog on the Swing event thread and waits for that call to return, then exits
   * with status 1 even if showing it failed.
   */
  public void connectionDropped() {
    try {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        MsgDialog.showMsg(chatWindow,"Error","Some error occured. P" +
          "lease mail all text output of the client to admin@mail." +
          "example..");
      }
    });
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    System.exit(1);
  }

  private ChatWindow chatWindow=null;

  void setChatWindow(ChatWindow w) {
    chatWindow=w;
  }
}
