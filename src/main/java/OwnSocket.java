import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/*	This class is implemented for socket. It checks timeout and generates
	valid messages. It also connects to proxy when required.
*/
class OwnSocket
{
	public Socket s;
	public String sockErr;
	int SOCK_TIMEOUT=20000;	//Timeout value of 20 seconds
	String TOUT_MSG=new String("TIMEOUT");
	// Constructor for Local class connects the socket to Host at port and sets socket timeout
	OwnSocket(String URL,int port)
	{
		sockErr=new String("");
		try
		{
			if(Global.proxyStatus(URL))
				s=new Socket(Global.proxyURL,Global.proxyPort);		// Connect to proxy
			else
			{
				int first_slash=0;
				
				first_slash=URL.indexOf('/',URL.indexOf('/')+1);
				String host=URL.substring(first_slash+1,URL.indexOf('/',first_slash+1));
				s=new Socket(host,port);
			}	
		}
		catch(Exception e)
		{
			String temp=e.toString();
			// Keeps only the exception class name, so "java.net.UnknownHostException: x" becomes
			// "UnknownHostException".
			temp=temp.substring(0,temp.indexOf(':'));
			temp=temp.substring(temp.lastIndexOf('.')+1);
			sockErr=new String(temp);
		}
		try
		{
			if(s!=null)
				s.setSoTimeout(SOCK_TIMEOUT);
		}
		catch(SocketException se)
		{
			sockErr=new String(this.TOUT_MSG);
			System.out.println("OwnSocket : Timeout occured ");
			try
			{
				s.close();
			}
			catch(IOException IOe)
			{

			}
		}
	}
	// checks if any error occured during socket connect
	public boolean isErr()
	{
		// An empty sockErr means no error occurred.
		if(sockErr.length() > 0)
			return(true);
		else
			return(false);
	}
	public String getErr()
	{
		return(sockErr);		
	}
}
