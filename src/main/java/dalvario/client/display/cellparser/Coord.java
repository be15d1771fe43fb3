/*
 * Stores a rectangle's position and size with an x and y offset and a height, and hands position
 * and size back as an AWT Rectangle or Point.
 */
package dalvario.client.display.cellparser;

import java.awt.Point;
import java.awt.Rectangle;

public class Coord {
    int x, y, w, h;
    int offx, offy;
    int height = 0;
    
    public Rectangle toRect() { return new Rectangle(x, y, w, h); }
    public Point toPoint() { return new Point(x, y); }

    Coord(int x, int y, int w, int h) {
        this.x = x;  this.y = y;
        this.w = w;  this.h = h;
        offx = 0; offy = 0;
    }

    Coord(int x, int y, int w, int h, int offx, int offy) {
        this.x = x;  this.y = y;
        this.w = w;  this.h = h;
        this.offx = offx;  this.offy = offy;
    }

}
