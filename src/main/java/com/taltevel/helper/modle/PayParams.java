package com.taltevel.helper.modle;

/**
 * A purchase: the price, the game's own data to get back, the product and how many goods it gives.
 */
public class PayParams {
	private final String amount;
	private final String attach;
	private final String productName;
	private final String productId;
	private final String productDesc;
	private final String goodsNum;

	public PayParams(String amount, String attach, String productName, String productId, String productDesc, String goodsNum) {
		this.amount = amount;
		this.attach = attach;
		this.productName = productName;
		this.productId = productId;
		this.productDesc = productDesc;
		this.goodsNum = goodsNum;
	}

	public String getAmount() {
		return amount;
	}

	public String getAttach() {
		return attach;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getGoodsNum() {
		return goodsNum;
	}
}
