/*
 * Asks the user for the password of one named match and keeps what was typed for the caller to
 * read afterwards. The constructor stores the match name before building the widgets, because the
 * title and label are made from it. SUBMIT copies the password field into enteredPwd and hides the
 * dialog, while CANCEL sets enteredPwd to the empty string and hides it. A caller that shows the
 * dialog modally reads getEnteredPwd() once setVisible returns, and treats an empty result as
 * cancelled, so an empty submitted password reads the same as a cancel.
 */
package ggs.ggsa._orts;

import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.JDialog;

public class OrtsMatchPwdDialog extends JDialog 
{
  /**
   * Starts empty, so closing the window with its close button, which neither button handler sees,
   * leaves the same value as CANCEL.
   */
  private String enteredPwd = "";
  private String matchName;
  private javax.swing.JButton cancelButton;
  private javax.swing.JPasswordField pwdField;
  private javax.swing.JLabel pwdLabel;
  private javax.swing.JButton submitButton;

  /** Creates new form OrtsMatchPwdDialog */
  public OrtsMatchPwdDialog(Frame parent, 
			    boolean modal,
			    String name) 
  {
    super(parent, modal);
    // Must be set before initComponents runs, since the title and label text are built from it.
    matchName = name;
    initComponents();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() 
  {
    pwdLabel = new javax.swing.JLabel();
    submitButton = new javax.swing.JButton();
    // Makes pressing Enter in the password field act as a click on SUBMIT.
    getRootPane().setDefaultButton(submitButton);
    cancelButton = new javax.swing.JButton();
    pwdField = new javax.swing.JPasswordField();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setAlwaysOnTop(true);
    setCursor(Cursor.getDefaultCursor());
    setLocationByPlatform(true);
    setTitle(matchName + " Password");
    pwdLabel.setText(matchName + " Match Password:");

    submitButton.setText("SUBMIT");
    submitButton.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(java.awt.event.ActionEvent evt) 
      {
	submitButtonActionPerformed(evt);
      }
    });

    cancelButton.setText("CANCEL");
    cancelButton.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(java.awt.event.ActionEvent evt) 
      {
	cancelButtonActionPerformed(evt);
      }
    });

    org.jdesktop.layout.GroupLayout layout = 
      new org.jdesktop.layout.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup
      (layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
       .add
       (layout.createSequentialGroup()
	.addContainerGap()
	.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
	     .add
	     (layout.createSequentialGroup()
	      .add(pwdLabel)
	      .add(33, 33, 33)
	      .add(pwdField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 
		   123, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
	     .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
		  .add(cancelButton)
		  .add(submitButton)))
	.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 
			 Short.MAX_VALUE)));
    // Gives both buttons the same width, whichever label is longer.
    layout.linkSize(new java.awt.Component[] {cancelButton, submitButton}, 
		    org.jdesktop.layout.GroupLayout.HORIZONTAL);
    layout.setVerticalGroup
      (layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
       .add
       (layout.createSequentialGroup()
	.addContainerGap()
	.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
	     .add(pwdLabel)
	     .add(pwdField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 
		  org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 
		  org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
	.add(21, 21, 21)
	.add(submitButton)
	.add(15, 15, 15)
	.add(cancelButton)
	.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 
			 Short.MAX_VALUE)));
    // Gives the label, the field and both buttons one common height.
    layout.linkSize(new java.awt.Component[] {cancelButton, pwdField, pwdLabel, submitButton}, 
		    org.jdesktop.layout.GroupLayout.VERTICAL);
    pack();
  }

  private void submitButtonActionPerformed(java.awt.event.ActionEvent evt) 
  {		
    // getPassword returns a char array, which is turned into a String here so callers can compare
    // it with the empty string.
    enteredPwd = new String(pwdField.getPassword());
    // Hiding rather than disposing ends a modal setVisible(true) call in the caller while
    // enteredPwd stays readable.
    setVisible(false);
  }

  private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) 
  {
    enteredPwd = ""; // blank string means canceled
    setVisible(false);
  }

  public String getEnteredPwd() { return enteredPwd; }
}
