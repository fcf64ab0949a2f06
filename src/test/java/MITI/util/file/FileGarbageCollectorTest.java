/*
 * Checks that the first sweep of FileGarbageCollector deletes a directory older than MAX_AGE
 * together with its content, keeps a new file, and that terminate ends the thread.
 */
package MITI.util.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileGarbageCollectorTest
{

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void removesExpiredEntriesAndStops() throws Exception
	{
		File old = folder.newFolder("old");
		new File(old, "data").createNewFile();
		// The age is set after the data file is created, since adding a file updates the
		// directory's time; twice MAX_AGE puts it clearly past the limit.
		old.setLastModified(System.currentTimeMillis() - 2 * FileGarbageCollector.MAX_AGE);
		File fresh = folder.newFile("fresh");

		FileGarbageCollector collector = new FileGarbageCollector(folder.getRoot());
		collector.start();
		// Polls up to 100 times at 50 ms, about 5 seconds, waiting for the first sweep.
		for (int i = 0; i < 100 && old.exists(); i++)
			Thread.sleep(50);
		collector.terminate();
		collector.join(5000);

		assertFalse(old.exists());
		assertTrue(fresh.exists());
		assertFalse(collector.isAlive());
	}
}
