package dalvario.world;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Abstract factory to create items. Currently there is only an
 * implementation called ItemFactoryImpl that does simple things.
 */
public interface ItemFactory {
	/**
	 * Creates an item from a type and an already built info.
	 */
	Item create(ItemType type, ItemInfo info);
	Item create(DataInputStream dis) throws IOException, WorldIOError;
}
