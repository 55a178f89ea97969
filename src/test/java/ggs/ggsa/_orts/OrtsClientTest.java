/*
 * Drives the Orts tab end to end. A Core whose send_to_server records outgoing lines and an Orts
 * client both sit behind an EventFactory. Each test feeds server lines through the factory and
 * checks the commands sent and the state of the Swing components. Events and clicks run on the
 * event dispatch thread through invokeAndWait. Modal dialogs are opened with invokeLater and found
 * by polling the open windows. find walks the component tree depth first and matches buttons by
 * their exact text.
 */
package ggs.ggsa._orts;

import static org.junit.jupiter.api.Assertions.*;

import ggs.ggsa.main.Core;
import ggs.ggsa.main.Global;
import ggs.shared.EventFactory;
import ggs.shared.Options;
import ggs.shared.ServiceClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Orts tab as GGSA joins it (Core and the service behind the event factory), fed the /orts stand-in's events. */
class OrtsClientTest {
    /**
     * Every line Core would send to the server, in order; the tests mostly check its last element.
     */
    Vector<String> sent = new Vector<String>();
    Orts orts = new Orts();
    EventFactory ef = new EventFactory("alice");
    OrtsTabPanel tab;

    @BeforeEach
    void setUp() throws Exception {
        // Core and the tabs read static Global state, so it is rebuilt before each test.
        Global.options = new Options();
        Global.options.put("lo", "alice");
        Global.options.put("om", new File("stubs/orts").getAbsolutePath());
        // Overriding send_to_server captures outgoing lines instead of writing them to a socket.
        Global.core = new Core(new Vector<ServiceClient>(Arrays.asList(orts))) {
            public void send_to_server(String msg) {
                sent.add(msg);
            }
        };
        ef.add_handler(Global.core);
        ef.add_handler(orts);
        tab = (OrtsTabPanel) orts.getTabPanel();
        // The service's arrival notice makes the client ask for its list, which setUp checks
        // before any test runs.
        feed(": + /orts");
        assertEquals("t /orts list", sent.lastElement());
    }

    /* the Orts tab: from login and a new match to QUIT */
    @Test
    void matchFromInvitationToQuit() throws Exception {
        click(tab, "LOGIN");
        assertEquals("t /orts login 2 x", sent.lastElement());
        // Only the server's login_n reply for alice enables NEW MATCH.
        feed("/orts: login_n + alice");
        assertTrue(find(tab, AbstractButton.class, "NEW MATCH").isEnabled());

        // invokeLater, not invokeAndWait, because the click opens a modal dialog that would hold
        // the event thread until it closes; the test polls for the dialog instead.
        SwingUtilities.invokeLater(() -> find(tab, AbstractButton.class, "NEW MATCH").doClick());
        JDialog d = dialog(OrtsMatchDialog.class);
        // The fields are filled on the event thread. The space in the match name is sent as an
        // underscore, as the expected invite line shows.
        SwingUtilities.invokeAndWait(() -> {
            find(d, JTextField.class, null).setText("team game");
            find(d, JComboBox.class, null).setSelectedIndex(1);
            find(d, javax.swing.JPasswordField.class, null).setText("sesame");
        });
        click(d, "CREATE");
        assertEquals("t /orts invite team_game 2 - + + alice sesame 2 -debug_0", sent.lastElement());

        // Selecting the listed match opens the password dialog, which the next lines wait for.
        feed("/orts: invitations 2 0 alice team_game 2 - - + 2");
        JList list = find(tab, JList.class, null);
        SwingUtilities.invokeLater(() -> list.setSelectedIndex(0));
        JDialog pwd = dialog(OrtsMatchPwdDialog.class);
        SwingUtilities.invokeAndWait(() -> find(pwd, JTextField.class, null).setText("sesame"));
        click(pwd, "SUBMIT");
        assertEquals("t /orts join 2 - alice + sesame", sent.lastElement());

        // Once joined, match 2 gets its own panel, which becomes the selected tab. Players without
        // a team show as [-].
        feed("/orts: joined 2 0 - alice");
        feed("/orts: players_list 2 0 alice 0 -");
        feed("/orts: joined 2 1 - bob");
        OrtsMatchPanel m = tab.getMatchPanel(2);
        assertSame(m, find(tab, JTabbedPane.class, null).getSelectedComponent());
        assertEquals("[[-] alice, [-] bob]", players(m));

        click(m, "Join Team 1");
        assertEquals("t /orts jointeam 2 1", sent.lastElement());
        feed("/orts: jointeam 2 1 alice");
        feed("/orts: jointeam 2 2 bob");
        feed("/orts: jointeam 2 0 bob");                 // another player's leaving keeps my buttons
        assertFalse(find(m, AbstractButton.class, "Join Team 2").isEnabled());
        click(m, "READY");
        assertEquals("t /orts ready 2", sent.lastElement());
        feed("/orts: readied 2 0");
        // The player list is sorted by text, so once alice is on team 1, "[1] alice" sorts after
        // "[-] bob" because '-' comes before '1'.
        assertEquals("[[-] bob, [1] alice - ready]", players(m));

        // say types into the chat field and fires its action, as pressing Enter would.
        say(m, "hi bob");
        assertEquals("t /orts chat 2 alice hi bob", sent.lastElement());
        feed("/orts: chat 2 bob hello alice");
        click(m, "START");
        assertEquals("t /orts gstart 2", sent.lastElement());
        feed("/orts: ginfo 2 -debug_0");
        feed("/orts: gstart 2");
        assertEquals("[[-] bob, [1] alice - playing]", players(m));
        // game_end sets the player state to done and writes its reason into the chat, with the
        // underscore shown as a space.
        feed("/orts: game_end 2 + Game_over");
        assertEquals("[[-] bob, [1] alice - done]", players(m));
        String chat = find(m, JTextPane.class, null).getText();
        assertTrue(chat.contains("bob:  hello alice"), chat);
        assertTrue(chat.contains("options are: -p tournament-2007/ortsg -debug 0 -id alice"), chat);
        assertTrue(chat.contains("Game over"), chat);

        // A chat line starting with "@" is sent as a command. bob joined at index 1, so the ban
        // names 1.
        say(m, "@ ban bob");
        assertEquals("t /orts ban 2 1", sent.lastElement());
        feed("/orts: banned 2 1");
        assertEquals("[[1] alice - done]", players(m));
        click(m, "QUIT");
        assertEquals("t /orts leave 2", sent.lastElement());
        // Leaving and then the abort close the match tab and empty the invitation list.
        feed("/orts: left 2 0");
        feed("/orts: aborted 2");
        assertEquals(0, find(tab, JTabbedPane.class, null).getTabCount());
        assertEquals(0, list.getModel().getSize());
    }

    @Test
    void eventFieldsLandInTheirPlaces() throws Exception {
        // The invitation's fields map to game id 7, type 3, max players 4 and players 1. The
        // name's underscore becomes a space, and without a password the password reads "x" and
        // isPwdProtected is false.
        feed("/orts: invitations 7 1 carol big_one 4 - - - 3");
        OrtsMatchState s = orts.allMatches.get(7);
        assertEquals(Arrays.asList(7, 3, 4, 1, "big one", "carol", "x", false),
                Arrays.asList(s.getGameID(), s.getGameType(), s.getMaxPlayers(), s.getNumPlayers(),
                        s.getMatchName(), s.getDictator(), s.getMatchPwd(), s.isPwdProtected()));
        feed("/orts: joined 7 2 - alice");
        // Each player entry is index, name, team and ready flag: carol is at index 0 on team 2 and
        // ready, and alice is at index 2 with no team.
        feed("/orts: players_list 7 0 carol 2 + 2 alice 0 -");
        assertEquals("[[-] alice, [2] carol - ready]", players(tab.getMatchPanel(7)));
        // winfo sets the tab's first text field to 0 and writes a position line into match 7's
        // chat.
        feed("/orts: winfo 0 7");
        assertEquals("0", find(tab, JTextField.class, null).getText());
        assertTrue(find(tab.getMatchPanel(7), JTextPane.class, null).getText().contains("position 1"));
    }

    @Test
    void refusalsAreShown() throws Exception {
        feed("/orts: invitations 3 0 carol m 1 - - + 1");
        // The error opens a modal message dialog, so the event goes through invokeLater and the
        // dialog is polled for; the underscore shows as a space.
        SwingUtilities.invokeLater(() -> ef.send(new Vector<String>(Arrays.asList("/orts: error wrong_password"))));
        JDialog err = dialog(JDialog.class);
        assertEquals("wrong password", find(err, javax.swing.JOptionPane.class, null).getMessage());
        click(err, "OK");
        // The error leaves no match tab open.
        assertEquals(0, find(tab, JTabbedPane.class, null).getTabCount());

        feed("/orts: joined 3 0 - alice");
        // This error appears as GAME FULL in match 3's chat rather than in a dialog.
        feed("/orts: error readied1_3");
        assertTrue(find(tab.getMatchPanel(3), JTextPane.class, null).getText().contains("GAME FULL"));
    }

    @Test
    void sortedListModelKeepsTextOrder() {
        // Elements are ordered by their toString text, so player objects and plain strings mix,
        // and equal texts keep both entries.
        SortedListModel l = new SortedListModel();
        OrtsMatchPlayer bob = new OrtsMatchPlayer("bob", 1, false, 2);
        for (Object o : new Object[] { bob, "[1] carl", "[-] al", "[2] bob" }) {
            l.addElement(o);
        }
        assertEquals("[[-] al, [1] carl, [2] bob, [2] bob]", text(l));
        // The bob object, added first, stays at index 2 ahead of the later string "[2] bob", so an
        // equal text goes after the entries already there.
        assertSame(bob, l.getElementAt(2));
        // The team is changed while bob is out of the model, so bob re-enters at the place of the
        // new text, "[-] bob" right after "[-] al".
        l.removeElement(bob);
        bob.setTeam(0);
        l.addElement(bob);
        assertEquals("[[-] al, [-] bob, [1] carl, [2] bob]", text(l));
        l.clear();
        assertEquals(0, l.getSize());
    }

    void feed(String... lines) throws Exception {
        SwingUtilities.invokeAndWait(() -> ef.send(new Vector<String>(Arrays.asList(lines))));
    }

    void click(Container c, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> find(c, AbstractButton.class, text).doClick());
        SwingUtilities.invokeAndWait(() -> { }); // after a modal dialog, its caller goes on first
    }

    void say(OrtsMatchPanel m, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTextField f = find(m, ggs.ggsa.main.JHistTextField.class, null);
            f.setText(text);
            f.postActionEvent();
        });
    }

    static String players(OrtsMatchPanel m) {
        return text(find(m, JList.class, null).getModel());
    }

    static String text(ListModel l) {
        Vector<String> v = new Vector<String>();
        for (int i = 0; i < l.getSize(); i++) {
            v.add(l.getElementAt(i).toString());
        }
        return v.toString();
    }

    /** Waits for the modal dialog of that class to show. */
    static JDialog dialog(Class<? extends JDialog> cl) throws Exception {
        // Polls up to 100 times, 50 ms apart, about five seconds, before failing.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (cl.isInstance(w) && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + cl.getSimpleName());
    }

    /** The first component of that class (whose button text is text, if given). */
    static <T> T find(Container c, Class<T> cl, String text) {
        for (Component k : c.getComponents()) {
            // A text is only meaningful for button classes: the matched component is cast to
            // AbstractButton to compare its exact text.
            if (cl.isInstance(k) && (text == null || ((AbstractButton) k).getText().equals(text))) {
                return cl.cast(k);
            }
            // Depth first: a component's children are searched before its later siblings.
            T r = k instanceof Container ? find((Container) k, cl, text) : null;
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
