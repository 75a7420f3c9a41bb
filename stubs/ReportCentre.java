/*
 * Stand-in for the reporting centre that the delegate talks to (the real one can't be had here).
 * Runs with the JDK alone, one plain HTTP/1.0 reply a connection:  java stubs/ReportCentre.java <port> <folder>
 * It answers from what it is sent, line by line as the delegate reads the replies:
 *   /register.php   (POST DelID, Name, ...)   records the delegate in <folder>/delegates.txt; OK or FAIL
 *   /alive.php      (GET ID, TS)              FAIL for an unknown ID; else OK and one
 *                                             "ADDJOB <JobID> <JType>" line for each *.pro job profile
 *                                             in <folder> not yet announced to that ID
 *   /getjob.php     (GET JobID, JType)        the text of that job's profile; 404 when there is none
 *   /resupload.php  (POST JobID, Numstep, ...) appends what arrived, decoded, to <folder>/results.txt;
 *                                             OK or FAIL
 *   any other path                            that file from <folder>, with its content type
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ReportCentre
{
	static Path folder;
	static Map<String, Set<String>> announced = new HashMap<String, Set<String>>();

	public static void main(String[] args) throws IOException
	{
		folder = Path.of(args[1]);
		Path delegates = folder.resolve("delegates.txt");
		if (Files.exists(delegates))
			for (String id : Files.readAllLines(delegates))
				announced.put(id.trim(), new HashSet<String>());
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("ReportCentre : serving " + folder + " on 127.0.0.1:" + args[0]);
		while (true)
		{
			Socket s = server.accept();
			new Thread(() -> serve(s)).start();
		}
	}

	/* Reads one request (the request line may carry the absolute URL), answers it and closes */
	static void serve(Socket s)
	{
		try (s)
		{
			InputStream in = s.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int c;
			while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n") && (c = in.read()) >= 0)
				head.write(c);
			String header = head.toString(StandardCharsets.ISO_8859_1);
			int len = header.toLowerCase().indexOf("content-length:");
			byte[] body = in.readNBytes(len < 0 ? 0
					: Integer.parseInt(header.substring(len + 15, header.indexOf("\r\n", len)).trim()));
			URI uri = new URI(header.split(" ")[1]);
			Map<String, String> p = params(uri.getRawQuery() + "&" + new String(body, StandardCharsets.ISO_8859_1));
			String path = uri.getPath();
			System.out.println("ReportCentre : " + header.split("\r\n")[0]);
			byte[] reply;
			if (path.equals("/register.php"))
				reply = text(200, register(p));
			else if (path.equals("/alive.php"))
				reply = text(200, alive(p));
			else if (path.equals("/getjob.php"))
				reply = getjob(p);
			else if (path.equals("/resupload.php"))
				reply = text(200, resupload(p));
			else
				reply = file(folder.resolve(path.substring(1)));
			s.getOutputStream().write(reply);
			s.shutdownOutput();
			in.readAllBytes();
		}
		catch (Exception e)
		{
			System.out.println("ReportCentre : " + e);
		}
	}

	static synchronized String register(Map<String, String> p) throws IOException
	{
		String id = p.getOrDefault("DelID", "");
		if (id.isEmpty() || p.getOrDefault("Name", "").isEmpty())
			return "FAIL\n";
		if (!announced.containsKey(id))
		{
			announced.put(id, new HashSet<String>());
			append("delegates.txt", id + "\n");
		}
		System.out.println("ReportCentre : registered " + p);
		return "OK\n";
	}

	static synchronized String alive(Map<String, String> p) throws IOException
	{
		Set<String> done = announced.get(p.getOrDefault("ID", ""));
		if (done == null)
			return "FAIL\n";
		String out = "OK\n";
		for (String[] job : profiles().keySet())
			if (done.add(job[0] + " " + job[1]))
				out += "ADDJOB " + job[0] + " " + job[1] + "\n";
		return out;
	}

	static byte[] getjob(Map<String, String> p) throws IOException
	{
		for (Map.Entry<String[], String> e : profiles().entrySet())
			if (e.getKey()[0].equals(p.get("JobID")) && e.getKey()[1].equals(p.get("JType")))
				return text(200, e.getValue());
		return text(404, "no such job\n");
	}

	static synchronized String resupload(Map<String, String> p) throws IOException
	{
		String out = "";
		for (Map.Entry<String, String> e : p.entrySet())
			out += "== " + e.getKey() + "\n" + e.getValue() + "\n";
		append("results.txt", out);
		return p.containsKey("JobID") ? "OK\n" : "FAIL\n";
	}

	static byte[] file(Path f) throws IOException
	{
		if (!Files.isRegularFile(f))
			return text(404, "not found\n");
		String type = URLConnection.guessContentTypeFromName(f.toString());
		if (f.toString().endsWith(".svg"))
			type = "image/svg+xml";
		return reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
	}

	/* The job profiles in the folder, keyed by their JOBID and TYPE */
	static Map<String[], String> profiles() throws IOException
	{
		Map<String[], String> jobs = new LinkedHashMap<String[], String>();
		File[] files = folder.toFile().listFiles((d, n) -> n.endsWith(".pro"));
		for (File f : files)
		{
			String text = Files.readString(f.toPath());
			String id = null, type = null;
			for (String line : text.split("\n"))
			{
				String[] w = line.trim().split("\\s+");
				if (w.length > 1 && w[0].equals("JOBID")) id = w[1];
				if (w.length > 1 && w[0].equals("TYPE")) type = w[1];
			}
			if (id != null && type != null)
				jobs.put(new String[] { id, type }, text);
		}
		return jobs;
	}

	/* url-encoded name=value pairs, decoded */
	static Map<String, String> params(String encoded)
	{
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String part : encoded.trim().split("&"))
		{
			int eq = part.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	static void append(String name, String text) throws IOException
	{
		Files.writeString(folder.resolve(name), text, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	static byte[] text(int code, String text)
	{
		return reply(code, "text/plain", text.getBytes(StandardCharsets.UTF_8));
	}

	static byte[] reply(int code, String type, byte[] body)
	{
		byte[] head = ("HTTP/1.0 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
		byte[] all = new byte[head.length + body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		return all;
	}
}
