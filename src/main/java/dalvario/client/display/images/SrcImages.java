/*
 * Caches, per source image, four full-size copies dimmed by DarkerFilter at levels 0 to 3. They
 * are created on the first request for that image and kept until remove is called. The images are
 * created through CellImages.comp.
 */
package dalvario.client.display.images;

import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.util.Hashtable;

import dalvario.client.display.CellImages;

class SrcImages {

    private static SrcImages instance = null;

    private Hashtable hash = new Hashtable();


    protected void remove(Image bigImg) {
        hash.remove(bigImg);
    }


    /**
     * darkness indexes the cached four-image array, so it must be between 0 and 3.
     */
    protected Image getImage(Image srcImg, int darkness) {
        Image[] imgs = (Image[]) hash.get(srcImg);

        if (imgs == null)
            imgs = prepare(srcImg);

        return imgs[darkness];
    }


    private Image[] prepare(Image srcImg) {
        Image[] imgs = new Image[4];

        for (int t = 0; t < 4; t++)
            imgs[t] = createDarkerImage(srcImg, t);

        hash.put(srcImg, imgs);
        return imgs;
    }


    private Image createDarkerImage(Image srcImg, int darkness) {
        RGBImageFilter filter = new DarkerFilter(darkness);
        ImageProducer src = srcImg.getSource();
        FilteredImageSource filteredSource = new FilteredImageSource(src, filter);
        Image image = CellImages.comp.createImage(filteredSource);
        return image;
    }
}
