/*
 * Feeds a recorded file into the data receiver in place of a server. login opens tee.log as gzip
 * data and passes it, with the caller's callbacks, to a socketless ServerDataConn, and
 * activateData starts that receiver, so login must come first. Every request method only calls
 * fake, which does nothing, so nothing is ever sent; setSkip additionally stores the value that
 * getDelay turns into a delay.
 */
package dalvario.client.comm;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import dalvario.world.MaskData;

class ServerConnFake
        implements ServerConn {
    /**
     * Null until login runs; activateData needs it set.
     */
    private ServerDataConn dataConn = null;

    /**
     * Starts at 4; setSkip changes it and getDelay reads it.
     */
    private int skip = 4;

    public void activateData() {
        fake("activateData");
        dataConn.activate();
    }

    /**
     * No version check happens here, so this is always false.
     */
    public boolean shouldDownloadClient() {
        return false;
    }

    public void shutDown() {
        fake("shutDown");
    }

    public void closeImmediately() {
        fake("closeImmediately");
    }

    public void openSocket(String hostName, int controlPort)
            throws IOException {
        fake("openSocket");
    }

    public ClientPlayer login(String playerName, String password,
                              ClientPlayer player, DisplayDataI displayData,
                              GUIReceiver guiReceiver, MapInitI mapInitI,
                              PlayerValuesI valueReceiver,
                              ItemManagerI itemManager, DisplayI displayI,
                              String hostName, int dataPort)
            throws LoginException, Exception {
        fake("login");

        // Reads tee.log from the working directory; a missing file or one without a gzip header
        // makes login throw the IOException from these stream constructors. The socket argument is
        // null because no connection exists.
        dataConn = new ServerDataConn(null, new DataInputStream(new GZIPInputStream(new
                FileInputStream("tee.log"))),
                guiReceiver,
                displayData, mapInitI, valueReceiver, itemManager,
                displayI, this);

        // Built with the default constructor, so the player is named Fake and carries the default
        // charValues, race and klass.
        return new ClientPlayer("Fake");
    }

    public void sendMsg(String msg)
            throws IOException {
        fake("sendMsg");
    }

    public void moveToCoord(int x, int y)
            throws IOException {
        fake("moveToCoord");
    }

    public void dropEquipment(int equipmentCode, int mapX, int mapY)
            throws IOException {
        fake("dropEquipment");
    }

    public void dropItem(int itemID, int mapX, int mapY)
            throws IOException {
        fake("dropItem");
    }

    public void takeEquipment(int mapX, int mapY,
                              int itemID, int targetContainer)
            throws IOException {
        fake("takeEquipment");
    }

    public void moveEquipment(int fromSlotOrItem, int toSlotOrItem,
                              boolean areItemIds)
            throws IOException {
        fake("moveEquipment");
    }

    public void dragNDrop(int srcX, int srcY, int dstX, int dstY)
            throws IOException {
        fake("dragNDrop");
    }

    public void setSkip(int skip)
            throws IOException {
        fake("setSkip");
        this.skip = skip;
    }

    public void setMaskColors(MaskData maskData)
            throws IOException {
        fake("setMaskColors");
    }

    public void setTextColor(Color c)
            throws IOException {
        fake("setTextColor");
    }

    public void attack(int targetRunID)
            throws IOException {
        fake("attack");
    }

    public void useItem(int itemID)
            throws IOException {
        fake("useItem");
    }

    public void useItem(int mapX, int mapY)
            throws IOException {
        fake("useItem");
    }

    public void uploadMap(String mapName, String fileName, boolean isSurface) {
        fake("uploadMap");
    }

    public void ping() {
        fake("ping");
    }

    /* fake calls are silently ignored */
    private void fake(String cmd) {
    }

    /**
     * Adds 100 per skip step: the default skip 4 gives 500, skip 0 gives 100.
     */
    protected int getDelay() {
        return (skip + 1) * 100;
    }

    public int getSkip() {
        return 2;
    }

}
