package MITI.util.text;

/**
 * A possible cause of a message; the message collections here name none.
 */
public class PossibleCause
{
}
