/*
 * Checks one Target for completeness and appends one problem per gap to the supplied list rather
 * than returning a result. The four checks are independent, so one target can produce up to four
 * problems. Missing parts are errors, while an unused target is only a warning.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.problems.Problem;

public class TargetValidator extends AbstractValidator {

    public TargetValidator() {
        // this validator is thread-safe
        setValidatorThreadSafe(true);
    }

 /**
  * validate the target only in terms of its own attributes.
  */
    @Override
    public void localValidate(BusinessObject bo, ProblemListModel plm) {
        // Any business object that is not a Target throws ClassCastException here before any
        // problem is added, so only targets may be routed to this validator.
        Target boCast = (Target) bo; // throws class cast exception if not cast-able.
 if ( boCast.getFieldSource()==null ){
     Problem p = DefaultProblem.createError("Target is not complete, it is missing its field source", "Navigate to the target and attach a field source", bo);
     plm.add(p);
 }
 if ( boCast.getAbstractInstrumentSpec() ==null ){
     Problem p = DefaultProblem.createError("Target is not complete, it is missing its instrument spec.", 
             "Navigate to the target and attach an instrument spec.", bo);
     plm.add(p);
 } 
 if ( boCast.getObservingParametersCount() ==0 ){
     Problem p = DefaultProblem.createError("Target is not complete, it is missing observing parameters", "Navigate to the target and attach at least one observing parameter", bo);
     plm.add(p);
 } 
 // A zero used count gives a warning, not an error: the target stays valid but is not observed
 // unless an Observing Group uses it.
 if ( boCast.getUsedCount() ==0 ){
     Problem p = DefaultProblem.createWarning("Target is not in an Observing Group - it will not be observed", "If you want it to be observed put the target into an Observing Group", bo);
     plm.add(p);
 } 
    }
    
}
