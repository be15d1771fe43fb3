package dalvario.world;

//---------------------------------------------------------------------------------------------

/**
An AllowI is ask whether the player may do an action.
There's a hierarchy of AllowIs, from general to specific.
*/

interface AllowI
{
//---------------------------------------------------------------------------------------------

/**
Tests whether an action is allowed.
Only a position will be tested. If you're only interested in being so far away, use Being's respective method.
@param	being	The doer.
@param	x,y	The target position where to go (typically the target's (x,y) position).
@return	<CODE>true</CODE> iff the action is allowed.
*/
boolean canMoveTo	(Being being, int x, int y);


//---------------------------------------------------------------------------------------------
}
