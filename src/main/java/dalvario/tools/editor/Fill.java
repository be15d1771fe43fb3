/*
 * Base for rectangular fill brushes: while dragging it draws the selected map rectangle as an
 * overlay polygon, and on release or fill it clears that overlay.
 */
package dalvario.tools.editor;

import dalvario.client.display.Display;

/**
 * Base class for fill brushes; shows the dragged area as an overlay polygon.
 */
abstract class Fill extends Brush implements Filler
{
	private int p1[]=new int[2],p2[]=new int[2],p3[]=new int[2],p4[]=new int[2];

	void dragged(Editor editor,Display display,int x1,int y1,int x2,int y2)
	{
		display.map2pix(x1,y1,p1,false);
		display.map2pix(x2,y1,p2,false);
		display.map2pix(x2,y2,p3,false);
		display.map2pix(x1,y2,p4,false);
		// After map2pix, the first corner is shifted up 16 pixels, the second right 32, the third
		// down 16 and the fourth left 32.
		final int x[]={ p1[0],p2[0]+32,p3[0],p4[0]-32 };
		final int y[]={ p1[1]-16,p2[1],p3[1]+16,p4[1] };
		editor.setOverlayPoly(x,y);
	}

	void released(Editor editor,int x1,int y1,int x2,int y2)
	{
		editor.setOverlayPoly(null,null);
	}

	public void fill(Editor editor,int x1,int y1,int x2,int y2)
	{
		released(editor,x1,y1,x2,y2);
	}
}
