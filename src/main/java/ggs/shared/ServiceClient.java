/*
 * Base for a client-side service that is an Observable, receives events as an EventHandler and
 * sends as a Sender. init stores the sender and options, arrived and departed set and clear the
 * connected flag that getConnected reports, and subclasses supply shutdown, identity, menu, tab
 * panel and default options.
 */
package ggs.shared;

import java.util.Observable;

import javax.swing.JMenu;
import javax.swing.JPanel;

public abstract class ServiceClient extends Observable implements EventHandler, Sender
{
    //
    //
    //
    // interface
    public void init(Sender _sender, Options _options)
    {
      options = _options;
      sender = _sender;
    }

    public void arrived()
    {
      connected = true;
    }

    public void departed()
    {
      connected = false;
    }

    public abstract void shutDown();

    public boolean getConnected()
    {
      return connected;
    }

    public abstract String getLogin();
    public abstract String getName();

    public Options getOptions()
    {
      return options;
    }

    //
    //
    //
    // gui stuff
    public abstract JMenu getMenu();

    public abstract JPanel getTabPanel();

    public abstract void clickedOnUser(String user);

    //
    //
    //
    // defaults
    public abstract void setDefaultOptions();

    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////

    boolean connected = false;

    /**
     * Both stay null until init runs; StdServiceClient.arrived reads options, so init has to come
     * first.
     */
    Sender sender;
    Options options;
}
