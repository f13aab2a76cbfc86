package cn.brirovia.smsbackup.international;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.ContactsStore;
import stubs.ReportServer;
import stubs.SmsStore;

/**
 * The start: Robolectric is the app's host. It does the phone's part, starts MainActivity and
 * saves a picture of its window as target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public static ReportServer reportServer;

	/**
	 * Registers the SMS and contacts stores, mounts the SD card and points the report library at
	 * the report server's stand-in, whose certificate it trusts.
	 */
	public static void host() throws IOException {
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		Robolectric.setupContentProvider(ContactsStore.class, "com.android.contacts");
		// Without a mounted card the app refuses to back up and shows "No SD card is mounted".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Static, so the server and its socket factory are made once and shared by every test in
		// the run.
		if (reportServer == null) {
			reportServer = new ReportServer();
			HttpsURLConnection.setDefaultSSLSocketFactory(reportServer.tls.getSocketFactory());
		}
		// Set on every call because a test may point the port at a closed socket. Routing https
		// through this proxy makes the report posts reach the local server.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(reportServer.getPort()));
	}

	@Test
	public void start() throws IOException {
		host();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class)
				.setup().get();
		View window = activity.getWindow().getDecorView();
		// Width and height are known only after setup has laid out the window.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The path is relative to the working directory, which must hold a target folder.
		FileOutputStream out = new FileOutputStream("target/main.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
