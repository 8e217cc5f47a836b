/*
 * Four-button widget that wires play to SudokuManageActivity, resume to SudokuPlayActivity on the
 * last played puzzle, and settings and help to their own activities. Only the resume button
 * depends on whether a puzzle is in progress.
 */
package com.onegravity.sudoku;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.onegravity.sudoku.game.SudokuPlayActivity;
import com.onegravity.sudoku.setting.SudokuSettingsActivity;

public class SudokuWidgetProvider4 extends SudokuWidgetProvider {

	@Override
	protected final int getLayoutId() {
		return R.layout.sudoku_widget_4;
	}

	@Override
	protected final void updateWidgetViews(Context context, int widgetId, RemoteViews views, boolean isPlaying, long puzzleId) {
		// add the click listener to the manage button
		Intent launchIntent = createLaunchIntent(context, SudokuManageActivity.class, widgetId);
		PendingIntent pendingIntent  = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_button_play, pendingIntent);
		
	  // add the click listener to the resume button
	  launchIntent = createLaunchIntent(context, SudokuPlayActivity.class, widgetId);
	  // Attached even when nothing is playing, since the button is only made invisible.
	  launchIntent.putExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, puzzleId);
	  
	  // All four use request code 0; the distinct data path each launch intent gets from
	  // createLaunchIntent keeps these PendingIntents apart.
	  pendingIntent  = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_button_resume, pendingIntent);
		
	  // INVISIBLE rather than GONE keeps the resume button's space in the layout.
	  views.setViewVisibility(R.id.widget_resume, isPlaying ? View.VISIBLE : View.INVISIBLE);

	  // add the click listener to the settings button
	  launchIntent = createLaunchIntent(context, SudokuSettingsActivity.class, widgetId);
	  pendingIntent  = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_button_settings, pendingIntent);
		
	  // add the click listener to the help button
	  launchIntent = createLaunchIntent(context, SudokuShowHelpActivity.class, widgetId);
	  pendingIntent  = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Help opens SudokuShowHelpActivity, which shows its help dialog on resume.
		views.setOnClickPendingIntent(R.id.widget_button_help, pendingIntent);
	}
}
