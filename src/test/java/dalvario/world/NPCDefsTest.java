/*
 * Checks that building a World fails with WorldParanoia when the NPC list names two files that
 * define the same NPC. It copies one NPC file twice into a temporary folder, lists both copies,
 * and builds the world with an actor manager whose proxy answers every call with null.
 */
package dalvario.world;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NPCDefsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anNPCNameDefinedInTwoFilesStopsTheWorld() throws Exception {
		File dir = tmp.getRoot();
		// Both copies come from the same source file, so they define the same name; the expected
		// message below names it Bob.
		Files.copy(new File("data/world/npc/bob.npc").toPath(), new File(dir, "a.npc").toPath());
		Files.copy(new File("data/world/npc/bob.npc").toPath(), new File(dir, "b.npc").toPath());
		FileWriter w = new FileWriter(new File(dir, "npcs.txt"));
		// The '#' line sits between the two entries; the check expects the error to name b.npc,
		// the second listed file.
		w.write("a.npc\n# Bob again\nb.npc\n");
		w.close();
		ActorManager actors = (ActorManager) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { ActorManager.class }, new InvocationHandler() {
				public Object invoke(Object p, Method m, Object[] a) {
					return null;
				}
			});
		try {
			// The nulls go to the server, player list, maps folder, maps list and shops; the test
			// passes only if the duplicate is reported before any of these is used.
			new World(actors, null, dir + "/npcs.txt", "data/common/monsters.txt", null, null, null,
				"data/common/char.ini", "data/world/channels.ini", "data/world/lib", null);
			// Reached only when the constructor returns normally.
			fail();
		} catch (WorldParanoia e) {
			// The message is also the assertion text, so a failure shows what the world actually
			// reported.
			assertTrue(e.getMessage(), e.getMessage().contains("b.npc: the NPC 'Bob' is already defined"));
		}
	}
}
