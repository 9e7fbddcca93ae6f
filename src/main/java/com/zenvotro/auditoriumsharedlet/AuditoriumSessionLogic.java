/*
 * Keeps the shared server-side state of an auditorium session: each participant's status (ok,
 * Trouble or Question), message, role and speak flag, keyed by user ID string. Views send messages
 * over the private stream. onMessage updates the tables and sends each accepted message back out
 * on the public stream, and onRequest replies with a snapshot of every table. userJoined and
 * userLeft take session events, add or reactivate users and broadcast join or left notices. init
 * must run first, because it sets up the streams and services the other methods use.
 */
package com.zenvotro.auditoriumsharedlet;

import com.zenvotro.concepts.User;
import com.zenvotro.gxo.GMS_Message;
import com.zenvotro.gxo.GMS_MessageListener;
import com.zenvotro.gxo.GMS_MessageReplyer;
import com.zenvotro.gxo.GMS_ObjectMessage;
import com.zenvotro.gxo.GMS_Stream;
import com.zenvotro.gxo.GMS_StreamPublisher;
import com.zenvotro.gxo.GMS_StreamSubscriber;
import com.zenvotro.gxo.GXO_Exception;
import com.zenvotro.naming.Context;
import com.zenvotro.sharedlet.CapabilitiesManager;
import com.zenvotro.sharedlet.CommunicationService;
import com.zenvotro.sharedlet.PermissionDeniedException;
import com.zenvotro.sharedlet.SessionEvent;
import com.zenvotro.sharedlet.SessionListener;
import com.zenvotro.sharedlet.SessionManager;
import com.zenvotro.sharedlet.SharedletSessionLogic;
import com.zenvotro.util.misc.LogManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AuditoriumSessionLogic implements SharedletSessionLogic, GMS_MessageListener, SessionListener {

  private Context context;

  // Store all the participants even if they left the session.
  // The following four tables use username str as key
  private Hashtable userStates = new Hashtable();
  private Hashtable userMessages = new Hashtable();
  private Hashtable userRoles = new Hashtable();
  private Hashtable userSpeak = new Hashtable();
  //hold the username that has joined the session already
  private Hashtable joinedUsers = new Hashtable();
  private Vector userList = new Vector();

  // Communication between the different instances of the sharedlet will be over these two streams. The
  // private stream carries messages from the views to this session logic, and the public stream
  // carries the broadcasts from this session logic back to all the views.
  private GMS_Stream publicStream;
  private GMS_Stream privateStream;
  private GMS_StreamPublisher publicPublisher;
  private GMS_StreamPublisher privatePublisher;
  private GMS_StreamSubscriber publicSubscriber;
  private GMS_StreamSubscriber privateSubscriber;
  /**
   * A new String instance rather than a literal, so this object is the lock for this instance
   * alone; onMessage, onRequest and, through sessionLock, userJoined and userLeft all synchronize
   * on it.
   */
  private Object messageLock = new String();
  // joins and leaves change the same tables as the messages, so they take the same lock
  private Object sessionLock = messageLock;
  private CommunicationService communicationService;
  private SessionManager sessionManager;
  private CapabilitiesManager capabilitiesManager = null;

  /**
   * Each stream is looked up by name and created only if absent, so instances that use the same
   * MIME-based name share one stream. Only the private stream gets a subscriber with this object
   * as listener. Any exception is logged and skips the remaining steps, leaving later fields null.
   */
  public void init(Context context){
    this.context = context;
    try{
      communicationService = (CommunicationService) this.context.lookup("services/CommunicationService");
      publicStream = communicationService.findStream(AuditoriumSharedletInfo.g_sharedletMIME + "/public");
      if(publicStream == null)
        publicStream =
         communicationService.createStream(AuditoriumSharedletInfo.g_sharedletMIME + "/public");
      publicPublisher = publicStream.createPublisher();

      privateStream = communicationService.findStream(AuditoriumSharedletInfo.g_sharedletMIME + "/private");
      if(privateStream == null)
        privateStream =
         communicationService.createStream(AuditoriumSharedletInfo.g_sharedletMIME + "/private");
      privateSubscriber = privateStream.createSubscriber();
      privateSubscriber.setMessageListener(this);
      privatePublisher = privateStream.createPublisher();
      sessionManager = (SessionManager) this.context.lookup("services/SessionManager");

      // Registering here routes session join and leave events to userJoined and userLeft.
      sessionManager.addSessionListener(this);
      //lookup capabilities manager to get the remote appliaction's role.
      capabilitiesManager  = (CapabilitiesManager) this.context.lookup("services/CapabilitiesManager");
    }catch(Exception e){
      LogManager.err("AuditoriumSharedlet", "Unable to get comm service", e);
    }
  }

  /**
   * The sender User is the message object, and the messagetype and messagecontent properties
   * choose the update. A branch that rejects a message returns before the broadcast, so only
   * accepted messages are echoed. Types with no branch here are broadcast unchanged, and messages
   * that are not object messages are ignored.
   */
  public void onMessage(GMS_Message message){
    synchronized(messageLock){
      //If the message is a gms object message
      try{
        if(message instanceof GMS_ObjectMessage){

          GMS_ObjectMessage objMessage = (GMS_ObjectMessage) message;

          //catch the user who send the message
          User senderUser = (User) objMessage.getObject();

          //catch the user name of the sender
          String senderName = senderUser.getUserID().getID();

          // get the property of messagetype
          String msgtype = (String)objMessage.getProperty("messagetype");

          // get the content of message object
          String msgcontent = (String) objMessage.getProperty("messagecontent");

          if(msgtype.equals("clear")){

            if (userStates.containsKey(senderName) == false){
              LogManager.err("Auditorium SessionLogic onMessage", "ok or clear message, but no such user exists on this machine " + senderUser.toString());
              return;
            }
            userStates.put(senderName, "ok");
            userMessages.put(senderName, "ok!");
          }
          if(msgtype.equals("Trouble")){

            if (userStates.containsKey(senderName) == false){
              LogManager.err("Auditorium SessionLogic onMessage", "trouble message, but no such user exists on this machine " + senderUser.toString());
              return;
            }

            // A host's Trouble is dropped and not broadcast. The role lookup relies on userJoined
            // storing a role for every user it puts in userStates.
            if(((String)userRoles.get(senderName)).equals("host")) return;
            userStates.put(senderName, "Trouble");
            userMessages.put(senderName, msgcontent);
          }
          if(msgtype.equals("Question")){

            if (userStates.containsKey(senderName) == false){
              LogManager.err("Auditorium SessionLogic onMessage", "question message, but no such user exists on this machine " + senderUser.toString());
              return;
            }

            if(((String)userRoles.get(senderName)).equals("host")) return;
            userStates.put(senderName, "Question");
            userMessages.put(senderName, msgcontent);
          }
          if(msgtype.equals("role")){

		        // Unlike the other branches, an unknown sender's role message is dropped without a
		        // log entry.
		        if (userStates.containsKey(senderName) == false)
              return;

            userRoles.put(senderName, msgcontent);

            // Becoming host resets the state to ok, so a host does not keep a pending Trouble or
            // Question.
            if(msgcontent.equals("host")){
                 userStates.put(senderName, "ok");
                 userMessages.put(senderName, "ok!");
            }
          }
          if(msgtype.equals("speak")){

            // unknown users are not recorded, but the message is still broadcast
            if (userStates.containsKey(senderName))
              userSpeak.put(senderName, msgcontent);

          }
          // Reached only when no branch returned; the original type and content go to every view.
          broadcastMessage(senderUser, msgtype, msgcontent);
        }

      }catch(GXO_Exception e){
        LogManager.err("AuditoriumSharedletSessionLogic", "error on message", e);
      }
    }
  }

  /**
   * Scans the keys one by one and returns the stored key whose user ID equals aKey's, or null;
   * every key must be a User, or the cast fails.
   */
  public User findKey(Hashtable ht, User aKey) {
    Enumeration keys = ht.keys();
    while (keys.hasMoreElements()) {
      User key = (User) keys.nextElement();

      if (key.getUserID().equals(aKey.getUserID())) {
        return key;
      }
    }
    return null;
  }

  /**
   * The reply holds the five tables in a fixed order: states, messages, roles, speak flags, joined
   * users. Receivers read them by position, so this order must match theirs. Holding messageLock
   * keeps other handlers from changing the tables while the reply is built.
   */
  public void onRequest(GMS_Message message, GMS_MessageReplyer replyer){
    synchronized(messageLock){
      try{
        GMS_ObjectMessage objMessage = (GMS_ObjectMessage)
                                       privatePublisher.createMessage((short) 0, (short) 3);
        Vector statevector = new Vector();
        statevector.addElement(userStates);
        statevector.addElement(userMessages);
        statevector.addElement(userRoles);
        statevector.addElement(userSpeak);
        statevector.addElement(joinedUsers);

        objMessage.setObject(statevector);
        replyer.reply(message, objMessage);
      }catch(GXO_Exception e){
        LogManager.err("Auditorium sharedlet", "Unable to reply to state update request", e);
      }
    }
  }

  public void suspend(){}

  public void shutdown(){}

  public void resume(){}

  /**
   * Takes no lock itself; every caller in this class already holds messageLock. Failures are
   * logged and not passed on, so table changes made before a failed broadcast remain.
   */
  public void broadcastMessage(User senderUser, String msgType, String msgContent) {
    // Broadcast out the message to all the users on the public stream
    try{
      GMS_ObjectMessage objMessage = (GMS_ObjectMessage)
                                       publicPublisher.createMessage((short) 1, (short) 3);
      objMessage.setObject(senderUser);
      objMessage.setProperty("messagetype", msgType);
      objMessage.setProperty("messagecontent", msgContent);


      publicPublisher.broadcast(objMessage);
    }catch(GXO_Exception e){
      LogManager.err("Auditorium session logic server", "Unable to broadcast", e);
    }
  }

  public void userJoined(SessionEvent e){
      synchronized(sessionLock) {
      User user = (User)e.getSource();
      String usernamestr = user.getUserID().getID();
      String userrole = null;
      try {
              userrole = (String)capabilitiesManager.getRemoteApplicationRole(user.getUserID());
	      if (userrole != null)
        	 LogManager.log("AuditoriumSessionLogic", "================== use join " + user + " role: " + userrole);
      } catch (PermissionDeniedException ie) {
	      LogManager.err("Auditorium sessionLogic", "no permission to get remote role " + ie);
      }

      // Falls back from the remote role to the user's role property, then to participant; a null
      // remote role and an empty property give participant.
      if (userrole == null || userrole.length() == 0)
        userrole = (String)user.getProperty("role");
      if (userrole == null || userrole.length() == 0)
        userrole = "participant";

       LogManager.log("AuditoriumSessionLogic", "========== user join " + user.toString() + " real role: " + userrole);

      // On a first join all five tables get entries together, which keeps the rule that every key
      // in userStates also has a role, message and speak flag.
      if (userStates.containsKey(usernamestr) == false) {
	      userStates.put(usernamestr, "ok");
        userRoles.put(usernamestr, userrole);
        userSpeak.put(usernamestr, "f");
        joinedUsers.put(usernamestr, user);
        userMessages.put(usernamestr, "ok!");
        broadcastMessage(user, "join", userrole);
      } else if (joinedUsers.containsKey(usernamestr) == false) {
        // On a rejoin the earlier entries were kept, so state survives unless the role changed; a
        // participant who left in Question and rejoins as host is reset to ok with speak flag f.
        joinedUsers.put(usernamestr, user);
            // reset states if the role is different.
        if (!((String)userRoles.get(usernamestr)).equals(userrole)) {
           userStates.put(usernamestr, "ok");
           userMessages.put(usernamestr, "ok!");
           userSpeak.put(usernamestr, "f");
           userRoles.put(usernamestr, userrole);
        }
        broadcastMessage(user, "join", userrole);

      } else {
         // A join for a user who is still joined is only logged, with no broadcast.
         LogManager.err("Auditorium sessionLogic onMessage", "join message, but this user exists on this machine " + user.toString());
      }
      }
  }
  /**
   * Removes the user only from joinedUsers, keeping the other entries for a later rejoin. A leave
   * for a user who is not joined is ignored and not broadcast.
   */
  public void userLeft(SessionEvent e){
     synchronized(sessionLock) {
       User user = (User)e.getSource();
       String usernamestr = user.getUserID().getID();
       if (joinedUsers.containsKey(usernamestr) == true) {
         joinedUsers.remove(usernamestr);
         broadcastMessage(user, "left", "a user left");
       }
     }

  }
}
