/*
 * Instant modifier that adds hit points equal to the being's computed maximum, then sends the
 * being a message.
 */
package dalvario.world;

/**
 * Modifier that fully heals a being.
 */
class Modifier_FLIFE extends InstantModifier {
    void init(Being being, ModifierFactory factory)
    {
	init(being, factory, 0, 0);
    }

    public void activate() {
	being.gainHitPoints(being.values.calcHpMax());
	being.noticeServerSaying("You feel like born anew.");
    }
}
