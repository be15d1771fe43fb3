/*
 * Read access to map cells, the map size in cells, and base lighting.
 */
package dalvario.client.display;

import java.awt.Dimension;

public interface MapProvider {
    ClientCell getCell(int x,int y);
    // dimension is map cells
    Dimension getSize();
    int getWidth();
    int getHeight();
    int getBaseLightning();
}
