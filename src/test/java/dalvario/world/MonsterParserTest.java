/*
 * Parses the shipped monster file and checks rat, snake and the NPC Bob against it. It then checks
 * that a monster without atr is refused with an IOException that names it.
 */
package dalvario.world;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.junit.Test;

import dalvario.world.monsterparser.MonsterParser;

public class MonsterParserTest {
	@Test
	public void shippedFileGivesTheValuesWrittenInIt() throws Exception {
		IIBeingGen.parseMonsterDefs(new File("data/common/monsters.txt").toURI().toURL());
		MonsterDef rat = IIBeingGen.getMonsterDef("rat");
		assertEquals(0x0300, rat.imgId);
		assertEquals(1, rat.group);
		assertEquals(10, rat.exp);
		assertEquals(20, rat.heal);
		assertEquals(1200, rat.baseSpeed);
		assertEquals("Squeak!", rat.dieText);
		assertArrayEquals(new int[] { 0, 0, 2, 10, 0, 100 }, rat.manaHpCapMax);
		assertArrayEquals(new int[] { 20, 30, 20, 10 }, rat.atr);
		// The rat's mind is a SimpleMind, built here with a null argument.
		assertTrue(rat.createMind(null) instanceof SimpleMind);
		MonsterDef snake = IIBeingGen.getMonsterDef("snake");
		assertEquals(0x0310, snake.imgId);
		assertArrayEquals(new int[] { 30, 40, 30, 5 }, snake.atr);
		MonsterDef bob = IIBeingGen.getMonsterDef("Bob");
		assertTrue(bob.isNPC);
		assertEquals("Bob", bob.npcName);
		assertEquals("Shops", bob.editorGroup);
	}

	@Test
	public void aMonsterWithoutAtrIsRefusedByName() throws Exception {
		// eel has a max block but no atr block.
		String text = "monster 'eel' 5 { max { 0 0 1 1 0 0 } }";
		try {
			new MonsterParser(new ByteArrayInputStream(text.getBytes())).parse();
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'eel'"));
		}
	}
}
