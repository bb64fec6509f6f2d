/*
 * Builds a fixed list of five sample WidgetGroup objects, in id order 1 to 5. A new ArrayList is
 * made on each call, so a caller can change the list without affecting later calls.
 */
package com.apps.sreeni.flippr.fakedata;

import com.apps.sreeni.flippr.beans.WidgetGroup;

import java.util.ArrayList;
import java.util.List;

public class FakeDataHelper {
	
	public static List<WidgetGroup> getFakeWidgetGroups() {
		
		List<WidgetGroup> myList = new ArrayList<WidgetGroup>();
		
		WidgetGroup group1 = new WidgetGroup(1, "Weather!", 2);
		WidgetGroup group2 = new WidgetGroup(2, "Music", 3);
		WidgetGroup group3 = new WidgetGroup(3, "Fitness", 5);
		WidgetGroup group4 = new WidgetGroup(4, "Social", 4);
		WidgetGroup group5 = new WidgetGroup(5, "News", 1);
		
		myList.add(group1);
		myList.add(group2);
		myList.add(group3);
		myList.add(group4);
		myList.add(group5);
		
		return myList;
		
	}
	
	
}
