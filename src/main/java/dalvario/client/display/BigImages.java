package dalvario.client.display;

import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import dalvario.misc.Dbg;
import dalvario.misc.ImageLoader;

/**
 * Shared, reference-counted cache of large images, loaded lazily by name through the ImageLoader.
 */
public class BigImages {

    /**
     * contains an entry for every used big-image.
     * The keys are the image-names as given to
     * {@link #add} or {@link #getImg}, the values
     * are of type ImgDescr.
     */
    private Hashtable imgs = new Hashtable();
    
    public ImageLoader loader;
    
    private Vector loadBigImgs = new Vector();
    private Thread thread; 
    
    private static BigImages instance = null;
    
    public static BigImages inst() {
        if (instance == null)
            instance = new BigImages();
        return instance;
    }
    
    public void init(ImageLoader loader) {
        this.loader = loader;
    }

    /**
     * Increase by one reference to bigImg.
     * @param bigImgName image-name to image, must be identical
     * to image-name given to {@link #getImg}. (Equality is determined
     * by calling ".equals")
     */
    public void add(String bigImgName) {
        if (bigImgName==null)
            throw new RuntimeException("bigImgName==null");
        ImgDescr d;
        d = (ImgDescr) imgs.get(bigImgName);
        // The first add creates a descriptor with count 1; each later add raises it by one.
        if (d==null) {
            d = new ImgDescr(bigImgName);
            imgs.put(bigImgName,d);
        } else
            d.count++;
    }
    
    /**
     * Return img. If mask==true, then the
     * reference-counter is not decremented.
     * Otherwise it is decremented by one.
     * If the counter reaches 0, the image is
     * destroyed.
     */
    public Image getImg(String bigImgName, boolean mask) {
        if (bigImgName==null)
            throw new RuntimeException("bigImgName==null");
        ImgDescr d = (ImgDescr) imgs.get(bigImgName);
        if (d==null)
            throw new RuntimeException("Image '"+bigImgName+"' not found.");
        Image img = d.getImg();
        // A mask lookup leaves the count alone; any other lookup releases one reference, and the
        // last release flushes the image and drops its entry, so a later getImg for that name
        // throws until it is added again.
        if (!mask) {
            // decrement reference counter
            d.count--;
            if (d.count < 1) {
                // destroy image
                d.clear();
                imgs.remove(bigImgName);
            }
        }
        return img;
    }

    /**
     * contains descriptor about one loaded image.
     * The reference-counter is used to know, how often
     * the image is in use and thus should be kept
     * in memory.
     */
    private class ImgDescr {
        /** reference counter, initialized with 1 */
        int count = 1;
        String bigImgName;
        /** the image */
        Image img = null;
        
        /**
         * Clear (and destroy) image.
         * @throws RuntimeException
         *   if count!=0
         */
        void clear() {
            if (count != 0)
                throw new RuntimeException("count!=0");
            if (img != null)
                img.flush();
            img = null;
            bigImgName = null;
        }

        Image getImg() {
            if (img != null) {
                return img;
            }
            try {
                img = loader.loadImage(bigImgName,true);
                return img;
            } catch (Exception e) {
                Dbg.XXX("Exception loading image "+bigImgName+" from ZIP:");
                e.printStackTrace();
                // A failed load ends the whole program instead of returning a missing image.
                System.exit(1);
                return null;
            }
        }
        
        ImgDescr(String bigImgName) {
            this.bigImgName = bigImgName;
        }
    }

}
