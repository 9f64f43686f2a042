// A small stand-in written for this project for the Alipay mobile payment SDK
// (com.alipay.sdk.app.PayTask), which no Maven repository serves. This build takes no money:
// pay() always answers "not paid" (resultStatus 4000). Only a test, through setPaidForTest(true),
// makes it answer "paid" (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean sPaidForTest;

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the order string of Tools.getOrderInfo. Answers
	 * resultStatus={9000};memo={};result={orderInfo&success="true"} when paid and
	 * resultStatus={4000};memo={本版本未接入支付};result={} otherwise.
	 */
	public String pay(String orderInfo) {
		if (sPaidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={本版本未接入支付};result={}";
	}

	/** For tests only: makes every later pay() answer paid (true) or not paid (false). */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}
}
