/*
 * Drives each user-facing job through a live session that the SessionDriver helpers build: Ann as
 * host, Bob and Cy as participants, each in their own window. Actions run as tasks on the Swing
 * event thread through run or onEdt. The assertions then read other users' windows, to show that
 * one user's action reached every view. Each test gets a new session, because JUnit 4 builds a new
 * instance for each test method. After each test, every window is disposed.
 */
package com.zenvotro.auditoriumsharedlet;

import static com.zenvotro.auditoriumsharedlet.SessionDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.zenvotro.concepts.User;
import com.zenvotro.concepts.UserID;
import com.zenvotro.sharedlet.SharedletSessionLogicInfo;

import java.awt.CheckboxMenuItem;
import java.awt.Container;
import java.awt.Menu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ToolTipManager;

import org.junit.After;
import org.junit.Test;

/** One test a job of ../shared/JOBS.md, run through the example's session of a host and two participants. */
public class JobsTest {
  /**
   * The example's constructor sets the initial naming context and starts the one session logic
   * before any user is added.
   */
  private SessionDriver session = new SessionDriver();
  /**
   * The text after the last colon is the role. The name is split at its first space, so here the
   * user ID is "Ann Lee", the first name "Ann" and the last name "Lee". Bob and Cy give no role,
   * so they get participant.
   */
  private JFrame ann = session.add("Ann Lee:host");
  private JFrame bob = session.add("Bob Stone");
  private JFrame cy = session.add("Cy Park");

  /**
   * Disposing a window runs the example's windowClosed handler, which deactivates that user's view
   * and leaves the session.
   */
  @After
  public void closeWindows() {
    closeAll();
  }

  private static void report(JFrame user, String kind, String text) {
    // Both steps share one event-thread task. answer looks the dialog up by its title among
    // visible windows, so the button click must already have shown it.
    run(() -> {
      button(user, kind).doClick();
      answer(kind, text, "Submit");
    });
  }

  private CheckboxMenuItem drawControlOfBob() {
    // The popup is read by reflection from the logic's controlPopupMenu field after a right click
    // on Bob's row. The draw checkbox is then found there or in a submenu. Callers fetch it again
    // after each change to read Bob's current control.
    return onEdt(() -> {
      onRow(ann, "Bob Stone", true);
      return (CheckboxMenuItem) item(popup(ann), "draw");
    });
  }

  @Test
  public void loadGivesTheStartedViewAndLogic() throws Exception {
    // The first child of the content pane is the component that the view's Java renderer gave.
    assertTrue(cy.getContentPane().getComponent(0) instanceof Auditorium);
    // the session logic answered the view's state request: it lists every user
    assertEquals(asList("Ann Lee", "Bob Stone", "Cy Park"), rows(cy));
    // A new sharedlet that is asked for an ID it doesn't own gives null.
    AuditoriumSharedlet sharedlet = new AuditoriumSharedlet();
    assertNull(sharedlet.getView("Whiteboard View"));
    assertNull(sharedlet.getSessionLogic("Whiteboard Logic"));

    // System.err is captured to read what loadDocument logs. It is put back in finally, so a
    // failing call can't leave later tests writing into the buffer.
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setErr(new PrintStream(log));
    try {
      sharedlet.loadDocument(new URL("file:/notes.txt"));
    } finally {
      System.setErr(err);
    }
    assertTrue(log.toString().contains("file:/notes.txt but doesn't support the document type"));

    AuditoriumSharedletInfo info = new AuditoriumSharedletInfo();
    assertEquals("application/x-sharedlet-auditorium", info.getMIMEType());
    assertEquals("Auditorium View", info.getViewInfo("Auditorium View").getID());
    assertEquals("Auditorium Session Logic", ((SharedletSessionLogicInfo) info.getLogicInfos().get(0)).getID());
  }

  @Test
  public void sessionStateReachesLaterViewsAndLeavesAreAnnounced() {
    // Bob reports before Dee joins, so Dee's tooltip can only come from the session's state. The
    // tooltip has the form "name; status".
    report(bob, "Trouble", "lost");
    JFrame dee = session.add("Dee Ray");
    assertEquals("Bob Stone; Trouble", icon(dee, "Bob Stone").getToolTipText());
    // close runs an empty event-thread task after dispose, so the windowClosed handler has run
    // before these assertions.
    close(bob);
    assertEquals(asList("Ann Lee", "Cy Park", "Dee Ray"), rows(dee));
    assertEquals(asList("Ann Lee", "Cy Park", "Dee Ray"), rows(ann));
  }

  @Test
  public void ownUserAndRolePanel() {
    // The host gets no Trouble button. count returns the text of the label whose tooltip ends with
    // " participants": "3" for three users.
    assertNotNull(label(ann, "Ann Lee"));
    assertNull(button(ann, "Trouble"));
    assertEquals("3", count(ann, " participants"));
    assertNotNull(label(bob, "Bob Stone"));
    assertNotNull(button(bob, "Trouble"));
    assertNotNull(button(bob, "Question"));
  }

  @Test
  public void usersTakeTheirPlacesAndLeave() {
    JLabel annIcon = icon(ann, "Ann Lee");
    JLabel bobIcon = icon(ann, "Bob Stone");
    // Participants share one audience container. The host's icon sits in another container, whose
    // parent's first child is the "stage" label.
    Container audience = bobIcon.getParent();
    assertEquals("stage", ((JLabel) annIcon.getParent().getParent().getComponent(0)).getText());
    assertSame(audience, icon(ann, "Cy Park").getParent());
    assertNotSame(audience, annIcon.getParent());

    session.add("Al Bell");
    // Rows are ordered by name, so "Al Bell" comes before "Ann Lee".
    assertEquals(asList("Al Bell", "Ann Lee", "Bob Stone", "Cy Park"), rows(ann));
    assertEquals("4", count(ann, " participants"));
    // The seat count is taken before Bob leaves. Afterwards Bob's icon is detached but the count
    // is unchanged, so his seat stays as a place rather than being removed.
    int seats = audience.getComponentCount();
    close(bob);
    assertEquals(asList("Al Bell", "Ann Lee", "Cy Park"), rows(ann));
    assertEquals("3", count(ann, " participants"));
    assertNull(bobIcon.getParent());
    assertEquals(seats, audience.getComponentCount());
  }

  @Test
  public void switchButtonSwapsTheViews() {
    // The window starts on the list view. The first click gives the auditorium view, and the
    // second brings the list view back.
    run(() -> button(bob, "Switch View").doClick());
    assertEquals(1, all(bob, AuditoriumView.class).size());
    assertEquals(0, all(bob, ListView.class).size());
    run(() -> button(bob, "Switch View").doClick());
    assertEquals(0, all(bob, AuditoriumView.class).size());
    assertEquals(1, all(bob, ListView.class).size());
  }

  @Test
  public void troubleAndQuestionReachEveryView() {
    // Once Trouble is clicked, the button becomes Never Mind even before the dialog is submitted.
    run(() -> button(bob, "Trouble").doClick());
    assertNull(button(bob, "Trouble"));
    assertNotNull(button(bob, "Never Mind"));
    run(() -> answer("Trouble", "cannot hear", "Submit"));
    report(cy, "Question", "which page?");
    assertEquals("1", count(ann, "have trouble"));
    assertEquals("1", count(ann, "have question"));
    assertEquals("Bob Stone; Trouble", icon(cy, "Bob Stone").getToolTipText());
    assertEquals("Cy Park; Question", icon(bob, "Cy Park").getToolTipText());
    assertNotNull(button(bob, "Never Mind"));
  }

  @Test
  public void neverMindWithdrawsInEveryView() {
    report(bob, "Question", "why?");
    // Withdrawing resets Ann's count to 0 and Cy's tooltip to the bare name, and gives Bob his
    // Question button back.
    run(() -> button(bob, "Never Mind").doClick());
    assertEquals("0", count(ann, "have question"));
    assertEquals("Bob Stone", icon(cy, "Bob Stone").getToolTipText());
    assertNotNull(button(bob, "Question"));
  }

  @Test
  public void hostClearsTroubleFromThePopupMenu() {
    report(bob, "Trouble", "lost");
    run(() -> {
      // A right click sends the popup trigger on Bob's row in Ann's list. choose fires the item's
      // action listeners as the menu would.
      onRow(ann, "Bob Stone", true);
      choose(item(popup(ann), "Clear Trouble"));
    });
    assertEquals("0", count(ann, "have trouble"));
    assertEquals("Bob Stone", icon(cy, "Bob Stone").getToolTipText());
    assertNotNull(button(bob, "Trouble"));
  }

  @Test
  public void doubleClickViewsTheText() {
    report(bob, "Trouble", "lost");
    // A participant's double click opens no view dialog. The host's double click on the icon shows
    // "name:\ntext".
    run(() -> onRow(cy, "Bob Stone", false));
    assertNull(dialog("View Trouble"));
    run(() -> doubleClick(icon(ann, "Bob Stone")));
    assertEquals("Bob Stone:\nlost", text(dialog("View Trouble")));
  }

  @Test
  public void instantMessageReachesItsUser() {
    run(() -> {
      onRow(ann, "Cy Park", true);
      choose(item(popup(ann), "Instant Message"));
      answer("Instant Message To: Cy Park", "see me after", "Submit");
    });
    JLabel mine = label(cy, "Cy Park");
    // Only the receiver's own name label changes its tooltip. Double-clicking that label shows the
    // message as "sender: \ntext\n\n" and resets the tooltip.
    assertEquals("You Have New Message", mine.getToolTipText());
    assertEquals("No New Message", label(bob, "Bob Stone").getToolTipText());
    run(() -> doubleClick(mine));
    assertEquals("Ann Lee: \nsee me after\n\n", text(dialog("Instant Message")));
    assertEquals("No New Message", mine.getToolTipText());
  }

  @Test
  public void hostSetsARoleThatEveryViewFollows() {
    run(() -> onRow(ann, "Bob Stone", true));
    // The Set Role submenu offers three roles, and the current one, participant, is disabled.
    Menu roles = (Menu) item(popup(ann), "Set Role");
    assertEquals(3, roles.getItemCount());
    assertTrue(item(roles, "Moderator").isEnabled());
    assertFalse(item(roles, "Participant").isEnabled());
    // Once Bob is made host, his own window drops the Trouble button and other views tag him ";
    // Host". Cy, a participant, gets no Set Role item.
    run(() -> choose(item(roles, "Host")));
    assertNull(button(bob, "Trouble"));
    assertEquals("Bob Stone; Host", icon(cy, "Bob Stone").getToolTipText());
    run(() -> onRow(cy, "Ann Lee", true));
    assertNull(item(popup(cy), "Set Role"));
  }

  @Test
  public void hostGivesAndRemovesControl() {
    // Loading the whiteboard type with its moderatable element "draw" gives each user a draw
    // control checkbox in the host's popup.
    session.example.loadSharedletType("application/x-sharedlet-whiteboard", "draw");
    assertFalse(drawControlOfBob().getState());
    run(() -> choose(item(popup(ann), "Give All Control")));
    assertTrue(drawControlOfBob().getState());
    run(() -> choose(item(popup(ann), "Remove All Control")));
    CheckboxMenuItem draw = drawControlOfBob();
    assertFalse(draw.getState());
    // choose flips the checkbox state and then fires its item listeners with the new state, as the
    // AWT menu does.
    run(() -> choose(draw));
    assertTrue(drawControlOfBob().getState());
  }

  @Test
  public void speakMessageSwitchesTheIcon() {
    JLabel bobIcon = icon(ann, "Bob Stone");
    Icon quiet = bobIcon.getIcon();
    // This User is built apart from the session's Bob but has an equal UserID. The speak message
    // goes on the private stream as an object message carrying that user.
    User user = new User(new UserID("Bob Stone"), "Bob", "Stone");
    send("private", user, "messagetype", "speak", "messagecontent", "t");
    assertNotSame(quiet, bobIcon.getIcon());
    send("private", user, "messagetype", "speak", "messagecontent", "f");
    // "f" restores the very same quiet Icon instance, not just an equal one.
    assertSame(quiet, bobIcon.getIcon());
  }

  @Test
  public void phoneCallerComesSpeaksIsLabelledAndGoes() {
    // Phone caller events come as text messages on the public stream. The "label" property
    // identifies the caller, and the same value is used when they leave.
    send("public", null, "messagetype", "phoneuser", "command", "PhoneUserJoin", "label", "line 7", "isSpeaking", "f");
    assertEquals(asList("Ann Lee", "Bob Stone", "Cy Park", "Phone Caller"), rows(ann));
    assertEquals("4", count(ann, " participants"));
    JLabel caller = icon(ann, "Phone Caller");
    Icon quiet = caller.getIcon();
    send("public", null, "messagetype", "phoneuser", "command", "speaking", "label", "line 7", "isSpeaking", "t");
    assertNotSame(quiet, caller.getIcon());

    run(() -> {
      onRow(ann, "Phone Caller", true);
      choose(item(popup(ann), "Label"));
      answer("Set Label", "Dee at home", "Submit");
    });
    // The label the host sets shows in the host's row and tooltip. Bob's list still shows "Phone
    // Caller" as the fourth row.
    assertEquals("Dee at home", rows(ann).get(3));
    assertEquals("Phone Caller; Dee at home", caller.getToolTipText());
    assertEquals("Phone Caller", rows(bob).get(3));

    send("public", null, "messagetype", "phoneuser", "command", "PhoneUserLeft", "label", "line 7");
    assertEquals(asList("Ann Lee", "Bob Stone", "Cy Park"), rows(ann));
    assertEquals("3", count(ann, " participants"));
  }

  @Test
  public void deactivateClosesTheViewsDialogs() {
    // Both dialogs are left open without being answered, so that deactivate has something to
    // close.
    run(() -> {
      button(bob, "Trouble").doClick();
      onRow(bob, "Cy Park", true);
      choose(item(popup(bob), "Instant Message"));
    });
    assertNotNull(dialog("Trouble"));
    assertNotNull(dialog("Instant Message To: Cy Park"));
    // deactivate is called directly on the Auditorium component, without closing the window.
    run(() -> ((Auditorium) bob.getContentPane().getComponent(0)).deactivate());
    assertNull(dialog("Trouble"));
    assertNull(dialog("Instant Message To: Cy Park"));
  }

  @Test
  public void labelsCarryToolTips() {
    report(bob, "Question", "why?");
    assertEquals("Ann Lee; Host", icon(cy, "Ann Lee").getToolTipText());
    assertEquals("Cy Park", icon(cy, "Cy Park").getToolTipText());
    // Passing the full tooltip text shows the whole wording, "3 participants" and "1 participants
    // have question", not just its ending.
    assertEquals("3", count(ann, "3 participants"));
    assertEquals("1", count(ann, "1 participants have question"));
    JTable table = table(cy);
    // Column 1 holds names and row 1 is Bob, since rows are sorted. The mouse event points 2
    // pixels inside that cell.
    Rectangle bobsName = table.getCellRect(1, 1, true);
    assertEquals("Bob Stone; Question", table.getToolTipText(
        new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, bobsName.x + 2, bobsName.y + 2, 0, false)));
    assertEquals(2000, ToolTipManager.sharedInstance().getInitialDelay());
  }
}
