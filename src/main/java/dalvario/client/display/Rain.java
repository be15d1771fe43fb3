/*
 * Animates rain and lightning over a width by height area, one frame per draw call. Rain starts
 * after darkBegin plus a random extra from Rand.nextInt(darkBegin). The drop count ramps from 0 to
 * 50 over the first 10 seconds and back down over the last 10 seconds before stopAt, which stop
 * sets. draw returns null once stopAt has passed. getLightAdjust reports a brightness shift that
 * follows the current flash.
 */
package dalvario.client.display;

import java.awt.Color;
import java.awt.Graphics;

import dalvario.misc.Rand;

class Rain implements Weather {

    private final static int darkBegin   = 2000;
    private final static int phaseIn     = 10000;
    private final static int darkEnd     = 3000;
    private final static int seriesIntervall=200;
    private static final int lightIntervall=5000;

    private Drop drops[]=new Drop[50];
    private boolean lightning=false;
    private long lightUntil=0;
    private long lastLight=0;
    private int lightSeries=0;

    private long startAt=0;
    private long stopAt=0;

    private int width;
    private int height;

    /**
     * @param g
     * @return this while raining, null once the rain has stopped
     */
    public Weather draw(Graphics g) {
        long now=System.currentTimeMillis();

        // stopped ?
        if (stopAt > 0 && stopAt<=now) return null;

        // not yet started ?
        if (startAt > now) return this;

        // Example 4 seconds after start: count=50*4000/10000=20 drops.
        long count=drops.length;
        if (stopAt==0) {
            if (now-startAt <= phaseIn) {
                count=(count*(now-startAt))/phaseIn;
            }
        }
        else {
            if (stopAt-now <= phaseIn) {
                count=(count*(stopAt-now))/phaseIn;
            }
        }

        g.setColor(lightning?Color.white:Color.lightGray);

        for (int t=0; t<count; t++) {
            Drop drop=drops[t];
            // Drops flagged as not initialized get a new position and direction here, just before
            // use.
            if (!drop.initialized)
                drop.init(width, height);

            // A drop whose start has left the area is not drawn but flagged; it still moves this
            // frame and is reset next frame.
            if (drop.x1<width && drop.y1<height)
                g.drawLine(drop.x1, drop.y1, drop.x2, drop.y2);
            else
                drop.initialized=false;

            drop.x1=drop.x1+drop.dx;
            drop.y1=drop.y1+drop.dy;
            drop.x2=drop.x2+drop.dx;
            drop.y2=drop.y2+drop.dy;

            // yMax is random per drop, so drops end at varied heights.
            if (drop.y1>drop.yMax) drop.initialized=false;
        }

        if (lightning) {
            if (lightUntil <= now)
                lightning=false;
        }
        else {
            // The wait is 200 ms between flashes of a series and 5000 ms otherwise; the random
            // draw, bounded by the time since the last flash, must exceed it, so a flash grows
            // likelier as that time grows.
            long wait=lightSeries>0?seriesIntervall:lightIntervall;
            if (Rand.nextInt((int)(now-lastLight)) > wait) {
                lightning=true;
                // The flash lasts a random time from Rand.nextInt(50) milliseconds.
                lightUntil=now+Rand.nextInt(50);
                lastLight=now;
                if (lightSeries<1) {
                    // A new series length is drawn at random; values above 5 become 0 and leave a
                    // single flash.
                    lightSeries=Rand.nextInt(20);
                    if (lightSeries > 5) lightSeries=0;
                }
                else {
                    --lightSeries;
                }
            }

        }

        return this;
    }


    /* (non-Javadoc)
     * @see dalvario.client.display.Weather#stop()
     */
    public void stop() {
        // stopAt is at least phaseIn+darkEnd, 13 seconds, ahead; the fade-out starts 10 seconds
        // before it.
        stopAt=System.currentTimeMillis()+phaseIn+darkEnd+Rand.nextInt(darkEnd);
    }


    /* (non-Javadoc)
     * @see dalvario.client.display.Weather#getLightAdjust()
     */
    public int getLightAdjust() {
        // +4 while a flash lasts, -1 otherwise.
        return lightning?+4:-1;
    }

    protected Rain(int width, int height) {
        this.width=width;
        this.height=height;
        for (int t = 0; t < drops.length; t++) {
            drops[t]=new Drop();
        }
        lastLight=System.currentTimeMillis();
        startAt=lastLight+darkBegin+Rand.nextInt(darkBegin);
    }

    class Drop {

        private boolean initialized=false;
        private int x1, y1, x2, y2;
        private int dx, dy;
        private int yMax;

        private void init(int width, int height) {
            // drop position
            switch (Rand.nextInt(7)) {
                case 0: x1=Rand.nextInt(width);
                y1=0;
                break;


                case 1: x1=0;
                y1=Rand.nextInt(height);
                break;


                default: x1=Rand.nextInt(width);
                y1=Rand.nextInt(height);
            }

            // direction
            dx=Rand.nextInt(2)+5;
            dy=Rand.nextInt(3)+10;

            // The streak runs from (x1,y1) half a step along its velocity.
            x2=x1+dx/2;
            y2=y1+dy/2;

            yMax=Rand.nextInt(height);

            initialized=true;
        }


    }
}
