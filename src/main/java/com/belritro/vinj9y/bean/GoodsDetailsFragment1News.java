package com.belritro.vinj9y.bean;

/**
 * A goods review: the comment, who wrote it and when, and the seller's reply.
 */
public class GoodsDetailsFragment1News {
	private String Content;
	private String Name;
	private String Time;
	private String Reply;
	private String ReplyTime;
	private String Pic;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getReply() {
		return Reply;
	}

	public void setReply(String reply) {
		Reply = reply;
	}

	public String getReplyTime() {
		return ReplyTime;
	}

	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}
}
