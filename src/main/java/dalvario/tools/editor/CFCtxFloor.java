/*
 * Paints context tiles around floor. For a cell that lacks the centre tile ids[0], drawContext
 * checks which of its eight neighbours hold ids[0] and paints matching border tiles onto the cell.
 * Corner tiles ids[9..12] are tried first, and each one claims three neighbour slots. Every slot
 * left unclaimed then gets its own tile ids[1..8] through placeIfSet, and isSet is the shared test
 * for whether a neighbour holds ids[0].
 */
package dalvario.tools.editor;

import java.util.StringTokenizer;

class CFCtxFloor extends CFCtxBase {
    
    protected void drawContext(Editor editor, DirectMap map, int x, int y) {
        if (!map.contains(x, y)) {
            return;
        }
        // A cell that already holds the centre tile is floor itself, so it gets no border.
        if (map.containsTileAt(ids[0], x, y)) {
            return;
        }
        map.removeTilesAt(ids, 0, x, y);

        // Slots run clockwise from the top-left neighbour: 0 top-left, 1 top, 2 top-right, 3
        // right, 4 bottom-right, 5 bottom, 6 bottom-left, 7 left; slot t paints ids[t+1].
        boolean[] need = new boolean[8];
        for (int t=0; t<8; t++) {
            need[t] = true;
        }

        // Example: floor to the left and above paints ids[9] and clears slots 7, 0 and 1, so only
        // slots 2 to 6 are then tested singly; two corners can both paint on one cell.
        if (   isSet(map, x-1, y) && isSet(map, x, y-1)) {
            editor.paintTile(x, y, ids[9], false);
            need[7] = false;
            need[0] = false;
            need[1] = false;
        }
        if (   isSet(map, x+1, y) && isSet(map, x, y-1)) {
            editor.paintTile(x, y, ids[10], false);
            need[1] = false;
            need[2] = false;
            need[3] = false;
        }
        if (   isSet(map, x+1, y) && isSet(map, x, y+1)) {
            editor.paintTile(x, y, ids[11], false);
            need[3] = false;
            need[4] = false;
            need[5] = false;
        }
        if (   isSet(map, x-1, y) && isSet(map, x, y+1)) {
            editor.paintTile(x, y, ids[12], false);
            need[5] = false;
            need[6] = false;
            need[7] = false;
        }
        
        if (need[0]) {
            placeIfSet(editor, map, x, y, -1,-1,    1);
        }
        if (need[1]) {
            placeIfSet(editor, map, x, y,  0,-1,    2);
        }

        if (need[2]) {
            placeIfSet(editor, map, x, y,  1,-1,    3);
        }
        if (need[3]) {
            placeIfSet(editor, map, x, y,  1, 0,    4);
        }
        if (need[4]) {
            placeIfSet(editor, map, x, y,  1, 1,    5);
        }
        if (need[5]) {
            placeIfSet(editor, map, x, y,  0, 1,    6);
        }
        if (need[6]) {
            placeIfSet(editor, map, x, y, -1, 1,    7);
        }
        if (need[7]) {
            placeIfSet(editor, map, x, y, -1, 0,    8);
        }
        
    }

    private boolean isSet(DirectMap map, int mapx, int mapy) {
        // Cells outside the map and cells with no tile list count as not set.
        if (!map.contains(mapx, mapy)) {
            return false;
        }
        int[] ti = map.getTilesRO(mapx, mapy);
        if (ti == null) {
            return false;
        }
        int center = ids[0];
        boolean has = false;
        for (int t=0; !has && t<ti.length; t++) {
            if (center == ti[t]) {
                return true;
            }
        }
        return false;
    }

    private void placeIfSet(Editor editor, DirectMap map, int mapx, int mapy, int dx, int dy, int tile) {
        if (isSet(map, mapx+dx, mapy+dy)) {
            editor.paintTile(mapx, mapy, ids[tile], false);
        }
    }

    
    CFCtxFloor(StringTokenizer st) {
        parse(st, 13);
    }
    
}
