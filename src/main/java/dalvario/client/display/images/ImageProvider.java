/*
 * Cuts a rectangle out of a larger source image and returns it in five brightness variants: slots
 * 0 to 3 dimmed and slot 4 at full light. When the source's pixels grab as palette bytes, those
 * bytes and four dimmed palettes are cached per source image, and each crop is built from a copied
 * byte block with a MemoryImageSource. Otherwise the crop goes through CropImageFilter, the dimmed
 * variants come from SrcImages, and the BigImages loader is asked to load them. init must run once
 * before inst returns an instance, and remove drops a source image from both caches.
 */
package dalvario.client.display.images;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

import dalvario.client.display.BigImages;
import dalvario.misc.Tools;

public class ImageProvider {

    private static ImageProvider instance = null;
    /**
     * When true, the palette path puts the undimmed image into all four dimmed slots instead of
     * building images from the darker colour models.
     */
    public static boolean transparentBug = true;

    private Component comp;
    private SrcImages srcImages = new SrcImages();
    /**
     * Maps a source image to {IndexColorModel, full palette-index bytes, four dimmed ColorModels};
     * only sources whose pixels grab as bytes get an entry.
     */
    private Hashtable raw = new Hashtable();


    public static void init(Component comp) {
        if (instance != null)
            throw new RuntimeException("cannot be called twice");
        instance = new ImageProvider(comp);
    }


    public static ImageProvider inst() {
        return instance;
    }

    public void remove(Image bigImg) {
        raw.remove(bigImg);
        srcImages.remove(bigImg);
    }

    public Image[] crop(Image srcImg, int x, int y, int width, int height, boolean createDarker, boolean isTrans) {
        Image[] images = new Image[5];

        int imgWidth = srcImg.getWidth(null);
        int imgHeight = srcImg.getHeight(null);
        // A negative size means the source is not loaded yet; it must be fully loaded before
        // cropping.
        if ((imgWidth < 0) || (imgHeight < 0))
            throw new RuntimeException("ImageProvider must load srcImg on the fly!");

        // The rectangle must lie inside the image; for example, x=10 with width=20 on a
        // 25-pixel-wide image fails because 30 > 25.
        if ((x < 0) || (y < 0) || (x + width > imgWidth) || (y + height > imgHeight))
            throw new RuntimeException("Crop rectangle "
                    + x + "," + y + "," + width + "," + height + " doesn't fit in image "
                    + imgWidth + "," + imgHeight);

        Object[] info = calcImageInformation(srcImg, imgWidth, imgHeight, x, y, width, height);
        // Null means the grabbed pixels were not bytes, so cropping falls back to image filters.
        if (info == null) {
            Image croppedImg = crop(srcImg, x, y, width, height);
            images[4] = croppedImg;
            if (createDarker)
                for (int t = 0; t < 4; t++)
                    images[t] = createDarkerImage(srcImg, t, x, y, width, height);
            else
                for (int t = 0; t < 4; t++)
                    images[t] = croppedImg;
            for (int t = 0; t < 4; t++)
                BigImages.inst().loader.loadImage(images[t]);

            return images;
        }
        IndexColorModel model = (IndexColorModel)info[0];
        byte[] data = (byte[])info[1];
        ColorModel[] darkerModels = (ColorModel[])info[2];

        byte[] pixels = new byte[width * height];
        int pixpos = 0;
        // Index of the rectangle's top-left pixel in the row-major source bytes. Each row copy
        // advances the source by a full image width and the target by the crop width.
        int srcpos = y*imgWidth+x;

        for (int srcy=0; srcy < height; srcy++) {
            System.arraycopy(data, srcpos, pixels, pixpos, width);
            srcpos += imgWidth;
            pixpos += width;
        }
        if (isTrans)
            pixels = makeTransparent(pixels, width, height, model.getTransparentPixel());

        MemoryImageSource memSource = new MemoryImageSource(width, height, model,
                pixels, 0, width);
        Image image = comp.createImage(memSource);

        images[4] = image;
        if ((transparentBug) || (!createDarker))
            for (int t = 0; t < 4; t++)
                images[t] = image;
        else {
            // Every slot image here shares the same cropped bytes; only the colour model differs.
            for (int t = 0; t < 4; t++) {
                ColorModel darkerModel = darkerModels[t];
                memSource = new MemoryImageSource(width, height, darkerModel,
                        pixels, 0, width);
                Image darkerImage = comp.createImage(memSource);
                images[t] = darkerImage;
            }
        }
        return images;
    }


    private Object[] calcImageInformation(Image srcImg, int imgWidth, int imgHeight, int x, int y, int width, int height) {
        if (! raw.containsKey(srcImg)) {
            ColorModel model = null;
            byte[] data = null;
            ColorModel[] darkerModels = null;

            // forceRGB false keeps the source's own pixel format, so palette images yield a byte
            // array and others an int array.
            PixelGrabber grabber = new PixelGrabber(srcImg, 0, 0, imgWidth, imgHeight, false);
            try {
                grabber.grabPixels();
            }
            catch(Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.toString());
            }
            try {
                data = (byte[])grabber.getPixels();
            }
            catch(ClassCastException e) {
                // No cache entry is stored, so each crop of a non-byte image grabs its pixels
                // again.
                return null;
            }
            if (data ==null)
                throw new RuntimeException("null data");

            model = grabber.getColorModel();
            darkerModels = new ColorModel[4];
            for (int t = 0; t < 4; t++)
                darkerModels[t] = createDarkerModel((IndexColorModel)model, t);

            Object[] info = new Object[3];
            info[0] = model;
            info[1] = data;
            info[2] = darkerModels;
            raw.put(srcImg, info);
            // The bytes are now cached, so the source image's own resources can be released.
            srcImg.flush();
        }
        return (Object[])raw.get(srcImg);
    }


    /**
     * Sets every other pixel to the transparent index in a checkerboard, and the starting column
     * flips on each row. With width 4, row 0 clears columns 0 and 2, then row 1 clears 1 and 3.
     * With width 3, row 0 clears column 1, then row 1 clears 0 and 2. It works on a copy, so the
     * array passed in is unchanged.
     */
    private byte[] makeTransparent(byte[] pixels, int width, int height, int trans) {
        byte[] newPix = pixels.clone();
        int alternate = width & 0x01;
        for (int y=0; y < height; y++) {
            for (int x=alternate; x < width; x+=2) {
                newPix[(y*width)+x] = (byte)trans;
            }
            alternate = alternate==0 ? 1 : 0;
        }
        return newPix;
    }


    private Image crop(Image srcImg, int x, int y, int width, int height) {
        ImageFilter filter = new CropImageFilter(x, y, width, height);
        FilteredImageSource source = new FilteredImageSource(srcImg.getSource(), filter);
        Image image = comp.createImage(source);
        return image;
    }


    private Image createDarkerImage(Image srcImg, int darkness, int x, int y, int width, int height) {
        // The dimmed full-size source comes from the SrcImages cache and is then cropped the same
        // way as the undimmed image.
        Image src = srcImages.getImage(srcImg, darkness);
        Image image = crop(src, x, y, width, height);
        return image;
    }


    /**
     * Builds a palette of the same size and depth. Each entry is converted with Tools.rgb2hsv,
     * element 2 is scaled by mod and element 1 by colMod, and the result is converted back with
     * Tools.hsv2rgb. Alpha values and the transparent index are copied over.
     */
    private ColorModel createDarkerModel(IndexColorModel model, int level) {
        int trans = model.getTransparentPixel();
        int size = model.getMapSize();
        int bits = model.getPixelSize();
        short[] reds = new short[size];
        short[] greens = new short[size];
        short[] blues = new short[size];
        short[] alphas = new short[size];
        double mod = 0.;
        double colMod = 1.;

        // Level 0 scales element 2 to zero for every entry. Level 3 leaves colMod at 1 and only
        // scales element 2 by 0.8.
        switch (level) {
            case 0: // 0%
                mod = 0.;
                break;
            case 1:
                mod = .4;
                colMod = .25;
                break;
            case 2:
                mod = .75;
                colMod = .7;
                break;
            case 3:
                mod = .8;
                break;
            case 4:
                throw new RuntimeException("no need to filter maximum light");
            default:
                throw new RuntimeException("light level " + level + " out of range");
        }
        int[] rgbs;
        float[] hsb;
        for (int t = 0; t < size; t++) {
            hsb = Tools.rgb2hsv(
                    model.getRed(t),
                    model.getGreen(t),
                    model.getBlue(t)
                    );

            hsb[2] *= mod;
            hsb[1] *= colMod;
            rgbs = Tools.hsv2rgb(hsb);
            reds[t] = (short)rgbs[0];
            greens[t] = (short)(rgbs[1]);
            blues[t] = (short)rgbs[2];
            alphas[t] = (short)model.getAlpha(t);
        }

        MyIndexColorModel darkerModel = new MyIndexColorModel(bits, size, reds, greens, blues, alphas);
        darkerModel.setTransparentPixel(trans);

        return darkerModel;
    }

    private ImageProvider(Component comp) {
        this.comp = comp;
    }
}
