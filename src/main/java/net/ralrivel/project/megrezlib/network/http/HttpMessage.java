/*
 * Mutable holder for a response's numeric code and message text, filled in field by field.
 */
package net.ralrivel.project.megrezlib.network.http;

/**
 * Http响应消息
 * 
 * 
 */
public class HttpMessage {
	public int code;
	public String message;

	public HttpMessage() {
	}

}
