/*
 * Instant modifier that heals by a random amount from Rand.nextInt(25, 70), then sends the being a
 * message.
 */
package dalvario.world;

import dalvario.misc.Rand;

/**
 * Modifier that lightly heals a being.
 */
class Modifier_LIFE extends InstantModifier {
    void init(Being being, ModifierFactory factory)
    {
	init(being, factory, 0, 0);
    }

    public void activate() {
	being.gainHitPoints(Rand.nextInt(25, 70));
	being.noticeServerSaying("You feel better.");
    }
}
