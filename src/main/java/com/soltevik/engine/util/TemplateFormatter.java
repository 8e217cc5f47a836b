package com.soltevik.engine.util;

import com.soltevik.res.HintType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Fills HTML templates: a placeholder {n} stands for the n-th argument, counted from 0.
 **/
public final class TemplateFormatter
{
	private TemplateFormatter()
	{
	}

	/**
	 * Replaces each {n} in template by args[n]; placeholders without an argument stay.
	 **/
	public static String format(String template, Object... args)
	{
		StringBuilder sb = new StringBuilder(template);

		for (int i = 0; i < args.length; i++) {
			String key = "{" + i + "}";
			String value = String.valueOf(args[i]);

			for (int at = sb.indexOf(key); at >= 0; at = sb.indexOf(key, at + value.length()))
				sb.replace(at, at + key.length(), value);
		}
		return sb.toString();
	}

	/**
	 * Returns the hint template of the given name as a String, or "" if there is none.
	 **/
	public static String wrap(String file)
	{
		InputStream in = HintType.openHtmlResource(file);

		if (in == null)
			return "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];

			for (int n = in.read(buffer); n > 0; n = in.read(buffer))
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Joins the values with ", ".
	 **/
	public static String join(int[] values)
	{
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * Puts the rows, one after the other, in place of {0} in the page template.
	 **/
	public static String merge(String page, List rows)
	{
		StringBuilder sb = new StringBuilder();

		for (Object row : rows)
			sb.append(row);
		return format(page, sb);
	}
}
