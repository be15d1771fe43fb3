package dalvario.client.display.jni;

import java.awt.Image;
import java.awt.image.PixelGrabber;

import dalvario.misc.Dbg;
import dalvario.misc.MsgDialog;

// This class is a wrapper for the native functions used
// for rendering.
public class Native
{
	/**
	 * Loads the "render" library once and checks its revision; if loading or init fails, a Java
	 * fallback is used and a warning dialog is shown unless warnNN is false.
	 */
	public static Native inst() {
		if(instance == null) {
			try {
				System.loadLibrary("render");
				instance = new Native();
		
				// A library built for a different REVISION makes init return false, so it is
				// dropped instead of being called with mismatched signatures.
				if(!instance.init(REVISION)) {
					instance = null;
				}
			}
			catch(UnsatisfiedLinkError e) {
				// Only UnsatisfiedLinkError is caught; other errors from loading propagate to the
				// caller.
				Dbg.warnln(e.toString());
			}
		}
	
		if(instance == null) {
			instance = new NNative();
			if(warnNN) {
				MsgDialog.showMsg(null, "Warning", "The native rendering system could not be initialized."
							+ " Expect poor performance...");
			}
		}
	
		return instance;
	}

	// should a warning be printed when no native code is present?
	public static boolean warnNN = true;
	
	// These methods are not supported by the native library
	public 		boolean 	isNative()
	{ return true; }
	
	/**
	 * Grabs the pixels of an AWT image in the default RGB model and hands them to the native int[]
	 * overload.
	 */
	public 		long 		createBitmap(Image img)
	{
		int imgWidth = img.getWidth(null);
		int imgHeight = img.getHeight(null);
		// The image must already have a known size; a width or height of -1 from an unloaded image
		// reaches PixelGrabber as is.
		PixelGrabber pg = new PixelGrabber(img, 0, 0, imgWidth, imgHeight, true);
		try {
			pg.grabPixels();
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}

		try {
			int[] data = (int[])pg.getPixels();
			return createBitmap(data, imgWidth, imgHeight);
		} catch(ClassCastException e) {
			// With forceRGB set to true, getPixels is expected to return an int array, so the cast
			// should not fail.
			throw new RuntimeException("Paranoia");
		}
	}
	
	public native long		createBitmap(byte data[], int width, int height);
	
	public native long		createDarker(long bitmap, int width, int height);

	public native void 		drawImage(long bitmap, 
					  short data[], int swidth, int sheight, int stride, 
					  int destStride, 
					  int dx, 
					  int dy,
					  int width, int height);
	
	public native void 		drawImageTrans(long bitmap, 
					       short data[], int swidth, int sheight, int stride, 
					       int destStride, 
					       int dx, 
					       int dy,
					       int width, int height);
	
	public native void 		getRaw(long bitmap, byte data[]);
	
	public native void 		fillBlack(short data[], int width, int height);

	// initializes the libary
	private native boolean		init(int revision);
	
	protected native long 		createBitmap(int pixels[], int width, int height);
	
	public native void		free(long bitmap);

			
	private static Native instance = null;

	// if any of the native functions changes, the revision number (REVISION)
	// must be incremented. When java loads the object, it will check the
	// revision.
	private static int REVISION = 1;
}
