/*
 * Builds the client's frame and its console. Both closing the window and File > Quit go to
 * Global.shut_down. Lines typed in the input field are stored in its history, sent to the server
 * through Global.core and then cleared. Each service adds a tab and a menu if it offers them. As
 * an event handler it appends every line of a block to the console and claims the block.
 */
package ggs.ggsa.main;

import ggs.shared.EventHandler;
import ggs.shared.EventMsg;
import ggs.shared.ServiceClient;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The main window: the console with its command line, a tab and a menu for each service. It is
 * the default handler, so it shows every message block that no service claims.
 */
public class MainWindow extends JFrame implements EventHandler {
    LimitedTextArea console = new LimitedTextArea("", 30, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);
    JHistTextField input = new JHistTextField();

    public MainWindow(Vector<ServiceClient> services) {
        setTitle("GGSA " + Global.VERSION + " - " + Global.options.getString("lo"));
        // Closing does nothing by itself; the listener routes it to Global.shut_down, the same
        // path as Quit.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                Global.shut_down();
            }
        });

        JMenuBar menu_bar = new JMenuBar();
        JMenu file_menu = new JMenu("File");
        JMenuItem quit_item = new JMenuItem("Quit");
        quit_item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Global.shut_down();
            }
        });
        file_menu.add(quit_item);
        menu_bar.add(file_menu);

        // Read-only, so text enters the console only through append.
        console.setEditable(false);
        console.setFont(new Font("monospaced", Font.PLAIN, 12));
        JPanel console_panel = new JPanel(new BorderLayout());
        console_panel.add(console, BorderLayout.CENTER);
        console_panel.add(input, BorderLayout.SOUTH);
        input.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The line goes into the history before it is sent and cleared, since push reads
                // the field's current text.
                input.push();
                Global.core.send_to_server(input.getText());
                input.setText("");
            }
        });

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Console", console_panel);
        for (ServiceClient service : services) {
            // A service without a tab panel or a menu gets none. A shown menu is relabelled with
            // the service's name.
            if (service.getTabPanel() != null) {
                tabs.addTab(service.getName(), service.getTabPanel());
            }
            if (service.getMenu() != null) {
                service.getMenu().setText(service.getName());
                menu_bar.add(service.getMenu());
            }
        }

        setJMenuBar(menu_bar);
        getContentPane().add(tabs, BorderLayout.CENTER);
        pack();
    }

    public void append(String text) {
        console.append(text);
        // A caret position past the text moves the caret to the end, so the newest line stays in
        // view.
        console.setCaretPosition(Integer.MAX_VALUE);
    }

    public boolean handle_event(EventMsg m) {
        for (String line : m.get_args()) {
            // Each line is prefixed rather than followed by a newline, so the console does not end
            // in an empty line.
            append("\n" + line);
        }
        // Returning true claims the block.
        return true;
    }

    public void shut_down() {
        dispose();
    }
}
