/*
 * Single-button widget: shows resume while the last puzzle is still being played and play
 * otherwise, each wired to its own launch intent.
 */
package com.onegravity.sudoku;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.onegravity.sudoku.game.SudokuPlayActivity;

public class SudokuWidgetProvider1 extends SudokuWidgetProvider {

	@Override
	protected final int getLayoutId() {
		return R.layout.sudoku_widget_1;
	}

	@Override
	protected final void updateWidgetViews(Context context, int widgetId, RemoteViews views,
	          boolean isPlaying, long puzzleId) {
		if (isPlaying) {
		    Intent launchIntent = createLaunchIntent(context, SudokuPlayActivity.class, widgetId);
		    // The resume click opens SudokuPlayActivity on the last played puzzle id.
		    launchIntent.putExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, puzzleId);
		    PendingIntent pendingIntent  = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_button_resume, pendingIntent);
				
		    // Only one of the two groups is visible at a time; the hidden group's button gets no
		    // click intent in this update.
		    views.setViewVisibility(R.id.widget_play, View.GONE);
		    views.setViewVisibility(R.id.widget_resume, View.VISIBLE);
		  } else {
		    // The play click opens SudokuManageActivity.
		    Intent launchIntent = createLaunchIntent(context, SudokuManageActivity.class, widgetId);
		    PendingIntent pendingIntent  = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_button_play, pendingIntent);
				
		    views.setViewVisibility(R.id.widget_play, View.VISIBLE);
		    views.setViewVisibility(R.id.widget_resume, View.GONE);
		  }
	}
}
