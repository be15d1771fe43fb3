/*
 * Maps item symbols to Use implementations and offers direct builders for food, toggle and door
 * uses. Symbols 32 to 35 and 37 get a logged dummy, 36 gets the time use, and any other symbol
 * throws WorldParanoia.
 */
package dalvario.world;

import dalvario.misc.Dbg;

public class UseFactory {
    /** Creates a use for the given symbol. */
    public static Use createUse(int symbol) {
        switch(symbol) {
            case 32: case 33:
            case 34: case 35:
            case 37:
                Dbg.warnln("UseDummy USED FOR SYMBOL "+ItemType.symbolName(symbol));
                return new UseDummy();
            case 36: return new UseTime();
        }
        throw new WorldParanoia("invalid <use> symbol "+ItemType.symbolName(symbol));
    }
    
    public static Use createFood() {
        return new UseFood();
    }
    
    public static Use createToggle() {
        return new UseToggle();
    }
    
    public static Use createDoor() {
        return new UseDoor();
    }
}
