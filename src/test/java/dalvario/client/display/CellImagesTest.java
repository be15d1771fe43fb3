/*
 * Loads the shipped image descriptions the way the client does and checks one tile's values, the
 * sizes of two entries' extra lists, and that every id the programs look up exists. A second test
 * feeds the parser a broken line and expects its error.
 */
package dalvario.client.display;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import dalvario.client.display.cellparser.CellParser;
import dalvario.client.display.jni.Native;

public class CellImagesTest {
	/** The shipped descr.txt loads as the client and editor load it, with the ids they need. */
	@Test
	public void shippedDescriptionsLoadWithTheRequiredIds() throws Exception {
		Native.warnNN = false; // no dialog about the missing native renderer
		Hashtable values = new Hashtable();
		values.put("GUI", new Integer(0));
		CellImages.init(new Canvas(), new File("data/common/graphics/").toURI().toURL(), null, true, values);
		// inst returns what init has just loaded.
		CellImages ci = CellImages.inst();

		CellImage wall = ci.getImg(0x0110);
		assertEquals(64, wall.width);
		assertEquals(64, wall.centy);
		assertEquals(60, wall.height3d);
		assertEquals(3, wall.flags);
		assertNull(wall.additional);
		// These two ids carry a Vector of further entries instead of null, with 23 and 15
		// elements.
		assertEquals(23, ((Vector) ci.getImg(0x40000000).additional).size());
		assertEquals(15, ((Vector) ci.getImg(0x4000000A).additional).size());

		int[] ids = { 0xffff, 0xfffd, 0x40000001, 0x40000009, 0x4000000B, 0x4000000F, 0x40000010,
			0x40000011, 0x4000001D, 0x4000001E, 0x4000001F, 0x40000020, 0x40000022 };
		for (int i = 0; i < ids.length; i++) assertTrue(Integer.toHexString(ids[i]), ci.hasImg(ids[i]));
		// The ranges are inclusive: 10 ids from 0x40000012, 16 from 0xff00 and 4 from 0x10000002.
		for (int i = 0x40000012; i <= 0x4000001B; i++) assertTrue(Integer.toHexString(i), ci.hasImg(i));
		for (int i = 0xff00; i <= 0xff0f; i++) assertTrue(Integer.toHexString(i), ci.hasImg(i));
		for (int i = 0x10000002; i <= 0x10000005; i++) assertTrue(Integer.toHexString(i), ci.hasImg(i));
		// These four must load as masked images with a mask size above zero.
		for (int i = 0x100220; i <= 0x100223; i++)
			assertTrue(((MaskedCellImage) ci.getImg(i)).getMaskSize() > 0);
		// every image file is there and holds its crop rectangle
		for (int i = 0; i < ci.getAllImgs().size(); i++) {
			CellImage img = (CellImage) ci.getAllImgs().elementAt(i);
			// Each image's file is loaded and its width compared with the declared width, which
			// shows the file was found and the crop rectangle fits.
			assertEquals(img.toString(), img.width, img.createImg().getWidth(null));
		}
	}

	@Test
	public void syntaxErrorIsReported() throws Exception {
		// A single description line whose coordinate part the parser rejects.
		String descr = "grass.gif 0,0,64 0x0101 - e 'grass'\n";
		try {
			new CellParser(null, new ByteArrayInputStream(descr.getBytes()), true, new Hashtable()).parse();
			fail("no error reported");
		} catch (RuntimeException e) {
			assertTrue(e.toString(), e.getMessage().startsWith("Expected coordinates"));
		}
	}
}
