import java.io.File;

/**
 * Delegate calling class
 * checks the existence of required configuration files and forwards
 * control to the Registration form.
 * On successful registration go on to create Scheduler, upload result 
 * and alive checker objects
 */
class MyMain 
{
	public static void main(String args[]) {
		boolean regFlag  = false;
		// Creates rcparam.conf on first run, before Global reads it.
		ConfigDelegate configDel = new ConfigDelegate();
		while(!regFlag) {
			//check if registration has been done or not
			final String BASE_DIR=new String("/usr/local/webtest/");
			final String userinfoFile = new String(BASE_DIR+"userinfo.conf");
			File f = new File(userinfoFile);
			// Global reads proxy.conf when regDel first uses it, so the file has to be written
			// here first.
			if(!f.exists()) { //file does not exists:get reg info, reg the delegate
				Form fs = new Form();
				fs.waitForInfo();;
				configDel.userInfo(fs.name,fs.email,fs.region,fs.city,fs.link,fs.os,fs.priv);
				if (fs.usePr) new ConfigProxy("YES",fs.proxyURL,fs.proxyPort,fs.proxyUsr,fs.proxyPass,fs.noProxy);
				else new ConfigProxy("NO");
				fs.dispose();
				fs = null;
			}
			regFlag = configDel.regDel();
			if(!regFlag) {
				try {
					// Waits ten minutes (600000 ms) before trying registration again.
					Thread.sleep(600000);
				}
		catch(InterruptedException ie){}
			}
		}
		// Reached only after registration has succeeded.
		Scheduler s=new Scheduler();
		UploadResult u=new UploadResult();
		SendAlive a=new SendAlive();
	}
		
}
