package com.soltevik.engine.util;

import java.util.Vector;

/**
 * Fills HTML templates: {0}, {1}... stand for the arguments.
 */
public final class Formatter2 {

	private Formatter2() {}

	public static String format(String template, Object... args) {
		for (int i = 0; i < args.length; i++)
			template = template.replace("{" + i + "}", String.valueOf(args[i]));
		return template;
	}

	/** puts the rows, one after the other, in place of {0} of the page */
	public static String merge(String page, Vector<String> rows) {
		StringBuilder all = new StringBuilder();
		for (String row : rows) all.append(row);
		return format(page, all);
	}

}
