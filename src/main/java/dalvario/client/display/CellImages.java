/*
 * Registry of every CellImage, indexed by id and by category, plus the global animation clock that
 * frame selection reads. init opens descr.txt under the base URL and hands it to CellParser, which
 * builds the instance and adds images to it. It then links the frame definitions gathered during
 * parsing and decodes images flagged to load by default. Other code reaches it through inst() and
 * the static baseUrl and comp, which CellImage uses for raw-file URLs and for image creation.
 */
package dalvario.client.display;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dalvario.client.display.cellparser.CellParser;
import dalvario.misc.Dbg;
import dalvario.misc.IntHashtable;
import dalvario.misc.ProgressDialog;
import dalvario.misc.URLImageLoader;
import dalvario.world.MaskData;

 public class CellImages
            {
    static protected URL                     baseUrl;/// directory with descr.txt
    static private CellImages               instance=null;    
    public static         Component             comp=null;
    private static MediaTracker loadImgTracker=null;

    // Predefined categories
    public   final static int       CAT_TILE1=0;
    public   final static int       CAT_TILE2=1;
    public   final static int       CAT_TILE3=2;
    static   final public int   CAT_LASTTILE=2;
    public   final static int        CAT_ITEM=3;
    public   final static int   CAT_EQUIPMENT=4;
    public   final static int        CAT_MISC=5;
    public   final static int     CAT_SPECIAL=6;
    public   final static int	  CAT_FILLS=7;
    public   final static int CAT_FIRSTNAMED=8;
    static final private  String[] catNames={
	"1-Ground","2-On Ground","3-Higher"
    };
	
    private Hashtable cat=new Hashtable(); // String->Vector
    private Vector      catAll=new Vector(); // of CellImages
    private IntHashtable ids=new IntHashtable(); // ID -> CellImage
    public   int       curFrame=0;
    private  long  lastFrameTime=0;
    private    Vector  frameDefs=new Vector(); // of Vectors

    /**
     * Must run once before inst() is used; a second call throws. baseUrl and comp are set before
     * parsing because images created during parsing use them. Any failure prints the stack trace
     * and ends the process with status 1.
     */
    public static void init(Component comp, URL baseUrl,ProgressDialog progress,
                            boolean darker,Hashtable values)
        throws Exception {
        if(values==null) values=new Hashtable();
        try {
            if(instance!=null) 
                throw new RuntimeException("CellImages initialised more than once");
            CellImages.baseUrl=baseUrl;
            CellImages.comp=comp;
            URL u=new URL(baseUrl,"descr.txt");
            InputStream is=u.openStream();
            BigImages.inst().init(new URLImageLoader(comp,baseUrl));
            CellParser parser=new CellParser(comp,is,darker,values);
            instance=(CellImages)parser.parse().value;
            // Frames can name ids defined later in descr.txt, so they are linked only after
            // parsing has registered every image.
            instance.prepareAnims();
            instance.prepareDefaults();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
		
    public static CellImages inst() {
        if(instance!=null) return instance;
        else throw new RuntimeException("CellImages not initialised");
    }

    /**
     * Blocks until img has loaded, using one tracker shared by all calls and created lazily on
     * comp, which init must already have set. The image is removed afterwards so the tracker does
     * not keep it.
     */
    public static void loadImg(Image img) {
        if(loadImgTracker==null) loadImgTracker=new MediaTracker(comp);
        loadImgTracker.addImage(img,0);
        try {
            loadImgTracker.waitForAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadImgTracker.removeImage(img,0);
    }			

    /**
     * Returns the first unused negative id, counting down from -1: if -1 and -2 are taken, the
     * result is -3.
     */
    public int newId() {
        for(int g=-1;;g--) {
            if(ids.containsKey(g)) continue;
            return(g);
        }
    }

    public void addFrames(Vector frameDef) {
        frameDefs.addElement(frameDef);
    }

    /**
     * A duplicate id throws. catAll keeps the order in which images were added, and images with no
     * category are left out of the category table.
     */
    public void add(CellImage img) {
        if(ids.containsKey(img.id)) {
            throw new RuntimeException
                      ("ID "+Integer.toString(img.id,16)+
                       " already exists.");
        }
        ids.put(img.id,img);
        catAll.addElement(img);
        if(img.catName!=null) {
            Object key=img.catName;
            Vector v=(Vector)cat.get(key);
            if (v==null) {
                v=new Vector();
		cat.put(key,v);
            }
            v.addElement(img);
        }
    }

    public boolean hasImg(int id) {
        return ids.containsKey(id);
    }

    // unknown ids are mapped to the image with id 0xffff
    public CellImage getImg(int id) {
        if(id==0) return null;
        CellImage img=(CellImage)ids.get(id);
        if(img==null) {
            Dbg.warnln("ONE-TIME WARNING: null cellimage "+Integer.toString(id,16));
            if(id==0xffff) return img;
            CellImage i=getImg(0xffff);
            ids.put(id,i);
            return getImg(0xffff);
        }
        return(img);
    }

    /**
     * Unlike getImg(int), an unknown id throws here. A mask is applied only to a MaskedCellImage
     * and only when it has at least one entry.
     */
    public CellImage getImg(int id, MaskData mask) {
        if(id==0) return null;
        CellImage img=(CellImage)ids.get(id);
        if(img==null) 
            throw new RuntimeException("null cellimage "+Integer.toString(id,16));
        if(!(img instanceof MaskedCellImage) || mask.size()<1) return(img);
        return(((MaskedCellImage)img).getImg(mask));
    }

    /**
     * Copies the keys, so changing the returned Vector does not change the categories.
     */
    public Vector getCategoryNames() {
        Vector v=new Vector();
        Enumeration e=cat.keys();
        while(e.hasMoreElements()) v.addElement(e.nextElement());
        return(v);
    }

    /**
     * Returns null for a name no image used.
     */
    public Vector getCategoryImgs(String str) {
        return((Vector)cat.get(str));
    }

    public Vector getAllImgs() {
        return catAll;
    }

    protected void prepareAnims() {
        Enumeration e=frameDefs.elements();
        while(e.hasMoreElements()) {
            Vector def=(Vector)e.nextElement();
            int imgId=((Integer)def.elementAt(1)).intValue();
            CellImage i=getImg(imgId);
            i.setFrames(def);
        }
    }

    /**
     * Decodes every image flagged loadDefault now, so it does not load on its first draw.
     */
    protected void prepareDefaults() {
        Dbg.progr("Preparing default images");
        Enumeration e=catAll.elements();
        while(e.hasMoreElements()) {
            CellImage img=(CellImage)e.nextElement();
            if(!img.loadDefault) continue;
            img.initImmediate();
            Dbg.progr(".");
        }
        Dbg.progr("\n");
    }

    /**
     * Advances the shared counter at most once every 200 ms, and calls in between change nothing.
     * lastFrameTime starts at 0, so the first call always advances.
     */
    public void nextFrame() {
        long currentTime=System.currentTimeMillis();
        long diff=currentTime-lastFrameTime;
        if(diff<200) return;
        curFrame++;
        lastFrameTime=currentTime;
    }
}
