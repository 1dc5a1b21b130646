package com.gartetor.to;

/**
 * A server answer of the form {"result":..., "msg":..., "errorMsg":...}; the app reads only its result
 * and error message.
 */
public class TMsg<T> {

	private int result;
	private String errorMsg;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
