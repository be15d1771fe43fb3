/*
 * Talks to the game server over two TCP sockets: a control socket opened at construction, carrying
 * requests and the login dialogue, and a data socket opened in login whose input goes to a
 * ServerDataConn. Both start with RC4-wrapped streams whose ciphering is off; login runs a version
 * check, agrees a key per direction with Diffie.createKey, then switches ciphering on before names
 * and passwords travel. Each request method writes its byte code through Protocol.sendLine, then
 * its fields, then flushes, and is synchronized so concurrent callers cannot interleave packets on
 * dos. shutDown and closeImmediately end a session and clear all references through forget.
 */
package dalvario.client.comm;

import Acme.Crypto.EncryptedInputStream;
import Acme.Crypto.EncryptedOutputStream;
import Acme.Crypto.Rc4Cipher;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import dalvario.misc.Dbg;
import dalvario.misc.Diffie;
import dalvario.misc.MsgDialog;
import dalvario.misc.Protocol;
import dalvario.world.MaskData;

class ServerConnReal implements ServerConn {

    /**
     * Cipher layer under dos; encrypting stays off until login's key agreement finishes, so the
     * version check goes out plain.
     */
    private EncryptedOutputStream crypt1;

    /**
     * Cipher layer under dis, with decrypting off until login's key agreement finishes.
     */
    private EncryptedInputStream crypt2;

    /**
     * One cipher per direction of the control socket, re-keyed in login before ciphering is
     * enabled.
     */
    private Rc4Cipher rc4_in, rc4_out;

    /**
     * Null after forget; shutDown treats a non-null socket as a live session.
     */
    private Socket socket;

    /**
     * Buffered, so nothing reaches the server until flush; each sender flushes at its end.
     */
    private DataOutputStream dos;

    /**
     * Unbuffered; in this class it is read only by login and shutDown.
     */
    private DataInputStream dis;

    /**
     * Created near the end of login; its closed object is the monitor shutDown waits on.
     */
    private ServerDataConn dataConn;

    /**
     * Last value accepted by setSkip, starting at 4; a successful login sets 4 again.
     */
    private int curSkip = 4;

    /**
     * Set true on a failed version check and never set back to false in this class.
     */
    private boolean downloadClient;


    public boolean shouldDownloadClient() {
        return downloadClient;
    }

    /**
     * Needs a completed login, since dataConn is created there and cleared by forget.
     */
    public synchronized void activateData() {
        dataConn.activate();
    }

    /**
     * With no open socket it only logs, so a call after forget does nothing else.
     */
    public synchronized void shutDown() {
        Dbg.dbgln("ServerConn: shutdown...");
        if (socket != null) {
            // The lock on closed is held from before the exit request until wait releases it, so
            // any thread that notifies closed must wait for that moment and its notify cannot land
            // before wait starts.
            synchronized (dataConn.closed) {
                try {
                    // Sends code 28 and expects code 8; an IOException here is only printed and
                    // the method still goes on to wait.
                    Protocol.sendLine(dos, (byte) 28);
                    Protocol.getLine(dis, (byte) 8);
                } catch (IOException e) {
                    Dbg.XXX("Unexpected exception: " + e);
                    e.printStackTrace();
                }

                Dbg.dbgln("ServerConn: " + "waiting for exit message"
                        + " from server...");
                try {
                    // Blocks with no timeout until closed is notified.
                    dataConn.closed.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After this socket is null, so later shutDown calls skip the exchange.
            forget();
        }
        Dbg.dbgln("ServerConn: shutdown OK");
    }

    /**
     * Only nulls fields and closes nothing, which is why closeImmediately closes the socket itself
     * first.
     */
    protected void forget() {
        socket = null;
        dos = null;
        dis = null;
        dataConn = null;
    }

    /**
     * Not synchronized, so it can run while another thread holds this object's lock in login or
     * shutDown; closing the socket makes blocked reads and writes on it throw. A close error is
     * printed and forget still runs.
     */
    public void closeImmediately() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        forget();
    }

    /**
     * Resolves the host, connects and wraps both directions in RC4 streams with ciphering off;
     * login relies on exactly this state.
     */
    public synchronized void openSocket(String hostName, int controlPort) throws IOException {
        Dbg.infoln("Connecting to host " + hostName + ", port " + controlPort);

        InetAddress addr = InetAddress.getByName(hostName);

        socket = new Socket(addr, controlPort);

        rc4_out = new Rc4Cipher("0");
        crypt1 = new EncryptedOutputStream(rc4_out,
                socket.getOutputStream());
        crypt1.setEncrypting(false);
        // Because of this buffer, any sender must flush before it waits for a reply.
        dos = new DataOutputStream(new BufferedOutputStream(crypt1));

        rc4_in = new Rc4Cipher("0");
        crypt2 = new EncryptedInputStream(rc4_in,
                socket.getInputStream());
        crypt2.setDecrypting(false);
        dis = new DataInputStream(crypt2);
    }

    /**
     * Runs the login dialogue in a fixed order, each step blocking on the server's reply: version
     * check, key agreement, name, password, data-socket setup, then the player data. An unexpected
     * reply ends it with a LoginException, and I/O errors propagate unchanged. Being synchronized,
     * it keeps every request method waiting until it returns.
     */
    public synchronized ClientPlayer login(String playerName, String password,
                                           ClientPlayer player,
                                           DisplayDataI displayData,
                                           GUIReceiver guiReceiver, MapInitI mapInitI,
                                           PlayerValuesI valueReceiver,
                                           ItemManagerI itemManager, DisplayI displayI,
                                           String hostName, int dataPort)
            throws LoginException, Exception {
        // Forced off again so the version check is plain even if an earlier attempt on this object
        // had enabled ciphering.
        crypt1.setEncrypting(false);
        crypt2.setDecrypting(false);

        // Greets with code 1 and expects code 2, then sends code 62 followed by the int 48.
        Protocol.sendLine(dos, (byte) 1);
        dos.flush();
        Protocol.getLine(dis, (byte) 2);
        Protocol.sendLine(dos, (byte) 62);
        dos.writeInt(48);

        dos.flush();
        // Per the case comment and messages, 8 means matching versions, 9 an outdated client, and
        // anything else an unverifiable version.
        byte code = Protocol.getCode(dis);
        switch (code) {
            // Shows a dialog, replies with code 8, marks downloadClient and aborts.
            case 9:
                downloadClient = true;
                MsgDialog.showMsg(null, "Error",
                        "Your client is outdated.");
                Protocol.sendLine(dos, (byte) 8);
                dos.flush();
                throw new LoginException("Please get the newest client.");

            // Also marks downloadClient, but with no dialog and no reply.
            default:
                downloadClient = true;
                throw new LoginException("Client version could not be" +
                        " verified.");

            // Leaves the switch and continues; default sitting above it has no effect, since a
            // switch jumps by label.
            case 8:
                /* client and server know the same protocol version,
                   everything okay */
        }

        /* initialize crypting */
        dos.writeBoolean(true);
        dos.flush();
        // The first exchange keys outgoing data and the second incoming data; both ends must run
        // the two exchanges in the same order or each side ends up with the other's key.
        rc4_out.setKey(Diffie.createKey(dis, dos, 128 * 2));
        rc4_in.setKey(Diffie.createKey(dis, dos, 128 * 2));

        // From here every byte on the control socket goes through its cipher in both directions.
        crypt1.setEncrypting(true);
        crypt2.setDecrypting(true);

        /* send player nick name */
        if (player != null) {
            // With a player given, sends code 4 with the name, then code 6 and the fields save
            // writes; with null, sends code 3 with the name only.
            Protocol.sendLine(dos, (byte) 4,
                    playerName);
            Protocol.sendLine(dos, (byte) 6);
            // save needs a non-null charValues; a player built from a stream has none.
            player.save(dos);
            dos.flush();
        } else {
            Protocol.sendLine(dos, (byte) 3,
                    playerName);
            dos.flush();
        }
        /* wait until server has received our name, and thus knows
           how to communicate with us */
        byte c = Protocol.getCode(dis);
        // 41 and any unknown code fail at once; 36 and 44 are answered with code 8 and the
        // server's next line becomes the exception message; only 7 continues.
        switch (c) {
            case 41:
                throw new LoginException("The server doesn't know you.");

            case 36: {
                Protocol.sendLine(dos, (byte) 8);
                throw new LoginException(dis.readLine());
            }

            case 44:
                Protocol.sendLine(dos, (byte) 8);
                throw new LoginException(dis.readLine());

            case 7:
                /* accepted, continue */
                break;

            default:
                throw new LoginException("Name could not be sent, got "
                        + Protocol.toStr(c));
        }
        // The server must echo the name back; any other line aborts.
        if (!dis.readLine().equals(playerName)) {
            throw new LoginException("Name could not be sent.");
        }
        Protocol.sendLine(dos, (byte) 8);

        /* wait for password request */
        Protocol.getLine(dis, (byte) 66);

        /* send password */
        Protocol.sendLine(dos, (byte) 67,
                password);
        // 9 means wrong password, 8 accepted, anything else aborts.
        c = Protocol.getCode(dis);
        switch (c) {
            case 9:
                throw new LoginException("Wrong password.");

            case 8:
                // OK
                break;

            default:
                throw new LoginException("Error validating the password.");
        }

        /* initiate data connection */
        Protocol.getLine(dis, (byte) 17);

        // Goes to the same host on dataPort, with its own ciphers and key exchanges, independent
        // of the control socket's.
        InetAddress addr = InetAddress.getByName(hostName);
        Socket dataSocket = new Socket(addr, dataPort);

        Rc4Cipher rc4_data_out = new Rc4Cipher("0");
        EncryptedOutputStream crypt_data_out = new
                EncryptedOutputStream(rc4_data_out, dataSocket.getOutputStream());
        // Kept off so the identifying name line and the key exchanges travel plain.
        crypt_data_out.setEncrypting(false);
        DataOutputStream dataDos = new DataOutputStream(new
                BufferedOutputStream(crypt_data_out));

        Rc4Cipher rc4_data_in = new Rc4Cipher("0");
        EncryptedInputStream crypt_data_in = new
                EncryptedInputStream(rc4_data_in, dataSocket.getInputStream());
        crypt_data_in.setDecrypting(false);
        DataInputStream dataDis = new DataInputStream(crypt_data_in);

        /* first send name to server to identify for this socket */
        dataDos.writeBytes(playerName + "\n");
        dataDos.flush();

        /* initialize crypting */
        dataDos.writeBoolean(true);
        dataDos.flush();
        // Here the incoming key is agreed first and the outgoing second, the reverse of the
        // control socket, and both ends must keep this order.
        rc4_data_in.setKey(Diffie.createKey(dataDis, dataDos, 128 * 2));
        rc4_data_out.setKey(Diffie.createKey(dataDis, dataDos, 128 * 2));

        crypt_data_in.setDecrypting(true);
        crypt_data_out.setEncrypting(true);

        // Waits for code 8 on the data socket before confirming on the control socket.
        Protocol.getLine(dataDis, (byte) 8);

        /* confirm */
        Protocol.sendLine(dos, (byte) 8);
        // Created before the final reply, so dataConn stays set even when login then fails with
        // code 5 or an unknown code; dataDos is not handed on, so nothing in this class writes to
        // the data socket again.
        dataConn = new ServerDataConn(dataSocket, dataDis,
                guiReceiver, displayData,
                mapInitI, valueReceiver, itemManager,
                displayI, this);

        // 5 means the name is in use, 12 delivers the player data, anything else fails.
        code = Protocol.getCode(dis);

        switch (code) {
            case 5:
                Protocol.sendLine(dos, (byte) 8);
                throw new LoginException("This name is already in use.");

            case 12:
                // The returned player keeps female false, charValues null and race and klass at
                // -1.
                ClientPlayer data = new ClientPlayer(dis);

                Protocol.getLine(dis, (byte) 10);
                Protocol.sendLine(dos, (byte) 8);
                // Sends code 35 with 4 and resets curSkip, so each session starts at skip 4.
                setSkip(4);
                return data;

            default:
                throw new LoginException("Expected P_THIS_IS_YOUR_DATA, got "
                        + Protocol.toStr(code));
        }
    }

    /**
     * writeBytes keeps only the low byte of each char, and a newline inside msg would end the line
     * early.
     */
    public synchronized void sendMsg(String msg)
            throws IOException {
        Protocol.sendLine(dos, (byte) 16);
        dos.writeBytes(msg + "\n");
        dos.flush();
    }

    /**
     * Code 18, then x and y as 4-byte big-endian ints.
     */
    public synchronized void moveToCoord(int x, int y)
            throws IOException {
        Protocol.sendLine(dos, (byte) 18);
        dos.writeInt(x);
        dos.writeInt(y);
        dos.flush();
    }

    /**
     * Code 29, then equipmentCode, mapX and mapY in that order.
     */
    public synchronized void dropEquipment(int equipmentCode, int mapX,
                                           int mapY)
            throws IOException {
        Protocol.sendLine(dos, (byte) 29);
        dos.writeInt(equipmentCode);
        dos.writeInt(mapX);
        dos.writeInt(mapY);
        dos.flush();
    }

    /**
     * Same layout as dropEquipment but with code 81 and an item id first.
     */
    public synchronized void dropItem(int itemID, int mapX, int mapY)
            throws IOException {
        Protocol.sendLine(dos, (byte) 81);
        dos.writeInt(itemID);
        dos.writeInt(mapX);
        dos.writeInt(mapY);
        dos.flush();
    }

    /**
     * Coordinates come before itemID and targetContainer; this order is part of the wire format.
     */
    public synchronized void takeEquipment(int mapX, int mapY,
                                           int itemID, int targetContainer)
            throws IOException {
        Protocol.sendLine(dos, (byte) 30);
        dos.writeInt(mapX);
        dos.writeInt(mapY);

        dos.writeInt(itemID);
        dos.writeInt(targetContainer);

        dos.flush();
    }

    /**
     * The flag goes first and says whether the two ints that follow are item ids or slots.
     */
    public synchronized void moveEquipment(int fromSlotOrItem, int toSlotOrItem,
                                           boolean areItemIds)
            throws IOException {
        Protocol.sendLine(dos, (byte) 72);
        dos.writeBoolean(areItemIds);

        dos.writeInt(fromSlotOrItem);
        dos.writeInt(toSlotOrItem);

        dos.flush();
    }

    public synchronized void dragNDrop(int srcX, int srcY,
                                       int dstX, int dstY)
            throws IOException {
        // Source coordinates are written before destination.
        Protocol.sendLine(dos, (byte) 31);
        dos.writeInt(srcX);
        dos.writeInt(srcY);
        dos.writeInt(dstX);
        dos.writeInt(dstY);

        dos.flush();
    }

    public synchronized void setSkip(int skip)
            throws IOException {

        // Checks 0 to 20 inclusive before touching the stream, so setSkip(21) throws and sends
        // nothing; curSkip changes before the send, so a failed send still leaves it updated.
        if (skip < 0 || skip > 20) {
            throw new RuntimeException("skip<0 || skip>20");
        }

        this.curSkip = skip;

        Protocol.sendLine(dos, (byte) 35);
        dos.writeInt(skip);
        dos.flush();
    }

    public synchronized void setMaskColors(MaskData maskData)
            throws IOException {
        Protocol.sendLine(dos, (byte) 37);

        // The layout after code 37 is whatever MaskData.save writes.
        maskData.save(dos);

        dos.flush();
    }

    public synchronized void setTextColor(Color c)
            throws IOException {
        Protocol.sendLine(dos, (byte) 82);
        Dbg.dbgln("setTextColor " + c.getRGB());
        // getRGB packs alpha, red, green and blue into one int, so opaque red goes out as
        // 0xFFFF0000, a negative int.
        dos.writeInt(c.getRGB());
        dos.flush();
    }

    public synchronized void attack(int targetRunID)
            throws IOException {

        Protocol.sendLine(dos, (byte) 40);
        dos.writeInt(targetRunID);
        dos.flush();
    }

    public synchronized void useItem(int itemID)
            throws IOException {
        // Code 42 with an item id; the coordinate overload below uses code 43 instead.
        Protocol.sendLine(dos, (byte) 42);
        dos.writeInt(itemID);
        dos.flush();
    }

    public synchronized void useItem(int mapX, int mapY)
            throws IOException {
        Protocol.sendLine(dos, (byte) 43);
        dos.writeInt(mapX);
        dos.writeInt(mapY);
        dos.flush();
    }

    /**
     * Sends code 68, map name and file name as lines, the surface flag, the file length as an int,
     * the raw bytes, then code 8. Read bytes are counted against the declared length, and a
     * mismatch throws with part of the upload already written to dos.
     */
    public synchronized void uploadMap(String mapName, String fileName, boolean isSurface) throws IOException {
        Protocol.sendLine(dos, (byte) 68);

        dos.writeBytes(mapName + "\n");
        dos.writeBytes(fileName + "\n");
        dos.writeBoolean(isSurface);

        File f = new File(fileName);
        int s = (int) f.length();
        dos.writeInt(s);

        /* send file */
        FileInputStream dis = new FileInputStream(f);
        // Example: a 2500-byte file reads 1024, 1024 and 452 bytes, so s falls 2500, 1476, 452, 0,
        // then read returns -1 and the loop ends.
        int b = 1024, re;
        byte buf[] = new byte[b];
        do {
            if ((re = dis.read(buf)) < 0) {
                break;
            }
            dos.write(buf, 0, re);
            s -= re;
            // More bytes read than the length taken above, as when the file grew in between.
            if (s < 0) {
                throw new RuntimeException("s<b");
            }
        } while (true);
        // Fewer bytes than declared were sent.
        if (s != 0) {
            throw new RuntimeException("s!=0");
        }

        Protocol.sendLine(dos, (byte) 8);
        dos.flush();
    }

    public synchronized void ping()
            throws IOException {
        // Code 83 with the local time in milliseconds as an 8-byte long.
        Protocol.sendLine(dos, (byte) 83);
        dos.writeLong(System.currentTimeMillis());
        dos.flush();
    }

    /**
     * Not synchronized; returns the last value setSkip accepted, 4 before any call.
     */
    public int getSkip() {
        return curSkip;
    }

    /**
     * The control socket is open and unciphered once construction returns, ready for login.
     */
    protected ServerConnReal(String hostName, int controlPort) throws IOException {
        openSocket(hostName, controlPort);
    }
}
