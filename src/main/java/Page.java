import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/*	
	This class contains code to store the page details and generate GET/POST message.
	This class generates requests as per given details and stores the results in 
	another class.
	GetImgTag is called if response is 2xx.	
	Page can be called from given test server or from proxy.
*/
class Page extends Thread implements HttpHeadGlobal
{
	Thread t;
	PageDetails PgLocal;
	PageResult PRLocal;
	ComponentDetails CmpDetail;
	ComponentResult CmpResult;
	Page(PageDetails Pg,PageResult PR)
	{
		// The download starts on its own thread as soon as the object is constructed.
		t=new Thread(this);
		t.setName("Page");	
		PgLocal=Pg;
		PRLocal=PR;
		t.start();
	}
	public void run()
	{
		// initialize all local variables
		String message=new String(""); 
		byte buffer[]=new byte[4096];
		int rlen=0;
		boolean headComp=false;		// Flag to check whether response header complete
		int connect=0,sendTime=0,FBLatency=0,overallDL;
		int imgSize=0,headSize=0;
		ComponentResult CmpLocal;
		String header=new String("");
		GetImgTag GetImg=null;
		boolean reqNotSent=true;
		int redirects=0;
		long startDL=new Date().getTime();
		// The loop repeats only after a 3xx reply, with PgLocal.URL replaced by the Location
		// value.
		while(reqNotSent)
		{
			message=new String(ConstructReq());
			PRLocal.PgURL=PgLocal.URL;
			OwnSocket os=new OwnSocket(PgLocal.URL,PgLocal.Port);	// Open a socket for the connection
			if(os.isErr())
			{
				PRLocal.setFailure(os.getErr());
				return;
			}
			long connectReq=new Date().getTime();
			// connect is milliseconds from the first attempt to an open socket. After a redirect
			// it still counts from the first attempt.
			connect=(int)(connectReq-startDL);
			try
			{	
				InputStream is=os.s.getInputStream();				// get InputStream
				OutputStream os1= os.s.getOutputStream();
				os1.write(message.getBytes());					// send request message
				
				long sendReq=new Date().getTime();				// getting time for the read which is also FLOWPTS time
				sendTime=(int)(sendReq-connectReq);
				int FR=0;
				// Got the Page message store it in a string buffer
				String tmpHead=new String(""); 
				int got200=0;
				while((rlen=is.read(buffer,0,4096))>=0)
				{
					
					// get the time at which FIRST read completes
					if(FR==0)
					{
						FR=1;
						long FirstRead=new Date().getTime();
						FBLatency=(int)(FirstRead-sendReq);	
					}
					// check if response header completed else find response header
					if(got200==0 )
					{
						// The header may span several reads, so reads are joined until the blank
						// line appears.
						tmpHead=tmpHead+(new String(buffer,0,rlen));
						header=getHeader(tmpHead);
						if(!(header.equals("")))
						{
							got200=1;
							headSize+=header.length();
						}
						// Now take decision on Response code
						if(got200!=0)
						{
							String code=new String("");
							int us=0;
							// The status line "HTTP/1.1 200 OK" yields "200", the text between the
							// first and second space.
							code=header.substring(0,header.indexOf(Delim));
							us=code.indexOf(" ");
							code=code.substring(us+1,code.indexOf(" ",us+1));
							if(code.startsWith("4"))	// some thing is wrong
							{
								PRLocal.PgURL=PgLocal.URL;
								PRLocal.setFailure(code);
								os.s.close();
								return;
							}
							if(code.startsWith("5"))	// some thing is wrong
							{
								PRLocal.PgURL=PgLocal.URL;
								PRLocal.setFailure(code);
								reqNotSent=false;
								os.s.close();
								return;
							}
							if(code.startsWith("2"))		// Pg code for content+Text of page,initialise local class
							{
								GetImg=new GetImgTag(PgLocal,PRLocal); 
								reqNotSent=false;				
							}
							if(code.startsWith("3"))	// redirected, follow the Location header
							{
								// a loop of redirects fails the page after 20, as the JDK's client does
								if(++redirects>20)
									throw new java.net.ProtocolException("too many redirects");
								String location=new String("");
								location=getHeadParam(header,"Location");
								// a path alone keeps the scheme and host of the page that answered
								if(location.startsWith("/"))
									location=PgLocal.URL.substring(0,PgLocal.URL.indexOf('/',8))+location;
								PgLocal.URL=location;
								os.s.close();
								// Leaving the read loop with reqNotSent still true sends a new
								// request to the redirect target.
								break;
							}
						}// end if got200!=0                          
					}// end if got200==0
					// got a complete header now can write body to Temp object

					if(got200!=0)
					{
						if(headComp)
						{
							GetImg.write(buffer,0,rlen);
							imgSize+=rlen;
						}
						else
						{
							headComp=true;
							int dataLen=header.length();
							// The read that completed the header may also hold body bytes. Those
							// are passed on here, and later reads are written whole.
							GetImg.write(tmpHead.getBytes(),dataLen,tmpHead.length()-dataLen);
							imgSize+=tmpHead.length()-dataLen;
						}
					}			
				}	// end while read
				// The server closed before the blank line that ends the header.
				if(got200==0)
					throw new java.net.ProtocolException("incomplete header");
				if(!reqNotSent)	{
					// reqNotSent is false here only after a 2xx reply created GetImg.
					GetImg.pageComplete();
				}
				// TCP Termination
				os.s.close();
			}	// end of try 
			catch(Exception e)
			{
				// Getting Error from High level socket error message to HTTP failure code	
				String temp=e.toString();
				temp=temp.substring(0,temp.indexOf(':'));
				temp=temp.substring(temp.lastIndexOf('.')+1);
				PRLocal.setFailure(temp);
				try
				{
					os.s.close();
				}
				catch(java.io.IOException ce)
				{}
				return;
			}	
		} // while reqNotSent
							
		long endDL=new Date().getTime();
		overallDL=(int)(endDL-startDL);	// Before we terminate the thread (returning
						// from function) calculate the overall DL time
		// Now Download of complete page was successful
		try
		{
			if(GetImg.t.isAlive())
			{
				// Waiting for GetImg keeps its results from arriving after the page result is
				// stored.
				GetImg.t.join();
			}
		}
		catch(InterruptedException ie)
		{
			// The page result is still recorded on interruption, without waiting for GetImg.
			System.out.println("Page\t: Thread Interrupted");
			long endTime=new Date().getTime();
			CmpLocal=new ComponentResult();
			CmpLocal.cmpURL=PgLocal.URL;
			CmpLocal.contentType=new String("TXT");
			CmpLocal.connectDelay=connect;
			CmpLocal.sendReqDelay=sendTime;
			CmpLocal.FBLatency=FBLatency;
			CmpLocal.cmpDL=overallDL;
			CmpLocal.cSize=imgSize;
			CmpLocal.headerSize=headSize;
			PRLocal.compRes.add(CmpLocal);
			PRLocal.PgURL=PgLocal.URL;
			int CompDL=(int)(endTime-startDL);
			PRLocal.CompleteDL=CompDL;
			PRLocal.setSize();
			return;
		}	
		long endTime=new Date().getTime();
		CmpLocal=new ComponentResult();
		CmpLocal.cmpURL=PgLocal.URL;
		CmpLocal.contentType=new String("TXT");
		CmpLocal.connectDelay=connect;
		CmpLocal.sendReqDelay=sendTime;
		CmpLocal.FBLatency=FBLatency;
		CmpLocal.cmpDL=overallDL;
		CmpLocal.cSize=imgSize;
		CmpLocal.headerSize=headSize;
		PRLocal.compRes.add(CmpLocal);
		PRLocal.PgURL=PgLocal.URL;
		PRLocal.CompleteDL=(int)(endTime-startDL);
		PRLocal.setSize();	
	}
	private String ProxyReq(String URL,int port)
	{
		int first_slash=0;
		// a URL with no path after the host gets "/"
		if(URL.indexOf('/',8)<0)
			URL=URL+"/";
		first_slash=URL.indexOf('/',8);
		String part1=URL.substring(0,first_slash);
		part1=part1+":"+port;
		URL=part1+URL.substring(first_slash);
		return URL;
	}
	// Constructs http request message and return it as a string
	private String ConstructReq()
	{
		String httpMethod=new String("");	// store the HTTP method 
		String obj;				// store the complete Object 
		// store the HTTP version; the reply is read to the server's close, so any version goes out as 1.0
		String httpVer=new String(HTTP10);
		// check if the request for Proxy
		boolean isProxy=false;
		isProxy=Global.proxyStatus(PgLocal.URL);
		if(PgLocal.Method.equalsIgnoreCase("Get"))
			httpMethod=GET;
		if(PgLocal.Method.equalsIgnoreCase("Post"))
		{
			httpMethod=POST;
		}	
		// A proxy request carries the absolute URL with the port.
		if(isProxy)
		{
			obj=httpMethod+ProxyReq(PgLocal.URL,PgLocal.Port);
		}
		else
			obj=httpMethod+PgLocal.URL;	// corresponding Object 	
		// If the HTTP method is GET append the parameter list to it
		if(PgLocal.Method.equalsIgnoreCase("Get") && PgLocal.PgParam.length() > 0)
		{
			obj=obj+"?";		// append separator '?'
			obj=obj+(paramReq(PgLocal.PgParam,PgLocal.DataSet));
		}
		obj=obj+httpVer+Delim;
		if(isProxy)
		{
			// The proxy auth header is sent only when a user name is configured.
			if(Global.authUser.length() > 0)
			{
				obj=obj+ProxyAuth+Global.authUser+Delim;
			}	
			obj=obj+Pragma+Delim;
		}	
		// if HTTP method is POST then attach parameter list to it
		if(PgLocal.Method.equalsIgnoreCase("Post")){
			// construct the parameter list
			String paramList=new String(paramReq(PgLocal.PgParam,PgLocal.DataSet));
			// attach the appropriate headers as per the data set specified
			obj=obj+contType+urlEncode+Delim;
			// Content-Length is the length of the encoded parameter string. The empty line after
			// it separates headers from body.
			obj=obj+contLen+paramList.length()+Delim;
			obj=obj+Delim;
			obj=obj+paramList;
		}
		obj=obj+Delim;	// reached the end of request
		return(obj);
	}
	// Builds "name=value&..." from '|' terminated parameter and value lists
	private String paramReq(String param, String data)
	{
		String tempBuf=new String("");
		int loop=0;
		int p_pos=0,d_pos=0,v_pos=0;
		while(true)
		{
			// Each name and value ends with '|', so "a|b|" with "1|2|" gives "a=1&b=2". data needs
			// at least as many entries as param.
			int p_end=param.indexOf('|',p_pos);
			if(p_end<0)
			{
				break;
			}
			v_pos=data.indexOf('|',d_pos);
			if(loop > 0)
				tempBuf=tempBuf+('&');
			String parameter=removeSpecial(param.substring(p_pos,p_end));
			String value=removeSpecial(data.substring(d_pos,v_pos));
			tempBuf=tempBuf+parameter+"="+value;
			p_pos=p_end+1;
			d_pos=v_pos+1;
			loop=loop+1;
		}
		return tempBuf;
	}
	private String removeSpecial(String st)
	{
		String modStr=new String("");
		String st_special=new String("$&+,/:;=?@\"<>#%{}|\\^~[]`\n");
					// store all special characters to be replaced
		char ch_replace[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		// Loop -> to replace characters
		for(int i=0;i<st.length();i++)
		{
			char curChar=st.charAt(i);
			byte b= (byte)st.charAt(i);
			if(st_special.indexOf(curChar)>=0)
			{
				// The character's low byte becomes two hex digits, so '&' gives "%26".
				String urlEncode=new String("%"+ch_replace[(b>>4) & 0xF] + ch_replace[b & 0xF]);
				modStr=modStr+urlEncode;
			}
			else
				modStr=modStr+st.charAt(i);
		}
		// Spaces become '+' only after encoding, so a literal '+' has already become "%2B".
		return modStr.replace(' ','+');
	}
	private String getHeader(String t)
	{
	     String header=new String("");
	     int len=0,poss=0;
	     String getV=new String("");
	     while(true)
	     {
		  len=t.indexOf(Delim,poss);
		  // Returns "" until the blank line that ends the header has arrived.
		  if(len < 0)
			 return header;
		  getV=t.substring(poss,len);
		  // an empty line marks the end of the header
		  if(getV.equals(""))
		  {
			// The header keeps its closing blank line. The +2 steps past Delim, which is taken as
			// two characters.
			header=new String(t.substring(0,len+2));
			break;
		  } 
		 poss=len+2;
	     }
	     return header;
	}

	private String getHeadParam(String header,String headParm)
	{
		String value=new String("");
		int start=0,end=0;
		start=header.indexOf(headParm);
		if(start < 0)
			return value;
		start=header.indexOf(" ",start);
		end=header.indexOf(Delim,start);
		if(end < 0)
			return value;
		value=header.substring(start+1,end);
		return value;
	}
}
