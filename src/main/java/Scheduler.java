import java.util.ArrayList;
import java.util.Date;

/**
	Schedules jobs on regular intervals
	
*/

class Scheduler extends Thread {
	/**
	 * run() executes on this wrapped thread, which is started at the end of the constructor. The
	 * Scheduler thread object itself is never started here.
	 */
	Thread t;
	ArrayList listJ;	// list of jobs

    Scheduler()
    {
       t=new Thread(this);
       t.setName("Scheduler");
       
       // create list from jobs
       listJ = Profile.getListJobs();
       
    	// create intervals for all jobs
    	// interval = (endtime - starttime)*60/numsample;
    	
    	for (int i=0; i<listJ.size();) {
    		JobInfo jobD = (JobInfo)listJ.get(i);
    		
    		// Minutes between samples, from a window given in hours. Start 9, end 17 and 16
    		// samples give 8*60/16 = 30. Integer division; a NumSample of 0 throws
    		// ArithmeticException.
    		jobD.interval = (jobD.EndTime - jobD.StartTime)*60/jobD.NumSample;

    		// set the next schedule date first 
    		
    		jobD.NextSch = getNextSchedule(jobD.FromDate,jobD.ToDate,jobD.StartTime,jobD.EndTime);
    		
    		// reset the next schedule time
    		jobD.ActualNext = jobD.NextSch;
    		
    		// if the "to" date has passed and its time is over
    		long tmo = jobD.ToDate.getTime() + jobD.EndTime * 60 * 60 * 1000;
			
			// getNextSchedule returns the current time once the period is over, so a finished job
			// lands here and is purged.
			if (jobD.NextSch.getTime() > tmo) {
				// purge the job and remove it from the list
				Profile.purgeExpired(jobD.JobID, jobD.Jtype);
				listJ.remove(i);
				continue;
			}
			
			i++;
    	}
    	
    	System.out.println("Scheduler: No. of schedulable jobs : " + listJ.size());

    	t.start();

	      
    }

	/**
	 * True when now falls in one of the daily windows between the from and to dates. The first
	 * window starts st hours after the from date, and windows are stepped forward one day at a
	 * time.
	 */
	boolean schNow(Date from, Date to, int st , int et)
	{
		Date currDate=new Date();
		long currTime = currDate.getTime();
		long startDate = from.getTime() + st*60*60*1000;
		long endDate = to.getTime() + et*60*60*1000;

		if (currTime < startDate || currTime > endDate) {
			return(false);
		}
		
		long startDay = startDate;
		long endDay = startDate + ((et-st)*60*60*1000) ;
		long ONEday = 24 * 60 * 60 *1000;
		
		while (endDay <= endDate) {
			if (startDay <= currTime && currTime <= endDay) {
				return(true);
			}
			startDay = startDay + ONEday;
			endDay = startDay + ((et-st)*60*60*1000);
		}
		return(false);
	}

	/**
	 * Before the period this returns its first start, and after it returns now. Inside a daily
	 * window it returns now; between windows it returns the next day's start.
	 */
	Date getNextSchedule(Date from, Date to, int st , int et)
	{
		Date currDate=new Date();
		long currTime = currDate.getTime();
		long startDate = from.getTime() + st*60*60*1000;
		long endDate = to.getTime() + et*60*60*1000;
		
		//If current time is less than startDate
		if (currTime < startDate) {
			return (new Date(startDate));
		}
		
		//If the current Date is after   endDate
		
		if(currTime > endDate) {
			return (currDate);
		}
		
		long startDay = startDate;
		long endDay = startDate + ((et-st)*60*60*1000) ;
		long ONEday = 24 * 60 * 60 *1000;
		
		while (endDay <= endDate) {
			if (startDay <= currTime && currTime <= endDay) {
				return (currDate);
			}
			
			startDay = startDay + ONEday;
			// Now lies in the gap after the previous window ended and before this day's start.
			if (currTime <= startDay && endDay <=currTime) {
				return new Date(startDay);
			}
			
			endDay = startDay + ((et-st)*60*60*1000);
		}
		
		return(currDate);
		
	}

    public void run()
    {
		int index = 0;
		

		while(true) 
    	{ // infinite loop to ensure continuous scheduling
			System.out.println("Scheduler: No. of schedulable jobs : " + listJ.size());
			
			// Poll for jobs every 10 minutes while the list is empty, since nothing below may run
			// on an empty list.
			while (listJ.size() == 0)
			{
				try {
					System.out.println("Scheduler:\tNo jobs to schedule. Sleeping for 600 seconds ");
					
					// first free all the garbage
					System.gc();
					Thread.sleep(600000); // hardcoded for now(10 min)


					getNewJob(listJ); // get any jobs that might have added in this duration

					System.out.println("Scheduler: Number of jobs " + listJ.size());

						
				} catch(InterruptedException e) {
					System.out.println("Scheduler Interrupted  while sleeping for job "+e+"\n");
				}
			}
			
				Date currTime = new Date();
				JobInfo jobD=(JobInfo)listJ.get(index);

				// Only the job at index is examined per pass; other due jobs wait their turn in
				// the round robin.
				if (jobD.ActualNext.compareTo(currTime) <= 0 ) {
					JobDetails jd = Profile.getJobDetails(jobD.JobID, jobD.Jtype);
					System.out.println("Scheduler:\tScheduling the job\t"+"\n" +jd.toString());

					Transaction tObj = new Transaction(jd);
					try {
						// The result is read only after the transaction thread ends, and the
						// second run starts only after the first finishes.
						tObj.t.join();
					} catch(InterruptedException e) {
						System.out.println("Scheduler Interrupted wating for transaction to finish "+e+"\n");
					}
					TransResult tr1=tObj.getResult();
					System.out.println("Scheduler: Completed  " + tr1.JobID);
					
					Transaction tObj2 = new Transaction(jd);
					try {
						tObj2.t.join();
					} catch(InterruptedException e) {
						System.out.println("Scheduler Interrupted wating for transaction to finish "+e+"\n");
					}

					TransResult tr2=tObj2.getResult();
					System.out.println("Scheduler: Completed  " + tr2.JobID);

					// average the two results and submit
					Result.submitTr(tr1.getAvg(tr2));
					
					// delete both the files
					tr1.delTrFile();
					tr2.delTrFile();
					
					// Advance from the planned time, not the jittered one, so jitter never
					// accumulates.
					jobD.NextSch = new Date(jobD.NextSch.getTime() + jobD.interval * 60 * 1000);
					// At or past the end of that day's window, the next run is the next day's start.
					long ONEday = 24 * 60 * 60 * 1000, firstStart = jobD.FromDate.getTime() + jobD.StartTime * 60 * 60 * 1000;
					long inDay = (jobD.NextSch.getTime() - firstStart) % ONEday;
					if (inDay >= (jobD.EndTime - jobD.StartTime) * 60 * 60 * 1000)
						jobD.NextSch = new Date(jobD.NextSch.getTime() - inDay + ONEday);
					
					// Pick a random time b/w -30% and +30% of the interval 
					
					int rand1 = -(int)(jobD.interval * 0.3);
					int rand2 = (int)(jobD.interval * 0.3);
					// An interval of 30 gives rand1 -9, rand2 9 and a range of -8..8 minutes.
					// Below 4 minutes both bounds are 0 and range is always 1.
					int range = rand1 + 1 + (int)(Math.random() * (rand2 - rand1 - 1));
					jobD.ActualNext = new Date(jobD.NextSch.getTime() + range * 60 * 1000);
				}
				
				// if the next schedule is beyond the end of the job period, remove the job
				long tmo = jobD.ToDate.getTime() + jobD.EndTime * 60 * 60 * 1000;
			
				// Checked on every pass, whether or not the job ran.
				if (jobD.NextSch.getTime() > tmo) {
					// remove the job from the list and purge it
					listJ.remove(index);
					
					Profile.purgeExpired(jobD.JobID,jobD.Jtype);
					System.out.println("Scheduler : Job Period Expired. Removing job " + jobD.JobID);
					// keep the index inside the shortened list
					if (index >= listJ.size())
						index = 0;
					// index is not advanced, because the removal already moved the next job into
					// it.
					continue;
				}
			
				
				index++;
				index = index % listJ.size();
				
				long minWait = 0;
				long currMillis = new Date().getTime();
				
				JobInfo tempJob= (JobInfo)listJ.get(0);
				
				// Earliest ActualNext over all jobs. Zero or negative means a job is due, and the
				// loop continues without sleeping.
				minWait = tempJob.ActualNext.getTime() - currMillis;
				
				for(int i=1; i < listJ.size(); i++) {
					
					tempJob= (JobInfo)listJ.get(i);
					long wait2 =( tempJob.ActualNext.getTime() -  currMillis);
					
					if (wait2 < minWait)
						minWait=wait2;
				}
				
				// sleep
				if (minWait > 0) {
					System.out.println("Scheduler : sleeping for " + minWait + " milliseconds");
				
					// try to sleep only for this much time
				
					try {
						Thread.sleep(minWait);
						
						// New jobs are picked up only after an uninterrupted sleep.
						getNewJob(listJ);
						
						System.out.println("Scheduler: Number of jobs " + listJ.size());
						
					} catch(InterruptedException e) {
						System.out.println("Scheduler Interrupted "+e+"\n");
					}
					
				}

    		
    	} //end of while(true
    }
    
    /**
     *	Checks for new jobs and adds them to activeJobs list
     *	@param activeJobs ArrayList that contains JobInfo objects of currently scheduling job
     **/
     
    private void getNewJob(ArrayList activeJobs)
    {
    	ArrayList jobList = Profile.getListJobs();
    	boolean jobPresent;

    	for (int i=0; i<jobList.size(); i++) {

    		JobInfo temp = (JobInfo)jobList.get(i);
			jobPresent=false;
    		
    		// Matched by JobID ignoring case. A job added earlier in this call is matched too, so
    		// duplicates in jobList are added once.
    		for (int j=0; j< activeJobs.size() && jobPresent == false; j++) {
    			if ( ((JobInfo)activeJobs.get(j)).JobID.equalsIgnoreCase(temp.JobID) )
    				  jobPresent=true;
    		}
    		
    		if (jobPresent == false) {  // then add the job to activeJobs list
    			// do the same sequence what was there before adding the job in the constructor

				boolean schedulable = true;
				
				temp.interval = (temp.EndTime - temp.StartTime) * 60 / temp.NumSample;

    			// set the next schedule date first 
    		
    			temp.NextSch = getNextSchedule(temp.FromDate,temp.ToDate,temp.StartTime,temp.EndTime);
    	
    			// reset the next schedule time
    			temp.ActualNext = temp.NextSch;
    	
				// if date is beyond "to" date 
				
				long tmo = temp.ToDate.getTime() + temp.EndTime * 60 * 60 * 1000;
				
				// Expired new jobs are purged and never enter activeJobs.
				if (temp.NextSch.getTime() > tmo) {
					// purge the expired job
					
					Profile.purgeExpired(temp.JobID,temp.Jtype);
					schedulable = false;
				}

    			if(schedulable) {
					System.out.println(temp.toString());
    				activeJobs.add(temp); //adding new job
    				System.out.println("Scheduler\t: Number of jobs " + activeJobs.size());
				}
    		}
    	}
    }

}
