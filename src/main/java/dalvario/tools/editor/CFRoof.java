/*
 * Builds a stepped roof over a released rectangle. createRoof finds the highest top among the
 * cells, then draws concentric rings inward, each ring yOffset higher than the one before.
 * drawRoof places the piece for each cell.
 */
package dalvario.tools.editor;

import java.util.StringTokenizer;

import dalvario.client.display.CellImages;

class CFRoof extends CFBase {
    
    private int yOffset; // per floor
    
    public void released(Editor editor, int x1, int y1, int x2, int y2) {
        if (BrushController.inst().assertPosMode(1)) {
            createRoof(editor, x1, y1, x2, y2);
        }
    }

    private void createRoof(Editor editor, int x1, int y1, int x2, int y2) {
        DirectMap map = editor.map;
        int pos = Integer.MIN_VALUE;
        for (int y = y1; y<=y2; y++) {
            for (int x = x1; x<=x2; x++) {
                
                int[] t = map.getTilesRO(x, y);
                if (t == null) {
                    continue;
                }
                // Each map entry packs the tile id in its low 16 bits and a height above them; the
                // top entry's height plus its image's height3d gives the level where the roof
                // starts.
                int i = t[t.length-1];  // get top
                int id  = i &  0xFFFF;
                int h   = i >> 16;
                h += CellImages.inst().getImg(id).height3d;
                if (h > pos) {
                    pos = h;
                }
                
            }
        }
        // No cell had tiles, so the roof starts at height 0.
        if (pos == Integer.MIN_VALUE) {
            pos = 0;
        }
        int origPos = pos;
        // Example: a 5x3 rectangle draws its border ring at pos, shrinks to 3x1 and ends with a
        // one-row strip (14, 12, 13) at pos+yOffset; a 4x4 ends after its inner 2x2 ring.
        while (x2 >= x1 && y2 >= y1) {
            int width  = x2-x1+1;
            int height = y2-y1+1;
            // Ring pieces: corners 5, 7, 1, 3 go clockwise from top-left, and the edges are 6 top,
            // 2 bottom, 4 left, 0 right.
            if (width > 1 && height > 1) {
                drawRoof(map, x1, y1, 5, pos, origPos);
                drawRoof(map, x2, y1, 7, pos, origPos);
                drawRoof(map, x2, y2, 1, pos, origPos);
                drawRoof(map, x1, y2, 3, pos, origPos);
                int x, y;
                for (x=x1+1; x<x2; x++) {
                    drawRoof(map, x, y1, 6, pos, origPos);
                    drawRoof(map, x, y2, 2, pos, origPos);
                }
                for (y=y1+1; y<y2; y++) {
                    drawRoof(map, x1, y, 4, pos, origPos);
                    drawRoof(map, x2, y, 0, pos, origPos);
                }
            } else if (width == 1 && height == 1) {
                drawRoof(map, x1, y1, 8, pos, origPos);
                break;
            } else if (width == 1) {
                drawRoof(map, x1, y1,  9, pos, origPos);
                int y;
                for (y=y1+1; y<y2; y++) {
                    drawRoof(map, x1, y, 11, pos, origPos);
                }
                drawRoof(map, x1, y2, 10, pos, origPos);
                break;
            } else if (height == 1) {
                drawRoof(map, x1, y1, 14, pos, origPos);
                int x;
                for (x=x1+1; x<x2; x++) {
                    drawRoof(map, x, y1,  12, pos, origPos);
                }
                drawRoof(map,x2, y2, 13, pos, origPos);
                break;
            } else {
                throw new RuntimeException("Paranoia");
            }
            x1++;
            y1++;
            x2--;
            y2--;
            pos += yOffset;
        }
    }
    
    private void drawRoof(DirectMap map, int x, int y, int tile, int pos, int origPos) {
        // pos only changes by adding yOffset, so a negative yOffset throws here as soon as the
        // second ring is drawn.
        if (origPos > pos) {
            throw new RuntimeException("Paranoia: drawRoof");
        }
        // Raised pieces also get tile 0xFFFD at the base height.
        if (origPos != pos) {
            map.draw(x, y, 0xFFFD, origPos, 0);
        }
        map.draw(x, y, ids[tile], pos, 0);
    }

    CFRoof(StringTokenizer st) {
        // The first token, read by Integer.decode, is the height step per ring; fifteen ids
        // follow, indices 0 to 14.
        yOffset = Integer.decode(st.nextToken()).intValue();
        parse(st, 4+11);
    }

}
