import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/* This is the global class.  Here we read *rcparam.conf* and *proxy.conf* and
 * determine the values of the parameters used by PerMoS agent.
 */

public class Global {
    
    static boolean useProxy ; /*  if YES, its TRUE else FALSE */
    static String  proxyURL ; /* proxy URL in case of using Proxy */
    static int     proxyPort ; /* proxy port in case of using Proxy */
    private static String  proxyUser=new String(""); /* proxy User name in case of using Proxy */
    private static String  proxyPass; /* proxy User password in case of using Proxy */
    static String  authUser ; /* proxy String of Use Name and Password */
    static String  noProxy=new String(""); /* Host for which no proxy is used */
    static final String BASE_DIR_CONF =new String("C:/PerMoS/conf/");/* Base Directory */
    static final String BASE_DIR_LOG  =new String("C:/PerMoS/logs/");/* Log Directory */
    static String  resFile=new String("");/* holds the name of results file */
    static String profileFile=new String("");
    static String delID=new String(""); /* holds the ID used to delete a Job */
    static String regURL=new String(""); /* Registration URL */
    static String regMethod=new String(""); /* Registration Method */
    static String regVers=new String(""); /* Registration Version */
    static int    regPort ;   /* Registration Port */
    
    static String upResURL=new String(""); /* Upload URL */
    static int    upResPort ;   /* Upload Port */
    static String upResMethod=new String(""); /* Upload Method */
    static String upResVers=new String(""); /* Upload Version */
    
    
    static String aliveURL=new String(""); /* Alive URL */
    static int    alivePort ;   /* Alive Port */
    static String aliveMethod=new String(""); /* Alive Method */
    static String aliveVers=new String(""); /* Alive Version */
    
    static String jobdlURL=new String(""); /* Download Job URL */
    static int    jobdlPort ;   /* Download job Port */
    static String jobdlMethod=new String(""); /* Download Job Method */
    static String jobdlVers=new String(""); /* Download Job Version */
    
    /**
     * Each key's position must equal its index constant below. A new key is added in both places
     * at the same index, or the switch reads the wrong field.
     */
    private static final String[] LOOKUP = {
        "ResFile","ProfileFile","DelID",
        "UpResURL", "UpResPort", "UpResVers", "UpResMethod",
        "AlivePort","AliveURL", "AliveVers", "AliveMethod",
        "JobDLURL", "JobDLPort", "JobDLVers", "JobDLMethod",
        "UseProxy", "ProxyURL", "ProxyPort","ProxyUser","ProxyPass","NoProxy",
        "RegURL","RegPort","RegVers","RegMethod"
    };
    private static final int
    ResFile=0,
    ProfileFile=1,
    DelID = 2,
    UpResURL=3, UpResPort=4,
    UpResVers=5, UpResMethod=6,
    AlivePort = 7,AliveURL=8, AliveVers=9, AliveMethod=10,
    JobDLURL=11,JobDLPort=12, JobDLVers=13, JobDLMethod=14,
    UseProxy = 15, ProxyURL = 16, ProxyPort = 17,
      ProxyUser = 18, ProxyPass = 19, NoProxy = 20,
    RegURL=21,RegPort=22, RegVers=23, RegMethod=24;
    
    
    /* static block is used to read the files.
     */
    static{
        // Both files sit in the fixed configuration directory, so a relocated install still reads
        // from here.
        String rcParamPath =new String(BASE_DIR_CONF+"rcparam.conf");
        String proxyPath =new String(BASE_DIR_CONF+"proxy.conf");
        
        try {
            System.out.println("Global\t: Reading Reporting Center Parameters...");
            BufferedReader bufread = new BufferedReader(new FileReader(rcParamPath));
            String line = new String();
            
            // Each line is split on whitespace as key, separator token and value. A line of fewer
            // than two tokens, blank or a lone '#', is skipped; a missing third token gives an
            // empty value.
            while((line=bufread.readLine())!=null) {
                
                StringTokenizer st = new StringTokenizer(line);
                if (st.countTokens()<2)
                    continue;
                String key = st.nextToken();
                st.nextToken();
                String value= new String("");
                if ( st.hasMoreTokens() )
                    value = st.nextToken();
                if (key.startsWith("#")) /* comments begin with # */
                    continue;
                // Keys not in LOOKUP give -1 and reach the default branch. Proxy keys placed in
                // this file also land there, because only the second loop handles them.
                switch ( lookupIndex(key)){
                    case ResFile: /* name of result file */
                        // The result file is resolved under the conf directory, not the log
                        // directory: "ResFile = res.txt" gives "C:/PerMoS/conf/res.txt".
                        resFile=BASE_DIR_CONF+value;
                        break;
                    case ProfileFile: /* name of profile file */
                        profileFile=BASE_DIR_CONF+value;
                        break;
                    case DelID : /* delete ID */
                        delID=value;
                        break;
                    case UpResURL : /* upload URL */
                        upResURL=value;
                        break;
                    case UpResPort:  /* Upload port */
                        // A missing or non-numeric port throws NumberFormatException. The
                        // IOException handler does not catch it, so class initialization fails.
                        // The same applies to every parseInt here.
                        upResPort = Integer.parseInt(value);
                        break;
                    case UpResVers:  /* Upload Version */
                        upResVers = value;
                        break;
                    case UpResMethod : /* Upload Method */
                        upResMethod = value;
                        break;
                    case AlivePort:  /* Alive port */
                        alivePort = Integer.parseInt(value);
                        break;
                    case AliveURL : /* Alive URL */
                        aliveURL=value;
                        break;
                    case AliveVers:  /* Alive Version */
                        aliveVers = value;
                        break;
                    case AliveMethod : /* Alive Method */
                        aliveMethod = value;
                        break;
                    case JobDLURL : /* Download Job URL */
                        jobdlURL = value;
                        break;
                    case JobDLPort:  /* Download job port */
                        jobdlPort = Integer.parseInt(value);
                        break;
                    case JobDLVers : /* Download Job Version */
                        jobdlVers = value;
                        break;
                    case JobDLMethod : /* Download Job Method */
                        jobdlMethod = value;
                        break;
                        
                    case RegURL : /* Registration URL */
                        regURL = value;
                        break;
                    case RegPort:  /* Registration port */
                        regPort = Integer.parseInt(value);
                        break;
                    case RegVers : /* Registration Version */
                        regVers = value;
                        break;
                    case RegMethod : /* Registration Method */
                        regMethod = value;
                        break;
                        
                    default:
                        System.out.println("Global\t: Unknown Parameter in rcparam.conf ");
                }
            }
            bufread.close();
            
            
            System.out.println("Global\t: Reading Proxy Cofiguration Parameters...");
            BufferedReader bufpro = new BufferedReader(new FileReader(proxyPath));
            String pline = new String();
            // Proxy fields are taken only after a "UseProxy YES" line has been read. Order in
            // proxy.conf matters: fields listed earlier, or after "UseProxy NO", are blanked.
            boolean useProxyEnableStatus = false;
            while((pline=bufpro.readLine())!=null) {
                
                StringTokenizer pst = new StringTokenizer(pline);
                if (pst.countTokens()<2)
                    continue;
                String pkey = pst.nextToken();
                pst.nextToken();
                String pvalue= new String("");
                if ( pst.hasMoreTokens() )
                    pvalue = pst.nextToken();
                
                if (pkey.startsWith("#")) /* comments begin with # */
                    continue;
                switch ( lookupIndex(pkey)){
                    case UseProxy: /* Is Proxy used */
                        // Values other than YES or NO, in any case, leave both flags as they were.
                        if(pvalue.equalsIgnoreCase("YES")){
                            useProxy=true;
                            useProxyEnableStatus = true;
                        }
                        
                        if(pvalue.equalsIgnoreCase("NO")){
                            useProxy=false;
                            useProxyEnableStatus = false;
                        }
                        
                        
                        break;
                    case ProxyURL : /* Proxy URL */
                        if(useProxyEnableStatus){
                            proxyURL = pvalue;
                        }else{
                            proxyURL = new String("");
                        }
                        
                        break;
                    case ProxyPort:  /* Proxy port */
                        if(useProxyEnableStatus){
                            // Runs only when the proxy is enabled, so a disabled proxy needs no
                            // valid port.
                            proxyPort = Integer.parseInt(pvalue);
                        }else{
                            proxyPort = 0;
                        }
                        
                        break;
                    case ProxyUser: /*Proxy User Name */
                        if(useProxyEnableStatus){
                            proxyUser = pvalue;
                        }else{
                            proxyUser = new String("");
                        }
                        
                        break;
                    case ProxyPass : /*Proxy password */
                        if(useProxyEnableStatus){
                            proxyPass = pvalue;
                        }else{
                            proxyPass = new String("");
                        }
                        
                        break;
                    case NoProxy : /* Disable List*/
                        if(useProxyEnableStatus){
                            // Stores only the host part of the URL, for prefix matching in
                            // proxyStatus.
                            noProxy = getHost(pvalue);
                        }else{
                            noProxy = new String("");
                        }
                        
                        break;
                    default:
                        System.out.println("Unknown Parameter in proxy.conf ");
                }
            }
            bufpro.close();
            
            
            // authUser holds "user:password" passed through Base64.encode, and is empty when no
            // user name is set.
            if(proxyUser.length()>0){
                authUser= Base64.encode(proxyUser+":"+proxyPass);
            }else{
                authUser= new String("");
            }
        }catch (IOException e ) {
            // A read failure stops parsing at that point. Fields not yet read keep their initial
            // values, and file creation below still runs.
            System.out.println("Global: Error in reading configuration files "+e);
        }
        /* Create resFile if it is not existing. Store results in this file */
        File resFileObj=new File(resFile);
        if(!resFileObj.exists() ){
            try {
                resFileObj.createNewFile();
            } catch(Exception e) {
                System.out.println(" Error in creating file : "+"ConfigDelegate.java "+e);
            }
        }
        
        /* Create profileFileObj if it is not existing. We store our profile in this file */
        File profileFileObj=new File(profileFile);
        if(!profileFileObj.exists() ){
            try {
                profileFileObj.createNewFile();
            } catch(Exception e) {
                System.out.println(" Error in creating file : "+"ConfigDelegate.java "+e);
            }
        }
        
    } /* end of static block */
    
    /* This function returns the hostname from URL */
    private static String getHost(String url) {
        String hostname =new String("");
        int st=url.indexOf('/',url.indexOf('/')+1);
        int ed =url.indexOf('/',st+1);
        // With no path, the rest of the string is returned. A string with no '/' at all gives
        // st=-1 and ed=-1, so it comes back whole.
        if(ed<0) hostname = url.substring(st+1);
        else hostname=url.substring(st+1,ed);
        return hostname;
        
    }
    
    /* Debugging function : this shows values, credentials masked */
    public static void showvar(){
        System.out.println("Upload "+upResURL);
        System.out.println("Upload "+upResPort);
        System.out.println("Upload "+upResMethod);
        System.out.println("Upload "+upResVers);
        System.out.println("*****");
        System.out.println("Proxy "+useProxy);
        System.out.println("Proxy "+proxyUser);
        // Only the password and the encoded credential are masked; the user name is printed as is.
        System.out.println("Proxy "+(proxyPass==null ? null : "****"));
        System.out.println("Proxy "+proxyPort);
        System.out.println("Proxy "+proxyURL);
        System.out.println("Proxy "+(authUser==null ? null : "****"));
        
    }
    
    /* This function looks up the description in LOOKUP and return the index */
    private static int lookupIndex(String description) {
        for(int i=0;i<LOOKUP.length;i++)
            if(description.equals(LOOKUP[i]))
                return i;
        return -1;
    }
    
    /* This function sets the name of the Host to be excluded from Proxy
     * in noProxy variable.  This is by default initialised in static block.
     * But can be modified for different purpose using this
     */
    public static void setNoProxy(String add){
        if(add.startsWith("http://")){
            noProxy=add.substring(7);
        }
    }
    /* This function returns whether the proxy is to be used for the given address */
    public static boolean proxyStatus(String add){
        if(add.startsWith("http://")){
            if(noProxy.length()>0 && (add.substring(7)).startsWith(noProxy)) return false;
            else return useProxy;
        }
        else return useProxy;
    }
    /* This function returns the filename of the result */
    public static String getResultFileName(){
        // Returns a new String built from resFile.
        return new String(resFile);
    }
    /* This function returns the filename of the profile */
    public static String getProfileFileName(){
        return new String(profileFile);
    }
    /* This function returns the details of Page for Uploading Results */
    public static PageDetails getUploadDetail(){
        return new PageDetails(upResMethod,upResVers,upResURL,upResPort,"","","");
    }
    /* This function returns the details of Page for Alive Messages */
    public static PageDetails getAliveDetail(){
        return new PageDetails(aliveMethod,aliveVers,aliveURL,alivePort,"","","");
    }
    /* This function returns the details of Page for Job Download */
    public static PageDetails getJobDlDetail(){
        return new PageDetails(jobdlMethod,jobdlVers,jobdlURL,jobdlPort,"","","");
    }
    /* This function returns the details of Page for REgistration */
    public static PageDetails getRegDetail(){
        return new PageDetails(regMethod,regVers,regURL,regPort,"","","");
    }
    
    /* This function returns the delID for delete Job  */
    public static String getDelID(){
        return delID;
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
}
