/*
 * Runs a background loop that sends an alive page every fifteen minutes. Each cycle builds the ID
 * and timestamp parameters, runs a Page thread, waits for it to end, and reads the file it names.
 * Lines starting with ADDJOB are collected and their profiles are downloaded before the file is
 * deleted.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 *	This class sends the Alive page every 15 minutes
 */

class SendAlive extends Thread {
	Thread t;

    SendAlive() {
       // The loop runs on this wrapper thread t; the SendAlive object's own thread is never
       // started.
       t = new Thread(this);
       t.start();
    }

    public void run()
    {
		String ID = "";
		String TS = "";
		String delm = "|";	//split delimeter
		PageDetails pd;
		PageResult pr;
		ArrayList pjList = new ArrayList();

		while(true) {// infinite loop

			Date now = new Date();
			long dTS= now.getTime();

			// Parameter names and values are built in parallel, each ending with the delimiter,
			// for example "ID|TS|" and "<delID>|<millis>|".
			ID = "ID"+delm+"TS"+delm;
			TS = Global.getDelID()+delm+dTS+delm;

			pd = Global.getAliveDetail();
			pr = new PageResult();
			
			pd.setPgParam(ID,TS,"");
			

			Page pObj = new Page(pd,pr);
			
			
			try {
				// Blocks until the page thread ends, and only then is pr.pgFile read.
				pObj.t.join();
			} catch(InterruptedException e) {
				System.out.println("SendAlive : Thread Interrupted");
			}

			String pgFile = pr.pgFile;

			// check the file

			try (BufferedReader input =  new BufferedReader(new FileReader(pgFile))) {
				String line = new String("");

				while ((line = input.readLine()) != null) {
					if (line.startsWith("OK")) {
						System.out.println("SendAlive : OK " + now);
					}

					if (line.startsWith("FAIL")) {
						System.out.println("SendAlive : FAIL " + now);
					}

					if (line.startsWith("ADDJOB")) {
						// "ADDJOB jobID jobType": queue the new job for download
						String jobID = new String("");
						String jobtp = new String("");

						StringTokenizer st = new StringTokenizer(line);
						st.nextToken(); // read ADDJOB
						jobID = st.nextToken();
						jobtp = st.nextToken();
						PendingJob pObjD=new PendingJob(jobID,jobtp);

						pjList.add(pObjD);
					}
				}

				if (pjList.size() > 0) {
					//Download the profiles
					Profile.getProfiles(pjList);
					// Clearing stops the same jobs from being requested again next cycle.
					pjList.clear();
				}
			}

			catch(IOException ioe) {
				System.out.println("SendAlive: IOException "+"\n" +ioe);
			}

			// delete the file store in the page class

			pr.delPageFile();
			try {
				 // 15 * 60 * 1000 = 900000 ms.
				 Thread.sleep(15 * 60 * 1000);
			} catch (InterruptedException e) {
				System.out.println("SendAlive: Interrupt in sleep ");
			}
		} //end of while
    }
}
