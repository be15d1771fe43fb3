/*
 * Callback handed to ServerDataConn at login for coloured player messages and dropped connections.
 */
package dalvario.client.comm;

public interface GUIReceiver {
    public void processMsgToPlayer(int mode, String sender,
                                   String message, int color,
                                   String systemName);

    public void connectionDropped();
}
