/*
 * Tests the polls module against the stub server. A vote must be counted in CoreEndpoints.VOTES,
 * and the answer window must show the updated counts. Results must keep the questions window when
 * no polls loaded. PollQuestionParser must read the stub polls feed. The vote test reads the
 * counter before voting because VOTES is static and may already hold votes from an earlier test in
 * the same run.
 */
package com.talredex.Straxis.Polls;

import com.talredex.Straxis.Polls.Activity.AnswerWindow;
import com.talredex.Straxis.Polls.Activity.QuestionsWindow;
import com.talredex.Straxis.Polls.Model.Poll;
import com.talredex.Straxis.Polls.Parser.PollQuestionParser;
import com.talredex.host.CoreEndpoints;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PollsTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	@Test
	public void aVoteIsCountedByTheServerAndTheAnswerWindowShowsTheNewCounts() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(9);
		String questions = host.screen();
		assertTrue(host.top() instanceof QuestionsWindow);
		assertTrue(questions, questions.contains("Where do you eat lunch most days?") && questions.contains("Should the library stay open until midnight?"));
		String results = host.tap("Results").screen();
		assertTrue(host.top() instanceof AnswerWindow);
		// 4 votes shown as 67% fits a poll total of 6, since 4 / 6 = 0.667 rounds to 67.
		assertTrue(results, results.contains("Student Union\n  4 votes (67%)"));
		host.back();
		// The key may be absent before any vote, in which case before is 0.
		int before = CoreEndpoints.VOTES.containsKey("poll-lunch/2") ? CoreEndpoints.VOTES.get("poll-lunch/2").get() : 0;

		String answer = host.tap("North Dining Hall").screen();
		assertEquals(before + 1, CoreEndpoints.VOTES.get("poll-lunch/2").get());
		assertTrue(host.top() instanceof AnswerWindow);
		// The expected count is the feed's base of 2, plus any earlier votes, plus this one. For
		// example, before = 0 gives "3 votes", while Student Union stays at 4.
		assertTrue(answer, answer.contains("North Dining Hall\n  " + (2 + before + 1) + " votes"));
		assertTrue(answer, answer.contains("Student Union\n  4 votes"));

		host.tap("Done");
		// Done must close both the answer window and the questions window beneath it.
		assertTrue("Done closes the polls module too", !(host.top() instanceof QuestionsWindow) && !(host.top() instanceof AnswerWindow));
	}

	@Test
	public void resultsWithNoPollsLoadedKeepsTheQuestionsWindow() throws Exception {
		// the polls feed is missing (404): the no-network dialog is dismissed with back, then Results is tapped
		File data = Host.dataWith(new File("stubs/data"), "feeds/pollsFeed.xml", "<POLLS>", "<POLLS>");
		java.nio.file.Files.delete(new File(data, "feeds/pollsFeed.xml").toPath());
		host = new Host(data);
		host.launch().open(9);
		// With the feed gone, the module shows a dialog, which back dismisses before Results is
		// tapped.
		assertTrue(host.screen(), host.screen().contains("[dialog]"));
		host.back().tap("Results");
		assertTrue(host.top() instanceof QuestionsWindow);
	}

	@Test
	public void parserReadsQuestionsOptionsAndVotes() throws Exception {
		PollQuestionParser parser = new PollQuestionParser();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new File("stubs/data/feeds/pollsFeed.xml"), parser);
		assertEquals(2, parser.getPolls().getQuestions().size());
		Poll library = parser.getPolls().getQuestions().get(1);
		assertEquals("poll-library", library.getiServGUID());
		assertEquals(2, library.getOptions().size());
		assertEquals("Yes", library.getOptions().get(0).getValue());
		assertEquals(7, library.getOptions().get(0).getVotes());
	}
}
