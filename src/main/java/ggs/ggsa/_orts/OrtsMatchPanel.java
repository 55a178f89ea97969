/*
 * Shows the lobby for one match: match details and a player list on the left, a chat pane with an
 * input line on the right, and buttons to start, get ready, quit, and join or leave teams. Each
 * button press or chat line becomes a text command that starts with "t <login>" and goes out
 * through the Orts service. Changes reported back by the server arrive as calls to the public
 * methods such as addPlayer, changeTeam, makeReady and makePlaying, which update the list and
 * enable or disable buttons. Every change to a player's team or status removes the entry from the
 * list model and adds it again so the list re-sorts. Game type 1 is handled as single-player, and
 * any type above 1 is handled as a team game with team buttons.
 */
package ggs.ggsa._orts;

import ggs.ggsa.main.Global;
import ggs.ggsa.main.JHistTextField;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class OrtsMatchPanel extends JPanel
{
    /**
     * Holds the game ID, game type, maximum players, dictator and ban flag. The command builders,
     * the labels and the button rules all read these values.
     */
    private OrtsMatchState matchState;
    private OrtsTabPanel tabPanel;
    /**
     * Every outgoing command goes through this service's send, and its login is placed in the "t
     * <login>" prefix built by makeServerMsg.
     */
    private Orts ortsService;
    /**
     * Holds the OrtsMatchPlayer entries shown in playersList. Callers change an entry's team or
     * status only between removeElement and addElement, so that the entry is placed in sorted
     * order again.
     */
    private SortedListModel listModel;
    private JPanel communicationPanel;
    private JHistTextField inputJTextField;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JButton leaveTeamButton;
    private JPanel matchInfoPanel;
    private JTextArea matchInfoTextArea;
    private JTextPane outJTextPane;
    private JList playersList;
    private JLabel plrLabel;
    private JButton quitButton;
    private JButton readyButton;
    private JButton startButton;
    private JButton team1Button;
    private JButton team2Button;
    private JButton team3Button;
    private JButton team4Button;

    public OrtsMatchPanel(int gid, int gt, int mp, int np, String dictator, String matchName, String pwd, boolean pwdProtected, boolean invisible, boolean anonymous, Orts ox)
    {
        ortsService = ox;
        // The cast assumes the service's tab panel is an OrtsTabPanel, otherwise a
        // ClassCastException is thrown here. This panel reads the current user's login from it in
        // many places.
        tabPanel = (OrtsTabPanel) ox.getTabPanel();

        matchState = new OrtsMatchState( gid, gt, mp, np, matchName, dictator, pwd, pwdProtected, invisible, anonymous );

        // tabPanel and matchState must be set before this call, because building the components
        // reads the user login, the dictator and the game type.
        initComponents();

        matchInfoTextArea.append( getWelcomeString() );
        
        // Applies the same ready and team button rules as initComponents. The quit button reuses
        // this method later to reset the buttons.
        initialButtonState(); 
    }

    private void initComponents()
    {
        matchInfoPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        playersList = new JList();
        listModel = new SortedListModel();
        playersList.setModel(listModel);
        jScrollPane2 = new JScrollPane();
        matchInfoTextArea = new JTextArea();
        communicationPanel = new JPanel();
        inputJTextField = new JHistTextField();
        plrLabel = new JLabel();
        jScrollPane3 = new JScrollPane();
        outJTextPane = new JTextPane();
        startButton = new JButton();
        readyButton = new JButton();
        // Ready starts disabled. It is turned on at once only for single-player games, and for
        // team games only after the user joins a team.
        readyButton.setEnabled(false);
        quitButton = new JButton();
        team1Button = new JButton();
        team2Button = new JButton();
        team3Button = new JButton();
        team4Button = new JButton();
        leaveTeamButton = new JButton();

        matchInfoPanel.setBorder(BorderFactory.createTitledBorder("Match Info"));

        jScrollPane1.setViewportView(playersList);

        matchInfoTextArea.setColumns(20);
        matchInfoTextArea.setRows(5);
        jScrollPane2.setViewportView(matchInfoTextArea);
        // Match details sit above the player list. The details area has a fixed preferred height
        // of 112, and the list takes the remaining height.
        GroupLayout jPanel1Layout = new GroupLayout(matchInfoPanel);
        matchInfoPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup( jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE) );
        jPanel1Layout.setVerticalGroup( jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add( jPanel1Layout.createSequentialGroup()
                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE) ) );

        communicationPanel.setBorder(BorderFactory.createTitledBorder("Communication"));

        // Pressing Enter in the input field sends the line as chat, or as a ban request.
        inputJTextField.addActionListener(new ActionListener()
                                        {
                                            public void actionPerformed( ActionEvent evt )
                                            {
                                                inputJTextFieldActionPerformed( evt );
                                            }
                                        });

        // The prompt beside the input field is the current user's login followed by a colon.
        plrLabel.setText( tabPanel.getUserLogin() + ": " );

        outJTextPane.setEditable(false);
        
        // Add some styles to the text pane (necessary to color text)
        Style style = outJTextPane.addStyle("Red", null);
        // The color argument of set_output is looked up against these style names, so it must be
        // "Red", "Black" or "Blue" to get one of these colors.
        StyleConstants.setForeground(style, Color.RED);

        style = outJTextPane.addStyle("Black", null);
        StyleConstants.setForeground(style, Color.BLACK);
        
        style = outJTextPane.addStyle("Blue", null);
        StyleConstants.setForeground(style, Color.BLUE);
        
        jScrollPane3.setViewportView(outJTextPane);

        GroupLayout jPanel2Layout = new GroupLayout(communicationPanel);
        communicationPanel.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup( jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add( jPanel2Layout.createSequentialGroup()
                .add(21, 21, 21)
                .add( plrLabel )
                .add(15, 15, 15)
                .add( inputJTextField, GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE) )
            .add( GroupLayout.TRAILING, jScrollPane3, GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE) );
        jPanel2Layout.setVerticalGroup( jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add( GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .add( jScrollPane3, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add( jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(plrLabel )
                    .add( inputJTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE) )
                .addContainerGap() ) );

        // Keeps the prompt label and the input field the same height.
        jPanel2Layout.linkSize(new java.awt.Component[] {inputJTextField, plrLabel}, GroupLayout.VERTICAL);

        startButton.setText("START");

        // The match creator (dictator) is recognised by comparing logins, and only that user can
        // see the start button.
        if( tabPanel.getUserLogin().equals( matchState.getDictator() ) )
        {
            startButton.setVisible( true );
        }
        else
        {
            startButton.setVisible( false );
        }

        startButton.addActionListener(new ActionListener()
                                    {
                                        public void actionPerformed( ActionEvent evt )
                                        {
                                            startButtonActionPerformed( evt );
                                        }
                                    });

        readyButton.setText("READY");
        readyButton.addActionListener(new ActionListener()
                                    {
                                        public void actionPerformed( ActionEvent evt )
                                        {
                                            readyButtonActionPerformed( evt );
                                        }
                                    });

        quitButton.setText("QUIT");
        quitButton.addActionListener(new ActionListener()
                                    {
                                        public void actionPerformed( ActionEvent evt )
                                        {
                                            quitButtonActionPerformed( evt );
                                        }
                                    });

        // Every team button starts disabled. enableJoinTeamButtons enables only the teams allowed
        // by the maximum player count.
        team1Button.setText("Join Team 1");
        team1Button.setEnabled(false);
        team1Button.addActionListener(new ActionListener()
                                      {
                                          public void actionPerformed( ActionEvent evt )
                                          {
                                              teamButtonActionPerformed( evt );
                                          }
                                      });

        team2Button.setText("Join Team 2");
        team2Button.setEnabled(false);
        team2Button.addActionListener(new ActionListener()
                                      {
                                          public void actionPerformed( ActionEvent evt )
                                          {
                                              teamButtonActionPerformed ( evt );
                                          }
                                      });

        team3Button.setText("Join Team 3");
        team3Button.setEnabled(false);
        team3Button.addActionListener(new ActionListener()
                                      {
                                          public void actionPerformed( ActionEvent evt )
                                          {
                                              teamButtonActionPerformed( evt );
                                          }
                                      });

        team4Button.setText("Join Team 4");
        team4Button.setEnabled(false);

        //ensure the teams buttons are hidden initially (unless there is a
        //team game)
        team1Button.setVisible( false );
        team2Button.setVisible( false );
        team3Button.setVisible( false );
        team4Button.setVisible( false );

        // Any game type above 1 counts as a team game. A team button is shown for each team number
        // up to the maximum player count. For example, a maximum of 3 shows teams 1 to 3 and
        // leaves team 4 hidden, and a maximum of 0 shows none.
        if( matchState.getGameType() > 1 )
        {
            int mpMatch = matchState.getMaxPlayers();

            if( mpMatch >= 4 )
            {
                team4Button.setVisible( true );
            }
            if( mpMatch >= 3 )
            {
                team3Button.setVisible( true );
            }
            if( mpMatch >= 2 )
            {
                team2Button.setVisible( true );
            }
            if( mpMatch >= 1 )
            {
                team1Button.setVisible( true );
            }

            // This also disables the leave-team button, because the user has not joined a team
            // yet.
            enableJoinTeamButtons();

            // In a team game, ready stays off until changeTeam reports that this user joined a
            // team.
            readyButton.setEnabled( false );
        }
        else
        {
            readyButton.setEnabled( true );
        }

        // Team 4 uses the same handler as the other team buttons. It reads the team number from
        // the button text.
        team4Button.addActionListener(new ActionListener()
                                      {
                                          public void actionPerformed( ActionEvent evt )
                                          {
                                              teamButtonActionPerformed( evt );
                                          }
                                      });

        leaveTeamButton.setText("LEAVE TEAM");
        leaveTeamButton.setEnabled( false );
        // Leave-team is hidden only for game type 1, where there are no teams. It starts disabled
        // in every case.
        if( matchState.getGameType() == 1 )
        {
            leaveTeamButton.setVisible( false );
        }

        leaveTeamButton.addActionListener(new ActionListener()
                                          {
                                              public void actionPerformed( ActionEvent evt )
                                              {
                                                  leaveTeamButtonActionPerformed( evt );
                                              }
                                          });

        GroupLayout layout = new GroupLayout( this );
        this.setLayout( layout );
        // Match info takes the left column. On the right, the team buttons and leave-team sit
        // beside a column holding quit, start and ready, with the chat panel below them.
        layout.setHorizontalGroup( layout.createParallelGroup(GroupLayout.LEADING)
            .add( layout.createSequentialGroup()
                .add(matchInfoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add( layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add( layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(team3Button)
                            .add( layout.createParallelGroup(GroupLayout.TRAILING)
                                .add(team2Button)
                                .add(GroupLayout.LEADING, team1Button) )
                            .add(team4Button) ) //end team buttons group
                        .add(18, 18, 18)
                        .add(leaveTeamButton)
                        .addPreferredGap(LayoutStyle.RELATED, 143, Short.MAX_VALUE)
                        .add( layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, quitButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.TRAILING, layout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(startButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                .add(readyButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE) ) ) ) //end quit/start/ready buttons group
                    .add( layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(communicationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE) ) ) //end right side group
                .addContainerGap() ) );

        // All eight buttons share one width so the button columns line up. The call at the end of
        // this method does the same for height.
        layout.linkSize(new java.awt.Component[] { leaveTeamButton, quitButton, readyButton, startButton
                         , team1Button, team2Button, team3Button, team4Button}, GroupLayout.HORIZONTAL);

        layout.setVerticalGroup( layout.createParallelGroup(GroupLayout.LEADING)
            .add( layout.createSequentialGroup()
                .addContainerGap()
                .add( layout.createParallelGroup(GroupLayout.LEADING)
                    //begin quit/start/ready buttons group
                    .add( layout.createSequentialGroup()
                        .add( quitButton )
                        .add(22, 22, 22)
                        .add( startButton )
                        .add(6, 6, 6)
                        .add( readyButton ) )
                    //end quit/start/ready buttons group
                    //begin team buttons group
                    .add( layout.createSequentialGroup()
                        .add( layout.createParallelGroup(GroupLayout.BASELINE)
                            .add( team1Button )
                            .add( leaveTeamButton ) )
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add( team2Button )
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add( team3Button )
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add( team4Button ) ) )
                    //end team buttons group
                .addPreferredGap(LayoutStyle.RELATED, 44, Short.MAX_VALUE)
                .add(communicationPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE) )
            .add(GroupLayout.TRAILING, matchInfoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE) );

        layout.linkSize(new java.awt.Component[] { leaveTeamButton, quitButton, readyButton, startButton
                         , team1Button, team2Button, team3Button, team4Button}, GroupLayout.VERTICAL);

    }

    /*
     * when a team button is pressed, send a request to join the appropriate
     * team to the server
     */
    private void teamButtonActionPerformed( ActionEvent evt )
    {
        // These buttons have no explicit action command, so Swing returns the button text. For
        // example, "Join Team 3" gives the last character "3", team 3, and the message "t <login>
        // jointeam <gameID> 3".
        String command = evt.getActionCommand();

        int team = Integer.parseInt( command.substring( command.length() - 1 ));

        // A final character that is not a digit makes parseInt throw before this check. The check
        // itself limits requests to teams 1 to 4.
        if( team <= 4 && team >= 1 )
        {
            ortsService.send( makeServerMsg( "jointeam " + Integer.toString( matchState.getGameID()) 
                                             + " " + Integer.toString( team ) ) );
        }
    }

    /*
     * set the initial state of the buttons
     */
    private void initialButtonState()
    {
        // Anyone who has just entered or quit a team game has no team, so ready and leave are off
        // and the join buttons follow the maximum player count.
        if( matchState.getGameType() > 1 )
        {
            //at this point, you by definition do not have a team...
            readyButton.setEnabled( false );
            leaveTeamButton.setEnabled( false );

            enableJoinTeamButtons();
        }
        else
        {
            readyButton.setEnabled( true );
        }
    }
    /*
     * tell the server you want to leave your team and join the observers
     */
    private void leaveTeamButtonActionPerformed( ActionEvent evt )
    {
        // Team 0 asks the server to move the user to the observers. The panel changes only when
        // changeTeam(0, name) is called back.
        ortsService.send( makeServerMsg( "jointeam " + Integer.toString( matchState.getGameID()) 
                                         + " 0" ) );
    }

    /* 
     * Parameters:
     *      team = the number of the team (0 = leave, 1, 2, 3, or 4)
     *      playerName = person who changed teams
     *
     *      put the player in the range of the server data
     *      so that you can make sure that it was successful
    */
    public void changeTeam( int team, String playerName )
    {
        // Finds the first entry whose name matches and updates only that entry. If no entry
        // matches, nothing happens.
        for( int i = 0; i < listModel.getSize(); i++ )
        {
            OrtsMatchPlayer plr = (OrtsMatchPlayer) listModel.getElementAt( i );
            // The entry is removed here before its team changes, because adding it again is what
            // places it by its new team.
            if( plr.getName().equals( playerName ))
            {
                //remove the player first so that it will re-sort properly
                listModel.removeElement( plr );

                //update the team number
                plr.setTeam( team );

                //if the player left the team, they are now observing...
                //if they were ready/playing/done, we need to change that back
                if( team == 0 && !plr.isSinglePlayer() )
                {
                    //change it to observing if it isn't and the team button
                    //to join a team.
                    plr.setAsObserving();
                    //since you are no longer in a team, re-enable the join-team
                    //buttons
                    if( playerName.equals( tabPanel.getUserLogin() ) )
                    {
                        // When the player leaving is the current user, the join buttons come back
                        // (leave is disabled inside that call) and ready goes off until a new team
                        // is joined.
                        enableJoinTeamButtons();
                        readyButton.setEnabled( false );
                    }
                }

                //add the player again so that it re-sorts itself on the list
                listModel.addElement( plr );

                //now, if the name and user match, we update our status
                if( playerName.equals( tabPanel.getUserLogin() ) )
                {
                    // Leaving with team 0 needs nothing here. For a non-single player, the
                    // join-team buttons were already re-enabled and ready disabled above.
                    if( team > 0 )
                    {
                        // After the user joins a team, the other teams are locked until the user
                        // leaves. Ready becomes possible, and so does leave-team.
                        disableJoinTeamButtons();

                        leaveTeamButton.setEnabled( true );

                        //you can also get ready if you are in a team
                        readyButton.setEnabled( true );
                    }
                }
                // The loop must stop here: the list was just changed, so index i may now point to
                // a different entry.
                break;
            }
        }
    }

    /**
     * For example, a banned type 2 match with 4 maximum players reads "<name>: BANNED Type 2, 4
     * players max".
     */
    public String toString()
    {
        String result = matchState.getMatchName() + ": ";
        if( matchState.isBanned() )
        {
            result += "BANNED ";
        }
        result += "Type " + Integer.toString( matchState.getGameType() ) + ", ";
        result += getNumPlayersString() + " max";

        return result;

    }

    /**
     * Builds four lines for the match info area: name, game type with its label, maximum players,
     * and creator.
     */
    private String getWelcomeString()
    {
        String result = matchState.getMatchName() + ":\n";
        result += getTypeString() + "\n";
        result += getNumPlayersString() + "\n";
        result += "Match Creator: " + matchState.getDictator();

        return result;
    }

    private String getTypeString()
    {
        String result = "Game Type: " + Integer.toString( matchState.getGameType() ) + " - ";

        // A type outside 1 to 4 gets no label, so it stays as "Game Type: 7 - ".
        switch( matchState.getGameType() )
        {
            case 1:
                result += "Pathfinding";
                break;
            case 2:
                result += "Strategic Combat";
                break;
            case 3:
                result += "Real RTS";
                break;
            case 4:
                result += "Small-Scale Combat";
                break;
        }
        return result;
    }

    /**
     * The plural depends on the game type, not on the count. Type 1 with a maximum of 1 gives "1
     * player", and type 2 with a maximum of 4 gives "4 players".
     */
    private String getNumPlayersString()
    {
        String result = Integer.toString( matchState.getMaxPlayers() );
        if( matchState.getGameType() > 1 )
        {
            result += " players";
        }
        else
        {
            result += " player";
        }
        return result;
    }

    /*
     * Set the text in the input text field and switch the focus to it
     */
    public void set_input( String text )
    {
        // set the text in the input text field
        inputJTextField.setText( text );

        // ensure that the input text field has focus
        inputJTextField.requestFocus();
    }

    /*
     * make the server message for the connection
     */
    private String makeServerMsg( String text )
    {
        // Every command carries the same prefix. For example, ready in game 7 becomes "t <login>
        // ready 7".
        return "t "+ortsService.getLogin()+ " " + text;
    }

    /**
     * Turns one typed line into a command, or returns null after writing a red error to the chat
     * pane when a ban cannot be sent.
     */
    private String getChatInputString( String chatInput )
    {
        //if you want to ban someone
        if( chatInput.length() >= 5 &&
            chatInput.charAt( 0 ) == '@' &&
            chatInput.substring( 2, 5 ).equals( "ban" ) )
        {
            //make sure you're the dictator.  If you are, send the ban
            //request.  if not, display an error.
            if( tabPanel.getUserLogin().equals( matchState.getDictator() ) )
            {
                // The ban syntax is "@ ban <name>": character 0 must be '@', characters 2 to 4
                // must be "ban", and the name starts at index 6. Characters 1 and 5 are not
                // checked. Input "@ ban" alone looks up an empty name, finds no player, and shows
                // the syntax message.
                OrtsMatchPlayer plr = getPlayer( chatInput.length() >= 6 ? chatInput.substring( 6 ) : "" );

                if( plr != null )
                {
                    // Sends "ban <gameID> <playerID>", using the player ID stored in the list
                    // entry rather than the typed name.
                    return "ban " + Integer.toString( matchState.getGameID() ) + " " + Integer.toString( plr.getPlayerID() );
                }
                else
                {
                    set_output( "Ban Syntax", "@ ban <joined player name>", "Red" );
                    return null;
                }
            }
            else
            {
                // Users other than the dictator get this message and nothing is sent.
                set_output( "Invalid Ban", "Only the match dictator (" + matchState.getDictator() + ") can ban players from the match", "Red" );
                return null;
            }
        }
        else
            //otherwise, simply join it to the start of the message
        {
            // Any input that is not a ban becomes "chat <gameID> <login> <text>". This includes
            // lines that start with '@' but are shorter than five characters.
            return "chat " + Integer.toString( matchState.getGameID() ) 
                           + " " + tabPanel.getUserLogin() +
                             " " + chatInput;
        }
    }

    /*
     * When the user presses return in the text box, the message is sent to the
     * server for redistrubution in the chat room, and the input text field is
     * cleared.
     */
    private void inputJTextFieldActionPerformed( ActionEvent evt )
    {
        // The text is taken from the event, so it is still available after the field is cleared
        // below.
        String text = evt.getActionCommand();
        System.out.println( text );
        // If Global.core is null, the line is ignored completely and the field is not cleared.
        if( Global.core != null )
        {
            //push the current command onto the stack without clearing the field
            //if there is no newline (because the only way you can push is if
            //you press return)
            if( inputJTextField.getText().indexOf( '\n' ) < 0 )
            {
                // push runs before set_input(""), so it still sees the entered text in the field.
                inputJTextField.push();
            }
            set_input("");
            String chatRequest = getChatInputString( text );
            if( chatRequest != null )
            {
                // A null request means a ban was refused and the error is already shown, so
                // nothing is sent.
                ortsService.send( makeServerMsg( chatRequest ));
            }
            inputJTextField.requestFocus();
        }
    }

    /*
     * Output the results of a conversation string to the outgoing chat box with
     * the pertinent user as the prefix.
     *      event = name of the player speaking
     *      speech = the message they said
     *      color = the style to use for the output string
     */
    public void set_output( String event, String speech, String color )
    {
        // get the document for the out text pane
        StyledDocument doc = outJTextPane.getStyledDocument();
        // Appends one line "event:  speech" to the end of the chat pane in the named style. The
        // literal speech "NULL" is shown as empty text.
        String txt = speech;
        try
        {
            if( speech.equals( "NULL" ) )
            {
                txt = "";
            }
            doc.insertString( doc.getLength(), event+":  " + txt + "\n", doc.getStyle ( color ));
        }
        catch ( BadLocationException exc )
        {
            // An insert failure is only printed to standard output, and the chat pane is left
            // unchanged.
            System.out.println( "OMP, set_output: Couldn't insert text into the out chat box!!! : " + txt );
        }
    }


    private void quitButtonActionPerformed( ActionEvent evt )
    {
        // The buttons are reset before the leave request is sent. Removing the list entry is left
        // to playerLeftMatch.
        initialButtonState(); //reset the button state
        ortsService.send( makeServerMsg( "leave " + Integer.toString( matchState.getGameID()  ) ) );
    }

    private void readyButtonActionPerformed( ActionEvent evt )
    {
        // This does not change the buttons. makeReady disables ready and leave when it is called
        // for this user.
        ortsService.send( makeServerMsg( "ready " + Integer.toString( matchState.getGameID() ) ) );
    }

    public void disableStart()
    {
        startButton.setEnabled( false );
    }

    /**
     * Used to prepare a new run of the match: playing entries go back to ready, and the start
     * button comes back only for the dictator.
     */
    public void enableRestart()
    {
        //make all playing items in the list be ready again
        makeReadyFromPlaying();

        //re-enable the button if you are the creator
        if( tabPanel.getUserLogin().equals( matchState.getDictator() ) )
        {
            startButton.setEnabled( true );
        }
    }

    /**
     * Looks the player up by ID. If the entry is the current user's, ready and leave-team are
     * turned off, so a ready user cannot leave the team. An unknown ID is only logged.
     */
    public void makeReady( int playerID )
    {
        OrtsMatchPlayer plr = getPlayer( playerID );

        if( plr != null )
        {
            if( plr.getName().equals( tabPanel.getUserLogin() ) )
            {
                readyButton.setEnabled( false );
                leaveTeamButton.setEnabled( false );
            }

            listModel.removeElement( plr );

            plr.setAsReady();

            listModel.addElement( plr );
        }
        else
        {
            System.out.println( "OMP makeReady, couldn't find player " + playerID );
        }
    }

    /**
     * Moves entries that are ready to playing. Entries in other states stay as they are.
     */
    public void makePlaying()
    {
        for( int i = 0; i < listModel.getSize(); i++ )
        {
            OrtsMatchPlayer plr = (OrtsMatchPlayer) listModel.getElementAt( i );

            if( plr.isReady() )
            {
                listModel.removeElement( plr );
                plr.setAsPlaying();
                listModel.addElement( plr );
            }
        }
    }

    /**
     * The reverse of makePlaying: entries that are playing return to ready.
     */
    public void makeReadyFromPlaying()
    {
        for( int i = 0; i < listModel.getSize(); i++ )
        {
            OrtsMatchPlayer plr = (OrtsMatchPlayer) listModel.getElementAt( i );

            if( plr.isPlaying() )
            {
                listModel.removeElement( plr );
                plr.setAsReady();
                listModel.addElement( plr );
            }
        }
    }

    /*
     * The state is changed to DONE for any player that is currently playing
     */
    public void makeDone()
    {
        // Entries that are ready or observing stay as they are.
        for( int i = 0; i < listModel.getSize(); i++ )
        {
            OrtsMatchPlayer plr = (OrtsMatchPlayer) listModel.getElementAt( i );
            if( plr.isPlaying() )
            {
                listModel.removeElement( plr );
                plr.setAsDone();
                listModel.addElement( plr );
            }
        }
    }

    /**
     * Each entry visited becomes observing whatever its status was. Team numbers are not changed.
     */
    public void makeObserving()
    {
        for( int i = 0; i < listModel.getSize(); i++ )
        {
            OrtsMatchPlayer plr = (OrtsMatchPlayer) listModel.getElementAt( i );
            listModel.removeElement( plr );
            plr.setAsObserving();
            listModel.addElement( plr );
        }
    }

    /**
     * Linear search that returns the first entry with this ID, or null if there is none.
     */
    private OrtsMatchPlayer getPlayer( int playerID )
    {
        for( int i = 0; i < listModel.getSize(); i++ )
        {
            OrtsMatchPlayer plr = (OrtsMatchPlayer) listModel.getElementAt( i );
            if( plr.getPlayerID() == playerID )
                return plr;
        }
        return null;
    }

    /**
     * Linear search by exact, case-sensitive name that returns the first match, or null.
     */
    private OrtsMatchPlayer getPlayer( String playerName )
    {
        for( int i = 0; i < listModel.getSize(); i++ )
        {
            OrtsMatchPlayer plr = (OrtsMatchPlayer) listModel.getElementAt( i );
            if( plr.getName().equals( playerName ) )
                return plr;
        }
        return null;
    }

    /**
     * Sends "gstart <gameID>". Only the dictator can see this button.
     */
    private void startButtonActionPerformed( ActionEvent evt )
    {
        ortsService.send( makeServerMsg( "gstart " + Integer.toString( matchState.getGameID()  ) ) );
    }

    /**
     * Enables teams 1 up to the maximum player count. For example, a maximum of 2 enables teams 1
     * and 2 and leaves 3 and 4 unchanged.
     */
    private void enableJoinTeamButtons()
    {
        //enable the join buttons of the available teams
        int mpMatch = matchState.getMaxPlayers();

        if( mpMatch >= 4 )
        {
            team4Button.setEnabled( true );
        }
        if( mpMatch >= 3 )
        {
            team3Button.setEnabled( true );
        }
        if( mpMatch >= 2 )
        {
            team2Button.setEnabled( true );
        }
        if( mpMatch >= 1 )
        {
            team1Button.setEnabled( true );
        }
        //since you are not in a team, you obviously cannot leave yet
        leaveTeamButton.setEnabled( false );
    }

    /**
     * Disables all four buttons, whatever the player count.
     */
    private void disableJoinTeamButtons()
    {
        team1Button.setEnabled( false );
        team2Button.setEnabled( false );
        team3Button.setEnabled( false );
        team4Button.setEnabled( false );
    }

    /**
     * In a team game the entry is created as not single-player with the given team. For type 1 the
     * team argument is ignored and the entry gets team 0. When isReady is false the entry stays
     * observing. No buttons change here, even for the current user.
     */
    public void addPlayer( int pid, String playerName, int team,
                                                      boolean isReady )
    {
        OrtsMatchPlayer plr = null;
        if( matchState.getGameType() > 1 )
        {
            plr = new OrtsMatchPlayer( playerName, pid, false, team );
        }
        else
        {
            plr = new OrtsMatchPlayer( playerName, pid );
        }

        //init the player as ready if they are ready/done
        if( isReady )
        {
            plr.setAsReady();
        }
        listModel.addElement( plr );
    }
    /*
     * Return true if the player is ready
     * False otherwise
    */
    public boolean isPlayerReady( String playerName )
    {
        // An unknown name is logged and counts as not ready.
        OrtsMatchPlayer plr = getPlayer( playerName );

        boolean ready= false;
        if( plr != null )
        {
            ready = plr.isReady();
        }
        else
        {
            System.out.println( "couldn't find player " + playerName );
        }

        return ready;
    }

    public void clearPlayerList()
    {
        listModel.clear();
    }

    /*
     * Take a player out of the GUI list given the pid
     * Returns true if it was the current user of this panel that was removed
     * False otherwise
    */
    public boolean playerLeftMatch( int pid )
    {
        // An unknown pid removes nothing and returns false.
        boolean myLeft = false;

        OrtsMatchPlayer plr = getPlayer( pid );

        if( plr != null )
        {
            listModel.removeElement( plr );

            myLeft = (plr.getName().equals( tabPanel.getUserLogin() ));
        }

        return myLeft;
    }

    public void displayBanSuccess( int playerID )
    {
        // The player must still be in the list, because a missing ID makes getName throw a
        // NullPointerException.
        String playerName = getPlayer( playerID ).getName();

        set_output( "Ban", playerName + " has been banned from this match.",
                    "Blue" );
    }

    public OrtsMatchState getState()
    {
        // Returns the panel's own state object, so changes made through it affect this panel.
        return matchState;
    }
}
