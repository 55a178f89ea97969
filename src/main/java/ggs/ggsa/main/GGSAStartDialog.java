/*
 * Shows a modal start-up form for the server host, port, login and password, and holds the values
 * the user confirms. The constructors store the presets and build the widgets. A listener on each
 * text field enables LOGIN only while all four fields are non-empty. LOGIN parses the port, copies
 * the fields into the private fields and hides the dialog, so the modal caller continues and reads
 * them through the getters. CANCEL or closing the window ends the whole JVM with status -1.
 * Neither constructor shows the dialog; the caller must make it visible.
 */
package ggs.ggsa.main;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GGSAStartDialog extends JDialog {

    /**
     * These four fields hold the constructor presets until LOGIN succeeds, then the confirmed
     * entries.
     */
    private String host; // Hostname of GGS server
    private int port; // Port of GGS server
    private String login; // Username at GGS server
    private String pwd; // Password at GGS server

    private JButton cancelButton;
    private JButton guestButton;
    private JTextField hostField;
    private JLabel hostLabel;
    private JButton loginButton;
    private JTextField loginField;
    private JLabel loginLabel;
    private JTextField portField;
    private JLabel portLabel;
    private JPasswordField pwdField;
    private JLabel pwdLabel;

    /**
     * Create a new modal GGSAStartDialog, preset with the given values.
     * 
     * Since the dialog is modal, the creator's thread blocks while it is
     * visible; the entered values are then available via getHost/getPort/...
     */
    public GGSAStartDialog(String host, int port, String login, String pwd) {
        // A fresh hidden JFrame is the owner because the caller supplies none; the true flag makes
        // the dialog modal.
        super(new JFrame(), true);
        this.host = host;
        this.port = port;
        this.login = login;
        this.pwd = pwd;
        // Logs the presets to standard output, with the password replaced by four asterisks.
        System.out.printf("GSD.j: host_%s_port_%s_login_%s_pwd_%s%s", this.host, Integer.toString(this.port),
                this.login, "****", "\n");
        // Must run after the four fields are set, because it writes their values into the text
        // fields.
        initComponents();
    }

    /** Creates new form GGSA Start-Up */
    public GGSAStartDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Port keeps its default 0, so initComponents writes "0" into the port field. The other
        // three fields start empty, so LOGIN starts disabled.
        this.host = this.login = this.pwd = "";
        initComponents();
    }

    private void initComponents()// GEN-BEGIN:initComponents
    {
        hostLabel = new JLabel();
        portLabel = new JLabel();
        loginLabel = new JLabel();
        pwdLabel = new JLabel();
        cancelButton = new JButton();
        loginButton = new JButton();
        // As the root pane's default button, LOGIN is pressed by Enter in any field, but only
        // while it is enabled.
        getRootPane().setDefaultButton(loginButton);
        guestButton = new JButton();
        hostField = new JTextField();
        portField = new JTextField();
        loginField = new JTextField();
        pwdField = new JPasswordField();

        // The default close action is turned off so that only the window listener below handles
        // the close box, through formWindowClosing, which exits the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("GGSA Start-Up");
        // Keeps the form above other windows; setLocationByPlatform lets the window system choose
        // where it appears.
        setAlwaysOnTop(true);
        setLocationByPlatform(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        hostLabel.setText("Hostname:");

        portLabel.setText("Port:");

        loginLabel.setText("Login:");

        pwdLabel.setText("Password:");

        cancelButton.setText("CANCEL");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        loginButton.setText("LOGIN");
        loginButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loginButtonActionPerformed(evt);
            }
        });

        guestButton.setText("GUEST");
        guestButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                guestButtonActionPerformed(evt);
            }
        });

        hostField.setDocument(hostField.getDocument());
        // Each field gets its own listener instance. Every insert or removal in any of the four
        // documents recomputes allFieldsFull and sets LOGIN's enabled state.
        hostField.getDocument().addDocumentListener(new myDocumentListener());

        portField.setDocument(portField.getDocument());
        portField.getDocument().addDocumentListener(new myDocumentListener());

        loginField.setDocument(loginField.getDocument());
        loginField.getDocument().addDocumentListener(new myDocumentListener());

        pwdField.setDocument(pwdField.getDocument());
        pwdField.getDocument().addDocumentListener(new myDocumentListener());

        // The listeners are attached before these presets are written, so non-empty presets fire
        // insert events that set the LOGIN button state; empty ones fire none, hence the last line.
        hostField.setText(host);
        // A negative preset port leaves the port field empty, so LOGIN stays disabled until a port
        // is typed. For example, -1 gives an empty field, while 0 shows "0".
        if (port >= 0)
            portField.setText(Integer.toString(port));
        else
            portField.setText("");
        loginField.setText(login);
        pwdField.setText(pwd);
        loginButton.setEnabled(allFieldsFull());

        // The GroupLayout from the org.jdesktop.layout library puts the labels in one column and
        // the fields in a second. GUEST and LOGIN sit side by side below them, with CANCEL
        // underneath.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(layout
                                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(layout
                                        .createSequentialGroup()
                                        .add(layout
                                                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(
                                                        layout
                                                                .createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                                                .add(portLabel)
                                                                .add(
                                                                        layout
                                                                                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                                                .add(pwdLabel).add(hostLabel)))
                                                .add(loginLabel))
                                        .addPreferredGap(
                                                org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(
                                                layout
                                                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                        .add(loginField)
                                                        .add(portField)
                                                        .add(hostField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 117,
                                                                Short.MAX_VALUE)
                                                        .add(pwdField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                .add(
                                        layout.createSequentialGroup().add(guestButton).add(27, 27, 27).add(loginButton,
                                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)).add(cancelButton))
                        .addContainerGap()));
        // These linkSize calls give every label, every field and every button the width of the
        // widest member of its group.
        layout.linkSize(new java.awt.Component[] { hostLabel, loginLabel, portLabel, pwdLabel },
                org.jdesktop.layout.GroupLayout.HORIZONTAL);
        layout.linkSize(new java.awt.Component[] { hostField, loginField, portField, pwdField },
                org.jdesktop.layout.GroupLayout.HORIZONTAL);
        layout.linkSize(new java.awt.Component[] { cancelButton, guestButton, loginButton },
                org.jdesktop.layout.GroupLayout.HORIZONTAL);
        // The vertical group stacks the host, port, login and password rows with fixed 14-pixel
        // gaps, then a 21-pixel gap before the GUEST and LOGIN row. The flexible gap before CANCEL
        // absorbs any extra height.
        layout
                .setVerticalGroup(layout
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(
                                layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                layout
                                                        .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                        .add(hostField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(hostLabel))
                                        .add(14, 14, 14)
                                        .add(
                                                layout
                                                        .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                        .add(portField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(portLabel))
                                        .add(
                                                layout
                                                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(
                                                                layout
                                                                        .createSequentialGroup()
                                                                        .add(14, 14, 14)
                                                                        .add(
                                                                                layout
                                                                                        .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                                                        .add(
                                                                                                loginField,
                                                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                                                                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                                        .add(loginLabel)).add(14, 14, 14).add(pwdField,
                                                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(2, pwdLabel)).add(
                                                21,
                                                21,
                                                21).add(
                                                layout
                                                        .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                        .add(loginButton).add(guestButton)).addPreferredGap(
                                                org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE).add(cancelButton).addContainerGap()));
        // The same three groups are linked again so their members also share one height.
        layout.linkSize(new java.awt.Component[] { hostLabel, loginLabel, portLabel, pwdLabel },
                org.jdesktop.layout.GroupLayout.VERTICAL);
        layout.linkSize(new java.awt.Component[] { hostField, loginField, portField, pwdField },
                org.jdesktop.layout.GroupLayout.VERTICAL);
        layout.linkSize(new java.awt.Component[] { cancelButton, guestButton, loginButton },
                org.jdesktop.layout.GroupLayout.VERTICAL);

        // Sizes the window to the preferred sizes the layout computes from the components and gaps
        // above.
        pack();
    }

    // GEN-END:initComponents

    // Listens for changes in the JTextFields
    class myDocumentListener implements DocumentListener {

        /**
         * Inserts and removals both rerun allFieldsFull. Typing the last missing character enables
         * LOGIN, and deleting the only character of any field disables it again.
         */
        @Override
        public void insertUpdate(DocumentEvent e) {
            if (allFieldsFull())
                loginButton.setEnabled(true);
            else
                loginButton.setEnabled(false);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            if (allFieldsFull())
                loginButton.setEnabled(true);
            else
                loginButton.setEnabled(false);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            // Only fired for attribute changes, not relevant for plain text
        }
    }

    /**
     * Exits with status -1 without copying the fields, so no entered values ever reach the caller.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt)// GEN-FIRST:event_formWindowClosing
    {
        setVisible(false);
        System.exit(-1);
    }// GEN-LAST:event_formWindowClosing

    private void guestButtonActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_guestButtonActionPerformed
    {
        // Only fills both fields with "foo". The resulting insert events enable LOGIN if host and
        // port are already filled; the user still has to press LOGIN to confirm.
        loginField.setText("foo");
        pwdField.setText("foo");
    }// GEN-LAST:event_guestButtonActionPerformed

    private void loginButtonActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_loginButtonActionPerformed
    {
        // Host is copied before the port is checked. A rejected port therefore leaves the new host
        // stored, while login and password keep their earlier values.
        host = hostField.getText();
        try {
            // A port such as "80a" throws NumberFormatException. The field is then cleared, which
            // fires a removal that disables LOGIN, and the dialog stays visible, so the modal
            // caller keeps waiting.
            port = Integer.parseInt(portField.getText());
        } catch (NumberFormatException e) {
            portField.setText("");
            return;
        }
        login = loginField.getText();
        // getPassword returns a char array, which is turned into a String for getEnteredPwd.
        pwd = new String(pwdField.getPassword());
        // Hiding the dialog ends the modal wait, after which the caller reads the stored values.
        setVisible(false);
    }// GEN-LAST:event_loginButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_cancelButtonActionPerformed
    {
        // CANCEL behaves like closing the window: it hides the dialog and ends the JVM with status
        // -1, so no values reach the caller.
        setVisible(false);
        System.exit(-1);
    }// GEN-LAST:event_cancelButtonActionPerformed

    // Returns true, if all JTextfields are not empty
    private boolean allFieldsFull() {
        // A field counts as filled once it holds any character, a single space included. The
        // password is read through getPassword because it is a JPasswordField.
        boolean full = true;
        if (hostField.getText().equals("") || portField.getText().equals("") || loginField.getText().equals("")
                || new String(pwdField.getPassword()).equals(""))
            full = false;
        return full;
    }

    /**
     * Before LOGIN succeeds, these getters return the constructor presets, for example port 0
     * after the second constructor; afterwards they return what was entered.
     */
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getLogin() {
        return login;
    }

    public String getEnteredPwd() {
        return pwd;
    }
}
