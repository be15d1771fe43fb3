// Stand-in for the game server's actor manager (the server is not in the repository): runs each
// actor at the time its act() asks for; a negative time ends it.
package dalvario.server;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import dalvario.world.Actor;
import dalvario.world.ActorManager;
import dalvario.world.Map;
import dalvario.world.ServerI;

class Actors implements ActorManager {
	private final ServerI server;
	/** actor → time of its next action */
	private final IdentityHashMap due = new IdentityHashMap();

	Actors(ServerI server) {
		this.server = server;
	}

	public synchronized void addActor(Actor r) {
		addActor(r, null, 0, 0, 0);
	}

	/** The callers pass the delay in milliseconds from now. */
	public synchronized void addActor(Actor r, long time) {
		r.init(server, null, 0, 0, 0);
		due.put(r, new Long(System.currentTimeMillis() + time));
	}

	public synchronized void addActor(Actor r, Map map, int x, int y, int z) {
		r.init(server, map, x, y, z);
		due.put(r, new Long(0));
	}

	public synchronized void removeActor(Actor r) {
		due.remove(r);
	}

	public synchronized boolean hasActor(Actor r) {
		return due.containsKey(r);
	}

	/** Runs every actor whose time has come (called by the server's tick thread). */
	void runDue(long now) {
		ArrayList ready = new ArrayList();
		synchronized (this) {
			for (Iterator i = due.entrySet().iterator(); i.hasNext();) {
				Entry e = (Entry) i.next();
				if (((Long) e.getValue()).longValue() <= now) {
					ready.add(e.getKey());
					i.remove();
				}
			}
		}
		for (int t = 0; t < ready.size(); t++) {
			Actor r = (Actor) ready.get(t);
			long next = -1;
			try {
				next = r.act();
			} catch (Exception e) {
				e.printStackTrace();
			}
			synchronized (this) {
				if (next >= 0 && !due.containsKey(r))
					due.put(r, new Long(next));
			}
		}
	}
}
