/*
 * Holds a text to display that expires five seconds after creation; map coordinates default to -1
 * and color stays null unless given.
 */
package dalvario.client.display;

import java.awt.Color;

//---------------------------- DispText
class DispText {
    String s;
    long until = System.currentTimeMillis() + 5000;
    int mapx = -1;
    int mapy = -1;
    Color color;

    DispText(String s) {
        this.s = s;
    }

    DispText(String s, int mapx, int mapy, Color color) {
        this.mapx = mapx;
        this.mapy = mapy;
        this.s = s;
        this.color = color;
    }
}
