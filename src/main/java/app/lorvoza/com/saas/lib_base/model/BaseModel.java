package app.lorvoza.com.saas.lib_base.model;

/**
 * Marker of a screen's model, the part that fetches its data. Each contract's Model extends it;
 * the base screens create the model from their second type argument.
 */
public interface BaseModel {
}
