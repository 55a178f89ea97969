/*
 * Wires a Core that records outgoing lines and the Skat service client behind an EventFactory.
 * Each test feeds server lines through the factory on the event thread. It then checks the
 * commands sent, the tab's table list and the SkatFrame table window. setUp rebuilds the static
 * Global options and core before each test. It includes a skat.cm option whose text is sent after
 * the list request.
 */
package ggs.ggsa._skat;

import static org.junit.jupiter.api.Assertions.*;

import ggs.ggsa._skat.gui.SkatFrame;
import ggs.ggsa.main.Core;
import ggs.ggsa.main.Global;
import ggs.shared.EventFactory;
import ggs.shared.Options;
import ggs.shared.ServiceClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Skat client as GGSA joins it: Core and the service behind the event factory. */
class SkatClientTest {
    /**
     * Lines Core would send to the server, recorded instead of written.
     */
    Vector<String> sent = new Vector<String>();
    Skat skat = new Skat();
    EventFactory ef = new EventFactory("alice");

    @BeforeEach
    void setUp() {
        Global.options = new Options();
        Global.options.put("lo", "alice");
        Global.options.put("skat.cm", "create game");
        Vector<ServiceClient> services = new Vector<ServiceClient>(Arrays.asList(skat));
        Global.core = new Core(services) {
            public void send_to_server(String msg) {
                sent.add(msg);
            }
        };
        ef.add_handler(Global.core);
        ef.add_handler(skat);
    }

    /* the skat service's arrival and departure */
    @Test
    void arrivalSendsListAndCommands() throws Exception {
        // The arrival triggers the list request and then the configured command, in that order.
        feed(": + /skat");
        assertEquals(Arrays.asList("t /skat list", "t /skat create game"), sent);
        // A list reply with one table entry, followed by the departure that must clear both the
        // connection flag and the table infos.
        feed("/skat: list", "+ 3 bob game 0 0 3 3 0");
        feed(": - /skat");
        assertFalse(skat.getConnected());
        assertTrue(skat.tableInfos.isEmpty());
    }

    /* the Skat tab's table list and a table window */
    @Test
    void tabAndFrameFollowTheService() throws Exception {
        JTable list = find(skat.getTabPanel(), JTable.class, null);
        // Table 1 appears twice and its second entry replaces the first, so two rows remain.
        feed("/skat: list", "+ 1 bob game 0 0 3 3 0", "+ 2 carol game 0 0 3 3 0", "+ 1 bob game 0 0 3 3 1:bob");
        assertEquals(2, list.getRowCount());
        // The row order is not fixed, so the test looks up which row holds table 2.
        int row = list.getValueAt(0, 0).equals(2) ? 0 : 1;
        SwingUtilities.invokeAndWait(() -> {
            // Editing column 4 yields its button editor; clicking that button sends the join.
            list.editCellAt(row, 4);
            ((JButton) list.getEditorComponent()).doClick();
        });
        assertEquals("t /skat join 2", sent.lastElement());
        // A "- 1" entry removes table 1's row.
        feed("/skat: list", "- 1");
        assertEquals(1, list.getRowCount());

        // A state reply opens a table window; the loop picks the displayable SkatFrame.
        feed("/skat: state 02  .  carol . alice . .  3 3 carol 0");
        SkatFrame f = null;
        for (Frame fr : Frame.getFrames()) {
            if (fr instanceof SkatFrame && fr.isDisplayable()) {
                f = (SkatFrame) fr;
            }
        }
        assertNotNull(f);
        feed("/skat: table 2 join bob");
        feed("/skat: table 2 sitin alice");
        // After bob joins, the viewer label lists bob and carol in that order.
        assertEquals("Viewers: [bob, carol]", find(f, JLabel.class, "Viewers").getText());
        feed("/skat: table 2 state 2 alice bob carol . alice alice bob bob carol carol . 3 3 carol 1 "
                + "D7,DJ,HA:?:? 18  yes ");
        assertEquals("Players: [alice, bob, carol]", find(f, JLabel.class, "Players").getText());
        assertEquals("Your cards: [D7, DJ, HA]", find(f, JLabel.class, "Your cards").getText());
        feed("/skat: table 2 play bob 20 ");
        feed("/skat: table 2 play alice DJ ");
        // Playing DJ removes it from alice's hand, and both plays appear in the log text area.
        assertEquals("Your cards: [D7, HA]", find(f, JLabel.class, "Your cards").getText());
        assertTrue(find(f, javax.swing.JTextArea.class, null).getText().contains("bob: 20\nalice: DJ"));
        feed("/skat: table 2 leave carol");
        feed("/skat: table 2 owner bob");
        assertEquals("Owner: bob", find(f, JLabel.class, "Owner").getText());

        // These clicks run on the test thread; each sends a table command for table 2.
        find(f, JTextField.class, null).setText("HA");
        find(f, AbstractButton.class, "Play").doClick();
        assertEquals("t /skat table 2 play HA", sent.lastElement());
        find(f, AbstractButton.class, "Start").doClick();
        assertEquals("t /skat table 2 start", sent.lastElement());
        // When alice herself leaves, the window is disposed.
        feed("/skat: table 2 leave alice");
        assertFalse(f.isDisplayable());
    }

    void feed(String... lines) throws Exception {
        SwingUtilities.invokeAndWait(() -> ef.send(new Vector<String>(Arrays.asList(lines))));
    }

    /** The first component of that class (whose text starts with prefix, if given). */
    static <T> T find(Container c, Class<T> cl, String prefix) {
        for (Component k : c.getComponents()) {
            // A prefix match reads the text of a JLabel or else of an AbstractButton; any other
            // class given with a prefix fails the cast.
            if (cl.isInstance(k) && (prefix == null || ((k instanceof JLabel ? ((JLabel) k).getText()
                    : ((AbstractButton) k).getText()).startsWith(prefix)))) {
                return cl.cast(k);
            }
            T r = k instanceof Container ? find((Container) k, cl, prefix) : null;
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
