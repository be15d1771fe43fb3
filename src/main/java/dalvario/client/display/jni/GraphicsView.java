/*
 * Swing panel that paints the NGraphics image at its top-left corner and asks for a fixed 500x500
 * size, matching the canvas Benchmark creates.
 */
package dalvario.client.display.jni;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import dalvario.client.display.NGraphics;

class GraphicsView extends JPanel
{
	NGraphics gra;
	
	GraphicsView(NGraphics g) 
	{
		gra = g;
	}
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.drawImage(gra.image, 0, 0, null);
	}
	
	public Dimension getPreferredSize()
	{
		return new Dimension(500, 500);
	}
}
