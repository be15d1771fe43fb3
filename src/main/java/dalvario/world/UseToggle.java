/*
 * Flips the IIImgToggle state of an item lying on the map, notifies the map of the change and
 * returns false. It throws WorldParanoia if the coordinates are outside the map or the item's info
 * has another type.
 */
package dalvario.world;

/** Can be used to toggle the IIImgToggle used by the item. */
class UseToggle implements Use {
    public boolean use(Being being,Item item,int itemX,int itemY) {
        if(!being.map.contains(itemX,itemY))
            throw new WorldParanoia("UseToggle can only be used with items "+
                " on the map (-> fixed, doors...)");
        ItemInfo info=item.info;
        if(!(info instanceof IIImgToggle))
            throw new WorldParanoia("UseToggle must be used with IIImgToggle, not with "+info);
        ((IIImgToggle)info).toggle();
        being.map.notifyItemChange(itemX,itemY,item);
        return false;
    }
    
    public String toString() {
        return "toggle";
    }
}
