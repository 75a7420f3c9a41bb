import java.util.ArrayList;

/*	The details of a job to run: its ID and the PageDetails of its pages, in order */
class JobDetails
{
	String JobID=new String("");
	ArrayList ListPageDetails=new ArrayList();

	public String getJID()
	{
		return JobID;
	}

	public String toString()
	{
		String Msg=new String("");
		Msg=Msg+"JobDetails\t: JobID\t"+JobID+"\n";
		for(int i=0;i<ListPageDetails.size();i++)
		{
			PageDetails pd=(PageDetails)ListPageDetails.get(i);
			Msg=Msg+"JobDetails\t: "+pd.Method+" "+pd.URL+"\n";
		}
		return Msg;
	}
}
