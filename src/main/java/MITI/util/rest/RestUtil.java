/*
 * Reads a stream to its end into a string; an unknown charset name throws
 * UnsupportedEncodingException.
 */
package MITI.util.rest;

import java.io.IOException;
import java.io.InputStream;

public class RestUtil
{

	public static String readStream(InputStream inputStream, String charsetName) throws IOException
	{
		return new String(inputStream.readAllBytes(), charsetName);
	}
}
