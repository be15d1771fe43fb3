/*
 * Instant modifier that heals by a random amount from Rand.nextInt(50, 120), then sends the being
 * a message.
 */
package dalvario.world;

import dalvario.misc.Rand;

/**
 * Modifier that grossly heals a being.
 */
class Modifier_GLIFE extends InstantModifier {
    void init(Being being, ModifierFactory factory)
    {
	init(being, factory, 0, 0);
    }

    public void activate() {
	being.gainHitPoints(Rand.nextInt(50, 120));
	being.noticeServerSaying("You feel much better.");
    }
}
