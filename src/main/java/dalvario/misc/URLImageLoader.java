package dalvario.misc;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.net.URL;

/** Class for loading images from URLs. **/
public class URLImageLoader extends ImageLoader {
  private URL baseUrl;
  
  /** Load one image from a URL given as a String, relative to the base URL.
   * @param wait if true, the method will not return before the image is loaded.
   **/
  public Image loadImage(String path,boolean wait) throws IOException {
    // Path is resolved against baseUrl, so an absolute URL replaces it.
    Object o = new URL(baseUrl,path).getContent();
    ImageProducer src=null;
    try {
        // A content object that is not an ImageProducer fails the cast here and turns into a
        // RuntimeException.
        src=(ImageProducer)o;
    } catch (Exception e) {
        throw new RuntimeException(o+" is no image producer (for "+path+")");
    }
    Image img = comp.getToolkit().createImage(src);
    // Without wait, the image may still be loading when it is returned.
    if (!wait) return img;
    loadImage(img);
    return img;
  }

  public URLImageLoader(Component comp,URL baseUrl) {
    super(comp);
    this.baseUrl=baseUrl;
  }
}
