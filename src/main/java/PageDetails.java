/*	The details of one page to be requested: method, HTTP version, URL, port,
	and the '|' terminated parameter names and values.
*/
class PageDetails
{
	String Method;
	String HTTPV;
	String URL;
	int Port;
	String PgParam;	// parameter names, each ending with '|'
	String DataSet;	// parameter values, each ending with '|'
	String Keyword;

	PageDetails(String method,String httpv,String url,int port,String param,String dataSet,String keyword)
	{
		Method=method;
		HTTPV=httpv;
		URL=url;
		Port=port;
		PgParam=param;
		DataSet=dataSet;
		Keyword=keyword;
	}
	// Sets the parameter names and their values
	void setPgParam(String param,String dataSet,String keyword)
	{
		PgParam=param;
		DataSet=dataSet;
		Keyword=keyword;
	}
}
