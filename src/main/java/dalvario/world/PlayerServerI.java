/*
 * Set of notifications that world code sends towards a player: values, equipment, nearby beings,
 * map data, speech, messages, items, weather, light, combat, effects and containers. NullCallback
 * implements every method as a no-op, so a holder of this interface may always call it without
 * checking for null.
 */
package dalvario.world;

public interface PlayerServerI
{
    public void sendValues();
    public void sendEquipment();
    public void sendEquipment(int[] slots);
    public void addBeing(Being other);
    public void removeBeing(Being other);
    public void noticeMovement(Being other);
    public void selfPosition(Player player);
    public void initMap(int width, int height, int background);

    public void mapSlice(final Map map, final int offx, final int offy,
        final int w, final int h);
    /**
     * In NPC.noticeSaying, speech with privat set or a non-null channel is ignored; only public
     * speech is acted on.
     */
    public void say(Being speaker, String text, boolean privat, String channel);    
    
    public void serverMessage(String msg, int bgColor, int fontColor);
    public void serverMessageSevere(String msg);
    public void addItem(int x, int y, Item item, int zorder, int imgId, int colorId);
    public void removeItem(int x, int y, int itemId);
    
    public void newMaskData(Being other, MaskData data);
    public void newTextColor(Being other, int rgb);
    
    /**
     * Called by world to apply to current weather
     */ 
    public void weather(int weatherId);
    public void lightRangeChanged(int dayTime, int nightTime);

    public void sendTargetValues(Being target);
    public void audioBackgroundActive(boolean active);

    public void noticeAttack(Being attacker, Being target);
    public void moveTarget(int nowx, int nowy);
    public void effect(Being being, int frontImgId, int backImgId);
    
    public void addItemContainer(int index, Item item); 
    public void removeItemContainer(int runIdCont, int runIdItem);
}
