/*
 * Paints a filled quarter circle, its radius the given size, in the given colour, from a polygon
 * built once in the constructor; side 0 and side 1 give two mirrored corners.
 */
package com.zenvotro.auditoriumsharedlet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.JComponent;

/**
 * Auditorium client view compositing component: draws a filled quarter circle of the given radius,
 * used for the rounded stage corners.
 */
public class Bar extends JComponent{

  private Color color = Color.black;
  private int radius = 0;
  // 0 --- left
  // 1 --- right
  private int side = 0;
  private int startX = 0;
  private int origin = 0;
  private Polygon polygon = new Polygon();

  public Bar(Color color, int size, int side) {
      this.color = color;
      this.radius = size;
      this.side = side;
      if (this.side ==0 ) {
	  // Points (i, sqrt(2ri - i*i)) lie on a circle centred at (radius, 0), running from (0,0) to
	  // (radius, radius); with radius 10, i = 5 gives y 8 after truncation.
	  for (int i=this.startX; i<=this.radius; i++){
	      int y_value=
			     (int) Math.sqrt((this.radius*2*i - i*i));
	      polygon.addPoint(i, y_value);
	  }
	  polygon.addPoint(this.radius, 0);
      }
      else if (this.side == 1) {
	  // Circle centred at (0,0): the arc runs from (0, radius) to (radius, 0), and (0,0) closes
	  // the shape.
	  for (int i=this.startX; i<=this.radius; i++){
	      int y_value=
			     (int) Math.sqrt((this.radius*this.radius - i*i));
	      polygon.addPoint(i, y_value);
	  }
	  polygon.addPoint(0, 0);
      }
  }

  public void paint (Graphics g) {
      g.setColor(color);
      g.fillPolygon(polygon);
      super.paint(g);
  }
}
