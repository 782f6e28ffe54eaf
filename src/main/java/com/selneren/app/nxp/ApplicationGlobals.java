package com.selneren.app.nxp;

/**
 * Values shared across the app: the node being configured, where it is reached and the credentials
 * it asks for. All are empty strings until set.
 */
public enum ApplicationGlobals {

	INSTANCE;

	private String mNodeBeingConfigured = "", mNodeIpAddress = "", mNodePort = "", mUsername = "", mPassword = "";

	public void setNodeBeingConfigured(String nodeName) {
		mNodeBeingConfigured = nodeName;
	}

	public String getNodeIpAddress() {
		return mNodeIpAddress;
	}

	public void setNodeIpAddress(String ipAddress) {
		mNodeIpAddress = ipAddress;
	}

	public String getNodePort() {
		return mNodePort;
	}

	public void setNodePort(String port) {
		mNodePort = port;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}
}
