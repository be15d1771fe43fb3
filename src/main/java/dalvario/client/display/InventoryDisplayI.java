/*
 * Slot-indexed equipment storage that ItemManager reads and writes.
 */
package dalvario.client.display;

public interface InventoryDisplayI {
    void setEquipment(int slot,ClientItemImpl item);
    ClientItemImpl getEquipment(int slot);
}
