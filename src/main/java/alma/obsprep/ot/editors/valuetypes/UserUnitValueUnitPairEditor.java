package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ValueUnitPairVerifier;
import alma.obsprep.ot.models.valuetypes.UserUnitValueUnitPairModel;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.UserUnitValueUnitPair;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class UserUnitValueUnitPairEditor extends ExtendedValueUnitPairEditor
{
    private static final long serialVersionUID = -6278036230968460463L;
    
    /**
     * When isRestrictedUnitsToBeDisplayed is set, only user units in this array appear in the
     * combo. An empty array shows all of them.
     */
    private String[]    restrictedUnits = null;
    private boolean     isRestrictedUnitsToBeDisplayed = false;

    public UserUnitValueUnitPairEditor( UserUnitValueUnitPairModel model )
    {
        super( model );
    }

    public UserUnitValueUnitPairEditor( UserUnitValueUnitPairModel model, Map<String,String> UItoBOUnitMapping)
    {
        super( model , UItoBOUnitMapping );
    }

    public UserUnitValueUnitPairEditor( UserUnitValueUnitPairModel model, ValueUnitPairVerifier verifier )
    {
        super( model, verifier );
    }

    @Override
    public UserUnitValueUnitPairModel getModel()
    {
        return (UserUnitValueUnitPairModel) super.getModel();
    }

    @Override
    public void update( FieldID fid, Object value )
    {
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel<String>();

        if( fid.equals( getUnitFID() ) )
        {
            JComboBox comboBox = (JComboBox) retrieve( fid );
            UserUnitValueUnitPairModel documentModel = getModel();
            UserUnitValueUnitPair vup = documentModel.getVUP();


            Object[] userUnits = vup.getUserUnitList();
            // Suspended so rebuilding the list is not taken as a user choosing a unit.
            suspendEvents( comboBox );

            String userUnit = null;            
            
            for( int i = 0; i < userUnits.length; i++ )
            {
                userUnit = (String) userUnits[i];
                
                if (isRestrictedUnitsToBeDisplayed){
                    // An empty restriction list filters nothing.
                    if (this.restrictedUnits.length > 0) {
                        //check if unit is restricted for displaying
                        //if not continue with next unit...
                        boolean isUnitPermitted = false;
                        for (String restrictedUnit : this.restrictedUnits){
                            if (userUnit.equals(restrictedUnit)){
                                isUnitPermitted = true;
                                break;
                            }
                        }
                        if(! isUnitPermitted){
                            continue;
                        }
                    }
                }
                
                // Transform backend entry to 
                // 1) be displayed to the user.

                String label = getBOMappingToUILabel( comboBox, userUnit );
                // Back-end unit names are shown under their UI labels.
                comboModel.addElement( label );

            }

            // Replace the widget's model by the one built above.

            comboBox.setModel( comboModel );

            // Resumed before selecting the model's current unit below.
            resumeEvents( comboBox );

            set( comboBox, (String) value );
        }
        else
            super.update( fid, value );
    }

    @Override
    public Object widgetUpdated( FieldID fid, Object value )
    {
        return super.widgetUpdated( fid, value );
    }
    
    
    @Override
    public Object widgetModified( FieldID fid, Object value )
    {
        // Only a unit choice needs work; any other field returns value unchanged.
        if( fid.equals( getUnitFID() ) )
        {
            // The converted value is published with at most five decimals.
            UserUnitValueUnitPair vup = (UserUnitValueUnitPair) getModel().getDocument();
            String newUnit = (String) value;

            // This conversion takes place when the user selects a new
            // unit from the JComboBox.  The model may have a different unit
            // as its current value, so that conversion must be performed
            // first, in order to fulfill the implied meaning of the
            // new value when "publish" is called below.

            vup.convertToUserUnit( newUnit );

            // Inform the back end about the new user unit.

            getModel().publish( getValueFID(), TextUtils.format( vup.getUserContent(), 0, 5 ) );

        }
        // The unit is returned unchanged, since the converted value was already published above.
        return value;
    }
    
    public String[] getRestrictedUnits() {
        return restrictedUnits;
    }

    public void setRestrictedUnits(String[] restrictedUnits) {
        // Kept as given, not copied. It takes effect at the next unit update.
        this.restrictedUnits = restrictedUnits;
    }
    
    public boolean isRestrictedUnitsToBeDisplayed() {
        return isRestrictedUnitsToBeDisplayed;
    }

    public void setRestrictedUnitsToBeDisplayed(boolean isRestrictedUnitsToBeDisplayed) {
        // Takes effect when update() next rebuilds the unit list.
        this.isRestrictedUnitsToBeDisplayed = isRestrictedUnitsToBeDisplayed;
    }

}
