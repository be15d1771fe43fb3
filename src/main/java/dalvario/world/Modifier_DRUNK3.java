/*
 * Drunkenness phase three reuses phase one's lifetime and effects, then overrides level to 3 and
 * mod to 70.
 */
package dalvario.world;

/**
 * Drunkness phase 3.
 */
class Modifier_DRUNK3 extends Modifier_DRUNK1 {
    void init(Being being, ModifierFactory factory) {
        super.init(being, factory);
        level = 3;
	mod = 70;
    }
}
