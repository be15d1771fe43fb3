package dalvario.world;

/** this interface declares the strategy for a goal-class.
 */
interface Goal
{
    /** performs all necessary actions for the goal.
     * @return true if the goal is finished.     */
    boolean act(Being b) throws WorldError;
    
    /** returns the timer that limits how often the goal acts,
       or null if there is none
     */
    DiscreteTimer getTimer(Being b);
    
    /** Returns true if the goal target is the same as b.
       used for quick goal iteration
     */
    boolean dependsOn(Being b);
    /** called when the goal has been added to b */
    void added(Being b);
    /** called when the goal has been removed from b */
    void removed(Being b);
}
