/*
 * Serializable contract for a parsed push message: its module, its text, and its conversion to a
 * BaseMessage.
 */
package com.talvetor.internet_hospital.common.push.message;

import com.talvetor.internet_hospital.dao.BaseMessage;

import java.io.Serializable;

public interface InstantMessage extends Serializable{
	
	boolean isText();

	String getText();
	
	String getModule();

	BaseMessage toBaseMessage();
	
}
