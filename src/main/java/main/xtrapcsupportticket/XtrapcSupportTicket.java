/*
 * Shows a Swing window that runs a shell script in the background to gather hardware and software
 * details into a timestamped archive, and lets the user cancel, close or open a home folder
 * afterwards. The constructor builds the layout, centres the frame and attaches a rotating log
 * file to the shared logger. A Gather Information click disables that button, shows the status
 * panel and starts a new SwingWorker, which runs the script through /bin/sh, logs its output and
 * records whether it exited with 0. On completion done() swaps the visible buttons and reports the
 * result on the event thread. Cancelling goes through a confirm dialog whose Yes kills the script,
 * removes temporary files and exits.
 */
package main.xtrapcsupportticket;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

public class XtrapcSupportTicket extends javax.swing.JFrame {
    /**
     * Holds the worker started by the latest Gather Information click; the button is disabled once
     * clicked, so at most one worker is started per run.
     */
    private generateSupportTicket gstWorker;
    private Logger logger;
    /**
     * A relative name, so FileHandler resolves it against the process's working directory.
     */
    private String SUPPORT_TICKET_LOG = "XtrapcSupportTicket.log";
    private FileHandler fhSupportTicketLog;
    private JButton jButton_cancel;
    private JButton jButton_cancelNo;
    private JButton jButton_cancelYes;
    private JButton jButton_close;
    private JButton jButton_generateSupportTicket;
    private JButton jButton_showFileInFolder;
    private JDialog jDialog_cancelConfirm;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel_canTakeAFewMinutes;
    private JLabel jLabel_generatingSupportTicket;
    private JPanel jPanel_buttonGroup;
    private JPanel jPanel_main;
    private JPanel jPanel_status;
    private JProgressBar jProgressBar_running;
    
    /**
     * Creates new form XtrapcSupportTicket
     */
    public XtrapcSupportTicket() {
        // Components are built before logging is set up, so nothing in initComponents may use the
        // logger, which is still null there.
        initComponents();
        // Runs after pack() in initComponents has fixed the frame size; passing null centres the
        // frame on the screen.
        setLocationRelativeTo(null);
        setLogging();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The no-argument JDialog is not modal, so the main window stays usable while the confirm
        // dialog is shown.
        jDialog_cancelConfirm = new javax.swing.JDialog();
        jLabel4 = new javax.swing.JLabel();
        jButton_cancelYes = new javax.swing.JButton();
        jButton_cancelNo = new javax.swing.JButton();
        jPanel_main = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jPanel_status = new javax.swing.JPanel();
        jLabel_generatingSupportTicket = new javax.swing.JLabel();
        jLabel_canTakeAFewMinutes = new javax.swing.JLabel();
        jProgressBar_running = new javax.swing.JProgressBar();
        jPanel_buttonGroup = new javax.swing.JPanel();
        jButton_generateSupportTicket = new javax.swing.JButton();
        jButton_cancel = new javax.swing.JButton();
        jButton_close = new javax.swing.JButton();
        jButton_showFileInFolder = new javax.swing.JButton();

        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 18)); // NOI18N
        // Icons are loaded from /Images on the classpath; if a resource is missing, getResource
        // returns null and building the ImageIcon fails, so the window is never created.
        jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/question.png"))); // NOI18N
        jLabel4.setText("Are you sure you want to cancel?");
        jLabel4.setIconTextGap(20);

        jButton_cancelYes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/check.png"))); // NOI18N
        jButton_cancelYes.setText("Yes");
        jButton_cancelYes.setIconTextGap(6);
        jButton_cancelYes.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/check.png"))); // NOI18N
        jButton_cancelYes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_cancelYesActionPerformed(evt);
            }
        });

        jButton_cancelNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/cancel.png"))); // NOI18N
        jButton_cancelNo.setText("No");
        jButton_cancelNo.setIconTextGap(6);
        jButton_cancelNo.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/cancel.png"))); // NOI18N
        jButton_cancelNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_cancelNoActionPerformed(evt);
            }
        });

        GroupLayout jDialog_cancelConfirmLayout = new GroupLayout(jDialog_cancelConfirm.getContentPane());
        jDialog_cancelConfirm.getContentPane().setLayout(jDialog_cancelConfirmLayout);
        jDialog_cancelConfirmLayout.setHorizontalGroup(
            jDialog_cancelConfirmLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jDialog_cancelConfirmLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton_cancelNo, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton_cancelYes)
                .addContainerGap())
            .addGroup(jDialog_cancelConfirmLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel4)
                .addContainerGap(50, Short.MAX_VALUE))
        );

        // Linking horizontally and vertically gives Yes and No the same width and height,
        // whatever their text and icons are.
        jDialog_cancelConfirmLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jButton_cancelNo, jButton_cancelYes});

        // The label sits 54 pixels from the top, with at least 71 pixels of stretchable space
        // above the Yes and No buttons.
        jDialog_cancelConfirmLayout.setVerticalGroup(
            jDialog_cancelConfirmLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jDialog_cancelConfirmLayout.createSequentialGroup()
                .addGap(54, 54, 54)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 71, Short.MAX_VALUE)
                .addGroup(jDialog_cancelConfirmLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButton_cancelYes, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)
                    .addComponent(jButton_cancelNo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jDialog_cancelConfirmLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jButton_cancelNo, jButton_cancelYes});

        // Closing the window ends the JVM directly, without the pkill and temporary-file cleanup
        // that the cancel dialog's Yes runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Gather Computer Hardware and Software Information");
        setIconImage(new javax.swing.ImageIcon(getClass().getResource("/Images/32-X.-32.png")).getImage());

        jPanel_main.setBorder(BorderFactory.createEtchedBorder());

        jLabel1.setText("Gather information about your computer's hardware and software by clicking the");

        jLabel2.setText("\"Gather Information\" button below.  This will generate a file on your desktop that");

        jLabel3.setText(" you can then send to support.  The file generated is located at:");

        // Three rows and zero columns, so the three status components stack in a single column
        // with 10 pixels between rows.
        jPanel_status.setLayout(new GridLayout(3, 0, 0, 10));

        jLabel_generatingSupportTicket.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        jLabel_generatingSupportTicket.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_generatingSupportTicket.setText("Gathering information...");
        jPanel_status.add(jLabel_generatingSupportTicket);

        jLabel_canTakeAFewMinutes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        jLabel_canTakeAFewMinutes.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_canTakeAFewMinutes.setText("This can take a few minutes to complete...");
        jPanel_status.add(jLabel_canTakeAFewMinutes);

        // Indeterminate because the script's output is only logged and never parsed, so there is
        // no progress fraction to show.
        jProgressBar_running.setIndeterminate(true);
        jPanel_status.add(jProgressBar_running);

        GroupLayout jPanel_mainLayout = new GroupLayout(jPanel_main);
        jPanel_main.setLayout(jPanel_mainLayout);
        jPanel_mainLayout.setHorizontalGroup(
            jPanel_mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_mainLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel_mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel_mainLayout.createSequentialGroup()
                        .addGroup(jPanel_mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addGap(0, 42, Short.MAX_VALUE))
                    .addComponent(jPanel_status, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel_mainLayout.setVerticalGroup(
            jPanel_mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_mainLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addGap(18, 18, 18)
                .addComponent(jPanel_status, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(95, Short.MAX_VALUE))
        );

        // GroupLayout honours visibility by default, so the hidden status panel takes no space
        // until the generate click shows it.
        jPanel_status.setVisible(false);

        jButton_generateSupportTicket.setBackground(new Color(0, 204, 0));
        jButton_generateSupportTicket.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        jButton_generateSupportTicket.setText("Gather Information");
        jButton_generateSupportTicket.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_generateSupportTicketActionPerformed(evt);
            }
        });

        jButton_cancel.setText("Cancel");
        jButton_cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_cancelActionPerformed(evt);
            }
        });

        jButton_close.setText("Close");
        jButton_close.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_closeActionPerformed(evt);
            }
        });

        jButton_showFileInFolder.setBackground(new Color(51, 153, 255));
        jButton_showFileInFolder.setText("Show file in folder");
        jButton_showFileInFolder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_showFileInFolderActionPerformed(evt);
            }
        });

        GroupLayout jPanel_buttonGroupLayout = new GroupLayout(jPanel_buttonGroup);
        jPanel_buttonGroup.setLayout(jPanel_buttonGroupLayout);
        // The leading gap stretches from 0 to any width, which pushes the buttons to the right
        // edge in the order Close, Show file in folder, Cancel, Gather Information.
        jPanel_buttonGroupLayout.setHorizontalGroup(
            jPanel_buttonGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel_buttonGroupLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jButton_close)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton_showFileInFolder)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton_cancel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton_generateSupportTicket))
        );
        // The generate and show-folder buttons are fixed at 40 pixels tall, while Cancel and Close
        // share a baseline with the show-folder button.
        jPanel_buttonGroupLayout.setVerticalGroup(
            jPanel_buttonGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_buttonGroupLayout.createSequentialGroup()
                .addGap(0, 12, Short.MAX_VALUE)
                .addGroup(jPanel_buttonGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton_generateSupportTicket, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel_buttonGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jButton_cancel)
                        .addComponent(jButton_close)
                        .addComponent(jButton_showFileInFolder, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)))
                )
        );

        // Close and Show file in folder start hidden, so at first only Cancel and Gather
        // Information appear; done() reverses this.
        jButton_close.setVisible(false);
        jButton_showFileInFolder.setVisible(false);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel_main, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel_buttonGroup, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The main panel absorbs any extra height, while the button panel keeps its preferred
        // height beneath an unrelated-size gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel_main, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel_buttonGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the frame to the preferred layout; the constructor's centring depends on this
        // size.
        pack();
    }

    /**
     * Sends this class's logger to a size-limited set of log files in addition to whatever
     * handlers its parent loggers have.
     */
    private void setLogging(){
        //set to single line logs
        System.setProperty("java.util.logging.SimpleFormatter.format",
                "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS %4$-6s %5$s%6$s%n");
        logger = Logger.getLogger(XtrapcSupportTicket.class.getName());
        try {
            // 5 × 1024 × 1024 = 5,242,880 bytes per file before the handler rotates to the next
            // one.
            int LOG_SIZE = 1024 * 1024 * 5;
            int LOG_ROTATION_COUNT = 5;
            // With a count above one and no %g in the name, FileHandler appends a generation
            // number after a dot, giving XtrapcSupportTicket.log.0 through .4. Append mode keeps
            // earlier runs' entries.
            fhSupportTicketLog = new FileHandler(SUPPORT_TICKET_LOG, LOG_SIZE, LOG_ROTATION_COUNT, true); //append to existing log
            logger.addHandler(fhSupportTicketLog);
            fhSupportTicketLog.setFormatter(new SimpleFormatter());
            
        } catch (IOException ex) {
            // If the file cannot be opened, no file handler is added, and messages reach only the
            // parent loggers' handlers, which by default is the console.
            logger.log(Level.SEVERE, "I/O error trying to access " + SUPPORT_TICKET_LOG, ex);
            
        } catch (SecurityException ex) {
            logger.log(Level.SEVERE, "Unable to access " + SUPPORT_TICKET_LOG + " due to a file security setting.", ex);
        }
    }
    
    /**
     * A new worker is created on every click, because a SwingWorker can only be executed once. The
     * generate button stays visible until done(), but is disabled so that a second click cannot
     * start another worker.
     */
    private void jButton_generateSupportTicketActionPerformed(java.awt.event.ActionEvent evt) {
        // Kick-off background task
        jButton_generateSupportTicket.setEnabled(false);
        jPanel_status.setVisible(true);
        gstWorker = new generateSupportTicket();
        gstWorker.execute();
    }

    private void jButton_cancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Only shows the dialog; the background worker keeps running until Yes is chosen.
        throwCancelConfirmDialog();
    }

    private void jButton_cancelYesActionPerformed(java.awt.event.ActionEvent evt) {
        logger.info("Canceling Support Ticket Generation... ");
        // Runs on the event thread and waits for each command in turn, so the window does not
        // respond until the kill and the removals finish. pkill treats its argument as a pattern
        // matched against process names.
        executeCommand("sudo pkill supportTicket", true);

        logger.info("Cleaning up any temporary files created already...");
        // rm is run without -f, so a file the script never created makes rm print an error, which
        // is logged as a warning before the next removal runs.
        executeCommand("rm /tmp/sysinfo", true);
        executeCommand("rm /tmp/lshw.html", true);
        executeCommand("rm /tmp/dpkg", true);
        
        logger.info("Closing application...");
        // Exits with status 0 whether or not the kill and removals succeeded, so done() never gets
        // to update the window.
        System.exit(0);
    }

    private void jButton_cancelNoActionPerformed(java.awt.event.ActionEvent evt) {
        // Only hides the dialog; it is kept and re-packed for the next Cancel click.
        jDialog_cancelConfirm.setVisible(false);
    }

    private void jButton_closeActionPerformed(java.awt.event.ActionEvent evt) {
        // Reached only after done() has shown this button, when the worker has finished.
        System.exit(0);
    }

    private void jButton_showFileInFolderActionPerformed(java.awt.event.ActionEvent evt) {
        // The shell expands SUDO_USER from the environment, and the outer executeCommand does not
        // wait, so the event thread returns at once while the folder opens.
        executeCommand("xdg-open /home/$SUDO_USER", false);
        System.out.println("done opening /$HOME  ...");
    }

    /**
     * Void result with String progress chunks. done() runs on the event thread after
     * doInBackground returns, whether the script succeeded, failed or could not start.
     */
    private class generateSupportTicket extends SwingWorker<Void, String> {
        /**
         * Written by runSupportTicket on the worker thread and read by done() for the status
         * label.
         */
        String filename;
        /**
         * Starts false and becomes true only when the script exits with status 0, so a script that
         * never starts is reported as not generated.
         */
        boolean generated;
        
        @Override
        protected Void doInBackground() throws Exception {
            logger.log(Level.INFO, "Starting support ticket generation...");
            // Blocks this worker thread until the script exits, which keeps the progress bar
            // running for the whole run.
            runSupportTicket();
            return null;
        }

        @Override
        protected void done() {
            // Hides the generate and cancel buttons and shows Close and Show file in folder, so
            // after completion the user can only close or open the folder.
            jButton_generateSupportTicket.setVisible(false);
            jButton_cancel.setVisible(false);
            jButton_close.setVisible(true);
            jButton_showFileInFolder.setVisible(true);
            jLabel_canTakeAFewMinutes.setVisible(false);
            jProgressBar_running.setVisible(false);
            // A script exit of 0 yields "Support Ticket generated: " followed by the archive name;
            // an exit of 1, or a script that never starts, yields "Support Ticket could not be
            // generated: " with the same name.
            jLabel_generatingSupportTicket.setText((generated ? "Support Ticket generated: "
                    : "Support Ticket could not be generated: ") + filename);
        }

        @Override
        protected void process(List<String> progressInfo) {
        }
        
        /**
         * The quoted parts of the pattern are literal, so the name is XtrapcSupportTicket-
         * followed by fourteen digits (year, month, day, hour, minute, second) and .tar.gz, and it
         * changes once per second.
         */
        private void runSupportTicket(){
            // create the filename
            filename = new SimpleDateFormat("'XtrapcSupportTicket-'yyyyMMddHHmmss'.tar.gz'").format(new Date());
            
            // generate the support ticket
            logger.info("Running:  /opt/xtra-pc/supportTicket.sh " + filename);
            // The archive name is passed as the script's single argument; because the command goes
            // through the shell, a name with spaces would split into several arguments.
            executeCommand("/opt/xtra-pc/supportTicket.sh " + filename );
        }
        
        private void executeCommand(String command, boolean waitForProcess){
            //this is a background thread, so no UI changes are to happen here.
            try {
                if(waitForProcess){
                    Process p = new ProcessBuilder("/bin/sh", "-c", command).start();
                    p.waitFor();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                    String line = "";
                    String errLine = "";
                    while ((line = reader.readLine())!= null) {
                        logger.log(Level.INFO, line);
                    }
                    while ((errLine = stdError.readLine()) != null) {
                        logger.log(Level.WARNING, errLine);
                    }

                } else {
                    new ProcessBuilder("/bin/sh", "-c", command).start();
                }
                

            } catch (IOException | InterruptedException e) {
                System.err.println(e.toString());

            }
        }
        
        /**
         * This one-argument form always waits for the command to finish, logs its output and
         * records whether it exited with 0. runSupportTicket uses it so that the worker ends only
         * when the script does.
         */
        private void executeCommand(String command){
            //this is a background thread, so no UI changes are to happen here.
            try {
                // Running through /bin/sh -c lets the shell parse the whole string, so the script
                // path and the archive name become the program and its argument.
                Process p = new ProcessBuilder("/bin/sh", "-c", command).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                // Both streams are read while the command runs, standard error on its own thread,
                // so a full pipe never blocks the command.
                Thread errorLogger = new Thread(() -> stdError.lines().forEach(errLine -> logger.log(Level.WARNING, errLine)));
                errorLogger.start();
                String line = "";
                while ((line = reader.readLine())!= null) {
                    logger.log(Level.INFO, line);
                }
                // Joining first ensures every error line is logged before the exit status is taken
                // and done() can run.
                errorLogger.join();
                // waitFor returns the exit status; 0 maps to true and any other value to false.
                generated = p.waitFor() == 0;

            } catch (IOException | InterruptedException e) {
                // On a failure to start or an interrupt, the error goes to standard error and
                // generated keeps its previous value.
                System.err.println(e.toString());
            }
        }
    }

    private void throwCancelConfirmDialog() {
        // Packs on every show, so the dialog is sized from its layout before it is centred on the
        // main frame.
        jDialog_cancelConfirm.pack();
        jDialog_cancelConfirm.setLocationRelativeTo(this);
        jButton_cancelNo.requestFocus();
        jDialog_cancelConfirm.setVisible(true);
    }

    /**
     * Serves the cancel Yes action with waiting on, and Show file in folder with waiting off.
     * Every command is interpreted by /bin/sh, so variables such as $SUDO_USER expand.
     */
    private void executeCommand(String command, boolean waitForProcess) {
        try {
            if(waitForProcess) {
                Process p = new ProcessBuilder("/bin/sh", "-c", command).start();
                // Waits for the process to exit before reading anything, then logs all standard
                // output at INFO followed by all standard error at WARNING.
                p.waitFor();
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                String line = "";
                String errLine = "";
                while ((line = reader.readLine()) != null) {
                    logger.log(Level.INFO, line);
                }
                while ((errLine = stdError.readLine()) != null) {
                    logger.log(Level.WARNING, errLine);
                }
            } else {
                // Starts the command without waiting and without reading its output, so the caller
                // returns at once.
                new ProcessBuilder("/bin/sh", "-c", command).start();
            }
            
        } catch (IOException | InterruptedException e) {
            // Errors are printed and swallowed, so callers carry on with their next step either
            // way.
            System.err.println(e.toString());
        }
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // Looks for an installed look and feel named Nimbus; if none is found, the default
            // look and feel stays in place.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each failure is logged at SEVERE with no message, and the window still opens with
            // the current look and feel.
            java.util.logging.Logger.getLogger(XtrapcSupportTicket.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(XtrapcSupportTicket.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(XtrapcSupportTicket.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(XtrapcSupportTicket.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Built on the event thread through invokeLater, after the look and feel is set,
                // so every component picks it up.
                new XtrapcSupportTicket().setVisible(true);
            }
        });
    }


}
