import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/* A loopback HTTP server for the tests: records each raw request and answers it with the raw
   response that a function of the request gives, then closes the connection. */
class Responder implements Closeable
{
	final ServerSocket server;
	final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	Responder(Function<String, String> answer) throws IOException
	{
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!server.isClosed())
			{
				try
				{
					Socket s = server.accept();
					new Thread(() -> serve(s, answer)).start();
				}
				catch (IOException e)
				{
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	int port()
	{
		return server.getLocalPort();
	}

	/* A 200 reply with the given content type and body */
	static String ok(String type, String body)
	{
		return "HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\n\r\n" + body;
	}

	/* The first request that starts with the given text, or null */
	String find(String start)
	{
		synchronized (requests)
		{
			for (String r : requests)
				if (r.startsWith(start))
					return r;
		}
		return null;
	}

	private void serve(Socket s, Function<String, String> answer)
	{
		try (s)
		{
			InputStream in = s.getInputStream();
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			int c, length = -1;
			while (length < 0 && (c = in.read()) >= 0)
			{
				got.write(c);
				String head = got.toString(StandardCharsets.ISO_8859_1);
				if (head.endsWith("\r\n\r\n"))
				{
					int i = head.indexOf("Content-Length: ");
					length = i < 0 ? 0 : Integer.parseInt(head.substring(i + 16, head.indexOf("\r\n", i)));
				}
			}
			got.write(in.readNBytes(Math.max(length, 0)));
			String request = got.toString(StandardCharsets.ISO_8859_1);
			requests.add(request);
			s.getOutputStream().write(answer.apply(request).getBytes(StandardCharsets.ISO_8859_1));
			s.shutdownOutput();
			in.readAllBytes();
		}
		catch (IOException e)
		{
			// the client went away
		}
	}

	public void close() throws IOException
	{
		server.close();
	}
}
