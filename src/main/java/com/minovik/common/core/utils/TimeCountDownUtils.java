/*
 * Drives Android CountDownTimers that tick once per second, write the remaining time into a
 * TextView and call an optional listener when done. The startCountdown and
 * startCountdownSplitByColon variants build the timer, start it after delayTime through
 * Utils.runOnUiThreadDelay, and return it (null when the view is null or the duration is not
 * positive). The date-line variant builds and starts its timer inside a UI-thread runnable and
 * returns nothing.
 */
package com.minovik.common.core.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class TimeCountDownUtils {
    private static final String TAG = "TimeCountDownUtils";

    public interface ICountdownListener {
        void onFinish();

    }

    /**
     * Delegates with no delay; duration is in milliseconds.
     */
    public static CountDownTimer startCountdown(final TextView tv, int duration, final ICountdownListener listener) {
        return startCountdown(tv, duration, 0, listener);
    }

    /**
     * No timer is returned, so the caller cannot cancel this countdown; remaining seconds are
     * truncated, so 59999 ms shows as 59 seconds, followed by fixed suffix text.
     */
    public static void startCountdownByDateLine(final TextView textView, final long durationTime, final ICountdownListener listener) {
        if (textView != null && durationTime > 0) {
            try {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CountDownTimer(durationTime, 1000) {
                            public void onTick(long millisUntilFinished) {
                                textView.setText(
                                        TimeUtils.secToTime((int) (millisUntilFinished / 1000)) + "内达到目标立即提现");
                            }

                            public void onFinish() {
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        }.start();
                    }
                });
            } catch (Throwable e) {
                e.getMessage();
            }

        }
    }

    /**
     * Shows hours, minutes and seconds as zero-padded HH:MM:SS; hours are not wrapped at 24.
     */
    public static CountDownTimer startCountdownSplitByColon(final TextView tv, long duration, long delayTime, final ICountdownListener listener) {
        CountDownTimer countDownTimer = null;
        if (tv != null && duration > 0) {
            countDownTimer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //这里兼容一下显示问题【实际剩余3599471毫秒，可能显示59:59】
                    millisUntilFinished += 500;
                    tv.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1)));
                }

                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            };
            final CountDownTimer countDownTimerFinal = countDownTimer;
            try {
                Utils.runOnUiThreadDelay(() -> {
                    if (countDownTimerFinal != null) {
                        countDownTimerFinal.start();
                    }
                }, delayTime);
            } catch (Throwable e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
        return countDownTimer;
    }


    /**
     * Returns the timer so the caller can cancel it; it is returned before the delayed start has
     * run.
     */
    public static CountDownTimer startCountdown(final TextView tv, long duration, long delayTime, final ICountdownListener listener) {
        CountDownTimer countDownTimer = null;
        if (tv != null && duration > 0) {
            countDownTimer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds to the nearest second, so 2600 ms shows "3s" and 2400 ms shows "2s".
                    tv.setText((millisUntilFinished + 500) / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            };
            final CountDownTimer countDownTimerFinal = countDownTimer;
            try {
                Utils.runOnUiThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownTimerFinal != null) {
                            countDownTimerFinal.start();
                        }
                    }
                }, delayTime);
            } catch (Throwable e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
        return countDownTimer;
    }
}
