package ggs.shared;

import java.util.Observable;
import java.util.Random;
import java.util.Vector;

/**
 * Abstract class to manage a generic table
 * 
 */
public abstract class Table extends Observable {

    /**
     * Init the object: here it really comes to life. We use various parameters, initialize arrays, join
     * the user that create the table, etc...
     * 
     * @param sender
     *            object used to send messages to the various players/viewers *
     * @param rand
     *            a vrandom generator
     * @param creator
     *            user viewer
     * @param type
     *            match type
     * @param passwd
     *            a password that can be null
     * @return succesful
     */
    public boolean init(Sender sender, Random rand, String creator, String type, String passwd) {
        // The subclass init relies on these fields; it returns false only if a subclass overrides
        // this to reject the table.
        this.sender = sender;
        this.rand = rand;
        this.creator = creator;
        this.type = type;
        this.passwd = passwd;
        return true;
    }

    /**
     * someone joins us
     */
    public abstract boolean join(String user);

    /**
     * get string with table state this can differ from the orginial creation string because defaults
     * parameters are added...
     * 
     * @param user
     *            for what user
     * @return table state
     */
    public abstract String view(String user);

    /**
     * set table state from a reader
     * 
     * @param sr
     *            source of the table state
     * @return error message or null 
     */
    public abstract String fromSReader(SReader sr);

    /**
     * execute a command: the user is sincronized on table and the command is in SReader sr. 
     * 
     * If exec successful than info of this table migh be sent back at client and this method
     * must return true. If exec not tried or not succesfull extra info should't be sent back
     * at client and the method must return false.
     * 
     * @param user
     * @param sr
     * @return table info should be sent at client
     */
    public abstract boolean execInService(String user, SReader sr, Vector<String> v);

    public abstract boolean execInClient(SReader sr, Vector<String> v);

    /* a bunch of getter/setter method */

    /**
     * @return int - the id
     */
    public int getId() {
        return id;
    }

    /**
     * the id to set
     * 
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    public Sender getSender() {
        return sender;
    }

    public Random getRand() {
        return rand;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getType() {
        return type;
    }

    /**
     * get the match of which table has control
     * 
     * @return the match
     */
    public abstract Match getMatch();

    private int id; /* the table id */
    private Sender sender; /* class used to send messages */
    private Random rand = new Random(); /* the service's random generator; a client's copy has its own */
    private String passwd; /* used when user want to enter table */
    private String type; /* match type */
    private String creator; /* user that created table */

    private String tableInfo;
    /**
     * A command sets this flag when table information changes; the value is reset before each
     * command runs.
     */
    private boolean infoChanged;

    /**
     * get info on table in some form which should be able to be used to create a temporary table at the
     * client.
     * 
     * @return the table info
     */
    public abstract String getTableInfo();

    /**
     * send a table-specific error to a client
     * 
     * @param user
     *            recipient
     * @param command
     *            command that failed
     * @param synt
     *            usage of the command
     * @param msg
     *            error message
     */
    public void sendError(String user, String command, String synt, String msg) {
        // The "error table" wording differs from the two-argument form below: the client shows
        // it in its console, where a "table <id> error:" line would go to the table instead.
        sender.send("t " + user + " error table " + id + " " + command 
                    + " : " + msg + "\\ usage: " + command + " " + synt);
    }
    
    /**
     * send a text to for a table: use table syntax
     * 
     * @param user -  recipient
     * @param text - to be sent
     */
    public void send(String user, String text) {
        // Every table message is wrapped with the recipient and the table id.
        sender.send("t " + user + " table " + id + " " + text);
    }

    /**
     * send an error text for a table: use table syntax
     * 
     * @param user -  recipient
     * @param text - to be sent
     */
    public void sendError(String user, String text) {
        sender.send("t " + user + " table " + id + " error: " + text);
    }
    

    /* notify the table that user u is no longer online */
    public abstract void disconnected(String u);
    
    /**
     * @return boolean - the infoChanged
     */
    public boolean getInfoChanged() {
        return infoChanged;
    }

    /**
     * @param infoChanged
     *            the infoChanged to set
     */
    protected void setInfoChanged(boolean infoChanged) {
        this.infoChanged = infoChanged;
    }
}
