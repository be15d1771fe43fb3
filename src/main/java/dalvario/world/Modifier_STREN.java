package dalvario.world;

/**
 * Always increase/decrease STREN by 1.
 */
class Modifier_STREN extends Modifier_attr {
    Modifier_STREN() {
	// Attribute index 0 is the one changed by 1.
	super(0, 1);
    }
}
