/*
 * Shows the active request's elapsed time as two-digit minutes and seconds in two TextViews,
 * refreshed every ten seconds. start posts a runnable that reposts itself while running is true.
 * stop clears the flag and all pending callbacks, and it is also called when the elapsed time
 * cannot be read.
 */
package app.map;

import android.os.Handler;
import android.widget.TextView;

import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.LogUtils;

import app.request.CurrentUserManager;

import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

public class ElapsedTimeTimer {

    private boolean running = true;
    private TextView secondsView;
    private TextView minutesView;
    /**
     * Created in start with no looper argument, so start must be called on a thread that has a
     * Looper.
     */
    private Handler handler;

    ElapsedTimeTimer(TextView secondsView, TextView minutesView) {
        this.secondsView = secondsView;
        this.minutesView = minutesView;
    }

    /**
     * Left-pads to two characters, so "7" becomes "07"; longer strings are unchanged.
     */
    private String padTwoDigits(final String i) {
        return StringsKt.padStart(i, 2, '0');
    }

    /**
     * When no user is loaded or there is no active request, this stops the timer and returns 0.
     */
    private Integer getElapsedSeconds() {
        try {
            return CurrentUserManager.getInstance().getCurrentUser().getActiveRequest().getElapsedTime();
        } catch (UserLoadingException e) {
            stop();
            LogUtils.nonFatal("ElapsedTimeTimer", "Could not get elapsed time. No user logged in!", e);
            return 0;
        } catch (NullPointerException ex) {
            stop();
            LogUtils.d("ElapsedTimeTimer", "Could not get elapsed time. Refreshing UI without request active");
            return 0;
        }
    }

    /**
     * For example, 125 seconds gives 2 minutes and 5 seconds, shown as "02" and "05". Minutes are
     * not capped at 59.
     */
    private void updateDisplay() {
        int secondTotal = getElapsedSeconds();
        int minutes = secondTotal / 60;
        int seconds = secondTotal % 60;
        secondsView.setText(padTwoDigits(String.valueOf(seconds)));
        minutesView.setText(padTwoDigits(String.valueOf(minutes)));

    }

    /**
     * The first update runs at once, then every 10,000 ms.
     */
    public void start() {

        long delay = 10;
        final long finalDelay = TimeUnit.SECONDS.toMillis(delay);

        running = true;
        handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (running) {
                    updateDisplay();
                    handler.postDelayed(this, finalDelay);
                }
            }
        };
        handler.post(runnable);
    }

    public void stop() {

        running = false;
        if (handler != null) {
            // Passing null removes every pending post on this handler, not just the timer's
            // runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
