/*
 * A use that tells the being the current MTime and returns false.
 */
package dalvario.world;

class UseTime implements Use {
    public boolean use(Being being,Item item,int itemX,int itemY) {
        being.noticeServerSaying("It is now "+MTime.now());
        return false;
    }
    
    public String toString() {return "time";}
}
