package dalvario.world;

import dalvario.misc.Rand;

/**

Used for limiting the time between some events.
One example is the minimal time between
two being movements.

*/
class DiscreteTimer
{
    private long lastStep = 0;
    /** time between act cycles, in ms */
    private long timeForOneStep;
    /** maximum random offset added to or subtracted from each interval */
    private long randomFactor;
    /** ready() returns true again once the current time is past this */
    private long nextMovement = 0;
    private boolean enabled = true;

    /**
      disables the timer so that it is never ready.
      A disabled timer can be enabled again via a second call to this
      function
     */
    public void enable(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    /** Set the time for one interval.
       * @param ms desired interval in milliseconds*/
    public void setInterval(long ms)
    {
        timeForOneStep = ms;
    }

    /** 
     * Use this setInterval call when you want a bit of random
       timing in the waiting time. Each interval is ms plus a random
       offset between -randomFactor and +randomFactor.
     */
    public void setInterval(long ms, long randomFactor)
    {
        timeForOneStep = ms;
        this.randomFactor = randomFactor;
    }
 
    /** returns true if the timer is ready to continue, i.e. the given interval
       has passed while the last call that returned true
       
     * @return True, if timer is ready. False if waiting time has not elapsed
       since the last "true" return. 
     */
    public boolean ready()
    {
        if (!enabled)
            return false;
        long now = System.currentTimeMillis();
        // The ready moment is strictly after nextMovement; equality still waits.
        if (nextMovement >= now) // if waiting time did not elapse
            return false;

        long r = 0;
	// The remainder of a signed long keeps its sign, giving an offset strictly between
	// -randomFactor and +randomFactor.
	if (randomFactor > 0) // create random offset and add it to the next step
	    r = Rand.nextLong() % randomFactor;
        
        // If the caller is not too late, the next deadline is built from the previous one so the
        // rhythm does not drift; after a long pause it restarts from now to avoid a burst of ready
        // calls.
        if (timeForOneStep + nextMovement + r > now)
        {
            nextMovement += timeForOneStep + r;
        }
        else
        {
            nextMovement = now + timeForOneStep + r;
        }
        return true;
    }

    public String toString()
    {

        // Shows interval/randomFactor, for example "500/100 (disabled)".
        return ""+timeForOneStep+"/"+randomFactor+(enabled?"":" (disabled)");
    }

    /** this creates a new timer. A timer returns "true" when some time has passed.
       */
    public DiscreteTimer(long ms)
    {
        timeForOneStep = ms;
        randomFactor = 0;
    }
    /** like setInterval, but with random factor. */
    public DiscreteTimer(long ms, long random)
    {
        timeForOneStep = ms;
        randomFactor = random; 
    }
}
