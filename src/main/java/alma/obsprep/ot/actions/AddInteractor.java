package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** What the AddPerformer needs from the GUI: the selected node, the kind to add, feedback. */
public interface AddInteractor extends Interactor {

    /** The kinds of object Edit > Add and the tree pop-ups can add. */
    enum ObjectType {
        SCHEDBLOCK, OBSUNITSET, OBSERVINGGROUP, TARGET, FIELDSOURCE,
        BLSPECTRALSPEC, ACASPECTRALSPEC, SQUARELAWSPECTRALSPEC, OPTICALCAMERASPEC,
        SCIENCEPARAMETERS, PHASECALPARAMETERS, POINTINGCALPARAMETERS, ATMOSPHERICCALPARAMETERS,
        AMPLITUDECALPARAMETERS, POLARIZATIONCALPARAMETERS, FOCUSCALPARAMETERS, DELAYCALPARAMETERS,
        CHECKSOURCECALPARAMETERS, SIDEBANDRATIOCALPARAMETERS, BANDPASSCALPARAMETERS,
        OPTICALPOINTINGPARAMETERS, RADIOMETRICPOINTINGPARAMETERS, HOLOGRAPHYPARAMETERS,
        OPTICALPOINTINGWIZARD, HOLOGRAPHYSETUP, ASTROHOLOGRAPHYSETUP, SCIENCEGOAL,
        CALIBRATORSURVEYWIZARD, RADIOMETRICPOINTINGWIZARD, BASELINECALIBRATIONWIZARD, PHASEISCIENCEGOAL
    }

    BusinessObject getSelectedBO();

    /**
     * The ObjectType constant the user chose to add.
     */
    ObjectType whatType();

    /** Shows child, just added under parent at index insertAt (-1: at the end). */
    void updateDisplay(BusinessObject parent, BusinessObject child, int insertAt);

    /**
     * For problems found while adding; the message is meant for the user.
     */
    void error(String message);
}
