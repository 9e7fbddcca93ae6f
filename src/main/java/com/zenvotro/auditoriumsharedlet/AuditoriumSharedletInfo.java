/*
 * Describes the auditorium sharedlet to the framework: its MIME type, its description, the one
 * view info and one session-logic info it offers, and the three roles Host, Moderator and
 * Participant with the capabilities each one holds.
 */
package com.zenvotro.auditoriumsharedlet;

import com.zenvotro.sharedlet.SharedletInfo;
import com.zenvotro.sharedlet.SharedletRCUtil;
import com.zenvotro.sharedlet.SharedletViewInfo;

import java.util.Enumeration;
import java.util.Vector;

public class AuditoriumSharedletInfo extends SharedletRCUtil implements SharedletInfo {

	private Vector viewInfos = new Vector();
	private Vector logicInfos = new Vector();
	private Vector extraInfos = new Vector();

	private static String[] supportedDataTypes = {"application/x-sharedlet-auditorium"};
	public static final String g_sharedletMIME = "application/x-sharedlet-auditorium";

	public AuditoriumSharedletInfo(){
		viewInfos.addElement(new AuditoriumInfo());
		logicInfos.addElement(new AuditoriumSessionLogicInfo());
		//The part that follows is all requied for role-based control
		setCapabilities("clear,give all control,remove all control");
		setRole("Host", "clear,give all control,remove all control", "Auditorium View", "");
		setRole("Moderator", "give all control,remove all control", "Auditorium View", "");
		setRole("Participant", "", "Auditorium View", "");

	}


	public String getDescription(){
		return "Auditorium View and Control";
	}

	public String getMIMEType(){
		return g_sharedletMIME;
	}

	/**
	 * Returns the static array itself, so all instances share it.
	 */
	public String[] getSupportedDataTypes(){
		return supportedDataTypes;
	}

	public double getVersion(){
		return 1.0;
	}

	public SharedletViewInfo getViewInfo(String viewID){
		// Get the vector of all the views we support
		Enumeration views = viewInfos.elements();
		while(views.hasMoreElements()){
			SharedletViewInfo vinfo = (SharedletViewInfo) views.nextElement();
			if(vinfo.getID().equals(viewID)){
				return vinfo;
			}
		}
		return null;
	}

	/**
	 * Returns the field itself, so a change a caller makes to the Vector also changes this info's
	 * list.
	 */
	public Vector getLogicInfos(){
		return logicInfos;
	}

	public Vector getViewInfos(){
		return viewInfos;
	}

	public String[] getSupportedDocumentTypes(){
		// This sharedlet does not support any document types
		return null;
	}

}
