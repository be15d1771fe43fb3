/*
 * A callback run with a World and a Being, which may throw WorldError.
 */
package dalvario.world;

public interface Trigger {
    void act(World who,Being that) throws WorldError;
}
