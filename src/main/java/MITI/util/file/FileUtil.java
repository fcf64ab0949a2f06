package MITI.util.file;

import java.io.File;

public class FileUtil
{

	/**
	 * Deletes a file, or a directory with all its content; true when it is gone.
	 */
	public static boolean delete(File file)
	{
		// Children go first, as a directory that is not empty cannot be deleted; a plain file has
		// null children.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
		// The result comes from existence afterwards, so a child that stayed keeps its parent and
		// gives false.
		return !file.exists();
	}
}
