/*	The result of downloading one component of a page: delays in milliseconds, sizes in
	characters. A component counts as successful until setFailure is called.
*/
class ComponentResult
{
	String cmpURL=new String("");
	String contentType=new String("");	// TXT, IMG, VID or AUD
	int connectDelay;
	int sendReqDelay;
	int FBLatency;
	int cmpDL;
	int cSize;
	int headerSize;
	boolean cmpSuccess=true;
	String failReason=new String("");

	public void setFailure(String reason)
	{
		cmpSuccess=false;
		failReason=reason;
	}

	public String toString()
	{
		String Msg=new String("");
		Msg=Msg+"Comp URL\t: "+cmpURL+"\n";
		Msg=Msg+"Comp Type\t: "+contentType+"\n";
		Msg=Msg+"Comp Delay\t: "+connectDelay+" "+sendReqDelay+" "+FBLatency+" "+cmpDL+"\n";
		Msg=Msg+"Comp Size\t: "+cSize+" "+headerSize+"\n";
		if(!cmpSuccess)
			Msg=Msg+"Comp Fail\t: "+failReason+"\n";
		return Msg;
	}
}
