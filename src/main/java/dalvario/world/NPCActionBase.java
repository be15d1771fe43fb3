package dalvario.world;

/**
 * A base class for a NPCAction. Override either act or actVoid.
 */

abstract class NPCActionBase implements NPCAction
{
    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return "NPCActionBase";
    }

    /**
     * @see dalvario.world.NPCAction#actImmediately()
     */
    public boolean actImmediately()
    {
        return false;
    }

    /**
     * @see dalvario.world.NPCAction#act(dalvario.world.NPC)
     */
    public boolean act(NPC npc) throws WorldError
    {
        actVoid(npc);
        return true;
    }
    
    /**
     * Override either act(NPC npc) or actVoid(NPC npc)!
     */
    public void actVoid(NPC npc) throws WorldError
    {
        // Reached only when neither method is overridden.
        throw new WorldParanoia("actVoid not implemented for " + npc);
    }

}
