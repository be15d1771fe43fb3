/*
 * Reads coded binary messages from the server, or from a replayed recording when no socket is
 * given, on a daemon thread and hands each message's fields to the display, map, inventory,
 * player-value, audio and GUI receivers. The constructor wires the receivers and, for a live
 * socket, wraps the input so a gzip-compressed copy goes to tee.log; activate then starts run. The
 * loop in run ends on an end-of-stream code or on any exception. Cleanup then closes the socket
 * and tee file, drops every receiver and notifies waiters on the closed monitor. Each message must
 * be read in full, in order, even when no receiver takes it, or later codes are read from the
 * wrong bytes.
 */
package dalvario.client.comm;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.GZIPOutputStream;

import dalvario.client.audio.Audio;
import dalvario.client.display.ClientItemImpl;
import dalvario.misc.Dbg;
import dalvario.misc.Protocol;
import dalvario.misc.TeeInputStream;
import dalvario.world.MaskData;

public class ServerDataConn implements Runnable{

    /** socket connected to server */
    private Socket socket;

    /** data-stream to receive binary data from server */
    private DataInputStream dis;

    /** gui to display reveived text-strings */
    private GUIReceiver gui;

    /**
     * Unlike most receivers this is used in run without a null check, so it must be set before any
     * position, mask, weather, attack or effect message arrives.
     */
    private DisplayDataI displayData;

    /** whether to stop the thread */
    private boolean stopNow = false;
    
    /**
     * Used without a null check for map init, map piece and being messages, so it must be set
     * before those arrive despite the null default.
     */
    private MapInitI mapInit = null;
    
    private PlayerValuesI playerValues = null;
    
    /**
     * When null, equipment and added items are skipped by their length prefix, and container
     * items, which have no length, are parsed and dropped.
     */
    private ItemManagerI inventory = null;
    
    private DisplayI display = null;
    
    /**
     * In replay mode this is cast to ServerConnFake to get the pause after each display update; on
     * a failed stream it is told to close immediately.
     */
    private ServerConn conn = null;

    /** stream of messages received from server */
    private OutputStream teeFile = null;

    /** whether the message-stream is tee'ed into a file */
    private boolean tee = false;

    /** whether to replay messages from file */
    private boolean replay = true;
    
    /**
     * Monitor notified once at the very end of run, after all cleanup, so a thread waiting on it
     * knows the connection is fully torn down.
     */
    protected Object closed = new Object();
    
    /** buffer to receive target values from server */
    private int[] targetValuesBuf = new int[5];

    /** buffer to receive character values from server */
    private int[] characterValuesBuf = new int[5];
    
    /**
     * Taken from Audio.inst() in the constructor and used without a null check for background
     * music messages.
     */
    private AudioI audio = null;
    
    /** contains the number of every recevied messages */
    private int[] codeCount = new int[85];

    /**
     * Activate connection. Call after everything is
     * initialized this throws no exception.
     */
    void activate() {
        Thread thread;
        thread = new Thread(this,"dalvario: ServerDataConnection");
        // Daemon status lets the JVM exit while this thread is still blocked in a read.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Handle data-stream coming from server.
     * The data-stream may be read from a real server connection,
     * or faked from a recording. This method runs as a thread
     * and MUST NOT throw ANY exception.
     */
    public void run() {
        Dbg.dbgln("THREAD: ServerDataConnection start");
        try {
            byte b;
            // Scratch variables shared by all cases; each case reads its fields fresh, so nothing
            // carries over between messages.
            int i,j,x,y,runid,dir,size,gender,id,param;
            long ms;
            String str;
            String str2;
            String sender;
            
            // Only the end-of-stream code sets stopNow; every other exit goes through the catch
            // below.
            while (stopNow == false) {
                b = Protocol.getCode(dis);
                // The code indexes an 85-slot table, so a code below 0 or above 84 throws here,
                // before the switch, and ends the loop like an unknown code.
                codeCount[b]++;
                switch (b) {
                case 15: // message to player
                    i = dis.readInt();
                    // Kind 4 carries only one line of text; kind 5 carries an extra leading line;
                    // every other kind has no extra line and passes str2 as null.
                    if (i == 4) {
                        str = dis.readLine();
                        if (display != null)
                            display.severeMessage(str);
                    } else {
                        if (i == 5)
                            str2 = dis.readLine();
                        else
                            str2 = null;
                        // These fields are read whether or not gui or display exist, so the stream
                        // stays aligned.
                        x = dis.readInt();
                        y = dis.readInt();
                        runid = dis.readInt();
                        sender = dis.readLine();
                        str = dis.readLine();
                        param = dis.readInt();
                        if (gui != null)
                            gui.processMsgToPlayer(i,sender,str,param,str2);
                        if (display != null)
                            display.processMsgToPlayer(i,sender,str,x,y,runid,param,str2);
                    }
                    break;

                case 19: // player position
                    i = dis.readInt();
                    j = dis.readInt();
                    gender = dis.readInt();
                    // Direction is a single signed byte here, while map init sends it as an int.
                    dir = dis.readByte();
                    displayData.setPlayerPosition(i,j,gender,dir);
                    break;

                case 20: // other being's position
                    runid = dis.readInt();
                    i = dis.readInt();
                    j = dis.readInt();
                    gender = dis.readInt();
                    dir = dis.readByte();
                    displayData.setOtherPosition(runid,i,j,gender,dir);
                    break;

                case 22: // map init
                    str = dis.readLine();
                    i = dis.readInt();
                    j = dis.readInt();
                    dir = dis.readInt();
                    mapInit.initMap(str,i,j,dir);
                    break;

                case 23:
                    // The stream is passed on with the int read first; mapPiece reads the rest of
                    // the record itself.
                    mapInit.mapPiece(dis, dis.readInt());
                    break;
                case 24:
                    mapInit.newBeing(dis, dis.readInt());
                    break;
                case 25:
                    runid = dis.readInt();
                    mapInit.removeBeing(runid);
                    break;
                case 26: // character values
                    // One five-int buffer is reused for every such message, so a receiver that
                    // keeps the array sees it overwritten by the next one.
                    int[] f = characterValuesBuf;
                    for (int r=0; r<f.length; r++)
                        f[r] = dis.readInt();
                    if (playerValues!=null)
                        playerValues.setValues(f);
                    break;

                case 27: // equipment
                    param = dis.readInt();
                    // The boolean says whether an item record follows; without one, setEquipment
                    // gets null and size 0.
                    boolean b2 = dis.readBoolean();
                    if (inventory==null) {
                        // With no inventory, the record is skipped by its length prefix so the
                        // next code is read at the right place.
                        if (b2) {
                            size = dis.readInt();
                            dis.skipBytes(size);
                        }
                        break;
                    }
                    if (b2 == false) {
                        inventory.setEquipment(param, null, 0);
                    } else {
                        size = dis.readInt();
                        inventory.setEquipment(param, dis, size);
                    }
                    break;

                case 28: // end of stream
                    // The switch finishes this message, the loop test then fails, and the normal
                    // cleanup runs.
                    stopNow = true;
                    if (replay && display!=null)
                        display.severeMessage("replay ended");
                    break;

                case 32: // display update
                    if (display != null)
                        display.newDataArrived();
                    // During replay each display update waits the delay ServerConnFake supplies,
                    // pacing playback; a live stream is never slowed here.
                    if (replay) {
                        ms = ((ServerConnFake) conn).getDelay();
                        try{Thread.sleep(ms);}catch(Exception e){e.printStackTrace();}
                    }
                    break;

                case 33: // remove item
                    i = dis.readInt();
                    j = dis.readInt();
                    int item = dis.readInt();
                    if (inventory!=null)
                        inventory.removeItem(i, j, item);
                    break;

                case 34: // add item
                    i = dis.readInt();
                    j = dis.readInt();
                    size = dis.readInt();
                    // addItem reads the item from the stream itself; size is used only to skip it
                    // when there is no inventory.
                    if (inventory!=null)
                        inventory.addItem(i, j, dis, true);
                    else
                        dis.skipBytes(size);
                    break;

                case 38: // mask data
                    id = dis.readInt();
                    // The MaskData constructor consumes the mask's bytes directly from the stream.
                    MaskData md = new MaskData(dis);
                    displayData.setMaskData(id, md);
                    break;

                case 39: // weather
                    int particleId = dis.readInt();
                    displayData.setWeather(particleId);
                    break;
    
                case 61: // light range
                    runid = dis.readInt();
                    param = dis.readByte();
                    displayData.setLightRange(runid, param);
                    break;
                    
                case 63: // target values
                    runid = dis.readInt();
                    // Runid 0 means no target: no values follow, and the receiver gets 0 and null.
                    if (runid != 0) {
                        f = targetValuesBuf;
                        for (int r=0; r<f.length; r++)
                            f[r] = dis.readInt();
                        if (playerValues!=null)
                            playerValues.setTargetValues(runid, f);
                    } else {
                        if (playerValues!=null)
                            playerValues.setTargetValues(0, null);
                    }
                    break;

                case 64: // background music state
                    b2 = dis.readBoolean();
                    audio.setBackgroundActive(b2);
                    break;
                    
                case 69: // attack
                    runid = dis.readInt();
                    param = dis.readInt();
                    displayData.addAttack(runid,param);
                    break;
                    
                case 70: // move target
                    i = dis.readInt();
                    j = dis.readInt();
                    displayData.setMoveTarget(i,j);
                    break;
                    
                case 71: // being effect
                    id = dis.readInt();
                    i = dis.readInt();
                    j = dis.readInt();
                    displayData.addBeingEffect(id,i,j);
                    break;
                    
                case 73: // container item added
                    int containerId = dis.readInt();
                    // The record has no length, so without an inventory it is read and dropped.
                    if (inventory!=null)
                        inventory.containerItemAdd(containerId, dis);
                    else
                        new ClientItemImpl(dis, -1, -1);
                    break;
                    
                case 80: // container item removed
                    containerId = dis.readInt();
                    int itemId = dis.readInt();
                    if (inventory!=null)
                        inventory.containerItemRemove(containerId, itemId);
                    break;
                
                case 82: // being text color
                    id = dis.readInt();
                    param = dis.readInt();
                    displayData.setBeingTextColor(id, param);
                    break;
                    
                case 84: // ping answer
                    // The value is the timestamp the client sent, echoed back; a ping sent at 1000
                    // ms and answered at 1042 ms shows "Ping time: 42" as kind 3 in colour
                    // 0xffffff.
                    ms = dis.readLong();
                    if (gui != null)
                        gui.processMsgToPlayer(3, null,
                            new StringBuffer("Ping time: ")
                            .append(System.currentTimeMillis()-ms).toString(),
                            0xffffff,
                            null);
                    break;
                    
                default:
                    // An unknown code stops the loop through the catch, the same path as a read
                    // failure.
                    throw new RuntimeException("Unknown code '"+Protocol.toStr(b));
                } //switch
            } //while
        } catch (Exception e) {
            Dbg.dbgln("ServerDataConn ended because of:");
            e.printStackTrace();
            // notify parent that the connection is dead
            Dbg.dbgln("ServerDataConn: notifying ServerConn");
            // Each notification has its own try so a failure in one cannot skip the other or the
            // cleanup below.
            try {if (conn != null) conn.closeImmediately();} catch (Exception exc) {exc.printStackTrace();}
            Dbg.dbgln("ServerDataConn: notifying GUI");
            try {if (gui != null) gui.connectionDropped();} catch (Exception exc) {exc.printStackTrace();}
        }
        
        // Both the end-of-stream and the failure path reach this cleanup.
        Dbg.dbgln("THREAD: ServerDataConn about to stop");

        // close socket
        if (socket != null) {
            try { socket.close(); } catch (Exception e) {e.printStackTrace();}
        }
        // All references are dropped so this finished object no longer holds the receivers or
        // stream.
        socket = null;
        dis = null;
        gui = null;
        displayData = null;
        mapInit = null;
        playerValues = null;
        inventory = null;
        display  = null;
        this.conn = null;

        // close tee stream
        if (tee) {
            try {
                // Flushing before close pushes buffered bytes through the gzip stream so the
                // recording is complete.
                teeFile.flush();
                teeFile.close();
            } catch (Exception e) {
                Dbg.dbgln("Exception closing tee stream:");
                e.printStackTrace();
            }
        }
        teeFile = null;

        try { Thread.sleep(1000); } catch (Exception e) { }
        // notify wakes at most one waiting thread, which must be waiting on this same monitor.
        synchronized (closed) {
            closed.notify();
        }

        Dbg.dbgln("THREAD: ServerDataConn stop");
    }
    
    /**
     * A null socket selects replay mode; a real socket selects tee mode.
     */
    public ServerDataConn(Socket socket, DataInputStream dis, GUIReceiver gui,
            DisplayDataI displayData, MapInitI mapInit, PlayerValuesI playerValues,
            ItemManagerI inventory, DisplayI display, ServerConn conn) {
        this.socket = socket;
        this.dis = dis;
        this.gui = gui;
        this.displayData = displayData;
        this.mapInit = mapInit;
        this.playerValues = playerValues;
        this.inventory = inventory;
        this.display = display;
        this.conn = conn;
        // replay and tee are always opposites, fixed here for the object's lifetime.
        replay = socket == null;
        tee = replay==false;

        audio = Audio.inst();
        
        if (tee) {
            Dbg.infoln("Teeing to tee.log");
            try {
                // Each live session overwrites tee.log in the working directory with
                // gzip-compressed data.
                teeFile = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream("tee.log")));
                // run reads from this.dis, so replacing it here makes every message pass through
                // the tee stream.
                this.dis = new DataInputStream(new TeeInputStream(dis, teeFile));
            } catch (Exception e) {
                Dbg.dbgln("Exception opening tee stream:");
                e.printStackTrace();
                // If opening fails, this.dis keeps the original stream and the session runs
                // untee'd.
                teeFile = null;
            }
        } else
            if (replay) Dbg.dbgln("Replaying from tee.log");
    }

}
