/*
 * Builds the NPCAction objects used by NPC reactions, mostly as anonymous NPCActionBase subclasses
 * that forward to a single NPC method. The composite from actions runs its list through NPC.act,
 * so once one step puts the NPC to sleep, the later steps are queued until wake-up.
 */
package dalvario.world;

import java.util.Vector;

public abstract class NPCActionFact
{
    public static NPCAction say(String text)
    {
        return new NPCActionSay(text);
    }

    /**
     * Returns false when the state name is unknown.
     */
    public static NPCAction newState(final String stateName)
    {
        return new NPCActionBase()
        {
            public boolean act(NPC npc)
            {
                return npc.setState(stateName);
            }
        
            public String toString()
            {
                return "newState(" + stateName + ")";
            }
        };
    }

    public static NPCAction giveItem(final int giveId)
    {
        return new NPCActionBase()
        {
            public boolean act(NPC npc) throws WorldError
            {
                return npc.giveItem(giveId);
            }

            public String toString()
            {
                return "give";
            }
        };
    }
    
    /**
     * Runs the actions in order and returns the result of the last one only; for example [giveItem
     * failing, say] yields true.
     */
    public static NPCAction actions(final Vector actions)
    {
        return new NPCActionBase()
        {
            public boolean act(NPC npc) throws WorldError
            {
                boolean rc = true;
                NPCAction action;

                final int size = actions.size();
                for(int i = 0; i < size; i++)
                {
                    action = (NPCAction)actions.elementAt(i);
                    rc = npc.act(action);
                }
                return rc;
            }
        
            public String toString()
            {
                return "{" + actions + "}";
            }
        };
    }

    /**
     * Returns false, and changes nothing, if the NPC is already asleep.
     */
    public static NPCAction sleep(final int minTime, final int randomMax)
    {
        return new NPCActionBase()
        {
            public boolean act(NPC npc)
            {
                return npc.beginSleep(minTime, randomMax);
            }
        
            public String toString()
            {
                return "sleep(" + minTime + "," + randomMax + ")";
            }
        };
    }

    public static NPCAction nop()
    {
        return new NPCActionBase()
        {
            public void actVoid(NPC npc)
            {
            }
        
            public String toString()
            {
                return "nop";
            }
        };
    }

    /**
     * Passes time 0, so a non-immediate statement is due on the NPC's next actMethods pass.
     */
    public static NPCActionBase runj(final String statement, final boolean immediately)
    {
        return new NPCActionBase()
        {
            public void actVoid(NPC npc)
            {
                npc.runMethodJ(statement, immediately, 0);
            }

            public String toString()
            {
                return "runj(" + statement + ")";
            }

        };
    }
    
    
}
