/*
 * Holds one isometric cell graphic with its size, anchor point, minimap color and optional
 * animation frames, and draws it through either AWT images or a native bitmap. Pixels load lazily
 * on first use: initImmediate first tries a per-id raw RGB565 file or an existing native bitmap,
 * and otherwise crops the cell out of a shared big image, which yields shaded copies per light
 * level. The native path builds its bitmap and darker copies on demand and falls back to AWT when
 * that fails. Frames are linked by CellImages after every image is registered, and frame choice
 * reads the shared CellImages frame counter.
 */
package dalvario.client.display;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;
import java.awt.image.RGBImageFilter;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Vector;

import dalvario.client.display.images.ImageProvider;
import dalvario.client.display.jni.Native;
import dalvario.misc.Dbg;
import dalvario.misc.Protocol;
import dalvario.misc.Rand;
import dalvario.misc.Tools;

/** An isometric image with size, height and center information.
 * An image can have animation frames and an identity for
 * masking. 
 */
public class CellImage
{
    /**
     * Frame selection modes, taken from the first element of a frame definition; getFrameImgN
     * shows how each one picks a frame.
     */
    protected static final int FRAME_SYNCHRON=0;
    protected static final int FRAME_ASYNCHRON=1;
    protected static final int FRAME_RANDOM=2;
    protected static final int FRAME_ONCE=3;

    public boolean isLoaded    =    false;
    public int                     id;
    public String             catName;
    public Color                   col;// Minimap color or null
    public int                   width;
    public int                  height;
    public int                  centx;
    public int                  centy;
    public int                height3d;// Height above the ground in pixels
    public String                name;
    public String               descr;// description passed after ^ in name
    public int                   flags;
    public Object           additional = null;/* Can be used in CellParser
                                                 to pass anything to the
                                                 CellImage constructor. */

    protected boolean           loadDefault=false;
        
    /**
     * Set once the AWT images exist; the draw and create methods test it before calling
     * initImmediate.
     */
    private boolean         initialised=false;
    private boolean             loading=false;    
    private Image                   img;
    /**
     * Shaded copies returned by ImageProvider.crop, indexed by light level; index 4 is the
     * unshaded image that is also held in img.
     */
    private Image[]               light;
    private boolean              darker;
    private boolean  	           isTrans=false;
    private String            bigImgName;
    /**
     * Top-left corner of this cell within the big image; reset to 0,0 when the pixels come from a
     * raw file, since that file holds only this cell.
     */
    private int			    srcx=-1;
    private int			    srcy=-1;
    protected MaskedCellImage maskedImg=null;
    private CellImage[]          frames=null;
    private		   int        frameType;
    /**
     * Cleared after a failed native bitmap build, so later draws go straight to the AWT path.
     */
    private boolean          tryNative=Native.inst().isNative();
    /**
     * Native bitmap handle, with 0 meaning none; lightBmp holds one handle for each light level
     * from 0 to 3.
     */
    private long              bitmap=0;
    private long[]         lightBmp;

    /**
     * Footprint in cells; a 1x1 footprint counts as having no area in hasArea.
     */
    private int areaWidth=1;
    private int areaHeight=1;


    /**
     * Loads the pixels on demand: raw data is tried first, and only if that throws is the named
     * big image fetched and cropped at srcx,srcy.
     */
    protected void initImmediate() {
        if(initialised || loading) return;
        if(!initRaw()) {
            init(BigImages.inst().getImg(bigImgName, false));
        }
    }             	 

    /**
     * Returns false on any exception, such as a missing file or a wrong length, so the caller can
     * fall back to the big image. A raw file is named after the id in hex, so id 0x1a3 reads
     * 1a3.raw, with two bytes per pixel.
     */
    protected boolean initRaw()
    {
        try {
            byte[] b;    	
            if(bitmap==0) {
                URL url=new URL(CellImages.baseUrl, Integer.toString(id,16)+".raw");
                b=Tools.readBytes(url.openStream(),width*height*2);
            } else {
                b=new byte[width*height*2];
                Native.inst().getRaw(bitmap,b);
            }
            // The buffer must hold exactly one 16-bit value per pixel; an odd or short length
            // aborts the raw path.
            if((b.length & 1)!=0) throw new RuntimeException("b.length&1!=0");
            if (b.length/2!=width*height) 
                throw new RuntimeException("b has wrong length");    				
            int bp=0;
            int[] data=new int[b.length*2];
            int dp=0;
            // Each pixel is little-endian: the first byte is the low half. Bytes are signed in
            // Java, so negatives get 256 added to recover 0..255.
            while(bp<b.length) {
                int c=b[bp++];
                int c2=b[bp++];
                if(c<0) c=256+c;
                if(c2<0) c2=256+c2;
                int rgb=(c2<<8)|c;
                // A pixel with all sixteen bits set becomes fully transparent instead of a color.
                if(rgb==(256*256-1)) {
                    data[dp++]=0;
                } else {
                    // RGB565 to ARGB
                    int r=(rgb>>11)&31;
                    // Each channel is shifted up to 8 bits: red and blue keep 5 bits and move left
                    // by 3, green keeps 6 and moves left by 2, so a full red of 31 becomes 248.
                    int g=(rgb>>5)&63;
                    int b2=rgb&31;
                    r=r<<3;
                    g=g<<2;
                    b2=b2<<3;
                    long rgb2=0xff000000|(r<<16)|(g<<8)|b2;
                    if(rgb2>-1879048193L) rgb2-=-1L;
                    data[dp++]=(int)rgb2;
                }
            }
            Image img=
                CellImages.comp.createImage(new
                    MemoryImageSource
                        (width,height,data,0,width));
            BigImages.inst().loader.loadImage(img);
            // The raw image contains only this cell, so init must crop from the origin.
            srcx=srcy=0;
            init(img);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
			
    /**
     * Crops this cell out of bigImg at srcx,srcy and builds the light-level variants, darkening
     * them only when darker is set.
     */
    protected void init(Image bigImg) {			
        light=ImageProvider.inst().crop
            (bigImg,srcx,srcy,
             width,height,darker,isTrans);
        img=light[4];
        initialised=true;
        loading=false;
    }
			
    /**
     * Builds the native bitmap from the decoded image when there is one, and otherwise straight
     * from the raw file. On failure bitmap stays 0 and lightBmp is left untouched, which
     * drawNative treats as native being unavailable.
     */
    protected void initNative() {
        if(img!=null) {
            bitmap=Native.inst().createBitmap(img);
        } else {
            String s=Integer.toString(id,16)+".raw";
            try {
                URL url=new URL(CellImages.baseUrl,s);
                byte[] b=Tools.readBytes(url.openStream(),width*height*2);
                bitmap=Native.inst().createBitmap(b,width,height);
            } catch(Exception e) {
                bitmap=0;
                e.printStackTrace();
                Dbg.errln("Error loading "+s+" from "+CellImages.baseUrl+": "+e);
                return;
            }
        }				
        // Four levels, 0 to 3; level 4 is drawn from bitmap itself. Without darkening, every level
        // shares the same handle.
        lightBmp=new long[4];
        if(!darker) {
            for(int i=0;i<lightBmp.length;i++) lightBmp[i]=bitmap;
        } else {
            for(int i=0;i<lightBmp.length;i++) lightBmp[i]=
                    Native.inst().createDarker(bitmap,i,lightBmp.length);
        }
    }

    // This is called by CellImages after
    // all images are laoded.
    protected void setFrames(Vector frameDef) {
        // A definition holds the frame type at index 0, the base image id at index 1 and the frame
        // image ids from index 2 on, so it needs at least one frame id.
        if(frames!=null) throw 
                new RuntimeException("frames!=null for "+this);
        if(frameDef.size()<3) throw 
                new RuntimeException("frameDef.size()<2 for "+this);
        frameType=((Integer)frameDef.firstElement()).intValue();
        // The base image itself serves as frame 0, so only the extra ids are stored here;
        // getFrameCount adds one back.
        frames=new CellImage[frameDef.size()-2];
        for(int i=0;i<frames.length;i++) {
            int id=((Integer)frameDef.elementAt(i+2)).intValue();
            frames[i]=CellImages.inst().getImg(id);
        }
    }
    
    public String toString() {
        return("CellImage [0x"+Integer.toString(id,16)+", "+
               name+","+
               width+","+height+","+
               centx+","+centy+"]");
    }

    static private final Color darkGreen=new Color(0,128,0);
    static private final Color darkDarkGreen=new Color(0,80,0);
    static private final Color brown=new Color(128,0,0);

    /**
     * Fits the image into a width by height box, centered, showing at most the rightmost w columns
     * and the top h rows when the image is larger than the box.
     */
    public void drawRect(Graphics g,
                         int x, int y, 
                         int width, int height) {
        if(!initialised) initImmediate();
        int w=this.width;
        int h=this.height;
        if(w>width) w=width;
        if(h>height) h=height;
        int offx=width/2-w/2;
        int offy=height/2-h/2;
        if(offy<0) offy=0;
        // The source rectangle runs from this.width-w to this.width, so a narrower box cuts off
        // the left side of the image.
        g.drawImage(img,x+offx,y+offy,x+offx+w,y+offy+h,this.width-w,0,this.width,h,null);
    }

    /**
     * Places the image so its center point lands on pixx,pixy shifted by the fixed isometric
     * offset of -32,-16 and raised by height. When animated, the chosen frame image draws itself
     * with the same arguments; a null frame means a one-shot animation has finished and nothing is
     * drawn.
     */
    public void drawIso(NGraphics ng, int pixx, int pixy,
                        int lightLevel, 
                        int height, 
			int frameOffset,
			boolean animate,
                        Rectangle clip) {
	if(!animate) {
	    draw(ng, pixx-centx-32, 
                 pixy-centy-height-16,
                 lightLevel,
                 clip);
	} else {
            CellImage ci=getFrameImgN(frameOffset);
            if (ci==null) return;
	    // A frame image can have frames of its own, in which case the recursion selects again.
	    if(ci!=this)
		ci.drawIso(ng,pixx,pixy,lightLevel,height,frameOffset,true,
                           clip);
	    else
		draw(ng, pixx-centx-32, 
                     pixy-centy-height-16,
                     lightLevel,
                     clip);
	}
    }

    // gives null if the frame is past the animation
    protected CellImage getFrameImgN(int frameOffset) {
	// The frame number runs from 0 to frames.length, where 0 is this image itself and n selects
	// frames[n-1].
	if (frames==null) return this;
	int frameNr=-1;
        switch(frameType) {
        case FRAME_SYNCHRON:
            // With three frames the cycle length is 4: curFrame 5 gives 1, which selects
            // frames[0], and curFrame 4 gives 0, which selects this image.
            frameNr=CellImages.inst().curFrame%(frames.length+1);
            break;
        case FRAME_ASYNCHRON: 
            frameNr=(CellImages.inst().curFrame+frameOffset)%
                (frames.length+1);
            break;
        case FRAME_RANDOM:
            frameNr=Rand.nextInt(frames.length+1);
            break;
        case FRAME_ONCE:
            // Plays once, starting when curFrame equals frameOffset: with three frames,
            // differences 0 to 3 are shown, and anything outside that range returns null.
            frameNr=CellImages.inst().curFrame-frameOffset;
            if(frameNr<0 || frameNr>frames.length) return null;
            break;
        default:
            throw new RuntimeException("Invalid frameType");
        }
	frameNr--;
	// frameNr=-1 --> default
	if (frameNr<0) return this;
	// frameNr=frames.length --> last frame 
	return frames[frameNr];
    }

    /**
     * Counts this image as a frame, so an image without frames has a count of 1.
     */
    protected int getFrameCount() {
	if (frames==null) return 1;
	return frames.length+1;
    }

    public void draw(NGraphics g, 
                     int x, int y) {
        // Light level 4 draws the unshaded image.
        draw(g,x,y,4,null);
    }

    /** The coordinate system does not move. */
    private void draw(NGraphics ng,
            int x, int y,int lightLevel,
            Rectangle clip) {
        // The native path is taken only when the graphics is native and an earlier attempt has not
        // failed; if drawNative returns false, the AWT image is drawn instead.
        if(ng.nativ && tryNative && drawNative(ng,x,y,lightLevel,clip))
            return;
        if(!initialised) initImmediate();
        Image i;
        // Level 4 is light[4], held in img; other levels index light directly, so lightLevel must
        // lie within the array that crop returned.
        if(lightLevel==4) i=img; else i=light[lightLevel];
        ng.drawImage(i,x,y);
    }

    private boolean drawNative(NGraphics ng,
            int x, int y, int lightLevel,
            Rectangle clip) {
        // Builds the bitmap lazily; if it is still 0 afterwards, native drawing is switched off
        // for this image for good.
        if(bitmap==0) initNative();
        if(bitmap==0) {
            tryNative=false;
            return false;
        }
        long bmp=bitmap;
        if(lightLevel!=4) bmp=lightBmp[lightLevel];
        // A per-level handle of 0, for example after dumpBitmap cleared lightBmp, falls back to
        // AWT for this draw only.
        if(bmp==0) return false;
        if(isTrans) 
            ng.drawImageTrans(bmp,x,y,clip);
        else 
            ng.drawImage(bmp,x,y,clip);
        return true;
    }

    public void drawCentered(Graphics g, int x, int y, int w, int h) {
        if(!initialised) initImmediate();
        g.drawImage(img,x+w/2-width/2,y+h/2-height/2,null);
    }

    public Image createImg() {
        if(!initialised) initImmediate();
        return(img);
    }

    public Image createImg(int lightLevel) {
        if(!initialised) initImmediate();
        return(light[lightLevel]);
    }

    /**
     * Writes the native bitmap as a raw file named after the hex id in dir. If no file results,
     * the big image file is copied with cp from the parent of dir, and a nonzero exit status
     * throws. The light-level handles and AWT images are then dropped to release memory.
     */
    public void dumpBitmap(String dir) 
        throws Exception {
        String name=dir+"/"+Integer.toString(id,16)+".raw";
        new File(name).delete();
        _dumpBitmap(name);
        if(!new File(name).exists()) {
            Process p=Runtime.getRuntime().exec
                ("cp "+dir+"/../"+bigImgName+" "+dir+"/"+bigImgName);
            p.waitFor();
            if(p.exitValue()!=0) throw new RuntimeException
                                     ("exitValue "+p.exitValue()+
                                      " copying "+bigImgName);
        }
        // Zeroed handles make drawNative return false for levels 0 to 3 from now on.
        if (lightBmp!=null) {
            for (int i=0; i<lightBmp.length; i++) {
                lightBmp[i]=0;
            }
        }
        if (light!=null)
        {
            for (int i=0; i<light.length; i++)
            {
                if (light[i]!=null)
                    light[i].flush();
                light[i]=null;
            }
        }
        else return;
    }

    private void _dumpBitmap(String name) {
        // Default images with ids beyond 16 bits are only copied.
        if(loadDefault && (id&0xffff)!=id) {
            Dbg.dbgln("\nJust copying "+this);
            return;
        }
        initImmediate();
        // initImmediate has set img, so initNative builds the bitmap from the decoded image and
        // not from a raw file.
        initNative();
	if (bitmap==0)
	{
            Dbg.errln("Error creating bitmap for " + name);
            return;
        }
        
        try
        {
            // Same layout as the one initRaw reads: two bytes per pixel.
            int len = width * height * 2;
            byte[] b = new byte[len];
            Native.inst().getRaw(bitmap,b);
            FileOutputStream fos = new FileOutputStream(name);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(b,0,b.length);
            bos.close();
            fos.close();
        }
        catch (Exception e){
            e.printStackTrace();
            Dbg.errln("Error writing " + name + ": " + e);
            // Removes a partly written file; dumpBitmap then sees no file and copies the big
            // image.
            new File(name).delete();
        }

    }	

    static private class WhiteToTransFilter extends RGBImageFilter {
        private final CellImage cellImage;
        public int filterRGB(int x, int y, int rgb) {
            if(rgb==-1) return 0;
            return rgb;
        }
        WhiteToTransFilter(CellImage cellImage) {
            this.cellImage=cellImage;
            canFilterIndexColorModel=true;
        }
    }

    /**
     * Prints one line describing this image: category, big image name, source rectangle, center,
     * optional height, hex id, flags, name and area, ending with #auto.
     */
    public void printDescr() {
        StringBuffer buf=new StringBuffer();
        if(catName!=null) buf.append("/"+catName+" "); 
        else buf.append("  ");
        buf.append(bigImgName+" ");
        buf.append(""+srcx+","+srcy+","+width+","+height
                   +","+centx+","+centy);
        if(height3d!=0) buf.append(":"+height3d);
        buf.append("  ");
        buf.append("0x"+Integer.toString(id,16));
        buf.append(" "+Protocol.flagsToStr(flags)+" colorcode ");
        buf.append("'"+name+"'");
        if(hasArea()) buf.append(" area "+areaWidth+","+areaHeight);
        buf.append(" #auto");
        Dbg.rawln(buf);
    }

    public void setArea(int width, int height) {
        areaWidth=width;
        areaHeight=height;
    }

    // Extends rect by the screen bounds of this image, or of all its frames
    public void addBounds(Rectangle rect, int drawHeight, int frame) {
        // An animated image contributes the bounds of its extra frames only. drawHeight and frame
        // are passed down but not used in the sums.
        if(frames!=null) {
            for(int i=0;i<frames.length;i++) frames[i].addBounds(rect,drawHeight,frame);
            return;
        }
        int x=-centx-32;
        int y=-centy-height3d-16;
        // A width of 0 marks an empty rectangle, which is set outright, because Rectangle.add
        // would otherwise stretch it to include its starting position.
        if(rect.width==0) {
            rect.x=x;
            rect.y=y;
            rect.width=width;
            rect.height=height;
        } else {
            rect.add(x,y);
            rect.add(x+width,y+height);
        }
    }

    public boolean hasArea() {
        // True when the footprint is larger than one cell in either direction.
        return areaWidth>1 || areaHeight>1;
    }

    public int getAreaWidth() {
        return areaWidth;
    }

    public int getAreaHeight() {
        return areaHeight;
    }

    /**
     * Stores the geometry and source position for lazy loading and registers bigImg with BigImages
     * so it can be fetched later. Pixels are not decoded here.
     */
    public CellImage(String catName,
                     int x,int y, 
		     int w, int h, 
		     int centx, int centy,
                     int height3d,
		     int id, 
                     String flags, 
                     String colcode,
                     String name, 
                     String bigImg, 
                     boolean darker, 
                     boolean isTrans,
                     boolean loadDefault,
                     int[] area,
                     int templateId,
                     Object additional) {
	this.id     =     id;
	this.catName=catName;
	this.width  =      w;
	this.height =      h;
	this.centx  =   centx;
	this.centy  =   centy;
        this.name   =   name;
        this.height3d=height3d;
	bigImgName  = bigImg;
	this.srcx   =      x;
	this.srcy   =      y;
	this.darker = darker;
	this.isTrans=isTrans;
        this.loadDefault=loadDefault;
        this.additional=additional;
        // area holds width then height; when it is null the footprint stays 1x1.
        if(area!=null) {
            this.areaWidth=area[0];
            this.areaHeight=area[1];
        }
        // Name ^ description
        int roof=this.name.indexOf('^');
        if(roof>=0) {
            descr=this.name.substring(roof+1);
            this.name=this.name.substring(0,roof);
        }
        this.flags=Protocol.strToFlags(flags);
        // Only the first character of colcode counts: - or a space means no minimap color, and any
        // other character must map to a color in Overview, otherwise construction fails with the
        // hex id. An empty colcode throws at charAt.
        switch(colcode.charAt(0)) {
        case '-':
        case ' ': col=null; break;
        default:
            col=Overview.getColor(colcode.charAt(0)); 
            if(col==null) {
                throw new RuntimeException
                  ("Invalid color '"+colcode.charAt(0)+
                   "' at ID 0x"+Integer.toString(id,16));
            }
            break;
        }

	// ImageProvider is created on first use, with the shared component from CellImages.
	if(ImageProvider.inst()==null)
	    ImageProvider.init(CellImages.comp);
	BigImages.inst().add(bigImg);
    }
	
    // Construct a cell image from an existing image
    public CellImage(int w, int h, int centx, int centy, 
			 String name,
			 Image theImg) {
	this.id	    =       0;
	this.catName=    null;
	this.width  =       w;
	this.height =       h;
	this.centx  =   centx;
	this.centy  =   centy;
        this.name   =   name;
        this.height3d=      0;
	bigImgName  =    null;
	this.srcx   =       0;
	this.srcy   =       0;
	this.darker =    true;
	this.isTrans=   false;
	this.flags  =       0;
	this.col    =    null;


	light=ImageProvider.inst().crop
            (theImg,0,0,
                width, 
 	        height,
		true, 
                isTrans);
	img=light[4];
	initialised=true;
    }
}
