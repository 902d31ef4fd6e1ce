package shopserver;

import com.android.volley.toolbox.HurlStack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The Android host's HTTP client for Volley under Robolectric, where Volley's connections are the JVM's. A device's
 * HttpURLConnection sends the characters a url may not hold (the app's raw Chinese city names, spaces)
 * percent-encoded as UTF-8, where the JVM's sends them raw and the stand-in server's HTTP layer refuses the
 * request. And a device's name lookup can't be interrupted, where the JVM's reads the hosts file through an
 * interruptible channel: a lookup on a dispatcher that Volley has just interrupted (RequestQueue.start() stops the
 * running ones) fails, so the lookup is made on a thread of its own.
 */
@Implements(HurlStack.class)
public class HostHttp {
	@Implementation
	protected HttpURLConnection createConnection(URL url) throws IOException {
		StringBuilder out = new StringBuilder();
		for (char c : url.toString().toCharArray()) {
			if (c < 0x80 && " \"<>\\^`{|}".indexOf(c) < 0) {
				out.append(c);
			} else {
				for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8)) {
					out.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		final String host = url.getHost();
		FutureTask<InetAddress> lookup = new FutureTask<InetAddress>(() -> InetAddress.getByName(host));
		new Thread(lookup).start();
		boolean interrupted = false;
		while (true) {
			try {
				lookup.get();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			} catch (ExecutionException e) {
				break;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		return (HttpURLConnection) new URL(out.toString()).openConnection();
	}
}
