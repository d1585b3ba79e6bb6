package alma.obsprep.guiutil.mvc;

/** Told by a model's controller when a field of the model changed. */
public interface ModelChangeSubscriber {
    /**
     * value is the field's new value and may be null; Editor shows null as empty.
     */
    void modelChanged(Model model, FieldID fid, Object value);
}
