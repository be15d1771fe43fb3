/*
 * Five-minute slowdown that adds one hindrance on activation and removes it again on deactivation.
 */
package dalvario.world;

/**
 * Slow down being.
 */
class Modifier_SLOWN extends Modifier {
    void init(Being being, ModifierFactory factory) {
        int minutes = 5;
        init(being, factory, 0, minutes*60*1000);
    }
    
    public void activate() {
	being.values.addHindrance(1);
    }

    public void deactivate() {
	being.values.addHindrance(-1);
    }
}
