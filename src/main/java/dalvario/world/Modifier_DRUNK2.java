/*
 * Drunkenness phase two reuses phase one's lifetime and effects, then overrides level to 2 and mod
 * to 50.
 */
package dalvario.world;

/**
 * Drunkness phase 2.
 */
class Modifier_DRUNK2 extends Modifier_DRUNK1 {
    void init(Being being, ModifierFactory factory) {
        super.init(being, factory);
        level = 2;
	mod = 50;
    }
}
