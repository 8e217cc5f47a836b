/*
 * A grid hint whose detail at every level is the HTML page named by its type, wrapped and then
 * formatted, and whose text form is the type's own string.
 */
package com.a.a.hint;

import com.soltevik.app.model.Grid;
import com.soltevik.engine.core.GridHint;
import com.soltevik.engine.util.TemplateFormatter;
import com.soltevik.res.HintLevel;
import com.soltevik.res.HintType;

/**
 * A hint that shows the fixed page of its HintType.
 **/
public abstract class TypedHint extends GridHint
{
	private static final long serialVersionUID = 3208617417427745411L;

	private final HintType type;

	public TypedHint(Grid grid, HintType type)
	{
		super(grid);
		this.type = type;
	}

	@Override
	public final String getDetail(HintLevel level)
	{
		// The level is ignored, so every level yields the same page.
		return TemplateFormatter.format(TemplateFormatter.wrap(type.getHtmlFileName()));
	}

	@Override
	public final String toString()
	{
		return type.toString();
	}
}
