/*
 * Supplies the ID that AuditoriumSharedlet.getSessionLogic compares against to choose this session
 * logic.
 */
package com.zenvotro.auditoriumsharedlet;

import com.zenvotro.sharedlet.SharedletSessionLogicInfo;

public class AuditoriumSessionLogicInfo implements SharedletSessionLogicInfo{
	public String getID() { return "Auditorium Session Logic";}
}
