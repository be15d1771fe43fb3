package dalvario.world.npcparser;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Test;

public class NPCParserTest {
	@Test
	public void shippedNPCReactsInItsStartStateAsWritten() throws Exception {
		Hashtable npcs = (Hashtable) new NPCParser("data/world/npc/bob.npc").parse().value;
		NPCDef bob = (NPCDef) npcs.get("Bob");
		assertEquals(0x0320, bob.getImgId());
		assertEquals("newState(shop)", bob.getStartState().getReaction("Hello").getAction().toString());
		assertNull(bob.getStartState().getReaction("apple"));
	}
}
