package ggs.ggsa.main;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * A text field with a history of pushed lines, browsed with the up and down keys.
 */
public class JHistTextField extends JTextField {
    private Vector<String> history = new Vector<String>();
    /**
     * index equal to history.size() means past the newest entry, the empty line.
     */
    private int index = 0;

    public JHistTextField() {
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP && index > 0) {
                    setText(history.elementAt(--index));
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN && index < history.size()) {
                    index++;
                    // Moving down from the newest entry clears the field.
                    setText(index < history.size() ? history.elementAt(index) : "");
                }
            }
        });
    }

    /**
     * Stores the current text in the history; the field keeps it.
     */
    public void push() {
        history.add(getText());
        // After a push, browsing starts again at the newest entry. Empty lines are stored too.
        index = history.size();
    }
}
