/*
 * Stores one rectangular block of cells, addressed by absolute map coordinates minus the block's
 * offset; clear reuses a piece for another block by moving the offset and dropping every cell.
 */
package dalvario.client.display;

import java.io.DataInputStream;

import dalvario.misc.Dbg;

class MapPiece {
    private int offx,offy,width,height;
    private ClientCell[][] cells;
    

    // nulls all cells
    void clear(int offx,int offy) {
        this.offx=offx;
        this.offy=offy;
        for (int y=0;y<height;y++) {
            for (int x=0;x<width;x++)
                cells[y][x]=null;
        }
    }
    
    /**
     * Reuses an existing cell object by reinitialising it from the stream, or creates one, and
     * returns its overview colour; coordinates outside the piece throw.
     */
    int loadCell(DataInputStream dis,int x,int y,LightManager lightManager) throws Exception {
        int theX=x-offx,theY=y-offy;
        if (theX<0 || theY<0 || theX>=width || theY>=height)
            throw new RuntimeException("MapPiece.loadCell("+x+","+y+"): "+"theX/Y "+theX+"/"+theY+", offX/Y "+offx+"/"+offy+" width/height "+width+"/"+height);
        ClientCell c=cells[y-offy][x-offx];
        if (c==null) {
            c=new ClientCell(dis,x,y,lightManager);
            cells[y-offy][x-offx]=c;
        }
        else
            c.init(dis,x,y,lightManager);
        return c.getOverviewColor();
    }

    /**
     * There is no bounds check here, because MapCache only calls this for coordinates inside this
     * piece. With noNull, a missing cell is replaced by an empty one and logged.
     */
    ClientCell getCell(int x,int y,boolean noNull) {
        ClientCell c=cells[y-offy][x-offx];
        if (noNull && c==null) {
            c=new ClientCell();
            cells[y-offy][x-offx]=c;
            Dbg.warnln("Null cell at "+x+","+y+" fixed");
        }
        return c;
    }

    MapPiece(int offx,int offy,int width,int height) {
        this.offx=offx;
        this.offy=offy;
        this.width=width;
        this.height=height;
        cells=new ClientCell[height][width];
    }
}
