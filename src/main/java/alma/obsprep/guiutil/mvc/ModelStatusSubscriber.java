package alma.obsprep.guiutil.mvc;

/** Also told when a field of the model became invalid or valid again. */
public interface ModelStatusSubscriber extends ModelChangeSubscriber {
    /**
     * message describes the problem; Editor shows it as the widget's tooltip.
     */
    void fieldInvalid(Model model, FieldID fid, String message);

    void fieldValid(Model model, FieldID fid);
}
