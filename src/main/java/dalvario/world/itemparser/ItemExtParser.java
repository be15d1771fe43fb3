/*
 * Extends ItemParser without adding anything. Its constructor only hands the buffered stream to
 * the parent, which may throw IOException.
 */
package dalvario.world.itemparser;

import java.io.BufferedInputStream;
import java.io.IOException;

public class ItemExtParser extends ItemParser {

	public ItemExtParser(BufferedInputStream bis) throws IOException {
		super(bis);
	}
}
