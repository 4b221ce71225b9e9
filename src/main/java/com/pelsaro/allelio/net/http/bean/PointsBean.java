/*
 * Result of a points call: status, the user's points and a message.
 */
package com.pelsaro.allelio.net.http.bean;

import java.io.Serializable;

public class PointsBean implements Serializable{

	private static final long serialVersionUID = -7622987537724503952L;

	public int status; 	//积分系统状态
	public int score; 	//用户对应的积分
	public String msg;	//系统提示信息
}
