/*
 * Holds one job's ID, type, date range, time window, counts and schedule dates in package-visible
 * fields; toString logs only the ID and date range.
 */
import java.util.Date;

/** JobInfo.java class defines the structure of the Job,
 *	toString() converts this structure to a string.
 */


class JobInfo{
	String JobID;
	String Jtype;
	Date FromDate;
	Date ToDate;
	int StartTime;
	int EndTime;
	int NumSample;
	int NumSteps;
	int interval;
	Date NextSch;
	Date ActualNext;
	 
	/**
	 * A null j or jty throws NullPointerException; NextSch and ActualNext start at the current
	 * time.
	 */
	JobInfo( String j, String jty, Date fd, Date td, int st, int et, int ns, int n){
		JobID = new String(j);
		Jtype = new String(jty);
		FromDate = fd;
		ToDate = td;
		StartTime = st;
		EndTime = et;
		NumSample = ns;
		NumSteps = n;
		NextSch = new Date();
		ActualNext = new Date();
		interval=0;
	}

	/**
	 * Leaves NextSch and ActualNext null and every numeric field zero.
	 */
	JobInfo( ){
		JobID = new String("");
		Jtype = new String("");
		FromDate = new Date();
		ToDate = new Date();
	}
	public String toString(){
		String Msg = new String("");
			Msg = Msg+"JobInfo\t: *****\n";
			Msg = Msg+"JobInfo\t: JobID\t"+JobID+"\n";
			Msg = Msg+"JobInfo\t: From  "+FromDate+"\n";			
			Msg = Msg+"JobInfo\t: To    "+ToDate+"\n";			
			Msg = Msg+"JobInfo\t: \n";	
		return Msg;
	}
}
