/*
 * Drives SudokuManageActivity under Robolectric over a database built by PlayTest.createDatabase,
 * with an empty folder named Other and two easy puzzles added to the test folder. Each test
 * reaches the list tab through front(), acts through the options menu, context items, long-presses
 * and dialogs, then checks the database and the list adapter. confirm() answers dialogs, and
 * nextStarted() reads started screens from the application's queue. For folder picking and
 * filtering, the started screens are built and run by hand. waitFor() polls the main looper until
 * background work such as reset or generation has finished.
 */
package com.onegravity.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.model.SudokuGame;
import com.onegravity.sudoku.game.PlayTest;
import com.onegravity.sudoku.game.SudokuEditActivity;
import com.onegravity.sudoku.game.SudokuPlayActivity;
import com.onegravity.sudoku.setting.SudokuFilterActivity;
import com.onegravity.sudoku.setting.SudokuSettingsActivity;
import com.soltevik.stats.SudokuDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The manage screen as the start screen's play button opens it, over the database built from the asset. */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {

	private SudokuDatabase db;
	/**
	 * Set in openManageScreen: folderId is the folder createDatabase returns, otherFolderId the
	 * empty folder, and puzzle1 and puzzle2 the two puzzles added to folderId in that order.
	 */
	private long folderId, otherFolderId, puzzle1, puzzle2;
	/**
	 * Kept so the tests can pause and resume the manage screen while another screen would cover
	 * it; open() replaces it with each new screen.
	 */
	private ActivityController<SudokuManageActivity> screen;
	private SudokuManageActivity manage;

	@Before
	public void openManageScreen() {
		db = new SudokuDatabase();
		folderId = PlayTest.createDatabase(db);
		// Other stays empty until the copy and move actions fill it, so the first tab hides it.
		otherFolderId = db.insertFolder("Other", 2L, SudokuGame.GameType.NORMAL, SudokuGame.Difficulty.UNKNOWN).getId();
		puzzle1 = db.insertPuzzle(folderId, new SudokuGame.Builder().setType(SudokuGame.GameType.NORMAL).setDifficulty(SudokuGame.Difficulty.EASY).build());
		puzzle2 = db.insertPuzzle(folderId, new SudokuGame.Builder().setType(SudokuGame.GameType.NORMAL).setDifficulty(SudokuGame.Difficulty.EASY).build());
		manage = open(new Intent(RuntimeEnvironment.getApplication(), SudokuManageActivity.class));
	}

	private SudokuManageActivity open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its tabs exist before
		// the test acts.
		screen = Robolectric.buildActivity(SudokuManageActivity.class, intent).setup();
		return screen.get();
	}

	/**
	 * The tab in front. The licence stand-in finishes each screen in onCreate (decisions.md), and
	 * Robolectric marks even a tab's activity finished, which a device leaves to the tab host; so the
	 * tab is started here behind the refusal, as the other screens are.
	 */
	static Activity front(ActivityGroup host) {
		Activity tab = host.getCurrentActivity();
		// Reads the private flag Activity keeps for finish(); a tab that is not finished is
		// returned untouched.
		if (ReflectionHelpers.<Boolean>getField(tab, "mFinished")) {
			ReflectionHelpers.setField(tab, "mFinished", false);
			// Sets the manager's record of the resumed tab back to started, so the dispatchResume
			// call next resumes the tab again.
			ReflectionHelpers.setField(ReflectionHelpers.getField(host.getLocalActivityManager(), "mResumed"), "curState", 3); // STARTED
			host.getLocalActivityManager().dispatchResume();
		}
		return tab;
	}

	@Test
	public void tabsListTheFoldersAndPuzzlesOfTheDatabaseAndTheMenuActs() {
		// Four tabs; the filter test picks TAB4, the one for all states.
		assertEquals(4, manage.getTabWidget().getTabCount());
		ManageListAdapter adapter = adapter();
		int group = groupOf(adapter, folderId);
		assertEquals(2, adapter.getChildrenCount(group));
		assertEquals(puzzle1, adapter.getChildId(group, 0));
		// A null convertView makes the adapter build a fresh row; the FrameLayout only serves as
		// its parent.
		View row = adapter.getGroupView(group, false, null, new FrameLayout(manage));
		assertEquals("Test", ((TextView) row.findViewById(R.id.folder_name)).getText().toString());
		row = adapter.getChildView(group, 0, false, null, new FrameLayout(manage));
		// The first text of a puzzle row begins with the puzzle's difficulty label.
		assertTrue(((TextView) row.findViewById(R.id.sudoku_text_1)).getText().toString().startsWith(SudokuGame.Difficulty.EASY.getLabel()));
		assertEquals(-1, groupOf(adapter, otherFolderId)); // the first tab hides empty folders

		assertEquals(0, group); // created first
		manage.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_sort_order));
		// After the sort order changes, the folder created first is the last group.
		assertEquals(adapter().getGroupCount() - 1, groupOf(adapter(), folderId));

		manage.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_help));
		WebView help = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
		// The help dialog loads the manage screen's help page into its WebView.
		assertTrue(shadowOf(help).getLastLoadedUrl().endsWith("/help_manage.html"));
		manage.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_setting));
		// Settings open as a separate activity, read from the start queue without running it.
		assertEquals(SudokuSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void folderActionsChangeTheDatabase() {
		SudokuManageListActivity list = list();
		// Returns true and shows the name dialog, whose field the list keeps as folderNameView.
		assertTrue(manage.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_create_folder)));
		list.folderNameView.setText("New");
		confirm();
		// Looks the new folder up by the typed name to get its id.
		long newId = db.getFolderByName("New").getId();

		// item() hands the folder id to the handler as a long-press would.
		list.onContextItemSelected(item(R.id.context_item_create_empty_sudoku, newId));
		assertEquals(1, puzzleIds(newId).size());

		list.onContextItemSelected(item(R.id.context_item_rename_folder, newId));
		assertEquals("New", list.folderRenameView.getText().toString());
		list.folderRenameView.setText("Renamed");
		confirm();
		assertEquals("Renamed", db.getFolderById(newId).getName());

		SudokuGame game = db.getPuzzle(puzzle1);
		// Starting puzzle1 and saving it gives the reset something to undo.
		game.start();
		db.updatePuzzle(game);
		// Position 0 is the test folder's row, and the context menu's title names that folder.
		assertTrue(longPress(0, R.id.context_item_reset_folder).toString().contains("Test"));
		confirm();
		// The reset finishes in the background, so the test polls until puzzle1 is back to
		// NOT_PLAYED.
		waitFor(() -> db.getPuzzle(puzzle1).getState() == SudokuGame.GameState.NOT_PLAYED);

		list.onContextItemSelected(item(R.id.context_item_delete_folder, newId));
		confirm();
		// getFolderById returns null once the folder is gone.
		assertNull(db.getFolderById(newId));
	}

	@Test
	public void puzzleActionsChangeTheDatabase() {
		SudokuManageListActivity list = list();
		// Play and edit start other activities with the puzzle id as an extra; the test only reads
		// the intents.
		list.onContextItemSelected(item(R.id.context_item_play_sudoku, puzzle1));
		Intent play = nextStarted();
		assertEquals(SudokuPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(puzzle1, play.getLongExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, 0));
		list.onContextItemSelected(item(R.id.context_item_edit_sudoku, puzzle2));
		Intent edit = nextStarted();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(puzzle2, edit.getLongExtra(SudokuEditActivity.sudokuIdExtra, 0));

		// Position 1 is the first puzzle row under the expanded test folder, which is puzzle1.
		longPress(1, R.id.context_item_edit_note);
		list.noteView.setText("a note");
		confirm();
		assertEquals("a note", db.getPuzzle(puzzle1).getNotes());

		list.onContextItemSelected(item(R.id.context_item_copy_2_folder, puzzle1));
		// Request code 2 carries the copy's answer; the copy keeps puzzle1's note.
		pickFolder(list, 2, otherFolderId);
		assertEquals(1, puzzleIds(otherFolderId).size());
		assertEquals("a note", db.getPuzzle(puzzleIds(otherFolderId).get(0)).getNotes());

		list.onContextItemSelected(item(R.id.context_item_move_2_folder, puzzle2));
		// Request code 1 carries the move's answer: puzzle2 leaves the test folder, so Other holds
		// the copy and puzzle2 while the test folder keeps only puzzle1.
		pickFolder(list, 1, otherFolderId);
		assertEquals(2, puzzleIds(otherFolderId).size());
		assertEquals(1, puzzleIds(folderId).size());

		list.onContextItemSelected(item(R.id.context_item_delete_sudoku, puzzle1));
		confirm();
		assertNull(db.getPuzzle(puzzle1));
		// Deleting puzzle1 leaves the test folder with no puzzles.
		assertEquals(0, puzzleIds(folderId).size());
	}

	@Test
	public void generatedPuzzleAppearsInItsFolder() {
		// final because the lambda given to waitFor reads it.
		final SudokuManageListActivity list = list();
		// a run that finds no puzzle in its time stores none; one of a few finds one
		for (int run = 0; run < 5 && puzzleIds(folderId).size() == 2; run++) {
			// Each run opens the difficulty list for the test folder.
			list.onContextItemSelected(item(R.id.context_item_generate_sudoku, folderId));
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0); // easy
			// Generation runs as an AsyncTask, so the test polls its status.
			waitFor(() -> list.generateTask.getStatus() == AsyncTask.Status.FINISHED);
		}
		List<Long> ids = puzzleIds(folderId);
		assertEquals(3, ids.size());
		// The third id the query returns is expected to be the generated puzzle, with the
		// difficulty picked.
		assertEquals(SudokuGame.Difficulty.EASY, db.getPuzzle(ids.get(2)).getDifficulty());
		// The list shows it too, so the folder's group has three rows.
		assertEquals(3, adapter().getChildrenCount(groupOf(adapter(), folderId)));
	}

	@Test
	public void filterHidesTheExcludedPuzzlesAndTheTabIsKept() {
		manage.getTabHost().setCurrentTabByTag("TAB4"); // all states
		SudokuGame game = db.getPuzzle(puzzle1);
		game.start();
		// puzzle1 is now in play, and TAB4 still lists both puzzles.
		db.updatePuzzle(game);
		assertEquals(2, adapter().getChildrenCount(groupOf(adapter(), folderId)));

		manage.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_filter));
		// Paused as the filter screen would cover it.
		screen.pause();
		Intent filterIntent = nextStarted();
		assertEquals(SudokuFilterActivity.class.getName(), filterIntent.getComponent().getClassName());
		// The filter screen is built from the intent the manage screen sent, as a real start would
		// create it.
		SudokuFilterActivity filter = Robolectric.buildActivity(SudokuFilterActivity.class, filterIntent).setup().get();
		filter.getTabHost().setCurrentTabByTag("TAB1"); // states
		PreferenceActivity states = (PreferenceActivity) front(filter);
		((CheckBoxPreference) states.findPreference("state_playing")).setChecked(false);
		filter.finish();

		// Request code 5 with RESULT_OK is the filter screen's answer; the list responds by
		// restarting the manage screen.
		list().onActivityResult(5, Activity.RESULT_OK, null);
		Intent restart = nextStarted();
		assertEquals(SudokuManageActivity.class.getName(), restart.getComponent().getClassName());
		manage = open(restart);
		// The restarted screen keeps the tab that was in front.
		assertEquals("TAB4", manage.getTabHost().getCurrentTabTag());
		ManageListAdapter adapter = adapter();
		int group = groupOf(adapter, folderId);
		assertEquals(1, adapter.getChildrenCount(group));
		// Only puzzle2, never started, remains.
		assertEquals(puzzle2, adapter.getChildId(group, 0));
	}

	private SudokuManageListActivity list() {
		// The current tab of the manage screen is the list activity.
		return (SudokuManageListActivity) front(manage);
	}

	private ManageListAdapter adapter() {
		return (ManageListAdapter) list().getExpandableListAdapter();
	}

	private static int groupOf(ManageListAdapter adapter, long folder) {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Compares group ids with the folder id; -1 means the folder is not listed, as with a
			// hidden empty folder.
			if (adapter.getGroupId(i) == folder) return i;
		}
		return -1;
	}

	private List<Long> puzzleIds(long folder) {
		List<Long> ids = new ArrayList<>();
		// Lists every puzzle of the folder by its _id column; the try block closes the cursor.
		try (Cursor c = db.queryPuzzles(folder, null, null, null)) {
			while (c.moveToNext()) ids.add(c.getLong(c.getColumnIndex("_id")));
		}
		return ids;
	}

	/**
	 * long-presses the row at a position of the list in front (its first folder open) and taps an
	 * item of the context menu; returns the menu's title
	 */
	private CharSequence longPress(int position, int itemId) {
		ExpandableListView rows = list().getExpandableListView();
		// Expanding group 0 puts its puzzles under the folder row, so position 0 is that folder
		// and position 1 its first puzzle.
		rows.expandGroup(0);
		// Idling lays the rows out before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts the visible rows of the list view, not adapter positions.
		assertTrue(rows.getChildAt(position).performLongClick());
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Each menu entry is a MenuItem, matched by id and clicked.
			if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) items.performItemClick(null, i, 0);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The title lets the caller check which row the menu was opened for.
		return shadowOf(menu).getTitle();
	}

	private static MenuItem item(int itemId, final long id) {
		// Only the id matters here: there is no target view and the packed position is 0.
		final ContextMenu.ContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(null, 0, id);
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	private static Intent nextStarted() {
		// Each call takes the next start from the queue, so successive calls return starts in
		// order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** picks a folder in FolderPickActivity as a tap would; the list gets the answer as it resumes */
	private void pickFolder(SudokuManageListActivity list, int requestCode, long folder) {
		// Paused as the pick screen would cover it.
		screen.pause();
		Intent pickIntent = nextStarted();
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		FolderPickActivity pick = Robolectric.buildActivity(FolderPickActivity.class, pickIntent).setup().get();
		ListView folders = pick.getListView();
		int position = 0;
		while (folders.getItemIdAtPosition(position) != folder) position++;
		folders.performItemClick(null, position, folder);
		assertTrue(pick.isFinishing());
		// Hands the pick screen's result to the list by hand, with the request code of the action.
		list.onActivityResult(requestCode, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		screen.resume();
	}

	private static void waitFor(BooleanSupplier condition) {
		// Allows background work 30 seconds before the test fails.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs what the background work has posted to the main thread, such as its completion
			// callback.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs whatever the final poll left queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
