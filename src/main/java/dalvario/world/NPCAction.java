/*
 * Contract for one NPC behaviour step that NPC.act runs.
 */
package dalvario.world;

public interface NPCAction
{
    public boolean act(NPC npc) throws WorldError;

    public boolean actImmediately();

}
