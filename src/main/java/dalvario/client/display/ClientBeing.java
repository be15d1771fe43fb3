/*
 * Holds the client-side state of one being read from a server stream: position, images indexed by
 * orientation, names, light range, text color and a small set of timed effects. The constructor
 * reads its fields in a fixed order, then registers a BoundRect with BoundRectManager. moveTo
 * keeps that rect in step with the being, and destroy unregisters it and drops the references. A
 * static currentTarget shared by all instances chooses which cursor images getCursor and
 * getTransCursor return. Effects live in parallel arrays indexed by slot; addEffect fills a slot,
 * and ClientCell's draw ordering reads and expires them.
 */
package dalvario.client.display;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;

import dalvario.world.MaskData;

/**
 * ClientBeing represents a player or creature.
 *
 */
public class ClientBeing implements LightSource {
    /**
     * Number of effect slots per being; ClientCell reserves 2 + 2 * maxEffects draw entries per
     * being, which covers the cursor, the body and one back and one front image per slot.
     */
    final static int maxEffects = 3;
    /**
     * Shared by every instance and set through setCurrentTarget; null means that no being is
     * targeted.
     */
    protected static ClientBeing currentTarget = null;
    //
    // data
    //
    private int runId;
    private CellImage[] imgs;
    private String namePrefix;
    private String nameMain;
    private String nameWithPrefix;
    private String nameBig;
    private int x = 0;
    private int y = 0;
    private int z = 0;
    private int orientation = 0; // index into imgs
    private int lightRange = 0;
    private int imgId;
    protected boolean isMonster;
    private Color textColor;
    /**
     * Frame number at which each effect slot started, with 0 meaning the slot is free; it is
     * parallel with effectBack, effectFront and effectFrameCount.
     */
    protected int[] effectStart = new int[maxEffects];
    protected CellImage[] effectBack = new CellImage[maxEffects];
    protected CellImage[] effectFront = new CellImage[maxEffects];
    protected int[] effectFrameCount = new int[maxEffects];
    private BoundRect boundRect;

    /**
     * After this call imgs and the effect arrays are null, so any later call that reads them, such
     * as getImg or addEffect, throws a NullPointerException.
     */
    public void destroy() {
        BoundRectManager.inst().remove(boundRect);
        boundRect = null;
        imgs = null;
        namePrefix = null;
        nameMain = null;
        nameWithPrefix = null;
        nameBig = null;
        effectStart = null;
        effectBack = null;
        effectFront = null;
        effectFrameCount = null;
    }

    /**
     * Loads one image per orientation from consecutive ids starting at imgId; for example, imgId
     * 100 with four orientations loads ids 100 to 103 under the given mask.
     */
    public void setMask(MaskData mask) {
        for (int t = 0; t < imgs.length; t++) {
            imgs[t] = CellImages.inst().getImg(imgId + t, mask);
        }
    }

    /**
     * The orientation is stored before updateBoundRect runs, because that method measures the
     * image through getImg().
     */
    public void moveTo(int newx, int newy, int newz, int orientation) {
        this.orientation = orientation;
        x = newx;
        y = newy;
        z = newz;
        updateBoundRect();
    }

    /**
     * Get the cursor to display, taking into account the current target
     * @return the cursor
     */
    public CellImage getCursor() {
        // Compares by identity, so only the exact instance set as the target gets the target
        // cursor.
        int id = (currentTarget != null) && this == currentTarget
                 ? 0x1000_0004
                 : 0x1000_0002;
        return CellImages.inst().getImg(id);
    }

    /**
     * Get the transparent cursor to display, taking into account the current target
     * @return the cursor
     */
    public CellImage getTransCursor() {
        int id = (currentTarget != null) && this == currentTarget
                 ? 0x1000_0005
                 : 0x1000_0003;
        return CellImages.inst().getImg(id);
    }

    public static void setCurrentTarget(ClientBeing b) {
        currentTarget = b;
    }

    public boolean isCurrentTarget() {
        return this.equals(currentTarget);
    }

    /**
     * Uses the first free slot (start 0); if none is free, it replaces the slot with the smallest
     * start frame. For example, starts {50, 20, 35} replace slot 1. The back image's frame count
     * sets how long both images of the effect last, so back must not be null.
     */
    public void addEffect(CellImage front, CellImage back) {
        int min = Integer.MAX_VALUE;
        int minI = 0;
        for (int t = 0; t < maxEffects; t++) {
            int s = effectStart[t];
            if (s == 0) {
                minI = t;
                break;
            }
            if (s < min) {
                min = s;
                minI = t;
            }
        }
        effectStart[minI] = CellImages.inst().curFrame;
        effectBack[minI] = back;
        effectFront[minI] = front;
        effectFrameCount[minI] = back.getFrameCount();
    }

    public CellImage getBaseImg() {
        return imgs[0];
    }

    public CellImage getImg() {
        return imgs[orientation];
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public int getId() {
        return runId;
    }

    public String getName() {
        return nameWithPrefix;
    }

    public String getNameMain() {
        return nameBig;
    }

    public boolean lightIsActive() {
        return lightRange > 0;
    }

    public void setLightRange(int l) {
        lightRange = l;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color col) {
        textColor = col;
    }

    public String toString() {
        return "ClientBeing [id=" + runId + ",xyz=" + x + "," + y + "," + z + "]";
    }

    private void updateBoundRect() {
        boundRect.setCoordinates(getImg(), x, y, z);
    }

    /**
     * Create a being from data provided by the server.
     * @param dis data from server
     */
    protected ClientBeing(DataInputStream dis) throws IOException {
        x = dis.readInt();
        y = dis.readInt();
        namePrefix = dis.readLine();
        if (namePrefix.length() == 0) {
            namePrefix = null;
        }
        nameMain = dis.readLine();
        runId = dis.readInt();
        z = dis.readInt();
        // Any z below -2^30 is stored as 0.
        if (z < -(1 << 30)) {
            z = 0;
        }
        // readByte is signed, so counts above 127 arrive negative and are rejected here together
        // with zero.
        int orientCount = dis.readByte();
        if (orientCount <= 0) {
            throw new IOException("invalid orientation count " + orientCount);
        }
        imgs = new CellImage[orientCount];
        orientation = dis.readByte();
        if (orientation < 0 || orientation >= orientCount) {
            throw new IOException("invalid orientation " + orientation);
        }
        imgId = dis.readInt();
        lightRange = dis.readByte();
        isMonster = dis.readBoolean();
        setMask(new MaskData(dis));
        int col = dis.readInt();
        textColor = new Color(col);
        // Joins the prefix and the main name with a space when the server sent a non-empty prefix.
        nameWithPrefix = (namePrefix == null) ? nameMain : namePrefix + " " + nameMain;
        // Capitalises the first character, so "orc" becomes "Orc".
        nameBig = nameMain.substring(0, 1).toUpperCase() + nameMain.substring(1);
        // The rect must exist before updateBoundRect dereferences it, and it is handed to the
        // manager only once its coordinates are set.
        boundRect = new BoundRect(false);
        updateBoundRect();
        BoundRectManager.inst().add(boundRect);
    }

}
