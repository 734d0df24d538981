package com.google.purchase;

import java.util.Random;

/**
 * One order of the Purchase SDK as the pay channels read and change it. Prices are in fen.
 */
public class OrderInfo {

	private String orderId;
	private String userName = "";
	private int price;
	private int paymode;
	private String paycode = "";
	// alitype of the web order: 0 without a confirm code
	private final int confirmCodeFlag = 0;
	private String subject = "";
	private String userdata = "";
	private String partner = "";

	public OrderInfo() {
		// time and a random part; the channels that need it plain drop the "_"
		orderId = System.currentTimeMillis() + "_" + (new Random().nextInt(9000) + 1000);
	}

	public String getOrderId() {
		return orderId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPaymode() {
		return paymode;
	}

	public void setPaymode(int paymode) {
		this.paymode = paymode;
	}

	public String getPaycode() {
		return paycode;
	}

	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}

	public int getConfirmCodeFlag() {
		return confirmCodeFlag;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUserdata() {
		return userdata;
	}

	public void setUserdata(String userdata) {
		this.userdata = userdata;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}
}
