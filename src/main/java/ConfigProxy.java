/*
 * Writes a proxy.conf file under a fixed conf directory, holding the proxy settings given to a
 * constructor as "Parameter =  value" lines, each with ### comment lines before it. Both
 * constructors call config, which creates the file if it is missing and then rewrites its whole
 * content. Errors are printed, not thrown.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * 	Creates proxy configuration file
 */

class ConfigProxy
{
	final String BASE_DIR=new String("C:/PerMoS/conf/");
	final String prFile=new String(BASE_DIR+"proxy.conf");
	ConfigProxy(String UseProxy,String ProxyURL,int ProxyPort,String ProxyUser, String ProxyPass,String NoProxy){
		config(UseProxy,ProxyURL,ProxyPort,ProxyUser,ProxyPass,NoProxy);
	}
	ConfigProxy(String UseProxy){
		// Only a case-insensitive NO writes a file, with empty values and port 0. Any other value
		// writes nothing, and a null argument throws.
		if (UseProxy.equalsIgnoreCase("NO")) config(UseProxy,"",0,"","","");
	}
	private void config(String UseProxy,String ProxyURL,int ProxyPort,String ProxyUser, String ProxyPass,String NoProxy)
	{
		File f=new File(prFile);
		System.out.println("Creating proxy configuration file");
		// The FileWriter below would also create a missing file and truncate an existing one. A
		// failure here is only printed.
		if (!f.exists()) {
		try { 	
				f.createNewFile();
		}
		catch(Exception e) {
		System.out.println(" Error in creating file : ConfigProxy.java "+e);
		}
		}
		try { 
			BufferedWriter bw=new BufferedWriter(new FileWriter(prFile));
			bw.write("###	This file contains proxy configuration  ###");bw.newLine();
			bw.write("###	Format of the file is <Parameter> = <value> (spaces acting as seperator) ###");bw.newLine();
			bw.write("### UseProxy : Using HTTP proxy? YES/NO	###");bw.newLine();
			bw.write("### If UseProxy is YES, then remaining parameters must be specified ###");bw.newLine();
			bw.write("UseProxy =  "+UseProxy);bw.newLine();
			bw.write("### ProxyURL : Proxy URL/IP address ###");bw.newLine();
			bw.write("ProxyURL =  "+ProxyURL);bw.newLine();
			bw.write("### ProxyPort : Port number to used to connect to proxy  ###");bw.newLine();
			// A port of zero or less leaves the value blank, so port 0 from the NO constructor
			// gives "ProxyPort =  ".
			if (ProxyPort>0) bw.write("ProxyPort =  "+ProxyPort);
			else bw.write("ProxyPort =  ");
			bw.newLine();
			bw.write("### Proxy Authentication parameters ###");bw.newLine();
			bw.write("### ProxyUser : Proxy User Name  ###");bw.newLine();
			bw.write("ProxyUser =  "+ProxyUser);bw.newLine();
			bw.write("### ProxyPass : Proxy Password  ###");bw.newLine();
			bw.write("ProxyPass =  "+ProxyPass);bw.newLine();
			bw.write("### NoProxy : Don't use proxy for following url ###");bw.newLine();
			bw.write("NoProxy =  "+NoProxy);bw.newLine();
			bw.flush();
			bw.close();
		}
		catch(Exception e) {
			// The caller gets no signal of a failed write.
			System.out.println("ConfigProxy : Unable to write to proxy.conf");
		}
	}

}
