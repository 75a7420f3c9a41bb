/*	Pieces of the HTTP/1.0 requests that Page and Component build.
	Delim is two characters: the header parsing steps over it with +2.
*/
interface HttpHeadGlobal
{
	String GET="GET ";
	String POST="POST ";
	String HTTP10=" HTTP/1.0";
	String Delim="\r\n";
	String ProxyAuth="Proxy-Authorization: Basic ";
	String Pragma="Pragma: no-cache";
	String contType="Content-Type: ";
	String urlEncode="application/x-www-form-urlencoded";
	String contLen="Content-Length: ";
	// Ends the last header line and the header
	String EndReq=Delim+Delim;
}
