package dalvario.world;

import dalvario.misc.Rand;

/**
 * Modifier that lightly recharges a beings' mana.
 */
class Modifier_MANA extends InstantModifier {
    void init(Being being, ModifierFactory factory)
    {
	init(being, factory, 0, 0);
    }

    public void activate() {
	// Restores a random amount between 25 and 70 mana points.
	being.gainMana(Rand.nextInt(25, 70));
	being.noticeServerSaying("You feel refreshed.");
    }
}
