package dalvario.world;

/**
 * Drunkness phase 1.
 * Lasts 5 minutes, reduces DEXTE by 1 and increases drunkness by
 * its level.
 */
class Modifier_DRUNK1 extends Modifier {
    int level = 1;
    /**
     * Subclasses overwrite this after super.init.
     */
    int mod = 30;

    void init(Being being, ModifierFactory factory) {
        int minutes = 5;
        init(being, factory, 0, minutes*60*1000);
    }

    public void activate() {
        being.values.addDrunk(level);
        // Attribute index 1 drops by 1 for every phase; subclasses only raise level.
        being.values.modAttrP(1, -1);
    }

    public void deactivate() {
        // Must undo exactly the level added in activate, so level must not change between the two
        // calls.
        being.values.addDrunk(-level);
        being.values.modAttrP(1,  1);
    }
}
