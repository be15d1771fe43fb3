/*
 * Parses a small tile description from memory and checks that the resulting table, keyed by tile
 * id, keeps each tile's id, flags and height.
 */
package dalvario.world.cellparser;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.junit.Test;

public class CellParserTest {
	@Test
	public void keepsIdFlagsAndHeightPerCell() throws Exception {
		String descr = "# tiles\n"
			+ "/Ground grass.gif 0,0,64,32 0x0101 - e 'grass' nolight\n"
			+ "wall.gif 0,0,64,96,0,64:60 0x0110 PM g 'wall' rectlist { 1,2,3,4 }\n"
			+ "frame 0 0x0101 0x0110\n";
		Hashtable h = (Hashtable) new CellParser(new ByteArrayInputStream(descr.getBytes())).parse().value;
		// Only the two tile lines produce entries; the comment and frame lines add none.
		assertEquals(2, h.size());
		TileDescr grass = (TileDescr) h.get(new Integer(0x0101));
		assertEquals(0x0101, grass.id);
		assertEquals(0, grass.flags);
		assertEquals(0, grass.height);
		TileDescr wall = (TileDescr) h.get(new Integer(0x0110));
		assertEquals(0x0110, wall.id);
		assertEquals(3, wall.flags);
		assertEquals(60, wall.height);
	}
}
