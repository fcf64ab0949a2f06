package MITI.util;

/**
 * Static helpers over java.util.Base64.
 */
public class Base64
{

	/**
	 * Decodes BASE64 text; line breaks in it are passed over.
	 */
	public static byte[] decode(String data)
	{
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	/**
	 * Basic encoder: the output is a single line without line breaks.
	 */
	public static String encodeBytes(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
