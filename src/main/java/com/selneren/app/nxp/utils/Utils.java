package com.selneren.app.nxp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.selneren.app.nxp.ApplicationGlobals;
import com.selneren.app.nxp.R;
import com.selneren.app.nxp.RenasasWelcomeActivity;

import java.io.File;
import java.util.ArrayList;

public class Utils {

	private final static double M_PI = 3.14159;

	/**
	 * Drops the last slash-separated segment and keeps the slash, so "a/b/c" gives "a/b/". split
	 * discards a trailing slash first, so "a/b/" gives "a/" and "abc/" is returned unchanged.
	 */
	public static String splitString(String string) {

		String[] tempString = string.split("/");
		if (tempString.length > 1) {
			String returnString = "";
			for (int i = 0; i < tempString.length - 1; i++) {
				returnString += tempString[i];
				returnString += "/";
			}
			return returnString;
		} else {
			return string;
		}

	}

	/*
	 * Method to return the path of the current Directory; always empty
	 */
	public static String getCurrentPath() {
		return "";
	}

	/*
	 * Method to return the names of the entries in the given Path (Folder);
	 * directory names end with "/"
	 */
	public static ArrayList<String> getFiles(String path) {
		// Returns an empty list for a path that is not a directory, can't be read or has no entries.
		// The order is whatever File.listFiles gives, which is unspecified.
		ArrayList<String> fileArray = new ArrayList<String>();
		File filePath = new File(path);
		if (filePath.isDirectory()) {
			File entries[] = filePath.listFiles();
			if (entries != null && entries.length > 0) {
				for (File file : entries) {
					StringBuilder str = new StringBuilder(file.getName());
					if (file.isDirectory()) {
						str.append("/");
					}
					fileArray.add(str.toString());
				}
				return fileArray;
			} else {
				return fileArray;
			}
		} else {
			return fileArray;
		}

	}

	/*
	 * Method to check whether the file is already present in the current Path
	 * or not
	 */
	public static boolean checkFileExists(String targetFile, String currentPath) {
		// Compares bare names exactly and case-sensitively. A directory therefore matches without
		// the trailing slash that getFiles adds.
		boolean result = false;
		File filePath = new File(currentPath);
		if (filePath.isDirectory()) {
			File entries[] = filePath.listFiles();
			// A directory that can't be read holds no file that can be found.
			if (entries == null) {
				return result;
			}
			for (File file : entries) {
				if (file.getName().equals(targetFile)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Modifies the service name emitted by WSM slave for generating the node
	 * name
	 * 
	 * @param service
	 *            The service name emitted from the slave
	 * @return modifiedService The modified service name
	 */
	public static String extractNodeNameFromServiceName(String service) {
		// First turns "_prov_" into "_", so "node_prov_1" gives "node_1". Each replace is a single
		// pass, so "a___b" only shrinks to "a__b".
		String modifiedService = service;
		if (service.contains("_prov_")) {
			modifiedService = service.replace("_prov_", "_");
		}
		if (modifiedService.contains("__")) {
			modifiedService = modifiedService.replace("__", "_");
		}
		return modifiedService;
	}

	/**
	 * Extract the IP address from service name
	 * 
	 * @param nodeName
	 *            The service name emitted from the slave
	 * @return The IP address of the node
	 */
	public static String extractIpAddressFromServiceName(String nodeName) {
		String strExtractedIpAddress = nodeName;

		if (nodeName.contains("http")) {
			String[] strIpAddress = nodeName.split("http://");

			if (strIpAddress.length > 1) {
				strExtractedIpAddress = strIpAddress[1];
			}

		}

		return strExtractedIpAddress;
	}

	/**
	 * <p>
	 * Constructs a URL prefix given an IP Address and a port number
	 * </p>
	 * <p>
	 * <ul>
	 * <li>
	 * <em>ipAddress</em><br />
	 * e.g. "192.168.1.30"</li>
	 * <li>
	 * <em>port</em><br />
	 * e.g. "80"</li>
	 * </ul>
	 * </p>
	 * 
	 * @param ipAddress
	 *            The IP Address
	 * @param port
	 *            The port number
	 * @return A URL prefix of format: <code>http://ipAddress:port</code>
	 */
	public static String constructUrlPrefix(String ipAddress, String port) {
		final StringBuilder sb = new StringBuilder();

		if (!ipAddress.startsWith("http://")) {
			sb.append("http://");
		}

		sb.append(ipAddress);

		if (port != null && !"".equals(port.trim())) {
			sb.append(":").append(port);
		}

		return sb.toString();
	}

	/*
	 * Convert the Degree Fareheit to Degree Celcius
	 */
	public static float convertFarenToCelcius(float farenValue) {
		return ((farenValue - 32) / 9f) * 5;
	}
	
	/**
	 * Only an uppercase F is stripped, and there is no Celsius conversion, so "77F" gives 77.
	 * Input that is not numeric throws.
	 */
	public static float convertTempToFloat(String value) {
		String[] values = value.split("F");
		return Float.valueOf(values[0]);
	}

	/**
	 * The credentials are stored in ApplicationGlobals before the callback fires, so the callback
	 * can read them from there.
	 */
	public static void showCredentialsDialog(final Context context,
			final CredentialsCallback callback) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View credView = inflater.inflate(R.layout.cred, null);

		// Not calling super keeps the dialog open on back. The callback decides what happens next.
		final AlertDialog credDialog = new AlertDialog(context) {
			@Override
			public void onBackPressed() {
				callback.onBackKeyPressed();
			}
		};
		credDialog.setView(credView);
		final EditText editUsername = (EditText) credView
				.findViewById(R.id.edUsername);
		final EditText editPwd = (EditText) credView.findViewById(R.id.edPwd);
		credDialog.setMessage(context.getString(R.string.credDialogMsg));
		credDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Login",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String username = editUsername.getText().toString();
						String pwd = editPwd.getText().toString();
						ApplicationGlobals.INSTANCE.setUsername(username);
						ApplicationGlobals.INSTANCE.setPassword(pwd);
						dialog.dismiss();
						callback.onCredentialsObtained();
					}
				});

		credDialog.show();
	}

	/**
	 * OK either returns to the welcome screen or finishes only the given activity.
	 */
	public static void showFailureDialog(final Activity activity, String message,
			final boolean exitApp) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setMessage(message);
		dialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (exitApp) {
					backToHomeScreen(activity);
				} else {
					activity.finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Method to navigate back to root menu screen
	 */
	public static void backToHomeScreen(Context packageContext) {
		Intent launcherIntent = new Intent(packageContext,
				RenasasWelcomeActivity.class);
		// CLEAR_TOP removes the activities above an existing welcome activity instead of stacking
		// a new one on top.
		launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launcherIntent.putExtra(RenasasWelcomeActivity.EXTRA_EXIT, true);
		packageContext.startActivity(launcherIntent);
	}

	/**
	 * Keeps only the top bit, so the result is Long.MIN_VALUE for negative input and 0 otherwise.
	 */
	public long sign(long i) {
		return (i & Long.MIN_VALUE);
	}

	public static boolean isPositive(double i) {
		return i > 0;
	}

	/**
	 * Only two angles are returned, roll then pitch. Both lie in 0 to 180 because the first atan2
	 * argument is never negative. For example, (0, 0, 1) gives roll 0 and pitch about 90.
	 */
	public static ArrayList<Double> convertAccToRotationAngle(double X, double Y, double Z) {
		ArrayList<Double> angles = new ArrayList<Double>(3);

		 double roll = Math.atan2(Math.sqrt(Y*Y + X*X),Z)*180/M_PI;
		 double pitch = Math.atan2(Math.sqrt(X*X+Z*Z),Y)*180/M_PI;
		angles.add(roll);
		angles.add(pitch);
		return angles;
		

	}
}
