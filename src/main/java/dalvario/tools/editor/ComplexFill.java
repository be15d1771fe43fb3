/*
 * Defines a fill built from a token stream: a name, a numeric type, then type-specific tokens
 * handed to the matching CF implementation. Painting, tile-id queries and mouse release are all
 * forwarded to that delegate. On release it also places the delegate's map edits inside the map's
 * many-undos bracket and redraws the display once.
 */
package dalvario.tools.editor;

import java.util.StringTokenizer;

class ComplexFill
extends Fill
{
    //===============================================================
    //== The types of fill
    //===============================================================
    static private final int CF_BOX            = 0;
    static private final int CF_RANDOM         = 1;
    static private final int CF_ROOF           = 2;
    static private final int CF_CONTEXT_FLOOR  = 3;
    static private final int CF_CONTEXT_DUNGEON = 4;
    static private final int CF_EDGE           = 5;


    /**
     * Labels in the same order as the CF_ constants, so fillTypes[typ] names type typ.
     */
    protected static final String[] fillTypes = {
        "box", "random", "roof", "context/floor", "context/dungeon", "edge"
        };
    //===============================================================
    //== What we actually got as a fill
    //===============================================================
    private String name;
    private int typ;
    private CF cf;

    /**
     * Runs the base Fill handling first, then the delegate's edits between beginManyUndos and
     * endManyUndos, so all of them sit inside one bracket.
     */
    void released(final Editor editor, final int x1, final int y1, final int x2, final int y2)
    {
    	super.released(editor, x1, y1, x2, y2);
        editor.map.beginManyUndos();
        cf.released(editor, x1, y1, x2, y2);
        editor.map.endManyUndos();
        editor.redrawDisplay();
    }

    public void paint(final Editor editor, final int mapx, final int mapy)
    {
        cf.paint(editor, mapx, mapy);
    }

    boolean canGetTileId()
    {
        return cf.canGetTileId();
    }

    int getTileId()
    {
        return cf.getTileId();
    }

    protected String getDescr()
    {
        return name;
    }

    protected int getType() { return typ; }


    /**
     * Reads the name token, turning underscores into spaces ("Stone_floor" becomes "Stone floor"),
     * then the type token; the CF constructor reads whatever tokens follow. A type outside 0 to 5
     * throws RuntimeException, and a non-numeric type throws NumberFormatException from parseInt.
     */
    ComplexFill(final StringTokenizer st)
    {
        name = st.nextToken().replace('_', ' ');
        typ = Integer.parseInt(st.nextToken());
        switch (typ)
        {
        case CF_BOX:
            cf = new CFBox(st);
            break;
        case CF_RANDOM:
            cf = new CFRandom(st);
            break;
        case CF_ROOF:
            cf = new CFRoof(st);
            break;
        case CF_CONTEXT_FLOOR:
            cf = new CFCtxFloor(st);
            break;
        case CF_CONTEXT_DUNGEON:
            cf = new CFCtxGungeon(st);
            break;
        case CF_EDGE:
        	cf = new CFEdge(st);
        	break;
        default:
            throw new RuntimeException("Unknown type " + typ);
        }
    }
}
