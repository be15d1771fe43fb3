/*
 * Action that makes the NPC say a fixed text; NPC.say fills %name% and %customer% before Being
 * sends it on.
 */
package dalvario.world;

class NPCActionSay extends NPCActionBase
{
    protected String text;

    public void actVoid(NPC npc)
    {
        npc.say(text);
    }
        
    public String toString()
    {
        return "say(\"" + text + "\")";
    }

    // ------------------------------------------------------------------
    //  Constructor
    // ------------------------------------------------------------------

    protected NPCActionSay(String text)
    {
        this.text = text;
    }

}
