/*
 * Fills the shared expressionList once with entries for drawables e_1 to e_64. Each drawable is
 * found on R.drawable by field name through reflection.
 */
package com.sydavo.im;

import com.sydavo.sydavo.R.drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情资源: drawable e_1 到 e_64
 */
public class Res_Expression {
	private static final int EXPRESSION_COUNT = 64;
	public static List<Expression> expressionList = new ArrayList<Expression>();

	public static void initExpression() {
		// Repeat calls return at once, so entries are never added twice.
		if (expressionList.size() > 0)
			return;
		for (int i = 1; i <= EXPRESSION_COUNT; i++) {
			String name = "e_" + i;
			// A name with no matching drawable is skipped after its stack trace, so the list can
			// hold fewer than 64 entries.
			try {
				expressionList.add(new Expression(drawable.class.getField(name).getInt(null), name));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
