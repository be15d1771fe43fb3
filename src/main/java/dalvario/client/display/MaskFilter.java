/*
 * Recolours an image by mask: each opaque pixel whose mask byte is n ≥ 1 gets its hue replaced by
 * the nth value of the MaskData array, read as degrees, while saturation and brightness are kept.
 */
package dalvario.client.display;

import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

import dalvario.misc.Dbg;
import dalvario.misc.Tools;
import dalvario.world.MaskData;

class MaskFilter extends RGBImageFilter {
    private float[] hsv=new float[3];
    private byte[] mask;
    private MaskData data=null;
    private int width;
    
    public void filterRGBPixels(int x,int y,int w,int h,int[] pixels,int off,int scansize) {
        int index=off;
        // Mask position of the first pixel; the mask holds one byte per pixel, in rows of the
        // given width.
        int mptr=y*width+x;
        int[] array=data.getArray();
        int size=array.length;
        for (int cy=0;cy<h;cy++) {
            for (int cx=0;cx<w;cx++) {
                int rgb=pixels[index];
                if (((rgb&0xff000000))!=0) { // exclude transparent pixels
					// The byte is signed, so values above 127 become negative and, like 0, leave
					// the pixel unchanged. Example: byte 3 picks array[2], and a value of 120
					// there sets the hue to 120/360 ≈ 0.333.
					int maskIndex=((int)mask[mptr])-1;
                    if (maskIndex>=0 && maskIndex<size) {
                        int r=(rgb>>16)&0xff,g=(rgb>>8)&0xff,b=rgb&0xff;
                        float[] hsb=Tools.rgb2hsv(r,g,b);
                        hsb[0]=array[maskIndex]/360.0f;
                        int[] rgbs=Tools.hsv2rgb(hsb);
                        // The recoloured pixel is always fully opaque.
                        pixels[index]=0xff000000 | (rgbs[0]<<16) | (rgbs[1]<<8) | rgbs[2];
                    }
                }
                index++;
                mptr++;
            }
            // Moves from the end of this row to the start of the next, in both the pixel buffer
            // and the mask.
            index+=(scansize-w);
            mptr+=width-w;
        }
        this.consumer.setPixels(x,y,w,h,
            ColorModel.getRGBdefault(),pixels,off,scansize);
    }
    public int filterRGB(int x,int y,int rgb) {
        Dbg.warnln("Mask-FILTERRBG!!!! "+x+" "+y+" "+rgb);
        return 0;
    }
    MaskFilter(byte[] mask,int width,MaskData data) {
        this.mask=mask;
        this.data=data;
        this.width=width;
    }
}
