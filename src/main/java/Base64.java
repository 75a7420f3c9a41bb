/*	Base64 encoding of the proxy credential "user:password" */
class Base64
{
	static String encode(String s)
	{
		return java.util.Base64.getEncoder().encodeToString(s.getBytes());
	}
}
