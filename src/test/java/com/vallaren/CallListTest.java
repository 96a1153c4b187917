/*
 * Drives NewCallListActivity through its mode spinner under Robolectric, using contacts that
 * Screens installs. For each of the black, white and green modes, it checks the header, the image
 * and which single list is visible. It then picks a contact twice to show that the second pick is
 * refused with a toast, and finally deletes the entry through the list's confirm dialog. The other
 * tests check the none mode and the path from the call-list feature page and back to the
 * anti-thief menu.
 */
package com.vallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallaren.OneSecure.R;
import com.vallaren.activity.NewCallListActivity;
import com.vallaren.model.BlackListCaller;
import com.vallaren.model.GreenListCaller;
import com.vallaren.model.NewAntiThiefActivity;
import com.vallaren.model.NewAntiThiefHomeActivity;
import com.vallaren.model.WhiteListCaller;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallListTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static NewCallListActivity open() {
		NewCallListActivity calls = Robolectric.buildActivity(NewCallListActivity.class, new Intent().putExtra("menutype", "calllist")).setup().get();
		// Idling the main looper runs posted work, such as the spinner's selection callback,
		// before the test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
		return calls;
	}

	private static void choose(NewCallListActivity calls, int mode) {
		((Spinner) calls.findViewById(R.id.modeSpinner)).setSelection(mode);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String header(NewCallListActivity calls) {
		return ((TextView) calls.findViewById(R.id.call_list_header)).getText().toString();
	}

	@Test
	public void eachListTakesPickedContactsAndGivesThemUp() {
		Screens.installContacts();
		Uri ann = Screens.addContact("Ann", true, "5550101");
		// Bob has two numbers, so picking him brings up a choice of number.
		Uri bob = Screens.addContact("Bob", true, "5550202", "5550303");
		// mode, header, image, list, store, contact picked, entry stored
		Object[][] lists = {
				{ NewCallListActivity._MODE_BLACK_LIST, R.string.call_list_header_black, R.drawable.blacklist, R.id.listbl,
						(Function<Context, List<String>>) BlackListCaller::getBlackCallerList, ann, "1###5550101###Ann" },
				{ NewCallListActivity._MODE_WHITE_LIST, R.string.call_list_header_white, R.drawable.whitelist, R.id.listwl,
						(Function<Context, List<String>>) WhiteListCaller::getWhiteCallerList, ann, "1###5550101###Ann" },
				{ NewCallListActivity._MODE_GREEN_LIST, R.string.call_list_header_green, R.drawable.greenlist, R.id.listgl,
						(Function<Context, List<String>>) GreenListCaller::getGreenCallerList, bob, "2###5550303###Bob" } };
		// Each mode must leave only its own list visible, so the inner loop checks all three ids
		// against the expected one.
		int[] listIds = { R.id.listbl, R.id.listwl, R.id.listgl };
		for (Object[] list : lists) {
			NewCallListActivity calls = open();
			choose(calls, (Integer) list[0]);
			assertEquals(app.getString((Integer) list[1]), header(calls));
			assertEquals((int) (Integer) list[2], shadowOf(((ImageView) calls.findViewById(R.id.Imagelist)).getDrawable()).getCreatedFromResId());
			for (int id : listIds) {
				assertEquals(id == (Integer) list[3] ? View.VISIBLE : View.GONE, calls.findViewById(id).getVisibility());
			}
			@SuppressWarnings("unchecked")
			Function<Context, List<String>> store = (Function<Context, List<String>>) list[4];
			ListView shown = (ListView) calls.findViewById((Integer) list[3]);

			// The same contact is picked twice: the first pick adds it, and the second must leave
			// the store and the shown list at one entry.
			for (int pick = 0; pick < 2; pick++) {
				Screens.click(calls, R.string.add);
				Screens.pick(calls, (Uri) list[5]);
				if (list[5] == bob) {
					// Item 1 of Bob's number dialog is his second number, which is why the stored
					// entry is "2###5550303###Bob".
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
				}
				assertEquals(Arrays.asList(list[6]), store.apply(app));
				assertEquals(1, shown.getAdapter().getCount());
				// The list shows only the name, which is the third "###" field of the stored
				// entry.
				assertEquals(((String) list[6]).split("###")[2], shown.getAdapter().getItem(0));
			}
			assertEquals(app.getString(R.string.message_already_added), ShadowToast.getTextOfLatestToast());

			// Clicking the row opens a confirm dialog. OK deletes by the shown name, which empties
			// both the store and the adapter.
			shown.performItemClick(null, 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.ok);
			assertEquals(Collections.emptyList(), store.apply(app));
			assertEquals(0, shown.getAdapter().getCount());
		}
		// The last mode chosen is stored and comes back.
		assertEquals(NewCallListActivity._MODE_GREEN_LIST, ((Spinner) open().findViewById(R.id.modeSpinner)).getSelectedItemPosition());
	}

	@Test
	public void noneModeHidesTheLists() {
		NewCallListActivity calls = open();
		// With nothing stored, the spinner starts at _MODE_NONE, and the image, the contact button
		// and all three lists are gone.
		assertEquals(NewCallListActivity._MODE_NONE, ((Spinner) calls.findViewById(R.id.modeSpinner)).getSelectedItemPosition());
		assertEquals(app.getString(R.string.call_list_header_none), header(calls));
		for (int id : new int[] { R.id.Imagelist, R.id.select_contact_button, R.id.listbl, R.id.listwl, R.id.listgl }) {
			assertEquals(View.GONE, calls.findViewById(id).getVisibility());
		}
	}

	@Test
	public void theCallListPageOpensItAndBackLeadsToTheMenu() {
		// The list-it-now button on the feature page must start the call list with menutype
		// "calllist". Back from the call list must finish it and start NewAntiThiefHomeActivity.
		NewAntiThiefActivity page = FeaturePagesTest.page(new Intent().putExtra("Feature", "calllist"));
		Screens.click(page, R.string.listitnow);
		assertEquals("calllist", Screens.next(page, NewCallListActivity.class).getStringExtra("menutype"));

		NewCallListActivity calls = open();
		calls.onBackPressed();
		assertTrue(calls.isFinishing());
		Screens.next(calls, NewAntiThiefHomeActivity.class);
	}
}
