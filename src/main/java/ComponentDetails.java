/*	The URL and port of one component (an image) of a page */
class ComponentDetails
{
	String cmpURL;
	int cmpPort;

	ComponentDetails(String url,int port)
	{
		cmpURL=url;
		cmpPort=port;
	}
}
