/*
 * AWT canvas that draws a horizontal progress bar for a percentage given to setProgress. The
 * filled part is a one-pixel-wide shaded image stretched to size. calcImage builds that image
 * once, and a static field shares it among all instances. If building it fails, the bar is drawn
 * in solid blue instead. The rest of the bar is white inside a black box, and the margins are
 * painted in the background color.
 */
package dalvario.misc;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;

/**
 * simple progress control
 */

public class Progress
	extends Canvas
{
	protected static final int HEIGHT = 16;
	protected static final int borderX = 6;
	protected static final int borderY = 3;
	protected static Image img = null;

	protected int cur;


	/* ---------- java::Canvas ---------- */


	/** */
	public Dimension getPreferredSize()
	{
		return new Dimension( 200, HEIGHT+borderY+borderY );
	}

	/** */
	public void paint( Graphics g )
	{
		Dimension  s;
		int        w, h, x;

		s = getSize();
		w = s.width-2*borderX;
		h = s.height-2*borderY;
		// cur is taken as a percent: a 200-pixel-wide canvas gives w=188, and cur=50 gives x=94,
		// so 95 pixels are filled and 94 stay white.
		x = w*cur/100;
		if( w<1 || h<1 ) //not yet displayed or too small
		{
			g.setColor( getBackground() );
			g.fillRect( 0, 0, s.width, s.height );
			return;
		}

		//left part = progress
		if( img!=null )
			g.drawImage( img, borderX, borderY, x+1, h, null );
		else
		{
			g.setColor( Color.blue );
			g.fillRect( borderX, borderY, x+1, h );
		}

		//right part
		g.setColor( Color.white );
		g.fillRect( borderX+x+1, borderY, w-x, h );

		//box around progress
		g.setColor( Color.black );
		g.drawRect( borderX-1, borderY-1, w+1, h+1 );

		//corners out of background
		g.setColor( getBackground() );
		g.fillRect( 0, 0, s.width, borderY-1 );
		g.fillRect( 0, s.height-borderY+1, s.width, borderY );
		g.fillRect( 0, borderY, borderX-1, s.height-borderY-borderY );
		g.fillRect( s.width-borderX+1, borderY,
			borderX, s.height-borderY-borderY );
	}

	/** */
	public void update( Graphics g )
	{
		// Skips the default background clear, since paint covers the whole area itself.
		paint( g );
	}

	/** */
	public void setProgress( int progress )
	{
		// Repaints at once, and only when the value changes.
		if( cur!=progress )
		{
			cur = progress;
			paint( getGraphics() );
		}
	}


	/* ---------- */


	protected void calcImage()
	{
		int        t;
		int[] pixels = new int[ HEIGHT ];
		int   red1, green1, blue1;
		int   red2, green2, blue2;
		int blue, green, red;

		for( t=0; t<8; t++ )
		{
			//1st layer (blue -> black)
			red1 = green1 = 0;
			blue1 = 0+255-255*t/7;
			//2nd layer (dark -> bright)
			red2 = green2 = 0+16+255*t/7;
			blue2 = 0+16+255*t/7/2;
			//combined, saturated
			red = red1+red2; if( red>255 ) red=255;
			green = green1+green2; if( green>255 ) green=255;
			blue=blue1+blue2; if( blue>255 ) blue=255;

			pixels[ t ] = 0xFF000000 | (red<<16) | (green<<8) | (blue<<0);
			// Mirrors each row, so the 16 rows shade symmetrically toward the middle; row 0
			// becomes (16,16,255) after clamping blue, row 7 becomes (255,255,143).
			pixels[ HEIGHT-t-1 ] = pixels[ t ];
		}
		img = createImage
			( new MemoryImageSource( 1, HEIGHT, pixels, 0, 1 ) );

		MediaTracker  track;
		track = new MediaTracker( this );
		track.addImage( img, 1 );
		try{ track.waitForAll( 1000*60 ); }
		catch( Exception e )
		{
			e.printStackTrace();
			img = null;
		}
		if( track.isErrorAny() )
		{
			Dbg.errln( "dalvario.misc.Progress: "
					+ "MediaTracker error while preparing image" );
			img = null;
		}
	}

	public Progress()
	{
		cur = 0;
		// The image is built only while the static field is null, so a failed build is tried again
		// by the next instance.
		if( img==null )
			calcImage();
	}
}
