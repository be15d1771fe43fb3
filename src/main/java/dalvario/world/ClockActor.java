/*
 * Posts the current time to the "Info" channel through an NPC named "The Clock". That NPC is
 * created and subscribed when init runs, so init must come before act.
 */
package dalvario.world;

import dalvario.world.channels.ChannelManager;

//---------------------------------------------------------------------------------------------

/**
An actor which periodically posts the time to the Info channel.
*/

class ClockActor implements Actor
{
private ServerI	server;
private Being 	being;

//---------------------------------------------------------------------------------------------

public void init(ServerI server, Map map, int x,int y,int z)
{
this.server=server;
being=new NPC("The Clock","");
ChannelManager.inst().subscribe(being,"Info",false);
}

public long act() throws WorldError
{
ChannelManager.inst().post(being,"Info","It is now "+MTime.now(),true);
// 1000*60*24 is 1,440,000 ms, so the next post comes 24 minutes later.
return System.currentTimeMillis()+1000*60*24;
}

//---------------------------------------------------------------------------------------------
}
