/*
 * Lays out auditorium users as icon labels inside a vertically scrolling view: a stage row on top,
 * where promoted users sit between two side bars with rounded corners, and an audience area below
 * holding empty-seat icons, participants in fixed slots, and phone users appended at the end.
 * Callers add, remove, promote and demote JLabel objects; most changes update the counters and the
 * slot map and then call resizeScrollPanel. That method recomputes the preferred sizes of both
 * areas from the current width and the empty icon's size.
 */
package com.zenvotro.auditoriumsharedlet;

import com.zenvotro.util.io.StreamUtil;
import com.zenvotro.util.misc.LogManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Auditorium clients views display.
 * The content panel holds a stage panel and a participant panel.
 * The stage panel holds a left bar, the host icon panel and a right bar.
 */

public class AuditoriumView extends JScrollPane {

  private JPanel contentPanel;
  private JPanel stagePanel;
  private JPanel stageFlowPanel;
  private JPanel audiencePanel;
  private ImageIcon emptyIcon;
  /**
   * Maps each participant label to its audience index, stored as a decimal String; the entry is
   * kept after the label leaves its slot, so the slot stays reserved for that label.
   */
  private Hashtable participantIndexes = new Hashtable();
  /**
   * Labels now on the stage, used on remove, promote and demote to tell stage users from audience
   * users.
   */
  private Vector stageUsers = new Vector();
  /**
   * Number of empty icons, added to participantCount when the audience row count is computed.
   */
  private int emptyIconCount;
  /**
   * Number of stage labels; also the insertion index that puts a new stage label after the
   * existing ones.
   */
  private int stageCount = 0;
  /**
   * Next audience index for a new participant; it only grows, since a removed participant keeps
   * its slot.
   */
  private int participantSlots = 0;
  /**
   * Participants and phone users in the audience; removing a participant does not lower it,
   * because an empty icon refills its slot and the total icon count stays the same.
   */
  private int participantCount = 0;
  private int spareCount = 1;
  /**
   * Size of the empty icon, used as the size of every icon cell; both stay 0 if the image can not
   * be read.
   */
  private int iconHeight, iconWidth;
  final static int s_hgap = 5;
  final static int s_vgap = 5;
  /**
   * Width of the stage side bars and radius of the corner pieces.
   */
  final static int s_barWidth = 10;
  final static int s_stageMargin = 2;

  public AuditoriumView () {
    super();
    this.setPreferredSize(new Dimension(150, 120));
    // Must run before initialPanels, whose stage heights are computed from iconHeight.
    initialIcons();
    initialPanels();
    this.getViewport().add(contentPanel);
    // Every resize of the scroll pane refits the icon rows to the new width.
    addComponentListener(new ComponentAdapter(){
	public void componentResized(ComponentEvent e) {
	    resizeScrollPanel();
	}
    });
    // With horizontal scrolling off, icons wrap into more rows, which the vertical bar then
    // scrolls.
    this.setVerticalScrollBarPolicy(
			    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    this.setHorizontalScrollBarPolicy(
			   ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.setBackground(Color.white);
  }

  public void initialIcons() {
      try{
	  // Reads empty.gif beside the Auditorium class into bytes and builds the icon from them.
	  emptyIcon = new ImageIcon(StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("empty.gif")));
	  iconHeight = emptyIcon.getIconHeight();
	  iconWidth = emptyIcon.getIconWidth();
      }
      catch(IOException ioe){
	  LogManager.err("Auditorium View", "can not load in image file");
      }
  }

  public void initialPanels() {
      contentPanel = new JPanel(new GridBagLayout());
      // The content starts at the pane's preferred 150 by 120 less its insets; resizeScrollPanel
      // later replaces this size.
      Insets sInsets = this.getInsets();
      Dimension sSize = this.getPreferredSize();
      contentPanel.setPreferredSize(new Dimension(
			     sSize.width - sInsets.left - sInsets.right,
			     sSize.height - sInsets.top - sInsets.bottom));
      contentPanel.setBackground(Color.white);
      // Stage before audience: initialStagePanel reads the content size, and
      // initialParticipantPanel reads the stage size so the audience gets the remaining height.
      initialStagePanel();
      initialParticipantPanel();
      // The stage row only stretches across, with a side margin; the audience row takes all extra
      // width and height.
      constrain(contentPanel, stagePanel,
			 0, 0, 1, 1,
			 GridBagConstraints.HORIZONTAL,
			 GridBagConstraints.NORTHWEST,
			 1., 0., 0, s_stageMargin, 0, s_stageMargin);
      constrain(contentPanel, audiencePanel,
			 0, 1, 1, 1,
			 GridBagConstraints.BOTH,
			 GridBagConstraints.NORTHWEST,
			 1., 1., 0, 0, 0, 0);

  }

  /**
   * Builds a four-column grid: the label across the top, the flow panel of stage icons between the
   * two bars, and a corner piece under each bar.
   */
  public void initialStagePanel() {
      stagePanel = new JPanel(new GridBagLayout());
      Dimension cSize = contentPanel.getPreferredSize();
      // 16 is the height of the "stage" label
      stagePanel.setPreferredSize(
			  new Dimension(cSize.width - 2*s_stageMargin,
				 iconHeight
				 + 16
				 + 2*s_vgap));
      stageFlowPanel = new JPanel(
			   new FlowLayout(FlowLayout.LEFT, s_hgap, s_vgap));
      // The flow panel is the stage width less both bars, one icon row high with a gap above and
      // below.
      stageFlowPanel.setPreferredSize(
			    new Dimension(cSize.width - 2*s_stageMargin
				   - s_barWidth*2,
				   iconHeight
				   + 2*s_vgap));
      JLabel stageLabel = new JLabel("stage");
      stageLabel.setOpaque(true);
      stageLabel.setPreferredSize(new Dimension(50, 16));
      
      JLabel leftBar = new JLabel(" ");
      leftBar.setOpaque(true);
      // Bars are one bar width shorter than the icon row, leaving room for the corner piece
      // beneath each.
      leftBar.setPreferredSize(new Dimension(s_barWidth,
					     iconHeight
					     + 2*s_vgap-s_barWidth));

      JLabel rightBar = new JLabel(" ");
      rightBar.setPreferredSize(new Dimension(s_barWidth,
					     iconHeight
					     + 2*s_vgap-s_barWidth));
      rightBar.setOpaque(true);

      // Corner pieces are quarter circles in the stage background colour on white panels; side 0
      // is left, side 1 right.
      Bar leftCorner = new Bar(stagePanel.getBackground(), s_barWidth, 0);
      JPanel leftCornerPanel = new JPanel(null);
      leftCorner.setBounds(0, 0, s_barWidth,s_barWidth);
      leftCornerPanel.add(leftCorner);
      leftCornerPanel.setPreferredSize(new Dimension(s_barWidth, s_barWidth));
      leftCornerPanel.setBackground(Color.white);

      Bar rightCorner = new Bar(stagePanel.getBackground(), s_barWidth, 1);
      JPanel rightCornerPanel = new JPanel(null);
      rightCorner.setBounds(0, 0, s_barWidth,s_barWidth);
      rightCornerPanel.add(rightCorner);
      rightCornerPanel.setPreferredSize(new Dimension(s_barWidth, s_barWidth));
      rightCornerPanel.setBackground(Color.white);

      constrain(stagePanel, stageLabel,
			 0, 0, 2, 1,
			 GridBagConstraints.NONE,
			 GridBagConstraints.NORTHWEST,
			 0., 0., 0, 0, 0, 0);
      constrain(stagePanel, leftBar,
			 0, 1, 1, 1,
			 GridBagConstraints.VERTICAL,
			 GridBagConstraints.WEST,
			 0., 1., 0, 0, 0, 0);
      constrain(stagePanel, stageFlowPanel,
			 1, 1, 2, 2,
			 GridBagConstraints.BOTH,
			 GridBagConstraints.NORTHWEST,
			 1., 1., 0, 0, 0, 0);
      constrain(stagePanel, rightBar,
			 3, 1, 1, 1,
			 GridBagConstraints.VERTICAL,
			 GridBagConstraints.EAST,
			 0., 1., 0, 0, 0, 0);
      constrain(stagePanel, leftCornerPanel,
			 0, 2, 1, 1,
			 GridBagConstraints.NONE,
			 GridBagConstraints.NORTHWEST,
			 0., 0., 0, 0, 0, 0);
      constrain(stagePanel, rightCornerPanel,
			 3, 2, 1, 1,
			 GridBagConstraints.NONE,
			 GridBagConstraints.SOUTHWEST,
			 0., 0., 0, 0, 0, 0);

  }

  /**
   * The audience fills the content width and whatever height the stage leaves, wrapping icons left
   * to right.
   */
  public void initialParticipantPanel() {
      Dimension cSize = contentPanel.getPreferredSize();
      Dimension stageSize = stagePanel.getPreferredSize();
      audiencePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, s_hgap,
						   s_vgap));
      audiencePanel.setPreferredSize(new Dimension(cSize.width,
						   cSize.height - stageSize.height));
      audiencePanel.setBackground(Color.white);
  }

  /**
   * Places a component in a grid cell with the given span, fill, anchor, weights and insets; the
   * container's layout must be a GridBagLayout or the cast throws ClassCastException.
   */
  public void constrain(Container container, Component component,
		    int grid_x, int grid_y, int grid_w, int grid_h,
		    int fill, int anchor, double weight_x, double weight_y,
		    int top, int left, int bottom, int right) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = grid_x;
        c.gridy = grid_y;
        c.gridwidth = grid_w;
        c.gridheight = grid_h;
        c.fill = fill;
        c.anchor = anchor;
        c.weightx = weight_x;
        c.weighty = weight_y;
        // Insets are set only when their sum is positive; otherwise the default zero insets stay.
        if ((top+bottom+left+right)>0) {
	  c.insets = new Insets(top,left,bottom,right);
	}
        ((GridBagLayout)container.getLayout()).setConstraints(component, c);
        container.add(component);
      }

  /**
   * Empty icons go at indexes 0..emptyCount-1, ahead of anything already in the audience panel.
   */
  public void initialEmptyIcon(int emptyCount) {
      emptyIconCount = emptyCount;
      for (int i=0; i<emptyIconCount; i++) {
	  JLabel iconLabel = new JLabel(emptyIcon);
	  audiencePanel.add(iconLabel, i);
      }
  }

  public void addPhoneUser(JLabel userLabel) {
      // Index -1 appends, so phone users follow everything already in the audience panel.
      audiencePanel.add(userLabel, -1);
      participantCount ++;
      resizeScrollPanel();
  }

  public void addParticipant(String position, JLabel userLabel) {
      if (position.equals("participant")) {
	  // A new participant is inserted at the next slot index; with two slots used it goes to index
	  // 2, shifting later icons right.
	  int index = participantSlots;
	  if (participantIndexes.containsKey(userLabel)) {
	      // A known label returns to its own slot: whatever fills that index, the label itself or
	      // a placeholder empty icon, is removed first, and the counters stay unchanged.
	      index = Integer.parseInt((String)participantIndexes.get(userLabel));
	      audiencePanel.remove(index);
	  }
	  else {
	      participantSlots ++;
	      participantCount ++;
	  }
	  audiencePanel.add(userLabel, index);
	  participantIndexes.put(userLabel, Integer.toString(index));
      }
      else {
	  // Any position other than participant appends the label to the stage.
	  stageFlowPanel.add(userLabel, stageCount);
	  stageUsers.addElement(userLabel);
	  stageCount ++;
      }
      resizeScrollPanel();
  }

  /**
   * Fits both areas to the current width, then decides whether the vertical bar is needed and
   * refits if that changes the usable width.
   */
  public void resizeScrollPanel () {
      JScrollBar vScroll = this.getVerticalScrollBar();
      boolean vShowing = vScroll.isVisible();
      // Before the bar has been laid out its width is 0, so 15 pixels are assumed.
      int vWidth = 15;
      if (vScroll.getWidth() > 0) {
	  vWidth = vScroll.getWidth();
      }
      resizeHostPanel(vShowing, vWidth);
      resizeParticipantPanel(vShowing, vWidth);
      Insets sInsets = this.getInsets();
      Dimension stageSize = stagePanel.getPreferredSize();
      Dimension audienceSize = audiencePanel.getPreferredSize();
      // Height the content needs, counting the scroll pane's own insets.
      int contentHeight = stageSize.height + audienceSize.height + sInsets.top
	  + sInsets.bottom;
      // Until the pane has a height, only the panel sizes are updated, not the content size.
      if (this.getHeight() > 0) {
	  // Content taller than the pane needs the bar, which takes vWidth off the usable width, so
	  // both areas are refitted; the reverse case below widens them again.
	  if (contentHeight > this.getHeight() && !vShowing) {
	      vShowing = true;
	      resizeHostPanel(vShowing, vWidth);
	      resizeParticipantPanel(vShowing, vWidth);
	  }
	  if (contentHeight <= this.getHeight() && vShowing) {
	      vShowing = false;
	      resizeHostPanel(vShowing, vWidth);
	      resizeParticipantPanel(vShowing, vWidth);
	  }

	  Dimension resizedStageSize = stagePanel.getPreferredSize();
	  Dimension resizedAudienceSize = audiencePanel.getPreferredSize();
	  int realHeight = resizedStageSize.height + resizedAudienceSize.height;
	  // Short content is stretched to the inside height less one pixel.
	  if (realHeight < this.getHeight()-sInsets.top-sInsets.bottom) {
	      realHeight = this.getHeight() - sInsets.bottom - sInsets.top -1;
	  }
	  // The width follows the audience width, which already excludes the bar when it shows.
	  contentPanel.setPreferredSize(new Dimension(resizedAudienceSize.width,
						      realHeight));
	  contentPanel.setSize(contentPanel.getPreferredSize());
      }
      contentPanel.repaint(10);
      this.revalidate();
      this.repaint(10);
  }

  /**
   * Works out how many icons fit across the stage and sizes the stage to that many rows; if no
   * icon fits, the previous sizes stay.
   */
  public void resizeHostPanel(boolean vShowing, int vWidth) {
      int hNum = 0;
      int currentWidth = 0;
      int allWidth = this.getWidth();
      int realWidth;
      Insets sInsets = this.getInsets();
      if (vShowing) {
	  // Usable width is the pane width less both bars, both stage margins, the insets and, when
	  // shown, the scroll bar.
	  realWidth = allWidth - s_barWidth*2 - 2*s_stageMargin
	      - sInsets.left - sInsets.right - vWidth;
      }
      else {
	  realWidth = allWidth - s_barWidth*2 - 2*s_stageMargin
	      - sInsets.left - sInsets.right;
      }
      // Counts steps of iconWidth plus s_hgap until the width is passed, then drops the last: with
      // iconWidth 32 and realWidth 100 the steps end at 37, 74, 111, so hNum becomes 2.
      while (currentWidth <= realWidth) {
	  hNum ++;
	  currentWidth = currentWidth + iconWidth + s_hgap;
      }
      hNum = hNum -1;
      if (hNum > 0) {
	  // Rows rounded up: 5 stage users at 2 per row need 3 rows; an empty stage still keeps one
	  // row.
	  int vNum = stageCount/hNum + (stageCount%hNum>0?1:0);
	  if (vNum <=0) {
	      vNum = 1;
	  }
	  // Stage height is the rows plus the 16-pixel label and a bottom gap.
	  stagePanel.setPreferredSize(
			       new Dimension(realWidth + s_barWidth*2,
					     vNum*(iconHeight + s_vgap)
					     + 16
					     + s_vgap));
	  stageFlowPanel.setPreferredSize(
				  new Dimension(realWidth,
						vNum*(iconHeight + s_vgap)
						+ s_vgap));
      }
  }

  /**
   * Same fitting as resizeHostPanel, but across the full width with no bars or margins.
   */
  public void resizeParticipantPanel(boolean vShowing, int vWidth) {
      int hNum = 0;
      int currentWidth = 0;
      int allWidth = this.getWidth();
      int realWidth;
      Insets sInsets = this.getInsets();
      if (vShowing) {
	  realWidth = allWidth - sInsets.left - sInsets.right - vWidth;
      }
      else {
	  realWidth = allWidth - sInsets.left - sInsets.right;
      }
      while (currentWidth <= realWidth) {
	  hNum ++;
	  currentWidth = currentWidth + iconWidth + s_hgap;
      }
      hNum = hNum-1;
      if (hNum > 0) {
	  // Rounded-up row count, as for the stage, of every icon in the audience: participantCount
	  // counts phone users and participants, emptyIconCount the empty icons.
	  int icons = participantCount + emptyIconCount;
	  int vNum = icons/hNum + (icons%hNum>0?1:0);
	  if (vNum <=0) {
	      vNum = 1;
	  }
	  audiencePanel.setPreferredSize(new Dimension(realWidth,
						       vNum*(iconHeight + s_vgap)
						       + s_vgap));
      }
  }

  public void removePhoneUser(JLabel userLabel) {
      if (userLabel != null) {
	  // Only the count and the panel change; phone users have no entry in participantIndexes.
	  participantCount --;
	  audiencePanel.remove(userLabel);
	  resizeScrollPanel();
      }
  }

  public void removeParticipant(JLabel userLabel) {
      // Stage users leave the stage only and are not returned to the audience.
      if (stageUsers.contains(userLabel)) {
	  stageUsers.removeElement(userLabel);
	  stageFlowPanel.remove(userLabel);
	  stageCount --;
	  resizeScrollPanel();
      }
      else {
	  if (participantIndexes.containsKey(userLabel)) {
	      int index = Integer.parseInt((String)participantIndexes.get(userLabel));
	      // The slot is refilled with a new empty icon and its index entry kept, so the icon count
	      // and panel size do not change and a later addParticipant or demote puts the label back
	      // in place.
	      JLabel iconLabel = new JLabel(emptyIcon);
	      audiencePanel.remove(index);
	      audiencePanel.add(iconLabel, index);
	      audiencePanel.revalidate();
	      audiencePanel.repaint(10);
	  }
	  else {
	      LogManager.err("auditorium view", "no such user to remove");
	  }
      }
  }

  public void promote (JLabel userLabel) {
      if (stageUsers.contains(userLabel)) {
	  LogManager.err("auditorium view", "this user already "+
			  "on stage");
	  return;
      }
      // The label is appended to the stage; adding it to another container takes it out of the
      // audience panel, since an AWT component has only one parent.
      stageFlowPanel.add(userLabel, stageCount);
      stageUsers.addElement(userLabel);
      stageCount ++;
      // A participant's slot gets an empty icon at its recorded index and keeps its map entry, so
      // demote can swap the label back.
      if (participantIndexes.containsKey(userLabel)) {
	  int index = Integer.parseInt((String)participantIndexes.get(userLabel));
	  JLabel iconLabel = new JLabel(emptyIcon);
	  audiencePanel.remove(userLabel);
	  audiencePanel.add(iconLabel, index);
      }
      resizeScrollPanel();
  }

  public void demote(JLabel userLabel) {
      // Only a label now on the stage can be demoted.
      if (!stageUsers.contains(userLabel)) {
	  LogManager.err("auditorium view", "this user label "+
			  "is not on stage: "+userLabel);
	  return;
      }
      stageFlowPanel.remove(userLabel);
      stageUsers.removeElement(userLabel);
      stageCount --;
      // A label with a slot replaces the placeholder at its index.
      if (participantIndexes.containsKey(userLabel)) {
	  int index = Integer.parseInt((String)participantIndexes.get(userLabel));
	  audiencePanel.remove(index);
	  audiencePanel.add(userLabel, index);
      }
      else {
	  // A label without a slot, such as a promoted phone user, gets the next slot, e.g. index 3
	  // when three exist, and counts as a participant from then on.
	  audiencePanel.add(userLabel, participantSlots);
	  participantIndexes.put(userLabel, Integer.toString(participantSlots));
	  participantSlots ++;
	  participantCount ++;
      }
      resizeScrollPanel();
  }


}
