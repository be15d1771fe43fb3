/*
 * Instant modifier that restores mana by a random amount from Rand.nextInt(50, 120), then sends
 * the being a message.
 */
package dalvario.world;

import dalvario.misc.Rand;

/**
 * Modifier that heavily recharges a beings' mana.
 */
class Modifier_GMANA extends InstantModifier {
    void init(Being being, ModifierFactory factory)
    {
	init(being, factory, 0, 0);
    }

    public void activate() {
	being.gainMana(Rand.nextInt(50, 120));
	being.noticeServerSaying("You feel very much refreshed..");
    }
}
