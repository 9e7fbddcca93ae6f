/*
 * Builds a Swing panel that serves as a Java-rendered sharedlet view, stacked in three rows: a
 * user row with a view-switch button, a centre area that alternates between the list view and the
 * auditorium view, and a bottom row that shows either trouble and question buttons or, for a host,
 * three count labels. AuditoriumLogic receives the trouble, question and never-mind clicks, while
 * this class's own actionPerformed handles the switch button and the never-mind reset. The field
 * showingButtonPanel records which bottom row is attached, and instantMessages holds incoming
 * messages until the user double-clicks the user label. The constructor order matters: icons load
 * first because panel sizes come from icon sizes, and the panels exist before the logic and tool
 * tips use them.
 */
package com.zenvotro.auditoriumsharedlet;

import com.zenvotro.concepts.User;
import com.zenvotro.sharedlet.JavaViewRenderer;
import com.zenvotro.sharedlet.SharedletView;
import com.zenvotro.sharedlet.SharedletViewRenderer;
import com.zenvotro.util.io.StreamUtil;
import com.zenvotro.util.misc.LogManager;
import com.zenvotro.util.ui.ZenvotroJDialog;
import com.zenvotro.util.ui.ZenvotroToolTipManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.text.JTextComponent;

/**
 * Auditorium view is a java view which is used by all participants. It offers:
 *
 * 1. Switching between the auditorium view and the list view.
 *
 * 2. Trouble and question buttons, which are replaced by a "Never Mind" button
 *    once a trouble or question has been reported.
 *
 * 3. For the host, the counts of participants, of participants with trouble and
 *    of participants with a question, shown in place of the buttons.
 *
 * 4. Notification of instant messages, shown on a double click on the user label.
 */

public class Auditorium extends JPanel implements SharedletView, ActionListener {

    //saved variables for rendering
    private String id;
    /**
     * Handed out by getRenderer only for the "application/java" type.
     */
    private SharedletViewRenderer renderer;

    //The auditorium view showing the configuration of all the participants in the classroom.
    private AuditoriumView auditoriumView;

    //The list view showing the name list and trouble list of all the participants in the classroom.
    private ListView listView;

    //The logic class, handling all the interface-listening logic in the sharedlet.
    private AuditoriumLogic logic;

    //Instant messages not yet shown, keyed by sender.
    private Hashtable instantMessages = new Hashtable();

    //Interface components.
    private JPanel myUserPanel;
    private JPanel buttonPanel;
    private JPanel countsPanel;
    private JButton questionButton;
    private JButton troubleButton;
    private JButton switchButton;
    private JButton neverMindButton;
    private JLabel userCountLabel;
    private JLabel troubleCountLabel;
    private JLabel questionCountLabel;
    private JLabel myUserLabel;

    //Icons used by the interface components.
    private ImageIcon partIcon;
    private ImageIcon troubleIcon;
    private ImageIcon questionIcon;
    private ImageIcon auditoriumIcon;
    private ImageIcon listIcon;
    private ImageIcon newMessageIcon;

    //Default icon size.
    private int iconWidth  = 16;
    /**
     * Replaced by the size of part.gif once all icons load; the default 16 is kept if any image
     * fails to load.
     */
    private int iconHeight = 16;

    /**
     * Always the same object as this; the anonymous mouse listener uses it as the anchor when it
     * positions the dialog.
     */
    private Auditorium self;
    /**
     * At most one message dialog is kept here: createInstantMessageShowup disposes the previous
     * one, and deactivate disposes the current one.
     */
    private ZenvotroJDialog instantMessageDialog = null;

    /**
     * True while buttonPanel occupies row 2, false while countsPanel does; addMyUser and
     * changeView test it so a panel is never removed or added twice.
     */
    private boolean showingButtonPanel  = true;


/**
 * Constructor, setting up the GUI, and create the logic component.
 */
    public Auditorium(){


/**
 * Set the id for the view
 */
        id = "Auditorium Sharedlet Control";


        /**
         * anything that needs to be done before the view is seen
         */

        renderer = new JavaViewRenderer(this, this);

        //final preparation
        setLayout(new GridBagLayout());
        setPreferredSize(new Dimension(150,170));
        setMinimumSize(new Dimension(100, 100));
        setMaximumSize(new Dimension(500, 500));

        //initialize the components.
        auditoriumView = new AuditoriumView();
        listView = new ListView();

        //1. Read in the icons.
        this.initialIcons();

        //2. Set up the layout of the sharedlet.
        this.initialPanels();

        // Only row 1 has a vertical weight, so the centre view takes all extra height. It starts
        // as the list view, which matches the switch button's first command "auditorium".
        constrain(this, myUserPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0d, 0d, 5, 5, 2, 5);
        constrain(this, listView, 0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0d, 1.0d, 0, 5, 0, 5);
        constrain(this, buttonPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0d, 0d, 2, 5, 5, 5);
        showingButtonPanel  = true;


        //3. Set up the logic.
        logic = new AuditoriumLogic(this, auditoriumView, listView);
        self = this;


        //4. Add other listeners.
        troubleButton.addActionListener(logic);
        questionButton.addActionListener(logic);
        // neverMindButton already has this panel as a listener from initialButtonPanel, so one
        // click reaches both this panel and the logic.
        neverMindButton.addActionListener(logic);


        //5. Register the tool tips.
        registerToolTips();

    }

/**
 * get the ID
 */
    public String getID() {
        return id;
    }

/**
 * get the renderer
 */
    public SharedletViewRenderer getRenderer(String s) {
        // Any other type name yields null, so only the Java renderer is offered.
        if (s.equals("application/java")) {
            return renderer;
        } else {
            return null;
        }
    }

/**
 * No need to load any document..
 */
    public void loadDocument(URL url) {

    }

/**
 * Initialize all the icons to be used in the panels.
 */
    public void initialIcons(){
        try{
            // Each image is a resource beside this class. An IOException on any image stops the
            // loading, so later icons stay null.
            partIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("part.gif")));
            troubleIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("prob.gif")));
            questionIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("ques.gif")));
            auditoriumIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("auditorium.gif")));
            listIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("list.gif")));
            newMessageIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("partMsgAni.gif")));

            // initialPanels reads these sizes, so initialIcons must run before it.
            iconHeight = partIcon.getIconHeight();
            iconWidth = partIcon.getIconWidth();

        }catch(IOException exception){
            // After a failure, the icon fields from the failing image onward stay null and both
            // sizes keep their default of 16.
            LogManager.err("Auditorium View", "can not load in image file");
        }

    }

/**
 * Initialize the GUI, adding the panels to the component.
 */
    public void initialPanels(){
        // The counts panel is built here but is attached only later, by addMyUser or changeView
        // for a host.
        initialMyUserPanel();
        initialButtonPanel();
        initialCountsPanel();

    }

    public void initialMyUserPanel(){
        myUserPanel = new JPanel(new GridBagLayout());
        // The row height follows the icon height: a 16-pixel icon gives a 24-pixel row.
        myUserPanel.setPreferredSize(new Dimension(140, iconHeight + 8));

        myUserLabel = new JLabel(" ", partIcon, SwingConstants.CENTER);
        myUserLabel.setToolTipText("No New Message");
        myUserLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        myUserLabel.setVerticalTextPosition(SwingConstants.CENTER);
        myUserLabel.setIconTextGap(5);
        myUserLabel.setPreferredSize(new Dimension(70 + iconWidth, iconHeight));

        switchButton = new JButton(auditoriumIcon);
        switchButton.setFocusPainted(false);
        // The button is sized from the list icon but starts with the auditorium icon;
        // actionPerformed swaps between the two icons on each click.
        switchButton.setPreferredSize(new Dimension(listIcon.getIconWidth() + 4, listIcon.getIconHeight() + 4));
        switchButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        /**
         * define some listeners for the switch button
         */
        switchButton.addMouseListener(new java.awt.event.MouseAdapter() {
            // The etched border appears only while the pointer is over the button; on exit, an
            // empty border of the same 2-pixel width keeps the size unchanged.
            public void mouseEntered(MouseEvent e) {
                switchButton.setBorder(BorderFactory.createEtchedBorder());
            }
            public void mouseExited(MouseEvent e) {
                switchButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            }
        });

        switchButton.setToolTipText("Switch View");

        switchButton.setActionCommand("auditorium"); //when clicked first, the auditorium view will be shown.
        switchButton.addActionListener(this);

/**
 * add MyUser label and the listbutton into MyUserPanel.
 */
        constrain(myUserPanel, myUserLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0d, 0d, 4, 5, 4, 5);
        constrain(myUserPanel, switchButton, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0d, 0d, 0, 5, 0, 5);

        // A left double click shows every pending message in one dialog, then clears them and
        // resets the icon and tool tip.
        myUserLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent event) {

                //show the pending instant messages on a left double click.
                if (((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
                    && (event.getClickCount() == 2)) {
                    // For each sender, the text holds a "First Last:" line, then the message and a
                    // blank line. The order follows Hashtable enumeration, not the order of
                    // arrival.
                    String buffer= "";

                    Enumeration senders=instantMessages.keys();
                    while(senders.hasMoreElements()){
                        User sender=(User)senders.nextElement();

                        buffer+=sender.getFirstName()+" "+sender.getLastName()+": "+"\n";
                        buffer+=instantMessages.get(sender)+ "\n\n";
                    }


                    // An empty buffer means no messages were pending, so no dialog opens, but the
                    // label is still reset below.
                    if(buffer.length()>0)
                        createInstantMessageShowup(buffer);
                    instantMessages.clear();

                    myUserLabel.setToolTipText("No New Message");
                    myUserLabel.setIcon(partIcon);

                }
            }

        });


    }



    /**
     * Replaces any open message dialog with a new one, so only one is shown at a time. The text
     * sits read-only in a scroll pane, and an ok button closes it.
     */
    public void createInstantMessageShowup(String messages){
        /**
         * Popup the dialog
         */

         if (instantMessageDialog != null) {
        instantMessageDialog.setVisible(false);
        instantMessageDialog.dispose();
        instantMessageDialog = null;
    }

        instantMessageDialog = new ZenvotroJDialog();
        instantMessageDialog.setTitle("Instant Message");
        instantMessageDialog.getContentPane().setLayout(new GridBagLayout());

        JTextComponent text=new JTextArea() ;

        text.setText(messages);
        text.setEditable(false);
        JComponent scrollPanel=new JScrollPane(text);
        scrollPanel.setPreferredSize(new Dimension(250,80));
        JButton okButton = new JButton("ok");
        okButton.setPreferredSize(new Dimension(30, 25));
        okButton.setMargin(new Insets(1, 2, 1, 2));
        // Closing the dialog with ok hides and disposes it but leaves the field set, so the next
        // call or deactivate disposes it again.
        okButton.addActionListener(new MyDialogActionListenerForStop(
            instantMessageDialog));
        JPanel okPanel=new JPanel(new FlowLayout(FlowLayout.CENTER,1, 1));
        okPanel.setPreferredSize(new Dimension(50,27));
        okPanel.add(okButton);

        constrain(instantMessageDialog.getContentPane(), scrollPanel, 0, 0, 1, 1,
                      GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1,
                      1, 5, 5, 5, 5);
         constrain(instantMessageDialog.getContentPane(), okPanel, 0, 1, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1,0, 0, 5, 2, 5);





        instantMessageDialog.pack();
        // The dialog is centred over this panel.
        instantMessageDialog.setLocationRelativeTo(self);
        instantMessageDialog.setVisible(true);

    }

    /**
     * a listener closing the dialog when its ok button is pressed
     */
    class MyDialogActionListenerForStop
        implements ActionListener {
        /**
         * The dialog this listener hides and disposes when ok is pressed.
         */
        private ZenvotroJDialog dialog;
        MyDialogActionListenerForStop(ZenvotroJDialog dia){
            dialog = dia;
        }
        public void actionPerformed(ActionEvent e) {
            dialog.setVisible(false);
            dialog.dispose();
        }
    }


    /**
     * Empty messages are ignored. Because messages are stored by sender key, a second message from
     * an equal sender replaces the first before it is shown. Each accepted message swaps in the
     * animated icon and beeps.
     */
    public void notifyInstantMsg(User sender, String message){
        if(message.length()>0){
           instantMessages.put(sender, message);
           myUserLabel.setToolTipText("You Have New Message");

           myUserLabel.setIcon(newMessageIcon);
           this.getToolkit().beep();
        }

    }

    /**
     * Only the trouble and question buttons are placed here. The never-mind button is built and
     * configured but is added only by changeToNeverMind.
     */
    public void initialButtonPanel(){

        buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setPreferredSize(new Dimension(140, iconHeight + 8));

        troubleButton = new JButton("Trouble", troubleIcon);

        troubleButton.setToolTipText("Report Trouble");
        troubleButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        troubleButton.setFocusPainted(false);
        troubleButton.setPreferredSize(new Dimension(70, iconHeight + 4));
        // changeToNeverMind compares its argument with the text "Trouble" to pick the never-mind
        // tool tip.
        troubleButton.setActionCommand("Trouble");

        questionButton = new JButton("Question", questionIcon);
        questionButton.setToolTipText("Ask Question");
        questionButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        questionButton.setFocusPainted(false);
        questionButton.setPreferredSize(new Dimension(70, iconHeight + 4));
        questionButton.setActionCommand("Question");

        neverMindButton = new JButton("Never Mind", partIcon);
        neverMindButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        neverMindButton.setFocusPainted(false);
        // An empty tool tip from the start: setting the first one later would register the button
        // with Swing's shared tool tip manager again.
        neverMindButton.setToolTipText("");
        neverMindButton.setPreferredSize(new Dimension(70 + iconWidth, iconHeight + 4));
        // actionPerformed matches this "ok" command and calls clearNeverMind to bring back the
        // trouble and question buttons.
        neverMindButton.setActionCommand("ok");

        Font buttonFont = new Font("arial", Font.PLAIN, 10);
        troubleButton.setFont(buttonFont);
        questionButton.setFont(buttonFont);
        neverMindButton.setFont(buttonFont);

        troubleButton.setBorder(BorderFactory.createEtchedBorder());
        questionButton.setBorder(BorderFactory.createEtchedBorder());
        neverMindButton.setBorder(BorderFactory.createEtchedBorder());

        neverMindButton.addActionListener(this);

/**
 * add the buttons to the panel
 */
        constrain(buttonPanel, troubleButton, 0, 0, 1,
                      1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0d, 0.0,
                      2, 3, 2, 2);

         constrain(buttonPanel, questionButton, 1, 0, 1, 1,
                      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0d, 0.0, 2,
                      2, 2, 3);



    }

    /**
     * Three labels share the row equally (each has weight 1), and each starts at 0 with an icon
     * and a preferred width of 30 plus the icon width.
     */
    public void initialCountsPanel(){

        countsPanel = new JPanel(new GridBagLayout());
        countsPanel.setPreferredSize(new Dimension(140, iconHeight + 6));

        userCountLabel = new JLabel("0", partIcon, SwingConstants.CENTER);
        troubleCountLabel = new JLabel("0", troubleIcon, SwingConstants.CENTER);
        questionCountLabel = new JLabel("0", questionIcon, SwingConstants.CENTER);

        userCountLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        userCountLabel.setVerticalTextPosition(SwingConstants.CENTER);
        troubleCountLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        troubleCountLabel.setVerticalTextPosition(SwingConstants.CENTER);
        questionCountLabel.setVerticalTextPosition(SwingConstants.CENTER);
        questionCountLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

        userCountLabel.setToolTipText("0 participants");
        questionCountLabel.setToolTipText("0 participants have question");
        troubleCountLabel.setToolTipText("0 participants have trouble");

        userCountLabel.setPreferredSize(new Dimension(30+iconWidth, iconHeight));
        troubleCountLabel.setPreferredSize(new Dimension(30+iconWidth, iconHeight));
        questionCountLabel.setPreferredSize(new Dimension(30+iconWidth, iconHeight));

        constrain(countsPanel, userCountLabel, 0, 0, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1d, 0d, 3, 5, 3, 5);
        constrain(countsPanel, troubleCountLabel, 1, 0, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1d, 0d, 3, 5, 3, 5);
        constrain(countsPanel, questionCountLabel, 2, 0, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1d, 0d, 3, 5, 3, 5);

     }


    /**
     * The host role swaps the buttons for the counts only once, while showingButtonPanel is still
     * true. Other roles leave the bottom row as it is; unlike changeView, this method never swaps
     * it back. The label text is updated in every case.
     */
    public void addMyUser(String info, String role){
       if(role.equals("host") &&  showingButtonPanel ){
           this.remove(buttonPanel);
           constrain(this, countsPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0d, 0d, 2, 5, 5, 5);
           this.revalidate();
           this.repaint();
           showingButtonPanel  = false;

       }

       myUserLabel.setText(info);
   }


    /**
     * Host: counts are shown, and the never-mind state is reset. Any other role: the buttons come
     * back if the counts were showing. The panel is re-laid out in both cases.
     */
    public void changeView(String role){


        if(role.equals("host") ){

            if(showingButtonPanel ){

                this.remove(buttonPanel);
                constrain(this, countsPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0d, 0d, 2, 5, 5, 5);
               showingButtonPanel  = false;

            }

            // The reset runs even though buttonPanel is detached, so the trouble and question
            // buttons are in place if the role later changes back.
            this.clearNeverMind();

        }else{


           if(!showingButtonPanel){

                this.remove(countsPanel);
               constrain(this, buttonPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0d, 0d, 2, 5, 5, 5);
               showingButtonPanel  = true;

           }


        }
        this.revalidate();
        this.repaint();

    }


    /**
     * Negative counts are ignored, so the label keeps its last value; setUserCount has no such
     * check.
     */
    public void setTroubleCounts(int counts){
        if(counts>=0){
            String countString = Integer.toString(counts);
            troubleCountLabel.setText(countString);
            troubleCountLabel.setToolTipText(countString+" participants have trouble");
        }


    }

    public void setQuestionCounts(int counts){
        if(counts>=0){
            String countString = Integer.toString(counts);
            questionCountLabel.setText(countString);
            questionCountLabel.setToolTipText(countString+" participants have question");

        }

    }

   /**
    * The switch button toggles through its command. At first the list is shown and the command is
    * "auditorium": a click shows the auditorium view and sets the command to "list", and the next
    * click reverses both. The two if blocks do not clash, because the command is read once before
    * the first block changes it.
    */
   public void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();

       if(command.equals("auditorium") ){
           this.remove(listView);
          constrain(this, auditoriumView, 0, 1, 1, 1,
                        GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0d,
                        1.0d, 0, 5, 0, 5);

           switchButton.setActionCommand("list");
           switchButton.setIcon(listIcon);

       }

       // The old centre component is removed before the new one is added, so row 1 never holds two
       // views.
       if(command.equals("list")){
           this.remove(auditoriumView);
           constrain(this, listView, 0, 1, 1, 1,
                         GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0d,
                         1.0d, 0, 5, 0, 5);
           switchButton.setActionCommand("auditorium");
           switchButton.setIcon(auditoriumIcon);

       }

       // Sent by the never-mind button.
       if(command.equals("ok")){

           this.clearNeverMind();

       }

       this.revalidate();
       this.repaint();

   }


/**
 * Swaps both buttons for the single never-mind button. Any command other than "Trouble" gets the
 * question tool tip.
 */
public void changeToNeverMind(String command){
   buttonPanel.removeAll();
    constrain(buttonPanel, neverMindButton, 0, 0, 1,
                  1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0d, 0.0,
                  2, 5, 2, 5);
    buttonPanel.revalidate();
    buttonPanel.repaint();

    if(command.equals("Trouble"))
        neverMindButton.setToolTipText("Never Mind My Trouble");
    else
      neverMindButton.setToolTipText("Never Mind My Question");


}

/**
 * Puts back both buttons at columns 0 and 1, with margins 5 on each side rather than the 3/2 split
 * used at first. Only buttonPanel is repainted here; both callers in this class then revalidate
 * this panel.
 */
public void clearNeverMind(){

   buttonPanel.removeAll();
   constrain(buttonPanel, troubleButton, 0, 0, 1,
                    1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0d, 0.0,
                    2, 5, 2, 5);

   constrain(buttonPanel, questionButton, 1, 0, 1,
                    1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0d, 0.0,
                    2, 5, 2, 5);

     buttonPanel.repaint();
     // Reset to empty rather than removed, matching the starting value set in initialButtonPanel.
     neverMindButton.setToolTipText("");

}

/**
 * Unlike the trouble and question setters, this one shows any value, negative ones included.
 */
public void setUserCount(int counts){

   userCountLabel.setText(Integer.toString(counts));
   userCountLabel.setToolTipText(counts+" participants");

}


    /**
     * Moves all eight tool-tip components from Swing's shared manager to a separate manager with a
     * 2000 ms initial delay; it must run after initialPanels has created them.
     */
    private void registerToolTips(){

        // take the components away from the shared Swing tool tip manager

        ToolTipManager javaToolTips = ToolTipManager.sharedInstance();
        javaToolTips.unregisterComponent(myUserLabel);
        javaToolTips.unregisterComponent(switchButton);
        javaToolTips.unregisterComponent(troubleButton);
        javaToolTips.unregisterComponent(questionButton);
        javaToolTips.unregisterComponent(userCountLabel);
        javaToolTips.unregisterComponent(questionCountLabel);
        javaToolTips.unregisterComponent(troubleCountLabel);
        javaToolTips.unregisterComponent(neverMindButton);

        // now itialize our own tool tip manager
        ZenvotroToolTipManager toolTips = new ZenvotroToolTipManager();
        toolTips.setInitialDelay(2000);

        toolTips.registerComponent(myUserLabel);
        toolTips.registerComponent(switchButton);
        toolTips.registerComponent(troubleButton);
        toolTips.registerComponent(questionButton);
        toolTips.registerComponent(userCountLabel);
        toolTips.registerComponent(questionCountLabel);
        toolTips.registerComponent(troubleCountLabel);
        toolTips.registerComponent(neverMindButton);


    }

/**
 * Adds the component to a GridBagLayout container with the given constraints.
 */
    public void constrain(Container container, Component component,
                          int gridx, int gridy, int gridwidth,
                          int gridheight, int fill, int anchor,
                          double weightx, double weighty,
                          int top, int left, int bottom, int right) {

        // The caller's container must use a GridBagLayout, because its layout is cast to that type
        // before the constraints are set.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;

        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;

        gbc.fill = fill;
        gbc.anchor = anchor;

        gbc.weightx = weightx;
        gbc.weighty = weighty;

        // Insets are set only when the four values add up to more than zero. For example, 0,5,0,5
        // adds up to 10, so insets are set; all zeros keep the default.
        if (top + left + bottom + right > 0) {
            gbc.insets = new Insets(top, left, bottom, right);
        }

        ((GridBagLayout) container.getLayout()).setConstraints(component, gbc);
        // Appends the component; callers remove the one already in that cell first, as
        // actionPerformed and changeView do.
        container.add(component);
    }

    /**
     * Nothing to prepare when the view becomes active.
     */
    public void activate() {


    }

    /**
     * Stops the logic, then hides and disposes any message dialog still open, clearing the field.
     */
    public void deactivate() {
        logic.deactivate();
        if (instantMessageDialog != null) {
        instantMessageDialog.setVisible(false);
        instantMessageDialog.dispose();
        instantMessageDialog = null;
    }
    }

}
