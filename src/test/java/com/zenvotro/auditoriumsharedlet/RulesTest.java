/*
 * Tests the rules beneath the jobs. ListView and AuditoriumView are built alone on the event
 * thread, with no session. The session logic is fed users joined straight through the
 * SessionManager from the naming context, and dialogs are checked to send nothing when they are
 * empty, cancelled or closed. Every window is disposed after each test.
 */
package com.zenvotro.auditoriumsharedlet;

import static com.zenvotro.auditoriumsharedlet.SessionDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.zenvotro.concepts.User;
import com.zenvotro.concepts.UserID;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.sharedlet.CapabilitiesManager;
import com.zenvotro.sharedlet.SessionManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest {
  @After
  public void closeWindows() {
    closeAll();
  }

  @Test
  public void listViewSortsNamesAndKeepsPhoneCallersLast() {
    // rows works on the bare view because table finds the JTable in it, or the view itself.
    ListView list = onEdt(ListView::new);
    run(() -> {
      // The expected order is case-insensitive ("Amy", "bob", "carl"). The phone caller stays last
      // although it was added second.
      list.addParticipant(new JLabel(), new JLabel("carl"));
      list.addPhoneUser(new JLabel(), new JLabel("Phone Caller"));
      list.addParticipant(new JLabel(), new JLabel("Amy"));
      list.addParticipant(new JLabel(), new JLabel("bob"));
    });
    assertEquals(asList("Amy", "bob", "carl", "Phone Caller"), rows(list));
    run(() -> {
      // The icon label at row 0 (Amy) identifies the row to remove. Then "dan" sorts in just ahead
      // of the phone caller.
      list.removeParticipant((JLabel) list.getValueAt(0, 0));
      list.addParticipant(new JLabel(), new JLabel("dan"));
    });
    assertEquals(asList("bob", "carl", "dan", "Phone Caller"), rows(list));
  }

  @Test
  public void auditoriumViewKeepsTheSeatOfALeftOrPromotedParticipant() {
    AuditoriumView hall = onEdt(AuditoriumView::new);
    JLabel amy = new JLabel("amy");
    JLabel bob = new JLabel("bob");
    run(() -> {
      hall.addParticipant("participant", amy);
      hall.addParticipant("participant", bob);
      // Removing Amy leaves a placeholder at index 0, so the audience still has 2 components and
      // Bob keeps index 1.
      hall.removeParticipant(amy);
    });
    Container audience = bob.getParent();
    assertEquals(2, audience.getComponentCount());
    assertNotSame(amy, audience.getComponent(0));
    assertSame(bob, audience.getComponent(1));
    // A new participant fills the first empty seat, index 0.
    run(() -> hall.addParticipant("participant", amy));
    assertSame(amy, audience.getComponent(0));

    // Promoting moves Bob out of the audience but leaves his place taken, so the count stays 2.
    // Demoting puts him back at index 1.
    run(() -> hall.promote(bob));
    assertNotSame(audience, bob.getParent());
    assertEquals(2, audience.getComponentCount());
    run(() -> hall.demote(bob));
    assertSame(bob, audience.getComponent(1));
    assertEquals(2, audience.getComponentCount());

    // empty seats set out before anyone sits down have rows of their own
    AuditoriumView room = onEdt(AuditoriumView::new);
    // The room is 150 by 120 with 16-pixel icons. Seven empty seats are set out first, and Cy
    // becomes the eighth component, index 7. After layout at preferred size, the last component
    // must end within the container's height, so the seats must wrap into rows.
    JLabel cy = new JLabel();
    cy.setPreferredSize(new Dimension(16, 16));
    run(() -> {
      room.setSize(150, 120);
      room.initialEmptyIcon(7);
      room.addParticipant("participant", cy);
      cy.getParent().setSize(cy.getParent().getPreferredSize());
      cy.getParent().doLayout();
    });
    Component last = cy.getParent().getComponent(7);
    assertTrue(last.getY() + last.getHeight() <= cy.getParent().getHeight());
  }

  @Test
  public void sessionLogicFallsBackOnRolesAndRefusesTrouble() throws Exception {
    // Only this test and the next need a session, so they build their own.
    SessionDriver session = new SessionDriver();
    JFrame ann = session.add("Ann Lee:host");
    // The initial context was last set by addUser for Ann, so these services are the ones bound
    // for Ann's client.
    SessionManager sessions = (SessionManager) ContextManager.getInitialContext().lookup("services/SessionManager");
    CapabilitiesManager capabilities =
        (CapabilitiesManager) ContextManager.getInitialContext().lookup("services/CapabilitiesManager");
    User dee = new User(new UserID("Dee Ray"), "Dee", "Ray");
    // Dee has only the role property "host" and is shown as Host. Fay has the same property but a
    // capabilities role of participant, set before she joins. She is expected to sit in the
    // audience with a plain tooltip.
    dee.setProperty("role", "host");
    User eve = new User(new UserID("Eve Moss"), "Eve", "Moss");
    User fay = new User(new UserID("Fay Lin"), "Fay", "Lin");
    fay.setProperty("role", "host");
    capabilities.setRemoteApplicationRole(fay.getUserID(), "participant");
    run(() -> {
      sessions.join(dee);
      sessions.join(eve);
      sessions.join(fay);
    });
    assertEquals("Dee Ray; Host", icon(ann, "Dee Ray").getToolTipText());
    assertSame(icon(ann, "Eve Moss").getParent(), icon(ann, "Fay Lin").getParent());
    assertEquals("Fay Lin", icon(ann, "Fay Lin").getToolTipText());

    // trouble from a host, and from a user that the session does not know, is not recorded
    User gus = new User(new UserID("Gus Hill"), "Gus", "Hill");
    // Dee is a host, and Gus hasn't joined yet when he reports, so neither trouble report should
    // be kept.
    send("private", dee, "messagetype", "Trouble", "messagecontent", "help");
    send("private", gus, "messagetype", "Trouble", "messagecontent", "help");
    run(() -> sessions.join(gus));
    // Hal joins afterwards as host, so his count and tooltip can only reflect the session's stored
    // state.
    JFrame hal = session.add("Hal Ito:host");
    assertEquals("0", count(hal, "have trouble"));
    assertEquals("Gus Hill", icon(hal, "Gus Hill").getToolTipText());
  }

  @Test
  public void emptyCancelledOrClosedDialogsSendNothing() {
    SessionDriver session = new SessionDriver();
    JFrame ann = session.add("Ann Lee:host");
    JFrame bob = session.add("Bob Stone");
    run(() -> {
      button(bob, "Trouble").doClick();
      answer("Trouble", "", "Submit");
    });
    assertNotNull(button(bob, "Trouble"));
    run(() -> {
      button(bob, "Question").doClick();
      answer("Question", "why?", "Cancel");
    });
    assertNotNull(button(bob, "Question"));
    run(() -> {
      button(bob, "Trouble").doClick();
      JDialog trouble = dialog("Trouble");
      // WINDOW_CLOSING is dispatched as the window's close box would send it.
      trouble.dispatchEvent(new WindowEvent(trouble, WindowEvent.WINDOW_CLOSING));
    });
    assertNull(dialog("Trouble"));
    assertNotNull(button(bob, "Trouble"));
    assertEquals("0", count(ann, "have trouble"));
    assertEquals("0", count(ann, "have question"));

    run(() -> {
      onRow(ann, "Bob Stone", true);
      choose(item(popup(ann), "Instant Message"));
      answer("Instant Message To: Bob Stone", "", "Submit");
    });
    assertEquals("No New Message", label(bob, "Bob Stone").getToolTipText());

    send("public", null, "messagetype", "phoneuser", "command", "PhoneUserJoin", "label", "line 1", "isSpeaking", "f");
    run(() -> {
      onRow(ann, "Phone Caller", true);
      choose(item(popup(ann), "Label"));
      answer("Set Label", "", "Submit");
    });
    // The phone caller is row 2, after Ann and Bob, and keeps its default name.
    assertEquals("Phone Caller", rows(ann).get(2));
  }
}
