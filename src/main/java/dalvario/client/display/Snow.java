package dalvario.client.display;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;

import dalvario.misc.Rand;

public class Snow implements Weather
{

   // Flakes are drawn even if not visible.
   private final static int  maxSnowflakes = 100;

   private       int         maxXStep      = 4;        // Maximum horizontal movement per step
   private       int         maxYStep      = 8;        // Maximum downward movement per step
   
   private       int         whirlFactor   = 4;        // Random horizontal twist per step
   private       int         wind          = 0;        // 0=no wind, 1=moderate wind, 2=hard wind
   private       int         direction     = 0;        // 1=wind blows from left to right, -1=from right to left
   private       long        nextWindChange = 0;       // System time milliseconds when next wind check must be done

   private       int         width, height;            // Width and height of the snow area
   private       int         centerX, centerY;         // Center coordinates of the snow area
   private       boolean     stopped = false;

   private final Flake[]     flakes = new Flake[ maxSnowflakes ];

   public static void main ( String[] args )
   {
      // Test program for this class: draws snow into a frame in an endless loop.
      final Frame f = new Frame();
      f.setSize( 500, 500 );
      f.show();
      Snow snow = new Snow( 500, 500 );
      Runnable r =
         new Runnable()
         {
            public void run()
            {
               while ( true )
               {
                  Graphics g = f.getGraphics();
                  g.setColor( Color.black );
                  g.fillRect( 0, 0, 500, 500 );
                  snow.draw( g );
                  try { Thread.sleep( 50 ); } catch ( Exception e ) {}
               }
            }
         };
      Thread thread = new Thread( r );
      thread.start();
   }


   /**
    * Snow darkens the light by one step.
    */
   public int getLightAdjust()
   {
         return -1;
   }


   /**
    * Snowflake class.  Creates a new snowflake on its construction and does changes
    * to its position at redraw calls.  When the flake falls past its lowest point
    * it becomes inactive and is respawned while snowing goes on.
    */
   private class Flake
   {
      private int      x,y,xStep,yStep,yMax;
      private int      type;
      private boolean  active;

      /**
       * Creates a snowflake at a random place with a random fall speed
       * in defined limits.
       */
      protected void init()
      {
         // With wind, flakes start from the side the wind blows from
         if ( wind != 0 )
         {
            // A flake starts in the third of the area facing the wind, for example x below 166
            // when width is 500, so it crosses the view while blowing.
            if ( direction == 1 ) x = Rand.nextInt( width / 3 );
            else                  x = width - Rand.nextInt( width / 3 );
         }
         else
         {
            x = Rand.nextInt( width );
         }

         // Rand.nextInt needs a positive bound, so height must exceed 70 or this and the next line
         // fail.
         y        = Rand.nextInt( height - 70 );
         // yMax lands between y+50 and height, for example y=300 and height=500 gives 350 to 499,
         // so every flake falls at least 50 pixels.
         yMax     = y + Rand.nextInt( (height - y) - 50 ) + 50;
         yStep    = Rand.nextInt( maxYStep + 1 ) + 1;
         // With yStep 1 to 9, this gives a horizontal step of 0 to 2, so slow flakes drift less
         // sideways.
         xStep    = Rand.nextInt( yStep / 4 + 1 );
         if ( Rand.nextInt( 1000 ) > 500 ) xStep = -xStep;

         active   = true;
         type     = Rand.nextInt( 3 );
      }

      protected Flake()
      {
         init();
      }
   }

   
   public Weather draw( Graphics g )
   {
      // Once stop() is called, draw returns null only after a whole pass finds no active flake.
      boolean finished = stopped;
      g.setColor( Color.white );

      updateWind();

      for ( int i = 0; i < maxSnowflakes; i++ )
      {
         Flake f = flakes[i];

         // If flake has stopped but redraw is not stopping, make a new flake
         if ( ! stopped && ! f.active )
         {
            f.init();
         }

         // Do move computing on flakes that are still visible.
         if ( f.active )
         {
            int newX = 0;
            int newY = 0;
            // Change x step if wind is blowing
            if ( wind != 0 )
            {
               // Twist snowflakes
               int tmp_x = (f.xStep >= 0) ? f.xStep : -f.xStep;
               if( wind == 1 )
                  tmp_x += Rand.nextInt( whirlFactor + 1 ) - whirlFactor / 2;
               else
                  tmp_x += (Rand.nextInt( 15 ));
               f.xStep = tmp_x * direction;

               // Hard wind adds up to 14 per frame, so this bound keeps the step from growing
               // without limit.
               if ( f.xStep > 25 ) f.xStep =  25;
               if ( f.xStep <-25 ) f.xStep = -25;

               // Increase fall speed if wind is blowing
               if ( wind == 1 ) newY += 2;
               else             newY += 7;
            }

            newX = f.x + f.xStep;
            newY += f.y + f.yStep;

            // Flake becomes non-visible at bottom
            f.active = (newY < height) && (newY < f.yMax);

            if ( f.active )
            {
               // Keep flake in view limits at sides if wind
               if( wind != 0 )
                  f.active = f.active && (newX > 0) && (newX < width);

               // Random twist of the flake
               f.xStep += Rand.nextInt( whirlFactor + 1 ) - whirlFactor / 2;
               // The limit of maxXStep applies only in calm air, so wind steps of up to 25 are
               // kept.
               if ( wind == 0 )
               {
                  if ( f.xStep >  maxXStep ) f.xStep =  maxXStep;
                  if ( f.xStep < -maxXStep ) f.xStep = -maxXStep;
               }

               // Make the move
               f.x = newX;
               f.y = newY;
            }
         }

         // Do the view if some snowflakes left
         if ( f.active )
         {
            finished = false;

            // Some flakes are drawn bigger than others
            switch ( f.type )
            {
               case 0:
                           g.drawLine( f.x-1,f.y-1, f.x-1,f.y-1 );
                           g.drawLine( f.x+1,f.y-1, f.x+1,f.y-1 );
                           g.drawLine( f.x-1,f.y+1, f.x-1,f.y+1 );
                           g.drawLine( f.x+1,f.y+1, f.x+1,f.y+1 );
                           g.drawLine(   f.x,  f.y,   f.x,  f.y );
                           break;
               // The gray corners are followed by a reset to white, because later flakes assume
               // white without setting it.
               case 1:     g.setColor( Color.gray );
                           g.drawLine( f.x-1,f.y-1, f.x-1,f.y-1 );
                           g.drawLine( f.x+1,f.y-1, f.x+1,f.y-1 );
                           g.drawLine( f.x-1,f.y+1, f.x-1,f.y+1 );
                           g.drawLine( f.x+1,f.y+1, f.x+1,f.y+1 );
                           g.setColor( Color.white );
                           g.drawLine(   f.x,  f.y,   f.x,  f.y );
                           break;
               default:    g.drawRect( f.x, f.y, 1, 1 );
            };
         }
      }

      return (finished ? null : this);
   }

   public void stop()
   {
      stopped = true;
   }
  
   private void updateWind()
   {
      long now = System.currentTimeMillis();
      if ( now < nextWindChange ) return;

      // Calm spells last 20 to 39 seconds; the hard and moderate branches below set shorter ones.
      int secs = Rand.nextInt(20) + 20;
      int rand = Rand.nextInt(100);
      // About one check in three brings hard wind, with a random direction.
      if ( rand > 65 )
      {
         // Hard wind
         if ( Rand.nextInt(10) > 4 ) direction =  1;
         else                        direction = -1;
         wind = 2;
         secs = Rand.nextInt(5)+1;
      }
      else if ( wind == 2 )
      {
         // After hard wind there is moderate wind
         wind = 1;
         // Moderate wind lasts only 1 to 3 seconds and follows only hard wind.
         secs = Rand.nextInt(3)+1;
      }
      else
      {
         // Rest of the times there is no wind
         wind = 0;
      }

      nextWindChange = now + 1000*secs;
   }


   /**
    * Creates snow for a rectangular area.
    * @param width Width of snow zone
    * @param height Height of snow zone
    */
   protected Snow( int width, int height )
   {
      this.width = width;
      this.height = height;
      centerX = width / 2;
      centerY = height / 2;
      // Every slot is filled here, because draw reads all flakes without null checks.
      for( int i = 0; i < maxSnowflakes; i++ )
      {
         flakes[ i ] = new Flake();
      }
   }
}
