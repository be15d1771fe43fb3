package dalvario.world.cellparser;

/** One entry of the tile description file as the world keeps it (see World.loadTileDescr). */
public class TileDescr {
    public int id;
    public int flags;
    public int height;

    /**
     * The constructor only stores the three values as given.
     */
    public TileDescr(int id, int flags, int height) {
        this.id = id;
        this.flags = flags;
        this.height = height;
    }
}
