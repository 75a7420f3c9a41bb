/*
 * Keeps a job profile file made of blocks that open with a "#JPRO…" line followed by JOBID and
 * TYPE lines. getProfiles downloads each pending job's profile through a Page thread and appends
 * it to the file. getListJobs and getJobDetails scan the file line by line, matching key prefixes,
 * and build job summaries or one job's page list. purgeExpired copies every block except one to a
 * temporary file, then swaps that file in. All methods are static synchronized, so reads, appends
 * and rewrites of the file run one at a time.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 *The Profile class processes the job profile file.
 */

class Profile{

	/**
	 * Read once when the class loads; getProfiles looks up Global.getProfileFileName() again on
	 * every pass instead of using this value.
	 */
	static final String pfName	= new String(Global.getProfileFileName());

	/**
	 * Downloads the profile of each pending job and appends it to the
	 * profile file.
	 * @param    ListProfiles list of PendingJob entries
	 */

	 public static synchronized 
		void getProfiles(ArrayList ListProfiles){
		PageDetails	pd;
		int i;
		String eolToken;
		eolToken = new String("|");
		String ProfileToken;
		String ProfileEndToken;
		Page pgThread;
		PageResult prs;
		String finalProfile;

		// Each entry is handled to completion, downloaded, appended and its page file deleted,
		// before the next one starts.
		for (i=0; i < ListProfiles.size(); i++) {
			PendingJob pr = (PendingJob) ListProfiles.get(i);
			String JobID	= pr.Jid;
			String JType	= pr.JType;

			// Request the profile for each ID
			ProfileToken	= "JobID"	+ eolToken
					+ "JType"	+ eolToken;

			// ProfileToken holds the literal field names and ProfileEndToken the matching values,
			// both ending in the separator; for Jid "42" and JType "A" they are "JobID|JType|" and
			// "42|A|".
			ProfileEndToken	= JobID	+ eolToken
					+ JType	+ eolToken;

			prs = new PageResult();
			pd  = Global.getJobDlDetail();
			pd.setPgParam(ProfileToken,ProfileEndToken,"");			
			pgThread	= new Page(pd,prs);
			// Try and wait for thread to finish
			try {
				// Blocks until the Page thread ends so that prs.pgFile is read only afterwards; if
				// the wait is interrupted, the message is printed and the file is still read.
				pgThread.t.join();
			} catch (InterruptedException e) {
				System.out.println("Profile : Thread Interrupted");
			}

			finalProfile	= prs.pgFile;

			// Store with Profile name from profile file static name
			String dp	= new String(Global.getProfileFileName());
			// Read the profile and store to a consolidated file
			try	(FileReader profileReader	= new FileReader(finalProfile);
				FileWriter profileWriter = new FileWriter(dp,true)) {
				// The writer opens the profile file in append mode, and the page file is copied in
				// 4096-character chunks until read returns no more characters.
				char[] buffer = new char[4096];
				int readcount = 0;
				char nl		  = 0x0a;

				while ((readcount = profileReader.read(buffer,0,4096)) > 0)
					profileWriter.write(buffer,0,readcount);

				// A trailing line feed keeps the next appended profile from starting on this
				// profile's last line.
				profileWriter.write(nl);
			}

			catch (Exception e)	{
				System.out.println("Profile\t: Exception in writing page to file " + e);
			}

			// Runs even when copying failed, because that exception is caught above.
			prs.delPageFile();

		} // for for each profile details	

	} // END OF METHOD

	/**
	 * Reads the profile file and returns the list of jobs in it, skipping
	 * entries whose job ID and type are already listed.
	 * @return	list of JobInfo
	 */

	public static synchronized ArrayList getListJobs(){

		JobInfo jr;
		ArrayList<JobInfo> LocalListProfiles = new ArrayList<JobInfo>();

		try (BufferedReader in = new BufferedReader(new FileReader(pfName))) {
			String str = new String("");
			String JID = new String("");
			String JType = new String("");


			Date FR = new Date();
			Date TO = new Date();
			String TempDate;

			// to read a date format ... yyyy-MM-dd
			String pattern ;
			SimpleDateFormat sdf;

			// These values are not reset between blocks, so a block missing a line inherits the
			// value from the previous block.
			int START	= 0;
			int END		= 0;
			int NUMSAMP	= 0;
			int NUMSTEP	= 0;


			// Each line is tested against every prefix, and each matching line keeps the token
			// that follows its key.
			while ((str = in.readLine()) != null) {
				if ( str.startsWith("#JPROFILE")){
				}

				if ( str.startsWith("JOBID")){
					StringTokenizer st1	= new StringTokenizer(str);
					st1.nextToken();
					JID = st1.nextToken();
				}

				if ( str.startsWith("TYPE")){
					StringTokenizer st1	= new StringTokenizer(str);
					st1.nextToken();
					JType = st1.nextToken();
				}

				if ( str.startsWith("FROM")){
					StringTokenizer st1	= new StringTokenizer(str);
					st1.nextToken();
					TempDate	= new String(st1.nextToken());

					pattern = "yyyy-MM-dd";
					sdf = new SimpleDateFormat();
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					sdf.applyPattern(pattern);
					// Parsing with a ParsePosition returns null instead of throwing when the text
					// does not match; "FROM 2020-01-02", for example, yields midnight GMT of that
					// day.
					FR = sdf.parse(TempDate, new ParsePosition(0));

				}

				if ( str.startsWith("TO")){
					StringTokenizer st1	= new StringTokenizer(str);
					st1.nextToken();
					TempDate	= new String(st1.nextToken());

					pattern = "yyyy-MM-dd";
					sdf = new SimpleDateFormat();
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					sdf.applyPattern(pattern);
					TO = sdf.parse(TempDate, new ParsePosition(0));

				}

				if ( str.startsWith("START")){
					StringTokenizer st1	= new StringTokenizer(str);
					st1.nextToken();
					// A non-numeric value throws NumberFormatException, which the IOException
					// handler does not catch, so it leaves the method.
					START = Integer.parseInt(st1.nextToken());
				}

				if ( str.startsWith("END")){
					StringTokenizer st1	= new StringTokenizer(str);
					st1.nextToken();
					END	= Integer.parseInt(st1.nextToken());
				}

				if ( str.startsWith("NUMSAMP")){
					StringTokenizer st1	= new StringTokenizer(str);
					st1.nextToken();
					NUMSAMP	= Integer.parseInt(st1.nextToken());
				}

				if ( str.startsWith("NUMSTEP")){
					StringTokenizer st1	= new StringTokenizer(str);
					st1.nextToken();
					NUMSTEP	= Integer.parseInt(st1.nextToken());
				}

				if ( str.startsWith("#JSTOP")){
					// A "#JSTOP" line closes a block and turns the values gathered so far into one
					// entry.
					jr = new JobInfo(JID,JType,FR,TO,START,END,NUMSAMP,NUMSTEP);

					boolean AlreadyFlag	= false;
					for (int i2=0; i2 < LocalListProfiles.size(); i2++) {
						JobInfo listed = LocalListProfiles.get(i2);
						// Duplicates are matched on exact, case-sensitive ID and type; the first
						// block wins and later ones are only reported.
						if (listed.JobID.equals(jr.JobID) && listed.Jtype.equals(jr.Jtype)) {
							AlreadyFlag	= true;
							System.out.println("Profile     : Already present " + jr.JobID);
						}
					}

					if (AlreadyFlag == false) LocalListProfiles.add(jr);
				}
			}

		} catch (IOException e) {
			System.out.println("Profile : IOException"+e);
		}

		// After an IOException the entries collected before the error are returned, which can be
		// an empty list.
		return LocalListProfiles;

	}

	/**
	 * Returns a specific JOB's details
	 * @param 	inJobID job ID to look up
	 * @param 	inJobType job type to look up
	 * @return	JobDetails
	 */

	public static synchronized JobDetails getJobDetails(String inJobID,
														String inJobType) {

		JobDetails jd = new JobDetails();
		PageDetails pd;

		String str = new String("");
		String JobID = new String("");
		String JobType = new String("");
		String Method = new String("");
		String Version = new String("");
		String URL = new String("");
		String  Param = new String("");
		String DataSet = new String("");
		String Keyword = new String("");
		int Port = 0;

		int TempNum;
		boolean  getJobID = false;
		// Set once the end of the requested job's profile has been reached
		boolean  jobDone = false;

		try (BufferedReader in = new BufferedReader(new FileReader(pfName))) {
			int setNumber = 0;

			// The loop ends at end of file or once jobDone marks the end of the requested job's
			// block, so later blocks are never read.
			while ((str = in.readLine()) != null && jobDone == false) {
				if ( str.startsWith("#JPROFILE")){
				}

				if ( str.startsWith("#JEN")){
                                        // Reaching "#JEN" after a match finishes the search; for
                                        // an unmatched block the flag stays false.
                                        if ( getJobID == true ) {
                                                jobDone = true;
                                                jd.JobID    = inJobID;
                                        }
                                        else getJobID = false;

				} else {

					if ( str.startsWith("JOBID")){
						StringTokenizer st1	= new StringTokenizer(str);
						st1.nextToken();
						JobID = st1.nextToken();
						// 2nd line with JType

						str = in.readLine();

						if ( str.startsWith("TYPE")){
							StringTokenizer st2	= new StringTokenizer(str);
							st2.nextToken();
							JobType = st2.nextToken();
						}

						// ID and type are compared ignoring case, unlike the exact match in
						// getListJobs.
						if (inJobID.equalsIgnoreCase(JobID) && inJobType.equalsIgnoreCase(JobType) ) {
								getJobID = true;
								continue;
						}

					}

					if ( getJobID == true ) {

						if ( str.startsWith("NUMSET")){
							StringTokenizer st1	= new StringTokenizer(str);
							st1.nextToken();
							TempNum	= Integer.parseInt(st1.nextToken());

							// Randomizing the DATA set usage.
							if ( TempNum > 0 ) {
								// Chooses a data set from 1 to TempNum; for NUMSET 3 and a random
								// draw of 0.47, 47 % 3 = 2, so setNumber becomes 3.
								setNumber = ((int)(Math.random()*100)) % TempNum ;
								setNumber = setNumber + 1;
							}
						}

						if ( str.startsWith("HTTPM") ) {
							StringTokenizer st1	= new StringTokenizer(str);
							st1.nextToken();
							Method = st1.nextToken();
						}

						if ( str.startsWith("HTTPV") ) {
							StringTokenizer st1	= new StringTokenizer(str);
							st1.nextToken();
							Version = st1.nextToken();
						}

						if ( str.startsWith("URL") ) {
							StringTokenizer st1	= new StringTokenizer(str);
							st1.nextToken();
							URL = st1.nextToken();
						}

						if ( str.startsWith("PORT")){
							StringTokenizer st1	= new StringTokenizer(str);
							st1.nextToken();
							Port	= Integer.parseInt(st1.nextToken());
						}

						// Expects "PARAM { value }"; a value of NONE leaves Param unchanged.
						if ( str.startsWith("PARAM")){
							StringTokenizer st1	= new StringTokenizer(str);
							st1.nextToken();
							String one = new String("");
							String two = new String("");
							String three = new String("");
							one =  st1.nextToken();
							two =  st1.nextToken();
							three =  st1.nextToken();

							if ( (one.equalsIgnoreCase("{")) && (three.equalsIgnoreCase("}"))) {
								if (!two.equalsIgnoreCase("NONE"))
									Param = two;
							}

						}

						// DATASET and KEYWORD lines are used only after NUMSET has set a positive
						// set number, and only the line whose number equals it.
						if ( str.startsWith("DATASET") && setNumber > 0 ) {
							StringTokenizer st1	= new StringTokenizer(str);
							st1.nextToken();

							TempNum = Integer.parseInt(st1.nextToken());
							if ( setNumber == TempNum ) {
								String one = new String("");
								String two = new String("");
								one = st1.nextToken();

								// For "DATASET 2 { a b c }" with setNumber 2, DataSet becomes "a",
								// then "a b", then "a b c", with the closing brace dropped.
								if (one.equals("{")) {
									one =  st1.nextToken();
									if (!one.equalsIgnoreCase("NONE")) {
										DataSet = one;
									}

								while (st1.hasMoreTokens()) {
									two = new String("");
									two = st1.nextToken();
									if ( !two.equals("}") ) {
										DataSet = DataSet + " " + two;
									 }
								  }
							   }
							}
						}

						if ( str.startsWith("KEYWORD") && setNumber > 0  ) {
							StringTokenizer st1	= new StringTokenizer(str);
							st1.nextToken();
							TempNum = Integer.parseInt(st1.nextToken());
							if ( setNumber == TempNum ) {
								String one = new String("");
								String two = new String("");
								String three = new String("");
								one =  st1.nextToken();
								two =  st1.nextToken();
								three =  st1.nextToken();

								// Expects "KEYWORD n { word }", taking the single word between the
								// braces unless it is NONE.
								if ( (one.equalsIgnoreCase("{")) && (three.equalsIgnoreCase("}"))) {
									if (!two.equalsIgnoreCase("NONE"))
										Keyword = two;
								}
							}
						}

						// Field values are not cleared after a page is added, so each "#ENDPAG"
						// page keeps earlier pages' values for any keys its own lines do not set.
						if ( str.startsWith("#ENDPAG")) {
							pd = new PageDetails(Method,Version,URL,Port,Param,DataSet,Keyword);
							jd.ListPageDetails.add(pd);
						}
					}

				}

			}

		} catch (IOException e) {
			System.out.println("Profile : IOException"+e);
		}
		// If the job is not found, jd is returned with no page details and its JobID left unset by
		// this method.
		return jd;
	}

	/**
	 * Removes a job's profile from the profile file.
	 * @param 	inJID job ID to remove
	 * @param 	inJType job type to remove
	 */

	public static synchronized void purgeExpired(String inJID, String inJType){

		System.out.println("Purging "+inJID+"  "+inJType);
		// beside the profile file, so that the rename below stays on its file system
		String temp	= new String(Global.BASE_DIR_CONF+"monitor.tmp");
		// Creates the temporary file if it does not exist yet; FileWriter below then truncates it.
		File ftmp	= new File(temp);
		if (ftmp.exists() == false) {
			try
			{
				ftmp.createNewFile();
			}
			catch (Exception e)
			{
				System.out.println(" Error in creating file : Profile.java " + e);
			}
		}

		try (BufferedWriter out	=	new BufferedWriter(new FileWriter(temp));
			BufferedReader in	=	new BufferedReader(new	FileReader(pfName))) {

			String inString	=	"";
			boolean skipping	=	false;
			String JProfileLine	= "";
			String JobIDLine	= "";
			String StrTokLine	= "";

			while ((inString=in.readLine())	!=	null) {
				// Look for the start of a profile
				if (inString.startsWith("#JPRO")) {
					JProfileLine	= inString;
					JobIDLine		= in.readLine();
					StrTokLine		= in.readLine();


					StringTokenizer st2 =	new	StringTokenizer(JobIDLine);
					st2.nextToken();
					String rJID			= st2.nextToken();



					st2 					= new StringTokenizer(StrTokLine);
					st2.nextToken();
					String rJT			= st2.nextToken();

					// On a match ignoring case, the three header lines are dropped and skipping
					// starts.
					if(rJID.equalsIgnoreCase(inJID) && rJT.equalsIgnoreCase(inJType) ) {
						skipping	=	true;
						continue;
					}

					out.write(JProfileLine,0,JProfileLine.length());
					out.newLine();
					out.write(JobIDLine,0,JobIDLine.length());
					out.newLine();
					out.write(StrTokLine,0,StrTokLine.length());
					out.newLine();
					continue;
				}
				
				
				
				// The "#JEN" line that closes a purged block is dropped as well, and copying
				// resumes after it.
				if (inString.startsWith("#JEN") && skipping == true) {
					skipping	= false;
					continue;
				}
				// Copy every line outside the purged profile

				if (skipping == false ) {

					out.write(inString,0,inString.length());
					out.newLine();
				}
			}

			// Both files are closed before the delete and rename, so the data is written out
			// first; the try block closes them again at the end.
			out.flush();
			out.close();
			in.close();

			File fp	= new File(pfName);
			File ft	= new File(temp);
			// The temporary file replaces the profile file only if the delete succeeds; otherwise
			// the original stays and the copy is left in monitor.tmp.
			if (fp.delete() == true) {
				ft.renameTo(fp);
			}

		} catch (Exception e) {
			System.out.println("Profile\t: Error in file IO " + e);
		}

	}  
}
