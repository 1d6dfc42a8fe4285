/*
 * Carries a title and text as a message payload; the loading dialog reads only title.
 */
package com.galvelor;

public class DialogMessage {
	public String title;
	public String msg;
}
