/*
 * Holds a problem report as a numeric severity code plus description, suggestion and resource.
 * Callers build one through the four static factories, which fix the code at 100, 101, 102 or 103.
 * The getters, predicates and toString all read that code, mapping it either to a label or to a
 * threshold test. isEqual compares the severity labels and the two texts.
 */
package alma.obsprep.problems;

import alma.hla.runtime.obsprep.bo.IBusinessObject;

public class DefaultProblem implements Problem {
    
    private int severity;
    private String description;
    private String suggestion;
    private Object resource;
    
    /**
     * Null texts become "", and a null resource becomes the empty String, so getResource then
     * returns a String rather than a business object.
     */
    private DefaultProblem( int severity , String description, String suggestion , Object resource) {
        this.severity= severity;
        this.description= description==null?"" : description;
        this.suggestion= suggestion==null?"" : suggestion;
        this.resource= resource==null?"" : resource;
    }
    
    /**
     * compare this problem with another one (severity, description and suggestion)
     *
     * @param problem another problem
     * @return true if equal
     */
    @Override
    public boolean isEqual(Problem problem) {
        // The resource is ignored, so problems with the same severity and texts on different
        // objects count as equal. Severity is compared through its label. A null argument throws
        // NullPointerException at the first getter call.
        if( ! this.getSeverity().equals(problem.getSeverity()) ) {
            return false;
        }
        
        if( ! this.getDescription().equals(problem.getDescription()) ) {
            return false;
        }
        
        if( ! this.getSuggestion().equals(problem.getSuggestion()) ) {
            return false;
        }
        
        return true;
    }
    
    public static Problem createSuccess( String description, String suggestion, IBusinessObject resource ) {
            return new DefaultProblem( 100 , description, suggestion, resource);
    }

    public static Problem createInfo( String description, String suggestion, IBusinessObject resource ) {
        return new DefaultProblem( 101 , description, suggestion, resource);
    }

    public static Problem createWarning( String description, String suggestion, IBusinessObject resource ) {
        return new DefaultProblem( 102 , description, suggestion, resource);
    }    

    public static Problem createError( String description, String suggestion, IBusinessObject resource ) {
            return new DefaultProblem( 103 , description, suggestion, resource);
    }

    
    
    
    @Override
    public String getDescription() {
        return description;
    }
    @Override
    public Object getResource() {
        return resource;
    }
    @Override
    public String getSeverity() {
        // Only the factories call the private constructor, so codes outside 100–103 never occur
        // and the fallback label is unreachable at present.
        switch (severity) {
        case 100: return "Success";
        case 101: return "Info";
        case 102: return "Warning";
        case 103: return "Error";
        }
        return "<Unknown Severity>";
    }
    @Override
    public String getSuggestion() {
        return suggestion;
    }
    @Override
    public boolean isError() {
        if ( severity ==103  ) {
            return true;
        }
        return false;
    }
    @Override
    public boolean isWarning() {
        if ( severity ==102  ) {
            return true;
        }
        return false;
    }
    @Override
    public boolean isSuccess() {
        if ( severity ==100  ) {
            return true;
        }
        return false;
    }
    @Override
    public boolean isErrorOrWorse() {
        // These >= tests depend on the codes rising with seriousness. An error (103) is also
        // warning-or-worse, while success (100) and info (101) are neither.
        if ( severity >=103  ) {
            return true;
        }
        return false;
    }
    @Override
    public boolean isWarningOrWorse() {
        if ( severity >=102  ) {
            return true;
        }
        return false;
    }
    
    @Override
    public String toString() {
        // hashCode is not overridden, so the number after "Problem@" is Object's identity hash.
        // The output reads like "Problem@<hash> [Error,description,resource,suggestion]".
        String ret = new StringBuilder("Problem@").append(this.hashCode()).append(" [")
            .append( this.getSeverity() ).append(",")
            .append( this.getDescription() ).append(",")
            .append( this.getResource() ).append(",")
            .append( this.getSuggestion() )
            .append("]")
            .toString();
        return ret;
    }
}
