/*
 * An immutable record of a completed payment. PluginInterface.notifyPaySuccess logs it through
 * toString.
 */
package com.taltevel.helper.callback;

/**
 * A payment that went through.
 */
public class PayInfo {
	private final String amount;
	private final String attach;
	private final String productId;
	private final String productName;
	private final String orderId;
	private final String goodsNum;

	public PayInfo(String amount, String attach, String productId, String productName, String orderId, String goodsNum) {
		this.amount = amount;
		this.attach = attach;
		this.productId = productId;
		this.productName = productName;
		this.orderId = orderId;
		this.goodsNum = goodsNum;
	}

	@Override
	public String toString() {
		// Prints every field, so the log line holds the whole order, including the attach data.
		return "PayInfo [amount=" + amount + ", attach=" + attach + ", productId=" + productId + ", productName="
				+ productName + ", orderId=" + orderId + ", goodsNum=" + goodsNum + "]";
	}
}
