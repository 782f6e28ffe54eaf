/*
 * Simple XML mapping for an nxp_tla root holding one required leds element; the empty constructor
 * lets the framework create instances.
 */
package com.selneren.app.nxp.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="nxp_tla")
public class LedState {
	
	@Element(name="leds")
	private String ledsState;

	public LedState(String str) {
		ledsState = str;
	}
	
	public LedState() {
		
	}

	public String getState() {
		return ledsState;
	}

	public void setState(String str) {
		ledsState = str;
	}

}
