package ggs.ggsa._orts;

import java.util.Vector;

import javax.swing.AbstractListModel;

/* ----------------------------------------------------------------------------
   List model that keeps its elements sorted by their text (toString). An
   element whose text changes must be removed and added again to move to its
   new place. Equal texts keep the order in which they were added.
  ---------------------------------------------------------------------------- */
public class SortedListModel extends AbstractListModel<Object>
{
  private static final long serialVersionUID = 1L;

  private Vector<Object> elements = new Vector<Object>();

  public int getSize() { return elements.size(); }

  public Object getElementAt(int index) { return elements.get(index); }

  /**
   * Inserts after every element whose text is <= the new text, so equal texts keep arrival order.
   * compareTo is case-sensitive: "B" sorts before "a". A null element throws.
   */
  public void addElement(Object o)
  {
    String text = o.toString();
    int i = 0;
    while(i < elements.size() && elements.get(i).toString().compareTo(text) <= 0)
      i++;
    elements.insertElementAt(o, i);
    fireIntervalAdded(this, i, i);
  }

  public boolean removeElement(Object o)
  {
    // indexOf uses equals and removes only the first match.
    int i = elements.indexOf(o);
    if(i < 0) return false;
    elements.remove(i);
    fireIntervalRemoved(this, i, i);
    return true;
  }

  public void clear()
  {
    int n = elements.size();
    elements.clear();
    // An empty list fires nothing, since 0..-1 is no interval.
    if(n > 0) fireIntervalRemoved(this, 0, n - 1);
  }
}
