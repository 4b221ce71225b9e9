/*
 * Plain holder of an app id with a file size and the length downloaded so far.
 */
package cn.allelio.sdk.ds;

public class NotificationMsg {
	
	public int appid;
	public long fileSize;
	public long downLen;
}
