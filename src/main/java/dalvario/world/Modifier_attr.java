/*
 * Base for five-minute attribute modifiers: a subclass constructor fixes an attribute index and
 * amount, activate applies them through modAttrP, and deactivate applies the negated amount.
 */
package dalvario.world;

/**
 * Modify an attribute.
 */
abstract class Modifier_attr extends Modifier {
    private int attr, mod;

    void init(Being being, ModifierFactory factory) {
        int minutes = 5;
        init(being, factory, 0, minutes*60*1000);
    }

    public void activate() {
        being.values.modAttrP(attr, mod);
    }

    public void deactivate() {
        being.values.modAttrP(attr, -mod);
    }

    /**
     * Modifier_STREN passes (0, 1), so activation calls modAttrP(0, 1) and deactivation calls
     * modAttrP(0, -1).
     */
    Modifier_attr(int attr, int mod) {
	this.attr = attr;
	this.mod = mod;
    }
}
