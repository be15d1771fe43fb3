package dalvario.world;

//---------------------------------------------------------------------------------------------

/**
An actor that can act on a map.
@see ActorManager
*/

public interface Actor
{

/**
The actor is put on the map.
@param	server		The server giving the actor to the map
@param	map		The map the actor is added to
@param	x, y, z		The position on the map
*/

void	init	(ServerI server, Map map, int x, int y, int z);

/**
The actor is told to do something.
@return		The time of the actor's next action.
		(one hour is 3600000 milliseconds)
*/
long 	act	() throws WorldError;
}
