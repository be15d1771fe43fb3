package dalvario.world;

//---------------------------------------------------------------------------------------------

/**
An actor manager that can run a number of actors.
*/

public interface ActorManager
{

//---------------------------------------------------------------------------------------------

/**
Add a new actor. It will be the first actor to "act".
@param	r	the <CODE>Actor</CODE> to add.
@see		#addActor(Actor,long)
*/
void	addActor	(Actor r);

/**
Add a new actor. It will get active at the given time.
@param	r	the <CODE>Actor</CODE> to add.
@see Actor#act
*/
void	addActor	(Actor r, long time);

/**
Add a new actor to a map. It will be the first actor to "act".
@param	r	the <CODE>Actor</CODE> to add.
@see		#addActor(Actor,long)
*/
void	addActor	(Actor r, Map map, int x, int y, int z);

/**
Remove an actor.
@param	r	The actor to remove.
*/
void	removeActor	(Actor r);

/**
Test whether the given actor is in this actor list.
@param	r	The actor.
@return		<CODE>true</CODE> iff the given <CODE>r</CODE> is here.
*/

boolean	hasActor	(Actor r);

}
//---------------------------------------------------------------------------------------------
