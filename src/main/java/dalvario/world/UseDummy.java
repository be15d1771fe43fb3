/*
 * A placeholder use that tells the being it is a dummy and returns false.
 */
package dalvario.world;

class UseDummy implements Use {
    public boolean use(Being being,Item item,int itemX,int itemY) {
        being.noticeServerSaying("This is a dummy use.");
        return false;
    }
    
    public String toString() {return "dummy";}
}
