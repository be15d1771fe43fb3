/*
 * Drives ChannelManager with two players whose client callbacks are proxies that record what
 * reaches each client. It then checks a post, an unsubscribe, a player's post to Info against a
 * post made from code, and the /channels listing.
 */
package dalvario.world.channels;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import dalvario.misc.IniFile;
import dalvario.world.Player;
import dalvario.world.PlayerServerI;

public class ChannelManagerTest {
	/** A player whose client records channel posts as "channel:text" and server messages as they are. */
	private static Player player(String name, final List<String> got) {
		Player p = new Player(name);
		p.init1((PlayerServerI) Proxy.newProxyInstance(PlayerServerI.class.getClassLoader(),
			new Class[] { PlayerServerI.class }, (proxy, m, args) -> {
				// The fourth argument of say is the channel and the second the text, so a World
				// post of hello is recorded as World:hello.
				if (m.getName().equals("say"))
					got.add(args[3] + ":" + args[1]);
				else if (m.getName().equals("serverMessage"))
					got.add((String) args[0]);
				return null;
			}), null);
		return p;
	}

	@Test
	public void postsReachTheSubscribersOnly() throws Exception {
		// The assertions depend on this file defining the World, Info and Trade channels.
		ChannelManager.init(new IniFile(new URL("file:data/world/channels.ini")));
		List<String> a = new ArrayList<String>(), b = new ArrayList<String>();
		Player anna = player("Anna", a), ben = player("Ben", b);
		ChannelManager.inst().subscribeDefaults(anna);
		ChannelManager.inst().subscribeDefaults(ben);

		anna.sayMagic("/post World hello");
		assertTrue(a.contains("World:hello") && b.contains("World:hello"));
		// The name is given in lower case while posts use World; the check below passes only if
		// Ben is really unsubscribed.
		ben.sayMagic("/unsubscribe world");
		anna.sayMagic("/post World again");
		assertTrue(a.contains("World:again"));
		assertFalse(b.contains("World:again"));

		// Ben must not get the player's post to Info but must get the one made by the direct call
		// with last argument true.
		anna.sayMagic("/post Info forged");
		ChannelManager.inst().post(anna, "Info", "saved", true);
		assertFalse(b.contains("Info:forged"));
		assertTrue(b.contains("Info:saved"));

		ben.sayMagic("/subscribe Trade");
		anna.sayMagic("/channels");
		// toString joins every line Anna received, so the names may appear anywhere in the reply.
		String list = a.toString();
		assertTrue(list, list.contains("Info") && list.contains("World") && list.contains("Trade"));
	}
}
