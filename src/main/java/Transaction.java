import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Runs one transaction on its own thread t, which the constructor starts. This object serves only
 * as that thread's Runnable.
 */
class Transaction extends Thread 
{
	Thread t;
	JobDetails TrDetail;
	PageDetails PgDetail;
	TransResult TrRes;
	PageResult PgRes;
        boolean done=false, isWaiting = false;
        long TIME_OUT = 120000;
	String TOUT = new String("TIMEOUT");

	Transaction(JobDetails TrD)
        {
	   this.t = new Thread(this);
    	   this.t.setName("Transaction");
          
           this.TrDetail = TrD;

           // TrDetail must be assigned before start, because run reads it straight away.
           this.t.start();
        }

        public void run()
	{
		int i=0;

    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		// StartTime is recorded in GMT as yyyy-MM-dd HH:mm:ss.
    		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    		Date currentDate = new Date();
    		String dateString = new String(formatter.format(currentDate));
                String JID = new String(this.TrDetail.getJID());

                 this.TrRes = new TransResult(JID, dateString);
                long Tmillisecs = (new Date()).getTime();

                while (i < this.TrDetail.ListPageDetails.size()) //loop for no of pages in the defined transaction	
                //Till a failure takes place for a page
		{
	              PgRes = new PageResult();
                      PgDetail = (PageDetails) this.TrDetail.ListPageDetails.get(i++);

                      Page PageT = new Page(PgDetail, PgRes);
                                      
                      try
		      { 
		        // Waits at most TIME_OUT for each page, which is 120000 ms or two minutes.
		        PageT.t.join(TIME_OUT);  	// pausing the Transaction Thread
                      }
                      catch (InterruptedException e)
		      {
		         // Interrupted while waiting for the page thread
		         System.out.println(" Thread Interrupted");
		      }

		      // A page thread still alive after join is recorded as a TIMEOUT failure. This
		      // includes the case where the join was interrupted.
		      if (PageT.t.isAlive() == true)
		      {
		         // Timeout has occured. One of the threads is still alive because join method has exited with TimeOut
			 System.out.println("Page : Timeout occurred "); 

			 PgRes.setFailure(TOUT);
			 PageT.t.interrupt();
		      }

			// The failing page's result is kept as well, so the list holds every page that was
			// attempted.
			this.TrRes.ListPageRes.add(PgRes);

                      if (PgRes.pgSuccess == false)
                      {
                         // i has already been incremented, so failAt is 1-based: a failure on the
                         // first page gives 1.
                         this.TrRes.setFailure(i);
                         break;
                      }
                }

                currentDate = new Date();

                Tmillisecs = currentDate.getTime() - Tmillisecs;
     		// NumSteps is the configured page count even when the run stopped early. EtoE spans
     		// all pages, timeouts included.
     		this.TrRes.NumSteps = this.TrDetail.ListPageDetails.size();
     		this.TrRes.EtoE = (int)Tmillisecs;
        }

        //Returns the Transaction Result 
        public synchronized TransResult getResult() 
        { 
           return( this.TrRes );
        }

    	//Sets the variable done to true
    	private synchronized void trdone()
    	{
        	this.done = true;
        	if (isWaiting)
        		this.notify();
        }
}
