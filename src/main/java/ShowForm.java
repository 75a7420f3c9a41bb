import java.io.File;

/**
 *	Starting point of our Application
 */

public class ShowForm {

	  public static void main(String args[])
		{
		   String DIR = new String("C:/PerMoS/conf/");
		   String uinfoPath = new String(DIR+"userinfo.conf");
		   

		   ConfigDelegateUser cdObj = new ConfigDelegateUser();

		   // Setup runs only on first start, when userinfo.conf is absent; otherwise the program
		   // exits straight away.
		   File userInfo = new File(uinfoPath);
		   
		   // if userinfo.conf doesn't exist then create a window frame

		   if(! userInfo.exists() ) {
		   		
		   		Form fObj = new Form();
				fObj.waitForInfo();
				cdObj.userInfo(fObj.name, fObj.email, fObj.region, fObj.city,fObj.link,fObj.os, fObj.priv);
    			
				if (fObj.usePr) {
					new ConfigProxy("YES",fObj.proxyURL,fObj.proxyPort,fObj.proxyUsr,fObj.proxyPass,fObj.noProxy);
				}	// end of if proxy
				
				else {	// user doesn't wanna use the proxy
					new ConfigProxy("NO");
				}
				
				// form can be  disposed off now
				fObj.dispose();
			}
				
		   // Ends the JVM even if other threads are still alive.
		   System.exit(0);

		}


}
