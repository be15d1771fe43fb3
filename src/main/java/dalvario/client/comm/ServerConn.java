/*
 * Link to the game server, implemented by ServerConnReal and ServerConnFake and handed out by
 * ServerConnFactory. A caller opens the connection, calls login with the callback objects that
 * will receive server data, then activateData, since both implementations create their data
 * receiver inside login. After that each action method sends one request, shutDown ends the
 * session with the server's agreement and closeImmediately simply drops it. shouldDownloadClient
 * reports whether login stopped at the client version check.
 */
package dalvario.client.comm;

import java.awt.Color;
import java.io.IOException;

import dalvario.world.MaskData;

public interface ServerConn {
    public void activateData();

    public void shutDown();

    public void closeImmediately();

    public void openSocket(String hostName, int controlPort)
            throws IOException;

    public ClientPlayer login(String playerName, String password,
                              ClientPlayer player, DisplayDataI displayData,
                              GUIReceiver guiReceiver, MapInitI mapInitI,
                              PlayerValuesI valueReceiver,
                              ItemManagerI itemManager, DisplayI displayI,
                              String hostName, int dataPort)
            throws LoginException, Exception;

    public void sendMsg(String msg) throws IOException;

    public void moveToCoord(int x, int y) throws IOException;

    public void dropEquipment(int equipmentCode, int mapX, int mapY)
            throws IOException;

    public void dropItem(int itemID, int mapX, int mapY) throws IOException;

    public void takeEquipment(int mapX, int mapY, int itemID,
			      int targetContainer) throws IOException;

    public void moveEquipment(int fromSlotOrItem, int toSlotOrItem, boolean areItemIds)
            throws IOException;

    public void dragNDrop(int srcX, int srcY, int dstX, int dstY)
            throws IOException;

    /**
     * ServerConnReal accepts 0 to 20 and keeps the value for getSkip.
     */
    public void setSkip(int skip) throws IOException;

    public void setMaskColors(MaskData maskData) throws IOException;

    public void setTextColor(Color c) throws IOException;

    public void attack(int targetRunID) throws IOException;

    public void useItem(int itemID) throws IOException;

    public void useItem(int mapX, int mapY) throws IOException;

    public void uploadMap(String mapName, String fileName, boolean isSurface)
            throws IOException;

    public int getSkip();

    public boolean shouldDownloadClient();

    public void ping() throws IOException;
}
