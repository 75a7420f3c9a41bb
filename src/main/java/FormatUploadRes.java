import java.util.ArrayList;

/*	One stored transaction result as it is uploaded: the transaction text (Tres), and for
	each page its text (Page<i>) and the text of its components (PageD<i>).
*/
class FormatUploadRes
{
	String JobID=new String("");	// stays empty when no result waits
	int NumStep;
	String Stime=new String("");
	String jRes=new String("");
	ArrayList pgRes=new ArrayList();
	ArrayList pgDetailRes=new ArrayList();

	void addT(String t)
	{
		jRes=t;
	}
	void addP(String p)
	{
		pgRes.add(p);
	}
	void addD(String d)
	{
		pgDetailRes.add(d);
	}
}
