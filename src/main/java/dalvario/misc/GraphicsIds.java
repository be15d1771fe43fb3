/*
 * Integer ids the client uses to select graphics, grouped into ranges: player pictures, GUI
 * elements, cursors and area dummies, plus DEFAULT 0xFFFF and NONE 0. PLAYERS maps a class index
 * and a gender index to a player id. The int fields are compile-time constants, so code that reads
 * them must be recompiled after a value changes.
 */
package dalvario.misc;

// global pseudo-enum class for all graphics ids
// - contains only static definitions
//
public abstract class GraphicsIds
{
	/**
	 * The ids just below 0xFFFF are also in use: ROOF_DUMMY is 0xFFFD, and the area dummy block
	 * starts at 0xFF00.
	 */
	public static final int DEFAULT = 0xFFFF; // default graphics

	// 
	// player class pictures
	//
	public static final int PL_BROKEN	  = 0x100220;
	/**
	 * Every PL_ constant holds the same value 0x100220, so each PLAYERS entry currently selects
	 * the same picture whatever the class or gender. The separate names allow each entry to be
	 * changed on its own.
	 */
	public static final int PL_LEATHER 	  = 0x100220;
	public static final int PL_GRIM 	  = 0x100220;
	public static final int PL_KNIGHT1 	  = 0x100220;
	public static final int PL_KNIGHT2 	  = 0x100220;
	public static final int PL_WIZARD  	  = 0x100220;
	public static final int PL_DEFAULT 	  = 0x100220;
	public static final int PL_LEATHER_MALE   = 0x100220;
	public static final int PL_LEATHER_FEMALE = 0x100220;
	public static final int PL_GRIM_MALE 	  = 0x100220;
	public static final int PL_GRIM_FEMALE 	  = 0x100220;
	public static final int PL_KNIGHT1_MALE   = 0x100220;
	public static final int PL_KNIGHT1_FEMALE = 0x100220;
	public static final int PL_KNIGHT2_MALE   = 0x100220;
	public static final int PL_KNIGHT2_FEMALE = 0x100220;
	public static final int PL_WIZARD_MALE 	  = 0x100220;
	public static final int PL_WIZARD_FEMALE  = 0x100220;

	// mapping (class, gender)[x][y] --> player definition
	// 
	// x = class
	// 0 = leather
	// 1 = grim
	// 2 = knight1
	// 3 = knight2
	// 4 = wizard
	// 5 = broken
	// 6 = default
	//
	// y = gender
	// 0 = male
	// 1 = female
	public static final int PLAYERS[][] = 
		{{PL_LEATHER_MALE, PL_LEATHER_FEMALE},
		 {PL_GRIM_MALE,	   PL_GRIM_FEMALE},
		 {PL_KNIGHT1_MALE, PL_KNIGHT1_FEMALE},
		 {PL_KNIGHT2_MALE, PL_KNIGHT2_FEMALE},
		 {PL_WIZARD_MALE,  PL_WIZARD_FEMALE},
		 {PL_BROKEN,       PL_BROKEN},
		 {PL_DEFAULT,      PL_DEFAULT}};  	

	// 
	// gui
	//
	public static final int GUI_BACKGROUND	    = 0x40000000;
	/**
	 * The GUI ids share the 0x4000 high half but are not listed in numeric order. Values such as
	 * 0x40000002 to 0x40000008 and 0x4000001C are unassigned here, so check the whole list for
	 * clashes before adding an id.
	 */
	public static final int GUI_SLOTBACK        = 0x40000001;
	public static final int GUI_SLOTBACK_WHITE  = 0x4000001E;
	public static final int GUI_SLOTBACK_RED    = 0x4000001F;
	public static final int GUI_INV_SLOTS       = 0x4000000A;
	public static final int GUI_DEATH           = 0x4000000B;
	public static final int GUI_SPELLBOOK       = 0x40000009;
	public static final int GUI_SKILLS_1	    = 0x4000000F;
	public static final int GUI_EDIT_CROSS      = 0x40000012;
	public static final int GUI_EDIT_UP         = 0x40000013;
	public static final int GUI_EDIT_DOWN       = 0x40000014;
	public static final int GUI_VALUES_EMPTY    = 0x40000015;
	public static final int GUI_VALUES_FULL     = 0x40000016;
	public static final int GUI_HOR_EMPTY       = 0x40000017;
	public static final int GUI_HOR_RED         = 0x40000018;
	public static final int GUI_HOR_GREEN       = 0x40000019;
	public static final int GUI_HOR_BLUE        = 0x4000001A;
	public static final int GUI_HOR_INVIS       = 0x4000001B;
	public static final int GUI_DND_CROSS       = 0x4000001D;
	public static final int GUI_CURSOR          = 0x40000020;
	public static final int GUI_MAIN_SCREEN     = 0x40000021;
	public static final int GUI_FIGHT_GROUND    = 0x40000022;
	
	//
	// areas
	//
	public static final int ROOF_DUMMY         = 0xFFFF - 2; // the roof of a dungeon
	
	//
	// cursors
	//
	public static final int CURSOR_STD_FULL       = 0x10000002; // full space needed!
	/**
	 * Each TRANS cursor id is one above its FULL counterpart.
	 */
	public static final int CURSOR_STD_TRANS      = 0x10000003;
	public static final int CURSOR_ATTACK_FULL    = 0x10000004; // full space needed!
	public static final int CURSOR_ATTACK_TRANS   = 0x10000005;

	/**
	 * The two animated cursor ids are six apart, so no constant here uses 0x10000007 to
	 * 0x1000000B.
	 */
	public static final int CURSOR_STD_FULL_ANIM   = 0x10000006; // cursor is animated. Anims follow
	public static final int CURSOR_STD_TRANS_ANIM  = 0x1000000C; // (first frame is default)

	
	//
	// used to make IDs from the area -- dummy algorithm
	//
	public static final int FIRST_AREA_DUMMY = 0xFF00;
	
	/**
	 * LAST_AREA_DUMMY is 15 above FIRST_AREA_DUMMY, i.e. 0xFF0F, which stays below ROOF_DUMMY at
	 * 0xFFFD and DEFAULT at 0xFFFF.
	 */
	public static final int LAST_AREA_DUMMY = 0xFF00 + 15;

	//
	// no graphics present
	//
	public static final int NONE = 0;
}
