/*
 * Two-button widget: play always opens SudokuManageActivity, while resume opens SudokuPlayActivity
 * on the last played puzzle but is shown only while that puzzle is in progress.
 */
package com.onegravity.sudoku;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.onegravity.sudoku.game.SudokuPlayActivity;

public class SudokuWidgetProvider2 extends SudokuWidgetProvider {

	@Override
	protected final int getLayoutId() {
		return R.layout.sudoku_widget_2;
	}

	@Override
	protected final void updateWidgetViews(Context context, int widgetId, RemoteViews views,
	          boolean isPlaying, long puzzleId) {
	  // add the click listener to the play button
	  Intent launchIntent = createLaunchIntent(context, SudokuManageActivity.class, widgetId);
	  PendingIntent pendingIntent  = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_button_play, pendingIntent);
		
	  // add the click listener to the resume button
	  launchIntent = createLaunchIntent(context, SudokuPlayActivity.class, widgetId);
	  // The id is attached even when nothing is playing, since the button is only hidden.
	  launchIntent.putExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, puzzleId);
	  pendingIntent  = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_button_resume, pendingIntent);
		
	  // INVISIBLE rather than GONE keeps the resume button's space, so the layout does not shift.
	  views.setViewVisibility(R.id.widget_resume, isPlaying ? View.VISIBLE : View.INVISIBLE);
	}
}
