/*
 * Fetches one web component over a raw socket on its own thread and stores the outcome in a shared
 * result object. The constructor starts a worker thread that runs run. run builds an HTTP/1.0 GET,
 * reads the whole response into a string, splits off the header block and parses the status code.
 * A 200 text/html reply has its body saved to a file and parsed for image names, 3xx swaps the URL
 * for Location, and 4xx or 5xx records a failure. Every return in run is preceded by exactly one
 * exitThread call on the shared NumThread.
 */
import com.quiotix.html.parser.HtmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

//class that opens the socket to a component and fetches it on demand

class Component extends Thread implements HttpHeadGlobal
{
    /**
     * Separate thread wrapping this object; the constructor starts this one rather than the
     * Component thread itself, so run executes on a thread named Component.
     */
    Thread t= new Thread(this);
    ComponentResult CRLocal;
    ComponentDetails CDLocal;
    NumThread obSynch;

    Component(ComponentDetails CD, ComponentResult CR, NumThread obS)
    {
        t.setName("Component");
        this.CDLocal=CD;
        this.CRLocal=CR;
        this.obSynch=obS;
        System.out.println(" Component\t: "+CDLocal.cmpURL);
        // Started only after the three fields are assigned, so run sees them set.
        t.start();
    }

    public void run()
    {
        int rlen=0;
        long aTime, startTime, fbLat, endTime;
        String Header=new String(""),DocHead=new String("");
        byte[] tempBuffer=new byte[4096];
        int headerSize=0;
        int cSize=0;
        int firstByteDelay=0;

        // Taken before the request is built and the socket is opened, so connectDelay covers both
        // steps.
        startTime=new java.util.Date().getTime();
        String Req=new String(ConstructReq());
        OwnSocket s= new OwnSocket(CDLocal.cmpURL, CDLocal.cmpPort);
        if (s.isErr())
        {
            CRLocal.setFailure(s.getErr());
            CRLocal.cmpURL=CDLocal.cmpURL;
            obSynch.exitThread();
            return;
        }

        aTime=new java.util.Date().getTime();
        int connectDelay=(int) (aTime-startTime);
        int sendReqDelay;

        try
        {
            InputStream sin=s.s.getInputStream();
            OutputStream sout=s.s.getOutputStream();
            sout.write(Req.getBytes());

            long sendReqT=new java.util.Date().getTime();
            sendReqDelay=(int)(sendReqT-aTime);

            int first=0;
            // Reads to end of stream, so Header ends up holding both the header and the body;
            // firstByteDelay is measured from the end of the write to the first successful read.
            while ((rlen=sin.read(tempBuffer,0,4096)) >=0)
            {
                if (first==0)
                {
                    fbLat=new java.util.Date().getTime();
                    first=1;
                    firstByteDelay=(int)(fbLat-sendReqT);
                }
                Header=Header+new String(tempBuffer,0,rlen);
            }
            s.s.close();
        }

        catch (Exception e)
        {
            System.out.println("Component\t: Exception "+e);
            // e.g. "java.net.SocketTimeoutException: Read timed out" is cut at the colon and after
            // the last dot, giving "SocketTimeoutException".
            String exText=e.toString();
            // failure reason is the simple class name of the exception
            int colon=exText.indexOf(':');
            String exClass=colon<0 ? exText : exText.substring(0, colon);
            String reason=exClass.substring(exClass.lastIndexOf('.')+1);
            CRLocal.setFailure(reason);
            CRLocal.cmpURL=CDLocal.cmpURL;
            obSynch.exitThread();
            try
            {
                s.s.close();
            }
            catch(java.io.IOException ej)
            {}
            return;
        }

        endTime=new java.util.Date().getTime();
        // get the header from the received data put in Header
        DocHead = getHeader(Header);
        // Both sizes are String lengths of the decoded text; the body size is derived later as
        // cSize minus headerSize.
        headerSize+=DocHead.length();
        cSize+=Header.length();

        String statusCode=new String(""),cType=new String("");

        // With an empty header block, no delimiter is found and the reply is reported as
        // malformed.
        int lineEnd=DocHead.indexOf(Delim);
        if (lineEnd<0)
        {
            reportMalformed();
            return;
        }
        statusCode=DocHead.substring(0,lineEnd);
        int firstSpace=statusCode.indexOf(" ");
        // e.g. "HTTP/1.0 200 OK" gives firstSpace 8 and secondSpace 12, and the code at 121 takes
        // substring(9,12), which is "200".
        int secondSpace=firstSpace<0 ? -1 : statusCode.indexOf(" ",firstSpace+1);
        if (secondSpace<0)
        {
            reportMalformed();
            return;
        }
        statusCode=statusCode.substring(firstSpace+1,secondSpace);

        if (statusCode.equals("200"))
        {
            cType=getHeadParam(DocHead,"Content-Type");

            // Needs an exact, case-insensitive match, so a value carrying extra parameters does
            // not take this branch.
            if (cType.equalsIgnoreCase("text/html"))
            {
                int ind=0;
                String sub;
                ind=CDLocal.cmpURL.lastIndexOf('/');
                sub=new String(CDLocal.cmpURL.substring(ind+1));
                long time=new java.util.Date().getTime();
                String myFile=time+sub;

                File pageStore=new File(myFile);
                try
                {
                    pageStore.createNewFile();
                }
                catch (Exception pSE)
                {
                    System.out.println(" Error in creating file  "+pSE);
                }
                try
                {
                    FileWriter myFileR=new FileWriter(myFile,true);
                    // Starts at the end of the header block, so only the body is appended to the
                    // file.
                    myFileR.write(Header, DocHead.length(), Header.length()-DocHead.length());
                    sub="";
                    DocHead="";
                    myFileR.flush();
                    myFileR.close();
                }
                catch (Exception pSE)
                {
                    System.out.println(" exception in writing page to file "+pSE);
                }

                ArrayList obImageNames = new ArrayList();
                try (FileInputStream pageStore_r=new FileInputStream(myFile))
                {
                    // Reads the saved file back and walks the parsed document with a GetImgName
                    // visitor, which is handed System.out and the list.
                    new HtmlParser(pageStore_r).HtmlDocument().accept(new GetImgName(System.out, obImageNames));
                }
                catch (Exception eFRead)
                {
                    System.out.println(" Exception in opening file Exception "+eFRead);
                }
            } // content type = TEXT/HTML
        } // if status is 200

        if (statusCode.startsWith("3"))
        {
            // The new URL is copied into the result at 190 and the call is reported as a success;
            // cType is still empty here, so no contentType is set.
            CDLocal.cmpURL=getHeadParam(DocHead,"Location");
        } // if status 3XX

        if (statusCode.startsWith("4"))
        {
            CRLocal.setFailure(statusCode);
            CRLocal.cmpURL=CDLocal.cmpURL;
            obSynch.exitThread();
            return;
        } // if status 4XX
        if (statusCode.startsWith("5"))
        {
            CRLocal.setFailure(statusCode);
            CRLocal.cmpURL=CDLocal.cmpURL;
            obSynch.exitThread();
            return;
        } // if status 5XX
        CRLocal.cmpURL=CDLocal.cmpURL;

        // Only the prefix is compared, ignoring case, e.g. "image/png" gives IMG; if no prefix
        // matches, contentType is left unchanged.
        if (cType.regionMatches(true, 0, "text", 0, 4))
            CRLocal.contentType=new String("TXT");

        if (cType.regionMatches(true, 0, "image", 0, 5))
            CRLocal.contentType=new String("IMG");

        if (cType.regionMatches(true, 0, "video", 0, 5))
            CRLocal.contentType=new String("VID");

        if (cType.regionMatches(true, 0, "audio", 0, 5))
            CRLocal.contentType=new String("AUD");

        CRLocal.connectDelay=connectDelay;
        CRLocal.sendReqDelay=sendReqDelay;
        CRLocal.FBLatency=firstByteDelay;
        CRLocal.cmpDL=(int)(endTime-startTime);
        CRLocal.headerSize=headerSize;
        CRLocal.cSize=cSize-headerSize;
        obSynch.exitThread();
        return;
    } //Run

    /**
     * Used when the status line has no delimiter or fewer than two spaces.
     */
    private void reportMalformed()
    {
        CRLocal.setFailure("ProtocolException");
        CRLocal.cmpURL=CDLocal.cmpURL;
        obSynch.exitThread();
    }

    private String ProxyReq(String host, int port)
    {
        int delimindex=0;
        String protocol= new String("");

        // a URL with no path after the host gets "/"
        if (host.indexOf('/',8)<0)
            host=host+"/";
        delimindex=host.indexOf('/',8);
        protocol=host.substring(0,delimindex)+":"+port;
        host=protocol + host.substring(delimindex);
        return host;
    }

    private String ConstructReq()
    {
        String temp = new String("");
        String temp1 = new String("");
        // Proxied URLs get the port-qualified form and, after the request line, the ProxyAuth line
        // with Global.authUser.
        boolean proxy = Global.proxyStatus(CDLocal.cmpURL);

        if ( proxy ) {
            // proxy request
            temp = GET;
            temp1 = ProxyReq(CDLocal.cmpURL, CDLocal.cmpPort);
            temp = temp +  temp1;
        }
        else {
            temp = GET;
            temp1 =CDLocal.cmpURL;
            temp = temp +  temp1;
        }

        temp = temp +  HTTP10 + Delim;

        if ( proxy ) {
            temp = temp + ProxyAuth ;
            temp = temp + Global.authUser;
        }

        // end of request
        temp = temp + EndReq;
        return temp;
    }

    /**
     * Returns the text up to and including the delimiter that ends the first empty line, or "" if
     * there is none; stepping by 2 treats Delim as two characters long.
     */
    private String getHeader(String inp)
    {
        String header=new String("");
        int loc=0, lineEnd;
        String line;
        while (true)
        {
            lineEnd=inp.indexOf(Delim, loc);
            if (lineEnd <0)
                break;
            else
            {
                line=inp.substring(loc,lineEnd);
                if (line.equals(""))
                {
                    return new String(inp.substring(0,lineEnd+2));
                }
                loc=lineEnd+2;
            }
        }
        return header;
    }

    /**
     * Takes the first place param appears anywhere in the header, case-sensitively. e.g.
     * "Content-Type: text/html" followed by Delim gives "text/html". Returns "" if param or the
     * closing delimiter is missing.
     */
    private String getHeadParam(String header, String param)
    {
        String val=new String("");
        int x=0;
        int y=0;

        x=header.indexOf(param);
        if (x<0)
        {
            return val;
        }
        x=header.indexOf(" ",x);
        y=header.indexOf(Delim,x);

        if (y<0)
        {
            return val;
        }
        val=header.substring(x+1, y);
        return val;
    }

} // class component
