package dalvario.world;

import java.lang.reflect.Field;

import dalvario.misc.IniFile;
import dalvario.misc.Tools;

/** class which contains constants for the game 
 */
public abstract class Constants
{
    /** number of classes */
    public static int CLS_ALL_COUNT;
    /** default class for players */
    public static int CLS_PLAYER_DEFAULT;
    /** number of classes available to players */
    public static int CLS_PLAYER_COUNT;
    /** class that means no class */
    public static int CLS_NONE = CLS_ALL_COUNT;
    /** contains class names, read from ini file */
    public static String[] classNames;
    
    /** default race for players */
    public static int RAC_DEFAULT;
    /** number of races */
    public static int RAC_COUNT;
    /** contains race names, read from ini file */
    public static String[] raceNames;
    
    /** strength */
    public final static int ATR_STR = 0;
    /** dexterity */
    public final static int ATR_DEX = 1;
    /** constitution */
    public final static int ATR_CON = 2;
    /** intelligency */
    public final static int ATR_INT = 3;
    
    /** contains the number of attributes of one being*/
    public final static int ATR_COUNT = 4;
    /** contains the attribute names, accessed via the ATR_* ids*/
    public static String[] attrNames = new String[4];
    
    /** lowest possible value for one attribute*/
    public static int ATR_VAL_MIN;
    /** highest possible value for one attribute*/
    public static int ATR_VAL_MAX;
    /** difference between min and max of one attribute*/
    public static int ATR_VAL_RNG;
    /** this field contains min and max percetange values for all
       classes and all attributes
       first dimension is classes, second dimension is attribute, third
       dimension is range {min=0|max=1}*/
    public final static int[][][] ATTR_PERC_RANGES = 
    {
        {
            {40,90},{40,90},{40,90},{40,90}
        }, {
            {30,90},{50,100},{30,90},{50,100}
        }, {
            {50,95},{40,85},{50,100},{10,90}
        }, {
            {70,100},{10,75},{70,100},{10,75}
        }, {
            {10,75},{70,100},{10,75},{30,90}
        }
    };
    
    /** sum of attributes for each branch */
    public final static int ATTR_PERC_SUM = 270;
    
    /**
     * Skill ids index the rows of skillABC, so new attack skills must stay between
     * SKI_ATTACK_FIRST and SKI_ATTACK_LAST and SKI_COUNT must grow with them.
     */
    public final static int SKI_NONE = -1;
    public final static int SKI_SWORD = 0;
    public final static int SKI_BOW = 1;
    public final static int SKI_AXE = 2;
    public final static int SKI_MACE = 3;
    public final static int SKI_GAUCHE = 4;
    public final static int SKI_STAFF = 5;
    public final static int SKI_UNARMED = 6;
    public final static int SKI_ATTACK_FIRST = SKI_SWORD;
    public final static int SKI_ATTACK_LAST = SKI_UNARMED;
    public final static int SKI_COUNT = 7;
    
    /**
     * TYP_NONE is -1, the same value itemTypeStrToId returns for an unknown name, so callers
     * cannot tell "NONE" from an unknown string.
     */
    public final static int TYP_NONE = -1; 
    public final static int TYP_WEAPON = 0; 
    public final static int TYP_DECO = 1; 
    public final static int TYP_UTIL = 2; 
    public final static int TYP_LIGHT = 3; 
    public final static int TYP_FOOD = 4; 
    public final static int TYP_ARM = 5; 
    public final static int TYP_CONT = 6; 
    public final static int TYP_CURR = 7;
    public final static int TYP_SPECIAL = 8;
    public final static int TYP_COUNT = 9; 
    
    /**
     * Slot ids run from 0 to INV_MAX-1; INV_MAX is a count, not a slot.
     */
    public final static int INV_NONE = -1; 
    public final static int INV_BACKPACK = 0; 
    public final static int INV_BODY = 1; 
    public final static int INV_HEAD = 2; 
    public final static int INV_NECK = 3; 
    public final static int INV_LEG = 4; 
    public final static int INV_GIRDLE = 5; 
    public final static int INV_FEET = 6; 
    public final static int INV_RINGLEFT = 7; 
    public final static int INV_RINGRIGHT = 8; 
    public final static int INV_LEFTHAND = 9; 
    public final static int INV_RIGHTHAND = 10; 
    public final static int INV_GLOVES= 11;           
    public final static int INV_MAX = 12;
    
    /**
     * Eight rows: one per attack skill (SKI_COUNT is 7) plus a trailing all-zero row.
     */
    public final static double[][] levABC =
    {
		{0.52, 10, 1},
		{0.52, 10, 1},
		{0.52, 10, 1},
		{0.52, 10, 1},
		{0.52, 10, 1},
		{0.52, 10, 1},
		{0.52, 10, 1},
	    {0, 0, 0}
    };
    
    /**
     * Eight rows like levABC; the last row differs from the others, so keep the row order in step
     * with it.
     */
    public final static int[][] manaHpCapMax =
    {
        {0, 0, 5, 10, 500, 5000},
        {1, 5, 4, 10, 300, 4000},
        {1, 2, 3, 10, 200, 1000},
        {3, 8, 4, 10, 100, 1000},
        {5, 10, 2, 10, 100, 1000},
        {5, 10, 2, 10, 100, 2000},
        {6, 15, 1, 10, 100, 1000},
        {0, 0, 0, 1000, 0, 0},
    };
    
    
    /**
     * One row per skill, indexed by the SKI_* ids from 0 to SKI_COUNT-1.
     */
    public final static double skillABC[][] =
    {
        {5, 500, 0.5},
        {5, 500, 0.5},
        {5, 500, 0.5},
        {5, 500, 0.5},
        {5, 500, 0.5},
        {5, 500, 0.5},
        {5, 500, 0.5}
    };
    
    /** this function will initialize all game constants.
       this must be done before anything else happens.
     * @param ini an ini file with all game values
     * @param client if true, values the client does not need are not loaded */
    public static void init(IniFile ini, boolean client)
    {
        // Classes must be loaded first, since CLS_NONE keeps its static default of 0 until
        // initClasses runs.
        initClasses(ini, client);
        initRaces(ini, client);
        initAttrs(ini, client);
    }
 
    /** loads class information from the ini file
     * @param client if true, some values will not be loaded. 
       The client does not need everything. 
     * @param ini The IniFile with all values.   */
    private static void initClasses(IniFile ini, boolean client)
    {
        // The class count includes the "none" entry, which is why the player count is one less;
        // for example 6 entries give 5 player classes.
        CLS_ALL_COUNT = ini.getIntCount("classes");
        CLS_PLAYER_DEFAULT = ini.getInt("classes", "default");
        CLS_NONE = ini.getInt("classes", "none");
        CLS_PLAYER_COUNT = CLS_ALL_COUNT - 1; // -1 because CLS_NONE was included in the count
        classNames = ini.getStrings("classes");
    }
    
    private static void initRaces(IniFile ini, boolean client)
    {
        RAC_DEFAULT = ini.getInt("races", "default");
        RAC_COUNT = ini.getIntCount("races");
        raceNames = ini.getStrings("races");
    }
    
    private static void initAttrs(IniFile ini, boolean client)
    {
        // On the client the value range stays 0, so any code using ATR_VAL_RNG there sees a zero
        // range.
        if (!client)
        {
            ATR_VAL_MIN = ini.getInt("attrs", "minValue");
            ATR_VAL_MAX = ini.getInt("attrs", "maxValue");
            ATR_VAL_RNG = ATR_VAL_MAX - ATR_VAL_MIN;
        }
        
        attrNames[ATR_STR] = ini.getString("attrs", "strength");
        attrNames[ATR_DEX] = ini.getString("attrs", "dexterity");
        attrNames[ATR_CON] = ini.getString("attrs", "constitution");
        attrNames[ATR_INT] = ini.getString("attrs", "intelligence");
    }
    
    /** converts an item type id to a string */
    public static String itemTypeIdToStr(int type)
    {
        // Reverse lookup by value over the TYP_ fields; several fields sharing a value would make
        // the name ambiguous.
        return Tools.symbolName(type, Constants.class, "TYP_");
    }
    
    /** converts a string to an item type id. string must contain the name
      without the preceeding "TYP_" */
    public static int itemTypeStrToId(String str)
    {
        // Input is upper-cased first, so "weapon" and "Weapon" both find TYP_WEAPON.
        str = "TYP_" + str.toUpperCase();
        try
        {
            // Any failure, including a missing field or a null argument, ends in the catch and
            // returns -1.
            Field f = Constants.class.getField(str);
            return ((Integer)f.get(null)).intValue();
        }
        catch (Exception e)
        {
            return -1;
        }
    }
}
