/*	This class stores the number of free thread slots at a given time. It also contains
	functions related to number of threads
*/
class NumThread
{
	private int MaxThread=5;
	/**
	 * num counts free thread slots and starts equal to MaxThread, so every slot is free at the
	 * start.
	 */
	private int num=MaxThread;
	private boolean exitAll=false;
	private boolean exitAny=false;
	synchronized int getMax()
	{
		return(MaxThread);
	}
	synchronized int curVal()
	{
		return(this.num);
	}
	synchronized void increase()
	{
		this.num++;
	}
	synchronized void decrease()
	{
		this.num--;
	}
	synchronized void waitAllExit(boolean wait)
	{
		exitAll=wait;
	}
	synchronized void waitAnyExit(boolean wait)
	{
		exitAny=wait;
	}
	synchronized boolean getAnyExit()
	{
		return(exitAny);
	}
	synchronized boolean getAllExit()
	{
		return(exitAll);
	}
	// This function should be called if any thread is exitting
	synchronized void exitThread()
	{
		// notify wakes one waiter. The all-exit case wins when both flags are set and the last
		// slot frees.
		this.num++;
		// If somebody is waiting for all threads then wobble the Mutex
		if((this.num==this.MaxThread) && (exitAll==true))
		{
			exitAll=false;
			notify();
			return;
		}
		// If somebody is waiting for any thread then wobble the Mutex
		else if(exitAny==true)
		{
			exitAny=false;
			notify();
			return;
		}
	}
	synchronized void waitExitThread()
	{
		try
		{
			wait();
		}
		catch(InterruptedException ie)
		{
			System.out.println(" ");
			
		}
	}
	synchronized void exitPage()
	{
		if(this.num==MaxThread)	
			return;
		// If it occurs that threads loaded were less than maximum threads
		try
		{
			exitAll=true;
			// wait releases the monitor, so exitThread can run and notify once num returns to
			// MaxThread.
			wait();
		}
		catch(InterruptedException ie)
		{
			System.out.println(" "+ie);
		}
	}	
}
