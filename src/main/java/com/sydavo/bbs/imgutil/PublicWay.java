/*
 * Holds mutable static state shared across the app: a number preset to 6 and a list of activities.
 */
package com.sydavo.bbs.imgutil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static int num = 6;

	public static List<Activity> activityList = new ArrayList<Activity>();
}
