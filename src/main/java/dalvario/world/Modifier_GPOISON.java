/*
 * Heavy poisoning keeps light poisoning's lifetime and logic but starts at poison level 2.
 */
package dalvario.world;

/**
 * Heavy poisoning.
 */
class Modifier_GPOISON extends Modifier_POISON {
    void init(Being being, ModifierFactory factory) {
        super.init(being, factory);
        level = 2;
    }
}
