/*
 * Builds and caches filtered variants of a cell image, each made by running the base image's
 * pixels through a MaskFilter that combines a MaskData value with a per-pixel byte mask. The mask
 * is read lazily, on first need, from a separate mask image, using the same source rectangle as
 * the cell itself. Its largest byte value is kept as the mask size. getImg checks the cache first
 * and calls calcImg only on a miss. Each computed image points back to this object through
 * maskedImg.
 */
package dalvario.client.display;

import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

import dalvario.world.MaskData;

public class MaskedCellImage extends CellImage {

    /**
     * Rectangle read from the mask image; the constructor copies it from the cell's own x, y, w,
     * h.
     */
    private int srcx, srcy, srcw, srch;
    private String maskImgName;
    private byte[] mask=null;
    /**
     * Maps each MaskData to its computed CellImage, so lookups rely on MaskData equality; entries
     * are never removed here.
     */
    private Hashtable imgs=new Hashtable();
    private int maskSize;

    /**
     * Returns early once mask is set, so the pixel grab runs once per instance unless it throws;
     * the image is passed to CellImages.loadImg before grabbing.
     */
    private void initMask() {
        if (mask != null)
            return;
        Image maskImg = BigImages.inst().getImg(maskImgName, true);
        CellImages.loadImg(maskImg);
        // With false the pixels come back in the image's own color model; the byte[] cast below
        // holds only for a mask image with an indexed model.
        PixelGrabber pg=new PixelGrabber(maskImg, srcx, srcy, srcw, srch, false);
        try {
            if (!pg.grabPixels()) {
                throw new RuntimeException("Can't get pixels "+maskImg+" ("+maskImg.getWidth(null)+"/"+maskImg.getHeight(null)+") "+srcx+" "+srcy+" "+srcw+" "+srch);
            }
        }
        catch (InterruptedException ex) {
            throw new RuntimeException("Can't get pixels II "+maskImg+" "+srcx+" "+srcy+" "+srcw+" "+srch);
        }


        mask=(byte[])pg.getPixels();
        // Takes the largest value as signed Java bytes, so stored values 128 to 255 read negative
        // and never raise it; a mask with no positive byte gives 0.
        maskSize=0;
        for (int t=0; t<mask.length; t++) {
            if (mask[t] > maskSize)
                maskSize=mask[t];
        }
    }


    public CellImage getImg(MaskData data) {
        CellImage i=(CellImage)imgs.get(data);
        if (i!=null)
            return i;
        // Only a cache miss reaches calcImg, so equal MaskData keys share one image.
        i=calcImg(data);
        imgs.put(data, i);
        return i;
    }

    CellImage calcImg(MaskData data) {
        if (mask == null)
            initMask();

        // The filter gets this cell's width to index the flat mask array row by row.
        MaskFilter filter=new MaskFilter(mask, width, data);

        Image i=CellImages.comp.createImage(new FilteredImageSource(createImg().getSource(), filter));

        CellImage ci=new CellImage(width, height, centx, centy, name, i);
        ci.maskedImg=this;

        return ci;
    }

    public int getMaskSize() {
        if (mask == null) 
            initMask();
        return maskSize;
    }


    public String toString() {
        return new StringBuffer().append("MaskedCellImage [")
            .append(name).append(",")
            .append(width).append(",")
            .append(height).append(",")
            .append(centx).append(",")
            .append(centy).append("]")
            .toString();
    }

    public void dumpBitmap(String dir) throws Exception {
        super.dumpBitmap(dir);
        // Copies the mask image file from the parent of dir into dir through an external cp
        // process; waitFor blocks until it ends, and a nonzero exit throws.
        Process p=Runtime.getRuntime().exec("cp "+dir+"/../"+maskImgName+" "+dir+"/"+maskImgName);
        p.waitFor();
        if (p.exitValue() != 0) 
            throw new RuntimeException("exitValue "+p.exitValue()+" copying "+maskImgName);
    }



    public MaskedCellImage(String catName, int x, int y, int w, int h, int centx, int centy, int height3d, int id, String flagString, String colorString, String name, String bigImgName, String maskImgName) {
        super(catName, x, y, w, h, centx, centy, height3d, id, flagString, colorString, name, bigImgName, true, false, false,
              null, 0, null
              );
        this.maskImgName=maskImgName;
        this.srcx=x;
        this.srcy=y;
        this.srcw=w;
        this.srch=h;
        // Registers both names with BigImages so initMask and the base image can fetch them by
        // name later.
        BigImages.inst().add(maskImgName);
        BigImages.inst().add(bigImgName);
    }

}
