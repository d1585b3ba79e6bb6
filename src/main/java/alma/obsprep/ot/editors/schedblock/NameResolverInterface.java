package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.annotations.NameResolvable;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.GoalTargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;

/**
 * interface for name resolver implementations
 *
 */
public interface NameResolverInterface {

	/**
	 * Each resolve variant returns an implementation-defined result; getFeedback reports on the
	 * last resolution.
	 */
	public Object resolve(FieldSource fieldSource);

	public Object resolve(GoalTargetParameters target);

	/**
	 * resolve target name
	 * @param abstractTarget
	 */
	public Object resolve(AbstractTargetParameters abstractTarget);
	
	/**
	 * resolve the given (nameResolvable) phase center name
	 * @param nameResolvable
	 */
	public void resolve(NameResolvable nameResolvable);
		

	public Object getFeedback();

}
