/*
 * Shows the folders from the database for picking: onCreate queries them into a cursor and binds
 * each name to a simple list row, a tap returns that row's id to the caller and finishes, and
 * onDestroy closes the cursor the adapter kept reading.
 */
package com.onegravity.sudoku;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.a.a.solver2.ActivityUtils;
import com.soltevik.stats.SudokuDatabase;

/**
 * Lists every folder (ACTION_PICK). A tap on a folder answers RESULT_OK with its id in the long
 * extra "folder_id"; back answers RESULT_CANCELED.
 */
public class FolderPickActivity extends ListActivity {

	private Cursor folders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.setUpActivity(this);
		setContentView(R.layout.folderpick);
		setTitle(R.string.folderpick_name);

		// The cursor stays open while the screen lives, since the adapter reads rows from it on
		// demand.
		folders = new SudokuDatabase().queryFolders(null, null, null, false, false);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, folders,
				new String[] { "name" }, new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// A cursor adapter takes the id from the _id column, so this is the folder's database id.
		setResult(RESULT_OK, new Intent().putExtra("folder_id", id));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		folders.close();
	}
}
