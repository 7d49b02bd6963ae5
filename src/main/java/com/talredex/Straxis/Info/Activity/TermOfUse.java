/*
 * Shows the terms-of-use text. On every resume it either reuses the parser's data, when that
 * already has entries, or downloads the terms feed. Results arrive in onFeedRetrevied, which joins
 * all entries into the text view or shows a dialog, and the no-data dialog's OK starts the
 * retrieval again.
 */
package com.talredex.Straxis.Info.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Info.Parser.TermofUseHandeler;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

/**
 * View the Terms of Use as selected on the previous activity.
 */
public class TermOfUse extends BaseFrameActivity implements OnFeedRetreivedListener {
    private DownloadOrRetreiveTask downloadTask;
    private TextView term;
    String data;
    /**
     * One inner list of text blocks per parsed entry, replaced by the parser's data in setData.
     */
    ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
    TermofUseHandeler termsParser = new TermofUseHandeler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.info_termsofuse_main);
        setActivityTitle(R.string.currentterms);
        term = (TextView) findViewById(R.id.info_termsofuse_text);
        // With accessibility on, the text becomes focusable and focus runs from the back arrow to
        // the text and on to the bottom bar.
        if (ApplicationController.isAccessibilityEnabled()) {
            Utils.enableFocus(this, term);
            findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.info_termsofuse_text);
            term.setNextFocusLeftId(R.id.common_topbar_leftarrow);
            this.setFocusFlowRightToBB(term, R.id.info_termsofuse_text);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        retreiveFeed();
    }

    private void retreiveFeed() {
        // The spinner is shown even when cached data is reused; setData or the error paths hide it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        // An empty parse counts as no data, so the feed is fetched again.
        if (termsParser.getParsedData() == null || termsParser.getParsedData().size() == 0) {
            downloadTask = new DownloadOrRetreiveTask(this, "terms", null, Utils.buildFeedUrl(this,
                    R.string.termsOfUseFeed), termsParser, true, this);
            downloadTask.setCacheMode(false);
            downloadTask.execute();
        } else {
            onFeedRetrevied(200);
        }
    }

    private void setData() {
        list = termsParser.getParsedData();
        // Every text of every entry, in feed order. Windows line breaks become single newlines.
        StringBuilder termsText = new StringBuilder();
        for (ArrayList<String> entry : list)
            for (String text : entry)
                termsText.append(text.replace("\r\n", "\n")).append("\n\n");
        data = termsText.toString();
        // Trimming removes the trailing blank lines, e.g. entries [["a", "b"]] show as "a", a
        // blank line, then "b".
        term.setText(data.trim());
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onFeedRetrevied(int resultCode) {
        if (resultCode == 200) {
            // A 200 with no entries shows DIALOG_NO_DATA, whose OK retries the feed. Any other code
            // shows DIALOG_NO_NET.
            if (termsParser.getParsedData().size() == 0) {
                progressBar.setVisibility(View.GONE);
                showDialog(DIALOG_NO_DATA);
            } else {
                setData();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            showDialog(DIALOG_NO_NET);
        }
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        retreiveFeed();
    }

}
