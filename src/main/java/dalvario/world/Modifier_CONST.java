package dalvario.world;

/**
 * Always increase/decrease CONST by 1.
 */
class Modifier_CONST extends Modifier_attr {
    Modifier_CONST() {
	// Attribute index 2 is the one changed by 1.
	super(2, 1);
    }
}
