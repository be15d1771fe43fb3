/*
 * Times the native transparent blit by filling a 500x500 native canvas yellow and drawing a red
 * diamond bitmap 6400 times. It logs the elapsed milliseconds to the debug stream and then shows
 * the canvas in a window through GraphicsView.
 */
package dalvario.client.display.jni;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;

import dalvario.client.display.NGraphics;
import dalvario.misc.Dbg;

public class Benchmark
{
	static Native nat = Native.inst();
	
	public static void main(String args[])
	{
		NGraphics g = NGraphics.createNative(500, 500);
		long bmp = createBitmap();
		
		Graphics gr = g.image.getGraphics();
		gr.setColor(Color.yellow);
		gr.fillRect(0, 0, 500, 500);

		long start = System.currentTimeMillis();
		for(int t = 0; t < 50; t++) {
			for(int y = 0; y < 500; y += 32) {
				// Each pass has 16 rows and 8 columns, so 128 draws. Because x starts at -16, the
				// first column of each row is clipped at the left edge.
				for(int x = -16; x < 484; x += 64) {
					g.drawImageTrans(bmp, x, y, null);
				}
			}
		}
		long end = System.currentTimeMillis();
		// Dbg's debug stream is off unless -Dtfr.stream.dbg=true is set, so the timing is silent
		// by default.
		Dbg.dbgln("" + (end - start));

		displayGraphics(g);
	}
	
	static long createBitmap()
	{
		int data[] = new int[64 * 32];
		
		for(int t = 0; t < data.length; t++) data[t] = 0x000000;
		
		for(int y = 0; y < 16; y++) {
			for(int x = 0; x < y; x++) {
				for(int t = 0; t <= x*4; t++) {
					data[y * 64 + 32 - x*2 + t] = 0xFFFF0000;
					data[(31-y)*64 + 32 - x*2 + t] = 0xFFFF0000;
				}
			}
		}
		
		return nat.createBitmap(data, 64, 32);
	}
	
	static void displayGraphics(NGraphics g)
	{
		JFrame f = new JFrame("Benchmark");
		f.getContentPane().add(new GraphicsView(g));
		f.pack();
		f.show();
	}
}
