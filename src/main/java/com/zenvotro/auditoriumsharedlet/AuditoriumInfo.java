/*
 * Registers this view with the sharedlet framework as "Auditorium View" under "control_fixed" Java
 * view constraints.
 */
package com.zenvotro.auditoriumsharedlet;

import com.zenvotro.sharedlet.JavaViewConstraints;
import com.zenvotro.sharedlet.SharedletViewInfoImpl;

public class AuditoriumInfo extends SharedletViewInfoImpl {
  public AuditoriumInfo() {

	super("Auditorium View", new JavaViewConstraints("control_fixed"));
  }
}
