/*
 * Process-wide singleton that writes LogEvents to the java.util.logging logger named MITI.
 */
package MITI.util.log;

import MITI.server.services.common.LogEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MIRLogger
{

	private static final MIRLogger LOGGER = new MIRLogger();

	private final Logger logger = Logger.getLogger("MITI");

	public static MIRLogger getLogger()
	{
		return LOGGER;
	}

	public void log(LogEvent event)
	{
		// Only the level ERROR maps to SEVERE; any other level, null included, is logged as INFO,
		// with the code in brackets before the message.
		Level level = "ERROR".equals(event.getLevel()) ? Level.SEVERE : Level.INFO;
		logger.log(level, "[" + event.getCode() + "] " + event.getMessage(), event.getStackTrace());
	}
}
