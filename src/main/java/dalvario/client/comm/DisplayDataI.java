/*
 * Callback set that both ServerConn logins hand to ServerDataConn, taking per-being state keyed by
 * runId (positions with body and head frames, mask data, text colour, move target, effects,
 * attacks) plus weather and light ranges; the player's own position call takes no runId.
 */
package dalvario.client.comm;

import dalvario.world.MaskData;

/**
 * Interface for classes that can display the player, beings, and the
 * surrounding map.
 */

public interface DisplayDataI {
    public void setPlayerPosition(int playerMapX, int playerMapY,
                                  int playerBodyFrame, int playerHeadFrame);

    public void setOtherPosition(int runId, int otherMapX, int otherMapY, 
								 int playerBodyFrame, int playerHeadFrame);

    public void setMaskData(int runId, MaskData maskData);

    public void setBeingTextColor(int runId, int color);

    public void setWeather(int weatherCode);

    public void setLightRange(int surfaceLightRange,
                              int dungeonLightRange);

    public void addAttack(int attackerRunId, int defenderRunId);

    public void setMoveTarget(int runId, int mode);

    public void addBeingEffect(int runId, int type, int frameNr);
}
