package ggs.ggsa.main;

import static org.junit.jupiter.api.Assertions.*;

import ggs.shared.Options;
import ggs.shared.ServiceClient;

import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Server;

/** The client against the server stand-in: log in, the console shows unclaimed blocks, the command line sends. */
class ClientTest {
    Server server;
    SocketComm bob;

    @BeforeEach
    void start() throws IOException {
        server = new Server(0);
        server.start();
        Global.options = new Options();
        Global.options.put("lo", "alice");
        Global.options.put("bf", "/ggs/ggsa/main/beep.wav");
    }

    @AfterEach
    void stop() throws IOException {
        if (Global.sc != null) {
            Global.sc.close();
        }
        if (bob != null) {
            bob.close();
        }
        server.close();
    }

    /** Logs alice in and wires her client as GGSA does. */
    MainWindow client() throws Exception {
        GGSA.login("localhost", server.port(), "alice", "pw");
        Global.core = new Core(new Vector<ServiceClient>());
        MainWindow[] window = new MainWindow[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new MainWindow(Global.core.services));
        GGSEventThread ggs = new GGSEventThread("alice", Global.sc);
        ggs.ef.add_handler(Global.core);
        ggs.ef.set_default_handler(window[0]);
        ggs.start();
        return window[0];
    }

    String read_block(SocketComm sc) throws IOException {
        String block = "", line;
        while (!(line = sc.read_line()).equals("READY")) {
            block += line + "\n";
        }
        return block;
    }

    String console(MainWindow w) throws Exception {
        String[] text = new String[1];
        for (int i = 0; i < 100; i++) {
            SwingUtilities.invokeAndWait(() -> text[0] = w.console.getText());
            if (text[0].contains("there")) {
                break;
            }
            Thread.sleep(50);
        }
        return text[0];
    }

    @Test
    void loginIsWelcomedAndASecondLoginUnderTheSameNameRefused() throws Exception {
        GGSA.login("localhost", server.port(), "alice", "pw");
        SocketComm first = Global.sc;
        IOException e = assertThrows(IOException.class, () -> GGSA.login("localhost", server.port(), "alice", "pw"));
        assertTrue(e.getMessage().startsWith(": Login refused"));
        first.close();
    }

    @Test
    void tellReachesTheConsoleAndTypedLineReachesTheServer() throws Exception {
        MainWindow w = client();
        bob = new SocketComm("localhost", server.port());
        bob.write_line("bob");
        bob.write_line("pw");
        read_block(bob);
        while (!read_block(bob).startsWith(": + alice")) {
        }
        bob.write_line("t alice hi\\there");

        String text = console(w);
        assertTrue(text.contains("\n: + bob"), text);
        assertTrue(text.contains("\nbob: hi\nthere"), text);
        assertFalse(text.contains("\u0007"));

        SwingUtilities.invokeAndWait(() -> {
            w.input.setText("t bob hello");
            w.input.postActionEvent();
        });
        assertEquals("alice: hello\u0007\n", read_block(bob));
    }

    @Test
    void optionsAndTimeFormat() {
        Options o = new Options();
        o.put("a.gc", 7);
        o.put2i("b.gc", "a.gc");
        assertEquals(7, o.getInteger("b.gc").intValue());
        o.put("a.mo", true);
        o.putText("a.mo", "false");
        o.putText("a.gc", "0xFF0000");
        o.putText("om", "/x");
        assertFalse(o.getBoolean("a.mo"));
        assertEquals(0xFF0000, o.getInteger("a.gc").intValue());
        assertEquals("/x", o.getString("om"));
        assertThrows(NumberFormatException.class, () -> o.putText("a.gc", "abc"));
        assertEquals(0xFF0000, o.getInteger("a.gc").intValue());
        assertEquals("1.01:01:01", new HHMMSS(90061).toString(0));
        assertEquals("00:05", new HHMMSS(5).toString(5));
    }

    @Test
    void rightAlignedRowEndsAtTheRightEdge() {
        javax.swing.JPanel row = new javax.swing.JPanel(new HoriLayout(HoriLayout.H_RIGHT, 0));
        javax.swing.JLabel l = new javax.swing.JLabel("x");
        l.setPreferredSize(new java.awt.Dimension(100, 20));
        row.add(l);
        row.setSize(300, 20);
        row.doLayout();
        assertEquals(200, l.getX());
    }
}
