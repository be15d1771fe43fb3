/*
 * A brush that paints a tile picked at random from its ids list, either at one cell or over every
 * cell of a released rectangle, including both corner rows and columns.
 */
package dalvario.tools.editor;

import java.util.StringTokenizer;

import dalvario.misc.Dbg;
import dalvario.misc.Rand;

class CFRandom extends CFBase {
    
    public void released(Editor editor, int x1, int y1, int x2, int y2) {
        Dbg.dbgln("released");
        for (int y = y1; y<=y2; y++) {
            for (int x = x1; x<=x2; x++) {
                paint(editor, x, y);
            }
        }
    }

    public void paint(Editor editor, int x, int y) {
        int id = getTileId();
        // An id of 0 leaves the cell untouched.
        if (id == 0) {
            return;
        } else {
            editor.paintTile(x, y, id, false);
        }
    }
    
    public boolean canGetTileId() {
        return true;
    }
    
    public int getTileId() {
        return ids[Rand.nextInt(ids.length)];
    }
    
    CFRandom(StringTokenizer st) {
        parse(st);
    }
    
}
