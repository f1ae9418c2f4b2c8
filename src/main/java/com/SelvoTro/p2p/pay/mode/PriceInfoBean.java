package com.SelvoTro.p2p.pay.mode;

import java.io.Serializable;

/**
 * 远程套餐价格信息: one item of the server's price list. Passed to the payment screen as an extra.
 */
public class PriceInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String priceId;//套餐ID
	private String name;//套餐名
	private String days;//开通天数
	private String price;//价格

	public String getPriceId() {
		return priceId;
	}

	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
