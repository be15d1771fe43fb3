/*
 * Tracks how often a character skill has been used and derives its value from that count on a
 * cube-root curve, with three constants taken from Constants.skillABC for the skill number. Only
 * the count is stored; the value is worked out again on load, and each getInc call adds one use
 * before recomputing it.
 */
package dalvario.world;

import dalvario.misc.IniFile;

/** describes one skill */
class Skill
{
    private int value;
    /** how often was the skill used */
    private int count = 0;
    private double multiplier;
    private double base;
    private double growth;

    protected void save(IniFile ini, int nr) {
        ini.set("char", "skill["+nr+"].count", count);
        // The value is written only for people reading the file; the loading constructor ignores
        // it.
        ini.set("char", "skill["+nr+"].value (information only, not read!)",value);
    }

    private void calc() {
        // value = multiplier*(cbrt(base+growth*count) - cbrt(base)), cut toward zero, so it is 0
        // at count 0 and grows ever more slowly; e.g. multiplier 10, base 1, growth 7 and count 1
        // give 10*(2-1)=10.
        value = (int)(multiplier * (
            Math.pow(base + growth*count,1/3d) - Math.pow(base,1/3d)
        ));
    }

    /** return the new value */
    protected int getInc() {
        count++;
        calc();
        return value;
    }

    /** return the value */
    protected int getNoInc() {
        return value;
    }

    public String toString() {
        return "["+value+"/"+count+"]";
    }

    /** create a new skill */
    protected Skill(int nr) {
        double[] abc = Constants.skillABC[nr];
        // Each skill's row must hold exactly three constants.
        if (abc.length != 3) throw new WorldParanoia("abc.length!=3");
        multiplier = abc[0];
        base = abc[1];
        growth = abc[2];
        calc();
    }

    /** create a skill with given inifile */
    protected Skill(IniFile ini, int nr) {
        double[] abc = Constants.skillABC[nr];
        if (abc.length != 3) throw new WorldParanoia("abc.length!=3");
        multiplier = abc[0];
        base = abc[1];
        growth = abc[2];
        // Only the count is restored; calc then rebuilds the value from it.
        count = ini.getInt("char", "skill["+nr+"].count");
        calc();
    }
}
