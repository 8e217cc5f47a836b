package com.onegravity.sudoku;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

import com.a.a.model.SudokuGame;
import com.a.a.solver2.DifficultySet;
import com.a.a.solver2.DurationFormatter;
import com.a.a.solver2.ModeSet;
import com.a.a.solver2.StateSet;
import com.soltevik.game.state.GameController;
import com.soltevik.stats.PuzzleGroup;
import com.soltevik.stats.SudokuDatabase;

import java.text.DateFormat;
import java.util.Date;

/**
 * The folders (groups) and their puzzles (children) of SudokuManageListActivity. Group ids are
 * folder ids and child ids are puzzle ids. A folder's puzzles are queried with the same state,
 * difficulty and type filters as the folders. All cursors are handed to the activity, which closes
 * them when it pauses; a refresh after that (a sub-activity's result arrives before onResume) reads
 * nothing, and onResume builds a new adapter.
 */
final class ManageListAdapter extends CursorTreeAdapter {

	private final SudokuManageListActivity activity;
	private final SudokuDatabase folderManager;
	private final StateSet stateFilter;
	private final DifficultySet levelFilter;
	private final ModeSet typeFilter;

	ManageListAdapter(SudokuManageListActivity activity, GameController gameController, SudokuDatabase folderManager, Cursor folders,
			StateSet stateFilter, DifficultySet levelFilter, ModeSet typeFilter, SudokuManageActivity.ManageCallbacks callbacks) {
		super(folders, activity);
		this.activity = activity;
		this.folderManager = folderManager;
		this.stateFilter = stateFilter;
		this.levelFilter = levelFilter;
		this.typeFilter = typeFilter;
		activity.startManagingCursor(folders);
	}

	/** reads the folders again; this also drops the puzzle cursors, so open folders are read again too */
	void refresh(boolean invalidate, boolean updateListener) {
		getCursor().requery();
	}

	/** lets go of the puzzle cursors */
	void cleanup() {
		notifyDataSetInvalidated();
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		Cursor puzzles = folderManager.queryPuzzles(groupCursor.getLong(groupCursor.getColumnIndex("_id")), stateFilter, levelFilter, typeFilter);
		activity.startManagingCursor(puzzles);
		return puzzles;
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.sudoku_manage_folder_item, parent, false);
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
		((TextView) view.findViewById(R.id.folder_name)).setText(cursor.getString(cursor.getColumnIndex("name")));
		PuzzleGroup folder = folderManager.getFolderById(cursor.getLong(cursor.getColumnIndex("_id")));
		((TextView) view.findViewById(R.id.folder_detail)).setText(folder == null ? "" : folder.describe(stateFilter));
	}

	@Override
	protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.sudoku_manage_sudoku_item, parent, false);
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
		SudokuGame.GameState state = SudokuGame.GameState.fromValue(cursor.getInt(cursor.getColumnIndex("state")));
		SudokuGame.Difficulty difficulty = SudokuGame.Difficulty.fromLevel(cursor.getInt(cursor.getColumnIndex("difficulty")));
		SudokuGame.GameType type = SudokuGame.GameType.fromValue(cursor.getInt(cursor.getColumnIndex("type")));
		long lastPlayed = cursor.getLong(cursor.getColumnIndex("last_played"));
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		String date = lastPlayed > 0
				? context.getString(R.string.sudoku_last_played_at, dateFormat.format(new Date(lastPlayed)))
				: context.getString(R.string.sudoku_created_at, dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("created")))));

		((TextView) view.findViewById(R.id.sudoku_state)).setText(state.getLabel());
		((TextView) view.findViewById(R.id.sudoku_time)).setText(DurationFormatter.format(cursor.getLong(cursor.getColumnIndex("time_played"))));
		((TextView) view.findViewById(R.id.sudoku_text_1)).setText(difficulty.getLabel() + " - " + type.getLabel());
		((TextView) view.findViewById(R.id.sudoku_text_2)).setText(date);
		((TextView) view.findViewById(R.id.sudoku_text_3)).setText(cursor.getString(cursor.getColumnIndex("puzzle_note")));
	}
}
