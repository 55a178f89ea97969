package ggs.ggsa.main;

import ggs.shared.EventFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.SwingUtilities;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

/**
 * Uebernimmt Daten vom GGS ueber SocketComm. Sind die Daten komplett, werden
 * sie per EventFactory im Event-Dispatch-Thread weitergereicht.
 */
public class GGSEventThread extends Thread {
    static final String EOM1 = "READY";
    static final String EOM2 = "ALERT";

    public EventFactory ef = null;

    private SocketComm sc = null;
    private boolean active = false;
    private Vector<String> strings = null;

    class GGS_Runnable implements Runnable {
        Vector<String> strings = new Vector<String>();

        GGS_Runnable(Vector<String> strings) {
            this.strings.addAll(strings);
        }

        @Override
        public void run() {
            ef.send(strings);
        }

    }

    public GGSEventThread(String username, SocketComm sc_t) {
        ef = new EventFactory(username);
        sc = sc_t;
    }

    /**
     * main loop of server connection, reads lines and on match of requirements
     * forwards to core
     */
    public void run() {
        boolean beep;
        String s;

        while (true) {
            try {
                // read from socket, evaluate string and put into Vector
                s = sc.read_line();
                if (s == null) {
                    throw new IOException("read_line = null");
                }

                // skip empty lines between messages
                if (!active && (s.equals(""))) {
                    continue;
                }

                if (!active) {
                    active = true;

                    strings = new Vector<String>();
                }

                strings.add(s);

                if (s.equals(GGSEventThread.EOM1) || s.equals(GGSEventThread.EOM2)) {
                    if (strings.size() > 1) {
                        // unless the message starts with ":", strip a leading
                        // "|" from every following line
                        if (!strings.get(0).startsWith(":")) {
                            for (int i = 1; i < strings.size(); i++) {
                                s = strings.get(i);
                                if (s.startsWith("|")) {
                                    strings.set(i, s.substring(1));
                                }
                            }
                        }

                        // remove the terminating READY/ALERT line
                        strings.remove(strings.size() - 1);

                        // remove all BEL characters; any BEL triggers a beep
                        beep = false;
                        for (int i = 0; i < strings.size(); i++) {
                            s = strings.elementAt(i);
                            if (s.indexOf(7) >= 0) {
                                beep = true;
                                strings.setElementAt(s.replaceAll("\u0007", ""), i);
                            }
                        }

                        if (beep) {
                            try {
                                AudioStream as;
                                InputStream is;

                                is = GGSEventThread.class.getResourceAsStream(Global.options.getString("bf"));

                                if (is == null) {
                                    throw new IOException();
                                }

                                as = new AudioStream(is);

                                AudioPlayer.player.start(as);
                            } catch (IOException e) {
                                Global.dbgmsg("WARNING: could not open audio stream");
                            }
                        }

                        // send the complete message from Thread's run() to
                        // the event dispatching thread
                        SwingUtilities.invokeLater(new GGS_Runnable(strings));
                    }
                    active = false;
                }
            } catch (IOException e) {
                if (!Global.in_shut_down) Global.shut_down();
                return;
            }
        }
    } // run
}
