package dalvario.world;

/**
 * Always increase/decrease INTEL by 1.
 */
class Modifier_INTEL extends Modifier_attr {
    Modifier_INTEL() {
	// Attribute index 3 is the one changed by 1.
	super(3, 1);
    }
}
