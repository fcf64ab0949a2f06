package MITI.web.common.config;

import java.io.File;

public class MetaIntegrationConfiguration
{

	/**
	 * Read on each call, so setting it before first use redirects all data, as the tests do.
	 */
	public static final String DATA_DIR_PROPERTY = "MetaIntegration.dataDir";

	/**
	 * The path under the application's data directory: the system property MetaIntegration.dataDir, by default
	 * MetaIntegration/data in the user's home directory.
	 */
	public static File getDataFile(String relativePath)
	{
		String dataDir = System.getProperty(DATA_DIR_PROPERTY,
				System.getProperty("user.home") + File.separator + "MetaIntegration" + File.separator + "data");
		// relativePath is resolved under the data directory.
		return new File(dataDir, relativePath);
	}
}
