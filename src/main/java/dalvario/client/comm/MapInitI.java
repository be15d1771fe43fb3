/*
 * Map callbacks handed to ServerDataConn: initMap gives name and sizes, mapPiece and newBeing read
 * their data from the passed stream, removeBeing drops a being by runId.
 */
package dalvario.client.comm;

import java.io.DataInputStream;

public interface MapInitI {
    public void initMap(final String mapName,
                        final int surfaceWidth,
                        final int surfaceHeight,
                        final int dungeonDepth);

    public void mapPiece(final DataInputStream dis,
			 final int count) throws Exception;

    public void newBeing(final DataInputStream dis, 
			 int protocolCode) throws Exception;

    public void removeBeing(int runId);
}
