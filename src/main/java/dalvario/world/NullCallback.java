/*
 * Implements PlayerServerI with an empty body for every method, so any call made on it sends
 * nothing anywhere and changes no state. It exists as a single instance: the constructor is
 * private and inst() builds the object on first use. Code holding a PlayerServerI can call this
 * object just like a real one, and every notification it receives is discarded without effect.
 */
package dalvario.world;

class NullCallback implements PlayerServerI
{
    /**
     * Created lazily by inst(); stays null until the first call.
     */
    private static NullCallback instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share one object.
     */
    public static NullCallback inst()
    {
        if(instance == null)
        {
            instance = new NullCallback();
        }

        return instance;
    }

    /**
     * @see dalvario.world.PlayerServerI#sendValues()
     */
    public void sendValues()
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#sendEquipment()
     */
    public void sendEquipment()
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#sendEquipment(int[])
     */
    public void sendEquipment(int[] slots)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#addBeing(dalvario.world.Being)
     */
    public void addBeing(Being other)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#removeBeing(dalvario.world.Being)
     */
    public void removeBeing(Being other)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#noticeMovement(dalvario.world.Being)
     */
    public void noticeMovement(Being other)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#selfPosition(dalvario.world.Player)
     */
    public void selfPosition(Player player)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#initMap(int, int, int)
     */
    public void initMap(int width, int height, int background)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#mapSlice(dalvario.world.Map, int, int, int, int)
     */
    public void mapSlice(Map map, int offx, int offy, int w, int h)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#say(dalvario.world.Being, java.lang.String, boolean, java.lang.String)
     */
    public void say(Being speaker, String text, boolean privat, String channel)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#serverMessage(java.lang.String, int, int)
     */
    public void serverMessage(String msg, int bgColor, int fontColor)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#serverMessageSevere(java.lang.String)
     */
    public void serverMessageSevere(String msg)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#addItem(int, int, dalvario.world.Item, int, int, int)
     */
    public void addItem(int x, int y, Item item, int zorder, int imgId, int colorId)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#removeItem(int, int, int)
     */
    public void removeItem(int x, int y, int itemId)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#newMaskData(dalvario.world.Being, dalvario.world.MaskData)
     */
    public void newMaskData(Being other, MaskData data)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#weather(int)
     */
    public void weather(int weatherId)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#lightRangeChanged(int, int)
     */
    public void lightRangeChanged(int dayTime, int nightTime)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#sendTargetValues(dalvario.world.Being)
     */
    public void sendTargetValues(Being target)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#audioBackgroundActive(boolean)
     */
    public void audioBackgroundActive(boolean active)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#noticeAttack(dalvario.world.Being, dalvario.world.Being)
     */
    public void noticeAttack(Being attacker, Being target)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#moveTarget(int, int)
     */
    public void moveTarget(int nowx, int nowy)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#effect(dalvario.world.Being, int, int)
     */
    public void effect(Being being, int frontImgId, int backImgId)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#addItemContainer(int, dalvario.world.Item)
     */
    public void addItemContainer(int index, Item item)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#removeItemContainer(int, int)
     */
    public void removeItemContainer(int runIdCont, int runIdItem)
    {
    }

    /**
     * @see dalvario.world.PlayerServerI#newTextColor(dalvario.world.Being, int)
     */
    public void newTextColor(Being other, int rgb)
    {
    }
    
    /**
     * Private so that inst() is the only way to get an instance.
     */
    private NullCallback()
    {
    }

}
