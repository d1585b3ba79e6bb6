/*
 * Unchecked exception for a layout that cannot be serialized; toString shows the class, the quoted
 * message and the cause, with placeholder text when either is missing.
 */
package alma.obsprep.guiutil.perspectives;

public class BadLookAndFeelException extends RuntimeException
{
	private static final long serialVersionUID = 6134385339037956909L;

	public BadLookAndFeelException(String message, Exception cause)
	{
		super(message, cause);
	}

	public String toString()
	{
		String message = super.getLocalizedMessage();
		Throwable cause = super.getCause();
		String ret =
			 getClass().getName() + ": '"
			+((message!= null)? message : "(no details known)") + "' - "
			+((cause!= null  )? cause.toString() : "(cause unknown)")
		;
		return ret;
	}
}
