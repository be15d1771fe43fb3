package dalvario.world;

/**
 * Always increase/decrease DEXTE by 1.
 */
class Modifier_DEXTE extends Modifier_attr {
    Modifier_DEXTE() {
	// Attribute index 1 is the one changed by 1.
	super(1, 1);
    }
}
