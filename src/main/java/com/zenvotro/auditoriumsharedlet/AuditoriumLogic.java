/*
 * Keeps a shared auditorium roster of participants and phone callers in step across clients and
 * shows it as icon and name labels in two views. Roster events arrive in onMessage, which, under
 * participantsLock, updates per-user hashtables keyed by user ID string, the trouble and question
 * counters, and the label icons. Public-stream requests carry instant messages and
 * moderatable-capability queries. The constructor loads icons, looks up services, builds the popup
 * menu, pulls a state snapshot and then adds the local user; onMessage drops messages until the
 * snapshot step sets initialized. Mouse and menu actions set selectedUser, then open popups or
 * dialogs or change remote roles and capabilities.
 */
package com.zenvotro.auditoriumsharedlet;

import com.zenvotro.concepts.User;
import com.zenvotro.concepts.UserID;
import com.zenvotro.gxo.GMS_Destination;
import com.zenvotro.gxo.GMS_Message;
import com.zenvotro.gxo.GMS_MessageListener;
import com.zenvotro.gxo.GMS_MessageReplyer;
import com.zenvotro.gxo.GMS_MulticastDestinationSelector;
import com.zenvotro.gxo.GMS_ObjectMessage;
import com.zenvotro.gxo.GMS_Stream;
import com.zenvotro.gxo.GMS_StreamPublisher;
import com.zenvotro.gxo.GMS_StreamSubscriber;
import com.zenvotro.gxo.GMS_TextMessage;
import com.zenvotro.gxo.GMS_UserDestinationSelector;
import com.zenvotro.gxo.GXO_Exception;
import com.zenvotro.naming.Context;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.sharedlet.CapabilitiesManager;
import com.zenvotro.sharedlet.CapabilityListener;
import com.zenvotro.sharedlet.CommunicationService;
import com.zenvotro.sharedlet.PermissionDeniedException;
import com.zenvotro.sharedlet.SessionManager;
import com.zenvotro.sharedlet.SharedletManager;
import com.zenvotro.util.io.StreamUtil;
import com.zenvotro.util.misc.LogManager;
import com.zenvotro.util.ui.ZenvotroJDialog;
import com.zenvotro.util.ui.ZenvotroToolTipManager;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;

/** manager to control auditorium model and view 
 * it controls the User object and icons
 * also manages user access control
 */
public class AuditoriumLogic implements ActionListener,
                                        MouseListener,
                                        MouseMotionListener,
                                        GMS_MessageListener,
                                        CapabilityListener {
  /**
   * The auditorium view and the list view show the same icon label object for each participant;
   * the list view also pairs it with a name label, so an icon change shows in both views once they
   * are repainted.
   */
  private AuditoriumView auditoriumView;
  private ListView listView;
  private Auditorium auditorium;
  private CommunicationService communicationService;

  /**
   * Roster changes are broadcast on the private stream, while instant messages and moderatable
   * queries are sent as requests on the public stream, whose subscriber has this object as its
   * listener.
   */
  private GMS_StreamPublisher privatePublisher;
  private GMS_StreamPublisher publicPublisher;
  private GMS_StreamSubscriber publicSubscriber;
  private GMS_StreamSubscriber privateSubscriber;
  private GMS_Stream privateStream;
  private GMS_Stream publicStream;

  private SessionManager sessionManager;

  private Context context = null;
  private CapabilitiesManager capabilitiesManager = null;
  private SharedletManager sharedletManager = null;

  /**
   * Filled from the session manager in initialServices; it is the payload of this client's own
   * broadcasts and the sender object of its instant messages.
   */
  private User myUser = null;

  // current application role in lower case
  private String myRole = null;
  /**
   * The ID string of myUser, compared against the keys of the per-user tables to recognise the
   * local user in incoming messages and mouse events.
   */
  private String myUserId;
  /**
   * The unique ID of the phone caller last right-clicked; it is captured when the Set Label dialog
   * is built.
   */
  private String selectedPhoneUser = "";
  /**
   * The user last picked by a popup or a double click; clear, view, give or remove control,
   * capability toggles, role changes and instant messages all act on this user.
   */
  private User selectedUser = null;

  /**
   * Refreshed on mouse enter and move; lastMouseSource is the component that the instant message
   * and Set Label dialogs are placed against.
   */
  private Point lastMousePoint;
  private Object lastMouseSource;

  // collection for receiving
  private Hashtable usersById = new Hashtable();
  /**
   * Maps user ID to OK, Trouble or Question. A key here means the user has been seen in this
   * session; removeParticipant leaves it in place, so a later JOIN is treated as a rejoin rather
   * than a new user.
   */
  private Hashtable statusById = new Hashtable();
  /**
   * Holds the text of the user's last request or clear, shown by the view dialog.
   */
  private Hashtable messageById = new Hashtable();
  /**
   * Lower-case role per user; any value other than "host" or "participant" is drawn with the
   * presenter icons.
   */
  private Hashtable roleById = new Hashtable();
  /**
   * Speaking flag per user: "t" means speaking, and any other value is treated as silent.
   */
  private Hashtable speakingById = new Hashtable();

  // collection for mapping icons, labels, tooltips, and menuitems
  private Hashtable componentIds = new Hashtable(); 
  /**
   * Icon and name labels by user ID; componentIds maps both labels back to the ID, so a mouse
   * event on either label resolves to the same user. Entries survive a LEFT message, so a rejoin
   * reuses the same labels.
   */
  private Hashtable iconLabelById = new Hashtable();
  private Hashtable nameLabelById = new Hashtable();

  /**
   * The phone tables are keyed by the caller's unique ID, taken from the "label" property of phone
   * messages; phoneComponentIds maps each phone label back to that ID, and phoneNames keeps the
   * display text.
   */
  private Hashtable phoneComponentIds = new Hashtable();
  private Hashtable phoneIconLabels = new Hashtable();
  private Hashtable phoneNameLabels = new Hashtable();
  private Hashtable phoneNames = new Hashtable();

  /** separate locks for the participant tables and the phone user tables */
  private Object participantsLock = new String("");
  /**
   * Both locks are created with new String, so they are two distinct objects and not one shared
   * interned literal. participantsLock guards onMessage and initialParticipants; phoneLock guards
   * only writes to the phone tables.
   */
  private Object phoneLock = new String("");

  /** local moderatable and remote moderatable */
  private Hashtable moderatableTypes = new Hashtable();
  /**
   * Names of the capabilities that the selected user's last moderatable reply listed.
   */
  private Vector remoteModeratables = new Vector();
  /**
   * The role reported in that reply; it is reset to null before each query, so it stays null when
   * no reply comes.
   */
  private String remoteRole = null;

  /** final DeclareMessageProperties */
  static final String USER = "user";
  /**
   * Property names used on object messages: MESSAGETYPE picks the branch in onMessage and
   * MESSAGECONTENT carries the text, role or speaking flag.
   */
  static final String MESSAGETYPE = "messagetype";
  static final String MESSAGECONTENT = "messagecontent";
  /** GMS_Message or capability messageType */
  static final String INSTANTMESSAGE = "Instant Message";
  /**
   * These strings serve as message types in broadcasts and as action commands in actionPerformed;
   * OK, QUESTION and TROUBLE are also the status values stored in statusById.
   */
  static final String CLEAR = "clear";
  static final String GIVECONTROL = "give";
  static final String REMOVECONTROL = "remove";
  static final String OK = "ok";
  static final String QUESTION = "Question";
  static final String TROUBLE = "Trouble";
  static final String SPEAK = "speak";
  static final String ROLE_CHANGE = "role";
  static final String JOIN = "join";
  static final String LEFT = "left";

  /**
   * Used as the message type of the capability query and also as the reply property that carries
   * the replier's current role.
   */
  static final String MODERATABLE = "mymoderatable";

  /** View dialog */
  static final String VIEW = "view";

  /** images */
  private int iconHeight;
  /**
   * Taken from the participant icon in initialIcons and used as the preferred size of every icon
   * label, participant or phone.
   */
  private int iconWidth;

  /**
   * Counts displayed participants plus phone callers; it is pushed to the auditorium after every
   * change.
   */
  private int userCount = 0;
  private ControlPopupMenu controlPopupMenu;
  /**
   * Stays false until the state snapshot is requested, so onMessage ignores roster traffic that
   * arrives while the constructor is still running.
   */
  private boolean initialized = false;

  /**
   * These count only displayed users whose status is Trouble or Question; each decrement is
   * clamped so the value never goes below zero.
   */
  private int troubleCount = 0;
  private int questionCount = 0;

  /**
   * Icon for the participant
   */
  private ImageIcon questionIcon;
  /**
   * Each state has a plain icon and a speaking icon. For non-hosts the trouble and question icons
   * take precedence over the role icon.
   */
  private ImageIcon questionSpeakIcon;
  private ImageIcon troubleIcon;
  private ImageIcon troubleSpeakIcon;
  private ImageIcon hostIcon;
  private ImageIcon hostSpeakIcon;
  private ImageIcon presenterIcon;
  private ImageIcon presenterSpeakIcon;
  private ImageIcon participantIcon;
  private ImageIcon participantSpeakIcon;
  private ImageIcon phoneIcon;
  private ImageIcon phoneSpeakIcon;

  /**
   * The question and trouble dialogs are kept so that a second click reopens the same dialog with
   * its text intact; viewDialog is rebuilt every time a message is viewed.
   */
  private ZenvotroJDialog questionDialog = null;
  private ZenvotroJDialog troubleDialog = null;
  private ZenvotroJDialog viewDialog = null;

  /** tooltip manager */
  private ZenvotroToolTipManager toolTipManager;

  /** all open dialogs */
  private Vector openDialogs = new Vector();

  public AuditoriumLogic(final Auditorium auditorium, AuditoriumView auditoriumView, ListView listView) {
    this.auditoriumView = auditoriumView;
    this.listView = listView;
    this.auditorium = auditorium;

    // Icons must load before any label is built. Services must be looked up before the popup menu,
    // which takes capabilitiesManager, and before addMyUser, which reads myUser and myRole.
    initialIcons();
    initialServices();
    this.controlPopupMenu = new ControlPopupMenu(this.auditorium, capabilitiesManager);
    controlPopupMenu.addActionListener(this);
    // The list table reports its mouse events here; icon labels are given the same listeners later
    // in addParticipant and addPhoneUser.
    this.listView.addMouseListenerOnTable(this);
    this.listView.addMouseMotionListenerOnTable(this);

		toolTipManager = new ZenvotroToolTipManager();
    // The 2000 ms delay applies to every label registered with this manager, not to Swing's shared
    // tooltip manager.
    toolTipManager.setInitialDelay(2000);
    // This blocks for up to five seconds on the state request before the local user is added.
    initialParticipants();

    // initial myUser
		addMyUser();
  }

  public String getSharedletMIME() {
    return "application/x-sharedlet-auditorium";
  }

	/**
	 * Passes the local user's full name and current lower-case role to the auditorium.
	 */
	public void addMyUser(){
		String name = myUser.getFirstName() + " " + myUser.getLastName();
		auditorium.addMyUser(name, myRole);
	}

  /**
   * Initiation icons
   */
  public void initialIcons() {
    // Each GIF is read as bytes from the classpath next to Auditorium. An IOException logs once
    // and leaves that icon and all later ones null, and the icon size at 0.
    try {
      participantIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("part.gif")));
      participantSpeakIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("partSpeak.gif")));
      hostIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("lead.gif")));
      hostSpeakIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("leadSpeak.gif")));
      presenterIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("pres.gif")));
      presenterSpeakIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("presSpeak.gif")));

      troubleIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("prob.gif")));
      troubleSpeakIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("probSpeak.gif")));
      questionIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("ques.gif")));
      questionSpeakIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("quesSpeak.gif")));
      phoneIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("phone.gif")));
      phoneSpeakIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("phonespeak.gif")));

      // Every icon label later gets this size, so icon labels lay out at the participant icon's
      // dimensions.
      this.iconHeight = participantIcon.getIconHeight();
      this.iconWidth = participantIcon.getIconWidth();

    }
    catch (IOException e) {
      LogManager.err("Auditorium logic", "can not load in image file");
    }
  }

  public void initialServices(){
    try{
      context = ContextManager.getInitialContext();
      communicationService = (CommunicationService) context.lookup("services/CommunicationService");
      // Each stream is looked up by a name derived from the sharedlet MIME type and is created
      // only when findStream returns null.
      publicStream = communicationService.findStream(AuditoriumSharedletInfo.g_sharedletMIME + "/public");
      if (publicStream == null) {
        publicStream = communicationService.createStream(AuditoriumSharedletInfo.g_sharedletMIME + "/public");
      }

      publicPublisher = publicStream.createPublisher();
      this.publicSubscriber = publicStream.createSubscriber();
      // Registers this object as the public subscriber's listener, which is how its message and
      // request callbacks get called.
      this.publicSubscriber.setMessageListener(this);

      privateStream = communicationService.findStream(AuditoriumSharedletInfo.g_sharedletMIME + "/private");
      if (privateStream == null) {
        privateStream = communicationService.createStream(AuditoriumSharedletInfo.g_sharedletMIME + "/private");
      }

      privatePublisher = privateStream.createPublisher();

      sessionManager = (SessionManager)context.lookup("services/SessionManager");
      myUser = sessionManager.getMyUser();
      myUserId = myUser.getUserID().getID();

      capabilitiesManager = (CapabilitiesManager)context.lookup("services/CapabilitiesManager");
      // Registering this object lets the capabilities manager call roleChanged and the other
      // CapabilityListener methods below.
      capabilitiesManager.addCapabilityListener(this);
      capabilitiesManager.addCapabilityListener((CapabilityListener) capabilitiesManager);

      sharedletManager = (SharedletManager)context.lookup("services/SharedletManager");
      // Lower-cased here, because every role comparison in this class uses lower-case literals
      // such as "host" and "participant".
      myRole = capabilitiesManager.getCurrentApplicationRole().toLowerCase();
    }
    catch (Exception e) {
      LogManager.err("AuditoriumSharedlet", "Unable to get comm service", e);
    }
	}

  /**
   * Called when we we get a GMS_Message
   */
  public void onMessage(GMS_Message gmsMessage) {
    // Messages received before the snapshot step are dropped, because the tables they would update
    // are replaced when the snapshot arrives.
    if (!initialized) {
      return;
    }

    // This is the same lock initialParticipants holds around the snapshot, so a message arriving
    // during that request waits until the tables are in place.
    synchronized(participantsLock){
      try {
        // Object messages carry the sender as a User payload, with type and content as properties;
        // text messages carry phone-caller events.
        if (gmsMessage instanceof GMS_ObjectMessage){
          GMS_ObjectMessage objectMessage = (GMS_ObjectMessage) gmsMessage;
          User user = (User)objectMessage.getObject();
          String userId = user.getUserID().getID();
          String messageType = (String)objectMessage.getProperty(MESSAGETYPE);
          String messageContent = (String)objectMessage.getProperty(MESSAGECONTENT);

          // OK and CLEAR reset a known user's status to OK. If the user is displayed, the counter
          // for the old status drops and the icon returns to the role icon. For example, status
          // Trouble, troubleCount 2, role participant and speaking "t" end with troubleCount 1 and
          // participantSpeakIcon.
          if (messageType.equals(OK) || messageType.equals(CLEAR)) {
            if (statusById.containsKey(userId)) {
              String oldMessageType = (String)statusById.get(userId);
              statusById.put(userId, OK);
              messageById.put(userId, messageContent);
              updateToolTip(userId);

              if (usersById.containsKey(userId)) {
                if (oldMessageType.equals(TROUBLE)) {
                  troubleCount--;
                  if (troubleCount < 0) {
                    troubleCount = 0;
                  }
                  auditorium.setTroubleCounts(troubleCount);
                }
                if (oldMessageType.equals(QUESTION)) {
                  questionCount--;
                  if (questionCount < 0) {
                    questionCount = 0;
                  }
                  auditorium.setQuestionCounts(questionCount);
                }

                JLabel messageLabel = (JLabel)iconLabelById.get(userId);
                String role = (String)roleById.get(userId);
                String speaking = (String)speakingById.get(userId);
                // Roles other than participant and host fall through to the presenter icons.
                if (role.equals("participant")) {
                  if (speaking.equals("t")) {
                    messageLabel.setIcon(participantSpeakIcon);
                  }
                  else {
                    messageLabel.setIcon(participantIcon);
                  }
                }
                else if (role.equals("host")) {
                  if (speaking.equals("t")) {
                    messageLabel.setIcon(hostSpeakIcon);
                  }
                  else {
                    messageLabel.setIcon(hostIcon);
                  }
                }
                else {
                  if (speaking.equals("t")) {
                    messageLabel.setIcon(presenterSpeakIcon);
                  }
                  else {
                    messageLabel.setIcon(presenterIcon);
                  }
                }
                messageLabel.repaint(100);
                listView.repaint(100);
                auditoriumView.repaint(100);
              }
              // my own request was cleared
              if (userId.equals(myUserId)) {
                auditorium.clearNeverMind();
              }
            }
            else {
              LogManager.err("Auditorium onMessage", "clear message, but no such user exists on this machine "+user.toString());
            }
          }

          // Trouble from a host is ignored. A repeat Trouble from a user already in Trouble
          // changes no counter and only replaces the text. For example, a displayed participant in
          // Question with questionCount 1 and troubleCount 0 ends with troubleCount 1 and
          // questionCount 0.
          if (messageType.equals(TROUBLE)) {
            if (statusById.containsKey(userId)) {
              String oldMessageType = (String)statusById.get(userId);
              String role = (String)roleById.get(userId);
              if (! role.equals("host")) {
                if (! oldMessageType.equals(TROUBLE)) {
                  statusById.put(userId, messageType);
                  updateToolTip(userId);

                  // For a user who is known but not displayed, only the status changes; the
                  // counters are raised when the user is displayed again by
                  // addOrUpdateParticipant.
                  if (usersById.containsKey(userId)) {
                    troubleCount++;
                    auditorium.setTroubleCounts(troubleCount);
                    if (oldMessageType.equals(QUESTION)) {
                      questionCount--;
                      if (questionCount < 0) {
                        questionCount = 0;
                      }
                      auditorium.setQuestionCounts(questionCount);
                    }

                    JLabel messageLabel = (JLabel)iconLabelById.get(userId);
                    String speaking = (String)speakingById.get(userId);
                    if (speaking.equals("t")) {
                      messageLabel.setIcon(troubleSpeakIcon);
                    }
                    else {
                      messageLabel.setIcon(troubleIcon);
                    }
                    messageLabel.repaint(10);
                    listView.repaint(10);
                    auditoriumView.repaint(10);
                  }
                }
                // The text is stored even when the status was already Trouble, so a repeat request
                // updates what the view dialog shows.
                messageById.put(userId, messageContent);
              }
            }
            else {
              LogManager.err("Auditorium onMessage", "touble message, but no such user exists on this machine "+user.toString());
            }
          }

          // This mirrors the Trouble branch with the roles swapped: a host is ignored, a repeat
          // changes only the text, and a switch from Trouble moves one count from troubleCount to
          // questionCount.
          if (messageType.equals(QUESTION)){
            if (statusById.containsKey(userId)) {
              String oldMessageType = (String)statusById.get(userId);
              String speaking = (String)speakingById.get(userId);
              String role = (String)roleById.get(userId);
              if (! role.equals("host")) {
                if (! oldMessageType.equals(QUESTION)){
                  statusById.put(userId, messageType);
                  updateToolTip(userId);

                  if (usersById.containsKey(userId)) {
                    questionCount++;
                    auditorium.setQuestionCounts(questionCount);
                    if (oldMessageType.equals(TROUBLE)) {
                      troubleCount--;
                      if (troubleCount < 0) {
                        troubleCount = 0;
                      }
                      auditorium.setTroubleCounts(troubleCount);
                    }

                    JLabel messageLabel = (JLabel)iconLabelById.get(userId);
                    if (speaking.equals("t")){
                      messageLabel.setIcon(questionSpeakIcon);
                    }
                    else {
                      messageLabel.setIcon(questionIcon);
                    }
                    messageLabel.repaint(100);
                    listView.repaint(100);
                    auditoriumView.repaint(100);
                  }
                }
                messageById.put(userId, messageContent);
              }
            }
            else {
              LogManager.err("Auditorium onMessage", "question message, but no such user exist on this machine "+user.toString());
            }
          }
          if (messageType.equals(SPEAK)) {
            if (statusById.containsKey(userId)) {
              // The flag is stored even for a user who is not displayed, so a later rejoin draws
              // the right speaking icon.
              speakingById.put(userId, messageContent);
              // if user display already, make change
              if (usersById.containsKey(userId)) {
                String oldMessageType = (String)statusById.get(userId);
                JLabel messageLabel = (JLabel) iconLabelById.get(userId);
                String role = (String)roleById.get(userId);

                // Trouble and Question messages from hosts are ignored above, so for a host only
                // the speaking flag picks the icon; for other roles an outstanding status icon
                // wins over the role icon.
                if (role.equals("host")) {
                  if (messageContent.equals("t")) {
                    messageLabel.setIcon(hostSpeakIcon);
                  }
                  else {
                    messageLabel.setIcon(hostIcon);
                  }
                }
                else {
                  if (role.equals("participant")) {
                    if (messageContent.equals("t")) {
                      if (oldMessageType.equals(TROUBLE)) {
                        messageLabel.setIcon(troubleSpeakIcon);
                      }
                      else if (oldMessageType.equals(QUESTION)) {
                        messageLabel.setIcon(questionSpeakIcon);
                      }
                      else {
                        messageLabel.setIcon(participantSpeakIcon);
                      }
                    }
                    else {
                      if (oldMessageType.equals(TROUBLE)) {
                        messageLabel.setIcon(troubleIcon);
                      }
                      else if (oldMessageType.equals(QUESTION)) {
                        messageLabel.setIcon(questionIcon);
                      }
                      else {
                        messageLabel.setIcon(participantIcon);
                      }
                    }
                  }
                  else {
                    if (messageContent.equals("t")) {
                      if (oldMessageType.equals(TROUBLE)) {
                        messageLabel.setIcon(troubleSpeakIcon);
                      }
                      else if (oldMessageType.equals(QUESTION)) {
                        messageLabel.setIcon(questionSpeakIcon);
                      }
                      else {
                        messageLabel.setIcon(presenterSpeakIcon);
                      }
                    }
                    else {
                      if (oldMessageType.equals(TROUBLE)) {
                        messageLabel.setIcon(troubleIcon);
                      }
                      else if (oldMessageType.equals(QUESTION)) {
                        messageLabel.setIcon(questionIcon);
                      }
                      else {
                        messageLabel.setIcon(presenterIcon);
                      }
                    }
                  }
                }
                messageLabel.repaint(100);
                listView.repaint(100);
                auditoriumView.repaint(100);
              } // end of usersById
            }
          }
          if (messageType.equals(ROLE_CHANGE)) {
            // This client's own role change was already applied locally by roleChanged through
            // updateRole, so the echo is skipped.
            if (! userId.equals(myUserId)) {
              updateRole(userId, messageContent);
            }
          }
          if (messageType.equals(JOIN)) {
						LogManager.log("Auditorium", "=========user join "+userId+" role:"+messageContent);
            // An unknown ID gets fresh entries in all five tables: status OK, text "ok!", not
            // speaking, and the announced role. A known ID that is not displayed is a rejoin. A
            // known ID that is already displayed is only logged.
            if (! statusById.containsKey(userId)) { // new user
							LogManager.log("Auditorium", "=========add user "+userId+" role:"+messageContent);
							String role = messageContent;
              usersById.put(userId, user);
              statusById.put(userId, OK);
              messageById.put(userId, OK+"!");
              speakingById.put(userId, "f");
              roleById.put(userId, role);
              addOrUpdateParticipant(user, OK, role, "f");
            } 
            else {
              if (! usersById.containsKey(userId)) { // old user join
                usersById.put(userId, user);
                String oldMessageType = (String)statusById.get(userId);
                String role = (String)roleById.get(userId);
                String speaking = (String)speakingById.get(userId);
                // A rejoin with the same role restores the stored status and speaking flag. A
                // changed role resets the user to OK and not speaking, discarding any outstanding
                // request.
                if (role.equals(messageContent)) {
									addOrUpdateParticipant(user, oldMessageType, role, speaking);
                } else {
                  // role changed
                  statusById.put(userId, OK);
                  messageById.put(userId, OK+"!");
                  speakingById.put(userId, "f");
                  roleById.put(userId, messageContent);
                  addOrUpdateParticipant(user, OK, messageContent, "f");
                }
              }
              else { // the new user already exist in the hashtable
                LogManager.err("AuditoriumSharedlet", "the new user coming in already exists, the userID: "+userId); 
              }
            }
          }
          if (messageType.equals(LEFT)) {
            // Only displayed users are removed; their table entries and labels remain for a later
            // rejoin.
            if (usersById.containsKey(userId)) { // remove
              removeParticipant(user);
            }
          }
        }
        else if (gmsMessage instanceof GMS_TextMessage){
          String messageType = (String)gmsMessage.getProperty(MESSAGETYPE);

          // Phone events are text messages whose messagetype is "phoneuser". The "label" property
          // is the caller's unique ID and "name" is the display text; commands are matched
          // exactly.
          if (messageType != null && messageType.equals("phoneuser")){
            String phoneCallCommand = (String)gmsMessage.getProperty("command");
            String phoneCallUniqueId = (String)gmsMessage.getProperty("label");
            String phoneUserName = (String)gmsMessage.getProperty("name");
            String phoneUserSpeaking = (String)gmsMessage.getProperty("isSpeaking");

            if (phoneCallCommand.equals("PhoneUserJoin")){
              addPhoneUser(phoneCallUniqueId, phoneUserName, phoneUserSpeaking);
            }

            if (phoneCallCommand.equals("PhoneUserLeft")){
              removePhoneUser(phoneCallUniqueId);
            }

            if (phoneCallCommand.equals("speaking")){
              updateSpeaking(phoneCallUniqueId, phoneUserSpeaking);
            }

          }
        }
      }
      catch (GXO_Exception e) {
        LogManager.err("AuditoriumSharedlet", "error on message", e);
      }
    }
  }

  /**
   * reset user roles
   */
  private void updateRole(String userId, String messageContent) {
    // Changes the stored role of a known user and redraws the icon, and does nothing when the role
    // is unchanged. A user in Trouble or Question keeps that icon unless promoted to host, which
    // resets the status to OK and releases the counter.
    if (statusById.containsKey(userId)) {
      if (! ((String)roleById.get(userId)).equals(messageContent)) {
        roleById.put(userId, messageContent);
        String oldMessageType = (String)statusById.get(userId);
        String speaking = (String)speakingById.get(userId);
        JLabel iconLabel = null;
        if (iconLabelById.containsKey(userId)) {
          iconLabel = (JLabel)iconLabelById.get(userId);
        }
        // A label that is not in iconLabelById gets a fresh one so the icon logic can run; that
        // label is not stored.
        if (iconLabel == null) {
          iconLabel = new JLabel();
        }

        if (oldMessageType.equals(OK)) {
          if (messageContent.equals("participant")) {
            if (speaking.equals("t")) {
              iconLabel.setIcon(participantSpeakIcon);
            } 
            else {
              iconLabel.setIcon(participantIcon);
            }
          } 
          else if (messageContent.equals("host")) {
            if (speaking.equals("t")) {
              iconLabel.setIcon(hostSpeakIcon);
            } 
            else {
              iconLabel.setIcon(hostIcon);
            }
          }
          else {
            if (speaking.equals("t")) {
              iconLabel.setIcon(presenterSpeakIcon);
            } 
            else {
              iconLabel.setIcon(presenterIcon);
            }
          }
        } 
        else { // (oldMessageType == TROUBLE || QUESTION)
          if (oldMessageType.equals(TROUBLE) || oldMessageType.equals(QUESTION)) {
            // Promotion to host clears an outstanding request. For example, a displayed
            // participant in Question with questionCount 2 ends with status OK, text "ok!", the
            // host icon and questionCount 1.
            if (messageContent.equals("host")) {
              if (speaking.equals("t")) {
                iconLabel.setIcon(hostSpeakIcon);
              } 
              else {
                iconLabel.setIcon(hostIcon);
              }
              statusById.put(userId, OK);
              messageById.put(userId, OK+"!");
              if (usersById.containsKey(userId)) {
                if (oldMessageType.equals(TROUBLE)) {
                  troubleCount--;
                  if (troubleCount < 0) {
                    troubleCount = 0;
                  }
                  auditorium.setTroubleCounts(troubleCount);
                }
                else{
                  questionCount--;
                  if (questionCount < 0) {
                    questionCount = 0;
                  }
                  auditorium.setQuestionCounts(questionCount);
                }
              }
            }
          }
        }
        updateToolTip(userId);

        if (usersById.containsKey(userId)) {
          // Demotion to participant or promotion to any other role moves the same label within the
          // auditorium view.
          if (messageContent.equals("participant")) {
            auditoriumView.demote(iconLabel);
          } 
          else {
            auditoriumView.promote(iconLabel);
          }
          iconLabel.repaint(100);
          listView.repaint(100);
          auditoriumView.repaint(100);
        }
      }
    }
  }

  /** 
   * find key if contains its userId
   * @return User or null
   */
  public User findKey(Hashtable hashtable, User user){
    // A linear scan over the table's keys, which must be User objects, comparing UserIDs with
    // equals; it returns the first match or null.
    Enumeration keys = hashtable.keys();
    User currentUser = null;

    while (keys.hasMoreElements()){
      currentUser = (User)keys.nextElement();
      if (currentUser.getUserID().equals(user.getUserID())){
        return currentUser;
      }
    }
    return null;
  }

  /**
   * Process an incoming request
   * Instant Message handler
   */
  public void onRequest(GMS_Message request, GMS_MessageReplyer replyer) {
    // Acknowledges an instant message with an empty reply before notifying the auditorium, so the
    // sender's two-second request is answered first. A moderatable query gets a text reply that
    // echoes each requested capability of a known sharedlet type that is locally moderatable, plus
    // the current role under MODERATABLE.
    GMS_ObjectMessage reply = null;

    try {
      if (request instanceof GMS_ObjectMessage){
        GMS_ObjectMessage objectMessage = (GMS_ObjectMessage) request;
        String messageType = (String)objectMessage.getProperty(MESSAGETYPE);
        String content = (String)objectMessage.getProperty(MESSAGECONTENT);
        final User sender = (User)objectMessage.getObject();

        if (messageType.equals(INSTANTMESSAGE)) {
          // reply ok message
          reply = (GMS_ObjectMessage) publicPublisher.createMessage((short) 3, (short) 3);
          replyer.reply(request, reply);
          auditorium.notifyInstantMsg(sender, content);
        }
      }
      if (request instanceof GMS_TextMessage) {
        String messageType = (String)request.getProperty(MESSAGETYPE);

        if (messageType != null && messageType.equals(MODERATABLE)) {
          GMS_TextMessage replyTextMessage = (GMS_TextMessage) publicPublisher.createMessage((short) 0, (short) 1);
          replyTextMessage.setText("I got your request");

          Enumeration propertyNames = request.getPropertyNames();
          Vector sharedletTypes = sharedletManager.getSharedletTypes();
          while (propertyNames.hasMoreElements()) {
            String type = (String)propertyNames.nextElement();
            String typeValue = (String)request.getProperty(type);
            // For example, a request property "c" with value "T" is echoed only when T is a known
            // sharedlet type and c is locally moderatable for it; the messagetype property is
            // echoed only if its value passes the same test.
            if (sharedletTypes.contains(typeValue)) {
              if (capabilitiesManager.isLocalModeratable(typeValue, type)) {
                replyTextMessage.setProperty(type, typeValue);
              }
            }
          }
          // The role is sent as returned, not lower-cased; the requester stores it as remoteRole
          // and compares it with role menu commands.
          replyTextMessage.setProperty(MODERATABLE, capabilitiesManager.getCurrentApplicationRole());
          replyer.reply(request, replyTextMessage);
        }
      }
    }
    catch (GXO_Exception e) {
			LogManager.err("Auditorium", "Error while handling instant message request", e);
    }
  }

  /**
   * Called when the mouse is clicked
   * @param MouseEvent
   */
  public void mouseClicked(MouseEvent e) {
    // Right-button click, press and release are all passed on because the popup trigger event
    // differs by platform; handlePopupMouse acts only when isPopupTrigger is true.
    if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
      handlePopupMouse(e);
    }
    // handle double click to view the user's trouble or question
    if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && e.getClickCount() == 2) {
      Point point = e.getPoint();
      JLabel jLabel = null;
      // Events from labels in the auditorium view have the label as their source; clicks on the
      // list table are resolved to the label in the cell under the point.
      if (e.getSource() instanceof JLabel) {
        jLabel = (JLabel) e.getSource();
      }
      else {
        // this is a click over table
        jLabel = (JLabel)listView.getValueAt(point);
      }

      if (jLabel != null) {
        if (componentIds.containsKey(jLabel)) {
          String userId = (String)componentIds.get(jLabel);

          if (userId != null) {
            if (myRole.equals("participant") && !userId.equals(myUserId)) {
              return;
            }

            selectedUser = (User)usersById.get(userId);

            if (selectedUser != null) {
              showMessageView();
            }
          }
        }
      }
    }
  }

  /**
   * Called when the mouse is pressed
   * @param MouseEvent
   */
  public void mousePressed(MouseEvent e) {
    if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
      handlePopupMouse(e);
    }
  }

  /**
   * Called when the mouse is released
   * @param MouseEvent
   */
  public void mouseReleased(MouseEvent e) {
    if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
      handlePopupMouse(e);
    }
  }

  /**
   * Called when the mouse exits the list
   * @param MouseEvent
   */
  public void mouseExited(MouseEvent e) {
  }

  /**
   * Called when the mouse enter the list
   * @param MouseEvent
   */
  public void mouseEntered(MouseEvent e) {
    // These are kept so that popup menu actions, which carry the menu as their source, can place
    // dialogs against the component the mouse was last over.
    lastMousePoint = e.getPoint();
    lastMouseSource = e.getSource();
  }

		/**
		 * This method is called each time the mouse moves.
		 * @param MouseEvent e
		 */        
  public void mouseMoved(MouseEvent e) {
    lastMousePoint = e.getPoint();
    lastMouseSource = e.getSource();
  }

		/**
		 * This method is called each time the mouse drags.
		 * @param MouseEvent e
		 */        
  public void mouseDragged(MouseEvent e) {
  }

  /**
   * Called when an action is performed
   */
  public void actionPerformed(ActionEvent e) {
    // Commands come from the popup menu and the auditorium's buttons; fixed command strings are
    // checked first, then capability names, then role names.
    String command = e.getActionCommand();

    if (command.equals(INSTANTMESSAGE)){
      // The dialog is placed against the last component the mouse entered or moved over.
      createDialog(INSTANTMESSAGE, (Component)lastMouseSource);
      return;
    }
    if (command.equals(CLEAR)){
      clearProblem();
      return;
    }
    if (command.equals(VIEW)){
      showMessageView();
    }
    if (command.equals(OK)){
      // If the local user is already OK, any pending request dialogs are discarded; otherwise a
      // clear of the user's own request is broadcast.
      if (((String)statusById.get(myUserId)).equals(OK)) {
        if (troubleDialog != null) {
					troubleDialog.dispose();
          troubleDialog = null;
        }
        if (questionDialog != null) {
					questionDialog.dispose();
          questionDialog = null;
        }
       } else {
        broadcastMessage(myUser, CLEAR, OK);
      }
      return;
    }

    if (command.equals(GIVECONTROL)) {
      giveallControl();
      return;
    }
    if (command.equals(REMOVECONTROL)) {
      removeallControl();
      return;
    }
    // Opens the question dialog, or reopens the saved one, and switches the auditorium's button to
    // its never-mind state.
    if (command.equals(QUESTION)){
      createDialog(QUESTION, (Component)e.getSource());
      auditorium.changeToNeverMind(QUESTION);
      return;
    }
    if (command.equals(TROUBLE)){
      createDialog(TROUBLE, (Component)e.getSource());
      auditorium.changeToNeverMind(TROUBLE);
      return;
    }
    if (command.equals("phonelabel")) {
       createDialog("Set Label", (Component)lastMouseSource);
       return;
    }

    // A capability name toggles that capability for selectedUser; the event source must be a
    // CheckboxMenuItem.
    if (moderatableTypes.containsKey(command)){
      toggleUserCapability(command, (MenuItem)e.getSource());
      return;
    }

    // A role name asks the capabilities manager to set selectedUser's role. The call is skipped
    // when the role equals the one the user reported in the last moderatable reply.
    boolean isRole = capabilitiesManager.getApplicationRoles().contains(command);
    if (isRole){
      try{
        if (!remoteRole.equals(command)){
        	capabilitiesManager.setRemoteApplicationRole(selectedUser.getUserID(), command);
        }
      } catch (PermissionDeniedException pde) {
        LogManager.err("auditorium set remote role", "Permission denied for setRemoteApplicationRole for user: "+selectedUser.getUserID().toString(), pde);
      }
    }
  }

  /**
   * use the privatePublisher broadcast message
   * @param user User
   * @param messageType String
   * @param message String
   */
  public void broadcastMessage(User user, String messageType, String message) {
    // The user travels as the payload, with type and content as properties, on the private stream.
    // Receivers decode the message in onMessage's object-message branch. A failure is logged, not
    // thrown.
    GMS_ObjectMessage objectMessage = null;

    try {
      objectMessage = (GMS_ObjectMessage) privatePublisher.createMessage((short) 0, (short) 3);
      objectMessage.setObject(user);
      objectMessage.setProperty(MESSAGETYPE, messageType);
      objectMessage.setProperty(MESSAGECONTENT, message);
      privatePublisher.broadcast(objectMessage);
    } 
    catch (GXO_Exception exception) {
      LogManager.err("auditorium", "Unable to broadcast", exception);
    }
  }

  /**
   * To make the user returns success and clears off trouble or question mark
   */
  public void clearProblem(){
    // Broadcasts a CLEAR for selectedUser with text "ok", resetting that user's status on every
    // receiver that knows the user.
    broadcastMessage(selectedUser, CLEAR, OK);
  }

  /**
   * view problem
   */
  private void showMessageView(){
    // Returns at once unless the selected user's status is Trouble or Question.
    String userId = selectedUser.getUserID().getID();
    String messageType = (String)statusById.get(userId);
    if (!messageType.equals(TROUBLE) && !messageType.equals(QUESTION)) return;

    JTextArea problemTextArea = null;
    // Any open view dialog is closed first, so the branch below always builds a new dialog and
    // text area and only one view dialog exists.
    if (viewDialog != null) {
      viewDialog.setVisible(false);
			viewDialog.dispose();
      viewDialog = null;
    }
    if (viewDialog == null) {
      viewDialog = new ZenvotroJDialog();
      JButton okButton = new JButton("Ok");
      okButton.setPreferredSize(new Dimension(40, 26));
      okButton.setMargin(new Insets(1, 2, 1, 2));

      JPanel buttonLine = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 1));
      buttonLine.setPreferredSize(new Dimension(150, 28));
      buttonLine.add(okButton);

      viewDialog.getContentPane().setLayout(new GridBagLayout());
      problemTextArea = new JTextArea();
      problemTextArea.setEditable(false);
      problemTextArea.setLineWrap(true);
      problemTextArea.setWrapStyleWord(true);
      JScrollPane scrollPane = new JScrollPane(problemTextArea);
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setPreferredSize(new Dimension(250, 80));

      // add object to the dialog box
      constrain(viewDialog.getContentPane(), scrollPane, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 5, 5, 5, 5);
      constrain(viewDialog.getContentPane(), buttonLine, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 2, 5);
      // when ok button is clicked, this dialog box should be shut down
			okButton.addActionListener(new MyDialogActionListenerForStop(viewDialog, VIEW));
    }
    if (problemTextArea != null) {
      String message = (String)messageById.get(userId);
      // For example, a user named "First Last" with text "printer down" is shown as "First Last:"
      // followed by a new line and "printer down".
      message = selectedUser.getFirstName() + " " + selectedUser.getLastName() +":"+"\n"+message;
      problemTextArea.setText(message);
      if (messageType.equals(TROUBLE)) {
        viewDialog.setTitle("View Trouble");
      }
      else if (messageType.equals(QUESTION)) {
        viewDialog.setTitle("View Question");
      }
      viewDialog.pack();
      viewDialog.setLocationRelativeTo(auditorium);
      viewDialog.setVisible(true);
    }
  }

  /**
   * toggle to change give control and remove control
   * @param capability String
   * @param selectedItem MenuItem
   */
  public void toggleUserCapability (String capability, MenuItem selectedItem) {
    // The checkbox state after the click decides enable or disable; the sharedlet type comes from
    // moderatableTypes as filled by the last popup.
    String type = (String)moderatableTypes.get(capability);
    try{
      if (((CheckboxMenuItem)selectedItem).getState()) {
        // enable
        capabilitiesManager.enableRemoteModeratable(type, capability, selectedUser.getUserID());
      }
      else{
        // disable
        capabilitiesManager.disableRemoteModeratable(type, capability, selectedUser.getUserID());
      }
    } catch (PermissionDeniedException pde) {
      LogManager.err("auditorium give control", "Permission denied for enableRemoteModeratable of user: "+
                            selectedUser.getUserID().toString(), pde );
    }
  }

  /** 
   * When the give all control button pressed, it shall check each moderatables sharedletType. 
   * Any one is not yet enabled, then do it
   */
  public void giveallControl(){
    // Only capabilities not yet enabled for selectedUser are enabled; a permission failure is
    // logged for that capability and the loop goes on.
    Enumeration capabilities = moderatableTypes.keys();
    while (capabilities.hasMoreElements()){
      String capability = (String)capabilities.nextElement();
      String type = (String)moderatableTypes.get(capability);

      try{
        if (!capabilitiesManager.isRemoteModeratable(type, capability,selectedUser.getUserID())){
          capabilitiesManager.enableRemoteModeratable(type, capability, selectedUser.getUserID());
        }
      } catch (PermissionDeniedException pde) {
        LogManager.err("auditorium give all control", "Permission denied for enableRemoteModeratable for user: "+
                                selectedUser.getUserID().toString(),pde );
      }
    }
  }

  /** 
   * When the remove all control button pressed, it shall check each moderatables sharedletType. 
   * Any one is enabled, then remove it
   */
  public void removeallControl(){
    // This mirrors giveallControl: only capabilities currently enabled for selectedUser are
    // disabled, and a permission failure is logged per capability.
    Enumeration capabilities = moderatableTypes.keys();
    while (capabilities.hasMoreElements()){
      String capability = (String)capabilities.nextElement();
      String type = (String)moderatableTypes.get(capability);

      try{
        if (capabilitiesManager.isRemoteModeratable(type, capability,selectedUser.getUserID())){
          capabilitiesManager.disableRemoteModeratable(type, capability, selectedUser.getUserID());
        }
      } catch (PermissionDeniedException pde) {
        LogManager.err("auditorium remove all control", "Permission denied for disableRemoteModeratable for user: "+
                                selectedUser.getUserID().toString(),pde );
      }
    }
  }

  /**
   * Called when the mouse is  display
   * show the corresponding popup menu
   * @param MouseEvent
   */
  private void handlePopupMouse(MouseEvent e) {
    Point point = e.getPoint();

    // The popup opens only on the platform's trigger event, even though all right-button events
    // reach this method.
    if (e.isPopupTrigger()) {
      JLabel jLabel = null;
      if (e.getSource() instanceof JLabel) {
        jLabel = (JLabel) e.getSource();
      }
      else {
        // this is a click over table
        jLabel = (JLabel)listView.getValueAt(point);
      }
      if (jLabel != null) {

        // A participant label sets selectedUser and opens the user popup; a phone label sets
        // selectedPhoneUser and opens the caller popup.
        if (componentIds.containsKey(jLabel)) {
          String userId = (String)componentIds.get(jLabel);

          if (userId != null) {
            selectedUser = (User)usersById.get(userId);
            showUserPopup(userId, (Component) e.getSource(), point);
          }
        }
        else if (phoneComponentIds.containsKey(jLabel)) {
          selectedPhoneUser = (String)phoneComponentIds.get(jLabel);
          controlPopupMenu.showPopupForPhoneUser((Component) e.getSource(), point.x, point.y);
        }
      }
    }
  }

  /**
   * Show the popup menu
   * @param userId The user on whom it is being invoked
   * @param component The component that triggered the popup
   * @param point The point at which to display the popup
   */
  private void showUserPopup(String userId, Component component, Point point) {

    // This local shadows the field and is read again from the capabilities manager on every popup.
    String myRole = null;

    // Three cases follow: another user while this client is not a participant gets the moderation
    // popup; another user while this client is a participant gets a plain popup in state OK; the
    // local user gets the self popup with its current status.
    if (selectedUser != null && !userId.equals(myUserId)) {
      myRole = capabilitiesManager.getCurrentApplicationRole().toLowerCase();
      String clientState = (String)statusById.get(userId);
      if (! myRole.equals("participant")) {
        loadModeratableTypes();// retrieve all local moderatable capabilities

        // requestRemoteModeratables sets remoteRole only when a reply arrives, so a timeout or
        // error leaves it null and no moderation popup appears.
        remoteRole = null;
        requestRemoteModeratables(); // ask the selected user for its moderatables, the reply sets remoteRole
        // Maps each local capability to "t" when the remote reply listed it and to "f" otherwise;
        // for example, with local capabilities a and b and a reply listing a, the map is a to "t"
        // and b to "f".
        Hashtable hashtable = new Hashtable();
        Enumeration capabilities = moderatableTypes.keys();
        while (capabilities.hasMoreElements()) {
          String capabilityType = (String) capabilities.nextElement();

          if (remoteModeratables.contains(capabilityType)){
            hashtable.put(capabilityType, "t");
          } 
          else {
            hashtable.put(capabilityType, "f");
          }
        }
        Vector roles = capabilitiesManager.getApplicationRoles();
        // Only hosts get the role list; other roles pass null.
        if (! myRole.equals("host")){
          roles = null;
        }
        if (remoteRole != null){
          controlPopupMenu.showPopup(hashtable, roles, remoteRole, component, point.x, point.y, clientState);
        }
      }
      else {
        controlPopupMenu.showPopup(component, point.x, point.y, OK);
      }
    }
    else if (selectedUser != null && userId.equals(myUserId)) {
      String clientState = (String)statusById.get(userId);
      controlPopupMenu.showPopupForMyself(component, point.x, point.y, clientState);
    }
  }
  /**
   * To load in all local moderatableTypes
   */
  private void loadModeratableTypes(){
    // Rebuilds the map from every sharedlet type's moderatable elements; if two types list the
    // same element, the later type overwrites the earlier one.
    moderatableTypes.clear();
    Vector sharedletTypes = sharedletManager.getSharedletTypes();
    for (int i=0 ; i<sharedletTypes.size(); i++) {
      Vector moderatableElements = capabilitiesManager.getModeratableElements((String) sharedletTypes.elementAt(i));

      for (int j=0 ; j<moderatableElements.size(); j++) {
        moderatableTypes.put(moderatableElements.elementAt(j), sharedletTypes.elementAt(i));
      }
    }
  }
  
  /** 
   * request snapshot message will send out 
   * check for remote moderatable
   */
  private void requestRemoteModeratables(){
    // Sends selectedUser a capability-to-type list and waits up to 2000 ms for the reply. Because
    // this runs from mouse handling on the event thread, the UI waits for that time.
    GMS_Message inboundMessage = null;
    GMS_TextMessage requestTextMessage = null;

    try {
      requestTextMessage = (GMS_TextMessage) publicPublisher.createMessage((short) 0, (short) 1);
      requestTextMessage.setProperty(MESSAGETYPE, MODERATABLE);
      requestTextMessage.setText("requestRemoteModeratables");

      Enumeration capabilities = moderatableTypes.keys();
      while (capabilities.hasMoreElements()) {
        String capability = (String)capabilities.nextElement();
        requestTextMessage.setProperty(capability, moderatableTypes.get(capability));
      }

      GMS_UserDestinationSelector destinationSelector = (GMS_UserDestinationSelector)publicPublisher.createDestinationSelector("GMS_UserDestinationSelector");
			destinationSelector.setUserID(selectedUser.getUserID());
      GMS_Destination destination = publicStream.findDestination(destinationSelector);

      inboundMessage = (GMS_TextMessage) publicPublisher.request(requestTextMessage, destination, 2000);

      if (inboundMessage == null) {
        LogManager.err("remote moderatable request", "No reply.");
      }
      else {
        // The previous list is discarded only when a reply arrives; every reply property other
        // than MODERATABLE is taken as a capability name.
        remoteModeratables.removeAllElements();

        remoteRole = (String) inboundMessage.getProperty(MODERATABLE);
        Enumeration propertyNames = inboundMessage.getPropertyNames();
        while (propertyNames.hasMoreElements()) {
          String capability = (String) propertyNames.nextElement();
          if (!capability.equals(MODERATABLE)){
            remoteModeratables.addElement(capability);
          }
        }
      }
    }
    catch (GXO_Exception gxoException) {
      LogManager.err("Remote modearatoable request", "Unable to send request message to user: "+selectedUser.getUserID().toString(), gxoException);
    }
  }

  /**
   * request the current participant state on the private stream
   */
  private void requestParticipantState() {
    // Multicasts a request on the private stream and waits up to 5000 ms. The reply is a Vector of
    // five hashtables in a fixed order: status, message, role, speaking and users. These replace
    // the tables outright; without a reply, all five start empty.
    GMS_Message inboundMessage = null;
    GMS_TextMessage requestTextMessage = null;

    try {
      requestTextMessage = (GMS_TextMessage) privatePublisher.createMessage((short) 0, (short) 1);
      requestTextMessage.setText("request");
      GMS_MulticastDestinationSelector destinationSelector = (GMS_MulticastDestinationSelector)
            privatePublisher.createDestinationSelector("GMS_MulticastDestinationSelector");
      GMS_Destination destination = privateStream.findDestination(destinationSelector);
      inboundMessage = (GMS_ObjectMessage) privatePublisher.request(requestTextMessage, destination, 5000);
      // Set before the tables are replaced, but callers hold participantsLock, so onMessage cannot
      // run until they return.
      initialized = true;

      if (inboundMessage != null){
        Vector list = (Vector)((GMS_ObjectMessage)inboundMessage).getObject();
        statusById = (Hashtable)list.elementAt(0);
        messageById = (Hashtable)list.elementAt(1);
        roleById = (Hashtable)list.elementAt(2);
        speakingById = (Hashtable)list.elementAt(3);
        usersById = (Hashtable)list.elementAt(4);
      }
      else{
        statusById= new Hashtable();
        messageById = new Hashtable();
        roleById = new Hashtable();
        speakingById = new Hashtable();
        usersById = new Hashtable();
      }
    }
    catch (GXO_Exception gxoException) {
      LogManager.err("AuditoriumSharedlet", "Unable to update sessionLogic state", gxoException);
    }
  }

  /**
   * Initialize participant, use the new set of participants
   */
  public void initialParticipants() {
    // Under the lock, fetches the snapshot and builds labels for each present user that has none;
    // the counters raised by addOrUpdateParticipant are then pushed to the auditorium.
    synchronized(participantsLock){
      requestParticipantState();
      Enumeration userKeys = usersById.keys();
      while (userKeys.hasMoreElements()) {
        String userKey = (String)userKeys.nextElement();

        if (!iconLabelById.containsKey(userKey)) {
          String messageType = (String)statusById.get(userKey);
          String role = (String)roleById.get(userKey);
          User user = (User)usersById.get(userKey);
          String speaking = (String)speakingById.get(userKey);

          addOrUpdateParticipant(user, messageType, role, speaking);
        }
      }
      auditorium.setTroubleCounts(troubleCount);
      auditorium.setQuestionCounts(questionCount);
    }
    // Set again here so that a failed request still opens onMessage, starting from whatever tables
    // remain.
    initialized = true;
  }

  /**
   * get the speaking message, and update speaking icon
   */
  private void updateSpeaking(String uniqueId, String speaking){
    // Unknown caller IDs are ignored; "t" selects the speaking phone icon.
    if (phoneNames.containsKey(uniqueId)) {
      JLabel phoneIconLabel = (JLabel)phoneIconLabels.get(uniqueId);
      if (phoneIconLabel != null) {
        if (speaking.equals("t")) {
          phoneIconLabel.setIcon(phoneSpeakIcon);
        }
        else {
          phoneIconLabel.setIcon(phoneIcon);
        }
      }
      listView.repaint(100);
      auditoriumView.repaint(100);
    }
  }

  /** 
   * add a phone user to the views
   * @param uniqueId String
   * @param label String
   * @param isSpeaking String
   */
  private void addPhoneUser(String uniqueId, String label, String isSpeaking){
    JLabel phoneNameLabel = null;
    JLabel phoneIconLabel = null;

    // A null, empty or "Phone caller" label is normalised to "Phone Caller", the default that the
    // tooltip code below checks for.
    if (label == null){
      label = "Phone Caller";
    }
    else if (label.length() == 0){
      label = "Phone Caller";
    }
    else if (label.equals("Phone caller")) {
      label = "Phone Caller";
    }

    // A repeated unique ID is logged and ignored, so a caller never appears twice.
    if (!phoneIconLabels.containsKey(uniqueId)) {
      phoneNameLabel = new JLabel(label);
      // The caller is shown as speaking only when isSpeaking is "t".
      if (isSpeaking.equals("t")){
        phoneIconLabel = new JLabel(phoneSpeakIcon);
      }
      else{
        phoneIconLabel = new JLabel(phoneIcon);
      }

			phoneIconLabel.setPreferredSize(new Dimension(iconWidth, iconHeight));

      synchronized(phoneLock) {
        phoneComponentIds.put(phoneIconLabel, uniqueId);
        phoneComponentIds.put(phoneNameLabel, uniqueId);
        phoneIconLabels.put(uniqueId, phoneIconLabel);
        phoneNameLabels.put(uniqueId, phoneNameLabel);
        phoneNames.put(uniqueId, label);
      }

      phoneIconLabel.addMouseListener(this);
      phoneIconLabel.addMouseMotionListener(this);

      auditoriumView.addPhoneUser(phoneIconLabel);
      listView.addPhoneUser(phoneIconLabel, phoneNameLabel);
      userCount++;
      auditorium.setUserCount(userCount);

      // add tooltip
      ToolTipManager sharedManager = ToolTipManager.sharedInstance();
			sharedManager.unregisterComponent(phoneNameLabel);
			sharedManager.unregisterComponent(phoneIconLabel);
      // The labels are registered with this class's tooltip manager, whose initial delay is set in
      // the constructor.
      toolTipManager.registerComponent(phoneNameLabel);
      toolTipManager.registerComponent(phoneIconLabel);

      // For example, a 40-character name gives "Phone Caller; " plus the name, 54 characters,
      // which is cut to its first 37 characters plus "...", 40 in all.
      String message = "Phone Caller";
      if (!label.equals("Phone Caller")) {
        message += "; "+label;
      }
      if (message.length() > 40) {
        message = message.substring(0,37)+"...";
      }

      phoneIconLabel.setToolTipText(message);
      phoneNameLabel.setToolTipText(message);

    }
    else {
      LogManager.err("AuditoriumSharedlet", "Duplicate phone user");
    }
  }
  /** 
   * when phone user left, call this to remove phone label, icon label, and ui controls
   * @param uniqueId String
   */
  private void removePhoneUser(String uniqueId){
    JLabel phoneNameLabel = null;
    JLabel phoneIconLabel = null;
    
    // Removal needs both labels to exist. The views drop the label before the tables are cleared,
    // and the count falls by one.
    if (uniqueId != null) {
      phoneNameLabel = (JLabel)phoneNameLabels.get(uniqueId);
      phoneIconLabel = (JLabel)phoneIconLabels.get(uniqueId);

      if (phoneNameLabel != null && phoneIconLabel != null) {
        listView.removePhoneUser(phoneIconLabel);
        auditoriumView.removePhoneUser(phoneIconLabel);
        synchronized(phoneLock) {
          phoneIconLabels.remove(uniqueId);
          phoneNameLabels.remove(uniqueId);
          phoneComponentIds.remove(phoneNameLabel);
          phoneComponentIds.remove(phoneIconLabel);
          phoneNames.remove(uniqueId);
        }
        userCount--;
        auditorium.setUserCount(userCount);
      }
    }
  }

  /** 
   * update tooltip
   * @param userId String
   */
  private void updateToolTip(String userId) {
    // Builds a tooltip from the user's name, cut to 27 characters plus "..." when longer than 30,
    // then adds "; Host" for hosts or the Trouble or Question status for others. For example, a
    // non-host with a question shows "First Last; Question". The user must be in usersById and
    // have both labels.
    String role = (String)roleById.get(userId);
    User updateUser = (User)usersById.get(userId);
    String message = updateUser.getFirstName()+" "+updateUser.getLastName();
		if (message.length() > 30) {
			message = message.substring(0,27)+"...";
		}
    if (role.equals("host")) {
      message += "; "+"Host";
    }
    else {
      String messageType = (String)statusById.get(userId);
      if (messageType.equals(TROUBLE)) {
        message += "; "+TROUBLE;
      }
      if (messageType.equals(QUESTION)) {
        message += "; "+QUESTION;
      }
    }
    JLabel iconLabel = (JLabel) iconLabelById.get(userId); 
    JLabel usernameLabel = (JLabel) nameLabelById.get(userId);
    iconLabel.setToolTipText(message);
    usernameLabel.setToolTipText(message);
  }

  /**
   * add a participant or update the labels of an existing one with the given status, role and speaking state
   * @param user User
   * @param messageType String
   * @param role String
   * @param speaking String
   */
  private void addOrUpdateParticipant(User user, String messageType, String role, String speaking) {
    JLabel nameLabel = null;
    JLabel iconLabel = null;
    String uniqueID = user.getUserID().getID();

    // When the local non-host user comes back with a pending request, the auditorium's button is
    // switched to never mind to match the restored status.
    if (uniqueID.equals(myUserId) && (messageType.equals(TROUBLE) || messageType.equals(QUESTION))
        && !role.equals("host")) {
      auditorium.changeToNeverMind(messageType);
    }

    // New labels are created only once per user ID; later calls reuse them. In both branches a
    // Trouble or Question status raises its counter, and the status icon takes precedence over the
    // role icon.
    if (!iconLabelById.containsKey(uniqueID)) {
      // create components
      String name = user.getFirstName()+" "+user.getLastName();
      nameLabel = new JLabel(name);

      if (messageType.equals(TROUBLE)) {
        if (speaking.equals("t")) {
          iconLabel = new JLabel(troubleSpeakIcon);
        }
        else {
          iconLabel = new JLabel(troubleIcon);
        }
        troubleCount++;
      }
      else if (messageType.equals(QUESTION)) {
        if (speaking.equals("t")) {
          iconLabel = new JLabel(questionSpeakIcon);
        }
        else {
          iconLabel = new JLabel(questionIcon);
        }
        questionCount++;
      }
      else {
        if (role.equals("host")) {
          if (speaking.equals("t")) {
            iconLabel = new JLabel(hostSpeakIcon);
          }
          else {
            iconLabel = new JLabel(hostIcon);
          }
        }
        else if (role.equals("participant")) {
          if (speaking.equals("t")) {
            iconLabel = new JLabel(participantSpeakIcon);
          }
          else {
            iconLabel = new JLabel(participantIcon);
          }
        }
        else {
          if (speaking.equals("t")) {
            iconLabel = new JLabel(presenterSpeakIcon);
          }
          else {
            iconLabel = new JLabel(presenterIcon);
          }
        }
      }

			iconLabel.setPreferredSize(new Dimension(iconWidth, iconHeight));
      componentIds.put(iconLabel, uniqueID);
      componentIds.put(nameLabel, uniqueID);
      iconLabelById.put(uniqueID, iconLabel);
      nameLabelById.put(uniqueID, nameLabel);
      // isFirstTime is true only for newly created labels, so listeners and tooltip registration
      // are attached once per label.
      addParticipant(role, iconLabel, nameLabel, true);
    }
    else{
      nameLabel = (JLabel)nameLabelById.get(uniqueID);
      nameLabel.setText(user.getFirstName()+" "+user.getLastName());
      iconLabel = (JLabel)iconLabelById.get(uniqueID);

      if (messageType.equals(TROUBLE)) {
       if (speaking.equals("t")) {
         iconLabel.setIcon(troubleSpeakIcon);
       }
       else {
         iconLabel.setIcon(troubleIcon);
       }
        troubleCount++;
      }
      else if (messageType.equals(QUESTION)){
        if (speaking.equals("t")) {
          iconLabel.setIcon(questionSpeakIcon);
        }
        else {
          iconLabel.setIcon(questionIcon);
        }
        questionCount++;
      }
      else{
        if (role.equals("host")) {
          if (speaking.equals("t")) {
            iconLabel.setIcon(hostSpeakIcon);
          }
          else {
            iconLabel.setIcon(hostIcon);
          }
        }
        else if (role.equals("participant")) {
          if (speaking.equals("t")) {
            iconLabel.setIcon(participantSpeakIcon);
          }
          else {
            iconLabel.setIcon(participantIcon);
          }
        }
        else{
          if (speaking.equals("t")) {
            iconLabel.setIcon(presenterSpeakIcon);
          }
          else {
            iconLabel.setIcon(presenterIcon);
          }
        }
      }
      // A reused label is passed with isFirstTime false, so it is added to the views again without
      // extra listeners.
      addParticipant(role, iconLabel, nameLabel, false);
    }
    updateToolTip(uniqueID);
  }

  /** 
   * add participant to UI
   * @param role String
   * @param iconLabel JLabel
   * @param nameLabel JLabel
   * @param isFirstTime boolean
   */
  public void addParticipant(String role, JLabel iconLabel, JLabel nameLabel, boolean isFirstTime){

    // Each addMouseListener call adds another listener, so registering again on reuse would fire
    // every mouse handler more than once.
    if (isFirstTime) {
      ToolTipManager sharedManager = ToolTipManager.sharedInstance();
			sharedManager.unregisterComponent(iconLabel);
			sharedManager.unregisterComponent(nameLabel);
      toolTipManager.registerComponent(iconLabel);
      toolTipManager.registerComponent(nameLabel);
      iconLabel.addMouseListener(this);
      iconLabel.addMouseMotionListener(this);
    }
    auditoriumView.addParticipant(role, iconLabel);
    listView.addParticipant(iconLabel, nameLabel);
    // userCount rises on every call, which balances the decrement in removeParticipant when a user
    // rejoins.
    userCount++;
    auditorium.setUserCount(userCount);
    auditorium.setTroubleCounts(troubleCount);
    auditorium.setQuestionCounts(questionCount);
  }

  /** 
   * Remove participant from the list of usersById
   * @param user User
   */
  public void removeParticipant(User user){
		// Removes the user from usersById and both views and adjusts the counters by the stored
		// status; the other tables and the labels stay, so a rejoin can restore the user.
		if (user != null) {
			String uniqueId = user.getUserID().getID();
			String messageType = (String)statusById.get(uniqueId);
			JLabel iconLabel = (JLabel) iconLabelById.get(uniqueId);
			usersById.remove(uniqueId);

			listView.removeParticipant(iconLabel);
			auditoriumView.removeParticipant(iconLabel);
			userCount--;
			if (messageType.equals(TROUBLE)) {
				troubleCount--;
				if (troubleCount < 0) {
					troubleCount = 0;
				}
				auditorium.setTroubleCounts(troubleCount);
			}
			if (messageType.equals(QUESTION)) {
				questionCount--;
				if (questionCount < 0) {
					questionCount = 0;
				}
				auditorium.setQuestionCounts(questionCount);
			}
			auditorium.setUserCount(userCount);
		}
  }

  /** 
   * The string we are adding might not be nice.  Wrap it at
   * a given character width
   * @param int width
   * @param String value
   * @return String
   */
  private String wrapText(int width, String value) {
    String newString = "";

    StringTokenizer nlTokenizer = new StringTokenizer(value, "\n");

    while (nlTokenizer.hasMoreTokens()) {
      newString += "\n";

      String nextLine = nlTokenizer.nextToken();
      StringTokenizer nonSpaceTokenizer = new StringTokenizer(nextLine, " ");
      int chars = 0;
      int numberOfTokens = 0;

      while (nonSpaceTokenizer.hasMoreTokens()) {
        String nonSpaceString = nonSpaceTokenizer.nextToken();

        if ((chars + nonSpaceString.length()) < width) {
          newString += (nonSpaceString + " ");
          numberOfTokens++;
          chars += nonSpaceString.length() + 1;
        }
        else if (chars + nonSpaceString.length() == width) {
         newString += (nonSpaceString + "\n");
         numberOfTokens = 0;
         chars = 0;
        }
        else {
          if (numberOfTokens > 0) {
            newString += "\n";
          }
          numberOfTokens = 0;

          while (true) {
            if (nonSpaceString.length() < width) {
              newString += (nonSpaceString + " ");
              chars = nonSpaceString.length() + 1;
              break;
            }
            else if (nonSpaceString.length() == width) {
              newString += (nonSpaceString + "\n");
              chars = 0;
              break;
            }
            else {
              newString += (nonSpaceString.substring(0, width) + "\n");
              nonSpaceString = nonSpaceString.substring(width);
            }
          }

          if (chars == 0) {
            numberOfTokens = 0;
          }
          else {
            numberOfTokens++;
          }
        }
      }
    }
    return newString;
  }

  /** 
   * create user dialog
   * @param type String
   * @return ZenvotroJDialog
   */
  private ZenvotroJDialog createDialogWindow(String type) {
    // The type decides the target and bookkeeping. Instant message dialogs target selectedUser and
    // go into openDialogs. Question and trouble dialogs target myUser and are kept in their own
    // fields for reuse. Set Label dialogs go into openDialogs.
    ZenvotroJDialog dialog = new ZenvotroJDialog();
    User user = null;
    if (type.equals(INSTANTMESSAGE)){
      user = selectedUser;
      // define dialog title
      dialog.setTitle("Instant Message To: "+selectedUser.getFirstName()+" "+selectedUser.getLastName());
      openDialogs.addElement(dialog);
    } else{
      if (type.equals(QUESTION) || type.equals(TROUBLE)){
        user = myUser;
        dialog.setTitle(type);
        if (type.equals(QUESTION)){
          questionDialog = dialog;
        }else{
          troubleDialog = dialog;
        }
      }else if (type.equals("Set Label")){
        dialog.setTitle(type);
        openDialogs.addElement(dialog);
      }
    }
    final JButton submitButton = new JButton("Submit");
    final JButton cancelButton = new JButton("Cancel");
    submitButton.setPreferredSize(new Dimension(70, 26));
    submitButton.setMargin(new Insets(1, 2, 1, 2));
    cancelButton.setPreferredSize(new Dimension(70, 26));
    cancelButton.setMargin(new Insets(1, 2, 1, 2));

    // set layout 
    dialog.getContentPane().setLayout(new GridBagLayout());

    if (type.equals("Set Label")) {
      final JTextField label = new JTextField();
      label.requestFocus();
      label.setPreferredSize(new Dimension(250, 25));

      // add object to the dialog box
      constrain(dialog.getContentPane(), label, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 0.0, 5, 5, 5, 5);
      // The caller's ID is captured now, so a later right-click on another caller does not
      // redirect this dialog.
      submitButton.addActionListener(new MyDialogActionListener(dialog, selectedPhoneUser, label, type));
    } 
    else {
      final JTextArea text = new JTextArea();
      text.requestFocus();
      text.setEditable(true);
      text.setLineWrap(true);
      text.setWrapStyleWord(true);
      JScrollPane scrollPane = new JScrollPane(text);
      scrollPane.setPreferredSize(new Dimension(250, 80));
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      // add object to the dialog box
      constrain(dialog.getContentPane(), scrollPane, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 5, 5, 5, 5);
      // The target user is captured now, so a later change of selectedUser does not change who
      // receives this message.
      submitButton.addActionListener(new MyDialogActionListener(dialog, user, text, type));
    }

    // when cancel button is clicked, this dialog box should be shut down
    cancelButton.addActionListener(new MyDialogActionListenerForStop(dialog, type));

    JPanel buttonLine = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 1));
    buttonLine.setPreferredSize(new Dimension(150, 28));
    buttonLine.add(submitButton);
    buttonLine.add(cancelButton);
    constrain(dialog.getContentPane(), buttonLine, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 2, 5);

    dialog.pack();
    return dialog;
  }

  /**
   * Create dialog to ask user type in message, after sumit, sent out to that user
   */
  public void createDialog(String messageType,Component component){
    ZenvotroJDialog dialog = null;

    // Instant message and Set Label dialogs are built new on every call, while question and
    // trouble dialogs are reused while their fields are set; any other type shows nothing.
    if (messageType.equals(INSTANTMESSAGE)){
      dialog = createDialogWindow(messageType);
    }
    else{
      if (messageType.equals(QUESTION) || messageType.equals(TROUBLE)) {
        if (messageType.equals(QUESTION)){
          if (questionDialog != null) {
						dialog = questionDialog;
          } else{
            dialog = createDialogWindow(messageType);
          }
        }
        else {
          if (troubleDialog != null) {
						dialog = troubleDialog;
          }
          else{
            dialog = createDialogWindow(messageType);
          }
        }
      }
      else if (messageType.equals("Set Label")){
        dialog = createDialogWindow(messageType);
      }
    }
    if (dialog != null){
      //place dialog
      dialog.setLocationRelativeTo(component);
      dialog.setVisible(true);

      // maintain dialog status
			dialog.addWindowListener(new MyWindowListener(dialog, messageType));
    }
  }

  /**
   * Send an Instant Message to the specified user on the public stream
   * @param User user; String message
   */
  public void sendInstantMessage(User user, String message){
    // Sent as a request to the one user's destination with a 2000 ms wait; the reply is not read.
    // A failure is logged and shown to the user as a warning.
    GMS_ObjectMessage outboundMessage = null;

    try {
      outboundMessage = (GMS_ObjectMessage) publicPublisher.createMessage((short) 0, (short) 3);
      outboundMessage.setProperty(MESSAGETYPE, INSTANTMESSAGE);
      outboundMessage.setProperty(MESSAGECONTENT, message);
      outboundMessage.setObject(myUser);
      GMS_UserDestinationSelector destinationSelector = (GMS_UserDestinationSelector)publicPublisher.createDestinationSelector("GMS_UserDestinationSelector");
      destinationSelector.setUserID(user.getUserID());
      GMS_Destination destination = publicStream.findDestination(destinationSelector);

      // Send the request
      publicPublisher.request(outboundMessage, destination, 2000);
    }
    catch (GXO_Exception exception) {
      LogManager.err("Instant message", "Unable to send instant message to user: "+user.getUserID().toString(),exception);
      String informMessage = "Instant messsage to "+user.getFirstName()+" "+user.getLastName()
                             +" may not be sent, please try later.";
      JOptionPane.showMessageDialog(auditorium, informMessage, INSTANTMESSAGE, JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Utility routine to constrain objects into a grid bag layout
   * @param container The container to stick the object in
   * @param component The object to place in the container
   * @param gridx column index
   * @param gridy row index
   * @param gridwidth column width
   * @param gridheight row height
   * @param fill fill direction
   * @param anchor desired anchor
   * @param weightx width weight
   * @param weighty height weight
   * @param top top margin
   * @param left left margin
   * @param bottom bottom margin
   * @param right right margin
   */
  public void constrain(Container container, Component component,
                        int gridx, int gridy, int gridwidth, int gridheight,
                        int fill, int anchor, double weightx, double weighty,
                        int top, int left, int bottom, int right){

    // Copies the arguments into a fresh GridBagConstraints; the container must already use
    // GridBagLayout, or the cast below fails.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    gridBagConstraints.gridx = gridx;
    gridBagConstraints.gridy = gridy;
    gridBagConstraints.gridwidth = gridwidth;
    gridBagConstraints.gridheight = gridheight;
    gridBagConstraints.fill = fill;
    gridBagConstraints.anchor = anchor;
    gridBagConstraints.weightx = weightx;
    gridBagConstraints.weighty = weighty;

    // Insets are set only when the margins add up to more than zero; otherwise the default zero
    // insets remain.
    if (top + bottom + left + right > 0) {
      gridBagConstraints.insets = new Insets(top, left, bottom, right);
    }

    ((GridBagLayout)container.getLayout()).setConstraints(component, gridBagConstraints);
    container.add(component);
  }

  /**
   * Called when the role has changed
   * @param rolename The name of the new role
   */
  public void roleChanged(String rolename) {
    // The argument is ignored; the current role is read again and compared with the stored one. On
    // a change, the role is broadcast, and a new host's own request dialogs are closed because
    // receivers ignore requests from hosts. The local icon is then updated through updateRole and
    // the view switched.
    String newRole = capabilitiesManager.getCurrentApplicationRole().toLowerCase();

    if (!newRole.equals(myRole)) {
			myRole = newRole;
			broadcastMessage(myUser, ROLE_CHANGE, newRole);
			if (myRole.equals("host")) {
				if (troubleDialog != null) {
					troubleDialog.dispose();
					troubleDialog = null;
				}
				if (questionDialog != null) {
					questionDialog.dispose();
					questionDialog = null;
				}
			}
			updateRole(myUserId, myRole);
			auditorium.changeView(myRole);
    }
  }

  /**
   * Called when the capability mode changes
   * @param m Capability mode
   */
  public void modeChanged(short m) {
  }

  public void remoteCapabilityChanged(String capability, boolean enabled, UserID userId) {
  }

  public void capabilityChanged(String capability, boolean enabled) {
  }

  /**
   * deactive
   */
  public void deactivate() {
    // deactivate popupmenu
    controlPopupMenu.deactivate();

    // remove dialogs
    if (questionDialog != null) {
			questionDialog.setVisible(false);
			questionDialog.dispose();
      questionDialog = null;
    }
    if (troubleDialog != null) {
      troubleDialog.setVisible(false);
			troubleDialog.dispose();
      troubleDialog = null;
    }
    if (viewDialog != null) {
      viewDialog.setVisible(false);
			viewDialog.dispose();
      viewDialog = null;
    }

    // Instant message and Set Label dialogs are tracked only in openDialogs; the question, trouble
    // and view dialogs are closed through their own fields above.
    for (int i=0 ; i<openDialogs.size(); i++) {
      ZenvotroJDialog dialog = (ZenvotroJDialog)openDialogs.elementAt(i);
      dialog.setVisible(false);
			dialog.dispose();
    }
    openDialogs.removeAllElements();
  }

  /**
   * MyDialogActionListenerForStop utility class for shuting down dialog
   */
  class MyDialogActionListenerForStop implements ActionListener {
    private ZenvotroJDialog dialog;
    private String type;

    MyDialogActionListenerForStop(ZenvotroJDialog dialog, String type) {
      this.dialog = dialog;
      this.type = type;
    }

    /**
     * Cancel closes the dialog and, for question or trouble, frees the field and clears the
     * never-mind state, since no request was sent.
     */
    public void actionPerformed(ActionEvent evt) {
      if (openDialogs.contains(dialog)) {
        openDialogs.removeElement(dialog);
      }
      dialog.setVisible(false);
      dialog.dispose();
      if (type.equals(QUESTION)) {
        questionDialog = null;
        auditorium.clearNeverMind();
      }
      if (type.equals(TROUBLE)) {
        troubleDialog = null;
        auditorium.clearNeverMind();
      }
      if (type.equals(VIEW)) {
        viewDialog = null;
      }
    }
  }

  /**
   * MyDialogActionListener utility class, when button is clicked, dialog should be shutdown
   */
  class MyDialogActionListener implements ActionListener {
    private ZenvotroJDialog dialog;
    private User user = null;
    private Component component;
    private String type;
    private String phoneUserId = null;

    MyDialogActionListener(ZenvotroJDialog dialog, User user, Component component, String type) {
      this.dialog = dialog;
      this.user = user;
      this.component = component;
      this.type = type;
    }

    /**
     * This constructor is used by the Set Label dialog and keys the rename by the caller's ID
     * instead of a User.
     */
    MyDialogActionListener(ZenvotroJDialog dialog, String phoneUserId, Component component, String type) {
      this.dialog = dialog;
      this.phoneUserId = phoneUserId;
      this.component = component;
      this.type = type;
    }

    /**
     * Submit closes the dialog first. Empty instant messages are not sent, requests from a host
     * are dropped, and an empty request text only clears the never-mind state.
     */
    public void actionPerformed(ActionEvent evt) {
      if (openDialogs.contains(dialog)) {
        openDialogs.removeElement(dialog);
      }
      dialog.setVisible(false);
			dialog.dispose();

      if (type.equals(INSTANTMESSAGE)){
        if (((JTextArea)component).getText().length() > 0){
          sendInstantMessage(user, ((JTextArea)component).getText());
        }
      }
      else if (type.equals(TROUBLE) || type.equals(QUESTION)) {
        if (! myRole.equals("host")){
          if (((JTextArea)component).getText().length() > 0) {
            broadcastMessage(user, type, ((JTextArea)component).getText());
          } else {
            auditorium.clearNeverMind();
          }
        }
      }
      else if (type.equals("Set Label")){
        String line = ((JTextField)component).getText();
        // The rename applies only locally and only while the caller is still present; the tooltip
        // follows the same rules as addPhoneUser, including the 40-character cut.
        if (line != null && line.length() > 0){
          if (phoneNames.containsKey(phoneUserId)) {
            synchronized(phoneLock) {
              phoneNames.put(phoneUserId, line);
            }
            JLabel phoneNameLabel = (JLabel)phoneNameLabels.get(phoneUserId);
            phoneNameLabel.setText(line);
            phoneNameLabel.repaint(100);
            listView.repaint(100);
            auditoriumView.repaint(100);

            // update tooltip
            String message = "Phone Caller";
            if (!line.equals("Phone Caller")) {
              message += "; "+line;
            }
            if (message.length() > 40) {
              message = message.substring(0,37)+"...";
            }
            ((JLabel)phoneIconLabels.get(phoneUserId)).setToolTipText(message);
            phoneNameLabel.setToolTipText(message);
          }
        }
      }

      // Clearing the field makes the next question or trouble request build a fresh, empty dialog.
      if (type.equals(QUESTION)) {
        questionDialog = null;
      }
      if (type.equals(TROUBLE)) {
        troubleDialog = null;
      }
    }
  }

	/**
	 * Treats the window close box like Cancel: the dialog is disposed, a question or trouble field
	 * is cleared and the never-mind state reset, and the dialog is dropped from openDialogs.
	 */
	class MyWindowListener extends WindowAdapter {
    private String type;
    private ZenvotroJDialog dialog = null;
		MyWindowListener(ZenvotroJDialog dialog, String type) {
			this.dialog = dialog;
      this.type = type;
		}
		public void windowClosing(WindowEvent e) {
			if (type.equals(TROUBLE)) {
        if (troubleDialog != null) {
          troubleDialog.dispose();
					troubleDialog = null;
        }
        auditorium.clearNeverMind();
      }
      else if (type.equals(QUESTION)) {
        if (questionDialog != null) {
          questionDialog.dispose();
					questionDialog = null;
        }
        auditorium.clearNeverMind();
      }
			dialog.setVisible(false);
			dialog.dispose();
			if (openDialogs.contains(dialog)) {
				openDialogs.removeElement(dialog);
			}
			dialog = null;
		}
	}
}
