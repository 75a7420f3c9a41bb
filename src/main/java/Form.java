/*
 * Builds and shows an AWT window of labelled text fields, then hands their contents to another
 * thread. The event thread runs actionPerformed, which copies every field into the public fields,
 * sets done and wakes waiters. waitForInfo is synchronized on the same Form and waits until done
 * is true. Both methods hold this Form's monitor, so a caller woken in waitForInfo sees the copied
 * values.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*	The setup window: asks for the delegate's registration info and its proxy settings.
	waitForInfo() returns once the button is pressed, with the public fields filled.
*/
class Form extends Frame implements ActionListener
{
	public String name,email,region,city,link,os,priv;
	public boolean usePr;
	public String proxyURL,proxyUsr,proxyPass,noProxy;
	public int proxyPort;

	TextField tName=new TextField(30),tEmail=new TextField(30),tRegion=new TextField(30),
		tCity=new TextField(30),tLink=new TextField(30),tOs=new TextField(30),tPriv=new TextField(30);
	Checkbox cProxy=new Checkbox("Use an HTTP proxy");
	TextField tProxyURL=new TextField(30),tProxyPort=new TextField(30),tProxyUsr=new TextField(30),
		tProxyPass=new TextField(30),tNoProxy=new TextField(30);
	Button bOk=new Button("Register");
	boolean done=false;

	Form()
	{
		super("Delegate setup");
		// Zero rows and two columns, so each addField call fills exactly one label-and-field row.
		setLayout(new GridLayout(0,2));
		addField("Name",tName);
		addField("Email",tEmail);
		addField("Region",tRegion);
		addField("City",tCity);
		addField("Link",tLink);
		addField("OS",tOs);
		addField("Priv",tPriv);
		add(cProxy);
		// Fills the second cell of the checkbox row so the following labels stay in the left
		// column.
		add(new Label(""));
		addField("Proxy host",tProxyURL);
		addField("Proxy port",tProxyPort);
		addField("Proxy user",tProxyUsr);
		tProxyPass.setEchoChar('*');
		addField("Proxy password",tProxyPass);
		addField("No proxy for URL",tNoProxy);
		add(new Label(""));
		add(bOk);
		bOk.addActionListener(this);
		pack();
		setVisible(true);
	}
	private void addField(String label,TextField field)
	{
		add(new Label(label));
		add(field);
	}
	public synchronized void actionPerformed(ActionEvent e)
	{
		name=tName.getText();
		email=tEmail.getText();
		region=tRegion.getText();
		city=tCity.getText();
		link=tLink.getText();
		os=tOs.getText();
		priv=tPriv.getText();
		usePr=cProxy.getState();
		proxyURL=tProxyURL.getText();
		try
		{
			// The text is trimmed first, so " 8080 " gives 8080, while a blank or non-numeric
			// entry such as "80a" falls to 0.
			proxyPort=Integer.parseInt(tProxyPort.getText().trim());
		}
		catch(NumberFormatException ne)
		{
			proxyPort=0;
		}
		proxyUsr=tProxyUsr.getText();
		proxyPass=tProxyPass.getText();
		noProxy=tNoProxy.getText();
		// done is set only after every field is copied, and notifyAll runs under the monitor, so
		// the waiter cannot leave its loop with fields unfilled.
		done=true;
		notifyAll();
	}
	// blocks until the button is pressed
	public synchronized void waitForInfo()
	{
		while(!done)
		{
			try
			{
				wait();
			}
			catch(InterruptedException ie)
			{
				// An interrupt is only logged, and the loop goes on waiting until done is true.
				System.out.println("Form\t: Interrupted");
			}
		}
	}
}
