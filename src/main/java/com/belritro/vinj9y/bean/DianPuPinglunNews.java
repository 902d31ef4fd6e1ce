/*
 * Holds a message and its reply as eleven strings, from Guid, MemLoginID, Photo, MessageType,
 * Title, Content and SendTime to ReplyUser, ReplyTime, ReplyContent and IsReply. No field is
 * parsed, so the two times and IsReply stay text and callers must interpret them.
 */
package com.belritro.vinj9y.bean;

public class DianPuPinglunNews {
	private String Guid;
	private String MemLoginID;
	private String Photo;
	private String MessageType;
	private String Title;
	private String Content;
	private String SendTime   ;
	private String ReplyUser;
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
	public String getMessageType() {
		return MessageType;
	}
	public void setMessageType(String messageType) {
		MessageType = messageType;
	}
	public String getMemLoginID() {
		return MemLoginID;
	}
	public void setMemLoginID(String memLoginID) {
		MemLoginID = memLoginID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getSendTime() {
		return SendTime;
	}
	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}
	public String getReplyUser() {
		return ReplyUser;
	}
	public void setReplyUser(String replyUser) {
		ReplyUser = replyUser;
	}
	
	/**
	 * These reply accessors use ReplyTime, ReplyContent and IsReply, which are declared further
	 * down; Java allows a field to be declared after the methods that use it.
	 */
	public String getReplyTime() {
		return ReplyTime;
	}
	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}
	public String getReplyContent() {
		return ReplyContent;
	}
	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}
	public String getIsReply() {
		return IsReply;
	}
	public void setIsReply(String isReply) {
		IsReply = isReply;
	}
	/**
	 * The reply fields stay null until their setters run, so a record whose reply was never set
	 * returns null from all three getters.
	 */
	private String ReplyTime ;
	private String ReplyContent;
	private String IsReply;
	
 

}
