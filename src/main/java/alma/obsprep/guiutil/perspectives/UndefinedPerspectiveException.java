/*
 * Unchecked exception naming a perspective that cannot be loaded; toString quotes the name and
 * adds the reason, with placeholder text for missing parts.
 */
package alma.obsprep.guiutil.perspectives;

public class UndefinedPerspectiveException extends RuntimeException
{
	private static final long serialVersionUID = 7056607103753999965L;

	public UndefinedPerspectiveException(String name, String message) {
		super(message);
		this.name = name;
	}

	public String toString() {
		String message = super.getLocalizedMessage();
		String ret =
			 getClass().getName() + ": '"
			+((name!= null   )? name : "(unknown)") + "' - "
			+((message!= null)? message : "(no details known)")
		;
		return ret;
	}

	private String name;
}
