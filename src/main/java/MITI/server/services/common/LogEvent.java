/*
 * Carries one log entry from a message literal to MIRLogger: the message text, the level string,
 * the global code and a source. The parameters and the throwable are set after construction.
 */
package MITI.server.services.common;

public class LogEvent
{

	private final String message;
	private final String level;
	private final String code;
	private final String source;
	private String[] parameters;
	/**
	 * MIRLogger passes this as the thrown value; it stays null when no exception is attached.
	 */
	private Throwable stackTrace;

	public LogEvent(String message, String level, String code, String source)
	{
		this.message = message;
		this.level = level;
		this.code = code;
		this.source = source;
	}

	public String getMessage()
	{
		return message;
	}

	public String getLevel()
	{
		return level;
	}

	public String getCode()
	{
		return code;
	}

	public void setParameters(String[] parameters)
	{
		this.parameters = parameters;
	}

	public Throwable getStackTrace()
	{
		return stackTrace;
	}

	public void setStackTrace(Throwable stackTrace)
	{
		this.stackTrace = stackTrace;
	}
}
