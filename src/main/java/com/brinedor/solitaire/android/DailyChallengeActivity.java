package com.brinedor.solitaire.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinedor.solitaire.datastore.ChallengeManager;

import java.util.Date;

import unnamed.ChallengeRecord;

/**
 * Today's daily challenge. Play returns result 12 with the challenge's date ("date"); the close
 * button shows only when the caller lets the user quit here ("canQuit").
 */
public class DailyChallengeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_challenge);
        final Date today = new Date();
        ChallengeManager challenges = ChallengeManager.getInstance(this);
        ((TextView) findViewById(R.id.daily_text_date)).setText(
                getString(R.string.daily_challenge, ChallengeManager.formatDate(today)));
        ChallengeRecord best = challenges.getChallengeRecord();
        ((TextView) findViewById(R.id.daily_text_state)).setText(challenges.isFinishedOn(today)
                ? getString(R.string.daily_finished, best == null ? 0 : best.getScore())
                : getString(R.string.daily_not_finished, challenges.getCount()));
        findViewById(R.id.daily_btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(12, new Intent().putExtra("date", ChallengeManager.formatDate(today)));
                finish();
            }
        });
        View close = findViewById(R.id.daily_btn_close);
        close.setVisibility(getIntent().getBooleanExtra("canQuit", true) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
