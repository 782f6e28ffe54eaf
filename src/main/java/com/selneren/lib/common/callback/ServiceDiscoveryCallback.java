package com.selneren.lib.common.callback;

import com.selneren.lib.common.core.GSService;

import java.util.List;

/**
 * Receives the services found by GSFramework.discoverServices, on the main thread; the list is
 * empty when none was found.
 */
public abstract class ServiceDiscoveryCallback {

	public abstract void onServicesDiscovered(List<GSService> services);

}
