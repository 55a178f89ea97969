/*
 * A dialog that collects the settings for a new match: its name, game type, player limit and
 * optional password. The constructor builds the form. CREATE copies the inputs into the fields and
 * hides the dialog, while CANCEL hides it and leaves gameType at 0. Callers read the getters once
 * the dialog is hidden; with modal set, setVisible(true) returns only at that point.
 */
package ggs.ggsa._orts;

import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.JDialog;

public class OrtsMatchDialog extends JDialog 
{
  private static final long serialVersionUID = 1L;

  // the names OrtsMatchPanel gives the game types 1 to 4
  private static final String[] TYPES = 
    { "Pathfinding", "Strategic Combat", "Real RTS", "Small-Scale Combat" };

  /**
   * Only a successful CREATE sets this, to a value from 1 to 4, so a nonzero value tells the
   * caller that the other fields were filled.
   */
  private int gameType = 0;		// 0 means canceled
  private int maxNumPlayers = 0;
  private String matchName = "";
  private String matchPwd = "";		// blank means no password
  private javax.swing.JButton cancelButton;
  private javax.swing.JButton createButton;
  private javax.swing.JLabel maxLabel;
  private javax.swing.JSpinner maxSpinner;
  private javax.swing.JLabel nameLabel;
  private javax.swing.JTextField nameField;
  private javax.swing.JLabel pwdLabel;
  private javax.swing.JPasswordField pwdField;
  private javax.swing.JLabel typeLabel;
  private javax.swing.JComboBox<String> typeBox;

  /** Creates new form OrtsMatchDialog */
  public OrtsMatchDialog(Frame parent, boolean modal) 
  {
    super(parent, modal);
    initComponents();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() 
  {
    nameLabel = new javax.swing.JLabel("Match Name:");
    nameField = new javax.swing.JTextField(15);
    typeLabel = new javax.swing.JLabel("Game Type:");
    typeBox = new javax.swing.JComboBox<String>();
    // Items read "1 - Pathfinding" to "4 - Small-Scale Combat", so combo index i stands for game
    // type i+1.
    for(int i = 0; i < TYPES.length; i++)
      typeBox.addItem(Integer.toString(i + 1) + " - " + TYPES[i]);
    maxLabel = new javax.swing.JLabel("Max Players:");
    // The spinner starts at 2 and accepts 1 to 4 in steps of 1, so its value is always an Integer
    // in that range.
    maxSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(2, 1, 4, 1));
    pwdLabel = new javax.swing.JLabel("Password (optional):");
    pwdField = new javax.swing.JPasswordField(15);
    createButton = new javax.swing.JButton("CREATE");
    // Pressing Enter in any field triggers CREATE, including the name check.
    getRootPane().setDefaultButton(createButton);
    cancelButton = new javax.swing.JButton("CANCEL");

    // Closing the window with its close box sets no fields, so this acts like CANCEL and gameType
    // stays 0.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setAlwaysOnTop(true);
    setCursor(Cursor.getDefaultCursor());
    setLocationByPlatform(true);
    setTitle("New Match");

    createButton.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(java.awt.event.ActionEvent evt) 
      {
	createButtonActionPerformed(evt);
      }
    });

    cancelButton.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(java.awt.event.ActionEvent evt) 
      {
	setVisible(false);	// gameType stays 0
      }
    });

    // Two columns: labels and CREATE on the left, inputs and CANCEL on the right, with each row
    // aligned on its baseline.
    org.jdesktop.layout.GroupLayout layout = 
      new org.jdesktop.layout.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setAutocreateGaps(true);
    layout.setAutocreateContainerGaps(true);
    layout.setHorizontalGroup
      (layout.createSequentialGroup()
       .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
	    .add(nameLabel).add(typeLabel).add(maxLabel).add(pwdLabel).add(createButton))
       .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
	    .add(nameField).add(typeBox).add(maxSpinner).add(pwdField).add(cancelButton)));
    layout.setVerticalGroup
      (layout.createSequentialGroup()
       .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
	    .add(nameLabel).add(nameField))
       .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
	    .add(typeLabel).add(typeBox))
       .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
	    .add(maxLabel).add(maxSpinner))
       .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
	    .add(pwdLabel).add(pwdField))
       .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
	    .add(createButton).add(cancelButton)));
    // Both buttons get the same width.
    layout.linkSize(new java.awt.Component[] {cancelButton, createButton}, 
		    org.jdesktop.layout.GroupLayout.HORIZONTAL);
    pack();
  }

  private void createButtonActionPerformed(java.awt.event.ActionEvent evt) 
  {		
    // The name is trimmed first, so a name made only of spaces is refused too. The dialog then
    // stays open, and gameType keeps its earlier value.
    matchName = nameField.getText().trim();
    if(matchName.equals("")) return;	// a match needs a name
    // For example, selecting "3 - Real RTS" (index 2) gives gameType 3.
    gameType = typeBox.getSelectedIndex() + 1;
    maxNumPlayers = ((Integer)maxSpinner.getValue()).intValue();
    // An empty field gives "", which means no password.
    matchPwd = new String(pwdField.getPassword());
    setVisible(false);
  }

  public int getGameType() { return gameType; }
  public int getMaxNumPlayers() { return maxNumPlayers; }
  public String getMatchName() { return matchName; }
  public String getMatchPwd() { return matchPwd; }
}
