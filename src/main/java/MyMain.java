import java.io.File;

/* The starting point of entire programme. */
public class MyMain{	
	public static void main(String args[]){
		
		boolean regstatus = false;	     
		// One delegate is reused for every registration attempt.
		ConfigDelegate cd = new ConfigDelegate();
		
		/* If Registration successful then go to next step else sleep for regSleepTime and recall this method */
		while( !regstatus){
			String BASE_DIR_CONF = "C:/PerMoS/conf/";
			String UserInfoPath = BASE_DIR_CONF+"userinfo.conf";
			File userFile = new File( UserInfoPath );
		
			/* Check userinfo.conf is existing else give error and exit */
			if(!userFile.exists()){
				System.out.println("userinfo.conf does not exist");
				System.out.println("You need to give registration info");
				System.out.println("Please read the documents for details");
				System.exit(0);
			}	
			
			/* Registration */
			regstatus = cd.regDel( );
			if( !regstatus ){
				// 10*60*1000 = 600000 ms between failed registration attempts.
				int regSleepTime = 10*60*1000; /* sleep for 10minutes */
				// An interrupt only cuts this wait short; the loop then retries at once.
				try {Thread.sleep( regSleepTime );} catch (InterruptedException ie) {}
			}
		}
		
		/* Wait for 60 seconds */
		int delaySTime = 1*60*1000;
		try {Thread.sleep( delaySTime );} catch (InterruptedException ie) {}
		
		/* Call main modules */
		Scheduler sch = new Scheduler(  );
		UploadResult ur = new UploadResult( );
		SendAlive sa = new SendAlive( );		
		
	}
}
