package com.selneren.lib.common.core;

/**
 * A discovered or bound node: its service name, IP address and port.
 */
public class GSService {

	private final String mName;
	private final String mAddress;
	private final String mPort;

	public GSService(String name, String address, String port) {
		mName = name;
		mAddress = address;
		mPort = port;
	}

	public String getName() {
		return mName;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getPort() {
		return mPort;
	}
}
