package dalvario.misc;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;

/**
   Provides a helpful method loadImage for correctly assuring
   that an image is loaded completely before it is used.
   <p>
   Derived classes have to provide a method loadImage(String name, boolean mustExist).
*/
public abstract class ImageLoader {
	/**
	 * One tracker per loader; each image is removed again after the wait so later waitForAll calls
	 * do not wait for it.
	 */
	private MediaTracker tracker;
	protected Component comp;
	
	/** Reads an image from an URL
	  *@throws IOException if error occurs.
	  */
	public abstract Image loadImage(String name, boolean mustExist)
		throws IOException;

	/**
	   Loads img as passed to the call.
	*/
	public Image loadImage(Image img) {
		try {
			tracker.addImage(img, 0);
			// Blocks the caller until the image finishes loading or fails, so the caller should
			// not be the event thread.
			tracker.waitForAll();
			if (tracker.isErrorAny()) {
				tracker.removeImage(img);
				// Reports failure with null rather than an exception; callers must check the
				// result.
				Dbg.errln("ImageLoader.loadImage: isErrorAny");
				return null;
			}
			tracker.removeImage(img);
			return img;
		}
		catch (InterruptedException e) {
			Dbg.errln("ImageLoader.loadImage: interrupted");
			return null;
		}
	}
	
	public ImageLoader(Component comp) {
		this.comp = comp;
		tracker = new MediaTracker(comp);
	}
}
