import com.quiotix.html.parser.HtmlVisitor;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Map;

/*	Collects the SRC of each IMG tag of a page into a list, and prints it */
class GetImgName extends HtmlVisitor
{
	PrintStream out;
	ArrayList names;

	GetImgName(PrintStream out,ArrayList names)
	{
		this.out=out;
		this.names=names;
	}

	public void visitTag(String name,Map<String,String> attributes)
	{
		String src=attributes.get("src");
		if(name.equals("img") && src!=null)
		{
			names.add(src);
			out.println(" GetImgName\t: "+src);
		}
	}
}
