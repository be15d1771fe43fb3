package dalvario.world;

import java.io.DataOutputStream;
import java.io.IOException;

interface Tile {
    public int getCount();

    public void save(DataOutputStream dos) throws IOException;

    /** returns the height of the tile nr z. z starts at 0; the next is 1, ... */
    public int getNextHeight(int z, Being b);

    /**
     * This is called on a duplicate that was discarded in favour of a shared equal instance.
     */
    public void unuse();

    public int[] getArray();

    /** remove the element number nr; returns an new Tile
        or null if no elements are left */
    public Tile erase(int nr);

    /** set the height of element the "nr"; index starts at 0 */
    public void setHeight(int nr, int height);
}
