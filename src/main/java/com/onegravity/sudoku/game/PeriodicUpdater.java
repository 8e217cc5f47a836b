/*
 * Drives a repeating tick on the given Handler while the game is not paused, calling the
 * subclass's onTick about once per second. The constructor registers itself as a listener on the
 * controller and posts the first tick at once if the game is running. Each tick reposts itself
 * while the game state is not paused and stops the chain when it is. The two resume callbacks
 * restart the chain.
 */
package com.onegravity.sudoku.game;

import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.soltevik.game.state.GameController;
import com.soltevik.game.state.GameListenerAdapter;
import com.soltevik.game.state.GameState;

public abstract class PeriodicUpdater extends GameListenerAdapter {

    /**
     * Stays 0 until the end of the constructor, then holds one second.
     */
    private long intervalMillis = 0;
    /**
     * Uptime at which the pending tick is due; each tick advances it by one interval.
     */
    private long nextTickTime;

    private Handler handler;

    private GameState timer;

    public PeriodicUpdater(final Handler handler, final GameController controller) {
        this.handler = handler;
        this.timer = controller.getState();

        controller.addListener(this);

        // When the game is paused, no tick is posted here; a later resume callback starts the
        // chain.
        if (!this.timer.isGamePaused()) {
            // schedule runnable
            this.nextTickTime = SystemClock.uptimeMillis();
            handler.postAtTime(this.tickRunnable, this.nextTickTime);
        }

        this.intervalMillis = DateUtils.SECOND_IN_MILLIS;
    }

    @Override
    public final void onResumeActivity() {
        super.onResumeActivity();

        if (!this.timer.isPaused()) {
            // schedule runnable
            this.nextTickTime = SystemClock.uptimeMillis();
            // Removes any pending tick first, so that resuming never leaves two tick chains
            // running on the handler.
            this.handler.removeCallbacks(this.tickRunnable);
            this.handler.postAtTime(this.tickRunnable, this.nextTickTime);
        }
    }

    @Override
    public final void onGameResumed() {
        super.onGameResumed();

        // schedule runnable
        this.nextTickTime = SystemClock.uptimeMillis();
        this.handler.removeCallbacks(this.tickRunnable);
        this.handler.postAtTime(this.tickRunnable, this.nextTickTime);
    }

    private final Runnable tickRunnable = new Runnable() {

        @Override
        public final void run() {
            if (!timer.isPaused()) {
                long current = SystemClock.uptimeMillis();
                onTick();
                // If ticks fell behind, missed ones are skipped, not fired in a burst. For
                // example, with nextTickTime 1000, interval 1000 and current 2500, the sum 2000 is
                // in the past, so the next tick is set to 3500.
                PeriodicUpdater.this.nextTickTime += PeriodicUpdater.this.intervalMillis;
                if (PeriodicUpdater.this.nextTickTime <= current) {
                    // the next tick would be in the past, schedule it one interval from now
                    PeriodicUpdater.this.nextTickTime = (current + PeriodicUpdater.this.intervalMillis);
                }
                // Not reposting while paused is what ends the chain.
                PeriodicUpdater.this.handler.postAtTime(this, PeriodicUpdater.this.nextTickTime);
            }
        }

    };

    protected abstract void onTick();

}
