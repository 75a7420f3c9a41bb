/*	A job announced in an alive reply whose profile is still to be downloaded */
class PendingJob
{
	String Jid;
	String JType;

	PendingJob(String jid,String jtype)
	{
		Jid=jid;
		JType=jtype;
	}
}
