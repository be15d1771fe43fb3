package dalvario.client.display;

import java.awt.Graphics;

/**
 * Weather effect drawn over the display. The effect receives draw()
 * calls until it returns null, which means that the weather is finished
 * and can be released.
 */
interface Weather
{
   /**
    * Draws the weather effect on graphics and moves it forward.
    */
   Weather draw( Graphics g );
   
   /**
    * Stops the weather; draw() returns null once the effect has finished.
    */
   void stop();
   
   /**
    * @return Light adjustment caused by the weather, for example
    *         -1 for a darker sky.
    */
   int getLightAdjust();
}
