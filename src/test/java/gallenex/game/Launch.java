package gallenex.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gallenex.game.magicalbaby.AppActivity;
import gallenex.game.magicalbaby.MiscHelper;
import gallenex.game.marquee.Marquee;

/**
 * Starts the app as the launcher does, with the update server on this machine. The server is
 * started once per JVM, since UpdateActivity reads its URL once; each request serves the file of
 * that name from the folder in the system property update.root, and with no folder set it drops
 * the connection as an unreachable server would.
 */
public class Launch {
	public static synchronized void serve(Path root) throws Exception {
		if (System.getProperty("update.url") == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				String folder = System.getProperty("update.root", "");
				if (folder.isEmpty()) {
					exchange.close();
					return;
				}
				Path file = Paths.get(folder, exchange.getRequestURI().getPath());
				if (!Files.isRegularFile(file)) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			server.start();
			System.setProperty("update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		}
		System.setProperty("update.root", root == null ? "" : root.toString());
	}

	/**
	 * Serves a folder whose server version is the manifest's, so the update goes straight on.
	 */
	public static void upToDate() throws Exception {
		Path root = Files.createTempDirectory("update");
		Files.write(root.resolve("upgrade.html"), "1.0.0".getBytes());
		serve(root);
	}

	/**
	 * Runs the main looper, and so what background threads post to it, until done or 20 s pass.
	 */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	public static void idle() throws InterruptedException {
		idleUntil(() -> true);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The next activity that the app started, waiting for it.
	 */
	public static Intent nextStarted() throws InterruptedException {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("reached " + type.getSimpleName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	public static ActivityController<AppActivity> start() throws Exception {
		return startAt(AppActivity.class);
	}

	/**
	 * Starts from the launcher intent and follows each started activity up to one of the given
	 * type.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> startAt(Class<T> type) throws Exception {
		// A new process: the singletons of the last start are gone.
		for (Field field : new Field[] { Marquee.class.getDeclaredField("instance"), MiscHelper.class.getDeclaredField("mToast") }) {
			field.setAccessible(true);
			field.set(null, null);
		}
		ActivityController<? extends Activity> current = open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		while (!type.isInstance(current.get())) {
			current = open(nextStarted());
		}
		return (ActivityController<T>) current;
	}
}
