package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Contains a single tile ID for <code>Tile</code>.
 *  In case of only 1 entry this is faster than using 
 *  the array in <code>TileMore</code>. Instances will 
 *  always be <code>TileOne</code> if there's only 1 entry. 
 *  If more become necessary, an object of <code>TileMore</code> 
 *  is created with a value (=array in <code>Tile</code>) with 
 *  entries. The old <code>TileOne</code> object gets invalid. 
 *  If entries are erased in <code>TileMore</code>'s use, the <code>
 *  TileOne</code> entry will reappear. For more details see 
 *  description of <code>Tile</code>! */
class TileOne implements Tile {
    static int tileCount=0;
    
    int id;
        
    public int getNextHeight(int z,Being being) {
        // The lower 16 bits select the tile; flag bits 0 and 1 block movement when no being is
        // given.
        int tile=id&0xffff,flags=Map.tileFlags[tile];
        if(being!=null) {
            if(being.isBlocked(flags)) return Integer.MAX_VALUE;
        } else if((flags&3)!=0) return Integer.MAX_VALUE;
            // The upper 16 bits give the start height, so the top edge is start plus tile height.
            int pos=id>>16,height=Map.tileHeights[tile];
        return pos+height;
    }
    
    public Tile erase(int nr) {
        // A single tile can only erase index 0, which leaves an empty cell, represented as null.
        if(nr!=0) throw new WorldParanoia("nr should be 0, is "+nr);
        return null;
    }
    
    public int[] getArray() {
        int[] array=new int[1];
        array[0]=id;
        return array;
    }
    
    public void setHeight(int nr,int height) {
        if(nr!=0) throw new WorldParanoia("nr should be 0, is "+nr);
        // Keeps the tile index and replaces only the start height.
        id=id&0xffff|height<<16;
    }
    
    public boolean equals(Object o) {
        if(!(o instanceof TileOne)) return false;
        TileOne t=(TileOne)o;
        return t.id==id;
    }
    
    public int hashCode() {
        // The packed id alone identifies the tile, so it serves directly as the hash.
        return id;
    }
    
    public void unuse() {
        tileCount--;
    }
    
    public void save(DataOutputStream dos) throws IOException {
        dos.writeInt(id);
    }
    
    public int getCount() {
        return 1;
    }
    
    /**
     * Reads the single packed int that save() writes.
     */
    TileOne(DataInputStream dis) throws IOException {
        tileCount++;
        id=dis.readInt();
    }
    
    TileOne(int id) {
        this.id=id;
        tileCount++;
    }
}
