/*
 * Sets up a darkness modifier with a five-minute lifetime (5*60*1000 = 300000) and no effect
 * methods of its own.
 */
package dalvario.world;

/**
 * Impenetrable darkness.
 * Always 5 minutes.
 */
class Modifier_DARKN extends Modifier {
    void init(Being being, ModifierFactory factory) {
        int minutes = 5;
	init(being, factory, 0, minutes*60*1000);
    }
}
