/*
 * Sets up an invisibility modifier with only a five-minute lifetime and no effect methods.
 */
package dalvario.world;

/**
 * Invisibility.
 */
class Modifier_INVIS extends Modifier {
    void init(Being being, ModifierFactory factory) {
        int minutes = 5;
        init(being, factory, 0, minutes*60*1000);
    }
}
