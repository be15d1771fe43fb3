/*
 * Holds a stack of two or more tile entries for one map cell. Each entry is an int with a vertical
 * position in its upper 16 bits and an index into Map.tileHeights and Map.tileFlags in its lower
 * 16 bits. Height queries walk the stack from bottom to top: first they look for a surface to
 * stand on near z, then for one to step up to. Edits return the Tile the caller must keep, which
 * becomes a TileOne again at one entry. The constructors raise tileMoreCount and unuse lowers it.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import dalvario.misc.Dbg;

/** Implements <code>Tile</code> with <code>value.length>1</code>.
 *  For comments read description of <code>TileOne</code> !
 *  For more details see description of <code>Tile</code>!
 *  Note that ids must be sorted with ascending heights! */
class TileMore implements Tile {
    static int tileMoreCount=0;
    
    /**
     * Entries stay sorted by ascending position, because both height searches stop early once a
     * tile lies too high.
     */
    private int[] ids;
    
    public int getNextHeight(int z,Being being) {
        // A standing surface at or just below z wins, and only when there is none does the search
        // look for a step up.
        int firstBelow=isFree(z,being);
        if(firstBelow==Integer.MAX_VALUE) {
            int above=firstAbove(z,being);
            return above;
        } else return firstBelow;
    }
    
    /** Return highest tile upper edge that is not above <code>z</code>. */ 
    private int isFree(int z,Being being) {
        int firstBelow=Integer.MAX_VALUE;
        for(int t=0;t<ids.length;t++) {
            int tile=ids[t];
            int pos=tile>>16;
            tile&=0xffff;
            int height=Map.tileHeights[tile];
            int flags=Map.tileFlags[tile];
            // Tiles are sorted, so once one starts above the being's head, no later tile can
            // matter.
            if(pos>z+being.height) return firstBelow;
            if((flags&0x10)!=0) continue;
            int v=pos+height;
            // A tile reaching above z overlaps the being, so there is no surface at this level and
            // getNextHeight falls back to firstAbove.
            if(v>z) return Integer.MAX_VALUE;
            boolean blocked=false;
            if(being!=null) {
                if(being.isBlocked(flags)) blocked=true;
            } else if((flags&3)!=0) blocked=true;
            // Only the topmost qualifying tile counts, because a later blocked or too-low tile
            // resets the candidate. E.g. with z=10, stepHeight 4 and tops 3 then 8, the top 3 is
            // below 6 and gives MAX_VALUE, then 8 becomes the result.
            if((!blocked)&&v>=z-being.stepHeight) firstBelow=v;
            else firstBelow=Integer.MAX_VALUE;
        }
        return firstBelow;
    }
    
    /** Return lowest tile upper edge above <code>z</code> if having 
        enough space for <code>being</code>. */
    private int firstAbove(int z,Being being) {
        for(int t=0;t<ids.length;t++) {
            int tile=ids[t];
            int pos=tile>>16;
            tile&=0xffff;
            int height=Map.tileHeights[tile];
            int flags=Map.tileFlags[tile];
            // Example: z=10 and a tile at 8 with height 4 give newPos 2. With stepHeight at least
            // 2, the tile not blocked and the next tile starting at 20, a being of height 6 fits
            // (20>=18) and 12 is returned.
            int newPos=pos+height-z;
            if(newPos<0) continue; // tile lower than height -> jump to next tile
            if(newPos>being.stepHeight) return Integer.MAX_VALUE; // too much difference but tile above anyhow -> next tiles are always higher and let to even larger height differences
            if((flags&0x10)!=0) continue; // can pass over tile, there is space for sure (all another tiles a higher for sure -> look for them)
            
            // check if there is space above "pos+height" for feet and bust:
            int nextPos=((t<ids.length-1)?(ids[t+1]>>16):Integer.MAX_VALUE);
            
            boolean blocked=false;
            if(being!=null) {
                if(being.isBlocked(flags)) blocked=true;    
            } else if((flags&3)!=0) blocked=true;
            
            // Headroom is the gap up to the next tile's bottom, and the topmost tile gets
            // Integer.MAX_VALUE, so only its flags can reject it.
            if((!blocked)&&nextPos>=pos+height+(being==null?0:being.height)) return pos+height;
        }
        return Integer.MAX_VALUE;
    }

    public int[] getArray() {
        return ids.clone();
    }
    
    public Tile erase(int nr) {
        if(!(nr>=0&&nr<ids.length)) throw new WorldParanoia("nr out of range");
        if(ids.length>1) {
            int[] ids2=new int[ids.length-1];
            System.arraycopy(ids,0,ids2,0,nr);
            System.arraycopy(ids,nr+1,ids2,nr,ids.length-nr-1);
            // At one remaining entry the caller gets a fresh TileOne and must replace its
            // reference; otherwise this object shrinks in place.
            if(ids2.length==1) return new TileOne(ids2[0]);
            ids=ids2;
            return this;
        } else return null;
    }

    public void setHeight(int nr,int height) {
        if(!(nr>=0&&nr<ids.length)) throw new WorldParanoia("nr out of range");
        // Keeps the tile index in the lower 16 bits and replaces only the position; the ascending
        // order is not re-checked here.
        ids[nr]=(ids[nr]&0xffff)|(height<<16);
    }
    
    public boolean equals(Object o) {
        if(!(o instanceof TileMore)) return false;
        TileMore t=(TileMore)o;
        if(ids.length!=t.ids.length) return false;
        for(int i=0;i<ids.length;i++)
            if(ids[i]!=t.ids[i]) return false;
        return true;
    }
    
    public int hashCode() {
        int shift=0;
        int code=0;
        // Each entry is mixed in at a shift that advances by 7 bits, so the same ids in another
        // order usually hash differently.
        for(int t=0;t<ids.length;t++) {
            code^=ids[t]<<shift;
            code^=ids[t]>>shift;
            shift+=7;
            if(shift>25) shift-=32;
        }
        return code;
    }
    
    public void unuse() {
        tileMoreCount--;
    }
    
    public void save(DataOutputStream dos) throws IOException {
        // The layout is the count followed by each packed entry, in the order the DataInputStream
        // constructor reads them back.
        dos.writeInt(ids.length);
        for(int t=0;t<ids.length;t++)
            dos.writeInt(ids[t]);
    }
    
    public int getCount() {
        return ids.length;
    }
    
    public String toString() {
        if(ids==null) return "TileMore [ empty ]";
        String rc="TileMore [";
        for(int t=0;t<ids.length;t++) {
            int id=ids[t];
            rc+=", 0x"+Integer.toString(id&0xffff,16)+" (from "+(id>>16);
            if(Map.tileHeights!=null) rc+=" to "+Map.tileHeights[id&0xffff]+")";
            else rc+=")";
        }
        return rc+="]";
    }
        
    static Tile create(int id,Tile prev) {
        if(id==0) throw new WorldParanoia("id==0");
        // A non-null prev gets id appended after its entries, so id must not lie below them.
        if(prev==null) return new TileOne(id);
        else return new TileMore(id,prev);
    }
    
    static Tile create(int[] tiles) {
        if(tiles==null||tiles.length==0) throw new WorldParanoia("tiles==null or .length==0");
        if(tiles.length==1) return new TileOne(tiles[0]);
        else return new TileMore(tiles);
    }
    
    TileMore(DataInputStream dis) throws IOException {
        tileMoreCount++;
        ids=new int[dis.readInt()];
        for(int t=0;t<ids.length;t++) ids[t]=dis.readInt();
        // drop tiles whose position is lower than the one before
        int diff=0;
        for(int t=1;t<ids.length;t++) {
            // An entry lower than its predecessor is overwritten by shifting the rest one slot
            // left, and diff counts these so the tail can be trimmed below.
            if(ids[t]>>16<ids[t-1]>>16) {
                System.arraycopy(ids,t+1,ids,t,ids.length-t-1);
                diff++;
            }
        }
        if(diff>0) {
            Dbg.errln("INVALID HEIGHTS: removed "+diff+" tiles!");
            int[] ids2=new int[ids.length-diff];
            System.arraycopy(ids,0,ids2,0,ids.length-diff);
            ids=ids2;
        }
    }
    
    TileMore(int[] tiles) {
        ids=tiles;
    }
    
    TileMore(int id,Tile prev) {
        if(prev instanceof TileOne) {
            tileMoreCount++;
            TileOne pre=(TileOne)prev;
            ids=new int[2];
            ids[0]=pre.id;
            ids[1]=id;
        } else if(prev instanceof TileMore) {
            TileMore pre=(TileMore)prev;
            tileMoreCount++;
       	    ids=new int[pre.ids.length+1];
            System.arraycopy(pre.ids,0,ids,0,pre.ids.length);
            ids[ids.length-1]=id;
        }
    }
}
