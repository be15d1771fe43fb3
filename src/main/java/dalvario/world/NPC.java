package dalvario.world;

import java.util.Enumeration;
import java.util.Vector;

import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

import dalvario.misc.Dbg;
import dalvario.misc.Heap;
import dalvario.misc.Rand;
import dalvario.misc.Tools;
import dalvario.world.npcparser.NPCDef;
import dalvario.world.npcparser.Reaction;
import dalvario.world.npcparser.State;
import dalvario.world.script.Interpreter;
import dalvario.world.script.PInterpreter;
import dalvario.world.script.ScriptException;

public class NPC extends Being
{
    // ----------------------------------------------------------------------
    //  Static members
    // ----------------------------------------------------------------------

    protected static Vector                 list                = new Vector();    //  list of NPCs (including sleeping NPCs)?

    /**
     * One second in milliseconds: the delay before an automatic reaction, the time budget given to
     * each scheduled interpreter in actMethods, and, times ten, the 10000 ms limit for immediate
     * statements.
     */
    private static final int                ACT_TIMEOUT         = 1000;
    /**
     * Two minutes: while the customer has spoken within this span, other speakers only get the
     * busy string; after it, anyone can take over.
     */
    private static final int                HEAR_TIMEOUT        = 120000;

    /**
     * Reserved reaction key that fires automatically on entering a state; noticeSaying ignores
     * speech equal to it so players cannot trigger it.
     */
    private static final String             autoStateStr        = "!";
    /**
     * Reserved reaction key run when the customer parts; speech cannot trigger it either.
     */
    private static final String             custLeavesStr       = "@";

    // ----------------------------------------------------------------------
    //  Instance members
    // ----------------------------------------------------------------------

    private String                          defName;                               //  definition name (-> NPCDefList)
    private NPCDef                          def;                                   //  definition object

    private State                           state;                                 //  current state of our FSM; NULL = invisible
    /**
     * The being currently served; cleared on return to the start state, when it parts, or when
     * another speaker arrives after HEAR_TIMEOUT.
     */
    private Being                           customer            = null;
    private String                          lastHearText        = "";              //  last thing we have heard if hear triggered
    private long                            lastTimeHear        = 0;               //  time someone was last heard

    private boolean                         sleeping            = false;           //  sleeping = true --> do not act!
    private Vector                          toDoActions         = new Vector();    //  queue of actions, executed on wake up

    private Heap                            methodHeap          = new Heap();      //  table of JPython methods that are waiting
    /**
     * Locals of this NPC's Python interpreter; every PInterpreter built here shares it, so Python
     * variables persist from one statement to the next.
     */
    private PyObject                        pythonVars          = null;
    private PInterpreter                    immPythInt          = null;            //  reused for immediate statements

    /**
     * The definition's state named "callback"; its reactions are keyed by event names, not by
     * speech. Null disables all callbacks.
     */
    private State                           callbackState       = null;     
    /**
     * Set by the two-argument callback and substituted for %1 by replaceVars; it keeps its value
     * after the callback returns.
     */
    private String                          callbackArg1        = null;

    // ----------------------------------------------------------------------
    //  Initialization
    // ----------------------------------------------------------------------

    public void init2(Map map, int x, int y, int z)
    {
        World world = server.getWorld();

        def = world.getNPCDef(defName);                //  load definition from world
        imgId = def.getImgId();                        //  set image ID, select from definition file

        if(def.isSingleImg())
        {
            orientationCnt = 1;                        //  set orientiations for single image case 
        }

        // Order matters: def must be loaded before states and scripts, and initScripts must run
        // before callback("init"), since callback actions may run Python that needs pythonVars.
        state = def.getStartState();                   //  set state to initial state of this NPC
        callbackState = def.getState("callback");       
        initScripts();                                 //  load python scripts for this NPC
        super.init2(map, x, y, z);                     //  call "super" method from Being
        list.addElement(this);                         //  add NPC to our NPC list
        callback("init");
        doAutoReaction();
    }

    /**
     * @see Being#isBlocked(int)
     */
    protected boolean isBlocked(int flags)
    {
        // Always false, so other beings never block an NPC's movement.
        return false;  // NPCs can walk on each other
    }

    // ----------------------------------------------------------------------
    //  Client callbacks
    // ----------------------------------------------------------------------


    public String getClientName(boolean particle, boolean upper)
    {
        return getRawName();
    }


    /**
     * Handles public speech in order: customer callback, sleep check, reserved-key filter, busy
     * check, then the reaction of the current state.
     */
    public void noticeSaying(Being other, String text, boolean privat, String channel)
    {
        // Private messages and channel messages are ignored entirely.
        if(privat || channel != null)
        {
            return;
        }

        // This callback fires even while sleeping and before the reserved-key filter, so scripts
        // see everything the customer says.
        if(customer != null && customer.equals(other))
        {
            callback("hear customer", text);
        }

        if(sleeping)
        {
            return;        
        }

        // NPC is awake, waiting for customer or new customer
        
        // the reserved reaction keys cannot be triggered by speech
        if(text.equals(autoStateStr) || text.equals(custLeavesStr))
        {
            return;
        }

        long now = System.currentTimeMillis();

        if (customer != null)
        {
            if (!customer.equals(other))
            {
                // Example: customer B last spoke at t=0; if A speaks at t=60000 the NPC stays busy
                // and answers A with the busy string only if A's text would trigger a reaction in
                // the start state; at t=130000 the NPC resets to the start state and serves A.
                if (now - lastTimeHear < HEAR_TIMEOUT)
                {
                    // the NPC is busy
                    if (def.getStartState().getReaction(text) != null)
                    {
                        say(replace(def.getBusyString(), other));
                    }
                    return;
                }
                else
                {
                    state = def.getStartState();
                    customer = null;
                }
            }
        }

        // Updated for any speech reaching this point, even when no reaction matches.
        lastTimeHear = now;

        // From here on the new customer has to be reacted on
        
        Reaction reaction = state.getReaction(text);

        // Only matching speech claims the speaker as customer; unmatched text changes neither
        // customer nor state.
        if(reaction != null)
        {
            lastHearText = text;
            boolean newCustomer = (customer == null);
            customer = other;
            
            if(newCustomer)
            {
                callback("new customer", other.getRawName());
            }

            reaction.getAction();
            if(!sleeping)
            {
                // Sleeping with zero delay queues a wake-up, so the reaction runs from the actor
                // manager rather than inside this call; if already asleep, the action just joins
                // the queue.
                beginSleep(0, 0);
            }
            actSleeping(reaction.getAction());
        }
    }


    /**
     * @see dalvario.world.Being#say(String)
     */
    public void say(String text)
    {
        // Substitutes %name% and %customer% before the text reaches Being.
        super.say(replace(text));
    }

    // ----------------------------------------------------------------------
    //  Script handling
    // ----------------------------------------------------------------------

    /**
     * Performs a NPCAction. If currently sleeping, then performs it later.
     */
    public boolean act(NPCAction action) throws WorldError
    {
        // While asleep the action is deferred and reported as succeeded; its real result is lost.
        if(sleeping)
        {
            actSleeping(action);
            return true;
        }

        // not sleeping
        boolean rc = action.act(this);
        return rc;
    }

    /**
     * Queues an action to be performed on wake up. Only allowed while sleeping.
     */
    public void actSleeping(NPCAction action)
    {
        if(!sleeping)
        {
            // Queuing while awake is a programming error; callers must call beginSleep first.
            throw new WorldParanoia("!sleeping");
        }
        
        toDoActions.addElement(action);
    }

    /**
     * Returns false for a null or unknown state name and leaves the state unchanged; on success it
     * may immediately queue the new state's automatic reaction.
     */
    public boolean setState(String nextState)
    {
        if(nextState == null)
        {
            return false;
        }
        
        State s = def.getState(nextState);
        
        if(s == null)
        {
            return false;        
        }
        
        this.state = s;

        // reset customer if switched back to initial state
        if(this.state == def.getStartState())
        {
            // Returning to the start state ends the conversation with the current customer.
            customer = null;
        }

        doAutoReaction();
        
        return true;
    }

    private void doAutoReaction()   // TODO: rename 
    {
        if(state != null)
        {
            Reaction auto = state.getReaction(autoStateStr);

            if(auto != null)
            {
                // The automatic reaction runs one second later; if the NPC is already asleep,
                // beginSleep returns false and the action waits for the pending wake-up.
                beginSleep(ACT_TIMEOUT, 0);
                actSleeping(auto.getAction());
            }
        }
    }

    /**
     * Fails with no customer or when the customer cannot take the item; in that case the new item
     * is destroyed so it does not linger.
     */
    protected boolean giveItem(int giveId) throws WorldError
    {
        if(customer == null)
        {
            return false;
        }
        
        ItemType type = ItemType.getType(giveId);
        Item item = new Item(type);
        
        if(!customer.take(item))
        {
            item.destroy();
            return false;        
        }
        
        return true;            
    }


    /**
     * Returns false if already asleep, so only one wake-up is ever pending. The delay is minTime
     * plus Rand.nextInt(randomMax); the one-off actor registered here calls wakeUp when run.
     */
    protected boolean beginSleep(int minTime, int randomMax)
    {
        if(sleeping)
        {
            return false;
        }
        
        sleeping = true;
        
        int time = minTime + Rand.nextInt(randomMax);

        ActorManager actorManager = server.getActorManager();

        actorManager.addActor(
            new Actor()
            {
                public long act() throws WorldError
                {
                    wakeUp();
                    return -1;
                }
                
                public void init(ServerI server, Map map, int x, int y, int z)
                {
                }
            },
            time
        );

        return true;
    }

    /**
     * Clears sleeping first so act runs actions directly, and empties the queue before iterating
     * so actions that sleep again queue into a fresh list. Example: queue [say, sleep, say] runs
     * the first say, the sleep registers a new wake-up, and the last say is queued for that
     * wake-up.
     */
    private void wakeUp() throws WorldError
    {
        if(!sleeping)
        {
            return;        
        }
        
        sleeping = false;

        // todo: check if customer still there

        if(toDoActions.size() > 0)
        {
            Vector v = (Vector)toDoActions.clone();        // TODO: nescessary?
            toDoActions.setSize(0);

            // TODO: MULTITHREADED!?????
            final int size = v.size();
            for(int i = 0; i < size; i++)
            {
                act((NPCAction)v.elementAt(i));
            }
            return;        
        }
    }

    private boolean isSleeping()
    {
        return sleeping;
    }

    // ----------------------------------------------------------------------
    //  Atomic overloads
    // ----------------------------------------------------------------------

    /**
     * If customer partWorlds, perform atLeaves action.
     * @see dalvario.world.Being#partBeing(dalvario.world.Being)
     */
    protected boolean partBeing(Being other)
    {
        // When the customer leaves, queued actions are dropped; the state's leave reaction is then
        // queued, or without one the NPC returns to its start state.
        boolean rc = super.partBeing(other);

        if(other == customer)
        {
            toDoActions.setSize(0);

            if(state != null && state.getReaction(custLeavesStr) != null)
            {
                beginSleep(0, 0);
                actSleeping(state.getReaction(custLeavesStr).getAction());
            }
            else
            {
                state = def.getStartState();
            }

            customer = null;
        }

        return rc;
    }

    /**
     * @see dalvario.world.Being#die()
     */
    public void die() throws WorldError
    {
        say("Hehe, nope...");
        // The NPC refuses to die and is reanimated on the spot.
        values.reanimate();
    }

    /**
     * @see dalvario.world.Being#noticeAttack(dalvario.world.Being, boolean)
     */
    public void noticeAttack(Being other, boolean succeed)
    {
        say("Yeeehaaa... " + other.getClientName(true, false) + " is hitting me!");
    }        

    // --------------------------------------------------
    //  Perform Variable replacement
    // --------------------------------------------------
    
    protected String replace(String text)
    {
        // Without a customer, %customer% becomes the literal "<customer>".
        text = Tools.replaceStr(text, "%name%", getRawName()); 
        text = Tools.replaceStr(text, "%customer%", customer != null ? customer.getRawName() : "<customer>"); 
        return text;
    }

    /**
     * Like replace(String) but also fills %player% with the given speaker's name, as used for the
     * busy string.
     */
    protected String replace(String text, Being other)
    {
        text = Tools.replaceStr(text, "%name%", getRawName()); 
        text = Tools.replaceStr(text, "%player%", other.getRawName()); 
        text = Tools.replaceStr(text, "%customer%", customer != null ? customer.getRawName() : "<customer>"); 
        return text;
    }

    /**
     * Fills Python statements: %* becomes the last heard text and %1 the last callback argument,
     * both escaped for use inside a string literal.
     */
    private String replaceVars(String str)
    {
        if(lastHearText != null)
        {
            str = Tools.replaceStr(str,  "%*", escapeLiteral(lastHearText));
        }

        if(callbackArg1 != null)
        {
            str = Tools.replaceStr(str,  "%1", escapeLiteral(callbackArg1));
        }

    	return str;    
    }

    /**
     * Backslash-escapes quotes, backslashes and control characters so player text cannot end a
     * Python string literal early; for example it's becomes it\'s.
     */
    private static String escapeLiteral(String s)
    {
        StringBuffer sb = new StringBuffer(s.length() + 16);
        final int len = s.length();
        for(int i = 0; i < len; i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"':  sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\0': sb.append("\\0"); break;
                default:   sb.append(c); break;
            }
        }
        return sb.toString();
    }

    // --------------------------------------------------
    //  JPython handling
    // --------------------------------------------------
    
    private void initScripts()
    {
        // The interpreter is built from the definition's libraries; only its locals are kept, and
        // later statements run against them.
        PythonInterpreter inter = createPersonalInterpreter("npc", def.libraries);
        pythonVars = inter.getLocals();                    //  dictionary used for this instance of Python
    }

    public void act() throws WorldError
    {
        super.act();
        actMethods();
    }

    /**
     * Runs every interpreter whose due time is before now, each with a deadline one second ahead.
     * A result rc >= 0 reschedules it at now + rc (rc=500 runs it again on the first tick after
     * half a second); a negative result or a ScriptException drops it.
     */
    protected void actMethods()
    {
        if(methodHeap.isEmpty())
        {
            return;
        }

        long now = System.currentTimeMillis();
        long timeout = now + ACT_TIMEOUT;

        while((!methodHeap.isEmpty()) && methodHeap.peekFirstKey() < now)
        {
            Interpreter interp = (Interpreter)methodHeap.popFirstObject();  // TODO: order!!!!!!!!!!
            
            try
            {
                int rc = interp.interpret(timeout);
                if(rc >= 0)
                {
                    methodHeap.insert(now + rc, interp);
                }
            }
            catch(ScriptException e)
            {
                e.printStackTrace();
                Dbg.warnln(interp);
                Dbg.warnln("Removing interpreter");
            }
        }
    }
    
    /**
     * Immediate statements reuse one interpreter and run until finished within ten seconds; others
     * are queued in methodHeap at the given time, and a time of 0 makes them due on the next
     * actMethods pass.
     */
    public void runMethodJ(String method, boolean immediately, long time)
    {
        if(pythonVars == null)
        {
            throw new WorldParanoia(
            		"NPC " + getRawName() + " tried to run '" + method + "', " +
            		"but no JPython dictionary has been created (no libs loaded)");
        }
        
        PInterpreter interpreter;

        // Substitution happens before parsing, so %* and %1 arrive as escaped text.
        method = replaceVars(method);

		try
		{
			if(immediately)
			{
				if(immPythInt == null)
				{
					immPythInt = new PInterpreter(method, pythonVars);
				} else
				{
					immPythInt.setStatement(method);
				}
				immPythInt.interpreteUntilFinished(
						System.currentTimeMillis() + ACT_TIMEOUT * 10);
			} else
			{
				interpreter = new PInterpreter(method, pythonVars);
				methodHeap.insert(time, interpreter);
			}
		} catch(ScriptException e)
		{
			// TODO: handle exception
		}
	}
    
    // --------------------------------------------------
    //  Getter 
    // --------------------------------------------------
    
    public Being getCustomer()
    {
        return customer;
    }

    /**
     * Returns "(none)" while the state is null.
     */
    public String getState()
    {
        if(state == null)
        {
            return "(none)";
        }
        return state.getName();
    }

    /**
     * @param dir One of: [N|S|W|E]
     */
    public void stepDir(char dir)
    {
        // Each direction moves one tile with force set.
        boolean force = true;
        
        switch(dir)
        {
            case 'N':
                moveDiff(0, -1, force);
                break;
            case 'S':
                moveDiff(0, 1, force);
                break;
            case 'W':
                moveDiff(1, 0, force);
                break;
            case 'E':
                moveDiff(-1, 0, force);
                break;
            default:
                throw new WorldParanoia(
                    "Invalid movement code '" + dir + "' for " + getRawName() + ". " +
                    "Valid codes are N,W,S,E.");

        }
    }

    // --------------------------------------------------
    //  Callback
    // --------------------------------------------------

    private void callback(String callStr)
    {
        if(callbackState == null)
        {
            return;
        }

        Reaction r = callbackState.getReaction(callStr);

        if(r != null)
        {
            try
            {
                act(r.getAction());
            }
            catch(WorldError e)
            {
                e.printStackTrace();
                throw new WorldParanoia(e.toString());
            }
        }
    }        

    private void callback(String callStr, String arg1)
    {
        if(callbackState == null)
        {
            return;
        }

        // Set before the lookup, so %1 holds this argument even when no reaction exists.
        callbackArg1 = arg1;

        Reaction r = callbackState.getReaction(callStr);

        if(r != null)
        {
            try
            {
                act(r.getAction());
            }
            catch(WorldError e)
            {
                e.printStackTrace();
                throw new WorldParanoia(e.toString());
            }
        }
    }        

    // --------------------------------------------------
    //  General
    // --------------------------------------------------

    public String toString()
    {
        return "NPC [ state=" + state + " customer=" + (customer == null ? "(none)" : customer.getRawName()) + 
               " sleeping=" + sleeping + " " + super.toString() + "]";
    }

    // --------------------------------------------------
    //  Static interface
    // --------------------------------------------------

    public static int getCount()
    {
        return list.size();
    }
    
    public static Enumeration elements()
    {
        return list.elements();
    }

    // --------------------------------------------------
    //  Constructor
    // --------------------------------------------------

    public NPC(String name, String defName)
    {
        // Only stores the definition name; init2 resolves it, so the NPC is not usable before
        // init2 runs.
        super(name, 65535);
        this.defName = defName;
    }


}
