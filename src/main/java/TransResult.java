import java.util.ArrayList;

/**
 * Result of one run of a transaction: one PageResult per page attempted, in page order, plus
 * overall success and end-to-end time.
 */
class TransResult 
{
    	String JobID,			
		StartTime;        // Start Time of the JobID

    	int NumSteps,              // Number of pages in the transaction
		EtoE;             // Total End to End response time taken to complete the transaction in Milli Sec.

        ArrayList ListPageRes;
 
	boolean trSuccess;        // True if all pages and their components were downloaded with out any error.

        int failAt;               // If failed, page number where it failed
 	
    	/**
    	 * A new result starts as successful with failAt 0, and failAt only has meaning after
    	 * setFailure has been called.
    	 */
    	TransResult(String JId, String STime)
    	{
       	   
           JobID = new String(JId);
           StartTime = new String(STime);
           ListPageRes = new ArrayList();
    
	   trSuccess = true;
      	   failAt=0;

    	}

    	public String getJID()
    	{
		return(this.JobID);
    	}

    	/**
    	 * Marks the whole transaction failed. pgNum is stored in failAt, and getAvg compares it to
    	 * decide which failed run went further.
    	 */
    	public void setFailure(int pgNum)
    	{
		  trSuccess = false;
		  failAt = pgNum;
    	}

    	/**
    	 * Combines this result with T1 into a new result. Failed runs are never averaged; the
    	 * better single run is copied instead. Times and sizes are averaged page by page only when
    	 * both runs succeeded.
    	 */
    	public TransResult getAvg(TransResult T1)
    	{

    	   TransResult Tavg = new TransResult(this.JobID, this.StartTime);
 
           // Both runs failed, so keep the one that got further, meaning the higher failAt, and
           // this one on a tie. For example, failAt 3 here and 2 in T1 copies this.
           if (this.trSuccess == false && T1.trSuccess == false)
           {    
                if(this.failAt == T1.failAt)
		{
		   Tavg.NumSteps = this.NumSteps;
		   Tavg.EtoE = this.EtoE;
	           // ArrayList.clone is shallow, so the copy shares its PageResult objects with the
	           // source result.
	           Tavg.ListPageRes = (ArrayList) this.ListPageRes.clone();
		   Tavg.trSuccess = this.trSuccess;
		   Tavg.failAt = this.failAt;
		   return(Tavg);
		} 
                else if(this.failAt > T1.failAt)
		{
		   Tavg.NumSteps = this.NumSteps;
		   Tavg.EtoE = this.EtoE;
	           Tavg.ListPageRes = (ArrayList) this.ListPageRes.clone();
		   Tavg.trSuccess = this.trSuccess;
		   Tavg.failAt = this.failAt;
		   return(Tavg);
		} 
                else if(T1.failAt > this.failAt)
		{
		   Tavg.NumSteps = T1.NumSteps;
		   Tavg.EtoE = T1.EtoE;
	           Tavg.ListPageRes = (ArrayList) T1.ListPageRes.clone();
		   Tavg.trSuccess = T1.trSuccess;
		   Tavg.failAt = T1.failAt;
		   return(Tavg);
		} 
           }

           // A successful run always wins over a failed one, whichever side it is on.
           if (this.trSuccess == true && T1.trSuccess == false)
           {    
		   Tavg.NumSteps = this.NumSteps;
		   Tavg.EtoE = this.EtoE;
	           Tavg.ListPageRes = (ArrayList) this.ListPageRes.clone();
		   Tavg.trSuccess = this.trSuccess;
		   Tavg.failAt = this.failAt;
		   
		   return(Tavg);
           }

           if (T1.trSuccess == true && this.trSuccess == false)
           {    
		   Tavg.NumSteps = T1.NumSteps;
		   Tavg.EtoE = T1.EtoE;
	           Tavg.ListPageRes = (ArrayList) T1.ListPageRes.clone();
		   Tavg.trSuccess = T1.trSuccess;
		   Tavg.failAt = T1.failAt;
		   return(Tavg);
           }

           // All the pages are successful in both the Transaction result T1 and This object
      	   Tavg.NumSteps = this.NumSteps;
      	   // Integer division truncates, so 1201 and 1200 ms give 1200. NumSteps is taken from
      	   // this without checking T1.
      	   Tavg.EtoE = (this.EtoE+T1.EtoE)/2;

           Tavg.trSuccess = this.trSuccess; 
           Tavg.failAt = this.failAt;

           PageResult p1, p2, pavg;

	   // Pages are paired by index, so T1 must hold at least as many pages as this result.
	   // Otherwise get(i) throws IndexOutOfBoundsException.
	   for(int i=0; i<this.ListPageRes.size();i++)
	   {
              pavg = new PageResult();

      	      p1 = (PageResult) this.ListPageRes.get(i); 
      	      p2 = (PageResult) T1.ListPageRes.get(i); 

              //Assuming that the page URLs are same
              pavg.PgURL = p1.PgURL;

	      pavg.completeSize = (p1.completeSize+p2.completeSize)/2;
	      pavg.CompleteDL = (p1.CompleteDL+p2.CompleteDL)/2;

    	      // Also to be added here page failure behaviour

       	      // Now we should also check for page components in both the results.
       	      // The approach here we take is that we will take all the components of page1 result
       	      // and find the same component in the page2 result. If the comp is present in both results 
       	      // then we will find the average, but if a particular component is failed in any one of the page result
       	      // then we will take either of the result. If a particular page component of page1 was missing in
       	      // the page2 result then its data is taken from page1. The approach is always page1 heavy in taking
       	      // too many decisions. page1 is taken as more important page becoz, it is the result of this object
       	      // on which getAvg is called. 

      	      ComponentResult c1, c2, cavg;
      	   
              // The copied list is only searched, never changed, so one T1 component can be
              // matched by several components of this page with the same URL.
              ArrayList cr2 = (ArrayList) p2.compRes.clone();

	      for(int j=0; j<p1.compRes.size(); j++)
	      {
      	         c2 = new ComponentResult();
      	         cavg = new ComponentResult();

              	 c1 = (ComponentResult) p1.compRes.get(j);

	         int found = 0;
	         // The loop stops at the first URL match, so c2 is left holding that match when found
	         // is 1.
	         for(int k=0; (found == 0 && k<cr2.size()); k++)
		 {
 	             c2 = (ComponentResult) cr2.get(k);
	             if (c1.cmpURL.equals(c2.cmpURL) == true) // The components are at same URL
		     {
		        found = 1;
		     }
		 }
	
		 if (found == 1)
		 {
		    cavg.cmpURL = c1.cmpURL;		       
		    cavg.contentType = c1.contentType;		       
                    // we have both the components. Now we need to compare the component success status and accoridingly 
                    // we need to decide on additional actions.
                    if (c1.cmpSuccess == false && c2.cmpSuccess == false) 
                    { 
        		// both the components were failed. we could choose either of them. For the time being 
                        // we are taking c1.	
                
                        cavg.connectDelay = c1.connectDelay;
   	                cavg.sendReqDelay = c1.sendReqDelay; 
      		        cavg.FBLatency = c1.FBLatency; 
	                cavg.cmpDL = c1.cmpDL;
   	                cavg.cSize = c1.cSize;
	                cavg.headerSize = c1.headerSize; 
	                cavg.cmpSuccess = c1.cmpSuccess;    
		        cavg.failReason = c1.failReason;
                    }
                    else if (c1.cmpSuccess == true && c2.cmpSuccess == false) 
	            {
                        // second component was failed where as the first got succeeded. So, let us take the first one
            
                        cavg.connectDelay = c1.connectDelay;
   	                cavg.sendReqDelay = c1.sendReqDelay; 
      		        cavg.FBLatency = c1.FBLatency; 
	                cavg.cmpDL = c1.cmpDL;
   	                cavg.cSize = c1.cSize;
	                cavg.headerSize = c1.headerSize; 
	                cavg.cmpSuccess = c1.cmpSuccess;   
		        cavg.failReason = c1.failReason;
                    }
	            else if (c1.cmpSuccess == false && c2.cmpSuccess == true) 
	            {
                        // if 1st one is failed where as 2nd one succeeded, so we should take the second component    
            
                        cavg.connectDelay = c2.connectDelay;
   	                cavg.sendReqDelay = c2.sendReqDelay; 
      		        cavg.FBLatency = c2.FBLatency; 
	                cavg.cmpDL = c2.cmpDL;
   	                cavg.cSize = c2.cSize;
	                cavg.headerSize = c2.headerSize; 
	                cavg.cmpSuccess = c2.cmpSuccess;    
		        cavg.failReason = c2.failReason;
	             }
                     else // Both the components are successful
                     {      
      	                // Each field is averaged with truncating integer division. failReason and
      	                // cmpSuccess are not set in this branch.
      	                cavg.connectDelay = (c1.connectDelay+c2.connectDelay)/2;
   	                cavg.sendReqDelay = (c1.sendReqDelay+c2.sendReqDelay)/2; 
      		        cavg.FBLatency = (c1.FBLatency+c2.FBLatency)/2; 
	                cavg.cmpDL = (c1.cmpDL+c2.cmpDL)/2;
   	                cavg.cSize = (c1.cSize+c2.cSize)/2;
	                cavg.headerSize = (c1.headerSize+c2.headerSize)/2; 
                        // No need to assign failReason becoz both the component results are a sucess
	                // cavg.cmpSuccess anyway comes to true
                     }
		 }

		 // Components that appear only in T1's page are never visited, so they are left out of the
		 // averaged page.
		 if (found == 0) // Not found, add these results to the resultant page result
		 {
                    // The component is present only in the page1 result, so let us take c1.
            
                    cavg.cmpURL = c1.cmpURL;
                    cavg.contentType = c1.contentType;
                    cavg.connectDelay = c1.connectDelay;
		    cavg.sendReqDelay = c1.sendReqDelay; 
		    cavg.FBLatency = c1.FBLatency; 
		    cavg.cmpDL = c1.cmpDL;
		    cavg.cSize = c1.cSize;
		    cavg.headerSize = c1.headerSize; 
		    cavg.cmpSuccess = c1.cmpSuccess;    
		    cavg.failReason = c1.failReason;
		 }
            
                 pavg.compRes.add(cavg);
	      
              } // End of processing components iteration
              pavg.setSize();
              Tavg.ListPageRes.add(pavg);

 	   } // End of all pages in this result set iteration
	   return(Tavg);
    } 

    /**
     * Tries every page even after one deletion fails. Returns false if any deletion failed, and
     * true for an empty list.
     */
    public boolean delTrFile()
    {
        boolean dSuccess = true;

	for(int i=0; i<this.ListPageRes.size();i++)
	{
      	     PageResult p3 = (PageResult) this.ListPageRes.get(i);

	     if (p3.delPageFile() == false)
		   dSuccess =  false;
	}
	return(dSuccess);
    }
}
