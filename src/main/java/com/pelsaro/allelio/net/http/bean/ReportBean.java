/*
 * Result of a report call, holding only its status code.
 */
package com.pelsaro.allelio.net.http.bean;

import java.io.Serializable;

public class ReportBean implements Serializable{

	private static final long serialVersionUID = -8781381813388076192L;

	public int status; 	//上报状态
}
