// Stand-in for the game server, which is not in the repository: a plain host for the project's own
// World (dalvario.world). It loads the world from a folder, listens on the loopback address for the
// client's control and data connections and hands every command to the world; the world does the work.
package dalvario.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import Acme.Crypto.EncryptedInputStream;
import Acme.Crypto.EncryptedOutputStream;
import Acme.Crypto.Rc4Cipher;
import dalvario.misc.Dbg;
import dalvario.misc.Diffie;
import dalvario.misc.IniFile;
import dalvario.misc.Protocol;
import dalvario.world.ActorManager;
import dalvario.world.Being;
import dalvario.world.ItemType;
import dalvario.world.Map;
import dalvario.world.Player;
import dalvario.world.PlayerServerI;
import dalvario.world.ServerI;
import dalvario.world.World;

public class Server implements ServerI {
	/** item types are static and ItemType.init may run only once per program */
	private static boolean typesLoaded = false;

	final String dir;
	final HostWorld world;
	private final Actors actors = new Actors(this);
	private final ServerSocket control, data;
	/** names of the maps whose beings act: those of maps.ini and those added while running */
	final Vector mapNames = new Vector();
	/** logged-in players' connections */
	final Vector clients = new Vector();
	/** connections waiting for their data connection, by player name */
	final Hashtable pending = new Hashtable();
	private volatile boolean running = true;

	/** Loads the world in folder dir and listens on the given loopback ports. */
	public Server(String dir, int port, int dataPort) throws Exception {
		this.dir = dir;
		synchronized (Server.class) {
			if (!typesLoaded)
				ItemType.init(new File(dir, "items.txt").toURI().toURL());
			typesLoaded = true;
		}
		world = new HostWorld(actors, this, dir + "/npcs.txt", dir + "/monsters.txt",
				dir + "/players/players.ini", dir + "/maps", dir + "/maps.ini", dir + "/char.ini",
				dir + "/channels.ini", dir + "/lib", dir + "/shops");
		for (Enumeration e = new IniFile(new URL("file:" + dir + "/maps.ini")).sections(); e.hasMoreElements();)
			mapNames.addElement(e.nextElement());
		InetAddress lo = InetAddress.getLoopbackAddress();
		control = new ServerSocket(port, 50, lo);
		data = new ServerSocket(dataPort, 50, lo);
		thread("accept", new Runnable() { public void run() { acceptControl(); } });
		thread("accept data", new Runnable() { public void run() { acceptData(); } });
		thread("ticks", new Runnable() { public void run() { ticks(); } });
		Dbg.infoln("Server listening on " + lo + " ports " + port + ", " + dataPort);
	}

	/** The world, with its player save reachable for the save at logout. */
	static class HostWorld extends World {
		HostWorld(ActorManager a, ServerI s, String npcs, String monsters, String players, String mapsDir,
				String maps, String chars, String channels, String lib, String shops) throws Exception {
			super(a, s, npcs, monsters, players, mapsDir, maps, chars, channels, lib, shops);
		}

		void savePlayers() throws Exception {
			savePlayers(true);
		}
	}

	static void thread(String name, Runnable r) {
		Thread t = new Thread(r, "server: " + name);
		t.setDaemon(true);
		t.start();
	}

	private void acceptControl() {
		while (running) {
			try {
				final Socket s = control.accept();
				thread("client", new Runnable() { public void run() { new Client(Server.this, s).run(); } });
			} catch (Exception e) {
				if (running) e.printStackTrace();
			}
		}
	}

	/** Data connection: player name, then two key exchanges (out key first), then P_OK. */
	private void acceptData() {
		while (running) {
			try {
				final Socket s = data.accept();
				thread("data", new Runnable() { public void run() {
					try {
						Rc4Cipher in = new Rc4Cipher("0"), out = new Rc4Cipher("0");
						EncryptedInputStream ein = new EncryptedInputStream(in, new BufferedInputStream(s.getInputStream()));
						EncryptedOutputStream eout = new EncryptedOutputStream(out, s.getOutputStream());
						ein.setDecrypting(false);
						eout.setEncrypting(false);
						DataInputStream dis = new DataInputStream(ein);
						DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(eout));
						String name = dis.readLine();
						dis.readBoolean();
						out.setKey(Diffie.createKey(dis, dos, 256));
						in.setKey(Diffie.createKey(dis, dos, 256));
						ein.setDecrypting(true);
						eout.setEncrypting(true);
						Protocol.sendLine(dos, Protocol.P_OK);
						dos.flush();
						Client c = (Client) pending.remove(name);
						if (c == null) s.close();
						else c.dataConnected(s, dos);
					} catch (Exception e) {
						e.printStackTrace();
						try { s.close(); } catch (Exception ee) { }
					}
				} });
			} catch (Exception e) {
				if (running) e.printStackTrace();
			}
		}
	}

	/** Runs the due actors, lets the beings on the maps act and ends each client's tick. */
	private void ticks() {
		while (running) {
			synchronized (this) {
				if (!running) break;
				long now = System.currentTimeMillis();
				actors.runDue(now);
				Vector beings = new Vector();
				for (int i = 0; i < mapNames.size(); i++) {
					Map m = world.getMapByName((String) mapNames.elementAt(i));
					if (m == null) continue;
					for (int y = 0; y < m.getHeight(); y += 16)
						for (int x = 0; x < m.getWidth(); x += 16) {
							Vector v = m.getBeings(x, y, 16, 16, null);
							if (v != null) beings.addAll(v);
						}
				}
				for (int i = 0; i < beings.size(); i++) {
					try {
						((Being) beings.elementAt(i)).act();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				for (int i = 0; i < clients.size(); i++)
					((Client) clients.elementAt(i)).tick(now);
			}
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
	}

	public World getWorld() {
		return world;
	}

	public synchronized PlayerServerI getPlayerCallback(Player p) {
		for (int i = 0; i < clients.size(); i++)
			if (((Client) clients.elementAt(i)).player == p)
				return (Client) clients.elementAt(i);
		return null;
	}

	/** Logs every player out, saves the world and stops listening. */
	public synchronized void shutDown(String reason, boolean restart) {
		if (!running) return;
		Dbg.infoln("Shutting down: " + reason);
		running = false;
		while (clients.size() > 0)
			((Client) clients.elementAt(0)).logout(false);
		try { control.close(); data.close(); } catch (Exception e) { }
		try {
			world.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ActorManager getActorManager() {
		return actors;
	}

	public synchronized void broadcastMsg(String channel, String msg) {
		for (int i = 0; i < clients.size(); i++)
			((Client) clients.elementAt(i)).player.noticeServerSaying(msg);
	}

	public void noticeDeath(String whom) {
		Dbg.infoln(whom + " died.");
	}

	/** Usage: in the world folder, Server [controlPort [dataPort]] (default 7531, 7532). */
	public static void main(String[] args) throws Exception {
		final Server s = new Server(".", args.length > 0 ? Integer.parseInt(args[0]) : 7531,
				args.length > 1 ? Integer.parseInt(args[1]) : 7532);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() { s.shutDown("end of program", false); }
		});
		while (s.running) Thread.sleep(500);
	}
}
