/*
 * Robolectric tests of the three home-screen widget providers. setUp builds the database, marks it
 * initialized at the flavour's version and records puzzle 1 as last played without starting it. It
 * then creates one widget of each provider through the shadow AppWidgetManager. tap() clicks a
 * rendered widget button, takes the ACTION_RUN intent the click sent, runs
 * SudokuInitializeActivity with that intent and checks the screen the launcher opened. A widget
 * therefore never opens a screen directly in these tests; the launcher always sits between them.
 */
package com.onegravity.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.a.a.solver2.VersionInfo;
import com.onegravity.sudoku.game.PlayTest;
import com.onegravity.sudoku.game.SudokuPlayActivity;
import com.onegravity.sudoku.setting.AppSetting;
import com.onegravity.sudoku.setting.SettingsStore;
import com.onegravity.sudoku.setting.SudokuSettingsActivity;
import com.soltevik.stats.SudokuDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


/** The home screen widgets and the help screen that one of them opens. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowAppWidgetManager widgets;
	/**
	 * Widget ids returned by createWidget, one for each provider, used to find each widget's
	 * rendered view.
	 */
	private int one, two, four;

	@Before
	public void setUp() throws Exception {
		PlayTest.createDatabase(new SudokuDatabase());
		SettingsStore.putBoolean(AppSetting.DB_HAS_BEEN_INITIALIZED, true, false);
		// The version equals the flavour code, so the launcher neither builds nor migrates and
		// goes straight to the asked-for screen.
		SettingsStore.putInt(AppSetting.DB_VERSION, VersionInfo.getFlavorCode(), false);
		// Puzzle 1 is last played but not playing, so every widget starts with resume hidden.
		SettingsStore.putLong(AppSetting.LAST_PLAYED_SUDOKU, 1, true);

		widgets = shadowOf(AppWidgetManager.getInstance(app));
		one = widgets.createWidget(SudokuWidgetProvider1.class, R.layout.sudoku_widget_1);
		two = widgets.createWidget(SudokuWidgetProvider2.class, R.layout.sudoku_widget_2);
		four = widgets.createWidget(SudokuWidgetProvider4.class, R.layout.sudoku_widget_4);
	}

	private View view(int widget, int id) {
		// getViewFor returns the view the shadow inflated from the widget's latest RemoteViews, so
		// it reflects updates sent after creation.
		return widgets.getViewFor(widget).findViewById(id);
	}

	/** Taps the button: its intent runs the launcher, which opens the screen. */
	private Intent tap(int widget, int button, Class<?> screen) {
		view(widget, button).performClick();
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_RUN, sent.getAction());
		Activity launcher = Robolectric.buildActivity(SudokuInitializeActivity.class, sent).setup().get();
		// The launcher is set up without idling, so only intents it started synchronously during
		// setup appear here.
		Intent opened = shadowOf(launcher).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return opened;
	}

	@Test
	public void widgetsOfferResumeOnlyWhileTheLastPuzzleIsPlaying() {
		assertEquals(View.VISIBLE, view(one, R.id.widget_play).getVisibility());
		// The one-cell widget removes resume with GONE, because play and resume share its space,
		// while the larger widgets keep resume's place with INVISIBLE.
		assertEquals(View.GONE, view(one, R.id.widget_resume).getVisibility());
		assertEquals(View.INVISIBLE, view(two, R.id.widget_resume).getVisibility());
		assertEquals(View.INVISIBLE, view(four, R.id.widget_resume).getVisibility());
		tap(one, R.id.widget_button_play, SudokuManageActivity.class);

		// the play screen starts the puzzle and tells the widgets when it stops
		Intent play = new Intent(app, SudokuPlayActivity.class).putExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, 1L);
		// Pausing and stopping the play screen, after setup has started puzzle 1, sends the
		// widgets an update with resume showing.
		Robolectric.buildActivity(SudokuPlayActivity.class, play).setup().pause().stop();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, view(one, R.id.widget_play).getVisibility());
		assertEquals(View.VISIBLE, view(one, R.id.widget_resume).getVisibility());
		assertEquals(View.VISIBLE, view(two, R.id.widget_resume).getVisibility());
		assertEquals(View.VISIBLE, view(four, R.id.widget_resume).getVisibility());
		// The resume intent that the launcher passes on carries the last played puzzle's id, 1.
		assertEquals(1, tap(one, R.id.widget_button_resume, SudokuPlayActivity.class).getLongExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, -1));
	}

	@Test
	public void eachButtonOpensItsScreenThroughTheLauncher() {
		tap(two, R.id.widget_button_play, SudokuManageActivity.class);
		assertEquals(1, tap(two, R.id.widget_button_resume, SudokuPlayActivity.class).getLongExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, -1));
		tap(four, R.id.widget_button_play, SudokuManageActivity.class);
		assertEquals(1, tap(four, R.id.widget_button_resume, SudokuPlayActivity.class).getLongExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, -1));
		tap(four, R.id.widget_button_settings, SudokuSettingsActivity.class);
		Intent help = tap(four, R.id.widget_button_help, SudokuShowHelpActivity.class);

		// The help screen shows its page in an AlertDialog as soon as it is set up.
		Activity screen = Robolectric.buildActivity(SudokuShowHelpActivity.class, help).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("help_main.html"));
		// undo the licence stand-in's finish to see the dialog's own
		ReflectionHelpers.setField(Activity.class, screen, "mFinished", false);
		dialog.cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
	}
}
