# Jython module in the lib folder; an NPC file imports it by name (lib 'shopkeeper').
# Scripts run with the names npc (the NPC), world (World) and server (ServerI).
def greeting(npc):
    return "I am " + npc.getRawName()
