package com.selneren.lib.common.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selneren.lib.common.callback.ServiceDiscoveryCallback;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Finds nodes on the Wi-Fi network by DNS-SD (mDNS) and checks addresses given by hand. JmDNS is
 * bound to the device's Wi-Fi address, and it and a Wi-Fi multicast lock are held from the first
 * discovery until cleanupDiscovery.
 */
public class GSFramework {

	private static final String SERVICE_TYPE = "_http._tcp.local.";

	/** How long a discovery browses, in milliseconds. */
	private static final long DISCOVERY_TIMEOUT = 4000;

	private static final Pattern IPV4_ADDRESS = Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");

	private static GSFramework sInstance;

	private Context mContext;

	private JmDNS mJmDNS;

	private WifiManager.MulticastLock mMulticastLock;

	private GSFramework() {
	}

	public static synchronized GSFramework getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GSFramework();
		}
		sInstance.mContext = context.getApplicationContext();
		return sInstance;
	}

	/**
	 * Browses for a few seconds off the main thread, then hands the services whose TXT property
	 * "tags" (comma-separated) holds one of the given tags to the callback on the main thread.
	 */
	public void discoverServices(final ServiceDiscoveryCallback callback, final String[] tags) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<GSService> services = new ArrayList<GSService>();
				try {
					for (ServiceInfo info : browse()) {
						Inet4Address[] addresses = info.getInet4Addresses();
						if (addresses.length > 0 && isTagged(info.getPropertyString("tags"), tags)) {
							services.add(new GSService(info.getName(), addresses[0].getHostAddress(), String.valueOf(info.getPort())));
						}
					}
				} catch (IOException e) {
					Log.e("GSLinkADK", "Service discovery failed", e);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onServicesDiscovered(services);
					}
				});
			}
		}).start();
	}

	private synchronized ServiceInfo[] browse() throws IOException {
		if (mJmDNS == null) {
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			mMulticastLock = wifi.createMulticastLock("GSFramework");
			mMulticastLock.acquire();
			// The Wi-Fi address comes as an int in network byte order, lowest byte first.
			int ip = wifi.getConnectionInfo().getIpAddress();
			byte[] address = { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };
			mJmDNS = JmDNS.create(InetAddress.getByAddress(address));
		}
		return mJmDNS.list(SERVICE_TYPE, DISCOVERY_TIMEOUT);
	}

	private static boolean isTagged(String serviceTags, String[] tags) {
		if (serviceTags != null) {
			for (String serviceTag : serviceTags.split(",")) {
				for (String tag : tags) {
					if (serviceTag.trim().equals(tag)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Accepts a dotted IPv4 address with an empty port or one from 1 to 65535.
	 */
	public boolean bindToAddress(String ipAddress, String port) {
		if (!IPV4_ADDRESS.matcher(ipAddress).matches()) {
			return false;
		}
		return port.length() == 0 || port.matches("\\d{1,5}") && Integer.parseInt(port) >= 1 && Integer.parseInt(port) <= 65535;
	}

	/**
	 * Closes JmDNS and releases the multicast lock.
	 */
	public synchronized void cleanupDiscovery() {
		if (mJmDNS != null) {
			try {
				mJmDNS.close();
			} catch (IOException e) {
				Log.e("GSLinkADK", "Closing discovery failed", e);
			}
			mJmDNS = null;
			mMulticastLock.release();
		}
	}
}
