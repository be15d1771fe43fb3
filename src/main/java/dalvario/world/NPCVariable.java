/*
 * Hook that takes the NPC it is initialised for.
 */
package dalvario.world;

interface NPCVariable
{
    public void init(NPC npc);
}
