/*
 * Runs an endless background loop that uploads stored job results one job at a time. Each pass
 * asks Result for the next job; if its JobID is shorter than two characters, it purges uploaded
 * entries and sleeps 30 minutes. Otherwise it builds two pipe-delimited strings of parameter names
 * and matching values, hands them to the upload page through Page, and waits for that thread. It
 * then reads the response file and marks the job uploaded when a line starts with "OK". Finally it
 * deletes the response file and pauses for 60 seconds, or for 15 minutes after a read error.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class UploadResult extends Thread
{
    Thread t;

    UploadResult()
    { 
       // The constructor starts a separate Thread wrapping this object, so run executes on that
       // thread rather than through this instance's own start.
       this.t = new Thread(this);
       this.t.start();
    }

    public void run()
    {
        PageDetails PageDet;

        String fname = new String("");
        String delim = new String("|");
        FormatUploadRes fmtUpRes;	

        System.out.println("UploadResult        : Purging the uploaded results  ");

	Result.purgeUploaded();
        while(true)	
	{
           fmtUpRes = new FormatUploadRes();

           Result.getResult(fmtUpRes); 

           int success=1;
	 
           if (fmtUpRes.JobID.length() < 2) // Nothing to upload
           {
               System.out.println("UploadResult\t: Purging the uploaded results  ");
	       Result.purgeUploaded();
                                                                                             
               try
               {
                  System.out.println("No Job For uploading. Sleeping for 30 minutes ");
                  Thread.sleep(1800000);  //sleeping for 30 minutes
               }
               catch (InterruptedException e)
               {
                  System.out.println("UploadResult : Interrupted "+e);
               }
           }
           else
           {
                String pArg1 = new String("");
                String pArg2 = new String("");

                // Names and values are appended in the same order, so each field in pArg1 labels
                // the field at the same position in pArg2; two pages give
                // JobID|Numstep|DelID|Tres|Page1|PageD1|Page2|PageD2|.
                pArg1 += "JobID"+delim+"Numstep"+delim+"DelID"+delim+"Tres"+delim;
                pArg2 += fmtUpRes.JobID+delim+fmtUpRes.NumStep+delim+Global.getDelID()+delim+fmtUpRes.jRes+delim;

                for(int i=0; i<fmtUpRes.pgRes.size(); i++)
                {
                   String Pg = new String("Page"+(i+1));
                   String PgD = new String("PageD"+(i+1));

                   String Pgv = (String) fmtUpRes.pgRes.get(i);
                   // pgDetailRes is read at the same index as pgRes, so it must hold at least as
                   // many entries.
                   String PgDv = (String) fmtUpRes.pgDetailRes.get(i);

		   pArg1 += Pg+delim+PgD+delim;
		   pArg2 += Pgv+delim+PgDv+delim;
                }
 
            // Getting the Details of handling uploading of results
 
            PageDet = Global.getUploadDetail();
            PageResult Pr = new PageResult();

            PageDet.setPgParam(pArg1, pArg2, "");

            Page P2 = new Page(PageDet, Pr);
            try
	    {
		// Join has no timeout here, so the loop waits for as long as the upload page thread runs.
		P2.t.join();
            }
            catch (InterruptedException e)
	    {
            // Interrupted while waiting for the upload page thread
            System.out.println("UploadResult : Thread Interrupted");
         }

         fname = Pr.pgFile;

         System.out.println("UploadResult : File "+fname);

         try
         {
             BufferedReader brU = new BufferedReader (new FileReader(fname));
             String temp = new String(""); //actual content
             String aLine; //each line to be read
             int okFound = 0;
	 
             // Reading stops at the first "OK" line, so markUploaded is called at most once per
             // job.
             while((aLine = brU.readLine()) != null && okFound == 0)
             {
		if (aLine.startsWith("OK"))
		{
                     Result.markUploaded(new String(fmtUpRes.JobID), new String(fmtUpRes.Stime));
		     okFound = 1;
		}
             }
             brU.close();
         }
         catch(IOException n)
         {       
	    System.out.println("UploadResult\t: IOException \n"+n);
            // success stays 1 when no "OK" line is found; only an IOException switches to the
            // 15-minute pause.
            success=0;
         }
         Pr.delPageFile();
         try
         {    
	    if (success == 1)
            {    
		System.out.println("UploadResult        : Sleeping for 60 seconds ");
                Thread.sleep(60000);
            }
            else
            {
               //sleeping for 15 minutes
		System.out.println("UploadResult        : Sleeping for 15 minutes ");
                Thread.sleep(900000);
            }
         }
         catch (InterruptedException e) {}

        }  // end of else
     } // end of while(true)
   } // end of run() 
} // end of class
