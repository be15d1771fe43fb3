/*
 * Callback handed to ServerDataConn at login, taking routed messages with target and source run
 * ids and levels, severe errors and new-data notices.
 */
package dalvario.client.comm;

public interface DisplayI {
    public void processMsgToPlayer(int mode, String sender,
                                   String message, int targetRunID,
                                   int targetLevel,
                                   int srcRunID, int srcLevel,
                                   String systemName);

    public void severeMessage(String message);

    public void newDataArrived();
}
