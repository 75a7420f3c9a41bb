import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/* Handles global parameters and constants
   usage : 
	Global.resFile -> name of the results file
	
*/

public class Global 
{
	static boolean useProxy;
	static String proxyURL;
	static int proxyPort;
	private  static String proxyUser;
	private static String proxyPass;
	static String authUser;
	static String noProxy;
	static final String BASE_DIR=new String("/usr/local/webtest/");
	static String resFile=new String(""), profileFile=new String("");
	static String delID = new String("");
	static String regURL = new String(""),regMethod= new String(""),
		regVers = new String("");
	static int regPort;
	static String upResURL = new String(""),upResMethod= new String(""),
		upResVers = new String("");
	static int upResPort;
	static String aliveURL = new String(""),aliveMethod= new String(""),
		aliveVers = new String("");
	static int alivePort;
	static String jobdlURL = new String(""),jobdlMethod= new String(""),
		jobdlVers = new String("");
	static int jobdlPort; 
	
	/**
	 * A key's position in this array is its index, so this list must stay in step with the
	 * constants below, which the switch cases use.
	 */
	private static final String[] LOOKUP={
		"ResFile","ProfileFile","DelID","UpResURL","UpResPort",
		"UpResVers","UpResMethod","AlivePort","AliveURL",
		"AliveVers","AliveMethod","JobDLURL","JobDLPort",
		"JobDLVers","JobDLMethod", "UseProxy", "ProxyURL", "ProxyPort",
		"ProxyUser", "ProxyPass", "NoProxy", "RegURL", "RegPort","RegVers",
		"RegMethod"
	};
	private static final int ResFile=0,
		ProfileFile=1,
		DelID=2,
		UpResURL=3,
		UpResPort=4,
		UpResVers=5,
		UpResMethod=6,
		AlivePort=7,
		AliveURL=8,
		AliveVers=9,
		AliveMethod=10,
		JobDLURL=11,
		JobDLPort=12,
		JobDLVers=13,
		JobDLMethod=14,
		UseProxy = 15,
		ProxyURL = 16,
		ProxyPort =17,
		ProxyUser = 18,
		ProxyPass = 19,
		NoProxy = 20,
		RegURL = 21,
		RegPort = 22,
		RegVers = 23,
		RegMethod =24;
	static {
		// Set by UseProxy: 1 keeps the proxy values that follow, 0 blanks them. It stays 0 if no
		// UseProxy line comes first.
		int i=0;
	
		String config=new String(BASE_DIR+"rcparam.conf");
		String proxyConf =new String(BASE_DIR+"proxy.conf");
		try {	
			System.out.println("Reading Reporting Center Parameters...");
			BufferedReader br=new BufferedReader(new FileReader(config));
           
            
			String line=new String();
			while((line=br.readLine())!=null)
			{
				// Lines have the form "key = value" split on whitespace, so the "=" token is
				// skipped and only the first word of a value is kept.
				StringTokenizer st = new StringTokenizer(line);
				String key = st.nextToken();
				st.nextToken();
				String value = new String("");
				if(st.hasMoreTokens()) value = st.nextToken();

				if (key.startsWith("#")) continue;

				switch(lookupIndex(key))
				{
					case ResFile:
						// File names are relative to BASE_DIR, so "trans.res" becomes
						// "/usr/local/webtest/trans.res".
						resFile=BASE_DIR+value;
						break;

					case ProfileFile:
						profileFile=BASE_DIR+value;
						break;

					case DelID:
						delID=value;
						break;

					case UpResURL:
						upResURL=value;
						break;

					case UpResPort:
						upResPort=Integer.parseInt(value);
						break;

					case UpResVers:
						upResVers=value;
						break;

					case UpResMethod:
						upResMethod=value;
						break;

					case AliveURL:
						aliveURL=value;
						break;

					case AlivePort:
						alivePort=Integer.parseInt(value);
						break;

					case AliveVers:
						aliveVers=value;
						break;

					case AliveMethod:
						aliveMethod=value;
						break;

					case JobDLURL:
						jobdlURL=value;
						break;

					case JobDLPort:
						jobdlPort=Integer.parseInt(value);
						break;

					case JobDLVers:
						jobdlVers=value;
						break;

					case JobDLMethod:
						jobdlMethod=value;
						break;

					case RegURL:
						regURL=value;
						break;

					case RegPort:
						regPort=Integer.parseInt(value);
						break;

					case RegVers:
						regVers=value;
						break;
				
					case RegMethod:
						regMethod=value;
						break;

					default:
						// Keys with no case here, including proxy keys, are reported and ignored.
						System.out.println("Unknown Parameter in rcparam.conf ");
				}

			}
			br.close();
        System.out.println("Reading Proxy Cofiguration Parameters...");
	BufferedReader br1=new BufferedReader(new FileReader(proxyConf));
			 line=new String();
			while((line=br1.readLine())!=null)
			{
				StringTokenizer st = new StringTokenizer(line);
				String key = st.nextToken();
				st.nextToken();
				String value = new String("");
				if(st.hasMoreTokens()) value = st.nextToken();
				if (key.startsWith("#")) continue;
				switch(lookupIndex(key))
				{
					case UseProxy: 
						if (value.equalsIgnoreCase("YES")) {useProxy = true; i=1;}
						if (value.equalsIgnoreCase("NO")) { useProxy = false; i=0;}
						break;
					case ProxyURL: 
						if(i!=0)proxyURL = value;
						else proxyURL = new String("");
						break;
					case ProxyPort: 
						if(i!=0)proxyPort = Integer.parseInt(value);
						else proxyPort = 0;
						break;
					case ProxyUser: 
						if(i!=0)proxyUser = value;
						else proxyUser = new String("");
						break;
					case ProxyPass:
						if(i!=0)proxyPass = value;
						else proxyPass = new String("");
						break;
					case NoProxy: 
						// Only the host part of the NoProxy URL is kept, for the prefix match in
						// proxyStatus.
						if (i != 0)noProxy = getHost(value);
						else noProxy = new String("");
						break;
					default:
						System.out.println("Unknown Parameter in proxy.conf ");
				}
			}
			br1.close();
			// Built from the user and password read above; with no proxy, both are empty strings.
			authUser = Base64.encode(proxyUser+":"+proxyPass);

		}
		catch(IOException ie) 
		{
			System.out.println("Global: Error in reading configuration files ");	
		}
	
	}
	private static String getHost(String x) {
		String url = x;
		String host = new String("");
		int i1 = url.indexOf('/');
		int i2 = url.indexOf('/',(i1+1));
		int i3 = url.indexOf('/',(i2+1));
		if(i3< 0) host = url.substring(i2+1);
		else host = url.substring(i2+1,i3);
		return host; 
	}

public static void showvar(){

	System.out.println("Upload "+upResURL);
	System.out.println("Upload "+upResPort);
	System.out.println("Upload "+upResMethod);
	System.out.println("Upload "+upResVers);
	System.out.println("*****");
	System.out.println("Proxy "+useProxy);
	System.out.println("Proxy "+proxyUser);
	System.out.println("Proxy ****");
	System.out.println("Proxy "+proxyPort);
	System.out.println("Proxy "+proxyURL);
	System.out.println("Proxy ****");
}

	private static int lookupIndex(String s)
	{
		for(int i=0;i<LOOKUP.length;i++) if(s.equals(LOOKUP[i])) return i;	
		return -1;
	}
	/**
	 * authUser is stored as given, so callers pass it already encoded. This always turns the proxy
	 * on.
	 */
	public static void updateProxy(String proxyURL, int proxyPort, String authUser) {
                Global.proxyURL=proxyURL;
				Global.proxyPort=proxyPort;
                Global.authUser=authUser;
                useProxy=true;
        }
	public static void setNoProxy(String noProxy){
		if(noProxy.startsWith("http://")) {
			Global.noProxy = noProxy.substring(7);
		}
	}
	public static boolean proxyStatus(String targURL){
		if(targURL.startsWith("http://")) {
			String target = targURL.substring(7);
			if(target.startsWith(noProxy)) return false;
		}
		return useProxy;
	}
	
	public static String getResultFileName() {
		return new String (resFile);
	}
	public static String getProfileFileName() {
		return new String (profileFile);
	} 
		
	public static PageDetails getUploadDetail() {
	return new PageDetails(upResMethod, upResVers, upResURL, upResPort,"","","");
	
	}

	public static PageDetails getAliveDetail() {
	return new PageDetails(aliveMethod, aliveVers, aliveURL, alivePort,"","","");
	}
	
	public static PageDetails getJobDlDetail() {
	return new PageDetails(jobdlMethod, jobdlVers, jobdlURL, jobdlPort,"","","");
	}

	public static PageDetails getRegDetail() {
	return new PageDetails(regMethod, regVers, regURL, regPort,"","","");

	}

	public static String getDelID() {
		return delID;
	}

}
