/*
 * Collects age, gender and four event results (body comp, run time, push-ups, sit-ups), looks up
 * each event's score in CalculatorDB as its field changes, and sums the scores into a total when
 * Calculate is pressed, after which the entry can be saved or cleared. Each field's
 * TextChangeListener writes its looked-up score into the matching score label's tag, and the
 * Calculate branch of onClick later adds those tags up. Opened with the "history" extra, the same
 * screen shows a saved MyScore read-only, turns Calculate into a close action and the forward
 * control into Delete. Age and gender picked on the history screen come back through
 * onActivityResult, are held in fields and are applied in onResume.
 */
package com.talredex.Straxis.calculator.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.calculator.CalculatorDB;
import com.talredex.Straxis.calculator.model.MyScore;
import com.talredex.Straxis.calculator.model.ScoreData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * A single onClick serves the info views, gender picker, Calculate, Clear and Save, and tells them
 * apart by view id.
 */
public class MainActivity extends BaseFrameActivity implements View.OnClickListener {
    Context context;
    /**
     * True when started with the "history" extra; it makes the screen a read-only view of one
     * saved score and changes what Calculate and the forward control do.
     */
    boolean historyMode;

    /**
     * Tapping one of these opens EventsList for that event, passing the current gender and age and
     * the value entered for it.
     */
    View infoBodyComp = null;
    View infoRunTime = null;
    View infoPushUps = null;
    View infoSitUps = null;

    TextView tvClear = null;
    TextView tvSave = null;
    TextView tvCalculate = null;

    TextView tvGender = null;
    EditText etAge = null;
    EditText etBodyComp = null;
    EditText etRunTime = null;
    EditText etPushUps = null;
    EditText etSitUps = null;


    CalculatorDB db = null;
    
    /**
     * The saved record passed as the "score" extra; it is read only in history mode and may be
     * null.
     */
    MyScore myScore = null;

    /**
     * The summary row shows the raw entered values plus the formatted total.
     */
    TextView tvTotalBodyComScore;
    TextView tvTotalRunTimeScore;
    TextView tvtTotalPushUpScore;
    TextView tvTotalSitUpScore;
    TextView tvTotalScore;

    /**
     * Each label also carries the event's looked-up score as a Double tag, which is set by
     * TextChangeListener and summed by the Calculate branch of onClick.
     */
    TextView tvBodyComScore;
    TextView tvRunTimeScore;
    TextView tvPushUpScore;
    TextView tvSitUpScore;

    /**
     * These show the limits for the current gender and age and are refilled whenever the age field
     * changes.
     */
    TextView tvMaxBodyComScore;
    TextView tvMaxRunTimeScore;
    TextView tvMinPushUpScore;
    TextView tvMinSitUpScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_main);
        context = this;
        historyMode = getIntent().getBooleanExtra("history", false);
        myScore = (MyScore) getIntent().getSerializableExtra("score");

        db = new CalculatorDB(this);

        infoBodyComp = findViewById(R.id.tv_body_comp);
        infoRunTime = findViewById(R.id.tv_run_time);
        infoPushUps = findViewById(R.id.tv_push_up);
        infoSitUps = findViewById(R.id.tv_sit_ups);

        tvGender = (TextView)findViewById(R.id.tv_calc_gender);
        tvCalculate = (TextView)findViewById(R.id.tv_calculate);
        tvSave = (TextView)findViewById(R.id.tv_save);
        tvClear = (TextView)findViewById(R.id.tv_clear);

        tvSave.setOnClickListener(this);
        tvClear.setOnClickListener(this);

        tvTotalBodyComScore = (TextView)findViewById(R.id.tv_total_body_comp);
        tvTotalRunTimeScore = (TextView)findViewById(R.id.tv_total_run_time);
        tvtTotalPushUpScore = (TextView)findViewById(R.id.tv_total_push_ups);
        tvTotalSitUpScore = (TextView)findViewById(R.id.tv_total_sit_ups);
        tvTotalScore = (TextView)findViewById(R.id.tv_total_score);

        infoBodyComp.setOnClickListener(this);
        infoRunTime.setOnClickListener(this);
        infoPushUps.setOnClickListener(this);
        infoSitUps.setOnClickListener(this);
        tvCalculate.setOnClickListener(this);
        tvGender.setOnClickListener(this);

        etAge = (EditText)findViewById(R.id.et_age);
        etBodyComp = (EditText)findViewById(R.id.et_body_comp);
        etRunTime = (EditText)findViewById(R.id.et_run_time);
        etPushUps = (EditText)findViewById(R.id.et_push_ups);
        etSitUps = (EditText)findViewById(R.id.et_sit_ups);

        // Each field gets its own watcher instance, so afterTextChanged can use the stored field
        // to decide which event to score.
        etAge.addTextChangedListener(new TextChangeListener(etAge));
        etBodyComp.addTextChangedListener(new TextChangeListener(etBodyComp));
        etRunTime.addTextChangedListener(new TextChangeListener(etRunTime));
        etPushUps.addTextChangedListener(new TextChangeListener(etPushUps));
        etSitUps.addTextChangedListener(new TextChangeListener(etSitUps));

        // Run time is entered only through the minute/second picker: the focus listener handles
        // the tap that gives the field focus, and the click listener handles later taps while it
        // keeps focus.
        etRunTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    showTimePickerDialog();
                }
            }
        });
        etRunTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });

        tvBodyComScore = (TextView)findViewById(R.id.tv_body_comp_score);
        tvRunTimeScore = (TextView)findViewById(R.id.tv_rum_time_score);
        tvPushUpScore = (TextView)findViewById(R.id.tv_push_ups_score);
        tvSitUpScore = (TextView)findViewById(R.id.tv_sit_ups_score);

        tvMaxBodyComScore = (TextView)findViewById(R.id.tv_max_body_comp);
        tvMaxRunTimeScore = (TextView)findViewById(R.id.tv_max_run_time);
        tvMinPushUpScore = (TextView)findViewById(R.id.tv_min_push_ups);
        tvMinSitUpScore = (TextView)findViewById(R.id.tv_min_sit_ups);

        // Removing the input backgrounds makes the fields read as plain text in the read-only
        // view.
        if(historyMode) {
            etAge.setBackgroundDrawable(null);
            tvGender.setBackgroundDrawable(null);
            findViewById(R.id.body_comp_layout).setBackgroundDrawable(null);
            findViewById(R.id.run_time_layout).setBackgroundDrawable(null);
            findViewById(R.id.push_up_layout).setBackgroundDrawable(null);
            findViewById(R.id.sit_up_layout).setBackgroundDrawable(null);

            tvCalculate.setBackgroundColor(getResources().getColor(R.color.straxis_blue));
            tvCalculate.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvCalculate.setText("Take Test Again");

            // Setting each field's text fires its watcher, which scores the event and sets the
            // tags. Gender and age are set first so the watchers find them filled and do not blank
            // the event fields with the age/gender dialog.
            if(myScore != null) {
                tvGender.setText(myScore.getGender());
                etAge.setText(myScore.getAge() + "");
                etBodyComp.setText(myScore.getBodyComp() + "");
                // Run time is stored as a number and shown with two decimals as mm:ss, e.g. 12.3
                // shows as "12:30".
                etRunTime.setText(String.format(java.util.Locale.US, "%05.2f", myScore.getRunTime()).replace(".", ":"));
                etPushUps.setText(myScore.getPushUps() + "");
                etSitUps.setText(myScore.getSitUps() + "");
                setActivityTitle(myScore.getDated());
                // This click still goes to this activity's onClick, because the listener is
                // replaced just below, so the totals are filled from the tags the watchers have
                // just set.
                tvCalculate.performClick();
            }
            // From here on, Calculate ("Take Test Again") only returns RESULT_OK and closes the
            // screen.
            tvCalculate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });

            etBodyComp.setEnabled(false);
            etAge.setEnabled(false);
            etRunTime.setEnabled(false);
            etPushUps.setEnabled(false);
            etSitUps.setEnabled(false);
            tvGender.setEnabled(false);
            // The watchers may have disabled and recoloured Calculate while the fields were
            // filled, so it is enabled and styled again here.
            tvCalculate.setEnabled(true);

            tvCalculate.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_blue));
            tvCalculate.setTextColor(ContextCompat.getColor(context, R.color.white));

            // The inherited forward area becomes a "Delete" text action; onForwardButtonPressed
            // checks historyMode to decide what it does.
            forwardTextView.setText("Delete");
            forwardTextView.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.GONE);

        } else {
            // The cursor stays hidden on the age field until any field receives text, because
            // afterTextChanged turns it back on.
            etAge.setCursorVisible(false);
            forwardButton.setVisibility(View.VISIBLE);
            forwardButton.setImageResource(R.drawable.history_icon);
            setActivityTitle(getResources().getString(R.string.pfttitle));
        }
    }

    /**
     * Seeds the two pickers from the current "mm:ss" text and, on OK, writes the chosen values
     * back as zero-padded "mm:ss". That write fires the run-time watcher. For example, "12:30"
     * seeds 12 and 30, and then choosing 9 and 5 writes "09:05".
     */
    private void showTimePickerDialog() {
        String oldValue = etRunTime.getText().toString();

        int min = 0;
        int sec = 0;

        // Parse failures are swallowed, and anything parsed before the failure is kept: "12" sets
        // 12 minutes, then fails on the missing seconds, leaving 0.
        try {
            if (!oldValue.isEmpty()) {
                String[] value = oldValue.split(":");
                min = Integer.parseInt(value[0]);
                sec = Integer.parseInt(value[1]);
            }
        } catch (Exception e) { }

        View view = LayoutInflater.from(this).inflate(R.layout.run_time_dialog, null);

        final NumberPicker minPicker = (NumberPicker) view.findViewById(R.id.np_minutes);
        final NumberPicker secPicker = (NumberPicker) view.findViewById(R.id.np_seconds);

        // Both pickers cover 0–59, and both use a two-digit formatter so their display matches the
        // text written back.
        minPicker.setMinValue(00);
        minPicker.setMaxValue(59);
        minPicker.setValue(min);
        minPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });

        secPicker.setMinValue(00);
        secPicker.setMaxValue(59);
        secPicker.setValue(sec);
        secPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });

        new AlertDialog.Builder(this)
                .setTitle("Run Time")
                .setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String rt = String.format("%02d", minPicker.getValue())+":"+String.format("%02d", secPicker.getValue());
                        etRunTime.setText(rt);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create().show();
    }

    /**
     * Outside history mode this opens EventsHistory for a result with request code 0, which
     * onActivityResult handles. In history mode it asks for confirmation, deletes the record by
     * its id turned into a string, and closes the screen.
     */
    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        if(!historyMode)
            startActivityForResult(new Intent(context, EventsHistory.class), 0);
        else {
            new AlertDialog.Builder(v.getContext())
                    .setTitle("Delete")
                    .setMessage("Are your sure you want to delete this score")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            db.deleteScore(myScore.getId() + "");
                            finish();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).create().show();
        }
    }

    /**
     * The intent is prepared up front for the info views, which fall through to the end to launch
     * EventsList. The gender, Calculate, Clear and Save branches each return early and never start
     * it.
     */
    @Override
    public void onClick(View v) {
        String value = "";
        Intent intent = new Intent(this, EventsList.class);

        intent.putExtra("gender", tvGender.getText());
        if(v.getId() == infoBodyComp.getId()) {
            intent.putExtra("event", "Body Comp");
            value = etBodyComp.getText().toString();

        } else if(v.getId() == infoRunTime.getId()) {
            intent.putExtra("event", "Run Time");
            // The "mm:ss" text becomes "mm.ss" so it can be parsed as a double below, e.g. "12:30"
            // is sent as 12.3, the same number form used for stored run times.
            value = etRunTime.getText().toString().replace(":",".");

        } else if(v.getId() == infoPushUps.getId()) {
            intent.putExtra("event", "Push-ups");
            value = etPushUps.getText().toString();

        } else if(v.getId() == infoSitUps.getId()) {
            intent.putExtra("event", "Sit-ups");
            value = etSitUps.getText().toString();

        } else if(v.getId() == R.id.tv_calc_gender) {
            String[] ss = {"Male", "Female"};
            new AlertDialog.Builder(this)
                    .setTitle("Select")
                    .setItems(ss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0: {
                                    tvGender.setText("Male");
                                    // Re-setting age to its own text fires the age watcher, which
                                    // reloads the limits and rescores every event for the newly
                                    // chosen gender.
                                    etAge.setText(etAge.getText());
                                    break;
                                }
                                case 1: {
                                    tvGender.setText("Female");
                                    etAge.setText(etAge.getText());
                                    break;
                                }
                            }
                        }
                    }).create().show();
            return;
        } else if(v.getId() == tvCalculate.getId()) {
            // The summary row copies the raw field text, including run time as "mm:ss", and not
            // the scores.
            tvTotalBodyComScore.setText(etBodyComp.getText());
            tvTotalRunTimeScore.setText(etRunTime.getText());
            tvtTotalPushUpScore.setText(etPushUps.getText());
            tvTotalSitUpScore.setText(etSitUps.getText());

            // Adds the four Double tags left by the watchers, e.g. 18.5 + 50.0 + 8.0 + 9.0 gives
            // 85.5.
            double total = (double)tvBodyComScore.getTag() + (double)tvRunTimeScore.getTag() +
                            (double)tvPushUpScore.getTag() + (double)tvSitUpScore.getTag();
            // Formats in the default locale with at most two fraction digits and no trailing
            // zeros, so 85.456 shows as "85.46" and 85.5 as "85.5".
            NumberFormat df = DecimalFormat.getInstance();
            df.setMaximumFractionDigits(2);
            tvTotalScore.setText(df.format(total));

            // In entry mode, calculating reveals Clear and Save, restyles Calculate as done and
            // hides the keyboard.
            if(!historyMode) {
                tvClear.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
                tvCalculate.setBackgroundDrawable(getResources().getDrawable(R.drawable.calc_rectangle_blue));
                tvCalculate.setTextColor(ContextCompat.getColor(context, R.color.straxis_blue));
                // The keyboard can only be hidden through a focused view's window token, so this
                // is skipped when nothing has focus.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
            return;

        } else if(v.getId() == tvClear.getId()) {
            // Event fields are cleared while age and gender are still set, so their watchers
            // rescore to 0 instead of showing the age/gender dialog.
            etBodyComp.setText("");
            etPushUps.setText("");
            etSitUps.setText("");
            etRunTime.setText("");

            tvTotalBodyComScore.setText("");
            tvTotalRunTimeScore.setText("");
            tvtTotalPushUpScore.setText("");
            tvTotalSitUpScore.setText("");
            tvTotalScore.setText("   ");

            // "Select" is the placeholder that the watcher reads as meaning no gender has been
            // chosen.
            tvGender.setText("Select");
            // Clearing age last fires the age watcher, and the completeness check at its end then
            // disables Calculate.
            etAge.setText("");
            tvClear.setVisibility(View.INVISIBLE);
            tvSave.setVisibility(View.INVISIBLE);

            return;
        } else if(v.getId() == tvSave.getId()) {
            // All values are passed as the displayed strings: run time as "mm:ss" and the total as
            // the formatted text shown on screen.
            db.saveRecord(etAge.getText().toString(),
                    tvGender.getText().toString(),
                    etBodyComp.getText().toString(),
                    etRunTime.getText().toString(),
                    etPushUps.getText().toString(),
                    etSitUps.getText().toString(),
                    tvTotalScore.getText().toString());
            Toast.makeText(context, "Score saved", Toast.LENGTH_SHORT).show();
            // After a save, the form is reset through the Clear branch so the same entry is not
            // saved twice by a second tap.
            tvClear.performClick();
            return;
        }

        // The score extra is a double and is left out when the field is empty; this point is
        // reached only from the four info views.
        intent.putExtra("age", etAge.getText().toString());
        if(!value.isEmpty()) {
            double score = Double.parseDouble(value);
            intent.putExtra("score", score);
        }
        startActivity(intent);
    }

    /**
     * Hold the age and gender returned by EventsHistory from onActivityResult until onResume
     * applies them; empty strings mean there is nothing to apply.
     */
    String age = "";
    String gender = "";

    @Override
    protected void onResume() {
        super.onResume();

        // Gender is set before age so the age watcher reloads the limits and rescores for the
        // returned gender. Both are then emptied so they are applied only once.
        if(age.length() > 0 && gender.length() > 0) {
            tvGender.setText(gender);
            etAge.setText(age);
            age = "";
            gender = "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK with data clears the pending values, so an earlier pair is not
        // applied later.
        if(resultCode == RESULT_OK && data != null) {
            age = data.getStringExtra("age");
            gender = data.getStringExtra("gender");

        } else {
            age = "";
            gender = "";
        }
    }

    /**
     * One instance is attached to each input field; all scoring and Calculate enabling run after
     * every edit.
     */
    class TextChangeListener implements TextWatcher {

        EditText editText;

        public TextChangeListener(EditText etFieldName) {
            this.editText = etFieldName;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            double score = 0;
            boolean notEmpty = (!editText.getText().toString().isEmpty());
            if(notEmpty)
                etAge.setCursorVisible(true);

            // Event fields need an age and a chosen gender first. Without them, the edit is undone
            // and a dialog explains why; the age field itself is never blocked.
            if(editText.getId() != etAge.getId() &&
                    (etAge.getText().length() == 0 ||
                            tvGender.getText().toString().equalsIgnoreCase("Select"))) {
                new AlertDialog.Builder(context)
                        .setTitle("Please Enter Your Age and Gender Before Entering Values")
                        .setPositiveButton("OK", null)
                        .create().show();

                // The watcher is detached while the field is emptied, so that setText("") does not
                // re-enter this method and show the dialog again.
                editText.removeTextChangedListener(this);
                editText.setText("");
                editText.addTextChangedListener(this);

            } else {
                List<ScoreData> data;
                // An age change loads the per-event limits, then re-sets each event field to its
                // own text so their watchers recompute every score for the new age and gender.
                if(editText.getId() == etAge.getId()) {
                    data = db.getEventsMinMax(tvGender.getText().toString(), etAge.getText().toString());
                    if(data != null) {
                        for(ScoreData sd: data) {
                            if(sd.getEvent().equalsIgnoreCase("Body Comp")) {
                                // Body comp shows the high value followed by an inch mark, e.g.
                                // 39.5 gives "Max: 39.5\"", and run time uses the same mm:ss form
                                // as the history view.
                                tvMaxBodyComScore.setText("Max: " + sd.getHigh() + "\"");
                            } else if(sd.getEvent().equalsIgnoreCase("Run Time")) {
                                tvMaxRunTimeScore.setText("Max: " + String.format(java.util.Locale.US, "%05.2f", sd.getHigh()).replace(".",":"));
                            } else if(sd.getEvent().equalsIgnoreCase("Push-ups")) {
                                // Push-ups and sit-ups show the high value cut to an int under the
                                // "Min" label, e.g. 42.0 shows as "Min: 42".
                                tvMinPushUpScore.setText("Min: " + (int)sd.getHigh());
                            } else if(sd.getEvent().equalsIgnoreCase("Sit-ups")) {
                                tvMinSitUpScore.setText("Min: " + (int)sd.getHigh());
                            }
                        }
                        etBodyComp.setText(etBodyComp.getText());
                        etRunTime.setText(etRunTime.getText());
                        etPushUps.setText(etPushUps.getText());
                        etSitUps.setText(etSitUps.getText());
                    }

                } else if(editText.getId() == etBodyComp.getId()) {
                    // The score is taken from the first row whenever a list comes back, so a
                    // non-null result is expected to have at least one row; otherwise the score
                    // stays 0.
                    data = db.getEventScore(tvGender.getText().toString(),
                            etAge.getText().toString(),
                            "Body Comp",
                            editText.getText().toString());
                    if(data != null) {
                       score = data.get(0).getScore();
                    }
                    // The label is gray when the event scored or the field is empty, and red when
                    // a value was entered but scored 0.
                    tvBodyComScore.setTextColor(ContextCompat.getColor(context, (score != 0 || !notEmpty ?
                            R.color.group_textview_gray : R.color.solid_red)));
                    // The double is concatenated as is, so a score of 18.5 reads "Score: 18.5/20"
                    // and no score reads "Score: 0.0/20".
                    tvBodyComScore.setText("Score: " + score + "/20");
                    // The tag is a boxed Double, which the Calculate branch casts back with
                    // (double).
                    tvBodyComScore.setTag(score);

                } else if(editText.getId() == etRunTime.getId()) {
                    // Run time is passed to the lookup in the "mm:ss" text form written by the
                    // picker.
                    data = db.getEventScore(tvGender.getText().toString(),
                            etAge.getText().toString(),
                            "Run Time",
                            editText.getText().toString());
                    if(data != null) {
                       score = data.get(0).getScore();
                    }
                    tvRunTimeScore.setTextColor(ContextCompat.getColor(context, (score != 0  || !notEmpty ?
                            R.color.group_textview_gray : R.color.solid_red)));
                    tvRunTimeScore.setText("Score: " + score + "/60");
                    tvRunTimeScore.setTag(score);

                } else if(editText.getId() == etPushUps.getId()) {
                    data = db.getEventScore(tvGender.getText().toString(),
                            etAge.getText().toString(),
                            "Push-ups",
                            editText.getText().toString());
                    if(data != null) {
                        score = data.get(0).getScore();
                    }
                    tvPushUpScore.setTextColor(ContextCompat.getColor(context, (score != 0  || !notEmpty ?
                            R.color.group_textview_gray : R.color.solid_red)));
                    tvPushUpScore.setText("Score: " + score + "/10");
                    tvPushUpScore.setTag(score);

                } else if(editText.getId() == etSitUps.getId()) {
                    data = db.getEventScore(tvGender.getText().toString(),
                            etAge.getText().toString(),
                            "Sit-ups",
                            editText.getText().toString());
                    if(data != null) {
                        score = data.get(0).getScore();
                    }
                    tvSitUpScore.setTextColor(ContextCompat.getColor(context, (score != 0  || !notEmpty ?
                            R.color.group_textview_gray : R.color.solid_red)));
                    tvSitUpScore.setText("Score: " + score + "/10");
                    tvSitUpScore.setTag(score);

                }
                // Calculate is enabled only when all five fields have text. Gender is not checked
                // here, but event fields only keep text once age and gender are set.
                if(!etAge.getText().toString().isEmpty() && !etBodyComp.getText().toString().isEmpty() &&
                   !etRunTime.getText().toString().isEmpty() && !etPushUps.getText().toString().isEmpty() &&
                   !etSitUps.getText().toString().isEmpty()) {
                    tvCalculate.setEnabled(true);
                    tvCalculate.setBackgroundDrawable(getResources().getDrawable(R.drawable.calc_rectangle_green));
                    tvCalculate.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    tvCalculate.setEnabled(false);
                    tvCalculate.setBackgroundDrawable(getResources().getDrawable(R.drawable.calc_rectangle_blue));
                    tvCalculate.setTextColor(ContextCompat.getColor(context, R.color.straxis_blue));
                }
            }
        }
    }
}
