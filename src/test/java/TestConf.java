import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/* The configuration directory of the tests' working folder, set up before Global loads */
class TestConf
{
	static final Path DIR = Path.of("C:/PerMoS/conf");

	/* An empty configuration directory */
	static void clean() throws IOException
	{
		Files.createDirectories(DIR);
		for (File f : DIR.toFile().listFiles())
			f.delete();
	}

	/* A fresh directory whose rcparam.conf points every URL at 127.0.0.1:port, with no proxy; blank
	   and lone '#' lines, and a proxy.conf of UseProxy alone, as a hand-edited file may have them */
	static void forCentre(int port) throws IOException
	{
		clean();
		String rc = "ResFile = trans.res\n\n#\nProfileFile = monitor.pro\nDelID = d1\n";
		for (String[] k : new String[][] { { "UpRes", "resupload", "POST" }, { "Alive", "alive", "GET" },
				{ "JobDL", "getjob", "GET" }, { "Reg", "register", "POST" } })
			rc += k[0] + "URL = http://127.0.0.1/" + k[1] + ".php\n" + k[0] + "Port = " + port + "\n" + k[0]
					+ "Method = " + k[2] + "\n" + k[0] + "Vers = 1.0\n";
		write("rcparam.conf", rc);
		write("proxy.conf", "UseProxy = NO\n\n");
	}

	static void write(String name, String text) throws IOException
	{
		Files.writeString(DIR.resolve(name), text);
	}

	static String read(String name) throws IOException
	{
		return Files.readString(DIR.resolve(name));
	}

	/* Waits up to a minute for the file to hold the text */
	static String waitFor(String name, String text) throws Exception
	{
		for (int i = 0; i < 600; i++)
		{
			if (Files.exists(DIR.resolve(name)) && read(name).contains(text))
				return read(name);
			Thread.sleep(100);
		}
		throw new AssertionError(name + " never held " + text);
	}

	/* The url-encoded parameters of a request's query or body, decoded */
	static Map<String, String> params(String encoded)
	{
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String part : encoded.split("&"))
			p.put(URLDecoder.decode(part.substring(0, part.indexOf('=')), StandardCharsets.UTF_8),
					URLDecoder.decode(part.substring(part.indexOf('=') + 1), StandardCharsets.UTF_8));
		return p;
	}
}
