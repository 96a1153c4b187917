/*
 * Exercises the five stored lists through Store records of add, list and delete method references,
 * so the same checks run on each list. The first test shows that each list keeps its own key. The
 * second covers refusal of duplicates, which entries a delete removes, and that deleting the last
 * entry removes the key, leaving the preferences empty.
 */
package com.vallaren;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.vallaren.model.BlackListCaller;
import com.vallaren.model.GreenListCaller;
import com.vallaren.model.Ms_Associate;
import com.vallaren.model.RedListCaller;
import com.vallaren.model.WhiteListCaller;
import com.vallaren.util.Prefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored lists of callers and associates. */
@RunWith(RobolectricTestRunner.class)
public class CallerListsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Holds one list's three static methods, so the loops can treat every list alike.
	 */
	private static final class Store {
		final BiFunction<Context, String, Integer> add;
		final Function<Context, List<String>> list;
		final BiConsumer<Context, String> delete;

		Store(BiFunction<Context, String, Integer> add, Function<Context, List<String>> list, BiConsumer<Context, String> delete) {
			this.add = add;
			this.list = list;
			this.delete = delete;
		}
	}

	/**
	 * The order matters: index 0 is red, indexes 1 to 3 are white, black and green, which the
	 * second test takes with copyOfRange(1, 4), and index 4 is the associates.
	 */
	private static final Store[] STORES = {
			new Store(RedListCaller::addRedListCaller, RedListCaller::getRedCallerList, RedListCaller::delRedListCaller),
			new Store(WhiteListCaller::addWhiteListCaller, WhiteListCaller::getWhiteCallerList, WhiteListCaller::delWhiteListCaller),
			new Store(BlackListCaller::addBlackListCaller, BlackListCaller::getBlackCallerList, BlackListCaller::delBlackListCaller),
			new Store(GreenListCaller::addGreenListCaller, GreenListCaller::getGreenCallerList, GreenListCaller::delGreenListCaller),
			new Store(Ms_Associate::addAssociate, Ms_Associate::getAssociateList, Ms_Associate::delAssociate) };

	@Test
	public void eachListKeepsItsOwnEntries() {
		for (int i = 0; i < STORES.length; i++) {
			// Each new entry returns 1. Afterwards every list must hold only its own "entry" plus
			// its index, which fails if two lists share a key.
			assertEquals(1, (int) STORES[i].add.apply(app, "entry" + i));
		}
		for (int i = 0; i < STORES.length; i++) {
			assertEquals(Arrays.asList("entry" + i), STORES[i].list.apply(app));
		}
	}

	@Test
	public void addRefusesADuplicateAndDeleteDropsOnlyTheEntriesNamed() {
		// The red list deletes an id that equals the text, so "12" keeps "5123".
		RedListCaller.addRedListCaller(app, "12");
		RedListCaller.addRedListCaller(app, "5123");
		RedListCaller.delRedListCaller(app, "12");
		assertEquals(Arrays.asList("5123"), RedListCaller.getRedCallerList(app));
		RedListCaller.delRedListCaller(app, "5123");

		// The call list deletes white, black and green entries by the name it shows; associates go by
		// contact id (ProfileTest).
		for (Store store : Arrays.copyOfRange(STORES, 1, 4)) {
			// The "ANN" entry is refused with 0 because add compares entries ignoring case.
			assertEquals(1, (int) store.add.apply(app, "1###5550101###Ann"));
			assertEquals(0, (int) store.add.apply(app, "1###5550101###ANN"));
			assertEquals(1, (int) store.add.apply(app, "2###5550102###Bob"));
			assertEquals(1, (int) store.add.apply(app, "3###5550303###Bobby"));
			assertEquals(Arrays.asList("1###5550101###Ann", "2###5550102###Bob", "3###5550303###Bobby"), store.list.apply(app));

			// Deleting "Bob" must match the last field exactly, so "Bobby" survives.
			store.delete.accept(app, "Bob");
			assertEquals(Arrays.asList("1###5550101###Ann", "3###5550303###Bobby"), store.list.apply(app));
			store.delete.accept(app, "Ann");
			store.delete.accept(app, "Bobby");
			assertEquals(Collections.emptyList(), store.list.apply(app));
			// The last delete leaves no entry, so the key is removed and no preference remains at
			// all.
			assertEquals(Collections.emptyMap(), Prefs.get(app).getAll());
		}
	}
}
