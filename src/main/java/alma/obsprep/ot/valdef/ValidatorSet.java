package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.problems.DefaultProblem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/** Validators, each for the objects of one type, run over every object of a project. */
public class ValidatorSet {

    private final List<Class<?>> types = new ArrayList<Class<?>>();
    private final List<AbstractValidator> validators = new ArrayList<AbstractValidator>();

    /** The validator checks every object of the project. */
    public void registerValidator(AbstractValidator v) {
        registerValidator(BusinessObject.class, v);
    }

    /** The validator checks the objects of the given type. */
    public void registerValidator(Class<?> type, AbstractValidator v) {
        // types and validators are parallel lists, and index i pairs a type with its validator.
        types.add(type);
        validators.add(v);
    }

    /** One validation run: the list is cleared, filled and shown when all objects are checked. */
    public void validate(ObsProject project, ProblemListModel problems) {
        problems.start();
        try {
            // Stays true with no validators at all, since nothing then needs sequential checking.
            boolean parallel = true;
            for (AbstractValidator v : validators) {
                parallel &= v.isValidatorThreadSafe();
            }
            List<BusinessObject> all = objectsOf(project);
            (parallel ? all.parallelStream() : all.stream()).forEach(bo -> check(bo, problems));
        } finally {
            // Runs even if a check throws, so the model never stays in the running state with its
            // problems unpublished.
            problems.finish();
        }
    }

    private void check(BusinessObject bo, ProblemListModel problems) {
        for (int i = 0; i < validators.size(); i++) {
            // A validator sees only objects of its registered type. An object may match several
            // validators, and they run in registration order.
            if (!types.get(i).isInstance(bo)) {
                continue;
            }
            AbstractValidator v = validators.get(i);
            try {
                v.localValidate(bo, problems);
            } catch (RuntimeException exc) {
                problems.add(DefaultProblem.createError(v.getClass().getSimpleName() + " failed: " + exc,
                        "Please report this problem", bo));
            }
        }
    }

    /** @return the project, its proposal and every object they hold or refer to, once each */
    public static List<BusinessObject> objectsOf(ObsProject project) {
        List<BusinessObject> ret = new ArrayList<BusinessObject>();
        // Identity, not equals(): equal but distinct objects are each checked, and reference
        // cycles end.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        Deque<IBusinessObject> todo = new ArrayDeque<IBusinessObject>();
        todo.push(project);
        try {
            if (project.getObsProposal() != null) {
                todo.push(project.getObsProposal());
            }
        } catch (UnknownEntityException exc) {
            // a project without proposal
        }
        while (!todo.isEmpty()) {
            IBusinessObject bo = todo.pop();
            // Other IBusinessObject implementations are skipped and not walked into.
            if (!(bo instanceof BusinessObject) || !seen.add(bo)) {
                continue;
            }
            ret.add((BusinessObject) bo);
            // Associations are followed too, so referred objects outside the project's own tree
            // are also checked.
            for (IBusinessObject part : ((BusinessObject) bo).referencedBOs(Referring.By.UmlComposition,
                    Referring.By.UmlAssociation)) {
                if (part != null) {
                    todo.push(part);
                }
            }
        }
        return ret;
    }
}
