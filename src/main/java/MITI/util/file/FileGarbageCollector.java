package MITI.util.file;

import java.io.File;

/**
 * Deletes the first-level entries of a directory that were last modified more than MAX_AGE ago: once at start, then
 * every SWEEP_INTERVAL until terminate().
 */
public class FileGarbageCollector extends Thread
{

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
	 */
	public static final long MAX_AGE = 24L * 60 * 60 * 1000;
	/**
	 * 60 × 60 × 1000 = 3,600,000 ms, one hour.
	 */
	public static final long SWEEP_INTERVAL = 60L * 60 * 1000;

	private final File dir;
	/**
	 * volatile so run() sees the flag set from another thread.
	 */
	private volatile boolean terminated;

	public FileGarbageCollector(File dir)
	{
		this.dir = dir;
	}

	public void terminate()
	{
		terminated = true;
		// The interrupt cuts the hour-long sleep short, so the thread ends soon after terminate().
		interrupt();
	}

	@Override
	public void run()
	{
		while (!terminated)
		{
			sweep();
			try
			{
				Thread.sleep(SWEEP_INTERVAL);
			} catch (InterruptedException e)
			{
				// woken by terminate()
			}
		}
	}

	/**
	 * listFiles returns null when dir is missing or is not a directory; that sweep then does
	 * nothing.
	 */
	private synchronized void sweep()
	{
		File[] entries = dir.listFiles();
		if (entries == null)
			return;
		long oldest = System.currentTimeMillis() - MAX_AGE;
		for (File entry : entries)
			if (entry.lastModified() < oldest)
				FileUtil.delete(entry);
	}
}
