/*
 * Shows a scrolling, headerless two-column list of people, where each row holds an icon label and
 * a name label. Cells are drawn by copying the text, icon and tooltip from the stored JLabel.
 * Participants are inserted in case-insensitive name order ahead of all phone users, while phone
 * users are appended at the end; either kind is removed by the identity of its icon label. The
 * participant count, shared between the view and the inner model, marks where the sorted block
 * ends, so it must stay in step with participant adds and removes.
 */
package com.zenvotro.auditoriumsharedlet;

import com.zenvotro.util.io.StreamUtil;
import com.zenvotro.util.misc.LogManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ListView extends JScrollPane {
  private ImageIcon    icon;
  private JTable       table;
  private MixModel     model;
  private JLabelRenderer    renderer;
  /**
   * Number of rows at the top of the model that hold participants; addRow reads it as the end of
   * the sorted block.
   */
  private int          participantCount = 0;
  /**
   * Fallback sizes for row height and icon column widths, kept when the image cannot be loaded.
   */
  private int iconHeight = 16;
  private int iconWidth = 16;
  /**
   * Constructor
   */
  public ListView () 
  {
    super();
    // Icons load first because initialTable sizes the rows and the icon column from the measured
    // image.
    initialIcons();
    initialTable();
    this.getViewport().add(table);
    this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.setPreferredSize(new Dimension(150,120));
    this.setBackground(Color.white);

    // The table moves from the shared tooltip manager to a separate one with a two-second initial
    // delay, so the per-cell tooltips set by the renderer appear after that delay.
    javax.swing.ToolTipManager.sharedInstance().unregisterComponent(table);
    com.zenvotro.util.ui.ZenvotroToolTipManager mgr= new com.zenvotro.util.ui.ZenvotroToolTipManager();
    mgr.setInitialDelay(2000);
    mgr.registerComponent(table);
  }
  /**
   *load the icons
   */
  public void initialIcons()
  {
    try {
     byte[]  imagefile = StreamUtil.inputStreamToBytes(Auditorium.class.getResourceAsStream("empty.gif"));
      icon = new ImageIcon(imagefile);
      // A 16-by-16 image gives a row height of 20 and an icon column of min 20, preferred 24 and
      // max 40.
      iconHeight = icon.getIconHeight();
      iconWidth = icon.getIconWidth();
    }
    catch(IOException IOe) {
      // On failure the icon stays null and the 16-pixel defaults remain in use.
      LogManager.err("List View","can not load in image file");
    }
  }
  /**
   * put the table in view adjust column width
   */
  public void initialTable()
  {
    model = new MixModel();
    table = new JTable(model);
    table.setRowSelectionAllowed(false);
    table.setColumnSelectionAllowed(false);
    table.setCellSelectionEnabled(false);
    table.setRequestFocusEnabled(false);
    table.setBackground(Color.white);

    renderer = new JLabelRenderer();
    // Both columns declare JLabel as their class, so this renderer draws every cell.
    table.setDefaultRenderer(JLabel.class,renderer);
    table.setShowGrid(false);
    table.setRowHeight(iconHeight+4);
    table.setRowMargin(2);
    table.setIntercellSpacing(new Dimension(4,2));
    TableColumn iconColumn = table.getColumnModel().getColumn(0);
    TableColumn nameColumn = table.getColumnModel().getColumn(1);
    iconColumn.setMaxWidth(iconWidth*2+8);
    iconColumn.setMinWidth(iconWidth+4);
    iconColumn.setPreferredWidth(iconWidth+8);
    iconColumn.setResizable(true);
    nameColumn.setResizable(true);
    // With no header, only the rows are shown.
    table.setTableHeader(null);

  }
  /**
   * get the value at a location (point)
   * @param point the point
   */
  public Object getValueAt(Point point)
  {
    int row = table.rowAtPoint(point);
    int column = table.columnAtPoint(point);
    return table.getValueAt(row,column);
  }
  /**
   * add MouseListener to the table
   * @param listener the MouseListener
   */
  public void addMouseListenerOnTable(MouseListener listener)
  {
    table.addMouseListener(listener);
  }
  /**
   * add MouseMotionListener to the table
   * @param listener the MouseMotionListener
   */
  public void addMouseMotionListenerOnTable(MouseMotionListener listener)
  {
    table.addMouseMotionListener(listener);
  }
  /**
   * add a participant
   * @param iconLabel the icon
   * @param nameLabel the name 
   */
  public void addParticipant(JLabel iconLabel, JLabel nameLabel)
  {
    // The count is incremented after insertion, since addRow treats participantCount as the number
    // of participants already present.
    model.addRow(iconLabel,nameLabel);
    participantCount++;
    // The model fires no change events, so the table is refreshed here.
    table.updateUI();
  }
  /**
   * add a phone user
   * @param iconLabel the icon 
   * @param nameLabel the name 
   */
  public void addPhoneUser(JLabel iconLabel, JLabel nameLabel)
  {
    // Phone users leave participantCount unchanged, so they stay below the sorted participant
    // block.
    model.addRowForPhoneUser(iconLabel,nameLabel);
    table.revalidate();
    table.repaint();
  }
  /**
   * remove a phone user
   * @param iconLabel the icon
   */
  public void removePhoneUser(JLabel iconLabel)
  {
    model.removeRowForPhoneUser(iconLabel);
    table.revalidate();
    table.repaint();
  }
  /**
  * remove a participant
  */
  public void removeParticipant(JLabel iconLabel)
  {
    model.removeRow(iconLabel);
    participantCount--;
    table.updateUI();
  }
  /**
   * set the value for a cell in table
   * @param value the value of the cell
   * @param row the row
   * @param column the column
   */
  public void setValueAt(Object value, int row, int column)
  {
    model.setValueAt(value, row, column);
  }
  /**
   * get the value of a cell in table
   * @param row the row
   * @param column the column
   */
  public Object getValueAt(int row, int column)
  {
    return model.getValueAt(row, column);
  }
  /**
   * get the number of rows in table
   */
  public int getTableSize()
  {
    // Counts phone users as well as participants.
    return model.getRowCount();
  }
   
  class JLabelRenderer extends JLabel implements TableCellRenderer {

    public JLabelRenderer() {
    }

    /**
     * One shared label is reused for every cell; copying the stored label's tooltip lets each row
     * show its own tooltip through the table.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,int column) {
      if (value instanceof JLabel) {
        setText(((JLabel)value).getText());
        setIcon(((JLabel)value).getIcon());
        
        setToolTipText(((JLabel)value).getToolTipText());
      }
      else {
        setText("");
      }
      return this;
    }
  }
  class MixModel extends AbstractTableModel {

    String[] headers = {"","" };
    Class[] columnClasses = new Class[] {JLabel.class, JLabel.class };
    /**
     * Each add or remove replaces this array with a new one of exact size, so its length is the
     * row count.
     */
    Object[][] data = new Object[0][2];


    public Object getValueAt(int row, int column) {
      return (data[row][column]);
    }
    public void setValueAt(Object obj,int row,int column) {
      data[row][column]=obj;
    }

    public int getRowCount() {
      return(data.length);
    }

    public int getColumnCount() {
      return(headers.length);
    }
    public Class getColumnClass(int column) {
      return(columnClasses[column]);
    }
    public String getColumnName(int column) {
      return(headers[column]);
    }
    public void removeRow(JLabel iconLabel)
    {
      // Rows before the match are copied as the search runs; the j < newdata.length check keeps
      // the last row from overflowing the shorter array when nothing matches.
      Object[][] newdata = new Object[Math.max(data.length-1, 0)][2];
      int j=0;
      for(j=0; j< data.length; j++)
      {
        if (iconLabel == data[j][0])
          break;
        else if (j < newdata.length)
        {
          newdata[j][0] = data[j][0];
          newdata[j][1] = data[j][1];
        }
      }
      // The loop ended without a break, so nothing is removed and the full array is rebuilt; an
      // empty model stays empty.
      if (j >= data.length)
      {
        // label not found: keep all rows
        newdata = new Object[data.length][2];
        for(int k=0; k < data.length; k++)
        {
          newdata[k][0] = data[k][0];
          newdata[k][1] = data[k][1];
        }
      }
      else
      {
        int k=0;
        // Shifts rows after the match up one place; removing index 1 of four rows moves rows 2 and
        // 3 to 1 and 2.
        for(k=j+1; k < data.length; k++)
        {
         newdata[k-1][0] = data[k][0];
         newdata[k-1][1] = data[k][1];
        }
      }
      data = newdata;
    }

    public void removeRowForPhoneUser(JLabel iconLabel)
    {
      removeRow(iconLabel);
    }
    public void addRowForPhoneUser(JLabel iconLabel, JLabel nameLabel)
    {
     Object[][] newdata = new Object[data.length+1][2];
     for (int i=0;i<data.length;i++) {
        newdata[i][0] = data[i][0];
        newdata[i][1] = data[i][1];
     }
     newdata[data.length][0] = iconLabel;
     newdata[data.length][1] = nameLabel;
     data = newdata;
    }
    public void addRow(JLabel iconLabel, JLabel nameLabel)
    {
      Object[][] newdata = new Object[data.length+1][2];
      int i;
      String nameToAdd = nameLabel.getText().toLowerCase();
      // Scans only the participant block, placing the new row before the first name that sorts
      // equal or later in lower case.
      for (i=0; i < participantCount; i++)
      {
        if (nameToAdd.compareTo(((JLabel)data[i][1]).getText().toLowerCase()) <= 0)
        {
          newdata[i][0] = iconLabel;
          newdata[i][1] = nameLabel;
          break;
        }
        else
        {
          newdata[i][0] = data[i][0];
          newdata[i][1] = data[i][1];
        }
      }
      if (i == participantCount) //the new one is the last one
      {
        newdata[i][0] = iconLabel;
        newdata[i][1] = nameLabel;
      }
      // Shifts the rest, phone users included, down one. For example, with participants bob and
      // dan and phone user x, adding Carl puts Carl at 1, then moves dan to 2 and x to 3.
      for (int j=i; j<data.length; j++)
      {
        newdata[j+1][0] = data[j][0];
        newdata[j+1][1] = data[j][1];
      }
      data = newdata;
    }
  }

}
