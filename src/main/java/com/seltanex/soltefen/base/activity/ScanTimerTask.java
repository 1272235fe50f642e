package com.seltanex.soltefen.base.activity;

import android.widget.TextView;

import com.seltanex.soltefen.R;

import java.util.TimerTask;

/** Each tick shows the time since the AI test scan started, as minutes:seconds. */
public class ScanTimerTask extends TimerTask {
    private final AITestActivity activity;

    public ScanTimerTask(AITestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long seconds = (System.currentTimeMillis() - activity.getStartTime()) / 1000;
        activity.runOnUiThread(() -> ((TextView) activity.findViewById(R.id.ai_test_time_tv)).setText(seconds / 60 + ":" + seconds % 60));
    }
}
