// A short example that plays the collaboration platform's part, in place of the platform that is not
// to be had: it starts the one session logic, then gives each user a client context on the platform
// stand-in in stubs/ and a window with their Auditorium view.
package com.zenvotro.example;

import com.zenvotro.auditoriumsharedlet.AuditoriumSharedlet;
import com.zenvotro.auditoriumsharedlet.AuditoriumSharedletInfo;
import com.zenvotro.concepts.User;
import com.zenvotro.concepts.UserID;
import com.zenvotro.naming.Context;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.sharedlet.CapabilitiesManager;
import com.zenvotro.sharedlet.CommunicationService;
import com.zenvotro.sharedlet.JavaViewRenderer;
import com.zenvotro.sharedlet.PermissionDeniedException;
import com.zenvotro.sharedlet.SessionManager;
import com.zenvotro.sharedlet.SharedletManager;
import com.zenvotro.sharedlet.SharedletView;
import com.zenvotro.util.misc.LogManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AuditoriumExample {
  private CommunicationService communicationService = new CommunicationService();
  private SessionManager sessionManager = new SessionManager();
  private CapabilitiesManager capabilitiesManager = new CapabilitiesManager(new AuditoriumSharedletInfo());
  private Vector sharedletTypes = new Vector();

  public static void main(final String[] args) throws Exception {
    final AuditoriumExample example = new AuditoriumExample();
    boolean valid = args.length > 0;
    for (String arg : args) {
      valid = valid && example.roleOf(arg) != null;
    }
    if (!valid) {
      System.err.println("usage: AuditoriumExample \"First Last[:role]\"... (role: "
                         + example.capabilitiesManager.getApplicationRoles() + ", participant where left out)");
      System.exit(1);
    }
    // a whiteboard is loaded in the session too, so that there is control to give
    example.loadSharedletType("application/x-sharedlet-whiteboard", "draw");
    SwingUtilities.invokeAndWait(() -> {
      for (String arg : args) {
        example.addUser(arg);
      }
    });
  }

  /** A new session: before any view, its one session logic is created and started. */
  public AuditoriumExample() {
    ContextManager.setInitialContext(context(null));
    new AuditoriumSharedlet().getSessionLogic("Auditorium Session Logic");
  }

  /** The platform's services as the given user's client sees them; the host's own where user is null. */
  private Context context(User user) {
    UserID userID = user == null ? null : user.getUserID();
    Context context = new Context();
    context.bind("services/CommunicationService", communicationService.forClient(userID));
    context.bind("services/SessionManager", sessionManager.forUser(user));
    context.bind("services/CapabilitiesManager", capabilitiesManager.forUser(userID));
    context.bind("services/SharedletManager", new SharedletManager(sharedletTypes, context));
    return context;
  }

  /** Tells the session of another loaded sharedlet type and the elements that can be moderated in it. */
  public void loadSharedletType(String mimeType, String... moderatableElements) {
    sharedletTypes.addElement(mimeType);
    capabilitiesManager.setModeratableElements(mimeType, new Vector(Arrays.asList(moderatableElements)));
  }

  /** The role of "First Last:role", participant where it is left out, null where it is no application role. */
  public String roleOf(String user) {
    int colon = user.lastIndexOf(':');
    String role = colon < 0 ? "participant" : user.substring(colon + 1).toLowerCase();
    return capabilitiesManager.getApplicationRoles().contains(role) ? role : null;
  }

  /** Sets up one user, "First Last:role", with their own client and window; on the Swing event thread. */
  public JFrame addUser(String spec) {
    int colon = spec.lastIndexOf(':');
    String name = colon < 0 ? spec : spec.substring(0, colon);
    int space = name.indexOf(' ');
    final User user = new User(new UserID(name), space < 0 ? name : name.substring(0, space),
                               space < 0 ? "" : name.substring(space + 1));
    try {
      capabilitiesManager.setRemoteApplicationRole(user.getUserID(), roleOf(spec));
    } catch (PermissionDeniedException e) {
      LogManager.err("AuditoriumExample", "Unable to set the role of " + name, e);
    }
    ContextManager.setInitialContext(context(user));
    final SharedletView view = new AuditoriumSharedlet().getView("Auditorium View");

    JFrame frame = new JFrame(name);
    frame.getContentPane().add(((JavaViewRenderer) view.getRenderer("application/java")).getComponent());
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        view.deactivate();
        sessionManager.leave(user);
      }
    });
    frame.pack();
    frame.setLocationByPlatform(true);
    frame.setVisible(true);
    view.activate();
    sessionManager.join(user);
    return frame;
  }
}
