/*
 * Builds and shows an AWT popup menu of user-control actions, refilling it on every show from
 * fixed items made in the constructor plus role and control entries built from the caller's data.
 * One ActionListener, set through addActionListener, receives every choice: plain items fire their
 * action commands directly, and give-control checkbox changes are turned into action events by the
 * inner item listener. The menu is attached to the component given to the constructor, and show
 * must be given that component or one inside it.
 */
package com.zenvotro.auditoriumsharedlet;

import com.zenvotro.sharedlet.CapabilitiesManager;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Auditorium clients control popup menu.
 */
public class ControlPopupMenu extends PopupMenu {

  private   Menu   giveControlMenu;
  private   Menu   setRoleMenu;
  private   MenuItem instantMessageItem;
  private   MenuItem clearTroubleItem;
  private   MenuItem clearQuestionItem;
  private   MenuItem giveAllItem;
  private   MenuItem removeAllItem;



  private CapabilitiesManager capabilitiesManager;

  private  ActionListener actionListener = null;
  private  MyItemListener  itemListener  = new MyItemListener();
  private MenuItem viewTroubleItem;
  private MenuItem viewQuestionItem;
  private MenuItem labelItem;

  // create the popup menu
  public ControlPopupMenu(Component component, CapabilitiesManager capabilitiesManager) {
    // Attaching makes that component the menu's parent, which every show call relies on.
    component.add(this);

    this.capabilitiesManager = capabilitiesManager;

    this.setRoleMenu   = new Menu ("Set Role");
    this.giveControlMenu    = new Menu ("Give Control");
    this.instantMessageItem = new MenuItem ("Instant Message");
    this.clearTroubleItem = new MenuItem ("Clear Trouble");
    this.clearQuestionItem = new MenuItem("Clear Question");
    this.giveAllItem = new MenuItem("Give All Control");
    this.removeAllItem = new MenuItem("Remove All Control");
    this.labelItem = new MenuItem("Label");
    this.viewTroubleItem = new MenuItem("View Trouble");
    this.viewQuestionItem = new MenuItem("View Question");



    this.instantMessageItem.setActionCommand ("Instant Message");
    // Trouble and Question share the commands clear and view, so only the event source tells them
    // apart.
    this.clearTroubleItem.setActionCommand ("clear");
    this.clearQuestionItem.setActionCommand("clear");
    this.giveAllItem.setActionCommand("give");
    this.removeAllItem.setActionCommand("remove");
    this.labelItem.setActionCommand("phonelabel");
    this.viewTroubleItem.setActionCommand("view");
    this.viewQuestionItem.setActionCommand("view");

  }

  public void deactivate() {
  }


  /**
   * Phone users get only the label item.
   */
  public void showPopupForPhoneUser(Component component, int x, int y) {
      this.removeAll();
      this.add(this.labelItem);
      this.show(component, x, y);
  }

  public void showPopupForMyself(Component component, int x, int y, String clientState) {
      this.removeAll();
      if (clientState.equals("Trouble")) {
	  this.add(this.viewTroubleItem);
      }
      else if (clientState.equals("Question")){
	  this.add(this.viewQuestionItem);
      }

      // In the ok state nothing is shown; a state other than Trouble, Question or ok shows an
      // empty menu.
      if (clientState.equals("ok"))
	  return;
      this.show(component, x, y);
  }

  public void showPopup (Component component, int x, int y, String clientState) {
      this.removeAll();
      if (clientState.equals("Trouble")) {
	  this.add(this.viewTroubleItem);
      }
      else if (clientState.equals("Question")){
	  this.add(this.viewQuestionItem);
      }

      // Instant Message is offered in every state.
      this.add(this.instantMessageItem);

      this.show(component, x, y);
  }


  /**
   * Full menu, in order: Set Role from roles, Give Control from users, the state items, then
   * Instant Message.
   */
  public void showPopup (Hashtable users, Vector roles, String pRole,
			 Component component, int x, int y, String clientState) {
      this.removeAll();
      CheckboxMenuItem checkbox;
      // add the 'Set Role' menu to the popup menu
      int itemCount = this.setRoleMenu.getItemCount();
      // Old role items are detached from the listener before the submenu is cleared.
      for (int i =0; i<itemCount; i++) {
	  this.setRoleMenu.getItem(i).removeActionListener(this.actionListener);
      }
      this.setRoleMenu.removeAll();
      if(roles != null) {

	for (int i = 0; i < roles.size (); i++) {
	    String role = (String)roles.elementAt(i);
	    // The label capitalises the first letter, so moderator shows as Moderator while the
	    // command stays the raw role name; pRole must be non-null here.
	    String label = role.substring(0, 1).toUpperCase() +
		role.substring(1, role.length());
	    MenuItem menuItem  = new MenuItem (label);
	  // if user has this role make the option disabled
	    if (pRole.equals (role)) {
		menuItem.setEnabled(false);
	    }
	    menuItem.setActionCommand(role);
	    // Registers whatever listener is stored now, so addActionListener must come first for role
	    // items to fire.
	    menuItem.addActionListener(this.actionListener);
	    this.setRoleMenu.add(menuItem);
	}
	// add the 'Set Role' menu only if there are more than 0 roles
	if (roles.size () > 0) {
	  this.add (this.setRoleMenu);
	}
      }

      // add the 'Give Control' menu to the popup menu
      int checkCount = this.giveControlMenu.getItemCount();
      for(int i=0; i<checkCount; i++) {
	  MenuItem tempItem = this.giveControlMenu.getItem(i);
	  // Only checkboxes carry the item listener; Give All and Remove All are plain items whose
	  // action listener stays across shows.
	  if (tempItem instanceof CheckboxMenuItem) {
	      ((CheckboxMenuItem)tempItem).removeItemListener(itemListener);
	  }
      }
      this.giveControlMenu.removeAll();
      if (users != null) {
	int i = 0;  // number of users added to the menu
	// list all users in the room in 'checkbox' format
	Enumeration keys = users.keys();
        Object key;
        // Hashtable order is undefined, so users appear in no set order; a value of t makes the
        // box start checked, and every value must be a String.
        while(keys.hasMoreElements()) {
	  key =  keys.nextElement();
	  String permission = (String)users.get(key);
          if(permission.equals("t"))
	    checkbox = new CheckboxMenuItem ((String)key, true);
	  else
	    checkbox = new CheckboxMenuItem ((String)key, false);


	  // append the checkbox to the menu
	  this.giveControlMenu.add (checkbox);
	  // The command is the user name, which MyItemListener forwards.
	  checkbox.setActionCommand ((String)key);
	  checkbox.addItemListener (this.itemListener);
	  i++;
	}
	// Give All and Remove All always follow the users, but the submenu is shown only when at least
	// one user was listed.
	this.giveControlMenu.add(this.giveAllItem);
	this.giveControlMenu.add(this.removeAllItem);
	if (i > 0) {
	  this.add (this.giveControlMenu);
	}
      }

      // Trouble and Question each add both a view and a clear item.
      if (clientState.equals("Trouble")) {
	    this.add(this.viewTroubleItem);
	    this.add(this.clearTroubleItem);
	}
      else if (clientState.equals("Question")) {
	    this.add(this.viewQuestionItem);
	    this.add(this.clearQuestionItem);
	}
      this.add(this.instantMessageItem);
      this.show (component, x, y);
  }


   /**
    * Wraps a checkbox change in an ActionEvent with id 0, the checkbox as source and the user name
    * as command; the new checked state is not in the event and must be read from the source, and
    * addActionListener must have been called before any checkbox changes.
    */
   class MyItemListener implements ItemListener {
    // forwards checkbox changes to the action listener as action events
    public void itemStateChanged (ItemEvent event) {
      ActionEvent actionEvent = new ActionEvent (event.getSource(),
                                                 0,
                                                 ((MenuItem)event.getSource()).getActionCommand());
      ControlPopupMenu.this.actionListener.actionPerformed (actionEvent);
    }
  }



  /**
   * Keeps the listener for items built later and registers it on every fixed item; each call adds
   * to the fixed items while replacing the stored listener.
   */
  public void addActionListener (ActionListener actionListener) {
    this.actionListener = actionListener;

    this.instantMessageItem.addActionListener(actionListener);
    this.clearTroubleItem.addActionListener(actionListener);
    this.clearQuestionItem.addActionListener(actionListener);
    this.giveAllItem.addActionListener(actionListener);
    this.removeAllItem.addActionListener(actionListener);
    this.labelItem.addActionListener(actionListener);
    this.viewTroubleItem.addActionListener(actionListener);
    this.viewQuestionItem.addActionListener(actionListener);
  }


  /**
   * Items are reused, so the enabled state holds for every later popup until changed.
   */
  public void setGiveAllControl (boolean value) {
    this.giveAllItem.setEnabled(value);
  }

  public void setRemoveAllControl (boolean value) {
    this.removeAllItem.setEnabled(value);
  }
}
