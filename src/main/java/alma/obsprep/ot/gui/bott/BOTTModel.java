/*
 * Flattens a business object and its composed parts into depth-tagged rows for BOLargeTTModel,
 * depth first. Each object gives one row with its name and class name. Its readable simple-typed
 * properties follow, one level deeper, and then its composed parts are added the same way.
 */
package alma.obsprep.ot.gui.bott;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/** A business object with its simple properties and, below them, its parts. */
public class BOTTModel extends BOLargeTTModel {

    private static final long serialVersionUID = 1L;

    public BOTTModel(BusinessObject root) throws IntrospectionException {
        add(root, 0);
    }

    private void add(BusinessObject bo, int depth) throws IntrospectionException {
        addRow(depth, bo.getNameOrDefault(), bo.getClass().getSimpleName());
        // Using BusinessObject as the stop class leaves out the properties that class and its
        // superclasses declare.
        for (PropertyDescriptor pd : Introspector.getBeanInfo(bo.getClass(), BusinessObject.class).getPropertyDescriptors()) {
            Method m = pd.getReadMethod();
            Class<?> t = pd.getPropertyType();
            // Only primitive, String, Number and Boolean properties are shown; lists and object
            // references are skipped.
            if (m != null && t != null && (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t)
                    || t == Boolean.class)) {
                Object v;
                try {
                    v = m.invoke(bo);
                } catch (ReflectiveOperationException exc) {
                    // A failing getter shows its cause in parentheses instead of stopping the
                    // table. An access failure has no cause and shows "(null)".
                    v = "(" + exc.getCause() + ")";
                }
                addRow(depth + 1, pd.getName(), v);
            }
        }
        // Only parts held by composition are expanded, and parts that are not BusinessObjects are
        // skipped.
        for (IBusinessObject part : bo.referencedBOs(Referring.By.UmlComposition)) {
            if (part instanceof BusinessObject) {
                add((BusinessObject) part, depth + 1);
            }
        }
    }
}
