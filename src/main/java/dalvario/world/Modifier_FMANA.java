package dalvario.world;

/**
 * Modifier that fully recharges a beings' mana.
 */
class Modifier_FMANA extends InstantModifier {
    void init(Being being, ModifierFactory factory)
    {
	init(being, factory, 0, 0);
    }

    public void activate() {
	// Gains the full maximum of mana.
	being.gainMana(being.values.calcManaMax());
	being.noticeServerSaying("You feel fully refreshed.");
    }
}
