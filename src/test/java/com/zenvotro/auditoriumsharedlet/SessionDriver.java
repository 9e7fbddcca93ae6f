package com.zenvotro.auditoriumsharedlet;

import com.zenvotro.example.AuditoriumExample;
import com.zenvotro.gxo.GMS_Message;
import com.zenvotro.gxo.GMS_ObjectMessage;
import com.zenvotro.gxo.GMS_StreamPublisher;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.sharedlet.CommunicationService;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Runs the example's session on the Swing event thread, and does and reads what a user does and sees. */
class SessionDriver {
  final AuditoriumExample example = new AuditoriumExample();

  /**
   * Each driver starts a new session and sets the process-wide initial context. Each add then
   * replaces that context with the new user's, so later lookups, send among them, act as the last
   * user added.
   */
  JFrame add(String user) {
    return onEdt(() -> example.addUser(user));
  }

  /**
   * This cannot be called from the event thread, where invokeAndWait throws an Error. Helpers used
   * inside run or onEdt must not call run or onEdt again.
   */
  static <T> T onEdt(Callable<T> task) {
    // The array carries the result out of the lambda. invokeAndWait returns only after the task
    // has run, so the value is set when it is read.
    Object[] result = new Object[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        try {
          result[0] = task.call();
        } catch (Exception e) {
          // Checked exceptions are wrapped because a Runnable cannot throw them. Anything thrown
          // on the event thread, assertion errors too, leaves invokeAndWait as an
          // InvocationTargetException and is wrapped again below.
          throw new RuntimeException(e);
        }
      });
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return (T) result[0];
  }

  static void run(Runnable task) {
    onEdt(() -> {
      task.run();
      return null;
    });
  }

  /** Closes the user's window, as the user does to leave; the window tells of it once it has closed. */
  static void close(JFrame frame) {
    run(frame::dispose);
    // dispose posts the WINDOW_CLOSED event, and this empty task is queued behind it. So on return
    // the view is deactivated and the user has left.
    run(() -> { });
  }

  /** Closes every window, as the users do at the end of a test. */
  static void closeAll() {
    run(() -> {
      for (Window window : Window.getWindows()) {
        window.dispose();
      }
    });
  }

  /**
   * The search is depth first, root included, in component order, so the finders below return the
   * first match in that order. Dialogs are windows of their own and AWT popup menus are not
   * components, so neither is reached from a frame.
   */
  static <T extends Component> List<T> all(Component root, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(root)) {
      found.add(type.cast(root));
    }
    if (root instanceof Container) {
      for (Component child : ((Container) root).getComponents()) {
        found.addAll(all(child, type));
      }
    }
    return found;
  }

  /** The button with the given text, or tool tip where it shows only an icon. */
  static JButton button(Component root, String text) {
    // This gives null where nothing matches, which the tests use to check that a button is gone.
    for (JButton button : all(root, JButton.class)) {
      if (text.equals(button.getText()) || text.equals(button.getToolTipText())) {
        return button;
      }
    }
    return null;
  }

  static JLabel label(Component root, String text) {
    for (JLabel label : all(root, JLabel.class)) {
      if (text.equals(label.getText())) {
        return label;
      }
    }
    return null;
  }

  /** The text of the label whose tool tip ends as given: a host's count labels. */
  static String count(Component root, String toolTipEnd) {
    // Labels without a tool tip are skipped. The first label whose tip ends as given wins, so the
    // ending must tell the count labels apart.
    for (JLabel label : all(root, JLabel.class)) {
      if (label.getToolTipText() != null && label.getToolTipText().endsWith(toolTipEnd)) {
        return label.getText();
      }
    }
    return null;
  }

  static JTable table(Component root) {
    // This takes the first table under the root. Where the list view is not showing there is none,
    // and get(0) throws.
    return all(root, JTable.class).get(0);
  }

  /** The list view's name column, top to bottom. */
  static List<String> rows(Component root) {
    List<String> names = new ArrayList<>();
    JTable table = table(root);
    for (int row = 0; row < table.getRowCount(); row++) {
      // Column 1 holds the name label; column 0 holds the icon label.
      names.add(((JLabel) table.getValueAt(row, 1)).getText());
    }
    return names;
  }

  /** The icon label of the named row: the one that the auditorium view shows. */
  static JLabel icon(Component root, String name) {
    return (JLabel) table(root).getValueAt(rows(root).indexOf(name), 0);
  }

  static void click(Component component, int x, int y, int button, int clicks, boolean popup) {
    // Any button other than 3 is sent with the button 1 mask.
    int mask = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
    // The popup trigger goes out as a press, where popup listeners look for it. Other clicks go
    // out as a click with the given count.
    int id = popup ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_CLICKED;
    // dispatchEvent delivers at once on the calling thread, so this must be called on the event
    // thread.
    component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), mask, x, y, clicks, popup, button));
  }

  static void doubleClick(Component component) {
    click(component, 1, 1, 1, 2, false);
  }

  /** A double click, or with rightClick the popup trigger, on the named row of the list view. */
  static void onRow(Component root, String name, boolean rightClick) {
    JTable table = table(root);
    Rectangle cell = table.getCellRect(rows(root).indexOf(name), 1, true);
    // Two pixels in keeps the point inside the name cell, off its border.
    click(table, cell.x + 2, cell.y + 2, rightClick ? 3 : 1, rightClick ? 1 : 2, rightClick);
  }

  static PopupMenu popup(JFrame frame) {
    // This reads the private fields logic and controlPopupMenu by reflection, so renaming either
    // breaks every popup test with an AssertionError. getDeclaredField sees only fields declared
    // on the exact class.
    Object logic = field(frame.getContentPane().getComponent(0), "logic");
    return (PopupMenu) field(logic, "controlPopupMenu");
  }

  private static Object field(Object owner, String name) {
    try {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** The item of the popup menu or its submenus with the given label, or null. */
  static MenuItem item(Menu menu, String label) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      MenuItem item = menu.getItem(i);
      // A submenu's own label is matched before its items are searched.
      if (item.getLabel().equals(label)) {
        return item;
      }
      MenuItem inner = item instanceof Menu ? item((Menu) item, label) : null;
      if (inner != null) {
        return inner;
      }
    }
    return null;
  }

  /** Chooses an item as the menu does: an action event, or for a checkbox its new state. */
  static void choose(MenuItem item) {
    if (item instanceof CheckboxMenuItem) {
      CheckboxMenuItem box = (CheckboxMenuItem) item;
      // Setting the state in code fires no item event. So the state is flipped first, and then the
      // listeners are called by hand with the new state.
      box.setState(!box.getState());
      for (ItemListener listener : box.getItemListeners()) {
        listener.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(),
                                                box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
      }
    } else {
      // The listeners are called directly on the calling thread; an item without listeners does
      // nothing.
      for (ActionListener listener : item.getActionListeners()) {
        listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
      }
    }
  }

  static JDialog dialog(String title) {
    for (Window window : Window.getWindows()) {
      // Only visible dialogs count, so a disposed or hidden dialog reads as gone.
      if (window.isVisible() && window instanceof JDialog && title.equals(((JDialog) window).getTitle())) {
        return (JDialog) window;
      }
    }
    return null;
  }

  static String text(JDialog dialog) {
    return all(dialog, JTextComponent.class).get(0).getText();
  }

  /** Types the text into the dialog and presses the button. */
  static void answer(String title, String text, String button) {
    // The dialog must be showing. The first text component in it takes the text.
    JDialog dialog = dialog(title);
    all(dialog, JTextComponent.class).get(0).setText(text);
    button(dialog, button).doClick();
  }

  /** Sends a message as the platform does on the auditorium's "public" or "private" stream: an object
   * message with the object, a text message where it is null. */
  static void send(String stream, Object object, String... properties) {
    run(() -> {
      try {
        // This is the client of the initial context, which after add is the last user added.
        CommunicationService service =
            (CommunicationService) ContextManager.getInitialContext().lookup("services/CommunicationService");
        GMS_StreamPublisher publisher =
            service.findStream(AuditoriumSharedletInfo.g_sharedletMIME + "/" + stream).createPublisher();
        GMS_Message message = publisher.createMessage((short) 0, (short) (object == null ? 1 : 3));
        if (object != null) {
          ((GMS_ObjectMessage) message).setObject(object);
        }
        // Properties come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // before anything is broadcast.
        for (int i = 0; i < properties.length; i += 2) {
          message.setProperty(properties[i], properties[i + 1]);
        }
        publisher.broadcast(message);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }
}
