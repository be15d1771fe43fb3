/*
 * Checks item types loaded from the shipped items.txt against the values written there, and checks
 * that three malformed definitions are refused with a message naming their problem.
 */
package dalvario.world;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ItemFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void shippedFileLoads() throws Exception {
		// ItemType keeps its types in static tables and refuses to load an id twice
		if (!ItemType.elements().hasMoreElements())
			ItemType.init(new File("data/common/items.txt").toURI().toURL());

		// The sword uses one image id on the floor and in the inventory, and fits only the right
		// hand.
		ItemType sword = ItemType.getType(0x1001);
		assertEquals("sword", sword.name);
		assertEquals(Constants.TYP_WEAPON, sword.type);
		assertEquals(0x2001, sword.getImgIdFloor(true));
		assertEquals(0x2001, sword.getImgIdInv());
		assertArrayEquals(new int[] {Constants.INV_RIGHTHAND}, sword.slots);
		assertEquals(Constants.SKI_SWORD, sword.skill);
		assertEquals(6, sword.rollY);
		assertEquals(2, sword.rollZ);
		assertEquals(1, sword.defence);
		assertEquals(900, sword.hitRate);
		assertEquals(30, sword.singleWeight);
		assertEquals(40, sword.buyValue);
		assertEquals("{0, 1}", sword.allowedClasses.toString());

		ItemType pack = ItemType.getType(0x1003);
		assertEquals("backpack", pack.name);
		assertEquals(Constants.TYP_CONT, pack.type);
		assertEquals(0x2003, pack.getImgIdInv());
		assertArrayEquals(new int[] {Constants.INV_BACKPACK}, pack.slots);
		assertEquals(100, pack.capacity);
		assertEquals(50, pack.singleVolume);
		assertTrue(pack.getDefaultInfo() instanceof IIContainer);

		// An id that was never defined gives back a type whose id is 0xffff.
		assertEquals(0xffff, ItemType.getType(0x4242).id);
	}

	@Test
	public void malformedDefinitionsFailWithTheirProblem() throws Exception {
		assertFails("weapon { 0x7001 0x2001 'x' attk 3/2 }", "unknown keyword 'attk'");
		assertFails("weapon { 0x7001 0x2001 'x'\n wgt }", "expected one or more item definitions");
		assertFails("wgt { 0x7001 0x2001 'x' }", "expected type (weapon, deco...)");
	}

	/**
	 * Writes the text to a fresh temporary file and expects ItemType.init to throw with the given
	 * text in its message; a successful load fails the test.
	 */
	private void assertFails(String text, String message) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		try {
			ItemType.init(f.toURI().toURL());
			fail("loaded: " + text);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
