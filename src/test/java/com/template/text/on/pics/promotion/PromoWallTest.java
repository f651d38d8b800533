package com.template.text.on.pics.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.template.text.on.pics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PromoWallTest {
	PromoWall wall;

	/** Opens the wall and waits, up to ten seconds, for the condition. */
	PromoWall open(BooleanSupplier until) throws InterruptedException {
		wall = Robolectric.buildActivity(PromoWall.class).setup().get();
		waitFor(until);
		return wall;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms, about ten seconds. The sleep lets background work go on,
		// and the idle runs whatever it posted to the main thread. The final assert fails the test
		// if the condition never held.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	ViewGroup rows() {
		// The stub RecyclerView is a ScrollView whose only child is the LinearLayout holding the
		// rows.
		return (ViewGroup) ((ViewGroup) wall.findViewById(R.id.promo_recycler)).getChildAt(0);
	}

	@Test
	public void listsTheOtherAppsWithTheirIconsAndOpensTheTappedOnesStoreLink() throws Exception {
		// The promotion server: stubs/ on this machine, as the cross_promotion strings name it.
		List<String> asked = new CopyOnWriteArrayList<>();
		// The port is fixed, so create throws a BindException if it is already taken.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getPath());
			// The request path resolves under stubs in the working directory. A missing file makes
			// readAllBytes throw, and that request gets no 200 reply.
			Path file = Paths.get("stubs", exchange.getRequestURI().getPath());
			byte[] body = Files.readAllBytes(file);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			open(() -> rows() != null && rows().getChildCount() > 0);
			assertEquals(2, rows().getChildCount());
			assertEquals("Photo Frames", title(0));
			assertEquals("Sticker Maker", title(1));
			assertEquals(View.GONE, wall.findViewById(R.id.emptyListText).getVisibility());
			// Icons are fetched after the rows appear, so this waits again. Only the two listed
			// apps' icons are asked for; text.png never is.
			waitFor(() -> asked.contains("/promo/frames.png") && asked.contains("/promo/stickers.png"));
			assertFalse(asked.contains("/promo/text.png"));

			// The second row is Sticker Maker, so its Play store details link opens.
			rows().getChildAt(1).performClick();
			Intent store = shadowOf(wall).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("https://play.google.com/store/apps/details?id=com.example.sticker.maker", store.getDataString());
		} finally {
			server.stop(0);
		}
	}

	String title(int row) {
		return ((TextView) rows().getChildAt(row).findViewById(R.id.latestAppTitle)).getText().toString();
	}

	@Test
	public void failedDownloadShowsTheEmptyTextAndBackEndsTheScreen() throws Exception {
		// Nothing listens on the port here, so the download fails and the wall shows its empty
		// text instead of the list.
		open(() -> wall.findViewById(R.id.emptyListText).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, wall.findViewById(R.id.promo_recycler).getVisibility());
		wall.findViewById(R.id.promo_back_button).performClick();
		assertTrue(wall.isFinishing());
	}
}
