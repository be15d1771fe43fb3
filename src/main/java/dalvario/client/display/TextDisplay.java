package dalvario.client.display;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Draws text with optional outline, alignment and word wrapping.
 */
public class TextDisplay
{
// Shared work vectors, reused instead of created for every call. Not thread safe.

   private static Vector drawStringClipVector = new Vector();
   /**
    * Holds the split paragraphs; both vectors are cleared at the start of each wrapped call.
    */
   private static Vector drawStringClipPara = new Vector();


   /**
    * Draws the String str centered in the given rectangle. If the text
    * contains line breaks or is wider than the rectangle, it is split
    * into paragraphs at line breaks and word wrapped into rows.
    * Parameter alignment must be one of the following:
    * 0 = left
    * 1 = right
    * 2 = center  
    *
    * @param  g Graphics reference to draw string on
    * @param  str Text to draw
    * @param  r  The area to fit the text in
    * @param  fore Foreground color for text
    * @param  back Optional outline color, may be null
    * @param maxPara Number of last paragraphs to show, all if <=0
    * @param alignment Alignment of wrapped rows, see description.
    */
   public static void drawStringClip( Graphics g, String str, Rectangle r, Color fore, Color back, int maxPara, int alignment )
   {
      // The rectangle's center is the anchor, and the rectangle itself is the clip area.
      drawStringClip( g, str, r.x+r.width/2, r.y+r.height/2, r.x,r.y, r.width,r.height, fore, back, maxPara, alignment );
   }
   public static void drawStringClip( Graphics g, String str, int centerX, int centerY, int clipX, int clipY, int clipW, int clipH, Color fore, Color back, int maxPara, int alignment )
   {
      FontMetrics fm = g.getFontMetrics();
      // Single row if it fits and has no line breaks.
   	int w = fm.stringWidth (str);
      int h = fm.getHeight();
      // Wrapping is skipped only when the text fits on one row and has no line break.
      if ( w <= clipW  && str.indexOf( '\n' ) < 0 )
      {
         // Align to view area
         int x = centerX - (w / 2);
         // The text is pushed left to fit at the right edge first, so if it is wider than the area
         // the left-edge rule wins.
         if ( (x + w) >= (clipX + clipW) )
            x = (clipX + clipW)-w;
         if ( x < clipX )
            x = clipX;
         // Here y is used directly as the baseline, unlike the wrapped branch, which centers the
         // whole block.
         int y = centerY;
         if ( y >= (clipY + clipH) )
            y = (clipY + clipH);
         if ( y < clipY ) 
            y = clipY;
         drawString( g, str, x, y, fore, back );
      }
      else
      {
         int spaceWidth = fm.stringWidth( " " );
         // Strings
         Vector lines = drawStringClipVector;
         lines.setSize( 0 );
         Vector paragraphs = drawStringClipPara;
         paragraphs.setSize( 0 );
         // Consecutive line breaks yield no empty paragraph, because StringTokenizer skips empty
         // tokens.
         StringTokenizer st = new StringTokenizer( str, "\n" );
         while ( st.hasMoreTokens() )
            paragraphs.addElement( st.nextToken() );
            
         // Enforce the maximum number of paragraphs to display, if defined.
         int skip = 0;
         // Only the last maxPara paragraphs are kept, for example 5 paragraphs with maxPara 2 skip
         // the first 3.
         if ( maxPara > 0 && paragraphs.size() > maxPara )
            skip = paragraphs.size() - maxPara;

         Enumeration e = paragraphs.elements();
         while ( e.hasMoreElements() )
         {
            String nextPara = (String)e.nextElement();
            if ( skip > 0 )
            {
               skip--;
               continue;
            }
            StringTokenizer words = new StringTokenizer( nextPara );
            StringBuffer nextLine = null;
            w = 0;
            int maxW = 0;
            while ( words.hasMoreTokens() )
            {
               String nextWord = words.nextToken();
               if ( nextLine == null )
               {
                  nextLine = new StringBuffer( nextWord );
                  w = fm.stringWidth( nextWord );
               }
               else
               {
                  int ww = fm.stringWidth( nextWord );
                  // A single word wider than clipW still gets its own row and is not broken.
                  if ( w + ww + spaceWidth > clipW )
                  {
                     lines.addElement( nextLine.toString() );
                     if ( w > maxW )
                        maxW = w;
                     nextLine = new StringBuffer( nextWord );
                     w = ww;
                  }
                  else
                  {
                     nextLine.append( " " ).append( nextWord );
                     w += ww + spaceWidth;
                  }
               }
            }
            if ( nextLine != null )
            {
               lines.addElement( nextLine.toString() );
            }
            // The widest row is tracked here but is not read later in the method.
            if ( w > maxW )
               maxW = w;
         }
         
         int wholeH = lines.size() * h;

         // Align whole text to viewer
         int y = centerY - (wholeH / 2);
         // A block taller than the area is placed at the top, because the lower clamp is applied
         // last.
         if ( (wholeH + y) >= (clipY + clipH))
            y = clipY + clipH - wholeH;
         if ( y < clipY )
             y = clipY;

         e = lines.elements();
         while( e.hasMoreElements() )
         {
            // Each row's baseline is one line height below the previous one, so the first baseline
            // sits at y+h.
            y += h;
            String s = (String)e.nextElement();

            w = fm.stringWidth( s );

            int x;
            switch ( alignment )
            {
               case AL_LEFT:
                  x = clipX;
                  break;
               case AL_RIGHT:
                  x = clipX+clipW-w;
                  break;
               case AL_CENTER:
                  x = centerX - (w / 2);
                  if ( (x+w) >= (clipX + clipW ) )
                     x = (clipX + clipW)-w;
                  if ( x < clipX )
                     x = clipX;
                  break;
               default:
                  // Vertical constants such as AL_TOP are rejected here.
                  throw new RuntimeException( "invalid alignment "+alignment );
            }
            drawString( g, s, x, y, fore, back );
         }
      }
   }


   /**
    * Constants for horizontal alignment in drawString.
    */
   public static final int AL_LEFT     = 0;
   /**
    * AL_CENTER is shared by the horizontal and vertical switches in drawString.
    */
   public static final int AL_RIGHT    = 1;
   public static final int AL_CENTER   = 2;

   /**
    * Constants for vertical alignment in drawString.
    */
   public static final int AL_TOP      = 3;
   public static final int AL_BOTTOM   = 4;


   /**
    * Draws the String str at given coordinates. The alignment constants
    * define how the x and y coordinates relate to the drawn text.
    * <br>
    * If horAlign is set to CENTER value, position x is the center of string
    * position. Similarly RIGHT aligns string so that it ends at x position
    * and LEFT so that it begins in x position.
    *
    * @param g Graphics to draw on
    * @param str Text to draw on graphics
    * @param x x coordinate
    * @param y y coordinate
    * @param fore Foreground color for text
    * @param back Optional background color. If not null, draws string
    *             8 times around text position in background color.
    * @param horAlign Alignment of text. See method help for details.
    * @param verAlign Align of text in vertical direction
    * @return The y position of next row in y direction
    */
   public static int drawString( Graphics g, String str, int x, int y, Color fore, Color back, int horAlign, int verAlign )
   {
      FontMetrics fm = g.getFontMetrics();
      int height = fm.getHeight();

      // Push coordinates to proper places based on wanted alignment
      int sx, sy;
      switch ( horAlign )
      {
         case AL_LEFT:
            sx = x;
            break;
         case AL_RIGHT:
            sx = x - fm.stringWidth( str );
            break;
         case AL_CENTER:
            sx = x - fm.stringWidth( str ) / 2;
            break;
         default:
            throw new RuntimeException( "Invalid horAlign " + horAlign );
      }
      switch ( verAlign )
      {
         case AL_TOP:
            sy = y + fm.getAscent();
            break;
         case AL_BOTTOM:
            // AL_BOTTOM places the descent line at y, with the baseline at y minus the descent.
            sy = y - height + fm.getAscent();
            break;
         case AL_CENTER:
            sy = y + fm.getAscent() - height / 2;
            break;
         default:
            throw new RuntimeException( "Invalid verAlign " + verAlign );
      }

      // Draw.

      drawString( g, str, sx, sy, fore, back );
      // The next row is one font height below the y given, whatever the alignment.
      return y + height;
   }

   /**
    * Draws the String str right aligned at given coordinates.
    * @param g Graphics where to draw
    * @param str String to draw on graphics
    * @param x X coord
    * @param y Y coord
    * @param fore Color of text
    * @param back Optional outline color
    * @return The value of the y for next row at given position
    */
   public static int drawSmallStringTopRight ( Graphics g, String str, int x, int y, Color fore, Color back )
   {
      return drawString( g, str, x, y, fore, back, AL_RIGHT, AL_TOP );
   }

   /**
    * Draws the String str left aligned at given coordinates.
    * @param g Graphics where to draw
    * @param str String to draw on graphics
    * @param x X coord
    * @param y Y coord
    * @param fore Color of text
    * @param back Optional outline color
    * @return The value of the y for next row at given position
    */
   public static int drawSmallStringTop( Graphics g, String str, int x, int y, Color fore, Color back )
   {
      return drawString( g, str, x, y, fore, back, AL_LEFT, AL_TOP );
   }


   /**
    * Prints the string str with small background borders to make text
    * readable from any background behind it. Sets the colors as
    * given, but doesn't release the graphics.
    * The x and y coordinates are passed to Graphics.drawString as is.
    * @param g Graphics context to draw on
    * @param x Screen x position for text
    * @param y Screen y position for text
    */
   public static void drawString
      (  Graphics g
      ,  String str
      ,  int x
      ,  int y
      ,  Color fore
      ,  Color back
      )
   {
      if ( back != null )
      {
         // The eight offset copies, one pixel around the text in the outline color, form the
         // outline before the text goes on top.
         g.setColor( back );
         g.drawString( str, x-1, y-1 );
         g.drawString( str, x+1, y+1 );
         g.drawString( str, x+1, y-1 );
         g.drawString( str, x-1, y+1 );
         g.drawString( str, x-1, y   );
         g.drawString( str, x+1, y   );
         g.drawString( str, x, y-1   );
         g.drawString( str, x, y+1   );
      }
      g.setColor( fore );
      g.drawString(str,x,y);
   }
}
