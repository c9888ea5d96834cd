/*
 * Checks the phrase data layer. It covers GamePhraseManager loading by package and keeping edits
 * in its store, and a daily operation update that downloads a pack named in a JSON list. It also
 * covers the IGameKeyboardBinder behind the remote wrapper, which exports, imports and replaces
 * phrases. load turns the manager's callback API into a blocking call, so each assertion reads
 * finished data. A restart is checked by building a new GamePhraseManager over the same
 * application, while modifiedIds is static and so shared by every instance.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.app.Application;

import com.iflytek.figi.osgi.BundleContext;
import com.iflytek.inputmethod.depend.assist.services.AssistProcessService;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboard;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboardBinder;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IRemoteGameKeyboard;
import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;
import com.iflytek.sdk.dbcache.handler.OnCacheDataLoadListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The phrase data: the bundled phrases and their store, the daily update from the operation
 * server, and the remote binder's JSON export and import.
 */
@RunWith(RobolectricTestRunner.class)
public class PhraseDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the pack, list and JSON files written by the tests; JUnit deletes the folder after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Touch.resetHost();
    }

    /**
     * Blocks for up to five seconds waiting for onDataLoaded and returns its list. A null pkg
     * loads every phrase; otherwise only that package's phrases load.
     */
    static List<GamePhraseData> load(GamePhraseManager manager, String pkg) throws InterruptedException {
        final AtomicReference<List<GamePhraseData>> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        OnCacheDataLoadListener<GamePhraseData> listener = new OnCacheDataLoadListener<GamePhraseData>() {
            @Override
            public void onDataLoaded(List<GamePhraseData> data, boolean refresh) {
                result.set(data);
                done.countDown();
            }

            // onError leaves the latch alone, so a failed load shows up as a timeout at the
            // assertTrue below.
            @Override
            public void onError(Exception e) {
            }
        };
        if (pkg == null) {
            manager.loadAll(listener);
        } else {
            manager.loadByPackage(pkg, listener);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result.get();
    }

    /**
     * Keeps order and duplicates, so comparing two of these lists also compares the order.
     */
    private static List<String> contents(List<GamePhraseData> phrases) {
        List<String> contents = new ArrayList<>();
        for (GamePhraseData phrase : phrases) {
            contents.add(phrase.getContent());
        }
        return contents;
    }

    /**
     * Sets only these four fields; every other field keeps GamePhraseData's default.
     */
    private static GamePhraseData phrase(long presetId, int type, String packages, String content) {
        GamePhraseData data = new GamePhraseData();
        data.setPresetId(presetId);
        data.setType(type);
        data.setPackages(packages);
        data.setContent(content);
        return data;
    }

    @Test
    public void bundledPhrasesAreStoredServedByGameAndChangesOutliveARestart() throws Exception {
        GamePhraseManager manager = GamePhraseHolder.getManager(app);
        // The host's game has five bundled phrases, while an unknown package is served only type 3
        // phrases.
        assertEquals(5, load(manager, "com.tencent.tmgp.sgame").size());
        assertEquals(Collections.singletonList(3), typesOf(load(manager, "com.unknown.game")));

        // a deleted type, an edited phrase and an added one are in the store the next start reads
        manager.removeByType(2);
        List<GamePhraseData> moba = load(manager, "com.tencent.tmgp.sgame");
        // Edits the first loaded phrase in place, and replaceByType then writes the whole list
        // back as type 1, including the added phrase.
        moba.get(0).setContent("集合！");
        moba.add(phrase(-1, 1, "com.tencent.tmgp.sgame", "新短语"));
        manager.replaceByType(1, moba);
        // The result is unused; this call only waits on the manager before a second instance reads
        // the store.
        load(manager, null);

        // A new instance reads the store, not the first manager's memory.
        GamePhraseManager restarted = new GamePhraseManager(app);
        // The other preset game keeps only type 3, since its type 2 phrases were removed above.
        assertEquals(Collections.singletonList(3), typesOf(load(restarted, "com.tencent.tmgp.pubgmhd")));
        List<String> texts = contents(load(restarted, "com.tencent.tmgp.sgame"));
        // Five bundled phrases plus one added make six; the edit changed a phrase rather than
        // adding one.
        assertEquals(6, texts.size());
        assertTrue(texts.contains("集合！"));
        assertTrue(texts.contains("新短语"));

        // clearing the user's edited ids outlives a restart
        GamePhraseManager.modifiedIds.add(1001L);
        GamePhraseManager.saveModifiedIds();
        GamePhraseManager.modifiedIds.clear();
        GamePhraseManager.saveModifiedIds();
        new GamePhraseManager(app);
        assertTrue(GamePhraseManager.modifiedIds.isEmpty());
    }

    /**
     * Collects each distinct type once, in the order it is first seen.
     */
    private static List<Integer> typesOf(List<GamePhraseData> phrases) {
        List<Integer> types = new ArrayList<>();
        for (GamePhraseData phrase : phrases) {
            if (!types.contains(phrase.getType())) {
                types.add(phrase.getType());
            }
        }
        return types;
    }

    @Test
    public void dailyUpdateDownloadsANewerPackOnceAndMergesIt() throws Exception {
        // The pack is INI text: a section with TYPE, NAME and PACKAGES, followed by id=phrase
        // lines.
        File pack = folder.newFile("pack.ini");
        Files.write(pack.toPath(), ("[moba]\nTYPE=1\nNAME=MOBA\nPACKAGES=com.tencent.tmgp.sgame\n"
                + "1001=集合推塔\n1002=守住高地\n").getBytes(StandardCharsets.UTF_8));
        File list = folder.newFile("res.json");
        // The list points at the pack by file URI and gives its upTime and version; a repeat with
        // the same upTime is expected to download nothing.
        Files.write(list.toPath(), ("{\"cat\":[{\"res\":[{\"linkUrl\":\"" + pack.toURI() + "\",\"upTime\":\"20261201\","
                + "\"version\":\"2\"}]}]}").getBytes(StandardCharsets.UTF_8));
        // Points the operation list URL at the local JSON file.
        System.setProperty("url.operationblc", list.toURI().toString());

        BundleContext context = new BundleContext(app);
        // Unlike the bundle tests, no last update date is stored first, so the daily update is due
        // when the keyboard shows.
        new BundleActivatorImpl().start(context);
        IGameKeyboard keyboard = (IGameKeyboard) context.getService(IGameKeyboard.class.getName());
        GameKeyboardStartExample.Host host = new GameKeyboardStartExample.Host("com.tencent.tmgp.sgame");
        keyboard.init(host, new AssistProcessService());
        keyboard.show(host.ime);
        GamePhraseManager manager = GamePhraseHolder.getManager(app);
        List<String> texts = null;
        // Polls up to 100 times with a 50 ms idle each time, about five seconds, until the
        // downloaded phrase appears.
        for (int i = 0; i < 100 && (texts == null || !texts.contains("守住高地")); i++) {
            Touch.idle(50);
            texts = contents(load(manager, "com.tencent.tmgp.sgame"));
        }
        assertTrue(String.valueOf(texts), texts.contains("守住高地"));
        // Phrases merge by id: 1002 takes the pack's text in place of the bundled one, so the
        // count stays at five.
        assertFalse(texts.contains("注意小龙"));
        assertEquals(5, texts.size());
        // the phrase panel heard of the change and shows its tip
        Touch.idle(100);
        assertNotNull(Touch.find(R.id.game_phrase_tip));

        // the same upTime again downloads nothing
        Files.write(pack.toPath(), "[x]\nTYPE=1\nPACKAGES=com.tencent.tmgp.sgame\n1001=again\n".getBytes(StandardCharsets.UTF_8));
        ((ListPanelSwitcher) keyboard).requestGamePhrases();
        // A plain sleep is used here, because a skipped download gives no event to wait for.
        Thread.sleep(500);
        assertEquals(texts, contents(load(manager, "com.tencent.tmgp.sgame")));
    }

    @Test
    public void remoteBinderExportsAndImportsJsonKeepingModifiedPhrases() throws Exception {
        BundleContext context = new BundleContext(app);
        new BundleActivatorImpl().start(context);
        IRemoteGameKeyboard.Wrapper wrapper = (IRemoteGameKeyboard.Wrapper) context.getService(IRemoteGameKeyboard.class.getName());
        // The binder goes through Stub.asInterface, the same way a client of the remote service
        // would reach it.
        IGameKeyboardBinder binder = IGameKeyboardBinder.Stub.asInterface(wrapper.getBinder());
        GamePhraseManager manager = GamePhraseHolder.getManager(app);
        List<GamePhraseData> all = new ArrayList<>(load(manager, null));

        String path = new File(folder.getRoot(), "phrases.json").getPath();
        // Export returns false both for an empty path and for an empty list.
        assertFalse(binder.exportPhraseDataToJSON(all, ""));
        assertFalse(binder.exportPhraseDataToJSON(new ArrayList<GamePhraseData>(), path));
        List<GamePhraseData> exported = new ArrayList<>();
        exported.add(phrase(1001, 1, "com.tencent.tmgp.sgame", "集合推塔（新）"));
        exported.add(phrase(1002, 1, "com.tencent.tmgp.sgame", "注意小龙（新）"));
        exported.add(phrase(1007, 1, "com.tencent.tmgp.sgame", "稳住"));
        assertTrue(binder.exportPhraseDataToJSON(exported, path));

        File empty = folder.newFile("empty.json");
        Files.write(empty.toPath(), "{\"version\":\"1.0\"}".getBytes(StandardCharsets.UTF_8));
        // A file with no data, and one whose data is an object rather than a list, are both
        // rejected.
        assertFalse(binder.importPhraseDataFromJSON(empty.getPath()));
        Files.write(empty.toPath(), "{\"data\":{\"name\":\"not a list\"}}".getBytes(StandardCharsets.UTF_8));
        assertFalse(binder.importPhraseDataFromJSON(empty.getPath()));

        // 1001 was edited by the user, so the import leaves it; no panel exists yet
        GamePhraseManager.modifiedIds.add(1001L);
        assertTrue(binder.importPhraseDataFromJSON(path));
        List<String> texts = contents(load(manager, "com.tencent.tmgp.sgame"));
        // 1001 keeps its bundled text because it is in modifiedIds, while 1002 takes the new text
        // and 1007 is added.
        assertTrue(texts.contains("集合推塔"));
        assertTrue(texts.contains("注意小龙（新）"));
        assertTrue(texts.contains("稳住"));
        // A new manager reads the same list, which shows the import reached the store.
        assertEquals(texts, contents(load(new GamePhraseManager(app), "com.tencent.tmgp.sgame")));

        final AtomicReference<List<GamePhraseData>> got = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // getPhraseData answers through a callback, so the latch waits for it.
        binder.getPhraseData(phrases -> {
            got.set(phrases);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The count is one more than before the import: only 1007 was new, while 1001 and 1002
        // already existed.
        assertEquals(all.size() + 1, got.get().size());

        // setPhraseData replaces every phrase, so a full load from a new manager finds only this
        // one.
        binder.setPhraseData(Collections.singletonList(phrase(3001, 3, "common", "只剩这句")));
        assertEquals(Collections.singletonList("只剩这句"), contents(load(new GamePhraseManager(app), null)));
    }
}
