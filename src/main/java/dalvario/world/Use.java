package dalvario.world;

/**
 * The boolean result tells the caller whether the use took effect.
 */
public interface Use {
    /** What should happen when a being uses an item.
     * @param being the being who uses the item
     * @param item the item being used
     * @param itemX the x coordinate if the item is on the map */
    boolean use(Being being,Item item,int itemX,int itemY);
}
