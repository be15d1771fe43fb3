/*
 * Holds a shop's stock as wishes, one per item type, loaded from a per-shop .wish file into two
 * tables, one keyed by type id and one by lowercase type name. In the file, condition lines select
 * item types through getSelection, and lines starting with '>' change the wishes of that
 * selection. The listing methods scan the id table for wishes with stock, and sellItem looks a
 * wish up by name, hands over a new item and lowers the count.
 */
package dalvario.world;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import dalvario.misc.Dbg;
import dalvario.misc.IntHashtable;
import dalvario.misc.TextFile;

/**
 * Manages the stock of shops. A shop inventory is a number of items
 * that are available for sale in a single shop. A wish describes an
 * item type the shop offers; the number in stock is wish-controlled.
 *
 */
public class ShopInventory {
  /**
   * Base directory of the .wish files; while it is null the constructor loads nothing and the shop
   * has no wishes.
   */
  protected static String shopDirectory = null;
  public static final int SOLD = 0, MONEY = 1, WEIGHT = 2, ERROR = 3;

  Vector available = new Vector();
  /**
   * Both tables hold the same wishes, because add and remove in loadWishes update them together,
   * so a lookup by id or by name finds the same Wish.
   */
  IntHashtable wishById = new IntHashtable();
  Hashtable wishByName = new Hashtable();
  int gold = 0;
  double buyPrice = 0.8;
  double buyNoWishPrice = 0.4;

  /**
   * Stock entry for one item type; a new Wish starts with min 0, max 99 and available 0 until a
   * file line sets them.
   */
  class Wish {
    ItemType type;
    int min = 0;
    int max = 99;
    boolean permanent = false;
    int time = 0;
    int available = 0;
    Vector items = new Vector();

    public String toString() {
      return "Wish [ " + type + ", min/max/avail " + min + "/" + max + "/"
          + available + "]";
    }

    Wish(ItemType type) {
      this.type = type;
    }
  }

  protected void save() {
  }

  private void loadWishes(String shopName) throws Exception {
    TextFile file = new TextFile(shopDirectory + "/" + shopName + ".wish");
    Enumeration e = file.content();
    Vector selection = null;
    Vector wishes = null;
    while (e.hasMoreElements()) {
      String l = (String)e.nextElement();
      // Any line not starting with '>' starts a new condition that the following commands act on;
      // a command before the first condition is rejected.
      if (l.charAt(0) != '>') {
        selection = getSelection(l);
        // wishes is computed per condition and recomputed after an "add", so new wishes are visible
        // to later min/max/etc. lines under the same condition.
        wishes = getWishes(selection);
      } else if (selection == null) {
        throw new WorldParanoia(file + ".wish: expected condition, "
            + "found '" + l + "'");
      } else {
        l = l.substring(1);
        StringTokenizer st = new StringTokenizer(l);
        String token = st.nextToken();
        // Creates a fresh default Wish for every selected type and stores it in both tables; an
        // existing name entry for that type is replaced.
        if (token.equals("add")) {
          int s = selection.size();
          for (int t = 0; t < s; t++) {
            Wish w = new Wish((ItemType)selection.elementAt(t));
            wishById.put(w.type.id, w);
            wishByName.put(w.type.name.toLowerCase(), w);
          }
          wishes = getWishes(selection);
        } else if (token.equals("remove")) {
          int s = wishes.size();
          for (int t = 0; t < s; t++) {
            Wish w = (Wish)wishes.elementAt(t);
            wishById.remove(w.type.id);
            wishByName.remove(w.type.name.toLowerCase());
          }
        } else if (token.equals("min")) {
          int val = Integer.parseInt(st.nextToken());
          int s = wishes.size();
          for (int t = 0; t < s; t++) {
            Wish w = (Wish)wishes.elementAt(t);
            w.min = val;
          }
        } else if (token.equals("max")) {
          int val = Integer.parseInt(st.nextToken());
          int s = wishes.size();
          for (int t = 0; t < s; t++) {
            Wish w = (Wish)wishes.elementAt(t);
            w.max = val;
          }
        } else if (token.equals("permanent")) {
          boolean val = st.nextToken().toLowerCase().equals("true");
          int s = wishes.size();
          for (int t = 0; t < s; t++) {
            Wish w = (Wish)wishes.elementAt(t);
            w.permanent = val;
          }
        } else if (token.equals("time")) {
          int val = Integer.parseInt(st.nextToken());
          int s = wishes.size();
          for (int t = 0; t < s; t++) {
            Wish w = (Wish)wishes.elementAt(t);
            w.time = val;
          }
        } else if (token.equals("available")) {
          int val = Integer.parseInt(st.nextToken());
          int s = wishes.size();
          for (int t = 0; t < s; t++) {
            Wish w = (Wish)wishes.elementAt(t);
            w.available = val;
          }
        }
      }
    }
  }

  /**
   * @return all ItemType values that match the given condition.
   */
  private Vector getSelection(String condition) throws Exception {
    Vector rc = new Vector();
    if (condition.equals("*")) {
      Enumeration e = ItemType.elements();
      while (e.hasMoreElements()) {
        rc.addElement(e.nextElement());
      }
      return rc;
    } else {
      // A condition other than '*' has the form 'fieldName value'; the field is looked up by
      // reflection as a public field of ItemType, and an unknown name throws NoSuchFieldException
      // out of the constructor.
      StringTokenizer st = new StringTokenizer(condition);
      String key = st.nextToken();
      Class klass = itemTypeClass != null ? itemTypeClass :
        (itemTypeClass = classForName("dalvario.world.ItemType"));
      Field field = klass.getField(key);
      String valueStr = st.nextToken();
      Object value = valueStr;
      // For an int field the value becomes an Integer: the named static constant from Constants
      // when it starts with TYP_, otherwise the parsed number; for other field types the raw text
      // is compared.
      if (field.getType() == int.class) {
        if (valueStr.startsWith("TYP_")) {
          Field f = (constantsClass != null ? constantsClass :
            (constantsClass = classForName("dalvario.world.Constants")))
            .getField(valueStr);
          value = f.get(null);
        } else {
          value = new Integer(valueStr);
        }
      }
      Enumeration e = ItemType.elements();
      while (e.hasMoreElements()) {
        ItemType type = (ItemType)e.nextElement();
        // field.get boxes an int field to an Integer, so for an int field a line with value 3
        // matches every type whose field holds 3.
        if (field.get(type).equals(value)) {
          rc.add(type);
        }
      }
      return rc;
    }
  }

  /**
   * @return the wishes for all item types in the Vector "types" (that is,
   * those that have a wish).
   */
  private Vector getWishes(Vector types) {
    Vector rc = new Vector();
    int s = types.size();
    for (int t = 0; t < s; t++) {
      ItemType type = (ItemType)types.elementAt(t);
      Wish wish = (Wish)wishById.get(type.id);
      if (wish != null) {
        rc.addElement(wish);
      }
    }
    return rc;
  }

  /**
   * Tell the given npc what item classes (armour, helmets, etc.) are
   * available in this shop.
   *
   * @return true if any item class is available at all.
   */
  public boolean showClasses(Being npc) {
    // Keyed by class name, so several stocked wishes of one class give that name once; names come
    // out in Hashtable order, not sorted.
    Hashtable h = new Hashtable();
    boolean ok = false;
    for (Enumeration e = wishById.elements(); e.hasMoreElements();) {
      Wish wish = (Wish)e.nextElement();
      if (wish.available > 0) {
        h.put(Constants.itemTypeIdToStr(wish.type.type), wish);
        ok = true;
      }
    }
    if (!ok) {
      npc.say("Sorry, I have no items for sale right now.");
      return false;
    } else {
      StringBuffer rc = new StringBuffer();
      String comma = "";
      for (Enumeration e = h.keys(); e.hasMoreElements();) {
        String name = (String)e.nextElement();
        rc.append(comma);
        rc.append(name);
        comma = ", ";
      }
      npc.say(rc.toString());
      return true;
    }
  }

  public boolean isValidClass(String theClass) {
    return Constants.itemTypeStrToId(theClass) != -1;
  }

  public boolean showItems(Being npc, String name) {
    int type = Constants.itemTypeStrToId(name);
    StringBuffer rc = new StringBuffer();
    String comma = "";
    boolean ok = false;
    // Names each stocked wish whose class id equals the one looked up from name, comma-separated
    // in table order.
    for (Enumeration e = wishById.elements(); e.hasMoreElements();) {
      Wish wish = (Wish)e.nextElement();
      if (wish.available > 0 && wish.type.type == type) {
        rc.append(comma);
        rc.append(wish.type.name);
        comma = ", ";
        ok = true;
      }
    }
    if (!ok) {
      npc.say("Sorry, no items available. Come back later.");
      return false;
    } else {
      npc.say(rc.toString());
      return true;
    }
  }

  public int sellItem(Being npc, Being customer, String name) {
    // The wish must have stock, which each sale reduces; no price is taken here.
    Wish wish = (Wish)wishByName.get(name.toLowerCase());
    if (wish == null) {
      npc.say("What is a \"" + name + "\"?");
      return ERROR;
    } else if (wish.available <= 0) {
      npc.say("Sorry, no items available. Come back later.");
      return ERROR;
    } else {
      // The item is built from the type's default info; if the customer will not take it, ERROR is
      // returned and the stock stays unchanged.
      Item item = new Item(wish.type, wish.type.getDefaultInfo());
      if (!customer.take(item)) {
        return ERROR;
      }
      // Example: available 2 allows two sales (2 to 1, then 1 to 0); a third request gets the
      // sorry message and ERROR.
      wish.available--;
      return SOLD;
    }
  }

  public void buyItem(Being npc, Being customer, String name) {
    npc.say("Sorry, can't buy that.");
  }

  private void calcSellPrice(Item item) {
  }

  /**
   * Loads a class by name; a missing class becomes a NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static Class itemTypeClass;

  private static Class constantsClass;

  /**
   * Loads the wishes from shopDirectory/shopName.wish; any read or parse error propagates to the
   * caller.
   */
  ShopInventory(String shopName) throws Exception {
    if (shopDirectory == null) return;
    Dbg.dbgln("  shop inventory " + shopName);
    loadWishes(shopName);
  }
  
}
