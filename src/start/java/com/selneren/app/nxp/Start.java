package com.selneren.app.nxp;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selneren.stubs.StandInNode;

import java.io.File;

import org.junit.Test;

/**
 * Starts the app from its launcher under Robolectric against the stand-in node, which serves the
 * readings in stubs/node/readings.properties (edit the file while it runs), finds the node by
 * discovery, picks it and prints what the screen shows at each reading for a short while.
 */
public class Start extends NodeTestSupport {

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void run() throws Exception {
		node = new StandInNode(new File("stubs/node/readings.properties"), 0, null, null);
		node.announce("renesas_prov_1", "renesas");
		Thread.sleep(2500);
		launch();
		System.out.println("Discovering ...");
		ListView services = (ListView) waitForDialog(R.id.listServices).findViewById(R.id.listServices);
		System.out.println("Discovered: " + services.getAdapter().getItem(0) + ", picked it");
		services.performItemClick(null, 0, 0);

		String shown = "";
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			String screen = "at " + text(R.id.tvLastUpdated) + ": temperature " + text(R.id.tvGauge) + " | light " + text(R.id.tvLight) + " | acc "
					+ text(R.id.tvCube) + " | load " + (((ToggleButton) activity.findViewById(R.id.toggleLoad1)).isChecked() ? "on" : "off");
			if (!text(R.id.tvLastUpdated).isEmpty() && !screen.equals(shown)) {
				shown = screen;
				System.out.println(screen);
			}
			Thread.sleep(100);
		}
	}
}
