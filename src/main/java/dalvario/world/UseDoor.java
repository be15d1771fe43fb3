package dalvario.world;

/** Can be used to open/close doors.
    Checks if there is a being on the door before
    toggling the door. */
class UseDoor extends UseToggle {
    public boolean use(Being being,Item item,int itemX,int itemY) {
        // The door is not toggled while a being is standing on its square.
        if(being.map.existBeing(itemX,itemY)) {
            being.noticeServerSaying("The "+item.getDescription()+" is blocked.");
            return false;
        }
        return super.use(being,item,itemX,itemY);
    }
    
    public String toString() {
        return "door";
    }
}
