/*
 * Dims ARGB pixels by shifting each colour channel right by a fixed amount picked from a lightness
 * level from 0 to 3. Alpha is kept, and fully transparent pixels pass through unchanged. The
 * constructor fixes the shifts once. filterRGBPixels handles whole pixel arrays and filterRGB
 * handles single values, including colour map entries, because canFilterIndexColorModel is set.
 */
package dalvario.client.display.images;

import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

import dalvario.misc.Dbg;

class DarkerFilter extends RGBImageFilter {

    /**
     * Level 0 turns every non-transparent pixel black with its alpha kept; levels 1, 2 and 3
     * divide each channel by 8, 4 and 2.
     */
    private int lightness;
    private int rshift;
    private int gshift;
    private int bshift;
    /**
     * Total shift that both moves the masked channel down to the low byte and divides it. For
     * level 3, red uses 16+1=17, so 0x00C80000 >> 17 = 100, half of 0xC8 (200).
     */
    private int rshiftMod;
    private int gshiftMod;

    // RGBImageFilter
    public void filterRGBPixels(int x, int y, int w, int h, int pix[], int off, int scansize) {
        int p = off;
        for (int cy = 0; cy < h; cy++) {
            for (int cx = 0; cx < w; cx++) {
                int rgb = pix[p]; // argb
                int trans = rgb & 0xff000000;
                if (trans != 0) {
                    if (lightness != 0) {
                        int red = (rgb & 0x00ff0000) >> rshiftMod;
                        int green = (rgb & 0x0000ff00) >> gshiftMod;
                        int blue = (rgb & 0x000000ff) >> bshift;
                        pix[p] = trans | (red << 16) | (green << 8) | blue;
                    }
                    else
                        pix[p] = trans;
                }
                p++;
            }
            // Skip past the rest of this scanline to the start of the next, since scansize may be
            // larger than w.
            p += scansize - w;
        }
        consumer.setPixels(x, y, w, h, ColorModel.getRGBdefault(), pix, off, scansize);
    }

    // RGBImageFilter
    public int filterRGB(int xx, int yy, int rgb) {
        // With canFilterIndexColorModel set, RGBImageFilter calls this once per colour map entry
        // with both coordinates -1, so other values mean per-pixel use.
        if ((xx != -1) || (yy != -1))
            Dbg.warnln("xx and yy should be -1");
        int trans = rgb & 0xff000000;
        if (trans != 0) {
            if (lightness != 0) {
                int red = (rgb & 0x00ff0000) >> rshiftMod;
                int green = (rgb & 0x0000ff00) >> gshiftMod;
                int blue = (rgb & 0x000000ff) >> bshift;
                return trans | (red << 16) | (green << 8) | blue;
            }
            else
                return trans;
        }
        else
            return rgb;
    }


    DarkerFilter(int lightness) {
        this.lightness = lightness;
        canFilterIndexColorModel = true;

        // Level 4 is rejected because full light is simply the undimmed image.
        switch (lightness) {
            case 0: // 0%
                rshift = 32;
                gshift = 32;
                bshift = 32;
                break;
            case 1: // 12%
                rshift = 3;
                gshift = 3;
                bshift = 3;
                break;
            case 2: // 25%
                rshift = 2;
                gshift = 2;
                bshift = 2;
                break;
            case 3: // 50%
                rshift = 1;
                gshift = 1;
                bshift = 1;
                break;
            case 4: // 100%
                throw new RuntimeException("no need to filter maximum light");
            default:
                throw new RuntimeException("lightness " + lightness + " out of range");
        }
        rshiftMod = rshift + 16;
        gshiftMod = gshift + 8;
    }
}
