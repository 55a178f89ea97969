package ggs.ggsa.main;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

/**
 * 
 * Diese Klasse dient zur Gruppierung von JCheckBoxMenuItems und sichert das ein Eintrag selektiert.
 * 
 */
public class CheckBoxMenuItemGroup {

    protected Vector<JCheckBoxMenuItem> group;
    JCheckBoxMenuItem selection;
    
    /**
     * Konstruktor.
     */
    public CheckBoxMenuItemGroup() 
    { 
    	group = new Vector<JCheckBoxMenuItem>();
    	selection = null;
    }

    /**
     * 
     * Fügt einen neuen Eintrag zu der Gruppe hinzu.
     * 
     * @param b der JCheckBoxMenuItem welcher hinzugefügt werden soll.
     * 
     */
    public synchronized void add(JCheckBoxMenuItem b) {
        if(b == null)
            return;
        group.addElement(b);
        // The first item added in the checked state becomes the selection; later checked items
        // keep their state but are not tracked.
        if(selection == null && b.getState())
            selection = b;
    }

    /**
     * 
     * Entfernt einen Eintrag in der Gruppe.
     * 
     * @param b der JCheckBoxMenuItem welcher entfernt werden soll.
     * 
     */
    public synchronized void remove(JCheckBoxMenuItem b) {
        if(b == null)
            return;
        group.removeElement(b);
        // Removing the selected item leaves the group without a selection.
        if(b == selection)
            selection = null;
    }

    /**
     * Gibt eine Aufzählung aller Elemente der Gruppe zurück.
     * 
     * @return Aufzählung der Elemente.
     */
    public synchronized Enumeration getElements() {
        // The enumeration reads the live vector, so changes to the group while iterating are
        // visible to it.
        return group.elements();
    }

    /**
     * 
     * Gibt den ausgewählten Eintrag zurück.
     * 
     * @return ausgewählter Eintrag
     */
    public synchronized JCheckBoxMenuItem getSelection() {
        return selection;
    }

    /**
     * 
     * Aktualisiert die Auswahl anhand des Zustands von m.
     * 
     * @param m geänderter Eintrag
     */
    public synchronized void setSelected(JCheckBoxMenuItem m) {
    	// Meant to be called after m's state changed; m must not be null.
    	boolean selected = m.getState();
        if(selected) {
            if(m != selection) {
                JCheckBoxMenuItem oldSelection = selection;
                selection = m;
                // The old item is unchecked only after selection points to m, so its own event
                // sees m already selected.
                if(oldSelection != null)
                    oldSelection.setState(false);
            }
        }
        // Unchecking the current selection is undone, so at least one item stays checked once one
        // has been chosen.
        if(!selected && m == selection)
            selection.setState(true);
    }

}
