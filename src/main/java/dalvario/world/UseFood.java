/*
 * Lets a being eat or drink an item. If the stomach accepts the item's saturation and value, it
 * announces this, creates one modifier per Integer in the item type's impacts and returns true.
 * Otherwise it says the being is too full and returns false.
 */
package dalvario.world;

import java.util.Enumeration;
import java.util.Vector;

class UseFood implements Use {
    public boolean use(Being being,Item item,int itemX,int itemY) {
        if(being.stomach.eat(item.type.saturation,item.type.value))
            being.noticeServerSaying("You "+(item.type.fluid?"drink":"eat")+" the "+item.type.name+".");
        else {
            being.noticeServerSaying("You are too full.");
            return false;
        }
        // Impacts are applied only when eating succeeded.
        Vector impacts=item.type.impacts;
        if(impacts!=null) {
            Enumeration e=impacts.elements();
            while(e.hasMoreElements()) {
                Integer impact=(Integer)e.nextElement();
                being.modifiers.createNew(impact);
            }
            return true;
        } else return true;
    }
    
    public String toString() {return "food";}
}
