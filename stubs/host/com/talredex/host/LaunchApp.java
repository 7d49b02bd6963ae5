package com.talredex.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;

import java.io.File;

/**
 * The start: mvn -q test-compile exec:java -Dexec.args="[--data DIR] [open:N] [tap:TEXT] [type:[N=]TEXT] [back] ...".
 * Starts the feed server and the app's launcher activity under Robolectric, then runs the steps in order.
 */
@RunWith(CampusRunner.class)
public class LaunchApp {
	public static void main(String[] args) {
		StringBuilder steps = new StringBuilder();
		for (int i = 0; i < args.length; i++)
			if (args[i].equals("--data")) System.setProperty("launch.data", args[++i]);
			else steps.append(args[i]).append('\u0000');
		System.setProperty("launch.steps", steps.toString());
		Result result = JUnitCore.runClasses(LaunchApp.class);
		for (Failure f : result.getFailures()) System.out.println("[host] stopped: " + f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Host host = new Host(new File(System.getProperty("launch.data", "stubs/data")));
		try {
			host.launch();
			for (String step : System.getProperty("launch.steps", "").split("\u0000"))
				if (!step.isEmpty()) host.run(step);
		} finally {
			host.close();
		}
	}
}
