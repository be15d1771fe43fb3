/*
 * Holds the pixel rectangles of the game screen layout as static fields. init() fills them from
 * the Coord lists that CellImages attaches to GUI images. Each field takes the next entry of a
 * list by position, so the order of the assignments must match the order of the entries in the
 * image data. Until init() runs, every field is null except inv_btnPackR and the slot array, whose
 * elements are still null.
 */
package dalvario.client.client2;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.cellparser.Coord;
import dalvario.misc.GraphicsIds;

abstract class Geometry {
    static Rectangle gfr_dispR = null;
    static Rectangle gfr_overR = null;
    static Rectangle gfr_invR = null;
    static Rectangle gfr_invD = null;
    static Rectangle gfr_slotR = null;
    static Rectangle gfr_slotD = null;
    static Rectangle gfr_chatR = null;
    static Rectangle gfr_btnAttackR = null;
    static Rectangle gfr_btnCastR = null;
    static Rectangle gfr_btnSkillsR = null;
    static Rectangle gfr_btnInvR = null;
    static Rectangle gfr_btnLogoutR = null;
    static Rectangle gfr_valR = null;

    static Rectangle gfr_f_hp = null;
    static Rectangle gfr_f_mana = null;
    static Rectangle gfr_f_weapon = null;
    static Rectangle gfr_f_monPic = null;
    static Rectangle gfr_f_monName = null;
    static Rectangle gfr_f_monLevel = null;
    static Rectangle gfr_f_monHP = null;
    static Rectangle gfr_f_monMana = null;
    static Rectangle gfr_f_monStatus = null;
    static Rectangle gfr_f_monWeakness = null;
    static Point inv_locOff;
    /**
     * One rectangle per inventory slot index. The array length drives the loop in init() and the
     * slot loops in Inventory, so it must match the number of slot entries in the slots image.
     */
    static final Rectangle[] inv_locSlot = new Rectangle[12];
    static Rectangle inv_rect1;
    static Rectangle inv_rect2;

    /**
     * A fixed value, not read from image data, so it can be used before init().
     */
    static final Rectangle inv_btnPackR = new Rectangle(137, 205, 70, 80);

    static Rectangle ski_attr;
    static Rectangle ski_skill;
    static Rectangle ski_weapon;

    /**
     * Each image's additional field is cast to a Vector of Coord. A list that is shorter than
     * expected makes elementAt throw ArrayIndexOutOfBoundsException, and an entry of another type
     * throws ClassCastException.
     */
    static void init() {
        CellImage img = CellImages.inst().getImg(GraphicsIds.GUI_BACKGROUND);
        Vector coords = (Vector)img.additional;
        // The index moves through the background list in order: 13 frame and button rectangles
        // come first, then 10 field rectangles, for 23 entries in all. Adding or removing a line
        // moves every later field onto the wrong entry.
        int index = 0;
        gfr_dispR = ((Coord)coords.elementAt(index++)).toRect();
        gfr_overR = ((Coord)coords.elementAt(index++)).toRect();
        gfr_invR = ((Coord)coords.elementAt(index++)).toRect();
        gfr_invD = ((Coord)coords.elementAt(index++)).toRect();
        gfr_slotR = ((Coord)coords.elementAt(index++)).toRect();
        gfr_slotD = ((Coord)coords.elementAt(index++)).toRect();
        gfr_chatR = ((Coord)coords.elementAt(index++)).toRect();
        gfr_btnAttackR = ((Coord)coords.elementAt(index++)).toRect();
        gfr_btnCastR = ((Coord)coords.elementAt(index++)).toRect();
        gfr_btnSkillsR = ((Coord)coords.elementAt(index++)).toRect();
        gfr_btnInvR = ((Coord)coords.elementAt(index++)).toRect();
        gfr_btnLogoutR = ((Coord)coords.elementAt(index++)).toRect();
        gfr_valR = ((Coord)coords.elementAt(index++)).toRect();

        gfr_f_hp = ((Coord)coords.elementAt(index++)).toRect();
        gfr_f_mana = ((Coord)coords.elementAt(index++)).toRect();
        gfr_f_weapon = ((Coord)coords.elementAt(index++)).toRect();
        gfr_f_monPic = ((Coord)coords.elementAt(index++)).toRect();
        gfr_f_monName = ((Coord)coords.elementAt(index++)).toRect();
        gfr_f_monLevel = ((Coord)coords.elementAt(index++)).toRect();
        gfr_f_monHP = ((Coord)coords.elementAt(index++)).toRect();
        gfr_f_monMana = ((Coord)coords.elementAt(index++)).toRect();
        gfr_f_monStatus = ((Coord)coords.elementAt(index++)).toRect();
        gfr_f_monWeakness = ((Coord)coords.elementAt(index++)).toRect();

        img = CellImages.inst().getImg(GraphicsIds.GUI_INV_SLOTS);
        coords = (Vector)img.additional;
        // Layout of the slots list: entry 0 is an offset point and entries 1 and 2 are the two
        // drawn regions. The twelve slots follow, so slot t reads element t+3; for example, slot
        // 11 reads element 14.
        inv_locOff = ((Coord)coords.elementAt(0)).toPoint();
        inv_rect1 = ((Coord)coords.elementAt(1)).toRect();
        inv_rect2 = ((Coord)coords.elementAt(2)).toRect();
        for (int t = 0; t < inv_locSlot.length; t++) {
            inv_locSlot[t] = ((Coord)coords.elementAt(t+3)).toRect();
            // A slot given with zero width falls back to a 32x32 box at its x,y. This keeps
            // contains() hits and item centering in Inventory working.
            if (inv_locSlot[t].width == 0) {
                inv_locSlot[t].width = 32;
                inv_locSlot[t].height = 32;
            }
        }

        // Only the first Coord of each of these three images is used.
        ski_attr = ((Coord)((Vector)CellImages.inst().getImg(GraphicsIds.GUI_SKILLS_1).additional).firstElement()).toRect();
        ski_skill = ((Coord)((Vector)CellImages.inst().getImg(1073741840).additional).firstElement()).toRect();
        ski_weapon = ((Coord)((Vector)CellImages.inst().getImg(1073741841).additional).firstElement()).toRect();
    }
}; // End abstract Geometry
