import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
Class Result, to store the results of the Job.
Handles the file IO operations regarding the results 

@see Global
*/

class Result{
	/**
	Index field, initialised to zero 
	*/
	int index;
	
	/**
	Constructor for this Class 
	*/
	Result(){
		index = 0;
	}
	
	/**
	Method to write the transaction results contained in
	the TransResult object to the File 
	@param tr, the TransResult object containing the results of the transaction 
	@return true if the operation is successful, else false 
	@see TransResult
	*/
	synchronized static boolean submitTr(TransResult tr){

		String fileName = new String( Global.getResultFileName());
		FileWriter outputFW = null;
		
		try{
			// Each call appends one job block, so the file can hold many jobs one after another.
			outputFW = new FileWriter(fileName, true);  // append the results to file if already present
			
			// The section markers written here are what getResult, markUploaded and purgeUploaded
			// look for, so their text must stay in step with the prefixes tested there.
			outputFW.write(new String("###JSTART\n"));   
			outputFW.write(new String("JID "+tr.JobID+"\n"));
			outputFW.write(new String("STM "+tr.StartTime+"\n"));
			outputFW.write(new String("NUM "+tr.NumSteps+"\n"));
			outputFW.write(new String("ETE "+tr.EtoE+"\n"));
			if(!tr.trSuccess){
				outputFW.write(new String("ERR 1\n"));
				outputFW.write(new String("FSN "+tr.failAt+"\n"));
			}else{
				outputFW.write(new String("ERR 0\n"));
				outputFW.write(new String("FSN 0\n"));
			}
			outputFW.write(new String("###JSTOP\n"));
			
			int p = 0; 
			
			for(p=0; p<tr.ListPageRes.size(); p++){
				PageResult page = ((PageResult)tr.ListPageRes.get(p));
				outputFW.write(new String("##PSTART\n"));
				outputFW.write(new String("URL "+page.PgURL+"\n"));
				outputFW.write(new String("SIZ "+page.completeSize+"\n"));
				outputFW.write(new String("DEL "+page.CompleteDL+"\n"));
				outputFW.write(new String("CMP "+page.NumComp+"\n"));
				if(!page.pgSuccess){
					outputFW.write(new String("ERR 1\n"));
					outputFW.write(new String("FRS "+page.failReason+"\n"));
				}else{
					outputFW.write(new String("ERR 0\n"));
					// A successful page still gets an FRS line, with an empty value.
					outputFW.write(new String("FRS \n"));
				}
				outputFW.write(new String("##PEND\n"));
				int c=0;
				
				outputFW.write(new String("##CSTART\n"));
				for(c=0; c<page.compRes.size(); c++){
					ComponentResult comp = ((ComponentResult)page.compRes.get(c));
					outputFW.write(new String("URL "+comp.cmpURL+"\n"));
					outputFW.write(new String("CNT "+comp.contentType+"\n"));
					outputFW.write(new String("DEL "+comp.connectDelay+" "+comp.sendReqDelay+
												" "+comp.FBLatency+" "+comp.cmpDL+"\n"));
					outputFW.write(new String("SIZ "+comp.cSize+"\n"));
					outputFW.write(new String("HDS "+comp.headerSize+"\n"));
					// Components write ERR and FRS lines only on failure, and each component ends
					// with a "#" line.
					if(!comp.cmpSuccess){
						outputFW.write(new String("ERR 1\n"));
						outputFW.write(new String("FRS "+comp.failReason+"\n"));
					}
					outputFW.write(new String("#\n"));
					
				}
				
				outputFW.write(new String("##CEND\n"));
			}
			
			outputFW.write(new String("###JEND\n"));
			
			outputFW.flush();
			outputFW.close();
		}catch(Exception e){
			System.out.println(" exception in writing page to file : Result.java "+e);
			return false;
		}
		return true;		
	}	

	/**
	Method to delete the files, which contain the HTML page
	components downloaded in the transaction
	@param result, TransResult obj which contains the results of 
	the transactions performed 
	@see TransResult
	*/
	static void delPageFiles(TransResult result){
		String pgFile;
		
		for(int p = 0; p < result.ListPageRes.size(); p++){
			pgFile = ((PageResult)result.ListPageRes.get(p)).pgFile;
			File file = new File(pgFile);
			System.out.println("Result : Calling Delete File "+pgFile);
			
			try{				
				if(file.delete()){
					System.out.println("Result\t: Deleted File "+pgFile);
				}
			}catch(Exception e){
				System.out.println("Result\t: Error in Deleting the file "+e);
			}
		}
	}
	
	/**
	Method to get the results of the transaction and submit 
	it to a FormatUploadRes object
	@param upload, FormatUploadRes reference to store the 
	transaction results
	@see FormatUploadRes
	*/
	synchronized static void getResult(FormatUploadRes upload){
		BufferedReader input = null;
		String tranLines = new String("");
		String pageLines = new String("");
		String compLines = new String("");
		int inTrans = 0, inPage = 0, inComp = 0;
		String fileName = new String( Global.getResultFileName());
		boolean inJob = false;
		
		try{
			input = new BufferedReader(new FileReader(fileName));
			String line = new String("");
			
			// Blocks already marked "###JUPLD#" do not start with "###JSTA", so this finds the
			// first job not yet uploaded.
			while((line = input.readLine()) !=null){
				if(line.startsWith("###JSTA")){
					inJob = true;
					break;
				}
			}//end of while 
			
			while(((line = input.readLine()) !=null) && inJob){
								
				// Clearing inJob stops the loop, so only one job is handed to the FormatUploadRes
				// per call.
				if(line.startsWith("###JEN")){
					//end the job 
					
					inJob = false;
				}else if(line.startsWith("###JSTO")){
					upload.addT(tranLines);
					// After ###JSTOP no more lines count as transaction text; the rest go to page
					// or component text.
					inTrans = 1;
					tranLines = "";
				}else if(line.startsWith("##PEN")){
					upload.addP(pageLines);
					inPage = 1;
					pageLines = "";
				}else if(line.startsWith("##CEN")){
					// All components of a page are sent together, each separated by its "#" line.
					upload.addD(compLines);
					inComp = 1;
					compLines = "";
				}else if(line.startsWith("##PSTA")){
					inPage = 0;
				}else if(line.startsWith("##CSTA")){
					inComp = 0;
				}else if(inTrans==0){
					
					if(line.startsWith("JID")){
						StringTokenizer st = new StringTokenizer(line);
						
						st.nextToken();
						upload.JobID = st.nextToken();
						
					}else if(line.startsWith("NUM")){
						StringTokenizer st = new StringTokenizer(line);
					
						st.nextToken();
						upload.NumStep = Integer.parseInt(st.nextToken());
					}else{
						if(line.startsWith("STM")){
							StringTokenizer st = new StringTokenizer(line);
							String mon = new String("");
							
							st.nextToken(); // STM
							// The start time holds two tokens, and both are kept, joined by one
							// space.
							mon = new String(st.nextToken()+" ");
							upload.Stime = mon+st.nextToken();
						}
						
						// JID and NUM lines are not kept in the transaction text
						tranLines = tranLines + line + "\n";
					}
					
				}else if(inPage==0){
					pageLines = pageLines + line + "\n";
					
				}else{
					compLines = compLines + line + "\n";
	
				}
				
				}
			input.close();
										
		}catch(IOException e){
			System.out.println("Result : IOException "+e);
		}
	}
	
	/**
	Marks the results of the given transaction as uploaded 
	in the result file 
	@param jobId, jobid of the job 
	@param startTime, start time of the transaction 
	*/
	synchronized static void markUploaded(String jobId, String startTime){
		RandomAccessFile input = null;
		boolean done = false;
		String jid = new String(jobId);
		String stm = new String(startTime);
		String readJID = new String("");
		String readStm = new String("");
		
		try{
			input = new RandomAccessFile(Global.getResultFileName(), "rw");
			
		}catch(IOException e){
			System.out.println(" Result :"+e);
		}
			
		try{	
			String line = new String("");
			// prevP is the byte offset of the start of the current line.
			long prevP = 0;
			
			while((line = input.readLine()) != null && !done){
				if(line.startsWith("###JSTA")){
										
					readJID = input.readLine();
					readStm = input.readLine();					
					boolean match = true;
					
					StringTokenizer st = new StringTokenizer(readJID);
					
					st.nextToken();
					if(!(jid.equalsIgnoreCase(st.nextToken()))){
						match = false;
					}else{
						
						StringTokenizer st1 = new StringTokenizer(stm);						
						StringTokenizer st2 = new StringTokenizer(readStm);
						String mon1 = new String("");
						String time1 = new String("");
						String mon2 = new String("");
						String time2 = new String("");
					
						st2.nextToken(); // STM
						mon1 = st2.nextToken();
						time1 = st2.nextToken();
						mon2 = st1.nextToken();
						time2 = st1.nextToken();
						
						// Both start time tokens must match, ignoring case, as well as the job id.
						if(!(mon1.equalsIgnoreCase(mon2))||!(time1.equalsIgnoreCase(time2))){
						match = false;
						}
					}
					if(match){
						// overwrite the ###JSTART line of this job with the upload marker
						done = true;
						// prevP still points at the ###JSTART line, because it is advanced only
						// after this block.
						input.seek(prevP);
						// "###JUPLD#\n" and "###JSTART\n" are both 10 bytes, so the overwrite
						// leaves the following lines in place.
						input.writeBytes("###JUPLD#\n");
						
					}
					// the JID and STM lines read ahead are passed over too
					prevP = prevP + readJID.length() + 1 + readStm.length() + 1;
				}
				// Adding 1 counts the "\n" that readLine strips. This holds only for single-byte
				// characters and "\n" line ends, which is what submitTr writes.
				prevP = prevP + line.length() + 1;
			}//end while							
		}catch(IOException e){
			System.out.println("Result : error"+e);
		}
		
		try{
			input.close();
		}catch(IOException e){
			System.out.println("Result : Unable to close the file "+e);
		}
	}

	/**
	Method used to delete the results contained in the file, 
	which have been marked as uploaded
	*/
	synchronized static void purgeUploaded(){

		String readLine = new String("");
		// beside the result file, so that the rename below stays on its file system
		String tmpName = new String(Global.BASE_DIR_CONF+"resfile.tmp");
		String resultFileName = Global.getResultFileName();
		File tmp = new File(tmpName);
	
		if(!tmp.exists()){
			try{
				tmp.createNewFile();
			}catch(Exception e){
				System.out.println(" Error in creating file : Result.java "+e);
			}
		}
		
		try{
			
			BufferedWriter out = new BufferedWriter(new FileWriter(tmpName));
			BufferedReader in = new BufferedReader(new FileReader(resultFileName));						
			boolean skip = false;
		
			while((readLine = in.readLine())!=null){
				
				// Lines from a marked block up to its ###JEND line are dropped.
				if(readLine.startsWith("###JUP")){
					skip = true;
				}else if(readLine.startsWith("###JEN") && skip){
					if(skip){
						skip= false;	
					}
				}else if(!skip){
					out.write(readLine, 0, readLine.length());
					out.newLine();
				}
			}
				
			out.flush();
			out.close();
			in.close();
			File oFile = new File(resultFileName);
			File nFile = new File(tmpName);
							
			// The temporary file replaces the result file only after the old one has been deleted.
			if(oFile.delete()){
				nFile.renameTo(oFile);
			}
		}catch(Exception e){
			System.out.println(" Error in file IO: Result.java "+e);
		}
	}
}
