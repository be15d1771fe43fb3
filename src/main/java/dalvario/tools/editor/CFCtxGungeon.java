/*
 * Chooses one context tile for a cell next to floor (tile ids[0]) and paints it. The choice comes
 * from a bitmask of which of the eight neighbours hold floor. Rules are tried in a fixed order:
 * three floor neighbours along one side, then a single diagonal, then a side whose opposite half
 * is clear. Any other mask is logged as unsupported.
 */
package dalvario.tools.editor;

import java.util.StringTokenizer;

import dalvario.misc.Dbg;

class CFCtxGungeon extends CFCtxBase {
    
    protected void drawContext(Editor editor, DirectMap map, int x, int y) {
        if (!map.contains(x, y)) {
            return;
        }

        if (map.containsTileAt(ids[0], x, y)) {
            return;
        }
        map.removeTilesAt(ids, 0, x, y);
        
        // Bit idx of floor stands for neighbour idx, clockwise from top-left, in the same order as
        // the slt constants.
        int dxs[] = {-1, 0, 1, 1, 1, 0,-1,-1};
        int dys[] = {-1,-1,-1, 0, 1, 1, 1, 0};
        int floor = 0;
        for (int idx=0; idx<8; idx++) {
            int curx = x+dxs[idx];
            int cury = y+dys[idx];
            if (map.containsTileAt(ids[0], curx, cury)) {
                floor |= 1<<idx;
            }
        }
        
        final int slt0 = 0x01;
        final int slt1 = 0x02;
        final int slt2 = 0x04;
        final int slt3 = 0x08;
        final int slt4 = 0x10;
        final int slt5 = 0x20;
        final int slt6 = 0x40;
        final int slt7 = 0x80;

        int theId = -1;
        if ((floor & (slt1|slt2|slt3)) == (slt1|slt2|slt3)) {
            theId = 9;
        } else if ((floor & (slt0|slt1|slt7)) == (slt0|slt1|slt7)) {
            theId = 10;
        } else if ((floor & (slt3|slt4|slt5)) == (slt3|slt4|slt5)) {
            theId = 11;
        } else if ((floor & (slt5|slt6|slt7)) == (slt5|slt6|slt7)) {
            theId = 12;
        } else if (floor == slt4) {
            theId = 1;
        } else if (floor == slt6) {
            theId = 3;
        } else if (floor == slt0) {
            theId = 5;
        } else if (floor == slt2) {
            theId = 7;
        } else if (((floor & slt5) != 0) && ((floor & (128+8+4+2+1)) == 0)) {
            theId = 2;
        } else if (((floor & slt7) != 0) && ((floor & (32+16+8+4+2)) == 0)) {
            theId = 4;
        } else if (((floor & slt1) != 0) && ((floor & (128+64+32+16+8)) == 0)) {
            theId = 6;
        } else if (((floor & slt3) != 0) && ((floor & (128+64+32+2+1)) == 0)) {
            theId = 8;
        } else {
            // Also reached for floor == 0, with no floor neighbour; the log draws the
            // neighbourhood with each empty slot replaced by '#'.
            String str = "   012\n   7+3\n   654";
            int t;
            for (t=0; t<8; t++) {
                if ((floor & (1<<t)) == 0) {
                    str = str.replace((char)('0'+t), '#');
                }
            }
            Dbg.dbgln(""+x+","+y+": unsupported code floor=0x"+Integer.toString(floor, 16)+"\n"+str);
            editor.paintTile(x, y, 0xFFFF, false);
            return;
        }
        // An id of 0 in the list leaves the cell unpainted.
        if (ids[theId] != 0) {
            editor.paintTile(x, y, ids[theId], false);
        }
    }

    CFCtxGungeon(StringTokenizer st) {
        parse(st, 14);
    }
    
}
