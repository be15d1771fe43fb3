/*
 * Creates items directly or from a stream with no holder, passing each through init, which returns
 * it unchanged.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Item factory implementation.
 */
public class ItemFactoryImpl implements ItemFactory {

	public Item create(ItemType type, ItemInfo info) {
		return init(
			new Item(type, info)
		);
	}

	public Item create(DataInputStream dis) throws IOException, WorldIOError {
		return init(
			new Item(dis, null)
		);
	}

	private Item init(Item i) {
		return i;
	}
}
