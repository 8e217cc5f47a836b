/*
 * Drives the hint area of the game screen: it swaps a web view into the layout, runs a background
 * hint search over a copy of the puzzle, and shows each board it finds as HTML at one of three
 * levels of detail. Search listener callbacks report back through a Handler using message codes 0
 * (arrow buttons), 1 (progress text) and 2 (show a hint). When neither a solved grid nor a puzzle
 * solution exists, requestHint first runs the solver and only then starts the hint search. The
 * game state taken from the GameController holds the current hint, its level, the mode flags and
 * the hint and solved grids shared with the search.
 */
package com.onegravity.sudoku.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.SudokuApplication;
import com.soltevik.game.debug.StrictModeSetup;
import com.soltevik.app.model.Grid;
import com.soltevik.res.HintLevel;
import com.soltevik.game.hint.HintSearch;
import com.soltevik.game.hint.HintSearchListener;
import com.soltevik.res.Localizer;
import com.a.a.model.SudokuGame;
import com.soltevik.engine.core.Board;
import com.soltevik.engine.core.CandidateProvider;
import com.soltevik.solver.hint.HintFinder;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.GameListenerAdapter;
import com.soltevik.game.state.GameState;
import com.soltevik.game.state.InteractionMode;
import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.AppConfig;
import com.a.a.solver2.AppLog;
import com.a.a.solver2.SolverTask;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Controller for the hint tab.
 * <p>
 * This controller also serves as a GameListener.
 */
public class HintController extends GameListenerAdapter {

    private final static String TAG = HintController.class.getSimpleName();

    /**
     * Game state taken from the controller in init; it holds the current hint, its level, the hint
     * grids and the mode flags read throughout.
     */
    private transient GameState game;

    /**
     * The puzzle being played; hint grids are filled from it with ActivityUtils.copyGrid, and
     * applied hints are pushed onto it as moves so the less button can undo them.
     */
    private transient com.a.a.model.Grid puzzle;

    private transient GameController gameController;

    /**
     * True once the more button has applied the hint to the puzzle; less then undoes that move,
     * and next or previous start a fresh search instead of stepping through found hints.
     * requestHint resets it.
     */
    private boolean hintApplied;

    /**
     * Passed to HintSearch; startAnalysis sets it, showHint clears it, and the saved Bundle
     * carries it across a restart.
     */
    private boolean doAnalysis;

    // difficulty level - needed for hint analysis
    private SudokuGame.Difficulty level;

    /**
     * Container whose visibility follows hint mode.
     */
    private transient ViewGroup hintArea;

    /**
     * Created in init to take the place of the layout's text view; shows the hint HTML.
     */
    private transient WebView hintWebView;

    private transient ImageButton doneButton;
    private transient ImageButton nextButton;
    private transient ImageButton previousButton;
    private transient ImageButton moreButton;
    private transient ImageButton lessButton;

    /**
     * Shown by message 1; hidden when a hint is displayed or a new request begins.
     */
    private transient View progressView;

    private transient TextView progressText;

    /**
     * Gates message 1: progress text only appears between requestHint setting this and displayHint
     * clearing it, so progress that arrives after a hint is on screen is dropped.
     */
    private transient boolean messageVisible;

    // the handler processes status message from the solving thread and prints
    // them to the UI
    private transient Handler handler;

    /**
     * Built anew for each search from the game's techniques, the hint grid and the solved grid.
     */
    private transient Localizer analysisConfig;

    /**
     * The running or most recent search; it stays null until the first startHintSearch, which is
     * why message 0 wraps its calls in a catch and displayHint checks it for null.
     */
    private transient HintSearch analysisTask;

    /**
     * Step limit handed to HintSearch: 100 in debug builds, 20 otherwise.
     */
    private static final int MAX_STEPS = AppConfig.debug ? 100 : 20;

    /**
     * A fresh controller only wires views and listeners; no search starts until showHint or
     * startAnalysis is called.
     */
    HintController(Activity activity, GameController gameController, SudokuGame sudokuGame) {
        init(activity, gameController, sudokuGame);
    }

    /** Restore state controller state */
    HintController(Activity activity, GameController gameController, SudokuGame sudokuGame, Bundle savedInstanceState) {
        // init must run first so that game is set before the restored values are read. Keys carry
        // the class name as a prefix, e.g. "HintController_level". Missing flags give false, and a
        // missing level keeps the one set by init.
        init(activity, gameController, sudokuGame);

        String id = this.getClass().getSimpleName() + "_";
        hintApplied = savedInstanceState.getBoolean(id + "hintApplied");
        doAnalysis = savedInstanceState.getBoolean(id + "doAnalysis", false);
        if (savedInstanceState.containsKey(id + "level")) {
            level = SudokuGame.Difficulty.fromLevel(savedInstanceState.getInt(id + "level"));
        }

        // With no stored hint, hint mode is left. Otherwise, in hint mode, the search restarts
        // with silent false, so the stored hint is shown again at its stored level at once.
        if (game.getHint() == null) {
            gameController.notifyHintModeChanged(false);
        } else if (game.isHintMode()) {
            startHintSearch(game.getHintType(), false);
        }
    }

    @SuppressLint("DefaultLocale")
    private void init(Activity activity, GameController gameController, SudokuGame sudokuGame) {
        // The link handler below reaches the activity only through this weak reference, so the web
        // view client does not keep it alive.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);

        this.gameController = gameController;
        this.game = gameController.getState();
        this.puzzle = sudokuGame.getGrid();
        this.level = sudokuGame.getDifficulty();
        // The Handler binds to the looper of the thread running init, so messages sent from search
        // callbacks are handled there.
        handler = new Handler(new MessageHandler());

        // get notified about game events
        gameController.addListener(this);

        StrictModeSetup.enable();

        hintArea = (ViewGroup)activityRef.get().findViewById(ResourceIds.Id.sudoku_hint_area);

        progressView = hintArea.findViewById(ResourceIds.Id.sudoku_hint_progress);
        // The progress view starts hidden and messageVisible false, so nothing shows until a
        // request begins.
        progressView.setVisibility(View.GONE);
        progressText = (TextView)hintArea.findViewById(ResourceIds.Id.sudoku_hint_progress_text);
        messageVisible = false;

        // replace HTML text view with a web view so that we can display the hint as HTML
        ViewGroup hintViewGroup = (ViewGroup)hintArea.findViewById(ResourceIds.Id.sudoku_hint_view);
        View textView = hintViewGroup.findViewById(ResourceIds.Id.sudoku_hint_html);
        // The web view is inserted at the text view's index so it takes the same place in the
        // layout.
        int textViewIndex = hintViewGroup.indexOfChild(textView);
        hintWebView = new WebView(SudokuApplication.getAppContext());
        hintViewGroup.removeView(textView);
        hintViewGroup.addView(hintWebView, textViewIndex);

        hintWebView.setWebViewClient(new WebViewClient() {
            /** Opens market, web and mail links in an external activity. */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL becomes empty and falls to the default handling; matching ignores
                // case and surrounding spaces, so an upper-case scheme still opens externally.
                String lcUrl = (url != null) ? url.toLowerCase().trim() : "";
                if (lcUrl.startsWith("market") || lcUrl.startsWith("http") || lcUrl.startsWith("mailto")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If the activity is gone, the weak reference yields null, and that exception
                    // or a failure to start the intent makes the method return false, leaving the
                    // web view to load the URL itself.
                    try {
                        Activity activity = activityRef.get();
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                } else {
                    // Any other scheme gets the default WebViewClient behaviour.
                    return super.shouldOverrideUrlLoading(hintWebView, url);
                }
            }
        });
        hintWebView.clearView();

        // A single listener serves all five buttons and dispatches on the view id.
        ButtonListener buttonListener = new ButtonListener();

        doneButton = (ImageButton)hintArea.findViewById(ResourceIds.Id.sudoku_hint_button_done);
        doneButton.setOnClickListener(buttonListener);

        lessButton = (ImageButton)hintArea.findViewById(ResourceIds.Id.sudoku_hint_button_less);
        lessButton.setOnClickListener(buttonListener);

        moreButton = (ImageButton)hintArea.findViewById(ResourceIds.Id.sudoku_hint_button_more);
        moreButton.setOnClickListener(buttonListener);

        nextButton = (ImageButton)hintArea.findViewById(ResourceIds.Id.sudoku_hint_button_next);
        nextButton.setOnClickListener(buttonListener);

        previousButton = (ImageButton)hintArea.findViewById(ResourceIds.Id.sudoku_hint_button_previous);
        previousButton.setOnClickListener(buttonListener);

        // set visibility of the hint area
        hintArea.setVisibility(game.isHintMode() ? View.VISIBLE : View.INVISIBLE);
    }

    /*
     * *****************************************************************************************
     * Persist state
     * *****************************************************************************************
     */

    /** Store controller state in a Bundle */
    final void saveState(Bundle outState) {
        // State is only written in hint mode. Outside it, the restore constructor reads false for
        // both flags and keeps the level set by init.
        if (game.isHintMode()) {
            // Keys must match those read by the restore constructor; the level is stored as its
            // int and read back with Difficulty.fromLevel.
            String id = this.getClass().getSimpleName() + "_";
            outState.putBoolean(id + "hintApplied", hintApplied);
            outState.putBoolean(id + "doAnalysis", doAnalysis);
            outState.putInt(id + "level", level.getLevel());
        }
    }

    /*
     * *****************************************************************************************
     * Button click listener
     * *****************************************************************************************
     */

    private final class ButtonListener implements View.OnClickListener, Serializable {

        private static final long serialVersionUID = -8324324808849839540L;

        @Override
        public void onClick(View v) {
            // Hint and level are read once before branching, so each branch acts on what was on
            // screen when the button was pressed.
            Board hint = game.getHint();
            HintLevel hintLevel = game.getHintType();
            // Less: if the hint was applied, the search stops, the pushed move is undone and the
            // hint grid is refilled from the puzzle. The level then drops one step, HINT to
            // BIG_CLUE and BIG_CLUE to SMALL_CLUE; at SMALL_CLUE nothing is redisplayed.
            if (v.getId() == ResourceIds.Id.sudoku_hint_button_less) {
                pauseTimers();
                if (hint != null) {
                    if (hintApplied) {
                        stopAnalysis();
                        // The play-mode flag matches the one used when the move was pushed.
                        puzzle.undo(game.getGameMode() == InteractionMode.PLAY, false);
    
                        // copy cell data to solving cells
                        ActivityUtils.copyGrid(puzzle, game.getHintGrid(), false);
    
                        hintApplied = false;
                    }
    
                    switch (hintLevel) {
                        case BIG_CLUE:
                            displayHint(HintLevel.SMALL_CLUE, hint);
                            break;
    
                        case HINT:
                            displayHint(HintLevel.BIG_CLUE, hint);
                            break;
                    }
                }
            } else if (v.getId() == ResourceIds.Id.sudoku_hint_button_more) {
                pauseTimers();
                if (hint != null) {
                    switch (hintLevel) {
                        case SMALL_CLUE:
                            if (canShowHint(hint, HintLevel.BIG_CLUE)) {
                                // hint one level deeper
                                stopAnalysis();
    
                                // apply hint to the grid and solving cells
                                Grid hintGrid;
                                // The lock is taken on the current hint grid object; the grid
                                // returned by hint.apply becomes both the new hint grid and the
                                // move pushed onto the puzzle.
                                synchronized (game.getHintGrid()) {
                                    hintGrid = hint.apply();
                                    game.setHintGrid(hintGrid);
                                }
                                puzzle.pushMoveAction(game.getGameMode() == InteractionMode.PLAY, hintGrid);
    
                                // copy cell data to solving cells
                                ActivityUtils.copyGrid(puzzle, hintGrid, false);
    
                                // Once set, displayHint disables previous and more and keeps next
                                // enabled.
                                hintApplied = true;
                            }
                            displayHint(HintLevel.BIG_CLUE, hint);
                            break;
    
                        case BIG_CLUE:
                            // Same as the SMALL_CLUE case with threshold 4: a hint with a cell
                            // count of 3 is applied before HINT is shown.
                            if (canShowHint(hint, HintLevel.HINT)) {
                                // hint one level deeper
                                stopAnalysis();
    
                                // apply hint to the grid and solving cells
                                Grid hintGrid;
                                synchronized (game.getHintGrid()) {
                                    hintGrid = hint.apply();
                                    game.setHintGrid(hintGrid);
                                }
                                puzzle.pushMoveAction(game.getGameMode() == InteractionMode.PLAY, hintGrid);
    
                                // copy cell data to solving cells
                                ActivityUtils.copyGrid(puzzle, hintGrid, false);
    
                                hintApplied = true;
                            }
                            displayHint(HintLevel.HINT, hint);
                            break;
                    }
                }
            } else if (v.getId() == ResourceIds.Id.sudoku_hint_button_next) {
                pauseTimers();
                // Next: after an applied hint the board has changed, so a new search starts from
                // SMALL_CLUE; otherwise the search's found boards are walked, and at the end
                // (null) the display stays as it is.
                if (hint != null) {
                    if (hintApplied) {
                        requestHint(HintLevel.SMALL_CLUE);
                    } else {
                        Board next = analysisTask.next(hint);
                        if (next != null) {
                            displayHint(HintLevel.SMALL_CLUE, next != null ? next : hint);
                        }
                    }
                }
            } else if (v.getId() == ResourceIds.Id.sudoku_hint_button_previous) {
                pauseTimers();
                // Previous mirrors next, walking backwards through the found boards.
                if (hint != null) {
                    if (hintApplied) {
                        requestHint(HintLevel.SMALL_CLUE);
                    } else {
                        Board previous = analysisTask.previous(hint);
                        if (previous != null) {
                            displayHint(HintLevel.SMALL_CLUE, previous != null ? previous : hint);
                        }
                    }
                }
            } else if (v.getId() == ResourceIds.Id.sudoku_hint_button_done) {
                pauseTimers();
                // Done leaves hint mode through the controller.
                gameController.notifyHintModeChanged(false);
            }
        }
    }

    // button feedback: vibration and click sound, if enabled
    private void pauseTimers() {
        // Vibration and click are checked separately, so either, both or neither may happen.
        if (game.isHapticButton()) {
            ActivityUtils.vibrate();
        }
        if (game.isSoundButton()) {
            ActivityUtils.playClick();
        }
    }

    /*
     * *****************************************************************************************
     * Handler for Messages (to update the hint view)
     * *****************************************************************************************
     */

    private final class MessageHandler implements Serializable, Handler.Callback {

        private static final long serialVersionUID = 3760587557195227633L;

        @Override
        public boolean handleMessage(Message msg) {
            // Code 0 refreshes the arrows, code 1 shows progress text from obj, code 2 shows the
            // board in obj at the level in arg1.
            switch (msg.what) {
                case 0: // enable/disable next/previous hint button
                    // Exceptions are swallowed, e.g. when no search has run yet and analysisTask
                    // is null.
                    try {
                        Board hint = game.getHint();
                        nextButton.setEnabled(analysisTask.hasNext(hint));
                        previousButton.setEnabled(analysisTask.hasPrevious(hint));
                    } catch (Exception e) { /* ignore */ }
                    return true;

                case 1: // display progress info
                    // Dropped unless a request is in progress; see messageVisible.
                    if (messageVisible) {
                        try {
                            String message = (String)msg.obj;
                            progressText.setText(message);
                            // remove previous hint (if there's any)
                            hintWebView.clearView();
                            // show the progress dialog
                            progressText.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.VISIBLE);
                        } catch (Exception e) { /* ignore */ }
                    }
                    return true;

                case 2: // display hint
                    try {
                        HintLevel hintLevel = HintLevel.fromValue(msg.arg1);
                        Board hint = (Board)msg.obj;
                        displayHint(hintLevel, hint);
                    } catch (Exception e) {
                        // A failed display is logged and the message still counts as handled.
                        AppLog.errorWithCause(TAG, e.getMessage(), e);
                    }
                    return true;
            }
            // Unknown codes are reported as not handled.
            return false;
        }
    }

    /*
     * *****************************************************************************************
     * Hint mode specific methods
     * *****************************************************************************************
     */

    /** Show Hint action from the context menu */
    public final void showHint(HintLevel level) {
        // Clearing both grids makes requestHint build a fresh hint grid and either recopy the
        // solution or run the solver.
        doAnalysis = false;

        // Listeners are told no hint is shown until the search delivers one.
        gameController.notifyShowHint(null, null);

        game.setHintGrid(null);
        game.setSolvedHintGrid(null);

        // show the hint area
        gameController.notifyHintModeChanged(true);
        // Buttons stay disabled until displayHint sets them for the first hint.
        disableButtons();
        progressView.setVisibility(View.GONE);
        hintArea.setVisibility(View.VISIBLE);

        // request a hint analysis
        requestHint(level);
    }

    /** Start analysis mode */
    public final void startAnalysis() {
        // Same setup as showHint, but the search runs in analysis mode and always starts at
        // SMALL_CLUE.
        doAnalysis = true;

        gameController.notifyShowHint(null, null);

        game.setHintGrid(null);
        game.setSolvedHintGrid(null);

        // show the hint area
        gameController.notifyHintModeChanged(true);
        disableButtons();
        progressView.setVisibility(View.GONE);
        hintArea.setVisibility(View.VISIBLE);

        // Puts a progress message up at once; when handled on this thread it runs after
        // requestHint has set messageVisible, so it is not dropped.
        handler.obtainMessage(1, 0, 0, SudokuApplication.getAppContext().getString(ResourceIds.Strings.hint_analyzing)).sendToTarget();

        // request a hint analysis
        requestHint(HintLevel.SMALL_CLUE);
    }

    private void disableButtons() {
        previousButton.setEnabled(false);
        lessButton.setEnabled(false);
        moreButton.setEnabled(false);
        nextButton.setEnabled(false);
    }

    private void requestHint(final HintLevel hintLevel) {
        // Reopens the progress gate and forgets any applied hint before the new search.
        messageVisible = true;
        hintApplied = false;

        SudokuGame.GameType type = puzzle.getDifficulty();
        // The hint grid matches the puzzle's symbol set, jigsaw flag and block layout.
        Grid hintGrid = new Grid(type.getSymbol(), type.isJigsaw(), puzzle.getBlockCodes());

        game.setHintGrid(hintGrid);

        // Three cases: a solved grid exists, so the search starts at once; the puzzle has a
        // solution, so it is copied into a new solved grid; neither, so the solver runs first.
        if (game.getSolvedHintGrid() == null && !puzzle.hasSolution()) {
            // we don't have a solution yet => search for it first
            handler.obtainMessage(1, 0, 0, SudokuApplication.getAppContext().getString(ResourceIds.Strings.hint_computing_solution)).sendToTarget();

            // the hint search starts once the solver has finished or was cancelled
            SolverTask.start(null, puzzle, level, true, false, 0, 0, false, new SolverTask.SolverCallback() {
                @Override
                public void onFinished(com.a.a.model.Grid solution, int resultCode) {
                    // Result code 1 fills a new solved grid from the puzzle; any other code leaves
                    // it null and the search runs without it.
                    if (resultCode == 1) {
                        SudokuGame.GameType type = puzzle.getDifficulty();
                        Grid solvedGrid = new Grid(type.getSymbol(), type.isJigsaw(), puzzle.getBlockCodes());
                        game.setSolvedHintGrid(solvedGrid);
                        ActivityUtils.copyGrid(puzzle, game.getSolvedHintGrid(), true);
                    }

                    // The search starts whatever the solver result, silently so its first board is
                    // shown.
                    startHintSearch(hintLevel, true);
                }

                @Override
                public void onCancelled() {
                    startHintSearch(hintLevel, true);
                }
            });
        } else {
            if (game.getSolvedHintGrid() == null && puzzle.hasSolution()) {
                // the solution is known => copy it into the solved hint grid
                game.setSolvedHintGrid(new Grid(type.getSymbol(), type.isJigsaw(), puzzle.getBlockCodes()));
                ActivityUtils.copyGrid(puzzle, game.getSolvedHintGrid(), true);
            }

            startHintSearch(hintLevel, true);
        }
    }

    private void startHintSearch(final HintLevel hintLevel, final boolean silent) {
        // Any previous task is cancelled before it is replaced.
        stopAnalysis();

        // copy cells to grid
        ActivityUtils.copyGrid(puzzle, game.getHintGrid(), false);

        // The third argument is true only for a level beyond nightmare; a null level gives false.
        analysisConfig = new Localizer(
            game.getSolvingTechniques(),
            game.getHintGrid(),
            level != null && level.isBeyondNightmare(),
            game.getSolvedHintGrid());

        final Board hint = game.getHint();
        // On restore and resume (silent false), the stored hint is shown right away, and
        // sendProgress below is then false, so search results only update the arrows.
        if (!silent && hint != null) {
            handler.obtainMessage(2, hintLevel.getValue(), 0, hint).sendToTarget();
        }

        // hint search listener
        analysisTask = new HintSearch(analysisConfig, new HintSearchListener() {

            // True only when no hint is already on screen; the first non-null board from the
            // search is then displayed, and later boards only refresh the arrows.
            private boolean sendProgress = silent || hint == null;

            private long lastTick = System.currentTimeMillis();

            @Override
            public void onProgress(final Board board) {
                // update arrows for prev/next hints
                handler.obtainMessage(0).sendToTarget();

                if (sendProgress && board != null) {
                    handler.obtainMessage(2, hintLevel.getValue(), 0, board).sendToTarget();
                    sendProgress = false;
                }
            }

            @Override
            public void onStep(HintFinder technique) {
                // Start time for the debug timing in onStepFinished.
                lastTick = System.currentTimeMillis();

                String message = technique.getName();
                // Empty technique names are neither logged nor shown.
                if (message != null && message.length() > 0) {
                    AppLog.debug(TAG, message);
                    // send message to the handler
                    handler.obtainMessage(1, 0, 0, message).sendToTarget();
                }
            }

            @Override
            public void onStepFinished(HintFinder technique) {
                String stepMessage = technique.getName();
                // Falls back to the class name when the technique has no name.
                String ann = (stepMessage == null || stepMessage.length() == 0) ? technique.getClass().getSimpleName() : stepMessage;
                if (AppConfig.debug) {
                    // Time since the last onStep; for example, onStep at 1000 ms and finish at
                    // 1250 ms logs 250ms.
                    long timeTaken = System.currentTimeMillis() - lastTick;
                    AppLog.error(TAG, "******************** " + ann + " took " + timeTaken + "ms to run");
                }
            }
        }, doAnalysis, MAX_STEPS);
        analysisTask.start();

        // update arrows for prev/next hints
        handler.obtainMessage(0).sendToTarget();
    }

    /*
     * *****************************************************************************************
     * Game Listener
     * *****************************************************************************************
     */

    @Override
    public void onKeyPressed(int code) {
        switch (code) {
            // Back leaves hint mode; other keys are ignored.
            case KeyEvent.KEYCODE_BACK:
                gameController.notifyHintModeChanged(false);
                break;
        }
    }

    @Override
    public void onHintModeChanged(boolean isHintMode) {
        // Only leaving hint mode acts here; entering is handled by showHint and startAnalysis.
        if (!isHintMode) {
            hintArea.setVisibility(View.INVISIBLE);

            // stop the solving task
            stopAnalysis();

            hintWebView.clearView();
        }
    }

    @Override
    public void onPauseActivity() {
        // The search is stopped while paused; onResumeActivity restarts it non-silently.
        stopAnalysis();
    }

    @Override
    public void onResumeActivity() {
        // Same logic as the restore constructor: drop hint mode without a hint, otherwise
        // redisplay and restart the search.
        if (game.getHint() == null) {
            gameController.notifyHintModeChanged(false);
        } else if (game.isHintMode()) {
            startHintSearch(game.getHintType(), false);
        }
    }

    /** show a hint on the screen */
    private void displayHint(HintLevel hintLevel, Board hint) {
        // Ignored outside hint mode, for a null hint or while the activity is paused, so late
        // handler messages change nothing.
        if (game.isHintMode() && hint != null && !game.isActivityPaused()) {
            // remove the progress dialog and show the hint view
            messageVisible = false;

            progressView.setVisibility(View.GONE);

            // mark the hint as shown at this level
            hint.markShown(hintLevel);

            // notify listeners about the shown hint
            gameController.notifyShowHint(hint, hintLevel);

            // load the HTML directly from the app
            String url = SudokuApplication.getAppContext().getString(ResourceIds.Strings.app_website);
            // HTML for the chosen level, loaded against the app website string as base URL so
            // relative links resolve there.
            String data = hint.getDetail(hintLevel);
            hintWebView.loadDataWithBaseURL(url, data, "text/html", "utf-8", null);

            // enable/disable buttons
            boolean hasHint = hint instanceof CandidateProvider;

            lessButton.setEnabled(hint != null && hintLevel != HintLevel.SMALL_CLUE && hasHint);
            // More is enabled when canShowHint is false for the current level and no hint was
            // applied; for example, at SMALL_CLUE a hint with a cell count of 2 or more.
            moreButton.setEnabled(hint != null && !canShowHint(hint, hintLevel) && !hintApplied);
            previousButton.setEnabled(!hintApplied && hint != null && analysisTask != null && analysisTask.hasPrevious(hint));
            // After an applied hint, next stays enabled to start a fresh search and previous is
            // disabled.
            nextButton.setEnabled(hintApplied || (hint != null && analysisTask != null && analysisTask.hasNext(hint)));
        }
    }

    /** return true if the next more detailed hint should be shown */
    private static boolean canShowHint(Board hint, HintLevel hintLevel) {
        // The board's cell count is compared with a per-level threshold, below 2, 3 or 4; for
        // example, a count of 2 gives false at SMALL_CLUE and true at BIG_CLUE.
        int step = hint.getCellCount();
        switch (hintLevel) {
            case SMALL_CLUE: return step < 2; // hint sub step 1 and 2 are small clues
            case BIG_CLUE: return step < 3;                // hint sub step 3 is the big clue
            case HINT:        // fall through
            default: return step < 4;                      // hint sub step 4 is the hint
        }
    }

    /** stop the analyse task if it's still running */
    private synchronized void stopAnalysis() {
        // Only cancels; the task stays referenced, so message 0 and displayHint can still ask it
        // about next and previous boards.
        if (analysisTask != null) {
            analysisTask.cancel();
        }
    }
}
