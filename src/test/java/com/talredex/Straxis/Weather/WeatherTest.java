/*
 * Drives the weather screen, module 14, through Host over the data in stubs/data and checks the
 * rendered text. The first test keeps the feeds as they are and expects Fahrenheit with a
 * dew-point row. The second turns on the config's ISCELSIUS flag and lowers the current
 * temperature in the feed, so the files must be rewritten before the Host is built and launched.
 * ApplicationController.isCelsius is a static flag shared by the whole process. stop() therefore
 * resets it to false after each test, so a Celsius run cannot carry over into the next test.
 */
package com.talredex.Straxis.Weather;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
		ApplicationController.isCelsius = false;
	}

	@Test
	public void currentConditionsAndForecastShowInFahrenheit() throws Exception {
		host = new Host(new File("stubs/data"));
		String screen = host.launch().open(14).screen();
		assertEquals(com.talredex.Straxis.Weather.Activity.Weather.class, host.top().getClass());
		// 68 lies between 50 and 80: the dew point is shown, not wind chill or heat index
		assertTrue(screen, screen.contains("Campus\n  68°F\n") && screen.contains("Dew Point\n  50°\n  53%\n  7 mph\n  7:12 AM\n  4:38 PM"));
		assertTrue(screen, screen.contains("Wed\n  Dec 16\n  70°\n  52°\n  20%"));
		assertTrue(screen, screen.contains("Thu\n  Dec 17\n  64°\n  48°\n  60%"));
		// a forecast day without a chance of rain ("*") shows NA
		assertTrue(screen, screen.contains("Fri\n  Dec 18\n  59°\n  41°\n  NA"));
	}

	@Test
	public void theConfigsCelsiusSwitchShowsCelsiusAndTheColdSideShowsWindChill() throws Exception {
		// dataWith returns a data directory whose configFeed.xml has the ISCELSIUS value switched
		// from 0 to 1. The current-conditions feed is then edited inside that returned directory.
		File data = Host.dataWith(new File("stubs/data"), "feeds/configFeed.xml", "<ISCELSIUS>0</ISCELSIUS>", "<ISCELSIUS>1</ISCELSIUS>");
		java.nio.file.Path current = new File(data, "feeds/weatherCurrentFeed.xml").toPath();
		// Both readings change together, 68°F to 40°F and 20°C to 4°C. The label chosen from °F
		// and the value shown in °C then describe the same cold reading.
		String cold = new String(java.nio.file.Files.readAllBytes(current), "UTF-8").replace("<TEMPF>68</TEMPF>", "<TEMPF>40</TEMPF>")
				.replace("<TEMPC>20</TEMPC>", "<TEMPC>4</TEMPC>");
		java.nio.file.Files.write(current, cold.getBytes("UTF-8"));
		host = new Host(data);
		String screen = host.launch().open(14).screen();
		assertTrue(screen, screen.contains("Campus\n  4°C\n"));
		// the °F temperature decides the label (40 <= 50): wind chill, in the config's unit
		assertTrue(screen, screen.contains("Wind Chill\n  20°\n"));
		assertTrue(screen, screen.contains("Wed\n  Dec 16\n  21°\n  11°\n"));
		assertFalse(screen, screen.contains("°F"));
	}
}
