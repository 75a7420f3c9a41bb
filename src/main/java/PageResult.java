import java.io.File;
import java.util.ArrayList;

// this class contains the complete result from a page download.

class PageResult
{
	 String PgURL;// String object to store Page URL 
	 ArrayList compRes;// List to store the component results
	 int completeSize;//int to store the page size
	 int CompleteDL; //int to store page download time
	 int NumComp; // Integer field to store the number of components
        boolean pgSuccess; // boolean true if the download is successful
        String failReason; // failure reason in case of failure
        String pgFile; // Name of the file where the page is stored


	// constructor
	PageResult()
	{
                PgURL = new String("");
	        compRes = new ArrayList(); // initialize the array list object.
	        completeSize = 0; // reset the size to zero
	        CompleteDL = 0;
	        NumComp = 0;
                // A page counts as successful until setFailure is called, and nothing shown sets
                // it back.
                pgSuccess = true;
                failReason = new String("");
                pgFile = new String("");
         }


        // add the component.
        public void addCmp(ComponentResult newComp)
        {
         // add the new component to the list
          compRes.add(newComp);
         }

         public void setFname(String InFName)
         {
             //copy the file name.
             pgFile = new String(InFName);
             System.out.println("PageResult\t: File name " + pgFile);
         }

   // set page size.
	 public void setSize()
	 {
            	ComponentResult tempComp ; //temp object to store reference
                int i;

                // Size is rebuilt from scratch on each call, so repeated calls do not double
                // count.
                completeSize = 0; //reset the complete size

                // find the size of each component....
                for(i = 0; i< compRes.size(); i++)
	          {
	           // The list is untyped, so any element that is not a ComponentResult throws
	           // ClassCastException here.
	           tempComp = (ComponentResult) (compRes.get(i)); // get the stored component.
	           completeSize += tempComp.cSize; // add the component size to the complete size
	          }

                 // The loop leaves i equal to compRes.size(), so the count always matches the list
                 // as of this call; components added later are not counted until setSize runs
                 // again.
                 NumComp = i; // set the number of components.
	       }

        public void setFailure(String InFailReason)
        {
          pgSuccess = false;
          failReason = InFailReason;
        }


	 // print out the object. - all components.
	 public String toString()
	 {
            int i; // int to get the position of the object in the array

	    String printObj; // String object to store printable output

	    printObj = "";
	    printObj = printObj + "**** \n";
 	    printObj = printObj + "Page URL\t: " + PgURL + "\n";
	    printObj = printObj + "Page Delay: " + CompleteDL+"\n";
	    printObj = printObj + "Page Size\t: " + completeSize+"\n";
 	    // Size and count show the values from the last setSize call, not the current list.
 	    printObj = printObj + "Page Comp\t: " + NumComp + "\n";

 	    // loop through all the components and print them.
	 	for(i = 0; i< compRes.size(); i++)
	 	  {
           	  ComponentResult po =  (ComponentResult) compRes.get(i); // get the object to display
                  printObj = printObj+po.toString();
                  }

          printObj = printObj + "**** \n";
          return printObj;
	  }


        // delete the file
        public boolean delPageFile()
        {
        // delete the file
        File fObj = new File(pgFile);

        boolean delStatus = false;
        try
        {
          // A false result, with no message, means the file was not removed; delete failures
          // surface through the return value rather than an exception.
          if (fObj.delete() == true) // will delete the file from local disk
          {
            System.out.println("PageResult\t: Deleted File " + pgFile);
            delStatus = true;
          }
        } //end of try
        catch(Exception e)
          {
            System.out.println("PageResult\t: Error in Deleting the file " + e);
            delStatus = false;
          }
        return delStatus;
        } // end of delPageFile

   } //end of PageResult class
