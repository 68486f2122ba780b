/*
 * Fills numbered placeholders in language strings with the values given.
 */
package com.renronex.imrich.ui.manager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LanguageXmlMgr
{
	/**
	 * Replaces each match of regex in text by the value its first group numbers from 1: with
	 * "\\{[Ss]{1}(\\d+)\\}", {S2} becomes values[1]. A number with no value is left as it is.
	 */
	public static String replaceRegex(String text, String regex, String... values)
	{
		Matcher matcher = Pattern.compile(regex).matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find())
		{
			// Group 1 must capture digits, or parseInt throws. {S0} gives index -1 and so is left
			// as it is.
			int index = Integer.parseInt(matcher.group(1)) - 1;
			String value = index >= 0 && index < values.length ? values[index] : matcher.group();
			// quoteReplacement keeps $ and \ in a value literal, and a null value is written as
			// "null".
			matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(value)));
		}
		// Copies the text after the last match.
		matcher.appendTail(result);
		return result.toString();
	}
}
