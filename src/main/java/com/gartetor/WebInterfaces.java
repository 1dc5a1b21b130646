package com.gartetor;

public class WebInterfaces {

	/** Learning portfolio page of a product: %d product id. */
	public static final String LEARNING_PORTFOLIO = "http://mooc.school.example/portfolio?productId=%d";

	/** Registers a push token for a product: %s token, %d product id. Answers {"result":1} on success. */
	public static final String PUSH_ADD_CLIENT = "http://push.school.example/push/addClient?token=%s&productId=%d";

	/** Removes a push token: %s token, %d product id. Answers {"result":1} on success. */
	public static final String PUSH_CANCEL_CLIENT = "http://push.school.example/push/cancelClient?token=%s&productId=%d";
}
