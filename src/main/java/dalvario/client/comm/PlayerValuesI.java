/*
 * Receives int value arrays for the player, or for the being with runID.
 */
package dalvario.client.comm;

public interface PlayerValuesI {
    public void setValues(int[] values);

    public void setTargetValues(int runID, int[] values);
}
