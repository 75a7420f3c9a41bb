import com.quiotix.html.parser.HtmlParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

/*	Stores the body of a page in a file, and once the page is complete finds its images
	and fetches each with a Component, never more at once than NumThread allows.
*/
class GetImgTag implements Runnable
{
	Thread t;
	PageDetails PgLocal;
	PageResult PRLocal;
	String pgFile;
	FileOutputStream out;

	GetImgTag(PageDetails Pg,PageResult PR)
	{
		t=new Thread(this);
		t.setName("GetImgTag");
		PgLocal=Pg;
		PRLocal=PR;
		// named like the pages Component stores: the time and the last part of the URL
		pgFile=new Date().getTime()+PgLocal.URL.substring(PgLocal.URL.lastIndexOf('/')+1);
		try
		{
			out=new FileOutputStream(pgFile);
		}
		catch(Exception e)
		{
			System.out.println("GetImgTag\t: Error in creating file "+e);
		}
		PRLocal.setFname(pgFile);
	}
	// a part of the page body
	void write(byte b[],int off,int len)
	{
		try
		{
			out.write(b,off,len);
		}
		catch(Exception e)
		{
			System.out.println("GetImgTag\t: Error in writing file "+e);
		}
	}
	// the whole body has been written: fetch the images on t
	void pageComplete()
	{
		try
		{
			out.close();
		}
		catch(Exception e)
		{
			System.out.println("GetImgTag\t: Error in closing file "+e);
		}
		t.start();
	}
	public void run()
	{
		ArrayList names=new ArrayList();
		try
		{
			FileInputStream in=new FileInputStream(pgFile);
			new HtmlParser(in).HtmlDocument().accept(new GetImgName(System.out,names));
			in.close();
		}
		catch(Exception e)
		{
			System.out.println("GetImgTag\t: Exception in parsing page "+e);
		}
		NumThread obSynch=new NumThread();
		for(int i=0;i<names.size();i++)
		{
			String src;
			try
			{
				src=new URL(new URL(PgLocal.URL),(String)names.get(i)).toString();
			}
			catch(Exception e)
			{
				System.out.println("GetImgTag\t: Bad image URL "+e);
				continue;
			}
			ComponentResult CR=new ComponentResult();
			PRLocal.addCmp(CR);
			// take a free slot, waiting for a Component to exit when there is none
			synchronized(obSynch)
			{
				while(obSynch.curVal()<=0)
				{
					obSynch.waitAnyExit(true);
					obSynch.waitExitThread();
				}
				obSynch.decrease();
			}
			new Component(new ComponentDetails(src,PgLocal.Port),CR,obSynch);
		}
		obSynch.exitPage();
	}
}
