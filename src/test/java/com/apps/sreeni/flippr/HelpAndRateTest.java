/*
 * Checks that each screen's help menu item shows that screen's help string in an AlertDialog. It
 * also checks the rate dialog, reached from the menu or offered on launch, and what its three
 * buttons do. These dialogs are shown through fragments, so every helper runs
 * executePendingTransactions before reading ShadowAlertDialog.getLatestAlertDialog(). Whether the
 * offer is made again is read back through PreferenceUtils.isAgreeShowDialog.
 */
package com.apps.sreeni.flippr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.apps.sreeni.flippr.beans.WidgetGroup;
import com.apps.sreeni.flippr.util.apprate.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each screen's help, and the rate dialog. */
public class HelpAndRateTest extends AppTestBase {

	@Test
	public void eachScreensHelpItemShowsItsHelpText() {
		WidgetGroupsActivity groups = launch();
		assertHelp(groups, R.id.action_group_help, R.string.help_widget_group);
		// The widget and shortcut screens are built with a group in their intent under
		// INTENT_EXTRA_WIDGET_GROUP; the blacklist screen is built without one.
		Intent groupIntent = new Intent().putExtra(WidgetListActivity.INTENT_EXTRA_WIDGET_GROUP, new WidgetGroup(1, "Home"));
		assertHelp(Robolectric.buildActivity(WidgetListActivity.class, groupIntent).setup().get(), R.id.action_widget_list_help, R.string.help_widget);
		assertHelp(Robolectric.buildActivity(ShortcutListActivity.class, groupIntent).setup().get(), R.id.action_shortcut_list_help, R.string.help_shortcut);
		assertHelp(Robolectric.buildActivity(BlacklistActivity.class).setup().get(), R.id.action_black_list_help, R.string.help_blacklist);
	}

	/**
	 * Clicks the help item, flushes the fragment transaction and compares the latest dialog's
	 * message with the expected string resource.
	 */
	private static void assertHelp(Activity screen, int menuItem, int text) {
		shadowOf(screen).clickMenuItem(menuItem);
		screen.getFragmentManager().executePendingTransactions();
		assertEquals(screen.getString(text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void rateOpensTheStorePageAndEndsTheOffer() {
		WidgetGroupsActivity groups = launch();
		AlertDialog rate = openRateDialog(groups);
		assertEquals("Rate Flippr", shadowOf(rate).getTitle().toString());
		clickPositive(rate);
		Intent store = shadowOf(groups).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.apps.sreeni.flippr", store.getDataString());
		// The positive button also turns the offer off for good.
		assertFalse(PreferenceUtils.isAgreeShowDialog(groups));
		launch();
		// The latest dialog is still the one opened from the menu, so this new launch offered
		// nothing.
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void laterKeepsTheOfferForTheNextLaunchAndFeedbackOpensAnEmail() {
		launch();
		AlertDialog offer = offeredOnLaunch();
		// The neutral button defers the offer, so the next launch offers a fresh dialog object,
		// not the same one.
		offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(10);
		AlertDialog again = offeredOnLaunch();
		assertNotSame(offer, again);

		// The negative button sends feedback. The email intent is read from the application's
		// shadow, where that start is recorded, and the offer is then off.
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		Intent email = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:feedback@example.com", email.getDataString());
		assertFalse(PreferenceUtils.isAgreeShowDialog(app));
	}

	/**
	 * Launches once more, flushes the pending fragment work and insists that the newest dialog is
	 * the rate offer before returning it.
	 */
	private AlertDialog offeredOnLaunch() {
		launch().getFragmentManager().executePendingTransactions();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Flippr", shadowOf(offer).getTitle().toString());
		return offer;
	}

	/**
	 * Opens the rate dialog from the menu instead of waiting for the launch offer.
	 */
	private static AlertDialog openRateDialog(Activity groups) {
		shadowOf(groups).clickMenuItem(R.id.action_rate);
		groups.getFragmentManager().executePendingTransactions();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
