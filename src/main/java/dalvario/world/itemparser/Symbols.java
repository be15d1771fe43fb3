/*
 * Gives each symbol name a fixed int code, running from EOF at 0 to ITEMINFO at 133 with no gaps
 * or repeats, 134 codes in all. The class has only public static final constants and no methods,
 * so other code reads the numbers by name. As compile-time constants, their values are copied into
 * any class compiled against them, so changing a number needs those classes rebuilt.
 */
package dalvario.world.itemparser;

public class Symbols {
	/**
	 * EOF holds 0 and error holds 1; the other 132 codes all come after these two.
	 */
	public final static int EOF = 0;
	public final static int error = 1;
	/**
	 * NUMBER (2) and STRING (5) bracket the two brace codes, OPENCURLY at 3 and CLOSECURLY at 4.
	 */
	public final static int NUMBER = 2;
	public final static int OPENCURLY = 3;
	public final static int CLOSECURLY = 4;
	public final static int STRING = 5;
	/**
	 * From ATT at 6 onward, each name is one higher than the one before. Inserting a code mid-list
	 * would shift every later value, while appending after ITEMINFO keeps existing numbers as they
	 * are.
	 */
	public final static int ATT = 6;
	public final static int DEF = 7;
	public final static int WGT = 8;
	public final static int SELL = 9;
	public final static int BUY = 10;
	public final static int VOL = 11;
	public final static int SHOOTS = 12;
	public final static int RANGE = 13;
	public final static int DURA = 14;
	public final static int SAT = 15;
	public final static int HIND = 16;
	public final static int HEAT = 17;
	public final static int COLD = 18;
	public final static int CAPACITY = 19;
	public final static int TRIGGER = 20;
	public final static int TIMER = 21;
	public final static int TELEPORT = 22;
	public final static int MONSTER = 23;
	public final static int STACK = 24;
	public final static int CLASS = 25;
	public final static int VALUE = 26;
	public final static int SLASH = 27;
	public final static int FLUID = 28;
	public final static int HITRATE = 29;
	public final static int WRANGE = 30;
	public final static int USE = 31;
	public final static int DIG = 32;
	public final static int CLIMB = 33;
	public final static int FISH = 34;
	public final static int WRITE = 35;
	public final static int TIME = 36;
	public final static int COOK = 37;
	/**
	 * SKILL is 38, and the seven names after it, SWORD to UNARMED, take 39 to 45.
	 */
	public final static int SKILL = 38;
	public final static int SWORD = 39;
	public final static int BOW = 40;
	public final static int AXE = 41;
	public final static int MACE = 42;
	public final static int GAUCHE = 43;
	public final static int STAFF = 44;
	public final static int UNARMED = 45;
	/**
	 * SLOT is 46, and the twelve names from BACKPACK at 47 to GLOVES at 58 follow it.
	 */
	public final static int SLOT = 46;
	public final static int BACKPACK = 47;
	public final static int BODY = 48;
	public final static int HEAD = 49;
	public final static int NECK = 50;
	public final static int LEG = 51;
	public final static int GIRDLE = 52;
	public final static int FEET = 53;
	public final static int RINGLEFT = 54;
	public final static int RINGRIGHT = 55;
	public final static int LEFTHAND = 56;
	public final static int RIGHTHAND = 57;
	public final static int GLOVES = 58;
	/**
	 * WEAPON at 59 through CURR at 66 form eight consecutive codes, and SPECIAL then takes 67.
	 */
	public final static int WEAPON = 59;
	public final static int DECO = 60;
	public final static int UTIL = 61;
	public final static int LIGHT = 62;
	public final static int FOOD = 63;
	public final static int ARM = 64;
	public final static int CONT = 65;
	public final static int CURR = 66;
	public final static int SPECIAL = 67;
	/**
	 * EFFECTS is 68, and the 35 names after it, ALL at 69 to MER at 103, fill the codes up to
	 * IMPACTS.
	 */
	public final static int EFFECTS = 68;
	public final static int ALL = 69;
	public final static int LIG = 70;
	public final static int DAY = 71;
	public final static int STA = 72;
	public final static int HTH = 73;
	public final static int REG = 74;
	public final static int LIF = 75;
	public final static int MAN = 76;
	public final static int MPR = 77;
	public final static int ICE = 78;
	public final static int FIR = 79;
	public final static int BLI = 80;
	public final static int DAM = 81;
	public final static int SLA = 82;
	public final static int IRE = 83;	
	public final static int HRE = 84;
	public final static int MRE = 85;
	public final static int RES = 86;
	public final static int DFN = 87;
	public final static int PRO = 88;
	public final static int MAG = 89;
	public final static int SPE = 90;
	public final static int ACC = 91;
	public final static int DEX = 92;
	public final static int STR = 93;
	public final static int CON = 94;
	public final static int INT = 95;
	public final static int WAR = 96;
	public final static int RAN = 97;
	public final static int THI = 98;
	public final static int MON = 99;
	public final static int DRU = 100;
	public final static int NEC = 101;
	public final static int SOR = 102;
	public final static int MER = 103;
	/**
	 * IMPACTS is 104, followed by 23 names from DRUNK1 at 105 to SEEIN at 127.
	 */
	public final static int IMPACTS = 104;
	public final static int DRUNK1 = 105;
	public final static int DRUNK2 = 106;
	public final static int DRUNK3 = 107;
	public final static int POISON = 108;
	public final static int GPOISON = 109;
	public final static int LIFE = 110;
	public final static int GLIFE = 111;
	public final static int FLIFE = 112;
	public final static int MANA = 113;
	public final static int GMANA = 114;
	public final static int FMANA = 115;
	public final static int STREN = 116;
	public final static int DEXTE = 117;
	public final static int CONST = 118;
	public final static int INTEL = 119;
	public final static int DARKN = 120;
	public final static int SEEDAY = 121;
	public final static int INVIS = 122;
	public final static int HEATR = 123;
	public final static int ICERE = 124;
	public final static int SPEED = 125;
	public final static int SLOWN = 126;
	public final static int SEEIN = 127;
	/**
	 * The last six codes, WRITABLE at 128 to ITEMINFO at 133, close the table, and ITEMINFO holds
	 * the highest value.
	 */
	public final static int WRITABLE = 128;
	public final static int DOOR = 129;
	public final static int BLOCKING = 130;
	public final static int FIXED = 131;
	public final static int JUNK = 132;
	public final static int ITEMINFO = 133;
	
}
