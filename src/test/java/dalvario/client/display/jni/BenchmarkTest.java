package dalvario.client.display.jni;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

import dalvario.client.display.NGraphics;

/** Benchmark's drawing on the render library stand-in (surefire execution native-render). */
public class BenchmarkTest {
	@Test
	public void diamondIsDrawnAndClippedAtTheLeftEdge() {
		Native.warnNN = false;
		// Fails at once unless the render library is loaded.
		assertTrue(Native.inst().isNative());
		NGraphics g = NGraphics.createNative(100, 32);
		Graphics gr = g.image.getGraphics();
		gr.setColor(Color.yellow);
		gr.fillRect(0, 0, 100, 32);
		// At x = -16 the bitmap's column 32 lands on image column 16 and its column 63 on column
		// 47; its columns 0 to 15 are cut off.
		g.drawImageTrans(Benchmark.createBitmap(), -16, 0, null);
		BufferedImage img = (BufferedImage) g.image;
		assertEquals(0xffff0000, img.getRGB(16, 16)); // the diamond's centre
		assertEquals(0xffffff00, img.getRGB(47, 0)); // its corner, outside the diamond
		// the part left of x = 0 is not wrapped onto the ends of the rows above
		for (int y = 0; y < 32; y++)
			for (int x = 84; x < 100; x++)
				assertEquals(0xffffff00, img.getRGB(x, y));
	}
}
