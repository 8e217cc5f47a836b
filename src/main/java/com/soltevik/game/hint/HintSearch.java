package com.soltevik.game.hint;

import com.a.a.hint.HintSolver;
import com.a.a.hint.NoHintsHint;
import com.a.a.sink.CollectionStop;
import com.a.a.sink.GuardedHintSink;
import com.a.a.sink.HintSink;
import com.a.a.sink.ListHintSink;
import com.a.a.solver2.AppLog;
import com.soltevik.app.model.Grid;
import com.soltevik.engine.core.Board;
import com.soltevik.res.Localizer;
import com.soltevik.solver.hint.HintFinder;

import java.util.List;

/**
 * Runs the HintFinders of a search configuration on a background thread and reports each hint
 * found to its listener. A search stops at a TerminalHint, once maxSteps hints are gathered or
 * when it is cancelled; if it finds nothing, it reports a NoHintsHint. With doAnalysis it runs a
 * HintSolver over the finders instead, which reports the rating of the puzzle.
 **/
public final class HintSearch extends Thread
{
	private static final String TAG = HintSearch.class.getSimpleName();

	private final Localizer config;
	private final HintSearchListener listener;
	private final boolean doAnalysis;
	private final int maxSteps;

	/** The hints found so far, in the order found; guarded by this. **/
	private final ListHintSink hints = new ListHintSink();

	private volatile boolean cancelled;

	public HintSearch(Localizer config, HintSearchListener listener, boolean doAnalysis, int maxSteps)
	{
		this.config = config;
		this.listener = listener;
		this.doAnalysis = doAnalysis;
		this.maxSteps = maxSteps;
	}

	@Override
	public void run()
	{
		Grid grid = config.getGrid();
		List finders = config.getFinders();
		HintSink sink = new GuardedHintSink(new HintSink() {
			@Override
			public void add(Board hint)
			{
				boolean added;

				synchronized (HintSearch.this) {
					int count = hints.getHints().size();
					hints.add(hint);
					added = hints.getHints().size() > count;
				}
				if (added)
					listener.onProgress(hint);
			}

			@Override
			public List getHints()
			{
				return hints.getHints();
			}
		});

		try {
			if (doAnalysis) {
				search(new HintSolver(finders, config.isBeyondNightmare()), grid, sink);
			} else {
				for (Object finder : finders) {
					search((HintFinder)finder, grid, sink);
					if (count() >= maxSteps)
						break;
				}
			}
		} catch (Exception e) {
			// a TerminalHint or the limit ends the search, and cancel() interrupts it
			if (!(e instanceof CollectionStop) && !(e instanceof InterruptedException)) {
				AppLog.errorWithCause(TAG, e.getMessage(), e);
			}
		}
		if (count() == 0 && !cancelled)
			sink.add(new NoHintsHint(grid));
	}

	private void search(HintFinder finder, Grid grid, HintSink sink) throws InterruptedException
	{
		listener.onStep(finder);
		finder.solve(grid, sink);
		listener.onStepFinished(finder);
		if (Thread.interrupted())
			throw new InterruptedException();
	}

	/** Stops the search. **/
	public void cancel()
	{
		cancelled = true;
		interrupt();
	}

	private synchronized int count()
	{
		return hints.getHints().size();
	}

	/** Returns the hint found after the given one, or null. **/
	public synchronized Board next(Board hint)
	{
		List list = hints.getHints();
		int i = list.indexOf(hint);
		return i >= 0 && i + 1 < list.size() ? (Board)list.get(i + 1) : null;
	}

	/** Returns the hint found before the given one, or null. **/
	public synchronized Board previous(Board hint)
	{
		List list = hints.getHints();
		int i = list.indexOf(hint);
		return i > 0 ? (Board)list.get(i - 1) : null;
	}

	public boolean hasNext(Board hint)
	{
		return next(hint) != null;
	}

	public boolean hasPrevious(Board hint)
	{
		return previous(hint) != null;
	}
}
