/*
 * Sky-coordinates editor whose system combo SkyCoordsEditor leaves out of the layout, with the
 * "System" label blanked.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;

public class SystemNotEditableSkyCoordsEditor extends SkyCoordsEditor
{
    private static final long serialVersionUID = -3417268266610584151L;

    public SystemNotEditableSkyCoordsEditor( SkyCoordsModel model )
    {
        super( model );
    }
}
