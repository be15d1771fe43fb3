/*
 * Item callbacks handed to ServerDataConn at login; setEquipment, containerItemAdd and addItem
 * take their item data from the passed DataInputStream, while the removal calls take only ids,
 * amounts and modes.
 */
package dalvario.client.comm;

import java.io.DataInputStream;
import java.io.IOException;

public interface ItemManagerI {
    public void setEquipment(int code, DataInputStream dis,
                             int protocolCode) throws IOException;

    public void containerItemAdd(int targetCode, DataInputStream dis) throws IOException;

    public void containerItemRemove(int targetCode, int runId);

    public void removeItem(int src, int amount, int mode);

    public Object addItem(int protocolCode, int amount,
                          DataInputStream dis, boolean playerIsOwner)
            throws Exception;
}
