/*
 * Declares the methods an item type implements to receive parsed attributes. Each method takes one
 * attribute, mostly as an int; others take a Vector, a BitSet, a String or a Use, and six take no
 * argument.
 */
package dalvario.world.itemparser;

import java.util.BitSet;
import java.util.Vector;

import dalvario.world.Use;

public interface TypeI {
	/**
	 * The Vector parameters here and below are raw, so element types go unchecked at compile time
	 * and implementers must cast.
	 */
	public void parseSlots(Vector slots);
	public void parseSkill(int i);
	public void parseTrigger(int i);
	public void parseTimer(int i);
	/**
	 * Takes its pair in the same order as the Dice constructor, z1 then z2.
	 */
	public void parseDice(int z1,int z2);
	public void parseDefence(int i);
	public void parseEffects(Vector e);
	public void parseImpacts(Vector e);
	public void parseClasses(BitSet classflag);
	public void parseWeight(int i);
	public void parseSell(int i);
	public void parseBuy(int i);
	public void parseVol(int i);
	public void parseShoots(Vector i);
	public void parseRange(int i);
	public void parseDuration(int i);
	public void parseSaturation(int i);
	public void parseHindrance(int i);
	public void parseHeatDefence(int i);
	public void parseColdDefence(int i);
	public void parseCapacity(int i);
	/**
	 * This and the other five no-argument methods carry no value, so only the call itself reaches
	 * the implementer.
	 */
	public void parseStackable();
	public void parseFluid();
	public void parseUse(Use u);
	public void parseValue(int i);
	public void parseHitrate(int i);
	public void parseWritable();
	public void parseDoor(int i);
	public void parseBlocking();
	public void parseFixed();
	public void parseWRange(int i);
	public void parseJunk();
	public void parseItemInfo(String s);
}
