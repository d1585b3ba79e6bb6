package alma.obsprep.guiutil.mvc;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.resources.ColorPalette;
import alma.obsprep.ot.valdef.ProblemListModel;

/** What models and editors may ask of the main window. */
public interface GuiApi {
    /** The problems found in the project's last validation. */
    ProblemListModel getProblemModel(ObsProject project);

    ColorPalette getColorPalette();
}
