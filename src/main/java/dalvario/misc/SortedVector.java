package dalvario.misc;

import java.util.Vector;

/**
A class for sorted vectors.

TODO: Implement some convenience methods from Vector.
**/
public class SortedVector {  
  private Vector vec;
  private Fn fn;
  
  public interface Fn {
    public int cmp(Object a,Object b);
  } ;

  public static void main(String args[]) {
    // test code
    Fn fn = new Fn() {
      public int cmp(Object a,Object b) {
        // Subtraction fits here because the test values are only 0 to 9; wide ranges could
        // overflow.
        return (Integer)a - (Integer)b;
      }
    };
    SortedVector v = new SortedVector(fn);
    
    while (true) {
      v.add(new Integer(Rand.nextInt(10)));
      v.remove(new Integer(Rand.nextInt(10)));
      Dbg.dbgln(""+v);
      Vector vec=v.getVector();
      int s=vec.size();
      for (int t=0;t<s-1;t++) {
        if (fn.cmp(vec.elementAt(t),vec.elementAt(t+1))>0) {
          Dbg.errln("ERROR!");
        }
      }
      Dbg.dbgln("");
    }

  }

  /***************************************************************************
  Add an object to the sorted vector.
  **/
  public void add(Object o) {
    if (vec.size()==0) {
      vec.addElement(o);
      return;
    }
    int middle=0;
    int left=0;
    int right=vec.size()-1;
    // Binary search for an insert position; left and right may end one slot away from the true
    // spot, which the check below corrects.
    while(left<right) {
      middle=(left+right)/2;
      int r=fn.cmp(o,vec.elementAt(middle));
      if (r<0) right=middle-1;
      else if (r>0) left=middle+1;
      else { left=right=middle; break; }
    }
    // After the loop left equals right, or right is left-1; comparing with vec[left] chooses
    // before or after that element.
    if (fn.cmp(o,vec.elementAt(left))<=0) vec.insertElementAt(o,left);
    else vec.insertElementAt(o,right+1);
  }

  /***************************************************************************
  Remove all occurances of an object from the sorted vector.
  **/
  public void remove(Object o) {
    // TODO: Speed up by using binary search
    while (vec.removeElement(o))
      ;
  }

  /***************************************************************************
  Re-sort an already existing vector after the value of the object changed.
  **/
  public void resort(Object o) {
    // Must be called after the key changes; plain add would leave the vector out of order.
    remove(o);
    add(o);
  }

  /***************************************************************************
  Get the internal vector of the sorted vector.
  **/
  public Vector getVector() {
    // This is the live vector, so outside inserts can break the ordering.
    return vec;
  }

  /***************************************************************************
  Create a string that represents the vector in readable form.
  **/
  public String toString() {
    String rc="SortedVector [";
    int s=vec.size();
    for (int t=0;t<s;t++) {
      rc+=vec.elementAt(t).toString();
      if (t<s-1) rc+=", ";
    }
    return rc+"]";
  }

  /***************************************************************************
  Create a new sorted vector with a sort function to use.
  **/
  public SortedVector(Fn fn) {
    this.fn=fn;
    vec = new Vector();
  }
}
