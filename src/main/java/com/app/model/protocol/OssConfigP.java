/*
 * Holds storage access settings and a temporary credential result: an access key pair, a bucket
 * and an endpoint, plus an error code and message, an expiration, a security token and a status
 * code. Every member is a plain getter or setter with no checks, on top of BaseProtocol.
 */
package com.app.model.protocol;

public class OssConfigP extends BaseProtocol {

	/**
	 * These capitalized field names stay as they are; the setters assign them without this.,
	 * because their lowercase parameter names do not shadow the fields.
	 */
	private String AccessKeyId;
	private String AccessKeySecret;
	private String bucket;
	private String endpoint;

	
	private String ErrorCode;
	private String ErrorMessage;
	private String Expiration;
	private String SecurityToken;
	/**
	 * StatusCode is a primitive int, so an object whose status was never set reads 0, not null.
	 */
	private int StatusCode;
	
	public String getAccessKeyId() {
		return AccessKeyId;
	}
	public String getAccessKeySecret() {
		return AccessKeySecret;
	}
	public String getBucket() {
		return bucket;
	}
	public String getEndpoint() {
		return endpoint;
	}

	public String getErrorCode() {
		return ErrorCode;
	}
	public String getErrorMessage() {
		return ErrorMessage;
	}
	public String getExpiration() {
		return Expiration;
	}
	public String getSecurityToken() {
		return SecurityToken;
	}
	public int getStatusCode() {
		return StatusCode;
	}
	public void setAccessKeyId(String accessKeyId) {
		AccessKeyId = accessKeyId;
	}
	public void setAccessKeySecret(String accessKeySecret) {
		AccessKeySecret = accessKeySecret;
	}
	public void setBucket(String bucket) {
		this.bucket = bucket;
	}
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}
	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}
	public void setExpiration(String expiration) {
		Expiration = expiration;
	}
	public void setSecurityToken(String securityToken) {
		SecurityToken = securityToken;
	}
	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}
}
