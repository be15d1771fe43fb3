/*
 * Wraps a drawing target in one of two modes. Native mode is backed by a 16-bit 565 RGB
 * BufferedImage whose pixel array is handed to Native routines for blitting, filling and
 * scrolling. Java mode draws through an AWT Graphics and has no pixel array. A shared static
 * Java-mode instance is pointed by getGraphics at whatever Graphics the caller passes, so every
 * getGraphics caller gets the same object. cntNative and cntJava count the draws made each way.
 */
package dalvario.client.display;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.awt.image.WritableRaster;

import dalvario.client.display.jni.Native;
import dalvario.misc.Dbg;

public class NGraphics {

    /**
     * Built 0 by 0 with no component, so it has no image and its graphics stays null until
     * getGraphics sets it.
     */
    private static NGraphics instance=createNNative(0, 0, null);

    protected boolean nativ=true;
    public Image image=null;
    protected Graphics graphics=null;
    private short[] data=null;
    private int width, height;

    public long cntNative=0;
    public long cntJava=0;

    public static NGraphics createNative(int width, int height) {
        return new NGraphics(width, height);
    }

    protected static NGraphics createNNative(int width, int height, Component c) {
        return new NGraphics(width, height, c);
    }

    public static NGraphics getGraphics(Graphics g) {
        instance.graphics=g;
        return instance;
    }


    protected boolean isOk() {
        return graphics!=null;
    }

    /**
     * A y below minus 2^30 is clamped to 0 before the native call; with no clip the values 0, 0,
     * -1, -1 are passed in its place, and data is set only by the native-mode constructor.
     */
    public void drawImage(long bitmap, int x, int y, Rectangle clip) {
        if (y < -1024*1024*1024)
            y=0;

        if (clip != null)
            Native.inst().drawImage(bitmap, data, width, height, x, y, clip.x, clip.y, clip.width, clip.height);
        else
            Native.inst().drawImage(bitmap, data, width, height, x, y, 0, 0, -1, -1);

        cntNative++;
    }

    /**
     * Same clamping and clip handling as drawImage, calling the native transparent variant.
     */
    public void drawImageTrans(long bitmap, int x, int y, Rectangle clip) {
        if (y < -1024*1024*1024)
            y=0;

        if (clip != null)
            Native.inst().drawImageTrans(bitmap, data, width, height, x, y, clip.x, clip.y, clip.width, clip.height);
        else
            Native.inst().drawImageTrans(bitmap, data, width, height, x, y, 0, 0, -1, -1);

        cntNative++;
    }

    /**
     * Java path only; it throws RuntimeException when graphics or img is null, and counts into
     * cntJava.
     */
    protected void drawImage(Image img, int x, int y) {
        if (graphics == null)
            throw new RuntimeException("graphics==null");
        if (img==null) 
            throw new RuntimeException("img==null");
        graphics.drawImage(img, x, y, null);

        cntJava++;
    }

    /**
     * Java mode paints a black rectangle over width by height; native mode hands the raw buffer to
     * Native.
     */
    protected void fillBlack() {
        if (!nativ) {
            graphics.setColor(Color.black);
            graphics.fillRect(0, 0, width, height);
        }
        else {
            Native.inst().fillBlack(data, width, height);
        }
    }

    /**
     * Shifts the pixel buffer as one flat array. A dx moves data along rows and wraps into the
     * next row at the edges, so a sideways move leaves the wrapped columns for the caller to
     * redraw. The Java buffer has no pixel array: its image is shifted instead.
     */
    public void move(int dx, int dy) {
        // dx to the right
        // dy to the bottom
        if (!nativ) {
            if (graphics != null)
                graphics.copyArea(0, 0, width, height, dx, dy);
            return;
        }
        // Example with width 100, height 50, dx 3, dy -2: destPos becomes 3, srcPos 200 and length
        // 5000-3-200=4797, so data[200..4996] lands on data[3..4799].
        int srcPos=0;
        int destPos=0;
        int length=width*height;
        if (dx>0) {
            destPos+=dx;
            length-=dx;
        }
        else if (dx<0) {
            srcPos-=dx;
            length+=dx;
        }

        if (dy>0) {
            destPos+=dy*width;
            length-=dy*width;
        }
        else if (dy<0) {
            srcPos-=dy*width;
            length+=dy*width;
        }

        // System.arraycopy acts as if through a temporary copy when source and target overlap, so
        // this in-place shift is well defined in both directions.
        System.arraycopy(data, srcPos, data, destPos, length);
    }

    private NGraphics(int width, int height) {
        this.width=width;
        this.height=height;
        this.nativ=true;
        image=new BufferedImage(width, height, BufferedImage.TYPE_USHORT_565_RGB);
        // On a null image or graphics it logs through Dbg and returns with data still null.
        if (image==null) {
            Dbg.XXX("NGraphics.init: image==null");
            return;
        }

        graphics=image.getGraphics();
        if (graphics==null) {
            Dbg.XXX("NGraphics.init: graphics==null");
            return;
        }

        // For this image type the single tile's buffer is a DataBufferUShort, so data aliases the
        // image pixels and native writes show up in image directly.
        WritableRaster raster=((BufferedImage)image).getWritableTile(0, 0);
        DataBufferUShort dataBuf=(DataBufferUShort)raster.getDataBuffer();
        data=dataBuf.getData();
    }

    private NGraphics(int width, int height, Component c) {
        this.width=width;
        this.height=height;
        this.nativ=false;
        // With a null component, image and graphics both stay null, as in the shared instance;
        // createImage can also return null, which leaves graphics unset.
        if (c != null) {
            image=c.createImage(width, height);
            if (image != null)
                graphics=image.getGraphics();
        }
    }

}
