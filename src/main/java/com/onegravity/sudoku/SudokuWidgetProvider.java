/*
 * Base provider for the home-screen widgets: on an update it checks whether the last played puzzle
 * is still in progress and lets each subclass fill its own layout for every widget instance. A
 * custom broadcast action triggers the same refresh for all instances of the concrete subclass.
 * Launch intents always go to SudokuInitializeActivity and carry the real target's class name.
 */
package com.onegravity.sudoku;

import static com.onegravity.sudoku.setting.AppSetting.LAST_PLAYED_SUDOKU;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.a.a.model.SudokuGame;
import com.onegravity.sudoku.setting.SettingsStore;
import com.soltevik.stats.SudokuDatabase;

public abstract class SudokuWidgetProvider extends AppWidgetProvider {

	/**
	 * Refreshes every widget instance; whether the last played puzzle is still
	 * in progress decides if resuming is offered.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		long puzzleId = SettingsStore.getLong(LAST_PLAYED_SUDOKU);
		SudokuDatabase db = new SudokuDatabase();
		SudokuGame game = db.getPuzzleWithoutData(puzzleId);
		
		// A missing puzzle, e.g. an id no longer found in the database, counts as not playing.
		boolean hasPlaying = game == null ? 
				 false : 
             game.getState() == SudokuGame.GameState.PLAYING; 

		for (int widgetId : appWidgetIds) {
			// Each widget id gets its own RemoteViews and is pushed to the manager separately.
			RemoteViews widgetView = new RemoteViews(context.getPackageName(), getLayoutId());
		 updateWidgetViews(context, widgetId, widgetView, hasPlaying, puzzleId);

			// Tell the app widget manager to update the widget
			appWidgetManager.updateAppWidget(widgetId, widgetView);
		}
	}

	
	protected static Intent createLaunchIntent(Context context, Class<?> targetActivity, int widgetId) {
	   Intent launchIntent = new Intent(Intent.ACTION_RUN);
	   launchIntent.addCategory(Intent.CATEGORY_EMBED);
	   launchIntent.setClass(context, SudokuInitializeActivity.class);
	   launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	   // The real target travels only as its canonical name in this extra.
	   launchIntent.putExtra("SudokuInitializeActivity.EXTRA_START_ACTIVITY", targetActivity.getCanonicalName());
	   // Extras are ignored when the platform matches PendingIntents, so this data path keeps
	   // intents for different targets, e.g. SudokuPlayActivity versus SudokuManageActivity, from
	   // merging into one under FLAG_UPDATE_CURRENT.
	   launchIntent.setData(new Uri.Builder().path(targetActivity.getCanonicalName()).build());
	   return launchIntent;
	}
	
	protected abstract int getLayoutId();

	protected abstract void updateWidgetViews(Context context, int widgetId, RemoteViews views,
	          boolean isPlaying, long puzzleId);


	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.onegravity.sudoku.APPWIDGET_UPDATE")) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			int[] widgetIds = manager
					.getAppWidgetIds(new ComponentName(context, this.getClass()));
			onUpdate(context, manager, widgetIds);
		} else
			super.onReceive(context, intent);
	}
}
