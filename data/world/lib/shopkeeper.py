# Jython module in the lib folder; an NPC file imports it by name (lib 'shopkeeper').
# Scripts run with the names npc (the NPC), world (World) and server (ServerI).
from dalvario.world import IIShop

def greeting(npc):
    return "I am " + npc.getRawName()

def shop(npc):
    "The inventory of the shop item lying where the NPC stands."
    for item in npc.getMap().getItems(npc.getX(), npc.getY()):
        if isinstance(item.info, IIShop):
            return item.info.getInventory()
