/*
 * Fallback Native that Native.inst() creates when the render library fails to load or initialize.
 * isNative reports false and createBitmap(Image) returns handle 0. getRaw, fillBlack and the
 * six-argument drawImage and drawImageTrans methods throw RuntimeException.
 */
package dalvario.client.display.jni;

import java.awt.Image;

//
// This pseudo class is used when the native library is not available.
//
class NNative extends Native
{
	public boolean 		isNative()                          
	{ return false; }
	
	public long 		createBitmap(Image img)
	{ return 0; }

	public void 		drawImage(long bitmap, short data[], int width, int height, int x, int y)
	{ throw new RuntimeException("this should not be called"); }
	
	public void 		drawImageTrans(long bitmap, short data[], int width, int height, int x, int y)
	{ throw new RuntimeException("this should not be called"); }
	
	public void 		getRaw(long bitmap, byte data[])
	{ throw new RuntimeException("this should not be called"); }
	
	public void 		fillBlack(short data[], int width, int height)
	{ throw new RuntimeException("this should not be called"); }
}
