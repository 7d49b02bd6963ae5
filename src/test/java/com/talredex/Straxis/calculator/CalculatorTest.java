/*
 * Drives the fitness score calculator through its screens under Robolectric and checks the views
 * against the CalculatorDB that those screens read and write. Each test builds a Host over the
 * stubs/data folder and opens entry 77. The first test covers entry, scoring, saving, reopening
 * the record from history and deleting it. The second test opens the score table for one event and
 * checks its bands and the direct score lookups. The host field belongs to the current test and is
 * closed after it.
 */
package com.talredex.Straxis.calculator;

import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.calculator.activity.EventsHistory;
import com.talredex.Straxis.calculator.activity.EventsList;
import com.talredex.Straxis.calculator.activity.MainActivity;
import com.talredex.Straxis.calculator.model.MyScore;
import com.talredex.Straxis.calculator.model.ScoreData;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	private Host host;

	@After
	public void stop() {
		// The null check lets teardown run even when a test stopped before it built a host.
		if (host != null) host.close();
	}

	private String text(int id) {
		// Reads from whichever activity is on top at the time of the call, so a lookup made after
		// a screen change sees the new screen.
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	@Test
	public void scoresAreLookedUpTotalledSavedAndShownAgainFromHistory() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(77);
		assertEquals(MainActivity.class, host.top().getClass());

		// a value before age and gender is refused and cleared
		String screen = host.type(2, "33").screen();
		assertTrue(screen, screen.contains("Please Enter Your Age and Gender Before Entering Values"));
		host.tap("OK");
		assertEquals("", text(R.id.et_body_comp));

		host.tap("Select").tap("Male");
		host.type(1, "25");
		assertEquals("Max: 37.5\"", text(R.id.tv_max_body_comp));
		assertEquals("Max: 11:57", text(R.id.tv_max_run_time));
		assertEquals("Min: 33", text(R.id.tv_min_push_ups));
		assertEquals("Min: 41", text(R.id.tv_min_sit_ups));

		host.type(2, "33.5");
		assertEquals("Score: 18.5/20", text(R.id.tv_body_comp_score));
		// The run time is typed as minutes and seconds, for example 10:30.
		host.type(3, "10:30").tap("Cancel");
		assertEquals("Score: 50.5/60", text(R.id.tv_rum_time_score));
		host.type(4, "20");
		// 20 push-ups is below the minimum of 33 shown for a 25-year-old man and scores 0. A
		// second entry of 80 scores full marks.
		assertEquals("Score: 0.0/10", text(R.id.tv_push_ups_score));
		host.type(4, "80");
		assertEquals("Score: 10.0/10", text(R.id.tv_push_ups_score));
		host.type(5, "50");
		assertEquals("Score: 8.0/10", text(R.id.tv_sit_ups_score));

		host.tap("Calculate");
		// The total is the sum of the four event scores shown above: 18.5 + 50.5 + 10.0 + 8.0 =
		// 87.
		assertEquals("87", text(R.id.tv_total_score));
		host.tap("Save");
		List<MyScore> saved = new CalculatorDB(RuntimeEnvironment.getApplication()).getSavedRecords();
		assertEquals(1, saved.size());
		assertEquals(87.0, saved.get(0).getTotalScore(), 1e-9);
		// The run time is stored as a number with minutes before the point and seconds after it,
		// so 10:30 becomes 10.3.
		assertEquals(10.3, saved.get(0).getRunTime(), 1e-9);

		host.top().findViewById(R.id.common_topbar_rightarrow).performClick();
		host.settle();
		assertEquals(EventsHistory.class, host.top().getClass());
		// The history row is found by its date text, trimmed so that it matches the label on
		// screen.
		host.tap(saved.get(0).getDated().trim());
		assertEquals(MainActivity.class, host.top().getClass());
		assertEquals("10:30", text(R.id.et_run_time));
		assertEquals("87", text(R.id.tv_total_score));
		// A record reopened from history shows the age field disabled.
		assertTrue(!host.top().findViewById(R.id.et_age).isEnabled());
		host.tap("Delete").tap("OK");
		// After the only record is deleted, getSavedRecords returns null rather than an empty
		// list.
		assertNull(new CalculatorDB(RuntimeEnvironment.getApplication()).getSavedRecords());
	}

	@Test
	public void eventTableListsTheBandsDownToTheFailingOne() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(77);
		host.tap("Select").tap("Female");
		host.type(1, "31");
		host.type(3, "11:40").tap("Cancel");
		host.top().findViewById(R.id.tv_run_time).performClick();
		host.settle();
		assertEquals(EventsList.class, host.top().getClass());
		List<ScoreData> rows = new CalculatorDB(RuntimeEnvironment.getApplication()).getEventsList("Run Time", "Female", "31");
		// The women's run time table for age 31 has seven bands. The last band scores 0, and the
		// screen lists the bands from the fastest down to the open-ended one that ends at 59:59.
		assertEquals(7, rows.size());
		assertEquals(0.0, rows.get(6).getScore(), 0);
		String screen = host.screen();
		assertTrue(screen, screen.contains("0:01 - 10:51") && screen.contains("11:57 - 12:33") && screen.contains("13:43 - 59:59"));
		// 11:40 lies in the 11:23 - 11:56 band of the 30-39 table for women
		assertEquals(54, new CalculatorDB(RuntimeEnvironment.getApplication()).getEventScore("Female", "31", "Run Time", "11:40").get(0).getScore(), 0);
		// With gender still at "Select", the lookup finds no table and returns null.
		assertNull(new CalculatorDB(RuntimeEnvironment.getApplication()).getEventScore("Select", "31", "Run Time", "11:40"));
	}
}
