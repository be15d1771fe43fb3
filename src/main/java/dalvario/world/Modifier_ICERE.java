/*
 * Five-minute modifier that adds one point of cold resistance on activation and subtracts it on
 * deactivation, keeping the two balanced.
 */
package dalvario.world;

/**
 * Add Cold resistance.
 */
class Modifier_ICERE extends Modifier {
    void init(Being being, ModifierFactory factory) {
        int minutes = 5;
        init(being, factory, 0, minutes*60*1000);
    }
    
    public void activate() {
	being.values.addColdRes(1);
    }

    public void deactivate() {
	being.values.addColdRes(-1);
    }
}
