/*
 * Tests how the main screen finds its node: discovery that lists only tagged services, binding by
 * hand through the address dialog, cancelling that dialog, the checks of
 * GSFramework.bindToAddress, and the release of discovery when the activity is destroyed.
 */
package com.selneren.app.nxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.selneren.lib.common.core.GSFramework;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DiscoveryTest extends NodeTestSupport {

	@Test
	public void discoveryListsTaggedNodesAndPickStartsReadings() throws Exception {
		startNode(null, null);
		node.announce("renesas_prov_1", "renesas");
		// Announced without a tag, so the list must hold only the tagged service.
		node.announce("printer_1", null);
		// A browse finds a service once its announcement is done.
		Thread.sleep(2500);
		launch();
		assertEquals("Discovering", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		ListView list = (ListView) waitForDialog(R.id.listServices).findViewById(R.id.listServices);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("renesas_prov_1", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		// Read by reflection, as ApplicationGlobals has no getter for the node name.
		assertEquals("renesas_1", field(ApplicationGlobals.INSTANCE, "mNodeBeingConfigured"));
		// Loopback, because the test setup binds discovery to 127.0.0.1.
		assertEquals("127.0.0.1", ApplicationGlobals.INSTANCE.getNodeIpAddress());
		assertEquals(String.valueOf(node.getPort()), ApplicationGlobals.INSTANCE.getNodePort());
		// The 25.5C written in the setup is shown with two decimals.
		waitForText(R.id.tvGauge, "25.50\u00b0C");
	}

	@Test
	public void manualBindStartsReadingsOnlyForAnAddress() throws Exception {
		startNode(null, null);
		launch();
		// An empty address fails bindToAddress, so no reading arrives and the gauge stays at
		// 0.00°C.
		bind("", String.valueOf(node.getPort()));
		Thread.sleep(1000);
		idle();
		assertEquals("0.00\u00b0C", ((android.widget.TextView) activity.findViewById(R.id.tvGauge)).getText().toString());

		// Coming back to the app discovers again; the address goes into the dialog now shown.
		controller.pause().resume();
		bind("127.0.0.1", String.valueOf(node.getPort()));
		waitForText(R.id.tvGauge, "25.50\u00b0C");
	}

	@Test
	public void cancelOnManualBindClosesTheScreen() {
		launch();
		// The positive button of the address dialog is the cancel.
		this.<AlertDialog>waitForDialog(R.id.edIpAddress).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bindAcceptsOnlyDottedAddressesAndPorts() {
		GSFramework framework = GSFramework.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(framework.bindToAddress("192.168.1.30", ""));
		assertTrue(framework.bindToAddress("10.0.0.255", "65535"));
		assertTrue(framework.bindToAddress("127.0.0.1", "1"));
		// Refused cases: no address, a missing octet, an octet over 255, a host name, ports 0 and
		// 65536, a letter in the port, and a sign.
		for (String[] refused : new String[][] { { "", "80" }, { "192.168.1", "80" }, { "256.1.1.1", "80" }, { "node.local", "80" },
				{ "10.0.0.1", "0" }, { "10.0.0.1", "65536" }, { "10.0.0.1", "8o" }, { "10.0.0.1", "-1" } }) {
			assertFalse(refused[0] + ":" + refused[1], framework.bindToAddress(refused[0], refused[1]));
		}
	}

	@Test
	public void destroyFreesDiscovery() throws Exception {
		launch();
		waitForDialog(R.id.edIpAddress);
		GSFramework framework = GSFramework.getInstance(activity);
		// The first discovery holds one multicast lock until cleanup.
		assertEquals(1, shadowOf(wifi()).getActiveLockCount());
		controller.pause().stop().destroy();
		// Destroying the activity must release the lock and null mJmDNS, as cleanupDiscovery does.
		waitFor(() -> shadowOf(wifi()).getActiveLockCount() == 0);
		assertNull(field(framework, "mJmDNS"));
	}
}
