package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.CorrConfigModeErrEx;
import alma.acs.exceptions.AcsJException;

/**
 * Every exception in this module shares one error type. Subclasses differ only by the code from
 * getErrorCode.
 */
@SuppressWarnings("serial")
public abstract class AcsJCorrConfigModeErrEx extends AcsJException
{
  /**
   * Returns the error type value for this exception.
   */
  @Override
  protected final int getErrorType()
  {
    // The method is final, so no subclass can move an exception out of this module's type.
    return 27500;
  }

  public AcsJCorrConfigModeErrEx()
  {
    super();
  }

  public AcsJCorrConfigModeErrEx(String message)
  {
    super(message);
  }

  public AcsJCorrConfigModeErrEx(String message, Throwable previous)
  {
    super(message, previous);
  }

  public AcsJCorrConfigModeErrEx(Throwable previous)
  {
    super(null, previous);
  }

  public AcsJCorrConfigModeErrEx(ErrorTrace errorTrace)
  {
    super(errorTrace);
  }

  public AcsJCorrConfigModeErrEx(String message, ErrorTrace errorTrace)
  {
    super(message, errorTrace);
  }

  /**
   * Turns this Java user exception into the central CORBA user exception (for this module). 
   * @see alma.acs.exceptions.AcsJException#toCorbaException()
   */
  public CorrConfigModeErrEx toCorrConfigModeErrEx() {
    ErrorTrace et = getErrorTrace();
    // Module-wide CORBA form, for callers that declare only the common CorrConfigModeErrEx.
    return new CorrConfigModeErrEx(et);
  }

}
