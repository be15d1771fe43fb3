package dalvario.client.display;

import java.util.Enumeration;

import dalvario.misc.IntHashtable;
import dalvario.world.MaskData;

/**
 * Contains all Beings.
 */
public class Beings {

    /** each element if of type {@link ClientBeing}.
     *  Keys are runid's */
    private IntHashtable beings = new IntHashtable();
    
    private BeingsNotifyI notify;

    /**
     * Registers under the being's own id, replacing any earlier being with that id, and reports
     * the addition to the listener.
     */
    protected void put(ClientBeing being) {
        beings.put(being.getId(), being);
        if (notify!=null)
            notify.add(being);
    }
    
    protected void remove(int runId) {
        ClientBeing b = get(runId);
        if (b != null) {
            // The being is destroyed and reported to the listener before it leaves the table, so
            // the listener still receives the object.
            b.destroy();
            if (notify!=null)
                notify.remove((ClientBeing) beings.get(runId));
            beings.remove(runId);
        }
    }

    /**
     * Return Being with specified runid or null
     * if this physical-id is unknown.
     */
    public ClientBeing get(int runId) {
        return(ClientBeing) beings.get(runId);
    }

    protected boolean containsKey(int runId) {
        return beings.containsKey(runId);
    }

    /**
     * Get enumeration of all beings. Notice that this
     * is NOT thread-safe.
     */
    protected Enumeration elements() {
        return beings.elements();
    }

    /**
     * Mask data for an unknown runid is treated as an error and throws.
     */
    protected void setMaskData(int runId, MaskData data) {
        ClientBeing b = get(runId);
        if (b==null)
            throw new RuntimeException("Runid "+runId+" not found");
        b.setMask(data);
    }
    
    protected Beings(BeingsNotifyI notify) {
        this.notify = notify;
    }
}
