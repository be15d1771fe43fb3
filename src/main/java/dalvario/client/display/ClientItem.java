package dalvario.client.display;

import java.util.Enumeration;

/**
 * An ClientItem is the interface a client uses from an item.
 *
 */
public interface ClientItem {
    /**
     * Get item id
     * @return id
     */
    public int getId();

    /**
     * Get the image used to display the item on the floor
     * @return the image
     */
    public CellImage getImgFloor();

    /**
     * Get image used to display in inventory
     * @return the image
     */
    public CellImage getImgInv();

    public String getName();

    public String description(boolean article);

    /**
     * description() adds an "s" to the name when this is 2 or more.
     */
    public int getCount();

    /**
     * Height used by ClientCell to sort items among tiles and beings.
     */
    public int getZ();

    public boolean isContainer();

    /**
     * Get content iterator.
     * @return the content iterator
     */
    public Enumeration getContent();
}
