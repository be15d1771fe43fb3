/*
 * Five-minute poisoning that adds poison when activated and removes the same amount when it
 * expires.
 */
package dalvario.world;

/**
 * Light poisoning.
 */
class Modifier_POISON extends Modifier {
    protected int level = 1;

    void init(Being being, ModifierFactory factory) {
        int minutes = 5;
        init(being, factory, 0, minutes*60*1000);
    }

    public void activate() {
        // level keeps the amount addPoison returns, so deactivate removes exactly what was
        // applied.
        level = being.values.addPoison(being, level);
    }

    public void deactivate() {
        // remove poison
        being.values.addPoison(being, -level);
    }
}
