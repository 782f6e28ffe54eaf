package com.selneren.app.nxp.utils;

import java.util.regex.Pattern;

public class RenesasUtils {
	/**
	 * Matches unit letters F or C in either case. Splitting on them leaves the number in front of
	 * the unit.
	 */
	private static String REGEX = "[FfCc]";

	/*
	 * Convert from received LUX value to LUX scale
	 */

	public static float convertLux(int lux) {
		return 1.324f * lux;
	}

	/*
	 * Convert from received RSSI value to RSSI scale
	 */

	public static int convertRssi(int rssi) {
		return rssi;
	}

	/*
	 * Convert from received BATTERY value to BATT scale
	 */

	public static float convertBatt(int batt) {
		// For example, 3300 becomes 3.3.
		return batt / 1000.0f;
	}

	/*
	 * Convert the received Temperature to Degree Celcius value
	 */
	public static double convertTemp(int temp) {
		// Input must lie between 1 and 1023. An input of 0 or 1024 gives -273.15, and larger
		// values give NaN.
		return (3890 / (Math.log(1024.0 / temp - 1.0) + 13)) - 273.15;
	}

	/*
	 * Scale the LUX value for displaying it on the bar graph
	 */

	public static int scaleLux(float lux) {
		return (int) lux;
	}

	/*
	 * Scale the TEMP value for displaying it on the line graph
	 */
	public static int scaleTemp(double temp) {
		// For example, 23.7 gives 23 - 10 = 13. floor rounds negatives down, so -0.5 gives -11.
		return (int) Math.floor(temp) - 10;
	}

	/*
	 * Scale the RSSI value for displaying it on the bar graph
	 */

	public static int scaleRssi(int rssi) {
		// Raises anything below -128 to -128, then shifts by 128. So -60 gives 68, and -200 gives
		// 0.
		return Math.max(-128, rssi) + 128;
	}

	/*
	 * Scale the Battery value for displaying it on the bar graph
	 */
	public static int scaleBatt(float batt) {
	    // For example, 3.5 gives 30. The cast truncates toward zero.
	    return (int) ((batt - 0.5) * 10);
	}

	/*
	 * Convert the Degree Fareheit to Degree Celcius
	 */
	public static float convertFarenToCelcius(float farenValue) {
		// For example, 212 gives 100.
		return ((farenValue - 32) / 9f) * 5;
	}

	/*
	 * Converts the Degree Farehteit to float value for displaying on the graph
	 */

	public static float convertTempToFloat(String value) {
		Pattern p = Pattern.compile(REGEX);
		float convertedValue = 0;
		// Empty input returns 0, and any parse failure returns -1. "77F" gives 25, and "25C" gives
		// 25.
		if (!value.equals("")) {
			String[] inputArray = p.split(value);
			try {
				convertedValue = Float.valueOf(inputArray[0]);
				if (value.contains("F") || value.contains("f")) {
					convertedValue = RenesasUtils
							.convertFarenToCelcius(convertedValue);
				}
			} catch (Exception exp) {
				convertedValue = -1;
			}

		}
		return convertedValue;
	}

	/*
	 * Converts the Degree Celcius to float value for displaying on the graph
	 */

	public static float tempToFloat(String value) {
		Pattern p = Pattern.compile(REGEX);
		float convertedValue = 0;
		// Applies no unit conversion and catches nothing, so a non-numeric value throws.
		if (!value.equals("")) {
			String[] inputArray = p.split(value);
			convertedValue = Float.valueOf(inputArray[0]);
		}
		return convertedValue;
	}

}
