/*
 * Robolectric tests that drive MainActivity through its buttons and check the activities it
 * starts, shelf contents, toasts, music binding, popup events and a startup HTTPS check. setUp
 * gives MediaPlayer fake media and wires MusicService's real binder to bindService, so
 * MainActivity starts with music; each test then acts on the live activity and opens any started
 * activity through open.
 */
package com.xs.xingyunxing.view.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.sun.net.httpserver.*;
import com.xs.xingyunxing.*;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import javax.net.ssl.SSLContext;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A Vector, because the HTTPS handler thread adds to it while the test thread reads its size.
     */
    private final List<String> posted = new Vector<>();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // Every data source becomes a 1000 ms clip with no preparation delay, so MusicService can
        // create and start its player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Binding MusicService hands MainActivity's connection the binder of a real set-up service
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private View open(Class<? extends Activity> activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // Pops the next started intent, checks its target class, builds that activity from the
        // intent and returns the view it passed to setContentView.
        return ((ViewGroup) Robolectric.buildActivity(activity, intent).setup().get().findViewById(android.R.id.content)).getChildAt(0);
    }

    private String page(Class<? extends Activity> activity) {
        // Fits the ScrollView holding a TextView that ReadBookActivity builds.
        return ((TextView) ((ScrollView) open(activity)).getChildAt(0)).getText().toString();
    }

    private void tapSheet(int item) {
        main.findViewById(R.id.ib_add).performClick();
        // Indexes match the button order, since the PromptDialog stub shows its sheet as an
        // AlertDialog item list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Collects String events while the test is registered on EventBus.
     */
    @Subscribe
    public void onPosted(String event) {
        posted.add(event);
    }

    @Test
    public void emptyShelfOpensImport() {
        View empty = main.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        open(ImportBookActivity.class);
    }

    @Test
    public void libraryBookGoesOnShelfAndOpens() throws Exception {
        File book = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "星河.txt");
        Files.write(book.toPath(), "第一章".getBytes("UTF-8"));
        main.findViewById(R.id.ib_library).performClick();
        ((ListView) open(LibraryActivity.class)).performItemClick(null, 0, 0);
        assertEquals(View.GONE, main.findViewById(android.R.id.empty).getVisibility());
        // Child 1 of the refresh view is the RecyclerView; child 0 is the progress bar.
        RecyclerView list = (RecyclerView) ((ViewGroup) main.findViewById(R.id.rf_rv_shelf)).getChildAt(1);
        // The RecyclerView creates no row views until it is measured and laid out.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        TextView row = (TextView) list.getChildAt(0);
        assertEquals("星河", row.getText().toString());
        String text = book.getPath() + "\n\n第一章";
        row.performClick();
        assertEquals(text, page(ReadBookActivity.class));
        row.performLongClick();
        // BookDetailActivity inherits ReadBookActivity, so the long click must show the same page.
        assertEquals(text, page(BookDetailActivity.class));
    }

    @Test
    public void addSheetUpdateAndMusic() {
        MainActivity.MusicConnection playing = main.connection;
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(playing));
        tapSheet(1);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        tapSheet(2);
        // The second sheet item toggles the "isOpen" setting and unbinds or rebinds the music
        // connection.
        assertEquals("false", main.settings.getString("isOpen", null));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(playing));
        tapSheet(2);
        assertEquals("true", main.settings.getString("isOpen", null));
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(main.connection));
    }

    @Test
    public void backWarningAndExitMenu() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.iv_warn_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.fl_warn).getVisibility());
        // Main is unregistered so that only this test receives the "close" event; default delivery
        // is synchronous, so posted is filled before the assertion.
        EventBus.getDefault().unregister(main);
        EventBus.getDefault().register(this);
        main.findViewById(R.id.ib_download).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("[close]", posted.toString());
    }

    @Test
    public void startUpCheckOpensUrlOnlyWhenAsked() throws Exception {
        // The default SSLContext serves HTTPS on port 443 of the loopback address.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            // show_url holds the number of earlier requests: "0" for the first response and "1"
            // for the second.
            String json = "{\"show_url\":\"" + posted.size() + "\",\"url\":\"http://127.0.0.1/\"}";
            // The JSON is Base64-encoded inside a "data" field.
            byte[] body = ("{\"data\":\"" + Base64.getEncoder().encodeToString(json.getBytes()) + "\"}").getBytes();
            posted.add(json);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        for (int run = 1; run <= 2; run++) {
            controller.destroy();
            setUp();
            // Polls for up to 100 × 50 ms = 5 s until this run's request arrives, then waits 1 s
            // so the response is handled.
            for (int i = 0; i < 100 && posted.size() < run; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(1000);
        }
        server.stop(0);
        assertEquals("http://127.0.0.1/", shadowOf((WebView) open(SkipActivity.class)).getLastLoadedUrl());
        // Exactly one SkipActivity was started over both runs, and no other activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
