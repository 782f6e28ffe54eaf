/*
 * Maps a tls XML document onto getters and setters with the Simple XML framework. The light and
 * temp elements are required, while acc, leds and version are optional and stay null when absent.
 */
package com.selneren.app.nxp.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="tls")
public class Renesas {
	
	@Element(name="acc", required=false)
	private String accelaration;
	
	/**
	 * Light is bound to an int, unlike the other elements, which are kept as raw strings.
	 */
	@Element(name="light")
	private int lux;
	
	@Element(name="leds", required=false)
	private String ledState;
	
	@Element(name="temp")
	private String temp;
	
	@Element(name="version", required=false)
	private String apiVersion;
	
	public String getAccelaration() {
		return accelaration;
	}

	public void setAccelaration(String accelaration) {
		this.accelaration = accelaration;
	}

	public int getLux() {
		return lux;
	}

	public void setLux(int lux) {
		this.lux = lux;
	}
	
	public String getLedState() {
		return ledState;
	}

	public void setLedState(String str) {
		this.ledState = str;
	}
	
	public String getTemp() {
		return temp;
	}

	public void setTemp(String str) {
		this.temp = str;
	}
	
	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String str) {
		this.apiVersion = str;
	}

}
