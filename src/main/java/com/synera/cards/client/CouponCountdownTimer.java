/*
 * Counts down to a coupon start. Once a second it writes the remaining time, in words, into the
 * activity's verify button; at zero it clears the activity's timer reference and reloads the
 * coupon feed.
 */
package com.synera.cards.client;

import android.os.CountDownTimer;

import java.util.Locale;

import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormat;
import org.joda.time.format.PeriodFormatter;

public final class CouponCountdownTimer extends CountDownTimer {
    public final CouponActivity activity;

    public CouponCountdownTimer(CouponActivity activity, long j) {
        // j is the total duration in milliseconds, and ticks arrive every 1000 ms.
        super(j, 1000);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Cleared before the reload so the activity sees no running timer while it loads.
        this.activity.countDownTimer = null;
        this.activity.loadCouponFeedTask(false);
    }

    @Override
    public void onTick(long t) {
        PeriodFormatter formatter;
        Period period;

        // Above one hour only minutes are shown, below it seconds too
        if (t > (long) 3600000) {
            // For example, 5400000 ms normalizes to 1 hour 30 minutes, with seconds dropped.
            period = new Period(0, t).normalizedStandard(PeriodType.dayTime().withSecondsRemoved().withMillisRemoved());
            formatter = PeriodFormat.wordBased(Locale.getDefault());
        } else {
            period = new Period(0, t).normalizedStandard(PeriodType.dayTime().withMillisRemoved());
            formatter = PeriodFormat.wordBased(Locale.getDefault());
        }
        String tx = formatter.print(period);
        activity.verifyButton.setText(String.format(activity.getString(R.string.live_start_label), new Object[]{tx}));
    }
}
