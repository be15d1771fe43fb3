// Stand-in for the game server's per-player connection (the server is not in the repository): the
// login handshake on the control connection, every command handed to the world's own method, and
// every PlayerServerI call written as its message on the data connection (protocol of
// dalvario.client.comm.ServerConnReal and ServerDataConn).
package dalvario.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

import Acme.Crypto.EncryptedInputStream;
import Acme.Crypto.EncryptedOutputStream;
import Acme.Crypto.Rc4Cipher;
import dalvario.misc.Dbg;
import dalvario.misc.Diffie;
import dalvario.misc.Passwd;
import dalvario.misc.Protocol;
import dalvario.world.Being;
import dalvario.world.Item;
import dalvario.world.Map;
import dalvario.world.MaskData;
import dalvario.world.Player;
import dalvario.world.PlayerServerI;

class Client implements PlayerServerI {
	private final Server server;
	private final Socket socket;
	private DataInputStream dis;
	private DataOutputStream dos;
	private Socket dataSocket;
	/** the data connection; written only while holding the server's lock */
	private DataOutputStream out;
	Player player;
	private int skip = 4;
	private long nextTick = 0;
	private boolean closed = false;

	Client(Server server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	void run() {
		try {
			if (login())
				commands();
		} catch (Exception e) {
			Dbg.infoln("Connection ended: " + e);
		}
		synchronized (server) {
			if (!closed && server.clients.contains(this)) logout(false);
			else close();
		}
	}

	/** The control handshake of ServerConnReal.login; true when the player is in the game. */
	private boolean login() throws Exception {
		Rc4Cipher in = new Rc4Cipher("0"), outKey = new Rc4Cipher("0");
		EncryptedInputStream ein = new EncryptedInputStream(in, new BufferedInputStream(socket.getInputStream()));
		EncryptedOutputStream eout = new EncryptedOutputStream(outKey, socket.getOutputStream());
		ein.setDecrypting(false);
		eout.setEncrypting(false);
		dis = new DataInputStream(ein);
		dos = new DataOutputStream(new BufferedOutputStream(eout));
		Protocol.getLine(dis, Protocol.P_HI_THERE);
		Protocol.sendLine(dos, Protocol.P_HI_THERE_TOO);
		Protocol.getLine(dis, Protocol.P_VERSION);
		if (dis.readInt() != Protocol.VERSION) {
			Protocol.sendLine(dos, Protocol.P_NO);
			return refused();
		}
		Protocol.sendLine(dos, Protocol.P_OK);
		dos.flush();
		dis.readBoolean();
		in.setKey(Diffie.createKey(dis, dos, 256));
		outKey.setKey(Diffie.createKey(dis, dos, 256));
		ein.setDecrypting(true);
		eout.setEncrypting(true);

		boolean isNew = Protocol.getCode(dis) == Protocol.P_WE_DONT_KNOW_US_YET;
		String name = dis.readLine();
		Player p;
		if (isNew) {
			// the whole record is read first, so a refusal leaves the stream in step
			Protocol.getLine(dis, Protocol.P_MY_DATA_IS);
			ByteArrayOutputStream rec = new ByteArrayOutputStream();
			DataOutputStream r = new DataOutputStream(rec);
			r.writeBoolean(dis.readBoolean());
			r.writeInt(dis.readInt());
			r.writeInt(dis.readInt());
			int n = dis.readInt();
			r.writeInt(n);
			for (int t = 0; t < n; t++)
				r.writeInt(dis.readInt());
			String err = Protocol.checkName(name);
			if (err == null && server.world.getPlayer(name) != null)
				err = "This name is already taken.";
			if (err != null) {
				Protocol.sendLine(dos, Protocol.P_WRONG_NAME, err);
				return refused();
			}
			p = new Player(name);
			if ((err = p.readFromClient(new DataInputStream(new ByteArrayInputStream(rec.toByteArray())))) != null) {
				Protocol.sendLine(dos, Protocol.P_WRONG_ATTRIBUTES, err);
				return refused();
			}
		} else if ((p = server.world.getPlayer(name)) == null) {
			Protocol.sendLine(dos, Protocol.P_DONT_KNOW_YOU);
			return false;
		}
		Protocol.sendLine(dos, Protocol.P_HELLO, name);
		Protocol.getLine(dis, Protocol.P_OK);
		Protocol.sendLine(dos, Protocol.P_SEND_PW);
		Protocol.getLine(dis, Protocol.P_HERE_IS_THE_PW);
		String pw = Passwd.crypt(name, dis.readLine());
		if (isNew) {
			p.cryptPasswd = pw;
			if (!server.world.addNewPlayer(p)) {
				Protocol.sendLine(dos, Protocol.P_NO);
				return false;
			}
		} else if (!pw.equals(p.cryptPasswd)) {
			Protocol.sendLine(dos, Protocol.P_NO);
			return false;
		}
		Protocol.sendLine(dos, Protocol.P_OK);
		synchronized (this) {
			server.pending.put(name, this);
			Protocol.sendLine(dos, Protocol.P_CONNECT_DATA_PORT);
			long until = System.currentTimeMillis() + 30000;
			while (out == null && System.currentTimeMillis() < until)
				wait(1000);
		}
		if (out == null) {
			server.pending.remove(name);
			return false;
		}
		Protocol.getLine(dis, Protocol.P_OK);
		synchronized (server) {
			if (p.getCurrentMap() != null) {
				Protocol.sendLine(dos, Protocol.P_I_ALREADY_KNOW_YOU);
				return refused();
			}
			Protocol.sendLine(dos, Protocol.P_THIS_IS_YOUR_DATA, false);
			p.saveForClientData(dos);
			Protocol.sendLine(dos, Protocol.P_OK_Q);
			Protocol.getLine(dis, Protocol.P_OK);
			player = p;
			p.init1(this, server);
			server.world.putOnStartMap(p);
			server.clients.addElement(this);
			p.welcome(isNew, socket.getInetAddress(), server.clients.size());
			tick(0);
		}
		return true;
	}

	/** After a refusal the client answers P_OK before it gives up. */
	private boolean refused() throws IOException {
		dos.flush();
		Protocol.getLine(dis, Protocol.P_OK);
		return false;
	}

	synchronized void dataConnected(Socket s, DataOutputStream d) {
		dataSocket = s;
		out = d;
		notifyAll();
	}

	/** The commands ServerConnReal sends, each handed to the world under the server's lock. */
	private void commands() throws Exception {
		while (true) {
			byte code = Protocol.getCode(dis);
			int a = 0, b = 0, c = 0, d = 0;
			String s = null;
			boolean f = false;
			byte[] file = null;
			MaskData mask = null;
			long ms = 0;
			switch (code) {
			case Protocol.P_SEND_MESSAGE: s = dis.readLine(); break;
			case Protocol.P_MOVE_TO_COORD: case Protocol.P_USE_ITEM_AT: a = dis.readInt(); b = dis.readInt(); break;
			case Protocol.P_DROP_EQUIPMENT: case Protocol.P_DROP_ITEM: a = dis.readInt(); b = dis.readInt(); c = dis.readInt(); break;
			case Protocol.P_TAKE_ITEM_FROM_MAP: case Protocol.P_DRAG_N_DROP:
				a = dis.readInt(); b = dis.readInt(); c = dis.readInt(); d = dis.readInt(); break;
			case Protocol.P_MOVE_ITEM: f = dis.readBoolean(); a = dis.readInt(); b = dis.readInt(); break;
			case Protocol.P_SKIP: case Protocol.P_SET_TEXT_COLOR: case Protocol.P_SET_TARGET: case Protocol.P_USE_ITEM:
				a = dis.readInt(); break;
			case Protocol.P_SET_MASK_COLORS: mask = new MaskData(dis); break;
			case Protocol.P_PING_REQ: ms = dis.readLong(); break;
			case Protocol.P_UPLOAD_MAP:
				s = dis.readLine();
				dis.readLine();
				f = dis.readBoolean();
				file = new byte[dis.readInt()];
				dis.readFully(file);
				Protocol.getLine(dis, Protocol.P_OK);
				break;
			case Protocol.P_CLOSE:
				Protocol.sendLine(dos, Protocol.P_OK);
				synchronized (server) {
					logout(true);
				}
				return;
			case Protocol.P_SOCKET_CLOSED:
				return;
			default:
				throw new IOException("Unknown command " + code);
			}
			synchronized (server) {
				if (closed) return;
				try {
					switch (code) {
					case Protocol.P_SEND_MESSAGE: player.sayMagic(s); break;
					case Protocol.P_MOVE_TO_COORD: player.addMoveTo(a, b); break;
					case Protocol.P_DROP_EQUIPMENT: player.dropItem(a, b, c); break;
					case Protocol.P_DROP_ITEM: player.dropItemId(a, b, c); break;
					case Protocol.P_TAKE_ITEM_FROM_MAP: player.pickUpItemWithWalking(a, b, c, d); break;
					case Protocol.P_MOVE_ITEM:
						if (f) player.moveItemInContainer(a, b);
						else player.moveItemInEquipment(a, b);
						break;
					case Protocol.P_DRAG_N_DROP: player.dragNdrop(a, b, c, d); break;
					case Protocol.P_SKIP: skip = a; break;
					case Protocol.P_SET_MASK_COLORS: player.setMaskData(mask); break;
					case Protocol.P_SET_TEXT_COLOR: player.setTextColor(a); break;
					case Protocol.P_SET_TARGET: player.setTarget(a); break;
					case Protocol.P_USE_ITEM:
						Item item = Item.getItem(a);
						if (item != null) player.useItem(item);
						break;
					case Protocol.P_USE_ITEM_AT: player.useItem(a, b); break;
					case Protocol.P_PING_REQ:
						out.writeByte(Protocol.P_PING_RESP);
						out.writeLong(ms);
						out.flush();
						break;
					case Protocol.P_UPLOAD_MAP:
						if (player.hasPerm(Player.PERM1_UPLOADMAP)) {
							File map = new File(server.dir + "/maps", "upload_" + player.getRawName() + "_" + s + ".map");
							FileOutputStream fos = new FileOutputStream(map);
							fos.write(file);
							fos.close();
							s = server.world.addMap(map.getPath(), s, f, server);
							server.mapNames.addElement(s);
							player.noticeServerSaying("Map added as " + s);
						}
						break;
					}
				} catch (Exception e) {
					player.noticeServerSaying(e.getMessage() == null ? e.toString() : e.getMessage());
				}
			}
		}
	}

	/**
	 * Takes the player off his map, saves the players and closes his connections; only the answer
	 * to his own logout ends the data stream with P_CLOSE, else the client sees a dropped connection.
	 */
	void logout(boolean answer) {
		try {
			server.world.removeFromMap(player);
			server.world.savePlayers();
		} catch (Exception e) {
			e.printStackTrace();
		}
		server.clients.removeElement(this);
		try {
			if (answer) out.writeByte(Protocol.P_CLOSE);
			dos.flush();
			out.flush();
		} catch (IOException e) { }
		close();
	}

	private void close() {
		closed = true;
		try { socket.close(); } catch (Exception e) { }
		try { if (dataSocket != null) dataSocket.close(); } catch (Exception e) { }
	}

	/** Sends P_TICK_END every (skip+1)*100 ms, and the messages before it. */
	void tick(long now) {
		if (now < nextTick || closed) return;
		nextTick = now + (skip + 1) * 100;
		try {
			out.writeByte(Protocol.P_TICK_END);
			out.flush();
		} catch (IOException e) {
			closed = true;
		}
	}

	// ---- PlayerServerI: each call is one data message, as ServerDataConn reads it

	/** A record with its byte length in front. */
	private interface Rec { void write(DataOutputStream d) throws IOException; }

	private void send(int code, int[] ints, Rec rec) {
		if (closed || out == null) return;
		try {
			if (code >= 0) out.writeByte(code);
			for (int t = 0; ints != null && t < ints.length; t++)
				out.writeInt(ints[t]);
			if (rec != null) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				rec.write(new DataOutputStream(b));
				out.writeInt(b.size());
				b.writeTo(out);
			}
		} catch (IOException e) {
			closed = true;
		}
	}

	private void ints(int code, int[] ints) {
		send(code, ints, null);
	}

	public void sendValues() {
		int[] v = new int[5];
		player.getValues(v);
		ints(Protocol.P_CHARACTER_VALUES, v);
	}

	public void sendEquipment() {
		sendEquipment(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
	}

	public void sendEquipment(int[] slots) {
		for (int t = 0; t < slots.length; t++) {
			final Item item = player.getEquipment(slots[t]);
			ints(Protocol.P_EQUIPMENT, new int[] { slots[t] });
			bool(item != null);
			if (item != null)
				send(-1, null, new Rec() { public void write(DataOutputStream d) throws IOException { item.saveForClient(d); } });
		}
	}

	private void bool(boolean b) {
		try {
			if (!closed) out.writeBoolean(b);
		} catch (IOException e) {
			closed = true;
		}
	}

	public void addBeing(final Being other) {
		send(Protocol.P_NEW_BEING, null, new Rec() { public void write(DataOutputStream d) throws IOException {
			d.writeInt(other.getX());
			d.writeInt(other.getY());
			other.saveForClient(d);
		} });
	}

	public void removeBeing(Being other) {
		ints(Protocol.P_REMOVED_BEING, new int[] { other.getRunId() });
	}

	public void noticeMovement(Being other) {
		ints(Protocol.P_OTHER_MOVED_TO, new int[] { other.getRunId(), other.getX(), other.getY(), other.getZ() });
		orientation(other);
	}

	public void selfPosition(Player p) {
		ints(Protocol.P_MOVED_TO, new int[] { p.getX(), p.getY(), p.getZ() });
		orientation(p);
	}

	private void orientation(Being b) {
		try {
			if (!closed) out.writeByte(b.getOrientation());
		} catch (IOException e) {
			closed = true;
		}
	}

	public void initMap(int width, int height, int background) {
		line(Protocol.P_INIT_MAP, player.getCurrentMap().getName());
		ints(-1, new int[] { width, height, background });
	}

	private void line(int code, String s) {
		if (closed) return;
		try {
			if (code >= 0) out.writeByte(code);
			out.writeBytes(s + "\n");
		} catch (IOException e) {
			closed = true;
		}
	}

	public void mapSlice(final Map map, final int offx, final int offy, final int w, final int h) {
		send(Protocol.P_MAP_PIECE, null, new Rec() { public void write(DataOutputStream d) throws IOException {
			map.saveClient(d, offx, offy, w, h);
		} });
	}

	public void say(Being speaker, String text, boolean privat, String channel) {
		int type = privat ? Protocol.MSG_PRIVATE : channel != null ? Protocol.MSG_CHANNEL : Protocol.MSG_SAY;
		ints(Protocol.P_MESSAGE, new int[] { type });
		if (type == Protocol.MSG_CHANNEL) line(-1, channel);
		ints(-1, new int[] { speaker.getX(), speaker.getY(), speaker.getRunId() });
		line(-1, speaker.getClientName(false, true));
		line(-1, text);
		ints(-1, new int[] { speaker.getTextColor() });
	}

	/** The world passes the origin of the text (x, y) in the two int parameters. */
	public void serverMessage(String msg, int x, int y) {
		ints(Protocol.P_MESSAGE, new int[] { Protocol.MSG_SERVER, x, y, 0 });
		line(-1, "");
		line(-1, msg);
		ints(-1, new int[] { 0xffffff });
	}

	public void serverMessageSevere(String msg) {
		ints(Protocol.P_MESSAGE, new int[] { Protocol.MSG_SEVERE });
		line(-1, msg);
	}

	/** The world passes the item's run id and its two image ids. */
	public void addItem(int x, int y, final Item item, final int runId, final int imgIdFloor, final int imgIdInv) {
		send(Protocol.P_ADD_ITEM, new int[] { x, y }, new Rec() { public void write(DataOutputStream d) throws IOException {
			item.saveForClient(d, runId, imgIdFloor, imgIdInv);
		} });
	}

	public void removeItem(int x, int y, int itemId) {
		ints(Protocol.P_REMOVE_ITEM, new int[] { x, y, itemId });
	}

	public void newMaskData(Being other, MaskData data) {
		ints(Protocol.P_NEW_MASK_DATA, new int[] { other.getRunId() });
		if (!closed) try { data.save(out); } catch (IOException e) { closed = true; }
	}

	public void newTextColor(Being other, int rgb) {
		ints(Protocol.P_SET_TEXT_COLOR, new int[] { other.getRunId(), rgb });
	}

	public void weather(int weatherId) {
		ints(Protocol.P_WEATHER_CHANGED, new int[] { weatherId });
	}

	/** The world passes the being's run id and its new light range. */
	public void lightRangeChanged(int runId, int range) {
		ints(Protocol.P_LIGHTRANGE_CHANGED, new int[] { runId });
		try { if (!closed) out.writeByte(range); } catch (IOException e) { closed = true; }
	}

	public void sendTargetValues(Being target) {
		ints(Protocol.P_TARGET_VALUES, new int[] { target == null ? 0 : target.getRunId() });
		if (target != null) ints(-1, target.getTargetValues(player));
	}

	public void audioBackgroundActive(boolean active) {
		ints(Protocol.P_AU_BACKGROUND, null);
		bool(active);
	}

	public void noticeAttack(Being attacker, Being target) {
		ints(Protocol.P_ATTACK, new int[] { attacker.getRunId(), target.getRunId() });
	}

	public void moveTarget(int nowx, int nowy) {
		ints(Protocol.P_MOVE_TARGET, new int[] { nowx, nowy });
	}

	public void effect(Being being, int frontImgId, int backImgId) {
		ints(Protocol.P_BEING_EFFECT, new int[] { being.getRunId(), frontImgId, backImgId });
	}

	public void addItemContainer(int containerId, Item item) {
		ints(Protocol.P_CONTAINER_ADD, new int[] { containerId });
		if (!closed) try { item.saveForClient(out); } catch (IOException e) { closed = true; }
	}

	public void removeItemContainer(int runIdCont, int runIdItem) {
		ints(Protocol.P_CONTAINER_REMOVE, new int[] { runIdCont, runIdItem });
	}
}
