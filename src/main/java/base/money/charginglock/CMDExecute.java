/*
 * Runs an external command and returns its standard output and error merged, one list entry per
 * line, once the stream ends. Output is collected only when a working directory is given; with
 * null, nothing is started and the empty list comes back. Start or read failures are printed, and
 * the lines read so far are returned.
 */
package base.money.charginglock;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CMDExecute {

	/**
	 * Synchronized, so calls on one instance run one at a time.
	 */
	public synchronized ArrayList<String> run(String[] cmd,String workdirectory) throws IOException
	{
			
		BufferedReader reader=null ;
		BufferedInputStream inputbit=null;
		ArrayList<String> result = new ArrayList<String>();
		
		try
		{
			ProcessBuilder builder = new ProcessBuilder(cmd);

			if(workdirectory!=null)
			{
				builder.directory(new File(workdirectory));
				builder.redirectErrorStream(true);
				
				Process process = builder.start();
				inputbit = new BufferedInputStream(process.getInputStream());
				
				reader= new BufferedReader(new InputStreamReader(process.getInputStream()));
				
				String line;
				while ((line = reader.readLine()) != null)
				{
					result.add(line);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(reader!=null)
			{
				reader.close();
			}
			if(inputbit!=null)
			{
				inputbit.close();
			}
		}
		return result;
	}
}
