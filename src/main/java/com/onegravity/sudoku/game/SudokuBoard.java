/*
 * Draws a 9x9 Sudoku board as an Android View and turns touches and hardware keys into selection,
 * tap, long-press and key events for a GameController. attachGame must run before the view does
 * anything useful: it connects the controller, game state and grid listeners, the hint step
 * buttons and the gesture detector. onMeasure turns the measured size and line-weight settings
 * into pixel arrays for column, row, cell and line boundaries. cellAt, onDraw and every drawing
 * helper read those arrays. onDraw paints in layers: background, secondary blocks, region fills,
 * hint houses, then either normal cells or hint cells, the touch cross and finally the grid lines.
 * Listener callbacks mostly drop the error-check overlay held in the field hint and request a
 * redraw; the hint callbacks also reset the step counters and the visibility of the step buttons.
 */
package com.onegravity.sudoku.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.onegravity.sudoku.ResourceIds;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.onegravity.sudoku.setting.LookAndFeelStyles.DigitSize;
import com.onegravity.sudoku.setting.LookAndFeelStyles.FontFamily;
import com.onegravity.sudoku.setting.LookAndFeelStyles.FontStyle;
import com.onegravity.sudoku.setting.LookAndFeelStyles.GridLineWeight;
import com.onegravity.sudoku.setting.LookAndFeelStyles.PencilMarkSize;
import com.soltevik.core.util.CandidateLink;
import com.soltevik.core.hint.BaseHint;
import com.soltevik.engine.core.Board;
import com.soltevik.engine.core.GridHint;
import com.soltevik.res.HintLevel;
import com.a.a.model.Cell;
import com.a.a.model.Color2;
import com.a.a.model.GameObserver;
import com.a.a.model.Grid;
import com.a.a.model.SudokuGame;
import com.a.a.model.SudokuGame.GameType;
import com.soltevik.app.model.BlockRegion;
import com.soltevik.app.model.CellGroup;
import com.soltevik.engine.grid.CellRef;
import com.soltevik.app.model.ColumnRegion;
import com.soltevik.app.model.ExtraRegion;
import com.soltevik.app.model.HouseUnit;
import com.soltevik.app.model.RegionFactory;
import com.soltevik.app.model.RowRegion;
import com.soltevik.game.state.CandidateDisplay;
import com.soltevik.game.state.ColorSelection;
import com.soltevik.game.state.ErrorCheckMode;
import com.soltevik.game.state.GameController;
import com.soltevik.game.state.GameListenerAdapter;
import com.soltevik.game.state.GameState;
import com.soltevik.game.state.InteractionMode;
import com.soltevik.game.state.Position;
import com.a.a.solver2.ActivityUtils;
import com.a.a.solver2.BitSetIterator;

import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable state is shared between the gesture listeners, key handling, listener callbacks and
 * drawing: selectedCell, highlightedCell, the error-check overlay, step/stepCount and the layout
 * arrays written by onMeasure. onDraw is synchronized on the view instance.
 */
public class SudokuBoard extends View {

    /**
     * Handle taps or other gestures.
     */
    private final class GestureListener implements GestureDetector.OnGestureListener {
        /**
         * Returning true is needed so the detector keeps receiving the rest of the gesture and can
         * report taps and long presses. The highlight and the redraw change only when the touched
         * cell differs from the current one, so repeated downs on the same cell cost nothing. A
         * touch outside the grid, where cellAt gives null, leaves any existing highlight in place.
         */
        @Override
        public final boolean onDown(MotionEvent event) {
            // if possible: highlight cell on touch
            Cell cell = cellAt((int) event.getX(), (int) event.getY());
            if (cell != null && !cell.equals(highlightedCell)) {
                highlightedCell = cell;
                invalidate();
            }
            return true;
        }

        @Override
        public final void onShowPress(MotionEvent arg0) {
            // not needed
        }

        /**
         * In single-tap mode a tap selects a cell. The touch highlight is dropped first so the
         * redraw shows the selection instead. The controller hears about the selection before the
         * tap, and feedback plays only when a cell was hit. A tap outside the grid still
         * overwrites selectedCell, leaving it null.
         */
        @Override
        public final boolean onSingleTapUp(final MotionEvent event) {
            // remove highlighting
            highlightedCell = null;
            invalidate();
            // select the tapped cell
            selectedCell = cellAt((int) event.getX(), (int) event.getY());
            if (selectedCell != null) {
                controller.notifyCellSelected(selectedCell);
                controller.notifyCellTapped(selectedCell);
                refreshState();
            }
            return true;
        }

        /**
         * Flings and scrolls are not consumed; dragging is handled by the ACTION_MOVE branch of
         * onTouchEvent, which moves the touch highlight without involving the detector.
         */
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        /**
         * Both listener variants route long presses through the shared longPress, so the drag
         * check and controller notice behave the same in single- and double-tap modes.
         */
        @Override
        public final void onLongPress(MotionEvent event) {
            longPress(event);
        }
    }

    /**
     * Handle taps or other gestures (a cell is selected with a double tap).
     */
    private final class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Same highlight-on-down logic as GestureListener; returning true keeps the detector
         * tracking the gesture so onDoubleTap and onLongPress can still fire.
         */
        @Override
        public final boolean onDown(MotionEvent event) {
            // if possible: highlight cell on touch
            Cell cell = cellAt((int) event.getX(), (int) event.getY());
            if (cell != null && !cell.equals(highlightedCell)) {
                highlightedCell = cell;
                invalidate();
            }
            return true;
        }

        /**
         * In double-tap mode a single tap only removes the touch highlight. Both the immediate
         * tap-up and the later confirmed single tap clear it, so the highlight disappears whether
         * or not a second tap follows.
         */
        @Override
        public final boolean onSingleTapUp(final MotionEvent event) {
            // remove highlighting
            clearHighlight();
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(final MotionEvent e) {
            // remove highlighting
            clearHighlight();
            return true;
        }

        /**
         * In this mode a double tap is what selects a cell, with the same steps as
         * GestureListener.onSingleTapUp; the coordinates come from the event GestureDetector
         * passes, the down event of the first tap.
         */
        @Override
        public final boolean onDoubleTap(final MotionEvent event) {
            // remove highlighting
            highlightedCell = null;
            invalidate();
            // select the tapped cell
            selectedCell = cellAt((int)event.getX(), (int)event.getY());
            if (selectedCell != null) {
                controller.notifyCellSelected(selectedCell);
                controller.notifyCellTapped(selectedCell);
                refreshState();
            }
            return true;
        }

        @Override
        public final void onLongPress(final MotionEvent event) {
            longPress(event);
        }
    }

    /**
     * Chooses, in onMeasure and drawGrid, which outer border lines take space and are drawn when
     * grid margins are off; Undefined falls to the default branches, which reserve and draw all
     * four.
     */
    public static enum Orientation { Portrait, Landscape, Undefined }

    /**
     * ARGB colours given in turn to the region layouts of color puzzles in onDraw; the index wraps
     * with modulo length, so a tenth layout reuses the first colour.
     */
    private static final int[] colorPalette = {0x70ff0000, 0x60000000, 0x7000ff00, 0x60888888, 0x6000ffff, 0x700000ff, 0x70ffff00,
            0x60ff00ff, 0x60ffffff};

    /**
     * One iterator reused by every candidate loop and reset before each use. drawCandidates resets
     * it too, so it must not be called while another loop is walking this iterator; the callers
     * here only call it before or after their own loops.
     */
    private final BitSetIterator bitSetIterator = new BitSetIterator();

    /**
     * Holds the end points of the two arrow-head strokes computed for a link in drawHintLinks.
     */
    private static final class CurvePoints {
        float x1;
        float y1;
        float x2;
        float y2;
    }

    /**
     * Arrow-head geometry in dp, turned into pixels in the constructor: the barb ends lie
     * linkLength from the tip, on a circle of radius linkRadius around the point linkLength back
     * along the link.
     */
    private double linkLength = 10;
    private double linkRadius = 6.6f;

    /**
     * Both are read from settings in attachGame and decide, together with orientation, which outer
     * lines onMeasure reserves and drawGrid paints.
     */
    private boolean showGridMargin = true;
    private boolean leftyPlayer = false;

    private Orientation orientation = Orientation.Portrait;
    /**
     * Line weights from settings, in dp before onMeasure scales them by screen size and density.
     */
    private GridLineWeight outerGridLines = GridLineWeight.REGULAR;
    private GridLineWeight innerGridLines = GridLineWeight.REGULAR;

    /**
     * Hint step navigation buttons, looked up in the parent only in PLAY mode; when they were
     * never looked up they stay null, which is why the visibility code checks nextButton2 before
     * touching any of them.
     */
    private ImageButton nextButton2, nextButton3, nextButton4, previousButton1, previousButton2, previousButton3;
    /**
     * stepCount is the number of steps the current hint has at the current level; step is the
     * 1-based step on screen, passed to the hint getters as step - 1. The buttons allow steps 1 to
     * 4.
     */
    private int stepCount;
    private int step;

    /**
     * Created in attachGame; onTouchEvent only reaches it once a game is attached, because it
     * returns early while game is null.
     */
    private GestureDetector gestureDetector;

    /** The attached game controller. */
    private GameController controller;

    /** The attached game. */
    private GameState game;

    /** The attached board. */
    private SudokuGame board;

    private Cell highlightedCell;  // cell highlighted by touch
    private Cell selectedCell;  // this is the actual selected cell

    // largest measured width and height
    private int maxWidth;
    /**
     * Running maxima of the offered measure sizes, never reset. When a pass uses the full largest
     * width or height, the matching AtMax flag is set and some outer borders are left out when
     * margins are off.
     */
    private int maxHeight;

    /**
     * Pixel widths set in onMeasure: gridLineWidth for lines inside a 3x3 block, thickLineWidth
     * for the two lines between blocks (equal to gridLineWidth on jigsaw boards), thinLineWidth
     * for the outer border and outerLineWidth for jigsaw region borders. cellWidth and cellHeight
     * are the inner cell sizes. digitX and digitY offset a digit inside its cell.
     */
    private int thinLineWidth;
    private int thickLineWidth;
    private int gridLineWidth;
    private int outerLineWidth;
    private float cellWidth;
    private float cellHeight;
    private int digitX;
    private int digitY;

    /**
     * Boundaries per index 0..8. columnStarts[i]..columnEnds[i] covers cell i plus the lines on
     * both sides, so neighbouring spans overlap on their shared line; this is what cellAt
     * hit-tests. cellLefts..cellRights (and cellTops..cellBottoms) is only the area inside the
     * lines, where fills and text go.
     */
    private float[] columnStarts;
    private float[] columnEnds;
    private float[] rowStarts;
    private float[] rowEnds;
    private float[] cellLefts;
    private float[] cellTops;
    private float[] cellRights;
    private float[] cellBottoms;

    private boolean widthAtMax = false;
    private boolean heightAtMax = false;
    private boolean noPadding = false;  // true if there is no padding around the grid lines

    // Whether the board is paused.
    private boolean paused = true;

    // error check mode set while wrong digits are shown
    private ErrorCheckMode hint = null;

    // the following is all about colors, paints and density
    private float density;

    /**
     * Paints get colour and alpha from settings in the constructor. The four digit paints and two
     * pencil paints also get typefaces there and text sizes in onMeasure, so text is sized only
     * after a measure pass.
     */
    private Paint solvedDigitPaint;
    private Paint givenDigitPaint;
    private Paint wrongDigitPaint;
    private Paint wrongGivenPaint;
    private Paint pencilMarksPaint;
    private Paint wrongPencilPaint;
    private Paint givenCellPaint;
    private Paint selectedCellPaint;
    private Paint highlightPaint;
    /**
     * Same object as highlightPaint unless the colour-change setting is on; drawCells uses this
     * one while pencil mode is checked.
     */
    private Paint alternateHighlightPaint;
    private Paint touchPaint;
    /**
     * gridPaint fills the whole board behind the cells, so the gaps between cell fills show as
     * lines; secondaryGridPaint tints four of the nine blocks.
     */
    private Paint gridPaint;
    private Paint secondaryGridPaint;
    private Paint regionPaint1;
    private Paint regionPaint2;
    private Paint regionPaint3;
    private Paint regionPaint4;
    
    private Paint hintHighlightPaint1;
    private Paint hintHighlightPaint2;
    private Paint hintHighlightPaint3;
    private Paint hintRegionPaint1;
    private Paint hintRegionPaint2;
    private Paint hintRegionPaint3;
    /**
     * Indexed by the colour index drawHintShapes gives each kind of house; it has three entries,
     * so indices 0 to 2.
     */
    private Paint[] hintRegionPaints;
    private Paint hintRemovedPaint;
    private Paint hintStrikePaint;
    private Paint hintLinkPaint;
    private Paint coloringPaint1;
    private Paint coloringPaint2;
    private Paint coloringPaint3;
    private Paint coloringPaint4;
    private Paint coloringPaint5;
    
    private Paint innerGridPaint;
    private Paint outerGridPaint;
    
    /**
     * Read once in the constructor; it only decides whether the touch cross is drawn, while
     * highlightedCell is tracked either way.
     */
    private boolean highlightOnTouch;

    /**
     * Delegates with null attributes so both constructors share one setup path.
     */
    public SudokuBoard(Context context) {
        this(context, null);
    }

    /**
     * Reads nearly all look-and-feel settings once. Later changes to those settings are not seen
     * by this view. The exceptions are the grid margin and lefty settings, which attachGame
     * re-reads, and the digit and pencil sizes, which onMeasure re-reads.
     */
    public SudokuBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        // we want to get key events
        setFocusable(true);
        // we need this for handling touch events
        setFocusableInTouchMode(true);

        // get the density and scale sizes depending on density
        density = getContext().getResources().getDisplayMetrics().density;
        // Both are dp values until here; with density 2 they become 20 and 13.2 pixels.
        linkLength *= density;
        linkRadius *= density;

        // solved digit paints
        solvedDigitPaint = createPaint(AppSetting.LNF_DIGIT_FONT_COLOR_SOLVED);
        solvedDigitPaint.setAntiAlias(true);

        // given digit paints
        givenDigitPaint = createPaint(AppSetting.LNF_DIGIT_FONT_COLOR_GIVEN);
        givenDigitPaint.setAntiAlias(true);

        // wrong digit paints
        wrongDigitPaint = createPaint(AppSetting.LNF_DIGIT_FONT_COLOR_WRONG);
        wrongDigitPaint.setAntiAlias(true);
        // A separate copy so the wrong-given paint can carry the givens typeface while keeping the
        // wrong-digit colour.
        wrongGivenPaint = new Paint(wrongDigitPaint);

        // pencil mark paints
        pencilMarksPaint = createPaint(AppSetting.LNF_PENCIL_MARKS_FONT_COLOR);
        pencilMarksPaint.setAntiAlias(true);

        // wrong pencil mark paints
        wrongPencilPaint = createPaint(AppSetting.LNF_DIGIT_FONT_COLOR_WRONG);
        wrongPencilPaint.setAntiAlias(true);

        // remaining paints
        givenCellPaint = createPaint(AppSetting.LNF_CELL_GIVEN_COLOR);
        selectedCellPaint = createPaint(AppSetting.LNF_CELL_SELECTED_COLOR);
        highlightPaint = createPaint(AppSetting.LNF_CELL_HIGHLIGHTED_COLOR);
        // When the setting is off both fields hold the same Paint, so pencil mode highlights look
        // identical to normal ones.
        if (SettingsStore.getBoolean(AppSetting.LNF_HIGHLIGHT_COLORCHANGE)) {
            alternateHighlightPaint = createPaint(AppSetting.LNF_CELL_ALTERNATE_HIGHLIGHTED_COLOR);
        } else {
            alternateHighlightPaint = highlightPaint;
        }
        touchPaint = createPaint(AppSetting.HIGHLIGHT_CELL_ON_TOUCH_COLOR);
        gridPaint = createPaint(AppSetting.LNF_GRID_COLOR);
        // When the secondary grid is off the paint gets colour 0x0, which is fully transparent as
        // an Android ARGB int, so the four block rects in onDraw leave no mark.
        if (SettingsStore.getBoolean(AppSetting.LNF_SECONDARY_GRID)) {
            secondaryGridPaint = createPaint(AppSetting.LNF_SECONDARY_GRID_COLOR);
        } else {
            secondaryGridPaint = new Paint();
            secondaryGridPaint.setColor(0x0);
        }
        regionPaint1 = createPaint(AppSetting.LNF_EXTRA_REGIONS_COLOR_1);
        regionPaint2 = createPaint(AppSetting.LNF_EXTRA_REGIONS_COLOR_2);
        regionPaint3 = createPaint(AppSetting.LNF_EXTRA_REGIONS_COLOR_3);
        regionPaint4 = createPaint(AppSetting.LNF_EXTRA_REGIONS_COLOR_4);
        
        hintHighlightPaint1 = createPaint(AppSetting.LNF_HINT_HIGHLIGHT_COLOR_1);
        hintHighlightPaint2 = createPaint(AppSetting.LNF_HINT_HIGHLIGHT_COLOR_2);
        hintHighlightPaint3 = createPaint(AppSetting.LNF_HINT_HIGHLIGHT_COLOR_3);
        hintRegionPaint1 = createPaint(AppSetting.LNF_HINT_REGION_COLOR_1);
        hintRegionPaint2 = createPaint(AppSetting.LNF_HINT_REGION_COLOR_2);
        hintRegionPaint3 = createPaint(AppSetting.LNF_HINT_REGION_COLOR_3);
        // Array order decides which colour the first, second and third kind of hint house gets in
        // drawHintShapes.
        hintRegionPaints = new Paint[] { hintRegionPaint1, hintRegionPaint2, hintRegionPaint3 };
        hintRemovedPaint = createPaint(AppSetting.LNF_HINT_REMOVED_COLOR);
        // Stroke widths are dp scaled to pixels: 2 dp for the cross over a removed digit, 1.5 dp
        // for struck-out candidates, 2 dp for links. The round caps and joins let the arrow barbs
        // meet the link line cleanly.
        hintRemovedPaint.setStrokeWidth(2.f * density);
        hintStrikePaint = createPaint(AppSetting.LNF_HINT_REMOVED_COLOR);
        hintStrikePaint.setStrokeWidth(1.5f * density);
        hintLinkPaint = createPaint(AppSetting.LNF_HINT_LINK_COLOR);
        hintLinkPaint.setStrokeWidth(2.f * density);
        hintLinkPaint.setStrokeJoin(Paint.Join.ROUND);
        hintLinkPaint.setStrokeCap(Paint.Cap.ROUND);
        coloringPaint1 = createPaint(AppSetting.LNF_COLORING_COLOR_1);
        coloringPaint2 = createPaint(AppSetting.LNF_COLORING_COLOR_2);
        coloringPaint3 = createPaint(AppSetting.LNF_COLORING_COLOR_3);
        coloringPaint4 = createPaint(AppSetting.LNF_COLORING_COLOR_4);
        coloringPaint5 = createPaint(AppSetting.LNF_COLORING_COLOR_5);

        // Solved and wrong digits share one typeface; givens use the same family with their own
        // style, so they can look different from solved digits.
        FontFamily digitFontFamily = (FontFamily) SettingsStore.getEnum(AppSetting.LNF_DIGIT_FONT_TYPE);
        FontStyle digitFontStyle = (FontStyle) SettingsStore.getEnum(AppSetting.LNF_DIGIT_FONT_STYLE);
        FontStyle digitGivenFontStyle = (FontStyle) SettingsStore.getEnum(AppSetting.LNF_DIGIT_FONT_STYLE_GIVENS);
        Typeface digitTypeface = Typeface.create(digitFontFamily.toTypeface(), digitFontStyle.toStyleCode());
        Typeface digitGivenTypeface = Typeface.create(digitFontFamily.toTypeface(), digitGivenFontStyle.toStyleCode());
        solvedDigitPaint.setTypeface(digitTypeface);
        givenDigitPaint.setTypeface(digitGivenTypeface);
        wrongDigitPaint.setTypeface(digitTypeface);
        wrongGivenPaint.setTypeface(digitGivenTypeface);

        FontFamily pencilFontFamily = (FontFamily) SettingsStore.getEnum(AppSetting.LNF_PENCIL_MARKS_FONT_TYPE);
        FontStyle pencilFontStyle = (FontStyle) SettingsStore.getEnum(AppSetting.LNF_PENCIL_MARKS_FONT_STYLE);
        Typeface pencilTypeface = Typeface.create(pencilFontFamily.toTypeface(), pencilFontStyle.toStyleCode());
        pencilMarksPaint.setTypeface(pencilTypeface);
        wrongPencilPaint.setTypeface(pencilTypeface);

        // Line weights stored as enums here; onMeasure converts them to pixel widths.
        outerGridLines = (GridLineWeight) SettingsStore.getEnum(AppSetting.LNF_OUTER_GRID_LINES);
        innerGridLines = (GridLineWeight) SettingsStore.getEnum(AppSetting.LNF_INNER_GRID_LINES);
        innerGridPaint = createPaint(AppSetting.LNF_INNER_GRID_COLOR);
        outerGridPaint = createPaint(AppSetting.LNF_OUTER_GRID_COLOR);

        // Stored for onDraw, which draws the touch cross only when this is true.
        highlightOnTouch = SettingsStore.getBoolean(AppSetting.HIGHLIGHT_CELL_ON_TOUCH);
    }

    /**
     * setAlpha runs after setColor and replaces the colour's own alpha byte, so the separate alpha
     * setting decides transparency.
     */
    private static Paint createPaint(AppSetting setting) {
        Paint paint = new Paint();
        paint.setColor(SettingsStore.getColor(setting));
        paint.setAlpha(SettingsStore.getAlpha(setting));
        return paint;
    }

    /**
     * Attach a game and a board to this SudokuBoard.
     */
    public final void attachGame(GameController controller, SudokuGame board, Orientation orientation) {
        this.controller = controller;
        this.controller.addListener(gameBoardListener);
        this.game = controller.getState();

        // deregister from old puzzle, if any
        if (this.board != null) {
            this.board.getGrid().removeListener(gameListener);
        }

        this.board = board;
        this.board.getGrid().addListener(gameListener);

        // In READ mode selectedCell is left as it was; getCell takes column then row, matching how
        // cellAt calls it.
        if (game.getGameMode() != InteractionMode.READ) {
            // set selected cell
            Position pos = game.getSelectedCells();
            if (pos == null) {
                selectedCell = board.getGrid().getCell(0, 0);
            } else {
                selectedCell = board.getGrid().getCell(pos.getPosX(), pos.getPosY());
            }
        }

        this.orientation = orientation;

        showGridMargin = SettingsStore.getBoolean(AppSetting.LNF_SHOW_GRID_MARGIN);
        leftyPlayer = SettingsStore.getBoolean(AppSetting.LEFTY_PLAYER);

        // Starting values until onHintShown supplies the real step count of a hint.
        stepCount = 1;
        step = 1;

        // The step buttons exist only in the PLAY-mode layout; each shares one click listener,
        // which tells them apart by view id.
        if (game.getGameMode() == InteractionMode.PLAY) {
            nextButton2 = (ImageButton) (((FrameLayout) getParent()).findViewById(ResourceIds.Id.next_view_2));
            nextButton2.setOnClickListener(navClickListener);

            nextButton3 = (ImageButton) (((FrameLayout) getParent()).findViewById(ResourceIds.Id.next_view_3));
            nextButton3.setOnClickListener(navClickListener);

            nextButton4 = (ImageButton) (((FrameLayout) getParent()).findViewById(ResourceIds.Id.next_view_4));
            nextButton4.setOnClickListener(navClickListener);

            previousButton1 = (ImageButton) (((FrameLayout) getParent()).findViewById(ResourceIds.Id.previous_view_1));
            previousButton1.setOnClickListener(navClickListener);

            previousButton2 = (ImageButton) (((FrameLayout) getParent()).findViewById(ResourceIds.Id.previous_view_2));
            previousButton2.setOnClickListener(navClickListener);

            previousButton3 = (ImageButton) (((FrameLayout) getParent()).findViewById(ResourceIds.Id.previous_view_3));
            previousButton3.setOnClickListener(navClickListener);
        }

        setTag("SudokuBoardTag");

        // register gesture listener
        gestureDetector = new GestureDetector(getContext(), game.isDoubleTap() ?
                new SimpleGestureListener() : new GestureListener());
        // The listener is chosen once per attach from isDoubleTap: single tap selects, or single
        // tap only clears and a double tap selects. Long press stays enabled so both variants can
        // report it.
        gestureDetector.setIsLongpressEnabled(true);

        // Only schedules a redraw; the layout arrays onDraw needs come from onMeasure, which runs
        // before the first draw.
        postInvalidate();
    }

    /**
     * Handle touch events.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // discard events when not in gaming mode
        if (game == null || game.getGameMode() == InteractionMode.READ || game.isPaused() || game.isHintMode()) {
            // Returning false leaves the event unconsumed, so no highlight or selection changes
            // happen before attachGame, in READ mode, while paused or during a hint.
            return false;
        }

        // ACTION_DOWN returns the detector's own answer. ACTION_UP returns early only when the
        // detector consumed it; otherwise it falls through and clears the highlight. Every other
        // action is passed to the detector and then also clears it.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // let the gesture detector handle this
                return gestureDetector.onTouchEvent(event);

            // In single-tap mode GestureListener.onSingleTapUp returns true, so a tap that the
            // detector recognises ends here with the selection already handled.
            case MotionEvent.ACTION_UP:
                boolean isHandled = gestureDetector.onTouchEvent(event);
                if (isHandled) {
                	return isHandled;
                }
                break;

            // A drag moves the touch highlight only after a down has set one. MOVE events are
            // never given to the detector, so it gets no scroll callbacks; longPress instead
            // checks whether the highlight still sits on the pressed cell.
            case MotionEvent.ACTION_MOVE:
                if (highlightedCell != null) {
                    // highlight dragged over cells
                    Cell cell = cellAt((int) event.getX(), (int) event.getY());
                    if (cell != null && highlightedCell != cell) {
                        highlightedCell = cell;
                        invalidate();
                        return true;
                    }
                }
                // Dragging within the same cell or off the grid changes nothing and reports the
                // move as unconsumed.
                return false;

            // Cancel and other actions still reach the detector so it can reset its gesture state
            // before the highlight is cleared below.
            default:
                gestureDetector.onTouchEvent(event);
                break;
        }

        // remove highlighting for all other touch actions
        clearHighlight();
        return true;
    }

    /**
     * Both gesture listeners' long press: it clears the highlight and is passed on, unless a drag
     * has moved the highlight off the pressed cell.
     */
    private void longPress(MotionEvent event) {
        // Drops the long press when a drag has moved highlightedCell away from the cell under the
        // press point, or when it is null. The comparison is by reference (!=), whereas onDown
        // compares with equals.
        if (highlightedCell != cellAt((int) event.getX(), (int) event.getY())) {
            return;
        }
        clearHighlight();
        // The controller receives this view rather than a cell; the selection is not changed here.
        controller.notifyLongPressed(SudokuBoard.this);
    }

    /**
     * Requests a redraw even when nothing was highlighted.
     */
    private void clearHighlight() {
        highlightedCell = null;
        invalidate();
    }

    /**
     * Handle cursor and other hardware keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // space and (in hint mode) back are always passed to the controller
        if (game != null && (keyCode == KeyEvent.KEYCODE_SPACE || (game.isHintMode() && keyCode == KeyEvent.KEYCODE_BACK))) {
            controller.notifyKeyPressed(keyCode);
        }

        // discard events when not in gaming mode
        if (game == null || game.getGameMode() == InteractionMode.READ || game.isPaused() || game.isHintMode()) {
            // Space, and Back in hint mode, were already forwarded above. Returning false here
            // means those keys and all others in these states are reported unhandled and can be
            // processed further up.
            return false;
        }

        // True for every key listed below; only the default branch takes its answer from super.
        boolean handled = true;

        switch (keyCode) {
            // DPAD arrows change the selected cell
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up wraps column by column: from the top row it goes to the bottom of the
                // previous column. E.g. column 4 row 0: the move to row -1 fails, so selectCell(3,
                // 8) succeeds. At column 0 row 0, selectCell(-1, 8) fails too, so the bottom-right
                // cell is chosen.
                if (!moveSelection(0, -1) && !selectCell(selectedCell.getColumn() - 1, 8)) {
                    selectCell(8,8);
                }
                postInvalidate();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down wraps the other way: from the bottom row of column c to the top of column c
                // + 1, and from column 8 row 8 back to column 0 row 0.
                if (!moveSelection(0, 1) && !selectCell(selectedCell.getColumn() + 1, 0)) {
                    selectCell(0,0);
                }
                postInvalidate();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left wraps row by row: from column 0 of row r to column 8 of row r - 1, and from
                // the top-left cell to the bottom-right.
                if (!moveSelection(-1, 0) && !selectCell(8, selectedCell.getRow() - 1)) {
                    selectCell(8,8);
                }
                postInvalidate();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right moves from column 8 of row r to column 0 of row r + 1, and from the
                // bottom-right cell back to the top-left.
                if (!moveSelection(1, 0) && !selectCell(0, selectedCell.getRow() + 1)) {
                    selectCell(0,0);
                }
                postInvalidate();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
        		// works as if the selected cell had been tapped
        		if (selectedCell != null) {
        	        // Unlike a touch tap, no second selection notice is sent, because selectCell
        	        // already reported the selection when the arrows moved it.
        	        controller.notifyCellTapped(selectedCell);
                    refreshState();
        		}
			    break;

            // number keys and other special keys get passed to the controller
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_R:
            case KeyEvent.KEYCODE_U:
            case KeyEvent.KEYCODE_DEL:
                // Key codes are passed on unchanged; what 1-9, R, U and Del do is up to the
                // controller.
                controller.notifyKeyPressed(keyCode);
                break;

            default:
            	// digits typed on a keyboard are passed as number key codes
                int key = event.getUnicodeChar();
                // Character.digit gives -1 for anything that is not a decimal digit, including a
                // getUnicodeChar result of 0. A typed digit is mapped to KEYCODE_0 + n, since the
                // Android codes for 0 to 9 are consecutive: '5' becomes KEYCODE_5. A typed '0' is
                // forwarded as KEYCODE_0, which the explicit list above does not include.
                int numericKey = Character.digit(key, 10);
                if (numericKey >= 0 && numericKey <= 9) {
                    controller.notifyKeyPressed(KeyEvent.KEYCODE_0 + numericKey);
                }
                // Even when a typed digit was forwarded, the result comes from super, so such a
                // key can still be reported as unhandled.
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    // relatively move the current selection and make sure we are in bounds
    private boolean moveSelection(int dx, int dy) {
        // With no selection, dx and dy are ignored and column 0, row 0 is tried, so the first
        // arrow press selects the top-left cell.
        int x = selectedCell == null ? 0 : selectedCell.getColumn() + dx;
        int y = selectedCell != null ? selectedCell.getRow() + dy : 0;
        return selectCell(x, y);
    }

    // select the specified cell and make sure we are in bounds
    private boolean selectCell(int x, int y) {
        // Both coordinates must be in 0..8. Out of range leaves the selection untouched and
        // returns false, which the arrow handlers use to start wrapping. A success reports only a
        // selection to the controller, not a tap.
        if (y < 0 || y >= 9 || 
            x < 0 || x >= 9) {
            return false;
        }
        
        selectedCell = board.getGrid().getCell(x, y);
        controller.notifyCellSelected(selectedCell);
        postInvalidate();
        return true;
    }

    /**
     * @return cell currently displayed at
     *         the x-y-position (both relative to this view) or null if the
     *         parameters are outside of the grid.
     */
    private Cell cellAt(final int x, final int y) {
        int selectedRow = -1;
        for (int row = 0; row < 9; row++) {
            if (y >= rowStarts[row] && y <= rowEnds[row]) {
                selectedRow = row;
                break;
            }
        }

        int selectedColumn = -1;
        for (int column = 0; column < 9; column++) {
            if (x >= columnStarts[column] && x <= columnEnds[column]) {
                selectedColumn = column;
                break;
            }
        }

        // A scan that matched nothing leaves -1, so touches in the padding or outside the board
        // give null.
        return selectedColumn < 0 || selectedColumn >= 9 || selectedRow < 0
        		|| selectedRow >= 9 ? null : board.getGrid().getCell(selectedColumn, selectedRow);
    }

    /**
     * Only gives feedback, vibration and/or a click, each gated by its own game setting; it
     * changes no view state.
     */
    private void refreshState() {
        if (game.isHapticBoard()) {
            ActivityUtils.vibrate();
        }
        if (game.isSoundBoard()) {
            ActivityUtils.playClick();
        }
    }

    /**
     * Each step button jumps straight to its step: previous_view_n and next_view_n both set step
     * to n. The button states are then recomputed so that only the neighbours of the current step
     * are visible.
     */
    private ImageButton.OnClickListener navClickListener = new ImageButton.OnClickListener() {
        @Override
        public final void onClick(View v) {
            refreshState();

        	if (v.getId() == ResourceIds.Id.previous_view_1) {
        		step = 1;
        	} else if (v.getId() == ResourceIds.Id.previous_view_2) {
        		step = 2;
        	} else if (v.getId() == ResourceIds.Id.previous_view_3) {
        		step = 3;	
        	} else if (v.getId() == ResourceIds.Id.next_view_2) {
        		step = 2;
        	} else if (v.getId() == ResourceIds.Id.next_view_3) {
        		step = 3;	
        	} else if (v.getId() == ResourceIds.Id.next_view_4) {
        		step = 4;
        	}

    		// postInvalidate only schedules the draw, which runs after this handler returns, so it
    		// already sees the step reset below.
    		postInvalidate();

    		// When the game has no current hint, stepCount 0 hides every button and step 1 makes
    		// later hint lookups use index 0.
    		if ((game == null ? null : game.getHint()) == null) {
    			stepCount = 0;
    			step = 1;
    		}

    		// Checking one button is enough because attachGame assigns all six together.
    		if (nextButton2 != null) {
    			nextButton2.setVisibility(INVISIBLE);
    			nextButton3.setVisibility(INVISIBLE);
    			nextButton4.setVisibility(INVISIBLE);
    			previousButton1.setVisibility(INVISIBLE);
    			previousButton2.setVisibility(INVISIBLE);
    			previousButton3.setVisibility(INVISIBLE);
    			// Buttons are shown only during a PLAY-mode hint with more than one step. E.g.
    			// stepCount 3 at step 2 shows previous_view_1 and next_view_3; at step 3 only
    			// previous_view_2 shows, because next_view_4 needs stepCount above 3.
    			if (game.getGameMode() == InteractionMode.PLAY && game.isHintMode()) {
    				if (stepCount > 1) {
    					if (step == 1) {
    						nextButton2.setVisibility(VISIBLE);	
    					} else if (step == 2) {
    						previousButton1.setVisibility(VISIBLE);
    						if (stepCount > 2) {
    							nextButton3.setVisibility(VISIBLE);
    						}
    					} else if (step == 3) {
    						previousButton2.setVisibility(VISIBLE);
    						if (stepCount > 3) {
    							nextButton4.setVisibility(VISIBLE);
    						}
    					} else if (step == 4) {
    						previousButton3.setVisibility(VISIBLE);
    					}
    				}
    			}
    		}
        }
    };

    /**
     * Any change to the grid drops the error-check overlay, so marks computed for the old contents
     * are not drawn again.
     */
    private GameObserver gameListener = new GameObserver() {
        @Override
        public final void onGridChanged() {
            hint = null;
            postInvalidate();
        }
    };

    // listen to game board updates
    private GameListenerAdapter gameBoardListener = new GameListenerAdapter() {
        // Most callbacks below clear the field hint, the error-check overlay set by
        // onWrongDigitsShown, and redraw, so the overlay lasts only until the next state change or
        // user action.
        @Override
        public final void onPauseActivity() {
            hint = null;
            postInvalidate();
        }

        @Override
        public final void onResumeActivity() {
            hint = null;
            postInvalidate();
        }

        @Override
        public final void onInputMethodChanged() {
            hint = null;
            postInvalidate();
        }

        @Override
        public final void onUndoRedoPerformed() {
            hint = null;
            postInvalidate();
        }

        @Override
        public final void onGameModeChanged(InteractionMode oldGameMode) {
            hint = null;
            postInvalidate();
        }

        // Repeats the step reset and button rules of navClickListener; when hint mode ends,
        // isHintMode is false and all six buttons stay hidden.
        @Override
        public final void onHintModeChanged(boolean oldHintMode) {
            hint = null;
            postInvalidate();

    		if ((game == null ? null : game.getHint()) == null) {
    			stepCount = 0;
    			step = 1;
    		}

    		if (nextButton2 != null) {
    			nextButton2.setVisibility(INVISIBLE);
    			nextButton3.setVisibility(INVISIBLE);
    			nextButton4.setVisibility(INVISIBLE);
    			previousButton1.setVisibility(INVISIBLE);
    			previousButton2.setVisibility(INVISIBLE);
    			previousButton3.setVisibility(INVISIBLE);
    			if (game.getGameMode() == InteractionMode.PLAY && game.isHintMode()) {
    				if (stepCount > 1) {
    					if (step == 1) {
    						nextButton2.setVisibility(VISIBLE);	
    					} else if (step == 2) {
    						previousButton1.setVisibility(VISIBLE);
    						if (stepCount > 2) {
    							nextButton3.setVisibility(VISIBLE);
    						}
    					} else if (step == 3) {
    						previousButton2.setVisibility(VISIBLE);
    						if (stepCount > 3) {
    							nextButton4.setVisibility(VISIBLE);
    						}
    					} else if (step == 4) {
    						previousButton3.setVisibility(VISIBLE);
    					}
    				}
    			}
    		}
        }

        // The parameter hint is a Board and shadows the ErrorCheckMode field, so this callback
        // leaves the error-check overlay alone. A new hint starts at step 1 with its own step
        // count; e.g. stepCount 2 then shows only next_view_2.
        @Override
        public final void onHintShown(Board hint, HintLevel hintLevel) {
        	if (hint != null) {
        		stepCount = hint.getStepCount(hintLevel);
        		step = 1;
        	}

        	postInvalidate();

    		// If the game holds no hint after all, stepCount is forced to 0, which keeps every
    		// button hidden below.
    		if ((game == null ? null : game.getHint()) == null) {
    			stepCount = 0;
    			step = 1;
    		}

    		if (nextButton2 != null) {
    			nextButton2.setVisibility(INVISIBLE);
    			nextButton3.setVisibility(INVISIBLE);
    			nextButton4.setVisibility(INVISIBLE);
    			previousButton1.setVisibility(INVISIBLE);
    			previousButton2.setVisibility(INVISIBLE);
    			previousButton3.setVisibility(INVISIBLE);
    			if (game.getGameMode() == InteractionMode.PLAY && game.isHintMode()) {
    				if (stepCount > 1) {
    					if (step == 1) {
    						nextButton2.setVisibility(VISIBLE);	
    					} else if (step == 2) {
    						previousButton1.setVisibility(VISIBLE);
    						if (stepCount > 2) {
    							nextButton3.setVisibility(VISIBLE);
    						}
    					} else if (step == 3) {
    						previousButton2.setVisibility(VISIBLE);
    						if (stepCount > 3) {
    							nextButton4.setVisibility(VISIBLE);
    						}
    					} else if (step == 4) {
    						previousButton3.setVisibility(VISIBLE);
    					}
    				}
    			}
    		}
        }

        @Override
        public final void onPencilButtonChanged() {
            hint = null;
            postInvalidate();
        }

        @Override
        public final void onColoringModeChanged() {
            hint = null;
            postInvalidate();
        }

        // Showing or hiding pencil marks keeps the error-check overlay; only a redraw is needed.
        @Override
        public final void onShowPencilMarksChanged() {
            postInvalidate();
        }

        // The paused field is combined in onDraw with game.isGamePaused(); digits turn into '?'
        // only when both are true.
        @Override
        public final void onPauseGame() {
            paused = true;
            hint = null;
            postInvalidate();
        }

        @Override
        public final void onGameResumed() {
            paused = false;
            hint = null;
            postInvalidate();
        }

        // drawCells uses a non-null overlay in place of the game's own error-highlight setting.
        // While it is set, drawCells also turns off selection, same-digit highlighting and
        // coloring.
        @Override
        public final void onWrongDigitsShown(ErrorCheckMode hint) {
            SudokuBoard.this.hint = hint;
            postInvalidate();
        }

        // Clears only when an overlay exists, so ordinary colour selection doesn't force a redraw.
        @Override
        public final void onColorsSelected(ColorSelection colorSelection) {
            if (hint != null) {
                hint = null;
                postInvalidate();
            }
        }

        @Override
        public final void onDigitSelected() {
            hint = null;
            postInvalidate();
        }

        @Override
        public final void onCellSelected() {
            if (hint != null) {
                hint = null;
                postInvalidate();
            }
        }

        @Override
        public final void onCellTapped(Position pos) {
            if (hint != null) {
                hint = null;
                postInvalidate();
            }
        }

        @Override
        public final void onKeyPressed(int keyCode) {
            if (hint != null) {
                hint = null;
                postInvalidate();
            }
        }
    };

    /** 
     * React to size changes (e.g. due to an orientation change).
     * All positions and sizes used by <code>onDraw</code> are calculated here.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthPixelSpec, int heightPixelSpec) {
        // Picks a size and then precomputes every pixel boundary used for hit-testing and drawing,
        // plus text sizes and digit offsets; onDraw does no layout maths of its own.
        int widthMode = MeasureSpec.getMode(widthPixelSpec);
        int widthSize = MeasureSpec.getSize(widthPixelSpec);
        int heightMode = MeasureSpec.getMode(heightPixelSpec);
        int heightSize = MeasureSpec.getSize(heightPixelSpec);

        int width = 100;
        int height = 100;

        // Under AT_MOST the view takes all the offered space, and never less than 100 px; a side
        // that isn't exact is trimmed to a square below.
        if (widthMode == MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Parent has told us what the max size is.
            if (width < widthSize) {
                width = widthSize;
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Parent has told us what the max size is.
            if  (height < heightSize) {
                height = heightSize;
            }
        }

        int widthFinal, heightFinal;
        // A side that isn't exact shrinks to the smaller of the two. E.g. AT_MOST 720 by AT_MOST
        // 1000 gives 720x720, and so does EXACTLY 720 by AT_MOST 1000; two exact sides are kept as
        // given.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = Math.min(height, width);
        }
        widthFinal = width;
        if (heightMode != MeasureSpec.EXACTLY) {
            height = Math.min(height, width);
        }
        heightFinal = height;

        setMeasuredDimension(widthFinal, heightFinal);

        // the smaller side in dp determines the scale of the grid line widths
        float smallestSide = (width < height ? width : height) / density;

        // Weights start in dp from settings and grow with the smaller side in dp. The first branch
        // and the over-150 branch both apply: a 700 dp side scales by 1.7 and then 1.5, 2.55 in
        // all; 500 dp by 1.6 × 1.5 = 2.4; 200 dp by 1.5; 150 dp or less keeps the setting.
        float outerLineWeight = outerGridLines.getWidth();
        float gridLineWidth2 = innerGridLines.getSpacing();
        if (smallestSide > 600) {
            outerLineWeight *= 1.7f;
            gridLineWidth2 *= 1.7f;
        } else if (smallestSide > 400) {
            outerLineWeight *= 1.6f;
            gridLineWidth2 *= 1.6f;
        }
        if (smallestSide > 150) {
            outerLineWeight *= 1.5f;
            gridLineWidth2 *= 1.5f;
        }

        // set the grid line widths in pixels
        gridLineWidth = (int) (gridLineWidth2 * density);
        thinLineWidth = (int) (outerLineWeight * density);
        outerLineWidth = (int) (thinLineWidth * 1.35);
        // Before a board is attached the standard layout is used. On jigsaw boards the block lines
        // are as thin as inner lines; region borders are drawn separately in drawGrid.
        thickLineWidth = (board != null && board.getType().isJigsaw()) ? gridLineWidth : thinLineWidth;

        float PADDING_LEFT = getPaddingLeft();
        float PADDING_RIGHT = getPaddingRight();
        float PADDING_TOP = getPaddingTop();
        float PADDING_BOTTOM = getPaddingBottom();

        float leftLine = 1.f;
        float rightLine = 1.f;
        float topLine = 1.f;
        float bottomLine = 1.f;

        // widthAtMax means this pass uses the largest width ever offered, e.g. the view fills the
        // screen width in portrait.
        maxWidth = Math.max(maxWidth, widthSize);
        maxHeight = Math.max(maxHeight, heightSize);
        widthAtMax = width == maxWidth;
        heightAtMax = height == maxHeight;

        // noPadding requires all four paddings to be zero. With it, or with margins turned off,
        // padding is ignored and outer lines take space only on some sides.
        noPadding = PADDING_LEFT == 0 && PADDING_RIGHT == 0 && PADDING_TOP == 0 && PADDING_BOTTOM == 0;
        if (noPadding || !showGridMargin) {
            // set the padding to "auto"
            PADDING_LEFT = 0;
            PADDING_RIGHT = 0;
            PADDING_TOP = 0;
            PADDING_BOTTOM = 0;

            getParent();
            // Here leftLine..bottomLine are 0/1 flags saying whether that outer line takes space.
            // Portrait never reserves a top line and reserves the sides only below the largest
            // width. Landscape keeps one side line, chosen by handedness, and a bottom line only
            // below the largest height. drawGrid must make the same choices so that borders land
            // exactly in the reserved space.
            switch (orientation) {
                case Portrait:
                    if (widthAtMax) {
                        leftLine = 0.f;
                        rightLine = 0.f;
                        topLine = 0.f;
                        bottomLine = 1.f;
                    } else {
                        leftLine = 1.f;
                        rightLine = 1.f;
                        topLine = 0.f;
                        bottomLine = 1.f;
                    }
                    break;
                case Landscape:
                    // the outer line is on the left or on the right
                    // (depending on whether the player is lefty or righty)
                    if (leftyPlayer) {
                        leftLine = 1.f;
                        rightLine = 0.f;
                    } else {
                        leftLine = 0.f;
                        rightLine = 1.f;
                    }
                    if (heightAtMax) {
                        topLine = 0.f;
                        bottomLine = 0.f;
                    } else {
                        topLine = 0.f;
                        bottomLine = 1.f;
                    }
                    break;
                default:
                    leftLine = 1.f;
                    rightLine = 1.f;
                    topLine = 1.f;
                    bottomLine = 1.f;
                    break;
            }
        }

        // Space left for nine cells after padding, reserved outer lines, two block lines and six
        // inner lines. E.g. width 720, no padding, side flags 0, thick 5, inner 2: (720 - 10 - 12)
        // / 9 ≈ 77.56 px per cell.
        cellWidth = (width - PADDING_LEFT - PADDING_RIGHT - thinLineWidth * (leftLine + rightLine) - thickLineWidth * 2 - gridLineWidth * 6) / 9.f;
        cellHeight = (height - PADDING_TOP - PADDING_BOTTOM - thinLineWidth * (topLine + bottomLine) - thickLineWidth * 2 - gridLineWidth * 6) / 9.f;

        // From here the four values are pixel widths, either 0 or thinLineWidth.
        rightLine *= thinLineWidth;
        leftLine *= thinLineWidth;
        topLine *= thinLineWidth;
        bottomLine *= thinLineWidth;

        // The first start is the padding edge, so column 0 also covers the left outer line; every
        // later start is the right edge of the previous cell, where the line before the cell
        // begins.
        float[] widths = new float[] {
                PADDING_LEFT,    // edge
                PADDING_LEFT + cellWidth * 1 + leftLine + thickLineWidth * 0 + gridLineWidth * 0,
                PADDING_LEFT + cellWidth * 2 + leftLine + thickLineWidth * 0 + gridLineWidth * 1,
                PADDING_LEFT + cellWidth * 3 + leftLine + thickLineWidth * 0 + gridLineWidth * 2,
                PADDING_LEFT + cellWidth * 4 + leftLine + thickLineWidth * 1 + gridLineWidth * 2,
                PADDING_LEFT + cellWidth * 5 + leftLine + thickLineWidth * 1 + gridLineWidth * 3,
                PADDING_LEFT + cellWidth * 6 + leftLine + thickLineWidth * 1 + gridLineWidth * 4,
                PADDING_LEFT + cellWidth * 7 + leftLine + thickLineWidth * 2 + gridLineWidth * 4,
                PADDING_LEFT + cellWidth * 8 + leftLine + thickLineWidth * 2 + gridLineWidth * 5
        };

        columnStarts = widths;

        // cellLefts[i] is padding + left line + i cells + the lines before cell i: thick counts
        // step up at cells 3 and 6, inner-line counts run 0,1,2,2,3,4,4,5,6.
        cellLefts = new float[] {
                PADDING_LEFT + cellWidth * 0 + leftLine + thickLineWidth * 0 + gridLineWidth * 0,
                PADDING_LEFT + cellWidth * 1 + leftLine + thickLineWidth * 0 + gridLineWidth * 1,
                PADDING_LEFT + cellWidth * 2 + leftLine + thickLineWidth * 0 + gridLineWidth * 2,
                PADDING_LEFT + cellWidth * 3 + leftLine + thickLineWidth * 1 + gridLineWidth * 2,
                PADDING_LEFT + cellWidth * 4 + leftLine + thickLineWidth * 1 + gridLineWidth * 3,
                PADDING_LEFT + cellWidth * 5 + leftLine + thickLineWidth * 1 + gridLineWidth * 4,
                PADDING_LEFT + cellWidth * 6 + leftLine + thickLineWidth * 2 + gridLineWidth * 4,
                PADDING_LEFT + cellWidth * 7 + leftLine + thickLineWidth * 2 + gridLineWidth * 5,
                PADDING_LEFT + cellWidth * 8 + leftLine + thickLineWidth * 2 + gridLineWidth * 6
        };

        // Each right edge equals the matching left edge plus cellWidth.
        cellRights = new float[] {
                PADDING_LEFT + cellWidth * 1 + leftLine + thickLineWidth * 0 + gridLineWidth * 0,
                PADDING_LEFT + cellWidth * 2 + leftLine + thickLineWidth * 0 + gridLineWidth * 1,
                PADDING_LEFT + cellWidth * 3 + leftLine + thickLineWidth * 0 + gridLineWidth * 2,
                PADDING_LEFT + cellWidth * 4 + leftLine + thickLineWidth * 1 + gridLineWidth * 2,
                PADDING_LEFT + cellWidth * 5 + leftLine + thickLineWidth * 1 + gridLineWidth * 3,
                PADDING_LEFT + cellWidth * 6 + leftLine + thickLineWidth * 1 + gridLineWidth * 4,
                PADDING_LEFT + cellWidth * 7 + leftLine + thickLineWidth * 2 + gridLineWidth * 4,
                PADDING_LEFT + cellWidth * 8 + leftLine + thickLineWidth * 2 + gridLineWidth * 5,
                PADDING_LEFT + cellWidth * 9 + leftLine + thickLineWidth * 2 + gridLineWidth * 6
        };

        // Each end equals the next cell's left edge, so the span includes the following line; the
        // last one adds the right outer line so the span reaches the board's edge.
        columnEnds = new float[] {
                PADDING_LEFT + cellWidth * 1 + leftLine + thickLineWidth * 0 + gridLineWidth * 1,
                PADDING_LEFT + cellWidth * 2 + leftLine + thickLineWidth * 0 + gridLineWidth * 2,
                PADDING_LEFT + cellWidth * 3 + leftLine + thickLineWidth * 1 + gridLineWidth * 2,
                PADDING_LEFT + cellWidth * 4 + leftLine + thickLineWidth * 1 + gridLineWidth * 3,
                PADDING_LEFT + cellWidth * 5 + leftLine + thickLineWidth * 1 + gridLineWidth * 4,
                PADDING_LEFT + cellWidth * 6 + leftLine + thickLineWidth * 2 + gridLineWidth * 4,
                PADDING_LEFT + cellWidth * 7 + leftLine + thickLineWidth * 2 + gridLineWidth * 5,
                PADDING_LEFT + cellWidth * 8 + leftLine + thickLineWidth * 2 + gridLineWidth * 6,
                leftLine + PADDING_LEFT + cellWidth * 9 + thickLineWidth * 2 + gridLineWidth * 6 + rightLine
        };

        // The rows mirror the columns, using topLine, bottomLine and cellHeight.
        float[] heights = new float[] {
                PADDING_TOP,    // edge
                PADDING_TOP + cellHeight * 1 + topLine + thickLineWidth * 0 + gridLineWidth * 0,
                PADDING_TOP + cellHeight * 2 + topLine + thickLineWidth * 0 + gridLineWidth * 1,
                PADDING_TOP + cellHeight * 3 + topLine + thickLineWidth * 0 + gridLineWidth * 2,
                PADDING_TOP + cellHeight * 4 + topLine + thickLineWidth * 1 + gridLineWidth * 2,
                PADDING_TOP + cellHeight * 5 + topLine + thickLineWidth * 1 + gridLineWidth * 3,
                PADDING_TOP + cellHeight * 6 + topLine + thickLineWidth * 1 + gridLineWidth * 4,
                PADDING_TOP + cellHeight * 7 + topLine + thickLineWidth * 2 + gridLineWidth * 4,
                PADDING_TOP + cellHeight * 8 + topLine + thickLineWidth * 2 + gridLineWidth * 5
        };

        rowStarts = heights;

        cellTops = new float[] {
                PADDING_TOP + cellHeight * 0 + topLine + thickLineWidth * 0 + gridLineWidth * 0,
                PADDING_TOP + cellHeight * 1 + topLine + thickLineWidth * 0 + gridLineWidth * 1,
                PADDING_TOP + cellHeight * 2 + topLine + thickLineWidth * 0 + gridLineWidth * 2,
                PADDING_TOP + cellHeight * 3 + topLine + thickLineWidth * 1 + gridLineWidth * 2,
                PADDING_TOP + cellHeight * 4 + topLine + thickLineWidth * 1 + gridLineWidth * 3,
                PADDING_TOP + cellHeight * 5 + topLine + thickLineWidth * 1 + gridLineWidth * 4,
                PADDING_TOP + cellHeight * 6 + topLine + thickLineWidth * 2 + gridLineWidth * 4,
                PADDING_TOP + cellHeight * 7 + topLine + thickLineWidth * 2 + gridLineWidth * 5,
                PADDING_TOP + cellHeight * 8 + topLine + thickLineWidth * 2 + gridLineWidth * 6
        };

        cellBottoms = new float[] {
                PADDING_TOP + cellHeight * 1 + topLine + thickLineWidth * 0 + gridLineWidth * 0,
                PADDING_TOP + cellHeight * 2 + topLine + thickLineWidth * 0 + gridLineWidth * 1,
                PADDING_TOP + cellHeight * 3 + topLine + thickLineWidth * 0 + gridLineWidth * 2,
                PADDING_TOP + cellHeight * 4 + topLine + thickLineWidth * 1 + gridLineWidth * 2,
                PADDING_TOP + cellHeight * 5 + topLine + thickLineWidth * 1 + gridLineWidth * 3,
                PADDING_TOP + cellHeight * 6 + topLine + thickLineWidth * 1 + gridLineWidth * 4,
                PADDING_TOP + cellHeight * 7 + topLine + thickLineWidth * 2 + gridLineWidth * 4,
                PADDING_TOP + cellHeight * 8 + topLine + thickLineWidth * 2 + gridLineWidth * 5,
                PADDING_TOP + cellHeight * 9 + topLine + thickLineWidth * 2 + gridLineWidth * 6
        };

        rowEnds = new float[] {
                PADDING_TOP + cellHeight * 1 + topLine + thickLineWidth * 0 + gridLineWidth * 1,
                PADDING_TOP + cellHeight * 2 + topLine + thickLineWidth * 0 + gridLineWidth * 2,
                PADDING_TOP + cellHeight * 3 + topLine + thickLineWidth * 1 + gridLineWidth * 2,
                PADDING_TOP + cellHeight * 4 + topLine + thickLineWidth * 1 + gridLineWidth * 3,
                PADDING_TOP + cellHeight * 5 + topLine + thickLineWidth * 1 + gridLineWidth * 4,
                PADDING_TOP + cellHeight * 6 + topLine + thickLineWidth * 2 + gridLineWidth * 4,
                PADDING_TOP + cellHeight * 7 + topLine + thickLineWidth * 2 + gridLineWidth * 5,
                PADDING_TOP + cellHeight * 8 + topLine + thickLineWidth * 2 + gridLineWidth * 6,
                topLine + PADDING_TOP + cellHeight * 9 + thickLineWidth * 2 + gridLineWidth * 6 + bottomLine
        };

        // set the digit text size
        DigitSize digitSize = (DigitSize) SettingsStore.getEnum(AppSetting.LNF_DIGIT_FONT_SIZE);
        // Text size is fitted so the measured digit height equals scale × cellHeight: probe at the
        // target size, then scale by target / measured. E.g. cellHeight 77 and scale 0.6 give
        // target 46.2; if that size measures 33 px, textWidth becomes 46.2 × 46.2 / 33 ≈ 64.7.
        float textHeight = cellHeight * digitSize.getScale();
        // Probing happens on a copy, so the real paints are only set once with the corrected size.
        Paint digitPaint = new Paint(solvedDigitPaint);
        digitPaint.setTextSize(textHeight);
        float textWidth = textHeight * textHeight / getTextHeight(digitPaint);

        solvedDigitPaint.setTextSize(textWidth);
        givenDigitPaint.setTextSize(textWidth);
        wrongDigitPaint.setTextSize(textWidth);
        wrongGivenPaint.setTextSize(textWidth);

        // set the pencil mark text size
        PencilMarkSize pencilSize = (PencilMarkSize) SettingsStore.getEnum(AppSetting.LNF_PENCIL_MARKS_FONT_SIZE);
        // Candidates sit in a 3x3 grid inside a cell, so their target height is a third of the
        // cell height times the pencil-mark scale; the fitting is the same as for digits.
        textHeight = cellHeight * pencilSize.getScale() / 3f;
        Paint pencilPaint = new Paint(pencilMarksPaint);
        pencilPaint.setTextSize(textHeight);
        textWidth = textHeight * textHeight / getTextHeight(pencilPaint);

        pencilMarksPaint.setTextSize(textWidth);
        wrongPencilPaint.setTextSize(textWidth);

        // digitX centres the width of '9' in the cell and every digit reuses it. digitY is the top
        // gap, so a baseline at cell top + digitY + text height centres a digit vertically. Both
        // are rounded to whole pixels.
        digitX = Math.round((cellWidth - solvedDigitPaint.measureText("9")) / 2);
        digitY = Math.round(FloatMath.floor((cellHeight - getTextHeight(solvedDigitPaint)) / 2));
    }

    /**
     * FontMetrics.top is negative and bottom positive, so this is the top extent minus the bottom
     * extent; e.g. top -40 and bottom 10 give 30. The callers use it to place baselines.
     */
    private static float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return -fontMetrics.top - fontMetrics.bottom;
    }

    /**
     * Draws in layers, each painting over the ones before; it needs the arrays from onMeasure and
     * draws nothing until a board is attached.
     */
    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Game values are read once per frame. Without a game the board draws as READ mode,
        // unpaused, with pencil marks shown.
        InteractionMode gameMode = game == null ? InteractionMode.READ : game.getGameMode();
        boolean pause = game == null ? false : game.isGamePaused();
        // Digits are masked as '?' only when the game reports a pause and this view got
        // onPauseGame (paused starts true and onGameResumed clears it), and never in READ mode.
        boolean paused = pause && this.paused && gameMode != InteractionMode.READ;
        int selectedDigit = game == null ? -1 : game.getSelectedDigit();
        // Hint drawing needs both hint mode and a present hint; hint mode with no hint draws
        // normal cells.
        boolean hintMode = game == null ? false : game.isHintMode() ? game.getHint() != null : false;
        // This local Board shadows the ErrorCheckMode field of the same name only inside onDraw;
        // drawCells still reads the field.
        Board hint = game == null ? null : game.getHint();
        HintLevel hintLevel = game == null ? null : game.getHintType();
        boolean showPencilMarks = game == null ? true: game.isShowPencilMarks();

        if (board != null) {
            GameType gameType = board.getType();
            Grid grid = board.getGrid();

            // draw the board's background
            canvas.drawRect(columnStarts[0], rowStarts[0], columnEnds[8], rowEnds[8], gridPaint); // background

            // draw the secondary grid backgrounds (the 3x3 blocks at the top, left, right and bottom)
            boolean secondaryGrid = !gameType.isJigsaw() && !gameType.isColor();
            // The four edge-centre blocks are tinted, which alternates with the corner and centre
            // blocks; jigsaw and color types skip it.
            if (secondaryGrid) {
                    canvas.drawRect(columnStarts[3], rowStarts[0], columnEnds[5], rowEnds[2], secondaryGridPaint);  // top
                    canvas.drawRect(columnStarts[0], rowStarts[3], columnEnds[2], rowEnds[5], secondaryGridPaint);  // left
                    canvas.drawRect(columnStarts[6], rowStarts[3], columnEnds[8], rowEnds[5], secondaryGridPaint);  // right
                    canvas.drawRect(columnStarts[3], rowStarts[6], columnEnds[5], rowEnds[8], secondaryGridPaint);  // bottom
            }

            // draw the backgrounds of the given cells
            if (!isHintActive(gameType) && !gameType.isColor()) {
                // Given-cell shading is skipped for color types and for those where isHintActive
                // is true; on those boards drawRegions fills every cell instead.
                for (int row = 0; row < 9; row++) {
                    for (int column = 0; column < 9; column++) {
                        Cell cell = grid.getCell(column, row);
                        if (!cell.isEmpty() && cell.isGiven()) {
                            canvas.drawRect(cellLefts[column], cellTops[row], cellRights[column], cellBottoms[row], givenCellPaint);
                        }
                    }
                }
            }

            // draw all regions in one color or in palette colors for color puzzles
            boolean drawColoredRegions = gameType.isColor();
            // Color puzzles reuse one fresh Paint whose colour changes per layout; other types
            // draw every layout with regionPaint1.
            Paint regionPaint = drawColoredRegions ? new Paint() : this.regionPaint1;
            int regionStartIndex = 0;
            // Layouts come from RegionFactory by the type's symbol and each position is filled.
            // The colour index wraps, so the tenth layout uses colorPalette[0] again.
            for (CellGroup layout : (List<CellGroup>) RegionFactory.getLayouts(gameType.getSymbol())) {
                if (drawColoredRegions) {
                    regionPaint.setColor(colorPalette[regionStartIndex++]);
                    regionStartIndex %= colorPalette.length;
                }
                for (com.soltevik.app.model.Position position : (List<com.soltevik.app.model.Position>) layout.getPositions()) {
                    int col = position.getColumn();
                    int row = position.getRow();
                    canvas.drawRect(cellLefts[col], cellTops[row], cellRights[col], cellBottoms[row], regionPaint);
                }
            }
            // Only on boards where isHintActive is true: each cell is filled from the grid's block
            // value in one of four alternating paints.
            if (isHintActive(gameType)) {
                drawRegions(canvas, grid);
            }

            // draw the regions of the hint
            if (hintMode) {
                // Hint houses are shaded before the cell highlights, so those stay visible on top.
                drawHintShapes(canvas, hint, hintLevel);
            }

            // draw all cell backgrounds (color, selected cell, highlighting, ...)
            // and the numbers & pencil marks
            if (hintMode) {
                // During a hint its own cell drawing replaces the normal one, so selection, error
                // marks and coloring are not shown.
                drawHintCells(canvas, grid, hint, hintLevel, gameMode, paused);
            } else {
                drawCells(canvas, grid, gameMode, selectedDigit, paused, showPencilMarks);
            }
            // The cross over the pressed cell's column and row is drawn after the digits, so
            // touchPaint's alpha decides how much it hides them; it never appears during a hint.
            if (highlightOnTouch && !hintMode && highlightedCell != null) {
                int col = highlightedCell.getColumn();
                int row = highlightedCell.getRow();
                // draw vertical highlight line
                canvas.drawRect(cellLefts[col], cellTops[0], cellRights[col], cellBottoms[8], touchPaint);  // column
                // draw horizontal highlight line
                canvas.drawRect(cellLefts[0], cellTops[row], cellRights[8], cellBottoms[row], touchPaint);  // row
            }

            // draw all the grid lines (regular, inside and outside)
            drawGrid(canvas, grid);
        }
    }

    /**
     * True only for jigsaw types that are not variants; onDraw uses it to pick region fills over
     * given-cell shading.
     */
    private static boolean isHintActive(GameType gameType) {
    	return gameType.isJigsaw() && !gameType.isVariant();
    }

    /** Draw the cell backgrounds of the extra regions. */
    private void drawRegions(Canvas canvas, Grid grid) {
        // The paint is picked by the grid's blockCount value for the cell modulo 4; e.g. a value
        // of 5 selects regionPaint2.
        Paint[] paints = { regionPaint1, regionPaint2, regionPaint3, regionPaint4 };
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                Paint paint = paints[grid.blockCount(col, row) % 4];
                if (paint != null) {
                    canvas.drawRect(cellLefts[col], cellTops[row], cellRights[col], cellBottoms[row], paint);
                }
            }
        }
    }

    /**
     * Draw the regions highlighted by a hint.
     */
    private void drawHintShapes(Canvas canvas, Board hint, HintLevel hintLevel) {
        // Each kind of house (extra, block, row, column) gets one colour index the first time it
        // appears: the lowest index not yet taken. All rows then share one colour and all columns
        // another. E.g. houses row 2, column 5, row 7: rows get 0 and columns get 1.
        HouseUnit[] regions = hint.getHouses(hintLevel);
        if (regions != null) {
            // each kind of region gets the next free color index
            BitSet bitset = new BitSet();
            int extraColorIndex = -1;
            int rowColorIndex = -1;
            int columnColorIndex = -1;
            int blockColorIndex = -1;

            for (HouseUnit houseUnit : regions) {
                // Null entries in the house array are skipped.
                if (houseUnit == null) {
                    continue;
                } else if (houseUnit instanceof ExtraRegion) {
                    if (extraColorIndex == -1) {
                    	extraColorIndex = bitset.nextClearBit(0);
                    }
                    bitset.set(extraColorIndex);
                    // The cell list is cast from a raw List; each member must be a CellRef.
                    for (CellRef cell : (List<CellRef>) ((ExtraRegion) houseUnit).getCells()) {
                        int x = cell.getColumn();
                        int y = cell.getRow();
                        canvas.drawRect(cellLefts[x], cellTops[y], cellRights[x], cellBottoms[y], hintRegionPaints[extraColorIndex]);
                    }
                } else if (houseUnit instanceof BlockRegion) {
                    if (blockColorIndex == -1) {
                        blockColorIndex = bitset.nextClearBit(0);
                    }
                    bitset.set(blockColorIndex);
                    for (CellRef cell : (List<CellRef>) ((BlockRegion) houseUnit).getCells()) {
                        int x = cell.getColumn();
                        int y = cell.getRow();
                        canvas.drawRect(cellLefts[x], cellTops[y], cellRights[x], cellBottoms[y], hintRegionPaints[blockColorIndex]);
                    }
                } else if (houseUnit instanceof RowRegion) {
                    int row = ((RowRegion) houseUnit).getIndex();
                    if (rowColorIndex == -1) {
                        rowColorIndex = bitset.nextClearBit(0);
                    }
                    bitset.set(rowColorIndex);
                    // A row house is one rectangle across all nine cells, so it also covers the
                    // inner lines between them.
                    canvas.drawRect(cellLefts[0], cellTops[row], cellRights[8], cellBottoms[row], hintRegionPaints[rowColorIndex]);
                } else if (houseUnit instanceof ColumnRegion) {
                    int column = ((ColumnRegion) houseUnit).getIndex();
                    if (columnColorIndex == -1) {
                        columnColorIndex = bitset.nextClearBit(0);
                    }
                    bitset.set(columnColorIndex);
                    canvas.drawRect(cellLefts[column], cellTops[0], cellRights[column], cellBottoms[8], hintRegionPaints[columnColorIndex]);
                }
            }
        }
    }

    /** Draw all cells, colors, numbers, pencil marks, cell selection and wrong digits, all in one step. */
    private void drawCells(Canvas canvas, Grid grid, InteractionMode gameMode, int selectedDigit, boolean paused, boolean showPencilMarks) {
        // if a number is highlighted all similar numbers need to be marked as well
        // the behavior depends on the game settings
        boolean pencilChecked = game == null ? false : game.isPencilChecked();
        // Coloring counts only in PLAY mode, unpaused and with no error-check overlay. While it is
        // active, same-digit highlighting is DISABLED and error checking is turned off.
        boolean isColoring = game.getColoringMode().isActive() && hint == null && gameMode == InteractionMode.PLAY && !paused;
        // TOGETHER highlights digits and candidates. ADDITIONAL highlights digits, plus candidates
        // in pencil mode. SEPARATE highlights digits outside pencil mode and candidates inside it.
        // Candidate highlighting also needs pencil marks shown and a mode other than EDIT. Both
        // kinds need a mode other than READ, no overlay and no pause. Without a game, SEPARATE is
        // assumed. In pencil mode alternateHighlightPaint is used.
        final CandidateDisplay highlightSameDigits = isColoring ? CandidateDisplay.DISABLED :
                game == null ? CandidateDisplay.SEPARATE : game.getHighlightSelectedDigit();

        // get the error check mode
        ErrorCheckMode hintMode = hint != null ? hint :
                game != null && !isColoring ? game.getHighlightErrors() :
                        ErrorCheckMode.DISABLED;
        // Wrong entries are checked outside READ mode whenever a check mode is active.
        // hideWrongDigits is set only for an INCORRECT overlay in PLAY mode; it switches on the
        // solution marks drawn at the end of each empty cell.
        boolean check4HiddenWrongs = gameMode != InteractionMode.READ && hintMode != ErrorCheckMode.DISABLED;
        boolean hideWrongDigits = hint != null && hintMode == ErrorCheckMode.INCORRECT && gameMode == InteractionMode.PLAY;

        // are we in a "playable" mode and is highlighting of selected digits turned on?
        boolean highlightDigits = gameMode != InteractionMode.READ && hint == null && !paused &&
            (!isColoring && (
                 highlightSameDigits == CandidateDisplay.TOGETHER ||
                 highlightSameDigits == CandidateDisplay.ADDITIONAL ||
                 highlightSameDigits == CandidateDisplay.SEPARATE && !pencilChecked));

        // In case we highlight pencil marks as well
        boolean highlightCandidates = gameMode != InteractionMode.READ && hint == null && !paused &&
            (!isColoring && gameMode != InteractionMode.EDIT && showPencilMarks &&
                (highlightSameDigits == CandidateDisplay.TOGETHER ||
                 highlightSameDigits == CandidateDisplay.ADDITIONAL && pencilChecked ||
                 highlightSameDigits == CandidateDisplay.SEPARATE && pencilChecked));

        // get the appropriate highlight paint
        Paint highlightPaint = game.isPencilChecked() ? this.alternateHighlightPaint : this.highlightPaint;

        // height of normal and pencil marked digits (for alignment purposes)
        float digitHeight = getTextHeight(solvedDigitPaint);
        // Both heights come from paints sized in onMeasure and place the baselines of digits and
        // candidates.
        float candidateHeight = getTextHeight(pencilMarksPaint);

        // One-bit set reused for every cell's solution mark; it is cleared before each use.
        BitSet candidatesDiff = new BitSet();

        // draw background colors and digits
        for (int row = 0; row < 9; row++) {
            // Per cell the layers are selection background, same-digit highlight, coloring fill,
            // the digit or candidates, then the solution mark; each later layer paints over the
            // earlier ones.
            for (int col = 0; col < 9; col++) {
                Cell cell = grid.getCell(col, row);
                int value = cell.getValue();
                // 1.) colors
                float row3x3 = (cellBottoms[row] - cellTops[row]) / 3f;
                // Sub-cell sizes for the 3x3 candidate layout inside this cell.
                float col3x3 = (cellRights[col] - cellLefts[col]) / 3f;

                // vertical position of the candidates in the 3x3 layout of a cell
                float candidateTopMargin = Math.round((row3x3 - candidateHeight) / 2);
                // draw selected cell background color (if any)
                if (gameMode != InteractionMode.READ && hint == null && !paused &&
                    selectedCell != null && selectedCell.equals(cell)) {
                    // The selection background appears only while playing or editing normally: not
                    // READ, no overlay, not paused.
                    canvas.drawRect(cellLefts[col], cellTops[row],
                            cellRights[col], cellBottoms[row], selectedCellPaint);
                }

                // draw background color (if required/possible)
                if (highlightDigits &&  ! cell.isEmpty() && value == selectedDigit) {
                    // draw background color if cell contains the selected number
                    canvas.drawRect(cellLefts[col], cellTops[row],
                            cellRights[col], cellBottoms[row], highlightPaint);
                }

                // 1b.) draw coloring background color (if any)
                if (isColoring) {
                    // The whole cell is filled with its coloring colour; a cell without one gives
                    // a null paint and nothing is drawn.
                    Paint coloringPaint = getColoringPaint(cell.getColor());
                    if (coloringPaint != null) {
                        canvas.drawRect(cellLefts[col], cellTops[row],
                                cellRights[col], cellBottoms[row], coloringPaint);
                    }
                }

                // 2.) digits
                boolean drawEliminationHint = true;
                // A filled cell is marked wrong when checking is on and grid.checkCell fails for
                // the active mode. A wrong given uses wrongGivenPaint (wrong colour, given
                // typeface). While paused every digit shows as '?'.
                if ( ! cell.isEmpty()) {
                    // mark wrong cell digits
                    boolean isWrong = check4HiddenWrongs && !grid.checkCell(cell, hintMode);

                    // collect respective paint objects
                    Paint digitPaint = cell.isGiven() & isWrong ? wrongGivenPaint : isWrong ? wrongDigitPaint : cell.isGiven() ? givenDigitPaint : solvedDigitPaint;
                    // paint the digit (or a '?' if paused)
                    canvas.drawText(paused ? "?" : Integer.toString(value), cellLefts[col] + digitX, cellTops[row] + digitY + digitHeight, digitPaint);
                }

                // draw candidates (pencil marks)
                else if (showPencilMarks && cell.hasCandidates() && gameMode != InteractionMode.EDIT) {
                    // paint either the whole cell background to mark all identical pencil marks or a single candidate
                    boolean pencilFullCell = SettingsStore.getBoolean(AppSetting.ASSISTANCE) && SettingsStore.getBoolean(AppSetting.HIGHLIGHT_FULLCELL_4_PENCILMARKS);

                    // get all candidates
                    BitSet candidates = cell.getCandidates();
                    // 2a.) draw the candidate background
                    bitSetIterator.reset(candidates);
                    // Two passes over the candidates, backgrounds first and text second, because a
                    // full-cell highlight drawn mid-loop would cover digits already printed.
                    while (bitSetIterator.hasNext()) {
                        int solutionDigit = bitSetIterator.nextIndex();
                        // the solution is among the pencil marks
                        if (grid.hasSolution() && grid.solutionValue(col, row) == solutionDigit) {
                            // drawEliminationHint stays true only when the solution digit is
                            // missing from the candidates; only then can the solution mark below
                            // appear.
                            drawEliminationHint = false;
                        }
                        // Candidate d sits at sub-column (d - 1) % 3 and sub-row (d - 1) / 3; e.g.
                        // 6 gives index 5, the right column of the middle row.
                        int gridIndex = solutionDigit - 1;
                        // draw the background color if the selected number is a pencil mark
                        if (highlightCandidates && selectedDigit == solutionDigit) {
                            // The setting either fills the whole cell or only the selected digit's
                            // sub-cell.
                            if (pencilFullCell) {
                                canvas.drawRect(cellLefts[col], cellTops[row],
                                        cellRights[col], cellBottoms[row], highlightPaint);
                            } else {
                                canvas.drawRect(cellLefts[col] + (gridIndex % 3) * col3x3,
                                        cellTops[row] + (gridIndex / 3) * row3x3,
                                        cellLefts[col] + ((gridIndex % 3) + 1) * col3x3,
                                        cellTops[row] + ((gridIndex / 3) + 1) * row3x3, highlightPaint);
                            }
                        }

                        // 2b.) draw pencilmark background color (if any)
                        if (isColoring) {
                            // Each candidate's own mark colour fills its sub-cell.
                            Paint coloringPaint = getColoringPaint(cell.getMark(solutionDigit));
                            if (coloringPaint != null) {
                                float canvasLeft = cellLefts[col] + ((gridIndex % 3) * col3x3);
                                float canvasTop = cellTops[row] + ((gridIndex / 3) * row3x3);
                                float canvasRight = cellLefts[col] + (((gridIndex % 3) + 1) * col3x3);
                                float canvasBottom = cellTops[row] + (((gridIndex / 3) + 1) * row3x3);
                                canvas.drawRect(canvasLeft, canvasTop, canvasRight, canvasBottom, coloringPaint);
                            }
                        }
                    }

                    // 2c.) draw pencil mark candidates
                    bitSetIterator.reset(candidates);
                    // Second pass: candidate text on top of every background drawn above.
                    while (bitSetIterator.hasNext()) {
                        int solutionDigit = bitSetIterator.nextIndex();
                        int gridIndex = solutionDigit - 1;

                        // wrong pencil marks get the wrong digit paint, all digits are '?' if paused
                        String digit = paused ? "?" : Integer.toString(solutionDigit);
                        // A candidate is marked wrong when checking is on and grid.checkValue
                        // rejects that digit for the cell.
                        Paint paint = check4HiddenWrongs && !grid.checkValue(cell, solutionDigit) ? wrongPencilPaint : pencilMarksPaint;
                        // The text sits a fixed 2 pixels from the sub-cell's left edge, not scaled
                        // by density. The baseline is sub-cell top + margin + candidate height,
                        // which centres it vertically. E.g. a sub-cell 25.67 px tall with 15 px
                        // text gives margin 5, so candidate 5 has its baseline at cell top +
                        // 45.67.
                        canvas.drawText(digit, cellLefts[col]  + ((gridIndex % 3) * col3x3) + 2, cellTops[row] + candidateTopMargin + candidateHeight + ((gridIndex / 3) * row3x3), paint);
                    }
                }

                // while wrong digits are shown: mark the missing solution in empty cells with pencil marks
                if (showPencilMarks && hideWrongDigits && drawEliminationHint && cell.isEmpty() && cell.hasCandidates() && grid.hasSolution()) {
                    // Runs only under an INCORRECT overlay, for an empty cell whose candidates
                    // don't include the solution. The solution's sub-cell is shaded with
                    // hintHighlightPaint1 and its digit is printed there.
                    int solutionDigit = grid.solutionValue(col, row);

                    candidatesDiff.clear();
                    candidatesDiff.set(solutionDigit);

                    // drawCandidates resets the shared iterator; this is fine here because the
                    // candidate loops for this cell have finished.
                    drawCandidates(canvas, col, row, candidatesDiff, hintHighlightPaint1);

                    int candidate = solutionDigit;
                    int gridIndex = candidate - 1;
                    String digit = paused ? "?" : Integer.toString(candidate);
                    canvas.drawText(digit, cellLefts[col] + ((gridIndex % 3) * col3x3) + 2,
                            cellTops[row] + candidateTopMargin + candidateHeight + ((gridIndex / 3) * row3x3), pencilMarksPaint);
                }
            }
        }
    }

    /**
     * Maps the five colour values to paints; null or any other value gives null, which callers
     * take as no fill.
     */
    private Paint getColoringPaint(Color2 color) {
        Paint coloringPaint = null;
        if (color != null) {
            switch (color) {
            case COLOR1:
                coloringPaint = coloringPaint1;
                break;
            case COLOR2:
                coloringPaint = coloringPaint2;
                break;
            case COLOR3:
                coloringPaint = coloringPaint3;
                break;
            case COLOR4:
                coloringPaint = coloringPaint4;
                break;
            case COLOR5:
                coloringPaint = coloringPaint5;
                break;
            default:
                // no coloring
                break;
            }
        }

        return coloringPaint;
    }

    /** Draw the cells highlighted by a hint, the cell values/pencilmarks, links and removals. */
    @SuppressLint("UseSparseArrays")
    private void drawHintCells(Canvas canvas, Grid grid, Board hint, HintLevel hintLevel, InteractionMode gameMode, boolean paused) {
        // height of normal and pencil marked digits (in pixel)
        float digitHeight = getTextHeight(solvedDigitPaint);
        float candidateHeight = getTextHeight(pencilMarksPaint);

        // Layers: the single highlighted cell (paint 1), listed cells (paint 2), strong candidates
        // (paint 2), weak candidates (paint 3), solution candidates (paint 1), then digits and
        // candidates, links, removed digits and removed candidates. The candidate data depends on
        // the current step, passed as step - 1.
        CellRef singleCandidateCell = hint.getCellHighlights(hintLevel);
        if (singleCandidateCell != null) {
            drawCellRect(canvas, singleCandidateCell, hintHighlightPaint1);
        }
        // Every listed cell gets a whole-cell fill with hintHighlightPaint2.
        Collection<CellRef> naked_hidden_singles_cells = hint.getCells(hintLevel);
        if (naked_hidden_singles_cells != null) {
            for (CellRef cell : naked_hidden_singles_cells) {
                drawCellRect(canvas, cell, hintHighlightPaint2);
            }
        }
        // highlighted candidates per cell, keyed by (col << 8) + row
        HashMap<Integer, BitSet> prefixHighlight = new HashMap<Integer, BitSet>();
        // Each highlighted bit set is shaded and also merged into prefixHighlight, so those
        // candidates are printed below even when the cell's own candidates lack them.
        Map<CellRef, BitSet> hiddenStrong = hint.getCandidateHighlights(hintLevel, step - 1);
        if (hiddenStrong != null) {
            for (CellRef cell : hiddenStrong.keySet()) {
                BitSet tuple = hiddenStrong.get(cell);
                int col = cell.getColumn();
                int row = cell.getRow();
                addBits(prefixHighlight, col, row, tuple);
                drawCandidates(canvas, col, row, tuple, hintHighlightPaint2);
            }
        }
        Map<CellRef, BitSet> hiddenWeak = hint.getWeakCandidates(hintLevel, step - 1);
        if (hiddenWeak != null) {
            for (CellRef cell : hiddenWeak.keySet()) {
                BitSet tuple = hiddenWeak.get(cell);
                int col = cell.getColumn();
                int row = cell.getRow();
                addBits(prefixHighlight, col, row, tuple);
                drawCandidates(canvas, col, row, tuple, hintHighlightPaint3);
            }
        }
        Map<CellRef, BitSet> nakedSingles = hint.getSolutionCandidates(hintLevel, step - 1);
        if (nakedSingles != null) {
            for (CellRef cell : nakedSingles.keySet()) {
                BitSet tuple = nakedSingles.get(cell);
                int col = cell.getColumn();
                int row = cell.getRow();
                drawCandidates(canvas, col, row, tuple, hintHighlightPaint1);
                addBits(prefixHighlight, col, row, tuple);
            }
        }

        // draw all given/solved digits and the pencilmarks including the highlighted candidates
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                Cell cell = grid.getCell(col, row);
                int value = cell.getValue();
                // vertical position of the candidates on the 3x3 canvas
                float row3x3 = (cellBottoms[row] - cellTops[row]) / 3;
                // Sub-cell sizes and the vertical margin match drawCells, so candidates line up in
                // both modes.
                float col3x3 = (cellRights[col] - cellLefts[col]) / 3;
                float candidateTopMargin = Math.round((row3x3 - candidateHeight) / 2);

                // Filled cells and EDIT mode print no candidates.
                boolean pencilMarks = true;
                // Filled cells print their value in the given or solved paint only, with no error
                // check and no '?' masking.
                if ( ! cell.isEmpty()) {
                    // collect respective paint objects
                    Paint digitPaint = cell.isGiven() ? givenDigitPaint : solvedDigitPaint;
                    // paint the digit
                    canvas.drawText(Integer.toString(value), cellLefts[col] + digitX, cellTops[row] + digitY + digitHeight, digitPaint);
                    // cell is filled = no need to paint candidates
                    pencilMarks = false;
                } else if (gameMode == InteractionMode.EDIT) {
                    // no pencil marks in EDIT mode
                    pencilMarks = false;
                }

                if (pencilMarks) {
                    // paint the pencil marks together with the highlighted candidates
                    BitSet prefixMult = getBits(prefixHighlight, col, row);
                    // Cloned so OR-ing in the highlighted candidates leaves the cell's own
                    // candidate set untouched.
                    BitSet candidates = (BitSet) cell.getCandidates().clone();
                    candidates.or(prefixMult);
                    bitSetIterator.reset(candidates);
                    while (bitSetIterator.hasNext()) {
                        int candidate = bitSetIterator.nextIndex();
                        String digit = paused ? "?" : Integer.toString(candidate);

                        int gridIndex = candidate - 1;
                        float canvasLeft = cellLefts[col] + ((gridIndex % 3) * col3x3) + 2;
                        float canvasTop = cellTops[row] + candidateTopMargin + candidateHeight + ((gridIndex / 3) * row3x3);

                        // Every candidate uses the plain pencil paint; the hint colours come only
                        // from the backgrounds drawn earlier.
                        canvas.drawText(digit, canvasLeft, canvasTop, pencilMarksPaint);
                    }
                }
            }
        }

        // draw the links between candidates
        drawHintLinks(canvas, hint, hintLevel);

        // 3.) mark all digits to be removed
        if (hint instanceof GridHint) {
            // Only GridHint hints list removed cells. Entries with a value of 0 or less are
            // skipped. Each removed digit is drawn in the wrong-digit paint and crossed out by the
            // cell's two diagonals.
            Collection<CellRef> marked_negatives_cells = ((GridHint) hint).getRemovedCells(hintLevel);
            if (marked_negatives_cells != null) {
                for (CellRef cell : marked_negatives_cells) {
                    int candidate = cell.getValue();
                    if (candidate > 0) {
                        int col = cell.getColumn();
                        int row = cell.getRow();
                        // draw the digit and cross it out
                        canvas.drawText(Integer.toString(candidate), cellLefts[col] + digitX, cellTops[row] + digitY + digitHeight, wrongDigitPaint);
                        canvas.drawLine(cellLefts[col], cellTops[row], cellRights[col], cellBottoms[row], hintRemovedPaint);
                        canvas.drawLine(cellLefts[col], cellBottoms[row], cellRights[col], cellTops[row], hintRemovedPaint);
                    }
                }
            }
        }

        // 4.) mark all candidates to be removed
        if (hint instanceof BaseHint) {
            // Only BaseHint hints list removed candidates; each is printed in its sub-cell and
            // crossed by that sub-cell's diagonals.
            Map<CellRef, BitSet> strikes = ((BaseHint) hint).getRemovedCandidates(hintLevel);
            if (strikes != null) {
                for (CellRef cell : strikes.keySet()) {
                    int col = cell.getColumn();
                    int row = cell.getRow();
                    // vertical position of the candidates on the 3x3 canvas
                    float row3x3 = (cellBottoms[row] - cellTops[row]) / 3;
                    float col3x3 = (cellRights[col] - cellLefts[col]) / 3;
                    float candidateTopMargin = Math.round((row3x3 - candidateHeight) / 2);

                    // paint the candidates and cross them out
                    BitSet candidates = strikes.get(cell);
                    bitSetIterator.reset(candidates);
                    while (bitSetIterator.hasNext()) {
                        // The index is already 0-based here (nextIndex - 1), so the printed digit
                        // adds 1 back; e.g. bit 8 gives index 7, the middle column of the bottom
                        // row, printed as "8".
                        int candidate = bitSetIterator.nextIndex() - 1;
                        String digit = paused ? "?" : Integer.toString(candidate + 1);

                        int gridIndex = candidate;
                        float canvasLeft1 = cellLefts[col] + ((gridIndex % 3) * col3x3) + 2;
                        float canvasTop1 = cellTops[row] + candidateTopMargin + candidateHeight + ((gridIndex / 3) * row3x3);
                        canvas.drawText(digit, canvasLeft1, canvasTop1, pencilMarksPaint);

                        float canvasLeft2 = cellLefts[col] + ((gridIndex % 3) * col3x3);
                        float canvasRight2 = cellLefts[col] + (((gridIndex % 3) + 1) * col3x3);
                        float canvasTop2 = cellTops[row] + ((gridIndex / 3) * row3x3);
                        float canvasBottom2 = cellTops[row] + (((gridIndex / 3) + 1) * row3x3);
                        canvas.drawLine(canvasLeft2, canvasTop2, canvasRight2, canvasBottom2, hintStrikePaint);
                        canvas.drawLine(canvasLeft2, canvasBottom2, canvasRight2, canvasTop2, hintStrikePaint);
                    }
                }
            }
        }
    }

    /**
     * The key packs the column above the low 8 bits and the row below; e.g. column 3, row 5 gives
     * 768 + 5 = 773. Rows stay below 256, so keys don't collide. A missing key yields a new empty
     * set that is not put in the map.
     */
    private static BitSet getBits(HashMap<Integer, BitSet> prefix, int col, int row) {
        BitSet set = prefix.get((col << 8) + row);
        if (set == null) {
            return new BitSet();
        }
        return set;
    }
    /**
     * The set is put back because getBits may have returned a fresh, unstored set; for an existing
     * key the stored set is changed in place.
     */
    private static void addBits(HashMap<Integer, BitSet> prefix, int col, int row, BitSet value) {
        BitSet set = getBits(prefix, col, row);
        set.or(value);
        prefix.put((col << 8) + row, set);
    }

    /**
     * Fills only the inner cell area, leaving the surrounding lines visible.
     */
    private void drawCellRect(Canvas canvas, CellRef cell, Paint paint) {
        int col = cell.getColumn();
        int row = cell.getRow();
        canvas.drawRect(cellLefts[col], cellTops[row], cellRights[col], cellBottoms[row], paint);
    }

    /**
     * Bits are candidate digits 1..9 and nextIndex - 1 picks the sub-cell. The iterator's monitor
     * is held while walking it.
     */
    private void drawCandidates(Canvas canvas, int col, int row, BitSet candidateDiff, Paint paint) {
        float col3x3 = (cellRights[col] - cellLefts[col]) / 3f;
        float row3x3 = (cellBottoms[row] - cellTops[row]) / 3f;
        // draw the background of each candidate in the set
        synchronized (bitSetIterator) {
            bitSetIterator.reset(candidateDiff);
            while (bitSetIterator.hasNext()) {
                int candidate = bitSetIterator.nextIndex() - 1;
                canvas.drawRect(cellLefts[col] + ((candidate % 3) * col3x3), cellTops[row] + ((candidate / 3) * row3x3),
                        cellLefts[col] + (((candidate % 3) + 1) * col3x3), cellTops[row] + (((candidate / 3) + 1) * row3x3), paint);
            }
        }
    }

    /** Draw links between candidates. */
    private void drawHintLinks(Canvas canvas, Board hint, HintLevel hintLevel) {
        // Links come only from BaseHint hints, per step. Each runs from candidate 1's sub-cell
        // centre to candidate 2's, with 0 meaning the cell centre. Only links with a non-zero
        // candidate 2 are shortened and get an arrow head at candidate 2.
        if (hint instanceof BaseHint) {
            Collection<CandidateLink> links = ((BaseHint) hint).getLinks(hintLevel, step - 1);
            if (links != null) {
                for (CandidateLink hintLink : links) {
                    int col1 = hintLink.getColumn1();
                    int row1 = hintLink.getRow1();
                    int cand1 = hintLink.getCandidate1();
                    // Candidate 0 maps to index 4, the middle sub-cell; e.g. candidate 7 gives
                    // index 6, whose centre is 0.5 sub-cell widths in and 2.5 sub-cell heights
                    // down.
                    int index1 = cand1 == 0 ? 4 : cand1 - 1; // 0 means the center of the cell

                    float col3x3_1 = (cellRights[col1] - cellLefts[col1]) / 3f;
                    float row3x3_1 = (cellBottoms[row1] - cellTops[row1]) / 3f;
                    float x1 = cellLefts[col1] + (index1 % 3 + 0.5f) * col3x3_1;
                    float y1 = cellTops[row1] + (index1 / 3 + 0.5f) * row3x3_1;

                    int col2 = hintLink.getColumn2();
                    int row2 = hintLink.getRow2();
                    int cand2 = hintLink.getCandidate2();
                    boolean solutionLink = cand2 != 0;
                    int index2 = solutionLink ? cand2 - 1 : 4;

                    float col3x3_2 = (cellRights[col2] - cellLefts[col2]) / 3f;
                    float row3x3_2 = (cellBottoms[row2] - cellTops[row2]) / 3f;
                    float x2 = cellLefts[col2] + (index2 % 3 + 0.5f) * col3x3_2;
                    float y2 = cellTops[row2] + (index2 / 3 + 0.5f) * row3x3_2;

                    // Rounded to whole pixels, so the shortening and arrow maths below work on int
                    // coordinates.
                    int startX = Math.round(x1);
                    int startY = Math.round(y1);
                    int endX = Math.round(x2);
                    int endY = Math.round(y2);

                    // Each end moves half a sub-cell inward, only along axes where the line
                    // actually moves. E.g. a link going right and down ends half a sub-cell left
                    // of and above the target centre. The compound assignments cast back to int,
                    // truncating.
                    if (solutionLink) {
                        // shorten the line by half a candidate width on both ends
                        int val2decX = endX > startX ? 1 : endX < startX ? -1 : 0;
                        int val2decY = endY > startY ? 1 : endY < startY ? -1 : 0;
                        endX -= val2decX * col3x3_2 * 0.5f;
                        endY -= val2decY * row3x3_2 * 0.5f;
                        startX += col3x3_1 * val2decX * 0.5f;
                        startY += row3x3_1 * val2decY * 0.5f;
                    }
                    canvas.drawLine(startX, startY, endX, endY, hintLinkPaint);
                    if (solutionLink) {
                        // ratio2 is linkLength over the line length, so q is the point linkLength
                        // back from the tip p along the line; e.g. 100 px long with linkLength 20
                        // gives 0.2, and q lies 20 px from the tip.
                        float ratio2 = (float) Math.sqrt(Math.pow(linkLength, 2)/(Math.pow(startX - endX, 2) + Math.pow(startY - endY, 2)));
                        // arrow head: intersect the circle around the tip p (radius linkLength)
                        // with the circle around q on the line (radius linkRadius)
                        double px = endX, py = endY, pr = linkLength, qx = endX + (startX - endX) * ratio2, qy = endY + (startY - endY) * ratio2, qr = linkRadius;
                        double ax = 0, ay = 0, bx = 0, by = 0;
                        // When both centres share a y, the two circles meet on a vertical line x =
                        // ax, and the y values follow from the circle around p: py ± sqrt(pr² -
                        // (ax - px)²).
                        if (py == qy && px != qx) {
                            ax = (Math.pow(qr, 2) - Math.pow(pr, 2) + Math.pow(px, 2) - Math.pow(qx, 2)) / (2 * px - 2 * qx);
                            bx = ax;
                            ay = py + Math.sqrt(Math.pow(py, 2) - (Math.pow(py, 2) - Math.pow(pr, 2) + Math.pow(ax, 2) - 2 * px * ax + Math.pow(px, 2)));
                            by = py - Math.sqrt(Math.pow(py, 2) - (Math.pow(py, 2) - Math.pow(pr, 2) + Math.pow(ax, 2) - 2 * px * ax + Math.pow(px, 2)));
                        } else if (qx == px && qy != py) {
                            // Same idea when both centres share an x: the circles meet on a
                            // horizontal line y = ay, and the x values follow from the circle
                            // around p.
                            ay = (Math.pow(qr, 2) - Math.pow(pr, 2) + Math.pow(py, 2) - Math.pow(qy, 2)) / (2 * py - 2 * qy);
                            by = ay;
                            ax = px + Math.sqrt(Math.pow(px, 2) - (Math.pow(px, 2) + Math.pow(ay, 2) - 2 * py * ay + Math.pow(py, 2) - Math.pow(pr, 2)));
                            bx = px - Math.sqrt(Math.pow(px, 2) - (Math.pow(px, 2) + Math.pow(ay, 2) - 2 * py * ay + Math.pow(py, 2) - Math.pow(pr, 2)));
                        } else if (qx != px || qy != py) {
                            double r = (Math.pow(pr, 2) - Math.pow(qr, 2) - Math.pow(px, 2) + Math.pow(qx, 2) - Math.pow(py, 2) + Math.pow(qy, 2)) / (2 * qx - 2 * px);
                            double m = (py - qy) / (qx - px);
                            double a1 = 1 + 1 / Math.pow(m, 2);
                            double b1 = 2 * px + 2 * py / m + 2 * r / Math.pow(m, 2);
                            double c1 = Math.pow(px, 2) + Math.pow(r, 2) / Math.pow(m, 2) + 2 * py * r / m + Math.pow(py, 2) - Math.pow(pr, 2);
                            ax = b1 / a1 / 2 + Math.sqrt(Math.pow(b1/a1, 2)/4 - c1/a1);
                            bx = b1 / a1 / 2 - Math.sqrt(Math.pow(b1/a1, 2)/4 - c1/a1);
                            ay = 1/m * ax - r/m;
                            by = 1/m * bx - r/m;
                        }

                        // The two intersections are the barb ends; each is joined to the tip by a
                        // stroke.
                        CurvePoints arrowLines = new CurvePoints();
                        arrowLines.x1 = (float) ax;
                        arrowLines.y1 = (float) ay;
                        arrowLines.x2 = (float) bx;
                        arrowLines.y2 = (float) by;

                        canvas.drawLine(endX, endY, arrowLines.x1, arrowLines.y1, hintLinkPaint);
                        canvas.drawLine(endX, endY, arrowLines.x2, arrowLines.y2, hintLinkPaint);
                    }
                }
            }
        }
    }

    /** Draw all grid lines (regular, inside and outside). */
    private void drawGrid(Canvas canvas, Grid grid) {
        // Region borders are drawn when grid.getDifficulty().isJigsaw() is true.
        boolean drawRegions = grid.getDifficulty().isJigsaw();
        // draw inner vertical lines
        for (int i = 1; i <= 8; i++) {
            // Each inner vertical line fills the gap from cellRights[i - 1] (= columnStarts[i]) to
            // cellLefts[i], so block lines come out thick. It runs the full board height,
            // including the outer line areas.
            canvas.drawRect(columnStarts[i], rowStarts[0], cellLefts[i], rowEnds[8], innerGridPaint);
        }
        // draw inner horizontal lines
        for (int i = 1; i <= 8; i++) {
            // Horizontal lines span only the inner width, from the first cell's left edge to the
            // last cell's right edge.
            canvas.drawRect(cellLefts[0], rowStarts[i], cellRights[8], cellTops[i], innerGridPaint);
        }

        // decide which outer lines are drawn
        boolean outerTopBorder    = true;
        boolean outerLeftBorder   = true;
        boolean outerBottomBorder = true;
        boolean outerRightBorder  = true;

        // Must stay in step with the leftLine..bottomLine choices in onMeasure; a border drawn
        // where no space was reserved would overlap the cells, and a reserved side left undrawn
        // shows the background.
        if (noPadding || !showGridMargin) {
            outerTopBorder    = false;
            outerLeftBorder   = false;
            outerBottomBorder = true;
            outerRightBorder  = false;

            switch (orientation) {
            case Portrait:
                if (!widthAtMax) {
                    outerLeftBorder   = true;
                    outerRightBorder  = true;
                }
                break;
            case Landscape:
                // the outer line is on the left or on the right
                // (depending on whether the player is lefty or righty)
                if (leftyPlayer) {
                    outerLeftBorder  = true;
                    outerRightBorder = false;
                } else {
                    outerLeftBorder  = false;
                    outerRightBorder = true;
                }
                if (heightAtMax) {
                    outerBottomBorder = false;
                }
                break;
            default:
                outerTopBorder    = true;
                outerLeftBorder   = true;
                outerBottomBorder = true;
                outerRightBorder  = true;
                break;
            }
        }

        // top
        if (outerTopBorder) {
            // The top band runs from rowStarts[0] to cellTops[0], exactly the topLine height
            // reserved in onMeasure.
            canvas.drawRect(cellLefts[0], rowStarts[0], cellRights[8], cellTops[0], outerGridPaint);
        }
        // left
        if (outerLeftBorder) {
            canvas.drawRect(columnStarts[0], rowStarts[0], cellLefts[0], rowEnds[8], outerGridPaint);
        }
        // right
        if (outerRightBorder) {
            canvas.drawRect(cellRights[8], rowStarts[0], columnEnds[8], rowEnds[8], outerGridPaint);
        }
        // bottom
        if (outerBottomBorder) {
            canvas.drawRect(cellLefts[0], cellBottoms[8], cellRights[8], rowEnds[8], outerGridPaint);
        }

        // draw all region divider lines
        if (drawRegions) {
            // Shift binds looser than minus, so this is half of outerLineWidth - thickLineWidth;
            // e.g. 6 and 2 give 2. The border covers the line gap plus that much into each
            // neighbouring cell.
            int regionLineWidth = outerLineWidth - thickLineWidth >> 1;
            for (int row = 0; row < 9; row++) {
                for (int col = 0; col < 9; col++) {
                    // A differing blockCodeAt value between neighbours marks a region boundary.
                    // Only the right and lower neighbours are checked, so each shared edge is
                    // drawn once.
                    int regionIndex = grid.blockCodeAt(col, row);

                    // compare with the cell to the right
                    if (col < 8 && regionIndex != grid.blockCodeAt(col + 1, row)) {
                        // A vertical border spans the row's full band, including the lines above
                        // and below, so borders meeting at corners join up.
                        canvas.drawRect(cellRights[col] - regionLineWidth, rowStarts[row], regionLineWidth + columnEnds[col], rowEnds[row], outerGridPaint);
                    }
                    // compare with the cell below
                    if (row < 8 && regionIndex != grid.blockCodeAt(col, row + 1)) {
                        // A horizontal border spans the column's full band, including the
                        // neighbouring lines.
                        canvas.drawRect(columnStarts[col], cellBottoms[row] - regionLineWidth, columnEnds[col], regionLineWidth + rowEnds[row], outerGridPaint);
                    }
                }
            }
        }
    }
}
